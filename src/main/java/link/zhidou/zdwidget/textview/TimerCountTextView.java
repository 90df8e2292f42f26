/*
 * Shows elapsed time as HH:MM:SS and works as a stopwatch that the caller drives with start, pause
 * and reset. duration accumulates the milliseconds between successive calculateTime snapshots,
 * which start, each run tick and pause take, so time between a pause and the next start is not
 * counted. While started, run reposts itself every 900 ms and passes whole seconds to the
 * callback.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class TimerCountTextView extends AppCompatTextView implements Runnable {
    public long startTime =0;//开始时间
    public long duration =0;//总时长
    public long calculateTime =0;//计算时间戳
    private boolean isStarted=false;
    private DurationCallback durationCallback;

    public DurationCallback getDurationCallback() {
        return durationCallback;
    }

    public void setDurationCallback(DurationCallback durationCallback) {
        this.durationCallback = durationCallback;
    }

    public TimerCountTextView(Context context) {
        super(context);
    }

    public TimerCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    private void updateText(){
        // Example: a duration of 3,725,000 ms gives 3725 s, 62 min and 1 h, shown as 01:02:05;
        // hours are not wrapped.
        int ss = (int) (duration / 1000);
        int mm = ss / 60;
        int hh = mm / 60;
        ss=ss%60;
        mm=mm%60;
        setText(String.format(Locale.getDefault(),"%02d:%02d:%02d",hh,mm,ss));
    }

    /**
     * 暂停计时并更新文本
     */
    public void pause(){
        long currentTime = System.currentTimeMillis();
        // Adds time only while running, so repeated pause calls do not count the same span twice.
        if (isStarted){
            duration+=(currentTime-calculateTime);
        }
        isStarted=false;
        removeCallbacks(this);
        calculateTime=currentTime;
        updateText();
    }

    /**
     * 继续计时
     */
    public void start(){
        calculateTime=System.currentTimeMillis();
        // startTime keeps the first start until reset clears it.
        if (startTime<=0){
            startTime = calculateTime;
        }
        isStarted=true;
        // The immediate post runs a first tick that shows the current total.
        post(this);
    }

    /**
     * 重置计时,并更新文本
     */
    public void reset(){
        startTime=0;
        duration=0;
        calculateTime=0;
        isStarted=false;
        removeCallbacks(this);
        updateText();
    }

    @Override
    public void run() {
        // Clears queued copies so that repeated start calls do not stack tick chains.
        removeCallbacks(this);
        long currentTime = System.currentTimeMillis();
        duration+=(currentTime-calculateTime);
        calculateTime=currentTime;
        updateText();
        if (isStarted){
            // Ticks come less than a second apart, so the text is refreshed more than once per
            // second.
            postDelayed(this,900);
            if(durationCallback!=null){
                durationCallback.callback(duration/1000);
            }
        }
    }

    public interface DurationCallback{
        void callback(long second);
    }
}

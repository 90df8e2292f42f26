/*
 * Draws one character inside a square practice grid and animates its writing order stroke by
 * stroke. setData stores the character, one SVG path string per stroke and one median point list
 * per stroke. Once the size is known, onDraw lazily turns these into view-space paths through
 * initPaths, which also starts the median animation runnable. Each tick of that runnable extends
 * the visible part of the current stroke's median and advances mCurDrawIndex. onDraw reads that
 * index to paint earlier strokes as finished, the current one with its moving median, and later
 * ones in the background colour. setData, onDraw and the runnable synchronize on the view because
 * they share these lists.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.svg.SVGUtils;

public class TextStrokeView extends View {
    /**
     * Stroke and median coordinates are taken in a 1050-unit square with the y axis pointing up;
     * initPaths maps them onto the view.
     */
    private final int SVG_SIZE = 1050;//svg 坐标系大小
    private char mWord;//单个文字
    private int mDrawSize;//绘制大小
    private int mGridLineWidth;//田字格线宽
    private List<String> mStrokes;//每一笔的笔画
    private List<Float[][]> mMedians;//每一笔的中线
    private List<Path> mStrokePaths;//每个笔画
    private List<Path> mMedianPaths;//每个中线
    private Matrix mPathMatrix;//svg坐标到视图坐标的变换
    private Paint mPaintGrid;//田字格画笔
    private Paint mPaintGridBorder;//田字格边框画笔
    private TextPaint mPaintTextDefault;//默认描红画笔（无数据）
    private Paint mPaintStroke;//描红画笔
    private Paint mPaintStrokeBg;//笔画背景画笔
    private Paint mPaintAnim;//中线画笔
    private long mAnimInterval = 60;//中线动画间隔 ms
    private int mAnimRepeatCount = -1;//动画重复次数 -1为永久循环
    /**
     * Counts down once per full round; a negative value never reaches 0.
     */
    private int mCurAnimRepeatCount;//当前动画重复次数
    /**
     * Strokes with an index below this are drawn as finished; it equals the stroke count once
     * everything is finished or when no animation runs.
     */
    private int mCurDrawIndex;//每笔绘制中线的索引
    private PathMeasure mCurMedianPathMeasure;//中线测量
    private Path mCurMedianPathSegment;//中线动画每帧裁剪
    /**
     * Grows by mMedianAnimSegCap per tick; once it passes the median length plus one step, the
     * runnable moves to the next stroke.
     */
    private float mCurMedianAnimSegLen;//中线动画每帧裁剪的线段长度
    private float mMedianAnimSegCap;//中线动画每帧裁剪的线段增量长度

    public TextStrokeView(Context context) {
        this(context, null);
    }

    public TextStrokeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStrokeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mStrokes = new ArrayList<>();
        mMedians = new ArrayList<>();
        mStrokePaths = new ArrayList<>();
        mMedianPaths = new ArrayList<>();
        mPathMatrix = new Matrix();
        mAnimRepeatCount = -1;
        Resources resources = context.getResources();
        int colorPrimary = resources.getColor(R.color.color_theme);
        int colorPrimaryBg = resources.getColor(R.color.md_grey_600);
        int colorGray = resources.getColor(R.color.color_theme_dark);
        mGridLineWidth = resources.getDimensionPixelSize(R.dimen.common_divider_height);
        mMedianAnimSegCap = resources.getDimensionPixelSize(R.dimen.padding_text_cap_small);

        mPaintGrid = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGrid.setColor(colorGray);
        mPaintGrid.setStyle(Paint.Style.STROKE);
        mPaintGrid.setStrokeWidth(mGridLineWidth);
        // Dash pattern of 30 on, 20 off, 10 on, 20 off for the inner guide lines; the border paint
        // below is solid.
        mPaintGrid.setPathEffect(new DashPathEffect(new float[]{30, 20, 10, 20}, 0));

        mPaintGridBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGridBorder.setColor(colorGray);
        mPaintGridBorder.setStyle(Paint.Style.STROKE);
        mPaintGridBorder.setStrokeWidth(mGridLineWidth);

        mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintStroke.setColor(colorPrimary);
        mPaintStroke.setStyle(Paint.Style.FILL);
        mPaintStroke.setStrokeJoin(Paint.Join.ROUND);
        mPaintStroke.setStrokeCap(Paint.Cap.ROUND);

        mPaintStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintStrokeBg.setColor(colorPrimaryBg);
        mPaintStrokeBg.setStyle(Paint.Style.FILL);
        mPaintStrokeBg.setStrokeJoin(Paint.Join.ROUND);
        mPaintStrokeBg.setStrokeCap(Paint.Cap.ROUND);

        mPaintAnim = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAnim.setColor(colorPrimary);
        mPaintAnim.setStyle(Paint.Style.STROKE);
        mPaintAnim.setStrokeJoin(Paint.Join.ROUND);
        mPaintAnim.setStrokeCap(Paint.Cap.ROUND);
        // SRC_IN keeps the median only where the layer already has pixels, so inside onDraw's
        // saveLayer the moving median is clipped to the current stroke's shape.
        mPaintAnim.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mPaintTextDefault = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintTextDefault.setColor(colorPrimary);
        mPaintTextDefault.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/FangZhengKaiTi-GBK-1.ttf"));
    }

    private void initPaths() {
        // Does its work only once per setData: it needs a measured size, some stroke data and no
        // paths built yet. Paths built at one size are not rebuilt if the view is later measured
        // at another size.
        if (mDrawSize <= 0 || mStrokes.size() <= 0 || mStrokePaths.size() > 0) {
            return;
        }
        log("initPaths");
        mPathMatrix.reset();
        // The translation centres the 1050 square on the view, with y shifted by only 0.85 of that
        // amount, and the scale then applies size/1050 and flips y around the view centre. Example
        // with mDrawSize 210: dxy is -420 and sx is 0.2, so the SVG point (525, 525) becomes (105,
        // 168) and then (105, 92.4).
        float dxy = (mDrawSize - SVG_SIZE) / 2f;
        mPathMatrix.postTranslate(dxy, dxy * 0.85f);
        float sx = mDrawSize * 1f / SVG_SIZE;
        mPathMatrix.postScale(sx, -sx, mDrawSize / 2f, mDrawSize / 2f);
        if (mStrokes.size() > 0) {
            for (String stroke : mStrokes) {
                List<SVGUtils.SVGCmd> cmds = new ArrayList<>();
                // Tokens are split on single spaces. A command token opens a new SVGCmd and pushes
                // the previous one, and number tokens are appended to the open command's
                // positions. Commands whose data size is 0 are pushed at once and leave no command
                // open.
                String[] ss = stroke.split(" ");
                SVGUtils.SVGCmd lastCmd = null;
                for (String s : ss) {
                    s = s.trim();
                    if (SVGUtils.isSvgCmd(s)) {
                        if (lastCmd != null) {
                            cmds.add(lastCmd);
                        }
                        lastCmd = new SVGUtils.SVGCmd();
                        lastCmd.command = s.charAt(0);
                        if (SVGUtils.dataSize(lastCmd.command) == 0) {
                            cmds.add(lastCmd);
                            lastCmd = null;
                        }
                    } else if (lastCmd != null && SVGUtils.isSvgCmd(lastCmd.command) && s.length() > 0) {
                        lastCmd.positions.add(Float.parseFloat(s));
                    }
                }
                // A stroke that yields no commands adds no path, so there can be fewer stroke
                // paths than input strokes.
                if (cmds.size() > 0) {
                    Path path = SVGUtils.getPath(cmds);
                    path.transform(mPathMatrix);
                    mStrokePaths.add(path);
                }
            }
        }
        // Without medians, every stroke counts as finished and is painted in the stroke colour
        // with no animation.
        mCurDrawIndex = mStrokePaths.size();
        if (mStrokePaths.size() > 0 && mMedians.size() > 0) {
            log("initPaths init median");
            mMedianPaths.clear();
            Path mp;
            for (Float[][] median : mMedians) {
                if (median == null || median.length <= 0) {
                    continue;
                }
                mp = new Path();
                // Each quadTo uses its segment's own start point as the control point, so each
                // piece runs straight from one median point to the next.
                mp.moveTo(median[0][0], median[0][1]);
                for (int i = 0; i < median.length - 1; i++) {
                    mp.quadTo(median[i][0], median[i][1], median[i + 1][0], median[i + 1][1]);
                }
                mp.transform(mPathMatrix);
                mMedianPaths.add(mp);
            }
            if (mMedianPaths.size() > 0) {
                // A repeat count of 0 shows everything as finished; any other count animates from
                // the first stroke.
                mCurDrawIndex = mAnimRepeatCount == 0 ? mStrokePaths.size() : 0;
                mCurMedianAnimSegLen = 0;
                mCurAnimRepeatCount = mAnimRepeatCount;
                mCurMedianPathSegment = new Path();
                // The measure starts on the median at mCurDrawIndex, or on the first median when
                // that index lies past the median list.
                mCurMedianPathMeasure = new PathMeasure(mMedianPaths.get(mCurDrawIndex < mMedianPaths.size() ? mCurDrawIndex : 0), false);
                postDelayed(mMedianAnimRunnable, mAnimInterval);//开始中线动画
            }
        }
    }

    /**
     * Stops the running animation and drops the built paths so that the next onDraw rebuilds them
     * for the new data through initPaths. Nulling the measure and segment also makes a tick that
     * is already running return without work.
     */
    public synchronized void setData(char word, List<String> strokes, List<Float[][]> medians) {
        removeCallbacks(mMedianAnimRunnable);
        mWord = word;
        mStrokes.clear();
        mMedians.clear();
        mStrokePaths.clear();
        mMedianPaths.clear();
        mCurMedianPathMeasure = null;
        mCurMedianPathSegment = null;
        mStrokes.addAll(strokes);
        mMedians.addAll(medians);
        postInvalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            removeCallbacks(mMedianAnimRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredW = MeasureSpec.getSize(widthMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int measuredH = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        // The view is always square. Example: EXACTLY 300 wide and AT_MOST 200 high gives 200, and
        // a bounded width of 0 with a height of 150 gives 150. When neither dimension is bounded,
        // the previous size is kept.
        if ((modeW == MeasureSpec.EXACTLY || modeW == MeasureSpec.AT_MOST) && (modeH == MeasureSpec.EXACTLY || modeH == MeasureSpec.AT_MOST)) {
            //宽高都有限制,取较小的有效值
            int temp = measuredW <= 0 ? Math.max(measuredH, 0) : measuredH > 0 ? Math.min(measuredW, measuredH) : measuredW;
            mDrawSize = temp;
        } else if (modeW == MeasureSpec.EXACTLY || modeW == MeasureSpec.AT_MOST) {
            //w在规定内
            mDrawSize = Math.max(measuredW, 0);
        } else if (modeH == MeasureSpec.EXACTLY || modeH == MeasureSpec.AT_MOST) {
            //H在规定内
            mDrawSize = Math.max(measuredH, 0);
        }
        // Falls back to the dp_80 dimension when the specs gave no usable size.
        if (mDrawSize <= 0) {
            mDrawSize = getContext().getResources().getDimensionPixelSize(R.dimen.dp_80);
        }
        // Median width and default text size follow the square size: for 160 px, the median line
        // is 20 px and the text is 144 px.
        mPaintAnim.setStrokeWidth(mDrawSize / 8f);
        mPaintTextDefault.setTextSize(mDrawSize * 0.9f);
        mPaintTextDefault.setTextAlign(Paint.Align.CENTER);
        int measureSpec = MeasureSpec.makeMeasureSpec(mDrawSize, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mGridLineWidth, mGridLineWidth, mDrawSize - mGridLineWidth, mDrawSize - mGridLineWidth, mPaintGridBorder);
        canvas.drawLine(0, 0, mDrawSize, mDrawSize, mPaintGrid);
        canvas.drawLine(0, mDrawSize, mDrawSize, 0, mPaintGrid);
        canvas.drawLine(mDrawSize / 2f, 0, mDrawSize / 2f, mDrawSize, mPaintGrid);
        canvas.drawLine(0, mDrawSize / 2f, mDrawSize, mDrawSize / 2f, mPaintGrid);
        // Paths are built here because the size is known only after measurement.
        initPaths();
        if (mStrokePaths.size() <= 0) {
            Paint.FontMetrics fontMetrics = mPaintTextDefault.getFontMetrics();
            float textH = fontMetrics.bottom - fontMetrics.top;
            // Places the baseline so that the box from the font's top to its bottom is centred
            // vertically. Example: size 100, top -90 and bottom 20 give a box height of 110 and a
            // baseline of 85, so the box spans -5 to 105.
            float textY = mDrawSize - (mDrawSize - textH) / 2f - fontMetrics.bottom;
            canvas.drawText(String.valueOf(mWord), mDrawSize / 2f, textY, mPaintTextDefault);
            return;
        }
        for (int i = mCurDrawIndex; i < mStrokePaths.size(); i++) {//绘制剩余的笔画背景
            canvas.drawPath(mStrokePaths.get(i), mPaintStrokeBg);
        }
        if (mCurDrawIndex < mStrokePaths.size() && mCurDrawIndex >= 0) {//绘制当前笔画背景和中线路径
            // The offscreen layer lets SRC_IN combine only the current stroke with its median, so
            // the grid and other strokes underneath are not treated as destination pixels.
            int lCount = canvas.saveLayer(0, 0, mDrawSize, mDrawSize, null);
            canvas.drawPath(mStrokePaths.get(mCurDrawIndex), mPaintStrokeBg);
            if (mCurMedianPathSegment != null) {
                canvas.drawPath(mCurMedianPathSegment, mPaintAnim);
            }
            canvas.restoreToCount(lCount);
        }
        for (int i = mCurDrawIndex - 1; i >= 0; i--) {//绘制完成的笔画
            canvas.drawPath(mStrokePaths.get(i), mPaintStroke);
        }
    }

    /**
     * 中线动画
     */
    private final Runnable mMedianAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy so that only one tick chain runs.
            removeCallbacks(mMedianAnimRunnable);
            synchronized (TextStrokeView.this) {
                // Stops for a hidden view, missing medians, data cleared by setData, or a used-up
                // repeat count; nothing reposts the runnable from this branch.
                if (getVisibility() != View.VISIBLE || mMedianPaths.size() <= 0 || mCurMedianPathSegment == null || mCurMedianPathMeasure == null || mAnimRepeatCount == 0 || mCurAnimRepeatCount == 0) {
                    return;
                }
                // The extra step gives one tick showing the full median before advancing. Example
                // with length 100 and step 8: the drawn length grows 8 through 112 over 14 ticks,
                // the last two clamped to 100, and the 15th tick moves on.
                if (mCurMedianAnimSegLen > mCurMedianPathMeasure.getLength() + mMedianAnimSegCap) {
                    mCurMedianAnimSegLen = 0;
                    // Cycles only over indexes that have both a median and a stroke path.
                    mCurDrawIndex = ((mCurDrawIndex + 1) % Math.min(mMedianPaths.size(), mStrokePaths.size()));
                    mCurMedianPathSegment = new Path();
                    mCurMedianPathMeasure.setPath(mMedianPaths.get(mCurDrawIndex), false);
                    if (mCurDrawIndex == 0) {//动画一轮结束,是否继续
                        // A negative count stays negative, so the default -1 loops forever; a
                        // positive count loses one per full round.
                        mCurAnimRepeatCount = mCurAnimRepeatCount > 0 ? mCurAnimRepeatCount - 1 : mCurAnimRepeatCount;
                        if (mCurAnimRepeatCount != 0) {
                            log("mMedianAnimRunnable finished all paths");
                            // Waits five intervals, 300 ms with the 60 ms default, before the next
                            // round.
                            postDelayed(mMedianAnimRunnable, mAnimInterval * 5);//延时几个动画间隔开始下一轮
                        } else {
                            log("mMedianAnimRunnable finished all paths not repeat");
                            // Setting the index to the stroke count makes onDraw paint every
                            // stroke as finished.
                            mCurDrawIndex = mStrokePaths.size();//强制结束动画
                        }
                    } else {//当前笔画结束,开始下一笔
                        postInvalidate();
                        postDelayed(mMedianAnimRunnable, mAnimInterval);
                    }
                } else {
                    mCurMedianAnimSegLen += mMedianAnimSegCap;
                    float length = Math.min(mCurMedianAnimSegLen, mCurMedianPathMeasure.getLength());
                    // Copies the median from its start up to the grown length into the segment
                    // that onDraw paints.
                    mCurMedianPathMeasure.getSegment(0, length, mCurMedianPathSegment, true);
                    postInvalidate();
                    postDelayed(mMedianAnimRunnable, mAnimInterval);
                }
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain so that no callbacks run after the view is detached.
        removeCallbacks(mMedianAnimRunnable);
    }

    private static void log(String msg) {
        Log.d("TextStrokeView", msg);
    }
}

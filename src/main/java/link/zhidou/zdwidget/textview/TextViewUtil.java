/*
 * Pads a group of TextViews with blank lines so that each reports as many lines as the longest
 * one, using the line counts from their current layouts.
 */
package link.zhidou.zdwidget.textview;

import android.widget.TextView;

public class TextViewUtil {
    /**
     * 同一个视图中的不同行数的TextView,设置为相同的行数
     * @param tv 需要对齐的textview集合
     */
    public static void setToSameLineCount(TextView... tv){
        int lineCountMax = 0;
        for (TextView textView:tv) {
            lineCountMax=Math.max(textView.getLineCount(),lineCountMax);
        }
        for (TextView textView:tv) {
            int lc=textView.getLineCount();
            if(lc<lineCountMax){
                // Example: a view with 1 line against a maximum of 3 gets "\n " appended twice;
                // the text is set back as a plain StringBuilder.
                StringBuilder text = new StringBuilder(textView.getText()==null?"":textView.getText());
                for (int i = 0; i < lineCountMax - lc; i++) {
                    //追加换行和空格以补足行数
                    text.append("\n ");
                }
                textView.setText(text);
            }
        }
    }
}

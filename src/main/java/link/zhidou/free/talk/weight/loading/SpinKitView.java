/*
 * Shows the accent-coloured fading-circle spinner. All three constructors end in the last one,
 * which builds the sprite for the fixed style, colours it and installs it as the indeterminate
 * drawable.
 */
package link.zhidou.free.talk.weight.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import link.zhidou.free.talk.R;

/**
 * 加载中的转圈视图: an indeterminate ProgressBar whose drawable is the Sprite of its Style
 * (FADING_CIRCLE), in the accent colour. ProgressBar starts and stops the animation as the view is
 * shown, hidden, attached or detached.
 */
public class SpinKitView extends ProgressBar {
    private final Style style = Style.FADING_CIRCLE;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Sprite sprite = SpriteFactory.create(style);
        sprite.setColor(context.getColor(R.color.bindings_accent));
        // Indeterminate mode makes ProgressBar draw and animate the indeterminate drawable; the
        // sprite is coloured before it is handed over, so its first frame already has the accent
        // colour.
        setIndeterminate(true);
        setIndeterminateDrawable(sprite);
    }
}

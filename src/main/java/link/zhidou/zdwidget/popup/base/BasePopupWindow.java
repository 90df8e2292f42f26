/*
 * Wraps PopupWindow so that subclasses supply their content through initContentView, which both
 * constructors call, and implement show themselves. The context is held weakly. setBackgroundAlpha
 * casts it to Activity to change the host window's alpha, so it needs an Activity that is still
 * alive. dismiss always resets that alpha to fully opaque before closing, which undoes any dimming
 * applied earlier. The setters return this, so calls can be chained.
 */
package link.zhidou.zdwidget.popup.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * description:  PopupWindow 的再封装
 */
public abstract class BasePopupWindow extends PopupWindow {


    /**
     * Window alpha a caller can pass to setBackgroundAlpha to dim the host Activity. Nothing in
     * this class applies it on its own.
     */
    public static final float ALPHA_DEFAULT_DARK = 0.3f;
    public static final float ALPHA_DEFAULT_NORMAL = 1f;
    protected WeakReference<Context> mContext;

    public BasePopupWindow(Context context) {
        super(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mContext = new WeakReference<>(context);
        // This call runs inside the superclass constructor chain, so it happens before any
        // subclass field initializer or constructor body. An override must not depend on subclass
        // fields.
        setContentView(initContentView());
    }

    public abstract View initContentView();

    public abstract BasePopupWindow show(View view);

    @Override
    public void dismiss() {
        setBackgroundAlpha(ALPHA_DEFAULT_NORMAL);
        super.dismiss();
    }

    public BasePopupWindow enableKeyBackDismiss() {
        setFocusable(true);// 让popWindow获取焦点
        // Back is caught through the content view's key listener. It only fires while the popup
        // holds focus, which setFocusable above grants.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    public BasePopupWindow outsideTouchable(boolean focusable) {
        setOutsideTouchable(focusable);
        return this;
    }


    public BasePopupWindow(Context context, int width, int height) {
        super(width, height);
        mContext = new WeakReference<>(context);
        setContentView(initContentView());
    }


    public BasePopupWindow setBackgroundAlpha(float alpha) {
        // Reads the window attributes, changes the alpha and writes them back. mContext.get() must
        // return a live Activity here.
        WindowManager.LayoutParams params = ((Activity) mContext.get()).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) mContext.get()).getWindow().setAttributes(params);
        return this;
    }
}

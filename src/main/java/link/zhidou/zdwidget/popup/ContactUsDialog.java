/*
 * A dialog with a message, a clickable email line and a confirm button that closes it. Setters
 * return the dialog so calls can be chained before show. show then forces the window width to the
 * value read from the theme's zdwidget_dialog_width attribute, or to common_dialog_width when the
 * theme sets none.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetContactUsLayoutBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

public class ContactUsDialog extends BaseDialog {
    private final ZdwidgetContactUsLayoutBinding mBinding;
    /**
     * Resolved once in the constructor, in pixels.
     */
    private final int mDialogWidth;

    public ContactUsDialog(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        mBinding = ZdwidgetContactUsLayoutBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());

        TypedArray a = getContext().getTheme().obtainStyledAttributes(R.styleable.ZdWidgetDialog);
        // The dimension resource is used only when the theme leaves the attribute unset; recycle
        // releases the TypedArray afterwards.
        mDialogWidth = a.getDimensionPixelSize(R.styleable.ZdWidgetDialog_zdwidget_dialog_width,
                getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_width));
        a.recycle();

        mBinding.tvConfirm.setOnClickListener(v -> {
            dismiss();
        });
    }

    public ContactUsDialog setEmail(String email) {
        mBinding.tvEmail.setText(email);
        return this;
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public ContactUsDialog setMessage(int resId) {
        return setMessage(getContext().getResources().getString(resId));
    }

    /**
     * Only a tap on the email line calls the listener; the dialog stays open unless the listener
     * closes it.
     */
    public ContactUsDialog setOnEmailClickListener(View.OnClickListener listener) {
        mBinding.tvEmail.setOnClickListener(listener);
        return this;
    }

    public ContactUsDialog setPositiveBtnBgDrawable(Drawable drawable) {
        mBinding.tvConfirm.setBackground(drawable);
        return this;
    }

    public ContactUsDialog setPositiveBtnBgRes(int res) {
        mBinding.tvConfirm.setBackgroundResource(res);
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The width is set after super.show(), once the window's attributes are in effect; the
            // height is left unchanged.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = mDialogWidth;
            window.setAttributes(params);
        }
    }

    public ContactUsDialog setMessage(String msg) {
        mBinding.tvMessage.setText(msg);
        return this;
    }
}

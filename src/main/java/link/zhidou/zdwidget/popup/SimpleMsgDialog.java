/*
 * Builds a modal message dialog with an optional title, a message, an optional checkbox, and
 * cancel and confirm buttons, configured by chained setters before show. The constructor inflates
 * the binding, reads the dialog width from the theme's ZdWidgetDialog width attribute with a
 * dimension resource as fallback, and hides the title and checkbox until they are set. Button
 * clicks go through one onClick that either hands off to the matching listener or dismisses. show
 * applies the width, hides the cancel side when it has no listener, and can dismiss itself after a
 * delay set by showAsToast.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupDialogSimpleMsgBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

public class SimpleMsgDialog extends BaseDialog implements View.OnClickListener {

    private ZdwidgetPopupDialogSimpleMsgBinding mBinding;
    private int mDialogWidth;
    /**
     * A null positive or negative listener means that button just dismisses; a null checkbox
     * listener means checkbox clicks are not reported.
     */
    private DialogInterface.OnClickListener mPositiveListener, mNegativeListener, mCheckBoxListener;

    public SimpleMsgDialog(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        setContentView(initContentView(LayoutInflater.from(context)));
    }

    private View initContentView(LayoutInflater inflater) {
        mBinding = ZdwidgetPopupDialogSimpleMsgBinding.inflate(inflater);
        mBinding.tvCancel.setOnClickListener(this);
        mBinding.tvConfirm.setOnClickListener(this);
        mBinding.cbMsg.setOnClickListener(this);
        // Theme attributes are read through a TypedArray that is recycled right after the width is
        // taken.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(R.styleable.ZdWidgetDialog);
        mDialogWidth = ta.getDimensionPixelSize(R.styleable.ZdWidgetDialog_zdwidget_dialog_width,
                getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_width));
        ta.recycle();
        mBinding.tvTitle.setVisibility(View.GONE);
        mBinding.cbMsg.setVisibility(View.GONE);
        return mBinding.getRoot();
    }

    public SimpleMsgDialog cancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    public boolean isCheckBoxChecked() {
        return mBinding.cbMsg.isChecked();
    }

    /**
     * A button with a listener does not dismiss the dialog, so the listener must call dismiss
     * itself if needed. The which argument passed on is the clicked view's id, not a
     * DialogInterface button constant. Checkbox clicks only notify; its state is read with
     * isCheckBoxChecked.
     */
    @Override
    public void onClick(View v) {
        if (mBinding.tvCancel == v) {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(this, v.getId());
                return;
            }
            dismiss();
            return;
        }
        if (mBinding.tvConfirm == v) {
            if (mPositiveListener != null) {
                mPositiveListener.onClick(this, v.getId());
                return;
            }
            dismiss();
            return;
        }
        if (mBinding.cbMsg == v) {
            if (mCheckBoxListener != null) {
                mCheckBoxListener.onClick(this, v.getId());
            }
        }
    }

    public SimpleMsgDialog setCheckBoxButton(int resId, boolean checked, DialogInterface.OnClickListener listener) {
        // Resource ids 0 and -1 are treated as no checkbox and change nothing.
        if (resId == 0 || resId == -1) {
            return this;
        }
        return setCheckBoxButton(getContext().getResources().getString(resId), checked, listener);
    }

    public SimpleMsgDialog setMessage(int resId) {
        // Id 0 maps to an empty string, which setMessage(CharSequence) ignores, so the current
        // text stays.
        return setMessage(resId == 0 ? "" : getContext().getResources().getString(resId));
    }

    public SimpleMsgDialog setMessageColor(int color) {
        mBinding.tvMsg.setTextColor(color);
        return this;
    }

    public SimpleMsgDialog setMessageGravity(int gravity) {
        mBinding.tvMsg.setGravity(gravity);
        return this;
    }

    public SimpleMsgDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // 0 or -1 falls back to the platform cancel label.
        if (resId == 0 || resId == -1) {
            resId = android.R.string.cancel;
        }
        return setNegativeButton(getContext().getResources().getString(resId), listener);
    }

    public SimpleMsgDialog setNegativeButtonColor(int color) {
        mBinding.tvCancel.setTextColor(color);
        return this;
    }

    public SimpleMsgDialog setNegativeTextColorRes(@ColorRes int textColor) {
        mBinding.tvCancel.setTextColor(getContext().getResources().getColorStateList(textColor));
        return this;
    }

    public SimpleMsgDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // 0 or -1 falls back to the platform OK label.
        if (resId == 0 || resId == -1) {
            resId = android.R.string.ok;
        }
        return setPositiveButton(getContext().getResources().getString(resId), listener);
    }

    public SimpleMsgDialog setPositiveButtonColor(int color) {
        mBinding.tvConfirm.setTextColor(color);
        return this;
    }

    /**
     * Switches the confirm button from its layout width to wrap content, with hPadding on both
     * sides and the text bounded between minWidth and maxWidth pixels.
     */
    public SimpleMsgDialog setPositiveButtonWrapContent(int minWidth, int maxWidth, int hPadding) {
        mBinding.tvConfirm.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBinding.tvConfirm.setPadding(hPadding, mBinding.tvConfirm.getPaddingTop(),
                hPadding, mBinding.tvConfirm.getPaddingBottom());
        mBinding.tvConfirm.setMinWidth(minWidth);
        mBinding.tvConfirm.setMaxWidth(maxWidth);
        return this;
    }

    public SimpleMsgDialog setPositiveTextColorRes(@ColorRes int textColor) {
        mBinding.tvConfirm.setTextColor(getContext().getResources().getColorStateList(textColor));
        return this;
    }

    public SimpleMsgDialog setTitleRes(int resId) {
        return setTitleStr(getContext().getResources().getString(resId));
    }

    public SimpleMsgDialog setTitleStr(String title) {
        mBinding.tvTitle.setText(title);
        mBinding.tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void show() {
        // Hidden here rather than in the setter, so a negative button set with a null listener is
        // not shown either.
        if (mNegativeListener == null) {
            mBinding.tvCancel.setVisibility(View.GONE);
            mBinding.vDividerV.setVisibility(View.GONE);
        }
        super.show();
        // The width is applied only after super.show, on the dialog's current window, and is
        // skipped when there is no window.
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = mDialogWidth;
            window.setAttributes(params);
        }
        // mDismissMillis stays set, so every later show of this dialog also schedules the
        // auto-dismiss; the isShowing check skips a dialog that is already closed.
        if (mDismissMillis > 0) {
            SimpleMsgDialog dialog = this;
            mBinding.getRoot().postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }, mDismissMillis);
        }
    }

    /**
     * Delay in milliseconds before show dismisses the dialog; 0 or less disables it.
     */
    private long mDismissMillis;

    /**
     * Hides both buttons and both dividers, leaving the title, message and checkbox, then shows
     * with a timeout of showTime milliseconds.
     */
    public void showAsToast(long showTime) {
        mDismissMillis = showTime;
        mBinding.tvCancel.setVisibility(View.GONE);
        mBinding.tvConfirm.setVisibility(View.GONE);
        mBinding.vDividerH.setVisibility(View.GONE);
        mBinding.vDividerV.setVisibility(View.GONE);
        show();
    }

    public SimpleMsgDialog cancellable(boolean cancellable, boolean cancelWhenTouchOutside) {
        setCancelable(cancellable);
        setCanceledOnTouchOutside(cancelWhenTouchOutside);
        return this;
    }

    public SimpleMsgDialog setCheckBoxButton(String msg, boolean checked, DialogInterface.OnClickListener listener) {
        // An empty or null label leaves the checkbox hidden and the listener unchanged.
        if (TextUtils.isEmpty(msg)) {
            return this;
        }
        mBinding.cbMsg.setText(msg);
        mBinding.cbMsg.setChecked(checked);
        mBinding.cbMsg.setVisibility(View.VISIBLE);
        mCheckBoxListener = listener;
        return this;
    }

    public SimpleMsgDialog setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            mBinding.tvMsg.setText(message);
        }
        // Set even when the text is unchanged, so links in spanned messages become clickable.
        mBinding.tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public SimpleMsgDialog setNegativeButton(String leftBtn, DialogInterface.OnClickListener listener) {
        // An empty label keeps the current text, but the listener is still replaced.
        if (!TextUtils.isEmpty(leftBtn)) {
            mBinding.tvCancel.setText(leftBtn);
        }
        mNegativeListener = listener;
        return this;
    }

    public SimpleMsgDialog setPositiveButton(String rightBtn, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(rightBtn)) {
            mBinding.tvConfirm.setText(rightBtn);
        }
        mPositiveListener = listener;
        return this;
    }
}

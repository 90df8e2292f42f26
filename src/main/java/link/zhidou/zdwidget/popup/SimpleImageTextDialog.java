/*
 * Shows a dialog with an image, a message and a close button, set up through chained setters
 * before it is shown. show() lets the base class open the window first and only then applies the
 * stored width and optional dim amount, because the window attributes take effect on a shown
 * window. When showAsToast has stored a positive delay, show() also posts an auto-dismiss on the
 * root view. The close button dismisses the dialog.
 */
package link.zhidou.zdwidget.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupDialogSimpleImageTextBinding;

public class SimpleImageTextDialog extends Dialog {

    private int mDialogWidth;
    /**
     * -1 means "not set": show() only applies values of 0 or more, so by default the dim from the
     * zdwidget_dialog style stays in effect.
     */
    private float mDimAmount = -1;

    private ZdwidgetPopupDialogSimpleImageTextBinding mBinding;
    /**
     * Stays 0 unless showAsToast sets it, so a plain show() never schedules an automatic dismiss.
     */
    private long mDismissMillis;

    public SimpleImageTextDialog(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        setContentView(initContentView(LayoutInflater.from(context)));
    }

    private View initContentView(LayoutInflater from) {
        mBinding = ZdwidgetPopupDialogSimpleImageTextBinding.inflate(from);
        mBinding.ivClose.setOnClickListener(v -> dismiss());

        // Read once at construction and applied as the window width on each show().
        mDialogWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_260);
        return mBinding.getRoot();
    }

    public SimpleImageTextDialog cancellable(boolean b) {
        super.setCancelable(b);
        return this;
    }

    public SimpleImageTextDialog dismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public SimpleImageTextDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public SimpleImageTextDialog setImageContent(int resId) {
        // Both 0 and -1 count as "no image", so the image set by the layout stays in place.
        if (resId != 0 && resId != -1) {
            mBinding.ivContent.setImageResource(resId);
        }
        return this;
    }

    public SimpleImageTextDialog setMessage(int resId) {
        // Resource id 0 maps to an empty string, which the String overload ignores, so the
        // previous text is kept.
        return setMessage(resId == 0 ? "" : getContext().getResources().getString(resId));
    }

    /**
     * Empty or null text is skipped rather than cleared.
     */
    public SimpleImageTextDialog setMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            mBinding.tvContent.setText(content);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = mDialogWidth;
            window.setAttributes(lp);

            if (mDimAmount >= 0) {
                getWindow().setDimAmount(mDimAmount);
            }
        }

        if (mDismissMillis > 0) {
            mBinding.getRoot().postDelayed(() -> {
                // Guards against dismissing a dialog the user already closed before the delay ran
                // out.
                if (isShowing()) {
                    dismiss();
                }
            }, mDismissMillis);
        }

    }

    /**
     * For example, showAsToast(2000, false) hides the close button and dismisses the dialog 2000
     * ms after it opens, if it is still showing.
     */
    public void showAsToast(long delay, boolean closeEnabled) {
        this.mDismissMillis = delay;
        SimpleImageTextDialog.this.mBinding.ivClose.setVisibility(closeEnabled ? View.VISIBLE : View.GONE);
        show();
    }
}

/*
 * Keeps one current loading dialog through a static instance. The static show methods refresh the
 * dialog already showing or build a new one, then show it. A positive delay posts the dialog
 * itself as a Runnable on its root view, and run dismisses it only if it is still the current
 * instance. The static dismiss and onDetachedFromWindow clear the shared reference, so the next
 * show starts fresh.
 */
package link.zhidou.zdwidget.loading;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetViewloadingBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

public class LoadingDialog extends BaseDialog implements Runnable {

    private static LoadingDialog loadDialog;
    private final ZdwidgetViewloadingBinding mBinding;
    /**
     * A negative value keeps the window's default dim.
     */
    private float mDimAmount;

    private LoadingDialog(Context context, int color, String message, boolean outsideClickDismiss, float dimAmount) {
        super(context, R.style.zdwidget_dialog);
        mBinding = ZdwidgetViewloadingBinding.inflate(LayoutInflater.from(context));
        refresh(color, message, outsideClickDismiss, dimAmount);
        setContentView(mBinding.getRoot());
    }

    /**
     * Dismisses the loading dialog if it is showing.
     *
     * @param ctx context
     */
    public static void dismiss(Context ctx) {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        } catch (Exception e) {
            return;
        } finally {
            // Runs even if dismiss throws, so a failed dialog is not reused.
            loadDialog = null;
        }
    }

    public static boolean isOnShowing() {
        return loadDialog != null && loadDialog.isShowing();
    }

    /**
     * Updates message, text color, dismiss behaviour and dim amount.
     *
     * @param msgRes message text
     */
    private void refresh(int color, String msgRes, boolean outsideClickDismiss, float dimAmount) {
        // 0 keeps the layout's text color.
        if (color != 0) {
            mBinding.tvMessage.setTextColor(color);
        }
        mBinding.tvMessage.setText(msgRes == null ? "" : msgRes);
        // A null or empty message hides the text view.
        mBinding.tvMessage.setVisibility(TextUtils.isEmpty(msgRes) ? View.GONE : View.VISIBLE);
        if (outsideClickDismiss) {
            mBinding.getRoot().setOnClickListener(v -> dismiss(getContext()));
        } else {
            // The empty listener consumes taps on the content, and back presses and outside
            // touches no longer cancel the dialog.
            mBinding.getRoot().setOnClickListener(v -> {

            });
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
        mDimAmount = dimAmount;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadDialog = null;
    }

    @Override
    public void run() {
        // A timer left by a replaced dialog does nothing, because the static field now names
        // another instance.
        if (loadDialog == this) {
            LoadingDialog.dismiss(getContext());
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null && mDimAmount >= 0) {
            getWindow().setDimAmount(mDimAmount);
        }
    }

    public static void show(final Context ctx, int color, final int msgRes, boolean outsideClickDismiss, long delay, float dimAmount) {
        // 0 or -1 means no message.
        show(ctx, color, msgRes == 0 || msgRes == -1 ? "" : ctx.getResources().getString(msgRes), outsideClickDismiss, delay, dimAmount);
    }

    public static void show(Context ctx, final int color, final String msg, boolean outsideClickDismiss, long delay, float dimAmount) {
        // A finishing activity gets no dialog.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.refresh(color, msg, outsideClickDismiss, dimAmount);
        } else {
            loadDialog = new LoadingDialog(ctx, color, msg, outsideClickDismiss, dimAmount);
        }
        // Earlier timers are removed so only the latest delay counts; a delay of 0 or less just
        // cancels a pending auto-dismiss.
        if (delay > 0) {
            loadDialog.mBinding.getRoot().removeCallbacks(loadDialog);
            loadDialog.mBinding.getRoot().postDelayed(loadDialog, delay);
        } else {
            loadDialog.mBinding.getRoot().removeCallbacks(loadDialog);
        }
        loadDialog.show();
    }
}

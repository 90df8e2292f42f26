/*
 * A full-screen guide overlay that shows a bitmap, with a hand image and a tip text placed at
 * given pixel offsets and a confirm button above or below the tip. Taps on the hand, the tip and
 * an optional click rectangle are all forwarded to the confirm button. By default that button
 * dismisses the dialog, unless setPositiveButton replaces its action. show dims the window, turns
 * off the animation and stretches the window to the screen. It then dismisses any previous dialog
 * registered through dismissPrevDialogAfterShown, so one guide step hands over to the next.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupGuideDialogBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

public class GuideDialog extends BaseDialog {

    private final float mDimAmount;
    private final ZdwidgetPopupGuideDialogBinding mBinding;
    /**
     * Held until the next show, then cleared once dismissed, so it is dismissed only once.
     */
    private DialogInterface mPrevDialog;

    public GuideDialog(@NonNull Context context, int layoutId, float dimAmount, Bitmap bitmap, Point handPos, Point tipPos, int msgResId) {
        this(context, layoutId, dimAmount, bitmap, null, handPos, tipPos, context.getResources().getString(msgResId));
    }

    public GuideDialog(@NonNull Context context, int layoutId, float dimAmount, Bitmap bitmap, Rect clickRect, Point handPos, Point tipPos, int msgResId) {
        this(context, layoutId, dimAmount, bitmap, clickRect, handPos, tipPos, context.getResources().getString(msgResId));
    }

    public GuideDialog(@NonNull Context context, int layoutId, float dimAmount, Bitmap bitmap, Rect clickRect, Point handPos, Point tipPos, String msg) {
        super(context, R.style.zdwidget_dialog);
        // -1 selects the default layout; a custom layout must contain the views the binding
        // expects.
        if (layoutId != -1) {
            mBinding = ZdwidgetPopupGuideDialogBinding.bind(LayoutInflater.from(context).inflate(layoutId, null));
        } else {
            mBinding = ZdwidgetPopupGuideDialogBinding.inflate(LayoutInflater.from(context));
        }
        setContentView(mBinding.getRoot());

        mBinding.ivGuide.setImageBitmap(bitmap);
        // Hand and tip positions are applied as left and top margins, so they are pixel offsets
        // from the parent's top-left corner.
        ViewGroup.MarginLayoutParams handLP = (ViewGroup.MarginLayoutParams) mBinding.ivGuideHand.getLayoutParams();
        handLP.leftMargin = handPos.x;
        handLP.topMargin = handPos.y;
        mBinding.ivGuideHand.setLayoutParams(handLP);
        ViewGroup.MarginLayoutParams tipLP = (ViewGroup.MarginLayoutParams) mBinding.tvGuide.getLayoutParams();
        tipLP.leftMargin = tipPos.x;
        tipLP.topMargin = tipPos.y;
        mBinding.tvGuide.setLayoutParams(tipLP);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.tvConfirm.getLayoutParams();
        lp.startToStart = mBinding.getRoot().getId();
        lp.endToEnd = mBinding.getRoot().getId();
        lp.topToTop = mBinding.getRoot().getId();
        lp.bottomToBottom = mBinding.getRoot().getId();
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Place the confirm button relative to the tip depending on which screen half the hand is in.
        if (handPos.y < height / 2) {
            lp.topToBottom = mBinding.tvGuide.getId();
        } else {
            lp.bottomToTop = mBinding.tvGuide.getId();
        }
        mBinding.tvGuide.setText(msg);
        mDimAmount = dimAmount;

        // The rectangle becomes a transparent view at its left and top with its width and height,
        // so taps over that part of the guide image act like confirm.
        if (clickRect != null) {
            ViewGroup.MarginLayoutParams clickRectLP = (ViewGroup.MarginLayoutParams) mBinding.vGuideArea.getLayoutParams();
            clickRectLP.leftMargin = clickRect.left;
            clickRectLP.topMargin = clickRect.top;
            clickRectLP.width = clickRect.width();
            clickRectLP.height = clickRect.height();
            mBinding.vGuideArea.setLayoutParams(clickRectLP);
            mBinding.vGuideArea.setOnClickListener(v -> mBinding.tvConfirm.performClick());
            mBinding.vGuideArea.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // The empty listener consumes taps on the bare overlay so they do nothing.
        mBinding.getRoot().setOnClickListener(v -> {

        });
        mBinding.ivGuideHand.setOnClickListener(v -> {
            mBinding.tvConfirm.performClick();
        });
        mBinding.tvGuide.setOnClickListener(v -> {
            mBinding.tvConfirm.performClick();
        });
        mBinding.tvConfirm.setOnClickListener(v -> {
            dismiss();
        });
    }

    public GuideDialog dismissPrevDialogAfterShown(DialogInterface dialog) {
        mPrevDialog = dialog;
        return this;
    }

    public GuideDialog setPositiveButton(int strId, DialogInterface.OnClickListener listener) {
        // 0 or -1 falls back to the platform's OK string.
        if (strId == 0 || strId == -1) {
            strId = android.R.string.ok;
        }
        return setPositiveButton(getContext().getResources().getString(strId), listener);
    }

    public GuideDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBinding.tvConfirm.setText(text);
        // This replaces the default dismiss, so the listener must dismiss the dialog itself if
        // that is wanted. It receives this dialog and the confirm button's view id.
        mBinding.tvConfirm.setOnClickListener(v -> {
            listener.onClick(GuideDialog.this, mBinding.tvConfirm.getId());
        });
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(mDimAmount);
            // With windowAnimations set to 0 the overlay appears without a transition; the
            // setAttributes call below applies this together with the full-screen size.
            window.getAttributes().windowAnimations = 0;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = getContext().getResources().getDisplayMetrics().widthPixels;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // Posting waits until this dialog is shown before dismissing the previous one, so the
        // screen is not left without a dialog in between.
        mBinding.getRoot().post(() -> {
            if (mPrevDialog != null) {
                mPrevDialog.dismiss();
                mPrevDialog = null;
            }
        });
    }
}

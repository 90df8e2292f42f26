/*
 * A popup that offers up to three text options over an anchor view, with an arrow pointing at the
 * anchor. The setOpt methods store each option's text and listener through mBinding, so they rely
 * on initContentView having run first. Every show call starts with resetVisibility, which hides
 * empty options and the dividers they no longer need. The show methods then choose to place the
 * popup above the anchor with the down arrow, or below it with the up arrow. A tap on any option
 * runs its listener, if there is one, and then always dismisses the popup.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import link.zhidou.zdwidget.databinding.ZdwidgetPopupItemOptPopupBinding;
import link.zhidou.zdwidget.popup.base.BasePopupWindow;

public class ItemOptPopup extends BasePopupWindow {

    private ZdwidgetPopupItemOptPopupBinding mBinding;
    private View.OnClickListener mOpt1Listener, mOpt2Listener, mOpt3Listener;

    public ItemOptPopup(Context context) {
        super(context);
    }

    @Override
    public View initContentView() {
        mBinding = ZdwidgetPopupItemOptPopupBinding.inflate(LayoutInflater.from(mContext.get()));
        // Dismiss runs after the listener whether or not a listener is set, so an option cannot
        // keep the popup open.
        mBinding.tvOpt1.setOnClickListener(v -> {
            if (mOpt1Listener != null) {
                mOpt1Listener.onClick(v);
            }
            dismiss();
        });

        mBinding.tvOpt2.setOnClickListener(v -> {
            if (mOpt2Listener != null) {
                mOpt2Listener.onClick(v);
            }
            dismiss();
        });

        mBinding.tvOpt3.setOnClickListener(v -> {
            if (mOpt3Listener != null) {
                mOpt3Listener.onClick(v);
            }
            dismiss();
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        return mBinding.getRoot();
    }

    /**
     * Visibility follows the current text, so it has to run after the setOpt calls. For text,
     * empty and text in options 1 to 3, divider 1 is hidden and divider 2 is shown.
     */
    public void resetVisibility() {
        boolean isOpt1Empty = TextUtils.isEmpty(mBinding.tvOpt1.getText());
        boolean isOpt2Empty = TextUtils.isEmpty(mBinding.tvOpt2.getText());
        boolean isOpt3Empty = TextUtils.isEmpty(mBinding.tvOpt3.getText());
        mBinding.tvOpt1.setVisibility(isOpt1Empty ? View.GONE : View.VISIBLE);
        mBinding.tvOpt2.setVisibility(isOpt2Empty ? View.GONE : View.VISIBLE);
        mBinding.tvOpt3.setVisibility(isOpt3Empty ? View.GONE : View.VISIBLE);
        // Divider 1 sits between options 1 and 2 and is shown only when both have text.
        mBinding.vDivider1.setVisibility(isOpt1Empty || isOpt2Empty ? View.GONE : View.VISIBLE);
        // Divider 2 is shown only when option 3 has text and at least one of options 1 and 2 has
        // text as well.
        mBinding.vDivider2.setVisibility((isOpt1Empty && isOpt2Empty) || isOpt3Empty ? View.GONE : View.VISIBLE);
    }

    /**
     * The int overloads look up the string through mContext and then go through the String setter.
     * An id that does not exist makes getString throw.
     */
    public ItemOptPopup setOpt1(int opt1Res, View.OnClickListener clickListener) {
        String str = mContext.get().getResources().getString(opt1Res);
        return setOpt1(str, clickListener);
    }

    public ItemOptPopup setOpt2(int opt2Res, View.OnClickListener clickListener) {
        String str = mContext.get().getResources().getString(opt2Res);
        return setOpt2(str, clickListener);
    }

    public ItemOptPopup setOpt3(int opt3Res, View.OnClickListener clickListener) {
        String str = mContext.get().getResources().getString(opt3Res);
        return setOpt3(str, clickListener);
    }

    public ItemOptPopup setOpt1(String opt1Str, View.OnClickListener clickListener) {
        mBinding.tvOpt1.setText(opt1Str);
        mOpt1Listener = clickListener;
        return this;
    }

    public ItemOptPopup setOpt2(String opt2Str, View.OnClickListener clickListener) {
        mBinding.tvOpt2.setText(opt2Str);
        mOpt2Listener = clickListener;
        return this;
    }

    public ItemOptPopup setOpt3(String opt3Str, View.OnClickListener clickListener) {
        mBinding.tvOpt3.setText(opt3Str);
        mOpt3Listener = clickListener;
        return this;
    }

    @Override
    public ItemOptPopup show(View anchorView) {
        resetVisibility();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        getContentView().measure(0, 0);
        int contentWidth = getContentView().getMeasuredWidth();
        int contentHeight = getContentView().getMeasuredHeight();
        int x = location[0];
        // Centres the popup horizontally on the anchor, just as in the list popup.
        x = x + (anchorView.getWidth() - contentWidth) / 2;
        int y;
        // location[1] is the anchor's top in the window. When that is larger than the popup
        // height, the popup sits fully above the anchor with the down arrow. Example: location[1]
        // 500 and content height 200 give y 300.
        if (location[1] > contentHeight) {
            y = location[1] - contentHeight;
            mBinding.vArrowDown.setVisibility(View.VISIBLE);
            mBinding.vArrowUp.setVisibility(View.GONE);
        } else if (location[1] + anchorView.getHeight() / 2.0 > contentHeight) {
            y = location[1] - contentHeight + anchorView.getHeight() / 2;
            mBinding.vArrowDown.setVisibility(View.VISIBLE);
            mBinding.vArrowUp.setVisibility(View.GONE);
        } else {
            // There is not enough room above, so the popup's top sits at the anchor's bottom and
            // the up arrow is shown.
            y = location[1] + anchorView.getHeight();
            mBinding.vArrowDown.setVisibility(View.GONE);
            mBinding.vArrowUp.setVisibility(View.VISIBLE);
        }
        showAtLocation(anchorView,  Gravity.NO_GRAVITY, x, y);
        return this;
    }

    public void show(View anchorView, View showBelowView) {
        resetVisibility();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        getContentView().measure(0, 0);
        int contentWidth = getContentView().getMeasuredWidth();
        int contentHeight = getContentView().getMeasuredHeight();
        int x = location[0];
        x = x + (anchorView.getWidth() - contentWidth) / 2;
        // The starting point is the anchor's vertical centre. From there the popup either hangs
        // down or, with contentHeight subtracted, sits above it.
        int y = location[1] + anchorView.getHeight() / 2;
        //获取最小展示高度
        int[] location2 = new int[2];
        location2[0] = 0;
        location2[1] = 0;
        if (showBelowView != null) {
            showBelowView.getLocationInWindow(location2);
        }
        // The band runs from showBelowView's top to its bottom, or from 0 to the display height
        // when showBelowView is null.
        int minY = location2[1];
        int maxY = (showBelowView == null ? anchorView.getContext().getResources().getDisplayMetrics().heightPixels : showBelowView.getHeight()) + minY;
        // 判断高度是否满足
        if ((y - contentHeight) <= minY && (maxY - minY) >= contentHeight + anchorView.getHeight() / 2) {
            // 向下展示
            mBinding.vArrowDown.setVisibility(View.GONE);
            mBinding.vArrowUp.setVisibility(View.VISIBLE);
        } else {
            // 向上展示
            mBinding.vArrowDown.setVisibility(View.VISIBLE);
            mBinding.vArrowUp.setVisibility(View.GONE);
            y = y - contentHeight;
        }
        showAtLocation(anchorView,  Gravity.NO_GRAVITY, x, y);
    }

}

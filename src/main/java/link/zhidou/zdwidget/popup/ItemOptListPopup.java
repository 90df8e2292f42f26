/*
 * A popup that shows a vertical list of entries, each with text and an optional left icon, placed
 * over an anchor view. Entries from setData are held in mData, which MAdapter counts and
 * ViewHolder reads both when binding and when clicked. A tap passes the popup, the position and
 * the Entry to the listener, and the listener's return value decides whether the popup dismisses.
 * The two show methods measure the content first and then place it at window coordinates, centred
 * on the anchor horizontally and, where there is room, vertically.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupItemOptListPopupBinding;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupItemOptListPopupItemBinding;
import link.zhidou.zdwidget.popup.base.BasePopupWindow;

public class ItemOptListPopup extends BasePopupWindow {
    private ZdwidgetPopupItemOptListPopupBinding mBinding;
    private MAdapter mAdapter;
    /**
     * Starts as an empty list so that getItemCount returns 0 before setData is called.
     */
    private List<Entry> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ItemOptListPopup(Context context) {
        super(context);
    }

    @Override
    public View initContentView() {
        mBinding = ZdwidgetPopupItemOptListPopupBinding.inflate(LayoutInflater.from(mContext.get()));
        mAdapter = new MAdapter();
        mBinding.rvContent.setAdapter(mAdapter);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(mContext.get()));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        return mBinding.getRoot();

    }

    /**
     * A null or empty argument is ignored, so the previous list stays in place. Otherwise the
     * entries are copied into a new ArrayList, and changes to the caller's array later on do not
     * reach the list. The adapter is only notified if initContentView has already created it.
     */
    public ItemOptListPopup setData(Entry... entries) {
        if (entries == null || entries.length == 0) {
            return this;
        }
        mData = new ArrayList<>(Arrays.asList(entries));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public ItemOptListPopup setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public ItemOptListPopup show(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Measuring with unspecified specs (0, 0) gives the content's own size, which the popup
        // needs before it can be positioned.
        getContentView().measure(0, 0);
        int contentWidth = getContentView().getMeasuredWidth();
        int contentHeight = getContentView().getMeasuredHeight();
        int x = location[0];
        // Centres the popup horizontally on the anchor. For an anchor at x 100 with width 300 and
        // content 200 wide, x is 100 + 50 = 150. Content wider than the anchor moves x to the left
        // of the anchor.
        x = x + (anchorView.getWidth() - contentWidth) / 2;
        int y = location[1];
        // The popup is centred vertically only when the anchor is taller than it. Otherwise its
        // top lines up with the anchor's top.
        if (anchorView.getHeight() > contentHeight) {
            y = y + (anchorView.getHeight() - contentHeight) / 2;
        }
        showAtLocation(anchorView,  Gravity.NO_GRAVITY, x, y);
        return this;
    }

    public void show(View anchorView, View showBelowView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        getContentView().measure(0, 0);
        int contentWidth = getContentView().getMeasuredWidth();
        int contentHeight = getContentView().getMeasuredHeight();
        int x = location[0];
        x = x + (anchorView.getWidth() - contentWidth) / 2;
        //获取最小展示高度
        int[] location2 = new int[2];
        location2[0] = 0;
        location2[1] = 0;
        if (showBelowView != null) {
            showBelowView.getLocationInWindow(location2);
        }
        // The vertical band is where the anchor's span and showBelowView's span overlap. When
        // showBelowView is null, the second span runs from 0 to the display height. For an anchor
        // from 400 to 700 and showBelowView from 500 to 1500, the band is 500 to 700. A 100-pixel
        // popup then gets y = 500 + 50 = 550.
        int minY = Math.max(location2[1], location[1]);
        int maxY = Math.min(location[1] + anchorView.getHeight(), location2[1] + (showBelowView == null ? anchorView.getContext().getResources().getDisplayMetrics().heightPixels : showBelowView.getHeight()));
        int visibleHeight = maxY - minY;
        int y = minY;
        if (visibleHeight > contentHeight) {
            y = minY + (visibleHeight - contentHeight) / 2;
        }
        showAtLocation(anchorView,  Gravity.NO_GRAVITY, x, y);
    }

    public interface OnItemClickListener {
        /**
         * 列表点击事件
         * @param popup 弹窗
         * @param position 点击位置
         * @param entry 点击元素
         * @return 是否在当前页面处理
         */
        boolean onItemClick(ItemOptListPopup popup, int position, Entry entry);
    }

    public class MAdapter extends RecyclerView.Adapter<ViewHolder> {
        private MAdapter() {
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zdwidget_popup_item_opt_list_popup_item, parent, false));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ZdwidgetPopupItemOptListPopupItemBinding itemBinding;
        /**
         * Set by bindData so that onClick can report the position this holder was last bound to.
         */
        private int position;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBinding = ZdwidgetPopupItemOptListPopupItemBinding.bind(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindData(int position) {
            this.position = position;
            Entry entry = mData.get(this.position);
            itemBinding.tvContent.setText(entry.displayText);
            // A leftImgRes of 0 or -1 clears the image. Without that, a recycled holder would keep
            // the previous entry's icon.
            if (entry.leftImgRes != 0 && entry.leftImgRes != -1) {
                itemBinding.ivLeft.setImageResource(entry.leftImgRes);
            } else {
                itemBinding.ivLeft.setImageDrawable(null);
            }
            // The divider is hidden only on the last row. Because notifyDataSetChanged rebinds
            // every row, the divider stays right after the list changes.
            if (position == mData.size() - 1) {
                itemBinding.vDivider.setVisibility(View.GONE);
            } else {
                itemBinding.vDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            boolean finish = true;
            if (mOnItemClickListener != null) {
                // A listener that returns true keeps the popup open. Returning false, or having no
                // listener, dismisses it.
                finish = !mOnItemClickListener.onItemClick(ItemOptListPopup.this, this.position, mData.get(this.position));
            }
            if (finish) {
                ItemOptListPopup.this.dismiss();
            }
        }
    }


    public static class Entry {
        /**
         * Not read by the popup. It reaches the click listener inside the Entry.
         */
        public Object feedbackObj;
        public String displayText;
        public int leftImgRes;

        public Entry(Object feedbackObj, String displayText, int leftImgRes) {
            this.feedbackObj = feedbackObj;
            this.displayText = displayText;
            this.leftImgRes = leftImgRes;
        }
    }
}

/*
 * Shows a drop-down list of text rows, each with optional left and right images, anchored below a
 * view. Items go into mData in insertion order, while their click listeners are kept in a map
 * keyed by ListItem, whose equality is by name. The RecyclerView adapter reads mData, and each
 * ViewHolder looks up its listener when clicked. The setters that touch mBinding or mAdapter need
 * initContentView to have run first. All rows can optionally be widened to the widest one through
 * a two-pass bind tracked by measured and calculatedWidth.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupSimpleListDropDownBinding;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupSimpleListDropDownItemBinding;
import link.zhidou.zdwidget.popup.base.BasePopupWindow;

public class SimpleListDropDownPopup extends BasePopupWindow {

    private final List<ListItem> mData = new ArrayList<>();
    /**
     * Keyed by name through ListItem.equals and hashCode, so two items with the same name share
     * one entry and the later put replaces the earlier listener.
     */
    private final Map<ListItem, OnListItemClickListener> mItemClickListeners = new HashMap<>();
    private ZdwidgetPopupSimpleListDropDownBinding mBinding;
    private MAdapter mAdapter;

    private int mItemMinWidth, mItemMaxWidth;
    private int mItemTextGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    /**
     * Widest measured row width in pixels, capped by mItemMaxWidth; it stays 0 until rows are
     * bound with itemUseSameSize on.
     */
    private int calculatedWidth = 0;
    /**
     * Becomes true after the last row is measured and is never reset, so the shared width is
     * worked out once per popup.
     */
    private boolean measured = false;

    public SimpleListDropDownPopup(Context context) {
        super(context);
    }

    /**
     * Appends even when an equal item already exists; the list then holds both rows while the map
     * keeps only this listener. The whole list is refreshed.
     */
    public SimpleListDropDownPopup addItem(ListItem listItem, OnListItemClickListener listener) {
        mData.add(listItem);
        mItemClickListeners.put(listItem, listener);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    @Override
    public View initContentView() {
        mBinding = ZdwidgetPopupSimpleListDropDownBinding.inflate(LayoutInflater.from(mContext.get()));
        mBinding.rvContent.setAdapter(mAdapter = new MAdapter());
        return mBinding.getRoot();
    }

    private boolean mItemUseSameSize;

    /**
     * Must be set before rows are bound, since measuring only happens in onBindViewHolder while
     * measured is false.
     */
    public SimpleListDropDownPopup itemUseSameSize(boolean useSameSize) {
        mItemUseSameSize = useSameSize;
        return this;
    }

    /**
     * List.remove drops only the first item with the same name, while the listener for that name
     * is removed outright, so a remaining duplicate falls back to a plain dismiss on click.
     */
    public SimpleListDropDownPopup removeItem(ListItem listItem) {
        mData.remove(listItem);
        mItemClickListeners.remove(listItem);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public SimpleListDropDownPopup setBackGround(int bgRes) {
        mBinding.rvContent.setBackgroundResource(bgRes);
        return this;
    }

    public SimpleListDropDownPopup setDropDownArrowTint(int tint) {
        mBinding.vArrowUp.setBackgroundTintList(ColorStateList.valueOf(tint));
        mBinding.vArrowDown.setBackgroundTintList(ColorStateList.valueOf(tint));
        return this;
    }

    /**
     * The arguments may come in either order and the smaller becomes the minimum; for example
     * setItemWidth(200.7f, 80f) gives min 80 and max 200 after truncation. A value of 0 or less
     * leaves that bound unapplied in bindData.
     */
    public SimpleListDropDownPopup setItemWidth(float w1, float w2) {
        mItemMinWidth = (int) Math.min(w1, w2);
        mItemMaxWidth = (int) Math.max(w1, w2);
        return this;
    }

    private boolean mShowDropDownArrow;

    /**
     * Only the up arrow follows the flag; the down arrow is hidden either way.
     */
    public SimpleListDropDownPopup showDropDownArrow(boolean show) {
        mShowDropDownArrow = show;
        mBinding.vArrowUp.setVisibility(mShowDropDownArrow ? View.VISIBLE : View.GONE);
        mBinding.vArrowDown.setVisibility(View.GONE);
        return this;
    }

    public SimpleListDropDownPopup textGravity(int itemTextGravity) {
        mItemTextGravity = itemTextGravity;
        return this;
    }

    @Override
    public SimpleListDropDownPopup enableKeyBackDismiss() {
        super.enableKeyBackDismiss();
        return this;
    }

    @Override
    public SimpleListDropDownPopup outsideTouchable(boolean outsideTouchable) {
        super.outsideTouchable(outsideTouchable);
        return this;
    }

    @Override
    public SimpleListDropDownPopup setBackgroundAlpha(float alpha) {
        super.setBackgroundAlpha(alpha);
        return this;
    }

    /**
     * Anchors below the given view through showAsDropDown rather than the base show.
     */
    @Override
    public SimpleListDropDownPopup show(View view) {
        super.showAsDropDown(view);
        return this;
    }

    public static class ListItem {
        public String name;
        public int leftImgRes;
        public int rightImgRes;
        public Object feedbackObj;

        public ListItem(String name) {
            this(name, 0, 0, null);
        }

        /**
         * Equality is by name alone; images and feedbackObj are ignored.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            return obj instanceof ListItem && name.equals(((ListItem) obj).name);
        }

        // Consistent with equals, so items keyed in a HashMap can be found by name
        @Override
        public int hashCode() {
            return name == null ? 0 : name.hashCode();
        }

        public ListItem(String name, Object feedbackObj) {
            this(name, 0, 0, feedbackObj);
        }

        public ListItem(String name, int leftImgRes, int rightImgRes, Object feedbackObj) {
            this.name = name;
            this.leftImgRes = leftImgRes;
            this.rightImgRes = rightImgRes;
            this.feedbackObj = feedbackObj;
        }
    }

    public interface OnListItemClickListener {
        /**
         * @return return true if you want to consume this event, we won't dismiss this popup. <br>
         * return false if you don't want to consume this event, we will dismiss this popup. <br>
         */
        boolean onClick(ListItem listItem);
    }

    public class MAdapter extends RecyclerView.Adapter<ViewHolder> {

        private MAdapter() {
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zdwidget_popup_simple_list_drop_down_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(mData.get(position), position);
            // First pass: each bound row is measured with no constraints and the widest is kept.
            // For example, rows 80, 120 and 95 px wide with mItemMaxWidth 100 give calculatedWidth
            // 100.
            if (mItemUseSameSize && !measured) {
                holder.itemBinding.getRoot().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                calculatedWidth = Math.max(calculatedWidth, holder.itemBinding.getRoot().getMeasuredWidth());
                if (mItemMaxWidth > 0) {
                    calculatedWidth = Math.min(mItemMaxWidth, calculatedWidth);
                }
                // Binding the last row ends the first pass. The rebind is posted so it runs after
                // the current layout pass instead of during it, and that second pass applies
                // calculatedWidth through bindData.
                if (position == mData.size() - 1) {
                    measured = true;
                    mBinding.getRoot().post(() -> mAdapter.notifyDataSetChanged());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ZdwidgetPopupSimpleListDropDownItemBinding itemBinding;
        private ListItem itemData;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBinding = ZdwidgetPopupSimpleListDropDownItemBinding.bind(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindData(ListItem itemData, int position) {
            this.itemData = itemData;
            // Bounds are applied only when positive, so 0 leaves the text view's current limits.
            if (mItemMaxWidth > 0) {
                itemBinding.tvContent.setMaxWidth(mItemMaxWidth);
            }
            if (mItemMinWidth > 0) {
                itemBinding.tvContent.setMinWidth(mItemMinWidth);
            }
            // Second pass: the shared width overrides mItemMinWidth because it is set after it.
            if (mItemUseSameSize && measured) {
                if (calculatedWidth > 0) {
                    itemBinding.tvContent.setMinWidth(calculatedWidth);
                }
            }
            itemBinding.tvContent.setGravity(mItemTextGravity);
            itemBinding.tvContent.setText(this.itemData.name);
            itemBinding.tvContent.setLeftImg(this.itemData.leftImgRes);
            itemBinding.tvContent.setRightImg(this.itemData.rightImgRes);
            // No divider under the last row.
            itemBinding.vDivider.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Looked up by name, so an equal item added later supplies the listener. Returning
            // true keeps the popup open; false, or no listener, dismisses it.
            OnListItemClickListener listener = mItemClickListeners.get(itemData);
            if (listener != null) {
                if (listener.onClick(itemData)) {
                    return;
                }
            }
            dismiss();
        }
    }
}

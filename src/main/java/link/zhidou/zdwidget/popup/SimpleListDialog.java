/*
 * Shows a list of Entry rows in a dialog whose body layout and row layout can be supplied by the
 * caller, with an optional title, header icon and close button. Rows live in mData, changed
 * through setMessage, addMessage and removeMessage. show() refuses to open while that list is null
 * or empty; otherwise it attaches a fresh MAdapter, opens the window and then applies dim,
 * gravity, width and animation. Each ViewHolder binds an Entry's text, images, tints and selected
 * state. Clicks on a row, its icon or its two option images go to listeners whose boolean result
 * decides whether the dialog stays open (true) or dismisses (false).
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupDialogSimpleListBinding;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupDialogSimpleListItemBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

public class SimpleListDialog extends BaseDialog {

    /**
     * Inflated and then bound with ZdwidgetPopupDialogSimpleListBinding, so any layout passed in
     * must contain the views that binding expects (rvContent, tvTitle, ivIcon, ivClose).
     */
    private final int mLayoutRes;
    /**
     * Null until the first show(), which builds a new adapter each time; while it is null, list
     * changes skip notifyDataSetChanged.
     */
    private MAdapter mAdapter;
    private int mWindowAnimation;
    private List<Entry> mData;
    private int mDialogWidth;
    /**
     * Unlike in SimpleImageTextDialog, show() always applies this value; the shorter constructors
     * pass 0, which means no dimming.
     */
    private float mDimAmount;
    /**
     * 0 means "leave the window's gravity as the style sets it".
     */
    private int mDialogGravity;
    private ZdwidgetPopupDialogSimpleListBinding mBinding;
    /**
     * Read when a row view is created, and bound with ZdwidgetPopupDialogSimpleListItemBinding, so
     * it must contain that binding's views.
     */
    private int mListItemRes;

    private OnCloseClickListener mOnCloseClickListener;

    private OnItemClickListener mOnItemClickListener;

    private OnItemOptClickListener mOnItemOptClickListener;

    private OnItemOpt2ClickListener mOnItemOpt2ClickListener;

    private OnItemIconClickListener mOnItemIconClickListener;

    /**
     * Returning true keeps the dialog open; returning false, or having no listener, dismisses it.
     */
    public interface OnCloseClickListener {
        boolean onCloseClick(SimpleListDialog dialog);
    }

    public interface OnItemClickListener {
        /**
         * 当选择Item时<br/>
         *
         * @param index 当行index
         * @param entry 可以不用
         * @return true:交由调用方自行处理 <br/>
         * false:弹框自行dismiss
         */
        boolean onItemClick(SimpleListDialog dialog, int index, Entry entry);
    }

    /**
     * Called only for taps on a row's ivOpt image, with the same true-keeps-open rule as
     * OnItemClickListener.
     */
    public interface OnItemOptClickListener {
        boolean onItemOptClick(SimpleListDialog dialog, int index, Entry entry);
    }

    public interface OnItemOpt2ClickListener {
        boolean onItemOpt2Click(SimpleListDialog dialog, int index, Entry entry);
    }

    public interface OnItemIconClickListener {
        boolean onItemIconClick(SimpleListDialog dialog, int index, Entry entry);
    }

    /**
     * In resource-id fields, both -1 (the constructors' default) and 0 mean "none", as checked by
     * isValidId.
     */
    public static class Entry {
        public String displayText;
        public Object feedbackObj;
        public boolean selected;
        public int iconImgRes;
        /**
         * 操作的图标。
         * 如编辑
         */
        public int optImgRes;
        public int opt2ImgRes;
        /**
         * 显示的文字位置，默认居中
         */
        public int displayTextGravity;
        public int displayTextColorRes;
        public int iconImgTintColorRes;
        public int optImgTintColorRes;
        public int opt2ImgTintColorRes;

        public Entry(String display, Object feedbackObj, boolean selected) {
            // Defaults: no icon or option images, centred text, and layout colours and tints.
            this(display, feedbackObj, selected, -1, -1, -1, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, -1, -1, -1, -1);
        }

        public Entry(String display, Object feedbackObj) {
            this(display, feedbackObj, false);
        }

        public Entry(String display, Object feedbackObj, boolean selected, int iconImgRes) {
            this(display, feedbackObj, selected, iconImgRes, -1, -1, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, -1, -1, -1, -1);
        }

        public Entry(String display, Object feedbackObj, boolean selected, int iconImgRes, int rightOptImgRes) {
            this(display, feedbackObj, selected, iconImgRes, rightOptImgRes, -1, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, -1, -1, -1, -1);
        }

        public Entry(String display, Object feedbackObj, boolean selected, int iconImgRes, int rightOptImgRes, int rightOpt2ImgRes) {
            this(display, feedbackObj, selected, iconImgRes, rightOptImgRes, rightOpt2ImgRes, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, -1, -1, -1, -1);
        }


        public Entry(String display, Object feedbackObj, boolean selected, int iconImgRes, int optImgRes, int opt2ImgRes, int displayTextGravity) {
            this(display, feedbackObj, selected, iconImgRes, optImgRes, opt2ImgRes, displayTextGravity, -1, -1, -1, -1);
        }

        public Entry(String display, Object feedbackObj, boolean selected, int iconImgRes, int optImgRes, int opt2ImgRes, int displayTextGravity, int displayTextColorRes, int iconImgTintColorRes, int optImgTintColorRes, int opt2ImgTintColorRes) {
            this.displayText = display;
            this.feedbackObj = feedbackObj;
            this.selected = selected;
            this.iconImgRes = iconImgRes;
            this.optImgRes = optImgRes;
            this.opt2ImgRes = opt2ImgRes;
            this.displayTextGravity = displayTextGravity;
            this.displayTextColorRes = displayTextColorRes;
            this.iconImgTintColorRes = iconImgTintColorRes;
            this.optImgTintColorRes = optImgTintColorRes;
            this.opt2ImgTintColorRes = opt2ImgTintColorRes;

        }

        @Override
        @SuppressWarnings("all")
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof Entry) {
                // Rows match on displayText and feedbackObj only; removeMessage relies on this.
                // Both fields of the receiving entry are dereferenced, so they must be non-null.
                return this.displayText.equals(((Entry) obj).displayText) && this.feedbackObj.equals(((Entry) obj).feedbackObj);
            }
            return false;
        }
    }

    public SimpleListDialog(@NonNull Context context) {
        // Uses the library's own dialog and row layouts.
        this(context, R.layout.zdwidget_popup_dialog_simple_list, R.layout.zdwidget_popup_dialog_simple_list_item);
    }

    public SimpleListDialog(@NonNull Context context, int layoutRes, int listItemRes) {
        // A dim amount of 0 means the window behind is not darkened.
        this(context, layoutRes, listItemRes, 0);
    }

    public SimpleListDialog(@NonNull Context context, int layoutRes, int listItemRes, float dimAmount) {
        super(context, R.style.zdwidget_dialog);
        this.mDimAmount = dimAmount;
        this.mLayoutRes = layoutRes;
        this.mListItemRes = listItemRes;

        // The content is built during construction, so setters that touch mBinding can be called
        // right after new.
        setContentView(initContentView(LayoutInflater.from(context)));
    }

    private View initContentView(LayoutInflater from) {
        View view = from.inflate(mLayoutRes, null, false);
        mBinding = ZdwidgetPopupDialogSimpleListBinding.bind(view);

        // Theme attributes can override the width and background; the width falls back to
        // common_dialog_width when the theme does not set it.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(R.styleable.ZdWidgetDialog);
        mDialogWidth = typedArray.getDimensionPixelSize(R.styleable.ZdWidgetDialog_zdwidget_dialog_width, getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_width));
        Drawable bg = typedArray.getDrawable(R.styleable.ZdWidgetDialog_zdwidget_dialog_bg);
        typedArray.recycle();
        if (bg != null) {
            mBinding.getRoot().setBackground(bg);
        }

        mBinding.ivClose.setOnClickListener(v -> {
            // The close listener can veto the dismiss by returning true.
            if (null == mOnCloseClickListener || !mOnCloseClickListener.onCloseClick(SimpleListDialog.this)) {
                dismiss();
            }
        });

        return mBinding.getRoot();
    }

    public SimpleListDialog setMessage(Entry... entries) {
        // A null or empty array is ignored, leaving any earlier rows in place.
        if (entries == null || entries.length == 0) {
            return this;
        }
        // The rows are copied into an ArrayList because Arrays.asList is fixed-size, and
        // addMessage and removeMessage need to change the list.
        mData = new ArrayList<>(Arrays.asList(entries));
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public SimpleListDialog addMessage(int index, Entry entry) {
        // The index must lie within 0..size, or an IndexOutOfBoundsException is thrown. When there
        // is no list yet, the index is ignored and the entry becomes the only row.
        if (mData != null) {
            mData.add(index, entry);
        } else {
            mData = new ArrayList<>();
            mData.add(entry);
        }
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public SimpleListDialog removeMessage(Entry entry) {
        // Removal uses Entry.equals. The adapter is refreshed only if a row was actually removed
        // and the dialog has been shown at least once.
        if (mData != null && mData.remove(entry) && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public SimpleListDialog setItemLayout(int listItemRes) {
        // Used only for row views created from now on; a new adapter is made on the next show().
        this.mListItemRes = listItemRes;
        return this;
    }

    public SimpleListDialog setItemClickListener(SimpleListDialog.OnItemClickListener l) {
        this.mOnItemClickListener = l;
        return this;
    }

    public SimpleListDialog setItemOptClickListener(SimpleListDialog.OnItemOptClickListener l) {
        this.mOnItemOptClickListener = l;
        return this;
    }

    public SimpleListDialog setItemOpt2ClickListener(SimpleListDialog.OnItemOpt2ClickListener l) {
        this.mOnItemOpt2ClickListener = l;
        return this;
    }

    public SimpleListDialog setItemIconClickListener(SimpleListDialog.OnItemIconClickListener l) {
        this.mOnItemIconClickListener = l;
        return this;
    }

    public SimpleListDialog setCloseClickListener(SimpleListDialog.OnCloseClickListener l) {
        this.mOnCloseClickListener = l;
        return this;
    }

    public SimpleListDialog setBackgroundRes(int resId) {
        mBinding.getRoot().setBackgroundResource(resId);
        return this;
    }

    public SimpleListDialog setListBackgroundRes(int resId) {
        mBinding.rvContent.setBackgroundResource(resId);
        return this;
    }

    public SimpleListDialog setListPadding(int sidePadding, int topBottomPadding) {
        mBinding.rvContent.setPadding(sidePadding, topBottomPadding, sidePadding, topBottomPadding);
        return this;
    }

    public SimpleListDialog setListMargin(int left, int right, int top, int bottom) {
        // This cast requires rvContent's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBinding.rvContent.getLayoutParams();
        // The parameters are reordered, since setMargins takes left, top, right, bottom, while
        // this method takes left, right, top, bottom.
        lp.setMargins(left, top, right, bottom);
        mBinding.rvContent.setLayoutParams(lp);
        return this;
    }

    public SimpleListDialog setTitleRes(int textRes) {
        mBinding.tvTitle.setText(textRes);
        mBinding.tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public SimpleListDialog setTitleVisibility(int visibility) {
        mBinding.tvTitle.setVisibility(visibility);
        return this;
    }

    public SimpleListDialog setTitleTextGravity(int gravity) {
        mBinding.tvTitle.setGravity(gravity);
        return this;
    }

    public SimpleListDialog clearCloseImgTintColor() {
        mBinding.ivClose.clearColorFilter();
        return this;
    }

    public SimpleListDialog setIconImgRes(int resId) {
        mBinding.ivIcon.setImageResource(resId);
        mBinding.ivIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public SimpleListDialog setCloseImgRes(int resId) {
        mBinding.ivClose.setImageResource(resId);
        mBinding.ivClose.setVisibility(View.VISIBLE);
        return this;
    }

    public SimpleListDialog setCloseImgTintColor(int tintColor) {
        mBinding.ivClose.setColorFilter(tintColor);
        mBinding.ivClose.setVisibility(View.VISIBLE);
        return this;
    }

    public SimpleListDialog setIconImgVisibility(int visibility) {
        mBinding.ivIcon.setVisibility(visibility);
        return this;
    }

    public SimpleListDialog showCloseImg(boolean b) {
        mBinding.ivClose.setVisibility(b ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleListDialog setCloseImgVisibility(int visibility) {
        mBinding.ivClose.setVisibility(visibility);
        return this;
    }

    public SimpleListDialog setDialogGravity(int gravity) {
        this.mDialogGravity = gravity;
        return this;
    }

    public SimpleListDialog setDialogWidth(int width) {
        // For example, MATCH_PARENT (-1) becomes the screen width in pixels, while WRAP_CONTENT
        // (-2), 0 or any other value of 0 or less keeps the current width.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = getContext().getResources().getDisplayMetrics().widthPixels;
        } else if (width <= 0) {
            width = mDialogWidth;
        }

        mDialogWidth = width;

        return this;
    }

    public SimpleListDialog setDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
        return this;
    }

    public SimpleListDialog setWindowAnimation(int windowAnimation) {
        this.mWindowAnimation = windowAnimation;
        return this;
    }

    @Override
    public void show() {
        // With no rows the dialog is not shown at all, and nothing is reported to the caller.
        if (mData == null || mData.isEmpty()) {
            return;
        }

        // A new layout manager and adapter are attached on every show, so the latest mData and
        // mListItemRes are used.
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvContent.setAdapter(mAdapter = new MAdapter());

        // The window settings below come after super.show() so that they act on the created
        // window.
        super.show();

        Window window = getWindow();
        if (null != window) {
            window.setDimAmount(mDimAmount);

            if (0 != mDialogGravity) {
                window.setGravity(mDialogGravity);
            }

            // The width is set on every show, so a value from setDialogWidth overrides the theme
            // width.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = mDialogWidth;
            window.setAttributes(lp);

            if (0 != mWindowAnimation) {
                window.setWindowAnimations(mWindowAnimation);
            }
        }

    }

    private boolean isValidId(int resId) {
        // 0xffffffff is the int -1, matching the Entry defaults, so both "no resource" markers are
        // rejected.
        return resId != 0 && resId != 0xffffffff;
    }


    public class MAdapter extends RecyclerView.Adapter<ViewHolder> {

        private MAdapter() {
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(mListItemRes, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // mData is non-null here because show() returns early without creating an adapter when
            // there are no rows.
            return mData.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ZdwidgetPopupDialogSimpleListItemBinding itemBinding;
        /**
         * Saved at bind time and used by onClick to pick the Entry and report its index.
         */
        int position;
        private final ColorStateList defaultTextColors;
        private final ColorStateList defaultIconTint;
        private final ColorStateList defaultOptTint;
        private final ColorStateList defaultOpt2Tint;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemBinding = ZdwidgetPopupDialogSimpleListItemBinding.bind(itemView);
            // The layout's own colours and tints are captured once, so a recycled row that showed
            // a custom colour is reset when bound to an entry without one.
            defaultTextColors = itemBinding.tvContent.getTextColors();
            defaultIconTint = itemBinding.ivIcon.getImageTintList();
            defaultOptTint = itemBinding.ivOpt.getImageTintList();
            defaultOpt2Tint = itemBinding.ivOpt2.getImageTintList();

            itemView.setOnClickListener(this);
            itemBinding.ivOpt.setOnClickListener(this);
            itemBinding.ivOpt2.setOnClickListener(this);
            itemBinding.ivIcon.setOnClickListener(this);
        }

        public void bindData(int position) {
            this.position = position;

            Entry item = mData.get(position);
            itemBinding.tvContent.setText(item.displayText);
            itemBinding.tvContent.setGravity(item.displayTextGravity);

            // Each image is shown only when its resource is valid, so a row reused from an entry
            // with icons hides them for an entry without.
            itemBinding.ivIcon.setVisibility(isValidId(item.iconImgRes) ? View.VISIBLE : View.GONE);
            itemBinding.ivOpt.setVisibility(isValidId(item.optImgRes) ? View.VISIBLE : View.GONE);
            itemBinding.ivOpt2.setVisibility(isValidId(item.opt2ImgRes) ? View.VISIBLE : View.GONE);

            // The divider is hidden on the last row only; for 3 rows, positions 0 and 1 show it
            // and 2 does not.
            itemBinding.vDivider.setVisibility(position != mData.size() - 1 ? View.VISIBLE : View.GONE);

            if (isValidId(item.iconImgRes)) {
                itemBinding.ivIcon.setImageResource(item.iconImgRes);
            }
            if (isValidId(item.optImgRes)) {
                itemBinding.ivOpt.setImageResource(item.optImgRes);
            }
            if (isValidId(item.opt2ImgRes)) {
                itemBinding.ivOpt2.setImageResource(item.opt2ImgRes);
            }
            if (isValidId(item.displayTextColorRes)) {
                itemBinding.tvContent.setTextColor(getContext().getResources().getColorStateList(item.displayTextColorRes));
            } else {
                itemBinding.tvContent.setTextColor(defaultTextColors);
            }
            if (isValidId(item.iconImgTintColorRes)) {
                itemBinding.ivIcon.setImageTintList(getContext().getResources().getColorStateList(item.iconImgTintColorRes));
            } else {
                itemBinding.ivIcon.setImageTintList(defaultIconTint);
            }
            if (isValidId(item.optImgTintColorRes)) {
                itemBinding.ivOpt.setImageTintList(getContext().getResources().getColorStateList(item.optImgTintColorRes));
            } else {
                itemBinding.ivOpt.setImageTintList(defaultOptTint);
            }
            if (isValidId(item.opt2ImgTintColorRes)) {
                itemBinding.ivOpt2.setImageTintList(getContext().getResources().getColorStateList(item.opt2ImgTintColorRes));
            } else {
                itemBinding.ivOpt2.setImageTintList(defaultOpt2Tint);
            }

            // The selected state goes on the row root, so selector drawables or colours in the row
            // layout can mark the chosen entry.
            itemBinding.getRoot().setSelected(item.selected);
        }

        @Override
        public void onClick(View v) {
            // A sub-view's listener is used only if it is set. Tapping ivOpt, ivOpt2 or ivIcon
            // with no listener of its own falls through and is handled like a tap on the row.
            if (v == itemBinding.ivOpt && null != mOnItemOptClickListener) {
                if (!mOnItemOptClickListener.onItemOptClick(SimpleListDialog.this, position, mData.get(position))) {
                    SimpleListDialog.this.dismiss();
                }
                return;
            } else if (v == itemBinding.ivOpt2 && null != mOnItemOpt2ClickListener) {
                if (!mOnItemOpt2ClickListener.onItemOpt2Click(SimpleListDialog.this, position, mData.get(position))) {
                    SimpleListDialog.this.dismiss();
                }
                return;
            } else if (v == itemBinding.ivIcon && null != mOnItemIconClickListener) {
                if (!mOnItemIconClickListener.onItemIconClick(SimpleListDialog.this, position, mData.get(position))) {
                    SimpleListDialog.this.dismiss();
                }
                return;
            }

            // The row listener returning true keeps the dialog open; with no listener, or a false
            // result, the dialog dismisses.
            if (null != mOnItemClickListener && mOnItemClickListener.onItemClick(SimpleListDialog.this, position, mData.get(position))) {
                return;
            }

            SimpleListDialog.this.dismiss();
        }
    }

}

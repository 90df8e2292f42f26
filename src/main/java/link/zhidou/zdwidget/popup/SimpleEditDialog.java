/*
 * A dialog with an optional message, a text field, and cancel, neutral and confirm buttons. It is
 * styled from ZdWidgetDialog theme attributes when it is constructed and is set up through chained
 * setters that return the dialog. A tap on a button hands the field's current text to that
 * button's listener. A button with no listener just dismisses, while a button with a listener
 * leaves dismissing to the listener. show hides the neutral button unless a neutral listener has
 * been set, and applies the width read from the theme. Every dismiss first hides the soft keyboard
 * from the text field.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupDialogSimpleEditBinding;
import link.zhidou.zdwidget.edittext.EditTextUtil;
import link.zhidou.zdwidget.popup.base.BaseDialog;

public class SimpleEditDialog extends BaseDialog implements View.OnClickListener {

    private ZdwidgetPopupDialogSimpleEditBinding mBinding;
    /**
     * When one of these is set, the matching button no longer dismisses on its own, and the
     * listener has to call dismiss itself.
     */
    private OnClickListener mPositiveListener, mNegativeListener, mNeutralListener;
    /**
     * Read from the theme in initContentView and written to the window's layout params in each
     * show.
     */
    private int mDialogWidth;

    /**
     * The content is built right away in the constructor, so every setter can be called directly
     * after construction, before show.
     */
    public SimpleEditDialog(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        View contentView = initContentView(LayoutInflater.from(context));
        setContentView(contentView);
    }

    /**
     * 初始化布局
     * @param inflater 布局加载器
     * @return 内容布局
     */
    private View initContentView(LayoutInflater inflater) {
        int contentTxtSize = 0;
        ColorStateList negativeTextColor = null, positiveTextColor = null;
        Drawable background = null, editBackground = null;
        int contentTxtColor = 0, dividerColor = 0, editTextSize = 0, hinTextColor = 0, editTextColor = 0;
        mBinding = ZdwidgetPopupDialogSimpleEditBinding.inflate(inflater);
        mBinding.tvCancel.setOnClickListener(this);
        mBinding.tvNeutral.setOnClickListener(this);
        mBinding.tvConfirm.setOnClickListener(this);
        // 解析属性
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(R.styleable.ZdWidgetDialog);
        // Defaults come from library resources for width, text sizes and the content colour.
        // Colours whose default is 0 are treated as unset further down, so a theme colour of
        // exactly 0 is ignored as well.
        mDialogWidth = typedArray.getDimensionPixelSize(R.styleable.ZdWidgetDialog_zdwidget_dialog_width, getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_width));
        // 背景
        background = typedArray.getDrawable(R.styleable.ZdWidgetDialog_zdwidget_dialog_bg);
        // 内容文字大小
        contentTxtSize = typedArray.getDimensionPixelSize(R.styleable.ZdWidgetDialog_zdwidget_dialog_content_text_size, getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
        // 内容文字颜色
        contentTxtColor = typedArray.getColor(R.styleable.ZdWidgetDialog_zdwidget_dialog_content_text_color, getContext().getResources().getColor(R.color.black));
        // 取消按钮颜色
        negativeTextColor = typedArray.getColorStateList(R.styleable.ZdWidgetDialog_zdwidget_dialog_negative_text_color);
        // 确定按钮颜色
        positiveTextColor = typedArray.getColorStateList(R.styleable.ZdWidgetDialog_zdwidget_dialog_positive_text_color);
        // 分割线颜色
        dividerColor = typedArray.getColor(R.styleable.ZdWidgetDialog_zdwidget_dialog_divider_color, 0);
        // 输入框背景
        editBackground = typedArray.getDrawable(R.styleable.ZdWidgetDialog_zdwidget_dialog_edt_bg);
        // 输入框文字大小
        editTextSize = typedArray.getDimensionPixelSize(R.styleable.ZdWidgetDialog_zdwidget_dialog_edt_text_size, getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
        // 输入框占位文字颜色
        hinTextColor = typedArray.getColor(R.styleable.ZdWidgetDialog_zdwidget_dialog_edt_hint_color, 0);
        // 输入框文字颜色
        editTextColor = typedArray.getColor(R.styleable.ZdWidgetDialog_zdwidget_dialog_edt_text_color, 0);
        // All values have been read into locals first, because the TypedArray must not be used
        // after recycle.
        typedArray.recycle();
        if (background != null) {
            mBinding.getRoot().setBackground(background);
        }
        // Sizes are already in pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX stops them
        // being scaled a second time.
        mBinding.tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTxtSize);
        mBinding.tvMsg.setTextColor(contentTxtColor);
        // All three buttons use the content text size, since there is no separate attribute for
        // button size.
        mBinding.tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTxtSize);
        mBinding.tvNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTxtSize);
        mBinding.tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTxtSize);
        // The negative colour is also applied to the neutral button.
        if (negativeTextColor != null) {
            mBinding.tvCancel.setTextColor(negativeTextColor);
            mBinding.tvNeutral.setTextColor(negativeTextColor);
        }
        if (positiveTextColor != null) {
            mBinding.tvConfirm.setTextColor(positiveTextColor);
        }
        // A divider colour of 0 leaves the dividers' colour from the layout unchanged.
        if (dividerColor != 0) {
            mBinding.vDividerH.setBackgroundColor(dividerColor);
            mBinding.vDividerV.setBackgroundColor(dividerColor);
            mBinding.vDividerV2.setBackgroundColor(dividerColor);
        }
        // 编辑框
        if (editBackground != null) {
            mBinding.edtContent.setBackground(editBackground);
        }
        mBinding.edtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        if (editTextColor != 0) {
            mBinding.edtContent.setTextColor(editTextColor);
        }
        if (hinTextColor != 0) {
            mBinding.edtContent.setHintTextColor(hinTextColor);
        }
        return mBinding.getRoot();
    }

    /**
     * 是否允许取消弹窗
     * @param cancelable true:允许， false：不允许
     * @return 当前窗口
     */
    public SimpleEditDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void show() {
        // Even after setNeutralButton has made the button visible, a null neutral listener hides
        // it again here.
        if (mNeutralListener == null) {
            mBinding.tvNeutral.setVisibility(View.GONE);
            mBinding.vDividerV2.setVisibility(View.GONE);
        }
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The width is replaced on every show. When getWindow() returns null, the window keeps
            // its default width.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = mDialogWidth;
            window.setAttributes(lp);
        }
    }

    /**
     * 设置弹窗内容
     * @param msg 弹窗内容
     * @return 当前窗口
     */
    public SimpleEditDialog setMessage(String msg) {
        // A null or empty message hides the message view instead of showing blank text.
        if (!TextUtils.isEmpty(msg)) {
            mBinding.tvMsg.setText(msg);
            mBinding.tvMsg.setVisibility(View.VISIBLE);
        } else {
            mBinding.tvMsg.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置取消按钮文字
     * @param negativeTxt 按钮文字内容
     * @param onClickListener 点击事件
     * @return 当前窗口
     */
    public SimpleEditDialog setNegativeButton(String negativeTxt, OnClickListener onClickListener) {
        // Empty text keeps the button's current label, but the listener is always replaced.
        // Passing null brings back the default tap behaviour, which is to dismiss.
        if (!TextUtils.isEmpty(negativeTxt)) {
            mBinding.tvCancel.setText(negativeTxt);
        }
        mNegativeListener = onClickListener;
        return this;
    }

    /**
     * 设置额外按钮文字
     * @param neutralTxt 按钮文字内容
     * @param onClickListener 点击事件
     * @return 当前窗口
     */
    public SimpleEditDialog setNeutralButton(String neutralTxt, OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(neutralTxt)) {
            mBinding.tvNeutral.setText(neutralTxt);
        }
        // The button becomes visible here whatever the listener is. show undoes this if the
        // listener is null.
        mBinding.tvNeutral.setVisibility(View.VISIBLE);
        mBinding.vDividerV2.setVisibility(View.VISIBLE);
        mNeutralListener = onClickListener;
        return this;
    }

    /**
     * 设置正向按钮文字
     * @param positiveTxt 按钮文字内容
     * @param onClickListener 点击事件
     * @return 当前窗口
     */
    public SimpleEditDialog setPositiveButton(String positiveTxt, OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(positiveTxt)) {
            mBinding.tvConfirm.setText(positiveTxt);
        }
        mPositiveListener = onClickListener;
        return this;
    }

    /**
     * 设置编辑框占位提示文字
     * @param hintTxt 占位提示文字
     * @return 当前窗口
     */
    public SimpleEditDialog setHintText(String hintTxt) {
        // A null or empty hint is ignored, so this overload cannot clear a hint that is already
        // set.
        if (!TextUtils.isEmpty(hintTxt)) {
            mBinding.edtContent.setHint(hintTxt);
        }
        return this;
    }

    /**
     * 设置输入框默认内容
     * @param contentTxt 内容
     * @return 当前窗口
     */
    public SimpleEditDialog setContentText(String contentTxt) {
        if (!TextUtils.isEmpty(contentTxt)) {
            mBinding.edtContent.setText(contentTxt);
            // Puts the cursor at the end of the preset text. Empty input is ignored and leaves any
            // text already in the field.
            mBinding.edtContent.setSelection(mBinding.edtContent.getText().length());
        }
        return this;
    }

    /**
     * 添加过滤条件
     * @param filter 过滤条件
     * @return 当前窗口
     */
    public SimpleEditDialog addFilter(InputFilter filter) {
        EditTextUtil.addFilter(mBinding.edtContent, filter);
        return this;
    }

    /**
     * 设置输入框的文字长度
     * @param maxLength 位数
     * @return 当前窗口
     */
    public SimpleEditDialog setMaxLength(int maxLength) {
        if (maxLength > 0) {
            // setFilters replaces every filter on the field, including any added through
            // addFilter. A call made after addFilter discards those filters, and a value of 0 or
            // below removes all filters.
            mBinding.edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            mBinding.edtContent.setFilters(new InputFilter[]{});
        }
        return this;
    }

    /**
     * 弹窗消失
     */
    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text field's window token, so the keyboard it opened is hidden on every dismiss
        // path, including the default button handling.
        imm.hideSoftInputFromWindow(mBinding.edtContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener gets an empty string, never null, when the field has no text.
        String text = TextUtils.isEmpty(mBinding.edtContent.getText()) ? "" : mBinding.edtContent.getText().toString();
        if (mBinding.tvCancel == v) {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(this, text);
            } else {
                dismiss();
            }
        } else if (mBinding.tvConfirm == v) {
            if (mPositiveListener != null) {
                mPositiveListener.onClick(this, text);
            } else {
                dismiss();
            }
        } else if (mBinding.tvNeutral == v) {
            if (mNeutralListener != null) {
                mNeutralListener.onClick(this, text);
            } else {
                dismiss();
            }
        }
    }

    public interface OnClickListener {
        void onClick(SimpleEditDialog dialog, String text);
    }

    /**
     * 设置编辑框背景
     * @param editTextBg 编辑框背景
     * @return 当前窗口
     */
    public SimpleEditDialog setEditTextBg(@DrawableRes int editTextBg) {
        mBinding.edtContent.setBackgroundResource(editTextBg);
        return this;
    }

    // 显示弹窗并返回当前窗口
    public SimpleEditDialog showR() {
        show();
        return this;
    }

    /**
     * 设置编辑框最大多行
     * @param maxLines 最大行数
     * @return 当前窗口
     */
    public SimpleEditDialog setMaxLines(int maxLines) {
        // Values below 1 are clamped. Passing 0 or -5 gives a single line.
        mBinding.edtContent.setMaxLines(Math.max(1, maxLines));
        return  this;
    }

    /**
     * 设置编辑框为多行显示
     */
    public SimpleEditDialog setMoreLines() {
        return setMaxLines(10);
    }

    /**
     * 设置负按钮颜色
     * @param color 颜色
     */
    public SimpleEditDialog setNegativeButtonColor(int color) {
        mBinding.tvCancel.setTextColor(color);
        return this;
    }

    /**
     * 设置确定按钮颜色
     * @param color 颜色
     */
    public SimpleEditDialog setPositiveButtonColor(int color) {
        mBinding.tvConfirm.setTextColor(color);
        return this;
    }

    /**
     * 设置编辑框占位提示文字
     * @param resID 占位文字资源ID
     * @return 当前窗口
     */
    public SimpleEditDialog setHintText(int resID) {
        // An id of 0 becomes an empty string, which setHintText ignores, so the hint stays as it
        // was.
        return setHintText(resID == 0 ? "" : getContext().getResources().getString(resID));
    }

    /**
     * 设置弹窗内容
     * @param resID 弹窗内容
     * @return 当前窗口
     */
    public SimpleEditDialog setMessage(int resID) {
        // An id of 0 becomes an empty string, which hides the message view.
        return setMessage(resID == 0 ? "" : getContext().getResources().getString(resID));
    }

    public SimpleEditDialog setNegativeButton(int resID, OnClickListener onClickListener) {
        // An id of 0 falls back to the platform's cancel label. The neutral overload uses the same
        // fallback, and the positive one uses the platform's OK label.
        if (resID == 0) {
            resID = android.R.string.cancel;
        }
        return setNegativeButton(getContext().getResources().getString(resID), onClickListener);
    }

    public SimpleEditDialog setNeutralButton(int resID, OnClickListener onClickListener) {
        if (resID == 0) {
            resID = android.R.string.cancel;
        }
        return setNeutralButton(getContext().getResources().getString(resID), onClickListener);
    }

    public SimpleEditDialog setPositiveButton(int resID, OnClickListener onClickListener) {
        if (resID == 0) {
            resID = android.R.string.ok;
        }
        return setPositiveButton(getContext().getResources().getString(resID), onClickListener);
    }

    /**
     * 设置取消按钮的颜色
     * @param colorResId 颜色资源ID
     */
    public SimpleEditDialog setNegativeTextColorRes(@ColorRes int colorResId) {
        // Takes a colour-state-list resource id, so pressed and disabled states come from that
        // resource rather than a single colour.
        mBinding.tvCancel.setTextColor(getContext().getResources().getColorStateList(colorResId));
        return this;
    }

    /**
     * 设置确定按钮的颜色
     * @param colorResId 颜色资源ID
     */
    public SimpleEditDialog setPositiveTextColorRes(@ColorRes int colorResId) {
        mBinding.tvConfirm.setTextColor(getContext().getResources().getColorStateList(colorResId));
        return this;
    }

}

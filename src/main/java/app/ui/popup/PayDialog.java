/*
 * Bottom-anchored payment dialog that lets the user pick one of three payment methods, shows the
 * matching price and reports the choice. The caller sets prices and a listener through the chained
 * setters, then calls show, which sizes the window and selects method 1 before displaying. Row
 * clicks go through onClick to selectPayType, which updates the check indicators, payType and the
 * price text. The pay button passes payType to the listener and dismisses.
 */
package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import link.zhidou.appdata.bean.PurchasablePacks;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.databinding.PopupPayBinding;

public class PayDialog extends Dialog implements View.OnClickListener {

    public PopupPayBinding binding;

    public PayListener listener;
    public List<PurchasablePacks.Price> prices;

    /**
     * Method code: 1 for the clytWeixin row, 2 for clytAlipay, 3 for clytPaypal.
     */
    public int payType = 1;

    public PayDialog(Context context) {
        super(context, R.style.zdwidget_dialog);

        setContentView(createContentView(LayoutInflater.from(context)));

        bindListeners();
    }

    public final View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.popup_pay, null, false);
        binding = PopupPayBinding.bind(root);
        return root;
    }

    public final void bindListeners() {
        binding.clytWeixin.setOnClickListener(this);
        binding.clytAlipay.setOnClickListener(this);
        binding.clytPaypal.setOnClickListener(this);
        binding.tvPay.setOnClickListener(this);
    }

    public PayDialog setListener(PayListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Any value other than 1, 2 or 3 is still stored, leaves all three rows unchecked and uses the
     * "zh" price.
     */
    public final void selectPayType(int payType) {
        this.payType = payType;
        binding.vWeixinCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.pay_check_unchecked);
        binding.vAlipayCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.pay_check_unchecked);
        binding.vPaypalCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.pay_check_unchecked);
        String lang = "zh";
        switch (payType) {
            case 1:
                binding.vWeixinCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.pay_check_checked);
                lang = "zh";
                break;
            case 2:
                binding.vAlipayCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.pay_check_checked);
                lang = "zh";
                break;
            case 3:
                binding.vPaypalCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.pay_check_checked);
                lang = "en";
                break;
        }

        // 设置地区对应的价格文字
        String priceName = "";
        // Reads prices, so setPrices must run before show. Takes the first entry whose language
        // starts with lang; for method 3, an entry with language "en_US", symbol "$" and price
        // "9.9" gives "$9.9". With no match, the label gets an empty price.
        for (PurchasablePacks.Price price : prices) {
            if (price.language.startsWith(lang)) {
                priceName = price.currencySymbol + price.realPrice;
                break;
            }
        }
        binding.tvPrice.setText(getContext().getResources().getString(R.string.me_pay_price, priceName));
    }

    public PayDialog setPrices(List<PurchasablePacks.Price> prices) {
        this.prices = prices;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (binding.clytWeixin == v) {
            selectPayType(1);
            return;
        }
        if (binding.clytAlipay == v) {
            selectPayType(2);
            return;
        }
        if (binding.clytPaypal == v) {
            selectPayType(3);
            return;
        }
        // The listener is told before the dialog dismisses; with no listener, the tap just closes
        // the dialog.
        if (binding.tvPay == v) {
            if (this.listener != null) {
                this.listener.onPayConfirmed(payType);
            }
            dismiss();
            return;
        }
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Stretches the window to the full display width so the panel spans the bottom edge.
            attrs.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attrs);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }
        // Each show resets the selection to method 1, discarding any earlier choice.
        selectPayType(1);
        super.show();
    }

    public interface PayListener {
        void onPayConfirmed(int payType);
    }
}

/*
 * Bottom-anchored payment dialog with three selectable payment methods, a fixed price label, a pay
 * button and a close button. The caller supplies the price strings and a listener through chained
 * setters, then calls show, which sizes the window and selects method 1. Row clicks route through
 * onClick to selectPayType. The pay button reports payType to the listener and dismisses, while
 * the close button dismisses without reporting.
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
import link.zhidou.free.talk.databinding.PopupUniversalPayBinding;

public class UniversalPayDialog extends Dialog implements View.OnClickListener {

    public PopupUniversalPayBinding binding;

    public UniversalPayListener listener;
    public List<PurchasablePacks.Price> prices;

    /**
     * Joined with realPrice to form the price label; set by setPrices.
     */
    public String currencySymbol;
    public String realPrice;

    /**
     * Method code: 1 for clytWeixin, 2 for clytAlipay, 3 for clytPaypal.
     */
    public int payType = 1;

    public UniversalPayDialog(Context context) {
        super(context, R.style.zdwidget_dialog);

        setContentView(createContentView(LayoutInflater.from(context)));

        bindListeners();
    }

    public final View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.popup_universal_pay, null, false);
        binding = PopupUniversalPayBinding.bind(root);
        return root;
    }

    public final void bindListeners() {
        binding.clytWeixin.setOnClickListener(this);
        binding.clytAlipay.setOnClickListener(this);
        binding.clytPaypal.setOnClickListener(this);
        binding.tvPay.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);
    }

    public UniversalPayDialog setListener(UniversalPayListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Resets all three indicators before checking the chosen row, so exactly one is checked for
     * codes 1 to 3 and none for any other code.
     */
    public final void selectPayType(int payType) {
        this.payType = payType;
        binding.vWeixinCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.icon_pay_unselect_cb);
        binding.vAlipayCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.icon_pay_unselect_cb);
        binding.vPaypalCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.icon_pay_unselect_cb);
        switch (payType) {
            case 1:
                binding.vWeixinCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.icon_pay_select_cb);
                break;
            case 2:
                binding.vAlipayCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.icon_pay_select_cb);
                break;
            case 3:
                binding.vPaypalCheck.setBackgroundResource(link.zhidou.zdpay.R.drawable.icon_pay_select_cb);
                break;
        }

        // The price label doesn't depend on the method: symbol "$" and price "9.9" show "$9.9"
        // under every choice. Call setPrices before show, since show reaches this line.
        binding.tvPrice.setText(getContext().getResources().getString(R.string.me_pay_price, currencySymbol +realPrice));
    }

    public UniversalPayDialog setPrices(List<PurchasablePacks.Price> prices3, String currencySymbol, String realPrice) {
        this.prices = prices3;
        this.currencySymbol = currencySymbol;
        this.realPrice = realPrice;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound children, each of which was given this
        // listener in bindListeners.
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
        if (binding.tvPay == v) {
            if (this.listener != null) {
                this.listener.onPayConfirmed(payType);
            }
            dismiss();
            return;
        }
        // Closing dismisses the dialog without calling the listener.
        if (binding.ivClose == v) {
            dismiss();
        }
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Uses the full display width so the panel spans the bottom edge; the window animation
            // style is set here as well.
            attrs.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attrs);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }
        // Each show resets the selection to method 1 and refreshes the price label.
        selectPayType(1);
        super.show();
    }

    public interface UniversalPayListener {
        void onPayConfirmed(int payType);
    }
}

/*
 * Binds the popup_pay layout to twelve typed child views under a ConstraintLayout root. inflate
 * builds the tree, adds it to a parent only when asked, and calls bind. bind looks up every child
 * by id in a fixed order and builds the holder only once all twelve are found. The first absent
 * view ends construction with a NullPointerException that names its id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class PopupPayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The clyt, iv and v fields come in sets of three that share the suffixes Alipay, Paypal and
   * Weixin. Each is fetched by its own id, so every one of the twelve must exist in the layout.
   */
  @NonNull
  public final ConstraintLayout clytAlipay;

  @NonNull
  public final ConstraintLayout clytPaypal;

  @NonNull
  public final ConstraintLayout clytWeixin;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivPaypal;

  @NonNull
  public final ImageView ivWeixin;

  /**
   * tvPay, tvPrice and tvTitle are single TextViews. Each is looked up like the others and holds
   * no state beyond the view reference.
   */
  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vAlipayCheck;

  @NonNull
  public final View vPaypalCheck;

  @NonNull
  public final View vWeixinCheck;

  /**
   * Private, so only bind creates instances, and it does so only after all twelve lookups succeed;
   * none of the public fields is ever null.
   */
  private PopupPayBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clytAlipay,
      @NonNull ConstraintLayout clytPaypal, @NonNull ConstraintLayout clytWeixin,
      @NonNull ImageView ivAlipay, @NonNull ImageView ivPaypal, @NonNull ImageView ivWeixin,
      @NonNull TextView tvPay, @NonNull TextView tvPrice, @NonNull TextView tvTitle,
      @NonNull View vAlipayCheck, @NonNull View vPaypalCheck, @NonNull View vWeixinCheck) {
    this.rootView = rootView;
    this.clytAlipay = clytAlipay;
    this.clytPaypal = clytPaypal;
    this.clytWeixin = clytWeixin;
    this.ivAlipay = ivAlipay;
    this.ivPaypal = ivPaypal;
    this.ivWeixin = ivWeixin;
    this.tvPay = tvPay;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
    this.vAlipayCheck = vAlipayCheck;
    this.vPaypalCheck = vPaypalCheck;
    this.vWeixinCheck = vWeixinCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attach set to false, and the root is added to the parent
   * here only when asked. attachToParent true with a null parent throws a NullPointerException at
   * addView.
   */
  @NonNull
  public static PopupPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPayBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups follow field order. For example, if the first seven are found and tvPrice is
    // missing, id holds R.id.tvPrice, the remaining four are skipped, and the error names tvPrice.
    missingId: {
      id = R.id.clytAlipay;
      // findChildViewById is generic, so a view of another type under one of these ids fails the
      // assignment with a ClassCastException rather than returning null.
      ConstraintLayout clytAlipay = ViewBindings.findChildViewById(rootView, id);
      if (clytAlipay == null) {
        break missingId;
      }

      id = R.id.clytPaypal;
      ConstraintLayout clytPaypal = ViewBindings.findChildViewById(rootView, id);
      if (clytPaypal == null) {
        break missingId;
      }

      id = R.id.clytWeixin;
      ConstraintLayout clytWeixin = ViewBindings.findChildViewById(rootView, id);
      if (clytWeixin == null) {
        break missingId;
      }

      id = R.id.ivAlipay;
      ImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.ivPaypal;
      ImageView ivPaypal = ViewBindings.findChildViewById(rootView, id);
      if (ivPaypal == null) {
        break missingId;
      }

      id = R.id.ivWeixin;
      ImageView ivWeixin = ViewBindings.findChildViewById(rootView, id);
      if (ivWeixin == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vAlipayCheck;
      View vAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (vAlipayCheck == null) {
        break missingId;
      }

      id = R.id.vPaypalCheck;
      View vPaypalCheck = ViewBindings.findChildViewById(rootView, id);
      if (vPaypalCheck == null) {
        break missingId;
      }

      id = R.id.vWeixinCheck;
      View vWeixinCheck = ViewBindings.findChildViewById(rootView, id);
      if (vWeixinCheck == null) {
        break missingId;
      }

      return new PopupPayBinding((ConstraintLayout) rootView, clytAlipay, clytPaypal, clytWeixin,
          ivAlipay, ivPaypal, ivWeixin, tvPay, tvPrice, tvTitle, vAlipayCheck, vPaypalCheck,
          vWeixinCheck);
    }
    // Reached only through a break. id still holds the failed lookup, and getResourceName turns it
    // into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

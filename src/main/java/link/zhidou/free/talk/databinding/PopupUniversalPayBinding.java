/*
 * Wraps the view tree of the popup_universal_pay layout. It holds final references to three
 * ConstraintLayout rows (clytAlipay, clytPaypal, clytWeixin), four image views, three text views
 * and three plain check views. Both inflate methods inflate the layout and hand its root to bind.
 * bind looks up each child by id in a fixed order. It builds the binding through the private
 * constructor only when every lookup succeeds, and otherwise throws naming the first id it could
 * not find.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class PopupUniversalPayBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to ConstraintLayout only after all child
   * lookups succeed, so a root of another type throws ClassCastException at that point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytAlipay;

  @NonNull
  public final ConstraintLayout clytPaypal;

  @NonNull
  public final ConstraintLayout clytWeixin;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPaypal;

  @NonNull
  public final ImageView ivWeixin;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so any view type carrying this id satisfies the lookup; the same holds
   * for vPaypalCheck and vWeixinCheck.
   */
  @NonNull
  public final View vAlipayCheck;

  @NonNull
  public final View vPaypalCheck;

  @NonNull
  public final View vWeixinCheck;

  private PopupUniversalPayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytAlipay, @NonNull ConstraintLayout clytPaypal,
      @NonNull ConstraintLayout clytWeixin, @NonNull ImageView ivAlipay, @NonNull ImageView ivClose,
      @NonNull ImageView ivPaypal, @NonNull ImageView ivWeixin, @NonNull TextView tvPay,
      @NonNull TextView tvPrice, @NonNull TextView tvTitle, @NonNull View vAlipayCheck,
      @NonNull View vPaypalCheck, @NonNull View vWeixinCheck) {
    this.rootView = rootView;
    this.clytAlipay = clytAlipay;
    this.clytPaypal = clytPaypal;
    this.clytWeixin = clytWeixin;
    this.ivAlipay = ivAlipay;
    this.ivClose = ivClose;
    this.ivPaypal = ivPaypal;
    this.ivWeixin = ivWeixin;
    this.tvPay = tvPay;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
    this.vAlipayCheck = vAlipayCheck;
    this.vPaypalCheck = vPaypalCheck;
    this.vWeixinCheck = vWeixinCheck;
  }

  /**
   * Returns the object bind received, already cast, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root is detached and
   * gets no layout params from a parent.
   */
  @NonNull
  public static PopupUniversalPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupUniversalPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root, which bind needs. Attaching by hand afterwards
    // requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.popup_universal_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupUniversalPayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is set before each lookup, so after any break it holds exactly the id that failed. The
    // checks run in field order, so if both tvPay and tvTitle are missing the message names tvPay.
    missingId: {
      id = R.id.clytAlipay;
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

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      // Reached only when all thirteen lookups found a view.
      return new PopupUniversalPayBinding((ConstraintLayout) rootView, clytAlipay, clytPaypal,
          clytWeixin, ivAlipay, ivClose, ivPaypal, ivWeixin, tvPay, tvPrice, tvTitle, vAlipayCheck,
          vPaypalCheck, vWeixinCheck);
    }
    // Turns the numeric id into its full resource name, of the form package:type/entry, so the
    // message is readable; an id unknown to the resources would make this throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

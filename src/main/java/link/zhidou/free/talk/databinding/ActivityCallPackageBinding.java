/*
 * Collects the views of the activity_call_package layout into one object, with a LinearLayout root
 * and eighteen required children: buttons, a check box, layouts, a RecyclerView and text views.
 * Both inflate methods delegate to bind, which also takes a root the caller already inflated. bind
 * checks every child in a fixed order and calls the private constructor only when none is missing.
 * A missing child ends binding with a NullPointerException that names it, so any instance that
 * exists holds all eighteen views.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityCallPackageBinding implements ViewBinding {
  /**
   * Root passed to bind; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btPay;

  @NonNull
  public final Button btRecharge;

  @NonNull
  public final CheckBox cbSelected;

  @NonNull
  public final ConstraintLayout clytEmpty;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RatioImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final RelativeLayout rlGoogle;

  @NonNull
  public final RelativeLayout rlGooglePay;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvDaysRemaining;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvGooglePay;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRechargeAccount;

  @NonNull
  public final TextView tvRemainingDuration;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and reached only from bind, after each of the eighteen lookups returned a view.
   */
  private ActivityCallPackageBinding(@NonNull LinearLayout rootView, @NonNull Button btPay,
      @NonNull Button btRecharge, @NonNull CheckBox cbSelected,
      @NonNull ConstraintLayout clytEmpty, @NonNull AppCompatImageView ivBack,
      @NonNull RatioImageView ivEmpty, @NonNull AppCompatImageView ivExport,
      @NonNull LinearLayout llytBack, @NonNull RelativeLayout rlGoogle,
      @NonNull RelativeLayout rlGooglePay, @NonNull RecyclerView rvContent,
      @NonNull TextView tvDaysRemaining, @NonNull TextView tvEmpty,
      @NonNull TextView tvGooglePay, @NonNull TextView tvPrice,
      @NonNull TextView tvRechargeAccount, @NonNull TextView tvRemainingDuration,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btPay = btPay;
    this.btRecharge = btRecharge;
    this.cbSelected = cbSelected;
    this.clytEmpty = clytEmpty;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.ivExport = ivExport;
    this.llytBack = llytBack;
    this.rlGoogle = rlGoogle;
    this.rlGooglePay = rlGooglePay;
    this.rvContent = rvContent;
    this.tvDaysRemaining = tvDaysRemaining;
    this.tvEmpty = tvEmpty;
    this.tvGooglePay = tvGooglePay;
    this.tvPrice = tvPrice;
    this.tvRechargeAccount = tvRechargeAccount;
    this.tvRemainingDuration = tvRemainingDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns this layout's root instead of
    // parent; the optional add happens on the following lines.
    View root = inflater.inflate(R.layout.activity_call_package, parent, false);
    // attachToParent only decides whether parent gets the view; binding itself does not depend on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallPackageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Each lookup first stores its id, so a break leaves id naming the child that failed; with
      // both btPay and tvTitle absent, btPay is the one reported because it is checked first.
      id = R.id.btPay;
      Button btPay = ViewBindings.findChildViewById(rootView, id);
      if (btPay == null) {
        break missingId;
      }

      id = R.id.btRecharge;
      Button btRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btRecharge == null) {
        break missingId;
      }

      id = R.id.cbSelected;
      // The found view is assigned to a CheckBox local, so a view with this id of another class
      // fails with ClassCastException rather than the missing-view exception.
      CheckBox cbSelected = ViewBindings.findChildViewById(rootView, id);
      if (cbSelected == null) {
        break missingId;
      }

      id = R.id.clytEmpty;
      ConstraintLayout clytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (clytEmpty == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      RatioImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivExport;
      AppCompatImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      // llytBack has the same LinearLayout type as the root, but it is looked up by its own id and
      // stored in a separate field.
      id = R.id.llytBack;
      LinearLayout llytBack = ViewBindings.findChildViewById(rootView, id);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.rlGoogle;
      RelativeLayout rlGoogle = ViewBindings.findChildViewById(rootView, id);
      if (rlGoogle == null) {
        break missingId;
      }

      id = R.id.rlGooglePay;
      RelativeLayout rlGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (rlGooglePay == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvDaysRemaining;
      TextView tvDaysRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysRemaining == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvGooglePay;
      TextView tvGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (tvGooglePay == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvRechargeAccount;
      TextView tvRechargeAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeAccount == null) {
        break missingId;
      }

      id = R.id.tvRemainingDuration;
      TextView tvRemainingDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingDuration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout; a different type fails here
      // with ClassCastException.
      return new ActivityCallPackageBinding((LinearLayout) rootView, btPay, btRecharge, cbSelected,
          clytEmpty, ivBack, ivEmpty, ivExport, llytBack, rlGoogle, rlGooglePay, rvContent,
          tvDaysRemaining, tvEmpty, tvGooglePay, tvPrice, tvRechargeAccount, tvRemainingDuration,
          tvTitle);
    }
    // Reached only by a break from the block above, so id holds exactly one failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix and the resource name, for example ending in id/tvPrice
    // when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_rv_call_package layout to typed fields. There are two nested ConstraintLayouts,
 * clytContent and clytOpt, and three image views whose names mark them as cancel, clear and delete
 * options. There are also text views for current price, original price and hour. inflate produces
 * the view tree and calls bind, which resolves the eight children one by one under the root. bind
 * returns a fully populated holder or throws a NullPointerException naming the first child not
 * found.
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

public final class ItemRvCallPackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A container found by id under rootView, separate from the root itself.
   */
  @NonNull
  public final ConstraintLayout clytContent;

  /**
   * Also a ConstraintLayout; bind casts the found view to this type, so it must match.
   */
  @NonNull
  public final ConstraintLayout clytOpt;

  @NonNull
  public final ImageView ivOptCancel;

  @NonNull
  public final ImageView ivOptClear;

  @NonNull
  public final ImageView ivOptDelete;

  @NonNull
  public final TextView tvCurrentPrice;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvOriginalPrice;

  /**
   * Private; bind is the sole caller and passes only non-null views.
   */
  private ItemRvCallPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull ConstraintLayout clytOpt,
      @NonNull ImageView ivOptCancel, @NonNull ImageView ivOptClear,
      @NonNull ImageView ivOptDelete, @NonNull TextView tvCurrentPrice, @NonNull TextView tvHour,
      @NonNull TextView tvOriginalPrice) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.clytOpt = clytOpt;
    this.ivOptCancel = ivOptCancel;
    this.ivOptClear = ivOptClear;
    this.ivOptDelete = ivOptDelete;
    this.tvCurrentPrice = tvCurrentPrice;
    this.tvHour = tvHour;
    this.tvOriginalPrice = tvOriginalPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvCallPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params come from a container and the root is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvCallPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, with attaching left false. Attachment then
    // happens through addView below, which throws if parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.item_rv_call_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvCallPackageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.clytContent;
      // A view with this id that is not a ConstraintLayout causes ClassCastException on
      // assignment, not the missing-id error.
      ConstraintLayout clytContent = ViewBindings.findChildViewById(rootView, id);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.clytOpt;
      ConstraintLayout clytOpt = ViewBindings.findChildViewById(rootView, id);
      if (clytOpt == null) {
        break missingId;
      }

      id = R.id.ivOptCancel;
      ImageView ivOptCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivOptCancel == null) {
        break missingId;
      }

      id = R.id.ivOptClear;
      ImageView ivOptClear = ViewBindings.findChildViewById(rootView, id);
      if (ivOptClear == null) {
        break missingId;
      }

      id = R.id.ivOptDelete;
      ImageView ivOptDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivOptDelete == null) {
        break missingId;
      }

      // Lookups continue in field order. With both price views missing, tvCurrentPrice is the one
      // reported because it is checked first.
      id = R.id.tvCurrentPrice;
      TextView tvCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPrice == null) {
        break missingId;
      }

      id = R.id.tvHour;
      TextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws.
      return new ItemRvCallPackageBinding((ConstraintLayout) rootView, clytContent, clytOpt,
          ivOptCancel, ivOptClear, ivOptDelete, tvCurrentPrice, tvHour, tvOriginalPrice);
    }
    // id keeps the value set just before the failed lookup, e.g. R.id.ivOptClear when that image
    // is absent, so the exception names the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

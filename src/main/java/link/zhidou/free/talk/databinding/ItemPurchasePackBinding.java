/*
 * Holds typed references to the item_purchase_pack layout: two nested ConstraintLayout containers,
 * three text views for pack info, name and price, and the plain view vPack. inflate creates the
 * tree and passes it to bind. bind finds the six children in order, casting each to its field
 * type, and constructs the binding only if none is missing. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ItemPurchasePackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested container, distinct from rootView, that bind finds by its own id.
   */
  @NonNull
  public final ConstraintLayout clytPackBottom;

  @NonNull
  public final ConstraintLayout clytPackTop;

  @NonNull
  public final TextView tvPackInfo;

  @NonNull
  public final TextView tvPackName;

  @NonNull
  public final TextView tvPackPrice;

  /**
   * A plain View field, so no particular widget class is required for this id.
   */
  @NonNull
  public final View vPack;

  /**
   * Private; instances come only from bind once all six lookups return non-null.
   */
  private ItemPurchasePackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytPackBottom, @NonNull ConstraintLayout clytPackTop,
      @NonNull TextView tvPackInfo, @NonNull TextView tvPackName, @NonNull TextView tvPackPrice,
      @NonNull View vPack) {
    this.rootView = rootView;
    this.clytPackBottom = clytPackBottom;
    this.clytPackTop = clytPackTop;
    this.tvPackInfo = tvPackInfo;
    this.tvPackName = tvPackName;
    this.tvPackPrice = tvPackPrice;
    this.vPack = vPack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchasePackBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, no attaching, and no parent-based layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchasePackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the parent only informs layout params.
    // The explicit addView that follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_purchase_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchasePackBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.clytPackBottom;
      // The generic lookup result is assigned to a ConstraintLayout, so a view of another class
      // with this id throws ClassCastException here rather than being reported as missing.
      ConstraintLayout clytPackBottom = ViewBindings.findChildViewById(rootView, id);
      if (clytPackBottom == null) {
        break missingId;
      }

      id = R.id.clytPackTop;
      ConstraintLayout clytPackTop = ViewBindings.findChildViewById(rootView, id);
      if (clytPackTop == null) {
        break missingId;
      }

      id = R.id.tvPackInfo;
      TextView tvPackInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPackInfo == null) {
        break missingId;
      }

      id = R.id.tvPackName;
      TextView tvPackName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackName == null) {
        break missingId;
      }

      id = R.id.tvPackPrice;
      TextView tvPackPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPackPrice == null) {
        break missingId;
      }

      id = R.id.vPack;
      View vPack = ViewBindings.findChildViewById(rootView, id);
      if (vPack == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout for this cast to succeed.
      return new ItemPurchasePackBinding((ConstraintLayout) rootView, clytPackBottom, clytPackTop,
          tvPackInfo, tvPackName, tvPackPrice, vPack);
    }
    // id was set just before the failed lookup, e.g. R.id.tvPackPrice if that view alone is
    // absent, so the message points at the exact child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

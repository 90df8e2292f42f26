/*
 * Wraps the item_call_trans_right_result layout in a holder of typed, non-null view references.
 * The holder has the same shape as the left call-result binding: inflate creates the tree and
 * defers to bind. bind resolves the avatar, date, origin, translate and vCheck views in a fixed
 * order and fails fast on the first one missing. Every field is final and set once in the private
 * constructor, so an instance is always fully populated.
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

public final class ItemCallTransRightResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvTranslate;

  /**
   * Declared as View rather than a subclass, so any widget with this id passes the lookup.
   */
  @NonNull
  public final View vCheck;

  /**
   * Reached only from bind, after every child has been found non-null.
   */
  private ItemCallTransRightResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAvatar, @NonNull TextView tvDate, @NonNull TextView tvOrigin,
      @NonNull TextView tvTranslate, @NonNull View vCheck) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvDate = tvDate;
    this.tvOrigin = tvOrigin;
    this.tvTranslate = tvTranslate;
    this.vCheck = vCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallTransRightResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallTransRightResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false for the inflater, so layout params still come from the parent
    // while attaching stays under this method's control. A true flag with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.item_call_trans_right_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallTransRightResultBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tvTranslate;
      TextView tvTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslate == null) {
        break missingId;
      }

      id = R.id.vCheck;
      View vCheck = ViewBindings.findChildViewById(rootView, id);
      if (vCheck == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemCallTransRightResultBinding((ConstraintLayout) rootView, ivAvatar, tvDate,
          tvOrigin, tvTranslate, vCheck);
    }
    // Because id is reassigned before each lookup, after a break it names the first absent child,
    // e.g. R.id.tvDate when only the date view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

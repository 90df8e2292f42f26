/*
 * Wraps the activity_record_free_item layout, whose root is a LinearLayout, in an object that
 * exposes eight required child views as final fields. inflate builds the tree and passes the root
 * to bind. bind finds each child by ID in a fixed order and calls the private constructor only
 * once all eight are found. Otherwise it throws a NullPointerException that names the first
 * missing ID.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ActivityRecordFreeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clytContent;

  /**
   * The field name differs from the ID it is found by, im_avatar; the error message uses the ID
   * name.
   */
  @NonNull
  public final ImageView imAvatar;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llUpdate;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvName;

  private ActivityRecordFreeItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull ImageView imAvatar,
      @NonNull LinearLayout llDelete, @NonNull LinearLayout llUpdate, @NonNull TextView tvDate,
      @NonNull TextView tvDuration, @NonNull TextView tvLeftLg, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.imAvatar = imAvatar;
    this.llDelete = llDelete;
    this.llUpdate = llUpdate;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvLeftLg = tvLeftLg;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordFreeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordFreeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so that bind receives the item's own root and not
    // parent.
    View root = inflater.inflate(R.layout.activity_record_free_item, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. When several views are missing, only the first in this order is
   * reported.
   */
  @NonNull
  public static ActivityRecordFreeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clytContent;
      ConstraintLayout clytContent = ViewBindings.findChildViewById(rootView, id);
      if (clytContent == null) {
        break missingId;
      }

      // If this view is absent, the error message shows im_avatar, not imAvatar.
      id = R.id.im_avatar;
      ImageView imAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar == null) {
        break missingId;
      }

      id = R.id.llDelete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.llUpdate;
      LinearLayout llUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llUpdate == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException instead of the missing-view error if the root is not a
      // LinearLayout, even when every child was found.
      return new ActivityRecordFreeItemBinding((LinearLayout) rootView, clytContent, imAvatar,
          llDelete, llUpdate, tvDate, tvDuration, tvLeftLg, tvName);
    }
    // Example: with clytContent and im_avatar present but llDelete absent, id still holds
    // R.id.llDelete, so the message names llDelete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

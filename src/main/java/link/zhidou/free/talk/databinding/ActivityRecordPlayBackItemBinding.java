/*
 * Binds the activity_record_play_back_item layout, a ConstraintLayout root with eight required
 * child views, to an object with one final public field per view. inflate creates the tree and
 * calls bind. bind fetches each child by ID and stops at the first that comes back null. It either
 * passes all eight views to the private constructor or throws a NullPointerException carrying that
 * ID's resource name. Once bound, callers read the fields directly without further lookups.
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

/**
 * Each bind call makes a new instance, so every inflated tree gets its own set of references.
 */
public final class ActivityRecordPlayBackItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytContent;

  @NonNull
  public final ConstraintLayout clytOpt;

  @NonNull
  public final ImageView imAvatar;

  @NonNull
  public final ImageView ivOptCancel;

  @NonNull
  public final ImageView ivOptClear;

  @NonNull
  public final ImageView ivOptDelete;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  private ActivityRecordPlayBackItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull ConstraintLayout clytOpt,
      @NonNull ImageView imAvatar, @NonNull ImageView ivOptCancel, @NonNull ImageView ivOptClear,
      @NonNull ImageView ivOptDelete, @NonNull TextView tvDate, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.clytOpt = clytOpt;
    this.imAvatar = imAvatar;
    this.ivOptCancel = ivOptCancel;
    this.ivOptClear = ivOptClear;
    this.ivOptDelete = ivOptDelete;
    this.tvDate = tvDate;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordPlayBackItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordPlayBackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that root remains the item's own root, which bind
    // needs; parent only guides the layout params.
    View root = inflater.inflate(R.layout.activity_record_play_back_item, parent, false);
    // parent must be non-null on this path, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the checks below decides which ID is reported when more than one view is missing.
   */
  @NonNull
  public static ActivityRecordPlayBackItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clytContent;
      ConstraintLayout clytContent = ViewBindings.findChildViewById(rootView, id);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.clytOpt;
      ConstraintLayout clytOpt = ViewBindings.findChildViewById(rootView, id);
      if (clytOpt == null) {
        break missingId;
      }

      // Found by im_avatar although the field is imAvatar; an error for this view names im_avatar.
      id = R.id.im_avatar;
      ImageView imAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar == null) {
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

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Runs only after all eight lookups pass. The cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new ActivityRecordPlayBackItemBinding((ConstraintLayout) rootView, clytContent,
          clytOpt, imAvatar, ivOptCancel, ivOptClear, ivOptDelete, tvDate, tvName);
    }
    // Example: if clytContent, clytOpt and im_avatar are found but ivOptCancel is not, id holds
    // R.id.ivOptCancel here, and ivOptClear and the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

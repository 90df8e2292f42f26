/*
 * Gives typed access to the eleven required views of the activity_record_trans_history_item
 * layout. Callers inflate the layout resource through either inflate overload, or pass an existing
 * tree to bind. bind resolves each id beneath the root in order and builds the object only when
 * all are present. Otherwise it throws with the first missing id's resource name. An instance is
 * just a bundle of final references into one tree, with getRoot returning its top view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ActivityRecordTransHistoryItemBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout. A different root type fails with
   * ClassCastException during bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields are final, set once in the private constructor, and non-null, because bind
   * checks each lookup before constructing.
   */
  @NonNull
  public final ConstraintLayout clytContent;

  @NonNull
  public final ConstraintLayout clytOpt;

  @NonNull
  public final AppCompatImageView ivDirection;

  /**
   * Declared as plain ImageView, unlike ivDirection. findChildViewById returns whatever type the
   * receiving variable asks for, so a view in the layout that is not an ImageView fails with
   * ClassCastException at that assignment.
   */
  @NonNull
  public final ImageView ivOptCancel;

  @NonNull
  public final ImageView ivOptClear;

  @NonNull
  public final ImageView ivOptDelete;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvTime;

  private ActivityRecordTransHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull ConstraintLayout clytOpt,
      @NonNull AppCompatImageView ivDirection, @NonNull ImageView ivOptCancel,
      @NonNull ImageView ivOptClear, @NonNull ImageView ivOptDelete, @NonNull TextView tvDate,
      @NonNull TextView tvLeftLg, @NonNull TextView tvName, @NonNull TextView tvRightLg,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.clytOpt = clytOpt;
    this.ivDirection = ivDirection;
    this.ivOptCancel = ivOptCancel;
    this.ivOptClear = ivOptClear;
    this.ivOptDelete = ivOptDelete;
    this.tvDate = tvDate;
    this.tvLeftLg = tvLeftLg;
    this.tvName = tvName;
    this.tvRightLg = tvRightLg;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no container-built layout params and
   * is returned detached.
   */
  @NonNull
  public static ActivityRecordTransHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordTransHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. For a container that adds children itself, such
    // as a RecyclerView, attachToParent must stay false so the row is not added twice.
    View root = inflater.inflate(R.layout.activity_record_trans_history_item, parent, false);
    // A true value needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordTransHistoryItemBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, and after a break names the first one not found.
    int id;
    // Each lookup breaks out on null. If ivOptClear were absent, the first four lookups would
    // pass, and the block would exit with id holding R.id.ivOptClear.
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

      id = R.id.ivDirection;
      AppCompatImageView ivDirection = ViewBindings.findChildViewById(rootView, id);
      if (ivDirection == null) {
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

      id = R.id.tvRightLg;
      TextView tvRightLg = ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The argument order must line up with the constructor's parameters. Many share TextView or
      // ImageView types, so a swap compiles but binds the wrong view to a field.
      return new ActivityRecordTransHistoryItemBinding((ConstraintLayout) rootView, clytContent,
          clytOpt, ivDirection, ivOptCancel, ivOptClear, ivOptDelete, tvDate, tvLeftLg, tvName,
          tvRightLg, tvTime);
    }
    // Reached only through a break. The numeric id is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

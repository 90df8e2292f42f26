/*
 * Collects the views of the activity_call_history_item2 layout into one object, with a typed
 * public field for each of its ten required children and a ConstraintLayout root. Both inflate
 * methods end in bind, which can also take a root the caller already has. bind checks the children
 * in a fixed order and builds the object only when all are present. Otherwise it throws, naming
 * the first missing id, so no instance ever holds a null view.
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

public final class ActivityCallHistoryItem2Binding implements ViewBinding {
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
  public final ImageView ivOptDelete;

  @NonNull
  public final ImageView ivOptUpdate;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvName;

  /**
   * Reached only from bind after every lookup succeeded, which is why each parameter may be marked
   * non-null.
   */
  private ActivityCallHistoryItem2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull ConstraintLayout clytOpt,
      @NonNull ImageView imAvatar, @NonNull ImageView ivOptCancel, @NonNull ImageView ivOptDelete,
      @NonNull ImageView ivOptUpdate, @NonNull TextView tvDate, @NonNull TextView tvDuration,
      @NonNull TextView tvLeftLg, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.clytOpt = clytOpt;
    this.imAvatar = imAvatar;
    this.ivOptCancel = ivOptCancel;
    this.ivOptDelete = ivOptDelete;
    this.ivOptUpdate = ivOptUpdate;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvLeftLg = tvLeftLg;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallHistoryItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallHistoryItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when asked, the view is added to parent afterwards, so the
    // binding still wraps the layout root.
    View root = inflater.inflate(R.layout.activity_call_history_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallHistoryItem2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in field order, so that order decides which id a failure reports when several
      // are absent.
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

      // The id is im_avatar while the field is imAvatar; the layout has to be searched by the
      // underscore form.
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

      id = R.id.ivOptDelete;
      ImageView ivOptDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivOptDelete == null) {
        break missingId;
      }

      id = R.id.ivOptUpdate;
      ImageView ivOptUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ivOptUpdate == null) {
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

      // The root is cast to ConstraintLayout, so a layout whose top element has another type fails
      // here with ClassCastException.
      return new ActivityCallHistoryItem2Binding((ConstraintLayout) rootView, clytContent, clytOpt,
          imAvatar, ivOptCancel, ivOptDelete, ivOptUpdate, tvDate, tvDuration, tvLeftLg, tvName);
    }
    // Only reached by a break, when id holds the one lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

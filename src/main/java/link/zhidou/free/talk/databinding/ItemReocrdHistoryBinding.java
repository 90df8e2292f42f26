/*
 * Gives non-null, typed access to the item_reocrd_history layout: a direction image, text views
 * for date, left and right languages, name and time, and vCheck. inflate builds the tree from the
 * layout and defers to bind. bind checks each of the seven children in declaration order, stopping
 * at the first missing one. When all are present, one immutable binding holds them with the
 * ConstraintLayout root, which getRoot exposes.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ItemReocrdHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatImageView, so the view with this id must be that class or a subclass.
   */
  @NonNull
  public final AppCompatImageView ivDirection;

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

  /**
   * Any View type is accepted for this id, since the field is a plain View.
   */
  @NonNull
  public final View vCheck;

  /**
   * Only bind constructs instances, after confirming all seven children exist.
   */
  private ItemReocrdHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivDirection, @NonNull TextView tvDate,
      @NonNull TextView tvLeftLg, @NonNull TextView tvName, @NonNull TextView tvRightLg,
      @NonNull TextView tvTime, @NonNull View vCheck) {
    this.rootView = rootView;
    this.ivDirection = ivDirection;
    this.tvDate = tvDate;
    this.tvLeftLg = tvLeftLg;
    this.tvName = tvName;
    this.tvRightLg = tvRightLg;
    this.tvTime = tvTime;
    this.vCheck = vCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReocrdHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller attaches the returned root and supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReocrdHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater read layout params from the parent
    // without adding the view. The conditional addView then attaches it, which requires a non-null
    // parent when the flag is true.
    View root = inflater.inflate(R.layout.item_reocrd_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReocrdHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivDirection;
      // A plain ImageView with this id would fail the assignment cast with ClassCastException
      // instead of taking the missing-view path.
      AppCompatImageView ivDirection = ViewBindings.findChildViewById(rootView, id);
      if (ivDirection == null) {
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

      id = R.id.vCheck;
      View vCheck = ViewBindings.findChildViewById(rootView, id);
      if (vCheck == null) {
        break missingId;
      }

      // Fails with ClassCastException if rootView is not a ConstraintLayout.
      return new ItemReocrdHistoryBinding((ConstraintLayout) rootView, ivDirection, tvDate,
          tvLeftLg, tvName, tvRightLg, tvTime, vCheck);
    }
    // Reached only by a break, so id is the first absent child. If tvName is missing, tvRightLg,
    // tvTime and vCheck are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

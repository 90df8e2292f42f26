/*
 * Collects the views of the activity_call_history_item layout into one object, with a LinearLayout
 * root and eight required children. Both inflate methods end in bind, which also accepts a root
 * the caller already inflated. bind looks up each child by id in a fixed order and builds the
 * object only if all are present. Otherwise it throws with the resource name of the first absent
 * id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityCallHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clytContent;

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

  /**
   * Private: bind is the only caller, so every field is set from a successful lookup.
   */
  private ActivityCallHistoryItemBinding(@NonNull LinearLayout rootView,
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
  public static ActivityCallHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root; attaching, when
    // requested, is done on the next lines.
    View root = inflater.inflate(R.layout.activity_call_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallHistoryItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.clytContent;
      ConstraintLayout clytContent = ViewBindings.findChildViewById(rootView, id);
      if (clytContent == null) {
        break missingId;
      }

      // The id is im_avatar though the field is imAvatar; searching the layout needs the
      // underscore form.
      id = R.id.im_avatar;
      ImageView imAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar == null) {
        break missingId;
      }

      // llDelete and llUpdate are LinearLayout fields, so the views with these ids must be
      // LinearLayouts or assigning the lookup result fails with ClassCastException.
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

      // The cast needs the layout's top element to be a LinearLayout; another type fails here
      // before any object is built.
      return new ActivityCallHistoryItemBinding((LinearLayout) rootView, clytContent, imAvatar,
          llDelete, llUpdate, tvDate, tvDuration, tvLeftLg, tvName);
    }
    // getResourceName renders the id as package:type/entry; for example, a missing tvName is
    // reported by that name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_trans_up_result layout, using the same five ids and field types as the right-hand
 * item binding but a different layout file. inflate creates the tree, optionally adds it to a
 * parent, and calls bind. bind resolves each child by id in a fixed order and builds the holder
 * only when every one is present. If any is absent, construction stops with a NullPointerException
 * naming that id.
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

public final class ItemTransUpResultBinding implements ViewBinding {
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

  @NonNull
  public final View vCheck;

  private ItemTransUpResultBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * Uses no parent, so the root gets no layout parameters from a container and is returned
   * unattached.
   */
  @NonNull
  public static ItemTransUpResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransUpResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false here and addView is called separately below. A non-null parent still
    // supplies layout parameters to the inflated root.
    View root = inflater.inflate(R.layout.item_trans_up_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransUpResultBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Success returns from inside this block, so the code after it runs only when a lookup has
    // failed.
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

      return new ItemTransUpResultBinding((ConstraintLayout) rootView, ivAvatar, tvDate, tvOrigin,
          tvTranslate, vCheck);
    }
    // Reached only through a break, with id set to the failed lookup. getResourceName turns that
    // id into a package:type/entry name; if only vCheck is missing, the name ends in id/vCheck.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

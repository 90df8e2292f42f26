/*
 * Holds typed references to the views of one option list popup row: a left icon, a content text
 * and a divider. The inflate methods create the row from its layout resource and pass the root to
 * bind. bind returns a binding only when all three children exist below the root, and otherwise
 * throws a NullPointerException naming the first missing id.
 */
package link.zhidou.zdwidget.databinding;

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

import link.zhidou.zdwidget.R;

public final class ZdwidgetPopupItemOptListPopupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivLeft;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View vDivider;

  private ZdwidgetPopupItemOptListPopupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivLeft, @NonNull TextView tvContent, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.tvContent = tvContent;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching layout params without attaching. Attachment
    // happens in the check below, which requires parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.zdwidget_popup_item_opt_list_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupItemBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in order and stop at the first miss. If tvContent is absent, id keeps
      // R.id.tvContent and vDivider is never looked up.
      id = R.id.ivLeft;
      AppCompatImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // All three children were found, but the cast still requires the root to be a
      // ConstraintLayout.
      return new ZdwidgetPopupItemOptListPopupItemBinding((ConstraintLayout) rootView, ivLeft,
          tvContent, vDivider);
    }
    // The missing view's full resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

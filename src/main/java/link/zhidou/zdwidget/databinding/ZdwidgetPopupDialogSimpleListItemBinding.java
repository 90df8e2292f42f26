/*
 * Holds typed references to the views of one row in the simple list dialog: a leading icon, two
 * option icons, a content text and a divider. The inflate methods build the row from its layout
 * resource and pass the root to bind. bind fills in all five views or throws with the first
 * missing id. A RecyclerView adapter can call inflate with the list as parent and attachToParent
 * false, so that the row gets the list's layout params while the list itself adds the row.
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

public final class ZdwidgetPopupDialogSimpleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivOpt;

  @NonNull
  public final AppCompatImageView ivOpt2;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View vDivider;

  private ZdwidgetPopupDialogSimpleListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatImageView ivOpt,
      @NonNull AppCompatImageView ivOpt2, @NonNull TextView tvContent, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivOpt = ivOpt;
    this.ivOpt2 = ivOpt2;
    this.tvContent = tvContent;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root gets no parent-derived layout params; prefer the three-argument
    // form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and attaching is left to the check below. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.zdwidget_popup_dialog_simple_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleListItemBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its resource id.
    int id;
    missingId: {
      // Each id is stored before its lookup, so the failure path below always reports the id that
      // was actually missing. With ivOpt2 absent, the message names ivOpt2, not ivOpt.
      id = R.id.ivIcon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivOpt;
      AppCompatImageView ivOpt = ViewBindings.findChildViewById(rootView, id);
      if (ivOpt == null) {
        break missingId;
      }

      id = R.id.ivOpt2;
      AppCompatImageView ivOpt2 = ViewBindings.findChildViewById(rootView, id);
      if (ivOpt2 == null) {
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

      // The root must be a ConstraintLayout, or this cast throws after every child lookup has
      // already succeeded.
      return new ZdwidgetPopupDialogSimpleListItemBinding((ConstraintLayout) rootView, ivIcon,
          ivOpt, ivOpt2, tvContent, vDivider);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the guide dialog layout: a guide image, a hand image, a
 * highlighted area view, a guide text and a confirm text. It also holds the root layout, which is
 * exposed a second time as clytRoot. The inflate methods build the layout from its resource and
 * pass its root to bind. bind casts the root first and then requires all five children, throwing
 * with the first missing id. After construction, getRoot and clytRoot refer to the same
 * ConstraintLayout instance.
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

public final class ZdwidgetPopupGuideDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytRoot;

  @NonNull
  public final AppCompatImageView ivGuide;

  @NonNull
  public final AppCompatImageView ivGuideHand;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final View vGuideArea;

  private ZdwidgetPopupGuideDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytRoot, @NonNull AppCompatImageView ivGuide,
      @NonNull AppCompatImageView ivGuideHand, @NonNull TextView tvConfirm,
      @NonNull TextView tvGuide, @NonNull View vGuideArea) {
    this.rootView = rootView;
    this.clytRoot = clytRoot;
    this.ivGuide = ivGuide;
    this.ivGuideHand = ivGuideHand;
    this.tvConfirm = tvConfirm;
    this.tvGuide = tvGuide;
    this.vGuideArea = vGuideArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor sized by parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only shapes layout params. Attaching below dereferences
    // parent, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_guide_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupGuideDialogBinding bind(@NonNull View rootView) {
    // The root view itself is the clytRoot layout.
    ConstraintLayout clytRoot = (ConstraintLayout) rootView;

    // Leaving the block means a required child view is missing; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent view, which leaves that view's id
      // in id for the error message. For example, with ivGuideHand missing, the message names
      // ivGuideHand.
      id = R.id.ivGuide;
      AppCompatImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.ivGuideHand;
      AppCompatImageView ivGuideHand = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideHand == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvGuide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.vGuideArea;
      View vGuideArea = ViewBindings.findChildViewById(rootView, id);
      if (vGuideArea == null) {
        break missingId;
      }

      // rootView is cast again here and passed next to clytRoot, so both constructor arguments are
      // the same object.
      return new ZdwidgetPopupGuideDialogBinding((ConstraintLayout) rootView, clytRoot, ivGuide,
          ivGuideHand, tvConfirm, tvGuide, vGuideArea);
    }
    // getResourceName turns the stored id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

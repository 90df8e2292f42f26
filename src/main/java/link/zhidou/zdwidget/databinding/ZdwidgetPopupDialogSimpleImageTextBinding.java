/*
 * Wraps the layout zdwidget_popup_dialog_simple_image_text, exposing its ConstraintLayout root and
 * three child views as final fields. Callers inflate it, optionally attaching it to a parent, and
 * the fresh root goes to bind. bind looks up each child by id and, on the first one absent, throws
 * with that id's name.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

public final class ZdwidgetPopupDialogSimpleImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivContent;

  @NonNull
  public final TextView tvContent;

  /**
   * Reached only from bind, once all three lookups have succeeded.
   */
  private ZdwidgetPopupDialogSimpleImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivContent,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivContent = ivContent;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleImageTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleImageTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attach stays false and is done by the addView
    // below. With attachToParent false, a non-null parent is left unchanged.
    View root = inflater.inflate(R.layout.zdwidget_popup_dialog_simple_image_text, parent, false);
    if (attachToParent) {
      // Needs a non-null parent. The no-parent inflate overload always passes false, so it never
      // reaches this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleImageTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups go ivClose, ivContent, tvContent. If ivContent and tvContent are both missing, the
    // message names ivContent, since control breaks out at the first null.
    missingId: {
      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivContent;
      AppCompatImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other class throws ClassCastException here after
      // the lookups pass.
      return new ZdwidgetPopupDialogSimpleImageTextBinding((ConstraintLayout) rootView, ivClose,
          ivContent, tvContent);
    }
    // Runs only after a break, so id holds the failed lookup; getResourceName converts it into a
    // readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Provides typed fields for the ConstraintLayout root and the eight child views of the layout
 * zdwidget_popup_dialog_simple_edit, among them an AppCompatEditText and three plain View
 * dividers. inflate builds the layout, attaches it to a parent only when asked, and passes the new
 * root to bind. bind resolves all eight ids in a fixed order and constructs the binding only after
 * each is found, so callers never see a half-filled binding. A missing id ends in an exception
 * that names it.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

public final class ZdwidgetPopupDialogSimpleEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText edtContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvNeutral;

  /**
   * This field and the two below it are plain View, so their lookups accept any view class with
   * the matching id.
   */
  @NonNull
  public final View vDividerH;

  @NonNull
  public final View vDividerV;

  @NonNull
  public final View vDividerV2;

  private ZdwidgetPopupDialogSimpleEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText edtContent, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvMsg, @NonNull TextView tvNeutral,
      @NonNull View vDividerH, @NonNull View vDividerV, @NonNull View vDividerV2) {
    this.rootView = rootView;
    this.edtContent = edtContent;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMsg = tvMsg;
    this.tvNeutral = tvNeutral;
    this.vDividerH = vDividerH;
    this.vDividerV = vDividerV;
    this.vDividerV2 = vDividerV2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for no parent and no attach. The caller must put getRoot() into a container or
    // window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params; attaching happens
    // separately in the next step.
    View root = inflater.inflate(R.layout.zdwidget_popup_dialog_simple_edit, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent with true throws
      // NullPointerException here before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.edtContent;
      // Requires the view at R.id.edtContent to be an AppCompatEditText. Another class there fails
      // with ClassCastException on this assignment rather than taking the missing-view path.
      AppCompatEditText edtContent = ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvNeutral;
      TextView tvNeutral = ViewBindings.findChildViewById(rootView, id);
      if (tvNeutral == null) {
        break missingId;
      }

      id = R.id.vDividerH;
      View vDividerH = ViewBindings.findChildViewById(rootView, id);
      if (vDividerH == null) {
        break missingId;
      }

      id = R.id.vDividerV;
      View vDividerV = ViewBindings.findChildViewById(rootView, id);
      if (vDividerV == null) {
        break missingId;
      }

      id = R.id.vDividerV2;
      View vDividerV2 = ViewBindings.findChildViewById(rootView, id);
      if (vDividerV2 == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups pass. A bound view that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new ZdwidgetPopupDialogSimpleEditBinding((ConstraintLayout) rootView, edtContent,
          tvCancel, tvConfirm, tvMsg, tvNeutral, vDividerH, vDividerV, vDividerV2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the simple message dialog layout: a title, a message
 * text, a check box, cancel and confirm texts, and a horizontal and a vertical divider. The
 * inflate methods create the layout from its resource and pass the root to bind. bind must find
 * all seven children below the root, or it throws a NullPointerException naming the first one
 * missing. The resulting object gives direct field access to each view plus the root through
 * getRoot, and the fields cannot be reassigned.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

public final class ZdwidgetPopupDialogSimpleMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbMsg;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDividerH;

  @NonNull
  public final View vDividerV;

  private ZdwidgetPopupDialogSimpleMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbMsg, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvMsg, @NonNull TextView tvTitle, @NonNull View vDividerH,
      @NonNull View vDividerV) {
    this.rootView = rootView;
    this.cbMsg = cbMsg;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
    this.vDividerH = vDividerH;
    this.vDividerV = vDividerV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): nothing is attached and no parent layout
    // params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params here. Attaching is done by hand, which
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.zdwidget_popup_dialog_simple_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupDialogSimpleMsgBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its resource id.
    int id;
    missingId: {
      // The seven lookups run in order, and the first null ends the block. For example, a layout
      // lacking both tvMsg and vDividerV reports only tvMsg, because the check stops there.
      id = R.id.cbMsg;
      CheckBox cbMsg = ViewBindings.findChildViewById(rootView, id);
      if (cbMsg == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The two divider views are typed as plain View, so any view class with these ids satisfies
      // the lookup.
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

      // Reached only when all seven lookups returned non-null. The cast still throws if the root
      // is not a ConstraintLayout.
      return new ZdwidgetPopupDialogSimpleMsgBinding((ConstraintLayout) rootView, cbMsg, tvCancel,
          tvConfirm, tvMsg, tvTitle, vDividerH, vDividerV);
    }
    // id holds the id of the failed lookup, which getResourceName turns into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

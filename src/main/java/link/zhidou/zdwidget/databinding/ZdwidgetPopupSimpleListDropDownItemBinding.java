/*
 * Wraps the popup list row layout. inflate builds the row view, and bind finds the text view and
 * divider under its root and stores them with the ConstraintLayout root, so each row can be filled
 * through fields.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ZdwidgetPopupSimpleListDropDownItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageTextView tvContent;

  @NonNull
  public final View vDivider;

  private ZdwidgetPopupSimpleListDropDownItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageTextView tvContent, @NonNull View vDivider) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDropDownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDropDownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the row take layout params from that parent without
    // being added to it. attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.zdwidget_popup_simple_list_drop_down_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDropDownItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view for the
    // exception message. Both children are required, and the root is cast to ConstraintLayout.
    missingId: {
      id = R.id.tvContent;
      ImageTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ZdwidgetPopupSimpleListDropDownItemBinding((ConstraintLayout) rootView, tvContent,
          vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of an option popup whose root is a LinearLayout: three
 * option texts, an up arrow and a down arrow, and two dividers. The inflate methods build the
 * layout from its resource and pass the root to bind. bind must find all seven children below the
 * root, or it throws a NullPointerException naming the first missing one. The binding then exposes
 * each view through a final field and the root through getRoot.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

public final class ZdwidgetPopupItemOptPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOpt1;

  @NonNull
  public final TextView tvOpt2;

  @NonNull
  public final TextView tvOpt3;

  @NonNull
  public final View vArrowDown;

  @NonNull
  public final View vArrowUp;

  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vDivider2;

  private ZdwidgetPopupItemOptPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOpt1,
      @NonNull TextView tvOpt2, @NonNull TextView tvOpt3, @NonNull View vArrowDown,
      @NonNull View vArrowUp, @NonNull View vDivider1, @NonNull View vDivider2) {
    this.rootView = rootView;
    this.tvOpt1 = tvOpt1;
    this.tvOpt2 = tvOpt2;
    this.tvOpt3 = tvOpt3;
    this.vArrowDown = vArrowDown;
    this.vArrowUp = vArrowUp;
    this.vDivider1 = vDivider1;
    this.vDivider2 = vDivider2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupItemOptPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the popup root is not attached and gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupItemOptPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.zdwidget_popup_item_opt_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupItemOptPopupBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its resource id.
    int id;
    missingId: {
      // The seven lookups run in field order and stop at the first null. With vArrowUp missing,
      // the exception names vArrowUp, and neither divider is looked up.
      id = R.id.tvOpt1;
      TextView tvOpt1 = ViewBindings.findChildViewById(rootView, id);
      if (tvOpt1 == null) {
        break missingId;
      }

      id = R.id.tvOpt2;
      TextView tvOpt2 = ViewBindings.findChildViewById(rootView, id);
      if (tvOpt2 == null) {
        break missingId;
      }

      id = R.id.tvOpt3;
      TextView tvOpt3 = ViewBindings.findChildViewById(rootView, id);
      if (tvOpt3 == null) {
        break missingId;
      }

      // The arrow and divider views are typed as plain View, so any view class carrying these ids
      // passes.
      id = R.id.vArrowDown;
      View vArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (vArrowDown == null) {
        break missingId;
      }

      id = R.id.vArrowUp;
      View vArrowUp = ViewBindings.findChildViewById(rootView, id);
      if (vArrowUp == null) {
        break missingId;
      }

      id = R.id.vDivider1;
      View vDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider1 == null) {
        break missingId;
      }

      id = R.id.vDivider2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      // Only reached when all seven lookups succeeded. The cast throws if the root is not a
      // LinearLayout.
      return new ZdwidgetPopupItemOptPopupBinding((LinearLayout) rootView, tvOpt1, tvOpt2, tvOpt3,
          vArrowDown, vArrowUp, vDivider1, vDivider2);
    }
    // id still holds the id of the failed lookup, which getResourceName turns into text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

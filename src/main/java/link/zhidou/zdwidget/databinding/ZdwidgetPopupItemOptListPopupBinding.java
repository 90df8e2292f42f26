/*
 * Holds a typed reference to the RecyclerView inside the option list popup layout, whose root is a
 * LinearLayout. The inflate methods build the layout and pass the root to bind. bind either finds
 * the list below the root or throws a NullPointerException naming its id.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

public final class ZdwidgetPopupItemOptListPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  private ZdwidgetPopupItemOptListPopupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, and attaching is done below. attachToParent
    // true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_item_opt_list_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupBinding bind(@NonNull View rootView) {
    // With only one required child, a single null check replaces the labeled block that the other
    // bindings use.
    int id = R.id.rvContent;
    RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
    if (rvContent == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new ZdwidgetPopupItemOptListPopupBinding((LinearLayout) rootView, rvContent);
  }
}

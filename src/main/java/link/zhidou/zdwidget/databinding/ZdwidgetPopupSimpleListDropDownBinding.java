/*
 * Binds the drop-down list popup layout to typed fields. inflate turns the layout resource into a
 * view tree and passes it to bind, which looks up the list and both arrow views by ID and stores
 * them with the root. Callers use getRoot as the content and reach the children through the public
 * fields without repeating lookups.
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

public final class ZdwidgetPopupSimpleListDropDownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final View vArrowDown;

  @NonNull
  public final View vArrowUp;

  private ZdwidgetPopupSimpleListDropDownBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull View vArrowDown, @NonNull View vArrowUp) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.vArrowDown = vArrowDown;
    this.vArrowUp = vArrowUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDropDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so parent only supplies layout
    // params. Attaching is then done by hand, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.zdwidget_popup_simple_list_drop_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDropDownBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the first ID not found, and that
    // ID's resource name goes into the exception. The root must also be a LinearLayout, or the
    // cast below fails.
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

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

      return new ZdwidgetPopupSimpleListDropDownBinding((LinearLayout) rootView, rvContent,
          vArrowDown, vArrowUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the loading view layout. inflate creates the view from the layout resource, and bind looks
 * up the message text and the CircleLoadingView, keeping them with the ConstraintLayout root so a
 * caller can set the message and reach the loading indicator without searching the tree.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.loading.CircleLoadingView;

public final class ZdwidgetViewloadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final CircleLoadingView vLoading;

  private ZdwidgetViewloadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvMessage, @NonNull CircleLoadingView vLoading) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.vLoading = vLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetViewloadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetViewloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent gives only layout params. When attachToParent
    // is true, the view is added manually, and parent must not be null.
    View root = inflater.inflate(R.layout.zdwidget_viewloading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetViewloadingBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it holding the missing view's ID for
    // the message. Both views are required, and the root is cast to ConstraintLayout.
    missingId: {
      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.vLoading;
      CircleLoadingView vLoading = ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }

      return new ZdwidgetViewloadingBinding((ConstraintLayout) rootView, tvMessage, vLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the status bar battery layout. inflate creates the view tree from the layout resource, and
 * bind resolves five child views: the body and charging images, two text views and a plain view.
 * These are stored with the ConstraintLayout root, so code holding the binding updates them
 * directly instead of searching the tree each time.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

public final class ZdwidgetStatusbarBatteryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBody;

  /**
   * Because this field is declared as AppCompatImageView, the view with this ID must be of that
   * type or a subclass; otherwise the generic cast of the lookup throws a ClassCastException in
   * bind.
   */
  @NonNull
  public final AppCompatImageView ivCharging;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContentOutside;

  @NonNull
  public final View vPositive;

  private ZdwidgetStatusbarBatteryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBody, @NonNull AppCompatImageView ivCharging,
      @NonNull TextView tvContent, @NonNull TextView tvContentOutside, @NonNull View vPositive) {
    this.rootView = rootView;
    this.ivBody = ivBody;
    this.ivCharging = ivCharging;
    this.tvContent = tvContent;
    this.tvContentOutside = tvContentOutside;
    this.vPositive = vPositive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetStatusbarBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetStatusbarBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so parent only contributes layout params. The attachToParent
    // branch adds the view by hand and needs parent to be non-null.
    View root = inflater.inflate(R.layout.zdwidget_statusbar_battery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetStatusbarBatteryBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before searching, so breaking out leaves id naming the first
    // missing child, which the exception reports by resource name. All five children must exist
    // before the root is cast and wrapped.
    missingId: {
      id = R.id.ivBody;
      ImageView ivBody = ViewBindings.findChildViewById(rootView, id);
      if (ivBody == null) {
        break missingId;
      }

      id = R.id.ivCharging;
      AppCompatImageView ivCharging = ViewBindings.findChildViewById(rootView, id);
      if (ivCharging == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvContentOutside;
      TextView tvContentOutside = ViewBindings.findChildViewById(rootView, id);
      if (tvContentOutside == null) {
        break missingId;
      }

      id = R.id.vPositive;
      View vPositive = ViewBindings.findChildViewById(rootView, id);
      if (vPositive == null) {
        break missingId;
      }

      return new ZdwidgetStatusbarBatteryBinding((ConstraintLayout) rootView, ivBody, ivCharging,
          tvContent, tvContentOutside, vPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

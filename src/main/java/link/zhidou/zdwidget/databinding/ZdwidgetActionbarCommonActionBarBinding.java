/*
 * Binds the seven views of the layout zdwidget_actionbar_common_action_bar to public final fields,
 * so callers reach them without repeated lookups. Callers get an instance in one of two ways.
 * inflate inflates that layout into a required parent and then binds the parent. bind works on any
 * view tree that already holds the layout. bind looks up every id in a fixed order and either
 * returns a fully populated binding or throws, so no instance ever has a null field.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

public final class ZdwidgetActionbarCommonActionBarBinding implements ViewBinding {
  /**
   * The view the lookups searched. For instances made by inflate this is the caller's parent, not
   * a view created by the inflation.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flytBack;

  @NonNull
  public final FrameLayout flytSecondarySettings;

  @NonNull
  public final FrameLayout flytSettings;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivSecondarySettings;

  @NonNull
  public final AppCompatImageView ivSettings;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so an instance can only come from bind, which first checks that all seven views
   * exist.
   */
  private ZdwidgetActionbarCommonActionBarBinding(@NonNull View rootView,
      @NonNull FrameLayout flytBack, @NonNull FrameLayout flytSecondarySettings,
      @NonNull FrameLayout flytSettings, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivSecondarySettings, @NonNull AppCompatImageView ivSettings,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flytBack = flytBack;
    this.flytSecondarySettings = flytSecondarySettings;
    this.flytSettings = flytSettings;
    this.ivBack = ivBack;
    this.ivSecondarySettings = ivSecondarySettings;
    this.ivSettings = ivSettings;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetActionbarCommonActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here
    // explicitly. The layout is attached to parent, and parent itself is what gets bound, so it
    // cannot be absent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the content and returns parent, so its
    // return value is not needed. The lookups in bind then run over parent's subtree.
    inflater.inflate(R.layout.zdwidget_actionbar_common_action_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ZdwidgetActionbarCommonActionBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding that lookup's resource id.
    // The block returns only when all seven succeed, so the code after it runs solely on failure.
    // Lookup order decides which id is reported when several are missing: with both flytBack and
    // tvTitle absent, the message names flytBack.
    missingId: {
      id = R.id.flytBack;
      FrameLayout flytBack = ViewBindings.findChildViewById(rootView, id);
      if (flytBack == null) {
        break missingId;
      }

      id = R.id.flytSecondarySettings;
      FrameLayout flytSecondarySettings = ViewBindings.findChildViewById(rootView, id);
      if (flytSecondarySettings == null) {
        break missingId;
      }

      id = R.id.flytSettings;
      FrameLayout flytSettings = ViewBindings.findChildViewById(rootView, id);
      if (flytSettings == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSecondarySettings;
      AppCompatImageView ivSecondarySettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondarySettings == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      AppCompatImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ZdwidgetActionbarCommonActionBarBinding(rootView, flytBack, flytSecondarySettings,
          flytSettings, ivBack, ivSecondarySettings, ivSettings, tvTitle);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of the calls_layout_top_white layout, which is a LinearLayout root with back and
 * settings icons and a title. Inflation always passes through bind, which resolves each child by
 * ID, so an instance only exists when all three children were found. layoutTop and getRoot both
 * refer to the root LinearLayout.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;

public final class CallsLayoutTopWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivSettings;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final TextView tvTitle;

  private CallsLayoutTopWhiteBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivSettings,
      @NonNull LinearLayout layoutTop, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.layoutTop = layoutTop;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsLayoutTopWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsLayoutTopWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to generate layout params for the root. Attaching happens
    // in the step below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.calls_layout_top_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsLayoutTopWhiteBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a break out of this block leaves it holding the ID
    // that was not found. Lookups run in the order ivBack, ivSettings, tv_title.
    missingId: {
      id = R.id.ivBack;
      AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      AppCompatImageView ivSettings = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      // No lookup is made for layoutTop because it is the root. Any view passed to bind that is
      // not a LinearLayout fails this cast.
      LinearLayout layoutTop = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CallsLayoutTopWhiteBinding((LinearLayout) rootView, ivBack, ivSettings, layoutTop,
          tvTitle);
    }
    // This line runs only after a failed lookup. getResourceName turns the stored ID into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the five views of the layout zdwidget_listitem_simple_image_text_item into final
 * fields. inflate requires a parent, adds the layout to it and binds the parent itself, so getRoot
 * returns that parent. bind can also be pointed at any existing tree that contains the ids.
 * Lookups run in a fixed order, and an instance exists only if every one succeeds.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

public final class ZdwidgetListitemSimpleImageTextItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivLeft;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so its lookup accepts any view class under R.id.vDivider, unlike the
   * typed fields above.
   */
  @NonNull
  public final View vDivider;

  private ZdwidgetListitemSimpleImageTextItemBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivLeft, @NonNull AppCompatImageView ivRight,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetListitemSimpleImageTextItemBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // This check is explicit because @NonNull is not enforced at run time. The parent receives the
    // inflated content and is the view bind searches, so it cannot be absent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.zdwidget_listitem_simple_image_text_item, parent);
    // rootView is typed View because it is whatever parent the caller supplied, not a view created
    // here.
    return bind(parent);
  }

  @NonNull
  public static ZdwidgetListitemSimpleImageTextItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // On the first null lookup, control leaves this block with id set to that lookup's id. With
    // ivRight and vDivider both missing, the message names ivRight. Success returns from inside
    // the block, so the lines after it run only on failure.
    missingId: {
      id = R.id.ivLeft;
      AppCompatImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.ivRight;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ZdwidgetListitemSimpleImageTextItemBinding(rootView, ivLeft, ivRight, tvSubTitle,
          tvTitle, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

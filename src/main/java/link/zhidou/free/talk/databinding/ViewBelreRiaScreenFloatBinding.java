/*
 * Gives typed access to the four required child views of the view_blt_trans_screen_float layout.
 * inflate loads the layout without attaching it, adds it to the parent itself when asked, and
 * hands the root to bind. bind looks up each child by id in a fixed order and builds the binding
 * only when all four exist. Otherwise it throws a NullPointerException naming the first id it
 * could not find. The root must be a FrameLayout, since bind casts it to one.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.ortiz.touchview.TouchImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ViewBelreRiaScreenFloatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clytCropTransResult;

  @NonNull
  public final AppCompatImageView ivCropCtrl;

  @NonNull
  public final TouchImageView ivResult;

  @NonNull
  public final FrameLayout vLoading;

  private ViewBelreRiaScreenFloatBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout clytCropTransResult, @NonNull AppCompatImageView ivCropCtrl,
      @NonNull TouchImageView ivResult, @NonNull FrameLayout vLoading) {
    this.rootView = rootView;
    this.clytCropTransResult = clytCropTransResult;
    this.ivCropCtrl = ivCropCtrl;
    this.ivResult = ivResult;
    this.vLoading = vLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBelreRiaScreenFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not turned into LayoutParams until the
    // caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBelreRiaScreenFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so the parent only supplies
    // LayoutParams here. The explicit addView below does the attaching, and needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.view_blt_trans_screen_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBelreRiaScreenFloatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still set to the failing view, so only
    // the return inside it skips the throw below.
    missingId: {
      id = R.id.clytCropTransResult;
      FrameLayout clytCropTransResult = ViewBindings.findChildViewById(rootView, id);
      if (clytCropTransResult == null) {
        break missingId;
      }

      id = R.id.ivCropCtrl;
      AppCompatImageView ivCropCtrl = ViewBindings.findChildViewById(rootView, id);
      if (ivCropCtrl == null) {
        break missingId;
      }

      id = R.id.ivResult;
      TouchImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.vLoading;
      FrameLayout vLoading = ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }

      return new ViewBelreRiaScreenFloatBinding((FrameLayout) rootView, clytCropTransResult,
          ivCropCtrl, ivResult, vLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

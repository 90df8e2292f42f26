/*
 * Wraps the view_blt_trans_crop_float layout: a FrameLayout root holding two ConstraintLayouts,
 * five AppCompatImageViews and three text views. Callers either inflate through one of the inflate
 * methods or call bind on an existing tree. bind resolves the ten children by id in field order
 * and builds the binding only if every one is present. A missing child yields a
 * NullPointerException naming the first absent id, so any binding that exists has all its
 * references set.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ViewBelreRiaCropFloatBinding implements ViewBinding {
  /**
   * Root is a FrameLayout. bind casts the passed view to it after the lookups, so a root of
   * another type throws ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clytCropTransResult;

  @NonNull
  public final ConstraintLayout clytCropTransResultHead;

  @NonNull
  public final AppCompatImageView ivCropCtrl;

  @NonNull
  public final AppCompatImageView ivCropTransResultClose;

  @NonNull
  public final AppCompatImageView ivCropTransResultLauncher;

  @NonNull
  public final AppCompatImageView ivCropTransResultOrigCopy;

  @NonNull
  public final AppCompatImageView ivCropTransResultTransCopy;

  @NonNull
  public final TextView tvCropTransResultOrig;

  @NonNull
  public final TextView tvCropTransResultTitle;

  @NonNull
  public final TextView tvCropTransResultTrans;

  /**
   * Private, so bind is the only way to get an instance, and it passes each view only after
   * checking it is not null.
   */
  private ViewBelreRiaCropFloatBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clytCropTransResult,
      @NonNull ConstraintLayout clytCropTransResultHead, @NonNull AppCompatImageView ivCropCtrl,
      @NonNull AppCompatImageView ivCropTransResultClose,
      @NonNull AppCompatImageView ivCropTransResultLauncher,
      @NonNull AppCompatImageView ivCropTransResultOrigCopy,
      @NonNull AppCompatImageView ivCropTransResultTransCopy,
      @NonNull TextView tvCropTransResultOrig, @NonNull TextView tvCropTransResultTitle,
      @NonNull TextView tvCropTransResultTrans) {
    this.rootView = rootView;
    this.clytCropTransResult = clytCropTransResult;
    this.clytCropTransResultHead = clytCropTransResultHead;
    this.ivCropCtrl = ivCropCtrl;
    this.ivCropTransResultClose = ivCropTransResultClose;
    this.ivCropTransResultLauncher = ivCropTransResultLauncher;
    this.ivCropTransResultOrigCopy = ivCropTransResultOrigCopy;
    this.ivCropTransResultTransCopy = ivCropTransResultTransCopy;
    this.tvCropTransResultOrig = tvCropTransResultOrig;
    this.tvCropTransResultTitle = tvCropTransResultTitle;
    this.tvCropTransResultTrans = tvCropTransResultTrans;
  }

  /**
   * Returns the FrameLayout that bind received; when the layout was inflated without attaching,
   * this is the view the caller must add somewhere.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root is detached and
   * the caller decides where it goes.
   */
  @NonNull
  public static ViewBelreRiaCropFloatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBelreRiaCropFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and never attaches. Attaching explicitly
    // afterwards means root is always the layout's own root, not parent. With attachToParent true
    // and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_blt_trans_crop_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBelreRiaCropFloatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Labeled block: any failed lookup breaks out with id still set to the id just searched,
    // skipping the constructor call. The block cannot end normally because it finishes with a
    // return, so the code after it runs only on a miss.
    missingId: {
      id = R.id.clytCropTransResult;
      ConstraintLayout clytCropTransResult = ViewBindings.findChildViewById(rootView, id);
      if (clytCropTransResult == null) {
        break missingId;
      }

      id = R.id.clytCropTransResultHead;
      ConstraintLayout clytCropTransResultHead = ViewBindings.findChildViewById(rootView, id);
      if (clytCropTransResultHead == null) {
        break missingId;
      }

      id = R.id.ivCropCtrl;
      AppCompatImageView ivCropCtrl = ViewBindings.findChildViewById(rootView, id);
      if (ivCropCtrl == null) {
        break missingId;
      }

      id = R.id.ivCropTransResultClose;
      AppCompatImageView ivCropTransResultClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCropTransResultClose == null) {
        break missingId;
      }

      id = R.id.ivCropTransResultLauncher;
      AppCompatImageView ivCropTransResultLauncher = ViewBindings.findChildViewById(rootView, id);
      if (ivCropTransResultLauncher == null) {
        break missingId;
      }

      id = R.id.ivCropTransResultOrigCopy;
      AppCompatImageView ivCropTransResultOrigCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCropTransResultOrigCopy == null) {
        break missingId;
      }

      id = R.id.ivCropTransResultTransCopy;
      AppCompatImageView ivCropTransResultTransCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCropTransResultTransCopy == null) {
        break missingId;
      }

      id = R.id.tvCropTransResultOrig;
      TextView tvCropTransResultOrig = ViewBindings.findChildViewById(rootView, id);
      if (tvCropTransResultOrig == null) {
        break missingId;
      }

      id = R.id.tvCropTransResultTitle;
      TextView tvCropTransResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCropTransResultTitle == null) {
        break missingId;
      }

      // Last of the ten lookups; reaching the return below means all ten succeeded.
      id = R.id.tvCropTransResultTrans;
      TextView tvCropTransResultTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvCropTransResultTrans == null) {
        break missingId;
      }

      return new ViewBelreRiaCropFloatBinding((FrameLayout) rootView, clytCropTransResult,
          clytCropTransResultHead, ivCropCtrl, ivCropTransResultClose, ivCropTransResultLauncher,
          ivCropTransResultOrigCopy, ivCropTransResultTransCopy, tvCropTransResultOrig,
          tvCropTransResultTitle, tvCropTransResultTrans);
    }
    // Resolves id to its package:type/entry resource name for the message; an id unknown to the
    // resources would make this throw Resources.NotFoundException instead of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

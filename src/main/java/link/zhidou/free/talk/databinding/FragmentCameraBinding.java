/*
 * Binds the views of layout R.layout.fragment_camera to typed, final fields, so callers can reach
 * each view without doing their own id lookups. A caller either inflates the layout through one of
 * the two inflate methods, which both end in bind, or passes an already inflated root straight to
 * bind. bind looks up every required child in a fixed order, casts each one to its declared class
 * and hands them all to the private constructor. The first id that cannot be found stops the bind
 * with a NullPointerException that names that id. An instance holds nothing beyond the view
 * references it was built with.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.isseiaoki.simplecropview.CropImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.scanview.ImageScanVerticalView;

/**
 * @ClassName: FragmentCameraBinding
 * @PackageName: link.zhidou.free.talk.databinding
 */
public final class FragmentCameraBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires; bind
   * passes the same object here and into clytFragmentMe.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytCamera;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytCrop;

  /**
   * Shares its object with rootView, so a change made through either reference, such as visibility
   * or padding, applies to the whole inflated layout.
   */
  @NonNull
  public final ConstraintLayout clytFragmentMe;

  @NonNull
  public final ConstraintLayout clytOcrScan;

  @NonNull
  public final ConstraintLayout clytPermissionTip;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCameraFlash;

  @NonNull
  public final AppCompatImageView ivCameraHistory;

  @NonNull
  public final AppCompatImageView ivCameraTakePhoto;

  /**
   * bind casts to this exact library class, so the layout must declare a CropImageView under
   * R.id.ivCrop, or a subclass of it.
   */
  @NonNull
  public final CropImageView ivCrop;

  @NonNull
  public final ImageView ivCropCancel;

  @NonNull
  public final ImageView ivCropConfirm;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final AppCompatImageView ivGallery;

  @NonNull
  public final AppCompatImageView ivOcrScanCancel;

  @NonNull
  public final AppCompatImageView ivOcrScanOrig;

  @NonNull
  public final SurfaceView svCamera;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvPermissionAgree;

  @NonNull
  public final TextView tvPermissionTip;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageScanVerticalView vOcrScan;

  /**
   * Only bind calls this private constructor, so every field comes from a successful lookup and
   * none is null; the parameter order must match the argument order in bind exactly, because many
   * parameters share a type and a swap would still compile.
   */
  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytCamera, @NonNull ConstraintLayout clytConnectState,
      @NonNull ConstraintLayout clytCrop, @NonNull ConstraintLayout clytFragmentMe,
      @NonNull ConstraintLayout clytOcrScan, @NonNull ConstraintLayout clytPermissionTip,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivCameraFlash,
      @NonNull AppCompatImageView ivCameraHistory,
      @NonNull AppCompatImageView ivCameraTakePhoto, @NonNull CropImageView ivCrop,
      @NonNull ImageView ivCropCancel, @NonNull ImageView ivCropConfirm,
      @NonNull AppCompatImageView ivExchange, @NonNull AppCompatImageView ivGallery,
      @NonNull AppCompatImageView ivOcrScanCancel, @NonNull AppCompatImageView ivOcrScanOrig,
      @NonNull SurfaceView svCamera, @NonNull TextView tvConnect,
      @NonNull TextView tvConnectInfo, @NonNull TextView tvLeftLg,
      @NonNull TextView tvPermissionAgree, @NonNull TextView tvPermissionTip,
      @NonNull TextView tvRightLg, @NonNull TextView tvTitle, @NonNull ImageScanVerticalView vOcrScan) {
    this.rootView = rootView;
    this.clytCamera = clytCamera;
    this.clytConnectState = clytConnectState;
    this.clytCrop = clytCrop;
    this.clytFragmentMe = clytFragmentMe;
    this.clytOcrScan = clytOcrScan;
    this.clytPermissionTip = clytPermissionTip;
    this.ivBack = ivBack;
    this.ivCameraFlash = ivCameraFlash;
    this.ivCameraHistory = ivCameraHistory;
    this.ivCameraTakePhoto = ivCameraTakePhoto;
    this.ivCrop = ivCrop;
    this.ivCropCancel = ivCropCancel;
    this.ivCropConfirm = ivCropConfirm;
    this.ivExchange = ivExchange;
    this.ivGallery = ivGallery;
    this.ivOcrScanCancel = ivOcrScanCancel;
    this.ivOcrScanOrig = ivOcrScanOrig;
    this.svCamera = svCamera;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLeftLg = tvLeftLg;
    this.tvPermissionAgree = tvPermissionAgree;
    this.tvPermissionTip = tvPermissionTip;
    this.tvRightLg = tvRightLg;
    this.tvTitle = tvTitle;
    this.vOcrScan = vOcrScan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top view of the inflated layout, which the caller places into or returns as its
    // view hierarchy.
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no LayoutParams from a container and is attached nowhere, so
    // the caller must add it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, yet a non-null parent still supplies the root's LayoutParams;
    // parent may be null only when attachToParent is false, since otherwise addView is called on
    // null.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps the returned View equal to the layout root, whereas the inflater,
      // when asked to attach, returns the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all the required ids, including a root inflated elsewhere;
   * the root itself must be a ConstraintLayout, because it is cast for both the rootView and
   * clytFragmentMe slots.
   */
  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null, which the code after the block turns into the error message.
    int id;
    // Each step stores id first and breaks out on null, so only the first missing view in this
    // order is reported; with ivCrop and tvTitle both absent, the error names ivCrop and tvTitle
    // is never looked up.
    missingId: {
      id = R.id.clytCamera;
      ConstraintLayout clytCamera = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytCamera == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytCrop;
      ConstraintLayout clytCrop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytCrop == null) {
        break missingId;
      }

      // The root view itself is the clytFragmentMe layout
      ConstraintLayout clytFragmentMe = (ConstraintLayout) rootView;

      id = R.id.clytOcrScan;
      ConstraintLayout clytOcrScan = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytOcrScan == null) {
        break missingId;
      }

      id = R.id.clytPermissionTip;
      ConstraintLayout clytPermissionTip = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytPermissionTip == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCameraFlash;
      AppCompatImageView ivCameraFlash = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCameraFlash == null) {
        break missingId;
      }

      id = R.id.ivCameraHistory;
      AppCompatImageView ivCameraHistory = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCameraHistory == null) {
        break missingId;
      }

      id = R.id.ivCameraTakePhoto;
      AppCompatImageView ivCameraTakePhoto = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCameraTakePhoto == null) {
        break missingId;
      }

      id = R.id.ivCrop;
      // A view found under this id but of another class is not treated as missing: the cast throws
      // ClassCastException before the null check is reached.
      CropImageView ivCrop = (CropImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      id = R.id.ivCropCancel;
      ImageView ivCropCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCropCancel == null) {
        break missingId;
      }

      id = R.id.ivCropConfirm;
      ImageView ivCropConfirm = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCropConfirm == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      AppCompatImageView ivExchange = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.ivGallery;
      AppCompatImageView ivGallery = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.ivOcrScanCancel;
      AppCompatImageView ivOcrScanCancel = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivOcrScanCancel == null) {
        break missingId;
      }

      id = R.id.ivOcrScanOrig;
      AppCompatImageView ivOcrScanOrig = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivOcrScanOrig == null) {
        break missingId;
      }

      id = R.id.svCamera;
      SurfaceView svCamera = (SurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (svCamera == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvPermissionAgree;
      TextView tvPermissionAgree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionAgree == null) {
        break missingId;
      }

      id = R.id.tvPermissionTip;
      TextView tvPermissionTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTip == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      TextView tvRightLg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last required lookup; a view added to the layout and to this class must also get its own
      // step here, or its field has no value to receive.
      id = R.id.vOcrScan;
      ImageScanVerticalView vOcrScan = (ImageScanVerticalView) ViewBindings.findChildViewById(rootView, id);
      if (vOcrScan == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so no partly bound object can be built.
      return new FragmentCameraBinding((ConstraintLayout) rootView, clytCamera, clytConnectState,
          clytCrop, clytFragmentMe, clytOcrScan, clytPermissionTip, ivBack, ivCameraFlash,
          ivCameraHistory, ivCameraTakePhoto, ivCrop, ivCropCancel, ivCropConfirm, ivExchange,
          ivGallery, ivOcrScanCancel, ivOcrScanOrig, svCamera, tvConnect, tvConnectInfo, tvLeftLg,
          tvPermissionAgree, tvPermissionTip, tvRightLg, tvTitle, vOcrScan);
    }
    // getResourceName turns the saved int into a readable name of the form package:type/entry, so
    // with ivCrop missing the message ends in ":id/ivCrop".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a caller either gets a fully bound object or an exception, never one with
    // null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

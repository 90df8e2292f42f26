/*
 * Wraps the activity_record_free layout in an object whose public fields point directly at twelve
 * required child views, so callers skip repeated lookups. Control runs from inflate to bind to the
 * private constructor. inflate builds the view tree and hands its root to bind. bind finds each
 * child by ID in a fixed order and throws on the first one that is absent. Because the constructor
 * runs only after every lookup succeeds, any instance that exists holds all twelve views.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.SlideRecyclerView;
import link.zhidou.zdwidget.imageview.RatioImageView;

/**
 * Instances come only from bind, since the constructor is private. Each instance refers to the
 * views of one inflated tree.
 */
public final class ActivityRecordFreeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytEmpty;

  @NonNull
  public final ConstraintLayout clytExportQrCode;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final FloatingActionButton floatingActionButtonTop;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RatioImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final AppCompatImageView ivQrCode;

  @NonNull
  public final SlideRecyclerView rvContent;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvQrCode;

  @NonNull
  public final TextView tvTitle;

  private ActivityRecordFreeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clytEmpty,
      @NonNull ConstraintLayout clytExportQrCode, @NonNull ConstraintLayout clytLoading,
      @NonNull FloatingActionButton floatingActionButtonTop, @NonNull AppCompatImageView ivBack,
      @NonNull RatioImageView ivEmpty, @NonNull AppCompatImageView ivExport,
      @NonNull AppCompatImageView ivQrCode, @NonNull SlideRecyclerView rvContent,
      @NonNull TextView tvEmpty, @NonNull TextView tvQrCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clytEmpty = clytEmpty;
    this.clytExportQrCode = clytExportQrCode;
    this.clytLoading = clytLoading;
    this.floatingActionButtonTop = floatingActionButtonTop;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.ivExport = ivExport;
    this.ivQrCode = ivQrCode;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.tvQrCode = tvQrCode;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container; the caller places getRoot() itself.
   */
  @NonNull
  public static ActivityRecordFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so root stays the layout's own root rather than parent.
    // That root is what bind needs. parent is still handed over so the inflater can build layout
    // params that fit it.
    View root = inflater.inflate(R.layout.activity_record_free, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordFreeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clytEmpty;
      // findChildViewById searches the views under rootView and returns null when the ID is
      // absent; each following null check relies on that.
      ConstraintLayout clytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (clytEmpty == null) {
        break missingId;
      }

      id = R.id.clytExportQrCode;
      ConstraintLayout clytExportQrCode = ViewBindings.findChildViewById(rootView, id);
      if (clytExportQrCode == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonTop;
      FloatingActionButton floatingActionButtonTop = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonTop == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      RatioImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivExport;
      AppCompatImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      AppCompatImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.rvContent;
      SlideRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvQrCode;
      TextView tvQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCode == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, so the layout's root must keep that type.
      return new ActivityRecordFreeBinding((ConstraintLayout) rootView, clytEmpty,
          clytExportQrCode, clytLoading, floatingActionButtonTop, ivBack, ivEmpty, ivExport,
          ivQrCode, rvContent, tvEmpty, tvQrCode, tvTitle);
    }
    // Example: if clytEmpty and clytExportQrCode are found but clytLoading is not, id still holds
    // R.id.clytLoading here, and the message ends with that ID's resource name. Views after it are
    // never checked, so a second gap shows only once the first is filled.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

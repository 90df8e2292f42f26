/*
 * Binds the activity_record_playback layout to an object with eighteen required child views as
 * final public fields, plus the ConstraintLayout root reached through getRoot. This set includes a
 * SeekBar and a plain RecyclerView. inflate loads the tree and hands its root to bind. bind looks
 * up each child by ID in declaration order, leaves its labelled block on the first null, and turns
 * the ID that failed into a NullPointerException message. Only when every lookup succeeds does
 * bind call the private constructor. As a result, no instance ever exists with a missing view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

/**
 * Holds references into one inflated tree. All fields are final and set once in the constructor,
 * so they cannot be swapped after binding.
 */
public final class ActivityRecordPlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPlay;

  @NonNull
  public final ConstraintLayout clTime;

  @NonNull
  public final ConstraintLayout clytEmpty;

  @NonNull
  public final ConstraintLayout clytExportQrCode;

  @NonNull
  public final ImageView imPlay;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RatioImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final AppCompatImageView ivQrCode;

  /**
   * Typed as RecyclerView, so bind accepts any RecyclerView subclass under this ID.
   */
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvLeftTime;

  @NonNull
  public final TextView tvQrCode;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvRightTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the root and the eighteen children in the same order bind finds them, and stores each
   * one as given.
   */
  private ActivityRecordPlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPlay, @NonNull ConstraintLayout clTime,
      @NonNull ConstraintLayout clytEmpty, @NonNull ConstraintLayout clytExportQrCode,
      @NonNull ImageView imPlay, @NonNull AppCompatImageView ivBack,
      @NonNull RatioImageView ivEmpty, @NonNull AppCompatImageView ivExport,
      @NonNull AppCompatImageView ivQrCode, @NonNull RecyclerView rvContent,
      @NonNull SeekBar seekBar, @NonNull TextView tvEmpty, @NonNull TextView tvLeft,
      @NonNull TextView tvLeftTime, @NonNull TextView tvQrCode, @NonNull TextView tvRight,
      @NonNull TextView tvRightTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clPlay = clPlay;
    this.clTime = clTime;
    this.clytEmpty = clytEmpty;
    this.clytExportQrCode = clytExportQrCode;
    this.imPlay = imPlay;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.ivExport = ivExport;
    this.ivQrCode = ivQrCode;
    this.rvContent = rvContent;
    this.seekBar = seekBar;
    this.tvEmpty = tvEmpty;
    this.tvLeft = tvLeft;
    this.tvLeftTime = tvLeftTime;
    this.tvQrCode = tvQrCode;
    this.tvRight = tvRight;
    this.tvRightTime = tvRightTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, typed as ConstraintLayout because of the cast
    // there.
    return rootView;
  }

  @NonNull
  public static ActivityRecordPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must place getRoot() in a
    // window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so root stays the layout root that bind expects.
    // Passing parent lets the inflater create layout params that fit it.
    View root = inflater.inflate(R.layout.activity_record_playback, parent, false);
    // When attachToParent is true, a null parent causes a NullPointerException at addView before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout or a view whose subtree holds all eighteen IDs. The
   * root must also be a ConstraintLayout, or the final cast fails.
   */
  @NonNull
  public static ActivityRecordPlaybackBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the code after the block report exactly which
      // view failed.
      id = R.id.clPlay;
      ConstraintLayout clPlay = ViewBindings.findChildViewById(rootView, id);
      if (clPlay == null) {
        break missingId;
      }

      id = R.id.clTime;
      ConstraintLayout clTime = ViewBindings.findChildViewById(rootView, id);
      if (clTime == null) {
        break missingId;
      }

      id = R.id.clytEmpty;
      ConstraintLayout clytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (clytEmpty == null) {
        break missingId;
      }

      id = R.id.clytExportQrCode;
      ConstraintLayout clytExportQrCode = ViewBindings.findChildViewById(rootView, id);
      if (clytExportQrCode == null) {
        break missingId;
      }

      id = R.id.imPlay;
      ImageView imPlay = ViewBindings.findChildViewById(rootView, id);
      if (imPlay == null) {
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
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      // Example: if the first ten lookups, clPlay through rvContent, succeed but seekBar is
      // absent, the block exits with id equal to R.id.seekBar, and tvEmpty and the rest are never
      // checked.
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvLeftTime;
      TextView tvLeftTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTime == null) {
        break missingId;
      }

      id = R.id.tvQrCode;
      TextView tvQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCode == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tvRightTime;
      TextView tvRightTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRightTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eighteen checks pass. The cast throws ClassCastException rather
      // than the missing-view error if the root is not a ConstraintLayout.
      return new ActivityRecordPlaybackBinding((ConstraintLayout) rootView, clPlay, clTime,
          clytEmpty, clytExportQrCode, imPlay, ivBack, ivEmpty, ivExport, ivQrCode, rvContent,
          seekBar, tvEmpty, tvLeft, tvLeftTime, tvQrCode, tvRight, tvRightTime, tvTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message shows, for example, id/seekBar instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException ends binding. No partially filled instance is returned, so callers
    // never see a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_teaching_videos2 layout to typed final fields, so callers reach
 * each one without repeated lookups. Either inflate overload builds the view tree from that
 * layout, attaches it to a parent if asked, and passes the root to bind. bind looks up the
 * thirteen required children by id in a fixed order and stops at the first one that is absent,
 * throwing an exception that names it. If all are found, it hands them to the private constructor.
 * The layout root must be a LinearLayout, and the object holds nothing but references set once at
 * construction.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.exoplayer2.ui.PlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityTeachingVideos2Binding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which satisfies ViewBinding while exposing the root
   * as a LinearLayout instead of a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imVideosCn;

  @NonNull
  public final ImageView imVideosEn;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivFullScreenEn;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final PlayerView playerViewEn;

  @NonNull
  public final PlayerView playerViewFullScreen;

  @NonNull
  public final RelativeLayout rlPlayerView;

  @NonNull
  public final RelativeLayout rlPlayerViewEn;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private ActivityTeachingVideos2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imVideosCn, @NonNull ImageView imVideosEn,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivExport,
      @NonNull ImageView ivFullScreen, @NonNull ImageView ivFullScreenEn,
      @NonNull PlayerView playerView, @NonNull PlayerView playerViewEn,
      @NonNull PlayerView playerViewFullScreen, @NonNull RelativeLayout rlPlayerView,
      @NonNull RelativeLayout rlPlayerViewEn, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imVideosCn = imVideosCn;
    this.imVideosEn = imVideosEn;
    this.ivBack = ivBack;
    this.ivExport = ivExport;
    this.ivFullScreen = ivFullScreen;
    this.ivFullScreenEn = ivFullScreenEn;
    this.playerView = playerView;
    this.playerViewEn = playerViewEn;
    this.playerViewFullScreen = playerViewFullScreen;
    this.rlPlayerView = rlPlayerView;
    this.rlPlayerViewEn = rlPlayerViewEn;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeachingVideos2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a parent, and the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeachingVideos2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested: a non-null parent still supplies
    // layout params for the root, and the addView below does the attaching. If attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_teaching_videos2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeachingVideos2Binding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path after it, so reaching
    // the return means all thirteen views exist. Because lookups run in this order, when both
    // ivBack and tvTitle are absent, id still holds R.id.ivBack and only that view is reported.
    missingId: {
      id = R.id.imVideosCn;
      ImageView imVideosCn = ViewBindings.findChildViewById(rootView, id);
      if (imVideosCn == null) {
        break missingId;
      }

      id = R.id.imVideosEn;
      ImageView imVideosEn = ViewBindings.findChildViewById(rootView, id);
      if (imVideosEn == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivExport;
      AppCompatImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivFullScreen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.ivFullScreenEn;
      ImageView ivFullScreenEn = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreenEn == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playerViewEn;
      PlayerView playerViewEn = ViewBindings.findChildViewById(rootView, id);
      if (playerViewEn == null) {
        break missingId;
      }

      id = R.id.playerViewFullScreen;
      PlayerView playerViewFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (playerViewFullScreen == null) {
        break missingId;
      }

      id = R.id.rlPlayerView;
      RelativeLayout rlPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (rlPlayerView == null) {
        break missingId;
      }

      id = R.id.rlPlayerViewEn;
      RelativeLayout rlPlayerViewEn = ViewBindings.findChildViewById(rootView, id);
      if (rlPlayerViewEn == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // a ClassCastException rather than the missing-view error.
      return new ActivityTeachingVideos2Binding((LinearLayout) rootView, imVideosCn, imVideosEn,
          ivBack, ivExport, ivFullScreen, ivFullScreenEn, playerView, playerViewEn,
          playerViewFullScreen, rlPlayerView, rlPlayerViewEn, tvTitle, viewLine);
    }
    // Reached only through a break, so id names the first missing view. getResourceName turns it
    // into the readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_teaching_videos layout to typed final fields. inflate creates
 * the tree from that layout, optionally attaches it to a parent, and hands the root to bind. bind
 * looks up eight required children by id in order and throws on the first one that is absent.
 * Otherwise it passes them all to the private constructor. The layout root must be a
 * ConstraintLayout.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityTeachingVideosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imVideosCn;

  @NonNull
  public final ImageView imVideosEn;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final PlayerView playerViewEn;

  @NonNull
  public final PlayerView playerViewFullScreen;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivityTeachingVideosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imVideosCn, @NonNull ImageView imVideosEn,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivExport,
      @NonNull PlayerView playerView, @NonNull PlayerView playerViewEn,
      @NonNull PlayerView playerViewFullScreen, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imVideosCn = imVideosCn;
    this.imVideosEn = imVideosEn;
    this.ivBack = ivBack;
    this.ivExport = ivExport;
    this.playerView = playerView;
    this.playerViewEn = playerViewEn;
    this.playerViewFullScreen = playerViewFullScreen;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeachingVideosBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params; the caller must place getRoot()
    // in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeachingVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets a non-null parent supply layout params while
    // attaching stays under the explicit addView below. attachToParent true with a null parent
    // throws a NullPointerException there.
    View root = inflater.inflate(R.layout.activity_teaching_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeachingVideosBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Any null lookup breaks to the code after this block, and later ids are never checked. If
    // playerViewEn is missing, for example, id keeps R.id.playerViewEn and the exception names it
    // even if tvTitle is also absent.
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws a ClassCastException if the inflated root is not a ConstraintLayout.
      return new ActivityTeachingVideosBinding((ConstraintLayout) rootView, imVideosCn, imVideosEn,
          ivBack, ivExport, playerView, playerViewEn, playerViewFullScreen, tvTitle);
    }
    // Only a break reaches here, so id is the first missing view, converted to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

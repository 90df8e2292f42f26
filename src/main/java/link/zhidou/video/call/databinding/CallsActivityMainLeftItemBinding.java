/*
 * Exposes the seven required children of the calls_activity_main_left_item layout as final fields
 * on one object: two images, a frame and a linear container, and three text views. Callers either
 * inflate the layout through the overloads, which always end in bind, or hand an existing root
 * straight to bind. bind checks the children in the order the fields are declared and stops at the
 * first missing one with a NullPointerException that names it. A partly filled binding is
 * therefore never returned.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;

public final class CallsActivityMainLeftItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioImg;

  @NonNull
  public final FrameLayout flytContent;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llytContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvTranslate;

  /**
   * Reached only from bind, after every lookup returned a non-null view, so no field ever holds
   * null.
   */
  private CallsActivityMainLeftItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView audioImg, @NonNull FrameLayout flytContent, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llytContent, @NonNull TextView tvDate, @NonNull TextView tvOrigin,
      @NonNull TextView tvTranslate) {
    this.rootView = rootView;
    this.audioImg = audioImg;
    this.flytContent = flytContent;
    this.ivAvatar = ivAvatar;
    this.llytContent = llytContent;
    this.tvDate = tvDate;
    this.tvOrigin = tvOrigin;
    this.tvTranslate = tvTranslate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsActivityMainLeftItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsActivityMainLeftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps the root passed to bind as the layout's own
    // view rather than the parent.
    View root = inflater.inflate(R.layout.calls_activity_main_left_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsActivityMainLeftItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit. If, say, tvDate is absent, the break
    // skips tvOrigin and tvTranslate, and id still holds R.id.tvDate for the message below.
    missingId: {
      id = R.id.audio_img;
      ImageView audioImg = ViewBindings.findChildViewById(rootView, id);
      if (audioImg == null) {
        break missingId;
      }

      id = R.id.flytContent;
      FrameLayout flytContent = ViewBindings.findChildViewById(rootView, id);
      if (flytContent == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.llytContent;
      LinearLayout llytContent = ViewBindings.findChildViewById(rootView, id);
      if (llytContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tvTranslate;
      TextView tvTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslate == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout's root is not a ConstraintLayout.
      return new CallsActivityMainLeftItemBinding((ConstraintLayout) rootView, audioImg, flytContent,
          ivAvatar, llytContent, tvDate, tvOrigin, tvTranslate);
    }
    // getResourceName turns the numeric ID left in id into its resource name, so the exception
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the seven required views of the calls_activity_main_right_item layout. Its
 * shape matches the left item binding, with one difference: ivAvatar is an AppCompatImageView.
 * inflate builds the tree detached, attaches it only on request and delegates to bind, which
 * resolves the children one by one and throws at the first gap. Once constructed, the binding
 * holds final references that do not change.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;

public final class CallsActivityMainRightItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioImg;

  @NonNull
  public final FrameLayout flytContent;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final LinearLayout llytContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvTranslate;

  /**
   * The arguments are positional, so the ImageView and the three TextView parameters must keep
   * this order, or views end up in the wrong fields without a compile error.
   */
  private CallsActivityMainRightItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView audioImg, @NonNull FrameLayout flytContent,
      @NonNull AppCompatImageView ivAvatar, @NonNull LinearLayout llytContent,
      @NonNull TextView tvDate, @NonNull TextView tvOrigin, @NonNull TextView tvTranslate) {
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
  public static CallsActivityMainRightItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsActivityMainRightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent null and attachToParent false, as the one-argument overload passes, the view is
    // created with no parent and nothing is added.
    View root = inflater.inflate(R.layout.calls_activity_main_right_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsActivityMainRightItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves the ID of the first missing view here.
    int id;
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
      // The lookup's result is cast to AppCompatImageView at this assignment. A view of another
      // class under this ID fails with a ClassCastException rather than being reported as missing.
      AppCompatImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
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

      // The root cast is only checked at run time; a layout whose root is not a ConstraintLayout
      // throws a ClassCastException here.
      return new CallsActivityMainRightItemBinding((ConstraintLayout) rootView, audioImg,
          flytContent, ivAvatar, llytContent, tvDate, tvOrigin, tvTranslate);
    }
    // Reached only through a break; the resource name of the leftover ID is put into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the popup_splash_welcome layout, which has a RatioImageView and four TextViews under a
 * ConstraintLayout root. inflate creates the tree, adds it to a parent on request, and hands the
 * root to bind. bind resolves each child by id before building the holder. The first absent view
 * stops construction with a NullPointerException that names its id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class PopupSplashWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as RatioImageView. If the view under R.id.ivLogo is of another type, the assignment in
   * bind throws a ClassCastException.
   */
  @NonNull
  public final RatioImageView ivLogo;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPermissionAgree;

  @NonNull
  public final TextView tvPermissionDisagree;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind calls it only after all five lookups return non-null views, so the public fields
   * are never null.
   */
  private PopupSplashWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RatioImageView ivLogo, @NonNull TextView tvContent,
      @NonNull TextView tvPermissionAgree, @NonNull TextView tvPermissionDisagree,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvContent = tvContent;
    this.tvPermissionAgree = tvPermissionAgree;
    this.tvPermissionDisagree = tvPermissionDisagree;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSplashWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView. Otherwise,
   * the parent, if given, only supplies layout parameters to the detached root.
   */
  @NonNull
  public static PopupSplashWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_splash_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSplashWelcomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Five lookups run in order, and the first null exits the block. If tvPermissionAgree is
    // missing, id is left as R.id.tvPermissionAgree and the last two lookups never run.
    missingId: {
      id = R.id.ivLogo;
      RatioImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvPermissionAgree;
      TextView tvPermissionAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionAgree == null) {
        break missingId;
      }

      id = R.id.tvPermissionDisagree;
      TextView tvPermissionDisagree = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDisagree == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PopupSplashWelcomeBinding((ConstraintLayout) rootView, ivLogo, tvContent,
          tvPermissionAgree, tvPermissionDisagree, tvTitle);
    }
    // Runs only after a break. getResourceName maps the failed id to a package:type/entry name,
    // which is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_splash layout's seven required views, including a CountDownView from the
 * widget library, to typed final fields. inflate turns the resource into a view tree and passes it
 * to bind. bind resolves each child id in order and builds the object only when none is missing.
 * Otherwise it throws naming the first absent view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.countdown.CountDownView;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts its argument to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and non-null, set through the private constructor only after bind
   * has found it.
   */
  @NonNull
  public final CountDownView cdvTime;

  @NonNull
  public final ConstraintLayout clytPermissionTip;

  @NonNull
  public final ImageView ivSplashAd;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPermissionAgree;

  @NonNull
  public final TextView tvPermissionDisagree;

  @NonNull
  public final TextView tvTitle;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull CountDownView cdvTime,
      @NonNull ConstraintLayout clytPermissionTip, @NonNull ImageView ivSplashAd,
      @NonNull TextView tvDesc, @NonNull TextView tvPermissionAgree,
      @NonNull TextView tvPermissionDisagree, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cdvTime = cdvTime;
    this.clytPermissionTip = clytPermissionTip;
    this.ivSplashAd = ivSplashAd;
    this.tvDesc = tvDesc;
    this.tvPermissionAgree = tvPermissionAgree;
    this.tvPermissionDisagree = tvPermissionDisagree;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the returned root is detached and carries no container-built layout
   * params.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it build layout params, while the addView below
    // performs the only attach.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Holds the current lookup id, which is the missing one after a break.
    int id;
    // The seven lookups run in order and the first null exits the block. If tvDesc were missing,
    // the first three would succeed and id would be R.id.tvDesc at the break.
    missingId: {
      id = R.id.cdvTime;
      CountDownView cdvTime = ViewBindings.findChildViewById(rootView, id);
      if (cdvTime == null) {
        break missingId;
      }

      id = R.id.clytPermissionTip;
      ConstraintLayout clytPermissionTip = ViewBindings.findChildViewById(rootView, id);
      if (clytPermissionTip == null) {
        break missingId;
      }

      id = R.id.ivSplashAd;
      ImageView ivSplashAd = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashAd == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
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

      return new ActivitySplashBinding((ConstraintLayout) rootView, cdvTime, clytPermissionTip,
          ivSplashAd, tvDesc, tvPermissionAgree, tvPermissionDisagree, tvTitle);
    }
    // Reached only through a break. The missing id is turned into its resource name so the
    // exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

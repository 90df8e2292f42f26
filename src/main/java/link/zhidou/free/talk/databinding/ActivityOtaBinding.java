/*
 * Binds the activity_ota layout to typed fields for its seven required children: a
 * ConstraintLayout, a RatioImageView, a LinearLayout, a RecyclerView and three TextViews. The two
 * inflate overloads create the view tree and hand the root to bind. bind resolves the children in
 * field order, aborts with an exception at the first id not found, and otherwise builds an
 * immutable binding whose root getRoot returns.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityOtaBinding implements ViewBinding {
  /**
   * The view bind received, stored separately from the children because none of the lookups can
   * return the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final RatioImageView ivBack;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvCurOtaVersion;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reachable only through bind, which guarantees every argument is non-null; keep the parameter
   * order aligned with bind's call, since tvCurOtaVersion, tvError and tvTitle share a type.
   */
  private ActivityOtaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytLoading, @NonNull RatioImageView ivBack,
      @NonNull LinearLayout llytBack, @NonNull RecyclerView rvContent,
      @NonNull TextView tvCurOtaVersion, @NonNull TextView tvError, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clytLoading = clytLoading;
    this.ivBack = ivBack;
    this.llytBack = llytBack;
    this.rvContent = rvContent;
    this.tvCurOtaVersion = tvCurOtaVersion;
    this.tvError = tvError;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the inflated root stands alone, without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the root is returned rather than parent; the optional
    // addView then attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any attach, so a failed bind leaves the root already inside parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout containing all seven ids; the type is checked only by the
   * cast in the final return.
   */
  @NonNull
  public static ActivityOtaBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookup order decides which id is reported when several are missing. For example, if both
    // tvCurOtaVersion and tvTitle are absent, id is R.id.tvCurOtaVersion when the break fires, so
    // only that one is named.
    missingId: {
      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, R.id.clytLoading);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.ivBack;
      RatioImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = ViewBindings.findChildViewById(rootView, R.id.llytBack);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, R.id.rvContent);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvCurOtaVersion;
      TextView tvCurOtaVersion = ViewBindings.findChildViewById(rootView, R.id.tvCurOtaVersion);
      if (tvCurOtaVersion == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, R.id.tvError);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityOtaBinding((ConstraintLayout) rootView, clytLoading, ivBack, llytBack,
          rvContent, tvCurOtaVersion, tvError, tvTitle);
    }
    // The failing int id becomes its full resource name from rootView's Resources, and a
    // NullPointerException carries it, so no partly filled binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

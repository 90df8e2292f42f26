/*
 * Gives typed access to the seven required children of the activity_my_packages layout: a
 * ConstraintLayout, a RatioImageView, a LinearLayout, a RecyclerView and three TextViews. inflate
 * builds the layout and passes its root to bind. bind finds each child by id under that root and
 * either builds the binding or throws, naming the first child not found.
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

public final class ActivityMyPackagesBinding implements ViewBinding {
  /**
   * Not looked up by id; this is the view given to bind, cast to ConstraintLayout, and getRoot
   * returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final RatioImageView ivBills;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances exist only after bind has found all seven children; the three TextView
   * parameters are adjacent, and swapping them in bind's call would still compile.
   */
  private ActivityMyPackagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytLoading, @NonNull RatioImageView ivBills,
      @NonNull LinearLayout llytBack, @NonNull RecyclerView rvContent, @NonNull TextView tvError,
      @NonNull TextView tvRetry, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clytLoading = clytLoading;
    this.ivBills = ivBills;
    this.llytBack = llytBack;
    this.rvContent = rvContent;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyPackagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPackagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; it is attached manually below and must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_my_packages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast only in the final return, so a root of the wrong type that still contains all
   * seven ids fails with ClassCastException after every lookup has passed.
   */
  @NonNull
  public static ActivityMyPackagesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break lands after the return, leaving id set to the child that failed. For example, with
    // rvContent absent, clytLoading, ivBills and llytBack are found, id becomes R.id.rvContent,
    // and the message names rvContent.
    missingId: {
      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, R.id.clytLoading);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.ivBills;
      RatioImageView ivBills = ViewBindings.findChildViewById(rootView, R.id.ivBills);
      if (ivBills == null) {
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

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, R.id.tvError);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, R.id.tvRetry);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityMyPackagesBinding((ConstraintLayout) rootView, clytLoading, ivBills,
          llytBack, rvContent, tvError, tvRetry, tvTitle);
    }
    // Converts the failing id into its full resource name for the message; a missing child is
    // reported as a NullPointerException rather than a null binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

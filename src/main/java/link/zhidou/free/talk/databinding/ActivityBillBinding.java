/*
 * Binds the bill screen's layout to typed fields. inflate produces activity_bill and hands its
 * root to bind. bind checks each required child in turn, and the binding is constructed only after
 * every lookup returns a view. A missing child makes bind throw a NullPointerException naming the
 * first absent id. The fields are final, so each binding reflects the views found when it was
 * built.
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

public final class ActivityBillBinding implements ViewBinding {
  /**
   * Layout root, exposed through getRoot; bind casts the given view to ConstraintLayout to fill
   * it.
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
   * Private, so bindings exist only after bind has verified every child view.
   */
  private ActivityBillBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityBillBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the returned view as the layout root; attachment, when requested, happens
    // on the next lines so bind still receives that root.
    View root = inflater.inflate(R.layout.activity_bill, parent, false);
    // Requesting attachment with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its id.
    int id;
    // A break out of this block means a lookup failed; the only normal exit is the return at its
    // end.
    missingId: {
      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.ivBills;
      RatioImageView ivBills = ViewBindings.findChildViewById(rootView, id);
      if (ivBills == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = ViewBindings.findChildViewById(rootView, id);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast assumes the root view is a
      // ConstraintLayout.
      return new ActivityBillBinding((ConstraintLayout) rootView, clytLoading, ivBills, llytBack,
          rvContent, tvError, tvRetry, tvTitle);
    }
    // Example: with rvContent absent, clytLoading, ivBills and llytBack are found first, id is
    // left at R.id.rvContent, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the about-screen layout to typed fields so callers need no findViewById casts. Callers go
 * through inflate, which inflates activity_about and passes the root to bind, or call bind
 * directly on a view they already hold. bind looks up every child in a fixed order and builds the
 * binding only when all are found. If any is absent it throws a NullPointerException naming the
 * first missing id. The binding never changes after construction, and getRoot returns the layout's
 * root ConstraintLayout.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast from the view given to bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytAgreement;

  @NonNull
  public final ConstraintLayout clytFeedback;

  @NonNull
  public final ConstraintLayout clytHelp;

  @NonNull
  public final ConstraintLayout clytPrivacy;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Reachable only from bind, which has already checked that every argument is non-null.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytAgreement, @NonNull ConstraintLayout clytFeedback,
      @NonNull ConstraintLayout clytHelp, @NonNull ConstraintLayout clytPrivacy,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivLogo,
      @NonNull LinearLayout llytBack, @NonNull TextView tvChannel, @NonNull TextView tvName,
      @NonNull TextView tvTitle, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.clytAgreement = clytAgreement;
    this.clytFeedback = clytFeedback;
    this.clytHelp = clytHelp;
    this.clytPrivacy = clytPrivacy;
    this.ivBack = ivBack;
    this.ivLogo = ivLogo;
    this.llytBack = llytBack;
    this.tvChannel = tvChannel;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the layout then gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for its layout params, but attachToRoot is false, so the inflater
    // returns the layout root itself rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // Attaching is done manually after inflation; with attachToParent true and a null parent,
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its id.
    int id;
    // Falling off the end of this labeled block is impossible because it ends in return; any break
    // skips to the code after it, with id still holding the id that was not found.
    missingId: {
      id = R.id.clyt_agreement;
      ConstraintLayout clytAgreement = ViewBindings.findChildViewById(rootView, id);
      if (clytAgreement == null) {
        break missingId;
      }

      id = R.id.clytFeedback;
      ConstraintLayout clytFeedback = ViewBindings.findChildViewById(rootView, id);
      if (clytFeedback == null) {
        break missingId;
      }

      id = R.id.clytHelp;
      ConstraintLayout clytHelp = ViewBindings.findChildViewById(rootView, id);
      if (clytHelp == null) {
        break missingId;
      }

      id = R.id.clytPrivacy;
      ConstraintLayout clytPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clytPrivacy == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = ViewBindings.findChildViewById(rootView, id);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.tvChannel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // with ClassCastException here.
      return new ActivityAboutBinding((ConstraintLayout) rootView, clytAgreement, clytFeedback,
          clytHelp, clytPrivacy, ivBack, ivLogo, llytBack, tvChannel, tvName, tvTitle, tvVersion);
    }
    // getResourceName turns the numeric id into its resource name for the message. Example: if
    // only ivLogo is absent, the checks through ivBack pass, id is R.id.ivLogo, and the exception
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

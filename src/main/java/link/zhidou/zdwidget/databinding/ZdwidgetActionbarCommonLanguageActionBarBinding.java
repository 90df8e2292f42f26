/*
 * Holds direct references to the fourteen views of the layout
 * zdwidget_actionbar_common_language_action_bar, including the library's RatioImageView and
 * MarqueeTextView types. Callers reach these views through fields instead of repeated lookups.
 * inflate attaches that layout to a required parent and hands the parent to bind; bind can also be
 * called on any view tree that already contains those ids. bind resolves every id in a fixed
 * order, and the private constructor runs only after all fourteen are found, so a binding either
 * has every field set or is never created.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.textview.MarqueeTextView;

/**
 * Instances do not change after construction: every field is final and assigned once in the
 * constructor.
 */
public final class ZdwidgetActionbarCommonLanguageActionBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flytBack;

  @NonNull
  public final FrameLayout flytExchange;

  @NonNull
  public final ConstraintLayout flytLeft;

  @NonNull
  public final ConstraintLayout flytRight;

  @NonNull
  public final FrameLayout flytSettings;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final RatioImageView ivLeft;

  @NonNull
  public final AppCompatImageView ivLeftOuter;

  @NonNull
  public final RatioImageView ivRight;

  @NonNull
  public final AppCompatImageView ivRightOuter;

  @NonNull
  public final AppCompatImageView ivSettings;

  @NonNull
  public final MarqueeTextView tvLeft;

  @NonNull
  public final MarqueeTextView tvRight;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private ZdwidgetActionbarCommonLanguageActionBarBinding(@NonNull View rootView,
      @NonNull FrameLayout flytBack, @NonNull FrameLayout flytExchange,
      @NonNull ConstraintLayout flytLeft, @NonNull ConstraintLayout flytRight,
      @NonNull FrameLayout flytSettings, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivExchange, @NonNull RatioImageView ivLeft,
      @NonNull AppCompatImageView ivLeftOuter, @NonNull RatioImageView ivRight,
      @NonNull AppCompatImageView ivRightOuter, @NonNull AppCompatImageView ivSettings,
      @NonNull MarqueeTextView tvLeft, @NonNull MarqueeTextView tvRight) {
    this.rootView = rootView;
    this.flytBack = flytBack;
    this.flytExchange = flytExchange;
    this.flytLeft = flytLeft;
    this.flytRight = flytRight;
    this.flytSettings = flytSettings;
    this.ivBack = ivBack;
    this.ivExchange = ivExchange;
    this.ivLeft = ivLeft;
    this.ivLeftOuter = ivLeftOuter;
    this.ivRight = ivRight;
    this.ivRightOuter = ivRightOuter;
    this.ivSettings = ivSettings;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetActionbarCommonLanguageActionBarBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is refused up front, because the annotation alone does not stop null at run
    // time. The layout is attached to parent, which then becomes the root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this overload attaches the content and returns parent itself, so the
    // result is ignored and parent is bound instead.
    inflater.inflate(R.layout.zdwidget_actionbar_common_language_action_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ZdwidgetActionbarCommonLanguageActionBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block is the single exit for failures: each null result breaks out with id
    // naming the failed lookup. Full success returns from inside the block, so nothing after it
    // runs in that case. Only the first missing view is reported: if ivLeft and tvRight were both
    // absent, the lookups stop at ivLeft and the message names it.
    missingId: {
      id = R.id.flytBack;
      FrameLayout flytBack = ViewBindings.findChildViewById(rootView, id);
      if (flytBack == null) {
        break missingId;
      }

      id = R.id.flytExchange;
      FrameLayout flytExchange = ViewBindings.findChildViewById(rootView, id);
      if (flytExchange == null) {
        break missingId;
      }

      id = R.id.flytLeft;
      ConstraintLayout flytLeft = ViewBindings.findChildViewById(rootView, id);
      if (flytLeft == null) {
        break missingId;
      }

      id = R.id.flytRight;
      ConstraintLayout flytRight = ViewBindings.findChildViewById(rootView, id);
      if (flytRight == null) {
        break missingId;
      }

      id = R.id.flytSettings;
      FrameLayout flytSettings = ViewBindings.findChildViewById(rootView, id);
      if (flytSettings == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      AppCompatImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      // Assigning to RatioImageView requires the view under R.id.ivLeft to be of that class. A
      // different class there fails with ClassCastException on this line rather than taking the
      // missing-view path.
      RatioImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.ivLeftOuter;
      AppCompatImageView ivLeftOuter = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftOuter == null) {
        break missingId;
      }

      id = R.id.ivRight;
      RatioImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ivRightOuter;
      AppCompatImageView ivRightOuter = ViewBindings.findChildViewById(rootView, id);
      if (ivRightOuter == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      AppCompatImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      // MarqueeTextView lookups carry the same type requirement as the RatioImageView ones.
      MarqueeTextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvRight;
      MarqueeTextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      return new ZdwidgetActionbarCommonLanguageActionBarBinding(rootView, flytBack, flytExchange,
          flytLeft, flytRight, flytSettings, ivBack, ivExchange, ivLeft, ivLeftOuter, ivRight,
          ivRightOuter, ivSettings, tvLeft, tvRight);
    }
    // Turns the failing numeric id into its resource name so the exception identifies the view,
    // for example a name ending in id/flytBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

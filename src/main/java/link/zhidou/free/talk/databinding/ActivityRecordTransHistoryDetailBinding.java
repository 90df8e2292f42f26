/*
 * Wraps the activity_record_trans_history_detail layout, which has fifteen required views, and
 * exposes each one as a typed final field. inflate builds the view tree from the resource and
 * hands it to bind. bind looks up each id under the root in a fixed order and either builds the
 * object or throws naming the first absent view. The only shared state is the set of view
 * references taken from one inflated tree, and getRoot hands back its top view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ActivityRecordTransHistoryDetailBinding implements ViewBinding {
  /**
   * Holds the view passed to bind. It is cast to ConstraintLayout there, so the layout's top
   * element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is final and assigned only through bind, which checks each
   * lookup for null first, so the reference is never null.
   */
  @NonNull
  public final ConstraintLayout clytLanguageSelect;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final AppCompatImageView ivOrigCopy;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AppCompatImageView ivTransCopy;

  @NonNull
  public final ScrollView svOrig;

  @NonNull
  public final ScrollView svTrans;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvOrig;

  @NonNull
  public final TextView tvOrigEmpty;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrans;

  @NonNull
  public final TextView tvTransEmpty;

  private ActivityRecordTransHistoryDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytLanguageSelect, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivExchange, @NonNull AppCompatImageView ivOrigCopy,
      @NonNull AppCompatImageView ivShare, @NonNull AppCompatImageView ivTransCopy,
      @NonNull ScrollView svOrig, @NonNull ScrollView svTrans, @NonNull TextView tvLeftLg,
      @NonNull TextView tvOrig, @NonNull TextView tvOrigEmpty, @NonNull TextView tvRightLg,
      @NonNull TextView tvTitle, @NonNull TextView tvTrans, @NonNull TextView tvTransEmpty) {
    this.rootView = rootView;
    this.clytLanguageSelect = clytLanguageSelect;
    this.ivBack = ivBack;
    this.ivExchange = ivExchange;
    this.ivOrigCopy = ivOrigCopy;
    this.ivShare = ivShare;
    this.ivTransCopy = ivTransCopy;
    this.svOrig = svOrig;
    this.svTrans = svTrans;
    this.tvLeftLg = tvLeftLg;
    this.tvOrig = tvOrig;
    this.tvOrigEmpty = tvOrigEmpty;
    this.tvRightLg = tvRightLg;
    this.tvTitle = tvTitle;
    this.tvTrans = tvTrans;
    this.tvTransEmpty = tvTransEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's layout attributes get no container to build
   * params from and the root is returned detached.
   */
  @NonNull
  public static ActivityRecordTransHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordTransHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without adding the
    // view. The explicit addView below then does the single attach when requested.
    View root = inflater.inflate(R.layout.activity_record_trans_history_detail, parent, false);
    // Requires a non-null parent when true, because parent.addView runs directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordTransHistoryDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, which is the missing one if the loop breaks out of
    // the block.
    int id;
    // The fifteen lookups stop at the first absent id. If only tvTransEmpty were missing, all
    // fourteen before it would succeed, and the block would exit with id equal to
    // R.id.tvTransEmpty.
    missingId: {
      id = R.id.clytLanguageSelect;
      ConstraintLayout clytLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (clytLanguageSelect == null) {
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

      id = R.id.ivOrigCopy;
      AppCompatImageView ivOrigCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivOrigCopy == null) {
        break missingId;
      }

      id = R.id.ivShare;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivTransCopy;
      AppCompatImageView ivTransCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivTransCopy == null) {
        break missingId;
      }

      id = R.id.svOrig;
      // ScrollView lookups use the same descendant search as the others, so views nested inside
      // svOrig or svTrans are still found directly from rootView.
      ScrollView svOrig = ViewBindings.findChildViewById(rootView, id);
      if (svOrig == null) {
        break missingId;
      }

      id = R.id.svTrans;
      ScrollView svTrans = ViewBindings.findChildViewById(rootView, id);
      if (svTrans == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvOrig;
      TextView tvOrig = ViewBindings.findChildViewById(rootView, id);
      if (tvOrig == null) {
        break missingId;
      }

      id = R.id.tvOrigEmpty;
      TextView tvOrigEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigEmpty == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      TextView tvRightLg = ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTrans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      id = R.id.tvTransEmpty;
      TextView tvTransEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvTransEmpty == null) {
        break missingId;
      }

      // Several arguments share a type, so a swap against the constructor's parameter order would
      // still compile. The order here must match the field each value is meant for.
      return new ActivityRecordTransHistoryDetailBinding((ConstraintLayout) rootView,
          clytLanguageSelect, ivBack, ivExchange, ivOrigCopy, ivShare, ivTransCopy, svOrig, svTrans,
          tvLeftLg, tvOrig, tvOrigEmpty, tvRightLg, tvTitle, tvTrans, tvTransEmpty);
    }
    // Runs only after a break. The numeric id becomes its resource name so the message identifies
    // which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

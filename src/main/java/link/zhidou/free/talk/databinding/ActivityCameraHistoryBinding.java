/*
 * Binds the activity_camera_history layout and exposes its four inner ConstraintLayouts, two
 * AppCompatImageViews, a TouchImageView, a RecyclerView, two ScrollViews and five TextViews as
 * public final fields. Both inflate overloads lead into bind. bind resolves the fifteen child
 * views by id in a fixed order and fails on the first one that is absent. The root must be a
 * ConstraintLayout; the binding keeps it privately and hands it out through getRoot.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ortiz.touchview.TouchImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityCameraHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final ConstraintLayout clytResult;

  @NonNull
  public final ConstraintLayout clytResultTxt;

  @NonNull
  public final ConstraintLayout clytTitle;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final TouchImageView ivResultImg;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final ScrollView svOrig;

  @NonNull
  public final ScrollView svTrans;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvModeImg;

  @NonNull
  public final TextView tvModeTxt;

  @NonNull
  public final TextView tvOrig;

  @NonNull
  public final TextView tvTrans;

  /**
   * Called only from bind, once all fifteen lookups have returned non-null views; every argument
   * is stored as given.
   */
  private ActivityCameraHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytLoading, @NonNull ConstraintLayout clytResult,
      @NonNull ConstraintLayout clytResultTxt, @NonNull ConstraintLayout clytTitle,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivDelete,
      @NonNull TouchImageView ivResultImg, @NonNull RecyclerView rvResult,
      @NonNull ScrollView svOrig, @NonNull ScrollView svTrans, @NonNull TextView tvEmpty,
      @NonNull TextView tvModeImg, @NonNull TextView tvModeTxt, @NonNull TextView tvOrig,
      @NonNull TextView tvTrans) {
    this.rootView = rootView;
    this.clytLoading = clytLoading;
    this.clytResult = clytResult;
    this.clytResultTxt = clytResultTxt;
    this.clytTitle = clytTitle;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivResultImg = ivResultImg;
    this.rvResult = rvResult;
    this.svOrig = svOrig;
    this.svTrans = svTrans;
    this.tvEmpty = tvEmpty;
    this.tvModeImg = tvModeImg;
    this.tvModeTxt = tvModeTxt;
    this.tvOrig = tvOrig;
    this.tvTrans = tvTrans;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with a null parent and attachment turned off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false whatever the flag says. That way inflate returns the
    // layout's own root rather than the parent, which is what bind needs to search and cast.
    View root = inflater.inflate(R.layout.activity_camera_history, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups run in field order, and each one first records its id. findChildViewById
    // searches only the root's descendants, never the root itself.
    missingId: {
      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.clytResult;
      ConstraintLayout clytResult = ViewBindings.findChildViewById(rootView, id);
      if (clytResult == null) {
        break missingId;
      }

      id = R.id.clytResultTxt;
      ConstraintLayout clytResultTxt = ViewBindings.findChildViewById(rootView, id);
      if (clytResultTxt == null) {
        break missingId;
      }

      id = R.id.clytTitle;
      ConstraintLayout clytTitle = ViewBindings.findChildViewById(rootView, id);
      if (clytTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivResultImg;
      // The generic lookup takes TouchImageView as its type from the assignment. A view of another
      // class under this id therefore fails with ClassCastException instead of reaching the null
      // check.
      TouchImageView ivResultImg = ViewBindings.findChildViewById(rootView, id);
      if (ivResultImg == null) {
        break missingId;
      }

      id = R.id.rvResult;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      id = R.id.svOrig;
      ScrollView svOrig = ViewBindings.findChildViewById(rootView, id);
      if (svOrig == null) {
        break missingId;
      }

      id = R.id.svTrans;
      ScrollView svTrans = ViewBindings.findChildViewById(rootView, id);
      if (svTrans == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvModeImg;
      TextView tvModeImg = ViewBindings.findChildViewById(rootView, id);
      if (tvModeImg == null) {
        break missingId;
      }

      id = R.id.tvModeTxt;
      TextView tvModeTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvModeTxt == null) {
        break missingId;
      }

      id = R.id.tvOrig;
      TextView tvOrig = ViewBindings.findChildViewById(rootView, id);
      if (tvOrig == null) {
        break missingId;
      }

      id = R.id.tvTrans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new ActivityCameraHistoryBinding((ConstraintLayout) rootView, clytLoading, clytResult,
          clytResultTxt, clytTitle, ivBack, ivDelete, ivResultImg, rvResult, svOrig, svTrans,
          tvEmpty, tvModeImg, tvModeTxt, tvOrig, tvTrans);
    }
    // For example, if only svTrans were absent, the nine earlier lookups succeed and id becomes
    // R.id.svTrans. The break then skips the last five lookups, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_record layout to typed final fields for direct access. The
 * inflate methods build R.layout.fragment_record and pass the root to bind. bind looks up each
 * required view by id in a fixed order and throws on the first one that is missing. Once all views
 * are found, it builds the binding through the private constructor. The root must be a
 * ConstraintLayout, returned unchanged by getRoot.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class FragmentRecordBinding implements ViewBinding {
  /**
   * Holds the view given to bind; unlike the other fields, it is not found by id and is only
   * reachable through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final FrameLayout flytOrig;

  @NonNull
  public final FrameLayout flytTrans;

  @NonNull
  public final AppCompatImageView ivHistory;

  @NonNull
  public final AppCompatImageView ivOrigCopy;

  @NonNull
  public final AppCompatImageView ivRecord;

  @NonNull
  public final AppCompatImageView ivTransCopy;

  @NonNull
  public final ScrollView svOrig;

  @NonNull
  public final ScrollView svTrans;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvOrig;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrans;

  /**
   * Called only from bind once every view is found, so no field is ever null. Parameters are
   * positional and several share a type, such as the four AppCompatImageView and ten TextView
   * fields, so bind's argument order must match this list exactly.
   */
  private FragmentRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout clytLoading,
      @NonNull FrameLayout flytOrig, @NonNull FrameLayout flytTrans,
      @NonNull AppCompatImageView ivHistory, @NonNull AppCompatImageView ivOrigCopy,
      @NonNull AppCompatImageView ivRecord, @NonNull AppCompatImageView ivTransCopy,
      @NonNull ScrollView svOrig, @NonNull ScrollView svTrans, @NonNull TextView tvClear,
      @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo, @NonNull TextView tvLeftLg,
      @NonNull TextView tvOrig, @NonNull TextView tvRightLg, @NonNull TextView tvSave,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvTrans) {
    this.rootView = rootView;
    this.clytConnectState = clytConnectState;
    this.clytLoading = clytLoading;
    this.flytOrig = flytOrig;
    this.flytTrans = flytTrans;
    this.ivHistory = ivHistory;
    this.ivOrigCopy = ivOrigCopy;
    this.ivRecord = ivRecord;
    this.ivTransCopy = ivTransCopy;
    this.svOrig = svOrig;
    this.svTrans = svTrans;
    this.tvClear = tvClear;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLeftLg = tvLeftLg;
    this.tvOrig = tvOrig;
    this.tvRightLg = tvRightLg;
    this.tvSave = tvSave;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvTrans = tvTrans;
  }

  /**
   * Returns the ConstraintLayout passed to bind, with no lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach; the root then has no layout params from a
   * container.
   */
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so the parent, if any, only supplies layout params;
   * attaching happens separately with addView. Passing attachToParent true with a null parent
   * fails at that call.
   */
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root, not the parent, is bound, so the id lookups cover only this layout's views.
    return bind(root);
  }

  /**
   * Lookups run in field order, each searching rootView's subtree with
   * ViewBindings.findChildViewById, and id is updated before each one. For example, if every view
   * up to tvOrig exists but tvRightLg does not, the block exits with id equal to R.id.tvRightLg,
   * and tvSave, tvTime, tvTitle and tvTrans are never searched.
   */
  @NonNull
  public static FragmentRecordBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id set.
    int id;
    missingId: {
      // This lookup comes first, so if it is missing, id holds R.id.clytConnectState and no other
      // view is searched.
      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.flytOrig;
      FrameLayout flytOrig = ViewBindings.findChildViewById(rootView, id);
      if (flytOrig == null) {
        break missingId;
      }

      id = R.id.flytTrans;
      FrameLayout flytTrans = ViewBindings.findChildViewById(rootView, id);
      if (flytTrans == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      AppCompatImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.ivOrigCopy;
      AppCompatImageView ivOrigCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivOrigCopy == null) {
        break missingId;
      }

      id = R.id.ivRecord;
      AppCompatImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.ivTransCopy;
      AppCompatImageView ivTransCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivTransCopy == null) {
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

      id = R.id.tvClear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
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

      id = R.id.tvRightLg;
      TextView tvRightLg = ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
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

      // Reached only after all lookups succeed; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new FragmentRecordBinding((ConstraintLayout) rootView, clytConnectState, clytLoading,
          flytOrig, flytTrans, ivHistory, ivOrigCopy, ivRecord, ivTransCopy, svOrig, svTrans,
          tvClear, tvConnect, tvConnectInfo, tvLeftLg, tvOrig, tvRightLg, tvSave, tvTime, tvTitle,
          tvTrans);
    }
    // Converts the failing int id to its resource name in package:type/entry form, so the message
    // names the view, for example ending in id/tvRightLg.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind either returns a complete binding or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

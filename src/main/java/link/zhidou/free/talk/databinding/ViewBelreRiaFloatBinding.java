/*
 * Wraps the view_blt_trans_float layout: a ConstraintLayout root with a nested ConstraintLayout,
 * three LinearLayouts, seven image views and five text views. Both inflate paths end in bind. bind
 * looks up the sixteen children by id in a fixed order and continues while each is found. It stops
 * at the first miss and throws with that view's resource name. The fields are public final
 * references that callers use directly to read or change those views after binding.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ViewBelreRiaFloatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytSettings;

  /**
   * ivClose, ivLauncher and ivMic are typed as ImageView, while ivMicL, ivMicR and the two check
   * icons are AppCompatImageView. The lookup is generic, so a view whose type does not match its
   * field fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLauncher;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final AppCompatImageView ivMicL;

  @NonNull
  public final AppCompatImageView ivMicR;

  @NonNull
  public final AppCompatImageView ivTransCheck;

  @NonNull
  public final AppCompatImageView ivTtsCheck;

  @NonNull
  public final LinearLayout llytDisconnected;

  @NonNull
  public final LinearLayout llytTrans;

  @NonNull
  public final LinearLayout llytTts;

  @NonNull
  public final TextView tvDisconnectedDesc;

  @NonNull
  public final TextView tvShowMode;

  @NonNull
  public final TextView tvTransCheck;

  @NonNull
  public final TextView tvTransResult;

  @NonNull
  public final TextView tvTtsCheck;

  /**
   * Only bind calls this, and only after each of the sixteen views was found, so every field stays
   * non-null for the binding's lifetime.
   */
  private ViewBelreRiaFloatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytSettings, @NonNull ImageView ivClose,
      @NonNull ImageView ivLauncher, @NonNull ImageView ivMic, @NonNull AppCompatImageView ivMicL,
      @NonNull AppCompatImageView ivMicR, @NonNull AppCompatImageView ivTransCheck,
      @NonNull AppCompatImageView ivTtsCheck, @NonNull LinearLayout llytDisconnected,
      @NonNull LinearLayout llytTrans, @NonNull LinearLayout llytTts,
      @NonNull TextView tvDisconnectedDesc, @NonNull TextView tvShowMode,
      @NonNull TextView tvTransCheck, @NonNull TextView tvTransResult,
      @NonNull TextView tvTtsCheck) {
    this.rootView = rootView;
    this.clytSettings = clytSettings;
    this.ivClose = ivClose;
    this.ivLauncher = ivLauncher;
    this.ivMic = ivMic;
    this.ivMicL = ivMicL;
    this.ivMicR = ivMicR;
    this.ivTransCheck = ivTransCheck;
    this.ivTtsCheck = ivTtsCheck;
    this.llytDisconnected = llytDisconnected;
    this.llytTrans = llytTrans;
    this.llytTts = llytTts;
    this.tvDisconnectedDesc = tvDisconnectedDesc;
    this.tvShowMode = tvShowMode;
    this.tvTransCheck = tvTransCheck;
    this.tvTransResult = tvTransResult;
    this.tvTtsCheck = tvTtsCheck;
  }

  /**
   * Returns rootView, the same object that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and without attaching.
   */
  @NonNull
  public static ViewBelreRiaFloatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBelreRiaFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root even when parent is given, so bind
    // sees that root rather than parent. Attaching is then done by hand and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_blt_trans_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBelreRiaFloatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is reassigned before each lookup so that, after any break, it names the view just
    // searched for. For example, if llytTrans and tvShowMode are both absent, checking stops at
    // llytTrans and the message names it.
    missingId: {
      id = R.id.clytSettings;
      ConstraintLayout clytSettings = ViewBindings.findChildViewById(rootView, id);
      if (clytSettings == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivLauncher;
      ImageView ivLauncher = ViewBindings.findChildViewById(rootView, id);
      if (ivLauncher == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivMicL;
      AppCompatImageView ivMicL = ViewBindings.findChildViewById(rootView, id);
      if (ivMicL == null) {
        break missingId;
      }

      id = R.id.ivMicR;
      AppCompatImageView ivMicR = ViewBindings.findChildViewById(rootView, id);
      if (ivMicR == null) {
        break missingId;
      }

      id = R.id.ivTransCheck;
      AppCompatImageView ivTransCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivTransCheck == null) {
        break missingId;
      }

      id = R.id.ivTtsCheck;
      AppCompatImageView ivTtsCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivTtsCheck == null) {
        break missingId;
      }

      id = R.id.llytDisconnected;
      LinearLayout llytDisconnected = ViewBindings.findChildViewById(rootView, id);
      if (llytDisconnected == null) {
        break missingId;
      }

      id = R.id.llytTrans;
      LinearLayout llytTrans = ViewBindings.findChildViewById(rootView, id);
      if (llytTrans == null) {
        break missingId;
      }

      id = R.id.llytTts;
      LinearLayout llytTts = ViewBindings.findChildViewById(rootView, id);
      if (llytTts == null) {
        break missingId;
      }

      id = R.id.tvDisconnectedDesc;
      TextView tvDisconnectedDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectedDesc == null) {
        break missingId;
      }

      id = R.id.tvShowMode;
      TextView tvShowMode = ViewBindings.findChildViewById(rootView, id);
      if (tvShowMode == null) {
        break missingId;
      }

      id = R.id.tvTransCheck;
      TextView tvTransCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvTransCheck == null) {
        break missingId;
      }

      id = R.id.tvTransResult;
      TextView tvTransResult = ViewBindings.findChildViewById(rootView, id);
      if (tvTransResult == null) {
        break missingId;
      }

      id = R.id.tvTtsCheck;
      TextView tvTtsCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvTtsCheck == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only here, after all lookups, so a wrong root type
      // surfaces as ClassCastException only when every child was found.
      return new ViewBelreRiaFloatBinding((ConstraintLayout) rootView, clytSettings, ivClose,
          ivLauncher, ivMic, ivMicL, ivMicR, ivTransCheck, ivTtsCheck, llytDisconnected, llytTrans,
          llytTts, tvDisconnectedDesc, tvShowMode, tvTransCheck, tvTransResult, tvTtsCheck);
    }
    // The label missingId and this local share a name but not a namespace. The local holds the
    // readable name from getResourceName, which is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_main layout, so callers reach them through
 * fields instead of repeated id lookups. An instance comes either from inflate, which builds the
 * layout and then delegates to bind, or from bind given an already inflated root. bind resolves
 * each required child by id under the root and stops with an exception at the first one absent.
 * Otherwise it hands all of them to the private constructor, and the final fields never change
 * afterwards. The root is kept apart from the children and is returned by getRoot.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object for drawerLayout, so the two fields always
   * refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytLoading;

  /**
   * Not found by id: bind fills this with the root view itself, cast to ConstraintLayout, so it is
   * identical to getRoot().
   */
  @NonNull
  public final ConstraintLayout drawerLayout;

  /**
   * Each of the seven tab names (BelreRia, CameraTrans, ConvertTrans, FreeTrans, Me, VideoCall,
   * VoiceTrans) appears as a frag* container, an ivTab* image, an llytTab* row and a tvTab* label,
   * giving 28 views that bind requires in full.
   */
  @NonNull
  public final FrameLayout fragBelreRia;

  @NonNull
  public final FrameLayout fragCameraTrans;

  @NonNull
  public final FrameLayout fragConvertTrans;

  @NonNull
  public final FrameLayout fragFreeTrans;

  @NonNull
  public final FrameLayout fragMe;

  @NonNull
  public final FrameLayout fragVideoCall;

  @NonNull
  public final FrameLayout fragVoiceTrans;

  /**
   * Separate from ivTabCameraTrans and has no llytTab or tvTab partner; bind still requires it and
   * checks it before any ivTab* image.
   */
  @NonNull
  public final AppCompatImageView ivCameraTrans;

  @NonNull
  public final AppCompatImageView ivTabBelreRia;

  @NonNull
  public final AppCompatImageView ivTabCameraTrans;

  @NonNull
  public final AppCompatImageView ivTabConvertTrans;

  @NonNull
  public final AppCompatImageView ivTabFreeTrans;

  @NonNull
  public final AppCompatImageView ivTabMe;

  @NonNull
  public final AppCompatImageView ivTabVideoCall;

  @NonNull
  public final AppCompatImageView ivTabVoiceTrans;

  @NonNull
  public final LinearLayout llytTabBelreRia;

  @NonNull
  public final LinearLayout llytTabCameraTrans;

  @NonNull
  public final LinearLayout llytTabConvertTrans;

  @NonNull
  public final LinearLayout llytTabFreeTrans;

  @NonNull
  public final LinearLayout llytTabMe;

  @NonNull
  public final LinearLayout llytTabVideoCall;

  @NonNull
  public final LinearLayout llytTabVoiceTrans;

  /**
   * Looked up from the root like every other child; bind does not check that the llytTab* rows
   * actually sit inside this view.
   */
  @NonNull
  public final LinearLayout llytTabs;

  @NonNull
  public final TextView tvTabBelreRia;

  @NonNull
  public final TextView tvTabCameraTrans;

  @NonNull
  public final TextView tvTabConvertTrans;

  @NonNull
  public final TextView tvTabFreeTrans;

  @NonNull
  public final TextView tvTabMe;

  @NonNull
  public final TextView tvTabVideoCall;

  @NonNull
  public final TextView tvTabVoiceTrans;

  /**
   * Private, so every instance comes from bind, which has already rejected nulls. Many
   * neighbouring parameters share a type, so a swapped argument in bind's call would compile and
   * silently bind the wrong view; the order here and there must stay in step.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytLoading, @NonNull ConstraintLayout drawerLayout,
      @NonNull FrameLayout fragBelreRia, @NonNull FrameLayout fragCameraTrans,
      @NonNull FrameLayout fragConvertTrans, @NonNull FrameLayout fragFreeTrans,
      @NonNull FrameLayout fragMe, @NonNull FrameLayout fragVideoCall,
      @NonNull FrameLayout fragVoiceTrans, @NonNull AppCompatImageView ivCameraTrans,
      @NonNull AppCompatImageView ivTabBelreRia, @NonNull AppCompatImageView ivTabCameraTrans,
      @NonNull AppCompatImageView ivTabConvertTrans, @NonNull AppCompatImageView ivTabFreeTrans,
      @NonNull AppCompatImageView ivTabMe, @NonNull AppCompatImageView ivTabVideoCall,
      @NonNull AppCompatImageView ivTabVoiceTrans, @NonNull LinearLayout llytTabBelreRia,
      @NonNull LinearLayout llytTabCameraTrans, @NonNull LinearLayout llytTabConvertTrans,
      @NonNull LinearLayout llytTabFreeTrans, @NonNull LinearLayout llytTabMe,
      @NonNull LinearLayout llytTabVideoCall, @NonNull LinearLayout llytTabVoiceTrans,
      @NonNull LinearLayout llytTabs, @NonNull TextView tvTabBelreRia,
      @NonNull TextView tvTabCameraTrans, @NonNull TextView tvTabConvertTrans,
      @NonNull TextView tvTabFreeTrans, @NonNull TextView tvTabMe,
      @NonNull TextView tvTabVideoCall, @NonNull TextView tvTabVoiceTrans) {
    this.rootView = rootView;
    this.clytLoading = clytLoading;
    this.drawerLayout = drawerLayout;
    this.fragBelreRia = fragBelreRia;
    this.fragCameraTrans = fragCameraTrans;
    this.fragConvertTrans = fragConvertTrans;
    this.fragFreeTrans = fragFreeTrans;
    this.fragMe = fragMe;
    this.fragVideoCall = fragVideoCall;
    this.fragVoiceTrans = fragVoiceTrans;
    this.ivCameraTrans = ivCameraTrans;
    this.ivTabBelreRia = ivTabBelreRia;
    this.ivTabCameraTrans = ivTabCameraTrans;
    this.ivTabConvertTrans = ivTabConvertTrans;
    this.ivTabFreeTrans = ivTabFreeTrans;
    this.ivTabMe = ivTabMe;
    this.ivTabVideoCall = ivTabVideoCall;
    this.ivTabVoiceTrans = ivTabVoiceTrans;
    this.llytTabBelreRia = llytTabBelreRia;
    this.llytTabCameraTrans = llytTabCameraTrans;
    this.llytTabConvertTrans = llytTabConvertTrans;
    this.llytTabFreeTrans = llytTabFreeTrans;
    this.llytTabMe = llytTabMe;
    this.llytTabVideoCall = llytTabVideoCall;
    this.llytTabVoiceTrans = llytTabVoiceTrans;
    this.llytTabs = llytTabs;
    this.tvTabBelreRia = tvTabBelreRia;
    this.tvTabCameraTrans = tvTabCameraTrans;
    this.tvTabConvertTrans = tvTabConvertTrans;
    this.tvTabFreeTrans = tvTabFreeTrans;
    this.tvTabMe = tvTabMe;
    this.tvTabVideoCall = tvTabVideoCall;
    this.tvTabVoiceTrans = tvTabVoiceTrans;
  }

  /**
   * Returns exactly the view bind received, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent without adding it; attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. If clytLoading is missing, the missing-view exception
   * comes first; otherwise a root of another type fails with ClassCastException at the
   * drawerLayout cast, before any further lookup.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block is the single failure exit: a break skips the return and falls to the
    // exception below, with id still holding the id that failed. For example, if fragMe is absent,
    // the lookups for clytLoading through fragFreeTrans succeed, id becomes R.id.fragMe, the break
    // fires and the message names fragMe.
    missingId: {
      id = R.id.clytLoading;
      // findChildViewById searches the views beneath rootView, not rootView itself, so the root
      // cannot stand in for a required child.
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, R.id.clytLoading);
      if (clytLoading == null) {
        break missingId;
      }

      // The only entry not checked for null: the root is reused as drawerLayout, and this cast is
      // where a non-ConstraintLayout root is rejected.
      ConstraintLayout drawerLayout = (ConstraintLayout) rootView;

      id = R.id.fragBelreRia;
      FrameLayout fragBelreRia = ViewBindings.findChildViewById(rootView, R.id.fragBelreRia);
      if (fragBelreRia == null) {
        break missingId;
      }

      id = R.id.fragCameraTrans;
      FrameLayout fragCameraTrans = ViewBindings.findChildViewById(rootView, R.id.fragCameraTrans);
      if (fragCameraTrans == null) {
        break missingId;
      }

      id = R.id.fragConvertTrans;
      FrameLayout fragConvertTrans = ViewBindings.findChildViewById(rootView, R.id.fragConvertTrans);
      if (fragConvertTrans == null) {
        break missingId;
      }

      id = R.id.fragFreeTrans;
      FrameLayout fragFreeTrans = ViewBindings.findChildViewById(rootView, R.id.fragFreeTrans);
      if (fragFreeTrans == null) {
        break missingId;
      }

      id = R.id.fragMe;
      FrameLayout fragMe = ViewBindings.findChildViewById(rootView, R.id.fragMe);
      if (fragMe == null) {
        break missingId;
      }

      id = R.id.fragVideoCall;
      FrameLayout fragVideoCall = ViewBindings.findChildViewById(rootView, R.id.fragVideoCall);
      if (fragVideoCall == null) {
        break missingId;
      }

      id = R.id.fragVoiceTrans;
      FrameLayout fragVoiceTrans = ViewBindings.findChildViewById(rootView, R.id.fragVoiceTrans);
      if (fragVoiceTrans == null) {
        break missingId;
      }

      id = R.id.ivCameraTrans;
      AppCompatImageView ivCameraTrans = ViewBindings.findChildViewById(rootView, R.id.ivCameraTrans);
      if (ivCameraTrans == null) {
        break missingId;
      }

      id = R.id.ivTabBelreRia;
      AppCompatImageView ivTabBelreRia = ViewBindings.findChildViewById(rootView, R.id.ivTabBelreRia);
      if (ivTabBelreRia == null) {
        break missingId;
      }

      id = R.id.ivTabCameraTrans;
      AppCompatImageView ivTabCameraTrans = ViewBindings.findChildViewById(rootView, R.id.ivTabCameraTrans);
      if (ivTabCameraTrans == null) {
        break missingId;
      }

      id = R.id.ivTabConvertTrans;
      AppCompatImageView ivTabConvertTrans = ViewBindings.findChildViewById(rootView, R.id.ivTabConvertTrans);
      if (ivTabConvertTrans == null) {
        break missingId;
      }

      id = R.id.ivTabFreeTrans;
      AppCompatImageView ivTabFreeTrans = ViewBindings.findChildViewById(rootView, R.id.ivTabFreeTrans);
      if (ivTabFreeTrans == null) {
        break missingId;
      }

      id = R.id.ivTabMe;
      AppCompatImageView ivTabMe = ViewBindings.findChildViewById(rootView, R.id.ivTabMe);
      if (ivTabMe == null) {
        break missingId;
      }

      id = R.id.ivTabVideoCall;
      AppCompatImageView ivTabVideoCall = ViewBindings.findChildViewById(rootView, R.id.ivTabVideoCall);
      if (ivTabVideoCall == null) {
        break missingId;
      }

      id = R.id.ivTabVoiceTrans;
      AppCompatImageView ivTabVoiceTrans = ViewBindings.findChildViewById(rootView, R.id.ivTabVoiceTrans);
      if (ivTabVoiceTrans == null) {
        break missingId;
      }

      id = R.id.llytTabBelreRia;
      LinearLayout llytTabBelreRia = ViewBindings.findChildViewById(rootView, R.id.llytTabBelreRia);
      if (llytTabBelreRia == null) {
        break missingId;
      }

      id = R.id.llytTabCameraTrans;
      LinearLayout llytTabCameraTrans = ViewBindings.findChildViewById(rootView, R.id.llytTabCameraTrans);
      if (llytTabCameraTrans == null) {
        break missingId;
      }

      id = R.id.llytTabConvertTrans;
      LinearLayout llytTabConvertTrans = ViewBindings.findChildViewById(rootView, R.id.llytTabConvertTrans);
      if (llytTabConvertTrans == null) {
        break missingId;
      }

      id = R.id.llytTabFreeTrans;
      LinearLayout llytTabFreeTrans = ViewBindings.findChildViewById(rootView, R.id.llytTabFreeTrans);
      if (llytTabFreeTrans == null) {
        break missingId;
      }

      id = R.id.llytTabMe;
      LinearLayout llytTabMe = ViewBindings.findChildViewById(rootView, R.id.llytTabMe);
      if (llytTabMe == null) {
        break missingId;
      }

      id = R.id.llytTabVideoCall;
      LinearLayout llytTabVideoCall = ViewBindings.findChildViewById(rootView, R.id.llytTabVideoCall);
      if (llytTabVideoCall == null) {
        break missingId;
      }

      id = R.id.llytTabVoiceTrans;
      LinearLayout llytTabVoiceTrans = ViewBindings.findChildViewById(rootView, R.id.llytTabVoiceTrans);
      if (llytTabVoiceTrans == null) {
        break missingId;
      }

      // Checked after all seven llytTab* rows, so a layout missing both a row and this container
      // reports the row.
      id = R.id.llytTabs;
      LinearLayout llytTabs = ViewBindings.findChildViewById(rootView, R.id.llytTabs);
      if (llytTabs == null) {
        break missingId;
      }

      id = R.id.tvTabBelreRia;
      TextView tvTabBelreRia = ViewBindings.findChildViewById(rootView, R.id.tvTabBelreRia);
      if (tvTabBelreRia == null) {
        break missingId;
      }

      id = R.id.tvTabCameraTrans;
      TextView tvTabCameraTrans = ViewBindings.findChildViewById(rootView, R.id.tvTabCameraTrans);
      if (tvTabCameraTrans == null) {
        break missingId;
      }

      id = R.id.tvTabConvertTrans;
      TextView tvTabConvertTrans = ViewBindings.findChildViewById(rootView, R.id.tvTabConvertTrans);
      if (tvTabConvertTrans == null) {
        break missingId;
      }

      id = R.id.tvTabFreeTrans;
      TextView tvTabFreeTrans = ViewBindings.findChildViewById(rootView, R.id.tvTabFreeTrans);
      if (tvTabFreeTrans == null) {
        break missingId;
      }

      id = R.id.tvTabMe;
      TextView tvTabMe = ViewBindings.findChildViewById(rootView, R.id.tvTabMe);
      if (tvTabMe == null) {
        break missingId;
      }

      id = R.id.tvTabVideoCall;
      TextView tvTabVideoCall = ViewBindings.findChildViewById(rootView, R.id.tvTabVideoCall);
      if (tvTabVideoCall == null) {
        break missingId;
      }

      // The last of 31 lookups; reaching the return below means every required child was found.
      id = R.id.tvTabVoiceTrans;
      TextView tvTabVoiceTrans = ViewBindings.findChildViewById(rootView, R.id.tvTabVoiceTrans);
      if (tvTabVoiceTrans == null) {
        break missingId;
      }

      // The root appears twice, first as rootView and then as drawerLayout, matching the
      // constructor's first and third parameters.
      return new ActivityMainBinding((ConstraintLayout) rootView, clytLoading, drawerLayout,
          fragBelreRia, fragCameraTrans, fragConvertTrans, fragFreeTrans, fragMe, fragVideoCall,
          fragVoiceTrans, ivCameraTrans, ivTabBelreRia, ivTabCameraTrans, ivTabConvertTrans,
          ivTabFreeTrans, ivTabMe, ivTabVideoCall, ivTabVoiceTrans, llytTabBelreRia,
          llytTabCameraTrans, llytTabConvertTrans, llytTabFreeTrans, llytTabMe, llytTabVideoCall,
          llytTabVoiceTrans, llytTabs, tvTabBelreRia, tvTabCameraTrans, tvTabConvertTrans,
          tvTabFreeTrans, tvTabMe, tvTabVideoCall, tvTabVoiceTrans);
    }
    // getResourceName turns the failing int id into its full resource name, ending in something
    // like "id/fragMe", for the message; this uses rootView's Resources, so the id must belong to
    // them.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so inflate and bind never hand back a binding with some
    // fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

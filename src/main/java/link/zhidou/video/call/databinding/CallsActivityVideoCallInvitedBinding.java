/*
 * Gives typed access to the views of the calls_activity_video_call_invited layout, so callers can
 * skip repeated id lookups. The inflate overloads build the layout and hand its root to bind. bind
 * looks up every required child by id in a fixed order and stops at the first one it cannot find.
 * It then throws with that id's resource name; otherwise it passes all found views to the private
 * constructor, which stores them in final fields. An instance is only ever built through bind, so
 * every field is set once and is non-null by the time any caller sees it.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;
import link.zhidou.video.call.weight.DraggableRelativeLayout;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.textview.MarqueeTextView;
import link.zhidou.zdwidget.voicewave.VoiceVView;

/**
 * Instances are immutable holders: all fields are final and the constructor is private, so the
 * only entry points are the static inflate and bind methods.
 */
public final class CallsActivityVideoCallInvitedBinding implements ViewBinding {
  /**
   * Top view handed to bind, cast to ConstraintLayout there and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is assigned exactly once, from the matching local in bind, which
   * has already rejected null for it.
   */
  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final ConstraintLayout clMic;

  @NonNull
  public final ConstraintLayout clVideoCall;

  @NonNull
  public final ConstraintLayout clVideoCallInvite;

  @NonNull
  public final ConstraintLayout clVoiceCall;

  @NonNull
  public final ConstraintLayout clVoiceCallTest;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytInputTrans;

  @NonNull
  public final TextView clytInputTransSend;

  @NonNull
  public final AppCompatEditText edtInputTrans;

  @NonNull
  public final ImageView imAnswerR;

  @NonNull
  public final ImageView imCallVoice;

  @NonNull
  public final ImageView imCancelL;

  @NonNull
  public final ImageView imHangingUpVoice;

  @NonNull
  public final ImageView imHornOff;

  @NonNull
  public final ImageView imHornOn;

  @NonNull
  public final ImageView imSoundOff;

  @NonNull
  public final ImageView imSoundOn;

  @NonNull
  public final ImageView imVideoCall;

  @NonNull
  public final ImageView imVideoHornOn;

  @NonNull
  public final ImageView imVideoSoundOn;

  @NonNull
  public final ImageView imVoiceCall;

  @NonNull
  public final ImageView imVoiceHorn;

  @NonNull
  public final ImageView imVoiceSound;

  @NonNull
  public final AppCompatImageView ivConnectState;

  @NonNull
  public final RatioImageView ivKeyboardL;

  @NonNull
  public final RatioImageView ivKeyboardR;

  @NonNull
  public final AppCompatImageView ivMic;

  @NonNull
  public final AppCompatImageView ivRecordL;

  @NonNull
  public final AppCompatImageView ivRecordR;

  @NonNull
  public final RatioImageView ivSound;

  @NonNull
  public final LinearLayout llytLoading;

  @NonNull
  public final RelativeLayout localVideoViewContainer;

  /**
   * Separate id from localVideoViewContainer; bind finds the two independently, and each must be
   * present.
   */
  @NonNull
  public final FrameLayout localVideoViewContainerFl;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Declared with the project's own DraggableRelativeLayout type, so the view with this id in the
   * layout must be of that class or a subclass.
   */
  @NonNull
  public final DraggableRelativeLayout remoteVideoViewContainer;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final MarqueeTextView tvConnectState;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  @NonNull
  public final VoiceVView vVoice;

  /**
   * Parameter order must match the argument list in bind exactly; many neighbours share the
   * ImageView or ConstraintLayout type, so swapping two of them would still compile but wire the
   * wrong views to the fields.
   */
  private CallsActivityVideoCallInvitedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnSwitchCamera, @NonNull ConstraintLayout clMic,
      @NonNull ConstraintLayout clVideoCall, @NonNull ConstraintLayout clVideoCallInvite,
      @NonNull ConstraintLayout clVoiceCall, @NonNull ConstraintLayout clVoiceCallTest,
      @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout clytInputTrans,
      @NonNull TextView clytInputTransSend, @NonNull AppCompatEditText edtInputTrans,
      @NonNull ImageView imAnswerR, @NonNull ImageView imCallVoice, @NonNull ImageView imCancelL,
      @NonNull ImageView imHangingUpVoice, @NonNull ImageView imHornOff,
      @NonNull ImageView imHornOn, @NonNull ImageView imSoundOff, @NonNull ImageView imSoundOn,
      @NonNull ImageView imVideoCall, @NonNull ImageView imVideoHornOn,
      @NonNull ImageView imVideoSoundOn, @NonNull ImageView imVoiceCall,
      @NonNull ImageView imVoiceHorn, @NonNull ImageView imVoiceSound,
      @NonNull AppCompatImageView ivConnectState, @NonNull RatioImageView ivKeyboardL,
      @NonNull RatioImageView ivKeyboardR, @NonNull AppCompatImageView ivMic,
      @NonNull AppCompatImageView ivRecordL, @NonNull AppCompatImageView ivRecordR,
      @NonNull RatioImageView ivSound, @NonNull LinearLayout llytLoading,
      @NonNull RelativeLayout localVideoViewContainer,
      @NonNull FrameLayout localVideoViewContainerFl, @NonNull ProgressBar pbLoading,
      @NonNull DraggableRelativeLayout remoteVideoViewContainer, @NonNull RecyclerView rvContent,
      @NonNull MarqueeTextView tvConnectState, @NonNull TextView tvTip,
      @NonNull CommonLanguageActionBar vLangActionBar, @NonNull VoiceVView vVoice) {
    this.rootView = rootView;
    this.btnSwitchCamera = btnSwitchCamera;
    this.clMic = clMic;
    this.clVideoCall = clVideoCall;
    this.clVideoCallInvite = clVideoCallInvite;
    this.clVoiceCall = clVoiceCall;
    this.clVoiceCallTest = clVoiceCallTest;
    this.clytConnectState = clytConnectState;
    this.clytInputTrans = clytInputTrans;
    this.clytInputTransSend = clytInputTransSend;
    this.edtInputTrans = edtInputTrans;
    this.imAnswerR = imAnswerR;
    this.imCallVoice = imCallVoice;
    this.imCancelL = imCancelL;
    this.imHangingUpVoice = imHangingUpVoice;
    this.imHornOff = imHornOff;
    this.imHornOn = imHornOn;
    this.imSoundOff = imSoundOff;
    this.imSoundOn = imSoundOn;
    this.imVideoCall = imVideoCall;
    this.imVideoHornOn = imVideoHornOn;
    this.imVideoSoundOn = imVideoSoundOn;
    this.imVoiceCall = imVoiceCall;
    this.imVoiceHorn = imVoiceHorn;
    this.imVoiceSound = imVoiceSound;
    this.ivConnectState = ivConnectState;
    this.ivKeyboardL = ivKeyboardL;
    this.ivKeyboardR = ivKeyboardR;
    this.ivMic = ivMic;
    this.ivRecordL = ivRecordL;
    this.ivRecordR = ivRecordR;
    this.ivSound = ivSound;
    this.llytLoading = llytLoading;
    this.localVideoViewContainer = localVideoViewContainer;
    this.localVideoViewContainerFl = localVideoViewContainerFl;
    this.pbLoading = pbLoading;
    this.remoteVideoViewContainer = remoteVideoViewContainer;
    this.rvContent = rvContent;
    this.tvConnectState = tvConnectState;
    this.tvTip = tvTip;
    this.vLangActionBar = vLangActionBar;
    this.vVoice = vVoice;
  }

  /**
   * Returns the same object bind received, so it is the inflated layout's top view and is the view
   * to attach or pass to setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root's layout_ attributes from XML are not turned
   * into LayoutParams by LayoutInflater; the caller must place getRoot() in a container itself.
   */
  @NonNull
  public static CallsActivityVideoCallInvitedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static CallsActivityVideoCallInvitedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when parent is given: the parent only supplies
    // LayoutParams here, and attaching is done by hand below so that inflate returns the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.calls_activity_video_call_invited, parent, false);
    if (attachToParent) {
      // Adds after inflation, so the root is the last child of parent.
      parent.addView(root);
    }
    // Binding happens whether or not the view was attached; any missing child fails here, after
    // the view may already sit in parent.
    return bind(root);
  }

  /**
   * Works on any view holding this layout's children, not only one from inflate; the lookups
   * search rootView's descendants, and the root itself must be a ConstraintLayout for the final
   * cast to succeed.
   */
  @NonNull
  public static CallsActivityVideoCallInvitedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported.
    int id;
    // The labeled block lets each failed lookup jump past the return straight to the error code
    // below, while id still holds the id just tried. For example, if btn_switch_camera is found
    // but cl_mic is not, id equals R.id.cl_mic at the break, and the message names cl_mic.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only one missing id is ever
      // reported even when several are absent; views after it are not checked.
      id = R.id.btn_switch_camera;
      // The result type comes from the variable being assigned, so a view that has this id but a
      // different class fails with ClassCastException at this assignment rather than taking the
      // missing-view path.
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.cl_mic;
      ConstraintLayout clMic = ViewBindings.findChildViewById(rootView, id);
      if (clMic == null) {
        break missingId;
      }

      id = R.id.clVideoCall;
      ConstraintLayout clVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (clVideoCall == null) {
        break missingId;
      }

      id = R.id.clVideoCallInvite;
      ConstraintLayout clVideoCallInvite = ViewBindings.findChildViewById(rootView, id);
      if (clVideoCallInvite == null) {
        break missingId;
      }

      id = R.id.clVoiceCall;
      ConstraintLayout clVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (clVoiceCall == null) {
        break missingId;
      }

      id = R.id.clVoiceCallTest;
      ConstraintLayout clVoiceCallTest = ViewBindings.findChildViewById(rootView, id);
      if (clVoiceCallTest == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      // Ids mix snake_case and camelCase as named in the layout; each field's id is the layout
      // name, not a rule derived from the field name.
      id = R.id.clyt_input_trans;
      ConstraintLayout clytInputTrans = ViewBindings.findChildViewById(rootView, id);
      if (clytInputTrans == null) {
        break missingId;
      }

      id = R.id.clyt_input_trans_send;
      TextView clytInputTransSend = ViewBindings.findChildViewById(rootView, id);
      if (clytInputTransSend == null) {
        break missingId;
      }

      id = R.id.edt_input_trans;
      AppCompatEditText edtInputTrans = ViewBindings.findChildViewById(rootView, id);
      if (edtInputTrans == null) {
        break missingId;
      }

      id = R.id.imAnswerR;
      ImageView imAnswerR = ViewBindings.findChildViewById(rootView, id);
      if (imAnswerR == null) {
        break missingId;
      }

      id = R.id.im_call_voice;
      ImageView imCallVoice = ViewBindings.findChildViewById(rootView, id);
      if (imCallVoice == null) {
        break missingId;
      }

      id = R.id.imCancelL;
      ImageView imCancelL = ViewBindings.findChildViewById(rootView, id);
      if (imCancelL == null) {
        break missingId;
      }

      id = R.id.im_hanging_up_voice;
      ImageView imHangingUpVoice = ViewBindings.findChildViewById(rootView, id);
      if (imHangingUpVoice == null) {
        break missingId;
      }

      id = R.id.im_horn_off;
      ImageView imHornOff = ViewBindings.findChildViewById(rootView, id);
      if (imHornOff == null) {
        break missingId;
      }

      id = R.id.im_horn_on;
      ImageView imHornOn = ViewBindings.findChildViewById(rootView, id);
      if (imHornOn == null) {
        break missingId;
      }

      id = R.id.im_sound_off;
      ImageView imSoundOff = ViewBindings.findChildViewById(rootView, id);
      if (imSoundOff == null) {
        break missingId;
      }

      id = R.id.im_sound_on;
      ImageView imSoundOn = ViewBindings.findChildViewById(rootView, id);
      if (imSoundOn == null) {
        break missingId;
      }

      id = R.id.im_video_call;
      ImageView imVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (imVideoCall == null) {
        break missingId;
      }

      id = R.id.im_video_horn_on;
      ImageView imVideoHornOn = ViewBindings.findChildViewById(rootView, id);
      if (imVideoHornOn == null) {
        break missingId;
      }

      id = R.id.im_video_sound_on;
      ImageView imVideoSoundOn = ViewBindings.findChildViewById(rootView, id);
      if (imVideoSoundOn == null) {
        break missingId;
      }

      id = R.id.im_voice_call;
      ImageView imVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (imVoiceCall == null) {
        break missingId;
      }

      id = R.id.im_voice_horn;
      ImageView imVoiceHorn = ViewBindings.findChildViewById(rootView, id);
      if (imVoiceHorn == null) {
        break missingId;
      }

      id = R.id.im_voice_sound;
      ImageView imVoiceSound = ViewBindings.findChildViewById(rootView, id);
      if (imVoiceSound == null) {
        break missingId;
      }

      // From here the typed lookups use AppCompatImageView and RatioImageView; the same
      // class-mismatch rule applies to each.
      id = R.id.ivConnectState;
      AppCompatImageView ivConnectState = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectState == null) {
        break missingId;
      }

      id = R.id.ivKeyboardL;
      RatioImageView ivKeyboardL = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboardL == null) {
        break missingId;
      }

      id = R.id.ivKeyboardR;
      RatioImageView ivKeyboardR = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboardR == null) {
        break missingId;
      }

      id = R.id.ivMic;
      AppCompatImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivRecordL;
      AppCompatImageView ivRecordL = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordL == null) {
        break missingId;
      }

      id = R.id.ivRecordR;
      AppCompatImageView ivRecordR = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordR == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      RatioImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.llyt_loading;
      LinearLayout llytLoading = ViewBindings.findChildViewById(rootView, id);
      if (llytLoading == null) {
        break missingId;
      }

      id = R.id.local_video_view_container;
      RelativeLayout localVideoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (localVideoViewContainer == null) {
        break missingId;
      }

      id = R.id.local_video_view_container_fl;
      FrameLayout localVideoViewContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (localVideoViewContainerFl == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // Here the lookup's type is the custom DraggableRelativeLayout, matching the field type.
      id = R.id.remote_video_view_container;
      DraggableRelativeLayout remoteVideoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoViewContainer == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvConnectState;
      MarqueeTextView tvConnectState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all required ids resolved to non-null views.
      id = R.id.v_voice;
      VoiceVView vVoice = ViewBindings.findChildViewById(rootView, id);
      if (vVoice == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeded, so a non-ConstraintLayout root fails here
      // with ClassCastException, not with the missing-view error.
      return new CallsActivityVideoCallInvitedBinding((ConstraintLayout) rootView, btnSwitchCamera,
          clMic, clVideoCall, clVideoCallInvite, clVoiceCall, clVoiceCallTest, clytConnectState,
          clytInputTrans, clytInputTransSend, edtInputTrans, imAnswerR, imCallVoice, imCancelL,
          imHangingUpVoice, imHornOff, imHornOn, imSoundOff, imSoundOn, imVideoCall, imVideoHornOn,
          imVideoSoundOn, imVoiceCall, imVoiceHorn, imVoiceSound, ivConnectState, ivKeyboardL,
          ivKeyboardR, ivMic, ivRecordL, ivRecordR, ivSound, llytLoading, localVideoViewContainer,
          localVideoViewContainerFl, pbLoading, remoteVideoViewContainer, rvContent,
          tvConnectState, tvTip, vLangActionBar, vVoice);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/name
    // form so the message is readable instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so callers catching that type also catch a layout that
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the calls_activity_rtm_v2_test layout, so callers can
 * reach them without repeated ID lookups. A caller gets an instance from inflate, which inflates
 * the layout and passes its root to bind, or calls bind directly on a view tree that already
 * exists. bind looks up each child by resource ID in a fixed order and builds the instance only
 * when all of them are found. The constructor only stores the views, so each public field is set
 * once and never changes, and getRoot returns the top view the tree was bound from.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Only bind can create an instance, so every public view field of an existing binding is non-null.
 * Renaming or retyping a view in the layout changes which lookup bind performs and which field
 * type it needs.
 */
public final class CallsActivityRtmV2TestBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind, cast to ConstraintLayout. The layout's top
   * element must therefore be a ConstraintLayout, or bind fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final ConstraintLayout clMic;

  @NonNull
  public final ConstraintLayout clVideoCall;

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
  public final ImageView imCallVoice;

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

  /**
   * The type is the project's DraggableRelativeLayout rather than a plain RelativeLayout.
   * findChildViewById is generic, so the check against this type happens where bind assigns the
   * result, and a mismatched element in the layout throws a ClassCastException there.
   */
  @NonNull
  public final DraggableRelativeLayout localVideoViewContainer;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout remoteVideoViewContainer;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final MarqueeTextView tvConnectState;

  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  @NonNull
  public final VoiceVView vVoice;

  /**
   * The parameter order must stay in step with the single call in bind. Many neighbouring
   * parameters share a type, such as the run of ImageViews, so swapping two of them would still
   * compile but bind each field to the wrong view.
   */
  private CallsActivityRtmV2TestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnSwitchCamera, @NonNull ConstraintLayout clMic,
      @NonNull ConstraintLayout clVideoCall, @NonNull ConstraintLayout clVoiceCall,
      @NonNull ConstraintLayout clVoiceCallTest, @NonNull ConstraintLayout clytConnectState,
      @NonNull ConstraintLayout clytInputTrans, @NonNull TextView clytInputTransSend,
      @NonNull AppCompatEditText edtInputTrans, @NonNull ImageView imCallVoice,
      @NonNull ImageView imHangingUpVoice, @NonNull ImageView imHornOff,
      @NonNull ImageView imHornOn, @NonNull ImageView imSoundOff, @NonNull ImageView imSoundOn,
      @NonNull ImageView imVideoCall, @NonNull ImageView imVideoHornOn,
      @NonNull ImageView imVideoSoundOn, @NonNull ImageView imVoiceCall,
      @NonNull ImageView imVoiceHorn, @NonNull ImageView imVoiceSound,
      @NonNull AppCompatImageView ivConnectState, @NonNull RatioImageView ivKeyboardL,
      @NonNull RatioImageView ivKeyboardR, @NonNull AppCompatImageView ivMic,
      @NonNull AppCompatImageView ivRecordL, @NonNull AppCompatImageView ivRecordR,
      @NonNull RatioImageView ivSound, @NonNull LinearLayout llytLoading,
      @NonNull DraggableRelativeLayout localVideoViewContainer, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout remoteVideoViewContainer, @NonNull RecyclerView rvContent,
      @NonNull MarqueeTextView tvConnectState, @NonNull CommonLanguageActionBar vLangActionBar,
      @NonNull VoiceVView vVoice) {
    // No null checks are made here; the non-null guarantee comes entirely from bind, which returns
    // before this point if any lookup fails.
    this.rootView = rootView;
    this.btnSwitchCamera = btnSwitchCamera;
    this.clMic = clMic;
    this.clVideoCall = clVideoCall;
    this.clVoiceCall = clVoiceCall;
    this.clVoiceCallTest = clVoiceCallTest;
    this.clytConnectState = clytConnectState;
    this.clytInputTrans = clytInputTrans;
    this.clytInputTransSend = clytInputTransSend;
    this.edtInputTrans = edtInputTrans;
    this.imCallVoice = imCallVoice;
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
    this.pbLoading = pbLoading;
    this.remoteVideoViewContainer = remoteVideoViewContainer;
    this.rvContent = rvContent;
    this.tvConnectState = tvConnectState;
    this.vLangActionBar = vLangActionBar;
    this.vVoice = vVoice;
  }

  /**
   * Returns the stored rootView itself, not a copy. Code that adds or removes views through it
   * changes the same tree that the fields point into.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for callers that attach the root themselves, for example through
   * setContentView.
   */
  @NonNull
  public static CallsActivityRtmV2TestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build LayoutParams from, so the root's
    // layout_ attributes are not applied until the caller attaches it somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used both to create the root's LayoutParams and, when attachToParent is true, as
   * the place the root is added. attachToParent true therefore requires a non-null parent, or
   * addView throws.
   */
  @NonNull
  public static CallsActivityRtmV2TestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here so that the inflater returns the layout's own root rather than
    // the parent. bind needs that root to resolve the child IDs and to cast it to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.calls_activity_rtm_v2_test, parent, false);
    if (attachToParent) {
      // Attaching happens by hand after inflating. The effect matches inflating with attachToRoot
      // true, except that the returned root is still the layout's own top view.
      parent.addView(root);
    }
    // bind runs after the root has been added to the parent. If a required view is missing, the
    // exception leaves the root attached to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree, whether or not it came from inflate. The 36 lookups all search under
   * rootView, and rootView is cast only after all of them succeed.
   */
  @NonNull
  public static CallsActivityRtmV2TestBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends in an exception.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that failed,
    // so the code after the block can report exactly that view. For example, if btn_switch_camera
    // is found but cl_mic is not, the break happens with id set to R.id.cl_mic, and the exception
    // message names that resource.
    missingId: {
      // The order of these lookups decides which ID is reported when several views are missing:
      // only the first missing one in this sequence is named, and the later lookups are never run.
      id = R.id.btn_switch_camera;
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

      id = R.id.im_call_voice;
      ImageView imCallVoice = ViewBindings.findChildViewById(rootView, id);
      if (imCallVoice == null) {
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
      DraggableRelativeLayout localVideoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (localVideoViewContainer == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.remote_video_view_container;
      RelativeLayout remoteVideoViewContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      id = R.id.v_voice;
      VoiceVView vVoice = ViewBindings.findChildViewById(rootView, id);
      if (vVoice == null) {
        break missingId;
      }

      // Reached only when all 36 lookups returned a view. The cast of rootView happens here, so a
      // missing child is reported before a wrong root type would be.
      return new CallsActivityRtmV2TestBinding((ConstraintLayout) rootView, btnSwitchCamera, clMic,
          clVideoCall, clVoiceCall, clVoiceCallTest, clytConnectState, clytInputTrans,
          clytInputTransSend, edtInputTrans, imCallVoice, imHangingUpVoice, imHornOff, imHornOn,
          imSoundOff, imSoundOn, imVideoCall, imVideoHornOn, imVideoSoundOn, imVoiceCall, imVoiceHorn,
          imVoiceSound, ivConnectState, ivKeyboardL, ivKeyboardR, ivMic, ivRecordL, ivRecordR,
          ivSound, llytLoading, localVideoViewContainer, pbLoading, remoteVideoViewContainer,
          rvContent, tvConnectState, vLangActionBar, vVoice);
    }
    // This line runs only on the failure path. getResourceName turns the numeric ID into its
    // package:type/entry name, so the message shows a readable view ID instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is signalled as a NullPointerException rather than a checked exception. Callers
    // of inflate or bind are not forced to handle it, and an incomplete layout ends the call at
    // this point.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

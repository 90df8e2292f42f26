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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import f3.b_2;
import f3.c_2;

import i.o0_2;
import i.q0_2;

import link.zhidou.video.call.R;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.textview.MarqueeTextView;
import link.zhidou.zdwidget.voicewave.VoiceVView;

/**
 * Holds direct references to the 39 views that the calls_activity_voice_call_invited layout must
 * contain, plus its root. Instances come only from bind, which fails unless every one of those
 * views is found, so no public field is ever null.
 */
public final class CallsActivityVoiceCallInvitedBinding implements b_2 {
  /**
   * The layout root. It is the same object that was passed to bind and is exposed only through
   * getRoot.
   */
  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final ConstraintLayout clMic;

  @o0_2
  public final ConstraintLayout clVideoCall;

  @o0_2
  public final ConstraintLayout clVideoCallInvite;

  @o0_2
  public final ConstraintLayout clVoiceCall;

  @o0_2
  public final ConstraintLayout clVoiceCallTest;

  @o0_2
  public final ConstraintLayout clytConnectState;

  @o0_2
  public final ConstraintLayout clytInputTrans;

  @o0_2
  public final TextView clytInputTransSend;

  @o0_2
  public final AppCompatEditText edtInputTrans;

  @o0_2
  public final ImageView imAnswerR;

  @o0_2
  public final ImageView imCallVoice;

  @o0_2
  public final ImageView imCancelL;

  @o0_2
  public final ImageView imHangingUpVoice;

  @o0_2
  public final ImageView imHornOff;

  @o0_2
  public final ImageView imHornOn;

  @o0_2
  public final ImageView imSoundOff;

  @o0_2
  public final ImageView imSoundOn;

  @o0_2
  public final ImageView imVideoCall;

  @o0_2
  public final ImageView imVideoHornOn;

  @o0_2
  public final ImageView imVideoSoundOn;

  @o0_2
  public final ImageView imVoiceCall;

  @o0_2
  public final ImageView imVoiceHorn;

  @o0_2
  public final ImageView imVoiceSound;

  @o0_2
  public final AppCompatImageView ivConnectState;

  @o0_2
  public final RatioImageView ivKeyboardL;

  @o0_2
  public final RatioImageView ivKeyboardR;

  @o0_2
  public final AppCompatImageView ivMic;

  @o0_2
  public final AppCompatImageView ivRecordL;

  @o0_2
  public final AppCompatImageView ivRecordR;

  @o0_2
  public final RatioImageView ivSound;

  @o0_2
  public final LinearLayout llytLoading;

  @o0_2
  public final FrameLayout localVideoViewContainer;

  @o0_2
  public final ProgressBar pbLoading;

  @o0_2
  public final RelativeLayout remoteVideoViewContainer;

  @o0_2
  public final RecyclerView rvContent;

  @o0_2
  public final MarqueeTextView tvConnectState;

  @o0_2
  public final TextView tvTip;

  @o0_2
  public final CommonLanguageActionBar vLangActionBar;

  @o0_2
  public final VoiceVView vVoice;

  /**
   * Private so that bind is the only way to build an instance, which guarantees every argument was
   * found. The fields are final, so a binding stays tied to the views of one inflation, and
   * inflating again needs a new binding.
   */
  private CallsActivityVoiceCallInvitedBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 ConstraintLayout clMic, @o0_2 ConstraintLayout clVideoCall,
      @o0_2 ConstraintLayout clVideoCallInvite, @o0_2 ConstraintLayout clVoiceCall,
      @o0_2 ConstraintLayout clVoiceCallTest, @o0_2 ConstraintLayout clytConnectState,
      @o0_2 ConstraintLayout clytInputTrans, @o0_2 TextView clytInputTransSend,
      @o0_2 AppCompatEditText edtInputTrans, @o0_2 ImageView imAnswerR,
      @o0_2 ImageView imCallVoice, @o0_2 ImageView imCancelL,
      @o0_2 ImageView imHangingUpVoice, @o0_2 ImageView imHornOff,
      @o0_2 ImageView imHornOn, @o0_2 ImageView imSoundOff, @o0_2 ImageView imSoundOn,
      @o0_2 ImageView imVideoCall, @o0_2 ImageView imVideoHornOn,
      @o0_2 ImageView imVideoSoundOn, @o0_2 ImageView imVoiceCall,
      @o0_2 ImageView imVoiceHorn, @o0_2 ImageView imVoiceSound,
      @o0_2 AppCompatImageView ivConnectState, @o0_2 RatioImageView ivKeyboardL,
      @o0_2 RatioImageView ivKeyboardR, @o0_2 AppCompatImageView ivMic,
      @o0_2 AppCompatImageView ivRecordL, @o0_2 AppCompatImageView ivRecordR,
      @o0_2 RatioImageView ivSound, @o0_2 LinearLayout llytLoading,
      @o0_2 FrameLayout localVideoViewContainer, @o0_2 ProgressBar pbLoading,
      @o0_2 RelativeLayout remoteVideoViewContainer, @o0_2 RecyclerView rvContent,
      @o0_2 MarqueeTextView tvConnectState, @o0_2 TextView tvTip,
      @o0_2 CommonLanguageActionBar vLangActionBar, @o0_2 VoiceVView vVoice) {
    this.rootView = rootView;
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
    this.pbLoading = pbLoading;
    this.remoteVideoViewContainer = remoteVideoViewContainer;
    this.rvContent = rvContent;
    this.tvConnectState = tvConnectState;
    this.tvTip = tvTip;
    this.vLangActionBar = vLangActionBar;
    this.vVoice = vVoice;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static CallsActivityVoiceCallInvitedBinding inflate(@o0_2 LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams from a parent. Use the
    // three-argument form when they matter.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static CallsActivityVoiceCallInvitedBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than parent.
    // bind needs that root, and it is what gets added below. A non-null parent still supplies
    // LayoutParams.
    View root = inflater.inflate(R.layout.calls_activity_voice_call_invited, parent, false);
    // With attachToParent true and a null parent, this throws NullPointerException after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the root is already in parent
    // when the exception is thrown.
    return bind(root);
  }

  @o0_2
  public static CallsActivityVoiceCallInvitedBinding bind(@o0_2 View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Each lookup breaks out of this block at the first null and leaves id on that view. If both
    // cl_mic and clVideoCall are absent, only cl_mic is reported. The order of the lookups below
    // therefore decides which missing view is named.
    missingId: {
      id = R.ViewId.cl_mic;
      // The cast is unchecked at lookup time. A view with this id but another type throws
      // ClassCastException rather than the missing-view message.
      ConstraintLayout clMic = (ConstraintLayout) c_2.a(rootView, id);
      if (clMic == null) {
        break missingId;
      }

      id = R.ViewId.clVideoCall;
      ConstraintLayout clVideoCall = (ConstraintLayout) c_2.a(rootView, id);
      if (clVideoCall == null) {
        break missingId;
      }

      id = R.ViewId.clVideoCallInvite;
      ConstraintLayout clVideoCallInvite = (ConstraintLayout) c_2.a(rootView, id);
      if (clVideoCallInvite == null) {
        break missingId;
      }

      id = R.ViewId.clVoiceCall;
      ConstraintLayout clVoiceCall = (ConstraintLayout) c_2.a(rootView, id);
      if (clVoiceCall == null) {
        break missingId;
      }

      id = R.ViewId.clVoiceCallTest;
      ConstraintLayout clVoiceCallTest = (ConstraintLayout) c_2.a(rootView, id);
      if (clVoiceCallTest == null) {
        break missingId;
      }

      id = R.ViewId.clytConnectState;
      ConstraintLayout clytConnectState = (ConstraintLayout) c_2.a(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.ViewId.clyt_input_trans;
      ConstraintLayout clytInputTrans = (ConstraintLayout) c_2.a(rootView, id);
      if (clytInputTrans == null) {
        break missingId;
      }

      id = R.ViewId.clyt_input_trans_send;
      TextView clytInputTransSend = (TextView) c_2.a(rootView, id);
      if (clytInputTransSend == null) {
        break missingId;
      }

      id = R.ViewId.edt_input_trans;
      AppCompatEditText edtInputTrans = (AppCompatEditText) c_2.a(rootView, id);
      if (edtInputTrans == null) {
        break missingId;
      }

      id = R.ViewId.imAnswerR;
      ImageView imAnswerR = (ImageView) c_2.a(rootView, id);
      if (imAnswerR == null) {
        break missingId;
      }

      id = R.ViewId.im_call_voice;
      ImageView imCallVoice = (ImageView) c_2.a(rootView, id);
      if (imCallVoice == null) {
        break missingId;
      }

      id = R.ViewId.imCancelL;
      ImageView imCancelL = (ImageView) c_2.a(rootView, id);
      if (imCancelL == null) {
        break missingId;
      }

      id = R.ViewId.im_hanging_up_voice;
      ImageView imHangingUpVoice = (ImageView) c_2.a(rootView, id);
      if (imHangingUpVoice == null) {
        break missingId;
      }

      id = R.ViewId.im_horn_off;
      ImageView imHornOff = (ImageView) c_2.a(rootView, id);
      if (imHornOff == null) {
        break missingId;
      }

      id = R.ViewId.im_horn_on;
      ImageView imHornOn = (ImageView) c_2.a(rootView, id);
      if (imHornOn == null) {
        break missingId;
      }

      id = R.ViewId.im_sound_off;
      ImageView imSoundOff = (ImageView) c_2.a(rootView, id);
      if (imSoundOff == null) {
        break missingId;
      }

      id = R.ViewId.im_sound_on;
      ImageView imSoundOn = (ImageView) c_2.a(rootView, id);
      if (imSoundOn == null) {
        break missingId;
      }

      id = R.ViewId.im_video_call;
      ImageView imVideoCall = (ImageView) c_2.a(rootView, id);
      if (imVideoCall == null) {
        break missingId;
      }

      id = R.ViewId.im_video_horn_on;
      ImageView imVideoHornOn = (ImageView) c_2.a(rootView, id);
      if (imVideoHornOn == null) {
        break missingId;
      }

      id = R.ViewId.im_video_sound_on;
      ImageView imVideoSoundOn = (ImageView) c_2.a(rootView, id);
      if (imVideoSoundOn == null) {
        break missingId;
      }

      id = R.ViewId.im_voice_call;
      ImageView imVoiceCall = (ImageView) c_2.a(rootView, id);
      if (imVoiceCall == null) {
        break missingId;
      }

      id = R.ViewId.im_voice_horn;
      ImageView imVoiceHorn = (ImageView) c_2.a(rootView, id);
      if (imVoiceHorn == null) {
        break missingId;
      }

      id = R.ViewId.im_voice_sound;
      ImageView imVoiceSound = (ImageView) c_2.a(rootView, id);
      if (imVoiceSound == null) {
        break missingId;
      }

      id = R.ViewId.ivConnectState;
      AppCompatImageView ivConnectState = (AppCompatImageView) c_2.a(rootView, id);
      if (ivConnectState == null) {
        break missingId;
      }

      id = R.ViewId.ivKeyboardL;
      RatioImageView ivKeyboardL = (RatioImageView) c_2.a(rootView, id);
      if (ivKeyboardL == null) {
        break missingId;
      }

      id = R.ViewId.ivKeyboardR;
      RatioImageView ivKeyboardR = (RatioImageView) c_2.a(rootView, id);
      if (ivKeyboardR == null) {
        break missingId;
      }

      id = R.ViewId.ivMic;
      AppCompatImageView ivMic = (AppCompatImageView) c_2.a(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.ViewId.ivRecordL;
      AppCompatImageView ivRecordL = (AppCompatImageView) c_2.a(rootView, id);
      if (ivRecordL == null) {
        break missingId;
      }

      id = R.ViewId.ivRecordR;
      AppCompatImageView ivRecordR = (AppCompatImageView) c_2.a(rootView, id);
      if (ivRecordR == null) {
        break missingId;
      }

      id = R.ViewId.iv_sound;
      RatioImageView ivSound = (RatioImageView) c_2.a(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.ViewId.llyt_loading;
      LinearLayout llytLoading = (LinearLayout) c_2.a(rootView, id);
      if (llytLoading == null) {
        break missingId;
      }

      id = R.ViewId.local_video_view_container;
      FrameLayout localVideoViewContainer = (FrameLayout) c_2.a(rootView, id);
      if (localVideoViewContainer == null) {
        break missingId;
      }

      id = R.ViewId.pb_loading;
      ProgressBar pbLoading = (ProgressBar) c_2.a(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.ViewId.remote_video_view_container;
      RelativeLayout remoteVideoViewContainer = (RelativeLayout) c_2.a(rootView, id);
      if (remoteVideoViewContainer == null) {
        break missingId;
      }

      id = R.ViewId.rvContent;
      RecyclerView rvContent = (RecyclerView) c_2.a(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.ViewId.tvConnectState;
      MarqueeTextView tvConnectState = (MarqueeTextView) c_2.a(rootView, id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.ViewId.tvTip;
      TextView tvTip = (TextView) c_2.a(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.ViewId.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = (CommonLanguageActionBar) c_2.a(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      id = R.ViewId.v_voice;
      VoiceVView vVoice = (VoiceVView) c_2.a(rootView, id);
      if (vVoice == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout. Any other root type throws ClassCastException
      // here, and only after all 39 lookups have succeeded.
      return new CallsActivityVoiceCallInvitedBinding((ConstraintLayout) rootView, clMic,
          clVideoCall, clVideoCallInvite, clVoiceCall, clVoiceCallTest, clytConnectState,
          clytInputTrans, clytInputTransSend, edtInputTrans, imAnswerR, imCallVoice, imCancelL,
          imHangingUpVoice, imHornOff, imHornOn, imSoundOff, imSoundOn, imVideoCall, imVideoHornOn,
          imVideoSoundOn, imVoiceCall, imVoiceHorn, imVoiceSound, ivConnectState, ivKeyboardL,
          ivKeyboardR, ivMic, ivRecordL, ivRecordR, ivSound, llytLoading, localVideoViewContainer,
          pbLoading, remoteVideoViewContainer, rvContent, tvConnectState, tvTip, vLangActionBar,
          vVoice);
    }
    // Reached only through a break, so id is always the view that was not found. getResourceName
    // gives the full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what keeps every public field of a binding
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

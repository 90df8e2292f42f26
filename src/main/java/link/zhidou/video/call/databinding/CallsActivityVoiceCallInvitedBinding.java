/*
 * Binds the calls_activity_voice_call_invited layout to a holder whose final fields give typed,
 * non-null access to 39 child views plus the root ConstraintLayout. Both inflate overloads end in
 * bind. bind looks up each child by resource id in a fixed order and passes them all to the
 * private constructor only after every lookup succeeds. One missing view aborts the whole bind
 * with a NullPointerException naming that id, so an instance either exists complete or not at all.
 * After construction nothing is reassigned; callers reach views through the public fields and the
 * root through getRoot.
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.video.call.R;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.textview.MarqueeTextView;
import link.zhidou.zdwidget.voicewave.VoiceVView;

/**
 * Holds view references only; in this code it registers no listeners and keeps no state beyond the
 * views found at bind time.
 */
public final class CallsActivityVoiceCallInvitedBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as ViewBinding requires; its ConstraintLayout type
   * depends on the cast in bind succeeding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field mirrors a layout id, with snake_case ids such as cl_mic becoming camelCase
   * names. Each is non-null because bind refuses to construct the object if any lookup returns
   * null.
   */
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

  /**
   * Several image views are typed AppCompatImageView or RatioImageView rather than ImageView. bind
   * casts to exactly these types, so changing a view's class in the layout also requires changing
   * the field type, or the cast throws ClassCastException.
   */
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
  public final FrameLayout localVideoViewContainer;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout remoteVideoViewContainer;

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
   * Private, so bind is the only way to obtain an instance. It stores each argument in the order
   * bind passes them and performs no checks of its own.
   */
  private CallsActivityVoiceCallInvitedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMic, @NonNull ConstraintLayout clVideoCall,
      @NonNull ConstraintLayout clVideoCallInvite, @NonNull ConstraintLayout clVoiceCall,
      @NonNull ConstraintLayout clVoiceCallTest, @NonNull ConstraintLayout clytConnectState,
      @NonNull ConstraintLayout clytInputTrans, @NonNull TextView clytInputTransSend,
      @NonNull AppCompatEditText edtInputTrans, @NonNull ImageView imAnswerR,
      @NonNull ImageView imCallVoice, @NonNull ImageView imCancelL,
      @NonNull ImageView imHangingUpVoice, @NonNull ImageView imHornOff,
      @NonNull ImageView imHornOn, @NonNull ImageView imSoundOff, @NonNull ImageView imSoundOn,
      @NonNull ImageView imVideoCall, @NonNull ImageView imVideoHornOn,
      @NonNull ImageView imVideoSoundOn, @NonNull ImageView imVoiceCall,
      @NonNull ImageView imVoiceHorn, @NonNull ImageView imVoiceSound,
      @NonNull AppCompatImageView ivConnectState, @NonNull RatioImageView ivKeyboardL,
      @NonNull RatioImageView ivKeyboardR, @NonNull AppCompatImageView ivMic,
      @NonNull AppCompatImageView ivRecordL, @NonNull AppCompatImageView ivRecordR,
      @NonNull RatioImageView ivSound, @NonNull LinearLayout llytLoading,
      @NonNull FrameLayout localVideoViewContainer, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout remoteVideoViewContainer, @NonNull RecyclerView rvContent,
      @NonNull MarqueeTextView tvConnectState, @NonNull TextView tvTip,
      @NonNull CommonLanguageActionBar vLangActionBar, @NonNull VoiceVView vVoice) {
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
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view produced by inflate or handed to bind, not the parent passed to inflate.
    return rootView;
  }

  @NonNull
  public static CallsActivityVoiceCallInvitedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to build LayoutParams from, and
    // the view is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsActivityVoiceCallInvitedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the inflated view itself rather
    // than the parent, which is what bind needs. parent, when given, still supplies the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.calls_activity_voice_call_invited, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, the caller must pass
    // a non-null parent because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if the inflated layout lacks any required id, even when the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static CallsActivityVoiceCallInvitedBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // The labelled block lets every failed lookup jump to the error path with one break. The only
    // normal exit is the return at its end, so the code after the block runs only for a missing
    // view.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first in the
      // sequence is reported. For example, if both im_horn_off and tvTip are absent, the message
      // names im_horn_off.
      id = R.id.cl_mic;
      // The cast happens before the null check. A view that exists with this id but has another
      // class throws ClassCastException instead of the missing-view error.
      ConstraintLayout clMic = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMic == null) {
        break missingId;
      }

      id = R.id.clVideoCall;
      ConstraintLayout clVideoCall = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVideoCall == null) {
        break missingId;
      }

      id = R.id.clVideoCallInvite;
      ConstraintLayout clVideoCallInvite = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVideoCallInvite == null) {
        break missingId;
      }

      id = R.id.clVoiceCall;
      ConstraintLayout clVoiceCall = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVoiceCall == null) {
        break missingId;
      }

      id = R.id.clVoiceCallTest;
      ConstraintLayout clVoiceCallTest = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVoiceCallTest == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clyt_input_trans;
      ConstraintLayout clytInputTrans = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytInputTrans == null) {
        break missingId;
      }

      id = R.id.clyt_input_trans_send;
      TextView clytInputTransSend = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (clytInputTransSend == null) {
        break missingId;
      }

      id = R.id.edt_input_trans;
      AppCompatEditText edtInputTrans = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (edtInputTrans == null) {
        break missingId;
      }

      id = R.id.imAnswerR;
      ImageView imAnswerR = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imAnswerR == null) {
        break missingId;
      }

      id = R.id.im_call_voice;
      ImageView imCallVoice = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imCallVoice == null) {
        break missingId;
      }

      id = R.id.imCancelL;
      ImageView imCancelL = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imCancelL == null) {
        break missingId;
      }

      id = R.id.im_hanging_up_voice;
      ImageView imHangingUpVoice = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imHangingUpVoice == null) {
        break missingId;
      }

      id = R.id.im_horn_off;
      ImageView imHornOff = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imHornOff == null) {
        break missingId;
      }

      id = R.id.im_horn_on;
      ImageView imHornOn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imHornOn == null) {
        break missingId;
      }

      id = R.id.im_sound_off;
      ImageView imSoundOff = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imSoundOff == null) {
        break missingId;
      }

      id = R.id.im_sound_on;
      ImageView imSoundOn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imSoundOn == null) {
        break missingId;
      }

      id = R.id.im_video_call;
      ImageView imVideoCall = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVideoCall == null) {
        break missingId;
      }

      id = R.id.im_video_horn_on;
      ImageView imVideoHornOn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVideoHornOn == null) {
        break missingId;
      }

      id = R.id.im_video_sound_on;
      ImageView imVideoSoundOn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVideoSoundOn == null) {
        break missingId;
      }

      id = R.id.im_voice_call;
      ImageView imVoiceCall = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVoiceCall == null) {
        break missingId;
      }

      id = R.id.im_voice_horn;
      ImageView imVoiceHorn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVoiceHorn == null) {
        break missingId;
      }

      id = R.id.im_voice_sound;
      ImageView imVoiceSound = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVoiceSound == null) {
        break missingId;
      }

      id = R.id.ivConnectState;
      AppCompatImageView ivConnectState = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivConnectState == null) {
        break missingId;
      }

      // RatioImageView comes from the zdwidget library; the layout must declare that class or a
      // subclass for this cast to pass.
      id = R.id.ivKeyboardL;
      RatioImageView ivKeyboardL = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboardL == null) {
        break missingId;
      }

      id = R.id.ivKeyboardR;
      RatioImageView ivKeyboardR = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboardR == null) {
        break missingId;
      }

      id = R.id.ivMic;
      AppCompatImageView ivMic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivRecordL;
      AppCompatImageView ivRecordL = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRecordL == null) {
        break missingId;
      }

      id = R.id.ivRecordR;
      AppCompatImageView ivRecordR = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRecordR == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      RatioImageView ivSound = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.llyt_loading;
      LinearLayout llytLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llytLoading == null) {
        break missingId;
      }

      // Container views are looked up like the rest; the binding only finds them and never adds
      // children to them.
      id = R.id.local_video_view_container;
      FrameLayout localVideoViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (localVideoViewContainer == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.remote_video_view_container;
      RelativeLayout remoteVideoViewContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoViewContainer == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      // MarqueeTextView, like the other zdwidget types, is cast directly, so the layout must use
      // it or a subclass.
      id = R.id.tvConnectState;
      MarqueeTextView tvConnectState = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = (CommonLanguageActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      id = R.id.v_voice;
      VoiceVView vVoice = (VoiceVView) ViewBindings.findChildViewById(rootView, id);
      if (vVoice == null) {
        break missingId;
      }

      // Reached only when all 39 lookups succeeded. The root is cast to ConstraintLayout here, so
      // a layout with a different root class fails at this point with ClassCastException even
      // though every child was found.
      return new CallsActivityVoiceCallInvitedBinding((ConstraintLayout) rootView, clMic,
          clVideoCall, clVideoCallInvite, clVoiceCall, clVoiceCallTest, clytConnectState,
          clytInputTrans, clytInputTransSend, edtInputTrans, imAnswerR, imCallVoice, imCancelL,
          imHangingUpVoice, imHornOff, imHornOn, imSoundOff, imSoundOn, imVideoCall, imVideoHornOn,
          imVideoSoundOn, imVoiceCall, imVoiceHorn, imVoiceSound, ivConnectState, ivKeyboardL,
          ivKeyboardR, ivMic, ivRecordL, ivRecordR, ivSound, llytLoading, localVideoViewContainer,
          pbLoading, remoteVideoViewContainer, rvContent, tvConnectState, tvTip, vLangActionBar,
          vVoice);
    }
    // id still holds the id of the lookup that failed. getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it propagates out of bind and both inflate overloads without
    // a throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

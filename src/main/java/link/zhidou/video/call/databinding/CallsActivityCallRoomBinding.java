/*
 * Wraps the call room screen's layout in an object whose public final fields give typed access to
 * every required child view, with the root ConstraintLayout returned by getRoot. Control always
 * ends in bind: both inflate overloads build the tree from R.layout.calls_activity_call_room and
 * pass its root there. bind looks the children up one by one and calls the private constructor
 * only when all are found, so an instance never holds a null view. A missing view stops the
 * lookups at the first gap and raises a NullPointerException naming that view's resource ID. The
 * object keeps no state beyond these references.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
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
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.textview.MarqueeTextView;
import link.zhidou.zdwidget.voicewave.VoiceVView;

public final class CallsActivityCallRoomBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and reachable only through getRoot; it is the same view
   * that was passed to bind, already cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is assigned exactly once by the constructor, and because bind
   * only constructs after every lookup succeeded, none of them is ever null; each holds the view
   * found under its matching ID in bind.
   */
  @NonNull
  public final Chronometer chronometer;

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
   * Private, so bind is the only way to get an instance; it stores references without checking
   * them and relies on bind having verified each one. The parameter order must match the argument
   * order of the call in bind, since many neighbouring parameters share a type such as ImageView
   * and a swap would still compile while wiring the wrong view to a field.
   */
  private CallsActivityCallRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull Chronometer chronometer, @NonNull ConstraintLayout clMic,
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
      @NonNull FrameLayout localVideoViewContainer, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout remoteVideoViewContainer, @NonNull RecyclerView rvContent,
      @NonNull MarqueeTextView tvConnectState, @NonNull TextView tvTip,
      @NonNull CommonLanguageActionBar vLangActionBar, @NonNull VoiceVView vVoice) {
    this.rootView = rootView;
    this.chronometer = chronometer;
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

  /**
   * Returns the root handed to bind, typed as ConstraintLayout because bind cast it when
   * constructing.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsActivityCallRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached tree with no parent and no attaching, so placing getRoot() in a window
    // or container is left to the caller.
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater but attachToRoot is always false, so the inflater returns
   * the layout's own root rather than the parent, and that root is what bind must receive; the
   * parent still serves as context for the root's layout parameters.
   */
  @NonNull
  public static CallsActivityCallRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calls_activity_call_room, parent, false);
    // Attaching happens here after inflation instead of inside the inflater; with attachToParent
    // true the parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts an already-inflated tree whose root must be a ConstraintLayout, or the cast at
   * construction throws ClassCastException, and only after every lookup has succeeded. Each lookup
   * result is assigned straight to its declared type, so a view that exists under the right ID but
   * has a different class fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static CallsActivityCallRoomBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one leaves the block with its ID.
    int id;
    // The labeled block replaces a chain of nested ifs: every failed check breaks out to the code
    // after the block, and that code runs only on failure because the success path returns from
    // inside the block.
    missingId: {
      // id is written before each lookup so that, after a break, it still holds the ID that
      // failed. Lookups follow this fixed order and only the first gap is reported: if both cl_mic
      // and v_voice were absent, the message would name cl_mic alone.
      id = R.id.chronometer;
      // findChildViewById searches the views below rootView, so the root itself never counts as a
      // match; a null result sends control past the block.
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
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
      FrameLayout localVideoViewContainer = ViewBindings.findChildViewById(rootView, id);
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

      // Last lookup; getting past this check means every required view was found.
      id = R.id.v_voice;
      VoiceVView vVoice = ViewBindings.findChildViewById(rootView, id);
      if (vVoice == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is cast here rather than at entry, so a
      // wrong root type surfaces only after every child was found.
      return new CallsActivityCallRoomBinding((ConstraintLayout) rootView, chronometer, clMic,
          clVideoCall, clVideoCallInvite, clVoiceCall, clVoiceCallTest, clytConnectState,
          clytInputTrans, clytInputTransSend, edtInputTrans, imAnswerR, imCallVoice, imCancelL,
          imHangingUpVoice, imHornOff, imHornOn, imSoundOff, imSoundOn, imVideoCall, imVideoHornOn,
          imVideoSoundOn, imVoiceCall, imVoiceHorn, imVoiceSound, ivConnectState, ivKeyboardL,
          ivKeyboardR, ivMic, ivRecordL, ivRecordR, ivSound, llytLoading, localVideoViewContainer,
          pbLoading, remoteVideoViewContainer, rvContent, tvConnectState, tvTip, vLangActionBar,
          vVoice);
    }
    // Turns the integer ID into its full resource name, in package:type/entry form, so the message
    // names the view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly bound object; concat appends the resolved
    // name to the fixed message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

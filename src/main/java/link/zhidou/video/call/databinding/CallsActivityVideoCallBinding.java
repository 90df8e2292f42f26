/*
 * Binds the views of the calls_activity_video_call layout to typed, final fields so callers can
 * reach each control without their own findViewById calls. Both inflate overloads inflate the
 * layout and then hand its root to bind. bind looks up every required child by id in a fixed order
 * and passes all of them, with the root, to the private constructor. If any lookup comes back
 * null, bind stops at that view and throws with the view's resource name, so a binding never holds
 * a null view field.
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.video.call.R;
import link.zhidou.video.call.weight.DragFloatActionView;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.textview.MarqueeTextView;
import link.zhidou.zdwidget.voicewave.VoiceVView;

/**
 * Instances come only from bind, because the constructor is private. Every field is final and set
 * once, so a binding stays tied to the one view tree it was built from.
 */
public final class CallsActivityVideoCallBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. The cast in bind guarantees this is the same object
   * that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The static type of each public field is the type bind asks for when it looks the view up. If
   * the layout puts a different class under that id, bind fails with a ClassCastException, not
   * with the missing-view NullPointerException.
   */
  @NonNull
  public final ImageView btnSwitchCamera;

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
  public final RelativeLayout localVideoViewContainer;

  @NonNull
  public final FrameLayout localVideoViewContainerFl;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * This field's type is DragFloatActionView, a project widget, so the layout must declare exactly
   * that class, or a subclass, for remote_video_view_container.
   */
  @NonNull
  public final DragFloatActionView remoteVideoViewContainer;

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
   * The parameter order must match the argument order in bind exactly. Many neighbouring
   * parameters share a type, such as the run of ImageViews, so swapping two of them would still
   * compile but bind the wrong views.
   */
  private CallsActivityVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnSwitchCamera, @NonNull Chronometer chronometer,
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
      @NonNull RelativeLayout localVideoViewContainer, @NonNull FrameLayout localVideoViewContainerFl,
      @NonNull ProgressBar pbLoading, @NonNull DragFloatActionView remoteVideoViewContainer,
      @NonNull RecyclerView rvContent, @NonNull MarqueeTextView tvConnectState,
      @NonNull TextView tvTip, @NonNull CommonLanguageActionBar vLangActionBar,
      @NonNull VoiceVView vVoice) {
    // No null checks happen here. The @NonNull annotations hold only because bind rejects every
    // null before it calls this constructor.
    this.rootView = rootView;
    this.btnSwitchCamera = btnSwitchCamera;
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
   * Returns the same ConstraintLayout on every call. It is the view that inflate produced, or the
   * view the caller passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for inflating with no parent.
   */
  @NonNull
  public static CallsActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from. The root's
    // layout_* attributes therefore stay unapplied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, still supplies layout params during inflation, even when attachToParent
   * is false.
   */
  @NonNull
  public static CallsActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot and attaches by hand below. With true, LayoutInflater
    // would return the parent rather than the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.calls_activity_video_call, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, the addView call
    // throws a NullPointerException.
    if (attachToParent) {
      // Attaching happens after inflation and before binding. The returned binding's root is then
      // already a child of parent.
      parent.addView(root);
    }
    // Inflation and attachment are done, so the remaining work is identical to binding a tree that
    // was inflated elsewhere.
    return bind(root);
  }

  /**
   * Works on any view tree that contains the required ids, for example one inflated by a Fragment
   * or an adapter. The root must itself be a ConstraintLayout. That cast happens only after every
   * lookup succeeds, so a root of the wrong type that also lacks an id reports the missing id
   * first.
   */
  @NonNull
  public static CallsActivityVideoCallBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A labeled plain block, not a loop. Its final statement returns, so control reaches the code
    // after the block only through a break, and then id still holds the id that failed.
    missingId: {
      // The id is stored before each lookup so that, after a break, it names the view that was not
      // found. For example, if btn_switch_camera and chronometer are found but cl_mic is not, id
      // ends as R.id.cl_mic.
      id = R.id.btn_switch_camera;
      // findChildViewById is generic, so the cast to ImageView happens on assignment. A view of
      // another class under this id throws a ClassCastException here rather than breaking out.
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      // The checks run in field order. When several views are missing, only the first one in this
      // sequence is reported; fixing it and running again may expose the next.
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

      // Ids in this layout mix snake_case and camelCase, as with clyt_input_trans and
      // clytConnectState. Each R.id constant is spelled exactly as declared in the layout XML,
      // while the field names are camelCase in every case.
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

      // Typed as AppCompatEditText, so the layout must use that class or a subclass for
      // edt_input_trans, not a plain EditText.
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

      // ivKeyboardL, ivKeyboardR and ivSound are RatioImageView from the zdwidget library. They
      // need that exact widget class in the layout, just like the AppCompatImageView lookups need
      // theirs.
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

      // local_video_view_container and local_video_view_container_fl are separate required views
      // with separate types, RelativeLayout and FrameLayout. Each needs its own matching id in the
      // layout.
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

      id = R.id.remote_video_view_container;
      DragFloatActionView remoteVideoViewContainer = ViewBindings.findChildViewById(rootView, id);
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

      // CommonLanguageActionBar comes from the zdwidget library. The view declared under
      // vLangActionBar must be that class for the cast on assignment to succeed.
      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      // This is the last required lookup. Once it passes, every local is non-null and the
      // constructor call below can no longer fail on a missing view.
      id = R.id.v_voice;
      VoiceVView vVoice = ViewBindings.findChildViewById(rootView, id);
      if (vVoice == null) {
        break missingId;
      }

      // Here the root is cast to ConstraintLayout. A root of any other class throws a
      // ClassCastException at this point, even though every child was found.
      return new CallsActivityVideoCallBinding((ConstraintLayout) rootView, btnSwitchCamera,
          chronometer, clMic, clVideoCall, clVideoCallInvite, clVoiceCall, clVoiceCallTest,
          clytConnectState, clytInputTrans, clytInputTransSend, edtInputTrans, imAnswerR,
          imCallVoice, imCancelL, imHangingUpVoice, imHornOff, imHornOn, imSoundOff, imSoundOn,
          imVideoCall, imVideoHornOn, imVideoSoundOn, imVoiceCall, imVoiceHorn, imVoiceSound,
          ivConnectState, ivKeyboardL, ivKeyboardR, ivMic, ivRecordL, ivRecordR, ivSound,
          llytLoading, localVideoViewContainer, localVideoViewContainerFl, pbLoading,
          remoteVideoViewContainer, rvContent, tvConnectState, tvTip, vLangActionBar, vVoice);
    }
    // Reached only by a break. getResourceName gives the full "package:type/entry" name, for
    // example link.zhidou.video.call:id/cl_mic, which is easier to trace than the raw integer. An
    // id with no resource name would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so neither inflate nor bind declares a checked exception.
    // A layout that lacks any required view fails at binding time rather than on first use of the
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

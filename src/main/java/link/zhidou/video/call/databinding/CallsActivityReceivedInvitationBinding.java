/*
 * Binds the calls_activity_received_invitation layout, whose twenty-five required children include
 * the video and voice call panels, answer, cancel and hanging-up images, and paired on and off
 * images for horn and sound. They also include a loading bar, connection-state views, local and
 * remote video containers and a language action bar. inflate creates the tree detached, attaches
 * it on request and hands the root to bind. bind resolves every child by ID in declaration order
 * and throws a NullPointerException naming the first one absent, so either all fields are filled
 * or no binding exists. The binding only holds references and sets no visibility or listeners.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;
import link.zhidou.video.call.weight.DraggableRelativeLayout;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.textview.MarqueeTextView;

public final class CallsActivityReceivedInvitationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final ConstraintLayout clVideoCall;

  @NonNull
  public final ConstraintLayout clVoiceCall;

  /**
   * A third required ConstraintLayout alongside the video and voice panels; removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final ConstraintLayout clVoiceCallTest;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ImageView imAnswerR;

  @NonNull
  public final ImageView imCallVoice;

  @NonNull
  public final ImageView imCancelL;

  @NonNull
  public final ImageView imHangingUpVoice;

  /**
   * The off and on images are separate required views. This class keeps both and leaves the choice
   * of which one shows to the code using it.
   */
  @NonNull
  public final ImageView imHornOff;

  @NonNull
  public final ImageView imHornOn;

  @NonNull
  public final ImageView imSoundOff;

  @NonNull
  public final ImageView imSoundOn;

  @NonNull
  public final ImageView imVoiceCall;

  @NonNull
  public final ImageView imVoiceHorn;

  @NonNull
  public final ImageView imVoiceSound;

  @NonNull
  public final AppCompatImageView ivConnectState;

  @NonNull
  public final LinearLayout llytLoading;

  /**
   * The local video area is reached through two separate IDs, a RelativeLayout and a FrameLayout,
   * and both must exist in the layout.
   */
  @NonNull
  public final RelativeLayout localVideoViewContainer;

  @NonNull
  public final FrameLayout localVideoViewContainerFl;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Typed as the project's DraggableRelativeLayout, so the layout must declare this ID with that
   * class or a subclass.
   */
  @NonNull
  public final DraggableRelativeLayout remoteVideoViewContainer;

  @NonNull
  public final MarqueeTextView tvConnectState;

  @NonNull
  public final TextView tvTip;

  /**
   * A custom action bar class from the link.zhidou.zdwidget package; like every other field here,
   * it is required.
   */
  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  /**
   * There are twenty-six positional parameters, many of the same type. Swapping two ImageView
   * arguments, here or in the call in bind, still compiles but binds the wrong views, so keep both
   * in field order.
   */
  private CallsActivityReceivedInvitationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnSwitchCamera, @NonNull ConstraintLayout clVideoCall,
      @NonNull ConstraintLayout clVoiceCall, @NonNull ConstraintLayout clVoiceCallTest,
      @NonNull ConstraintLayout clytConnectState, @NonNull ImageView imAnswerR,
      @NonNull ImageView imCallVoice, @NonNull ImageView imCancelL,
      @NonNull ImageView imHangingUpVoice, @NonNull ImageView imHornOff, @NonNull ImageView imHornOn,
      @NonNull ImageView imSoundOff, @NonNull ImageView imSoundOn, @NonNull ImageView imVoiceCall,
      @NonNull ImageView imVoiceHorn, @NonNull ImageView imVoiceSound,
      @NonNull AppCompatImageView ivConnectState, @NonNull LinearLayout llytLoading,
      @NonNull RelativeLayout localVideoViewContainer,
      @NonNull FrameLayout localVideoViewContainerFl, @NonNull ProgressBar pbLoading,
      @NonNull DraggableRelativeLayout remoteVideoViewContainer,
      @NonNull MarqueeTextView tvConnectState, @NonNull TextView tvTip,
      @NonNull CommonLanguageActionBar vLangActionBar) {
    this.rootView = rootView;
    this.btnSwitchCamera = btnSwitchCamera;
    this.clVideoCall = clVideoCall;
    this.clVoiceCall = clVoiceCall;
    this.clVoiceCallTest = clVoiceCallTest;
    this.clytConnectState = clytConnectState;
    this.imAnswerR = imAnswerR;
    this.imCallVoice = imCallVoice;
    this.imCancelL = imCancelL;
    this.imHangingUpVoice = imHangingUpVoice;
    this.imHornOff = imHornOff;
    this.imHornOn = imHornOn;
    this.imSoundOff = imSoundOff;
    this.imSoundOn = imSoundOn;
    this.imVoiceCall = imVoiceCall;
    this.imVoiceHorn = imVoiceHorn;
    this.imVoiceSound = imVoiceSound;
    this.ivConnectState = ivConnectState;
    this.llytLoading = llytLoading;
    this.localVideoViewContainer = localVideoViewContainer;
    this.localVideoViewContainerFl = localVideoViewContainerFl;
    this.pbLoading = pbLoading;
    this.remoteVideoViewContainer = remoteVideoViewContainer;
    this.tvConnectState = tvConnectState;
    this.tvTip = tvTip;
    this.vLangActionBar = vLangActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsActivityReceivedInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsActivityReceivedInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's own root. A true
    // attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.calls_activity_received_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsActivityReceivedInvitationBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it names the view that was not found.
    int id;
    // All twenty-five lookups sit in this labeled block, and each null result breaks straight to
    // the error path, skipping every later lookup. For example, a missing llyt_loading means the
    // containers, progress bar and text views after it are never searched.
    missingId: {
      id = R.id.btn_switch_camera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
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

      id = R.id.imAnswerR;
      ImageView imAnswerR = ViewBindings.findChildViewById(rootView, id);
      if (imAnswerR == null) {
        break missingId;
      }

      // IDs here mix underscore and camel-case styles, such as im_call_voice beside imCancelL,
      // while the fields are all camel case. Search the layout by the ID written here, not by the
      // field name.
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

      id = R.id.remote_video_view_container;
      // The generic lookup is cast at this assignment, so a view of another class under this ID
      // throws a ClassCastException instead of reaching the missing-view error.
      DraggableRelativeLayout remoteVideoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoViewContainer == null) {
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
      // The last check; it runs only after the twenty-four earlier lookups have all succeeded.
      CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      // The argument order mirrors the constructor's parameters exactly. The root cast fails with
      // a ClassCastException if the layout's root is not a ConstraintLayout.
      return new CallsActivityReceivedInvitationBinding((ConstraintLayout) rootView, btnSwitchCamera,
          clVideoCall, clVoiceCall, clVoiceCallTest, clytConnectState, imAnswerR, imCallVoice,
          imCancelL, imHangingUpVoice, imHornOff, imHornOn, imSoundOff, imSoundOn, imVoiceCall,
          imVoiceHorn, imVoiceSound, ivConnectState, llytLoading, localVideoViewContainer,
          localVideoViewContainerFl, pbLoading, remoteVideoViewContainer, tvConnectState, tvTip,
          vLangActionBar);
    }
    // Reached only through a break; getResourceName turns the leftover numeric id into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_video_call layout to typed references for its seventeen named child views and
 * its ConstraintLayout root. inflate inflates the layout, optionally attaches it, and hands the
 * root to bind; bind can also be called on an existing root. bind looks each child up in a fixed
 * order, builds the instance through the private constructor only when all are present, and
 * otherwise throws naming the first view that is missing.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class FragmentVideoCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btInvite;

  /**
   * Typed as LinearLayout, not Button, and likewise btVoice; bind looks them up with that type, so
   * code using these fields gets LinearLayout methods.
   */
  @NonNull
  public final LinearLayout btVideo;

  @NonNull
  public final LinearLayout btVoice;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final AppCompatImageView ivHistory;

  /**
   * Backed by the snake_case ID ll_our_language, as are llTheOtherSide, tvOurLanguage and
   * tvTheOtherSide, so error messages and layout files use that form rather than the field name.
   */
  @NonNull
  public final LinearLayout llOurLanguage;

  @NonNull
  public final LinearLayout llTheOtherSide;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvOtherTitle;

  @NonNull
  public final TextView tvOurLanguage;

  @NonNull
  public final TextView tvOurTitle;

  @NonNull
  public final TextView tvRoomNumberAdded;

  @NonNull
  public final TextView tvTheOtherSide;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVideoCall;

  @NonNull
  public final TextView tvVoiceCall;

  /**
   * Private, so the only route to an instance is bind, which has already rejected any missing
   * view.
   */
  private FragmentVideoCallBinding(@NonNull ConstraintLayout rootView, @NonNull Button btInvite,
      @NonNull LinearLayout btVideo, @NonNull LinearLayout btVoice,
      @NonNull ConstraintLayout clytConnectState, @NonNull AppCompatImageView ivHistory,
      @NonNull LinearLayout llOurLanguage, @NonNull LinearLayout llTheOtherSide,
      @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo, @NonNull TextView tvOtherTitle,
      @NonNull TextView tvOurLanguage, @NonNull TextView tvOurTitle,
      @NonNull TextView tvRoomNumberAdded, @NonNull TextView tvTheOtherSide,
      @NonNull TextView tvTitle, @NonNull TextView tvVideoCall, @NonNull TextView tvVoiceCall) {
    this.rootView = rootView;
    this.btInvite = btInvite;
    this.btVideo = btVideo;
    this.btVoice = btVoice;
    this.clytConnectState = clytConnectState;
    this.ivHistory = ivHistory;
    this.llOurLanguage = llOurLanguage;
    this.llTheOtherSide = llTheOtherSide;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvOtherTitle = tvOtherTitle;
    this.tvOurLanguage = tvOurLanguage;
    this.tvOurTitle = tvOurTitle;
    this.tvRoomNumberAdded = tvRoomNumberAdded;
    this.tvTheOtherSide = tvTheOtherSide;
    this.tvTitle = tvTitle;
    this.tvVideoCall = tvVideoCall;
    this.tvVoiceCall = tvVoiceCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are dropped by LayoutInflater; use the
   * three-argument overload to keep them.
   */
  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent so the inflater returns the inflated root
    // rather than the parent; the parent still supplies LayoutParams for it.
    View root = inflater.inflate(R.layout.fragment_video_call, parent, false);
    // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; the cast that enforces this comes only after every lookup
   * has succeeded.
   */
  @NonNull
  public static FragmentVideoCallBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be reported.
    int id;
    // Any failed lookup leaves this labeled block early, carrying the failing ID in id to the
    // error path below.
    missingId: {
      id = R.id.btInvite;
      Button btInvite = ViewBindings.findChildViewById(rootView, id);
      if (btInvite == null) {
        break missingId;
      }

      id = R.id.btVideo;
      LinearLayout btVideo = ViewBindings.findChildViewById(rootView, id);
      if (btVideo == null) {
        break missingId;
      }

      id = R.id.btVoice;
      LinearLayout btVoice = ViewBindings.findChildViewById(rootView, id);
      if (btVoice == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      AppCompatImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      // Lookup order matches the constructor's parameter order, so the reported view is always the
      // first missing one in this sequence.
      id = R.id.ll_our_language;
      LinearLayout llOurLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llOurLanguage == null) {
        break missingId;
      }

      id = R.id.ll_the_other_side;
      LinearLayout llTheOtherSide = ViewBindings.findChildViewById(rootView, id);
      if (llTheOtherSide == null) {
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

      id = R.id.tvOtherTitle;
      TextView tvOtherTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherTitle == null) {
        break missingId;
      }

      id = R.id.tv_our_language;
      TextView tvOurLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvOurLanguage == null) {
        break missingId;
      }

      id = R.id.tvOurTitle;
      TextView tvOurTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOurTitle == null) {
        break missingId;
      }

      id = R.id.tvRoomNumberAdded;
      TextView tvRoomNumberAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomNumberAdded == null) {
        break missingId;
      }

      id = R.id.tv_the_other_side;
      TextView tvTheOtherSide = ViewBindings.findChildViewById(rootView, id);
      if (tvTheOtherSide == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVideoCall;
      TextView tvVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCall == null) {
        break missingId;
      }

      id = R.id.tvVoiceCall;
      TextView tvVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceCall == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null.
      return new FragmentVideoCallBinding((ConstraintLayout) rootView, btInvite, btVideo, btVoice,
          clytConnectState, ivHistory, llOurLanguage, llTheOtherSide, tvConnect, tvConnectInfo,
          tvOtherTitle, tvOurLanguage, tvOurTitle, tvRoomNumberAdded, tvTheOtherSide, tvTitle,
          tvVideoCall, tvVoiceCall);
    }
    // Example: if ll_our_language is absent, bind stops there and the message ends in
    // id/ll_our_language, even if later views such as tvTitle are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import f3.b_2;
import f3.c_2;

import i.o0_2;
import i.q0_2;

import link.zhidou.video.call.R;

/**
 * Binding for the calls_fragment_video_call layout. As with the other bindings, it is created only
 * by bind, and all nine fields are non-null once it exists.
 */
public final class CallsFragmentVideoCallBinding implements b_2 {
  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final Button btInvite;

  @o0_2
  public final LinearLayout btVideo;

  @o0_2
  public final LinearLayout btVoice;

  @o0_2
  public final LinearLayout llOurLanguage;

  @o0_2
  public final LinearLayout llTheOtherSide;

  /**
   * This is a nested binding for the view with id top, not a plain View, so callers reach that
   * part of the layout through it.
   */
  @o0_2
  public final CallsLayoutTopBinding top;

  @o0_2
  public final TextView tvOurLanguage;

  @o0_2
  public final TextView tvRoomNumberAdded;

  @o0_2
  public final TextView tvTheOtherSide;

  private CallsFragmentVideoCallBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 Button btInvite, @o0_2 LinearLayout btVideo, @o0_2 LinearLayout btVoice,
      @o0_2 LinearLayout llOurLanguage, @o0_2 LinearLayout llTheOtherSide,
      @o0_2 CallsLayoutTopBinding top, @o0_2 TextView tvOurLanguage,
      @o0_2 TextView tvRoomNumberAdded, @o0_2 TextView tvTheOtherSide) {
    this.rootView = rootView;
    this.btInvite = btInvite;
    this.btVideo = btVideo;
    this.btVoice = btVoice;
    this.llOurLanguage = llOurLanguage;
    this.llTheOtherSide = llTheOtherSide;
    this.top = top;
    this.tvOurLanguage = tvOurLanguage;
    this.tvRoomNumberAdded = tvRoomNumberAdded;
    this.tvTheOtherSide = tvTheOtherSide;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static CallsFragmentVideoCallBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static CallsFragmentVideoCallBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, not parent, and bind
    // receives it.
    View root = inflater.inflate(R.layout.calls_fragment_video_call, parent, false);
    // With attachToParent true and a null parent, this throws NullPointerException, and the root
    // has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static CallsFragmentVideoCallBinding bind(@o0_2 View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.ViewId.btInvite;
      Button btInvite = (Button) c_2.a(rootView, id);
      if (btInvite == null) {
        break missingId;
      }

      id = R.ViewId.btVideo;
      LinearLayout btVideo = (LinearLayout) c_2.a(rootView, id);
      if (btVideo == null) {
        break missingId;
      }

      id = R.ViewId.btVoice;
      LinearLayout btVoice = (LinearLayout) c_2.a(rootView, id);
      if (btVoice == null) {
        break missingId;
      }

      id = R.ViewId.ll_our_language;
      LinearLayout llOurLanguage = (LinearLayout) c_2.a(rootView, id);
      if (llOurLanguage == null) {
        break missingId;
      }

      id = R.ViewId.ll_the_other_side;
      LinearLayout llTheOtherSide = (LinearLayout) c_2.a(rootView, id);
      if (llTheOtherSide == null) {
        break missingId;
      }

      id = R.ViewId.top;
      // The view is left uncast because only the nested bind needs it. CallsLayoutTopBinding.bind
      // runs before tv_our_language and later ids are looked up, so anything it throws surfaces
      // ahead of a missing view further down.
      View top = c_2.a(rootView, id);
      if (top == null) {
        break missingId;
      }
      CallsLayoutTopBinding binding_top = CallsLayoutTopBinding.bind(top);

      id = R.ViewId.tv_our_language;
      TextView tvOurLanguage = (TextView) c_2.a(rootView, id);
      if (tvOurLanguage == null) {
        break missingId;
      }

      id = R.ViewId.tvRoomNumberAdded;
      TextView tvRoomNumberAdded = (TextView) c_2.a(rootView, id);
      if (tvRoomNumberAdded == null) {
        break missingId;
      }

      id = R.ViewId.tv_the_other_side;
      TextView tvTheOtherSide = (TextView) c_2.a(rootView, id);
      if (tvTheOtherSide == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, otherwise this throws ClassCastException after
      // all lookups have succeeded.
      return new CallsFragmentVideoCallBinding((ConstraintLayout) rootView, btInvite, btVideo,
          btVoice, llOurLanguage, llTheOtherSide, binding_top, tvOurLanguage, tvRoomNumberAdded,
          tvTheOtherSide);
    }
    // Only a break reaches this point, so id names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

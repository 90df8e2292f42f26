/*
 * Binds the layout calls_activity_rtm_test to typed fields for its four text inputs, two text
 * views and nine buttons, covering login, channel joining, peer and channel messages, and an
 * invitation flow. Both inflate overloads build the view tree and end in bind, and bind can also
 * be called on a root inflated elsewhere. bind resolves all fifteen children by ID in a fixed
 * order and constructs the binding only when each one is found. Because every field is final and
 * set once, a binding stays tied to the one view tree it was made from.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.video.call.R;

public final class CallsActivityRtmTestBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; it is the view passed to bind, cast to ConstraintLayout there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptAnInvitation;

  @NonNull
  public final Button call;

  @NonNull
  public final EditText channelName;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final Button leaveButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView messageHistory;

  @NonNull
  public final EditText msgBox;

  @NonNull
  public final EditText peerName;

  @NonNull
  public final Button refuseInvitation;

  @NonNull
  public final Button sendChannelMsgButton;

  @NonNull
  public final Button sendPeerMsgButton;

  /**
   * Declared as a TextView, so bind's cast accepts any TextView subclass under the ID tv_call, but
   * nothing narrower is checked.
   */
  @NonNull
  public final TextView tvCall;

  @NonNull
  public final EditText uid;

  /**
   * Only bind calls this constructor, after it has found all fifteen children, so no argument is
   * ever null here.
   */
  private CallsActivityRtmTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptAnInvitation, @NonNull Button call,
      @NonNull EditText channelName, @NonNull Button joinButton,
      @NonNull Button leaveButton, @NonNull Button loginButton,
      @NonNull Button logoutButton, @NonNull TextView messageHistory,
      @NonNull EditText msgBox, @NonNull EditText peerName,
      @NonNull Button refuseInvitation, @NonNull Button sendChannelMsgButton,
      @NonNull Button sendPeerMsgButton, @NonNull TextView tvCall, @NonNull EditText uid) {
    this.rootView = rootView;
    this.acceptAnInvitation = acceptAnInvitation;
    this.call = call;
    this.channelName = channelName;
    this.joinButton = joinButton;
    this.leaveButton = leaveButton;
    this.loginButton = loginButton;
    this.logoutButton = logoutButton;
    this.messageHistory = messageHistory;
    this.msgBox = msgBox;
    this.peerName = peerName;
    this.refuseInvitation = refuseInvitation;
    this.sendChannelMsgButton = sendChannelMsgButton;
    this.sendPeerMsgButton = sendPeerMsgButton;
    this.tvCall = tvCall;
    this.uid = uid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with a null parent and no attaching, giving a
   * free-standing root.
   */
  @NonNull
  public static CallsActivityRtmTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true with a null parent fails at addView, so the two must be given
   * together.
   */
  @NonNull
  public static CallsActivityRtmTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params, since its own attach flag is always
    // false; attaching happens by addView so that one path serves both cases.
    View root = inflater.inflate(R.layout.calls_activity_rtm_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reports the first child that cannot be found, or fails with a ClassCastException when a view
   * or the root is not of the declared class.
   */
  @NonNull
  public static CallsActivityRtmTestBinding bind(@NonNull View rootView) {
    // Every required child view must be found; otherwise the first missing ID is reported.
    int id;
    // Breaking out of this block skips the constructor call and lands on the error code, with id
    // set to the ID that just failed.
    missingId: {
      // IDs are checked in this order, so with accept_an_invitation and tv_call both absent,
      // accept_an_invitation is the one named in the exception.
      id = R.id.accept_an_invitation;
      Button acceptAnInvitation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (acceptAnInvitation == null) {
        break missingId;
      }

      id = R.id.call;
      Button call = (Button) ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.channel_name;
      EditText channelName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.join_button;
      Button joinButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.leave_button;
      Button leaveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.message_history;
      TextView messageHistory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageHistory == null) {
        break missingId;
      }

      id = R.id.msg_box;
      EditText msgBox = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (msgBox == null) {
        break missingId;
      }

      id = R.id.peer_name;
      EditText peerName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (peerName == null) {
        break missingId;
      }

      id = R.id.refuse_invitation;
      Button refuseInvitation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refuseInvitation == null) {
        break missingId;
      }

      id = R.id.send_channel_msg_button;
      Button sendChannelMsgButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendChannelMsgButton == null) {
        break missingId;
      }

      id = R.id.send_peer_msg_button;
      Button sendPeerMsgButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendPeerMsgButton == null) {
        break missingId;
      }

      id = R.id.tv_call;
      TextView tvCall = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.uid;
      EditText uid = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (uid == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups have succeeded; a root that is not a ConstraintLayout
      // throws here instead of being bound.
      return new CallsActivityRtmTestBinding((ConstraintLayout) rootView, acceptAnInvitation, call,
          channelName, joinButton, leaveButton, loginButton, logoutButton, messageHistory, msgBox,
          peerName, refuseInvitation, sendChannelMsgButton, sendPeerMsgButton, tvCall, uid);
    }
    // The numeric ID is turned back into its full resource name, such as one ending in
    // id/peer_name, so the thrown message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

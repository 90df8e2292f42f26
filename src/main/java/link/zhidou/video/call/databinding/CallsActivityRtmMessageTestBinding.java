/*
 * Binds the layout calls_activity_rtm_message_test to typed fields, so an activity can reach its
 * three text inputs, five buttons, message history view and two video containers without searching
 * the tree itself. A caller either inflates the layout through one of the inflate overloads, which
 * both end in bind, or passes an already inflated root straight to bind. bind looks up each child
 * by ID in a fixed order and builds an instance only when all eleven are present. The fields are
 * final, so the references never change after construction.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.video.call.R;
import link.zhidou.video.call.weight.DraggableRelativeLayout;

public final class CallsActivityRtmMessageTestBinding implements ViewBinding {
  /**
   * The same view that was given to bind, cast to ConstraintLayout; getRoot hands it back so the
   * caller can place the whole layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText channelName;

  @NonNull
  public final DraggableRelativeLayout localVideoViewContainer;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView messageHistory;

  @NonNull
  public final EditText msgBox;

  @NonNull
  public final FrameLayout remoteVideoViewContainer;

  @NonNull
  public final Button sendChannelMsgButton;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final EditText uid;

  @NonNull
  public final Button unsubscribeButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private CallsActivityRtmMessageTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText channelName, @NonNull DraggableRelativeLayout localVideoViewContainer,
      @NonNull Button loginButton, @NonNull Button logoutButton,
      @NonNull TextView messageHistory, @NonNull EditText msgBox,
      @NonNull FrameLayout remoteVideoViewContainer, @NonNull Button sendChannelMsgButton,
      @NonNull Button subscribeButton, @NonNull EditText uid,
      @NonNull Button unsubscribeButton) {
    this.rootView = rootView;
    this.channelName = channelName;
    this.localVideoViewContainer = localVideoViewContainer;
    this.loginButton = loginButton;
    this.logoutButton = logoutButton;
    this.messageHistory = messageHistory;
    this.msgBox = msgBox;
    this.remoteVideoViewContainer = remoteVideoViewContainer;
    this.sendChannelMsgButton = sendChannelMsgButton;
    this.subscribeButton = subscribeButton;
    this.uid = uid;
    this.unsubscribeButton = unsubscribeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static CallsActivityRtmMessageTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static CallsActivityRtmMessageTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the inflater can build the root's layout params from it, while
    // attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.calls_activity_rtm_message_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Besides the missing-view case, a ClassCastException follows if a found view, or the root
   * itself, is not the declared class.
   */
  @NonNull
  public static CallsActivityRtmMessageTestBinding bind(@NonNull View rootView) {
    // Every required child view must be found; otherwise the first missing ID is reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below, with id
    // still holding the ID that failed.
    missingId: {
      // Lookup order decides which ID is reported: if both login_button and uid are absent,
      // login_button is named because it is checked first.
      id = R.id.channel_name;
      EditText channelName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.local_video_view_container;
      DraggableRelativeLayout localVideoViewContainer = (DraggableRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (localVideoViewContainer == null) {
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

      id = R.id.remote_video_view_container;
      FrameLayout remoteVideoViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoViewContainer == null) {
        break missingId;
      }

      id = R.id.send_channel_msg_button;
      Button sendChannelMsgButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendChannelMsgButton == null) {
        break missingId;
      }

      id = R.id.subscribe_button;
      Button subscribeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.uid;
      EditText uid = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (uid == null) {
        break missingId;
      }

      id = R.id.unsubscribe_button;
      Button unsubscribeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeButton == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view; the cast assumes the layout's top
      // view is a ConstraintLayout.
      return new CallsActivityRtmMessageTestBinding((ConstraintLayout) rootView, channelName,
          localVideoViewContainer, loginButton, logoutButton, messageHistory, msgBox,
          remoteVideoViewContainer, sendChannelMsgButton, subscribeButton, uid, unsubscribeButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, ending in something
    // like id/msg_box, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

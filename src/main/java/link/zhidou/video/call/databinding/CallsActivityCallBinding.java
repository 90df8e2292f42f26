/*
 * View binding for calls_activity_call. inflate expands the layout, adds it to a parent if asked,
 * and passes the root to bind. bind looks up each required child by id in a fixed order and binds
 * the nested top layout through CallsLayoutTopBinding. Only when every view has been found does it
 * build the binding; otherwise the first missing id is reported by resource name in a
 * NullPointerException. getRoot returns the ConstraintLayout the binding was made from.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;

/**
 * Binding for the calls_activity_call layout that CallActivity shows: the top bar, the two
 * language rows, the video / voice choice and the invite and join-by-number actions. As with the
 * other bindings, it is created only by bind, and all nine fields are non-null once it exists.
 */
public final class CallsActivityCallBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btInvite;

  /**
   * bind casts the view with id btVideo to LinearLayout, so a layout that declares another type
   * for it throws ClassCastException.
   */
  @NonNull
  public final LinearLayout btVideo;

  /**
   * As with btVideo, the view with id btVoice must be a LinearLayout, or bind's cast throws.
   */
  @NonNull
  public final LinearLayout btVoice;

  @NonNull
  public final LinearLayout llOurLanguage;

  @NonNull
  public final LinearLayout llTheOtherSide;

  /**
   * This is a nested binding for the view with id top, not a plain View, so callers reach that
   * part of the layout through it.
   */
  @NonNull
  public final CallsLayoutTopBinding top;

  @NonNull
  public final TextView tvOurLanguage;

  /**
   * The layout's ids mix camel case (tvRoomNumberAdded) and snake case (tv_our_language); bind
   * looks each one up exactly as written.
   */
  @NonNull
  public final TextView tvRoomNumberAdded;

  @NonNull
  public final TextView tvTheOtherSide;

  /**
   * Private, so bind, which passes only views it has checked for null, is the only way to build a
   * binding.
   */
  private CallsActivityCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btInvite, @NonNull LinearLayout btVideo, @NonNull LinearLayout btVoice,
      @NonNull LinearLayout llOurLanguage, @NonNull LinearLayout llTheOtherSide,
      @NonNull CallsLayoutTopBinding top, @NonNull TextView tvOurLanguage,
      @NonNull TextView tvRoomNumberAdded, @NonNull TextView tvTheOtherSide) {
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
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes from the XML are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, not parent, and bind
    // receives it.
    View root = inflater.inflate(R.layout.calls_activity_call, parent, false);
    // With attachToParent true and a null parent, this throws NullPointerException, and the root
    // has already been inflated.
    if (attachToParent) {
      // addView runs before bind, so the root is already attached even if bind then throws for a
      // missing view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wrong view types throw ClassCastException at their cast; missing views throw the
   * NullPointerException at the end.
   */
  @NonNull
  public static CallsActivityCallBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btInvite;
      // findChildViewById searches the children of rootView and below, never rootView itself; a
      // rootView that is not a ViewGroup finds nothing, so btInvite is reported missing.
      Button btInvite = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btInvite == null) {
        break missingId;
      }

      id = R.id.btVideo;
      LinearLayout btVideo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btVideo == null) {
        break missingId;
      }

      id = R.id.btVoice;
      LinearLayout btVoice = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btVoice == null) {
        break missingId;
      }

      id = R.id.ll_our_language;
      LinearLayout llOurLanguage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llOurLanguage == null) {
        break missingId;
      }

      id = R.id.ll_the_other_side;
      LinearLayout llTheOtherSide = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTheOtherSide == null) {
        break missingId;
      }

      id = R.id.top;
      // The view is left uncast because only the nested bind needs it. CallsLayoutTopBinding.bind
      // runs before tv_our_language and later ids are looked up, so anything it throws surfaces
      // ahead of a missing view further down.
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }
      // The nested binding's own missing views are reported by CallsLayoutTopBinding.bind, not by
      // the check at the end of this method.
      CallsLayoutTopBinding binding_top = CallsLayoutTopBinding.bind(top);

      id = R.id.tv_our_language;
      TextView tvOurLanguage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOurLanguage == null) {
        break missingId;
      }

      id = R.id.tvRoomNumberAdded;
      TextView tvRoomNumberAdded = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRoomNumberAdded == null) {
        break missingId;
      }

      id = R.id.tv_the_other_side;
      TextView tvTheOtherSide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTheOtherSide == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, otherwise this throws ClassCastException after
      // all lookups have succeeded.
      return new CallsActivityCallBinding((ConstraintLayout) rootView, btInvite, btVideo,
          btVoice, llOurLanguage, llTheOtherSide, binding_top, tvOurLanguage, tvRoomNumberAdded,
          tvTheOtherSide);
    }
    // Only a break reaches this point, so id names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with getResourceName's package:type/entry form, such as
    // "link.zhidou.video.call:id/btVideo" when btVideo is the first view not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

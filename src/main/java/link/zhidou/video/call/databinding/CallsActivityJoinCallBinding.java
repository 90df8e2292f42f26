/*
 * Turns the calls_activity_join_call layout into one object with typed fields for its enter
 * button, linear layout and room text field, plus a nested binding for the top view. Both inflate
 * overloads build the view tree without attaching it, add it to a parent only on request, and then
 * pass the root to bind. bind finds each required child by ID and throws if any is absent. The
 * constructor is private, so instances only come from bind after all four lookups succeed.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;

public final class CallsActivityJoinCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btEnter;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final AppCompatEditText roomEditText;

  @NonNull
  public final CallsLayoutTopWhiteBinding top;

  private CallsActivityJoinCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btEnter, @NonNull LinearLayout llView,
      @NonNull AppCompatEditText roomEditText, @NonNull CallsLayoutTopWhiteBinding top) {
    this.rootView = rootView;
    this.btEnter = btEnter;
    this.llView = llView;
    this.roomEditText = roomEditText;
    this.top = top;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsActivityJoinCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsActivityJoinCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so bind receives the layout's own root. Attaching
    // happens only afterwards through addView, which throws a NullPointerException if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.calls_activity_join_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsActivityJoinCallBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it still holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.btEnter;
      Button btEnter = ViewBindings.findChildViewById(rootView, id);
      if (btEnter == null) {
        break missingId;
      }

      id = R.id.llView;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.roomEditText;
      AppCompatEditText roomEditText = ViewBindings.findChildViewById(rootView, id);
      if (roomEditText == null) {
        break missingId;
      }

      id = R.id.top;
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }
      // Only the CallsLayoutTopWhiteBinding built from the child with ID top is stored, not the
      // raw view.
      CallsLayoutTopWhiteBinding binding_top = CallsLayoutTopWhiteBinding.bind(top);

      // Assumes the layout's root is a ConstraintLayout; any other root type fails here with a
      // ClassCastException.
      return new CallsActivityJoinCallBinding((ConstraintLayout) rootView, btEnter, llView,
          roomEditText, binding_top);
    }
    // Reached only through a break; getResourceName turns the numeric ID left in id into its
    // resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the root LinearLayout and three child views of the layout
 * zdwidget_contact_us_layout. The inflate overloads create that layout, optionally add it to a
 * parent, and pass the new root to bind. bind finds each child by id and builds the binding only
 * if all three exist; otherwise it throws, naming the first missing id.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ZdwidgetContactUsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final ImageTextView tvEmail;

  @NonNull
  public final TextView tvMessage;

  private ZdwidgetContactUsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvConfirm, @NonNull ImageTextView tvEmail, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.tvConfirm = tvConfirm;
    this.tvEmail = tvEmail;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetContactUsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build layout params from;
    // the caller supplies placement when adding getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetContactUsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent supply layout params, while
    // the addView below decides attachment. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.zdwidget_contact_us_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetContactUsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      ImageTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a LinearLayout. Any other root type throws
      // ClassCastException here, even after all three lookups succeed.
      return new ZdwidgetContactUsLayoutBinding((LinearLayout) rootView, tvConfirm, tvEmail,
          tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

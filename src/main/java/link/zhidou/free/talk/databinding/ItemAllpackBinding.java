/*
 * Binds the item_allpack layout to typed references for its ConstraintLayout root and four
 * TextViews. inflate inflates the layout, attaches it if asked, and passes the root to bind. bind
 * finds each TextView beneath the root in a fixed order, builds the instance through the private
 * constructor when all four exist, and otherwise throws naming the first missing one.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ItemAllpackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvExp;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  private ItemAllpackBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvExp,
      @NonNull TextView tvName, @NonNull TextView tvStatus, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvExp = tvExp;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllpackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllpackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build LayoutParams for the root; attaching
    // is left to addView below.
    View root = inflater.inflate(R.layout.item_allpack, parent, false);
    // parent is dereferenced here, so true with a null parent cannot be used.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout containing all four TextViews as descendants; anything
   * less ends in an exception instead of a partly bound result.
   */
  @NonNull
  public static ItemAllpackBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be reported.
    int id;
    // A null lookup breaks out of this labeled block and reaches the error path with id naming
    // that view.
    missingId: {
      id = R.id.tvExp;
      TextView tvExp = ViewBindings.findChildViewById(rootView, id);
      if (tvExp == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only here, after all four lookups succeeded, so a wrong
      // root type surfaces as ClassCastException rather than the missing-view message.
      return new ItemAllpackBinding((ConstraintLayout) rootView, tvExp, tvName, tvStatus, tvTime);
    }
    // Example: if tvName and tvTime are both absent, tvExp is found, the walk stops at tvName, and
    // only tvName is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the view_pip layout: a FrameLayout root holding a ConstraintLayout, an
 * ImageView, a LinearLayout and a TextView, all of them required. inflate loads the layout
 * unattached, adds it to the parent only when asked, and passes the root to bind. bind looks up
 * the four children by id in declaration order and constructs the binding only if every one is
 * found. The first missing view ends the search and is reported by resource name in a
 * NullPointerException.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ViewPipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clytPip;

  @NonNull
  public final ImageView ivPipMic;

  @NonNull
  public final LinearLayout llytPipDisconnected;

  @NonNull
  public final TextView tvPipTransResult;

  private ViewPipBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clytPip,
      @NonNull ImageView ivPipMic, @NonNull LinearLayout llytPipDisconnected,
      @NonNull TextView tvPipTransResult) {
    this.rootView = rootView;
    this.clytPip = clytPip;
    this.ivPipMic = ivPipMic;
    this.llytPipDisconnected = llytPipDisconnected;
    this.tvPipTransResult = tvPipTransResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes produce no LayoutParams, and the view is left
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so with attachToParent true a null parent fails
    // there rather than inside the inflater.
    View root = inflater.inflate(R.layout.view_pip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPipBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labeled block lets each null lookup jump straight to the error path, with id naming the
    // view that was missing.
    missingId: {
      id = R.id.clytPip;
      ConstraintLayout clytPip = ViewBindings.findChildViewById(rootView, id);
      if (clytPip == null) {
        break missingId;
      }

      id = R.id.ivPipMic;
      ImageView ivPipMic = ViewBindings.findChildViewById(rootView, id);
      if (ivPipMic == null) {
        break missingId;
      }

      id = R.id.llytPipDisconnected;
      LinearLayout llytPipDisconnected = ViewBindings.findChildViewById(rootView, id);
      if (llytPipDisconnected == null) {
        break missingId;
      }

      id = R.id.tvPipTransResult;
      TextView tvPipTransResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPipTransResult == null) {
        break missingId;
      }

      // The unchecked cast requires the inflated or supplied root to be a FrameLayout.
      return new ViewPipBinding((FrameLayout) rootView, clytPip, ivPipMic, llytPipDisconnected,
          tvPipTransResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

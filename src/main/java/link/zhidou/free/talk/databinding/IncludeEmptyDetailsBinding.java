/*
 * Binds the include_empty_details layout, whose ConstraintLayout root serves as clytEmpty, to
 * typed references for that root and two children. inflate produces the root and passes it to
 * bind, which takes clytEmpty directly from the root and looks up the other two views in order. It
 * throws naming the first missing child.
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
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class IncludeEmptyDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind assigns the root itself here instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout clytEmpty;

  @NonNull
  public final RatioImageView ivEmpty;

  @NonNull
  public final TextView tvEmpty;

  private IncludeEmptyDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytEmpty, @NonNull RatioImageView ivEmpty,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.clytEmpty = clytEmpty;
    this.ivEmpty = ivEmpty;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEmptyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEmptyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflated root, not the parent, is returned; the parent only supplies
    // LayoutParams.
    View root = inflater.inflate(R.layout.include_empty_details, parent, false);
    // A non-null parent is required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEmptyDetailsBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be reported.
    int id;
    missingId: {
      // No ID is stored for clytEmpty, since a lookup beneath the root would never find the root
      // itself; a root of another type fails this cast with ClassCastException before any lookup.
      ConstraintLayout clytEmpty = (ConstraintLayout) rootView;

      id = R.id.ivEmpty;
      RatioImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new IncludeEmptyDetailsBinding((ConstraintLayout) rootView, clytEmpty, ivEmpty,
          tvEmpty);
    }
    // Only ivEmpty or tvEmpty can be named here, because those are the only views whose IDs are
    // stored in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

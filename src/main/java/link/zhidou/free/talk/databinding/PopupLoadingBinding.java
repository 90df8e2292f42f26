/*
 * Binds the popup_loading layout, which exposes only its ConstraintLayout root; inflate builds the
 * tree and bind wraps the root without looking up any children.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import link.zhidou.free.talk.R;

public final class PopupLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PopupLoadingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLoadingBinding bind(@NonNull View rootView) {
    // No child lookups touch rootView here, and casting null to ConstraintLayout succeeds, so this
    // check is what stops a binding from being made with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PopupLoadingBinding((ConstraintLayout) rootView);
  }
}

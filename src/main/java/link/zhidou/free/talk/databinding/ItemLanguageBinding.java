/*
 * Binds the item_language layout to four typed fields: two image views (ivPurchase, ivSelect) and
 * two text views (tvDesc, tvFirstAlphabet), plus the ConstraintLayout root. inflate produces the
 * view tree and calls bind. bind locates each child under the root and builds the holder only when
 * all four exist, otherwise it throws with the missing resource name.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ItemLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPurchase;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFirstAlphabet;

  private ItemLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPurchase,
      @NonNull ImageView ivSelect, @NonNull TextView tvDesc, @NonNull TextView tvFirstAlphabet) {
    this.rootView = rootView;
    this.ivPurchase = ivPurchase;
    this.ivSelect = ivSelect;
    this.tvDesc = tvDesc;
    this.tvFirstAlphabet = tvFirstAlphabet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps one code path for bind. If
    // attachToParent is true, parent may not be null.
    View root = inflater.inflate(R.layout.item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivPurchase;
      ImageView ivPurchase = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchase == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Checked last, so a layout missing both ivSelect and tvFirstAlphabet reports ivSelect.
      id = R.id.tvFirstAlphabet;
      TextView tvFirstAlphabet = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstAlphabet == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new ItemLanguageBinding((ConstraintLayout) rootView, ivPurchase, ivSelect, tvDesc,
          tvFirstAlphabet);
    }
    // The message names the resource of the id that failed, since id keeps its value when the
    // block is left by break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

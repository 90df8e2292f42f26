/*
 * Binds the activity_webview layout's views to typed final fields. inflate builds the tree,
 * optionally attaches it to a parent, and delegates to bind. bind looks up seven required children
 * by id in order and throws on the first that is absent. Otherwise it constructs the binding with
 * a ConstraintLayout root. Beyond that root, clytError is a separate ConstraintLayout field.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytError;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wvContent;

  /**
   * Private; bind is the only path in, and it passes only views it has found.
   */
  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytError, @NonNull AppCompatImageView ivBack,
      @NonNull LinearLayout llytBack, @NonNull TextView tvError, @NonNull TextView tvRetry,
      @NonNull TextView tvTitle, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.clytError = clytError;
    this.ivBack = ivBack;
    this.llytBack = llytBack;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
    this.tvTitle = tvTitle;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so a non-null parent only contributes layout params, and the
    // explicit addView below does the attaching. A null parent with attachToParent true throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // A break from any lookup skips the rest, so only the first missing view among the seven is
    // reported. If llytBack is absent, tvError through wvContent are never looked up.
    missingId: {
      id = R.id.clytError;
      ConstraintLayout clytError = ViewBindings.findChildViewById(rootView, id);
      if (clytError == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = ViewBindings.findChildViewById(rootView, id);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // Assumes the layout root is a ConstraintLayout; otherwise the cast throws a
      // ClassCastException.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, clytError, ivBack, llytBack,
          tvError, tvRetry, tvTitle, wvContent);
    }
    // Reached only after a break; id is turned into its resource name so the message identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the title_bar_language_select layout, whose root ConstraintLayout is itself exposed as
 * clytTbs, along with a toolbar, a delete icon and two title text views. inflate builds the view
 * tree and passes its root to bind. bind resolves the four children by id, or throws naming the
 * first missing one.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class TitleBarLanguageSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root cast instead of an id lookup.
   */
  @NonNull
  public final ConstraintLayout clytTbs;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitleLeft;

  @NonNull
  public final TextView tvTitleRight;

  private TitleBarLanguageSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytTbs, @NonNull AppCompatImageView ivDelete,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitleLeft, @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.clytTbs = clytTbs;
    this.ivDelete = ivDelete;
    this.toolbar = toolbar;
    this.tvTitleLeft = tvTitleLeft;
    this.tvTitleRight = tvTitleRight;
  }

  /**
   * Returns the root, which is also clytTbs.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarLanguageSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it. Inflating
   * with attachToRoot false makes the inflater return the layout root rather than parent, which
   * bind relies on.
   */
  @NonNull
  public static TitleBarLanguageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_bar_language_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarLanguageSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is set before each lookup, so after a break it is the id that failed. The order ivDelete,
    // toolbar, tvTitleLeft, tvTitleRight decides which one is reported when several are missing.
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing child could be reported.
      ConstraintLayout clytTbs = (ConstraintLayout) rootView;

      id = R.id.ivDelete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitleLeft;
      TextView tvTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLeft == null) {
        break missingId;
      }

      id = R.id.tvTitleRight;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      return new TitleBarLanguageSelectBinding((ConstraintLayout) rootView, clytTbs, ivDelete,
          toolbar, tvTitleLeft, tvTitleRight);
    }
    // getResourceName turns the int id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_language_selectview layout, whose FrameLayout root is exposed twice:
 * privately as rootView through getRoot, and publicly as dlMe. Inflation passes through bind. bind
 * looks up the nine other required children by id beneath the root and throws NullPointerException
 * naming the first one absent. Both root fields therefore refer to the same object.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityLanguageSelectviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clytSearch;

  @NonNull
  public final ConstraintLayout clytTitle;

  /**
   * Same instance as the root. It is not looked up by id, because findChildViewById only searches
   * descendants and would never match the root.
   */
  @NonNull
  public final FrameLayout dlMe;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final FrameLayout flytLoading;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final ListView lvLangSelect;

  @NonNull
  public final TextView tvTitleLeft;

  @NonNull
  public final TextView tvTitleRight;

  /**
   * Receives the root twice, once as rootView and once as dlMe, both from casts of the same view
   * in bind.
   */
  private ActivityLanguageSelectviewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clytSearch, @NonNull ConstraintLayout clytTitle,
      @NonNull FrameLayout dlMe, @NonNull EditText edtSearch, @NonNull FrameLayout flytLoading,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivSearch,
      @NonNull ListView lvLangSelect, @NonNull TextView tvTitleLeft,
      @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.clytSearch = clytSearch;
    this.clytTitle = clytTitle;
    this.dlMe = dlMe;
    this.edtSearch = edtSearch;
    this.flytLoading = flytLoading;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.lvLangSelect = lvLangSelect;
    this.tvTitleLeft = tvTitleLeft;
    this.tvTitleRight = tvTitleRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSelectviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and attachment turned off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSelectviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false means inflate returns the layout's root, not the parent, so bind
    // receives the FrameLayout it casts.
    View root = inflater.inflate(R.layout.activity_language_selectview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSelectviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups proceed in field order. A null from any of them jumps past the return with id still
    // holding that view's id.
    missingId: {
      id = R.id.clytSearch;
      ConstraintLayout clytSearch = ViewBindings.findChildViewById(rootView, id);
      if (clytSearch == null) {
        break missingId;
      }

      id = R.id.clytTitle;
      ConstraintLayout clytTitle = ViewBindings.findChildViewById(rootView, id);
      if (clytTitle == null) {
        break missingId;
      }

      // The root view itself is dlMe.
      FrameLayout dlMe = (FrameLayout) rootView;

      id = R.id.edtSearch;
      EditText edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.flytLoading;
      FrameLayout flytLoading = ViewBindings.findChildViewById(rootView, id);
      if (flytLoading == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.lvLangSelect;
      // For example, if only lvLangSelect is missing, the six earlier lookups succeed and id
      // becomes R.id.lvLangSelect. The break then skips the two title lookups, and the exception
      // names this id.
      ListView lvLangSelect = ViewBindings.findChildViewById(rootView, id);
      if (lvLangSelect == null) {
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

      // This cast repeats the one for dlMe. A root that is not a FrameLayout would already have
      // thrown ClassCastException there, once clytSearch and clytTitle had been found.
      return new ActivityLanguageSelectviewBinding((FrameLayout) rootView, clytSearch, clytTitle,
          dlMe, edtSearch, flytLoading, ivBack, ivSearch, lvLangSelect, tvTitleLeft,
          tvTitleRight);
    }
    // Resolves the recorded id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

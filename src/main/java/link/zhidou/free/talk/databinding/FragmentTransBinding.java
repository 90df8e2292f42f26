/*
 * Binds the fragment_trans layout to typed references for its eighteen named child views and its
 * ConstraintLayout root. An instance comes either from an inflate overload, which inflates the
 * layout and then passes the new root to bind, or from calling bind directly on a root the caller
 * already holds. bind looks up each child in a fixed order. It either builds the object through
 * the private constructor or throws on the first view it cannot find, so an instance never holds a
 * null view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class FragmentTransBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which fulfils the ViewBinding contract; it is the
   * same view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytLanguageSelect;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final ConstraintLayout clytRecordMic;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final AppCompatImageView ivRecordMicCtrl;

  @NonNull
  public final AppCompatImageView ivTitleLeftBtn;

  @NonNull
  public final AppCompatImageView ivTitleRightBtn;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvSttNotSupport;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so only View methods are available on vMic, vRecordL and vRecordR without
   * a cast.
   */
  @NonNull
  public final View vMic;

  @NonNull
  public final View vRecordL;

  @NonNull
  public final View vRecordR;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * argument has passed its null check.
   */
  private FragmentTransBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout clytLanguageSelect,
      @NonNull ConstraintLayout clytLoading, @NonNull ConstraintLayout clytRecordMic,
      @NonNull AppCompatImageView ivExchange, @NonNull AppCompatImageView ivRecordMicCtrl,
      @NonNull AppCompatImageView ivTitleLeftBtn, @NonNull AppCompatImageView ivTitleRightBtn,
      @NonNull RecyclerView rvContent, @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
      @NonNull TextView tvLeftLg, @NonNull TextView tvRightLg, @NonNull TextView tvSttNotSupport,
      @NonNull TextView tvTitle, @NonNull View vMic, @NonNull View vRecordL,
      @NonNull View vRecordR) {
    this.rootView = rootView;
    this.clytConnectState = clytConnectState;
    this.clytLanguageSelect = clytLanguageSelect;
    this.clytLoading = clytLoading;
    this.clytRecordMic = clytRecordMic;
    this.ivExchange = ivExchange;
    this.ivRecordMicCtrl = ivRecordMicCtrl;
    this.ivTitleLeftBtn = ivTitleLeftBtn;
    this.ivTitleRightBtn = ivTitleRightBtn;
    this.rvContent = rvContent;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLeftLg = tvLeftLg;
    this.tvRightLg = tvRightLg;
    this.tvSttNotSupport = tvSttNotSupport;
    this.tvTitle = tvTitle;
    this.vMic = vMic;
    this.vRecordL = vRecordL;
    this.vRecordR = vRecordR;
  }

  /**
   * Returns the root handed to bind; every other field is a descendant found beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater has nothing to build LayoutParams from and the
   * root's layout_ attributes are ignored; the three-argument form keeps them when a container is
   * known.
   */
  @NonNull
  public static FragmentTransBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false even when attachToParent is true: the parent only supplies LayoutParams
    // here, and attaching is done below so the returned view is the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_trans, parent, false);
    // When attachToParent is true, parent is dereferenced, so the caller must pass a non-null
    // parent in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any root with this layout's structure, not just one from inflate; the root must be a
   * ConstraintLayout, and the cast that checks this runs only after all eighteen lookups succeed.
   */
  @NonNull
  public static FragmentTransBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be reported.
    int id;
    // Each null check breaks out of this labeled block, skipping the return and falling through to
    // the error path with id still naming the view that failed.
    missingId: {
      id = R.id.clytConnectState;
      // findChildViewById searches the views beneath rootView, not rootView itself, so a view
      // counts as found only when it is a descendant.
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytLanguageSelect;
      ConstraintLayout clytLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (clytLanguageSelect == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.clytRecordMic;
      ConstraintLayout clytRecordMic = ViewBindings.findChildViewById(rootView, id);
      if (clytRecordMic == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      AppCompatImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.ivRecordMicCtrl;
      AppCompatImageView ivRecordMicCtrl = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordMicCtrl == null) {
        break missingId;
      }

      id = R.id.ivTitleLeftBtn;
      AppCompatImageView ivTitleLeftBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleLeftBtn == null) {
        break missingId;
      }

      id = R.id.ivTitleRightBtn;
      AppCompatImageView ivTitleRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRightBtn == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      TextView tvRightLg = ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvSttNotSupport;
      TextView tvSttNotSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvSttNotSupport == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vMic;
      View vMic = ViewBindings.findChildViewById(rootView, id);
      if (vMic == null) {
        break missingId;
      }

      id = R.id.vRecordL;
      View vRecordL = ViewBindings.findChildViewById(rootView, id);
      if (vRecordL == null) {
        break missingId;
      }

      id = R.id.vRecordR;
      View vRecordR = ViewBindings.findChildViewById(rootView, id);
      if (vRecordR == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null.
      return new FragmentTransBinding((ConstraintLayout) rootView, clytConnectState,
          clytLanguageSelect, clytLoading, clytRecordMic, ivExchange, ivRecordMicCtrl,
          ivTitleLeftBtn, ivTitleRightBtn, rvContent, tvConnect, tvConnectInfo, tvLeftLg, tvRightLg,
          tvSttNotSupport, tvTitle, vMic, vRecordL, vRecordR);
    }
    // Example: if tvConnect and tvTitle were both absent, the walk stops at tvConnect and only
    // that name is reported; getResourceName gives the full package:id/name form and throws
    // Resources.NotFoundException instead if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is raised on purpose so a layout lacking a required view fails at bind
    // time rather than at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

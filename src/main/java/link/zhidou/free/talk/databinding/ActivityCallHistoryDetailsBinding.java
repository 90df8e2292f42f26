/*
 * Collects the views of the activity_call_history_details layout into one object, with a typed
 * public field for each of its fourteen required children. Callers either inflate the layout
 * through one of the two inflate methods, which both end in bind, or pass a root they already have
 * straight to bind. bind looks up every child by id and calls the private constructor only when
 * all of them are found. If any is missing it throws before an object exists, so every instance
 * holds a complete, non-null set of views.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityCallHistoryDetailsBinding implements ViewBinding {
  /**
   * Root passed to bind; every public child field below was found beneath it, and callers reach it
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPlay;

  @NonNull
  public final ConstraintLayout clytEmpty;

  @NonNull
  public final ConstraintLayout clytExportQrCode;

  @NonNull
  public final ImageView imVideoCall;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RatioImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final AppCompatImageView ivQrCode;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvQrCode;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance, and bind reaches this line only after
   * all fourteen lookups succeeded.
   */
  private ActivityCallHistoryDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPlay, @NonNull ConstraintLayout clytEmpty,
      @NonNull ConstraintLayout clytExportQrCode, @NonNull ImageView imVideoCall,
      @NonNull AppCompatImageView ivBack, @NonNull RatioImageView ivEmpty,
      @NonNull AppCompatImageView ivExport, @NonNull AppCompatImageView ivQrCode,
      @NonNull RecyclerView rvContent, @NonNull TextView tvEmpty, @NonNull TextView tvLeft,
      @NonNull TextView tvQrCode, @NonNull TextView tvRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clPlay = clPlay;
    this.clytEmpty = clytEmpty;
    this.clytExportQrCode = clytExportQrCode;
    this.imVideoCall = imVideoCall;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.ivExport = ivExport;
    this.ivQrCode = ivQrCode;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.tvLeft = tvLeft;
    this.tvQrCode = tvQrCode;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is attached nowhere; the
    // caller places it, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: parent only supplies layout params, and the view is added
    // by hand below, so the returned binding wraps the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_call_history_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallHistoryDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // id is set before each lookup so that, at a break, it still names the failed one; with both
      // ivBack and tvTitle absent, the block stops at ivBack and only that name is reported.
      id = R.id.clPlay;
      ConstraintLayout clPlay = ViewBindings.findChildViewById(rootView, id);
      if (clPlay == null) {
        break missingId;
      }

      id = R.id.clytEmpty;
      ConstraintLayout clytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (clytEmpty == null) {
        break missingId;
      }

      id = R.id.clytExportQrCode;
      ConstraintLayout clytExportQrCode = ViewBindings.findChildViewById(rootView, id);
      if (clytExportQrCode == null) {
        break missingId;
      }

      // The id is spelled im_video_call while the field is imVideoCall, so searches in the layout
      // need the underscore form.
      id = R.id.im_video_call;
      ImageView imVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (imVideoCall == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      RatioImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivExport;
      AppCompatImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      AppCompatImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvQrCode;
      TextView tvQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCode == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a ConstraintLayout; any other type fails
      // here with ClassCastException, not the missing-view exception.
      return new ActivityCallHistoryDetailsBinding((ConstraintLayout) rootView, clPlay, clytEmpty,
          clytExportQrCode, imVideoCall, ivBack, ivEmpty, ivExport, ivQrCode, rvContent, tvEmpty,
          tvLeft, tvQrCode, tvRight, tvTitle);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the message; this
    // local may share the label's name because Java keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

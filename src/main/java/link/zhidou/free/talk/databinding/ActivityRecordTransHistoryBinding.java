/*
 * Wraps the activity_record_trans_history layout so callers reach its views through typed final
 * fields instead of looking each one up by id. Both inflate overloads turn the layout resource
 * into a view tree and pass it to bind. bind resolves every required child id in a fixed order and
 * builds the object only when all ten are found. An instance holds nothing beyond these
 * references, and getRoot returns the top of the tree for the caller to show or attach.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityRecordTransHistoryBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts whatever view it receives to ConstraintLayout, so a root
   * of any other type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once by the private constructor. bind reaches that
   * constructor only after every lookup returned non-null, so callers never see null in these
   * fields.
   */
  @NonNull
  public final ConstraintLayout clytEmpty;

  @NonNull
  public final ConstraintLayout clytExportQrCode;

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
  public final TextView tvQrCode;

  @NonNull
  public final TextView tvTitle;

  private ActivityRecordTransHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytEmpty, @NonNull ConstraintLayout clytExportQrCode,
      @NonNull AppCompatImageView ivBack, @NonNull RatioImageView ivEmpty,
      @NonNull AppCompatImageView ivExport, @NonNull AppCompatImageView ivQrCode,
      @NonNull RecyclerView rvContent, @NonNull TextView tvEmpty, @NonNull TextView tvQrCode,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clytEmpty = clytEmpty;
    this.clytExportQrCode = clytExportQrCode;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.ivExport = ivExport;
    this.ivQrCode = ivQrCode;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.tvQrCode = tvQrCode;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container builds layout params for the root and the root
   * stays detached until the caller places it, for example through setContentView(getRoot()).
   */
  @NonNull
  public static ActivityRecordTransHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordTransHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from the root's layout
    // attributes. Attaching is turned off here and done below through addView, so the view is
    // added at most once.
    View root = inflater.inflate(R.layout.activity_record_trans_history, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordTransHistoryBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break it still names the first id that came
    // back null.
    int id;
    // The lookups run in declaration order, and the first null result leaves the labelled block.
    // For example, if every view except tvQrCode is present, the first eight lookups pass, id
    // equals R.id.tvQrCode at the break, and the exception names that resource.
    missingId: {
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

      id = R.id.tvQrCode;
      TextView tvQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCode == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityRecordTransHistoryBinding((ConstraintLayout) rootView, clytEmpty,
          clytExportQrCode, ivBack, ivEmpty, ivExport, ivQrCode, rvContent, tvEmpty, tvQrCode,
          tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name so the failure points back to the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

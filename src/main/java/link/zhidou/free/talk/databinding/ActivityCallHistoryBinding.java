/*
 * Binds the call-history screen's layout to typed fields for the activity that uses it. inflate
 * creates activity_call_history and passes its root to bind. bind resolves thirteen required
 * children in a fixed order and builds the binding only when all are present. The lookups include
 * two FloatingActionButton views, a SlideRecyclerView for the list, and several empty, loading,
 * export and QR-code views. If any child is missing, bind throws a NullPointerException that names
 * the first id it could not find, so a layout change that drops or renames an id fails at binding
 * time rather than later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.SlideRecyclerView;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityCallHistoryBinding implements ViewBinding {
  /**
   * Root view of the inflated layout; getRoot returns it and bind fills it by casting its argument
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytEmpty;

  @NonNull
  public final ConstraintLayout clytExportQrCode;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final FloatingActionButton floatingActionButtonBottom;

  @NonNull
  public final FloatingActionButton floatingActionButtonTop;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RatioImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final AppCompatImageView ivQrCode;

  /**
   * Declared as SlideRecyclerView, so the layout's rvContent element must be of that class for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final SlideRecyclerView rvContent;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvQrCode;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after confirming each view argument is non-null, which is what the
   * NonNull field annotations rely on.
   */
  private ActivityCallHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytEmpty, @NonNull ConstraintLayout clytExportQrCode,
      @NonNull ConstraintLayout clytLoading,
      @NonNull FloatingActionButton floatingActionButtonBottom,
      @NonNull FloatingActionButton floatingActionButtonTop, @NonNull AppCompatImageView ivBack,
      @NonNull RatioImageView ivEmpty, @NonNull AppCompatImageView ivExport,
      @NonNull AppCompatImageView ivQrCode, @NonNull SlideRecyclerView rvContent,
      @NonNull TextView tvEmpty, @NonNull TextView tvQrCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clytEmpty = clytEmpty;
    this.clytExportQrCode = clytExportQrCode;
    this.clytLoading = clytLoading;
    this.floatingActionButtonBottom = floatingActionButtonBottom;
    this.floatingActionButtonTop = floatingActionButtonTop;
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

  @NonNull
  public static ActivityCallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the new view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root even when a parent is given; the
    // parent only supplies layout params, and attachment is done explicitly below.
    View root = inflater.inflate(R.layout.activity_call_history, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallHistoryBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its id.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor; id is
    // assigned before each lookup so it always names the view being checked when the break
    // happens.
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

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonBottom;
      // findChildViewById is generic, so the declared local type decides the cast; a view of
      // another class under this id would throw ClassCastException.
      FloatingActionButton floatingActionButtonBottom = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonBottom == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonTop;
      FloatingActionButton floatingActionButtonTop = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonTop == null) {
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
      // The list view must actually be a SlideRecyclerView in the layout, not a plain
      // RecyclerView, for this lookup to succeed.
      SlideRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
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

      // Built only after all thirteen lookups return views; the root cast requires a
      // ConstraintLayout root element.
      return new ActivityCallHistoryBinding((ConstraintLayout) rootView, clytEmpty,
          clytExportQrCode, clytLoading, floatingActionButtonBottom, floatingActionButtonTop, ivBack,
          ivEmpty, ivExport, ivQrCode, rvContent, tvEmpty, tvQrCode, tvTitle);
    }
    // Example: if clytExportQrCode is missing, the check on clytEmpty passes, the next check
    // breaks, and the message carries the resource name for R.id.clytExportQrCode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

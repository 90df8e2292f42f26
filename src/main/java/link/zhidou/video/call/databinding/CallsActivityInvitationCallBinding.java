/*
 * Binds the invitation-call layout to a holder with typed final fields for its required children,
 * following the same path: both inflate overloads load R.layout.calls_activity_invitation_call and
 * hand its root to bind. The child found under R.id.top is not stored as a view but wrapped in its
 * own CallsLayoutTopWhiteBinding, so this object exposes that sub-layout as a nested binding. bind
 * constructs only after every lookup succeeds, and otherwise throws a NullPointerException naming
 * the first missing ID.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.video.call.R;

public final class CallsActivityInvitationCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btEnter;

  @NonNull
  public final ImageView imCall;

  @NonNull
  public final ImageView imLogo;

  @NonNull
  public final LinearLayout llInvitationCall;

  @NonNull
  public final LinearLayout llLanguageSettings;

  /**
   * Holds the nested binding built from the view with ID top, not that view itself.
   */
  @NonNull
  public final CallsLayoutTopWhiteBinding top;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvInvitationRreminder;

  @NonNull
  public final TextView tvLanguage;

  private CallsActivityInvitationCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btEnter, @NonNull ImageView imCall, @NonNull ImageView imLogo,
      @NonNull LinearLayout llInvitationCall, @NonNull LinearLayout llLanguageSettings,
      @NonNull CallsLayoutTopWhiteBinding top, @NonNull TextView tvAppName,
      @NonNull TextView tvInvitationRreminder, @NonNull TextView tvLanguage) {
    this.rootView = rootView;
    this.btEnter = btEnter;
    this.imCall = imCall;
    this.imLogo = imLogo;
    this.llInvitationCall = llInvitationCall;
    this.llLanguageSettings = llLanguageSettings;
    this.top = top;
    this.tvAppName = tvAppName;
    this.tvInvitationRreminder = tvInvitationRreminder;
    this.tvLanguage = tvLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsActivityInvitationCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so bind receives the layout root rather than the parent;
   * attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static CallsActivityInvitationCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calls_activity_invitation_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsActivityInvitationCallBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one leaves the block with its ID.
    int id;
    // Same early-exit scheme: id tracks the current lookup, and the code after the block runs only
    // when one fails.
    missingId: {
      id = R.id.btEnter;
      Button btEnter = ViewBindings.findChildViewById(rootView, id);
      if (btEnter == null) {
        break missingId;
      }

      id = R.id.imCall;
      ImageView imCall = ViewBindings.findChildViewById(rootView, id);
      if (imCall == null) {
        break missingId;
      }

      id = R.id.imLogo;
      ImageView imLogo = ViewBindings.findChildViewById(rootView, id);
      if (imLogo == null) {
        break missingId;
      }

      id = R.id.llInvitationCall;
      LinearLayout llInvitationCall = ViewBindings.findChildViewById(rootView, id);
      if (llInvitationCall == null) {
        break missingId;
      }

      id = R.id.llLanguageSettings;
      LinearLayout llLanguageSettings = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSettings == null) {
        break missingId;
      }

      id = R.id.top;
      // Fetched as a plain View because it is only handed on to the nested binding, not stored.
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }
      // The nested bind runs as soon as top is found, before tvAppName and the later views are
      // checked, so it runs even when a later lookup then fails and no instance of this class is
      // returned.
      CallsLayoutTopWhiteBinding binding_top = CallsLayoutTopWhiteBinding.bind(top);

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvInvitationRreminder;
      TextView tvInvitationRreminder = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationRreminder == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      // binding_top, the nested binding, fills the top field's position; the root cast to
      // ConstraintLayout happens only here, after all lookups.
      return new CallsActivityInvitationCallBinding((ConstraintLayout) rootView, btEnter, imCall,
          imLogo, llInvitationCall, llLanguageSettings, binding_top, tvAppName,
          tvInvitationRreminder, tvLanguage);
    }
    // Resolves the failed ID to its resource name so the exception identifies which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

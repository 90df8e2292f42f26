/*
 * Binds the views of the fragment_me layout to typed final fields, so callers reach each one
 * without repeated lookups. Both inflate methods build the view tree from R.layout.fragment_me and
 * hand its root to bind. bind finds each required child by id in a fixed order and throws at the
 * first one that is absent, naming it. When every view is found, bind passes them all to the
 * private constructor. The root must be a ConstraintLayout, and getRoot returns that same object.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.loading.SpinKitView;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Holds the view given to bind; getRoot returns it, and clytFragmentMe refers to this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCallUsageRecorde;

  @NonNull
  public final ConstraintLayout clRecharge;

  @NonNull
  public final ConstraintLayout clRechargeDetails;

  /**
   * bind never looks this up by id; it fills it by casting the root view, so it is identical to
   * rootView.
   */
  @NonNull
  public final ConstraintLayout clytFragmentMe;

  @NonNull
  public final ConstraintLayout clytUpdate;

  @NonNull
  public final ConstraintLayout clytUserInfo;

  @NonNull
  public final RatioImageView ivVip;

  @NonNull
  public final TextView tvActivateDate;

  @NonNull
  public final TextView tvCallUsageRecords;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvLocalization;

  @NonNull
  public final TextView tvRecharge1;

  @NonNull
  public final TextView tvRecharge2;

  @NonNull
  public final TextView tvRecharge3;

  @NonNull
  public final TextView tvRechargeDetails;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View vHasUpdate;

  @NonNull
  public final SpinKitView vUpdateLoading;

  @NonNull
  public final View vVersionIcon;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each field is non-null for
   * the life of the binding. The parameter order must match the argument order in bind's call,
   * since many parameters share a type and a swap would still compile.
   */
  private FragmentMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCallUsageRecorde, @NonNull ConstraintLayout clRecharge,
      @NonNull ConstraintLayout clRechargeDetails, @NonNull ConstraintLayout clytFragmentMe,
      @NonNull ConstraintLayout clytUpdate, @NonNull ConstraintLayout clytUserInfo,
      @NonNull RatioImageView ivVip, @NonNull TextView tvActivateDate,
      @NonNull TextView tvCallUsageRecords, @NonNull TextView tvId, @NonNull TextView tvLocalization,
      @NonNull TextView tvRecharge1, @NonNull TextView tvRecharge2, @NonNull TextView tvRecharge3,
      @NonNull TextView tvRechargeDetails, @NonNull TextView tvState, @NonNull TextView tvTitle,
      @NonNull TextView tvUpdate, @NonNull TextView tvVersion, @NonNull View vHasUpdate,
      @NonNull SpinKitView vUpdateLoading, @NonNull View vVersionIcon) {
    this.rootView = rootView;
    this.clCallUsageRecorde = clCallUsageRecorde;
    this.clRecharge = clRecharge;
    this.clRechargeDetails = clRechargeDetails;
    this.clytFragmentMe = clytFragmentMe;
    this.clytUpdate = clytUpdate;
    this.clytUserInfo = clytUserInfo;
    this.ivVip = ivVip;
    this.tvActivateDate = tvActivateDate;
    this.tvCallUsageRecords = tvCallUsageRecords;
    this.tvId = tvId;
    this.tvLocalization = tvLocalization;
    this.tvRecharge1 = tvRecharge1;
    this.tvRecharge2 = tvRecharge2;
    this.tvRecharge3 = tvRecharge3;
    this.tvRechargeDetails = tvRechargeDetails;
    this.tvState = tvState;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
    this.tvVersion = tvVersion;
    this.vHasUpdate = vHasUpdate;
    this.vUpdateLoading = vUpdateLoading;
    this.vVersionIcon = vVersionIcon;
  }

  /**
   * Returns the ConstraintLayout passed to bind, not a copy or a wrapper.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent, so the root gets no layout params
   * from a container.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so a given parent only supplies layout params for
   * the root; attaching is done afterward with addView. With attachToParent true the parent must
   * be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the inflated root rather than the parent, so lookups stay inside this layout's
    // tree even once it is attached.
    return bind(root);
  }

  /**
   * Each lookup searches rootView's subtree through ViewBindings.findChildViewById, and id always
   * holds the most recent id tried. For example, if clCallUsageRecorde and clRecharge exist but
   * clRechargeDetails does not, id is R.id.clRechargeDetails when the block exits, and no later
   * lookup runs.
   */
  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.clCallUsageRecorde;
      ConstraintLayout clCallUsageRecorde = ViewBindings.findChildViewById(rootView, id);
      if (clCallUsageRecorde == null) {
        break missingId;
      }

      id = R.id.clRecharge;
      ConstraintLayout clRecharge = ViewBindings.findChildViewById(rootView, id);
      if (clRecharge == null) {
        break missingId;
      }

      id = R.id.clRechargeDetails;
      ConstraintLayout clRechargeDetails = ViewBindings.findChildViewById(rootView, id);
      if (clRechargeDetails == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so no id check happens here. A root that is not
      // a ConstraintLayout fails with ClassCastException, not with the missing-view exception.
      ConstraintLayout clytFragmentMe = (ConstraintLayout) rootView;

      id = R.id.clytUpdate;
      ConstraintLayout clytUpdate = ViewBindings.findChildViewById(rootView, id);
      if (clytUpdate == null) {
        break missingId;
      }

      id = R.id.clytUserInfo;
      ConstraintLayout clytUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clytUserInfo == null) {
        break missingId;
      }

      id = R.id.ivVip;
      RatioImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.tvActivateDate;
      TextView tvActivateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvActivateDate == null) {
        break missingId;
      }

      id = R.id.tvCallUsageRecords;
      TextView tvCallUsageRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvCallUsageRecords == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvLocalization;
      TextView tvLocalization = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalization == null) {
        break missingId;
      }

      id = R.id.tvRecharge1;
      TextView tvRecharge1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge1 == null) {
        break missingId;
      }

      id = R.id.tvRecharge2;
      TextView tvRecharge2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge2 == null) {
        break missingId;
      }

      id = R.id.tvRecharge3;
      TextView tvRecharge3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge3 == null) {
        break missingId;
      }

      id = R.id.tvRechargeDetails;
      TextView tvRechargeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeDetails == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUpdate;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vHasUpdate;
      View vHasUpdate = ViewBindings.findChildViewById(rootView, id);
      if (vHasUpdate == null) {
        break missingId;
      }

      id = R.id.vUpdateLoading;
      SpinKitView vUpdateLoading = ViewBindings.findChildViewById(rootView, id);
      if (vUpdateLoading == null) {
        break missingId;
      }

      id = R.id.vVersionIcon;
      View vVersionIcon = ViewBindings.findChildViewById(rootView, id);
      if (vVersionIcon == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; casting rootView again yields the same object
      // already held in clytFragmentMe.
      return new FragmentMeBinding((ConstraintLayout) rootView, clCallUsageRecorde, clRecharge,
          clRechargeDetails, clytFragmentMe, clytUpdate, clytUserInfo, ivVip, tvActivateDate,
          tvCallUsageRecords, tvId, tvLocalization, tvRecharge1, tvRecharge2, tvRecharge3,
          tvRechargeDetails, tvState, tvTitle, tvUpdate, tvVersion, vHasUpdate, vUpdateLoading,
          vVersionIcon);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry, for
    // example ending in id/clRechargeDetails for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of returning null, so callers never receive a binding with an
    // unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_recharge_details layout to an object whose public final fields point straight
 * at its named child views, so callers read them as fields instead of searching the view tree each
 * time. Both inflate overloads inflate the layout and end in bind, and bind can also be called on
 * a root that was inflated elsewhere. bind resolves each view once, in a fixed order, and the
 * finished object never changes. The section under includeEmpty is exposed as its own
 * IncludeEmptyDetailsBinding rather than as a raw view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityRechargeDetailsBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot; bind casts whatever root it is given to
     * ConstraintLayout, so the layout's top element must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clytExportQrCode;

    @NonNull
    public final ConstraintLayout clytLoading;

    @NonNull
    public final FloatingActionButton floatingActionButtonTop;

    /**
     * A nested binding built by IncludeEmptyDetailsBinding.bind on the view found under this id,
     * so the included section's children are reached through this object.
     */
    @NonNull
    public final IncludeEmptyDetailsBinding includeEmpty;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivExport;

    @NonNull
    public final AppCompatImageView ivQrCode;

    @NonNull
    public final LinearLayout llytBack;

    @NonNull
    public final RecyclerView rvContent;

    @NonNull
    public final TextView tvQrCode;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this constructor, and only after every lookup returned non-null, so each
     * field of any instance refers to a real view.
     */
    private ActivityRechargeDetailsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clytExportQrCode,
            @NonNull ConstraintLayout clytLoading,
            @NonNull FloatingActionButton floatingActionButtonTop,
            @NonNull IncludeEmptyDetailsBinding includeEmpty,
            @NonNull AppCompatImageView ivBack,
            @NonNull AppCompatImageView ivExport,
            @NonNull AppCompatImageView ivQrCode,
            @NonNull LinearLayout llytBack,
            @NonNull RecyclerView rvContent,
            @NonNull TextView tvQrCode,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.clytExportQrCode = clytExportQrCode;
        this.clytLoading = clytLoading;
        this.floatingActionButtonTop = floatingActionButtonTop;
        this.includeEmpty = includeEmpty;
        this.ivBack = ivBack;
        this.ivExport = ivExport;
        this.ivQrCode = ivQrCode;
        this.llytBack = llytBack;
        this.rvContent = rvContent;
        this.tvQrCode = tvQrCode;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRechargeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is neither attached nor given layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRechargeDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater can still build the root's
        // layout params from it, while attaching is left to the next step.
        View root = inflater.inflate(R.layout.activity_recharge_details, parent, false);
        // A true attachToParent needs a non-null parent; with null, addView is called on null and
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the new root whether or not it was attached, so both overloads fail the
        // same way on a missing view.
        return bind(root);
    }

    @NonNull
    public static ActivityRechargeDetailsBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id left in "id" for the error message.
        int id;
        // The lookups run top to bottom and stop at the first null, so only the first missing id
        // is reported even when several are absent.
        missingId: {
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

            id = R.id.floatingActionButtonTop;
            FloatingActionButton floatingActionButtonTop = ViewBindings.findChildViewById(rootView, id);
            if (floatingActionButtonTop == null) {
                break missingId;
            }

            id = R.id.includeEmpty;
            // Found as a plain View because it is wrapped by the nested binding on the next line
            // rather than stored directly; any failure inside that nested bind comes from that
            // call itself, not from this block's missing-id path.
            View includeEmpty = ViewBindings.findChildViewById(rootView, id);
            if (includeEmpty == null) {
                break missingId;
            }
            IncludeEmptyDetailsBinding binding_includeEmpty = IncludeEmptyDetailsBinding.bind(includeEmpty);

            id = R.id.ivBack;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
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

            id = R.id.llytBack;
            LinearLayout llytBack = ViewBindings.findChildViewById(rootView, id);
            if (llytBack == null) {
                break missingId;
            }

            id = R.id.rvContent;
            RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
            if (rvContent == null) {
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

            // Reached only once all eleven lookups succeed; if the root is not a ConstraintLayout
            // this cast throws ClassCastException instead of the missing-view error.
            return new ActivityRechargeDetailsBinding((ConstraintLayout) rootView, clytExportQrCode,
                    clytLoading, floatingActionButtonTop, binding_includeEmpty, ivBack, ivExport,
                    ivQrCode, llytBack, rvContent, tvQrCode, tvTitle);
        }
        // Reached only through a break, so id still holds the id whose lookup returned null; for
        // example, with ivBack found but ivExport absent, id is R.id.ivExport and getResourceName
        // gives its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the activity_recharge_details_item layout to an object whose public final fields refer to
 * its ten named child views: two ConstraintLayouts, three ImageViews and five TextViews. The
 * inflate overloads inflate the layout and hand the root to bind, which can also take a root
 * inflated elsewhere. bind looks each view up once, in declaration order, and either returns a
 * complete, unchanging binding or throws naming the first view it could not find.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityRechargeDetailsItemBinding implements ViewBinding {
    /**
     * Private; callers get it through getRoot, typed as ConstraintLayout because bind casts the
     * given root to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clytContent;

    @NonNull
    public final ConstraintLayout clytOpt;

    /**
     * Declared as plain ImageView, so the views under these three ids only need to be ImageView or
     * a subclass.
     */
    @NonNull
    public final ImageView ivOptCancel;

    @NonNull
    public final ImageView ivOptClear;

    @NonNull
    public final ImageView ivOptDelete;

    @NonNull
    public final TextView tvAccount;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPaymentMethod;

    @NonNull
    public final TextView tvPrice;

    /**
     * Private and called only from bind after all ten lookups succeed, which is what makes every
     * non-null field hold a real view.
     */
    private ActivityRechargeDetailsItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clytContent,
            @NonNull ConstraintLayout clytOpt,
            @NonNull ImageView ivOptCancel,
            @NonNull ImageView ivOptClear,
            @NonNull ImageView ivOptDelete,
            @NonNull TextView tvAccount,
            @NonNull TextView tvDate,
            @NonNull TextView tvName,
            @NonNull TextView tvPaymentMethod,
            @NonNull TextView tvPrice) {
        this.rootView = rootView;
        this.clytContent = clytContent;
        this.clytOpt = clytOpt;
        this.ivOptCancel = ivOptCancel;
        this.ivOptClear = ivOptClear;
        this.ivOptDelete = ivOptDelete;
        this.tvAccount = tvAccount;
        this.tvDate = tvDate;
        this.tvName = tvName;
        this.tvPaymentMethod = tvPaymentMethod;
        this.tvPrice = tvPrice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRechargeDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attaching; the root then gets no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRechargeDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; the parent, when given, serves only for layout
        // params, and attaching happens below through addView.
        View root = inflater.inflate(R.layout.activity_recharge_details_item, parent, false);
        // Needs a non-null parent when true, since addView is then called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRechargeDetailsItemBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id left in "id" for the error message.
        int id;
        // Worked case: if only tvName is missing, the seven lookups before it succeed, id is left
        // at R.id.tvName, and tvPaymentMethod and tvPrice are never searched for.
        missingId: {
            id = R.id.clytContent;
            ConstraintLayout clytContent = ViewBindings.findChildViewById(rootView, id);
            if (clytContent == null) {
                break missingId;
            }

            id = R.id.clytOpt;
            ConstraintLayout clytOpt = ViewBindings.findChildViewById(rootView, id);
            if (clytOpt == null) {
                break missingId;
            }

            id = R.id.ivOptCancel;
            // findChildViewById takes its return type from the variable, so a view of another type
            // under this id fails with ClassCastException at this assignment rather than with the
            // missing-id error.
            ImageView ivOptCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivOptCancel == null) {
                break missingId;
            }

            id = R.id.ivOptClear;
            ImageView ivOptClear = ViewBindings.findChildViewById(rootView, id);
            if (ivOptClear == null) {
                break missingId;
            }

            id = R.id.ivOptDelete;
            ImageView ivOptDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivOptDelete == null) {
                break missingId;
            }

            id = R.id.tvAccount;
            TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvAccount == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPaymentMethod;
            TextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, id);
            if (tvPaymentMethod == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            // All ten lookups have succeeded by this point; the cast to ConstraintLayout can still
            // throw ClassCastException if the root is another kind of view.
            return new ActivityRechargeDetailsItemBinding((ConstraintLayout) rootView, clytContent,
                    clytOpt, ivOptCancel, ivOptClear, ivOptDelete, tvAccount, tvDate, tvName,
                    tvPaymentMethod, tvPrice);
        }
        // Only reached via break, so id names the missing view and getResourceName turns it into a
        // readable package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

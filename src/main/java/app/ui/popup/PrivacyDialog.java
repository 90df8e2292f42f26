/*
 * Non-cancelable dialog that asks the user to accept the user agreement and the privacy policy,
 * with both titles as tappable links in one paragraph. initContent builds the text from four
 * string resources and attaches click spans that open each document in WebViewActivity. The caller
 * wires the agree and disagree buttons through the chained setters, which forward the dialog and a
 * button constant to the given listener.
 */
package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.databinding.PopupSplashWelcomeBinding;
import link.zhidou.free.talk.ui.activity.AboutActivity;
import link.zhidou.free.talk.ui.activity.WebViewActivity;

public class PrivacyDialog extends Dialog {

    public PopupSplashWelcomeBinding binding;

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        setContentView(createContentView(LayoutInflater.from(context)));
        initContent();
    }

    public final View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.popup_splash_welcome, null, false);
        binding = PopupSplashWelcomeBinding.bind(root);
        return root;
    }

    public final void initContent() {
        Resources resources = getContext().getResources();

        String startText = resources.getString(R.string.splash_agreement_reminder_start);
        String endText = resources.getString(R.string.splash_agreement_reminder_end);
        String agreementText = resources.getString(R.string.splash_agreement);
        String privacyText = resources.getString(R.string.splash_privacy_agreement);
        // The span offsets below depend on this exact order: start, agreement, " & ", privacy,
        // end.
        String ragr = startText + agreementText + " & " + privacyText + endText;

        SpannableStringBuilder sp = new SpannableStringBuilder(ragr);
        // Covers just the agreement title: with a 10-character start and an 8-character agreement
        // it spans [10, 18), and the privacy span below then begins at 21.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(getContext(), resources.getString(R.string.about_agreement), AboutActivity.getAgreementUrl());
            }
        }, startText.length(), startText.length() + agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy link starts after the " & " separator (3 characters).
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(getContext(), resources.getString(R.string.about_privacy), AboutActivity.getPrivacyPolicyUrl());
            }
        }, startText.length() + agreementText.length() + 3, startText.length() + agreementText.length() + 3 + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvContent.setText(sp);

        // Back presses and outside touches don't close the dialog, so the user has to press one of
        // the two buttons.
        setCancelable(false);
    }

    public PrivacyDialog setDisagreeListener(final DialogInterface.OnClickListener listener) {
        // Neither button handler dismisses the dialog, so the listener must do that; a null
        // listener makes the tap do nothing.
        binding.tvPermissionDisagree.setOnClickListener(v -> {
            if (listener != null) listener.onClick(PrivacyDialog.this, DialogInterface.BUTTON_NEGATIVE);
        });
        return this;
    }

    public PrivacyDialog setAgreeListener(final DialogInterface.OnClickListener listener) {
        binding.tvPermissionAgree.setOnClickListener(v -> {
            if (listener != null) listener.onClick(PrivacyDialog.this, DialogInterface.BUTTON_POSITIVE);
        });
        return this;
    }
}

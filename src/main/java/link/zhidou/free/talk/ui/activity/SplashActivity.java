/*
 * Startup gate that shows a privacy dialog until the user agrees, then boots the translator and
 * opens MainActivity. Declining ends the process. A permission tip panel, hidden at start, can
 * open the app's system settings or turn off the device delegate and continue. gotoMainActivity
 * boots and opens the main screen only when this is the sole activity; otherwise it just closes
 * the splash.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import analytics.Analytics;

import androidx.annotation.NonNull;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivitySplashBinding;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.SupportedLanguage;
import link.zhidou.translate.engine.Translator;
import link.zhidou.zdlibrary.pref.SPUtils;

import io.reactivex.rxjava3.core.SingleObserver;

import app.ui.popup.PrivacyDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    public ActivitySplashBinding binding;

    @Override
    public View getContentView() {
        coloredStatus(
                getResources().getColor(R.color.color_theme),
                false);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // Consent is stored in preferences under "agreed", so the dialog appears only until the
        // first agreement.
        boolean agreed = SPUtils.getBoolean(this, "agreed", false);
        if (!agreed) {
            new PrivacyDialog(this)
                    .setAgreeListener((dialog, which) -> {
                        SPUtils.putBoolean(this, "agreed", true);
                        gotoMainActivity();
                        dialog.dismiss();
                    }).setDisagreeListener((dialog, which) -> {
                // Disagreeing kills the process and exits, so the app cannot be entered without
                // consent.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }).show();
        } else {
            gotoMainActivity();
        }
    }

    @Override
    public void initView() {
        binding.tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.clytPermissionTip.setVisibility(View.GONE);
        binding.tvPermissionAgree.setOnClickListener(this);
        binding.tvPermissionDisagree.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (binding.tvPermissionAgree == v) {
            // Opens this app's details page in system settings, where permissions can be granted.
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)),
                    16061);
        } else if (binding.tvPermissionDisagree == v) {
            // Declining the tip turns off the device delegate before moving on, so the app
            // continues without it.
            MApp.getDeviceDelegate().setEnabled(false);
            gotoMainActivity();
        }
    }

    public final void gotoMainActivity() {
        // If other activities are already open, for example when the splash is launched over a
        // running app, boot is skipped and the splash just closes to reveal them.
        if (!MApp.get().hasMoreActivitiesExcept(SplashActivity.class)) {
            SupportedLanguage.enableGoogleVoiceSearchOnline = true;
            log("gotoMainActivity");
            Analytics.onEvent(MApp.get(), "f132888701");
            // The main screen opens whether boot succeeds or fails, so an engine problem never
            // blocks startup; the EngError value itself is not used.
            Translator.from(BaseApp.getContext()).boot().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<EngError>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onSuccess(@NonNull EngError engError) {
                    log("gotoMainActivity onSuccess");
                    // Passing 0 for both animations suppresses the transition between splash and
                    // main screen.
                    overridePendingTransition(0, 0);
                    MainActivity.startSelf(SplashActivity.this);
                    finish();
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                    log("gotoMainActivity onError " + e);
                    overridePendingTransition(0, 0);
                    MainActivity.startSelf(SplashActivity.this);
                    finish();
                }
            });
        } else {
            finish();
        }
    }

}

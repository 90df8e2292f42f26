/*
 * Checks AboutActivity under Robolectric: its version and channel labels, the help page it opens
 * in WebViewActivity along with that page's error and retry handling, the privacy and feedback
 * pages under a Chinese default locale, and the log zip shared after ten taps on the logo. Each
 * test builds a fresh activity. setUp sets the signature flag and starts LaunchApp's services
 * before the lazily loaded MApp is created, and tearDown stops them, so every test relies on that
 * order.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.zdlibrary.log.LogUtils;

/** The about page, its web pages and the log export behind ten taps on the logo. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        // Set before anything reads the signature, so code that runs while the app starts sees a
        // valid one.
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
        // With LazyApplication ON, MApp is only created on this first call, which comes after the
        // signature flag and startStandIns are in place.
        RuntimeEnvironment.getApplication();
    }


    @After
    public void tearDown() {
        // Stops what startStandIns started, so the next test begins with a fresh set.
        LaunchApp.stopStandIns();
    }

    @Test
    public void versionChannelAndTheHelpPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.2.5", about.binding.tvVersion.getText().toString());
        assertEquals("From Partner Play.", about.binding.tvChannel.getText().toString());

        about.binding.clytHelp.performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        // The page address travels in the "url" extra and ends in language=en under the default
        // locale. The Chinese-locale test below checks the other pages.
        assertEquals("https://www.helpdesk.example/Usehelp/list.html?language=en", page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(about.getString(R.string.about_help), web.binding.tvTitle.getText().toString());
        // WebViewActivity loads exactly the url it was started with, under the about_help title.
        assertEquals(page.getStringExtra("url"), shadowOf(web.binding.wvContent).getLastLoadedUrl());

        // a failed load shows the error panel; retry loads the first url again
        web.webViewClient.onReceivedError(web.binding.wvContent, -2, "offline", page.getStringExtra("url"));
        assertEquals(View.VISIBLE, web.binding.clytError.getVisibility());
        // A true result means the client handles the link itself, and the next assertion shows it
        // loads the link into the same WebView.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.binding.wvContent, "https://www.helpdesk.example/other"));
        assertEquals("https://www.helpdesk.example/other", shadowOf(web.binding.wvContent).getLastLoadedUrl());
        // Retry goes back to the start url, not to the last loaded one, which at this point is the
        // other page.
        web.binding.tvRetry.performClick();
        assertEquals(page.getStringExtra("url"), shadowOf(web.binding.wvContent).getLastLoadedUrl());
    }

    @Test
    public void pagesFollowTheChineseLocale() {
        // The default locale is JVM-wide, so it is saved and restored in finally. Without that,
        // later tests in the same JVM would run in Chinese.
        java.util.Locale previous = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.CHINA);
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.binding.clytPrivacy.performClick();
            // Under CHINA the privacy page is the PRIVACY_POLICY_URL constant.
            // getNextStartedActivity consumes the intent, so the next call sees the feedback
            // intent.
            assertEquals(AboutActivity.PRIVACY_POLICY_URL, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
            about.binding.clytFeedback.performClick();
            assertEquals(AboutActivity.FEEDBACK_URL, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        } finally {
            java.util.Locale.setDefault(previous);
        }
    }

    @Test
    public void tenthTapOnTheLogoZipsAndSharesTheLogs() throws Exception {
        // A file in the log directory gives the zip a known entry to look for.
        File logs = LogUtils.getLogFileDir(MApp.get());
        logs.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(logs, "test.log"))) {
            out.write("a log line".getBytes());
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Nine taps stay below the threshold: even after idling, no activity has been started.
        for (int i = 0; i < 9; i++) {
            about.binding.ivLogo.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(about).getNextStartedActivity());

        about.binding.ivLogo.performClick();
        Intent chooser = null;
        // Polls up to 100 rounds 50 ms apart (about 5 s), idling the main looper each round so
        // work posted to it runs. It sleeps only while nothing has started yet.
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(about).getNextStartedActivity();
            if (chooser == null) Thread.sleep(50);
        }
        assertNotNull(chooser);
        // The started intent is a chooser. Its EXTRA_INTENT holds the send intent, whose
        // EXTRA_STREAM is the content Uri of the zip.
        Uri zip = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        boolean found = false;
        try (InputStream in = about.getContentResolver().openInputStream(zip);
             ZipInputStream entries = new ZipInputStream(in)) {
            // Entry names can carry a directory prefix, so the check uses endsWith rather than
            // equals.
            for (java.util.zip.ZipEntry e; (e = entries.getNextEntry()) != null; ) {
                found |= e.getName().endsWith("test.log");
            }
        }
        assertTrue(found);
        // The tap counter is back at 0 after the export, so the next export needs another ten
        // taps.
        assertEquals(0, about.clickCount);
    }
}

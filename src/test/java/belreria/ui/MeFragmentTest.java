package belreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.function.BooleanSupplier;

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
import link.zhidou.free.talk.ui.activity.AboutActivity;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.update.UpdateServer;

/**
 * The Me tab of MainActivity. No device can connect here (the GATT values are blank), so the
 * tab shows the not-connected state with the recharge rows hidden.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class MeFragmentTest {

    /**
     * Update server started fresh for each test; a test publishes versions on it before the tab
     * runs its check.
     */
    private UpdateServer updates;

    @Before
    public void setUp() throws Exception {
        // The signature check is marked valid before anything launches, so app start-up is not
        // refused.
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
        updates = UpdateServer.start();
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    /**
     * Polls at most 200 times, pumping the looper and sleeping 50 ms each round, so it waits
     * roughly ten seconds at most. A timeout does not throw: the closing idle runs either way, and
     * the assertion that follows reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MeFragment openMeTab() {
        // setup() takes the activity through create, start and resume, so the binding and
        // fragments exist before the tab click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.llytTabMe.performClick();
        // The tab switch is posted to the main looper, so it is drained before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (MeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragMe);
    }

    @Test
    public void stateVersionCopyAboutAndUpdateCheck() throws Exception {
        MeFragment me = openMeTab();
        assertEquals(me.getString(R.string.device_not_connected), me.binding.tvId.getText().toString());
        assertEquals("-", me.binding.tvState.getText().toString());
        assertEquals(View.GONE, me.binding.clRecharge.getVisibility());
        assertEquals(View.GONE, me.binding.clCallUsageRecorde.getVisibility());
        assertEquals("1.2.5", me.binding.tvVersion.getText().toString().trim());

        // The click copies the id label's current text, which is the not-connected string, to the
        // system clipboard.
        me.binding.tvId.performClick();
        ClipboardManager cm = (ClipboardManager) me.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.binding.tvId.getText().toString(), cm.getPrimaryClip().getItemAt(0).getText().toString());

        me.binding.tvVersion.performClick();
        // Takes the intent that the version click started; Robolectric only records it and does
        // not launch the activity.
        Intent about = shadowOf(me.getActivity()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        me.binding.clytUpdate.performClick();
        // The loading view is shown synchronously on click, before any answer arrives.
        assertEquals(View.VISIBLE, me.binding.vUpdateLoading.getVisibility());
        // Nothing was published in this test, so the check finishes with the badge still hidden.
        await(() -> me.binding.vUpdateLoading.getVisibility() == View.GONE);
        assertEquals(View.GONE, me.binding.vUpdateLoading.getVisibility());
        assertEquals(View.GONE, me.binding.vHasUpdate.getVisibility());
    }

    @Test
    public void aNewerVersionShowsTheUpdateBadge() throws Exception {
        // published before the tab opens: its own check on selection then reads the same answer
        updates.publish(RuntimeEnvironment.getApplication().getPackageName(), "1.3.0", 300, false, "Faster pairing");
        // The tab opens only after publish, so the check it runs on selection and the manual check
        // both see 1.3.0.
        MeFragment me = openMeTab();
        me.binding.clytUpdate.performClick();
        assertEquals(View.VISIBLE, me.binding.vUpdateLoading.getVisibility());
        System.gc(); // the update service holds the tab's callback weakly
        await(() -> me.binding.vUpdateLoading.getVisibility() == View.GONE);
        assertEquals(View.GONE, me.binding.vUpdateLoading.getVisibility());
        assertEquals(View.VISIBLE, me.binding.vHasUpdate.getVisibility());
    }

    @Test
    public void stringExportWritesEveryLocaleFolder() throws Exception {
        MeFragment me = openMeTab();
        me.binding.tvLocalization.performClick();
        // Both paths sit under the external cache dir in aaLocal, with one folder per locale.
        File en = new File(MApp.get().getExternalCacheDir(), "aaLocal/values-en/strings.xml");
        File vi = new File(MApp.get().getExternalCacheDir(), "aaLocal/values-vi/source.xml");
        // Only the vi file is waited on, so the en assertion below depends on that file already
        // existing by the time vi appears.
        await(() -> vi.exists());
        assertTrue(en.exists());
        assertTrue(vi.exists());
    }
}

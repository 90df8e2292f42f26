/*
 * Checks, at a fixed phone-sized screen, that both video players start with their media items
 * loaded but paused. It also checks that a tap on a cover swaps that cover for its player and
 * starts only that player, and that the full-screen toggle enlarges the player and hides the other
 * video. Keep-screen-on must be set while the activity runs and cleared on pause. Because the
 * application loads lazily, setUp sets the signature flag and runs LaunchApp.startStandIns before
 * RuntimeEnvironment.getApplication() first builds MApp.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.Finger;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;

/** The two manual videos on ExoPlayer, played on a tap on their cover, one expanded at a time. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class, qualifiers = "w411dp-h731dp-xxhdpi")
public class TeachingVideosActivityTest {

    @Before
    public void setUp() throws Exception {
        // The ShadowSecretProvider signature check is set to pass before the application is built
        // and can read it.
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
        RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Undoes what startStandIns started, so the next test begins from its own setUp.
        LaunchApp.stopStandIns();
    }

    @Test
    public void coverTapPlaysAndFullScreenHidesTheOtherVideo() {
        // Robolectric's setup() runs create, start, resume and visible, so the players exist and
        // the window flags are set before the asserts.
        ActivityController<TeachingVideosActivity> controller =
                Robolectric.buildActivity(TeachingVideosActivity.class).setup();
        TeachingVideosActivity activity = controller.get();
        assertEquals("https://files.example/Usermanual_CN.mp4",
                activity.playerCn.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("https://files.example/Usermanual_EN.mp4",
                activity.playerEn.getCurrentMediaItem().localConfiguration.uri.toString());
        // The item is loaded but not playing: playWhenReady stays false until a cover is tapped.
        assertFalse(activity.playerCn.getPlayWhenReady());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // the cover shows until tapped, then the player
        assertEquals(View.GONE, activity.binding.playerView.getVisibility());
        activity.binding.imVideosCn.performClick();
        assertTrue(activity.playerCn.getPlayWhenReady());
        // Only the tapped video plays; the English player stays paused.
        assertFalse(activity.playerEn.getPlayWhenReady());
        assertEquals(View.GONE, activity.binding.imVideosCn.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.playerView.getVisibility());

        // the full-screen toggle stays over the player, so a second tap restores the page
        Finger.tap(activity.binding.ivFullScreen);
        // In full screen the player takes the whole height of its parent, and both parts of the
        // English video are gone.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.binding.playerView.getLayoutParams().height);
        assertEquals(View.GONE, activity.binding.imVideosEn.getVisibility());
        assertEquals(View.GONE, activity.binding.rlPlayerViewEn.getVisibility());
        Finger.tap(activity.binding.ivFullScreen);
        // Once full screen is left, the height is a fixed value again instead of MATCH_PARENT.
        assertEquals(650, activity.binding.playerView.getLayoutParams().height);
        // The English cover must be visible again, or this tap would not reach it.
        Finger.tap(activity.binding.imVideosEn);
        assertTrue(activity.playerEn.getPlayWhenReady());

        controller.pause();
        // After pause the keep-screen-on bit is cleared, so masking the flags with it gives 0.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // stop and destroy finish the lifecycle only after the pause assert has run.
        controller.stop().destroy();
    }
}

/*
 * Starts the background servers without marking the signature valid and launches MApp. The launch
 * must throw a RuntimeException that LaunchApp.isSignatureRefusal recognises. The tear-down stops
 * the servers even when the launch throws.
 */
package link.zhidou.free.talk.base;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import link.zhidou.free.talk.run.LaunchApp;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class MAppTest {

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    @Test
    public void startWithoutTheSignatureAnswerIsRefused() throws Exception {
        LaunchApp.startStandIns();
        try {
            LaunchApp.launch();
            fail("MApp started without a valid signature");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e), LaunchApp.isSignatureRefusal(e));
        }
    }
}

/*
 * Drives the camera tab of MainActivity through a gallery pick, the crop screen and an OCR request
 * that fails, then back to the preview. It also covers a successful result opening
 * CameraHistoryActivity, and error codes that do or do not end the crop. Each test starts from
 * setUp, which grants the camera permission and registers a back camera before the activity is
 * built. That way the tab's preview can open one. Helpers pump the main looper and poll for
 * background work, since the engine and history loading finish off the main thread.
 */
package belreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.ui.activity.CameraHistoryActivity;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.ocr.OcrResult;

/**
 * The camera tab of MainActivity with Robolectric's camera as the back camera. No device can
 * connect here (blank GATT values), so the photo button does nothing and the engine gets no
 * credential: the OCR request ends in its error and the tab returns to the preview. The history
 * part takes the result the engine would report at step 40030.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTranslateFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private CameraTranslateFragment camera;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
        // The permission must be granted before the activity starts, or the tab would not open the
        // camera that the first test checks with getLastOpenedCameraId.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers id 0 as a back-facing camera in Robolectric's camera table. Without an entry
        // the tab would have no camera to preview.
        ShadowCamera.addCameraInfo(0, back);
        LaunchApp.startDeviceService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Clicking the tab only posts the fragment change; idle runs it before the fragment is
        // looked up by its container id.
        main.binding.llytTabCameraTrans.performClick();
        idle();
        camera = (CameraTranslateFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragCameraTrans);
    }

    @After
    public void tearDown() {
        // Drops the camera registered in setUp so the next test adds its own entry from an empty
        // table.
        ShadowCamera.clearCameraInfo();
        LaunchApp.stopStandIns();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), running the main looper each round. It
     * never fails on timeout; the assertions that follow do. The final idle runs whatever the last
     * check let through.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    private View view(int id) {
        return camera.getView().findViewById(id);
    }

    /**
     * Writes a 320 by 240 all-white PNG into the cache dir. The history test later checks its
     * width of 320 to show that the saved picture is this file.
     */
    private File picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        File f = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void galleryPictureIsCroppedAndSentToOcrThenBackToPreview() throws Exception {
        assertEquals(View.VISIBLE, view(R.id.clytCamera).getVisibility());
        assertNotNull(ShadowCamera.getLastOpenedCameraId());

        // no device: the photo button takes nothing
        view(R.id.ivCameraTakePhoto).performClick();
        assertEquals(View.VISIBLE, view(R.id.clytCamera).getVisibility());

        // the picker's result arrives while the tab is paused; the resumed tab shows the crop
        controller.pause();
        // Delivering the result between pause and resume lets the test check that the crop screen
        // appears once the tab is resumed.
        camera.onActivityResult(4034, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, view(R.id.clytCrop).getVisibility());
        assertEquals(View.GONE, view(R.id.clytCamera).getVisibility());

        assertEquals(EngError.ERR_NONE, Translator.from(main).boot().blockingGet()); // as SplashActivity does
        // Clears earlier toasts so the count awaited next can only come from the crop
        // confirmation.
        ShadowToast.reset();
        view(R.id.ivCropConfirm).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        // no device, no credential: the OCR engine reports its failure
        assertEquals(main.getString(R.string.tranenE_ERR_OCR_UNKNOWN), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(link.zhidou.app.appbase.R.id.text)).getText().toString());
        // The cropped picture has been written to the camera temp file before the request failed.
        assertTrue(CameraHistoryUtil.getCameraTmpFile().length() > 0);
        assertEquals(View.VISIBLE, view(R.id.clytCamera).getVisibility());
        assertEquals(View.GONE, view(R.id.clytOcrScan).getVisibility());
    }

    @Test
    public void aTranslatedPictureIsSavedAndShownInHistory() throws Exception {
        File shot = CameraHistoryUtil.getCameraTmpFile();
        shot.getParentFile().mkdirs();
        // The picture becomes the engine's temp shot, the file the OcrResult points at and the
        // history later shows.
        assertTrue(picture().renameTo(shot));
        List<List<Point>> box = Collections.singletonList(Arrays.asList(
                new Point(10, 10), new Point(200, 10), new Point(200, 40), new Point(10, 40)));
        OcrResult result = OcrResult.obtain(40030, shot, Language.zh_CN, Language.en_US, "你好", "hello",
                Collections.singletonList("你好"), Collections.singletonList("hello"), box, "test");

        // Calls the fragment's callback directly with a successful result, as the engine would
        // report it, instead of running an OCR request.
        camera.onTranslateStatus(EngError.ERR_NONE, 40030, null, null, null, result);
        // A one-slot array lets the lambda store the intent it finds, since locals captured by a
        // lambda must be effectively final.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CameraHistoryActivity.class.getName(), next[0].getComponent().getClassName());

        // Builds the history screen from the intent the fragment started, so any extras it passed
        // are kept.
        CameraHistoryActivity history = Robolectric.buildActivity(CameraHistoryActivity.class, next[0]).setup().get();
        await(() -> history.items != null);
        assertEquals(1, history.items.size());
        assertEquals("你好", history.binding.tvOrig.getText().toString());
        assertEquals("hello", history.binding.tvTrans.getText().toString());
        assertEquals(320, history.currentBitmap.getWidth());

        // Deleting the only item leaves the empty view showing and the stored history list empty.
        history.binding.ivDelete.performClick();
        assertEquals(View.VISIBLE, history.binding.tvEmpty.getVisibility());
        assertEquals(0, CameraHistoryUtil.loadCameraHistory().blockingGet().size());
    }

    @Test
    public void anEngineErrorReturnsToThePreviewButStopAllDoesNot() throws Exception {
        controller.pause();
        camera.onActivityResult(4034, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        controller.resume();
        idle();
        ShadowToast.reset();
        // ERR_STOP_ALL leaves the crop screen up and shows no toast.
        camera.onTranslateStatus(EngError.ERR_STOP_ALL, 40010, null, null, null, null);
        assertEquals(View.VISIBLE, view(R.id.clytCrop).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        // A network error does end the crop: the preview comes back and exactly one toast is
        // shown.
        camera.onTranslateStatus(EngError.ERR_NETWORK_ACCESS, 40010, null, null, null, null);
        assertEquals(View.VISIBLE, view(R.id.clytCamera).getVisibility());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

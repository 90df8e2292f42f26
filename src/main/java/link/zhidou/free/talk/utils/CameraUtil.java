/*
 * Keeps at most one open back camera for the whole app, behind a singleton whose public methods
 * all lock on it. startBackPreview first closes any earlier camera, opens the back one, sets
 * orientation, preview size, NV21 format and focus, then attaches the preview now or as soon as
 * the surface is created. Each preview frame is stored in mLastFrame, so takeBackPicture turns the
 * newest one into an upright Bitmap without asking the camera. stopBackPreview clears that state
 * and releases the camera; the torch calls work only while it is open.
 */
package link.zhidou.free.talk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The back camera for camera translation, through android.hardware.Camera: preview on a
 * SurfaceView, torch, and a picture taken from the latest preview frame (so taking it needs no
 * shutter round trip and returns at once).
 */
@SuppressWarnings("deprecation")
public class CameraUtil {

    /**
     * Created eagerly, and the private constructor keeps it the only instance, so every caller
     * shares one camera state.
     */
    private static final CameraUtil INSTANCE = new CameraUtil();

    /**
     * Null while closed; the pending surface callback compares against it so a camera that was
     * replaced or stopped in the meantime is not started.
     */
    private Camera mCamera;
    /**
     * Clockwise degrees that make the preview upright; takeBackPicture rotates the stored frame by
     * the same amount so the picture matches what was shown.
     */
    private int mDisplayOrientation;
    /**
     * Raw NV21 bytes of the newest frame, written by the preview callback under the instance lock
     * and cleared on stop.
     */
    private byte[] mLastFrame;
    /**
     * Size the camera really uses, read back after setParameters; YuvImage needs the true size to
     * decode the bytes, even when the requested size was refused.
     */
    private int mFrameWidth;
    private int mFrameHeight;
    /**
     * Set only when the surface did not exist at start; it starts the preview once the surface is
     * created.
     */
    private SurfaceHolder.Callback mPendingSurface;

    public static CameraUtil getInstance() {
        return INSTANCE;
    }

    private CameraUtil() {
    }

    /**
     * Counts every camera, front ones included, so true does not promise a back camera and
     * startBackPreview can still return false.
     */
    public boolean isDeviceHasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * Returns the first back-facing id in camera order, or -1 when there is none.
     */
    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return -1;
    }

    /**
     * Opens the back camera and shows its preview in surfaceView, sized width x height. With
     * autoFocus the camera focuses once on start; otherwise continuous focus is used where the
     * camera has it. previewCallback, if any, also gets every frame. Returns false when there is
     * no back camera or it cannot be opened.
     */
    public synchronized boolean startBackPreview(Activity activity, int width, int height, boolean autoFocus,
                                                 SurfaceView surfaceView, Camera.PreviewCallback previewCallback) {
        // Releases any earlier camera first so a second start never leaks it; the call reuses the
        // lock this method already holds.
        stopBackPreview();
        int id = backCameraId();
        if (id < 0) return false;
        Camera camera;
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable; that
            // becomes false here.
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            return false;
        }
        if (camera == null) return false;
        // Stored before configuring so that stopBackPreview can release it from here on.
        mCamera = camera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        // For a back camera, the sensor angle minus the screen rotation: a sensor at 90 gives 90
        // in portrait, 0 at ROTATION_90 and (90 - 270 + 360) % 360 = 180 at ROTATION_270.
        mDisplayOrientation = (info.orientation - rotationDegrees(activity) + 360) % 360;
        camera.setDisplayOrientation(mDisplayOrientation);

        Camera.Parameters params = camera.getParameters();
        // At 90 or 270 degrees the camera's width lies along the view's height, so the view size
        // is swapped before matching: a 1080x1920 portrait view asks for 1920x1080.
        boolean rotated = mDisplayOrientation % 180 != 0;
        Camera.Size size = closestSize(params.getSupportedPreviewSizes(),
                rotated ? height : width, rotated ? width : height);
        // With no supported sizes listed, the camera's default preview size stays.
        if (size != null) params.setPreviewSize(size.width, size.height);
        // NV21 is the format takeBackPicture hands to YuvImage, so frames are stored without
        // conversion.
        params.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous focus only when no one-off focus was asked and the camera offers it;
        // otherwise the default mode stays and startOn runs a single autoFocus.
        if (!autoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        try {
            camera.setParameters(params);
        } catch (RuntimeException ignored) {
            // keep the camera's own settings
        }
        // Reads the size back rather than trusting the request, since setParameters may have been
        // refused above.
        Camera.Size used = camera.getParameters().getPreviewSize();
        if (used != null) {
            mFrameWidth = used.width;
            mFrameHeight = used.height;
        }
        // The lock is held only to store the reference, and the caller's callback runs outside it,
        // so slow frame handling never blocks takeBackPicture or a stop.
        camera.setPreviewCallback((data, cam) -> {
            synchronized (CameraUtil.this) {
                // The array itself is kept; nothing here copies it.
                mLastFrame = data;
            }
            if (previewCallback != null) previewCallback.onPreviewFrame(data, cam);
        });

        SurfaceHolder holder = surfaceView.getHolder();
        // A surface that already exists is used at once; otherwise holder.getSurface() is not yet
        // valid and the start waits for the callback below.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startOn(camera, holder, autoFocus);
        } else {
            // the surface comes later: start as soon as it exists
            mPendingSurface = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder h) {
                    synchronized (CameraUtil.this) {
                        // Starts only if this is still the open camera; after a stop or a newer
                        // start it is released or replaced and must not be touched.
                        if (mCamera == camera) startOn(camera, h, autoFocus);
                    }
                    // Removes itself so later recreations of the surface do not restart the
                    // preview.
                    h.removeCallback(this);
                }

                @Override
                public void surfaceChanged(SurfaceHolder h, int format, int w, int hgt) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder h) {
                }
            };
            holder.addCallback(mPendingSurface);
        }
        // True means the camera was opened and set up; the preview itself may begin later, once
        // the surface appears.
        return true;
    }

    /**
     * The order matters: the display must be set before startPreview, and autoFocus only works
     * once the preview is running. The null callback means the focus result is never seen.
     */
    private static void startOn(Camera camera, SurfaceHolder holder, boolean autoFocus) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (autoFocus) camera.autoFocus(null);
        } catch (IOException | RuntimeException ignored) {
            // the preview stays black; takeBackPicture then answers null
        }
    }

    /** Stops the preview and frees the camera; nothing happens when it is not open. */
    public synchronized void stopBackPreview() {
        // Fields are cleared before the camera is touched, so the utility reads as closed even if
        // stopping throws; mFrameWidth and mFrameHeight stay, but with no frame takeBackPicture
        // still answers null.
        Camera camera = mCamera;
        mCamera = null;
        mLastFrame = null;
        mPendingSurface = null;
        if (camera == null) return;
        try {
            // Removing the callback first keeps new frames from refilling mLastFrame after it was
            // cleared.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        camera.release();
    }

    /** The latest preview frame, upright; null when no frame has arrived yet. */
    public synchronized Bitmap takeBackPicture() {
        // Encodes the frame to JPEG at quality 90, decodes it into a Bitmap, then rotates it by
        // mDisplayOrientation: a 1920x1080 frame at 90 degrees comes back 1080x1920. It runs on
        // the calling thread and holds the lock meanwhile, so new frames wait until it finishes.
        byte[] frame = mLastFrame;
        if (frame == null || mFrameWidth <= 0 || mFrameHeight <= 0) return null;
        YuvImage yuv = new YuvImage(frame, ImageFormat.NV21, mFrameWidth, mFrameHeight, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // compressToJpeg reports failure with false rather than throwing, so that case returns
        // null.
        if (!yuv.compressToJpeg(new Rect(0, 0, mFrameWidth, mFrameHeight), 90, jpeg)) return null;
        byte[] bytes = jpeg.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A decoding failure returns null, and an angle of 0 needs no rotation, so the decoded
        // bitmap is returned as it is.
        if (bitmap == null || mDisplayOrientation == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(mDisplayOrientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Torch on or off, where the open back camera has one. */
    public synchronized void startBackFlash(boolean on) {
        Camera camera = mCamera;
        // The flash check takes the same lock again, which Java allows for the thread already
        // holding it.
        if (camera == null || !isBackCameraHasFlash()) return;
        try {
            Camera.Parameters params = camera.getParameters();
            // Torch mode keeps the light on steadily, which is what lights the preview frames the
            // pictures are taken from.
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } catch (RuntimeException ignored) {
        }
    }

    /** True when the open back camera can light its torch; false when it is not open. */
    public synchronized boolean isBackCameraHasFlash() {
        Camera camera = mCamera;
        if (camera == null) return false;
        try {
            List<String> modes = camera.getParameters().getSupportedFlashModes();
            return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * A null activity is treated as the natural orientation, 0 degrees.
     */
    private static int rotationDegrees(Activity activity) {
        if (activity == null) return 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The size whose aspect ratio is nearest to width x height, the larger one on a tie. */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        // With no list there is no choice, so the caller keeps the camera default; a non-positive
        // target falls back to the first listed size.
        if (sizes == null || sizes.isEmpty()) return null;
        if (width <= 0 || height <= 0) return sizes.get(0);
        double target = (double) width / height;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double diff = Math.abs((double) s.width / s.height - target);
            // Ratios within 1e-3 count as equal, and then the larger area wins: for a 1920x1080
            // target (1.7778), 1280x720 and 1920x1080 tie and 1920x1080 is kept, while 640x480
            // (1.3333) loses.
            if (best == null || diff < bestDiff - 1e-3
                    || (Math.abs(diff - bestDiff) <= 1e-3 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }
}

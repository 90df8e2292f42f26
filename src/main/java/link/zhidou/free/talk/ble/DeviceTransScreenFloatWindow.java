/*
 * Shows a draggable floating ball over other apps. When the ball is tapped, the screen is captured
 * through a MediaProjection, saved as a PNG and passed to a listener. Once setTransResult supplies
 * an OCR result, the translated text is drawn over that screenshot and shown full-screen. Callers
 * set the projection with setData, the connection state with setConnected and the listener, then
 * call addToWindow; removeFromWindow takes the window down and stops the projection. The ball's
 * screen position is kept in mCropCtrlLocInScreen, and relayout and the touch handler turn it into
 * a window position plus ball margins, with ball selection switching between a small ball mode and
 * a full-screen result mode.
 */
package link.zhidou.free.talk.ble;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ViewBelreRiaScreenFloatBinding;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.smatch.ScreenUtil;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.reflect.MemberUtils;

public class DeviceTransScreenFloatWindow extends FrameLayout {

    WindowManager mWm;
    WindowManager.LayoutParams mWp;
    boolean mIsAdded = false;
    /**
     * These starting values are placeholders; init replaces them with the system touch slop, the
     * real display size and the status bar height.
     */
    int mTouchSlop = 10;
    int mStatusBarHeight = 60;
    private int mScreenWidth = 360;
    private int mScreenHeight = 720;
    private int mCropCtrlSize = 60;
    int mCropCtrlSizeHalf = 30;
    /**
     * Set once a move passes the touch slop and kept until the next ACTION_DOWN, so ACTION_UP does
     * not treat a drag as a tap.
     */
    boolean isBeingDragged = false;
    int lastPosX, lastPosY;

    ViewBelreRiaScreenFloatBinding mBinding;

    private View mVRoot;

    private FrameLayout.LayoutParams mPRoot;

    private DisplayMetrics mDisplayMetrics;

    private Bitmap mScreenshotBmp;
    private Bitmap mScreenshotTransBmp;
    private MediaProjection mMediaProjection;
    private Handler mWorkHandler;
    private HandlerThread mWorkThread;
    private VirtualDisplay mVirtualDisplay;
    private OnCropFinishedListener mOnCropFinishedListener;

    /**
     * Top-left of the ball in screen pixels, status bar included; window and margin values
     * subtract mStatusBarHeight, so the overlay's y origin sits at the bottom of the status bar.
     */
    Point mCropCtrlLocInScreen;

    /**
     * Allowed top-left range for the ball: x from 0 to screen width minus ball size, y from the
     * status bar height to screen height minus ball size; drags may pass left, right and bottom by
     * half a ball but never the top.
     */
    Rect mCropCtrlDragArea;

    boolean mIsDeviceConnected;

    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isBeingDragged = false;
                    lastPosX = (int) event.getRawX();
                    lastPosY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int posX = (int) event.getRawX();
                    int posY = (int) event.getRawY();
                    int diffX = posX - lastPosX;
                    int diffY = posY - lastPosY;
                    if (!isBeingDragged) {
                        // A drag only starts once movement exceeds the slop and the window is
                        // attached, which also means mWp exists for the updateViewLayout call
                        // below.
                        isBeingDragged = (Math.abs(diffY) > mTouchSlop
                                || Math.abs(diffX) > mTouchSlop)
                                && mIsAdded;
                    }

                    if (isBeingDragged) {
                        // The last position advances only while dragging, so small jitter before
                        // the slop is crossed adds up against the down point.
                        lastPosX = posX;
                        lastPosY = posY;
                        // Example with a 1080 px wide screen and a 60 px ball: the drag area's
                        // right edge is 1020, so x is clamped to -30..1050, while y stops at the
                        // status bar height at the top but may reach bottom plus 30.
                        mCropCtrlLocInScreen.x = Math.min(Math.max(mCropCtrlLocInScreen.x + diffX, mCropCtrlDragArea.left - mCropCtrlSizeHalf), mCropCtrlDragArea.right + mCropCtrlSizeHalf);
                        mCropCtrlLocInScreen.y = Math.min(Math.max(mCropCtrlLocInScreen.y + diffY, mCropCtrlDragArea.top), mCropCtrlDragArea.bottom + mCropCtrlSizeHalf);

                        MarginLayoutParams lp = (MarginLayoutParams) mBinding.ivCropCtrl.getLayoutParams();
                        // In result mode the window already covers the screen, so only the ball's
                        // margins move.
                        if (mBinding.ivCropCtrl.isSelected()) {
                            lp.leftMargin = mCropCtrlLocInScreen.x;
                            lp.topMargin = mCropCtrlLocInScreen.y - mStatusBarHeight;
                            mBinding.ivCropCtrl.setLayoutParams(lp);
                        } else {
                            // In ball mode the window itself moves, clamped to the drag area, and
                            // any overflow becomes a margin on the ball; for example, x = 1050
                            // puts the window at 1020 with a 30 px left margin.
                            int x;
                            int marginLeft;
                            if (mCropCtrlLocInScreen.x < mCropCtrlDragArea.left) {
                                x = mCropCtrlDragArea.left;
                                marginLeft = mCropCtrlLocInScreen.x - mCropCtrlDragArea.left;
                            } else if (mCropCtrlLocInScreen.x > mCropCtrlDragArea.right) {
                                x = mCropCtrlDragArea.right;
                                marginLeft = mCropCtrlLocInScreen.x - mCropCtrlDragArea.right;
                            } else {
                                x = mCropCtrlLocInScreen.x;
                                marginLeft = 0;
                            }
                            int y;
                            int marginTop;
                            if (mCropCtrlLocInScreen.y > mCropCtrlDragArea.bottom) {
                                y = mCropCtrlDragArea.bottom - mStatusBarHeight;
                                marginTop = mCropCtrlLocInScreen.y - mCropCtrlDragArea.bottom;
                            } else {
                                y = mCropCtrlLocInScreen.y - mStatusBarHeight;
                                marginTop = 0;
                            }

                            lp.leftMargin = marginLeft;
                            lp.topMargin = marginTop;
                            mBinding.ivCropCtrl.setLayoutParams(lp);

                            mWp.x = x;
                            mWp.y = y;
                            mWm.updateViewLayout(DeviceTransScreenFloatWindow.this, mWp);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.d("MotionEvent.ACTION_UP");
                    // A finished drag is not handled as a tap.
                    if (isBeingDragged) {
                        break;
                    }
                    // A tap on the unselected ball starts a capture, which is posted so the ball's
                    // hiding and relayout are processed before the virtual display is set up; a
                    // tap on the selected ball closes the result and returns to ball mode.
                    if (!mBinding.ivCropCtrl.isSelected()) {
                        if (mIsDeviceConnected) {
                            showCropping();
                            post(() -> cropWindow());
                        } else {
                            SingleToast.show(getContext(), R.string.device_not_connected);
                        }
                    } else if (mBinding.ivCropCtrl.isSelected()) {
                        showCropCtrl();
                    }
                    break;
            }
            return true;
        }
    };

    public DeviceTransScreenFloatWindow(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Requires setData first; without a projection the whole window is removed. The virtual
     * display is created once and reused, pointed at a fresh reader on each call, and the frame is
     * handled on the worker thread, which also calls the listener.
     */
    final void cropWindow() {
        LogUtils.d("cropWindow");
        if (mMediaProjection == null) {
            removeFromWindow();
            return;
        }

        ImageReader reader = ImageReader.newInstance(
                mDisplayMetrics.widthPixels,
                mDisplayMetrics.heightPixels,
                PixelFormat.RGBA_8888, 2);
        if (mVirtualDisplay == null) {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("CropWindow",
                    mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    reader.getSurface(), null, null);
        } else {
            mVirtualDisplay.setSurface(reader.getSurface());
            mVirtualDisplay.resize(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels, 1);
        }

        // The listener is cleared on the first frame, so each call takes only one screenshot.
        reader.setOnImageAvailableListener((imgReader) -> {
            reader.setOnImageAvailableListener(null, null);
            LogUtils.d("onImageAvailable");

            final Image image = reader.acquireLatestImage();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();

            int width = image.getWidth();
            int height = image.getHeight();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Row padding is in bytes, so the bitmap is widened by padding/pixelStride pixels to
            // make each buffer row fill exactly one bitmap row; for example, width 1080, pixel
            // stride 4 and row stride 4352 give 32 bytes of padding and a 1088 px wide bitmap.
            int rowPadding = rowStride - pixelStride * width;

            // create bitmap
            mScreenshotBmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            mScreenshotBmp.copyPixelsFromBuffer(buffer);
            // Cropping to the display width drops the padding columns, and starting at y =
            // mStatusBarHeight removes the status bar band.
            mScreenshotBmp = Bitmap.createBitmap(mScreenshotBmp, 0, mStatusBarHeight, mScreenWidth, mScreenHeight - mStatusBarHeight);

            width = mScreenshotBmp.getWidth();
            height = mScreenshotBmp.getHeight();
            // scale down so that the longer side fits 2048 px
            if (width >= 2048 || height >= 2048) {
                float factor;
                if (width > height) {
                    factor = 2048 * 1.0f / width;
                } else {
                    factor = 2048 * 1.0f / height;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(factor, factor);
                mScreenshotBmp = Bitmap.createBitmap(mScreenshotBmp, 0, 0, width, height, matrix, true);
            }

            LogUtils.d(String.format(Locale.getDefault(), "img[%d, %d], screen[%d, %d], bitmap[%d, %d]", image.getWidth(), image.getHeight(), mScreenWidth, mScreenHeight, mScreenshotBmp.getWidth(), mScreenshotBmp.getHeight()));
            // The file name is fixed, so each capture overwrites the last one, and the listener is
            // told only if writing finished without an exception.
            File f = new File(getContext().getExternalCacheDir(), "screenshot.png");
            try (FileOutputStream fos = new FileOutputStream(f);) {
                mScreenshotBmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
                if (mOnCropFinishedListener != null) {
                    mOnCropFinishedListener.onCropFinished(f);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            // The image and reader are closed after the save attempt, whether it succeeded or not,
            // because the catch swallows the exception.
            image.close();
            reader.close();
        }, mWorkHandler);
    }

    /**
     * Inflates the ball layout, reads the real display size (system bars included) and the status
     * bar height, centres the ball below the status bar and starts the worker thread used for
     * capture and projection callbacks; addToWindow relies on the mWm set here.
     */
    private void init() {
        setFocusable(false);
        // 初始化窗体数据
        Context context = getContext();
        Resources res = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        mVRoot = inflater.inflate(R.layout.view_blt_trans_screen_float, this, false);
        mBinding = ViewBelreRiaScreenFloatBinding.bind(mVRoot);
        mPRoot = new FrameLayout.LayoutParams(
                res.getDimensionPixelSize(R.dimen.crop_float_crop_ball_size),
                res.getDimensionPixelSize(R.dimen.crop_float_crop_ball_size)
        );
        addView(mVRoot, mPRoot);

        mDisplayMetrics = new DisplayMetrics();

        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;
        mStatusBarHeight = ScreenUtil.getStatusBarHeight(context);

        mCropCtrlSize = res.getDimensionPixelSize(R.dimen.crop_float_crop_ball_size);
        mCropCtrlSizeHalf = mCropCtrlSize / 2;
        // Centre: x is half the width minus half a ball, and y is half the height below the status
        // bar.
        mCropCtrlLocInScreen = new Point(mScreenWidth / 2 - mCropCtrlSizeHalf, (mScreenHeight - mStatusBarHeight) / 2);
        mCropCtrlDragArea = new Rect(0, mStatusBarHeight, mScreenWidth - mCropCtrlSize, mScreenHeight - mCropCtrlSize);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mBinding.ivCropCtrl.setOnTouchListener(onTouchListener);

        // relayout does nothing here because the window isn't attached yet, so this call only sets
        // view visibility and stops translations.
        showCropCtrl();

        mWorkThread = new HandlerThread("cropTrans");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * Does nothing until addToWindow has created mWp. When selected, the root spans the area below
     * the status bar at 0,0 and the ball is placed by margins; otherwise the root shrinks to one
     * ball and the window moves, using the same clamp-and-overflow rule as the touch handler.
     */
    private void relayout() {
        if (!mIsAdded) {
            return;
        }
        mWp.width = LayoutParams.WRAP_CONTENT;
        mWp.height = LayoutParams.WRAP_CONTENT;
        if (mBinding.ivCropCtrl.isSelected()) {
            mPRoot.width = mScreenWidth;
            mPRoot.height = mScreenHeight - mStatusBarHeight;
            mWp.x = 0;
            mWp.y = 0;

            MarginLayoutParams lp = (MarginLayoutParams) mBinding.ivCropCtrl.getLayoutParams();
            lp.leftMargin = mCropCtrlLocInScreen.x;
            lp.topMargin = mCropCtrlLocInScreen.y - mStatusBarHeight;
            mBinding.ivCropCtrl.setLayoutParams(lp);
        } else {
            mPRoot.width = mCropCtrlSize;
            mPRoot.height = mCropCtrlSize;
            int x;
            int marginLeft;
            if (mCropCtrlLocInScreen.x < mCropCtrlDragArea.left) {
                x = mCropCtrlDragArea.left;
                marginLeft = mCropCtrlLocInScreen.x - mCropCtrlDragArea.left;
            } else if (mCropCtrlLocInScreen.x > mCropCtrlDragArea.right) {
                x = mCropCtrlDragArea.right;
                marginLeft = mCropCtrlLocInScreen.x - mCropCtrlDragArea.right;
            } else {
                x = mCropCtrlLocInScreen.x;
                marginLeft = 0;
            }
            int y;
            int marginTop;
            if (mCropCtrlLocInScreen.y > mCropCtrlDragArea.bottom) {
                y = mCropCtrlDragArea.bottom - mStatusBarHeight;
                marginTop = mCropCtrlLocInScreen.y - mCropCtrlDragArea.bottom;
            } else {
                y = mCropCtrlLocInScreen.y - mStatusBarHeight;
                marginTop = 0;
            }
            mWp.x = x;
            mWp.y = y;

            MarginLayoutParams lp = (MarginLayoutParams) mBinding.ivCropCtrl.getLayoutParams();
            lp.leftMargin = marginLeft;
            lp.topMargin = marginTop;
            mBinding.ivCropCtrl.setLayoutParams(lp);
        }
        mVRoot.setLayoutParams(mPRoot);
        mWm.updateViewLayout(this, mWp);
    }

    /**
     * Ball mode: stops any running translation and hides the result and loading views.
     */
    final void showCropCtrl() {
        Translator.from(MApp.get()).stopAll();
        mBinding.ivCropCtrl.setSelected(false);
        mBinding.ivCropCtrl.setVisibility(View.VISIBLE);
        mBinding.ivResult.setVisibility(View.GONE);
        mBinding.vLoading.setVisibility(View.GONE);
        mBinding.clytCropTransResult.setVisibility(View.GONE);
        relayout();
    }

    /**
     * Missing or empty input, or a failed drawing, falls back to ball mode; the boxes are drawn
     * over the same bitmap that was saved and sent to the listener.
     */
    private void showCropTransResult(Bitmap imgBitmap, List<String> transResults, List<List<Point>> boxes) {
        if (imgBitmap == null || transResults == null || boxes == null || transResults.isEmpty() || boxes.isEmpty()) {
            showCropCtrl();
            return;
        }
        mScreenshotTransBmp = CameraHistoryUtil.drawTransBitmap(imgBitmap, transResults, boxes);
        if (mScreenshotTransBmp == null) {
            showCropCtrl();
            return;
        }
        mBinding.ivResult.reset();
        mBinding.ivCropCtrl.setSelected(true);
        mBinding.ivCropCtrl.setVisibility(View.VISIBLE);
        mBinding.ivResult.setImageBitmap(mScreenshotTransBmp);
        mBinding.ivResult.setVisibility(VISIBLE);
        mBinding.vLoading.setVisibility(GONE);
        mBinding.clytCropTransResult.setVisibility(VISIBLE);
        relayout();
    }

    /**
     * The ball is made INVISIBLE, which keeps its space in the layout, while the capture runs.
     */
    final void showCropping() {
        mBinding.ivCropCtrl.setSelected(false);
        mBinding.ivCropCtrl.setVisibility(View.INVISIBLE);
        mBinding.ivResult.setVisibility(View.GONE);
        mBinding.vLoading.setVisibility(View.GONE);
        mBinding.clytCropTransResult.setVisibility(View.GONE);
        relayout();
    }

    /**
     * Ignored if already attached. FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets key
     * input and touches outside the window reach other apps.
     */
    public void addToWindow() {
        if (mIsAdded) return;
        mIsAdded = true;
        final int type = Build.VERSION.SDK_INT >= 26 ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;
        mWp = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        mWp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Turning off the move animation keeps the window following the finger during repeated
        // updateViewLayout calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mWp.setCanPlayMoveAnimation(false);
        } else {
            // older systems: set the hidden no-move-animation flag by reflection
            Object flagsObj = MemberUtils.get(mWp, "privateFlags");
            Object flagObj = MemberUtils.get(mWp, "PRIVATE_FLAG_NO_MOVE_ANIMATION");
            if (flagsObj != null && flagObj != null) {
                int value = ((Integer) flagsObj) | ((Integer) flagObj);
                MemberUtils.set(mWp, "privateFlags", value);
            }
        }
        mWp.gravity = Gravity.START | Gravity.TOP;
        // This starting position is replaced by showCropCtrl's relayout straight after addView.
        mWp.x = mScreenWidth / 2;
        mWp.y = mScreenHeight / 2;
        mWm.addView(this, mWp);

        showCropCtrl();
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    /**
     * Ignored if not attached. Drops pending worker tasks, disables the crop setting, then
     * releases the display before stopping the projection, so setData is needed again before the
     * next capture.
     */
    public void removeFromWindow() {
        if (!mIsAdded) return;
        mIsAdded = false;
        mWm.removeView(this);
        mWorkHandler.removeCallbacksAndMessages(null);
        DeviceConsts.BelreRiaConsts.setEnableShowCrop(getContext().getApplicationContext(), false, 0, null);

        if (mMediaProjection != null) {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            mMediaProjection.stop();

            mVirtualDisplay = null;
            mMediaProjection = null;
        }
    }

    public DeviceTransScreenFloatWindow setConnected(boolean isConnected) {
        this.mIsDeviceConnected = isConnected;
        return this;
    }

    /**
     * Projection callbacks run on the worker thread; when the projection stops, both references
     * are cleared, so the next cropWindow removes the window.
     */
    public DeviceTransScreenFloatWindow setData(int resultCode, Intent data) {
        MediaProjectionManager mpm = (MediaProjectionManager) MApp.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mMediaProjection = mpm.getMediaProjection(resultCode, data);
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                LogUtils.d("MediaProjection.Callback onStop");
                mMediaProjection = null;
                mVirtualDisplay = null;
                DeviceConsts.BelreRiaConsts.setEnableShowCrop(getContext(), false, 0, null);
            }

            @Override
            public void onCapturedContentResize(int width, int height) {
                LogUtils.d("MediaProjection.Callback " + "onCapturedContentResize " + width + ", " + height);
            }

            @Override
            public void onCapturedContentVisibilityChanged(boolean isVisible) {
                LogUtils.d("MediaProjection.Callback " + "onCapturedContentVisibilityChanged isVisible:" + isVisible);
            }
        }, mWorkHandler);
        return this;
    }

    public DeviceTransScreenFloatWindow setOnCropFinishedListener(OnCropFinishedListener listener) {
        this.mOnCropFinishedListener = listener;
        return this;
    }

    /**
     * A null result returns to ball mode; otherwise the translation is drawn over the last
     * captured screenshot, so this call must follow a cropWindow.
     */
    public void setTransResult(OcrResult result) {
        if (result == null) {
            showCropCtrl();
            return;
        }
        showCropTransResult(mScreenshotBmp, result.lineTransResults, result.linePositions);
    }

    /**
     * Result-mode layout with the loading view visible and no image shown yet.
     */
    public void showCropped() {
        mBinding.ivCropCtrl.setSelected(true);
        mBinding.ivCropCtrl.setVisibility(View.VISIBLE);
        mBinding.ivResult.setVisibility(View.GONE);
        mBinding.vLoading.setVisibility(VISIBLE);
        mBinding.clytCropTransResult.setVisibility(VISIBLE);
        relayout();
    }

    public interface OnCropFinishedListener {
        public void onCropFinished(File img);
    }
}

/*
 * Shows a draggable overlay ball that lets the user mark a screen rectangle, captures one mirrored
 * screen frame through a MediaProjection, crops the frame to that rectangle and passes the PNG
 * file to a listener, then shows translated text with copy buttons. The ball's screen position in
 * mCropCtrlLocInScreen and the rectangle in cropArea are shared by the touch listener, relayout
 * and dispatchDraw. The ball's selected state and the result panel's visibility choose one of
 * three layouts: a ball-sized window, a full-screen crop layer, or the result panel. addToWindow
 * must run before any layout takes effect, and setData must run before a crop can happen. Frame
 * capture, cropping and file writing run on a dedicated handler thread.
 */
package link.zhidou.free.talk.ble;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.databinding.ViewBelreRiaCropFloatBinding;
import link.zhidou.free.talk.utils.ClipboardHelper;
import link.zhidou.smatch.ScreenUtil;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.reflect.MemberUtils;

/**
 * 截屏裁剪翻译悬浮窗
 */
public class DeviceTransCropFloatWindow extends FrameLayout {

    private WindowManager mWm;
    private WindowManager.LayoutParams mWp;
    private ViewBelreRiaCropFloatBinding mBinding;

    private DisplayMetrics mDisplayMetrics;

    private View mVRoot;
    private FrameLayout.LayoutParams mPRoot;

    private boolean mIsAdded = false;
    /**
     * Starts at a fallback value and is replaced in init by the platform's scaled touch slop;
     * movement must exceed it on either axis before a touch counts as a drag.
     */
    private int mTouchSlop = 10; // 滑动阈值
    private int lastPosX;
    private int lastPosY;
    /**
     * Subtracted from screen y values to get window y values, because the code measures window
     * positions from below the status bar.
     */
    private int mStatusBarHeight = 60;

    /**
     * Set in init from the real display metrics, which also size the captured frame, so crop
     * coordinates and frame pixels share one scale.
     */
    private int mScreenWidth = 360;
    private int mScreenHeight = 720;

    /**
     * Top-left corner of the ball in screen pixels; x may go down to minus half the ball size, so
     * up to half of the ball can sit past the left edge.
     */
    private Point mCropCtrlLocInScreen; // 在屏幕的位置
    private int mCropCtrlSize = 60; // 控制小球的宽高
    private int mCropCtrlSizeHalf = 30; // 控制小球宽高的一半
    /**
     * Range in which the whole ball-sized window fits on screen; the touch clamp lets the ball
     * itself go half a ball past the right and bottom limits.
     */
    private Rect mCropCtrlDragArea; // 小球拖动范围

    /**
     * Window position of the result panel, which is centred in the area below the status bar.
     */
    private Point mCropResultLocInWindow; // 翻译结果在窗口内的位置

    private Paint mCropAreaPaintStroke;
    private Paint mCropAreaPaintFill;

    private boolean isBeingDragged = false;

    private TransResultBean mTransResultBean;

    /**
     * Gates entering crop mode; a tap while disconnected only shows a toast.
     */
    private boolean mIsDeviceConnected;

    /**
     * Null until setData runs and reset to null when the projection stops; cropWindow then closes
     * the overlay instead of capturing.
     */
    private MediaProjection mMediaProjection;
    private HandlerThread mWorkThread;
    /**
     * Handler for the thread that receives captured frames and projection callbacks.
     */
    private Handler mWorkHandler;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;

    private OnCropFinishedListener mOnCropFinishedListener;

    /**
     * Called on the work thread, not the UI thread, with the PNG file of the cropped area.
     */
    public interface OnCropFinishedListener {
        void onCropFinished(File file);
    }

    /**
     * Crop rectangle in screen pixels: left and top mark where the drag started and right and
     * bottom where it is now, so right may be less than left and bottom less than top.
     */
    private final Rect cropArea = new Rect();

    public DeviceTransCropFloatWindow(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Reads mTransResultBean directly; the copy buttons can only be reached while the result panel
     * is shown, which setTransResult does only when the bean is non-null.
     */
    private void copyToClipboard(boolean isOrig) {
        ClipboardHelper.addToClipboard(isOrig ? mTransResultBean.origText : mTransResultBean.transText, 0);
        SingleToast.show(getContext(), R.string.copy_success);
    }

    /**
     * Captures one screen frame and crops it to cropArea. Without a projection there is nothing to
     * capture, so the overlay is removed instead.
     */
    private void cropWindow() {
        if (mMediaProjection == null) {
            removeFromWindow();
            return;
        }
        // Clears the selected state, hides the ball and result panel, and shrinks the window back
        // to ball size, so the crop layer is dismissed before the frame arrives.
        showCropping();
        // A fresh reader is made for each crop; its size matches the real display metrics that the
        // crop coordinates are based on, and it can hold up to two images.
        ImageReader reader = ImageReader.newInstance(
                mDisplayMetrics.widthPixels,
                mDisplayMetrics.heightPixels,
                PixelFormat.RGBA_8888, 2);
        // The virtual display is made once and reused; later crops only point it at the new
        // reader's surface.
        if (mVirtualDisplay == null) {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                    "CropWindow",
                    mDisplayMetrics.widthPixels,
                    mDisplayMetrics.heightPixels,
                    1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    reader.getSurface(), null, null);
        } else {
            // The new surface is set before the old reader is closed below, so the display is not
            // left writing into a closed surface.
            mVirtualDisplay.setSurface(reader.getSurface());
            mVirtualDisplay.resize(
                    mDisplayMetrics.widthPixels,
                    mDisplayMetrics.heightPixels,
                    1);
        }
        if (mImageReader != null) {
            mImageReader.close();
        }
        mImageReader = reader;
        mBinding.ivCropCtrl.setVisibility(INVISIBLE);
        // Runs on mWorkHandler, so bitmap work and file writing stay off the UI thread.
        reader.setOnImageAvailableListener(reader1 -> {
            Image cropImg = reader.acquireLatestImage();
            final Image.Plane[] planes = cropImg.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int w = cropImg.getWidth();
            int h = cropImg.getHeight();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows in the buffer may be longer than width × pixelStride. Example: w = 1080,
            // pixelStride = 4, rowStride = 4352 gives rowPadding = 32 bytes, so the bitmap is made
            // 1088 pixels wide and copyPixelsFromBuffer fills it row for row.
            int rowPadding = rowStride - pixelStride * w;

            // create bitmap
            Bitmap bmp = Bitmap.createBitmap(w + rowPadding / pixelStride, h, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            cropImg.close();
            LogUtils.d(String.format(Locale.getDefault(), "img[%d, %d], area[%d, %d], screen[%d, %d], bitmap[%d, %d]",
                    w, h, cropArea.left, cropArea.top, mScreenWidth, mScreenHeight, bmp.getWidth(), bmp.getHeight()));
            // min and abs normalise a rectangle dragged up or left. Example: start (500, 800), end
            // (300, 600) gives left 300, top 600, width 200, height 200. Each side is at least 10
            // pixels, so a tap-sized crop still yields a bitmap.
            int left = Math.min(cropArea.left, cropArea.right);
            int top = Math.min(cropArea.top, cropArea.bottom);
            int cropWidth = Math.abs(cropArea.width());
            int cropHeight = Math.abs(cropArea.height());

            bmp = Bitmap.createBitmap(bmp, left, top,
                    Math.max(cropWidth, 10),
                    Math.max(cropHeight, 10));

            // remove the listener so that only one frame is handled
            reader.setOnImageAvailableListener(null, null);
            // Posted because this listener runs on the work thread and view changes must happen on
            // the UI thread.
            post(() -> showCropCtrl());
            // Each crop overwrites the same file in the external cache directory; the listener is
            // only told when the PNG has been written without an exception.
            File file = new File(getContext().getExternalCacheDir(), "screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                if (mOnCropFinishedListener != null) {
                    mOnCropFinishedListener.onCropFinished(file);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            File file1 = new File(getContext().getExternalCacheDir(), "screenshotTmp.png");
        }, mWorkHandler);
    }

    /**
     * Builds the views, reads real screen metrics and dimensions, places the ball and the result
     * panel in the middle of the screen, and starts the work thread used by cropWindow and
     * setData.
     */
    private void init() {
        setFocusable(false);
        Context context = getContext();
        Resources re = context.getResources();
        mVRoot = LayoutInflater.from(context).inflate(R.layout.view_blt_trans_crop_float, this, false);
        mBinding = ViewBelreRiaCropFloatBinding.bind(mVRoot);
        mPRoot = new FrameLayout.LayoutParams(
                re.getDimensionPixelSize(R.dimen.crop_float_crop_ball_size),
                re.getDimensionPixelSize(R.dimen.crop_float_crop_ball_size));
        addView(mVRoot, mPRoot);
        mDisplayMetrics = new DisplayMetrics();
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Real metrics include system bars, which matches the full-screen frame that the virtual
        // display mirrors.
        mWm.getDefaultDisplay().getRealMetrics(mDisplayMetrics);

        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;
        mStatusBarHeight = ScreenUtil.getStatusBarHeight(context);
        mCropCtrlSize = re.getDimensionPixelSize(R.dimen.crop_float_crop_ball_size);
        mCropCtrlSizeHalf = mCropCtrlSize / 2;
        // The ball starts horizontally centred and halfway down the area below the status bar.
        mCropCtrlLocInScreen = new Point(mScreenWidth / 2 - mCropCtrlSizeHalf,
                (mScreenHeight - mStatusBarHeight) / 2);
        // Example: width 1080, height 2400, status bar 60, ball 120 gives the range x 0..960 and y
        // 60..2280.
        mCropCtrlDragArea = new Rect(0, mStatusBarHeight,
                mScreenWidth - mCropCtrlSize, mScreenHeight - mCropCtrlSize);

        int resultWidth = re.getDimensionPixelSize(R.dimen.crop_float_result_width);
        // The panel height is estimated as two text blocks at their maximum height plus one button
        // row, and that estimate is used to centre it.
        int resultHeight = re.getDimensionPixelSize(R.dimen.crop_float_result_item_max_height) * 2
                + re.getDimensionPixelSize(R.dimen.float_btn_height);
        mCropResultLocInWindow = new Point((mScreenWidth - resultWidth) / 2,
                (mScreenHeight - mStatusBarHeight - resultHeight) / 2);

        mCropAreaPaintStroke = new Paint();
        mCropAreaPaintStroke.setColor(Color.parseColor("#43A047"));
        mCropAreaPaintStroke.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
        mCropAreaPaintStroke.setStyle(Paint.Style.STROKE);

        mCropAreaPaintFill = new Paint();
        mCropAreaPaintFill.setColor(Color.parseColor("#2243A047"));
        mCropAreaPaintFill.setStyle(Paint.Style.FILL);

        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mBinding.ivCropCtrl.setOnTouchListener(onTouchListener);
        mBinding.ivCropTransResultClose.setOnClickListener(view -> {
            showCropCtrl();
        });
        mBinding.ivCropTransResultOrigCopy.setOnClickListener(v -> copyToClipboard(true));
        mBinding.ivCropTransResultTransCopy.setOnClickListener(v -> copyToClipboard(false));
        mBinding.tvCropTransResultOrig.setMovementMethod(new ScrollingMovementMethod());
        mBinding.tvCropTransResultTrans.setMovementMethod(new ScrollingMovementMethod());
        // Has no effect on the window yet, because relayout returns until addToWindow has run; it
        // only sets the ball's initial state.
        showCropCtrl();

        mWorkThread = new HandlerThread("cropTrans");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * A tap on the ball toggles crop mode; a drag moves the ball, which in crop mode also
     * stretches the crop rectangle and on release starts the capture.
     */
    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts as a possible tap; isBeingDragged only becomes true once
                    // movement passes the slop.
                    isBeingDragged = false;
                    lastPosX = (int) event.getRawX();
                    lastPosY = (int) event.getRawY();
                    // In crop mode a new press anchors the rectangle at the ball: its horizontal
                    // centre and its top edge.
                    if (mBinding.ivCropCtrl.isSelected()) {
                        cropArea.left = mCropCtrlLocInScreen.x + mCropCtrlSizeHalf;
                        cropArea.top = mCropCtrlLocInScreen.y;
                        cropArea.right = cropArea.left;
                        cropArea.bottom = cropArea.top;
                        LogUtils.d(String.format("-1-[%d, %d]", cropArea.left, cropArea.top));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap in crop mode cancels back to the plain ball; a tap on the plain ball
                    // enters crop mode with an empty rectangle at the ball.
                    if (!isBeingDragged) {
                        if (mBinding.ivCropCtrl.isSelected()) {
                            showCropCtrl();
                        } else {
                            if(mIsDeviceConnected) {
                                cropArea.left = mCropCtrlLocInScreen.x + mCropCtrlSizeHalf;
                                cropArea.top = mCropCtrlLocInScreen.y;
                                cropArea.right = cropArea.left;
                                cropArea.bottom = cropArea.top;
                                LogUtils.d(String.format("-2- [%d, %d]", cropArea.left, cropArea.top));
                                showCrop();
                            } else {
                                SingleToast.show(getContext(), R.string.device_not_connected);
                            }
                        }
                    } else if(mBinding.ivCropCtrl.isSelected()) {
                        // The end of a drag in crop mode fixes the opposite corner and captures
                        // the screen; the end of a drag on the plain ball needs nothing more,
                        // since the window has already moved.
                        cropArea.right = mCropCtrlLocInScreen.x + mCropCtrlSizeHalf;
                        cropArea.bottom = mCropCtrlLocInScreen.y;
                        postInvalidate();
                        cropWindow();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    int dx = x - lastPosX;
                    int dy = y - lastPosY;
                    // The assignment inside the condition latches the drag state. lastPosX and
                    // lastPosY are not updated before the slop is crossed, so the first drag step
                    // moves the ball by the whole distance since the press. No drag starts while
                    // the window is not added.
                    if (isBeingDragged || (isBeingDragged = (Math.abs(dy) > mTouchSlop
                            || Math.abs(dx) > mTouchSlop) && mIsAdded)) {
                        lastPosX = x;
                        lastPosY = y;
                        // x is kept between dragArea.left − half and dragArea.right + half, and y
                        // between dragArea.top and dragArea.bottom + half, so at most half the
                        // ball goes past the left, right or bottom edge.
                        mCropCtrlLocInScreen.x = Math.min(Math.max(mCropCtrlLocInScreen.x + dx,
                                        mCropCtrlDragArea.left - mCropCtrlSizeHalf),
                                mCropCtrlDragArea.right + mCropCtrlSizeHalf);
                        mCropCtrlLocInScreen.y = Math.min(
                                Math.max(mCropCtrlLocInScreen.y + dy, mCropCtrlDragArea.top),
                                mCropCtrlDragArea.bottom + mCropCtrlSizeHalf);

                        // In crop mode the window fills the screen at (0, 0), so the ball moves by
                        // its margins, and the rectangle's moving corner follows the ball.
                        if (mBinding.ivCropCtrl.isSelected()) {
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mBinding.ivCropCtrl.getLayoutParams();
                            p.leftMargin = mCropCtrlLocInScreen.x;
                            p.topMargin = mCropCtrlLocInScreen.y - mStatusBarHeight;
                            mBinding.ivCropCtrl.setLayoutParams(p);
                            cropArea.right = mCropCtrlLocInScreen.x + mCropCtrlSizeHalf;
                            cropArea.bottom = mCropCtrlLocInScreen.y;
                            postInvalidate();
                        } else {
                            int windowX;
                            int windowY;
                            int boxMarginLeft = 0;
                            int boxMarginTop = 0;

                            // When the ball is past the drag range, the window stays at the range
                            // limit and the ball is shifted inside it by a margin. Example: right
                            // limit 960, ball x 1000 gives window x 960 and a left margin of 40.
                            if (mCropCtrlLocInScreen.x < mCropCtrlDragArea.left) {
                                windowX = mCropCtrlDragArea.left;
                                boxMarginLeft = mCropCtrlLocInScreen.x - windowX;
                            } else if (mCropCtrlLocInScreen.x <= mCropCtrlDragArea.right) {
                                windowX = mCropCtrlLocInScreen.x;
                            } else {
                                windowX = mCropCtrlDragArea.right;
                                boxMarginLeft = mCropCtrlLocInScreen.x - windowX;
                            }

                            // Only the bottom needs this shift; the clamp above never lets y go
                            // below dragArea.top.
                            if (mCropCtrlLocInScreen.y > mCropCtrlDragArea.bottom) {
                                windowY = mCropCtrlDragArea.bottom - mStatusBarHeight;
                                boxMarginTop = mCropCtrlLocInScreen.y - mCropCtrlDragArea.bottom;
                            } else {
                                windowY = mCropCtrlLocInScreen.y - mStatusBarHeight;
                            }

                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mBinding.ivCropCtrl.getLayoutParams();
                            p.leftMargin = boxMarginLeft;
                            p.topMargin = boxMarginTop;
                            mBinding.ivCropCtrl.setLayoutParams(p);

                            mWp.x = windowX;
                            mWp.y = windowY;
                            mWm.updateViewLayout(DeviceTransCropFloatWindow.this, mWp);
                        }
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Applies the layout that matches the current state; it does nothing before addToWindow
     * because mWp does not exist yet. The order of the checks makes the result panel win over crop
     * mode.
     */
    private void relayout() {
        if (!mIsAdded) return;
        mWp.width = LayoutParams.WRAP_CONTENT;
        mWp.height = LayoutParams.WRAP_CONTENT;

        if (mBinding.clytCropTransResult.getVisibility() == VISIBLE) {
            mPRoot.width = LayoutParams.WRAP_CONTENT;
            mPRoot.height = LayoutParams.WRAP_CONTENT;
            mWp.x = mCropResultLocInWindow.x;
            mWp.y = mCropResultLocInWindow.y;
        } else if (mBinding.ivCropCtrl.isSelected()) {
            // The crop layer covers the whole screen below the status bar, so the ball is placed
            // by margins at its screen position minus the status bar height.
            mPRoot.width = mScreenWidth;
            mPRoot.height = mScreenHeight - mStatusBarHeight;
            mWp.x = 0;
            mWp.y = 0;
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mBinding.ivCropCtrl.getLayoutParams();
            p.leftMargin = mCropCtrlLocInScreen.x;
            p.topMargin = mCropCtrlLocInScreen.y - mStatusBarHeight;
            mBinding.ivCropCtrl.setLayoutParams(p);
        } else {
            // Repeats the ball-window calculation from ACTION_MOVE, so a ball that was left half
            // past an edge comes back in the same place.
            mPRoot.height = mPRoot.width = mCropCtrlSize;

            int windowX;
            int windowY;
            int boxMarginLeft = 0;
            int boxMarginTop = 0;

            if (mCropCtrlLocInScreen.x < mCropCtrlDragArea.left) {
                windowX = mCropCtrlDragArea.left;
                boxMarginLeft = mCropCtrlLocInScreen.x - windowX;
            } else if (mCropCtrlLocInScreen.x <= mCropCtrlDragArea.right) {
                windowX = mCropCtrlLocInScreen.x;
            } else {
                windowX = mCropCtrlDragArea.right;
                boxMarginLeft = mCropCtrlLocInScreen.x - windowX;
            }

            if (mCropCtrlLocInScreen.y > mCropCtrlDragArea.bottom) {
                windowY = mCropCtrlDragArea.bottom - mStatusBarHeight;
                boxMarginTop = mCropCtrlLocInScreen.y - mCropCtrlDragArea.bottom;
            } else {
                windowY = mCropCtrlLocInScreen.y - mStatusBarHeight;
            }

            mWp.x = windowX;
            mWp.y = windowY;

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mBinding.ivCropCtrl.getLayoutParams();
            p.leftMargin = boxMarginLeft;
            p.topMargin = boxMarginTop;
            mBinding.ivCropCtrl.setLayoutParams(p);
        }
        // The window wraps its content, so its size comes from mPRoot set above.
        mVRoot.setLayoutParams(mPRoot);
        mWm.updateViewLayout(this, mWp);
    }


    /**
     * Enters crop mode; the selected state of the ball is what relayout, dispatchDraw and the
     * touch listener check for crop mode.
     */
    private void showCrop() {
        mBinding.ivCropCtrl.setSelected(true);
        mBinding.ivCropCtrl.setVisibility(VISIBLE);
        mBinding.clytCropTransResult.setVisibility(GONE);
        relayout();
    }

    /**
     * Returns to the plain draggable ball.
     */
    private void showCropCtrl() {
        mBinding.ivCropCtrl.setSelected(false);
        mBinding.ivCropCtrl.setVisibility(VISIBLE);
        mBinding.clytCropTransResult.setVisibility(GONE);
        relayout();
    }

    /**
     * Falls back to the plain ball when there is no source text; otherwise fills both text views,
     * scrolls them back to the top and shows only the panel.
     */
    private void showCropTransResult() {
        if (mTransResultBean == null || TextUtils.isEmpty(mTransResultBean.origText)) {
            showCropCtrl();
        } else {
            mBinding.ivCropCtrl.setSelected(false);
            mBinding.tvCropTransResultOrig.setText(mTransResultBean.origText);
            mBinding.tvCropTransResultTrans.setText(mTransResultBean.transText);
            mBinding.tvCropTransResultOrig.scrollTo(0, 0);
            mBinding.tvCropTransResultTrans.scrollTo(0, 0);
            mBinding.ivCropCtrl.setVisibility(GONE);
            mBinding.clytCropTransResult.setVisibility(VISIBLE);
            relayout();
        }
    }

    /**
     * Hides every child while a frame is being captured; dispatchDraw draws no rectangle because
     * the selected state is cleared.
     */
    private void showCropping() {
        mBinding.ivCropCtrl.setSelected(false);
        mBinding.ivCropCtrl.setVisibility(GONE);
        mBinding.clytCropTransResult.setVisibility(GONE);
        relayout();
    }

    /**
     * Adds the overlay once; repeated calls return early until removeFromWindow runs.
     */
    public void addToWindow() {
        if (mIsAdded) return;
        mIsAdded = true;
        // Builds before Android O use the phone window type; from O on, overlays must use the
        // application overlay type.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mWp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        );
        // With not-focusable and not-touch-modal, touches outside this window reach the windows
        // behind it, and the keyboard focus stays with the app below.
        mWp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mWp.setCanPlayMoveAnimation(false);
        } else {
            // Disable the window move animation through the hidden private flag
            Object flags = MemberUtils.get(mWp, "privateFlags");
            Object f = MemberUtils.get(mWp, "PRIVATE_FLAG_NO_MOVE_ANIMATION");
            // If either lookup returns null, the flags are left unchanged and the window keeps its
            // default move animation.
            if (flags != null && f != null) {
                flags = (int) flags | (int) f;
                MemberUtils.set(mWp, "privateFlags", flags);
            }
        }
        mWp.gravity = Gravity.START | Gravity.TOP;
        // This start position is replaced at once, because showCropCtrl runs relayout, which moves
        // the window to the ball's location.
        mWp.x = mScreenWidth / 2;
        mWp.y = mScreenHeight / 2;
        mWm.addView(this, mWp);
        showCropCtrl();
    }

    /**
     * Draws the crop rectangle after the children in crop mode. The status bar height is
     * subtracted because cropArea is in screen pixels while the full-screen crop layer starts
     * below the status bar. The outline is drawn first, then a translucent fill of the same green.
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBinding.ivCropCtrl.isSelected()) {
            canvas.drawRect(cropArea.left, cropArea.top - mStatusBarHeight,
                    cropArea.right, cropArea.bottom - mStatusBarHeight, mCropAreaPaintStroke);
            canvas.drawRect(cropArea.left, cropArea.top - mStatusBarHeight,
                    cropArea.right, cropArea.bottom - mStatusBarHeight, mCropAreaPaintFill);
        }
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    /**
     * Tears down in a fixed order: the view is removed, pending work-thread tasks are dropped, the
     * crop option is turned off, and the virtual display, projection and reader are released. The
     * mIsAdded check makes repeated calls do nothing.
     */
    public void removeFromWindow() {
        if (!mIsAdded) return;
        mIsAdded = false;
        mWm.removeView(this);
        // Dropping pending tasks keeps queued frame callbacks from running after the view is gone.
        mWorkHandler.removeCallbacksAndMessages(null);
        DeviceConsts.BelreRiaConsts.setEnableShowCrop(getContext().getApplicationContext(), false, 0, null);
        if (mMediaProjection != null) {
            // the virtual display only exists after a first crop
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            mMediaProjection.stop();
            mVirtualDisplay = null;
            mMediaProjection = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    /**
     * Returns this so the setters can be chained.
     */
    public DeviceTransCropFloatWindow setConnected(boolean connected) {
        mIsDeviceConnected = connected;
        return this;
    }

    /**
     * resultCode and data must come from the screen-capture permission result; the projection is
     * obtained from them once per call.
     */
    public DeviceTransCropFloatWindow setData(int resultCode, Intent data) {
        mMediaProjection = ((MediaProjectionManager) MApp.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(resultCode, data);
        // The callback runs on the work thread. Only onStop changes state; the other two callbacks
        // just log.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onCapturedContentResize(int width, int height) {
                LogUtils.d("MediaProjection.Callback onCapturedContentResize " + width + ", " + height);
            }

            @Override
            public void onCapturedContentVisibilityChanged(boolean isVisible) {
                LogUtils.d("MediaProjection.Callback onCapturedContentVisibilityChanged isVisible:" + isVisible);
            }

            @Override
            public void onStop() {
                // Clearing both references makes the next cropWindow remove the overlay instead of
                // using a stopped projection.
                LogUtils.d("MediaProjection.Callback onStop");
                mMediaProjection = null;
                mVirtualDisplay = null;
                DeviceConsts.BelreRiaConsts.setEnableShowCrop(getContext(), false, 0, null);
            }
        }, mWorkHandler);
        return this;
    }

    /**
     * The listener is called from the work thread after each crop's PNG has been written.
     */
    public DeviceTransCropFloatWindow setOnCropFinishedListener(OnCropFinishedListener l) {
        mOnCropFinishedListener = l;
        return this;
    }

    /**
     * Passing null, or a bean with empty source text, leaves the plain ball showing instead of the
     * result panel.
     */
    public void setTransResult(TransResultBean transResultBean) {
        mTransResultBean = transResultBean;
        showCropTransResult();
    }
}

/*
 * Draws audio loudness as a row of vertical bars around a progress divider, either as a scrollable
 * seek bar over a whole loaded recording or as a live recorder animation where the newest volume
 * sits at the divider. Raw PCM bytes enter through addVoiceData, are cut into fixed-size chunks,
 * and each chunk becomes one volume via PcmVolumeCalculator. addVolume stores that volume in
 * mVolumeDiffs. setCurrentProgressMillis (seek mode) or updateRecorderAnim (recorder mode) turns
 * the stored volumes into Line objects in a spare array, swaps it with mLines and invalidates, and
 * onDraw paints mLines. File loading runs on a HandlerThread and locks on the view, and release()
 * interrupts that thread under the same lock. Drags and flings convert pixel movement into
 * milliseconds and feed it back into setCurrentProgressMillis.
 */
package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import link.zhidou.zdwidget.R;

import androidx.core.view.ViewCompat;

public class VoiceWaveSeekBar extends View {

    /**
     * Bit flags that make up the public format codes: the WAV bit makes the loader skip a header
     * first, and the 16-bit bit selects the 16-bit volume calculation, while a code without it is
     * read as 8-bit.
     */
    private final int WAV_MASK = 0x100;
    private final int PCM_16K_MASK = 0x10;
    private final int PCM_16BIT_MONO_MASK = 0x1;
    private final int PCM_8BIT_MONO_MASK = 0x2;

    /**
     * WAV 16k 16bit mono
     */
    public static final int FORMAT_WAV_16K_16BIT_MONO = 0x100 | 0x10 | 0x1;
    /**
     * WAV 16k 8bit mono
     */
    public static final int FORMAT_WAV_16K_8BIT_MONO = 0x100 | 0x10 | 0x2;
    /**
     * PCM 16k 16bit mono
     */
    public static final int FORMAT_PCM_16K_16BIT_MONO = 0x10 | 0x1;
    /**
     * PCM 16k 8bit mono
     */
    public static final int FORMAT_PCM_16K_8BIT_MONO = 0x10 | 0x2;

    /**
     * Seek bar mode shows a whole loaded recording that can be scrolled; recorder mode draws the
     * newest volume at the divider with older ones to its left.
     */
    private final int MODE_SEEK_BAR = 0;
    private final int MODE_RECORDER_ANIM = 1;

    /**
     * Chooses where the divider's x position sits in onMeasure; in recorder mode START is turned
     * into CENTER during init.
     */
    private final int PROGRESS_GRAVITY_START = 0;
    private final int PROGRESS_GRAVITY_END = 1;
    private final int PROGRESS_GRAVITY_CENTER = 2;

    private boolean isDebug;
    private int mMode = MODE_SEEK_BAR;

    /**
     * Bounds the clamp of mMinVolumeDiff in init and is then recomputed as mMaxVolume -
     * mMinVolume, which also sets the index range of the Y arrays.
     */
    private int mMaxVolumeDiff = 40;
    private int mMinVolumeDiff = 0;

    /**
     * Only recorder mode moves this start index, because there mVolumeDiffs is a ring; in seek bar
     * mode it stays 0 and index i is the i-th volume of the recording.
     */
    private int mVolumeDiffsStartIndex = 0;
    private int mVolumeDiffsLen;
    /**
     * One byte per volume, holding volume - mMinVolume clamped to 0..mMaxVolumeDiff, so each entry
     * can index mLineStartYs and mLineEndYs directly.
     */
    private byte[] mVolumeDiffs;

    /**
     * Number of audio bytes folded into one volume, and so into one drawn bar; mByteRate is bytes
     * per second for the current format.
     */
    private int mBytesPerVolume;
    private int mByteRate;
    private int mFormat;

    private long mTotalBytes;

    /**
     * Holds the unfinished chunk between addVoiceData calls; mVoiceDataCacheLen is how many of its
     * bytes are filled.
     */
    private byte[] mVoiceDataCache;
    private int mVoiceDataCacheLen;

    private int mMaxVolume = 70;
    private int mMinVolume = 30;

    private int mLineWidth = 2;
    private int mLineCap = 2;

    /**
     * Distance in pixels from one bar to the next; init recomputes it after reading the attribute
     * values.
     */
    private int mLineStep = mLineWidth + mLineCap;
    /**
     * Top and bottom Y of a bar for each volume diff, filled in onMeasure from the view height.
     */
    private float[] mLineStartYs;
    private float[] mLineEndYs;

    private int mLineProgressColor;
    private int mLineProgressedColor;
    private int mLineMarkColor;

    /**
     * Slot in mLines where the progress divider falls; the volume under the divider is written
     * here, and the slots on either side hold earlier and later volumes.
     */
    private int mLineCurrentIndex;
    private int mProgressGravity;

    private Paint mLinePaintProgress;
    private Paint mLinePaintProgressed;
    private Paint mLinePaintMark;

    private int mProgressPosition;

    private Drawable mDrawableProgressBg;
    private Drawable mDrawableProgressedBg;
    private Drawable mDrawableProgressDivider;
    private int mProgressOffsetLeft;
    private int mProgressOffsetRight;
    private int mProgressDividerWidth;
    private int mProgressDividerHeight;

    private int mLeftPadding;
    private int mRightPadding;
    /**
     * onDraw reads mLines while the rebuild methods fill mLinesTmp, and the two arrays are then
     * swapped, so a half-built row is never drawn.
     */
    private Line[] mLines;

    private Line[] mLinesTmp;

    private int mWidth;
    private int mWidthVisible;
    private int mWidthVisibleX;
    private int mProgressLeftVisibleWidth;

    private OnSeekBarChangeListener mSeekbarChangeListener;

    /**
     * Mark times keyed by the volume index they fall into; Line.reset and updateRecorderAnim look
     * up these keys to colour a bar as a mark.
     */
    private HashMap<Integer, Long> mMarks;

    private float mMinDragDistance;
    private float mPrevTouchX;

    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private int mMaxFlingVelocity;
    private int mMinFlingVelocity;
    private int mPrevFlingX;
    private long mCurrentProgressMillis;

    private Handler mWorkHandler;
    private HandlerThread mWorkThread;

    private boolean isDragged;

    /**
     * Set true only when a drag starts and a listener is present, and set false again when
     * tracking stops.
     */
    private volatile boolean isTrackingTouch = false;

    public VoiceWaveSeekBar(Context context) {
        this(context, null);
    }

    public VoiceWaveSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the XML attributes, then derives paints, the Y arrays and the byte rate; setFormat
     * must run before any data is added so that the chunk cache and byte rate exist.
     */
    private void init(Context context, AttributeSet attrs) {
        final Resources res = context.getResources();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceWaveSeekBar);
            //mode
            mMode = a.getInt(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_mode, MODE_SEEK_BAR);
            // Dragging is only offered in seek bar mode; recorder mode always turns it off.
            if (mMode == MODE_SEEK_BAR) {
                //enable drag
                enableDrag(a.getBoolean(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_enable_drag, true));
            } else {
                enableDrag(false);
            }
            //debug
            isDebug = a.getBoolean(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_debug, false);
            //format
            mFormat = a.getInt(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_voice_format, FORMAT_PCM_16K_16BIT_MONO);
            //bytesPerVolume
            mBytesPerVolume = a.getInt(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_bytes_per_volume, 0);
            //max and min volume
            mMaxVolume = a.getInt(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_max_vol, mMaxVolume);
            mMinVolume = a.getInt(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_min_vol, mMinVolume);
            //min volume diff
            mMinVolumeDiff = a.getInt(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_min_vol_diff, 0);
            //width and cap
            mLineWidth = a.getDimensionPixelSize(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_line_width, res.getDimensionPixelSize(R.dimen.dp_2));
            mLineCap = a.getDimensionPixelSize(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_line_cap, res.getDimensionPixelSize(R.dimen.dp_2));
            //progress gravity
            mProgressGravity = a.getInt(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_divider_gravity, PROGRESS_GRAVITY_CENTER);
            // The recorder animation draws its history to the left of the divider, so a
            // start-aligned divider is moved to the centre.
            mProgressGravity = mMode == MODE_RECORDER_ANIM && mProgressGravity == PROGRESS_GRAVITY_START ? PROGRESS_GRAVITY_CENTER : mProgressGravity;
            //offsetLeft and offsetRight
            mProgressOffsetLeft = a.getDimensionPixelSize(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_divider_offset_left, 0);
            mProgressOffsetRight = a.getDimensionPixelSize(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_divider_offset_right, 0);
            //progress divider width and height
            mProgressDividerWidth = a.getDimensionPixelSize(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_divider_width, 0);
            mProgressDividerHeight = a.getDimensionPixelSize(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_divider_height, 0);
            //progress line color
            mLineProgressColor = a.getColor(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_line_color, Color.parseColor("#706F6E"));
            mLineProgressedColor = a.getColor(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progressed_line_color, Color.parseColor("#C7C7C7"));
            mLineMarkColor = a.getColor(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_mark_line_color, Color.parseColor("#E73931"));
            //progress drawable
            mDrawableProgressBg = a.getDrawable(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_bg);
            mDrawableProgressedBg = a.getDrawable(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progressed_bg);
            mDrawableProgressDivider = a.getDrawable(R.styleable.VoiceWaveSeekBar_zdwidget_voice_wave_seek_bar_progress_divider_img);
            a.recycle();
        }
        mCurrentProgressMillis = 0;
        // Keeps the minimum bar height below the full scale, using the default scale of 40 at this
        // point.
        mMinVolumeDiff = Math.max(0, Math.min(mMinVolumeDiff, mMaxVolumeDiff - 1));

        setFormat(mFormat);
        // Debug mode loads a bundled WAV asset synchronously on the constructing thread and adds
        // sample marks; any failure is rethrown as a RuntimeException.
        if (isDebug) {
            try {
                setFormat(FORMAT_WAV_16K_16BIT_MONO);
                loadVoiceStream(getContext().getAssets().open("zdwidget/test.wav"), null);
                addMarks(500, 1000, 2000, 2640, 3160);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Arrays hold mMaxVolumeDiff + 1 entries so that every clamped diff from 0 to
        // mMaxVolumeDiff is a valid index.
        mMaxVolumeDiff = mMaxVolume - mMinVolume;
        mLineStartYs = new float[mMaxVolumeDiff + 1];
        mLineEndYs = new float[mMaxVolumeDiff + 1];
        mLineStep = mLineWidth + mLineCap;

        mLinePaintProgress = new Paint();
        mLinePaintProgress.setColor(mLineProgressColor);
        mLinePaintProgress.setStrokeWidth(mLineWidth);
        mLinePaintProgress.setAntiAlias(true);
        mLinePaintProgress.setStyle(Paint.Style.FILL);

        mLinePaintProgressed = new Paint();
        mLinePaintProgressed.setColor(mLineProgressedColor);
        mLinePaintProgressed.setStrokeWidth(mLineWidth);
        mLinePaintProgressed.setAntiAlias(true);
        mLinePaintProgressed.setStyle(Paint.Style.FILL);

        mLinePaintMark = new Paint();
        mLinePaintMark.setColor(mLineMarkColor);
        mLinePaintMark.setStrokeWidth(mLineWidth);
        mLinePaintMark.setAntiAlias(true);
        mLinePaintMark.setStyle(Paint.Style.FILL);
        mLinePaintMark.setStrokeCap(Paint.Cap.ROUND);

        // A divider without an explicit size takes the drawable's intrinsic size; onMeasure adds
        // further fallbacks if it is still not positive.
        if (mProgressDividerWidth == 0 && mDrawableProgressDivider != null) {
            mProgressDividerWidth = mDrawableProgressDivider.getIntrinsicWidth();
        }

        if (mProgressDividerHeight == 0 && mDrawableProgressDivider != null) {
            mProgressDividerHeight = mDrawableProgressDivider.getIntrinsicHeight();
        }
    }

    /**
     * The presence of mScroller acts as the drag switch, because dispatchTouchEvent and fling both
     * check for it; turning dragging off also aborts a running fling.
     */
    public void enableDrag(boolean isDrag) {
        if (isDrag) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            mMinDragDistance = vc.getScaledTouchSlop();
            mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
            mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        } else {
            if (mScroller != null) {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mScroller = null;
            }
        }
    }

    public boolean isTrackingTouch() {
        return isTrackingTouch;
    }

    /**
     * Clears earlier data and stops any earlier loader before a new worker thread is started; the
     * format is applied and the file opened on that worker, and a missing file is reported to the
     * listener from there.
     */
    public void loadVoiceFile(File voiceFile, int format, LoadListener l) {
        release();

        initWorkThread();

        mWorkHandler.post(() -> {
            try {
                setFormat(format);
                loadVoiceStream(new FileInputStream(voiceFile), l);
            } catch (FileNotFoundException e) {
                if (l != null) {
                    l.onLoadError(e);
                }
            }
        });
    }

    /**
     * Creates the worker only once; release() quits it and clears both fields, so the next load
     * starts a fresh thread.
     */
    private void initWorkThread() {
        if (mWorkHandler != null) return;

        mWorkThread = new HandlerThread("VoiceWaveSeekBar");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * Reads the stream one chunk of mBytesPerVolume bytes at a time and adds each chunk under the
     * view's lock, checking for interruption first so that release() can stop loading between
     * chunks; listener callbacks run on the thread that called this method.
     */
    private void loadVoiceStream(InputStream is, LoadListener l) {
        try {
            // Skips the standard 44-byte WAV header; a first read that returns fewer than 44 bytes
            // is reported as an error and ends the load.
            if ((mFormat & WAV_MASK) != 0) {
                int wavHeaderLength = 44;
                byte[] buffer = new byte[wavHeaderLength];

                int headerLen = is.read(buffer);
                if (headerLen < buffer.length) {
                    if (l != null) {
                        l.onLoadError(new Exception("Invalid file length"));
                    }
                    is.close();
                    return;
                }
            }

            byte[] buffer = new byte[mBytesPerVolume];
            int len;
            long now, notifyTime = System.currentTimeMillis();
            while ((len = is.read(buffer)) != -1) {
                synchronized (this) {
                    if (Thread.currentThread().isInterrupted()) {
                        is.close();
                        return;
                    }
                    addVoiceData(buffer, len);
                }
                now = System.currentTimeMillis();
                // Progress is reported at most about once per second; the duration is computed as
                // 1000 * totalBytes / byteRate, so 64000 bytes at 32000 bytes per second gives
                // 2000 ms.
                if (now - notifyTime > 1000) {
                    if (l != null) {
                        l.onLoadProgress(mTotalBytes, mVolumeDiffsLen, 1000L * mTotalBytes / mByteRate, false);
                    }
                    notifyTime = now;
                }
            }
            // Turns the trailing partial chunk into a final volume before reporting completion.
            synchronized (this) {
                if (Thread.currentThread().isInterrupted()) {
                    is.close();
                    return;
                }
                finishedAddVoiceData();
            }
            if (l != null) {
                l.onLoadProgress(mTotalBytes, mVolumeDiffsLen, 1000L * mTotalBytes / mByteRate, true);
            }
            // Rebuilds the bars on the UI thread once loading is done, keeping the current
            // progress in seek mode.
            post(() -> {
                if (mMode == MODE_SEEK_BAR) {
                    setCurrentProgressMillis(mCurrentProgressMillis, false);
                } else {
                    updateRecorderAnim();
                }
            });
            is.close();
        } catch (Exception e) {
            if (l != null) {
                l.onLoadError(e);
            }
        }
    }

    /**
     * Adds a volume value directly, without PCM data, and redraws; it does nothing in seek bar
     * mode.
     */
    public void addAnimVol(int vol) {
        if (mMode == MODE_RECORDER_ANIM) {
            addVolume(vol);
            updateRecorderAnim();
        }
    }

    /**
     * Converts each mark time to the volume index it falls in: with 32000 bytes per second and
     * 3200 bytes per volume, 500 ms gives 5 and 2640 ms gives floor(26.4) = 26. Two marks in the
     * same index overwrite each other, and the conversion uses the current format, so marks should
     * be added after setFormat.
     */
    public void addMarks(long... marks) {
        if (marks != null) {
            if (mMarks == null) {
                mMarks = new HashMap<>();
            }
            int start;
            for (long markTime : marks) {
                start = (int) (Math.floor(markTime / 1000f * mByteRate / mBytesPerVolume));
                mMarks.put(start, markTime);
            }
        }
    }

    /**
     * Fills the chunk cache and emits one volume per full chunk. For example, with 1000 bytes
     * cached, 3200 per chunk and len 5000, the first 2200 bytes complete a chunk, the leftover
     * 2800 is less than 3200, so it is cached, and mTotalBytes grows by 5000 in total.
     */
    public synchronized void addVoiceData(byte[] data, int len) {
        int cLen = mBytesPerVolume - mVoiceDataCacheLen;
        if (cLen > len) {
            System.arraycopy(data, 0, mVoiceDataCache, mVoiceDataCacheLen, len);
            mVoiceDataCacheLen += len;
            mTotalBytes += len;
        } else {
            int tmpLen = cLen;
            int offset = 0;
            while (len >= tmpLen) {
                System.arraycopy(data, offset, mVoiceDataCache, mVoiceDataCacheLen, tmpLen);

                // The 16-bit flag of the format picks the calculator; every other format is
                // treated as 8-bit.
                addVolume((mFormat & PCM_16BIT_MONO_MASK) != 0 ? PcmVolumeCalculator.calculateVolume16BitMono(mVoiceDataCache, mBytesPerVolume) : PcmVolumeCalculator.calculateVolume8BitMono(mVoiceDataCache, mBytesPerVolume));

                mTotalBytes += tmpLen;

                len -= tmpLen;
                offset += tmpLen;

                mVoiceDataCacheLen = 0;

                tmpLen = mBytesPerVolume;
            }
            if (len > 0) {
                System.arraycopy(data, offset, mVoiceDataCache, 0, len);
                mVoiceDataCacheLen = len;
                mTotalBytes += len;
            }
        }
        if (mMode == MODE_RECORDER_ANIM) {
            updateRecorderAnim();
        }
    }

    /**
     * Turns a partly filled cache into one last volume from fewer bytes; those bytes were already
     * counted in mTotalBytes when they were cached.
     */
    public synchronized void finishedAddVoiceData() {
        if (mVoiceDataCacheLen <= 0) return;

        addVolume((mFormat & PCM_16BIT_MONO_MASK) != 0 ? PcmVolumeCalculator.calculateVolume16BitMono(mVoiceDataCache, mVoiceDataCacheLen) : PcmVolumeCalculator.calculateVolume8BitMono(mVoiceDataCache, mVoiceDataCacheLen));

        mVoiceDataCacheLen = 0;
    }

    /**
     * Appends one volume. Seek mode keeps every volume in an array that grows as needed, while
     * recorder mode keeps only the newest 128.
     */
    private void addVolume(int volume) {
        mVolumeDiffsLen++;
        if (mMode == MODE_RECORDER_ANIM) {
            // ring buffer: the oldest volume is dropped once the buffer is full
            if (mVolumeDiffs == null) {
                mVolumeDiffs = new byte[128];
            } else if (mVolumeDiffsLen > mVolumeDiffs.length) {
                // When the 129th volume arrives, the length is held at 128 and the start moves to
                // 1, so the write index (1 + 127) % 128 = 0 replaces the oldest entry.
                mVolumeDiffsLen = mVolumeDiffs.length;
                mVolumeDiffsStartIndex = (mVolumeDiffsStartIndex + 1) % mVolumeDiffs.length;
            }
            // Stores the volume relative to mMinVolume, clamped: with min 30 and scale 40, a
            // volume of 85 is stored as 40 and a volume of 20 as 0.
            mVolumeDiffs[(mVolumeDiffsStartIndex + mVolumeDiffsLen - 1) % mVolumeDiffs.length] = (byte) Math.max(Math.min(volume - mMinVolume, mMaxVolumeDiff), 0);
        } else {
            if (mVolumeDiffs == null) {
                mVolumeDiffs = new byte[4096];
            } else if (mVolumeDiffsLen > mVolumeDiffs.length) {
                // Grows the array by another 4096 volume slots whenever the count passes its
                // length.
                mVolumeDiffs = Arrays.copyOf(mVolumeDiffs, mVolumeDiffs.length + 4096);
            }
            mVolumeDiffs[mVolumeDiffsLen - 1] = (byte) Math.max(Math.min(volume - mMinVolume, mMaxVolumeDiff), 0);
        }
    }

    /**
     * Places the newest volume at the divider, shifted by how far the current chunk has filled.
     * For example, 40000 bytes at 3200 per volume gives position 12.5, so index 12 and, with a 4
     * px step, a 2 px shift; mCurrentProgressMillis becomes 40000 * 1000 / 32000 = 1250.
     */
    private void updateRecorderAnim() {
        if (mWidth <= 0 || mLines == null || mMode != MODE_RECORDER_ANIM) {
            return;
        }
        mCurrentProgressMillis = (long) (mTotalBytes * 1000.0f / mByteRate);
        double currentLinePos = mTotalBytes * 1.0f / mBytesPerVolume;
        int recorderPointFirstVolumeIndex = (int) Math.floor(currentLinePos);
        int lastLineRealWidth = (int) ((currentLinePos - recorderPointFirstVolumeIndex) * mLineStep);
        int startIndex;
        // Slots to the right of the divider get flat bars at the smallest height, starting one
        // step past the shifted divider position.
        if (mLineCurrentIndex < mLinesTmp.length - 1) {
            startIndex = mLineCurrentIndex + 1;
            int offsetXGap = mLineStep - lastLineRealWidth;
            int offsetX = mProgressPosition + offsetXGap;
            for (int i = startIndex; i < mLinesTmp.length; i++) {
                Line line = new Line();
                line.x = offsetX;
                line.yStart = mLineStartYs[0];
                line.yEnd = mLineEndYs[0];

                line.progressed = false;

                mLinesTmp[i] = line;
                offsetX += mLineStep;
            }
        }

        // Walks left from the divider slot; subI 1 is the newest stored volume, and slots beyond
        // the number of stored volumes are cleared so they are not drawn.
        if (mVolumeDiffsLen > 0) {
            startIndex = mLineCurrentIndex;
            int offsetX = mProgressPosition - lastLineRealWidth;
            for (int i = startIndex, subI = 1; i >= 0; i--, subI++) {
                if (subI > mVolumeDiffsLen) {
                    mLinesTmp[i] = null;
                    continue;
                }
                int v = (mVolumeDiffsStartIndex + mVolumeDiffsLen - subI) % mVolumeDiffs.length;
                Line line = new Line();
                line.x = offsetX;
                line.yStart = mLineStartYs[mVolumeDiffs[v]];
                line.yEnd = mLineEndYs[mVolumeDiffs[v]];

                line.progressed = true;
                // A mark is matched against the absolute chunk index, counted back from the chunk
                // under the divider, and not against the ring position.
                line.isMark = mMarks != null && mMarks.containsKey(recorderPointFirstVolumeIndex - (subI - 1));

                mLinesTmp[i] = line;

                offsetX -= mLineStep;
            }
        }

        // Swaps the built array in as mLines and keeps the old one for the next rebuild;
        // postInvalidate allows the call to come from the loader thread.
        Line[] lines = mLines;
        mLines = mLinesTmp;
        mLinesTmp = lines;
        postInvalidate();
    }

    /**
     * Derives every geometry value from the measured size: bar heights, divider position, slot
     * count and drawable bounds. It then rebuilds the bars, because all of them depend on these
     * values.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        mWidth = measuredWidth;
        mLeftPadding = getPaddingLeft();
        mRightPadding = getPaddingRight();
        mWidthVisible = mWidth - mLeftPadding - mRightPadding;
        mWidthVisibleX = mWidthVisible - mRightPadding;

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int heightVisible = measuredHeight - paddingTop - paddingBottom;

        float middleY = measuredHeight / 2f;

        // Each diff gets (diff + 1) units of height, and diffs below mMinVolumeDiff are raised to
        // it. With 80 px visible and a scale of 40, one unit is 80 / 41 px, so diff 0 is about 2
        // px tall and diff 40 fills all 80 px, centred on the middle of the view.
        float heightPerVolume = heightVisible / (mMaxVolumeDiff + 1f);
        for (int i = 0; i <= mMaxVolumeDiff; i++) {
            float height = Math.max(i, mMinVolumeDiff) + 1;

            height = height * heightPerVolume;
            mLineStartYs[i] = middleY - height / 2f;
            mLineEndYs[i] = mLineStartYs[i] + height;
        }

        if (mProgressGravity == PROGRESS_GRAVITY_START) {
            mProgressPosition = mLeftPadding + mProgressOffsetLeft;
        } else if (mProgressGravity == PROGRESS_GRAVITY_END) {
            mProgressPosition = mWidth - mProgressOffsetRight - mRightPadding;
        } else {
            // A centred divider sits mid-way through the padded area, moved by both offsets and
            // kept inside the padding: width 400 with 20 px padding on each side gives x = 200.
            mProgressPosition = mLeftPadding + mWidthVisible / 2 + mProgressOffsetLeft - mProgressOffsetRight;
            mProgressPosition = Math.max(mLeftPadding, Math.min(mProgressPosition, mWidth - mRightPadding));
        }

        mProgressLeftVisibleWidth = mProgressPosition - mLeftPadding;
        mProgressLeftVisibleWidth = Math.max(0, Math.min(mProgressLeftVisibleWidth, mWidthVisible));

        // With 360 px visible, a 4 px step and the divider 180 px in, this gives 90 slots and
        // divider slot 45; the slot count is raised if needed so that the divider slot always
        // exists.
        int widthLines = (int) Math.ceil(mWidthVisible * 1.0f / mLineStep);

        mLineCurrentIndex = (int) Math.floor(mProgressLeftVisibleWidth * 1.0f / mLineStep);
        widthLines = widthLines <= mLineCurrentIndex ? mLineCurrentIndex + 1 : widthLines;
        mLines = new Line[widthLines];
        mLinesTmp = new Line[mLines.length];

        // A divider drawable that still has no size gets 2 dp of width and the full visible
        // height, and is centred on the progress x position.
        if (mDrawableProgressDivider != null) {
            if (mProgressDividerWidth <= 0) {
                mProgressDividerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_2);
            }
            if (mProgressDividerHeight <= 0) {
                mProgressDividerHeight = heightVisible;
            }

            int offsetX = (int) (mProgressPosition - mProgressDividerWidth / 2f);
            int offsetY = (int) ((heightVisible - mProgressDividerHeight) / 2f + paddingTop);
            mDrawableProgressDivider.setBounds(offsetX, offsetY, offsetX + mProgressDividerWidth, offsetY + mProgressDividerHeight);
        }
        // The progressed background covers the area left of the divider and the unplayed
        // background the area to its right.
        if (mDrawableProgressedBg != null) {
            mDrawableProgressedBg.setBounds(0, 0, mProgressPosition, measuredHeight);
        }
        if (mDrawableProgressBg != null) {
            mDrawableProgressBg.setBounds(mProgressPosition, 0, measuredWidth, measuredHeight);
        }
        if (mMode == MODE_SEEK_BAR) {
            setCurrentProgressMillis(mCurrentProgressMillis, false);
        } else {
            updateRecorderAnim();
        }
    }

    /**
     * Paints the backgrounds, then the bars, then the divider on top; a bar uses the mark paint
     * first, otherwise the progressed or unprogressed paint.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (mDrawableProgressBg != null) {
            mDrawableProgressBg.draw(canvas);
        }
        if (mDrawableProgressedBg != null) {
            mDrawableProgressedBg.draw(canvas);
        }
        if (mLines != null) {
            for (Line line : mLines) {
                if (line != null) {
                    canvas.drawLine(line.x, line.yStart, line.x, line.yEnd, line.isMark ? mLinePaintMark : line.progressed ? mLinePaintProgressed : mLinePaintProgress);
                }
            }
        }
        if (mDrawableProgressDivider != null) {
            mDrawableProgressDivider.draw(canvas);
        }
    }

    /**
     * Sets the byte rate from the format: 16 kHz at 16 bits mono is 32000 bytes per second, and at
     * 8 bits it is 16000. Any other code throws IllegalArgumentException.
     */
    public VoiceWaveSeekBar setFormat(int format) {
        mFormat = format;
        switch (mFormat) {
            case FORMAT_WAV_16K_16BIT_MONO:
                mByteRate = 16000 * 16 / 8 * 1;
                break;
            case FORMAT_PCM_16K_16BIT_MONO:
                mByteRate = 16000 * 16 / 8 * 1;
                break;
            case FORMAT_WAV_16K_8BIT_MONO:
                mByteRate = 16000 * 8 / 8 * 1;
                break;
            case FORMAT_PCM_16K_8BIT_MONO:
                mByteRate = 16000 * 8 / 8 * 1;
                break;
            default:
                throw new IllegalArgumentException("Not Supported Format : " + mFormat);
        }

        // A chunk size that is not positive defaults to a tenth of a second, for example 3200
        // bytes for 16-bit audio; a positive size from an earlier call is kept, so a later format
        // change keeps the same byte count per bar.
        mBytesPerVolume = mBytesPerVolume <= 0 ? (mByteRate / 10) : mBytesPerVolume;
        mVoiceDataCache = new byte[mBytesPerVolume];
        return this;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mSeekbarChangeListener = l;
    }

    public long getProgressMillis() {
        return mCurrentProgressMillis;
    }

    /**
     * The public entry point passes true for the listener's fromUser flag.
     */
    public boolean setCurrentProgressMillis(long millis) {
        return setCurrentProgressMillis(millis, true);
    }

    /**
     * Returns true when the bars were rebuilt or the progress lies strictly inside the recording,
     * and returns false when there is nothing to show or the progress is already pinned at the
     * start or the end; move() and the fling rely on false to stop.
     */
    private boolean setCurrentProgressMillis(long millis, boolean isUserAction) {
        if (mWidth <= 0 || mLines == null || mVolumeDiffsLen <= 0 || mMode != MODE_SEEK_BAR) {
            return false;
        }
        // Already at 0 with the divider slot filled, so a further request toward the start changes
        // nothing.
        if (mCurrentProgressMillis == 0 && millis <= 0 && mLines[mLineCurrentIndex] != null) {
            return false;
        }
        // The end of the recording in milliseconds, derived from all bytes received.
        long maxMillis = (long) (mTotalBytes * 1000.0f / mByteRate);
        if (mCurrentProgressMillis == maxMillis && millis >= maxMillis) {
            return false;
        }
        mCurrentProgressMillis = Math.max(0, Math.min(millis, maxMillis));

        // Converts time to a fractional volume index: 1250 ms at 32000 bytes per second and 3200
        // per volume gives 12.5. Volume 12 is then drawn at 200 - 2 = 198 with a 4 px step, volume
        // 13 at 202 and volume 11 at 194.
        double currentLinePos = mCurrentProgressMillis / 1000.0f * mByteRate / mBytesPerVolume;
        int recorderPointFirstVolumeIndex = (int) Math.floor(currentLinePos);
        int lastLineRealWidth = (int) ((currentLinePos - recorderPointFirstVolumeIndex) * mLineStep);
        int offsetX = mProgressPosition - lastLineRealWidth;
        // Skips the rebuild when the divider slot already holds the same volume index and its x
        // passes this offset check.
        if (mLines[mLineCurrentIndex] != null && mLines[mLineCurrentIndex].volDiffIndex == recorderPointFirstVolumeIndex && (mLines[mLineCurrentIndex].x + mLineStep) % mLineStep == lastLineRealWidth) {
            return mCurrentProgressMillis != 0 && mCurrentProgressMillis != maxMillis;
        }

        int printedVolumeIndex = recorderPointFirstVolumeIndex;
        // Fills the divider slot and the slots to its right with later volumes, clearing slots
        // after the last stored volume.
        for (int i = mLineCurrentIndex; i < mLines.length; i++, printedVolumeIndex++, offsetX += mLineStep) {
            if (printedVolumeIndex >= mVolumeDiffsLen) {
                mLinesTmp[i] = null;
                continue;
            }
            mLinesTmp[i] = mLinesTmp[i] == null ? new Line() : mLinesTmp[i];
            mLinesTmp[i].reset(offsetX, printedVolumeIndex);
        }
        printedVolumeIndex = recorderPointFirstVolumeIndex - 1;
        offsetX = mProgressPosition - lastLineRealWidth - mLineStep;
        // Fills the slots left of the divider with earlier volumes, clearing those before index 0.
        for (int i = mLineCurrentIndex - 1; i >= 0; i--, printedVolumeIndex--, offsetX -= mLineStep) {
            if (printedVolumeIndex < 0) {
                mLinesTmp[i] = null;
                continue;
            }
            mLinesTmp[i] = mLinesTmp[i] == null ? new Line() : mLinesTmp[i];
            mLinesTmp[i].reset(offsetX, printedVolumeIndex);
        }

        Line[] lines = mLines;
        mLines = mLinesTmp;
        mLinesTmp = lines;
        postInvalidate();
        // The listener hears about each change, including changes made by a fling, which passes
        // false.
        if (mSeekbarChangeListener != null) {
            mSeekbarChangeListener.onProgressChanged(VoiceWaveSeekBar.this, mCurrentProgressMillis, isUserAction);
        }
        return true;
    }

    /**
     * Once data is shown and dragging is enabled, the view takes every touch event itself;
     * otherwise the default handling applies.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mWidth <= 0 || mLines == null || mVolumeDiffsLen <= 0 || mScroller == null) {
            return super.dispatchTouchEvent(event);
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float diffX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopFling(false);

                mPrevTouchX = event.getX();
                isDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float nextPrevTouchX = event.getX();
                diffX = nextPrevTouchX - mPrevTouchX;
                // Movement must first pass the touch slop; the move that passes it only starts
                // tracking and resets the reference x, without scrolling.
                if (!isDragged) {
                    isDragged = Math.abs(diffX) > mMinDragDistance;
                    if (isDragged) {
                        mPrevTouchX = nextPrevTouchX;
                        Log.d("VoiceWaveSeekBar", "onStartTrackingTouch");
                        if (mSeekbarChangeListener != null) {
                            isTrackingTouch = true;
                            mSeekbarChangeListener.onStartTrackingTouch(VoiceWaveSeekBar.this);
                        }
                    }
                    break;
                }

                mPrevTouchX = nextPrevTouchX;
                move(diffX, true);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is measured in pixels per second and capped at the system maximum;
                // slower lifts end tracking at once instead of flinging.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int vX = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.clear();
                mVelocityTracker.recycle();
                mVelocityTracker = null;

                if (Math.abs(vX) > mMinFlingVelocity) {
                    fling(vX);
                } else {
                    Log.d("VoiceWaveSeekBar", "onStopTrackingTouch");
                    if (mSeekbarChangeListener != null) {
                        isTrackingTouch = false;
                        mSeekbarChangeListener.onStopTrackingTouch(VoiceWaveSeekBar.this);
                    }
                }
                break;
            // A cancelled gesture ends tracking only if it had started.
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (isTrackingTouch && mSeekbarChangeListener != null) {
                    isTrackingTouch = false;
                    mSeekbarChangeListener.onStopTrackingTouch(VoiceWaveSeekBar.this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns a pixel change into milliseconds: 8 px with a 4 px step is 2 volumes, which is 2 *
     * 3200 * 1000 / 32000 = 200 ms. Dragging right subtracts, moving toward earlier audio.
     */
    private boolean move(float diffX, boolean isUserAction) {
        int changeMillis = (int) (diffX / mLineStep * mBytesPerVolume * 1000f / mByteRate);
        return setCurrentProgressMillis(mCurrentProgressMillis - changeMillis, isUserAction);
    }

    /**
     * The scroller is given a one-sided range that matches the direction, so it never stops at a
     * bound before its velocity runs out; progress is applied frame by frame by mFlingRunnable.
     */
    private void fling(int vX) {
        if (mScroller == null) return;

        vX = Math.max(-mMaxFlingVelocity, Math.min(vX, mMaxFlingVelocity));
        if (vX > 0) {
            mScroller.fling(0, 0, vX, 0, 0, Integer.MAX_VALUE, 0, 0);
        } else {
            mScroller.fling(0, 0, vX, 0, Integer.MIN_VALUE, 0, 0, 0);
        }
        ViewCompat.postOnAnimation(this, mFlingRunnable);
    }

    /**
     * On each frame it feeds the change in scroller x since the last frame to move(), and it ends
     * tracking when the scroller finishes or move() reports that progress can go no further.
     */
    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller == null || !mScroller.computeScrollOffset()) {
                Log.d("VoiceWaveSeekBar", "onStopTrackingTouch");
                if (mSeekbarChangeListener != null) {
                    isTrackingTouch = false;
                    mSeekbarChangeListener.onStopTrackingTouch(VoiceWaveSeekBar.this);
                }
                return;
            }

            int currX = mScroller.getCurrX();
            int diffX = currX - mPrevFlingX;
            mPrevFlingX = currX;
            if (move(diffX, false)) {
                ViewCompat.postOnAnimation(VoiceWaveSeekBar.this, this);
            } else {
                stopFling(true);
            }
        }
    };

    /**
     * Aborting a running fling always reports the end of tracking; with abort set, an already
     * finished fling reports it too. The pending frame callback is removed and the fling origin is
     * reset.
     */
    private void stopFling(boolean abort) {
        if (mScroller == null) {
            return;
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            Log.d("VoiceWaveSeekBar", "onStopTrackingTouch");
            if (mSeekbarChangeListener != null) {
                isTrackingTouch = false;
                mSeekbarChangeListener.onStopTrackingTouch(VoiceWaveSeekBar.this);
            }
        } else if (abort) {
            Log.d("VoiceWaveSeekBar", "onStopTrackingTouch");
            if (mSeekbarChangeListener != null) {
                isTrackingTouch = false;
                mSeekbarChangeListener.onStopTrackingTouch(VoiceWaveSeekBar.this);
            }
        }
        removeCallbacks(mFlingRunnable);
        mPrevFlingX = 0;
    }

    /**
     * Stops any loader, clears all stored volumes and bars, and resets the byte counters so a new
     * load starts from nothing.
     */
    private void release() {
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
            synchronized (this) {
                // Interrupting under the view's lock means the loader sees the flag at its next
                // chunk check instead of adding data after the reset below.
                mWorkThread.interrupt();
            }
            mWorkThread.quit();
            mWorkThread = null;
            mWorkHandler = null;
        }

        mVolumeDiffsLen = 0;
        mVolumeDiffsStartIndex = 0;
        mVolumeDiffs = null;
        if (mLines != null) {
            Arrays.fill(mLines, null);
        }
        mVoiceDataCacheLen = 0;
        mVoiceDataCache = new byte[mBytesPerVolume];
        mTotalBytes = 0;
        stopFling(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * One drawn bar: its x position, vertical span, colour state and the volume index it shows.
     */
    public class Line {
        int x;
        float yStart;
        float yEnd;
        boolean progressed;
        boolean isMark;
        long startProgressMillis;
        int volDiffIndex;

        public Line() {
        }

        public Line(int x, int volDiffIndex) {
            reset(x, volDiffIndex);
        }

        /**
         * Reads the bar's height from the stored diff at volDiffIndex, so that index must be below
         * the number of stored volumes. With 3200 bytes per volume at 32000 bytes per second,
         * index 12 starts at 1200 ms.
         */
        public Line reset(int x, int volDiffIndex) {
            this.x = x;
            yStart = mLineStartYs[mVolumeDiffs[volDiffIndex]];
            yEnd = mLineEndYs[mVolumeDiffs[volDiffIndex]];
            this.volDiffIndex = volDiffIndex;
            startProgressMillis = volDiffIndex * 1000L * mBytesPerVolume / mByteRate;
            isMark = mMarks != null && mMarks.containsKey(volDiffIndex);
            // A bar at or left of the divider counts as already played.
            progressed = x <= mProgressPosition;
            return this;
        }
    }

    /**
     * Receives drag start and end and every progress change, with the progress in milliseconds.
     */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(VoiceWaveSeekBar view);

        void onStopTrackingTouch(VoiceWaveSeekBar view);

        void onProgressChanged(VoiceWaveSeekBar view, long millis, boolean fromUser);
    }

    /**
     * Called on the thread that runs the load, which for loadVoiceFile is the worker thread;
     * volumes is the number of stored bars and totalMillis the duration read so far.
     */
    public interface LoadListener {
        void onLoadProgress(long totalBytes, int volumes, long totalMillis, boolean isFinished);

        void onLoadError(Throwable throwable);
    }
}

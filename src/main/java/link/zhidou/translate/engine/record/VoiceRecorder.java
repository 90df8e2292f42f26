/*
 * Captures 16-bit mono PCM on one worker thread, of which only one instance is live at a time. The
 * static startRecord stops any current instance and builds a new one. Its constructor picks the
 * first candidate sample rate that yields an initialized AudioRecord (on API 29+ with a
 * MediaProjection, captured playback audio), prepares a WAV cache file, starts capture and then
 * the thread. run() loops under mRecordLock: it reads a buffer, appends it to the file and
 * measures its volume, then switches a speaking state by amplitude and by the speak, silence and
 * record time limits, reporting each step to the callback. Stops from other threads take the same
 * lock. releaseRecordRes then ends capture once and either rewrites the 44-byte header with the
 * final length or deletes the file. Exceptions thrown by the callback are caught and passed to
 * onRecordError, after which the callback is dropped.
 */
package link.zhidou.translate.engine.record;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;

/**
 * 监听、计算音量、写cache文件，可以结束监听
 */
public class VoiceRecorder extends Thread {

  /**
   * Tried in this order; the first rate that gives a valid buffer size and an initialized
   * AudioRecord is kept, so 16000 wins whenever it works.
   */
  private static final int[] SAMPLE_RATE_CANDIDATES = new int[] { 16000, 11025, 22050, 44100 };
  private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
  private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
  /**
   * Absolute 16-bit sample value above which calculateVolume marks a buffer as voice.
   */
  private static final int AMPLITUDE_THRESHOLD = 1500;

  private static final String TAG = "VoiceRecorder";
  /**
   * Guards creation and replacement of mRecorder; the static readers below copy mRecorder to a
   * local and do not take this lock.
   */
  private static final Object mInstanceLock = new Object();
  private static int threadNumber = 1;
  private static VoiceRecorder mRecorder;

  /**
   * The format actually granted by AudioRecord, which may differ from the requested candidate;
   * mAudioByteRate holds bytes per sample, as returned by getBytesPerSample.
   */
  private final int mAudioSampleRate, mAudioByteRate, mAudioChannel;
  private final boolean isRecordSystem;
  private final boolean mSensitive;
  private final long mMaxSpeakMillis, mMaxSilenceMillis, mMaxRecordMillis;
  /**
   * Fair lock shared by the recording thread and callers on other threads; run() holds it for a
   * whole loop iteration, blocking read included.
   */
  private final ReentrantLock mRecordLock;
  private OnVoiceRecorderCallback mCallback;
  /**
   * mIsRecording turns false in releaseRecordRes, and the stop paths check it so each recording is
   * ended only once.
   */
  private boolean mIsRecording, mIsSpeaking;
  /**
   * Byte count for each AudioRecord.read; stays ERROR_BAD_VALUE until a candidate rate yields a
   * size.
   */
  private int mRecordBuffSize;
  /**
   * PCM bytes written after the 44-byte header; this becomes the data length in the header.
   */
  private long mTotalLen;

  private File mRecordCacheFile;
  /**
   * Null when no cache file was given, which turns every writeToFile call into a no-op.
   */
  private RandomAccessFile mFin;

  private AudioRecord mAudioRecord;

  @SuppressLint("MissingPermission")
  private VoiceRecorder(boolean sensitive, File cacheFile, OnVoiceRecorderCallback callback,
      long maxSpeakMillis, long maxSilenceMillis, long maxRecordMillis, MediaProjection projection)
      throws Exception {
    super("VoiceRecorder-" + (threadNumber++));
    // prepare param
    mSensitive = sensitive;
    mCallback = callback;
    mIsRecording = false;
    mRecordCacheFile = cacheFile;
    mAudioRecord = null;
    mIsSpeaking = false;
    mTotalLen = 0;
    mRecordBuffSize = AudioRecord.ERROR_BAD_VALUE;
    mMaxSpeakMillis = maxSpeakMillis;
    mMaxSilenceMillis = maxSilenceMillis;
    mMaxRecordMillis = maxRecordMillis;
    mRecordLock = new ReentrantLock(true);
    isRecordSystem = Build.VERSION.SDK_INT >= 29 && projection != null;
    for (int sampleRate : SAMPLE_RATE_CANDIDATES) {
      // find record audio
      mRecordBuffSize = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, ENCODING);
      if (mRecordBuffSize == AudioRecord.ERROR_BAD_VALUE) continue;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        AudioFormat audioFormat = new AudioFormat.Builder().setSampleRate(sampleRate)
            .setChannelMask(CHANNEL)
            .setEncoding(ENCODING)
            .build();
        AudioRecord.Builder recordBuilder =
            new AudioRecord.Builder().setAudioFormat(audioFormat).setBufferSizeInBytes(mRecordBuffSize);
        // With a projection on API 29+, only playback with media, game or unknown usage is
        // captured.
        if (Build.VERSION.SDK_INT >= 29 && projection != null) {
          recordBuilder.setAudioPlaybackCaptureConfig(
              new AudioPlaybackCaptureConfiguration.Builder(projection).addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                  .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                  .addMatchingUsage(AudioAttributes.USAGE_GAME)
                  .build());
        }
        // build() can throw for an unsupported configuration; leaving mAudioRecord null moves the
        // loop to the next rate.
        try {
          mAudioRecord = recordBuilder.build();
        } catch (Exception e) {
          mAudioRecord = null;
        }
      } else {
        // Before API 23 the constructor form is used, reading from the microphone.
        mAudioRecord =
            new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, CHANNEL, ENCODING,
                mRecordBuffSize);
      }
      // check record state
      if (mAudioRecord != null) {
        // An AudioRecord that failed to initialize is released before the next rate is tried;
        // break keeps the first good one.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
          mAudioRecord.release();
          mAudioRecord = null;
          continue;
        }
        break;
      }
    }
    // No candidate rate produced a usable recorder, so construction fails and startRecord leaves
    // mRecorder null.
    if (mAudioRecord == null) {
      log("Can not create a valid AudioRecorder!");
      throw new RecorderStartException();
    }
    mAudioSampleRate = mAudioRecord.getSampleRate();
    mAudioChannel = mAudioRecord.getChannelCount();
    mAudioByteRate = getBytesPerSample(mAudioRecord.getAudioFormat());
    // With a null cache file, recording runs without a file and mFin stays null.
    if (mRecordCacheFile != null){
      File cacheFolder = mRecordCacheFile.getParentFile();
      if (cacheFolder != null) {
        if (!cacheFolder.exists()) { // create cache path
          boolean res = cacheFolder.mkdirs();
          if (!res) { // create path error
            log("Can not create Valid Cache file path=" + mRecordCacheFile.getPath());
            throw new RecorderCacheFileException();
          }
        }
        // An existing file longer than a bare header is reused only if its header matches the
        // granted rate, channels and sample size; otherwise it is deleted and written from
        // scratch.
        boolean appendToFile = mRecordCacheFile.exists() && mRecordCacheFile.length() > 44;
        if (appendToFile) { // check head valid
          byte[] wavHead = WavHeader.getHead(mRecordCacheFile);
          appendToFile =
              wavHead != null && WavHeader.sampleRate(wavHead) == mAudioSampleRate && WavHeader.channelCount(
                  wavHead) == mAudioChannel && WavHeader.byteRate(wavHead) == mAudioByteRate;
          if (!appendToFile) { // cover old file
            FileUtils.delete(mRecordCacheFile);
          }
        }
        // Mode "rwd" makes content writes go synchronously to storage.
        mFin = new RandomAccessFile(mRecordCacheFile, "rwd");
        if (!appendToFile) {
          // Writes a placeholder header with length 0; releaseRecordRes or resetCacheFile_
          // rewrites it with the real length.
          writeToFile(mFin, 0, WavHeader.generate(mTotalLen, mAudioSampleRate, mAudioChannel,
              mAudioByteRate), 44);
        } else {
          // When appending, counting resumes after the existing data, and the pointer moves to the
          // end so new PCM follows it.
          mTotalLen = mFin.length() - 44;
          mFin.seek(mFin.length());
        }
      }
    }
    mAudioRecord.startRecording();
    mIsRecording = true;
    // If onRecordStart throws, resources are released without saving, the error is reported and
    // the thread never starts; the constructor still returns normally.
    Exception e = onRecordStart(mAudioSampleRate, mAudioByteRate, mAudioChannel);
    if (e != null) { // callback error
      releaseRecordRes(false);
      onRecordError(e);
    } else {
      start();
    }
  }

  public static void startRecord(boolean sensitive, File cacheFile, OnVoiceRecorderCallback callback,
      long maxSpeakMillis, long maxSilenceMillis, long maxRecordMillis) throws Exception {
    startRecord(sensitive, cacheFile, callback, maxSpeakMillis, maxSilenceMillis, maxRecordMillis,
        null);
  }

  public static void startRecord(boolean sensitive, File cacheFile, OnVoiceRecorderCallback callback,
      long maxSpeakMillis, long maxSilenceMillis, long maxRecordMillis,
      MediaProjection projection) throws Exception {
    // A running recorder is stopped with keepFile false, so its cache file is deleted before the
    // new one is built.
    synchronized (mInstanceLock) {
      if (mRecorder != null) {
        mRecorder.stopSelf(false);
        mRecorder = null;
      }
      log("startRecord");
      mRecorder =
          new VoiceRecorder(sensitive, cacheFile, callback, maxSpeakMillis, maxSilenceMillis,
              maxRecordMillis, projection);
    }
  }

  public static void stopRecord() {
    stopRecord(true);
  }

  /**
   * Passing keepFile false discards the cache file; the call does nothing when no recorder exists.
   */
  public static void stopRecord(boolean keepFile) {
    synchronized (mInstanceLock) {
      if (mRecorder != null) {
        mRecorder.stopSelf(keepFile);
        mRecorder = null;
      }
    }
  }

  public static boolean isRecording() {
    VoiceRecorder recorder = mRecorder;
    if (recorder != null) {
      // Callbacks run on the recording thread while run() holds mRecordLock, so there the field is
      // read directly; other threads wait for the current loop iteration to finish.
      if (Thread.currentThread().getId() != recorder.getId()) {
        recorder.mRecordLock.lock();
        boolean isRecording = recorder.mIsRecording;
        recorder.mRecordLock.unlock();
        return isRecording;
      } else {
        return recorder.mIsRecording;
      }
    }
    return false;
  }

  public static boolean isRecordingSystem() {
    VoiceRecorder recorder = mRecorder;
    boolean res = false;
    if (recorder != null) {
      if (Thread.currentThread().getId() != recorder.getId()) {
        recorder.mRecordLock.lock();
        res = recorder.mIsRecording && recorder.isRecordSystem;
        recorder.mRecordLock.unlock();
      } else {
        res = recorder.mIsRecording && recorder.isRecordSystem;
      }
    }
    return res;
  }

  public static void resetSpeakingState() {
    VoiceRecorder recorder = mRecorder;
    if (recorder != null) {
      log("resetSpeakingState");
      recorder.resetSpeaking();
    }
  }

  /**
   * Returns the file that was being written before the switch, or null when no recorder exists.
   */
  public static File resetCacheFile(File newFile) {
    VoiceRecorder recorder = mRecorder;
    File res = null;
    if (recorder != null) {
      res = recorder.resetCacheFile_(newFile);
    }
    return res;
  }

  /**
   * Under the lock, so run() cannot write in between: the old file gets its final header and is
   * closed, and the new one opens with a zero-length header. Failures are only logged. If opening
   * the new file fails, mFin stays null and later buffers are not written, although mTotalLen
   * still grows.
   */
  private File resetCacheFile_(File newFile) {
    File oldCacheFile = mRecordCacheFile;
    // current record
    mRecordLock.lock();
    try {
      if (mFin != null) { // add len to last file
        byte[] wavHead =
            WavHeader.generate(mTotalLen, mAudioSampleRate, mAudioChannel, mAudioByteRate);
        writeToFile(mFin, 0, wavHead, 44);
        mFin.close();
        mFin = null;
      }
      // switch to new record file
      mTotalLen = 0;
      mRecordCacheFile = newFile;
      mFin = new RandomAccessFile(mRecordCacheFile, "rwd");
      byte[] wavHead =
          WavHeader.generate(mTotalLen, mAudioSampleRate, mAudioChannel, mAudioByteRate);
      writeToFile(mFin, 0, wavHead, 44);
    } catch (Exception e) {
      log("resetCacheFile failed: " + e.getMessage());
    }
    mRecordLock.unlock();
    return oldCacheFile;
  }

  /**
   * Ends the current speech segment early; run() starts a new one on the next voice buffer. If
   * onSpeakEnd throws, recording is released with the file kept.
   */
  private void resetSpeaking() {
    if (Thread.currentThread().getId() != this.getId()) { // other thread
      mRecordLock.lock();
      if (mIsRecording) {
        if (mIsSpeaking) {
          mIsSpeaking = false;
          Exception e = onSpeakEnd(mAudioSampleRate, mAudioByteRate, mAudioChannel);
          if (e != null) {
            releaseRecordRes(true);
            onRecordError(e);
          }
        }
      }
      mRecordLock.unlock();
    } else { // record thread
      if (mIsRecording) {
        if (mIsSpeaking) {
          mIsSpeaking = false;
          Exception e = onSpeakEnd(mAudioSampleRate, mAudioByteRate, mAudioChannel);
          if (e != null) {
            releaseRecordRes(true);
            onRecordError(e);
          }
        }
      }
    }
  }

  /**
   * Order of steps: release resources (keeping or deleting the file), then onSpeakEnd if
   * mid-speech, then onRecordEnd with the final length. A failed step is reported through
   * onRecordError instead of the later steps.
   */
  private void stopSelf(boolean keepFile) {
    if (!mIsRecording) return;
    log("stopRecord, keepFile=" + keepFile);
    if (Thread.currentThread().getId() != this.getId()) { // other thread
      log("stopRecord in other thread");
      mRecordLock.lock();
      // A false result means the header rewrite failed and the file was deleted.
      if (!releaseRecordRes(keepFile)) {
        onRecordError(new RecorderCacheFileException());
      } else {
        Exception e;
        // Short-circuit: onSpeakEnd runs only while speaking, and if it throws, onRecordEnd is
        // skipped.
        if (mIsSpeaking && (e = onSpeakEnd(mAudioSampleRate, mAudioByteRate, mAudioChannel)) != null) {
          onRecordError(e);
        } else {
          e = onRecordEnd(mTotalLen, mAudioSampleRate, mAudioByteRate, mAudioChannel);
          if (e != null) {
            onRecordError(e);
          }
        }
      }
      mRecordLock.unlock();
    } else { // record thread
      // Reached from callbacks inside run(), which already holds mRecordLock.
      log("stopRecord in record thread");
      if (!releaseRecordRes(keepFile)) {
        onRecordError(new RecorderCacheFileException());
        return;
      }
      Exception e;
      if (mIsSpeaking) {
        e = onSpeakEnd(mAudioSampleRate, mAudioByteRate, mAudioChannel);
        if (e != null) {
          onRecordError(e);
          return;
        }
      }
      e = onRecordEnd(mTotalLen, mAudioSampleRate, mAudioByteRate, mAudioChannel);
      if (e != null) {
        onRecordError(e);
      }
    }
  }

  // 录音线程：读取数据、写缓存文件、切换说话状态
  @Override public void run() {
    // lastVoiceTime marks the last buffer counted as voice; speakTime marks when the current
    // speech segment began.
    long startTime = System.currentTimeMillis(), currentTime, lastVoiceTime = startTime;
    int len;
    boolean curIsVoice;
    long speakTime = startTime;
    while (true) {
      // Each break leaves the lock held; the single unlock after the loop releases it.
      mRecordLock.lock();
      if (!mIsRecording) {
        break;
      }
      curIsVoice = false;
      currentTime = System.currentTimeMillis();
      // check max record time, auto end record
      if (currentTime - startTime > mMaxRecordMillis) {
        log("stopRecord : currentTime - startTime > mMaxRecordMillis");
        boolean ok = releaseRecordRes(true);
        if (!ok) {
          onRecordError(new RecorderCacheFileException());
          break;
        }
        Exception e;
        if (mIsSpeaking) {
          e = onSpeakEnd(mAudioSampleRate, mAudioByteRate, mAudioChannel);
          if (e != null) {
            onRecordError(e);
            break;
          }
        }
        e = onRecordEnd(mTotalLen, mAudioSampleRate, mAudioByteRate, mAudioChannel);
        if (e != null) {
          onRecordError(e);
        }
        break;
      }

      // A fresh array for each read, so the buffer handed to onVoice is not overwritten by the
      // next read.
      byte[] buff = new byte[mRecordBuffSize];
      len = mAudioRecord.read(buff, 0, buff.length);
      // A negative result is an AudioRecord error code; the file is discarded.
      if (len < 0) { // record error
        log("stopRecord : len < 0 len=" + len);
        releaseRecordRes(false); // release record object
        onRecordError(new RecorderStartException());
        break;
      }
      // write to cache file
      try {
        // Offset -1 writes at the current file pointer, that is, appends after earlier data.
        writeToFile(mFin, -1, buff, len);
      } catch (Exception e) {
        log("stopRecord : error write file err=" + e);
        releaseRecordRes(false); // release record object
        onRecordError(new RecorderCacheFileException());
        break;
      }
      mTotalLen += len;

      int[] volumeRes = calculateVolume(buff, len);
      // In sensitive mode every buffer counts as voice, so only the time limits end speech.
      if (mSensitive || volumeRes[0] == 1) {
        lastVoiceTime = currentTime;
        curIsVoice = true;
      }
      // callback & switch status
      if (!mIsSpeaking) { // Before voice
        mIsSpeaking = curIsVoice;
        Exception e;
        if (mIsSpeaking) {
          e = onSpeakStart(mAudioSampleRate, mAudioByteRate, mAudioChannel);
          if (e != null) {
            releaseRecordRes(true);
            onRecordError(e);
            break;
          } else {
            speakTime = currentTime;
          }
        }
        e = onVoice(mIsSpeaking, buff, len, volumeRes[1]);
        if (e != null) {
          releaseRecordRes(true);
          onRecordError(e);
          break;
        }
      } else { // Speaking
        Exception e = onVoice(true, buff, len, volumeRes[1]);
        if (e != null) {
          releaseRecordRes(true);
          onRecordError(e);
          break;
        }
        // Example with a 10000 ms speak limit and a 1500 ms silence limit: a silent buffer 2000 ms
        // after the last voice ends the segment, as does any buffer 10000 ms after speakTime. The
        // ending buffer was already passed to onVoice as speaking.
        mIsSpeaking = (currentTime - speakTime < mMaxSpeakMillis) && (curIsVoice
            || (currentTime - lastVoiceTime < mMaxSilenceMillis));
        if (!mIsSpeaking) { // speaking end
          e = onSpeakEnd(mAudioSampleRate, mAudioByteRate, mAudioChannel);
          if (e != null) {
            releaseRecordRes(true);
            onRecordError(e);
            break;
          }
        }
      }
      mRecordLock.unlock();
    }
    mRecordLock.unlock();
  }

  /**
   * Returns false only when rewriting the header fails, in which case the file is deleted. Empty
   * recordings, or saveFile false, close and delete the file.
   */
  private boolean releaseRecordRes(boolean saveFile) {
    if (!mIsRecording) return true;
    boolean res = true;
    log("releaseRecordRes");
    mIsRecording = false;
    try {
      // Stop and release errors are only logged; mAudioRecord is cleared regardless.
      mAudioRecord.stop();
      mAudioRecord.release();
    } catch (Exception e) {
      log("releaseRecordRes release AudioRecord error : " + LogUtils.getCause(e));
    }
    mAudioRecord = null;
    if (mTotalLen > 0 && saveFile) {
      try {
        byte[] headBytes =
            WavHeader.generate(mTotalLen, mAudioSampleRate, mAudioChannel, mAudioByteRate);
        writeToFile(mFin, 0, headBytes, 44);
        closeClosable(mFin);
      } catch (Exception e) {
        e.printStackTrace();
        res = false;
        closeClosable(mFin);
        deleteFile(mRecordCacheFile);
      }
    } else {
      closeClosable(mFin);
      deleteFile(mRecordCacheFile);
    }
    return res;
  }

  /**
   * Each on* wrapper returns the callback's exception instead of throwing it, so callers can
   * release resources and report it; a null callback gives null.
   */
  private Exception onRecordStart(int sampleRate, int byteRate, int channelCount) {
    if (mCallback != null) {
      try {
        mCallback.onRecordStart(sampleRate, byteRate, channelCount);
      } catch (Exception e) {
        return e;
      }
    }
    return null;
  }

  private Exception onSpeakStart(int sampleRate, int byteRate, int channelCount) {
    if (mCallback != null) {
      try {
        mCallback.onSpeakStart(sampleRate, byteRate, channelCount);
      } catch (Exception e) {
        return e;
      }
    }
    return null;
  }

  private Exception onVoice(boolean isSpeaking, byte[] buff, int buffLen, int volume) {
    if (mCallback != null) {
      try {
        mCallback.onVoice(isSpeaking, buff, buffLen, volume);
      } catch (Exception e) {
        return e;
      }
    }
    return null;
  }

  private Exception onSpeakEnd(int sampleRate, int byteRate, int channelCount) {
    if (mCallback != null) {
      try {
        mCallback.onSpeakEnd(sampleRate, byteRate, channelCount);
      } catch (Exception e) {
        return e;
      }
    }
    return null;
  }

  private Exception onRecordEnd(long totalLen, int sampleRate, int byteRate, int channelCount) {
    if (mCallback != null) {
      try {
        mCallback.onRecordEnd(totalLen, sampleRate, byteRate, channelCount);
        // Cleared after a successful onRecordEnd so no later event reaches the callback.
        mCallback = null;
      } catch (Exception e) {
        return e;
      }
    }
    return null;
  }

  /**
   * Exceptions thrown by the handler are printed, and the callback is cleared in every case, so an
   * error is the last event delivered.
   */
  private void onRecordError(Throwable error) {
    if (mCallback != null) {
      try {
        mCallback.onRecordError(error);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    mCallback = null;
  }

  // 返回 [是否超过振幅阈值(1/0), 音量]
  public static int[] calculateVolume(byte[] buff, int buffLen) {
    int[] res = new int[] { 0, 0 };
    long v = 0;
    for (int i = 0; i < buffLen - 1; i += 2) {
      // Magnitude of the signed 16-bit little-endian sample.
      int value = Math.abs((short) ((buff[i] & 0xFF) | (buff[i + 1] << 8)));
      if (value > AMPLITUDE_THRESHOLD) {
        res[0] = 1;
      }
      v += value;
    }
    res[1] = (int) (10 * (Math.log10(1 + (double) v / buffLen / 2)));
    return res;
  }

  /**
   * Gives bytes per sample; unknown or invalid encodings throw, which would abort the constructor.
   */
  public static int getBytesPerSample(int format) {
    switch (format) {
      case AudioFormat.ENCODING_PCM_8BIT:
        return 1;
      case AudioFormat.ENCODING_PCM_16BIT:
      case AudioFormat.ENCODING_IEC61937:
      case AudioFormat.ENCODING_DEFAULT:
        return 2;
      case AudioFormat.ENCODING_PCM_FLOAT:
        return 4;
      case AudioFormat.ENCODING_INVALID:
      default:
        throw new IllegalArgumentException("Bad audio format " + format);
    }
  }

  private void closeClosable(Closeable c) {
    if (c == null) return;
    try {
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private boolean deleteFile(File f) {
    // True when there is nothing to delete or a regular file was deleted; false for a directory or
    // a failed delete.
    return f == null || !f.exists() || (f.isFile() && f.delete());
  }

  private void writeToFile(RandomAccessFile file, long offset, byte[] buff, int len)
      throws IOException {
    // A null handle is the no-cache case: nothing is written.
    if (file == null) return;
    // Only non-negative offsets reposition; a negative one writes at the current pointer.
    if (offset >= 0) file.seek(offset);
    file.write(buff, 0, len);
  }

  public static void log(String msg) {
    LogUtils.d(TAG, String.format(Locale.getDefault(), "VoiceRecorder --> %s", msg));
  }
}

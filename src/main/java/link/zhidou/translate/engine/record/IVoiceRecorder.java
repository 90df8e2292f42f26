package link.zhidou.translate.engine.record;

import java.io.File;

/**
 * Contract for a recorder that captures audio into a cache file and reports speech start and end.
 */
public interface IVoiceRecorder {

  /**开启录音
   * @param sensitive 是否采用灵敏方式
   * @param file 录制缓存文件
   * @param callback 录制事件回调
   * @param maxSpeakMillis 最长的讲话持续时长(超出后自动结束说话)
   * @param maxSilenceMillis 最长的沉默持续时长(超出后自动结束说话)
   * @param maxRecordMillis 最长的录制时长(超出后自动结束录制)
   */
  void startRecord(boolean sensitive, File file, OnVoiceRecorderCallback callback,
      long maxSpeakMillis, long maxSilenceMillis, long maxRecordMillis);

  void stopRecord();

  /**
   * saveFile chooses whether the cache file is kept or discarded when recording stops.
   */
  void stopRecord(boolean saveFile);

  /**
   * Ends the current speech segment without stopping the recording.
   */
  void resetSpeakingState();

  boolean isRecording();
}

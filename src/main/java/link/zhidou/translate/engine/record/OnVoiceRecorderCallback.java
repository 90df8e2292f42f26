/*
 * Listener for a recorder's events: recording start and end, speaking start and end, each captured
 * audio buffer with its volume, and errors.
 */
package link.zhidou.translate.engine.record;

public interface OnVoiceRecorderCallback {

  void onRecordStart(int sampleRate, int byteRate, int channelCount);

  void onSpeakStart(int sampleRate, int byteRate, int channelCount);

  void onVoice(boolean isSpeaking, byte[] buff, int buffLen, int volume);

  void onSpeakEnd(int sampleRate, int byteRate, int channelCount);

  void onRecordEnd(long totalLen, int sampleRate, int byteRate, int channelCount);

  void onRecordError(Throwable error);
}

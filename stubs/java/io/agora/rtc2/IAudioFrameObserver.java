// Stand-in for the Agora RTC SDK (io.agora.rtc2): the served full-sdk needs a native engine that
// cannot load on a JVM. Plain stand-in with the members the call screens use; see RtcEngine.
package io.agora.rtc2;

import java.nio.ByteBuffer;

import io.agora.rtc2.audio.AudioParams;

public interface IAudioFrameObserver {
    boolean onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                               int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onPlaybackAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                 int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onMixedAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                              int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels,
                                      int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    boolean onPlaybackAudioFrameBeforeMixing(String channelId, int uid, int type, int samplesPerChannel,
                                             int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer,
                                             long renderTimeMs, int avsync_type);

    boolean onPlaybackAudioFrameBeforeMixing(String channelId, int uid, int type, int samplesPerChannel,
                                             int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer,
                                             long renderTimeMs, int avsync_type, int rtpTimestamp, long presentationMs);

    int getObservedAudioFramePosition();

    AudioParams getRecordAudioParams();

    AudioParams getPlaybackAudioParams();

    AudioParams getMixedAudioParams();

    AudioParams getEarMonitoringAudioParams();
}

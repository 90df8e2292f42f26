// Stand-in for the Agora RTC SDK (io.agora.rtc2): the served full-sdk needs a native engine that
// cannot load on a JVM. Plain stand-in with the members the call screens use; see RtcEngine.
package io.agora.rtc2.audio;

public class AudioParams {
    public int sampleRate;
    public int channel;
    public int mode;
    public int samplesPerCall;

    public AudioParams(int sampleRate, int channel, int mode, int samplesPerCall) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.mode = mode;
        this.samplesPerCall = samplesPerCall;
    }
}

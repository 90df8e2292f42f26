// Stand-in for the Agora RTC SDK (io.agora.rtc2): the served full-sdk needs a native engine that
// cannot load on a JVM. Plain stand-in with the members the call screens use; see RtcEngine.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer clientRoleType;
    public Integer channelProfile;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Boolean publishCameraTrack;
}

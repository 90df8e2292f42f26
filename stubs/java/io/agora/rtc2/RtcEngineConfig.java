// Stand-in for the Agora RTC SDK (io.agora.rtc2): the served full-sdk needs a native engine that
// cannot load on a JVM. Plain stand-in with the members the call screens use; see RtcEngine.
package io.agora.rtc2;

import android.content.Context;

/**
 * The SDK's RtcEngineConfig has further fields, such as mChannelProfile.
 */
public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
}

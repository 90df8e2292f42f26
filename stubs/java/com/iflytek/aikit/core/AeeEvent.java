// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** Events an ability reports through AiListener.onEvent. */
public enum AeeEvent {
    AEE_EVENT_UNKNOWN(0),
    AEE_EVENT_START(1),
    AEE_EVENT_END(2),
    AEE_EVENT_TIMEOUT(3),
    AEE_EVENT_PROGRESS(4);

    private final int value;

    AeeEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AeeEvent valueOf(int value) {
        for (AeeEvent e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return AEE_EVENT_UNKNOWN;
    }
}

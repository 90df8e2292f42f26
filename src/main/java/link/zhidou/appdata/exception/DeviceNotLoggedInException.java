/*
 * Checked exception, so every method that throws it forces callers to catch or declare it; the
 * no-argument form gives a fixed message.
 */
package link.zhidou.appdata.exception;

/**
 * The device has no valid login: none cached, or the login answer was refused.
 */
public class DeviceNotLoggedInException extends Exception {

    public DeviceNotLoggedInException() {
        super("device not logged in");
    }

    public DeviceNotLoggedInException(String message) {
        super(message);
    }
}

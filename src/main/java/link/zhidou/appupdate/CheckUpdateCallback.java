/*
 * Receives update-check results: returning true from onCheckUpdateFinished stops further callbacks
 * and the dialog, and errors arrive as one of the ERROR_ codes.
 */
package link.zhidou.appupdate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CheckUpdateCallback {
    int ERROR_UNKNOWN = 1;
    int ERROR_NETWORK = 10;
    int ERROR_FETCH_VERSION_INFO = 20;
    int ERROR_PARSE_VERSION_INFO = 30;

    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCode {
    }

    boolean onCheckUpdateFinished(boolean hasNewVersion, boolean hasSelfCallbacks, String version, String description);

    default void onCheckUpdateError(@ErrorCode int code, String errMsg) {
    }
}

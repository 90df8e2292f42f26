/*
 * Entry point for update checks and the snooze time; AUTO mode uses cache and snooze, FORCE hides
 * cancel, and notShowBefore reads or writes the time before which automatic prompts stay hidden.
 */
package link.zhidou.appupdate;

import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import io.reactivex.rxjava3.disposables.Disposable;

public interface IAppUpdate {
    String PREF_NOT_SHOW_BEFORE_TIME = "PREF_NOT_SHOW_BEFORE_TIME";

    int SHOW_MODE_SHOW = 10;
    int SHOW_MODE_AUTO = 0;
    int SHOW_MODE_FORCE = 20;

    @Retention(RetentionPolicy.SOURCE)
    @interface ShowMode {
    }

    Disposable checkUpdate(@ShowMode int showMode, @Nullable String serial, CheckUpdateCallback... callbacks);

    long notShowBefore(Context context);

    void notShowBefore(Context context, long time);
}

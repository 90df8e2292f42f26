package link.zhidou.appupdate;

import android.content.Context;

import i.q0_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import u8.c_2;

public interface IAppUpdate {
    String PREF_NOT_SHOW_BEFORE_TIME = "PREF_NOT_SHOW_BEFORE_TIME";

    int SHOW_MODE_SHOW = 10;
    int SHOW_MODE_AUTO = 0;
    int SHOW_MODE_FORCE = 20;

    @Retention(RetentionPolicy.SOURCE)
    @interface ShowMode {
    }

    c_2 checkUpdate(@ShowMode int showMode, @q0_2 String serial, CheckUpdateCallback... callbacks);

    long notShowBefore(Context context);

    void notShowBefore(Context context, long time);
}

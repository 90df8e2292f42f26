package link.zhidou.zdlibrary.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /**
     * The name of the current process: Application.getProcessName() from API 28, else the entry of
     * this pid among the running processes; null when it cannot be found.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos == null) return null;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    /**
     * True in the app's main process, whose name is the package name; false in its other
     * processes (":remote" and the like). An unknown name counts as the main process.
     */
    public static boolean isHostProcess(Context context) {
        String name = getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }
}

/*
 * Installs an APK in three stages. installApp copies the file into a new PackageInstaller session,
 * registers a receiver for an action unique to that session id, and commits with a PendingIntent
 * that broadcasts to that action. The receiver opens the system confirmation while user action is
 * pending. On a final status it unregisters itself and reports an InstallResult to the listener
 * set at that moment. The listener is read when the result arrives, so one set after installApp
 * still receives it.
 */
package link.zhidou.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK silently through the PackageInstaller session API (works for system and
 * privileged apps; others get the system installer instead). The outcome reaches the listener as
 * an InstallResult whose code follows PackageManager's install codes: INSTALL_SUCCEEDED (1) on
 * success, a negative INSTALL_FAILED_* code otherwise.
 */
public class PackageHelper {
    public static final int INSTALL_SUCCEEDED = 1;
    /**
     * Reported when a failed session carries no legacy status extra.
     */
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;
    /**
     * PackageInstaller puts the legacy PackageManager code of a finished session under this extra.
     */
    private static final String EXTRA_LEGACY_STATUS = "android.content.pm.extra.LEGACY_STATUS";
    /**
     * Base action; the session id is added to it, so each concurrent install hears only its own
     * result.
     */
    private static final String ACTION_INSTALL_RESULT = "link.zhidou.utils.PackageHelper.INSTALL_RESULT";

    public interface OnInstalledListener {
        void onInstalled(InstallResult result);
    }

    public static class InstallResult {
        private final String packageName;
        private final int result;
        private final String message;

        public InstallResult(String packageName, int result, String message) {
            this.packageName = packageName;
            this.result = result;
            this.message = message;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Context mContext;
    private OnInstalledListener mOnInstalledListener;

    public PackageHelper(Context context) {
        // The application context is kept, so the receiver that installApp registers and the
        // activities it starts do not depend on the caller's lifetime.
        mContext = context.getApplicationContext();
    }

    public void setOnInstalledListener(OnInstalledListener listener) {
        mOnInstalledListener = listener;
    }

    /**
     * Copies the APK at apkUri into a new install session and commits it. Throws when the session
     * cannot be created or written; the listener then hears nothing.
     */
    public void installApp(Uri apkUri) throws IOException {
        final PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        final PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // createSession may throw IOException, which propagates before anything is written.
        final int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            // A single entry named base.apk is written; length -1 tells the session the size is
            // not known in advance.
            try (InputStream in = mContext.getContentResolver().openInputStream(apkUri);
                 OutputStream out = session.openWrite("base.apk", 0, -1)) {
                // A null stream from the resolver becomes an IOException; try-with-resources skips
                // closing a null resource.
                if (in == null) {
                    throw new IOException("cannot open " + apkUri);
                }
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // fsync makes the written bytes durable before commit reads the session.
                session.fsync(out);
            }
            // Session 42, for example, listens on ACTION_INSTALL_RESULT + ".42".
            final String action = ACTION_INSTALL_RESULT + "." + sessionId;
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
                        return; // no session result yet
                    }
                    // The STATUS_FAILURE default is never used, because the extra was checked
                    // above.
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        // not privileged: the system asks the user first, the result follows later
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        if (confirm != null) {
                            // NEW_TASK is needed because the application context has no activity
                            // task to start into.
                            mContext.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        return;
                    }
                    // Unregistered only on a final status, so the receiver stays registered
                    // through the confirmation step and hears the result that follows.
                    mContext.unregisterReceiver(this);
                    // Success maps to 1; any other final status uses the legacy PackageManager
                    // code, or -110 when that extra is missing.
                    int code = status == PackageInstaller.STATUS_SUCCESS ? INSTALL_SUCCEEDED
                            : intent.getIntExtra(EXTRA_LEGACY_STATUS, INSTALL_FAILED_INTERNAL_ERROR);
                    if (mOnInstalledListener != null) {
                        mOnInstalledListener.onInstalled(new InstallResult(
                                intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME), code,
                                intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)));
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 a dynamically registered receiver must state whether it is
                // exported; not exported limits it to broadcasts from this app.
                mContext.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(receiver, new IntentFilter(action));
            }
            // From Android 12 a PendingIntent must declare mutability; it is made mutable so the
            // installer can add the status extras to the broadcast.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            // sessionId as the request code keeps each session's PendingIntent distinct, and
            // setPackage makes the broadcast explicit to this app.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, sessionId,
                    new Intent(action).setPackage(mContext.getPackageName()), flags);
            // commit returns at once; the outcome arrives later through the broadcast to the
            // receiver above.
            session.commit(pendingIntent.getIntentSender());
        }
    }
}

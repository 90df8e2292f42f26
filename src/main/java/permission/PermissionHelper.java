/*
 * Runs a runtime-permission request for an IPermission through static methods that call back into
 * the requester's overridable methods, so subclass overrides take part at every step. Two weak
 * maps keyed by requester hold the shared state: the permissions last requested, and the layout
 * that shows a rationale panel during the system dialog. Calls go in order: requestPermissions
 * records the set, may show a rationale dialog, then launches. The result reaches
 * onRequestPermissionsResult, which may detour through the settings page into
 * onRequestPermissionSettingsResult. The grant paths clear the pending entry before
 * afterPermissionGranted, and the defaults of onPermissionDenied and onRationaleRefused clear it
 * too.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import link.zhidou.app.base.IPermission;
import link.zhidou.zdlibrary.log.LogUtils;

/**
 * Static forms of IPermission's defaults; the IPermission is passed first. The flow: ask only for
 * what is missing, explain first when the system says so, and after a refusal the system will not
 * ask again, offer the settings page; the outcome ends in afterPermissionGranted,
 * onPermissionDenied or onRationaleRefused.
 */
public final class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * Marks the rationale panel so that removeRationalePanel can find it again; each layout keeps
     * at most one panel with this tag.
     */
    private static final String RATIONALE_PANEL_TAG = "PermissionHelper.rationale";

    /** The permissions each requester asked for last, until its outcome is known. */
    private static final Map<IPermission, String[]> sPending = new WeakHashMap<>();
    /** The layout each requester shows its rationale in while the system dialog is up. */
    private static final Map<IPermission, LinearLayout> sRationaleLayouts = new WeakHashMap<>();

    private PermissionHelper() {
    }

    /**
     * Merges the groups in order, keeping each permission's first occurrence: {A,B} and {B,C} give
     * {A,B,C}; a null group throws NullPointerException.
     */
    public static String[] concat(String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] group : groups) {
            for (String p : group) {
                if (!all.contains(p)) {
                    all.add(p);
                }
            }
        }
        return all.toArray(new String[0]);
    }

    /** True when every permission is granted; an empty list is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        // A null context, such as a fragment that is not attached, counts as not granted.
        if (context == null) {
            return false;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * An androidx Fragment yields its host activity, which is null while the fragment is not
     * attached.
     */
    public static Activity getActivity(IPermission p) {
        if (p instanceof Activity) {
            return (Activity) p;
        }
        if (p instanceof Fragment) {
            return ((Fragment) p).getActivity();
        }
        return null;
    }

    public static boolean hasPermissions(IPermission p, String... permissions) {
        // Goes through p.getActivity(), so a requester with no activity gets false even for an
        // empty list.
        return hasPermission(p.getActivity(), permissions);
    }

    /** True when the system advises explaining at least one of the permissions first. */
    public static boolean needShowRationale(IPermission p, String... permissions) {
        Activity activity = p.getActivity();
        // With no activity there is nothing to ask, so requestPermissions skips the rationale and
        // goes straight to launch.
        if (activity == null) {
            return false;
        }
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /** True when all are granted already; otherwise starts the request and answers false. */
    public static boolean checkAndRequestPermissions(IPermission p, String... permissions) {
        // Calls the requester's own methods, so its overrides decide both the check and how the
        // request starts.
        if (p.hasPermissions(permissions)) {
            return true;
        }
        p.requestPermissions(permissions);
        return false;
    }

    /** No texts by default: the app's bases name what each group is for. */
    public static IPermission.RationaleMsg[] getRationaleMsg(IPermission p, String... permissions) {
        // An empty array makes showRationale return false, so requestPermissions launches at once
        // and a refusal for good ends in onPermissionDenied.
        return new IPermission.RationaleMsg[0];
    }

    public static void requestPermissions(IPermission p, String[] permissions) {
        // Recorded first so that the result handlers can report the whole requested set, not only
        // the keys of the result map.
        synchronized (sPending) {
            sPending.put(p, permissions);
        }
        if (p.needShowRationale(permissions)) {
            // Explains first; the system dialog follows on OK.
            boolean shown = p.showRationale(v -> launch(p, permissions), v -> p.onRationaleRefused(permissions), permissions);
            // If no dialog could be shown, control falls through to launch, so the request still
            // happens.
            if (shown) {
                return;
            }
        }
        launch(p, permissions);
    }

    private static void launch(IPermission p, String[] permissions) {
        LinearLayout layout;
        // A layout registered by an earlier showRationaleWhileOnRequesting gets its panel rebuilt
        // before the system dialog appears.
        synchronized (sRationaleLayouts) {
            layout = sRationaleLayouts.get(p);
        }
        if (layout != null) {
            p.showRationaleWhileOnRequesting(layout, permissions);
        }
        p.launchRequest(permissions);
    }

    /**
     * Shows a dialog built from getRationaleMsg; false, and nothing shown, when there is no
     * activity or no text.
     */
    public static boolean showRationale(IPermission p, View.OnClickListener ok, View.OnClickListener refuse, String... permissions) {
        Activity activity = p.getActivity();
        IPermission.RationaleMsg[] msgs = p.getRationaleMsg(permissions);
        // The checks come before any dialog is built, so a finishing activity or an empty text
        // list shows nothing.
        if (activity == null || activity.isFinishing() || msgs == null || msgs.length == 0) {
            return false;
        }
        StringBuilder title = new StringBuilder();
        StringBuilder content = new StringBuilder();
        for (IPermission.RationaleMsg msg : msgs) {
            // The separators go before every message except the first: two messages give title "A
            // / B" and content "descA\ncontentA\n\ndescB\ncontentB".
            if (title.length() > 0) {
                title.append(" / ");
                content.append("\n\n");
            }
            title.append(msg.title);
            content.append(msg.descTitle).append("\n").append(msg.descContent);
        }
        Dialog dialog = p.createRationaleDialog(activity, title.toString(), content.toString(),
                (d, which) -> {
                    d.dismiss();
                    if (ok != null) ok.onClick(null);
                },
                (d, which) -> {
                    d.dismiss();
                    if (refuse != null) refuse.onClick(null);
                });
        // An override may return null to show nothing, and the caller then goes on as if there
        // were no rationale.
        if (dialog == null) {
            return false;
        }
        // Not cancelable, so back or an outside touch cannot close it; only ok or refuse can, and
        // each one runs its listener.
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }

    public static Dialog createRationaleDialog(IPermission p, Activity activity, String title, String msg,
                                               DialogInterface.OnClickListener okListener,
                                               DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
    }

    /**
     * Adds one line per rationale text at the top of rootLayout, shown while the system dialog is
     * up and removed with the result. False when there is nothing to show.
     */
    public static boolean showRationaleWhileOnRequesting(IPermission p, LinearLayout rootLayout, String... permissions) {
        if (rootLayout == null) {
            return false;
        }
        synchronized (sRationaleLayouts) {
            // Registered before the empty check, so the layout stays tied to this requester even
            // when no panel is added.
            sRationaleLayouts.put(p, rootLayout);
        }
        // Removes a panel left by an earlier request, so repeated calls leave at most one.
        removeRationalePanel(rootLayout);
        IPermission.RationaleMsg[] msgs = p.getRationaleMsg(permissions);
        if (msgs == null || msgs.length == 0) {
            return false;
        }
        LinearLayout panel = new LinearLayout(rootLayout.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setTag(RATIONALE_PANEL_TAG);
        for (IPermission.RationaleMsg msg : msgs) {
            TextView head = new TextView(rootLayout.getContext());
            head.setTypeface(Typeface.DEFAULT_BOLD);
            head.setText(msg.descTitle);
            TextView body = new TextView(rootLayout.getContext());
            body.setText(msg.descContent);
            panel.addView(head);
            panel.addView(body);
        }
        // Index 0 puts the panel above the layout's existing children.
        rootLayout.addView(panel, 0);
        return true;
    }

    private static void removeRationalePanel(LinearLayout rootLayout) {
        View old = rootLayout.findViewWithTag(RATIONALE_PANEL_TAG);
        if (old != null) {
            rootLayout.removeView(old);
        }
    }

    private static void hideRationale(IPermission p) {
        LinearLayout layout;
        synchronized (sRationaleLayouts) {
            layout = sRationaleLayouts.get(p);
        }
        if (layout != null) {
            removeRationalePanel(layout);
        }
    }

    private static String[] pending(IPermission p, String[] fallback) {
        synchronized (sPending) {
            String[] perms = sPending.get(p);
            // Falls back to the caller's array when no request is recorded, for instance after the
            // entry was already cleared.
            return perms != null ? perms : fallback;
        }
    }

    /**
     * All granted: afterPermissionGranted. Refused while the system would still ask:
     * onPermissionDenied. Refused for good: the rationale offers the settings page, or, with no
     * rationale to show, onPermissionDenied.
     */
    public static void onRequestPermissionsResult(IPermission p, Map<String, Boolean> grantResults) {
        // The panel comes off first, whatever the outcome.
        hideRationale(p);
        List<String> denied = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : grantResults.entrySet()) {
            // A null value counts as denied.
            if (e.getValue() == null || !e.getValue()) {
                denied.add(e.getKey());
            }
        }
        // Prefers the recorded request, so the callbacks see every permission that was asked for.
        String[] permissions = pending(p, grantResults.keySet().toArray(new String[0]));
        if (denied.isEmpty()) {
            // Rechecks every pending permission, since the result map may hold fewer; if one is
            // still missing, no callback runs and the entry stays.
            if (p.hasPermissions(permissions)) {
                synchronized (sPending) {
                    sPending.remove(p);
                }
                p.afterPermissionGranted(permissions);
            }
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        // After a refusal, needShowRationale false means the system will not ask again, so the
        // rationale's OK opens settings. If the system would still ask, or no dialog shows, this
        // ends in onPermissionDenied.
        if (!p.needShowRationale(deniedArray)
                && p.showRationale(v -> p.launchSettingsRequest(permissions), v -> p.onRationaleRefused(permissions), deniedArray)) {
            return;
        }
        p.onPermissionDenied(denied, permissions);
    }

    public static void onRequestPermissionSettingsResult(IPermission p, ActivityResult result) {
        // With no recorded request there is nothing to check, so the settings result is ignored;
        // result itself is never read.
        String[] permissions = pending(p, null);
        if (permissions == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String perm : permissions) {
            // Each permission is checked on its own, to collect those still missing.
            if (!p.hasPermissions(perm)) {
                denied.add(perm);
            }
        }
        if (denied.isEmpty()) {
            // Cleared before the callback, so a later settings result is ignored.
            synchronized (sPending) {
                sPending.remove(p);
            }
            p.afterPermissionGranted(permissions);
        } else {
            p.onPermissionDenied(denied, permissions);
        }
    }

    public static void afterPermissionGranted(IPermission p, String... permissions) {
        // Only logs; both grant paths remove the pending entry before calling this.
        LogUtils.d(TAG, p.getClass().getSimpleName() + " granted " + String.join(",", permissions));
    }

    public static void onPermissionDenied(IPermission p, List<String> denyList, String... permissions) {
        // Clears the pending entry, so a later settings result finds nothing to check.
        synchronized (sPending) {
            sPending.remove(p);
        }
        LogUtils.d(TAG, p.getClass().getSimpleName() + " denied " + denyList);
    }

    public static void onRationaleRefused(IPermission p, String... permissions) {
        synchronized (sPending) {
            sPending.remove(p);
        }
        // Also removes any panel the rationale left in the registered layout.
        hideRationale(p);
        LogUtils.d(TAG, p.getClass().getSimpleName() + " refused the rationale for " + String.join(",", permissions));
    }

    public static void initPermissionRequest(IPermission p) {
        synchronized (sPending) {
            // Starts with no pending request; a registered rationale layout stays registered.
            sPending.remove(p);
        }
    }

    /** Forgets the requester's pending request and rationale layout. */
    public static void unInitPermissionRequest(IPermission p) {
        synchronized (sPending) {
            sPending.remove(p);
        }
        synchronized (sRationaleLayouts) {
            sRationaleLayouts.remove(p);
        }
    }
}

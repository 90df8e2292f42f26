/*
 * Declares the permission groups the app asks for and a runtime-permission contract for screens.
 * Implementers supply only the two launchers. Every default method forwards to the
 * PermissionHelper static of the same name and passes this, so the helper can call back into the
 * implementer. The system dialog's result is delivered to onRequestPermissionsResult and the
 * settings page's return to onRequestPermissionSettingsResult.
 */
package link.zhidou.app.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;

import java.util.List;
import java.util.Map;

import permission.PermissionHelper;

/**
 * Runtime permission flow shared by BaseActivity and BaseFragment. Every default hands on to the
 * static forms in {@link PermissionHelper}; the implementer only launches the system request and
 * the settings screen.
 */
public interface IPermission {

    /**
     * Interface fields are implicitly public static final, so each array is one instance shared by
     * every implementer.
     */
    String[] PERMISSION_RECORD = {Manifest.permission.RECORD_AUDIO};

    String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};

    /** Scan and connect from Android 12; before it, a BLE scan needs the fine location. */
    String[] PERMISSION_BLUETOOTH_CONTROL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /** A runtime permission from Android 13 only; empty before. */
    String[] PERMISSION_NOTIFICATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.POST_NOTIFICATIONS}
            : new String[0];

    /**
     * Joins the two groups through PermissionHelper.concat; below Android 13 the notification
     * group is empty, so only the Bluetooth part has entries to add.
     */
    String[] PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION =
            PermissionHelper.concat(PERMISSION_BLUETOOTH_CONTROL, PERMISSION_NOTIFICATION);

    /**
     * From Android 13, reading images needs the media permission READ_MEDIA_IMAGES; before it,
     * READ_EXTERNAL_STORAGE covers them.
     */
    String[] PERMISSION_GALLERY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * What one group of permissions is for: a title, and a heading and a text for its description.
     */
    class RationaleMsg {
        /**
         * All three strings are set only by the constructor and never change afterwards; the
         * constructor does no null checks.
         */
        public final String title;
        public final String descTitle;
        public final String descContent;

        public RationaleMsg(String title, String descTitle, String descContent) {
            this.title = title;
            this.descTitle = descTitle;
            this.descContent = descContent;
        }
    }

    /** Starts the system permission dialog; the result comes back as onRequestPermissionsResult. */
    boolean launchRequest(String[] permissions);

    /** Opens the app's settings page; its return comes back as onRequestPermissionSettingsResult. */
    boolean launchSettingsRequest(String[] permissions);

    /**
     * The activity is resolved by the helper from this implementer, because the interface holds no
     * context of its own.
     */
    default Activity getActivity() {
        return PermissionHelper.getActivity(this);
    }

    /**
     * rootLayout is the container the helper shows the rationale in while the system request is on
     * screen.
     */
    default boolean showRationaleWhileOnRequesting(LinearLayout rootLayout, String... permissions) {
        return PermissionHelper.showRationaleWhileOnRequesting(this, rootLayout, permissions);
    }

    default boolean showRationale(View.OnClickListener ok, View.OnClickListener refuse, String... permissions) {
        return PermissionHelper.showRationale(this, ok, refuse, permissions);
    }

    default Dialog createRationaleDialog(Activity activity, String title, String msg,
                                         DialogInterface.OnClickListener rationaleOkListener,
                                         DialogInterface.OnClickListener rationaleCancelListener) {
        return PermissionHelper.createRationaleDialog(this, activity, title, msg, rationaleOkListener, rationaleCancelListener);
    }

    default boolean checkAndRequestPermissions(String... permissions) {
        return PermissionHelper.checkAndRequestPermissions(this, permissions);
    }

    default RationaleMsg[] getRationaleMsg(String... permissions) {
        return PermissionHelper.getRationaleMsg(this, permissions);
    }

    default boolean hasPermissions(String... permissions) {
        return PermissionHelper.hasPermissions(this, permissions);
    }

    default boolean needShowRationale(String... permissions) {
        return PermissionHelper.needShowRationale(this, permissions);
    }

    default void afterPermissionGranted(String... permissions) {
        PermissionHelper.afterPermissionGranted(this, permissions);
    }

    default void onPermissionDenied(List<String> denyList, String... permissions) {
        PermissionHelper.onPermissionDenied(this, denyList, permissions);
    }

    default void onRationaleRefused(String... permissions) {
        PermissionHelper.onRationaleRefused(this, permissions);
    }

    default void onRequestPermissionSettingsResult(ActivityResult result) {
        PermissionHelper.onRequestPermissionSettingsResult(this, result);
    }

    /**
     * Keyed by permission name, with each value telling whether that permission was granted.
     */
    default void onRequestPermissionsResult(Map<String, Boolean> grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, grantResults);
    }

    default void requestPermissions(String[] permissions) {
        PermissionHelper.requestPermissions(this, permissions);
    }

    default void initPermissionRequest() {
        PermissionHelper.initPermissionRequest(this);
    }

    default void unInitPermissionRequest() {
        PermissionHelper.unInitPermissionRequest(this);
    }
}

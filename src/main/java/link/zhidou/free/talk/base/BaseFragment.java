/*
 * Gives fragments the same permission rationale messages, rationale dialog and device-delegate
 * switching as the app's activity base. Every callback calls the superclass first. It then enables
 * and foregrounds the delegate on a qualifying grant, or disables it when a request covering the
 * bluetooth-and-notification set is refused or denied. Rationale strings are read through the
 * fragment's getString, and the dialog is built on the hosting activity.
 */
package link.zhidou.free.talk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;

import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.IPermission;
import link.zhidou.free.talk.R;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public abstract class BaseFragment<T extends ViewBinding> extends link.zhidou.app.base.BaseFragment<T> {

    /**
     * Camera plus microphone; kept separate from the activity's identical array and checked
     * against the request to pick the video-call wording.
     */
    public static final String[] PERMISSIONS_FOR_VIDEO_CALL = {"android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"};

    @Override
    public void afterPermissionGranted(String... permissions) {
        super.afterPermissionGranted(permissions);
        // When the channel check returns false, any grant enables the delegate; when it returns
        // true, only a grant covering the whole bluetooth-and-notification set does.
        if (!DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) || ArrayUtil.containsAll(permissions, IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            // app为渠道华为版本的时候，如果必须授予权限蓝牙和通知权限
            MApp.getDeviceDelegate().setEnabled(true);
            MApp.getDeviceDelegate().foreground();
        }
    }

    @Override
    public Dialog createRationaleDialog(Activity activity, String title, String content, DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener) {
        // Built on the hosting activity from getActivity, not on the activity argument.
        return new SimpleMsgDialog(getActivity())
                .setTitleStr(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, onPositiveListener)
                .setNegativeButton(android.R.string.cancel, onNegativeListener);
    }

    @Override
    public IPermission.RationaleMsg[] getRationaleMsg(String... perms) {
        String title;
        String descTitle;
        String descContent;
        // Each permission group adds one entry only if it is requested and still missing, in the
        // order bluetooth, notification, record, camera, gallery; a request whose groups are all
        // held yields an empty array.
        List<IPermission.RationaleMsg> rationaleMsgs = new ArrayList<>();
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_BLUETOOTH_CONTROL) && !hasPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL)) {
            title = getString(R.string.permission_blt_title);
            descTitle = getString(R.string.permission_blt_desc_title);
            descContent = getString(R.string.permission_blt_desc_content);
            rationaleMsgs.add(new IPermission.RationaleMsg(title, descTitle, descContent));
        }
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_NOTIFICATION) && !hasPermissions(IPermission.PERMISSION_NOTIFICATION)) {
            title = getString(R.string.permission_notify_title);
            descTitle = getString(R.string.permission_notify_desc_title);
            descContent = getString(R.string.permission_notify_desc_content);
            rationaleMsgs.add(new IPermission.RationaleMsg(title, descTitle, descContent));
        }
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_RECORD) && !hasPermissions(IPermission.PERMISSION_RECORD)) {
            title = getString(R.string.permission_record_title);
            descTitle = getString(R.string.permission_record_desc_title);
            descContent = getString(R.string.permission_record_desc_content);
            // For a video-call request, the record rationale uses the same video-call description
            // as the camera one.
            if (ArrayUtil.containsAll(perms, BaseFragment.PERMISSIONS_FOR_VIDEO_CALL)) {
                descContent = getString(R.string.permission_video_camera_desc_content);
            }
            rationaleMsgs.add(new IPermission.RationaleMsg(title, descTitle, descContent));
        }
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_CAMERA) && !hasPermissions(IPermission.PERMISSION_CAMERA)) {
            title = getString(R.string.permission_camera_title);
            descTitle = getString(R.string.permission_camera_desc_title);
            descContent = getString(R.string.permission_camera_desc_content);
            // 申请视频通话权限时，摄像头权限文案描述特化再增加麦克风使用说明
            if (ArrayUtil.containsAll(perms, BaseFragment.PERMISSIONS_FOR_VIDEO_CALL)) {
                descContent = getString(R.string.permission_video_camera_desc_content);
            }
            rationaleMsgs.add(new IPermission.RationaleMsg(title, descTitle, descContent));
        }
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_GALLERY) && !hasPermissions(IPermission.PERMISSION_GALLERY)) {
            // API 33 (TIRAMISU) and above select the gallery strings; below it, the low variants
            // are used, so a device on SDK 32 sees permission_gallery_low_desc_content.
            int sdkInt = Build.VERSION.SDK_INT;
            title = sdkInt >= Build.VERSION_CODES.TIRAMISU ? getString(R.string.permission_gallery_title) : getString(R.string.permission_gallery_low_title);
            descTitle = sdkInt >= Build.VERSION_CODES.TIRAMISU ? getString(R.string.permission_gallery_desc_title) : getString(R.string.permission_gallery_low_desc_title);
            descContent = sdkInt >= Build.VERSION_CODES.TIRAMISU ? getString(R.string.permission_gallery_desc_content) : getString(R.string.permission_gallery_low_desc_content);
            rationaleMsgs.add(new IPermission.RationaleMsg(title, descTitle, descContent));
        }
        return rationaleMsgs.toArray(new IPermission.RationaleMsg[rationaleMsgs.size()]);
    }

    @Override
    public void onRationaleRefused(String... perms) {
        super.onRationaleRefused(perms);
        // Refusing the rationale for a request covering the bluetooth-and-notification set
        // switches the delegate off.
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            MApp.getDeviceDelegate().setEnabled(false);
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, String... perms) {
        super.onPermissionDenied(deniedPermissions, perms);
        // A denial of such a request likewise switches the delegate off.
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            MApp.getDeviceDelegate().setEnabled(false);
        }
    }

}

/*
 * Adapts the shared base activity's permission flow to this app: it builds localized rationale
 * messages for missing permissions, shows them in a SimpleMsgDialog, and turns the device delegate
 * on or off depending on how a request involving the bluetooth-and-notification set ends. The
 * grant, refusal and denial callbacks each call the superclass first and then adjust the delegate.
 * It also keeps one screen ratio in a static field. That ratio is recomputed before the superclass
 * onCreate and again on each configuration change, so every instance reads the latest value.
 */
package link.zhidou.free.talk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.IPermission;
import link.zhidou.free.talk.R;
import link.zhidou.smatch.ScreenUtil;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public abstract class BaseActivity<T extends ViewBinding> extends link.zhidou.app.base.BaseActivity<T> {

    /**
     * Static, so the ratio is shared by all instances of every subclass; each scaleToRatio call
     * receives the last stored value and overwrites it.
     */
    private static float targetRatio = 0.5f;

    /**
     * Camera plus microphone; a request covering both switches the record and camera rationales to
     * the video-call description.
     */
    public static final String[] PERMISSIONS_FOR_VIDEO_CALL = {"android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"};

    @Override
    public void afterPermissionGranted(String... permissions) {
        super.afterPermissionGranted(permissions);
        // When the channel check returns false, any grant enables the delegate and brings it to
        // the foreground; when it returns true, only a grant covering the whole
        // bluetooth-and-notification set does so.
        if (!DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) || ArrayUtil.containsAll(permissions, IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            // app为渠道华为版本的时候，如果必须授予权限蓝牙和通知权限
            MApp.getDeviceDelegate().setEnabled(true);
            MApp.getDeviceDelegate().foreground();
        }
    }

    @Override
    public Dialog createRationaleDialog(Activity activity, String title, String content, DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener) {
        // Uses this activity as the dialog context rather than the activity argument; OK and
        // Cancel are wired to the given listeners.
        return new SimpleMsgDialog(this)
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
        // Entries are appended in a fixed order (bluetooth, notification, record, camera,
        // gallery), each only when that permission group is part of the request and not yet held;
        // if none qualifies, a zero-length array is returned.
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
            // 申请视频通话权限时，摄像头权限文案描述特化再增加麦克风使用说明
            if (ArrayUtil.containsAll(perms, BaseActivity.PERMISSIONS_FOR_VIDEO_CALL)) {
                descContent = getString(R.string.permission_video_camera_desc_content);
            }
            rationaleMsgs.add(new IPermission.RationaleMsg(title, descTitle, descContent));
        }
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_CAMERA) && !hasPermissions(IPermission.PERMISSION_CAMERA)) {
            title = getString(R.string.permission_camera_title);
            descTitle = getString(R.string.permission_camera_desc_title);
            descContent = getString(R.string.permission_camera_desc_content);
            // 申请视频通话权限时，摄像头权限文案描述特化再增加麦克风使用说明
            if (ArrayUtil.containsAll(perms, BaseActivity.PERMISSIONS_FOR_VIDEO_CALL)) {
                descContent = getString(R.string.permission_video_camera_desc_content);
            }
            rationaleMsgs.add(new IPermission.RationaleMsg(title, descTitle, descContent));
        }
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_GALLERY) && !hasPermissions(IPermission.PERMISSION_GALLERY)) {
            // From TIRAMISU (API 33) on, the gallery strings are used; older devices get the low
            // variants, so a device on SDK 30 gets permission_gallery_low_title.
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
        // disables the delegate, the opposite of the enable step in afterPermissionGranted.
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            MApp.getDeviceDelegate().setEnabled(false);
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, String... perms) {
        super.onPermissionDenied(deniedPermissions, perms);
        // Same rule as for a refused rationale: a denied request covering that set disables the
        // delegate.
        if (ArrayUtil.containsAll(perms, IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            MApp.getDeviceDelegate().setEnabled(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 必须在super.onCreate之前初始化
        targetRatio = ScreenUtil.scaleToRatio(this, MApp.get(), 0.7f, 0.3f, targetRatio);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed after the superclass has handled the change, seeded with the previously
        // stored shared ratio.
        targetRatio = ScreenUtil.scaleToRatio(this, MApp.get(), 0.7f, 0.3f, targetRatio);
        // Skipped while mBinding is null, when there is no root view to lay out yet.
        if (null != mBinding) {
            // 重新设置布局参数以触发重新布局
            mBinding.getRoot().setLayoutParams(mBinding.getRoot().getLayoutParams());
        }
    }

}

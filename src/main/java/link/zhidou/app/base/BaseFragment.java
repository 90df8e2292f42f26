/*
 * Abstract fragment parameterised by a ViewBinding. onCreateView inflates the binding by
 * reflection from the subclass's type argument, and onViewCreated then calls initView,
 * initListener and initData in that order. Rx Disposables added through addDisposable are
 * collected and disposed in onDestroy through release. Permission handling uses the IPermission
 * defaults. This class supplies the platform requests (launchRequest, launchSettingsRequest) and
 * turns their results back into a permission map or an ActivityResult. The key and back hooks all
 * return false by default.
 */
package link.zhidou.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.reflect.MethodUtils;

public abstract class BaseFragment<T extends ViewBinding> extends Fragment implements IFragment, IDefaultLogTool, IPermission {
	/**
	 * Set by getContentView; stays null when the binding type cannot be resolved or inflation
	 * fails.
	 */
	protected T mBinding;
	/**
	 * 生命周期自动销毁
	 */
	private final List<Disposable> mDisposables = new ArrayList<>(64);
	/**
	 * Code for the runtime permission dialog; its results come back through
	 * onRequestPermissionsResult(int, String[], int[]).
	 */
	private final int REQUEST_CODE_PERMISSIONS = 880;
	/**
	 * Code for the app settings screen; onActivityResult routes only this code to
	 * onRequestPermissionSettingsResult.
	 */
	private final int REQUEST_CODE_PERMISSIONS_SETTINGS = 881;

	/**
	 * 布局文件内容加载完成后的调用
	 *
	 * @param contentView 布局文件加载的view
	 */
	public abstract void initView(View contentView);

	/**
	 * 监听注册
	 */
	public void initListener() {
	}

	/**
	 * 数据初始化
	 */
	public void initData() {
	}

	/**
	 * 增加请求，带内存友好的宣泄
	 */
	public void addDisposable(Disposable d) {
		if (d == null) {
			return;
		}

		// Once the list reaches 64 entries, null and already-disposed entries are removed first.
		// The loop walks a copy because it removes from the list. If all 64 are still live, the
		// list simply grows past 64.
		if (mDisposables.size() >= 64) {
			ArrayList<Disposable> disposables = new ArrayList<>(mDisposables);
			for (Disposable disposable : disposables) {
				if (disposable == null || disposable.isDisposed()) {
					mDisposables.remove(disposable);
				}
			}
		}
		mDisposables.add(d);
	}

	@Override
	public void afterPermissionGranted(String... permissions) {
		IPermission.super.afterPermissionGranted(permissions);
	}

	@Override
	public boolean checkAndRequestPermissions(String... permissions) {
		return IPermission.super.checkAndRequestPermissions(permissions);
	}

	@Override
	public Dialog createRationaleDialog(Activity activity, String title,
			String message, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		return IPermission.super.createRationaleDialog(activity, title,
				message, positiveListener,
				negativeListener);
	}

	public void disposeAll() {
		// Disposes only the entries that are still live, then empties the list so later additions
		// start from nothing.
		if (mDisposables != null && mDisposables.size() > 0) {
			for (Disposable disposable : mDisposables) {
				if (disposable != null && !disposable.isDisposed()) {
					disposable.dispose();
				}
			}
			mDisposables.clear();
		}
	}

	@Override
	public void enableLog(boolean enable) {
		IDefaultLogTool.super.enableLog(enable);
	}

	@Override
	public void enableLogToFile(Context context, boolean enable) {
		IDefaultLogTool.super.enableLogToFile(context, enable);
	}

	@Override
	public String getCause(Throwable throwable) {
		return IDefaultLogTool.super.getCause(throwable);
	}

	public View getContentView(LayoutInflater inflater) {
		try {
			// Reads the type argument of the runtime class's direct superclass. Example: for
			// HomeFragment extends BaseFragment<FragmentHomeBinding> this yields
			// FragmentHomeBinding. A further subclass of HomeFragment has a non-parameterised
			// superclass, so the method returns null and no view is created.
			java.lang.reflect.Type genericSuperclass = getClass().getGenericSuperclass();
			if (!(genericSuperclass instanceof ParameterizedType)) {
				return null;
			}
			java.lang.reflect.Type type = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
			if (!(type instanceof Class)) {
				return null;
			}
			// Calls the binding class's static inflate(LayoutInflater). Any reflective failure is
			// logged and the method falls through to return null.
			mBinding = (T) MethodUtils.invokeStaticMethod((Class<?>) type, "inflate", inflater);
			return mBinding.getRoot();
		} catch (Exception e) {
			loge(e);
		}
		return null;
	}

	@Override
	public ErrBody getErrorBody(Throwable throwable) {
		return IDefaultLogTool.super.getErrorBody(throwable);
	}

	@Override
	public String getErrorMsg(Throwable throwable) {
		return IDefaultLogTool.super.getErrorMsg(throwable);
	}

	@Override
	public String getLogTag() {
		return IDefaultLogTool.super.getLogTag();
	}

	@Override
	public RationaleMsg[] getRationaleMsg(String... permissions) {
		return IPermission.super.getRationaleMsg(permissions);
	}

	@Override
	public String getThrowableStr(Throwable throwable) {
		return IDefaultLogTool.super.getThrowableStr(throwable);
	}

	@Override
	public boolean hasPermissions(String... permissions) {
		return IPermission.super.hasPermissions(permissions);
	}

	@Override
	public void initPermissionRequest() {
		IPermission.super.initPermissionRequest();
	}

	@Override
	public boolean launchRequest(String[] permissions) {
		// Always returns true once the request is issued; the outcome arrives asynchronously in
		// onRequestPermissionsResult.
		requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
		return true;
	}

	@Override
	public boolean launchSettingsRequest(String[] permissions) {
		// Opens this app's details page in system settings, where the user can grant permissions
		// by hand; the result returns with REQUEST_CODE_PERMISSIONS_SETTINGS.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
		startActivityForResult(intent, REQUEST_CODE_PERMISSIONS_SETTINGS);
		return true;
	}

	@Override
	public void log(String str) {
		IDefaultLogTool.super.log(str);
	}

	@Override
	public void loge(String str) {
		IDefaultLogTool.super.loge(str);
	}

	@Override
	public boolean needShowRationale(String... permissions) {
		return IPermission.super.needShowRationale(permissions);
	}

	@CallSuper
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is handled only by the superclass call above.
		if (requestCode == REQUEST_CODE_PERMISSIONS_SETTINGS) {
			onRequestPermissionSettingsResult(new ActivityResult(resultCode, data));
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Returns null when the binding could not be inflated, which leaves the fragment without a
		// view.
		return getContentView(inflater);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs release after the superclass teardown. Subclasses overriding release must call
		// super, as @CallSuper marks, or their disposables stay live.
		release();
	}

	@Override
	public void onPermissionDenied(List<String> permissionsDenied, String... permissions) {
		IPermission.super.onPermissionDenied(permissionsDenied, permissions);
	}

	@Override
	public void onRationaleRefused(String... permissions) {
		IPermission.super.onRationaleRefused(permissions);
	}

	@Override
	public void onRequestPermissionSettingsResult(ActivityResult result) {
		IPermission.super.onRequestPermissionSettingsResult(result);
	}

	@Override
	public void onRequestPermissionsResult(Map permissionsResult) {
		IPermission.super.onRequestPermissionsResult(permissionsResult);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Map<String, Boolean> permissionsResult = new HashMap<>();
		// Pairs names and results by index. Example: ["CAMERA", "RECORD_AUDIO"] with [GRANTED,
		// DENIED] gives {CAMERA=true, RECORD_AUDIO=false}. A repeated name keeps its last result.
		for (int i = 0; i < permissions.length; i++) {
			permissionsResult.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
		}
		onRequestPermissionsResult(permissionsResult);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view and binding exist before listeners are attached, and listeners are in place
		// before data loading starts.
		initView(view);
		initListener();
		initData();
	}

	/**
	 * fragment 销毁时应该做的动作
	 */
	@CallSuper
	public void release() {
		disposeAll();
	}

	@Override
	public void requestPermissions(String[] permissions) {
		IPermission.super.requestPermissions(permissions);
	}

	@Override
	public boolean showRationale(View.OnClickListener positiveListener, View.OnClickListener negativeListener,
			String... permissions) {
		return IPermission.super.showRationale(positiveListener, negativeListener, permissions);
	}

	@Override
	public boolean showRationaleWhileOnRequesting(LinearLayout container, String... permissions) {
		return IPermission.super.showRationaleWhileOnRequesting(container, permissions);
	}

	@Override
	public void unInitPermissionRequest() {
		IPermission.super.unInitPermissionRequest();
	}

	@Override
	public void writeCrashLogToFile(Context context, Throwable throwable) {
		IDefaultLogTool.super.writeCrashLogToFile(context, throwable);
	}

	@Override
	public void loge(String str, Throwable throwable) {
		IDefaultLogTool.super.loge(str, throwable);
	}

	@Override
	public void loge(Throwable throwable) {
		IDefaultLogTool.super.loge(throwable);
	}

	@Override
	public boolean onActivityCall(int requestCode, Object o) {
		// Returns false, which under the IFragment contract passes the command on instead of
		// consuming it.
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onBackPressed() {
		return false;
	}

}

/*
 * Base for activities that inflate the view binding named by their generic parameter, then run
 * initView, initData and initListener in that order. On API 35 and above the content is wrapped
 * under a status bar placeholder whose height comes from window insets. It keeps a list of RxJava
 * subscriptions that release disposes on destroy. Back and key events go to BaseFragment children
 * before the activity handles them. Permission requests and settings results are routed through
 * PermissionHelper using two fixed request codes, and window flags control status bar colour, icon
 * tone, full-window backgrounds and keep-screen-on.
 */
package link.zhidou.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.reflect.MethodUtils;
import link.zhidou.zdlibrary.statusbar.StateAppBar;

import log.LogUtilsKt;

import permission.PermissionHelper;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * T must be a binding class with a static inflate(LayoutInflater) method, because getContentView
 * calls that method by reflection.
 */
public abstract class BaseActivity<T extends ViewBinding> extends FragmentActivity implements IActivity, IDefaultLogTool,
        IPermission {

    /**
     * Set by getContentView during onCreate. It stays null if reflection fails, which is why
     * imageFullWindowWithRootBackground checks it.
     */
    protected T mBinding;
    /**
     * Status bar placeholder, created only by setContentView on API 35 and above. On older APIs it
     * stays null, so status colour calls go to the window instead.
     */
    protected View mVStatus;

    /**
     * Set in onStart and cleared in onStop and onDestroy, so it tracks visibility rather than
     * focus.
     */
    protected boolean mIsInForeground = false;
    /**
     * Records that coloredStatus ran on API 35 before the placeholder existed. statusColor and
     * lightStatus keep its arguments so the insets listener can apply them once.
     */
    private boolean statusSetBeforeContentSet = false;
    private int statusColor = 0;
    private boolean lightStatus = false;

    /**
     * 左右下的insets作为内容padding，顶部insets作为状态栏占位视图的高度
     */
    private final OnApplyWindowInsetsListener onApplyWindowInsetsListener = (v, insets) -> {
        int left = insets.getSystemWindowInsetLeft();
        int right = insets.getSystemWindowInsetRight();
        int top = insets.getSystemWindowInsetTop();
        int bottom = insets.getSystemWindowInsetBottom();
        log("onApplyWindowInsets LTRB: (" + left + ", " + top + ", " + right + ", " + bottom + ")");
        // Padding is written only when a side or bottom inset is nonzero. Top padding is always 0
        // because the placeholder takes up the top inset.
        if (left != 0 || right != 0 || bottom != 0) {
            v.setPadding(left, 0, right, bottom);
        }
        if (mVStatus != null) {
            ViewGroup.LayoutParams statusLp = mVStatus.getLayoutParams();
            // The top inset becomes the placeholder height. For example, a 96 px status bar gives
            // a 96 px tall view that pushes the content down by that amount.
            statusLp.height = top;
            mVStatus.setLayoutParams(statusLp);
            // Applies a colour requested before the placeholder existed, then clears the flag so
            // later inset passes do not apply it again.
            if (statusSetBeforeContentSet) {
                statusSetBeforeContentSet = false;
                coloredStatus(statusColor, lightStatus);
            }
        }
        return insets;
    };

    /**
     * The initial capacity matches the 64-entry pruning threshold in addDisposable.
     */
    private final List<Disposable> mDisposables = new ArrayList<>(64);

    public void addDisposable(Disposable disposable) {
        // At 64 or more entries, null and already-disposed entries are removed before the new one
        // is added. For example, 64 entries with 10 finished leave 54, and the new one makes 55.
        // If none are finished, the list simply grows. Iterating over a copy allows removal
        // without a ConcurrentModificationException.
        if (mDisposables.size() >= 64){
            List<Disposable> disposableList = new ArrayList<>(mDisposables);
            for (Disposable d: disposableList){
                if (d == null || d.isDisposed()){
                    mDisposables.remove(d);
                }
            }
        }
        mDisposables.add(disposable);
    }

    public void disposeAll() {
        // Only live subscriptions are disposed. The list is then emptied, so a second call does
        // nothing.
        for (Disposable disposable : mDisposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDisposables.clear();
    }

    @Override
    public void addMenuProvider(@NonNull MenuProvider provider, @NonNull LifecycleOwner owner,
                                @NonNull Lifecycle.State state) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before initView so subclasses can already use mBinding and, on API 35,
        // mVStatus inside it.
        setContentView(getContentView());
        initView();
        initData();
        initListener();
    }

    public View getContentView() {
        try {
            // Reads the type argument from the direct superclass. For example, for MainActivity
            // extends BaseActivity<ActivityMainBinding> the argument is ActivityMainBinding. A
            // class whose direct superclass is not parameterized, or whose argument is a type
            // variable, gets null here.
            Type genericSuperclass = getClass().getGenericSuperclass();
            if (!(genericSuperclass instanceof ParameterizedType)) {
                return null;
            }
            Type type = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
            if (!(type instanceof Class)) {
                return null;
            }
            // 第一个泛型参数为binding类，反射调用其静态inflate方法
            mBinding = (T) MethodUtils.invokeStaticMethod((Class<?>) type, "inflate", getLayoutInflater());
            return mBinding.getRoot();
        } catch (Exception e) {
            loge(e);
            return null;
        }
    }

    /** API 35及以上：在内容上方插入状态栏占位视图，其高度由window insets决定 */
    @Override
    public void setContentView(View view) {
        // Below API 35 the view is set unchanged and no placeholder is created.
        if (Build.VERSION.SDK_INT >= 35) {
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVStatus = new View(this);
            mVStatus.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            container.addView(mVStatus);
            // Adding the view to the LinearLayout gives it LinearLayout params, which the cast
            // below depends on. Weight 1 lets the content fill all the height the placeholder
            // leaves.
            container.addView(view);
            ViewGroup.LayoutParams contentLp = view.getLayoutParams();
            ((LinearLayout.LayoutParams) contentLp).weight = 1.0f;
            view.setLayoutParams(contentLp);
            // The listener is attached to the container, so its padding applies around both the
            // placeholder and the content.
            ViewCompat.setOnApplyWindowInsetsListener(container, onApplyWindowInsetsListener);
            view = container;
        }
        super.setContentView(view);
    }

    public abstract void initView();

    /** Called when the activity has detected the user's press of the back key. */
    @Override
    public void onBackPressed() {
        // Gets the list of the Activity's Fragments currently known to the FragmentManager.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Iterates over the list of Fragments.
        for (Fragment fragment : fragments) {
            // Checks whether a given Fragment is a BaseFragment, and if its onBackPressed() returns
            // "true".
            if (fragment instanceof BaseFragment) {
                // Only fragments held by this activity's own FragmentManager are asked, in that
                // manager's list order. Fragments nested inside them are not visited here.
                if (((BaseFragment) fragment).onBackPressed()) {
                    // Stops iterating over the list if this method has returned "true".
                    return;
                }
            }
        }
        // Lets the system handle the back button if no BaseFragment handles it.
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
        // Cleared again in onStop and onDestroy.
        mIsInForeground = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        mIsInForeground = false;
        // release runs after super.onDestroy, so subscriptions are disposed once the activity is
        // already destroyed.
        release();
    }

    public void initData(){}

    public void initListener(){}

    @Override
    public void onStop() {
        super.onStop();
        log("onStop");
        mIsInForeground = false;
    }

    /** Disposes every tracked subscription */
    @CallSuper
    public void release() {
        // Subclasses that override release must call super, or subscriptions added through
        // addDisposable stay live after onDestroy.
        disposeAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gets the list of the Activity's Fragments currently known to the FragmentManager.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // Iterates over the list of Fragments.
        for (Fragment fragment : fragments) {

            // Checks whether the current Fragment is a BaseFragment, and if its onKeyDown() returns
            // "true".
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onKeyDown(keyCode, event)) {
                    // Does not call super if this method returns "true".
                    return true;
                }
            }
        }
        // Calls Activity.onKeyDown() if no BaseFragment handles it.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Gets the list of the Activity's Fragments currently known to the FragmentManager.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // Iterates over the list of Fragments.
        for (Fragment fragment : fragments) {

            // Checks whether the current Fragment is a BaseFragment and if its onKeyLongPress() returns
            // "true".
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onKeyLongPress(keyCode, event)) {
                    // Does not call super if this method returns "true".
                    return true;
                }
            }
        }
        // Calls Activity.onKeyLongPress() if no BaseFragment handles it.
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Gets the list of the Activity's Fragments currently known to the FragmentManager.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // Iterates over the list of Fragments.
        for (Fragment fragment : fragments) {

            // Checks whether a given Fragment is a BaseFragment, and if its onKeyUp() returns
            // "true".
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onKeyUp(keyCode, event)) {
                    // Does not call super if this method returns "true".
                    return true;
                }
            }
        }
        // Calls Activity.onKeyUp() if no BaseFragment handles it.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The permission methods from here down pass this activity to PermissionHelper, which holds
     * the logic. launchRequest and launchSettingsRequest are the two that open system UI
     * themselves.
     */
    @Override
    public boolean showRationaleWhileOnRequesting(LinearLayout rootLayout, String... permissions) {
        return PermissionHelper.showRationaleWhileOnRequesting(this, rootLayout, permissions);
    }

    @Override
    public boolean showRationale(
            View.OnClickListener ok, View.OnClickListener refuse, String... permissions) {
        return PermissionHelper.showRationale(this, ok, refuse, permissions);
    }

    @Override
    public Dialog createRationaleDialog(
            Activity activity,
            String title,
            String msg,
            DialogInterface.OnClickListener rationaleOkListener,
            DialogInterface.OnClickListener rationaleCancelListener) {
        return PermissionHelper.createRationaleDialog(
                this, activity, title, msg, rationaleOkListener, rationaleCancelListener);
    }

    /** 检查并请求权限 */
    @Override
    public boolean checkAndRequestPermissions(String... permissions) {
        return PermissionHelper.checkAndRequestPermissions(this, permissions);
    }

    /** Get array permission rationale task msg */
    @Override
    public RationaleMsg[] getRationaleMsg(String... permissions) {
        return PermissionHelper.getRationaleMsg(this, permissions);
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        return PermissionHelper.hasPermissions(this, permissions);
    }

    @Override
    public boolean needShowRationale(String... permissions) {
        return PermissionHelper.needShowRationale(this, permissions);
    }

    @Override
    public void afterPermissionGranted(String... permissions) {
        PermissionHelper.afterPermissionGranted(this, permissions);
    }

    @Override
    public void onPermissionDenied(List<String> denyList, String... permissions) {
        PermissionHelper.onPermissionDenied(this, denyList, permissions);
    }

    /** 在点击拒绝权限后的弹窗不同意的回调 */
    @Override
    public void onRationaleRefused(String... permissions) {
        PermissionHelper.onRationaleRefused(this, permissions);
    }

    /** 在权限申请调用launchSettingsRequest之后返回并发出及核查权限的结果 */
    @Override
    public void onRequestPermissionSettingsResult(ActivityResult result) {
        PermissionHelper.onRequestPermissionSettingsResult(this, result);
    }

    /** 申请权限返回结果 */
    @Override
    public void onRequestPermissionsResult(Map grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, grantResults);
    }

    /** 进行权限请求申请 */
    @Override
    public void requestPermissions(String[] permissions) {
        PermissionHelper.requestPermissions(this, permissions);
    }

    @Override
    public void initPermissionRequest() {
        PermissionHelper.initPermissionRequest(this);
    }

    @Override
    public void unInitPermissionRequest() {
        PermissionHelper.unInitPermissionRequest(this);
    }

    @Override
    public boolean launchRequest(String[] permissions) {
        // Results come back through the int-array onRequestPermissionsResult below, which turns
        // them into a map.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
        return true;
    }

    @Override
    public boolean launchSettingsRequest(String[] permissions) {
        // Opens this app's details page in system settings. Coming back raises onActivityResult
        // with code 872, which hands the result to PermissionHelper.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, REQUEST_CODE_PERMISSIONS_SETTINGS);
        return true;
    }

    @Override
    public Activity getActivity() {
        return PermissionHelper.getActivity(this);
    }

    /** Hook：权限请求结果实时回调 */
    @SuppressWarnings("unchecked")
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map grant = new HashMap<>();
        // Each permission maps to true when its result is 0, the value of
        // PackageManager.PERMISSION_GRANTED. For example, CAMERA granted and RECORD_AUDIO denied
        // give {CAMERA=true, RECORD_AUDIO=false}.
        for (int i = 0; i < permissions.length; i++) {
            grant.put(permissions[i], grantResults[i] == 0);
        }
        // Calls the Map overload, which passes the map on to PermissionHelper. The request code is
        // not checked here, so results from any request reach it.
        onRequestPermissionsResult(grant);
    }

    /**
     * Request codes for the runtime permission dialog and the settings screen. onActivityResult
     * matches only the settings code.
     */
    private final int REQUEST_CODE_PERMISSIONS = 873;
    private final int REQUEST_CODE_PERMISSIONS_SETTINGS = 872;

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the default handling from super.
        if (requestCode == REQUEST_CODE_PERMISSIONS_SETTINGS){
            onRequestPermissionSettingsResult(new ActivityResult(resultCode, data));
        }
    }

    @Override
    public void onFragmentCall(int tag, Object obj) {
    }

    /** 全透明状态栏 */
    public void translucentStatus() {
        // With a placeholder present, transparency is applied to the placeholder instead of the
        // window. Otherwise FLAG_TRANSLUCENT_STATUS lets content draw under the status bar.
        if (Build.VERSION.SDK_INT >= 35) {
            if (mVStatus != null) {
                mVStatus.setBackgroundColor(Color.TRANSPARENT);
                return;
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void coloredStatus(int color, boolean isLightContent) {
        // On API 35, if setContentView has not run yet, the arguments are saved so the insets
        // listener can apply them to the placeholder later. Until then the window colour path
        // below is used.
        if (Build.VERSION.SDK_INT >= 35) {
            if (mVStatus == null){
                statusSetBeforeContentSet = true;
                statusColor = color;
                lightStatus = isLightContent;
            }
        }
        if (Build.VERSION.SDK_INT >= 35) {
            if (mVStatus != null) {
                mVStatus.setBackgroundColor(color);
            } else {
                StateAppBar.setStatusBarColor(this, color);
            }
        } else {
            StateAppBar.setStatusBarColor(this, color);
        }
        // true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark status bar icons for a light
        // background.
        if (isLightContent) {
            setLightStatus();
        } else {
            setDarkStatus();
        }
    }

    public void setLightStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so any flags set earlier are
            // dropped. Both icon paths run only on API 23 and above.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setDarkStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Setting only LAYOUT_STABLE drops the light-status flag, which turns the icons light
            // again.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** 将window背景设为全屏图片 */
    public void imageFullWindow(int resId) {
        // The hierarchy listener replaces any listener set earlier on the decor view and acts only
        // on children added later. A status or navigation bar background added then is scaled to
        // zero width, so the decor background shows through.
        View decorView = this.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            decorView.setBackgroundResource(resId);
            ((ViewGroup) decorView).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View v, View child) {
                    if (child.getId() == android.R.id.statusBarBackground) {
                        child.setScaleX(0f);
                    } else if (child.getId() == android.R.id.navigationBarBackground) {
                        child.setScaleX(0f);
                    }
                }

                @Override
                public void onChildViewRemoved(View v, View child) {

                }
            });
        }
    }

    /** 将window背景设为纯色全屏 */
    public void imageFullWindowWithColor(int color) {
        // Works like imageFullWindow, but with a solid colour instead of a drawable.
        View decorView = this.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            decorView.setBackgroundColor(color);
            ((ViewGroup) decorView).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View v, View child) {
                    if (child.getId() == android.R.id.statusBarBackground) {
                        child.setScaleX(0f);
                    } else if (child.getId() == android.R.id.navigationBarBackground) {
                        child.setScaleX(0f);
                    }
                }

                @Override
                public void onChildViewRemoved(View v, View child) {

                }
            });
        }
    }

    public void imageFullWindowWithRootBackground() {
        // Needs mBinding from getContentView; without it nothing changes.
        if (mBinding != null) {
            View decorView = this.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                // The root's drawable is read before the root is made transparent below. After
                // both steps only the decor view draws it, so it also covers the bar areas.
                Drawable background = mBinding.getRoot().getBackground();
                // 显示base布局之后，然后设置base背景为透明以带出全屏背景
                decorView.setBackground(background);
                mBinding.getRoot().setBackgroundColor(Color.TRANSPARENT);
                ((ViewGroup) decorView).setOnHierarchyChangeListener(
                        new ViewGroup.OnHierarchyChangeListener() {
                            @Override
                            public void onChildViewAdded(View v, View child) {
                                if (child.getId() == android.R.id.statusBarBackground) {
                                    child.setScaleX(0f);
                                } else if (child.getId() == android.R.id.navigationBarBackground) {
                                    child.setScaleX(0f);
                                }
                            }

                            @Override
                            public void onChildViewRemoved(View v, View child) {

                            }
                        });
            }
        }
    }

    public void keepScreenAlive(){
        keepScreenAlive(true);
    }

    /**
     * FLAG_KEEP_SCREEN_ON keeps the screen on only while this window is visible; passing false
     * removes the flag.
     */
    public void keepScreenAlive(boolean keep) {
        if (keep) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The logging methods below forward to LogUtilsKt with this activity, whose tag comes from
     * getDevelopLogTag.
     */
    @Override
    public void enableLog(boolean enable) {
        LogUtilsKt.enableLog(this, enable);
    }

    @Override
    public void log(String str) {
        LogUtilsKt.logDebug(this, str);
    }

    @Override
    public void loge(String str, Throwable throwable) {
        LogUtilsKt.logDebugWithThrowable(this, str, throwable);
    }

    @Override
    public void loge(Throwable throwable) {
        LogUtilsKt.logThrowableDebug(this, throwable);
    }

    @Override
    public void enableLogToFile(Context context, boolean enable) {
        LogUtilsKt.enableLogToFile(this, context, enable);
    }

    @Override
    public void writeCrashLogToFile(Context context, Throwable throwable) {
        LogUtilsKt.writeCrashLog(this, context, throwable);
    }

    @Override
    public void loge(String str) {
        LogUtilsKt.logError(this, str);
    }

    @Override
    public ErrBody getErrorBody(Throwable throwable) {
        return LogUtilsKt.getErrorBody(this, throwable);
    }

    @Override
    public String getLogTag() {
        return LogUtilsKt.getDevelopLogTag(this);
    }

    @Override
    public String getErrorMsg(Throwable throwable) {
        return LogUtilsKt.getErrorMsg(this, throwable);
    }

    @Override
    public String getCause(Throwable throwable) {
        return LogUtilsKt.getCause(this, throwable);
    }

    @Override
    public String getThrowableStr(Throwable throwable) {
        return LogUtilsKt.getThrowableStr(this, throwable);
    }
}

/*
 * Application subclass that registers itself for activity lifecycle callbacks and keeps the
 * app-wide activity state derived from them. mActivities holds activities from create to destroy,
 * mStartedActivities holds them from start to stop, mTopActivity is the last one started or
 * resumed, and atyTask records whether each activity class is resumed. onCreate publishes the
 * static instance before the crash handler and other setup run, so their static lookups see it. It
 * also lazily builds one shared database manager, which resetDB drops and discards. The logging
 * overrides only forward to the IDefaultLogTool defaults.
 */
package link.zhidou.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.x;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.net.NetworkState;

public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks, IDefaultLogTool {
	/**
	 * Assigned in onCreate, so getBaseApp and getContext return null before that point.
	 */
	protected static BaseApp sApplication;
	/**
	 * Activities in creation order; entries are added in onActivityCreated and removed in
	 * onActivityDestroyed.
	 */
	protected List<Activity> mActivities = new ArrayList<>();
	protected List<Activity> mStartedActivities = new ArrayList<>();
	/**
	 * Updated on both start and resume, but never cleared on stop or destroy, so it keeps the last
	 * activity passed to those callbacks.
	 */
	protected Activity mTopActivity = null;

	public static BaseApp getBaseApp() {
		return sApplication;
	}

	public static Context getContext() {
		return sApplication;
	}

	/**
	 * Keyed by class name: true after resume, false after pause. Two live instances of one class
	 * share a single entry, and the last callback wins.
	 */
	public final Map<String, Boolean> atyTask = new HashMap<>();

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs secondary dex files before any other code in the app runs and needs their
		// classes.
		MultiDex.install(this);
	}

	public void closeAllActivitiesExcept(Class<?>... classes) {
		// Iterates over a copy, so mActivities may change while the loop runs without breaking the
		// iteration.
		List<Activity> activities = new ArrayList<>(mActivities);
		for (Activity activity : activities) {
			boolean isFindObject = false;
			for (Class<?> clazz : classes) {
				// Matches the exact class by name, so subclasses are not spared. Example: with
				// [Main, Settings] tracked and Main.class passed, only Settings is finished. With
				// no classes passed, every tracked activity is finished.
				if (activity.getClass().getName().equals(clazz.getName())) {
					isFindObject = true;
					break;
				}
			}
			if (!isFindObject) {
				activity.finish();
			}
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

	private DbManager mDbManager;

	/**
	 * Built on the first call and reused until resetDB sets it back to null. It opens
	 * "CustomDatabase" with transactions allowed, logs each table creation, and enables
	 * write-ahead logging on every open.
	 */
	public DbManager getDbManager() {
		if (mDbManager == null) {
			mDbManager = x.getDb(new DbManager.DaoConfig()
					.setDbName("CustomDatabase")
					.setAllowTransaction(true)
					.setTableCreateListener((db, table) -> {
						log("create: " + table.getName());
					})
					.setDbOpenListener(db -> {
						db.getDatabase().enableWriteAheadLogging();
					})
			);
		}
		return mDbManager;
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
	public String getThrowableStr(Throwable throwable) {
		return IDefaultLogTool.super.getThrowableStr(throwable);
	}

	public Activity getTopActivity() {
		return mTopActivity;
	}

	public boolean hasMoreActivitiesExcept(Class<? extends Activity> classes) {
		// True for two or more tracked activities whatever their class, or for exactly one that is
		// not the given class. Example: [Main] with Main.class gives false, [Main, Settings] gives
		// true, and an empty list gives false.
		return mActivities.size() > 1
				|| (mActivities.size() == 1 && !mActivities.get(0).getClass().getName().equals(classes.getName()));
	}

	public boolean isActivityAtTop(Class<? extends Activity> classes) {
		return mTopActivity != null && mTopActivity.getClass().getName().equals(classes.getName());
	}

	public boolean isActivityStarted(Activity activity) {
		return mStartedActivities != null && mStartedActivities.contains(activity);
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
	public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
		mActivities.add(activity);
	}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		mActivities.remove(activity);
		mStartedActivities.remove(activity);
	}

	@Override
	public void onActivityPaused(@NonNull Activity activity) {
		// Paired with onActivityResumed, this keeps atyTask in step with which activity classes
		// are in the foreground.
		atyTask.put(activity.getClass().getName(), false);
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		atyTask.put(activity.getClass().getName(), true);
		mTopActivity = activity;
	}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

	}

	@Override
	public void onActivityStarted(@NonNull Activity activity) {
		mTopActivity = activity;
		// Keeps at most one entry per activity, even if start is reported more than once.
		if (!mStartedActivities.contains(activity))
			mStartedActivities.add(activity);
	}

	@Override
	public void onActivityStopped(@NonNull Activity activity) {
		mStartedActivities.remove(activity);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run next, such as DefaultCrashHandler.handleException through
		// BaseApp.getContext, gets a non-null context.
		sApplication = this;
		x.Ext.init(this);
		// The constructor installs the handler as the thread default, so no field reference is
		// needed here.
		new DefaultCrashHandler(this);
		NetworkState.from(this);
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterActivityLifecycleCallbacks(this);
	}

	public void resetDB() {
		try {
			// Drops, closes and then clears the manager, so the next getDbManager call builds a
			// fresh one. If any step throws, the error is logged and the field keeps its current
			// value.
			getDbManager().dropDb();
			getDbManager().close();
			mDbManager = null;
		} catch (Exception e) {
			loge(e);
		}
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
}

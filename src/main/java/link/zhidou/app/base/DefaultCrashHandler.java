/*
 * Crash handler that installs itself as the default uncaught-exception handler when constructed,
 * remembering the handler it replaces. On an uncaught exception it turns on file logging and logs
 * a banner, the thread and the throwable. It then writes a crash log file and stores "CRASH" plus
 * the cause in shared preferences under PREF_CACHED_CRASH_LOG. Finally it hands the exception to
 * the previous handler, if there was one. BaseApp.onCreate constructs it after setting the static
 * application instance, which handleException relies on.
 */
package link.zhidou.app.base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.pref.SPUtils;

public class DefaultCrashHandler implements Thread.UncaughtExceptionHandler, IDefaultLogTool {
	/**
	 * 缓存的崩溃记录
	 */
	public static final String PREF_CACHED_CRASH_LOG = "PREF_CACHED_CRASH_LOG";
	/**
	 * Held weakly. writeCrashLogToFile receives mContext.get(), which is null once the context has
	 * been collected.
	 */
	private final WeakReference<Context> mContext;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public DefaultCrashHandler(Context context) {
		mContext = new WeakReference<>(context);
		// Captured before replacement so the earlier handler can still run afterwards; null when
		// none was set.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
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

	public void handleException(Thread thread, Throwable ex) {
		// Uses BaseApp.getContext rather than mContext for file logging and preferences, so it
		// depends on BaseApp.onCreate having set the static instance.
		enableLogToFile(BaseApp.getContext(), true);
		log("\n\n\n********** ↓ ↓ ↓ ↓ ↓ ↓ crash log ↓ ↓ ↓ ↓ ↓ ↓ **********\n");
		log("crash on Thread id: " + thread.getId() + ", name: " + thread.getName());
		loge(ex);
		// Persist log to disk
		writeCrashLogToFile(mContext.get(), ex);
		// hold to shared pre
		SPUtils.putString(BaseApp.getContext(), PREF_CACHED_CRASH_LOG, "CRASH" + "\n" + getCause(ex));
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
	public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
		handleException(thread, ex);
		// Records first, then chains. With no earlier handler, handling ends after
		// handleException.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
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

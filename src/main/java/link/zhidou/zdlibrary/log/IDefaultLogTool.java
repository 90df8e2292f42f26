/*
 * Lets any class gain logging and error-formatting methods just by implementing the interface,
 * with nothing to override. Each default passes the instance itself as the first argument to the
 * matching function in LogUtilsKt. An implementer may override getLogTag to change its own tag.
 */
package link.zhidou.zdlibrary.log;

import android.content.Context;

import link.zhidou.zdlibrary.bean.ErrBody;

import log.LogUtilsKt;

/**
 * Logging mixin: every default hands on to the static forms in {@link LogUtilsKt}, which tag each
 * line with {@link #getLogTag()} and the implementing class's simple name.
 */
public interface IDefaultLogTool {

    default void enableLog(boolean enable) {
        LogUtilsKt.enableLog(this, enable);
    }

    default void enableLogToFile(Context context, boolean enable) {
        LogUtilsKt.enableLogToFile(this, context, enable);
    }

    default String getCause(Throwable throwable) {
        return LogUtilsKt.getCause(this, throwable);
    }

    default ErrBody getErrorBody(Throwable throwable) {
        return LogUtilsKt.getErrorBody(this, throwable);
    }

    default String getErrorMsg(Throwable throwable) {
        return LogUtilsKt.getErrorMsg(this, throwable);
    }

    default String getLogTag() {
        return LogUtilsKt.getDevelopLogTag(this);
    }

    default String getThrowableStr(Throwable throwable) {
        return LogUtilsKt.getThrowableStr(this, throwable);
    }

    default void log(String str) {
        LogUtilsKt.logDebug(this, str);
    }

    default void loge(String str) {
        LogUtilsKt.logError(this, str);
    }

    /**
     * Despite sharing the loge name, this overload forwards to logDebugWithThrowable, and the
     * throwable-only form below forwards to logThrowableDebug.
     */
    default void loge(String str, Throwable throwable) {
        LogUtilsKt.logDebugWithThrowable(this, str, throwable);
    }

    default void loge(Throwable throwable) {
        LogUtilsKt.logThrowableDebug(this, throwable);
    }

    default void writeCrashLogToFile(Context context, Throwable throwable) {
        LogUtilsKt.writeCrashLog(this, context, throwable);
    }
}

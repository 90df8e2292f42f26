/*
 * Provides the shared bodies of IDefaultLogTool's operations as static methods that take the tool
 * instance as $this. Most of them simply forward to LogUtils and ignore $this. The logging ones
 * read $this.getLogTag() for the tag and prefix each message with the runtime class's simple name.
 * The throwable variants convert the error through $this.getThrowableStr, so an instance's own
 * version of that method shapes the output.
 */
package log;

import android.content.Context;

import java.util.Locale;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

public final class LogUtilsKt {
   public static void enableLog(IDefaultLogTool $this, boolean enable) {
      LogUtils.enableLog(enable);
   }

   public static void enableLogToFile(IDefaultLogTool $this, Context context, boolean autoWriteCrashToFile) {
      LogUtils.enableLogToFile(context, autoWriteCrashToFile);
   }

   public static String getCause(IDefaultLogTool $this, Throwable throwable) {
      return LogUtils.getCause(throwable);
   }

   public static ErrBody getErrorBody(IDefaultLogTool $this, Throwable throwable) {
      return LogUtils.getErrorBody(throwable);
   }

   public static String getErrorMsg(IDefaultLogTool $this, Throwable throwable) {
      return LogUtils.getErrorMsg(throwable);
   }

   public static String getDevelopLogTag(IDefaultLogTool $this) {
      // A fixed tag, the same for every instance.
      return "DEVELOP_LOG";
   }

   public static String getThrowableStr(IDefaultLogTool $this, Throwable throwable) {
      return LogUtils.getThrowableStr(throwable);
   }

   public static void logDebug(IDefaultLogTool $this, String msg) {
      // For an instance of class Foo and msg "ready", this logs "Foo --> ready" at debug level
      // under that instance's tag.
      LogUtils.d($this.getLogTag(), String.format(Locale.getDefault(), "%s --> %s", $this.getClass().getSimpleName(), msg));
   }

   public static void logError(IDefaultLogTool $this, String msg) {
      LogUtils.e($this.getLogTag(), String.format(Locale.getDefault(), "%s --> %s", $this.getClass().getSimpleName(), msg));
   }

   public static void logDebugWithThrowable(IDefaultLogTool $this, String msg, Throwable throwable) {
      // Produces "Foo --> msg : " followed by the throwable text from the instance.
      LogUtils.d($this.getLogTag(), String.format(Locale.getDefault(), "%s --> %s : %s", $this.getClass().getSimpleName(), msg, $this.getThrowableStr(throwable)));
   }

   public static void logThrowableDebug(IDefaultLogTool $this, Throwable throwable) {
      LogUtils.d($this.getLogTag(), String.format(Locale.getDefault(), "%s --> %s", $this.getClass().getSimpleName(), $this.getThrowableStr(throwable)));
   }

   public static void writeCrashLog(IDefaultLogTool $this, Context context, Throwable throwable) {
      LogUtils.writeCrashLogToFile(context, throwable);
   }
}

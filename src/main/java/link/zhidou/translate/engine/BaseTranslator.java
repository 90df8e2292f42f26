/*
 * Shared base for translator engines. It keeps the application context, lazily opens one
 * process-wide database with transactions and write-ahead logging, flattens whitespace in input
 * text, and tags debug logs with the concrete subclass name.
 */
package link.zhidou.translate.engine;

import android.content.Context;

import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.x;

import link.zhidou.zdlibrary.log.LogUtils;

public abstract class BaseTranslator {
  public Context mContext;

  /**
   * Holds the runtime subclass name, so each log line shows which engine wrote it.
   */
  private final String LOG_MSG_HEAD = getClass().getSimpleName();

  public static final String TAG = "Translator";

  public BaseTranslator(Context context) {
    // Stores the application context instead of the passed one, so holding it does not keep a
    // shorter-lived context alive.
    mContext = context.getApplicationContext();
  }

  private static DbManager mDbManager = null;

  public static DbManager getDbManager() {
    if (mDbManager == null) {
      mDbManager = x.getDb(new DbManager.DaoConfig()
          .setDbName("TransEngineDb")
          .setAllowTransaction(true)
          .setTableCreateListener((db, ex) -> LogUtils.d(TAG, "create: " + ex.getName()))
          .setDbOpenListener(db -> db.getDatabase().enableWriteAheadLogging()));
    }
    return mDbManager;
  }

  public static String standardTranslateText(String text) {
    // Example: "a\t\tb\n\nc  d " becomes "a b.c d", because newline runs become one period and
    // other runs become one space. A null text throws NullPointerException.
    return text.replaceAll("\t+", " ")
        .replaceAll("\r+", " ")
        .replaceAll("\n+", ".")
        .replaceAll(" {2,}", " ")
        .trim();
  }

  public void log(String funcMsg) {
    LogUtils.d(TAG, String.format(Locale.getDefault(), "%s --> %s", LOG_MSG_HEAD, funcMsg));
  }

  public String getErrorStr(Throwable e) {
    return LogUtils.getCause(e);
  }
}

/*
 * Represents one translation result, the original and translated text with their language names
 * and direction, stored in the TransResultBean table keyed by creation time. The constructors and
 * refresh turn nulls into empty strings, and isValid checks that all four text fields are filled.
 * save and delete write through MApp's DbManager synchronously and log failures. The static
 * helpers return RxJava Singles that query or delete on the io scheduler and deliver the result on
 * the Android main thread.
 */
package link.zhidou.free.talk.beans;

import android.text.TextUtils;

import com.google.gson.Gson;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import org.xutils.db.sqlite.WhereBuilder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

@Table(name = "TransResultBean")
public class TransResultBean extends BaseResp {
  public final static String VIDEO_TRANS = "VIDEO_TRANS";
  public final static String VIDEO = "video";
  public final static String VOICE = "voice";
  public final static String FREE = "free";
  /**
   * Source tag, set only by the seven-argument constructor. load(from), clear(from) and
   * deleteTimeBefore(time, from) filter on it.
   */
  @Column(name = "from") public String from;   // 语音翻译数据来源
  @Column(name = "origLanguage") public String origLanguage;   // 原始文本的语言code
  @Column(name = "transLanguage") public String transLanguage;
  @Column(name = "origText") public String origText;   // 原始文本
  @Column(name = "transText") public String transText;
  @Column(name = "isLeft2Right") public boolean isLeft2Right;         // 当前翻译是左->右还是右->左


  /**
   * The primary key is createTime and is not generated, so callers must supply distinct times. Two
   * results saved with time 500 leave a single row, because saveOrUpdate overwrites the first one.
   */
  @Column(name = "createTime", autoGen = false, isId = true)
  public long createTime;   // 时间

  public TransResultBean() {

  }

  /**
   * Stores each language's name rather than the object. Null languages and null or empty texts
   * become "", so these columns never hold null; from stays null.
   */
  public TransResultBean(long time, Language origLang, Language transLang, String origStr, String transStr, boolean left2RightFlag) {
    createTime = time;
    origLanguage = origLang == null ? "" : origLang.name();
    transLanguage = transLang == null ? "" : transLang.name();
    origText = TextUtils.isEmpty(origStr) ? "" : origStr;
    transText = TextUtils.isEmpty(transStr) ? "" : transStr;
    isLeft2Right = left2RightFlag;
  }

  /**
   * Returns false if any of the four strings is null or empty. Because the constructors store ""
   * for missing parts, a result built with a null language or an empty text is invalid, and
   * reset() makes any result invalid.
   */
  public boolean isValid() {
    return !TextUtils.isEmpty(origLanguage)
        && !TextUtils.isEmpty(transLanguage)
        && !TextUtils.isEmpty(origText)
        && !TextUtils.isEmpty(transText);
  }

  /**
   * Clears only the two texts, keeping the time, languages, direction and source.
   */
  public void reset() {
    origText = null;
    transText = null;
  }

  /**
   * Constructor.
   *
   * @param time
   * @param origLang
   * @param transLang
   * @param origStr
   * @param transStr
   * @param left2RightFlag
   */
  public TransResultBean(long time, Language origLang, Language transLang, String origStr, String transStr, boolean left2RightFlag, String from) {
    createTime = time;
    origLanguage = origLang == null ? "" : origLang.name();
    transLanguage = transLang == null ? "" : transLang.name();
    origText = TextUtils.isEmpty(origStr) ? "" : origStr;
    transText = TextUtils.isEmpty(transStr) ? "" : transStr;
    isLeft2Right = left2RightFlag;
    // Setting from is the only step that differs from the six-argument constructor.
    this.from = from;
  }

  /**
   * Refresh data.
   *
   * @param origLang
   * @param transLang
   * @param origStr
   */
  public void refresh(Language origLang, Language transLang, String origStr, String transStr, boolean left2RightFlag) {
    // Rewrites the content in place but keeps createTime and from, so a later save() updates the
    // same row instead of adding one.
    origLanguage = origLang == null ? "" : origLang.name();
    transLanguage = transLang == null ? "" : transLang.name();
    origText = TextUtils.isEmpty(origStr) ? "" : origStr;
    transText = TextUtils.isEmpty(transStr) ? "" : transStr;
    isLeft2Right = left2RightFlag;
  }

  /**
   * saveOrUpdate is keyed on createTime: a new time inserts a row and an existing time replaces
   * that row. Errors are logged and dropped.
   */
  public void save() {
    try {
      MApp.get().getDbManager().saveOrUpdate(this);
    } catch (Exception e) {
      LogUtils.d("Translator", "TransResultBean --> save error: " + LogUtils.getCause(e));
    }
  }

  /**
   * Deletes the row whose createTime equals this bean's; a failure is only logged.
   */
  public void delete() {
    try {
      MApp.get().getDbManager().delete(this);
    } catch (Exception e) {
      LogUtils.d("Translator", "TransResultBean --> delete error: " + LogUtils.getCause(e));
    }
  }

  /**
   * Turns the stored name back into a Language with valueOf. This needs a name written from a real
   * Language, not the "" stored for a null one.
   */
  public Language origLanguage() {
    return Language.valueOf(origLanguage);
  }

  public Language transLanguage() {
    return Language.valueOf(transLanguage);
  }

  /**
   * Rows for one source, oldest first, because orderBy's flag means descending; an empty list
   * replaces null.
   */
  public static Single<List<TransResultBean>> load(String from) {
    return Single.create((SingleEmitter<List<TransResultBean>> emitter) -> {
      List<TransResultBean> allData = null;
      allData = MApp.get().getDbManager()
                    .selector(TransResultBean.class)
                    .where("from", "=", from)
                    .orderBy("createTime", false)
                    .findAll();
      emitter.onSuccess(allData == null ? new ArrayList<TransResultBean>() : allData);
    }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Every row regardless of source, sorted in memory from oldest to newest with Long.compare.
   */
  public static Single<List<TransResultBean>> load() {
    return Single.create((SingleEmitter<List<TransResultBean>> emitter) -> {
      List<TransResultBean> allData = MApp.get().getDbManager().findAll(TransResultBean.class);
      if (allData == null) {
        allData=new ArrayList<>();
      }
      Collections.sort(allData, (o1, o2) -> Long.compare(o1.createTime, o2.createTime));
      emitter.onSuccess(allData);
    }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }



  /**
   * Clear database `TransResultBean`.
   */
  public static Single<Integer> clear() {
    return Single.create((SingleEmitter<Integer> emitter) -> {
      // The emitted -1 is a fixed completion value, not a count of deleted rows.
      MApp.get().getDbManager().delete(TransResultBean.class);
      emitter.onSuccess(-1);
    }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Emits the number of rows deleted for that source.
   */
  public static Single<Integer> clear(String from) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(TransResultBean.class, WhereBuilder.b("from", "=", from)))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Deletes rows strictly older than time from every source, and emits the deleted count.
   */
  public static Single<Integer> deleteTimeBefore(long time) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(TransResultBean.class, WhereBuilder.b("createTime", "<", time)))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * A row is removed only when it is older than time and its from equals the tag.
   */
  public static Single<Integer> deleteTimeBefore(long time, String from) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(TransResultBean.class, WhereBuilder.b("createTime", "<", time).and(WhereBuilder.b("from", "=", from))))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Produces JSON of the instance fields through one Gson that is created lazily and shared; Gson
   * leaves the static gson field out.
   */
  @NonNull @Override public String toString() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson.toJson(this);
  }

  private static Gson gson;
}

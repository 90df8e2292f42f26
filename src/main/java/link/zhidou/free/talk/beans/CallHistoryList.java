/*
 * Stores call history records in the CallHistoryList table through the DbManager from MApp, one
 * row per call with its time span, name, source tag, language pair, call type, duration and text
 * pairs. The static query and delete helpers return RxJava Singles that do the database work on
 * the io scheduler and deliver the result on the Android main thread. List results are never null,
 * because an empty list replaces a null result, and a DbException thrown inside a Single reaches
 * the subscriber as onError. The instance save and delete methods only log their failures, and
 * isDuplicateData and saveAData run synchronously on the caller's thread.
 */
package link.zhidou.free.talk.beans;

import com.google.gson.Gson;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.zdlibrary.log.LogUtils;

import org.xutils.common.util.KeyValue;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import org.xutils.db.sqlite.WhereBuilder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.xutils.DbManager;

/**
 * Each static helper runs its database call inside the lambda given to Single.create and hands the result
 * to emitter.onSuccess.
 */
@Table(name = "CallHistoryList")
public class CallHistoryList extends BaseResp {
  public final static String CALL_HISTORY_LIST="CALL_HISTORY_LIST";

  /**
   * Primary key, using the default key generation of isId; updateAData finds the row to rename by
   * this value, and save() uses it to choose between insert and update.
   */
  @Column(name = "id", isId = true) public int id;

  /**
   * Sort key for every listing method and the bound that both deleteTimeBefore overloads compare
   * against; the caller chooses its unit.
   */
  @Column(name = "createTime") public long createTime;   // 开始时间
  @Column(name = "endTime")    public long endTime;   // 结束时间
  @Column(name = "voiceName")  public String voiceName; // 语音名字
  /**
   * Source tag that load(from), loadData, vagueLoad, clear(from) and deleteTimeBefore(time, from)
   * filter on.
   */
  @Column(name = "from")       public String from;
  @Column(name = "isLeft2Right") public boolean isLeft2Right;         //判断当前翻译是左翻译右还是右翻译左
  @Column(name = "origLanguage") public String origLanguage;   // 原始文本的语言code
  @Column(name = "transLanguage")public String transLanguage; //翻译之后的文本语言
  /**
   * Per-utterance text pairs, stored under the column name TextBean; textBeanString is a separate
   * column that is filled only through its setter.
   */
  @Column(name = "TextBean")public List<TextBean> textBean;
  @Column(name = "callType")public String callType; //呼叫类型
  @Column(name = "voiceDuration") public String voiceDuration;   //语音持续时间
  /**
   * Deletes the rows of every source whose createTime is strictly less than time, and emits the
   * number of rows the DbManager reports deleted. For example, time 1000 removes a row at 999 but
   * keeps one at 1000.
   */
  public static Single<Integer> deleteTimeBefore(long time) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(CallHistoryList.class, WhereBuilder.b("createTime", "<", time)))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
//--------------初始化数据的方法--------------------------------------------------------------------
public CallHistoryList(long time, long endTime, String voiceBoxName, String from,String origLanguage,String transLanguage){
  // Sets only the identifying columns. id stays 0, and textBean, callType and voiceDuration stay
  // null until they are assigned.
  createTime = time;
  this.endTime = endTime;
  this.voiceName = voiceBoxName;
  this.from = from;
  this.origLanguage=origLanguage;
  this.transLanguage=transLanguage;
}
  public CallHistoryList(){

  }
    //判断是否有重复的数据
  public static boolean isDuplicateData(String inputStr) {
    // Runs a LIKE match on voiceName with inputStr as the whole pattern, so no wildcard is added
    // and any % or _ in the input acts as one. limit(2) keeps the fetch small, since only whether
    // the count is above zero is used.
    int findAll = 0;
    try {
      List<CallHistoryList> found = MApp.get().getDbManager().selector(CallHistoryList.class).where("voiceName", "like", inputStr).limit(2).findAll();
      findAll = found == null ? 0 : found.size();
    } catch (DbException e) {
      // A failed query is printed and leaves findAll at 0, so the method returns false when the
      // database errors.
      e.printStackTrace();
    }if (findAll > 0) {
       return true;
     }
    return false;
  }
  /**
   * Inserts synchronously and lets DbException reach the caller, whereas save() uses saveOrUpdate
   * and swallows errors.
   */
  public static void saveAData(CallHistoryList bean) throws DbException {
    MApp.get().getDbManager().save(bean);
  }
  public static Single<Integer> updateAData(String name, int id) {
    // Renames the row whose id equals the argument, writing only the voiceName column; the id is
    // passed to the where clause as text. Emits the number of rows updated, which is 0 for an
    // unknown id.
    return  Single.create((SingleEmitter<Integer> emitter) -> {
      DbManager dbManager = MApp.get().getDbManager();
      WhereBuilder b = WhereBuilder.b();
      b.and("id", "=", Integer.toString(id));
      emitter.onSuccess(dbManager.update(CallHistoryList.class, b, new KeyValue("voiceName", name)));
    }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * Matches voiceName exactly, so every row that shares the name is deleted together; emits the
   * deleted count.
   */
  public static Single<Integer> deleteAData(String name) {
    return  Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                            MApp.get().getDbManager().delete(CallHistoryList.class, WhereBuilder.b("voiceName", "=", name)))
    ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
//--------------范围查询--------------------------------------------------------------------
  public static Single<List<CallHistoryList>> vagueLoad(String from) {
    // Wraps from in % wildcards for a substring match, so "call" matches "video_call_1". A null
    // argument becomes the pattern %null%.
    return Single.create((SingleEmitter<List<CallHistoryList>> emitter) -> {
      List<CallHistoryList> allData = MApp.get().getDbManager()
                                       .selector(CallHistoryList.class).where("from", "like", "%" + from + "%").orderBy("createTime", false).findAll();
      emitter.onSuccess(allData == null ? new ArrayList<>() : allData);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
//--------------精准查询--------------------------------------------------------------------
  public static Single<List<CallHistoryList>> load(String from) {
    // Exact match on from, with the oldest record first.
    return Single.create((SingleEmitter<List<CallHistoryList>> emitter) -> {
      List<CallHistoryList> allData = null;
      allData = MApp.get().getDbManager()
          .selector(CallHistoryList.class)
          .where("from", "=", from)
          .orderBy("createTime", false)
          .findAll();
      // Subscribers get an empty list, never null, when nothing matches.
      emitter.onSuccess(allData == null ? new ArrayList<CallHistoryList>() : allData);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * Uses the same filter as load(from), but the descending flag is true, so index 0 is the newest
   * record.
   */
  public static Single<List<CallHistoryList>> loadData(String from) {
    return Single.create((SingleEmitter<List<CallHistoryList>> emitter) -> {
      List<CallHistoryList> allData = MApp.get().getDbManager()
                                       .selector(CallHistoryList.class).where("from", "=", from).orderBy("createTime", true).findAll();
      emitter.onSuccess(allData == null ? new ArrayList<CallHistoryList>() : allData);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  public static Single<List<CallHistoryList>> load() {
    return Single.create((SingleEmitter<List<CallHistoryList>> emitter) -> {
      // Reads the whole table regardless of source.
      List<CallHistoryList> allData = MApp.get().getDbManager().findAll(CallHistoryList.class);
      if (allData == null) {
        allData=new ArrayList<>();
      }
      // Sorts in memory, oldest first. Long.compare gives the correct sign even when two times are
      // far apart.
      Collections.sort(allData, (o1, o2) -> Long.compare(o1.createTime, o2.createTime));
      emitter.onSuccess(allData);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Both conditions must hold, createTime below time and from equal to the tag, so rows from other
   * sources are kept.
   */
  public static Single<Integer> deleteTimeBefore(long time, String from) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(CallHistoryList.class, WhereBuilder.b("createTime", "<", time).and(WhereBuilder.b("from", "=", from))))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  public static Single<Integer> clear() {
    return Single.create((SingleEmitter<Integer> emitter) -> {
      // The delete-all call yields no count here, so the emitted -1 is only a fixed completion
      // value.
      MApp.get().getDbManager().delete(CallHistoryList.class);
      emitter.onSuccess(-1);
    }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  public static Single<Integer> clear(String from) {
    // Deletes the rows of one source only, and emits how many were removed.
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(CallHistoryList.class, WhereBuilder.b("from", "=", from)))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  public static class TextBean {
    @Column(name = "origText")public String origText;   //---原始文本
    @Column(name = "transText")public String transText; //--翻译文本
    @Column(name = "isLeft2Right")public boolean isLeft2Right; //--是否是从左到右翻译

    public TextBean(String text, String result, boolean isLeft2Right) {
      this.origText = text;
      this.transText = result;
      this.isLeft2Right = isLeft2Right;
    }
  }
  /**
   * Deletes the row that matches this object's id. Any exception is logged with its cause and not
   * rethrown, so the caller cannot tell whether the row went.
   */
  public void delete() {
    try {
      MApp.get().getDbManager().delete(this);
    } catch (Exception e) {
      LogUtils.d("Translator", "TransResultBean --> delete error: " + LogUtils.getCause(e));
    }
  }
  /**
   * saveOrUpdate inserts a new row or overwrites the row with the same id; failures are only
   * logged.
   */
  public void save() {
    try {
      MApp.get().getDbManager().saveOrUpdate(this);
    } catch (Exception e) {
      LogUtils.d("Translator", "TransResultBean --> save error: " + LogUtils.getCause(e));
    }
  }
//--------------get()方法-----------------------------------------------------------------------
  public long getCreateTime(){return createTime;}
  public long getEndTime() {return endTime;}
  public String getVoiceName(){return voiceName;}
  public List<TransResultBean> getData() {return data;}
  public String getOrigLanguage() { return origLanguage;}
  public String getTransLanguage() { return transLanguage;}
  public List<TextBean> getTextData() { return textBean; }
  public String getVoiceDuration() { return voiceDuration; }
  public String getTextBeanString() { return textBeanString; }
//--------------Set()方法-----------------------------------------------------------------------
  public void setCreateTime(long endTime){createTime = endTime;} //语音创建的时间
  public void setEndTime(long endTime) {this.endTime = endTime;} //语音的结束时间
  public void setVoiceName(String name){ this.voiceName = name;}
  public void setData(List<TransResultBean> data) { this.data = data; }
  public void setOrigLanguage(String origLanguage) { this.origLanguage = origLanguage;}
  public void setTransLanguage(String transLanguage) { this.transLanguage = transLanguage;}
  public void setTextData(List<TextBean> textBean) { this.textBean = textBean; }
  public void setVoiceDuration(String voiceDuration) { this.voiceDuration = voiceDuration; }
  public void setTextBeanString(String textBeanString) { this.textBeanString = textBeanString; }

  /**
   * Builds one Gson lazily and shares it across all instances. It serialises the instance fields,
   * lists included, and Gson skips static fields such as gson itself.
   */
  @NonNull @Override public String toString() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson.toJson(this);
  }

  private static Gson gson;

  public List<TransResultBean> data;
  /**
   * String column that is read and written only through its accessor pair in this class.
   */
  @Column(name = "textBeanString")public String textBeanString;

}

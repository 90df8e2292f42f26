/*
 * Persists free translation records in the FreeTransResultRecordBean table through the DbManager
 * from MApp. Each row holds a time span, name, source tag, language pair, duration, file path and
 * a list of text pairs. The static helpers wrap queries, renames and deletes in RxJava Singles
 * that work on the io scheduler and report on the Android main thread. They emit empty lists
 * instead of null and pass database exceptions to onError. Instance save and delete, and
 * isDuplicateData, run synchronously on the calling thread and only log or print their failures.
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

@Table(name = "FreeTransResultRecordBean")
public class FreeTransResultRecordBean extends BaseResp {
  public final static String RECORD_FREE="RECORD_FREE_TRANSLATE";
  public final static String VOICE="voice";
  public final static String VIDEO="video";
  /**
   * Primary key. updateAData locates the row to rename by this value, and save() decides between
   * insert and update from it.
   */
  @Column(name = "id", isId = true) public int id;

  /**
   * Ordering key for all the listing methods and the bound checked by both deleteTimeBefore
   * overloads.
   */
  @Column(name = "createTime") public long createTime;   // 开始时间
  @Column(name = "endTime") public long endTime;   // 结束时间
  @Column(name = "voiceName")  public String voiceName; // 语音名字
  @Column(name = "from")  public String from;
  @Column(name = "isLeft2Right") public boolean isLeft2Right;         //判断当前翻译是左翻译右还是右翻译左
  @Column(name = "origLanguage") public String origLanguage;   // 原始文本的语言code
  @Column(name = "transLanguage") public String transLanguage; //翻译之后的文本语言
  /**
   * Text pairs of the nested TextBean type, which has no direction field, so direction is recorded
   * only in the row-level isLeft2Right.
   */
  @Column(name = "TextBean") public List<TextBean> textBean;
  @Column(name = "voiceDuration") public String voiceDuration;   //语音持续时间
  /**
   * Path string stored as given; nothing in this class reads or checks the file itself.
   */
  @Column(name = "filePath") public String filePath;
  /**
   * The comparison is strict, so a row created exactly at time is kept. Applies to every source
   * and emits the deleted count; the two-argument overload narrows it to one from value.
   */
  public static Single<Integer> deleteTimeBefore(long time) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(FreeTransResultRecordBean.class, WhereBuilder.b("createTime", "<", time)))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * Fills the identifying columns; filePath, voiceDuration and textBean stay null and id stays 0
   * until assigned.
   */
  public FreeTransResultRecordBean(long time, long endTime, String voiceBoxName, String from,String origLanguage,String transLanguage){
    createTime = time;
    this.endTime = endTime;
    this.voiceName = voiceBoxName;
    this.from = from;
    this.origLanguage=origLanguage;
    this.transLanguage=transLanguage;
  }
  public FreeTransResultRecordBean(){
  }
  /**
   * Returns true when at least one voiceName matches inputStr under LIKE. The input is the whole
   * pattern, so an input without % matches only whole names, and SQLite's LIKE ignores ASCII case.
   * For example, "Rec1" matches a name "rec1" but not "rec10".
   */
  public static boolean isDuplicateData(String inputStr) {
    int findAll = 0;
    try {
      // Fetching at most two rows is enough, because only whether any row matched is used.
      List<FreeTransResultRecordBean> found = MApp.get().getDbManager().selector(FreeTransResultRecordBean.class).where("voiceName", "like", inputStr).limit(2).findAll();
      findAll = found == null ? 0 : found.size();
    } catch (DbException e) {
      // On a DbException the stack trace is printed and findAll stays 0, so a failing query reads
      // as no duplicate.
      e.printStackTrace();
    }
    if (findAll > 0) {
      return true;
    }
    return false;
  }

  /**
   * Removes every row with exactly this voiceName, so duplicate names disappear together; emits
   * the count.
   */
  public static Single<Integer> deleteAData(String name) {
    return  Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                            MApp.get().getDbManager().delete(FreeTransResultRecordBean.class, WhereBuilder.b("voiceName", "=", name)))
    ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Builds the condition id = <id>, with the id converted to text, and updates only voiceName.
   * Emits the number of rows changed, which is 0 when no row has that id.
   */
  public static Single<Integer> updateAData(String name, int id) {
    return  Single.create((SingleEmitter<Integer> emitter) -> {
      DbManager dbManager = MApp.get().getDbManager();
      WhereBuilder b = WhereBuilder.b();
      b.and("id", "=", Integer.toString(id));
      emitter.onSuccess(dbManager.update(FreeTransResultRecordBean.class, b, new KeyValue("voiceName", name)));
    }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Substring search on from, for example "oice" matching "voice". Results come oldest first,
   * because false turns off descending order.
   */
  public static Single<List<FreeTransResultRecordBean>> vagueLoad(String from) {
    return Single.create((SingleEmitter<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = MApp.get().getDbManager()
                                       .selector(FreeTransResultRecordBean.class).where("from", "like", "%" + from + "%").orderBy("createTime", false).findAll();
      emitter.onSuccess(allData == null ? new ArrayList<>() : allData);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * Exact from match, oldest first; a null query result is replaced by an empty list.
   */
  public static Single<List<FreeTransResultRecordBean>> load(String from) {
    return Single.create((SingleEmitter<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = null;
      allData = MApp.get().getDbManager()
          .selector(FreeTransResultRecordBean.class)
          .where("from", "=", from)
          .orderBy("createTime", false)
          .findAll();
      emitter.onSuccess(allData == null ? new ArrayList<FreeTransResultRecordBean>() : allData);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * The descending flag is set, so the newest matching record comes first.
   */
  public static Single<List<FreeTransResultRecordBean>> loadData(String from) {
    return Single.create((SingleEmitter<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = MApp.get().getDbManager()
      .selector(FreeTransResultRecordBean.class).where("from", "=", from).orderBy("createTime", true).findAll();
      emitter.onSuccess(allData == null ? new ArrayList<FreeTransResultRecordBean>() : allData);
    }).subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Loads all rows regardless of source and sorts them in memory from oldest to newest.
   */
  public static Single<List<FreeTransResultRecordBean>> load() {
    return Single.create((SingleEmitter<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = MApp.get().getDbManager().findAll(FreeTransResultRecordBean.class);
      if (allData == null) {
        allData=new ArrayList<>();
      }
      Collections.sort(allData, (o1, o2) -> Long.compare(o1.createTime, o2.createTime));
      emitter.onSuccess(allData);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * Deletes only rows that are both older than time and tagged with from.
   */
  public static Single<Integer> deleteTimeBefore(long time, String from) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(FreeTransResultRecordBean.class, WhereBuilder.b("createTime", "<", time).and(WhereBuilder.b("from", "=", from))))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * The emitted -1 is a fixed marker that the table was emptied, not a row count.
   */
  public static Single<Integer> clear() {
    return Single.create((SingleEmitter<Integer> emitter) -> {
      MApp.get().getDbManager().delete(FreeTransResultRecordBean.class);
      emitter.onSuccess(-1);
    }) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
  /**
   * Emits the number of rows removed for the given source.
   */
  public static Single<Integer> clear(String from) {
    return Single.create((SingleEmitter<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().delete(FreeTransResultRecordBean.class, WhereBuilder.b("from", "=", from)))
                         ) .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Plain pair of original and translated text, filled by its constructor.
   */
  public static class TextBean {
    @Column(name = "origText")public String origText;   //---原始文本
    @Column(name = "transText")public String transText; //--翻译文本
    public TextBean(String text, String result) {
      this.origText = text;
      this.transText = result;
    }
  }
  /**
   * Deletes the row that matches this object's id; exceptions are logged with their cause and not
   * rethrown.
   */
  public void delete() {
    try {
      MApp.get().getDbManager().delete(this);
    } catch (Exception e) {
      LogUtils.d("Translator", "TransResultBean --> delete error: " + LogUtils.getCause(e));
    }
  }
  /**
   * Inserts when the id is new and overwrites the matching row otherwise; errors are only logged.
   */
  public void save() {
    try {
      MApp.get().getDbManager().saveOrUpdate(this);
    } catch (Exception e) {
      LogUtils.d("Translator", "TransResultBean --> save error: " + LogUtils.getCause(e));
    }
  }
  public long getCreateTime(){return createTime;}
  public long getEndTime() {return endTime;}
  public String getVoiceName(){return voiceName;}
  public List<TransResultBean> getData() {return data;}
  public String getOrigLanguage() { return origLanguage;}
  public String getTransLanguage() { return transLanguage;}
  public List<TextBean> getTextData() { return textBean; }
  public String getVoiceDuration() { return voiceDuration; }
  public String getTextBeanString() { return textBeanString; }
  public String getFilePath() { return filePath; }
  public void setCreateTime(long endTime){createTime = endTime;}
  public void setEndTime(long endTime) {this.endTime = endTime;}
  public void setVoiceName(String name){ this.voiceName = name;}
  public void setData(List<TransResultBean> data) { this.data = data; }
  public void setOrigLanguage(String origLanguage) { this.origLanguage = origLanguage;}
  public void setTransLanguage(String transLanguage) { this.transLanguage = transLanguage;}
  public void setTextData(List<TextBean> textBean) { this.textBean = textBean; }
  public void setVoiceDuration(String voiceDuration) { this.voiceDuration = voiceDuration; }
  public void setTextBeanString(String textBeanString) { this.textBeanString = textBeanString; }
  public void setFilePath(String filePath) { this.filePath = filePath; }
  /**
   * Serialises the instance fields, nested lists included, with one Gson that is created on first
   * use and shared by all instances.
   */
  @NonNull @Override public String toString() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson.toJson(this);
  }

  private static Gson gson;

  public List<TransResultBean> data;
  @Column(name = "textBeanString")public String textBeanString;

}

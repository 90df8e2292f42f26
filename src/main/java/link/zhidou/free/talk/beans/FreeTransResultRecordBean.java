package link.zhidou.free.talk.beans;

import com.google.gson.Gson;

import i.o0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.zdlibrary.log.LogUtils;

import app.util.e_2;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import p8.k0_2;
import p8.m0_2;

import sf.d_2;

/**
 * This table follows the same pattern as CallHistoryList, with an extra filePath column.
 */
@Table(name = "FreeTransResultRecordBean")
public class FreeTransResultRecordBean extends BaseResp {
  public final static String RECORD_FREE="RECORD_FREE_TRANSLATE";
  /**
   * These values equal TransResultBean.VOICE and TransResultBean.VIDEO.
   */
  public final static String VOICE="voice";
  public final static String VIDEO="video";
  @Column(name = "id", isId = true) public int id;

  @Column(name = "createTime") public long createTime;   // 开始时间
  @Column(name = "endTime") public long endTime;   // 结束时间
  @Column(name = "voiceName")  public String voiceName; // 语音名字
  @Column(name = "from")  public String from;
  @Column(name = "isLeft2Right") public boolean isLeft2Right;         //判断当前翻译是左翻译右还是右翻译左
  @Column(name = "origLanguage") public String origLanguage;   // 原始文本的语言code
  @Column(name = "transLanguage") public String transLanguage; //翻译之后的文本语言
  @Column(name = "TextBean") public List<TextBean> textBean;
  @Column(name = "voiceDuration") public String voiceDuration;   //语音持续时间
  @Column(name = "filePath") public String filePath;
  /**
   * Rows with createTime exactly equal to time are kept because the condition uses "<".
   */
  public static k0_2<Integer> deleteTimeBefore(long time) {
    return k0_2.A((m0_2<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().e0(FreeTransResultRecordBean.class, d_2.e("createTime", "<", time)))
                         ) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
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
   * Any '%' or '_' in inputStr is treated as a wildcard by "like". On DbException the count stays
   * 0, so the method reports no duplicate.
   */
  public static boolean isDuplicateData(String inputStr) {
    int findAll = 0;
    try {
      findAll = MApp.get().getDbManager().J1(FreeTransResultRecordBean.class).u("voiceName", "like", inputStr).n(2).e().size();
    } catch (DbException e) {
      e.printStackTrace();
    }
    if (findAll > 0) {
      return true;
    }
    return false;
  }

  /**
   * Exact match on voiceName, so the wildcards accepted by isDuplicateData do not apply here.
   */
  public static k0_2<Integer> deleteAData(String name) {
    return  k0_2.A((m0_2<Integer> emitter) -> emitter.onSuccess(
                            MApp.get().getDbManager().e0(FreeTransResultRecordBean.class, d_2.e("voiceName", "=", name)))
    ) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }

  /**
   * id is compared as a string and name becomes the new voiceName.
   */
  public static k0_2<Integer> updateAData(String name, int id) {
    return  k0_2.A((m0_2<Integer> emitter) -> {
      kf.b_2 dbManager = MApp.get().getDbManager();
      d_2 b = d_2.d();
      b.a("id", "=", Integer.toString(id));
      emitter.onSuccess(dbManager.P0(FreeTransResultRecordBean.class, b, new e_2("voiceName", name)));
    }) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }

  /**
   * A null from turns into the pattern "%null%" through string concatenation.
   */
  public static k0_2<List<FreeTransResultRecordBean>> vagueLoad(String from) {
    return k0_2.A((m0_2<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = MApp.get().getDbManager()
                                       .J1(FreeTransResultRecordBean.class).u("from", "like", "%" + from + "%").s("createTime", false).e();
      // An empty list stands in for a null result so subscribers can iterate without a check.
      emitter.onSuccess(allData == null ? new ArrayList<>() : allData);
    }).Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  public static k0_2<List<FreeTransResultRecordBean>> load(String from) {
    return k0_2.A((m0_2<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = null;
      allData = MApp.get().getDbManager()
          .J1(FreeTransResultRecordBean.class)
          .u("from", "=", from)
          .s("createTime", false)
          .e();
      emitter.onSuccess(allData == null ? new ArrayList<FreeTransResultRecordBean>() : allData);
    }).Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  /**
   * Only the true flag passed with createTime separates this from load(from).
   */
  public static k0_2<List<FreeTransResultRecordBean>> loadData(String from) {
    return k0_2.A((m0_2<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = MApp.get().getDbManager()
      .J1(FreeTransResultRecordBean.class).u("from", "=", from).s("createTime", true).e();
      emitter.onSuccess(allData == null ? new ArrayList<FreeTransResultRecordBean>() : allData);
    }).Z0(t9.b_2.c())
    .E0(s8.b_2.c());
  }

  public static k0_2<List<FreeTransResultRecordBean>> load() {
    return k0_2.A((m0_2<List<FreeTransResultRecordBean>> emitter) -> {
      List<FreeTransResultRecordBean> allData = MApp.get().getDbManager().L0(FreeTransResultRecordBean.class);
      if (allData == null) {
        allData=new ArrayList<>();
      }
      // Ascending by createTime. Equal times keep their stored order because the sort is stable.
      Collections.sort(allData, (o1, o2) -> Long.compare(o1.createTime, o2.createTime));
      emitter.onSuccess(allData);
    }).Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  public static k0_2<Integer> deleteTimeBefore(long time, String from) {
    return k0_2.A((m0_2<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().e0(TransResultBean.class, d_2.e("createTime", "<", time).b(d_2.e("from", "=", from))))
                         ) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  /**
   * Always emits -1, whatever was cleared.
   */
  public static k0_2<Integer> clear() {
    return k0_2.A((m0_2<Integer> emitter) -> {
      MApp.get().getDbManager().X0(FreeTransResultRecordBean.class);
      emitter.onSuccess(-1);
    }) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  public static k0_2<Integer> clear(String from) {
    return k0_2.A((m0_2<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().e0(FreeTransResultRecordBean.class, d_2.e("from", "=", from)))
                         ) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }

  /**
   * This TextBean has no isLeft2Right, unlike CallHistoryList.TextBean.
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
   * Failures are logged and swallowed. A DbException never reaches the caller here.
   */
  public void delete() {
    try {
      MApp.get().getDbManager().W(this);
    } catch (Exception e) {
      LogUtils.d("Translator", "TransResultBean --> delete error: " + LogUtils.getCause(e));
    }
  }
  public void save() {
    try {
      MApp.get().getDbManager().Z(this);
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
  @o0_2 @Override public String toString() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson.toJson(this);
  }

  private static Gson gson;

  public List<TransResultBean> data;
  @Column(name = "textBeanString")public String textBeanString;

}

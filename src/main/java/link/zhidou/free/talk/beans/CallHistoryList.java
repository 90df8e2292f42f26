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
 * Each static helper runs its database call inside the lambda given to k0_2.A and hands the result
 * to emitter.onSuccess.
 */
@Table(name = "CallHistoryList")
public class CallHistoryList extends BaseResp {
  public final static String CALL_HISTORY_LIST="CALL_HISTORY_LIST";

  /**
   * This is the key that updateAData matches on, compared as a string.
   */
  @Column(name = "id", isId = true) public int id;

  @Column(name = "createTime") public long createTime;   // 开始时间
  @Column(name = "endTime")    public long endTime;   // 结束时间
  @Column(name = "voiceName")  public String voiceName; // 语音名字
  @Column(name = "from")       public String from;
  @Column(name = "isLeft2Right") public boolean isLeft2Right;         //判断当前翻译是左翻译右还是右翻译左
  @Column(name = "origLanguage") public String origLanguage;   // 原始文本的语言code
  @Column(name = "transLanguage")public String transLanguage; //翻译之后的文本语言
  @Column(name = "TextBean")public List<TextBean> textBean;
  @Column(name = "callType")public String callType; //呼叫类型
  @Column(name = "voiceDuration") public String voiceDuration;   //语音持续时间
  /**
   * The condition uses a strict "<", so a row whose createTime equals time is kept.
   */
  public static k0_2<Integer> deleteTimeBefore(long time) {
    return k0_2.A((m0_2<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().e0(CallHistoryList.class, d_2.e("createTime", "<", time)))
                         ) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
//--------------初始化数据的方法--------------------------------------------------------------------
public CallHistoryList(long time, long endTime, String voiceBoxName, String from,String origLanguage,String transLanguage){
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
    int findAll = 0;
    try {
      findAll = MApp.get().getDbManager().J1(CallHistoryList.class).u("voiceName", "like", inputStr).n(2).e().size();
    } catch (DbException e) {
      e.printStackTrace();
    }if (findAll > 0) {
       return true;
     }
    return false;
  }
  /**
   * Unlike save(), this lets a DbException reach the caller.
   */
  public static void saveAData(CallHistoryList bean) throws DbException {
    MApp.get().getDbManager().R0(bean);
  }
  /**
   * name becomes the new voiceName. id is turned into a string only to build the condition.
   */
  public static k0_2<Integer> updateAData(String name, int id) {
    return  k0_2.A((m0_2<Integer> emitter) -> {
      kf.b_2 dbManager = MApp.get().getDbManager();
      d_2 b = d_2.d();
      b.a("id", "=", Integer.toString(id));
      emitter.onSuccess(dbManager.P0(CallHistoryList.class, b, new e_2("voiceName", name)));
    }) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  /**
   * This matches voiceName with "=", not with "like" as isDuplicateData does.
   */
  public static k0_2<Integer> deleteAData(String name) {
    return  k0_2.A((m0_2<Integer> emitter) -> emitter.onSuccess(
                            MApp.get().getDbManager().e0(CallHistoryList.class, d_2.e("voiceName", "=", name)))
    ) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
//--------------范围查询--------------------------------------------------------------------
  public static k0_2<List<CallHistoryList>> vagueLoad(String from) {
    return k0_2.A((m0_2<List<CallHistoryList>> emitter) -> {
      List<CallHistoryList> allData = MApp.get().getDbManager()
                                       .J1(CallHistoryList.class).u("from", "like", "%" + from + "%").s("createTime", false).e();
      // A null result is replaced by an empty list, so onSuccess never receives null.
      emitter.onSuccess(allData == null ? new ArrayList<>() : allData);
    }).Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
//--------------精准查询--------------------------------------------------------------------
  public static k0_2<List<CallHistoryList>> load(String from) {
    return k0_2.A((m0_2<List<CallHistoryList>> emitter) -> {
      List<CallHistoryList> allData = null;
      allData = MApp.get().getDbManager()
          .J1(CallHistoryList.class)
          .u("from", "=", from)
          .s("createTime", false)
          .e();
      emitter.onSuccess(allData == null ? new ArrayList<CallHistoryList>() : allData);
    }).Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  /**
   * This differs from load(from) only by passing true instead of false with createTime.
   */
  public static k0_2<List<CallHistoryList>> loadData(String from) {
    return k0_2.A((m0_2<List<CallHistoryList>> emitter) -> {
      List<CallHistoryList> allData = MApp.get().getDbManager()
                                       .J1(CallHistoryList.class).u("from", "=", from).s("createTime", true).e();
      emitter.onSuccess(allData == null ? new ArrayList<CallHistoryList>() : allData);
    }).Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  public static k0_2<List<CallHistoryList>> load() {
    return k0_2.A((m0_2<List<CallHistoryList>> emitter) -> {
      List<CallHistoryList> allData = MApp.get().getDbManager().L0(CallHistoryList.class);
      if (allData == null) {
        allData=new ArrayList<>();
      }
      // Sorts by createTime ascending. Long.compare avoids the overflow that subtracting two longs
      // could cause. Collections.sort is stable, so rows with equal times keep their order.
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
   * Emits -1 instead of a row count, so the value cannot be read as the number of removed rows.
   */
  public static k0_2<Integer> clear() {
    return k0_2.A((m0_2<Integer> emitter) -> {
      MApp.get().getDbManager().X0(CallHistoryList.class);
      emitter.onSuccess(-1);
    }) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  public static k0_2<Integer> clear(String from) {
    return k0_2.A((m0_2<Integer> emitter) -> emitter.onSuccess(
                             MApp.get().getDbManager().e0(CallHistoryList.class, d_2.e("from", "=", from)))
                         ) .Z0(t9.b_2.c())
        .E0(s8.b_2.c());
  }
  /**
   * Unlike FreeTransResultRecordBean.TextBean, this one keeps the direction flag for each line.
   */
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
   * Errors are only logged, so callers of delete() and save() get no signal on failure.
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
   * One Gson is created on first use and shared by all instances. Gson skips static fields by
   * default, so the JSON holds only instance fields, data included.
   */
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

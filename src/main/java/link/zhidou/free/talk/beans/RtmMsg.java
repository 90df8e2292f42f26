/*
 * Holds one real-time message: its type, text, language code, translation, final flag and optional
 * video flag. In this class only the final flag can change, either directly or by scanning a raw
 * string.
 */
package link.zhidou.free.talk.beans;

import android.text.TextUtils;

import link.zhidou.appdata.bean.BaseResp;

public class RtmMsg extends BaseResp {
  private String type;
  private String text;
  private String languageCode;
  private String translate;
  private boolean isFinal;
  private Boolean isVideo;

  public String getType() {
    return type;
  }
  /**
   * Looks only at the text after the first "isFinal" and checks it for any 0 or 1, so
   * "isFinal\":1}" gives true and "isFinal" with nothing after it gives false.
   */
  public boolean isNumberType(String s){
    if (s.contains("isFinal")) {
      String[] split = s.split("isFinal");
      if (split.length > 1) {
        String address = split[1];
        if (TextUtils.isEmpty(address)) {
          return false;
        }else if (address.contains("1")||address.contains("0")){
          return true;
        }
      }
    }
    return false;
  }
  /**
   * Uses the same scan as isNumberType. A 1 wins over a 0, and if neither digit appears the flag
   * is left unchanged.
   */
  public void resetIsFinal(String s){
    if (s.contains("isFinal")) {
      String[] split = s.split("isFinal");
      if (split.length > 1) {
        String address = split[1];
        if (TextUtils.isEmpty(address)) {
          return;
        }else if (address.contains("1")){
          setFinal(true);
        }else if (address.contains("0")){
          setFinal(false);
        }
      }
    }
  }
  public String getText() {
    return text;
  }
  public String getLanguageCode() {
    return languageCode;
  }

  public String getTranslate() {
    return translate;
  }

  /**
   * The flag is boxed, so this returns null when no value was set.
   */
  public Boolean getVideo() {
    return isVideo;
  }
  public void setFinal(boolean isFinal) {
    this.isFinal = isFinal;
  }
  public boolean isFinal() {
    return isFinal;
  }
}

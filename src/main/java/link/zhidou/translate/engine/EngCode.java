/*
 * Builds engine codes from a one-letter category prefix plus a suffix: A for STT, B for
 * translation, C for TTS and D for OCR. The category checks test only the prefix. isOffline
 * instead matches exact codes against a fixed set.
 */
package link.zhidou.translate.engine;

public class EngCode {
  public static final String TYPE_STT = "A";
  public static final String IFLYTEK_STT = TYPE_STT + "1";
  public static final String GOOGLE_OFFLINE_STT = TYPE_STT + "6";
  public static final String DOG_STT = TYPE_STT + "9";
  /**
   * The two-letter suffix gives "AIF". isStt still accepts it through the prefix.
   */
  public static final String IFLYTEK_OFFLINE_STT = TYPE_STT + "IF";

  public static final String TYPE_TRANS = "B";
  public static final String DOG_TRANS = TYPE_TRANS + "E";
  public static final String IFLYTEK_OFFLINE_TRANS = TYPE_TRANS + "IF";

  public static final String TYPE_TTS = "C";
  public static final String DOG_TTS = TYPE_TTS + "H";
  public static final String GOOGLE_OFFLINE_TTS = TYPE_TTS + "8";
  public static final String SHERPA_OFFLINE_TTS = TYPE_TTS + "9";
  public static final String IFLYTEK_OFFLINE_TTS = TYPE_TTS + "IF";

  public static final String TYPE_OCR = "D";
  public static final String DOG_OCR = TYPE_OCR + "6";
  public static final String GOOGLE_OFFLINE_OCR = TYPE_OCR + "8";

  public static boolean isStt(String engCode) {
    // This is only a prefix test, so any string starting with "A" counts, including codes not
    // listed here. A null code throws NullPointerException.
    return engCode.startsWith(TYPE_STT);
  }

  public static boolean isTrans(String engCode) {
    return engCode.startsWith(TYPE_TRANS);
  }

  public static boolean isTts(String engCode) {
    return engCode.startsWith(TYPE_TTS);
  }
  public static boolean isOcr(String engCode) {
    return engCode.startsWith(TYPE_OCR);
  }

  /**
   * Exact match against the seven offline codes. For example, "C9" is offline, while "CH" and "A1"
   * are not. A null code throws NullPointerException from the string switch.
   */
  public static boolean isOffline(String engCode) {
    switch (engCode){
      case GOOGLE_OFFLINE_STT:
      case GOOGLE_OFFLINE_TTS:
      case SHERPA_OFFLINE_TTS:
      case GOOGLE_OFFLINE_OCR:
      case IFLYTEK_OFFLINE_STT:
      case IFLYTEK_OFFLINE_TRANS:
      case IFLYTEK_OFFLINE_TTS:
        return true;
      default:
        return false;
    }
  }

}

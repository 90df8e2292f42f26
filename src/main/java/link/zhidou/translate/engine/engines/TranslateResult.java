/*
 * Holds one speech-to-text result: the source and target language codes, the transcript, its
 * translation and two flags. All fields are set once in the constructor and afterwards are only
 * read, through the getters and toString. obtain is a static factory that only calls the
 * constructor.
 */
package link.zhidou.translate.engine.engines;

/**
 * <p>
 * 同声转文本引擎转换结果
 * </p>
 */
public class TranslateResult {

    private String  sourceLanguageCode;
    private String  targetLanguageCode;
    private String  transcript;
    private String  translation;
    private boolean isFinal;
    /**
     * Set by the caller on its own; nothing here checks it against whether translation is null or
     * empty.
     */
    private boolean hasTranslation;

    public TranslateResult(String sourceLanguageCode, String targetLanguageCode, String transcript,
                           String translation, boolean isFinal, boolean hasTranslation) {
        this.sourceLanguageCode = sourceLanguageCode;
        this.targetLanguageCode = targetLanguageCode;
        this.transcript         = transcript;
        this.translation        = translation;
        this.isFinal            = isFinal;
        this.hasTranslation     = hasTranslation;
    }

    public static final TranslateResult obtain(String sourceLanguageCode, String targetLanguageCode, String transcript,
                                               String translation, boolean isFinal, boolean hasTranslation) {
        return new TranslateResult(sourceLanguageCode, targetLanguageCode, transcript, translation, isFinal, hasTranslation);
    }

    public String getSourceLanguageCode() {
        return sourceLanguageCode;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }

    /**
     * 同声转文本内容
     * @return transcript
     */
    public String getTranscript() {
        return transcript;
    }

    /**
     * 翻译内容
     * @return translation
     */
    public String getTranslation() {
        return translation;
    }

    public boolean isFinal() {
        return isFinal;
    }

    /**
     * 当前翻译结果是否可用
     * @return true/false
     */
    public boolean isHasTranslation() {
        return hasTranslation;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, inside the quotes.
        return "TranslateResult{" +
               "sourceLanguageCode='" + sourceLanguageCode + '\'' +
               ", targetLanguageCode='" + targetLanguageCode + '\'' +
               ", transcript='" + transcript + '\'' +
               ", translation='" + translation + '\'' +
               ", isFinal=" + isFinal +
               ", hasTranslation=" + hasTranslation +
               '}';
    }
}

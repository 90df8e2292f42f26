/*
 * Maps languages to the short codes used for offline translation, where one side of every
 * supported pair must be Chinese (zh_CN or zh_TW). The pair version joins "cn" with the other
 * language's code in direction order, and the single version maps one language. The class also
 * reports "BIF" as the engine code and passes source text through unchanged.
 */
package link.zhidou.translate.engine.engines.trans;

import android.content.Context;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;

public abstract class IflytekOfflineTransEngineBase extends TransEngine {
    public static final String OPEN_ED_ABILITY = "ed4f63e83";

    /**
     * Returns "cn" plus the code when the source is Chinese and the code plus "cn" otherwise, e.g.
     * zh_TW to ja_JP gives "cnja" and ar_EG to zh_CN gives "arcn". Null comes back for a null
     * argument, a pair with no Chinese side, or an unlisted language.
     */
    public static String jLangType(Language orgLanguage, Language targetLanguage) {
        if(null == orgLanguage || null == targetLanguage) return null;
        if( orgLanguage != Language.zh_CN && orgLanguage != Language.zh_TW
                && targetLanguage != Language.zh_CN && targetLanguage != Language.zh_TW
                )return null;
        // When both sides are Chinese, the target is checked against the list and nothing matches,
        // so zh_CN to zh_TW returns null.
        boolean sourceIsChinese = orgLanguage == Language.zh_CN
                || orgLanguage == Language.zh_TW;
        String langCode = null;
        // Each branch tests whichever side is not the Chinese one.
        if((sourceIsChinese ? targetLanguage == Language.en_US : orgLanguage == Language.en_US)){
            langCode = "en";
        }else if(sourceIsChinese ? targetLanguage == Language.ja_JP : orgLanguage == Language.ja_JP){
            langCode = "ja";
        }else if(sourceIsChinese ? targetLanguage == Language.ko_KR : orgLanguage == Language.ko_KR){
            langCode = "ko";
        }else if(sourceIsChinese ? targetLanguage == Language.ru_RU : orgLanguage == Language.ru_RU){
            langCode = "ru";
        }else if(sourceIsChinese ? targetLanguage == Language.fr_FR : orgLanguage == Language.fr_FR){
            langCode = "fr";
        }else if(sourceIsChinese ? targetLanguage == Language.es_ES : orgLanguage == Language.es_ES){
            langCode = "es";
        }else if(sourceIsChinese ? targetLanguage == Language.de_DE : orgLanguage == Language.de_DE){
            langCode = "de";
        }else if(sourceIsChinese ? targetLanguage == Language.vi_VN : orgLanguage == Language.vi_VN){
            langCode = "vi";
        }else if(sourceIsChinese ? targetLanguage == Language.th_TH : orgLanguage == Language.th_TH){
            langCode = "th";
        }else if(sourceIsChinese ? targetLanguage == Language.ar_SA || targetLanguage == Language.ar_EG
                :  orgLanguage == Language.ar_SA || orgLanguage == Language.ar_EG) {
            langCode = "ar";
        }else if(sourceIsChinese ? targetLanguage == Language.it_IT : orgLanguage == Language.it_IT){
            langCode = "it";
        }else if(sourceIsChinese ? targetLanguage == Language.pt_PT : orgLanguage == Language.pt_PT){
            langCode = "pt";
        }else if(sourceIsChinese ? targetLanguage == Language.hi_IN : orgLanguage == Language.hi_IN){
            langCode = "hi";
        }else if(sourceIsChinese ? targetLanguage == Language.id_ID : orgLanguage == Language.id_ID){
            langCode = "id";
        }

        if(langCode == null) return null;
        if(sourceIsChinese){
            return "cn" + langCode;
        }else{
            return langCode + "cn";
        }
    }

    public IflytekOfflineTransEngineBase(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * Returns the input unchanged for every language.
     */
    public static String correctOrigTxt(Language orgLanguage, String origStr) {
        return origStr;
    }

    public static String jLangType(Language lang) {
        // lang must be non-null, since switching on a null enum throws NullPointerException. Both
        // Chinese variants give "cn", and any language not listed falls through to null.
        switch (lang) {
            case en_US:
                return "en";
            case ja_JP:
                return "ja";
            case ko_KR:
                return "ko";
            case ru_RU:
                return "ru";
            case fr_FR:
                return "fr";
            case es_ES:
                return "es";
            case de_DE:
                return "de";
            case vi_VN:
                return "vi";
            case th_TH:
                return "th";
            case ar_SA:
            case ar_EG:
                return "ar";
            case it_IT:
                return "it";
            case pt_PT:
                return "pt";
            case hi_IN:
                return "hi";
            case id_ID:
                return "id";
            case zh_CN:
            case zh_TW:
                return "cn";
        }
        return null;
    }

    @Override
    public String getCode() {
        // This code is the key every engine result is tagged with.
        return "BIF";
    }
}

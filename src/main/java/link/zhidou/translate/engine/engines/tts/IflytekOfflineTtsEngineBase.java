/*
 * Shared base for the offline TTS engines. It fixes the engine code and pins cache lookups to the
 * unspecified gender, the default mode and a ".wav" suffix. Two parallel tables turn a Language
 * into a voice name and a numeric language type. The local engine sends these as the "vcn" and
 * "language" request parameters and rejects any language for which either table returns its
 * sentinel.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;

import java.io.File;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;

public abstract class IflytekOfflineTtsEngineBase extends TtsEngine {

    /**
     * Ability id that the local engine passes when it registers its listener, starts a session and
     * uninitializes the engine.
     */
    public final static String OPEN_ED_ABILITY = "e09712bcb";

    public IflytekOfflineTtsEngineBase(Context context, EngineConfig config) {
        super(context, config);
    }

    @Override
    public String getCode() {
        return "CIF";
    }

    /**
     * Gender and mode are always fixed here, so two requests with the same text and language get
     * the same cache name, whatever gender or mode the caller chose.
     */
    public String getCacheFileName(String content, Language language) {
        return getCacheFileName(content, language, Gender.UNSPECIFIED, Mode.DEFAULT, ".wav");
    }

    /**
     * Uses the same fixed arguments as getCacheFileName, so the file this returns matches that
     * name scheme.
     */
    public File getTtsCacheFile(String content, Language language) {
        return getTtsCacheFile(content, language, Gender.UNSPECIFIED, Mode.DEFAULT, ".wav");
    }

    /**
     * Returns null for a null language, for it_IT and id_ID, and for any language not listed. Both
     * Chinese variants share one voice, and so do both Arabic variants. Callers treat null as
     * unsupported.
     */
    public static String getVCN(Language language) {
        if (null == language) return null;

        if (Language.zh_TW == language
                || Language.zh_CN == language) {
            return "xiaoyi";
        } else if (Language.en_US == language) {
            return "catherine";
        } else if (Language.ja_JP == language) {
            return "zhongcun";
        } else if (Language.ko_KR == language) {
            return "miya";
        } else if (Language.ru_RU == language) {
            return "keshu";
        } else if (Language.fr_FR == language) {
            return "lisa";
        } else if (Language.es_ES == language) {
            return "aurora";
        } else if (Language.de_DE == language) {
            return "christiane";
        } else if (Language.vi_VN == language) {
            return "thuhien";
        } else if (Language.th_TH == language) {
            return "suparut";
        } else if (Language.ar_SA == language
                || Language.ar_EG == language) {
            return "rania";
        } else if (Language.it_IT == language) {
            return null;
        } else if (Language.pt_PT == language) {
            return "Pedro";
        } else if (Language.pt_BR == language) {
            return "Victoria";
        } else if (Language.hi_IN == language) {
            return "mohita";
        } else if (Language.id_ID == language) {
            return null;
        }

        return null;
    }

    /**
     * Must be kept in step with getVCN, with -1 playing the role of null. For example, fr_FR gives
     * "lisa" there and 97 here. A language added to only one table is still rejected by startTts.
     */
    public static int jLangType(Language language) {
        if (null == language) return -1;

        if (Language.zh_TW == language
                || Language.zh_CN == language) {
            return 1;
        } else if (Language.en_US == language) {
            return 2;
        } else if (Language.ja_JP == language) {
            return 5;
        } else if (Language.ko_KR == language) {
            return 16;
        } else if (Language.ru_RU == language) {
            return 6;
        } else if (Language.fr_FR == language) {
            return 97;
        } else if (Language.es_ES == language) {
            return 23;
        } else if (Language.de_DE == language) {
            return 93;
        } else if (Language.vi_VN == language) {
            return 11;
        } else if (Language.th_TH == language) {
            return 27;
        } else if (Language.ar_SA == language
                || Language.ar_EG == language) {
            return 88;
        } else if (Language.it_IT == language) {
            return -1;
        } else if (Language.pt_PT == language) {
            return 22;
        } else if (Language.pt_BR == language) {
            return 13;
        } else if (Language.hi_IN == language) {
            return 8;
        } else if (Language.id_ID == language) {
            return -1;
        }

        return -1;
    }

}

/*
 * Chooses, per language, which engine handles speech recognition, speech synthesis, translation
 * and OCR, with separate choices for online and offline use, and hands out cached engine
 * instances. initConfig fetches the server API config when the app version code or channel has
 * changed and stores the usable engine configs in the database. computePolicy then turns each
 * config's supported languages into per-capability policies, kept both in the in-memory maps and
 * in database tables. The engine and language lookups read those maps, refilling an empty map from
 * the database, and resolve a policy's engine code through getEngine's cache. Custom language
 * choices are stored per key through SPUtils.
 */
package link.zhidou.translate.engine;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.ApiConfigResp;
import link.zhidou.translate.engine.bean.BasePolicyBean;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.bean.OcrPolicy;
import link.zhidou.translate.engine.bean.SttPolicy;
import link.zhidou.translate.engine.bean.TransPolicy;
import link.zhidou.translate.engine.bean.TtsPolicy;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.ocr.DogOcrEngine;
import link.zhidou.translate.engine.engines.ocr.GoogleOfflineOcrEngine;
import link.zhidou.translate.engine.engines.ocr.OcrEngine;
import link.zhidou.translate.engine.engines.stt.DogSttEngine;
import link.zhidou.translate.engine.engines.stt.IflytekOfflineSttLocalEngine;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.trans.DogTransEngine;
import link.zhidou.translate.engine.engines.trans.IflytekOfflineTransLocalEngine;
import link.zhidou.translate.engine.engines.trans.TransEngine;
import link.zhidou.translate.engine.engines.tts.DogTtsEngine;
import link.zhidou.translate.engine.engines.tts.IflytekOfflineTtsLocalEngine;
import link.zhidou.translate.engine.engines.tts.SherpaTtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.pref.SPUtils;

import org.xutils.ex.DbException;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 语言政策管理器
 */
public class PolicyManager extends BaseTranslator {
    /**
     * Policy maps keyed by language, with one online and one offline map per capability.
     * computePolicy rebuilds them, and getPolicies refills any map that is still empty from the
     * database table filtered by isOffline.
     */
    final Map<Language, SttPolicy> mSttPolicies = new HashMap<>();
    final Map<Language, SttPolicy> mSttOfflinePolicies = new HashMap<>();
    final Map<Language, TtsPolicy> mTtsPolicies = new HashMap<>();
    final Map<Language, TtsPolicy> mTtsOfflinePolicies = new HashMap<>();
    final Map<Language, TransPolicy> mTransPolicies = new HashMap<>();
    final Map<Language, TransPolicy> mTransOfflinePolicies = new HashMap<>();
    final Map<Language, OcrPolicy> mOcrPolicies = new HashMap<>();
    final Map<Language, OcrPolicy> mOcrOfflinePolicies = new HashMap<>();

    /**
     * Engine instances keyed by engine code. The cache is shared by every capability, so a code
     * used by several lookups always yields the same instance.
     */
    private final Map<String, BaseEngine> cachedEngines = new HashMap<>(16);

    /**
     * Built on the first call to getAutoRecognizedLanguages and reused afterwards.
     */
    private static List<Language> autoRecognizedLanguages;

    private static PolicyManager mInstance;

    /**
     * 配置是否是代理模式
     */
    private static final String USE_AGENT_MODE = "USE_AGENT_MODE";
    /**
     * 当前的API config Version
     */
    private static final String API_CONF_VERSION = "API_CONF_VERSION";
    /**
     * 当前的API config Channel
     */
    private static final String API_CONF_CHANNEL = "API_CONF_CHANNEL";

    /**
     * Fallback candidates for getCustomLanguage, in priority order. setDefaultLanguages replaces
     * them.
     */
    private final List<Language> mDefaultLanguages = new ArrayList<>(
            Arrays.asList(Language.zh_CN, Language.en_US));

    /**
     * Per-key default used by getCustomLanguage when nothing is stored for that key. It is only
     * kept in memory and is never written to preferences.
     */
    private final Map<String, Language> mCustomDefaultLanguages = new HashMap<>(32);

    /**
     * 获取PolicyManager的静态实例
     */
    public static PolicyManager from(Context context) {
        // Lazily creates the single instance on the first call. Later calls ignore their context
        // argument.
        if (mInstance == null) {
            mInstance = new PolicyManager(context);
        }
        return mInstance;
    }

    /**
     * 获取支持自动识别的语言列表
     */
    public static List<Language> getAutoRecognizedLanguages() {
        // Reads the static cache first. The array below is only built when the cache is still
        // null.
        List<Language> languages = autoRecognizedLanguages;
        if (languages == null) {
            Language[] autoRecognizedLanguages = new Language[]{
                    Language.ar_DZ, Language.ar_AE, Language.ar_OM, Language.ar_EG, Language.ar_BH,
                    Language.ar_QA, Language.ar_KW, Language.ar_MA, Language.ar_SA, Language.ar_IQ,
                    Language.ar_JO, Language.ar_YE, Language.et_EE, Language.bg_BG, Language.pl_PL,
                    Language.da_DK, Language.de_DE, Language.ru_RU, Language.fr_FR, Language.fr_CA,
                    Language.fi_FI, Language.gu_IN, Language.ko_KR, Language.nl_NL, Language.ca_ES,
                    Language.cs_CZ, Language.kn_IN, Language.hr_HR, Language.lv_LV, Language.lt_LT,
                    Language.ro_RO, Language.mr_IN, Language.ml_IN, Language.bn_IN, Language.nb_NO,
                    Language.pt_PT, Language.pt_BR, Language.zh_CN, Language.ja_JP, Language.sv_SE,
                    Language.sk_SK, Language.sl_SI, Language.te_IN, Language.ta_IN, Language.th_TH,
                    Language.tr_TR, Language.uk_UA, Language.he_IL, Language.el_GR, Language.es_ES,
                    Language.es_AR, Language.es_PY, Language.es_PA, Language.es_PR, Language.es_BO,
                    Language.es_DO, Language.es_EC, Language.es_CO, Language.es_CR, Language.es_HN,
                    Language.es_US, Language.es_PE, Language.es_MX, Language.es_NI, Language.es_SV,
                    Language.es_GT, Language.es_VE, Language.es_UY, Language.es_CL, Language.hu_HU,
                    Language.it_IT, Language.hi_IN, Language.id_ID, Language.en_IE, Language.en_AU,
                    Language.en_PH, Language.en_CA, Language.en_GH, Language.en_KE, Language.en_US,
                    Language.en_ZA, Language.en_NG, Language.en_TZ, Language.en_NZ, Language.en_IN,
                    Language.en_GB, Language.en_HK, Language.en_SG, Language.zh_HK, Language.zh_TW,
                    Language.zh_HKT, Language.vi_VN, Language.ar_LY, Language.af_ZA, Language.sq_AL,
                    Language.am_ET, Language.ar_IL, Language.ar_LB, Language.ar_PS, Language.ar_TN,
                    Language.hy_AM, Language.az_AZ, Language.eu_ES, Language.bs_BA, Language.my_MM,
                    Language.nl_BE, Language.fil_PH, Language.fr_BE, Language.fr_CH, Language.gl_ES,
                    Language.ka_GE, Language.de_AT, Language.de_CH, Language.is_IS, Language.zu_ZA,
                    Language.it_CH, Language.jv_ID, Language.kk_KZ, Language.km_KH, Language.sw_KE,
                    Language.sw_TZ, Language.lo_LA, Language.mk_MK, Language.ms_MY, Language.mn_MN,
                    Language.ne_NP, Language.ps_AF, Language.fa_IR, Language.sr_RS, Language.si_LK,
                    Language.so_SO, Language.ur_IN, Language.uz_UZ, Language.cy_GB
            };
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // to or remove from the shared result.
            languages = Arrays.asList(autoRecognizedLanguages);
        }
        autoRecognizedLanguages = languages;
        return languages;
    }

    public static boolean isAutoRecognizeSupported(Language... languages) {
        // A null or empty argument counts as unsupported rather than trivially supported.
        if (languages == null || languages.length == 0) {
            return false;
        }

        // Every given language must be in the auto-recognition list. For example, (en_US, ja_JP)
        // passes, but one language missing from the list makes the whole call return false.
        for (Language item : languages) {
            if (!getAutoRecognizedLanguages().contains(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isTtsSupported(Language language) {
        return isTtsSupported(language, false);
    }

    public static boolean isTtsSupported(Language language, boolean isOffline) {

        // Offline TTS is reported as supported for any language, without checking an offline
        // policy.
        if (isOffline) {
            return true;
        }

        // Online TTS is refused only for these four languages. Any other value, null included,
        // returns true.
        return language != Language.pa_Guru_IN
                && language != Language.hw_CN
                && language != Language.rw_RW
                && language != Language.xh_ZA;
    }

    /**
     * 获取所有列表共有的语言
     */
    @SafeVarargs
    public static ArrayList<Language> getCommonLanguages(List<Language>... languages) {
        ArrayList<Language> result = new ArrayList<>();
        if (languages == null || languages.length == 0) {
            return result;
        }

        // The result keeps the order of the first list, and each later list only filters it.
        List<Language> firstList = languages[0];
        // With a single list, the method returns early, so zh_CN is not removed in that case.
        if (languages.length == 1) {
            result.addAll(firstList);
            return result;
        }

        // Keeps a language only if every other list contains it. For example, [en_US, zh_CN,
        // ja_JP] and [ja_JP, zh_CN] give [zh_CN, ja_JP] here, and then [ja_JP] after the removal
        // below.
        for (Language language : firstList) {
            boolean theSame = true;
            for (int i = 1; i < languages.length; i++) {
                if (!languages[i].contains(language)) {
                    theSame = false;
                    break;
                }
            }
            if (theSame) {
                result.add(language);
            }
        }

        // chinese 从结果中删除
        result.remove(Language.zh_CN);
        return result;
    }

    private PolicyManager(Context context) {
        super(context);
    }

    public Language getCustomLanguage(String customKey, Language... exclusiveLanguages) {
        // Resolution order: the stored value for customKey, then the in-memory per-key default
        // (passed as the preference fallback), then the first entry of mDefaultLanguages that is
        // not excluded, and finally zh_CN.
        Language defaultLanguage = mCustomDefaultLanguages.get(customKey);
        String value = SPUtils.getString(mContext, customKey, defaultLanguage == null ? "" : defaultLanguage.name());
        Language language;
        // Nothing stored and no per-key default, so a language is derived from the defaults. With
        // defaults [zh_CN, en_US] and zh_CN excluded, the result is en_US.
        if (TextUtils.isEmpty(value)) {
            List<Language> exclusiveList = exclusiveLanguages == null ? Collections.emptyList() : Arrays.asList(exclusiveLanguages);
            List<Language> tempLanguages = new ArrayList<>(mDefaultLanguages);

            tempLanguages.removeAll(exclusiveList);
            // Hit when every default is excluded or setDefaultLanguages left the list empty.
            if (tempLanguages.isEmpty()) {
                language = Language.zh_CN;
            } else {
                language = tempLanguages.get(0);
            }
            // Persists the derived choice so later calls return it directly until
            // resetCustomLanguage removes it.
            SPUtils.putString(mContext, customKey, language.name());
        } else {
            // The stored string must be a Language name, as written by setCustomLanguage or the
            // line above.
            language = Language.valueOf(value);
        }
        return language;
    }

    public <T extends BasePolicyBean> ArrayList<Language> getLanguages(Map<Language, T> policies, Class<T> clazz, boolean isOffline) {
        // The parameter is replaced by the filled cache map. List order follows HashMap iteration,
        // not any ranking.
        policies = getPolicies(policies, clazz, isOffline);
        ArrayList<Language> list = new ArrayList<>(policies.size());
        for (T policy : policies.values()) {
            list.add(policy.language());
        }
        return list;
    }

    public OcrEngine getOcrEngine(Language lang, boolean isOffline) {
        // Returns null when the language has no policy in the chosen mode. The same holds for the
        // other per-language engine getters.
        Map<Language, OcrPolicy> policies = getPolicies(isOffline ? mOcrOfflinePolicies : mOcrPolicies, OcrPolicy.class, isOffline);
        OcrPolicy policy = policies.get(lang);
        return policy != null ? (OcrEngine) getEngine(policy.engineCode) : null;
    }

    /**
     * 获取录音转换支持的语种
     */
    public ArrayList<Language> getRecordConvertLanguages() {
        // Builds a new list on every call, so callers may modify it freely.
        ArrayList<Language> list = new ArrayList<>();
        list.add(Language.zh_TW);
        list.add(Language.en_US);
        list.add(Language.ar_SA);
        list.add(Language.zh_HK);
        list.add(Language.zh_HKT);
        list.add(Language.de_DE);
        list.add(Language.es_ES);
        list.add(Language.fr_FR);
        list.add(Language.it_IT);
        list.add(Language.ja_JP);
        list.add(Language.ko_KR);
        list.add(Language.ru_RU);
        list.add(Language.vi_VN);
        return list;
    }

    public SttEngine getSttAutoEngine() {
        // Uses the fixed code "A9" without consulting any policy. It shares the cached instance
        // with policy lookups for that code.
        return (SttEngine) getEngine("A9");
    }

    public SttEngine getSttEngine(Language lang, boolean isOffline) {
        Map<Language, SttPolicy> policies = getPolicies(isOffline ? mSttOfflinePolicies : mSttPolicies, SttPolicy.class, isOffline);
        SttPolicy policy = policies.get(lang);
        return policy != null ? (SttEngine) getEngine(policy.engineCode) : null;
    }

    /**
     * 获取可以支持 Ocr+Trans 模式的所有语种, 即OcrSupports与TransSupports取交集
     */
    public ArrayList<Language> getSupportedOcrTransLanguages() {
        return getSupportedOcrTransLanguages(false);
    }

    public ArrayList<Language> getSupportedOcrTransLanguages(boolean isOffline) {
        // The order follows the OCR language list, and zh_CN is dropped by getCommonLanguages.
        return getCommonLanguages(getLanguages(isOffline ? mOcrOfflinePolicies : mOcrPolicies, OcrPolicy.class, isOffline),
                getLanguages(isOffline ? mTransOfflinePolicies : mTransPolicies, TransPolicy.class, isOffline));
    }

    public ArrayList<Language> getSupportedRecordingSttLanguage() {
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Language.zh_CN);
        languages.add(Language.zh_HK);
        languages.add(Language.en_US);
        return languages;
    }

    /**
     * 语音翻译支持的语言: SttSupports 与 TransSupports取交集
     */
    public ArrayList<Language> getSupportedVoiceTransLanguages() {
        // Always online: the isOffline argument is fixed to false for both lists.
        return getCommonLanguages(getLanguages(mSttPolicies, SttPolicy.class, false),
                getLanguages(mTransPolicies, TransPolicy.class, false));
    }

    /**
     * 获取离线语音翻译支持的语言列表
     */
    public ArrayList<Language> getSupportedVoiceTransOfflineLanguages() {
        // A three-way intersection that also requires the language to be in OfflineManager's
        // downloadable list. The order follows the offline STT list.
        return getCommonLanguages(getLanguages(mSttOfflinePolicies, SttPolicy.class, true),
                getLanguages(mTransOfflinePolicies, TransPolicy.class, true),
                OfflineManager.from(mContext).getOfflineDownloadSupportLanguages());
    }

    public TransEngine getTransEngine(Language lang, boolean isOffline) {
        Map<Language, TransPolicy> policies = getPolicies(isOffline ? mTransOfflinePolicies : mTransPolicies, TransPolicy.class, isOffline);
        TransPolicy policy = policies.get(lang);
        return policy != null ? (TransEngine) getEngine(policy.engineCode) : null;
    }

    public TtsEngine getTtsEngine(Language lang, boolean isOffline) {
        Map<Language, TtsPolicy> policies = getPolicies(isOffline ? mTtsOfflinePolicies : mTtsPolicies, TtsPolicy.class, isOffline);
        TtsPolicy policy = policies.get(lang);
        return policy != null ? (TtsEngine) getEngine(policy.engineCode) : null;
    }

    public Single<EngError> initConfig() {

        // The config is refetched only when the version code or the channel differs from what
        // computePolicy last recorded. -1 marks a config that was never recorded.
        int code = DeviceInfos.getVersionCode(mContext);
        int oldVersion = SPUtils.getInt(mContext, API_CONF_VERSION, -1);

        String channel = DeviceInfos.getTranslatorChannel(mContext);
        String oldChannel = SPUtils.getString(mContext, API_CONF_CHANNEL, "");

        if (code == oldVersion && channel.equals(oldChannel)) {
            log("initConfig version done!");
            return Single.just(EngError.ERR_NONE);
        }

        // The network result is handled on the io scheduler, so the database writes below run off
        // the calling thread.
        return DataManager.from(mContext).getApiConfig(code)
                .observeOn(Schedulers.io())
                .flatMap(apiConfig -> {
                    if (apiConfig.isValid()) {
                        // Clears all stored engine configs before saving the new list, so engines
                        // that the server dropped or disabled disappear.
                        getDbManager().delete(EngineConfig.class);

                        for (ApiConfigResp.Data.Item item : apiConfig.data.list) {
                            // Skips disabled items and codes that SupportedLanguage does not know.
                            if (!item.isEnabled() || !SupportedLanguage.isSupport(item.code)) {
                                continue;
                            }
                            getDbManager().saveOrUpdate(new EngineConfig(item.code, item.app_id, item.app_secret,
                                    item.interface_url, item.key, item.state));
                        }

                        // computePolicy records the new version and channel only when it finishes.
                        // An invalid response leaves them unchanged, so the next initConfig call
                        // retries.
                        return computePolicy();
                    }

                    // 无法获取到有效数据,并且本地存储中没有老版本数据, 则返回失败
                    if (oldVersion == -1) {
                        log("initConfig ERR_INVALID_SERVER_DATA");
                        return Single.just(EngError.ERR_INVALID_SERVER_DATA);
                    }

                    // 无法获取到有效数据, 但存在老版本的配置, 则直接返回是成功的
                    return Single.just(EngError.ERR_NONE);
                });
    }

    public boolean isUseAgentMode() {
        // Defaults to false when the flag was never stored.
        return SPUtils.getBoolean(mContext, USE_AGENT_MODE, false);
    }

    public void resetCustomLanguage(String customKey) {
        // After removal, the next getCustomLanguage call derives and stores a default again.
        SPUtils.remove(mContext, customKey);
    }

    public void setCustomDefaultLanguage(String customKey, Language language) {
        // Takes effect only while nothing is stored for customKey. It has no effect once
        // setCustomLanguage or getCustomLanguage has written a value.
        mCustomDefaultLanguages.put(customKey, language);
    }

    public void setCustomLanguage(String customKey, Language language) {
        SPUtils.putString(mContext, customKey, language.name());
    }

    public void setDefaultLanguages(Language... languages) {
        // Replaces the whole list. Calling with no arguments empties it, so getCustomLanguage then
        // falls back to zh_CN.
        mDefaultLanguages.clear();
        mDefaultLanguages.addAll(Arrays.asList(languages));
    }

    public Single<Boolean> useAgentMode(boolean agent) {
        // Stores the flag first, then rebuilds every policy from the stored engine configs. The
        // Single emits true when that rebuild reports ERR_NONE.
        SPUtils.putBoolean(mContext, USE_AGENT_MODE, agent);
        return computePolicy().map(error -> error == EngError.ERR_NONE);
    }

    private Single<EngError> computePolicy() {
        log("computePolicy");
        // All of this work runs inside the Single on the io scheduler, including clearing the
        // shared maps. Nothing happens until it is subscribed.
        return Single.<EngError>create(emitter -> {
            // Each map keeps the winning support per key. For one capability, a newcomer replaces
            // the stored entry only when isPrior says it ranks above it.
            Map<String, SupportedLanguage.Support> sttSupports = new HashMap<>();
            Map<String, SupportedLanguage.Support> ttsSupports = new HashMap<>();
            Map<String, SupportedLanguage.Support> transSupports = new HashMap<>();
            Map<String, SupportedLanguage.Support> ocrSupports = new HashMap<>();

            List<EngineConfig> configs = getDbManager().findAll(EngineConfig.class);
            for (EngineConfig config : configs) {
                List<SupportedLanguage.Support> supports = SupportedLanguage.getSupports(config.code);
                for (SupportedLanguage.Support support : supports) {
                    // Offline engine codes get a suffixed key, such as "en_US" versus
                    // "en_US_offline". This keeps an offline support from competing with, or
                    // displacing, the online one for the same language.
                    String key = support.language.name() + (EngCode.isOffline(config.code) ? "_offline" : "");

                    if (EngCode.isStt(config.code) && (!sttSupports.containsKey(key) || support.isPrior(sttSupports.get(key)))) {
                        sttSupports.put(key, support);
                    } else if (EngCode.isTts(config.code) && (!ttsSupports.containsKey(key) || support.isPrior(ttsSupports.get(key)))) {
                        ttsSupports.put(key, support);
                    } else if (EngCode.isTrans(config.code) && (!transSupports.containsKey(key) || support.isPrior(transSupports.get(key)))) {
                        transSupports.put(key, support);
                    } else if (EngCode.isOcr(config.code) && (!ocrSupports.containsKey(key) || support.isPrior(ocrSupports.get(key)))) {
                        ocrSupports.put(key, support);
                    }
                }
            }

            List<SttPolicy> sttPolicies = new ArrayList<>();
            List<TtsPolicy> ttsPolicies = new ArrayList<>();
            List<TransPolicy> transPolicies = new ArrayList<>();
            List<OcrPolicy> ocrPolicies = new ArrayList<>();

            // The maps are cleared just before refilling, so lookups made during the rebuild may
            // see partial maps.
            mSttPolicies.clear();
            mSttOfflinePolicies.clear();
            mTtsPolicies.clear();
            mTtsOfflinePolicies.clear();
            mTransPolicies.clear();
            mTransOfflinePolicies.clear();
            mOcrPolicies.clear();
            mOcrOfflinePolicies.clear();

            for (SupportedLanguage.Support support : sttSupports.values()) {
                SttPolicy policy = new SttPolicy(support.language, support.engineCode);
                sttPolicies.add(policy);

                // Each policy's own isOffline flag decides which map it goes into. The same flag
                // is the column that getPolicies filters on.
                if (policy.isOffline) {
                    mSttOfflinePolicies.put(policy.language(), policy);
                } else {
                    mSttPolicies.put(policy.language(), policy);
                }
            }

            for (SupportedLanguage.Support support : ttsSupports.values()) {
                TtsPolicy policy = new TtsPolicy(support.language, support.engineCode);
                ttsPolicies.add(policy);

                if (policy.isOffline) {
                    mTtsOfflinePolicies.put(policy.language(), policy);
                } else {
                    mTtsPolicies.put(policy.language(), policy);
                }
            }

            for (SupportedLanguage.Support support : transSupports.values()) {
                TransPolicy policy = new TransPolicy(support.language, support.engineCode);
                transPolicies.add(policy);

                if (policy.isOffline) {
                    mTransOfflinePolicies.put(policy.language(), policy);
                } else {
                    mTransPolicies.put(policy.language(), policy);
                }
            }

            for (SupportedLanguage.Support support : ocrSupports.values()) {
                OcrPolicy policy = new OcrPolicy(support.language, support.engineCode);
                ocrPolicies.add(policy);

                if (policy.isOffline) {
                    mOcrOfflinePolicies.put(policy.language(), policy);
                } else {
                    mOcrPolicies.put(policy.language(), policy);
                }
            }

            // The tables are deleted and then rewritten, so the database mirrors the rebuilt maps
            // for later getPolicies reloads.
            getDbManager().delete(SttPolicy.class);
            getDbManager().delete(TtsPolicy.class);
            getDbManager().delete(TransPolicy.class);
            getDbManager().delete(OcrPolicy.class);

            getDbManager().save(sttPolicies);
            getDbManager().save(ttsPolicies);
            getDbManager().save(transPolicies);
            getDbManager().save(ocrPolicies);

            // Marks the current version code and channel as configured, which makes later
            // initConfig calls return early.
            int code = DeviceInfos.getVersionCode(mContext);
            String channel = DeviceInfos.getTranslatorChannel(mContext);
            SPUtils.putInt(mContext, API_CONF_VERSION, code);
            SPUtils.putString(mContext, API_CONF_CHANNEL, channel);
            log("computePolicy done");
            emitter.onSuccess(EngError.ERR_NONE);
        }).subscribeOn(Schedulers.io());
    }

    private BaseEngine getEngine(String engCode) {
        // Builds an engine only on a cache miss and caches only non-null results. An unknown code,
        // or a DbException from the config lookup, returns null and is retried on the next call.
        BaseEngine engine = cachedEngines.get(engCode);
        if (engine == null) {
            try {
                // The engine's stored config row, looked up by engine code, is passed into the
                // engine's constructor.
                EngineConfig config = getDbManager().findById(EngineConfig.class, engCode);
                switch (engCode) {
                    case "A9":
                        engine = new DogSttEngine(mContext, config);
                        break;
                    case "BE":
                        engine = new DogTransEngine(mContext, config);
                        break;
                    case "C9":
                        engine = new SherpaTtsEngine(mContext, config);
                        break;
                    case "CH":
                        engine = new DogTtsEngine(mContext, config);
                        break;
                    case "D6":
                        engine = new DogOcrEngine(mContext, config);
                        break;
                    case "AIF":
                        engine = new IflytekOfflineSttLocalEngine(mContext, config);
                        break;
                    case "BIF":
                        engine = new IflytekOfflineTransLocalEngine(mContext, config);
                        break;
                    case "CIF":
                        engine = new IflytekOfflineTtsLocalEngine(mContext, config);
                        break;
                    case "D8":
                        engine = new GoogleOfflineOcrEngine(mContext, config);
                        break;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (engine != null) {
                cachedEngines.put(engCode, engine);
            }
        }
        return engine;
    }

    private <T extends BasePolicyBean> Map<Language, T> getPolicies(Map<Language, T> cache, Class<T> clazz, boolean isOffline) {
        // Queries the database only while the map is empty. An empty table therefore causes a new
        // query on every call.
        if (cache.size() <= 0) {
            try {
                List<T> ts = getDbManager().selector(clazz)
                        .where("isOffline", "=", isOffline)
                        .findAll();

                for (T item : ts) {
                    cache.put(item.language(), item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cache;
    }

    public SttEngine getSttEngine(Language source, boolean interpreterMode, String enableEngCode) {
        // A non-empty code that is not an STT code makes the method return null without falling
        // back.
        if (!TextUtils.isEmpty(enableEngCode) && !EngCode.isStt(enableEngCode)) {
            return null;
        }

        BaseEngine engine = null;
        if (!TextUtils.isEmpty(enableEngCode)) {
            // The requested engine is used only if its supports list contains the source language.
            List<SupportedLanguage.Support> supports = SupportedLanguage.getSupports(enableEngCode);
            for (SupportedLanguage.Support support : supports) {
                if (support.language.equals(source)) {
                    engine = getEngine(enableEngCode);
                    break;
                }
            }
        }

        if (engine != null) {
            return (SttEngine) engine;
        }
        // Falls back when no code was given, when the code does not support the source language,
        // or when getEngine returned null. interpreterMode is passed on as the isOffline flag.
        return getSttEngine(source, interpreterMode);
    }
}

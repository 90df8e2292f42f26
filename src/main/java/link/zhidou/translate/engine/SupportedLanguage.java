/*
 * Keeps per-engine tables of supported languages, each row a Support record holding an engine
 * code, a Language and a priority. getSupports picks a table by engine code, isSupport checks
 * whether that table is non-empty, and supportsToLanguage reduces a table to its languages in
 * table order. Tables are rebuilt on every call and nothing is cached, so the only shared state is
 * the set of public static flags. The enableGoogleOfflineTts flag is read each time the "C8" table
 * is requested, so setting it before the query is the only call order that matters.
 * Support.isPrior ranks two records by priority, with the smaller number winning.
 */
package link.zhidou.translate.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static members, so it is used as a lookup table and never needs an instance; all
 * state lives in the public static flags below.
 */
public class SupportedLanguage {

    /**
     * Public, static and non-final, so any code can switch it at runtime; it starts false and no
     * method in this class reads it.
     */
    public static boolean enableGoogleVoiceSearch = false;
    /**
     * Like the flag above, a public mutable static that starts false and is not read by any method
     * in this class.
     */
    public static boolean enableGoogleVoiceSearchOnline = false;
    /**
     * Gates the "C8" table: getGoogleOfflineTtsSupports checks it on every call, so while it is
     * false, getSupports("C8") is empty and isSupport("C8") is false. Once it is set to true, the
     * next call returns the full table, with no restart or cache reset needed.
     */
    public static boolean enableGoogleOfflineTts = false;

    /**
     * Priority values, where a smaller number ranks higher in Support.isPrior. MAX is 0 and so
     * outranks HIGH at 1; a new level placed between them would need a value that keeps this
     * ordering.
     */
    public static final int MAX = 0;
    public static final int HIGH = 1;

    /**
     * Table returned for engine code "D6"; every row carries that same code and the MAX priority,
     * so no language here outranks another within this table.
     */
    private static List<Support> getDogOcrSupports() {
        // Arrays.asList wraps a new array built on each call, so callers get fresh Support objects
        // and a fixed-size list: set works, but add or remove throws
        // UnsupportedOperationException. Callers that need to grow the result must copy it first,
        // for example through supportsToLanguage, which returns a plain ArrayList.
        return Arrays.asList(
                new Support("D6", Language.zh_CN, MAX),
                new Support("D6", Language.zh_HK, MAX),
                new Support("D6", Language.zh_HKT, MAX),
                new Support("D6", Language.zh_TW, MAX),
                new Support("D6", Language.en_US, MAX),
                new Support("D6", Language.fr_FR, MAX),
                new Support("D6", Language.de_DE, MAX),
                new Support("D6", Language.ja_JP, MAX),
                new Support("D6", Language.ru_RU, MAX),
                new Support("D6", Language.es_ES, MAX),
                new Support("D6", Language.ko_KR, MAX),
                new Support("D6", Language.ar_EG, MAX),
                new Support("D6", Language.sq_AL, MAX),
                new Support("D6", Language.am_ET, MAX),
                new Support("D6", Language.az_AZ, MAX),
                new Support("D6", Language.et_EE, MAX),
                new Support("D6", Language.eu_ES, MAX),
                new Support("D6", Language.bs_BA, MAX),
                new Support("D6", Language.fa_IR, MAX),
                new Support("D6", Language.km_KH, MAX),
                new Support("D6", Language.ka_GE, MAX),
                new Support("D6", Language.gu_IN, MAX),
                new Support("D6", Language.kk_KZ, MAX),
                new Support("D6", Language.gl_ES, MAX),
                new Support("D6", Language.kn_IN, MAX),
                new Support("D6", Language.lo_LA, MAX),
                new Support("D6", Language.lt_LT, MAX),
                new Support("D6", Language.ml_IN, MAX),
                new Support("D6", Language.ms_MY, MAX),
                new Support("D6", Language.mk_MK, MAX),
                new Support("D6", Language.mn_MN, MAX),
                new Support("D6", Language.my_MM, MAX),
                new Support("D6", Language.pa_Guru_IN, MAX),
                new Support("D6", Language.si_LK, MAX),
                new Support("D6", Language.sw_TZ, MAX),
                new Support("D6", Language.te_IN, MAX),
                new Support("D6", Language.uz_UZ, MAX),
                new Support("D6", Language.uk_UA, MAX),
                new Support("D6", Language.su_ID, MAX),
                new Support("D6", Language.hy_AM, MAX),
                new Support("D6", Language.jv_ID, MAX),
                new Support("D6", Language.zu_ZA, MAX),
                new Support("D6", Language.ar_LY, MAX),
                new Support("D6", Language.ur_PK, MAX),
                new Support("D6", Language.cs_CZ, MAX),
                new Support("D6", Language.da_DK, MAX),
                new Support("D6", Language.nl_NL, MAX),
                new Support("D6", Language.fi_FI, MAX),
                new Support("D6", Language.el_GR, MAX),
                new Support("D6", Language.it_IT, MAX),
                new Support("D6", Language.nb_NO, MAX),
                new Support("D6", Language.pl_PL, MAX),
                new Support("D6", Language.pt_PT, MAX),
                new Support("D6", Language.sv_SE, MAX),
                new Support("D6", Language.tr_TR, MAX),
                new Support("D6", Language.ro_RO, MAX),
                new Support("D6", Language.sk_SK, MAX),
                new Support("D6", Language.af_ZA, MAX),
                new Support("D6", Language.bn_BD, MAX),
                new Support("D6", Language.bg_BG, MAX),
                new Support("D6", Language.ca_ES, MAX),
                new Support("D6", Language.hr_HR, MAX),
                new Support("D6", Language.fil_PH, MAX),
                new Support("D6", Language.he_IL, MAX),
                new Support("D6", Language.hi_IN, MAX),
                new Support("D6", Language.hu_HU, MAX),
                new Support("D6", Language.is_IS, MAX),
                new Support("D6", Language.id_ID, MAX),
                new Support("D6", Language.lv_LV, MAX),
                new Support("D6", Language.mr_IN, MAX),
                new Support("D6", Language.ne_NP, MAX),
                new Support("D6", Language.ta_IN, MAX),
                new Support("D6", Language.sr_RS, MAX),
                new Support("D6", Language.th_TH, MAX),
                new Support("D6", Language.vi_VN, MAX),
                new Support("D6", Language.sl_SI, MAX)
        );
    }

    /**
     * Table returned for engine code "A9". Unlike the "D6" and "BE" tables, this one mixes
     * priorities: the Chinese variants and en_US are tagged HIGH, while every other row, including
     * the other English regions, is tagged MAX.
     */
    private static List<Support> getDogSttSupports() {
        // Row order is kept as written and carried into supportsToLanguage's output, so moving a
        // row changes the order in which callers see languages.
        return Arrays.asList(
                new Support("A9", Language.zh_CN, HIGH),
                new Support("A9", Language.zh_TW, HIGH),
                new Support("A9", Language.zh_HK, HIGH),
                new Support("A9", Language.zh_HKT, HIGH),
                new Support("A9", Language.en_US, HIGH),
                new Support("A9", Language.en_AU, MAX),
                new Support("A9", Language.en_CA, MAX),
                new Support("A9", Language.en_GB, MAX),
                new Support("A9", Language.en_GH, MAX),
                new Support("A9", Language.en_IE, MAX),
                new Support("A9", Language.en_KE, MAX),
                new Support("A9", Language.en_NG, MAX),
                new Support("A9", Language.en_PH, MAX),
                new Support("A9", Language.en_ZA, MAX),
                new Support("A9", Language.en_TZ, MAX),
                new Support("A9", Language.en_IN, MAX),
                new Support("A9", Language.en_NZ, MAX),
                new Support("A9", Language.ar_EG, MAX),
                new Support("A9", Language.ar_SA, MAX),
                new Support("A9", Language.ar_IL, MAX),
                new Support("A9", Language.ar_JO, MAX),
                new Support("A9", Language.ar_AE, MAX),
                new Support("A9", Language.ar_BH, MAX),
                new Support("A9", Language.ar_DZ, MAX),
                new Support("A9", Language.ar_IQ, MAX),
                new Support("A9", Language.ar_KW, MAX),
                new Support("A9", Language.ar_MA, MAX),
                new Support("A9", Language.ar_TN, MAX),
                new Support("A9", Language.ar_OM, MAX),
                new Support("A9", Language.ar_PS, MAX),
                new Support("A9", Language.ar_QA, MAX),
                new Support("A9", Language.ar_LB, MAX),
                new Support("A9", Language.ar_LY, MAX),
                new Support("A9", Language.da_DK, MAX),
                new Support("A9", Language.de_DE, MAX),
                new Support("A9", Language.ca_ES, MAX),
                new Support("A9", Language.es_MX, MAX),
                new Support("A9", Language.es_AR, MAX),
                new Support("A9", Language.es_BO, MAX),
                new Support("A9", Language.es_CL, MAX),
                new Support("A9", Language.es_CO, MAX),
                new Support("A9", Language.es_CR, MAX),
                new Support("A9", Language.es_EC, MAX),
                new Support("A9", Language.es_SV, MAX),
                new Support("A9", Language.es_US, MAX),
                new Support("A9", Language.es_GT, MAX),
                new Support("A9", Language.es_HN, MAX),
                new Support("A9", Language.es_NI, MAX),
                new Support("A9", Language.es_PY, MAX),
                new Support("A9", Language.es_PE, MAX),
                new Support("A9", Language.es_PR, MAX),
                new Support("A9", Language.es_DO, MAX),
                new Support("A9", Language.es_UY, MAX),
                new Support("A9", Language.es_VE, MAX),
                new Support("A9", Language.eu_ES, MAX),
                new Support("A9", Language.fil_PH, MAX),
                new Support("A9", Language.gl_ES, MAX),
                new Support("A9", Language.pt_BR, MAX),
                new Support("A9", Language.pt_PT, MAX),
                new Support("A9", Language.ru_RU, MAX),
                new Support("A9", Language.sv_SE, MAX),
                new Support("A9", Language.cs_CZ, MAX),
                new Support("A9", Language.hu_HU, MAX),
                new Support("A9", Language.ro_RO, MAX),
                new Support("A9", Language.th_TH, MAX),
                new Support("A9", Language.vi_VN, MAX),
                new Support("A9", Language.el_GR, MAX),
                new Support("A9", Language.bg_BG, MAX),
                new Support("A9", Language.es_PA, MAX),
                new Support("A9", Language.sl_SI, MAX),
                new Support("A9", Language.es_ES, MAX),
                new Support("A9", Language.nb_NO, MAX),
                new Support("A9", Language.hi_IN, MAX),
                new Support("A9", Language.sk_SK, MAX),
                new Support("A9", Language.ko_KR, MAX),
                new Support("A9", Language.ja_JP, MAX),
                new Support("A9", Language.de_AT, MAX),
                new Support("A9", Language.de_CH, MAX),
                new Support("A9", Language.fr_FR, MAX),
                new Support("A9", Language.fr_CH, MAX),
                new Support("A9", Language.fr_CA, MAX),
                new Support("A9", Language.he_IL, MAX),
                new Support("A9", Language.id_ID, MAX),
                new Support("A9", Language.tr_TR, MAX),
                new Support("A9", Language.uk_UA, MAX),
                new Support("A9", Language.bn_BD, MAX),
                new Support("A9", Language.bn_IN, MAX),
                new Support("A9", Language.ms_MY, MAX),
                new Support("A9", Language.fa_IR, MAX),
                new Support("A9", Language.sr_RS, MAX),
                new Support("A9", Language.ur_PK, MAX),
                new Support("A9", Language.ur_IN, MAX),
                new Support("A9", Language.af_ZA, MAX),
                new Support("A9", Language.am_ET, MAX),
                new Support("A9", Language.hy_AM, MAX),
                new Support("A9", Language.az_AZ, MAX),
                new Support("A9", Language.ka_GE, MAX),
                new Support("A9", Language.gu_IN, MAX),
                new Support("A9", Language.hr_HR, MAX),
                new Support("A9", Language.zu_ZA, MAX),
                new Support("A9", Language.is_IS, MAX),
                new Support("A9", Language.it_IT, MAX),
                new Support("A9", Language.jv_ID, MAX),
                new Support("A9", Language.kn_IN, MAX),
                new Support("A9", Language.km_KH, MAX),
                new Support("A9", Language.lv_LV, MAX),
                new Support("A9", Language.lt_LT, MAX),
                new Support("A9", Language.ml_IN, MAX),
                new Support("A9", Language.mr_IN, MAX),
                new Support("A9", Language.nl_NL, MAX),
                new Support("A9", Language.ne_NP, MAX),
                new Support("A9", Language.pl_PL, MAX),
                new Support("A9", Language.si_LK, MAX),
                new Support("A9", Language.su_ID, MAX),
                new Support("A9", Language.sw_TZ, MAX),
                new Support("A9", Language.sw_KE, MAX),
                new Support("A9", Language.fi_FI, MAX),
                new Support("A9", Language.ta_IN, MAX),
                new Support("A9", Language.ta_SG, MAX),
                new Support("A9", Language.ta_LK, MAX),
                new Support("A9", Language.ta_MY, MAX),
                new Support("A9", Language.te_IN, MAX),
                new Support("A9", Language.my_MM, MAX),
                new Support("A9", Language.lo_LA, MAX),
                new Support("A9", Language.sq_AL, MAX),
                new Support("A9", Language.ar_YE, MAX),
                new Support("A9", Language.bs_BA, MAX),
                new Support("A9", Language.nl_BE, MAX),
                new Support("A9", Language.en_SG, MAX),
                new Support("A9", Language.en_PK, MAX),
                new Support("A9", Language.en_HK, MAX),
                new Support("A9", Language.et_EE, MAX),
                new Support("A9", Language.fr_BE, MAX),
                new Support("A9", Language.it_CH, MAX),
                new Support("A9", Language.kk_KZ, MAX),
                new Support("A9", Language.mk_MK, MAX),
                new Support("A9", Language.mn_MN, MAX),
                new Support("A9", Language.pa_Guru_IN, MAX),
                new Support("A9", Language.uz_UZ, MAX),
                new Support("A9", Language.hw_CN, MAX),
                new Support("A9", Language.ug_CN, MAX),
                new Support("A9", Language.es_CU, MAX),
                new Support("A9", Language.ga_IE, MAX),
                new Support("A9", Language.cy_GB, MAX),
                new Support("A9", Language.ps_AF, MAX),
                new Support("A9", Language.rw_RW, MAX),
                new Support("A9", Language.ar_SY, MAX),
                new Support("A9", Language.es_GQ, MAX),
                new Support("A9", Language.mt_MT, MAX),
                new Support("A9", Language.so_SO, MAX),
                new Support("A9", Language.ar_MR, MAX),
                new Support("A9", Language.xh_ZA, MAX)
        );
    }

    /**
     * Table returned for engine code "BE"; every row is tagged MAX, so comparing two rows from
     * this table with isPrior always gives false.
     */
    private static List<Support> getDogTransSupports() {
        // Like every table here, this one is rebuilt on each getSupports call, so repeated calls
        // return equal content but distinct list and Support instances. Code that compares rows by
        // reference across calls will not find them identical.
        return Arrays.asList(
                new Support("BE", Language.zh_CN, MAX),
                new Support("BE", Language.zh_TW, MAX),
                new Support("BE", Language.zh_HK, MAX),
                new Support("BE", Language.zh_HKT, MAX),
                new Support("BE", Language.en_US, MAX),
                new Support("BE", Language.en_AU, MAX),
                new Support("BE", Language.en_CA, MAX),
                new Support("BE", Language.en_GB, MAX),
                new Support("BE", Language.en_GH, MAX),
                new Support("BE", Language.en_IE, MAX),
                new Support("BE", Language.en_KE, MAX),
                new Support("BE", Language.en_NG, MAX),
                new Support("BE", Language.en_PH, MAX),
                new Support("BE", Language.en_ZA, MAX),
                new Support("BE", Language.en_TZ, MAX),
                new Support("BE", Language.en_IN, MAX),
                new Support("BE", Language.en_NZ, MAX),
                new Support("BE", Language.ar_EG, MAX),
                new Support("BE", Language.ar_SA, MAX),
                new Support("BE", Language.ar_IL, MAX),
                new Support("BE", Language.ar_JO, MAX),
                new Support("BE", Language.ar_AE, MAX),
                new Support("BE", Language.ar_BH, MAX),
                new Support("BE", Language.ar_DZ, MAX),
                new Support("BE", Language.ar_IQ, MAX),
                new Support("BE", Language.ar_KW, MAX),
                new Support("BE", Language.ar_MA, MAX),
                new Support("BE", Language.ar_TN, MAX),
                new Support("BE", Language.ar_OM, MAX),
                new Support("BE", Language.ar_PS, MAX),
                new Support("BE", Language.ar_QA, MAX),
                new Support("BE", Language.ar_LB, MAX),
                new Support("BE", Language.ar_LY, MAX),
                new Support("BE", Language.da_DK, MAX),
                new Support("BE", Language.de_DE, MAX),
                new Support("BE", Language.ca_ES, MAX),
                new Support("BE", Language.es_MX, MAX),
                new Support("BE", Language.es_AR, MAX),
                new Support("BE", Language.es_BO, MAX),
                new Support("BE", Language.es_CL, MAX),
                new Support("BE", Language.es_CO, MAX),
                new Support("BE", Language.es_CR, MAX),
                new Support("BE", Language.es_EC, MAX),
                new Support("BE", Language.es_SV, MAX),
                new Support("BE", Language.es_US, MAX),
                new Support("BE", Language.es_GT, MAX),
                new Support("BE", Language.es_HN, MAX),
                new Support("BE", Language.es_NI, MAX),
                new Support("BE", Language.es_PY, MAX),
                new Support("BE", Language.es_PE, MAX),
                new Support("BE", Language.es_PR, MAX),
                new Support("BE", Language.es_DO, MAX),
                new Support("BE", Language.es_UY, MAX),
                new Support("BE", Language.es_VE, MAX),
                new Support("BE", Language.eu_ES, MAX),
                new Support("BE", Language.fil_PH, MAX),
                new Support("BE", Language.gl_ES, MAX),
                new Support("BE", Language.pt_BR, MAX),
                new Support("BE", Language.pt_PT, MAX),
                new Support("BE", Language.ru_RU, MAX),
                new Support("BE", Language.sv_SE, MAX),
                new Support("BE", Language.cs_CZ, MAX),
                new Support("BE", Language.hu_HU, MAX),
                new Support("BE", Language.ro_RO, MAX),
                new Support("BE", Language.th_TH, MAX),
                new Support("BE", Language.vi_VN, MAX),
                new Support("BE", Language.el_GR, MAX),
                new Support("BE", Language.bg_BG, MAX),
                new Support("BE", Language.es_PA, MAX),
                new Support("BE", Language.sl_SI, MAX),
                new Support("BE", Language.es_ES, MAX),
                new Support("BE", Language.nb_NO, MAX),
                new Support("BE", Language.hi_IN, MAX),
                new Support("BE", Language.sk_SK, MAX),
                new Support("BE", Language.ko_KR, MAX),
                new Support("BE", Language.ja_JP, MAX),
                new Support("BE", Language.de_AT, MAX),
                new Support("BE", Language.de_CH, MAX),
                new Support("BE", Language.fr_FR, MAX),
                new Support("BE", Language.fr_CH, MAX),
                new Support("BE", Language.fr_CA, MAX),
                new Support("BE", Language.he_IL, MAX),
                new Support("BE", Language.id_ID, MAX),
                new Support("BE", Language.tr_TR, MAX),
                new Support("BE", Language.uk_UA, MAX),
                new Support("BE", Language.bn_BD, MAX),
                new Support("BE", Language.bn_IN, MAX),
                new Support("BE", Language.ms_MY, MAX),
                new Support("BE", Language.fa_IR, MAX),
                new Support("BE", Language.sr_RS, MAX),
                new Support("BE", Language.ur_PK, MAX),
                new Support("BE", Language.ur_IN, MAX),
                new Support("BE", Language.af_ZA, MAX),
                new Support("BE", Language.am_ET, MAX),
                new Support("BE", Language.hy_AM, MAX),
                new Support("BE", Language.az_AZ, MAX),
                new Support("BE", Language.ka_GE, MAX),
                new Support("BE", Language.gu_IN, MAX),
                new Support("BE", Language.hr_HR, MAX),
                new Support("BE", Language.zu_ZA, MAX),
                new Support("BE", Language.is_IS, MAX),
                new Support("BE", Language.it_IT, MAX),
                new Support("BE", Language.jv_ID, MAX),
                new Support("BE", Language.kn_IN, MAX),
                new Support("BE", Language.km_KH, MAX),
                new Support("BE", Language.lv_LV, MAX),
                new Support("BE", Language.lt_LT, MAX),
                new Support("BE", Language.ml_IN, MAX),
                new Support("BE", Language.mr_IN, MAX),
                new Support("BE", Language.nl_NL, MAX),
                new Support("BE", Language.ne_NP, MAX),
                new Support("BE", Language.pl_PL, MAX),
                new Support("BE", Language.si_LK, MAX),
                new Support("BE", Language.su_ID, MAX),
                new Support("BE", Language.sw_TZ, MAX),
                new Support("BE", Language.sw_KE, MAX),
                new Support("BE", Language.fi_FI, MAX),
                new Support("BE", Language.ta_IN, MAX),
                new Support("BE", Language.ta_SG, MAX),
                new Support("BE", Language.ta_LK, MAX),
                new Support("BE", Language.ta_MY, MAX),
                new Support("BE", Language.te_IN, MAX),
                new Support("BE", Language.my_MM, MAX),
                new Support("BE", Language.lo_LA, MAX),
                new Support("BE", Language.sq_AL, MAX),
                new Support("BE", Language.ar_YE, MAX),
                new Support("BE", Language.bs_BA, MAX),
                new Support("BE", Language.nl_BE, MAX),
                new Support("BE", Language.en_SG, MAX),
                new Support("BE", Language.en_PK, MAX),
                new Support("BE", Language.en_HK, MAX),
                new Support("BE", Language.et_EE, MAX),
                new Support("BE", Language.fr_BE, MAX),
                new Support("BE", Language.it_CH, MAX),
                new Support("BE", Language.kk_KZ, MAX),
                new Support("BE", Language.mk_MK, MAX),
                new Support("BE", Language.mn_MN, MAX),
                new Support("BE", Language.pa_Guru_IN, MAX),
                new Support("BE", Language.uz_UZ, MAX),
                new Support("BE", Language.hw_CN, MAX),
                new Support("BE", Language.ug_CN, MAX),
                new Support("BE", Language.es_CU, MAX),
                new Support("BE", Language.ga_IE, MAX),
                new Support("BE", Language.cy_GB, MAX),
                new Support("BE", Language.ps_AF, MAX),
                new Support("BE", Language.rw_RW, MAX),
                new Support("BE", Language.ar_SY, MAX),
                new Support("BE", Language.es_GQ, MAX),
                new Support("BE", Language.mt_MT, MAX),
                new Support("BE", Language.so_SO, MAX),
                new Support("BE", Language.ar_MR, MAX),
                new Support("BE", Language.xh_ZA, MAX)
        );
    }

    /**
     * Table returned for engine code "CH". Every row is MAX except one zh_HKT row tagged HIGH, and
     * zh_HKT also has a MAX row a few lines later.
     */
    private static List<Support> getDogTtsSupports() {
        // The row code "CH" must match the case label in getSupports that returns this table. Rows
        // keep their written order, and that order is what supportsToLanguage hands back.
        return Arrays.asList(
                new Support("CH", Language.zh_CN, MAX),
                new Support("CH", Language.zh_HKT, HIGH),
                new Support("CH", Language.zh_TW, MAX),
                new Support("CH", Language.zh_HK, MAX),
                new Support("CH", Language.zh_HKT, MAX),
                new Support("CH", Language.en_US, MAX),
                new Support("CH", Language.en_AU, MAX),
                new Support("CH", Language.en_CA, MAX),
                new Support("CH", Language.en_GB, MAX),
                new Support("CH", Language.en_GH, MAX),
                new Support("CH", Language.en_IE, MAX),
                new Support("CH", Language.en_KE, MAX),
                new Support("CH", Language.en_NG, MAX),
                new Support("CH", Language.en_PH, MAX),
                new Support("CH", Language.en_ZA, MAX),
                new Support("CH", Language.en_TZ, MAX),
                new Support("CH", Language.en_IN, MAX),
                new Support("CH", Language.en_NZ, MAX),
                new Support("CH", Language.ar_EG, MAX),
                new Support("CH", Language.ar_SA, MAX),
                new Support("CH", Language.ar_IL, MAX),
                new Support("CH", Language.ar_JO, MAX),
                new Support("CH", Language.ar_AE, MAX),
                new Support("CH", Language.ar_BH, MAX),
                new Support("CH", Language.ar_DZ, MAX),
                new Support("CH", Language.ar_IQ, MAX),
                new Support("CH", Language.ar_KW, MAX),
                new Support("CH", Language.ar_MA, MAX),
                new Support("CH", Language.ar_TN, MAX),
                new Support("CH", Language.ar_OM, MAX),
                new Support("CH", Language.ar_PS, MAX),
                new Support("CH", Language.ar_QA, MAX),
                new Support("CH", Language.ar_LB, MAX),
                new Support("CH", Language.ar_LY, MAX),
                new Support("CH", Language.da_DK, MAX),
                new Support("CH", Language.de_DE, MAX),
                new Support("CH", Language.ca_ES, MAX),
                new Support("CH", Language.es_MX, MAX),
                new Support("CH", Language.es_AR, MAX),
                new Support("CH", Language.es_BO, MAX),
                new Support("CH", Language.es_CL, MAX),
                new Support("CH", Language.es_CO, MAX),
                new Support("CH", Language.es_CR, MAX),
                new Support("CH", Language.es_EC, MAX),
                new Support("CH", Language.es_SV, MAX),
                new Support("CH", Language.es_US, MAX),
                new Support("CH", Language.es_GT, MAX),
                new Support("CH", Language.es_HN, MAX),
                new Support("CH", Language.es_NI, MAX),
                new Support("CH", Language.es_PY, MAX),
                new Support("CH", Language.es_PE, MAX),
                new Support("CH", Language.es_PR, MAX),
                new Support("CH", Language.es_DO, MAX),
                new Support("CH", Language.es_UY, MAX),
                new Support("CH", Language.es_VE, MAX),
                new Support("CH", Language.eu_ES, MAX),
                new Support("CH", Language.fil_PH, MAX),
                new Support("CH", Language.gl_ES, MAX),
                new Support("CH", Language.pt_BR, MAX),
                new Support("CH", Language.pt_PT, MAX),
                new Support("CH", Language.ru_RU, MAX),
                new Support("CH", Language.sv_SE, MAX),
                new Support("CH", Language.cs_CZ, MAX),
                new Support("CH", Language.hu_HU, MAX),
                new Support("CH", Language.ro_RO, MAX),
                new Support("CH", Language.th_TH, MAX),
                new Support("CH", Language.vi_VN, MAX),
                new Support("CH", Language.el_GR, MAX),
                new Support("CH", Language.bg_BG, MAX),
                new Support("CH", Language.es_PA, MAX),
                new Support("CH", Language.sl_SI, MAX),
                new Support("CH", Language.es_ES, MAX),
                new Support("CH", Language.nb_NO, MAX),
                new Support("CH", Language.hi_IN, MAX),
                new Support("CH", Language.sk_SK, MAX),
                new Support("CH", Language.ko_KR, MAX),
                new Support("CH", Language.ja_JP, MAX),
                new Support("CH", Language.de_AT, MAX),
                new Support("CH", Language.de_CH, MAX),
                new Support("CH", Language.fr_FR, MAX),
                new Support("CH", Language.fr_CH, MAX),
                new Support("CH", Language.fr_CA, MAX),
                new Support("CH", Language.he_IL, MAX),
                new Support("CH", Language.id_ID, MAX),
                new Support("CH", Language.tr_TR, MAX),
                new Support("CH", Language.uk_UA, MAX),
                new Support("CH", Language.bn_BD, MAX),
                new Support("CH", Language.bn_IN, MAX),
                new Support("CH", Language.ms_MY, MAX),
                new Support("CH", Language.fa_IR, MAX),
                new Support("CH", Language.sr_RS, MAX),
                new Support("CH", Language.ur_PK, MAX),
                new Support("CH", Language.ur_IN, MAX),
                new Support("CH", Language.af_ZA, MAX),
                new Support("CH", Language.am_ET, MAX),
                new Support("CH", Language.hy_AM, MAX),
                new Support("CH", Language.az_AZ, MAX),
                new Support("CH", Language.ka_GE, MAX),
                new Support("CH", Language.gu_IN, MAX),
                new Support("CH", Language.hr_HR, MAX),
                new Support("CH", Language.zu_ZA, MAX),
                new Support("CH", Language.is_IS, MAX),
                new Support("CH", Language.it_IT, MAX),
                new Support("CH", Language.jv_ID, MAX),
                new Support("CH", Language.kn_IN, MAX),
                new Support("CH", Language.km_KH, MAX),
                new Support("CH", Language.lv_LV, MAX),
                new Support("CH", Language.lt_LT, MAX),
                new Support("CH", Language.ml_IN, MAX),
                new Support("CH", Language.mr_IN, MAX),
                new Support("CH", Language.nl_NL, MAX),
                new Support("CH", Language.ne_NP, MAX),
                new Support("CH", Language.pl_PL, MAX),
                new Support("CH", Language.si_LK, MAX),
                new Support("CH", Language.su_ID, MAX),
                new Support("CH", Language.sw_TZ, MAX),
                new Support("CH", Language.sw_KE, MAX),
                new Support("CH", Language.fi_FI, MAX),
                new Support("CH", Language.ta_IN, MAX),
                new Support("CH", Language.ta_SG, MAX),
                new Support("CH", Language.ta_LK, MAX),
                new Support("CH", Language.ta_MY, MAX),
                new Support("CH", Language.te_IN, MAX),
                new Support("CH", Language.my_MM, MAX),
                new Support("CH", Language.lo_LA, MAX),
                new Support("CH", Language.sq_AL, MAX),
                new Support("CH", Language.ar_YE, MAX),
                new Support("CH", Language.bs_BA, MAX),
                new Support("CH", Language.nl_BE, MAX),
                new Support("CH", Language.en_SG, MAX),
                new Support("CH", Language.en_PK, MAX),
                new Support("CH", Language.en_HK, MAX),
                new Support("CH", Language.et_EE, MAX),
                new Support("CH", Language.fr_BE, MAX),
                new Support("CH", Language.it_CH, MAX),
                new Support("CH", Language.kk_KZ, MAX),
                new Support("CH", Language.mk_MK, MAX),
                new Support("CH", Language.mn_MN, MAX),
                new Support("CH", Language.pa_Guru_IN, MAX),
                new Support("CH", Language.uz_UZ, MAX),
                new Support("CH", Language.hw_CN, MAX),
                new Support("CH", Language.ug_CN, MAX),
                new Support("CH", Language.es_CU, MAX),
                new Support("CH", Language.ga_IE, MAX),
                new Support("CH", Language.cy_GB, MAX),
                new Support("CH", Language.ps_AF, MAX),
                new Support("CH", Language.rw_RW, MAX),
                new Support("CH", Language.ar_SY, MAX),
                new Support("CH", Language.es_GQ, MAX),
                new Support("CH", Language.mt_MT, MAX),
                new Support("CH", Language.so_SO, MAX),
                new Support("CH", Language.ar_MR, MAX),
                new Support("CH", Language.xh_ZA, MAX)
        );
    }

    /**
     * Table returned for engine code "D8": a short list in which every row is MAX. Its thirteen
     * languages use only base regions such as pt_PT and es_ES, with no regional variants.
     */
    private static List<Support> getGoogleOfflineOcrSupports() {
        // Fixed-size list built on each call; callers must not add or remove rows.
        return Arrays.asList(
                new Support("D8", Language.zh_CN, MAX),
                new Support("D8", Language.zh_TW, MAX),
                new Support("D8", Language.en_US, MAX),
                new Support("D8", Language.ja_JP, MAX),
                new Support("D8", Language.ko_KR, MAX),
                new Support("D8", Language.fr_FR, MAX),
                new Support("D8", Language.es_ES, MAX),
                new Support("D8", Language.de_DE, MAX),
                new Support("D8", Language.hi_IN, MAX),
                new Support("D8", Language.vi_VN, MAX),
                new Support("D8", Language.pt_PT, MAX),
                new Support("D8", Language.id_ID, MAX),
                new Support("D8", Language.it_IT, MAX)
        );
    }

    /**
     * Table returned for engine code "AIF". Its sixteen languages match the "BIF" table row for
     * row and in the same order, and every row is MAX.
     */
    private static List<Support> getIflytekOfflineSttSupports() {
        // Arabic appears here as ar_SA, while the "D6" table lists ar_EG for Arabic. Code matching
        // exact Language values will see these two tables as covering different Arabic entries.
        return Arrays.asList(
                new Support("AIF", Language.zh_CN, MAX),
                new Support("AIF", Language.zh_TW, MAX),
                new Support("AIF", Language.en_US, MAX),
                new Support("AIF", Language.ja_JP, MAX),
                new Support("AIF", Language.ko_KR, MAX),
                new Support("AIF", Language.ru_RU, MAX),
                new Support("AIF", Language.fr_FR, MAX),
                new Support("AIF", Language.es_ES, MAX),
                new Support("AIF", Language.de_DE, MAX),
                new Support("AIF", Language.th_TH, MAX),
                new Support("AIF", Language.ar_SA, MAX),
                new Support("AIF", Language.hi_IN, MAX),
                new Support("AIF", Language.vi_VN, MAX),
                new Support("AIF", Language.pt_PT, MAX),
                new Support("AIF", Language.id_ID, MAX),
                new Support("AIF", Language.it_IT, MAX)

        );
    }

    /**
     * Table returned for engine code "BIF", holding the same sixteen languages as the "AIF" table,
     * all at MAX priority.
     */
    private static List<Support> getIflytekOfflineTransSupports() {
        // Each call allocates a new array and new Support objects; the result is fixed-size.
        return Arrays.asList(
                new Support("BIF", Language.zh_CN, MAX),
                new Support("BIF", Language.zh_TW, MAX),
                new Support("BIF", Language.en_US, MAX),
                new Support("BIF", Language.ja_JP, MAX),
                new Support("BIF", Language.ko_KR, MAX),
                new Support("BIF", Language.ru_RU, MAX),
                new Support("BIF", Language.fr_FR, MAX),
                new Support("BIF", Language.es_ES, MAX),
                new Support("BIF", Language.de_DE, MAX),
                new Support("BIF", Language.th_TH, MAX),
                new Support("BIF", Language.ar_SA, MAX),
                new Support("BIF", Language.hi_IN, MAX),
                new Support("BIF", Language.vi_VN, MAX),
                new Support("BIF", Language.pt_PT, MAX),
                new Support("BIF", Language.id_ID, MAX),
                new Support("BIF", Language.it_IT, MAX)
        );
    }

    /**
     * Table returned for engine code "CIF". It has fourteen rows and stops at pt_PT, so id_ID and
     * it_IT, which the "AIF" and "BIF" tables include, are absent here.
     */
    private static List<Support> getIflytekOfflineTtsSupports() {
        // All rows are MAX; the list is fixed-size and rebuilt on every call.
        return Arrays.asList(
                new Support("CIF", Language.zh_CN, MAX),
                new Support("CIF", Language.zh_TW, MAX),
                new Support("CIF", Language.en_US, MAX),
                new Support("CIF", Language.ja_JP, MAX),
                new Support("CIF", Language.ko_KR, MAX),
                new Support("CIF", Language.ru_RU, MAX),
                new Support("CIF", Language.fr_FR, MAX),
                new Support("CIF", Language.es_ES, MAX),
                new Support("CIF", Language.de_DE, MAX),
                new Support("CIF", Language.th_TH, MAX),
                new Support("CIF", Language.ar_SA, MAX),
                new Support("CIF", Language.hi_IN, MAX),
                new Support("CIF", Language.vi_VN, MAX),
                new Support("CIF", Language.pt_PT, MAX)
        );
    }

    /**
     * Backs engine code "A6", which getSupports recognises but which always yields no rows.
     * isSupport("A6") is therefore always false, exactly as for an unknown code.
     */
    private static List<Support> getGoogleOfflineSttSupports() {
        // Collections.emptyList is immutable, so any attempt to add to the result throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    /**
     * Backs engine code "C8". The enableGoogleOfflineTts flag is tested on each call, so the
     * result tracks the flag's current value rather than its value at class load.
     */
    private static List<Support> getGoogleOfflineTtsSupports() {
        // When the flag is false, the immutable empty list is returned. When it is true, the table
        // lists zh_HKT at HIGH and every other language at MAX.
        return enableGoogleOfflineTts ? Arrays.asList(
                new Support("C8", Language.zh_CN, MAX),
                new Support("C8", Language.zh_HKT, HIGH),
                new Support("C8", Language.zh_TW, MAX),
                new Support("C8", Language.de_DE, MAX),
                new Support("C8", Language.en_US, MAX),
                new Support("C8", Language.en_GB, MAX),
                new Support("C8", Language.fr_FR, MAX),
                new Support("C8", Language.it_IT, MAX),
                new Support("C8", Language.ja_JP, MAX),
                new Support("C8", Language.ko_KR, MAX),
                new Support("C8", Language.nl_NL, MAX),
                new Support("C8", Language.pt_PT, MAX),
                new Support("C8", Language.ru_RU, MAX),
                new Support("C8", Language.sv_SE, MAX),
                new Support("C8", Language.fi_FI, MAX),
                new Support("C8", Language.da_DK, MAX),
                new Support("C8", Language.nb_NO, MAX),
                new Support("C8", Language.hu_HU, MAX),
                new Support("C8", Language.vi_VN, MAX),
                new Support("C8", Language.cs_CZ, MAX),
                new Support("C8", Language.pl_PL, MAX),
                new Support("C8", Language.tr_TR, MAX),
                new Support("C8", Language.fil_PH, MAX),
                new Support("C8", Language.id_ID, MAX),
                new Support("C8", Language.es_ES, MAX),
                new Support("C8", Language.uk_UA, MAX),
                new Support("C8", Language.el_GR, MAX)
        ) : Collections.emptyList();
    }

    /**
     * Backs engine code "C9" with a three-row table, all at MAX priority. It is not gated by any
     * flag, so isSupport("C9") is always true.
     */
    private static List<Support> getSherpaOfflineTtsSupport() {
        // Some of these languages, for example it_IT, also appear in other engines' tables.
        // Choosing between engines for the same language is up to callers, for example by
        // comparing rows with isPrior.
        return Arrays.asList(
                new Support("C9", Language.id_ID, MAX),
                new Support("C9", Language.kk_KZ, MAX),
                new Support("C9", Language.it_IT, MAX)
        );
    }

    /**
     * Dispatches an engine code to its table. Matching uses String.equals, so it is
     * case-sensitive: "be" does not match "BE" and falls through to the empty default. A null
     * engineCode throws NullPointerException, because a switch on a String dereferences it. The
     * method never returns null, so callers can iterate the result directly.
     */
    public static List<Support> getSupports(String engineCode) {
        // Each case label must equal the engineCode stored in the rows of the table it returns;
        // keep the two in step when adding an engine. Otherwise a row's engineCode would disagree
        // with the code used to fetch it.
        switch (engineCode) {
            case "BE":
                return getDogTransSupports();

            case "D6":
                return getDogOcrSupports();

            case "CH":
                return getDogTtsSupports();

            case "A9":
                return getDogSttSupports();

            case "AIF":
                return getIflytekOfflineSttSupports();

            case "BIF":
                return getIflytekOfflineTransSupports();

            case "CIF":
                return getIflytekOfflineTtsSupports();

            case "D8":
                return getGoogleOfflineOcrSupports();

            // Recognised code whose table is always empty; see getGoogleOfflineSttSupports.
            case "A6":
                return getGoogleOfflineSttSupports();

            // The result depends on enableGoogleOfflineTts at the moment of this call.
            case "C8":
                return getGoogleOfflineTtsSupports();

            case "C9":
                return getSherpaOfflineTtsSupport();

            // Unknown codes get an immutable empty list rather than null or an exception, so
            // isSupport reports them as unsupported.
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Returns true only when getSupports yields at least one row. For example, "A6" and any
     * unknown code give false, "C8" gives true only while enableGoogleOfflineTts is true, and "C9"
     * always gives true.
     */
    public static boolean isSupport(String engineCode) {
        // Builds the whole table just to test emptiness, so each call allocates a fresh list. A
        // null engineCode throws NullPointerException from the switch in getSupports.
        return !getSupports(engineCode).isEmpty();
    }

    /**
     * Projects a table onto its languages, keeping row order and duplicates. A table listing one
     * language twice with different priorities yields that language twice, and the priorities are
     * dropped.
     */
    public static ArrayList<Language> supportsToLanguage(List<Support> supports) {
        // A new mutable ArrayList, unlike the fixed-size or immutable lists getSupports returns,
        // so callers may add, remove or sort it freely. An empty input gives an empty list, never
        // null.
        ArrayList<Language> languages = new ArrayList<>();
        // A null supports argument throws NullPointerException when the loop starts, and a null
        // element throws when its language field is read.
        for (Support support : supports) {
            // Adds the Language reference stored in the row, so the output holds the same Language
            // values that the table was built with.
            languages.add(support.language);
        }
        // Size equals the input size. For example, the "C9" table yields a three-element list
        // ordered id_ID, kk_KZ, it_IT.
        return languages;
    }

    /**
     * An immutable row pairing an engine code, a language and a priority. It defines no equals or
     * hashCode, so two rows with equal fields are still distinct in sets and maps and under
     * contains.
     */
    public static final class Support {
        /**
         * Stored as given; the constructor does no checks. In the tables here it always equals the
         * switch label that returns the table.
         */
        public final String engineCode;
        /**
         * May be null if a caller passes null, since nothing checks it; supportsToLanguage would
         * then add a null to its output.
         */
        public final Language language;
        /**
         * Expected to be MAX or HIGH, though any int is accepted. Only its ordering against
         * another row's priority matters, through isPrior.
         */
        public final int priority;

        /**
         * Assigns the three fields with no validation or copying; each table row is built through
         * this constructor on every table call.
         */
        public Support(String engineCode, Language language, int priority) {
            this.engineCode = engineCode;
            this.language = language;
            this.priority = priority;
        }

        // A lower priority value takes precedence.
        public boolean isPrior(Support support) {
            // True when the other row is null, so any row outranks a missing one. Otherwise true
            // only when this row's number is strictly smaller. For example, MAX (0) against HIGH
            // (1) gives 0 < 1, which is true; HIGH against MAX gives false; and two MAX rows give
            // false both ways, so ties leave neither row prior.
            return support == null || this.priority < support.priority;
        }
    }
}

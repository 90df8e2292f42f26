/*
 * Defines the fixed set of languages as enum constants and converts between those constants and
 * text codes. Each constant carries three int values taken from R.string and R.mipmap members, and
 * none_none carries zeros and stands for "no language". The method from parses an underscore or
 * hyphen code into a constant, and toTag turns a constant back into a hyphen tag.
 * fromBCP47LanguageCode turns a bare language subtag into one default regional constant, and its
 * list overload uses that to choose from an allowed list. getPriority gives each constant a
 * number, and the class keeps no mutable state.
 */
package link.zhidou.translate.engine;

import java.io.Serializable;
import java.util.List;

/**
 * Several methods here depend on the constant names: toTag, split, from, and the two-character
 * prefix match in the list form of fromBCP47LanguageCode. Renaming a constant changes their
 * results and also breaks any Java-serialized values, because enums serialize by name. Declaration
 * order sets ordinal() and values() order, so inserting a constant shifts every later ordinal.
 */
public enum Language implements Serializable {
    /**
     * The five Chinese_ constants do not follow the lowercase-language, uppercase-region pattern.
     * split gives two words for them, such as "Chinese" and "Sichuanese". fromBCP47LanguageCode
     * never returns them, and getPriority has no case for them, so each gets the default 20000.
     */
    Chinese_Sichuanese(R.string.tranenN_Chinese_Sichuanese, R.string.tranenD_Chinese_Sichuanese, R.mipmap.tranen_flag_china),
    Chinese_DongBei(R.string.tranenN_Chinese_DongBei, R.string.tranenD_Chinese_DongBei, R.mipmap.tranen_flag_china),
    Chinese_HeNan(R.string.tranenN_Chinese_HeNan, R.string.tranenD_Chinese_HeNan, R.mipmap.tranen_flag_china),
    Chinese_huNan(R.string.tranenN_Chinese_huNan, R.string.tranenD_Chinese_huNan, R.mipmap.tranen_flag_china),
    Chinese_ShanXi(R.string.tranenN_Chinese_ShanXi, R.string.tranenD_Chinese_ShanXi, R.mipmap.tranen_flag_china),
    /**
     * fromBCP47LanguageCode maps "zh", "zh_Latn" and "hmn" to this constant. getPriority gives it
     * 100, the lowest value in its table.
     */
    zh_CN(R.string.tranenN_zh_CN, R.string.tranenD_zh_CN, R.mipmap.tranen_flag_china),
    zh_TW(R.string.tranenN_zh_TW, R.string.tranenD_zh_TW, R.mipmap.tranen_flag_china),
    zh_HK(R.string.tranenN_zh_HK, R.string.tranenD_zh_HK, R.mipmap.tranen_flag_hongkongchina),
    zh_HKT(R.string.tranenN_zh_HKT, R.string.tranenD_zh_HKT, R.mipmap.tranen_flag_hongkongchina),
    /**
     * "en" maps here, so when the list form of fromBCP47LanguageCode sees "en" and en_US is not
     * allowed, it falls back to the first allowed constant whose name starts with "en".
     */
    en_US(R.string.tranenN_en_US, R.string.tranenD_en_US, R.mipmap.tranen_flag_america),
    en_AU(R.string.tranenN_en_AU, R.string.tranenD_en_AU, R.mipmap.tranen_flag_australia),
    en_CA(R.string.tranenN_en_CA, R.string.tranenD_en_CA, R.mipmap.tranen_flag_canada),
    en_GB(R.string.tranenN_en_GB, R.string.tranenD_en_GB, R.mipmap.tranen_flag_england),
    en_GH(R.string.tranenN_en_GH, R.string.tranenD_en_GH, R.mipmap.tranen_flag_ghana),
    en_IE(R.string.tranenN_en_IE, R.string.tranenD_en_IE, R.mipmap.tranen_flag_ireland),
    en_KE(R.string.tranenN_en_KE, R.string.tranenD_en_KE, R.mipmap.tranen_flag_kenya),
    en_NG(R.string.tranenN_en_NG, R.string.tranenD_en_NG, R.mipmap.tranen_flag_nigeria),
    en_PH(R.string.tranenN_en_PH, R.string.tranenD_en_PH, R.mipmap.tranen_flag_philippines),
    en_ZA(R.string.tranenN_en_ZA, R.string.tranenD_en_ZA, R.mipmap.tranen_flag_southafrica),
    en_TZ(R.string.tranenN_en_TZ, R.string.tranenD_en_TZ, R.mipmap.tranen_flag_tanzania),
    en_IN(R.string.tranenN_en_IN, R.string.tranenD_en_IN, R.mipmap.tranen_flag_india),
    en_NZ(R.string.tranenN_en_NZ, R.string.tranenD_en_NZ, R.mipmap.tranen_flag_newzealand),
    ar_EG(R.string.tranenN_ar_EG, R.string.tranenD_ar_EG, R.mipmap.tranen_flag_egypt),
    ar_SA(R.string.tranenN_ar_SA, R.string.tranenD_ar_SA, R.mipmap.tranen_flag_saudi_arabia),
    ar_IL(R.string.tranenN_ar_IL, R.string.tranenD_ar_IL, R.mipmap.tranen_flag_israel),
    ar_JO(R.string.tranenN_ar_JO, R.string.tranenD_ar_JO, R.mipmap.tranen_flag_jordan),
    ar_AE(R.string.tranenN_ar_AE, R.string.tranenD_ar_AE, R.mipmap.tranen_flag_uae),
    ar_BH(R.string.tranenN_ar_BH, R.string.tranenD_ar_BH, R.mipmap.tranen_flag_bahrain),
    ar_DZ(R.string.tranenN_ar_DZ, R.string.tranenD_ar_DZ, R.mipmap.tranen_flag_algeria),
    ar_IQ(R.string.tranenN_ar_IQ, R.string.tranenD_ar_IQ, R.mipmap.tranen_flag_iraq),
    ar_KW(R.string.tranenN_ar_KW, R.string.tranenD_ar_KW, R.mipmap.tranen_flag_kuwait),
    ar_MA(R.string.tranenN_ar_MA, R.string.tranenD_ar_MA, R.mipmap.tranen_flag_morocco),
    ar_TN(R.string.tranenN_ar_TN, R.string.tranenD_ar_TN, R.mipmap.tranen_flag_tunisia),
    ar_OM(R.string.tranenN_ar_OM, R.string.tranenD_ar_OM, R.mipmap.tranen_flag_oman),
    ar_PS(R.string.tranenN_ar_PS, R.string.tranenD_ar_PS, R.mipmap.tranen_flag_palestinianstate),
    ar_QA(R.string.tranenN_ar_QA, R.string.tranenD_ar_QA, R.mipmap.tranen_flag_qatar),
    ar_LB(R.string.tranenN_ar_LB, R.string.tranenD_ar_LB, R.mipmap.tranen_flag_lebanon),
    ar_LY(R.string.tranenN_ar_LY, R.string.tranenD_ar_LY, R.mipmap.tranen_flag_lebanon),
    da_DK(R.string.tranenN_da_DK, R.string.tranenD_da_DK, R.mipmap.tranen_flag_denmark),
    de_DE(R.string.tranenN_de_DE, R.string.tranenD_de_DE, R.mipmap.tranen_flag_germany),
    ca_ES(R.string.tranenN_ca_ES, R.string.tranenD_ca_ES, R.mipmap.tranen_flag_spain),
    es_MX(R.string.tranenN_es_MX, R.string.tranenD_es_MX, R.mipmap.tranen_flag_mexico),
    es_AR(R.string.tranenN_es_AR, R.string.tranenD_es_AR, R.mipmap.tranen_flag_argentina),
    es_BO(R.string.tranenN_es_BO, R.string.tranenD_es_BO, R.mipmap.tranen_flag_bolivia),
    es_CL(R.string.tranenN_es_CL, R.string.tranenD_es_CL, R.mipmap.tranen_flag_chile),
    es_CO(R.string.tranenN_es_CO, R.string.tranenD_es_CO, R.mipmap.tranen_flag_colombia),
    es_CR(R.string.tranenN_es_CR, R.string.tranenD_es_CR, R.mipmap.tranen_flag_costarica),
    es_EC(R.string.tranenN_es_EC, R.string.tranenD_es_EC, R.mipmap.tranen_flag_ecuador),
    es_SV(R.string.tranenN_es_SV, R.string.tranenD_es_SV, R.mipmap.tranen_flag_salvatore),
    /**
     * es_US reuses the same flag value as en_US, so a flag value cannot identify a single
     * constant.
     */
    es_US(R.string.tranenN_es_US, R.string.tranenD_es_US, R.mipmap.tranen_flag_america),
    es_GT(R.string.tranenN_es_GT, R.string.tranenD_es_GT, R.mipmap.tranen_flag_guatemala),
    es_HN(R.string.tranenN_es_HN, R.string.tranenD_es_HN, R.mipmap.tranen_flag_honduras),
    es_NI(R.string.tranenN_es_NI, R.string.tranenD_es_NI, R.mipmap.tranen_flag_nicaragua),
    es_PY(R.string.tranenN_es_PY, R.string.tranenD_es_PY, R.mipmap.tranen_flag_paraguay),
    es_PE(R.string.tranenN_es_PE, R.string.tranenD_es_PE, R.mipmap.tranen_flag_peru),
    es_PR(R.string.tranenN_es_PR, R.string.tranenD_es_PR, R.mipmap.tranen_flag_puerto_rico),
    es_DO(R.string.tranenN_es_DO, R.string.tranenD_es_DO, R.mipmap.tranen_flag_dominican_republic),
    es_UY(R.string.tranenN_es_UY, R.string.tranenD_es_UY, R.mipmap.tranen_flag_uruguay),
    es_VE(R.string.tranenN_es_VE, R.string.tranenD_es_VE, R.mipmap.tranen_flag_venezuela),
    eu_ES(R.string.tranenN_eu_ES, R.string.tranenD_eu_ES, R.mipmap.tranen_flag_spain),
    fil_PH(R.string.tranenN_fil_PH, R.string.tranenD_fil_PH, R.mipmap.tranen_flag_philippines),
    gl_ES(R.string.tranenN_gl_ES, R.string.tranenD_gl_ES, R.mipmap.tranen_flag_spain),
    pt_BR(R.string.tranenN_pt_BR, R.string.tranenD_pt_BR, R.mipmap.tranen_flag_brazil),
    pt_PT(R.string.tranenN_pt_PT, R.string.tranenD_pt_PT, R.mipmap.tranen_flag_portugal),
    ru_RU(R.string.tranenN_ru_RU, R.string.tranenD_ru_RU, R.mipmap.tranen_flag_russia),
    sv_SE(R.string.tranenN_sv_SE, R.string.tranenD_sv_SE, R.mipmap.tranen_flag_sweden),
    cs_CZ(R.string.tranenN_cs_CZ, R.string.tranenD_cs_CZ, R.mipmap.tranen_flag_czech_republic),
    hu_HU(R.string.tranenN_hu_HU, R.string.tranenD_hu_HU, R.mipmap.tranen_flag_hungary),
    ro_RO(R.string.tranenN_ro_RO, R.string.tranenD_ro_RO, R.mipmap.tranen_flag_romania),
    th_TH(R.string.tranenN_th_TH, R.string.tranenD_th_TH, R.mipmap.tranen_flag_thailand),
    vi_VN(R.string.tranenN_vi_VN, R.string.tranenD_vi_VN, R.mipmap.tranen_flag_vietnam),
    el_GR(R.string.tranenN_el_GR, R.string.tranenD_el_GR, R.mipmap.tranen_flag_greece),
    bg_BG(R.string.tranenN_bg_BG, R.string.tranenD_bg_BG, R.mipmap.tranen_flag_bulgaria),
    es_PA(R.string.tranenN_es_PA, R.string.tranenD_es_PA, R.mipmap.tranen_flag_panama),
    sl_SI(R.string.tranenN_sl_SI, R.string.tranenD_sl_SI, R.mipmap.tranen_flag_slovenia),
    es_ES(R.string.tranenN_es_ES, R.string.tranenD_es_ES, R.mipmap.tranen_flag_spain),
    nb_NO(R.string.tranenN_nb_NO, R.string.tranenD_nb_NO, R.mipmap.tranen_flag_norway),
    hi_IN(R.string.tranenN_hi_IN, R.string.tranenD_hi_IN, R.mipmap.tranen_flag_india),
    sk_SK(R.string.tranenN_sk_SK, R.string.tranenD_sk_SK, R.mipmap.tranen_flag_slovakia),
    ko_KR(R.string.tranenN_ko_KR, R.string.tranenD_ko_KR, R.mipmap.tranen_flag_korea),
    ja_JP(R.string.tranenN_ja_JP, R.string.tranenD_ja_JP, R.mipmap.tranen_flag_japan),
    de_AT(R.string.tranenN_de_AT, R.string.tranenD_de_AT, R.mipmap.tranen_flag_china),
    de_CH(R.string.tranenN_de_CH, R.string.tranenD_de_CH, R.mipmap.tranen_flag_china),
    fr_FR(R.string.tranenN_fr_FR, R.string.tranenD_fr_FR, R.mipmap.tranen_flag_france),
    fr_CH(R.string.tranenN_fr_CH, R.string.tranenD_fr_CH, R.mipmap.tranen_flag_china),
    fr_CA(R.string.tranenN_fr_CA, R.string.tranenD_fr_CA, R.mipmap.tranen_flag_canada),
    he_IL(R.string.tranenN_he_IL, R.string.tranenD_he_IL, R.mipmap.tranen_flag_israel),
    id_ID(R.string.tranenN_id_ID, R.string.tranenD_id_ID, R.mipmap.tranen_flag_indonesia),
    tr_TR(R.string.tranenN_tr_TR, R.string.tranenD_tr_TR, R.mipmap.tranen_flag_turkey),
    uk_UA(R.string.tranenN_uk_UA, R.string.tranenD_uk_UA, R.mipmap.tranen_flag_ukraine),
    bn_BD(R.string.tranenN_bn_BD, R.string.tranenD_bn_BD, R.mipmap.tranen_flag_bangladesh),
    bn_IN(R.string.tranenN_bn_IN, R.string.tranenD_bn_IN, R.mipmap.tranen_flag_india),
    ms_MY(R.string.tranenN_ms_MY, R.string.tranenD_ms_MY, R.mipmap.tranen_flag_malaysia),
    fa_IR(R.string.tranenN_fa_IR, R.string.tranenD_fa_IR, R.mipmap.tranen_flag_iran),
    sr_RS(R.string.tranenN_sr_RS, R.string.tranenD_sr_RS, R.mipmap.tranen_flag_serbia),
    ur_PK(R.string.tranenN_ur_PK, R.string.tranenD_ur_PK, R.mipmap.tranen_flag_pakistan),
    ur_IN(R.string.tranenN_ur_IN, R.string.tranenD_ur_IN, R.mipmap.tranen_flag_india),
    af_ZA(R.string.tranenN_af_ZA, R.string.tranenD_af_ZA, R.mipmap.tranen_flag_southafrica),
    am_ET(R.string.tranenN_am_ET, R.string.tranenD_am_ET, R.mipmap.tranen_flag_ethiopia),
    hy_AM(R.string.tranenN_hy_AM, R.string.tranenD_hy_AM, R.mipmap.tranen_flag_armenia),
    az_AZ(R.string.tranenN_az_AZ, R.string.tranenD_az_AZ, R.mipmap.tranen_flag_azerbaijan),
    ka_GE(R.string.tranenN_ka_GE, R.string.tranenD_ka_GE, R.mipmap.tranen_flag_georgia),
    gu_IN(R.string.tranenN_gu_IN, R.string.tranenD_gu_IN, R.mipmap.tranen_flag_india),
    hr_HR(R.string.tranenN_hr_HR, R.string.tranenD_hr_HR, R.mipmap.tranen_flag_croatia),
    zu_ZA(R.string.tranenN_zu_ZA, R.string.tranenD_zu_ZA, R.mipmap.tranen_flag_southafrica),
    is_IS(R.string.tranenN_is_IS, R.string.tranenD_is_IS, R.mipmap.tranen_flag_iceland),
    it_IT(R.string.tranenN_it_IT, R.string.tranenD_it_IT, R.mipmap.tranen_flag_italy),
    jv_ID(R.string.tranenN_jv_ID, R.string.tranenD_jv_ID, R.mipmap.tranen_flag_indonesia),
    kn_IN(R.string.tranenN_kn_IN, R.string.tranenD_kn_IN, R.mipmap.tranen_flag_india),
    km_KH(R.string.tranenN_km_KH, R.string.tranenD_km_KH, R.mipmap.tranen_flag_cambodia),
    /**
     * The name is kept as written. split gives "l1" and "LA", and its two-character prefix "l1"
     * matches no other constant name.
     */
    l1_LA(R.string.tranenN_l1_LA, R.string.tranenD_l1_LA, R.mipmap.tranen_flag_china),
    lv_LV(R.string.tranenN_lv_LV, R.string.tranenD_lv_LV, R.mipmap.tranen_flag_latvia),
    lt_LT(R.string.tranenN_lt_LT, R.string.tranenD_lt_LT, R.mipmap.tranen_flag_lithuania),
    ml_IN(R.string.tranenN_ml_IN, R.string.tranenD_ml_IN, R.mipmap.tranen_flag_india),
    mr_IN(R.string.tranenN_mr_IN, R.string.tranenD_mr_IN, R.mipmap.tranen_flag_india),
    nl_NL(R.string.tranenN_nl_NL, R.string.tranenD_nl_NL, R.mipmap.tranen_flag_netherlands),
    ne_NP(R.string.tranenN_ne_NP, R.string.tranenD_ne_NP, R.mipmap.tranen_flag_nepal),
    pl_PL(R.string.tranenN_pl_PL, R.string.tranenD_pl_PL, R.mipmap.tranen_flag_poland),
    si_LK(R.string.tranenN_si_LK, R.string.tranenD_si_LK, R.mipmap.tranen_flag_srilanka),
    su_ID(R.string.tranenN_su_ID, R.string.tranenD_su_ID, R.mipmap.tranen_flag_indonesia),
    sw_TZ(R.string.tranenN_sw_TZ, R.string.tranenD_sw_TZ, R.mipmap.tranen_flag_tanzania),
    sw_KE(R.string.tranenN_sw_KE, R.string.tranenD_sw_KE, R.mipmap.tranen_flag_kenya),
    fi_FI(R.string.tranenN_fi_FI, R.string.tranenD_fi_FI, R.mipmap.tranen_flag_finland),
    ta_IN(R.string.tranenN_ta_IN, R.string.tranenD_ta_IN, R.mipmap.tranen_flag_india),
    ta_SG(R.string.tranenN_ta_SG, R.string.tranenD_ta_SG, R.mipmap.tranen_flag_singapore),
    ta_LK(R.string.tranenN_ta_LK, R.string.tranenD_ta_LK, R.mipmap.tranen_flag_srilanka),
    ta_MY(R.string.tranenN_ta_MY, R.string.tranenD_ta_MY, R.mipmap.tranen_flag_malaysia),
    te_IN(R.string.tranenN_te_IN, R.string.tranenD_te_IN, R.mipmap.tranen_flag_india),
    my_MM(R.string.tranenN_my_MM, R.string.tranenD_my_MM, R.mipmap.tranen_flag_myanmar),
    lo_LA(R.string.tranenN_lo_LA, R.string.tranenD_lo_LA, R.mipmap.tranen_flag_laos),
    sq_AL(R.string.tranenN_sq_AL, R.string.tranenD_sq_AL, R.mipmap.tranen_flag_albania),
    ar_YE(R.string.tranenN_ar_YE, R.string.tranenD_ar_YE, R.mipmap.tranen_flag_yemen),
    bs_BA(R.string.tranenN_bs_BA, R.string.tranenD_bs_BA, R.mipmap.tranen_flag_bosnia),
    nl_BE(R.string.tranenN_nl_BE, R.string.tranenD_nl_BE, R.mipmap.tranen_flag_belgium),
    en_SG(R.string.tranenN_en_SG, R.string.tranenD_en_SG, R.mipmap.tranen_flag_singapore),
    en_PK(R.string.tranenN_en_PK, R.string.tranenD_en_PK, R.mipmap.tranen_flag_pakistan),
    en_HK(R.string.tranenN_en_HK, R.string.tranenD_en_HK, R.mipmap.tranen_flag_hongkongchina),
    et_EE(R.string.tranenN_et_EE, R.string.tranenD_et_EE, R.mipmap.tranen_flag_estonia),
    fr_BE(R.string.tranenN_fr_BE, R.string.tranenD_fr_BE, R.mipmap.tranen_flag_belgium),
    it_CH(R.string.tranenN_it_CH, R.string.tranenD_it_CH, R.mipmap.tranen_flag_swiss),
    kk_KZ(R.string.tranenN_kk_KZ, R.string.tranenD_kk_KZ, R.mipmap.tranen_flag_kazakhstan),
    mk_MK(R.string.tranenN_mk_MK, R.string.tranenD_mk_MK, R.mipmap.tranen_flag_macedonia),
    mn_MN(R.string.tranenN_mn_MN, R.string.tranenD_mn_MN, R.mipmap.tranen_flag_mongolia),
    /**
     * This is the only constant whose name has three parts. split returns three elements here, and
     * toTag gives "pa-Guru-IN".
     */
    pa_Guru_IN(R.string.tranenN_pa_Guru_IN, R.string.tranenD_pa_Guru_IN, R.mipmap.tranen_flag_india),
    uz_UZ(R.string.tranenN_uz_UZ, R.string.tranenD_uz_UZ, R.mipmap.tranen_flag_uzbekistan),
    /**
     * getPriority gives this constant 101 and ug_CN 102, which sit just after zh_CN's 100.
     */
    hw_CN(R.string.tranenN_hw_CN, R.string.tranenD_hw_CN, R.mipmap.tranen_flag_china),
    ug_CN(R.string.tranenN_ug_CN, R.string.tranenD_ug_CN, R.mipmap.tranen_flag_china),
    es_CU(R.string.tranenN_es_CU, R.string.tranenD_es_CU, R.mipmap.tranen_flag_cuba),
    ga_IE(R.string.tranenN_ga_IE, R.string.tranenD_ga_IE, R.mipmap.tranen_flag_ireland),
    cy_GB(R.string.tranenN_cy_GB, R.string.tranenD_cy_GB, R.mipmap.tranen_flag_england),
    ps_AF(R.string.tranenN_ps_AF, R.string.tranenD_ps_AF, R.mipmap.tranen_flag_afghanistan),
    rw_RW(R.string.tranenN_rw_RW, R.string.tranenD_rw_RW, R.mipmap.tranen_flag_rwanda),
    ar_SY(R.string.tranenN_ar_SY, R.string.tranenD_ar_SY, R.mipmap.tranen_flag_china),
    es_GQ(R.string.tranenN_es_GQ, R.string.tranenD_es_GQ, R.mipmap.tranen_flag_china),
    mt_MT(R.string.tranenN_mt_MT, R.string.tranenD_mt_MT, R.mipmap.tranen_flag_china),
    so_SO(R.string.tranenN_so_SO, R.string.tranenD_so_SO, R.mipmap.tranen_flag_china),
    ar_MR(R.string.tranenN_ar_MR, R.string.tranenD_ar_MR, R.mipmap.tranen_flag_china),
    xh_ZA(R.string.tranenN_xh_ZA,R.string.tranenD_xh_ZA, R.mipmap.tranen_flag_china),


    /**
     * All three values are 0 for this entry, so code that reads resIdName, resIdDesc or resIdFlag
     * should expect 0 when the language is none_none. fromBCP47LanguageCode(String) returns it for
     * any code it does not recognise and for codes it maps to no language.
     */
    none_none(0, 0, 0);


    /**
     * Set from the first constructor argument, an R.string member. It is 0 only for none_none.
     */
    public final int resIdName;

    /**
     * Set from the second constructor argument, also an R.string member. It is 0 for none_none.
     */
    public final int resIdDesc;
    /**
     * Set from the third argument, an R.mipmap member. Many constants share the same value, for
     * example every entry that passes R.mipmap.tranen_flag_china, so this value is not unique per
     * constant.
     */
    public final int resIdFlag;

    /**
     * Enum constructors run once per constant, while the class initialises. The three values are
     * final and cannot change afterwards.
     */
    Language(int resIdName, int resIdDesc, int resIdFlag) {
        this.resIdName = resIdName;
        this.resIdDesc = resIdDesc;
        this.resIdFlag = resIdFlag;
    }

    /**
     * Parses a code such as "en-US" or "en_us" into the constant with that exact name. It throws
     * NullPointerException for null. It throws IllegalArgumentException from valueOf when the
     * rebuilt name matches no constant.
     */
    public static Language from(String code) {
        // Hyphens are normalised first, so that hyphen tags and underscore names are handled alike
        // before the last separator is looked up.
        code = code.replace("-", "_");
        // n is the index just after the last underscore. It is 0 when there is no underscore,
        // because lastIndexOf returns -1.
        int n = code.lastIndexOf("_") + 1;
        // Only the text after the last underscore is upper-cased, and earlier segments are kept as
        // given. For example, "en-us" becomes "en_us", n = 3, "en_" + "US" gives en_US.
        // "pa-Guru-in" gives n = 8, "pa_Guru_" + "IN" gives pa_Guru_IN. "zh" gives n = 0, so the
        // whole text is upper-cased to "ZH", and valueOf throws because no constant has that name.
        return Language.valueOf(code.substring(0, n) + code.substring(n).toUpperCase());
    }

    /**
     * Gives the hyphen form of a constant's name. It throws NullPointerException for a null
     * argument.
     */
    public static String toTag(Language lang) {
        // Every underscore is replaced, for example en_US gives "en-US" and none_none gives
        // "none-none". from reverses this for constants whose last segment is already upper case,
        // so from(toTag(en_US)) returns en_US.
        return lang.name().replace("_", "-");
    }

    /**
     * Splits the constant name at underscores into its parts.
     */
    public String[] split() {
        // en_US gives ["en", "US"], pa_Guru_IN gives ["pa", "Guru", "IN"], and none_none gives
        // ["none", "none"]. Callers that index the result must not assume exactly two elements.
        return name().split("_");
    }

    /**
     * Chooses one constant from languages, driven by the preference order of bcp47Code. Codes are
     * tried in list order. For each code, an exact match in languages is returned first, otherwise
     * the first list entry sharing a two-character name prefix. If no code produces either, the
     * first element of languages is returned.
     */
    public static Language fromBCP47LanguageCode(List<String> bcp47Code, List<Language> languages) {
        // The first code that yields any match wins, so later codes in bcp47Code are never looked
        // at once an earlier one succeeds.
        for (String code : bcp47Code) {
            // Each code must be a bare subtag such as "pt", because the single-code overload
            // compares whole strings. A code like "pt-BR" maps to none_none.
            Language language = fromBCP47LanguageCode(code);
            // contains compares constants by identity. If languages holds none_none, a code that
            // maps to none_none is returned here as none_none.
            if (languages.contains(language)) {
                return language;
            }
            // When the mapped language is not in the list, this compares the first two characters
            // of the enum names. For example, "pt" maps to pt_PT, and an allowed pt_BR shares
            // "pt", so pt_BR is returned. The comparison takes exactly two characters, so "fil"
            // (fil_PH) and "fi" (fi_FI) share the prefix "fi".
            for (Language lang : languages) {
                // Every constant name is at least two characters long, so substring(0, 2) cannot
                // throw. A mapped none_none has prefix "no", which no other name shares, so it
                // never matches here unless it was already found by contains. Control then moves
                // on to the next code.
                if (lang.name().substring(0, 2).equals(language.name().substring(0, 2))) {
                    return lang;
                }
            }
        }
        // This is reached when bcp47Code is empty or no code matched. An empty languages list
        // makes get(0) throw IndexOutOfBoundsException, so callers must pass at least one allowed
        // language.
        return languages.get(0);
    }

    /**
     * Maps one language subtag to a single default constant. Several subtags map to none_none on
     * purpose, and any unlisted input also returns none_none.
     */
    public static Language fromBCP47LanguageCode(String bcp47Code) {
        // A String switch compares with equals, so matching is case-sensitive: "EN" returns
        // none_none. A null argument throws NullPointerException.
        switch (bcp47Code) {
            case "af":
                return af_ZA;//南非 非洲荷兰语 Afrikaans
            case "sq":
                return sq_AL;//阿尔巴尼亚 Shqip
            case "am":
                return am_ET;//埃塞俄比亚 አማርኛ
            // Arabic picks ar_SA out of the many ar_ constants. The list overload can still reach
            // another ar_ entry through its prefix match.
            case "ar":
                return ar_SA;//阿拉伯语 沙特阿拉伯 العربية‏
            case "hy":
                return hy_AM;//亚美尼亚 Հայերեն
            case "az":
                return az_AZ;//阿塞拜疆 Azərbaycanca / آذربايجانجا
            case "eu":
                return eu_ES;//巴斯克西班牙 Euskara
            case "be":
                return none_none;//白俄罗斯 Беларуская
            case "bn":
                return bn_BD;//孟加拉国 বাংলা
            case "bs":
                return bs_BA;//波斯尼亚 Bosanski
            case "bg":
                return bg_BG;//保加利亚 Български
            case "ca":
                return ca_ES;//加泰罗尼亚语 Català
            case "zh":
                return zh_CN;//中国 简体中文
            case "co":
                return none_none;//科西嘉语 Corsu
            case "hr":
                return hr_HR;//克罗地亚 Hrvatski
            case "cs":
                return cs_CZ;//捷克 Čeština
            case "da":
                return da_DK;//丹麦 Dansk
            // "nl" maps to nl_BE, not nl_NL. If only nl_NL is allowed, the list overload reaches
            // it by the "nl" prefix.
            case "nl":
                return nl_BE;//荷兰语 Nederlands
            case "en":
                return en_US;//英文 English
            case "eo":
                return none_none;//世界语 Esperanto
            case "et":
                return et_EE;//爱沙尼亚 Eesti Keel
            case "fi":
                return fi_FI;//芬兰 Suomi
            case "fr":
                return fr_FR;//法国 Français
            case "fy":
                return none_none;//弗里西语 Frysk
            case "gl":
                return gl_ES;//加利西亚（西班牙） Galego
            case "ka":
                return ka_GE;//格鲁吉亚 ქართული
            case "de":
                return de_DE;//德国 Deutsch
            case "el":
                return el_GR;//希腊 ελληνικά
            case "gu":
                return gu_IN;//古吉拉特语 ગુજરાતી
            case "ht":
                return none_none;//海地克里奥尔语 Kreyòl Ayisyen
            case "ha":
                return none_none;//豪萨语 (拉丁文) Hausa
            case "haw":
                return none_none;//夏威夷语 (美国) ʻŌlelo Hawaiʻi
            case "he":
                return he_IL;//希伯来语 עברית
            case "hi":
                return hi_IN;//印地语 (印度) हिन्दी
            // "hmn" maps to zh_CN here.
            case "hmn":
                return zh_CN;
            // The script variants in this switch use an underscore, such as "hi_Latn", so the
            // hyphen form "hi-Latn" does not match and returns none_none.
            case "hi_Latn":
                return hi_IN;//印地语 hi-Latn
            case "hu":
                return hu_HU;//匈牙利语 Magyar
            case "is":
                return is_IS;//冰岛语 Íslenska
            case "ig":
                return none_none;//伊博语 Asụsụ Igbo
            case "id":
                return id_ID;//印度尼西亚语 Bahasa Indonesia
            case "ga":
                return none_none;//爱尔兰语 Gaeilge
            case "it":
                return it_IT;//意大利语 Italiano
            case "ja":
                return ja_JP;//日语 日本語(にほんご)
            case "jv":
                return jv_ID;//爪哇语(拉丁字母) Basa Jawa
            case "kn":
                return kn_IN;//坎纳达语 Kannada
            case "kk":
                return kk_KZ;//哈萨克（斯坦） Қазақша
            case "km":
                return km_KH;//高棉语 ខ្មែរ
            case "ko":
                return ko_KR;//韩语 한국어
            case "ku":
                return none_none;//库尔德语 Kurdî
            case "ky":
                return none_none;//吉尔吉斯语 Кыргызча
            case "lo":
                return lo_LA;//老挝 ລາວ
            case "la":
                return none_none;//拉丁文 Latine
            case "lv":
                return lv_LV;//拉脱维亚 Latviešu Valoda
            case "lt":
                return lt_LT;//立陶宛语 Lietuvių Kalba
            case "lb":
                return none_none;//卢森堡语 Lëtzebuergesch
            case "mk":
                return mk_MK;//马其顿语 Македонски Јазик
            case "mg":
                return none_none;//马达加斯加语 Malagasy
            case "ms":
                return ms_MY;//马来语（拉丁） Bahasa Melayu
            case "ml":
                return ml_IN;//马拉雅拉姆语 മലയാളം
            case "mt":
                return none_none;//马耳他语 Malti
            case "mi":
                return none_none;//毛利语（拉丁） Te Reo Māori
            case "mr":
                return mr_IN;//马拉地语 मराठी
            case "mn":
                return mn_MN;//蒙古（西里尔文字） Монгол Хэл
            case "my":
                return my_MM;//缅甸 မြန်မာ
            case "ne":
                return ne_NP;//尼泊尔 नेपाली
            case "no":
                return nb_NO;//挪威 Norsk
            case "ny":
                return none_none;// Nyanja
            case "ps":
                return none_none;//普什图语 پښتو
            case "fa":
                return fa_IR;//波斯语( 伊朗) فارسی
            case "pl":
                return pl_PL;//波兰语 Polski
            // "pt" maps to pt_PT. This is the case the comment inside the list overload traces to
            // pt_BR.
            case "pt":
                return pt_PT;//葡萄牙语(葡萄牙) Português
            case "pa":
                return pa_Guru_IN;//旁遮普（古鲁穆基文字） ਪੰਜਾਬੀ
            case "ro":
                return ro_RO;//罗马尼亚 Română
            case "ru":
                return ru_RU;//俄语 Русский Язык
            case "ru_Latn":
                return ru_RU;//俄语 ru-Latn
            case "sm":
                return none_none;//萨摩亚语（拉丁文） Gagana Sāmoa
            case "gd":
                return none_none;//苏格兰盖尔语 Gàidhlig
            case "sl":
                return sl_SI;//斯洛文尼亚语 Slovenščina
            case "sn":
                return none_none;//绍纳语（拉丁文） ChiShona
            case "si":
                return si_LK;//僧伽罗语（斯里兰卡） සිංහල
            case "sd":
                return none_none;//信德语 سنڌي
            case "sk":
                return sk_SK;//斯洛伐克 Slovenčina
            case "so":
                return none_none;//索马里语（拉丁字母） Af Soomaaliga / الصومالية
            case "sr":
                return sr_RS;//塞尔维亚语 Српски
            case "st":
                return none_none;//南索托语 Sesotho
            case "es":
                return es_ES;//西班牙语 Español
            case "su":
                return none_none;//巽他语 Basa Sunda
            // Swahili picks sw_KE over sw_TZ, and the prefix "sw" can still reach sw_TZ when it is
            // the only one allowed.
            case "sw":
                return sw_KE;//斯瓦希里语 Kiswahili
            case "sv":
                return sv_SE;//瑞典语 Svenska
            case "tg":
                return none_none;//塔吉克语 Тоҷикӣ
            // "ta" maps to ta_LK out of the four ta_ constants.
            case "ta":
                return ta_LK;//泰米尔语(斯里兰卡) தமிழ்
            case "te":
                return te_IN;//泰卢固语 తెలుగు
            case "th":
                return th_TH;//泰国 ไทย
            case "tr":
                return tr_TR;//土耳其 Türkçe
            case "uk":
                return uk_UA;//乌克兰 Українська
            case "ur":
                return ur_PK;//乌尔都语（巴基斯坦） اردو
            case "uz":
                return uz_UZ;//乌兹别克（拉丁文） Oʻzbekcha
            case "vi":
                return vi_VN;//越南 Tiếng Việt
            case "cy":
                return none_none;//威尔士语 Cymraeg
            case "xh":
                return none_none;//科萨语 isiXhosa
            case "yi":
                return none_none;//意第绪语（希伯来字母） ייִדיש
            case "yo":
                return none_none;//约鲁巴语 Èdè Yorùbá
            case "zu":
                return zu_ZA;//祖鲁语 IsiZulu
            case "ceb":
                return none_none;//宿务语 Sinugboanong Binisay-an
            // This is the only three-letter code here whose constant has a three-letter prefix. In
            // the list overload, its two-character prefix "fi" also matches fi_FI.
            case "fil":
                return fil_PH;//菲律宾语 Filipino
            // The "_Latn" forms map to the same constant as their bare language code, so "ja" and
            // "ja_Latn" both return ja_JP.
            case "ja_Latn":
                return ja_JP;//日语 ja-Latn
            case "zh_Latn":
                return zh_CN;//中文 zh-Latn
            case "ar_Latn":
                return ar_SA;//阿拉伯语 ar-Latn
            case "el_Latn":
                return el_GR;//希腊语 el-Latn
            case "bg_Latn":
                return bg_BG;//保加利亚语 bg-Latn
        }
        // Any string not listed above, including "" and full tags such as "en-US", ends here.
        return none_none;
    }




    /**
     * Returns a fixed number per constant. Constants with no case here return the default 20000,
     * and a null argument throws NullPointerException because the switch is on an enum. The
     * numbers for the main languages step by 100: zh_CN 100, en_US 200, ja_JP 300, ko_KR 400,
     * fr_FR 500, de_DE 600, es_ES 700, it_IT 800, ru_RU 900, pt_PT 1000, nl_NL 1100, vi_VN 1200,
     * ar_EG 1300.
     */
    public static int getPriority(Language language) {
        // Case labels on an enum switch are bare constant names. Adding a constant without a case
        // here gives it the default below rather than a compile error.
        switch (language) {

            case zh_CN:
                return 100;
            case zh_TW:
                return 1400;
            case zh_HK:
                return 1500;
            // 1501 places zh_HKT directly after zh_HK's 1500 without using the next step of 100.
            // ar_LY uses 2501 after ar_LB's 2500 the same way.
            case zh_HKT:
                return 1501;
            case en_US:
                return 200;
            case en_AU:
                return 4700;
            case en_CA:
                return 4800;
            case en_GB:
                return 6100;
            case en_GH:
                return 4900;
            case en_IE:
                return 5200;
            case en_KE:
                return 5300;
            case en_NG:
                return 5500;
            case en_PH:
                return 5700;
            case en_ZA:
                return 5900;
            case en_TZ:
                return 6000;
            case en_IN:
                return 5100;
            case en_NZ:
                return 5400;
            case ar_EG:
                return 1300;
            case ar_SA:
                return 3000;
            case ar_IL:
                return 2200;
            case ar_JO:
                return 2300;
            case ar_AE:
                return 3200;
            case ar_BH:
                return 2000;
            case ar_DZ:
                return 1900;
            case ar_IQ:
                return 2100;
            case ar_KW:
                return 2400;
            case ar_MA:
                return 2600;
            case ar_TN:
                return 3100;
            case ar_OM:
                return 2700;
            case ar_PS:
                return 2800;
            case ar_QA:
                return 2900;
            case ar_LB:
                return 2500;
            case ar_LY:
                return 2501;
            case da_DK:
                return 4500;
            case de_DE:
                return 600;
            case ca_ES:
                return 4200;
            // The es_ regional values form their own band from 10400 (es_AR) to 12200 (es_VE).
            // es_ES stays at 700 with the main languages.
            case es_MX:
                return 11400;
            case es_AR:
                return 10400;
            case es_BO:
                return 10500;
            case es_CL:
                return 10600;
            case es_CO:
                return 10700;
            case es_CR:
                return 10800;
            case es_EC:
                return 11000;
            case es_SV:
                return 11100;
            case es_US:
                return 12100;
            case es_GT:
                return 11200;
            case es_HN:
                return 11300;
            case es_NI:
                return 11500;
            case es_PY:
                return 11700;
            case es_PE:
                return 11800;
            case es_PR:
                return 11900;
            case es_DO:
                return 10900;
            case es_UY:
                return 12000;
            case es_VE:
                return 12200;
            case eu_ES:
                return 3600;
            case fil_PH:
                return 6300;
            case gl_ES:
                return 6800;
            case pt_BR:
                return 9700;
            case pt_PT:
                return 1000;
            case ru_RU:
                return 900;
            case sv_SE:
                return 12600;
            case cs_CZ:
                return 4400;
            case hu_HU:
                return 7600;
            case ro_RO:
                return 9900;
            case th_TH:
                return 13200;
            case vi_VN:
                return 1200;
            case el_GR:
                return 7200;
            case bg_BG:
                return 4000;
            case es_PA:
                return 11600;
            case sl_SI:
                return 10300;
            case es_ES:
                return 700;
            case nb_NO:
                return 9400;
            case hi_IN:
                return 7500;
            case sk_SK:
                return 10200;
            case ko_KR:
                return 400;
            case ja_JP:
                return 300;
            case de_AT:
                return 7000;
            case de_CH:
                return 7100;
            case fr_FR:
                return 500;
            case fr_CH:
                return 6700;
            case fr_CA:
                return 6600;
            case he_IL:
                return 7400;
            case id_ID:
                return 7800;
            case tr_TR:
                return 13300;
            case uk_UA:
                return 13400;
            case bn_BD:
                return 3700;
            case bn_IN:
                return 3800;
            case ms_MY:
                return 8900;
            case fa_IR:
                return 9500;
            case sr_RS:
                return 10000;
            case ur_PK:
                return 13500;
            case ur_IN:
                return 13600;
            case af_ZA:
                return 1600;
            case am_ET:
                return 1800;
            case hy_AM:
                return 3400;
            case az_AZ:
                return 3500;
            case ka_GE:
                return 6900;
            case gu_IN:
                return 7300;
            case hr_HR:
                return 4300;
            case zu_ZA:
                return 13800;
            case is_IS:
                return 7700;
            case it_IT:
                return 800;
            case jv_ID:
                return 8000;
            case kn_IN:
                return 8100;
            case km_KH:
                return 8300;
            case l1_LA:
                return 8400;
            case lv_LV:
                return 8600;
            case lt_LT:
                return 8700;
            case ml_IN:
                return 9000;
            case mr_IN:
                return 9100;
            case nl_NL:
                return 1100;
            case ne_NP:
                return 9300;
            case pl_PL:
                return 9600;
            case si_LK:
                return 10100;
            case su_ID:
                return 12300;
            case sw_TZ:
                return 12500;
            case sw_KE:
                return 12400;
            case fi_FI:
                return 6400;
            case ta_IN:
                return 12700;
            case ta_SG:
                return 12900;
            case ta_LK:
                return 13000;
            case ta_MY:
                return 12800;
            case te_IN:
                return 13100;
            case my_MM:
                return 4100;
            case lo_LA:
                return 8500;
            case sq_AL:
                return 1700;
            case ar_YE:
                return 3300;
            case bs_BA:
                return 3900;
            case nl_BE:
                return 4600;
            case en_SG:
                return 5800;
            case en_PK:
                return 5600;
            case en_HK:
                return 5000;
            case et_EE:
                return 6200;
            case fr_BE:
                return 6500;
            case it_CH:
                return 7900;
            case kk_KZ:
                return 8200;
            case mk_MK:
                return 8800;
            case mn_MN:
                return 9200;
            case pa_Guru_IN:
                return 9800;
            case uz_UZ:
                return 13700;
            case hw_CN:
                return 101;
            case ug_CN:
                return 102;
        }
        // This default covers the Chinese_ constants, none_none, and es_CU, ga_IE, cy_GB, ps_AF,
        // rw_RW, ar_SY, es_GQ, mt_MT, so_SO, ar_MR and xh_ZA. All of them share 20000, so they
        // cannot be told apart by this value.
        return 20000;
    }
}

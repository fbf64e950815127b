/*
 * Holds fixed values for choosing a server region: length limits, region codes, port numbers and
 * many string values resolved through StringFog.decrypt when the object is first initialized. The
 * single strings are gathered into four groups, MCC_EU, MCC_AP, LOCALE_EU and LOCALE_AP, which the
 * init block builds and then sorts in place. Kotlin runs property initializers and init blocks in
 * declaration order, so every string field must be declared above the init block. The arrays are
 * ready only after that block has finished.
 */
package com.dorvitec.business.locating

import com.zalrelin.solitaire.makeover.game.StringFog

import java.util.Arrays
import java.util.Locale

internal object Constants {
    /**
     * Compile-time constants are copied into every caller, so changing one requires the callers to
     * be recompiled.
     */
    const val MCC_LENGTH: Int = 3
    const val MNC_MIN_LENGTH: Int = 2
    const val MNC_MAX_LENGTH: Int = 3
    /**
     * These equal the sums of the parts above: 5 = MCC_LENGTH 3 + MNC_MIN_LENGTH 2, and 6 = 3 +
     * MNC_MAX_LENGTH 3.
     */
    const val MNC_NETWORK_MIN_LENGTH: Int = 5
    const val MNC_NETWORK_MAX_LENGTH: Int = 6

    /**
     * Region codes are plain ints, not an enum. SERVER_REGION_UNKNOWN is 0, which is also the
     * default value of an int field that was never set.
     */
    const val SERVER_REGION_UNKNOWN: Int = 0
    const val SERVER_REGION_US: Int = 1
    const val SERVER_REGION_EU: Int = 3
    const val SERVER_REGION_AP: Int = 4

    /**
     * These are the standard default ports for plain HTTP and for HTTPS.
     */
    const val HTTP_PORT: Int = 80
    const val HTTPS_PORT: Int = 443

    /**
     * Each decrypt call runs once during object initialization, and its result is kept. If a call
     * throws, the error surfaces as an initialization error on the first access to Constants.
     */
    @JvmField val PROTOCOL_HTTP: String = (StringFog.decrypt(""))
    @JvmField val PROTOCOL_HTTPS: String = (StringFog.decrypt(""))

    /**
     * EU
     */
    @JvmField val MCC_AT: String = (StringFog.decrypt(""))
    @JvmField val MCC_BE: String = (StringFog.decrypt(""))
    @JvmField val MCC_BG: String = (StringFog.decrypt(""))
    @JvmField val MCC_CY: String = (StringFog.decrypt(""))
    @JvmField val MCC_HR: String = (StringFog.decrypt(""))
    @JvmField val MCC_CZ: String = (StringFog.decrypt(""))
    @JvmField val MCC_DK: String = (StringFog.decrypt(""))
    @JvmField val MCC_EE: String = (StringFog.decrypt(""))
    @JvmField val MCC_FI: String = (StringFog.decrypt(""))
    @JvmField val MCC_FR: String = (StringFog.decrypt(""))
    @JvmField val MCC_DE: String = (StringFog.decrypt(""))
    @JvmField val MCC_GR: String = (StringFog.decrypt(""))
    @JvmField val MCC_HU: String = (StringFog.decrypt(""))
    @JvmField val MCC_IE: String = (StringFog.decrypt(""))
    @JvmField val MCC_IT: String = (StringFog.decrypt(""))
    @JvmField val MCC_LV: String = (StringFog.decrypt(""))
    @JvmField val MCC_LT: String = (StringFog.decrypt(""))
    @JvmField val MCC_LU: String = (StringFog.decrypt(""))
    @JvmField val MCC_MT: String = (StringFog.decrypt(""))
    @JvmField val MCC_NL: String = (StringFog.decrypt(""))
    @JvmField val MCC_PL: String = (StringFog.decrypt(""))
    @JvmField val MCC_PT: String = (StringFog.decrypt(""))
    @JvmField val MCC_RO: String = (StringFog.decrypt(""))
    @JvmField val MCC_SK: String = (StringFog.decrypt(""))
    @JvmField val MCC_SI: String = (StringFog.decrypt(""))
    @JvmField val MCC_ES: String = (StringFog.decrypt(""))
    @JvmField val MCC_SE: String = (StringFog.decrypt(""))
    @JvmField val MCC_GB: String = (StringFog.decrypt(""))
    @JvmField val MCC_GB_235: String = (StringFog.decrypt(""))  // GB
    @JvmField val MCC_RU: String = (StringFog.decrypt(""))
    @JvmField val MCC_BY: String = (StringFog.decrypt(""))
    @JvmField val MCC_UA: String = (StringFog.decrypt(""))

    val MCC_EU: Array<String>

    /**
     * AP
     */
    @JvmField val MCC_VN: String = (StringFog.decrypt(""))
    @JvmField val MCC_LA: String = (StringFog.decrypt(""))
    @JvmField val MCC_KH: String = (StringFog.decrypt(""))
    @JvmField val MCC_TH: String = (StringFog.decrypt(""))
    @JvmField val MCC_MM: String = (StringFog.decrypt(""))
    @JvmField val MCC_MY: String = (StringFog.decrypt(""))
    @JvmField val MCC_SG: String = (StringFog.decrypt(""))
    @JvmField val MCC_ID: String = (StringFog.decrypt(""))
    @JvmField val MCC_BN: String = (StringFog.decrypt(""))
    @JvmField val MCC_PH: String = (StringFog.decrypt(""))
    @JvmField val MCC_TL: String = (StringFog.decrypt(""))
    @JvmField val MCC_IN: String = (StringFog.decrypt(""))
    @JvmField val MCC_IN_405: String = (StringFog.decrypt(""))
    @JvmField val MCC_TW: String = (StringFog.decrypt(""))

    val MCC_AP: Array<String>

    @JvmField val MCC_US_PATTERN: String = (StringFog.decrypt(""))

    @JvmField val LOCALE_DE_AT: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_FR_BE: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_NL_BE: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_BG_BG: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EL_CY: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_HR_HR: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_CS_CZ: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_DA_DK: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_ET_EE: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_FI_FI: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_FR_FR: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_DE_DE: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EL_GR: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_HU_HU: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EN_IE: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_GA_IE: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_IT_IT: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_LV_LV: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_LT_LT: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_FR_LU: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_DE_LU: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EN_MT: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_MT_MT: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_NL_NL: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_PL_PL: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_PT_PT: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_RO_RO: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_SK_SK: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_SL_SI: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_CA_ES: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_ES_ES: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_SV_SE: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EN_GB: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_ES_US: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_RU_RU: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_BE_BY: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_UK_UA: String = (StringFog.decrypt(""))

    val LOCALE_EU: Array<String>

    /**
     * AP
     */
    @JvmField val LOCALE_VI_VN: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_LO_LA: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_KM_KH: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_TH_TH: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_MY_MM: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_MS_MY: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EN_SG: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_ZH_SG: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_IN_ID: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_MS_BN: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EN_PH: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_EN_IN: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_HI_IN: String = (StringFog.decrypt(""))
    @JvmField val LOCALE_ZH_TW: String = (StringFog.decrypt(""))

    val LOCALE_AP: Array<String>

    @JvmField val MNC_NETWORK_PATTERN: String = (StringFog.decrypt(""))

    /**
     * Takes the JDK's text form of the locale, such as "zh_CN" for Locale.CHINA, and replaces
     * every occurrence of the first decrypted string with the second.
     */
    val LOCALE_CHINA: String = Locale.CHINA.toString().replace(StringFog.decrypt(""), (StringFog.decrypt("")))
    val LOCALE_US: String = Locale.US.toString().replace(StringFog.decrypt(""), StringFog.decrypt(""))

    /**
     * Runs after every property initializer above, so all the referenced strings are already set.
     * If this block were placed higher, the arrays would be built from fields still holding null.
     */
    init {
        // Holds 32 entries: every MCC_ field declared under the EU heading, including MCC_GB_235.
        // The listing order here differs from the declaration order, which sorting later makes
        // irrelevant.
        MCC_EU = arrayOf(
            MCC_AT, MCC_BE, MCC_BG, MCC_HR, MCC_CY,
            MCC_CZ, MCC_DK, MCC_EE, MCC_FI, MCC_FR,
            MCC_DE, MCC_GR, MCC_HU, MCC_IE, MCC_IT,
            MCC_LV, MCC_LT, MCC_LU, MCC_MT, MCC_NL,
            MCC_PL, MCC_PT, MCC_RO, MCC_SK, MCC_SI,
            MCC_ES, MCC_SE, MCC_GB, MCC_RU, MCC_BY, MCC_UA,
            MCC_GB_235
        )

        // Holds 14 entries, one for each MCC_ field declared under the AP heading.
        MCC_AP = arrayOf(
            MCC_VN, MCC_LA, MCC_KH, MCC_TH, MCC_MM,
            MCC_MY, MCC_SG, MCC_ID, MCC_BN, MCC_PH,
            MCC_TL, MCC_IN, MCC_IN_405, MCC_TW
        )

        // Holds 36 entries taken from the LOCALE_ fields declared before the AP heading.
        LOCALE_EU = arrayOf(
            LOCALE_DE_AT,
            LOCALE_FR_BE, LOCALE_NL_BE, LOCALE_BG_BG, LOCALE_EL_CY,
            LOCALE_HR_HR,
            LOCALE_CS_CZ, LOCALE_DA_DK, LOCALE_ET_EE, LOCALE_FI_FI,
            LOCALE_FR_FR,
            LOCALE_DE_DE, LOCALE_EL_GR, LOCALE_HU_HU, LOCALE_EN_IE,
            LOCALE_GA_IE,
            LOCALE_IT_IT, LOCALE_LV_LV, LOCALE_LT_LT, LOCALE_FR_LU,
            LOCALE_DE_LU,
            LOCALE_EN_MT, LOCALE_MT_MT, LOCALE_NL_NL, LOCALE_PL_PL,
            LOCALE_PT_PT,
            LOCALE_RO_RO, LOCALE_SK_SK, LOCALE_SL_SI, LOCALE_CA_ES,
            LOCALE_ES_ES,
            LOCALE_SV_SE, LOCALE_EN_GB, LOCALE_RU_RU,
            LOCALE_BE_BY,
            LOCALE_UK_UA
        )

        // Holds 14 entries, one for each LOCALE_ field declared under the AP heading.
        LOCALE_AP = arrayOf(
            LOCALE_VI_VN, LOCALE_LO_LA, LOCALE_KM_KH, LOCALE_TH_TH,
            LOCALE_MY_MM,
            LOCALE_MS_MY, LOCALE_EN_SG, LOCALE_ZH_SG,
            LOCALE_IN_ID,
            LOCALE_MS_BN, LOCALE_EN_PH, LOCALE_EN_IN, LOCALE_HI_IN,
            LOCALE_ZH_TW
        )

        // Sorting in place puts each array in natural String order, which Arrays.binarySearch
        // needs in order to give correct results. After this, the order no longer matches the
        // listings above. The arrays stay mutable and shared, so any write into one changes it for
        // every reader.
        Arrays.sort(MCC_EU)
        Arrays.sort(MCC_AP)
        Arrays.sort(LOCALE_EU)
        Arrays.sort(LOCALE_AP)
    }
}

/*
 * Holds the event-name strings used for recording. Each name is built once, when the DPConst
 * object is first touched. Kotlin runs property initializers and the init block in textual order,
 * so BASE_PATH and the other plain vals are decoded before the init block joins BASE_PATH to a
 * decoded suffix for every lateinit name. The private setters mean only this object can assign
 * them, and it does so only in that block. BASE_EXT differs: it is rebuilt on every call from the
 * running app's package name, and a failure there never stops the object from loading.
 */
package com.dorvitec.business.func.record.dp

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.wwkk

/**
 * As a Kotlin object this is a lazily created singleton, so the decoding below happens at most
 * once per process, on the first access to any member.
 */
object DPConst {
    /**
     * Must stay declared above the init block, because the init block reads it; placed below, the
     * concatenations would run while it is still unassigned.
     */
    val BASE_PATH = StringFog.decrypt("")
    /**
     * These three prefixes are decoded at load like BASE_PATH but are not joined to it here, so
     * each stands as its own full value.
     */
    val PREFIX_COMMERCIAL = StringFog.decrypt("")
    val REFERRER_PREFIX = StringFog.decrypt("")
    val INSTALL_REFERRER_PREFIX = StringFog.decrypt("")

    /**
     * lateinit with a private setter lets the names be filled by the init block yet stay read-only
     * elsewhere; reading one before assignment would throw, which cannot happen once the init
     * block has finished.
     */
    lateinit var RATE_CLOSE: String private set
    lateinit var RATE_SHOW: String private set
    lateinit var RATE_RATE: String private set
    lateinit var RATE_LATER: String private set
    lateinit var RATE_STAR_CLICK_1: String private set
    lateinit var RATE_STAR_CLICK_2: String private set
    lateinit var RATE_STAR_CLICK_3: String private set
    lateinit var RATE_STAR_CLICK_4: String private set
    lateinit var RATE_STAR_CLICK_5: String private set
    lateinit var FP_SHOW_URL: String private set
    lateinit var FP_SHOW_FEEDS: String private set
    lateinit var FP_SHOW_APP_WALL: String private set
    lateinit var FP_SHOW_APP_FAMILY: String private set
    lateinit var FP_INTERCEPT_NOTIFICATION: String private set
    lateinit var FP_OPEN_PLAY: String private set
    lateinit var APP_EXIT: String private set
    lateinit var EXIT_AD_SHOW: String private set
    lateinit var EXIT_AD_CLICK: String private set
    lateinit var PM_GUIDE_SHOW: String private set
    lateinit var PM_GUIDE_CLOSE_CLICK: String private set
    lateinit var PM_GUIDE_AUTO_START_CLICK: String private set
    lateinit var PM_GUIDE_PROTECT_CLICK: String private set
    lateinit var PM_GUIDE_OVERLAY_CLICK: String private set
    lateinit var PM_GUIDE_APP_USAGE_CLICK: String private set
    lateinit var PM_GUIDE_ALL_COMPLETE: String private set
    lateinit var PM_GUIDE_OUT_CLOSE: String private set
    lateinit var PM_GUIDE_OUT_OPEN: String private set
    lateinit var DL_OPEN_HANDLER: String private set
    lateinit var DL_OPEN_FAILED: String private set
    lateinit var DL_OPEN_SUCCESS: String private set
    lateinit var ENTER_SKIP_CLICK_SKIP: String private set
    lateinit var FLUYT_PRIORITY_HIGH: String private set
    lateinit var FLUYT_PRIORITY_LOW: String private set
    lateinit var UPGRADE_REQUEST: String private set
    lateinit var UPGRADE_RESPONSE: String private set
    lateinit var UPGRADE_POPUP_SHOW: String private set
    lateinit var UPGRADE_POPUP_CONFIRM: String private set
    lateinit var UPGRADE_POPUP_CLOSE: String private set
    lateinit var PRIVACY_POLICY_DIALOG: String private set
    lateinit var SEND_DATA_STATE: String private set
    lateinit var SWITCHES_CONFIG_REQUEST: String private set
    lateinit var SWITCHES_CONFIG_REQUEST_SUCCESS: String private set
    lateinit var SWITCHES_CONFIG_REQUEST_FAIL: String private set
    lateinit var ACTIVATE_REQUEST: String private set
    lateinit var ACTIVATE_FINISH: String private set
    lateinit var ACTIVATE_TOKEN_INVALID: String private set
    lateinit var MATERIAL_REQUEST_TIME: String private set
    lateinit var MATERIAL_SPLASH_TIME: String private set
    lateinit var MATERIAL_SHOW_RESULT: String private set
    lateinit var FIREBASE_NOTIFICATION_SHOW_FOREGROUND: String private set
    lateinit var FIREBASE_NOTIFICATION_RECEIVER: String private set
    lateinit var FIREBASE_NOTIFICATION_CLICK: String private set
    lateinit var FIREBASE_API_REQUEST: String private set
    lateinit var FIREBASE_API_REQUEST_SUCCESS: String private set
    lateinit var FIREBASE_API_REQUEST_FAIL: String private set
    lateinit var FIREBASE_POLLING_SCHEDULE: String private set
    lateinit var FIREBASE_TRIGGER_REFRESH_TOKEN: String private set
    lateinit var FIREBASE_REFRESH_TOKEN_CALLBACK: String private set
    lateinit var WKBASE_INITIALIZE: String private set
    lateinit var SWITCH_REFERRER_INFO: String private set
    lateinit var GAID_UPLOAD_PRECONDITION: String private set
    lateinit var GAID_UPLOAD_REQUEST: String private set
    lateinit var OPA_PUSH_SHOW: String private set
    lateinit var OPA_PUSH_CLICK: String private set
    lateinit var FORCE_RECORD_RDAU: String private set

    /**
     * Runs once, after the property initializers above; if any decode call here throws, the object
     * fails to initialize and later accesses fail too.
     */
    init {

        // The names in this block are ordered by feature group, and each is a distinct decoded
        // suffix appended to the same BASE_PATH, so all share one common leading part.
        RATE_CLOSE = BASE_PATH + StringFog.decrypt("")
        RATE_SHOW = BASE_PATH + StringFog.decrypt("")
        RATE_RATE = BASE_PATH + StringFog.decrypt("")
        RATE_LATER = BASE_PATH + StringFog.decrypt("")
        // One name per star value, 1 through 5, rather than a single name with a parameter, so a
        // caller picks the field that matches the selected star.
        RATE_STAR_CLICK_1 = BASE_PATH + StringFog.decrypt("")
        RATE_STAR_CLICK_2 = BASE_PATH + StringFog.decrypt("")
        RATE_STAR_CLICK_3 = BASE_PATH + StringFog.decrypt("")
        RATE_STAR_CLICK_4 = BASE_PATH + StringFog.decrypt("")
        RATE_STAR_CLICK_5 = BASE_PATH + StringFog.decrypt("")
        FP_SHOW_URL = BASE_PATH + StringFog.decrypt("")
        FP_SHOW_FEEDS = BASE_PATH + StringFog.decrypt("")
        FP_SHOW_APP_WALL = BASE_PATH + StringFog.decrypt("")
        FP_SHOW_APP_FAMILY = BASE_PATH + StringFog.decrypt("")
        FP_INTERCEPT_NOTIFICATION = BASE_PATH + StringFog.decrypt("")
        FP_OPEN_PLAY = BASE_PATH + StringFog.decrypt("")
        APP_EXIT = BASE_PATH + StringFog.decrypt("")
        EXIT_AD_SHOW = BASE_PATH + StringFog.decrypt("")
        EXIT_AD_CLICK = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_SHOW = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_CLOSE_CLICK = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_AUTO_START_CLICK = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_PROTECT_CLICK = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_OVERLAY_CLICK = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_APP_USAGE_CLICK = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_ALL_COMPLETE = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_OUT_CLOSE = BASE_PATH + StringFog.decrypt("")
        PM_GUIDE_OUT_OPEN = BASE_PATH + StringFog.decrypt("")
        // The handler, failed and success names form a sequence a caller can record at each stage
        // of one open attempt.
        DL_OPEN_HANDLER = BASE_PATH + StringFog.decrypt("")
        DL_OPEN_FAILED = BASE_PATH + StringFog.decrypt("")
        DL_OPEN_SUCCESS = BASE_PATH + StringFog.decrypt("")
        ENTER_SKIP_CLICK_SKIP = BASE_PATH + StringFog.decrypt("")
        FLUYT_PRIORITY_HIGH = BASE_PATH + StringFog.decrypt("")
        FLUYT_PRIORITY_LOW = BASE_PATH + StringFog.decrypt("")
        UPGRADE_REQUEST = BASE_PATH + StringFog.decrypt("")
        UPGRADE_RESPONSE = BASE_PATH + StringFog.decrypt("")
        UPGRADE_POPUP_SHOW = BASE_PATH + StringFog.decrypt("")
        UPGRADE_POPUP_CONFIRM = BASE_PATH + StringFog.decrypt("")
        UPGRADE_POPUP_CLOSE = BASE_PATH + StringFog.decrypt("")
        // The only name assigned here without BASE_PATH, so it does not share the common leading
        // part of the other names.
        PRIVACY_POLICY_DIALOG = StringFog.decrypt("")
        SEND_DATA_STATE = BASE_PATH + StringFog.decrypt("")
        // Request, success and fail names come as a set so that each outcome of one request can be
        // recorded under its own name; the activate and Firebase API groups below follow the same
        // pattern.
        SWITCHES_CONFIG_REQUEST = BASE_PATH + StringFog.decrypt("")
        SWITCHES_CONFIG_REQUEST_SUCCESS = BASE_PATH + StringFog.decrypt("")
        SWITCHES_CONFIG_REQUEST_FAIL = BASE_PATH + StringFog.decrypt("")
        ACTIVATE_REQUEST = BASE_PATH + StringFog.decrypt("")
        ACTIVATE_FINISH = BASE_PATH + StringFog.decrypt("")
        ACTIVATE_TOKEN_INVALID = BASE_PATH + StringFog.decrypt("")
        MATERIAL_REQUEST_TIME = BASE_PATH + StringFog.decrypt("")
        MATERIAL_SPLASH_TIME = BASE_PATH + StringFog.decrypt("")
        MATERIAL_SHOW_RESULT = BASE_PATH + StringFog.decrypt("")
        FIREBASE_NOTIFICATION_SHOW_FOREGROUND = BASE_PATH + StringFog.decrypt("")
        FIREBASE_NOTIFICATION_RECEIVER = BASE_PATH + StringFog.decrypt("")
        FIREBASE_NOTIFICATION_CLICK = BASE_PATH + StringFog.decrypt("")
        FIREBASE_API_REQUEST = BASE_PATH + StringFog.decrypt("")
        FIREBASE_API_REQUEST_SUCCESS = BASE_PATH + StringFog.decrypt("")
        FIREBASE_API_REQUEST_FAIL = BASE_PATH + StringFog.decrypt("")
        FIREBASE_POLLING_SCHEDULE = BASE_PATH + StringFog.decrypt("")
        FIREBASE_TRIGGER_REFRESH_TOKEN = BASE_PATH + StringFog.decrypt("")
        FIREBASE_REFRESH_TOKEN_CALLBACK = BASE_PATH + StringFog.decrypt("")
        WKBASE_INITIALIZE = BASE_PATH + StringFog.decrypt("")
        SWITCH_REFERRER_INFO = BASE_PATH + StringFog.decrypt("")
        GAID_UPLOAD_PRECONDITION = BASE_PATH + StringFog.decrypt("")
        GAID_UPLOAD_REQUEST = BASE_PATH + StringFog.decrypt("")
        OPA_PUSH_SHOW = BASE_PATH + StringFog.decrypt("")
        OPA_PUSH_CLICK = BASE_PATH + StringFog.decrypt("")
        // Last assignment; by the time the init block ends, every lateinit field declared above
        // has been given a value.
        FORCE_RECORD_RDAU = BASE_PATH + StringFog.decrypt("")
    }

    /**
     * Returns a fixed prefix followed by the app's package name with a substring replaced;
     * on failure only the prefix is returned.
     */
    fun BASE_EXT(): String {
        // Starts from a decoded prefix; if anything in the try block throws, this prefix alone is
        // what the method returns.
        var packagene = StringFog.decrypt("")
        try {
            // Appends the current app's package name after replacing every occurrence of one
            // decoded substring with another; if the substring does not occur, the name is
            // appended unchanged.
            packagene = packagene + wwkk.app().packageName.replace(StringFog.decrypt(""), StringFog.decrypt(""))
        } catch (e: Exception) {
            // The exception is only printed, so the caller cannot tell a prefix-only result from a
            // successful one.
            e.printStackTrace()
        }
        // Not cached, unlike the fields above; each call queries the package name again and builds
        // a new string.
        return packagene
    }
}

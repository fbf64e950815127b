/*
 * Connects the app to the Opa push library. init gives Opa a preference store and a platform
 * object, then initPush registers a logger, a message receiver and a click listener, applies the
 * migration branch switch if a manager is set, starts Opa and binds the FCM token. New messages go
 * first to the receiver from setOpaMessageReceiver and otherwise to WKBaseOpaHandler for display.
 * Clicks go to the registered click listener or to processNotificationClick. recordShow and
 * recordClick forward to OpaHelper and also record an event map through wwkk.dp().
 */
package com.dorvitec.business.func.opa

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.cloud.basic.log.SimpleLoggerFactory
import com.cloud.basic.log.TLog
import com.cloud.opa.Opa
import com.cloud.opa.OpaHelper
import com.cloud.opa.OpaMigrate
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.nip.e.ActStatus
import com.nip.e.BindType
import com.nip.e.Channel
import com.nip.e.DataType
import com.nip.e.EdStatus
import com.nip.s.LogLevel
import com.nip.s.PushMeta
import com.dorvitec.business.func.record.activate.Activator
import com.dorvitec.business.func.record.activate.TokenProvider
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.wwkk

/**
 * The private constructor means every instance comes from registerInstance, which hands the same
 * object to wwkk.Ext on each call.
 */
class OpaManagerImpl private constructor() : OpaManager {

    companion object {

        @Volatile
        private var instance: OpaManagerImpl? = null

        /**
         * Double-checked locking: the volatile read lets later calls skip the lock, and the second
         * null check inside synchronized stops two threads from each creating an instance.
         */
        fun registerInstance() {
            wwkk.Ext.setOpa(instance ?: synchronized(this) {
                instance ?: OpaManagerImpl().also { instance = it }
            })
        }

    }

    /**
     * Both stay null until init runs. Before that, getUserId returns "" and setUserId stores
     * nothing but still binds the token.
     */
    private var mPreference: PreferenceImpl? = null
    private var mPlatform: PlatformImpl? = null

    /**
     * This class only stores and reports the flag. Nothing here switches servers because of it.
     */
    private var isTestServerEnabled = false

    /**
     * Defaults to true, so processFCMMixData handles intents until
     * enableAutoProcessFCMMixDataInBaseActivity(false) is called.
     */
    private var mAutoProcessFCMMixDataInBaseActivityEnabled: Boolean = true

    private var mOpaMessageReceiver: OpaManager.OpaMessageReceiver? = null
    private var mNotificationClickListener: OpaManager.NotificationClickListener? = null
    private var mOpaMigrationManager: OpaManager.OpaMigrateManager? = null

    override fun isTestServerEnabled() = isTestServerEnabled

    override fun getUserId(): String {
        // The elvis operator covers both a missing preference store and a null stored value, so
        // callers always get a non-null string.
        return mPreference?.get(StringFog.decrypt(""), "") ?: ""
    }

    /**
     * A null userId leaves the stored id unchanged, but the token is still bound with CREATE and
     * activation success is still signalled.
     */
    override fun setUserId(userId: String?) {
        if (userId != null) {
            mPreference?.put(StringFog.decrypt(""), userId)
        }

        bindToken(BindType.CREATE)
        OpaHelper.onActivateSuccess()
    }

    override fun init() {
        mPreference = PreferenceImpl(wwkk.app())
        mPlatform = PlatformImpl()

        // Platform and preference are set before initPush so they are in place when Opa.start
        // runs.
        Opa.getInstance().initPlatform(mPlatform)
        Opa.getInstance().initPreference(mPreference)

        initPush()
    }

    private fun initPush() {
        // The logger is always registered, but output reaches Logcat only when wwkk.isDebug() is
        // true.
        val logger = SimpleLoggerFactory.createSimpleLogger(object : TLog.ISimpleLogger {
            override fun print(level: LogLevel?, tag: String?, msg: String?) {
                if (wwkk.isDebug()) {
                    Log.v(StringFog.decrypt("dkFYPA==") + level, tag + StringFog.decrypt("Zm4=") + msg)
                }
            }

        })

        TLog.registerLogger(logger)

        OpaHelper.registerTypesAndListener(
            arrayOf(
                DataType.RECOMMEND_ANDROID_PUSH_SCHEMA_V1
            ),
            object : OpaHelper.Receiver {
                override fun onNewEvent(meta: PushMeta, data: Any) {
                    wwkk.log(
                        StringFog.decrypt(""),
                        StringFog.decrypt("") + data
                    )

                    //首先调用预先注册的 mOpaMessageReceiver
                    if (mOpaMessageReceiver?.onMessageReceiver(meta, data) == true) {
                        // 如果业务端返回`true`，则直接运行业务端逻辑，并返回不再处理该条消息
                        return
                    }

                    //否则进行下一级处理
                    WKBaseOpaHandler.handleOpaMessage(wwkk.app().applicationContext, meta, data, WKBaseOpaHandler.HandleType.SHOW)
                }
            }
        )

        OpaHelper.setNotificationClickListener(object : OpaHelper.NotificationClickListener {
            override fun onClickNotification(meta: PushMeta, data: Any): ActStatus.Info? {
                // The elvis operator also falls through when a registered listener returns null,
                // so default click handling runs both with no listener and with a listener that
                // returns null.
                return mNotificationClickListener?.onClickNotification(meta, data) ?: processNotificationClick(meta, data)
            }
        })

        // The switch is applied only if setOpaMigrateManager was called before init. A manager set
        // later is never read here.
        mOpaMigrationManager?.let {
            OpaMigrate.onMigratePushBranchSwitch(it.getCurrentBranchSwitch())
        }

        Opa.start()

        // The token is rebound with TIMELY each time activation supplies one. The check below
        // covers a token that already exists at init, so the token can be bound twice.
        Activator.getInstance(wwkk.app().applicationContext).registerActivateListener(object : Activator.OnTokenAvailable {
            override fun onTokenAvailable(token: String) {
                bindToken(BindType.TIMELY)
                OpaHelper.onActivateSuccess()
            }
        })

        if (TokenProvider.checkToken(wwkk.app())) {
            bindToken(BindType.TIMELY)
        }
    }

    override fun setOpaMessageReceiver(receiver: OpaManager.OpaMessageReceiver) {
        mOpaMessageReceiver = receiver
    }

    override fun setOpaMigrateManager(migrateManager: OpaManager.OpaMigrateManager) {
        mOpaMigrationManager = migrateManager
    }

    override fun processFCMMixData(intent: Intent) {
        // When disabled, the intent is ignored entirely and its extras are not read.
        if (!mAutoProcessFCMMixDataInBaseActivityEnabled) {
            return
        }

        // runCatching turns any exception thrown while reading the extra into null. A null fails
        // the comparison below, so the intent is skipped.
        val from = runCatching { intent.getStringExtra(StringFog.decrypt("")) }.getOrNull()
        if (StringFog.decrypt("") == from) {
            val string = runCatching { intent.getStringExtra(StringFog.decrypt("")) }.getOrNull()
            if (string != null) {
                OpaHelper.processThirdPartyClickData(string)
            }
        }
    }

    override fun processNotificationClick(meta: PushMeta, data: Any): ActStatus.Info? {
        WKBaseOpaHandler.handleOpaMessage(wwkk.app().applicationContext, meta, data, WKBaseOpaHandler.HandleType.CLICK)
        val pushSchema = WKBaseOpaHandler.getActionFromSchema(data)
        // An action status comes back only when the schema has an action type and a non-empty URL.
        // A schema with a type but an empty URL returns null, even though the click was already
        // handled above.
        return if (pushSchema != null && pushSchema.hasActionType() && pushSchema.hasActionUrl() && !TextUtils.isEmpty(pushSchema.actionUrl)) {
            OpaAction.convert(pushSchema.actionType).actStatusInfo
        } else {
            null
        }
    }

    override fun enableAutoProcessFCMMixDataInBaseActivity(enabled: Boolean) {
        mAutoProcessFCMMixDataInBaseActivityEnabled = enabled
    }

    override fun setNotificationClickListener(listener: OpaManager.NotificationClickListener) {
        mNotificationClickListener = listener
    }

    /**
     * OpaHelper records the show only when meta is present, but the dp event is always recorded. A
     * boolean entry in the map says which case applied.
     */
    override fun recordShow(status: EdStatus, info: EdStatus.Info?, meta: PushMeta?) {
        meta?.let {
            OpaHelper.recordShow(status, info, meta)
        }

        val metas = hashMapOf<String, Any>().apply {
            // The !! throws if status.content is null, before anything is recorded through dp.
            this[StringFog.decrypt("")] = status.content!!
            if (info != null) {
                this[StringFog.decrypt("")] = info.content
            }
            // With no meta, only the false flag is added, and none of the push fields appear in
            // the map.
            if (meta == null) {
                this[StringFog.decrypt("")] = false
            } else {
                this[StringFog.decrypt("")] = true

                this[StringFog.decrypt("")] = meta.batchId
                this[StringFog.decrypt("")] = meta.custom
                this[StringFog.decrypt("")] = meta.dataType
                this[StringFog.decrypt("")] = meta.pushChannel
                this[StringFog.decrypt("")] = meta.pushId
                this[StringFog.decrypt("")] = meta.pushSource
            }
        }

        wwkk.dp().record(DPConst.OPA_PUSH_SHOW, metas)
    }

    /**
     * Mirrors recordShow: the same map layout and the same null-meta rule, recorded under the
     * click event constant.
     */
    override fun recordClick(status: ActStatus, info: ActStatus.Info?, meta: PushMeta?) {
        meta?.let {
            OpaHelper.recordClick(status, info, meta)
        }

        val metas = hashMapOf<String, Any>().apply {
            this[StringFog.decrypt("")] = status.content!!
            if (info != null) {
                this[StringFog.decrypt("")] = info.content
            }
            if (meta == null) {
                this[StringFog.decrypt("")] = false
            } else {
                this[StringFog.decrypt("")] = true

                this[StringFog.decrypt("")] = meta.batchId
                this[StringFog.decrypt("")] = meta.custom
                this[StringFog.decrypt("")] = meta.dataType
                this[StringFog.decrypt("")] = meta.pushChannel
                this[StringFog.decrypt("")] = meta.pushId
                this[StringFog.decrypt("")] = meta.pushSource
            }
        }

        wwkk.dp().record(DPConst.OPA_PUSH_CLICK,metas)
    }

    private fun bindToken(bindType: BindType) {
        // FirebaseApp is initialised before getInstance. An IllegalStateException from either call
        // is printed and the bind is skipped.
        var firebaseInstanceId: FirebaseInstanceId? = null
        try {
            FirebaseApp.initializeApp(wwkk.app())
            firebaseInstanceId = FirebaseInstanceId.getInstance()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        if (firebaseInstanceId != null) {
            // The token is passed to OpaHelper as-is, even if Firebase returns null.
            val fid = firebaseInstanceId.token
            OpaHelper.bindToken(Channel.FCM, fid, null, bindType)
        }
    }

    override fun enableTestServer(enabled: Boolean) {
        isTestServerEnabled = enabled
    }

    /**
     * Passed straight to OpaHelper. getSwitchSetting reads the current values back from the same
     * place.
     */
    override fun updateSwitchSetting(map: Map<String, Int>) {
        OpaHelper.updateSwitchSetting(map)
    }

    override fun getSwitchSetting(): Map<String, Int> {
        return OpaHelper.getCurrentSwitchSetting()
    }

}

/*
 * Backs the privacy settings screen. Each handler records an event, and some also open policy
 * pages or change PrivacyPolicyHelper's DP-collection and advertisement-subscription switches.
 * Events take one of two private paths: collectDPData sends a single string, and
 * collectFeatureDialogData sends a label and value map for dialog events. Both paths share one
 * category scheme and prefix the action with a fixed string. The switches are linked: turning DP
 * collection on or off sets the subscription to the same state. The subscription check, confirm
 * and cancel handlers do nothing unless DP collection is enabled.
 */
package com.dorvitec.business.func.gdpr

import android.content.Context

import com.zalrelin.solitaire.makeover.game.StringFog
import com.policy.components.info.PrivacyPolicyHelper

import java.util.HashMap

class CustomGDPRSettingAssist(private val mContext: Context) {

    /** 隐私设置页面被打开 */
    fun onSettingsOpened() {
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)
    }

    /** 点击隐私协议 */
    fun onPrivacyPolicyClicked() {
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)
        PrivacyPolicyHelper.getInst(mContext).startPrivacyPolicyActivity()
    }

    /** 点击用户协议 */
    fun onUserAgreementClicked() {
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)
        PrivacyPolicyHelper.getInst(mContext).startUserAgreementActivity()
    }

    /** 点击管理你的数据 */
    fun onImprovePrivacyDataClicked() {
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)
    }

    /** 管理你的数据页面被打开 */
    fun onImprovePrivacyOpened() {
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)
    }

    /** 查看允许发送DP开关状态 */
    fun isSendDPStatistics(): Boolean {
        // Read live from the helper on every call. The subscription check, confirm and cancel
        // handlers use this value as their gate.
        return PrivacyPolicyHelper.getInst(mContext).isDPCollectEnabled
    }

    /** 当允许给我们提供统计数据的时候被打开 */
    fun onSendDPStatisticsChecked() {
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)
        // Enabling DP collection also turns the subscription on, so both switches end up on
        // together.
        PrivacyPolicyHelper.getInst(mContext).setDPCollectEnabled(true)
        PrivacyPolicyHelper.getInst(mContext).setSubscribeAdvertisementEnabled(true)
    }

    /** 允许给我们发送DP，相关弹窗被展示 */
    fun onSendDPStatisticsDialogShown() {
        val action = StringFog.decrypt("")
        val label = StringFog.decrypt("")
        val value = StringFog.decrypt("")
        collectFeatureDialogData(action, label, value)
    }

    /** 确认关闭 关闭DP 开关 */
    fun onSendDPStatisticsDialogConfirmed() {
        // Confirming records two events, a DP event and then a dialog event, before both switches
        // are turned off. Clearing the subscription here keeps the rule that the subscription is
        // only on while DP collection is on.
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)

        val action2 = StringFog.decrypt("")
        val label = StringFog.decrypt("")
        val value = StringFog.decrypt("")
        collectFeatureDialogData(action2, label, value)

        PrivacyPolicyHelper.getInst(mContext).setDPCollectEnabled(false)
        PrivacyPolicyHelper.getInst(mContext).setSubscribeAdvertisementEnabled(false)
    }

    /** 取消DP关闭弹窗 （保持打开） */
    fun onSendDPStatisticsDialogCanceled() {
        val action = StringFog.decrypt("")
        val label = StringFog.decrypt("")
        val value = StringFog.decrypt("")
        collectFeatureDialogData(action, label, value)
    }

    /** 查看订阅邮件开关状态 */
    fun isSubscribeAdvertisement(): Boolean {
        return PrivacyPolicyHelper.getInst(mContext).isSubscribeAdvertisementEnabled
    }

    /** 打开订阅邮件开关 (仅当允许给我们发送数据时可以打开) */
    fun onSubscribeAdvertisementChecked() {
        // If DP collection is off, the call ends with no change and no event. For example, a tap
        // while DP is disabled leaves the subscription off.
        val isSend = isSendDPStatistics()

        // 当允许发送数据的情况下，才可以点击
        if (isSend) {
            PrivacyPolicyHelper.getInst(mContext).setSubscribeAdvertisementEnabled(true)

            val action = StringFog.decrypt("")
            val type = StringFog.decrypt("")
            collectDPData(action, type)
        }
    }

    /** 关闭订阅邮件 相关弹窗展示 */
    fun onSubscribeAdvertisementDialogShown() {
        val action = StringFog.decrypt("")
        val label = StringFog.decrypt("")
        val value = StringFog.decrypt("")
        collectFeatureDialogData(action, label, value)
    }

    /** 关闭订阅邮件 确认关闭 */
    fun onSubscribeAdvertisementDialogConfirmed() {
        // Same gate as the check handler. When it passes, the switch is turned off first, then the
        // dialog event is recorded, then the DP event.
        val isSend = isSendDPStatistics()

        // 当允许发送数据的情况下，才可以点击
        if (isSend) {
            PrivacyPolicyHelper.getInst(mContext).setSubscribeAdvertisementEnabled(false)

            val action = StringFog.decrypt("")
            val label = StringFog.decrypt("")
            val value = StringFog.decrypt("")
            collectFeatureDialogData(action, label, value)

            val action2 = StringFog.decrypt("")
            val type2 = StringFog.decrypt("")
            collectDPData(action2, type2)
        }
    }

    /** 关闭订阅邮件 取消 */
    fun onSubscribeAdvertisementDialogCancel() {
        // On cancel, only the dialog event is sent, and the subscription switch is left as it is.
        val isSend = isSendDPStatistics()

        // 当允许发送数据的情况下，才可以点击
        if (isSend) {
            val action2 = StringFog.decrypt("")
            val label2 = StringFog.decrypt("")
            val value2 = StringFog.decrypt("")
            collectFeatureDialogData(action2, label2, value2)
        }
    }

    /** 删除隐私数据 被点击 */
    fun onErasePrivacyDataClicked() {
        val action = StringFog.decrypt("")
        val type = StringFog.decrypt("")
        collectDPData(action, type)
    }

    /** 删除隐私数据 相关弹窗展示 */
    fun onErasePrivacyDataDialogShown() {
        val action = StringFog.decrypt("")
        val label = StringFog.decrypt("")
        val value = StringFog.decrypt("")
        collectFeatureDialogData(action, label, value)
    }

    /** 删除隐私数据 相关弹窗确认按钮点击 */
    fun onErasePrivacyDataDialogConfirmed() {
        // This handler records the dialog confirmation and then a DP event. It makes no call to
        // the helper other than recordDP.
        val action = StringFog.decrypt("")
        val label = StringFog.decrypt("")
        val value = StringFog.decrypt("")
        collectFeatureDialogData(action, label, value)

        val action2 = StringFog.decrypt("")
        val type2 = StringFog.decrypt("")
        collectDPData(action2, type2)
    }


    /**
     * The parameter named value receives the callers' type string. It is passed to the string
     * overload of recordDP after the action gets the fixed prefix.
     */
    private fun collectDPData(action: String, value: String) {
        val category = StringFog.decrypt("")
        val actionType = StringFog.decrypt("") + action
        PrivacyPolicyHelper.getInst(mContext).recordDP(category, actionType, value)
    }

    /**
     * Uses the same category and prefix scheme as collectDPData. The value and label go into a
     * HashMap under two decrypted keys and are sent through the map overload of recordDP.
     */
    private fun collectFeatureDialogData(action: String, label: String, value: String) {
        val category = StringFog.decrypt("")
        val actionType = StringFog.decrypt("") + action
        val dataMap = HashMap<String, String>()
        val valueKey = StringFog.decrypt("")
        val labelKey = StringFog.decrypt("")
        dataMap.put(valueKey, value)
        dataMap.put(labelKey, label)
        PrivacyPolicyHelper.getInst(mContext).recordDP(category, actionType, dataMap)
    }
}

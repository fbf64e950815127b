/*
 * Records usage events for a privacy-policy dialog and, on link clicks, opens the matching policy
 * page through PrivacyPolicyHelper. Each public action method builds an action and type pair and
 * passes it to collectUsageData. That method tags every record with the dialog builder id given at
 * construction.
 */
package com.dorvitec.business.func.gdpr

import android.content.Context

import com.zalrelin.solitaire.makeover.game.StringFog
import com.policy.components.info.PrivacyPolicyHelper

import java.util.HashMap

class CustomGDPRLayoutAssist(private val mContext: Context, private val mDialogBuilderId: String) {

    /**
     * Builds the action type by appending the given action to a fixed decrypted prefix. It then
     * sends a map holding the builder id and the type under two decrypted keys, all under one
     * decrypted category.
     */
    private fun collectUsageData(action: String, type: String) {
        val category = StringFog.decrypt("")
        val actionType = StringFog.decrypt("") + action
        val dataMap = HashMap<String, String>()
        val builderIdKey = StringFog.decrypt("")
        val typeKey = StringFog.decrypt("")
        dataMap.put(builderIdKey, mDialogBuilderId)
        dataMap.put(typeKey, type)
        PrivacyPolicyHelper.getInst(mContext).recordDP(category, actionType, dataMap)
    }

    /** 弹窗显示 */
    fun actionDialogShown() {
        var action = StringFog.decrypt("")
        var type = StringFog.decrypt("")
        collectUsageData(action, type)
    }

    /** 点击协议链接 */
    fun actionClickUserAgreementLink() {
        var action = StringFog.decrypt("")
        var type = StringFog.decrypt("")
        collectUsageData(action, type)
        // 显示协议页面
        PrivacyPolicyHelper.getInst(mContext).startUserAgreementActivity()
    }

    /** 点击隐私链接 */
    fun actionClickPrivacyPolicyLink() {
        var action = StringFog.decrypt("")
        var type = StringFog.decrypt("")
        collectUsageData(action, type)
        PrivacyPolicyHelper.getInst(mContext).startPrivacyPolicyActivity()
    }

    /** 点击接受按钮 */
    fun actionUserAccept() {
        // Unlike the other actions, acceptPrivacyPolicy is called before the event is recorded
        // rather than after.
        PrivacyPolicyHelper.getInst(mContext).acceptPrivacyPolicy()
        var action = StringFog.decrypt("")
        var type = StringFog.decrypt("")
        collectUsageData(action, type)
    }

    /** 弹窗关闭 */
    fun actionDialogClose() {
        val isAccepted = PrivacyPolicyHelper.getInst(mContext).isAccepted
        // 已经同意的情况下 无需关注此事件
        if (!isAccepted) {
            var action = StringFog.decrypt("")
            var type = StringFog.decrypt("")
            collectUsageData(action, type)
        }
    }
}

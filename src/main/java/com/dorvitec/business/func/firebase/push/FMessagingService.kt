/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message first goes to handleByOpa,
 * which may consume it when the account init says Opa is enabled. Otherwise a registered
 * firebasePushAssist may show it, and if that declines or is absent, FPushUtil.handleMessage
 * processes it. A new token is compared with the stored one, saved, and passed to AppsFlyer and,
 * when Opa is on, to OpaHelper.
 */
package com.dorvitec.business.func.firebase.push

import android.content.Context

import com.appsflyer.AppsFlyerLib
import com.cloud.opa.OpaHelper
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.nip.e.BindType
import com.nip.e.Channel
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.wwkk

class FMessagingService : FirebaseMessagingService() {
	override fun onMessageReceived(message: RemoteMessage) {
		wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + message.data)
		if (handleByOpa(message)) {
			wwkk.log(StringFog.decrypt(""), StringFog.decrypt(""))
			return
		}
		try {
			val delegate = wwkk.fpush().firebasePushAssist
			// A true result means the delegate took the message, so only then is the
			// foreground-show event recorded with count 1; a null delegate or false falls through
			// to FPushUtil.
			if (delegate != null && delegate.dispatchNotification(message)) {
				wwkk.dp()
					.recordNoFireBase(DPConst.FIREBASE_NOTIFICATION_SHOW_FOREGROUND, 1)
			} else {
				val context: Context = wwkk.app().applicationContext
				FPushUtil.handleMessage(context, message)
			}
		} catch (e: Exception) {
			// Crashlytics reporting has its own try, so a failure while reporting cannot escape
			// the message callback.
			try {
				FirebaseCrashlytics.getInstance().recordException(e)
			} catch (ignored: Exception) {
			}
			e.printStackTrace()
		}

	}

	/**
	 * 由opa处理通知数据
	 * @return 返回值用于标识是否进行拦截. true: 代表当前消息被opa处理, 进行拦截, 后续不再进行处理. false: 不进行拦截
	 */
	private fun handleByOpa(message: RemoteMessage?): Boolean {
		// Comparing with != true treats both a missing init and a false flag as no interception.
		if (wwkk.account().init?.isOpa != true) return false
		if (message == null) return false
		val data = message.data
		data?.let {
			val dataInfo = it[StringFog.decrypt("")]
			val opaData = it[StringFog.decrypt("")]
			if (StringFog.decrypt("") == dataInfo && opaData != null) {
				OpaHelper.processThirdPartyData(opaData)
				return true
			}
		}
		return false
	}

	override fun onNewToken(token: String) {
		wwkk.log(StringFog.decrypt("") + token)
		// The old token is read before it is overwritten, so the recorded flag tells whether the
		// refresh produced the same token.
		val oldToken = SharePreUtils.getInstance().getString(FPushUtil.SHARE_PFS_KEY, StringFog.decrypt(""))
		wwkk.dp().recordNoFireBase(DPConst.FIREBASE_REFRESH_TOKEN_CALLBACK, oldToken == token)
		SharePreUtils.getInstance().putString(FPushUtil.SHARE_PFS_KEY, token)
		//每次有新的Token重新设置给AppsFlyer
		AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
		//每次有新的Token重新上传给云控
		wwkk.account().init?.let { if (it.isOpa) OpaHelper.bindToken(Channel.FCM, token, null, BindType.UPDATE) }
	}

}

/*
 * Turns pushed messages into system notifications and records what happens to them.
 * interceptAtPush registers a receiver with the opa manager. For each message it logs analytics,
 * checks that notifications are enabled, then calls generateNotification. That method picks a
 * per-locale variant, builds a launch intent carrying the push meta and action extras, chooses a
 * channel by sound, resolves icons and color, and posts the notification under a unique id.
 * handleNotificationClickEvent later reads the same extras back to record the click.
 */
package com.utility.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.nip.schema.PushProtos.AndroidConfig
import com.nip.schema.PushProtos.AndroidCustomData
import com.nip.schema.PushProtos.AndroidNotification
import com.nip.schema.PushProtos.RecommendAndroidPushSchemaV1
import com.nip.e.ActStatus
import com.nip.e.EdStatus
import com.nip.s.PushMeta
import com.utility.provider.FileProviderUtils
import com.utility.provider.GBGameNotificationChannelHelper
import com.dorvitec.business.func.firebase.push.FPushUtil
import com.dorvitec.business.func.opa.OpaManager
import com.dorvitec.business.func.opa.WKBaseOpaHandler
import com.dorvitec.business.func.opa.WKBaseOpaRecordReceiver
import com.dorvitec.business.utils.JsonTools
import com.dorvitec.business.wwkk

import java.util.Locale
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

class PushMgr {
	private var mNotificationManagerCompat: NotificationManagerCompat? = null

	/**
	 * Holds the ids handed out since the last clear; it is only touched inside the synchronized
	 * getNotificationId.
	 */
	private val mNotificationIds = ArrayList<Int>()

	/**
	 * 生成一个10000~10999之间，在内存中唯一的id
	 */
	@Synchronized
	private fun getNotificationId(): Int {
		// nextInt(1000) + 10000 yields only the 1000 values 10000..10999, so once all of them are
		// taken the search loop below could not end; clearing lets ids be reused.
		if (mNotificationIds.size >= 1000) {
			mNotificationIds.clear()
		}
		val random = Random()
		// The search starts at 10000 and draws random values only while the candidate is taken, so
		// the first id after a clear is always 10000.
		var num = 10000
		while (mNotificationIds.contains(num)) {
			num = random.nextInt(1000) + 10000
		}
		mNotificationIds.add(num)
		return num
	}

	fun interceptAtPush() {
		wwkk.opa().setOpaMessageReceiver(object : OpaManager.OpaMessageReceiver {
			override fun onMessageReceiver(pushMeta: PushMeta, schema: Any): Boolean {
				// Other schema types are not displayed and return false, the same value returned
				// when a notification is blocked.
				if (schema !is RecommendAndroidPushSchemaV1) return false
				val data = schema.data
				val extension = data.extension
				try {
					// A missing or empty extension gives push_type "", and so does a malformed one
					// through the catch below; both the "show" and "rev" events are recorded
					// before any display check.
					val jsonObject = if(null != extension && extension.isNotEmpty()) {
						JSONObject(extension)
					} else {
						null
					}
					val pushType = jsonObject?.optString("push_type") ?: ""
					wwkk.dp().record("noti_message_cos", mapOf("action" to "show", "push_type" to pushType))
					wwkk.dp().record("noti_message_cos", mapOf("action" to "rev", "push_type" to pushType))
				} catch (e: JSONException) {
					e.printStackTrace()
					wwkk.dp().record("noti_message_cos", mapOf("action" to "show", "push_type" to ""))
					wwkk.dp().record("noti_message_cos", mapOf("action" to "rev", "push_type" to ""))
				}
				return showOpaMessage(wwkk.app(), pushMeta, schema)
			}
		})
	}

	private fun showOpaMessage(
		context: Context,
		meta: PushMeta,
		pushSchema: RecommendAndroidPushSchemaV1
	): Boolean {
		// The compat manager is created once from the application context and reused for later
		// messages.
		if (mNotificationManagerCompat == null) {
			mNotificationManagerCompat = NotificationManagerCompat.from(context.applicationContext)
		}
		return if (mNotificationManagerCompat!!.areNotificationsEnabled()){
			generateNotification(context, meta, pushSchema)
		} else {
			// 系统直接阻止
			wwkk.opa().recordShow(EdStatus.BLOCK, EdStatus.Info.ED_BLOCK_DISMISS, meta)
			false
		}

	}

	private fun findMatchingSchemaByLanguage(pushSchema: RecommendAndroidPushSchemaV1): RecommendAndroidPushSchemaV1.LegacySchema? {
		// Both parts are lowercased, so a device in en_US searches for "en-us" first and then
		// "en", each compared to schema.language ignoring case; null sends the caller to the
		// top-level fields.
		val language = Locale.getDefault().language.lowercase(Locale.getDefault())
		val country = Locale.getDefault().country.lowercase(Locale.getDefault())
		val localeDiffList = pushSchema.localeDiffList
		var legacySchema: RecommendAndroidPushSchemaV1.LegacySchema? = null
		val languageWithCountry = "$language-$country"
		for (schema in localeDiffList) {
			if (languageWithCountry.equals(schema.language, ignoreCase = true)) {
				legacySchema = schema
				break
			}
		}

		if (legacySchema == null) {
			for (schema in localeDiffList) {
				if (language.equals(schema.language, ignoreCase = true)) {
					legacySchema = schema
					break
				}
			}
		}
		return legacySchema
	}

	private fun generateNotification(
		context: Context,
		meta: PushMeta,
		pushSchema: RecommendAndroidPushSchemaV1
	): Boolean {
		if (!pushSchema.hasNotification()) {
			// 判定为没有通知栏展示的消息，直接跳过
			wwkk.opa().recordShow(EdStatus.BLOCK, null, meta)
			return false
		}
		val notification: AndroidNotification
		val legacySchema = findMatchingSchemaByLanguage(pushSchema)
		val data: AndroidCustomData
		val config: AndroidConfig
		// 需要展示的标题与body
		if (legacySchema != null) {
			// 多语言推送格式
			notification = legacySchema.notification
			data = legacySchema.data
			config = legacySchema.config
		} else {
			// 推送格式
			notification = pushSchema.notification
			data = pushSchema.data
			config = pushSchema.config
		}
		val action = data.action
		// Without a launch activity there is nothing to open on tap, so the message is recorded as
		// blocked.
		val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
		if (intent == null) {
			wwkk.opa().recordShow(EdStatus.BLOCK, null, meta)
			return false
		}
		// The extras put on this intent are read back by handleNotificationClickEvent when the
		// launch activity receives it.
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		intent.putExtra(
			WKBaseOpaHandler.EXTRA_KEY_PUSH_ANALYZE_INFO,
			JsonTools.gson.toJson(meta)
		)
		if (action.hasActionType()) {
			intent.putExtra(
				WKBaseOpaHandler.EXTRA_KEY_ACTION_TYPE,
				action.actionType.number
			)
			intent.putExtra(
				WKBaseOpaHandler.EXTRA_KEY_ACTION_URL,
				action.actionUrl
			)
		}
		// 携带扩展字段
		if (data.hasExtension()) {
			intent.putExtra(
				WKBaseOpaHandler.EXTRA_KEY_DATA_EXTENSION,
				data.extension
			)
		}
		val notShowAlive = data.show.notShowAlive
		// notShowAlive suppresses the notification only while the app is in the foreground; in the
		// background it is still shown.
		if (!wwkk.tracer().isApplicationInBackground && notShowAlive) {
			// 判断应用是否存活(存活的话直接跳过)
			wwkk.opa().recordShow(EdStatus.BLOCK, null, meta)
			return false
		}
		val title: String
		val body: String
		if (data.show.onlyShowIcon) {
			title = ""
			body = ""
		} else {
			title = notification.title
			body = notification.body
		}
		// channelId 如果有自定义通知则根据具体情况决定是否需要触发，如果没有则走默认
		val builder: NotificationCompat.Builder
		// A non-empty sound name selects a channel named after the sound, and getSpecialChannelId
		// creates that channel before the builder uses its id.
		if ("" != notification.sound) {
			val channelId = GBGameNotificationChannelHelper.getSpecialChannelId(notification.sound)
			builder = NotificationCompat.Builder(context, channelId)
				.setContentTitle(title)
				.setContentText(body)
		} else {
			val channelId = GBGameNotificationChannelHelper.getDefaultChannelId()
			builder = NotificationCompat.Builder(context, channelId)
				.setContentTitle(title)
				.setContentText(body)
		}
		if ("" != notification.sound) {
			// Below API 26 no channel carries the sound, so the copied asset is set directly on
			// the builder; a failed copy is only logged.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				try {
					builder.setSound(
						FileProviderUtils.getUriFromAsset(context, notification.sound, "notification"),
						AudioManager.STREAM_NOTIFICATION
					)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}

		if (config.hasPriority()) {
			// The enum's numeric value is passed unchanged to setPriority.
			builder.setPriority(config.priority.number)
		}

		// 如果推送有大图则展示大图样式的Style
		if (data.content.hasLargeImage()) {
			val image = FPushUtil.getBitmapFromUrl(data.content.largeImage)
			if (image != null) {
				builder.setStyle(
					NotificationCompat.BigPictureStyle()
						.bigPicture(image)
				)
			}
		}

		var metaData: Bundle? = null
		var applicationInfo: ApplicationInfo? = null
		try {
			applicationInfo = context.packageManager.getApplicationInfo(
				wwkk.app().packageName,
				PackageManager.GET_META_DATA
			)
			metaData = applicationInfo.metaData
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}

		// -1 marks values that were not found. Bundle.getInt returns 0 for an absent key, so a
		// missing default icon entry falls back to applicationInfo.icon.
		var drawableDefaultIcon = -1
		var colorDefaultIcon = -1
		var largeDefaultIcon = -1
		if (applicationInfo != null) {
			largeDefaultIcon = applicationInfo.icon
			if (metaData != null) {
				drawableDefaultIcon =
					metaData.getInt("com.google.firebase.messaging.default_notification_icon")
				colorDefaultIcon =
					metaData.getInt("com.google.firebase.messaging.default_notification_color")
				if (drawableDefaultIcon == 0) {
					drawableDefaultIcon = applicationInfo.icon
				}
			}
		}
		builder.setSmallIcon(drawableDefaultIcon)
		var largeIcon: Bitmap? = null
		if (notification.hasIcon()) {
			largeIcon = FPushUtil.getBitmapFromUrl(notification.icon)
		}
		// Falls back to decoding the app icon resource when the message has no icon URL or its
		// bitmap could not be loaded.
		if (largeIcon == null) {
			largeIcon = BitmapFactory.decodeResource(context.resources, largeDefaultIcon)
		}
		builder.setLargeIcon(largeIcon)
		try {
			// Color.parseColor throws on an empty or malformed string such as "". The meta-data
			// color resource is then tried; if that is 0 or missing, the NotFoundException is
			// swallowed and no color is set.
			builder.color = Color.parseColor(notification.color)
		} catch (e: Exception) {
			try {
				builder.color = ContextCompat.getColor(context, colorDefaultIcon)
			} catch (es: Resources.NotFoundException) {

			}
		}

		// The id is also the request code of both PendingIntents, so each notification gets its
		// own; with FLAG_UPDATE_CURRENT, a shared code would overwrite an earlier notification's
		// extras.
		val notificationId: Int = getNotificationId()
		intent.putExtra(WKBaseOpaHandler.EXTRA_KEY_NOTIFICATION_ID, notificationId)
		builder.setContentIntent(
			getActivityPendingIntent(
				context,
				notificationId,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT
			)
		)

		// 添加删除 intent
		val deleteIntent = Intent(context, WKBaseOpaRecordReceiver::class.java)
		// Dismissing the notification broadcasts the same serialized meta to the record receiver.
		deleteIntent.action = WKBaseOpaRecordReceiver.ACTION_WWKK_OPA_NOTIFICATION_CLEAN
		deleteIntent.putExtra(
			WKBaseOpaHandler.EXTRA_KEY_PUSH_ANALYZE_INFO,
			JsonTools.gson.toJson(meta)
		)
		builder.setDeleteIntent(
			getBroadcastPendingIntent(
				context,
				notificationId,
				deleteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
			)
		)
		builder.setAutoCancel(true)

		val notificationManager = context.applicationContext
			.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// A failure in notify is recorded as blocked; the method returns true either way.
		try {
			notificationManager.notify(notificationId, builder.build())
			wwkk.opa().recordShow(EdStatus.SUCCESS, null, meta)
		} catch (e: Exception) {
			wwkk.opa().recordShow(EdStatus.BLOCK, null, meta)
			e.printStackTrace()
		}
		return true
	}

	/**
	 * 点击事件处理
	 */
	fun handleNotificationClickEvent(context: Context, intent: Intent?, callback:(pushType :String)->Unit) {
		if (intent == null) return
		val dataExtension = intent.getStringExtra(WKBaseOpaHandler.EXTRA_KEY_DATA_EXTENSION)
		val notificationId = intent.getIntExtra(WKBaseOpaHandler.EXTRA_KEY_NOTIFICATION_ID, 0)
		// Only intents with a positive id came from generateNotification, since a missing extra
		// reads as 0.
		if (notificationId > 0) {
			try {
				// A malformed extension throws JSONException, which logs only the empty-type click
				// event and skips recordClick, the batch notification and the callback.
				val jsonObject = if(dataExtension != null && dataExtension.isNotEmpty()) {
					JSONObject(dataExtension)
				} else {
					null
				}
				val pushType = jsonObject?.optString("push_type") ?: ""
				wwkk.dp().record("noti_message_cos", mapOf("action" to "click", "push_type" to pushType))
				val analyze = intent.getStringExtra(WKBaseOpaHandler.EXTRA_KEY_PUSH_ANALYZE_INFO)
				val meta = JsonTools.fromJson<PushMeta>(analyze, PushMeta::class.java)
				wwkk.opa().recordClick(ActStatus.CLICK, null, meta)
				// The batch id is forwarded only when the meta JSON parsed to a non-null object.
				meta?.let { wwkk.autobots().onPushNotificationClick(it.batchId) }
				callback.invoke(pushType)
			} catch (e: JSONException) {
				e.printStackTrace()
				wwkk.dp().record("noti_message_cos", mapOf("action" to "click", "push_type" to ""))
			}
		}
	}

	/**
	 * 支持 android M
	 */
	fun getActivityPendingIntent(context: Context?, requestCode: Int, intent: Intent, flags: Int): PendingIntent? {

		// FLAG_IMMUTABLE exists only from API 23, so it is OR-ed in only there; older versions use
		// the flags as given.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PendingIntent.getActivity(context, requestCode, intent, flags or PendingIntent.FLAG_IMMUTABLE)
		} else PendingIntent.getActivity(context, requestCode, intent, flags)
	}

	/**
	 * 支持 android M
	 */
	fun getBroadcastPendingIntent(context: Context?, requestCode: Int, intent: Intent?, flags: Int): PendingIntent? {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The !! throws NullPointerException when intent is null.
			PendingIntent.getBroadcast(context, requestCode, intent!!, flags or PendingIntent.FLAG_IMMUTABLE)
		} else PendingIntent.getBroadcast(context, requestCode, intent!!, flags)
	}

	companion object {
		private var instance: PushMgr?= null

		/**
		 * Creates the instance on the first call and returns that same one afterwards.
		 */
		fun getIns()= instance?: PushMgr().also { instance = it }
	}
}

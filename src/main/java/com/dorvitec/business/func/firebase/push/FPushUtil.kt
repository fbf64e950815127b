/*
 * Turns Firebase push data into actions the user sees. handleMessage builds and posts a system
 * notification from a RemoteMessage, and handleIntent later reads the launch intent's extras and
 * sends them to URL, store, view or deep-link handlers. handleMessage copies every data entry into
 * the launch intent's extras, which is how the keys that handleIntent reads travel from one to the
 * other. Object-level state shared across calls includes the cached small icon, the set of used
 * notification ids and the last downloaded bitmaps, which destory recycles. Analytics events are
 * recorded along the way and flushed with send once the actions or the notification are done.
 */
package com.dorvitec.business.func.firebase.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.messaging.RemoteMessage
import com.dorvitec.business.func.firebase.dynamiclink.DeepLinkHandler
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.utils.NotificationChannelHelper
import com.dorvitec.business.utils.OtherUtils
import com.dorvitec.business.wwkk
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

object FPushUtil {
    private const val NOTIFICATION_ID = 291
    /**
     * Small-icon resource id, where 0 means not yet resolved. handleMessage fills it once from
     * manifest meta-data, or from the app icon when that lookup gives 0, and keeps it for later
     * messages. It is public, so a caller can set it before the first message.
     */
    var icon: Int = 0

    // FPush
    private val PKG_FACEBOOK = StringFog.decrypt("")
    var SHARE_PFS_KEY = StringFog.decrypt("")
        private set
    private val KEY_URL = StringFog.decrypt("")
    private val KEY_VIEW = StringFog.decrypt("")
    private val KEY_DEEP_LINK = StringFog.decrypt("")
    private val KEY_NOT_SHOW_ALIVE = StringFog.decrypt("")

    //修改标题底部的图标，icon直接用setSmallIcon添加自定义icon；
    //修改标题前面的图标，icon用setLargeIcon添加自定义icon；
    private val KEY_LARGE_IMAGE = StringFog.decrypt("")
    private val KEY_LARGE_ICON = StringFog.decrypt("")
    private val KEY_START_TO_PLAY = StringFog.decrypt("")
    private val KEY_SMALL_ICON = StringFog.decrypt("")
    /**
     * The last downloaded bitmaps are held only so destory can recycle them, and each new message
     * with image URLs overwrites them.
     */
    private var bitmapLargeIcon: Bitmap? = null
    private var bitmapLargeImage: Bitmap? = null

    val TAG: String = FPushUtil::class.java.simpleName

    /**
     * Returns an id not yet handed out in this process. The first call gets 0 because the list is
     * empty, and later calls draw random values in 0..9999 until one is missing from the list. The
     * id is also the PendingIntent request code, so each notification gets its own PendingIntent.
     */
    private fun getNotificationId(): Int {
        val random = Random()
        var ret = 0
        while (mIntArray.contains(ret)) {
            ret = random.nextInt(10000)
        }
        mIntArray.add(ret)
        return ret
    }

    /**
     * Ids given out by getNotificationId; nothing here removes entries.
     */
    private val mIntArray = ArrayList<Int>()
    /**
     * Opens the url through the in-app webview and counts it. It returns true even when opening
     * throws, so a url extra always counts as handled.
     */
    private fun doOpenUrl(url: String): Boolean {
        wwkk.log(TAG, StringFog.decrypt("") + url)
        try {
            wwkk.webview().open(url)
            //统计打开URL的次数
            wwkk.dp().record(DPConst.FP_SHOW_URL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //默认就要拦截消息
        return true
    }

    /**
     * Parses the string as a Uri and hands it to a new DeepLinkHandler. Like doOpenUrl it reports
     * handled whatever the outcome, and nothing here catches exceptions.
     */
    private fun doDeepLink(context: Context, deepLink: String): Boolean {
        val handler = DeepLinkHandler()
        val uri: Uri = deepLink.toUri()
        handler.handleDeepLink(context, uri)

        //默认就要拦截消息
        return true
    }

    /**
     * Records the event before the store launch, so it is counted even when startToStoreByUrl
     * throws; only such a throw yields false.
     */
    private fun doOpenPlay(context: Context, playUrl: String): Boolean {
        try {
            wwkk.dp().record(DPConst.FP_OPEN_PLAY)
            OtherUtils.startToStoreByUrl(context, playUrl)
            return true
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * The string is split into alternative URIs, and the second is tried only if starting the
     * first throws. With a single part the retry reuses the same data, so that URI is attempted
     * twice before false is returned.
     */
    private fun doOpenView(context: Context, openViewUrl: String): Boolean {
        // 拆分获取第一个成功启动的Intent
        val parts = openViewUrl.split(StringFog.decrypt("").toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        val intent = Intent(StringFog.decrypt(""))
        intent.setData(Uri.parse(parts[0]))
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            if (parts.size > 1) {
                intent.setData(Uri.parse(parts[1]))
            }
            // 捕获 Intent 启动失败的异常
            try {
                context.startActivity(intent)
                return true
            } catch (ex: Exception) {
                ex.printStackTrace()
                e.printStackTrace()
                return false
            }
        }
    }


    /**
     * Reads four optional string extras and runs each non-empty one through its handler in a fixed
     * order: url, store, view, then deep link. One intent can therefore trigger several actions.
     * Returns true if any handler succeeds, and a null intent or missing extras return false
     * without sending analytics.
     */
    fun handleIntent(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false
        wwkk.log(StringFog.decrypt(""))
        val bundle = intent.extras
        if (bundle != null) {
            var url: String? = ""
            try {
                url = bundle.getString(KEY_URL)
                bundle.remove(KEY_URL)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var playUrl: String? = ""
            try {
                playUrl = bundle.getString(KEY_START_TO_PLAY)
                bundle.remove(KEY_START_TO_PLAY)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            var openViewUrl: String? = ""
            try {
                openViewUrl = bundle.getString(KEY_VIEW)
                bundle.remove(KEY_VIEW)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var deepLinkUrl: String? = ""
            try {
                deepLinkUrl = bundle.getString(KEY_DEEP_LINK)
                bundle.remove(KEY_DEEP_LINK)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Any handler returning true sets this, and nothing resets it, so one success is
            // enough.
            var result = false
            if (!TextUtils.isEmpty(url)) {
                if (doOpenUrl(url!!)) result = true
            }
            if (!TextUtils.isEmpty(playUrl)) {
                if (doOpenPlay(context, playUrl!!)) result = true
            }
            if (!TextUtils.isEmpty(openViewUrl)) {
                if (doOpenView(context, openViewUrl!!)) result = true
            }
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                if (doDeepLink(context, deepLinkUrl!!)) result = true
            }
            // Catching Throwable keeps an analytics failure from changing the returned result.
            try {
                wwkk.dp().send()
            } catch (e: Throwable) {
            }
            return result
        }
        return false
    }


    /**
     * Posts one notification per message, unless the data has a non-empty value under
     * KEY_NOT_SHOW_ALIVE, in which case it only records an intercept event. The notification
     * reopens the launcher activity in a cleared task, with all data entries as extras. Nothing is
     * shown when the package has no launch intent or the message has neither title nor body.
     */
    fun handleMessage(context: Context, message: RemoteMessage?) {
        if (null == message) return
        wwkk.log(TAG, StringFog.decrypt(""))

        // 拦截消息

        val notificationData: Map<String, String>? = message.data
        if (null != notificationData && !TextUtils.isEmpty(notificationData[KEY_NOT_SHOW_ALIVE])) {
            wwkk.dp().record(DPConst.FP_INTERCEPT_NOTIFICATION)
            return
        }

        var intentNotification = context.packageManager.getLaunchIntentForPackage(
            context.packageName
        )
        if (null != intentNotification) {
            intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intentNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (null != notificationData && notificationData.isNotEmpty()) {
                for ((key, value) in notificationData) {
                    intentNotification.putExtra(key, value)
                }
            }
            // The assist may return a different intent, and its return value is used as is.
            if (null != wwkk.fpush().firebasePushAssist) {
                intentNotification = wwkk.fpush().firebasePushAssist!!.modifyNotificationIntent(
                    intentNotification
                )
            }

            val notificationId = getNotificationId()
            // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_ONE_SHOT alone,
            // which lets the PendingIntent fire only once.
            val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(
                    context,
                    notificationId,
                    intentNotification,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    notificationId,
                    intentNotification,
                    PendingIntent.FLAG_ONE_SHOT
                )
            }

            var imageUrl: String? = null
            var iconUrl: String? = null
            notificationData?.let {
                imageUrl = notificationData[KEY_LARGE_IMAGE]
                iconUrl = notificationData[KEY_LARGE_ICON]
            }

            var title: String? = null
            var body: String? = null
            message.notification?.let {
                title = it.getTitle()
                body = it.getBody()
            }

            // If only one of title and body is empty, it becomes "" below, so the builder gets
            // non-null text.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
                return
            }

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (TextUtils.isEmpty(title)) title = ""
            if (TextUtils.isEmpty(body)) body = ""

            // -1 means no accent color. Bundle.getInt returns 0 for a missing meta-data key, and
            // getColor(context, 0) then throws Resources.NotFoundException, which is caught below,
            // so no color is set.
            var iconColor: Int
            try {
                val appInfo: ApplicationInfo? = wwkk.app().packageManager.getApplicationInfo(
                    wwkk.app().packageName, PackageManager.GET_META_DATA
                )

                if (null == appInfo || null == appInfo.metaData) {
                    iconColor = -1
                } else {
                    // The meta-data lookup runs only while icon is still 0, so a value from an
                    // earlier message or a caller is kept.
                    if (0 == icon) {
                        icon = appInfo.metaData.getInt(StringFog.decrypt(""))
                        if (0 == icon) icon = appInfo.icon
                    }
                    iconColor = appInfo.metaData.getInt(StringFog.decrypt(""))
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                iconColor = -1
            }
            val builder =
                NotificationCompat.Builder(
                    wwkk.app(),
                    NotificationChannelHelper.defaultChannelId
                )
            // Downloads run on the calling thread before the notification is built. A failed
            // download returns null and leaves the builder without a large icon or big picture.
            if (iconUrl != null) {
                bitmapLargeIcon = getBitmapFromUrl(iconUrl!!)
                if (bitmapLargeIcon != null) {
                    builder.setLargeIcon(bitmapLargeIcon)
                }
            }
            if (imageUrl != null) {
                bitmapLargeImage = getBitmapFromUrl(imageUrl!!)
                if (bitmapLargeImage != null) {
                    builder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmapLargeImage)
                    )
                }
            }
            if (iconColor != -1) {
                try {
                    builder.setColor(ContextCompat.getColor(context, iconColor))
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            }

            // Auto-cancel removes the notification when the user taps it, and the one-shot
            // PendingIntent then opens the app.
            val notification = builder.setContentTitle(title).setContentText(body)
                .setContentIntent(pendingIntent).setSound(soundUri).setSmallIcon(icon)
                .setAutoCancel(true).build()


            // 记录通知展示数量
            wwkk.dp().recordNoFireBase(DPConst.FIREBASE_NOTIFICATION_SHOW_FOREGROUND, 1)
            // The assist receives the raw data map only when the message carried one.
            notificationData?.let {
                if (null != wwkk.fpush().firebasePushAssist) {
                    wwkk.fpush().firebasePushAssist!!.recordNotificationShowOnForeground(
                        notificationData
                    )
                }
            }
            (context.getSystemService(StringFog.decrypt("")) as NotificationManager?)?.apply {
                try {
                    // A failure to post is only printed, and the send below still runs.
                    notify(notificationId, notification)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            wwkk.dp().send()
        }
    }

    /**
     * Returns null when the URL is malformed, the connection or read fails, or the stream is not
     * an image BitmapFactory can decode. The input stream is closed by use.
     */
    fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            return connection.getInputStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The fields are not cleared, so the isRecycled checks are what stop a repeat call from
     * recycling a bitmap twice.
     */
    fun destory() {
        try {
            if (bitmapLargeImage?.isRecycled == false) {
                bitmapLargeImage!!.recycle()
            }
            if (bitmapLargeIcon?.isRecycled == false) {
                bitmapLargeIcon!!.recycle()
            }
        } catch (ignored: Exception) {
        }
    }
}

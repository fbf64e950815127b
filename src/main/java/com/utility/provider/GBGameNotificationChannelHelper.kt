/*
 * Makes sure a notification channel exists before its id is given to a notification builder. The
 * default channel has a fixed id and name. A special channel takes its id and name from a sound
 * asset name. On API 26 and later, that asset is copied out through FileProviderUtils and becomes
 * the channel's sound.
 */
package com.utility.provider

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build

import com.dorvitec.business.wwkk

object GBGameNotificationChannelHelper {
    private const val DEFAULT_CHANNEL_ID = "Default"
    private const val DEFAULT_CHANNEL_NAME = "Default"

    fun getDefaultChannelId(): String {
        createDefaultNotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME)
        return DEFAULT_CHANNEL_ID
    }

    fun getSpecialChannelId(name: String): String {
        // Only the text before the first dot is kept, so "coin.ogg" gives the channel "coin",
        // while the full name is still passed on as the sound asset.
        val channelId = if (name.contains(".")) name.split(".")[0] else name
        createDefaultNotificationChannel(channelId, channelId, name)
        return channelId
    }

    private fun createDefaultNotificationChannel(channelId: String, channelName: String, sound:String? = null) {
        // Channels exist only from API 26, so older versions skip creation entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = wwkk.app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val curChannel = notificationManager.getNotificationChannel(channelId)
        // An existing channel with the same name and no description is left unchanged; in every
        // other case a channel with this id is built and registered again.
        if (curChannel != null && channelName == curChannel.name.toString() && curChannel.description == null) {
            return
        }
        val newNotificationChannel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        if (null != sound) {
            try {
                newNotificationChannel.setSound(
                    FileProviderUtils.getUriFromAsset(wwkk.app(), sound, "notification"),
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
            }catch (e:Exception) {
                e.printStackTrace()
            }
        }

        notificationManager.createNotificationChannel(newNotificationChannel)
    }
}

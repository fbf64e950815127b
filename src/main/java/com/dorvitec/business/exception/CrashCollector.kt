/*
 * Collects crash reports and hands them to the recorder returned by wwkk.dp(). setup() registers a
 * listener with KratCrash, and each crash it reports reaches recordUsage(). recordUsage() builds a
 * map of app, device and crash fields and records it under USAGE_TYPE and PATH. Before it is
 * stored, the stack trace goes through processStackTrace(), which cuts traces larger than
 * BYTE_OF_UPLOAD_LIMIT.
 */
package com.dorvitec.business.exception

import android.os.Build
import android.util.Log

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

import java.nio.charset.Charset

object CrashCollector {

    /**
     * The limit is in encoded bytes, not characters: 51,200 bytes.
     */
    val BYTE_OF_UPLOAD_LIMIT: Int = 1024 * 50
    private val USAGE_TYPE = StringFog.decrypt("")
    private val PATH = StringFog.decrypt("")

    /**
     * Call this once at startup; every crash seen after it reaches recordUsage().
     */
    fun setup() {
        KratCrash.init(wwkk.app(), object : IKratCrashListener {
            override fun onCrashDetected(info: KratCrashInfo) {
                recordUsage(info)
            }

        }, wwkk.isDebug())
    }

    internal fun recordUsage(info: KratCrashInfo) {
        Log.i(StringFog.decrypt(""), StringFog.decrypt("") + info.info.internalSummary)
        Log.i(StringFog.decrypt(""), StringFog.decrypt("") + info.info.stackTrace)
        val map = HashMap<String, Any>()
        map[StringFog.decrypt("")] = wwkk.app().packageName
        map[StringFog.decrypt("")] = Utils.getVersionCode(wwkk.app().applicationContext)
        map[StringFog.decrypt("")] = Build.MANUFACTURER
        map[StringFog.decrypt("")] = Build.MODEL
        map[StringFog.decrypt("")] = Build.VERSION.RELEASE
        map[StringFog.decrypt("")] = Build.VERSION.SDK_INT
        map[StringFog.decrypt("")] = Build.CPU_ABI
        map[StringFog.decrypt("")] = Build.CPU_ABI2
        map[StringFog.decrypt("")] = Utils.isSystemApp(wwkk.app())
        // The thread and throwable are nullable on KratCrashInfo, so their entries are only added
        // when present.
        info.thread?.let {
            map[StringFog.decrypt("")] = it.name
        }
        map[StringFog.decrypt("")] = info.summary
        info.throwable?.let {
            map[StringFog.decrypt("")] = it.javaClass.name
        }
        map[StringFog.decrypt("")] = processStackTrace(info.info.stackTrace)
        wwkk.dp().recordByType(
            USAGE_TYPE, PATH, map
        )
    }

    /**
     * Short traces come back unchanged. Longer ones are cut to a character count scaled by the
     * chars-per-byte ratio, and the original byte size is recorded as a separate event.
     */
    private fun processStackTrace(stackTrace: String): String {
        // 限制堆栈长度进行保存
        val targetBytes = stackTrace.toByteArray(Charset.forName(StringFog.decrypt("")))
        if (targetBytes.size > BYTE_OF_UPLOAD_LIMIT) {
            // 如果堆栈太长，记录一次，并按比例截断
            val map = HashMap<String, Any>()
            map[StringFog.decrypt("")] = targetBytes.size
            wwkk.dp().record(StringFog.decrypt(""), map)
            // Example: 60,000 chars encoding to 102,400 bytes gives 60000 / 102400 * 51200 =
            // 30,000 chars. The cut is only close to the limit when bytes per character are
            // roughly even.
            return stackTrace.substring(0, (stackTrace.length * 1.0f / targetBytes.size * BYTE_OF_UPLOAD_LIMIT).toInt())
        }
        return stackTrace
    }

}

/*
 * Turns a crashing thread and throwable into three text forms. The first is a details report:
 * device and package fields followed by the full cause chain. The second is a one-line summary,
 * and the third is the stack text alone. All three are built once, during construction, by
 * parseCrashInfo() and kept in an InternalCrashInfo. details and summary read from that stored
 * object.
 */
package com.dorvitec.business.exception

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build

import com.zalrelin.solitaire.makeover.game.StringFog

class KratCrashInfo(
    private val mContext: Context,
    val thread: Thread?,
    val throwable: Throwable?
) {

    /**
     * This initializer runs during construction, after the constructor properties are set, so
     * parseCrashInfo() can use mContext, thread and throwable.
     */
    val info: InternalCrashInfo = parseCrashInfo()

    val details: String get() = info.internalDetails

    val summary: String get() = info.internalSummary

    private fun isSystemApp(): Boolean {
        val flags = mContext.applicationInfo.flags
        return (flags and ApplicationInfo.FLAG_SYSTEM) > 0
    }

    /**
     * The details string is the basic info, a newline, then the stack text. The stack text is also
     * kept on its own.
     */
    private fun parseCrashInfo(): KratCrashInfo.InternalCrashInfo {
        val baseInfo = StringBuilder()
        appendBasicInfo(baseInfo)
        val summary = StringBuilder()
        val stackTrace = StringBuilder()
        parseException(stackTrace, summary)
        baseInfo.append("\n").append(stackTrace)
        return InternalCrashInfo(baseInfo.toString(), summary.toString(), stackTrace.toString())
    }

    /**
     * This walks from the top throwable down through each cause. The first throwable gets one
     * label and each cause gets another, each followed by its frames. A null throwable leaves both
     * builders empty.
     */
    private fun parseException(sb: StringBuilder, summary: StringBuilder) {
        var cause: Throwable? = null
        var t = throwable
        while (t != null) {
            if (cause == null) {
                // 这是最原始的exception
                addContent(
                    sb,
                    StringFog.decrypt("") + t.javaClass.name,
                    t.message ?: ""
                )
            } else {
                addContent(
                    sb,
                    StringFog.decrypt("") + t.javaClass.name,
                    t.message ?: ""
                )
            }
            t.stackTrace.forEach {
                sb.append(StringFog.decrypt("") + it + "\n")
            }
            // When the loop ends, cause holds the deepest throwable in the chain.
            cause = t
            t = t.cause
        }
        try {
            // 这里用于提取exception-summary
            throwable?.let {
                // If the top throwable has a cause, the summary names the deepest cause's class,
                // with no message. Otherwise it is the top class name, plus its message when one
                // exists. Example: an outer exception wrapping a second one that wraps a third
                // gives a label and the third one's class name.
                if (it.cause != null && cause != null) {
                    summary.append(StringFog.decrypt(""))
                    summary.append(cause!!.javaClass.name)
                } else {
                    summary.append(it.javaClass.name)
                    it.message?.let { message ->
                        summary.append(StringFog.decrypt(""))
                        summary.append(message)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun appendBasicInfo(sb: StringBuilder) {
        addContent(sb, StringFog.decrypt(""), Build.MANUFACTURER)
        addContent(sb, StringFog.decrypt(""), Build.MODEL)
        addContent(sb, StringFog.decrypt(""), Build.VERSION.RELEASE)
        addContent(sb, StringFog.decrypt(""), Build.CPU_ABI)
        addContent(sb, StringFog.decrypt(""), Build.CPU_ABI2)
        val pkgName = mContext.packageName
        addContent(sb, StringFog.decrypt(""), pkgName)
        val packageInfo: PackageInfo? = getPackageInfo(pkgName)
        // If the package lookup failed, the version code is written as an empty string.
        addContent(sb, StringFog.decrypt(""), packageInfo?.versionCode ?: "")
        addContent(sb, StringFog.decrypt(""), isSystemApp())
        thread?.let {
            addContent(sb, StringFog.decrypt(""), it.name)
        }
    }

    /**
     * Flags 0 request no extra package data. Any lookup failure is printed and returned as null
     * rather than thrown.
     */
    private fun getPackageInfo(pkgName: String): PackageInfo? {
        var pkgInfo: PackageInfo? = null
        try {
            pkgInfo = mContext.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pkgInfo
    }

    /**
     * Writes one line: the name, a separator, and the value. A null value is written as the text
     * "null".
     */
    private fun addContent(sb: StringBuilder, name: String, obj: Any?) {
        sb.append(name)
        sb.append(StringFog.decrypt(""))
        sb.append(obj)
        sb.append("\n")
    }

    /**
     * Being an inner class, each instance keeps a reference to its enclosing KratCrashInfo.
     */
    inner class InternalCrashInfo(val internalDetails: String, val internalSummary: String, val stackTrace: String)
}

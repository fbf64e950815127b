/*
 * Android helper singleton covering connectivity checks, device and app identifiers, launching
 * other apps, dp/px/sp conversion, asset reading and copying, hex digests, calendar-day
 * differences, telephony operator codes, main-thread posting and screen metrics. Most system
 * lookups get a service, setting or reflection name from StringFog.decrypt and turn failures into
 * a fixed default such as null, false, true, 0 or an empty string rather than throwing. The object
 * holds some shared state: the main-thread HANDLER, the cached version code and two Calendar
 * instances that every diffDaysWithSymbol call reuses. Callers need no setup beyond wwkk.app()
 * being available, since several helpers read from it instead of the Context they are given.
 */
package com.dorvitec.business.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.cloud.sdk.utils.DeviceIDUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.safedk.android.utils.Logger
import com.dorvitec.business.func.record.activate.GaidUpload
import com.dorvitec.business.wwkk
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A Kotlin object is created once, on first access, and its property initializers run then, so
 * googlePlayPkgName, HANDLER and both calendars exist before any member is used.
 */
object Utils {

    /**
     * Decrypted once at object initialization and read only by getGooglePlayVersionName as the
     * package whose PackageInfo is queried.
     */
    private val googlePlayPkgName = StringFog.decrypt("")

    /**
     * Bound to the main looper, so everything posted through runOnUiThread and runOnUiThreadDelay
     * runs on the main thread in posting order.
     */
    val HANDLER = Handler(Looper.getMainLooper())

    /**
     * Type name of the active NetworkInfo, or null when the service lookup throws
     * IllegalArgumentException, no network is active, or the query throws.
     */
    val networkType: String?
        get() {
            val cm: ConnectivityManager
            try {
                cm = wwkk.app()
                    .getSystemService(StringFog.decrypt("")) as ConnectivityManager
            } catch (e: IllegalArgumentException) {
                return null
            }

            if (cm == null) {
                return null
            }
            val ni: NetworkInfo
            try {
                // The elvis operator returns null right away when the platform reports no active
                // network.
                ni = cm.activeNetworkInfo ?: return null
            } catch (ignore: Exception) {
                return null
            }
            return ni.typeName

        }

    /**
     * True only when an active network exists and its type is TYPE_WIFI; any exception during
     * lookup or query gives false.
     */
    val isWifi: Boolean
        get() {
            val application = wwkk.app()
            val cm: ConnectivityManager
            try {
                cm = application
                    .getSystemService(StringFog.decrypt("")) as ConnectivityManager
            } catch (e: Exception) {
                return false
            }

            if (cm == null) {
                return false
            }
            val ni: NetworkInfo?
            try {
                ni = cm.activeNetworkInfo
            } catch (ignore: Exception) {
                return false
            }
            return ni != null && ni.type == ConnectivityManager.TYPE_WIFI

        }

    /**
     *  if on ui thread
     */
    fun isOnUiThread(): Boolean {
        // Threads without a Looper get null from myLooper(), which never equals the main looper,
        // so they report false.
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun transferLongToDate(dateFormat: String, millSec: Long): String {
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers; it formats in the default locale and time zone, and an invalid pattern makes
        // the SimpleDateFormat constructor throw IllegalArgumentException.
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat(dateFormat)
        val date = Date(millSec)
        return sdf.format(date)
    }



    /**
     * device identifier from DeviceIDUtils
     * @param context context
     * @return identifier
     */
    fun getIdentifier(context: Context): String {
        return DeviceIDUtils.getIdentifier(context)
    }

    /**
     * gaid, may be null
     * @param context context
     * @return gaid
     */
    fun getGAID(context: Context): String? {
        return GaidUpload.getGaid()
    }

    /**
     * androidID, may be null
     * @param context context
     * @return androidID
     */
    fun getAndroidID(context: Context): String? {
        // Any exception from the settings lookup becomes null, the same result as an absent value.
        return try {
            Settings.Secure.getString(
                context.contentResolver,
                StringFog.decrypt("")
            )
        } catch (e: Exception) {
            null
        }

    }

    /**
     * if success to start or not
     * @param context context
     * @param pkgName packageName
     * @param className className,may be empty string
     * @param action setAction,may be empty
     * @param data setData,may be empty
     * @param extras Bundle,may be empty
     * @return false if no activity was found
     */
    fun launchApp(
        context: Context, pkgName: String, className: String, action: String
        , data: String, extras: Bundle
    ): Boolean {
        // Each part counts as present only when non-empty; which parts are present picks how the
        // Intent is built below.
        val hasPkgName = !TextUtils.isEmpty(pkgName)
        val hasClassName = !TextUtils.isEmpty(className)
        val hasAction = !TextUtils.isEmpty(action)
        val hasData = !TextUtils.isEmpty(data)
        val hasExtras = !extras.isEmpty
        // With a package but no action and no data, the package's launch intent is used and
        // className and extras are ignored; getLaunchIntentForPackage gives null when the package
        // has no launcher entry, which leads to false below.
        val startIntent =
            if (hasPkgName && !hasAction && !hasData) context.packageManager.getLaunchIntentForPackage(
                pkgName
            ) else Intent().apply {
                // NEW_TASK lets the start succeed from a non-Activity context such as an
                // application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK

                if (hasPkgName) {
                    // A class name makes the Intent fully explicit; without one only the package
                    // restricts resolution, so the action or data still choose the activity inside
                    // it.
                    if (hasClassName) {
                        component = ComponentName(pkgName, className)
                    } else {
                        setPackage(pkgName)
                    }
                }
                if (hasAction) {
                    setAction(action)
                }
                if (hasData) {
                    setData(Uri.parse(data))
                }
                if (hasExtras) {
                    putExtras(extras)
                }
            }
        try {
            // A fixed marker line is logged before every start attempt, including when startIntent
            // is null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // a package without launch intent is not started
            if (startIntent != null) {
                context.startActivity(startIntent)
            } else {
                return false
            }
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is mapped to false; other exceptions from
            // startActivity, such as SecurityException, reach the caller.
            return false
        }

        return true
    }

    /**
     * -1 means not yet read; a successful read is kept for the life of the process, while a failed
     * read leaves -1 so the next call tries again.
     */
    private var cacheVersionCode = -1
    fun getVersionCode(context: Context): Int {
        try {
            if (cacheVersionCode == -1) {
                // The package name comes from wwkk.app(); the context argument only supplies the
                // PackageManager.
                cacheVersionCode = context.packageManager.getPackageInfo(
                    wwkk.app().packageName,
                    0
                ).versionCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return cacheVersionCode
    }


    fun isNetworkAvailable(context: Context): Boolean {
        val manager: ConnectivityManager
        try {
            manager =
                    context.applicationContext.getSystemService(StringFog.decrypt("")) as ConnectivityManager
        } catch (e: Exception) {
            return false
        }

        val networkInfo: NetworkInfo? = try {
            manager.activeNetworkInfo
        } catch (ignore: Exception) {
            null
        }

        // True whenever an active NetworkInfo exists; whether it is actually connected is not
        // checked.
        return networkInfo != null
    }

    fun isUpgradeUser(context: Context): Boolean {
        val pm = context.applicationContext.packageManager
        try {
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            // The two timestamps are equal until an update is installed over the first install, so
            // any update makes this true.
            return packageInfo.firstInstallTime != packageInfo.lastUpdateTime
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }


    fun getSystemBrightness(context: Context): Int {
        val resolver = context.contentResolver
        var screenBrightness = 0
        try {
            screenBrightness = Settings.System.getInt(
                resolver,
                StringFog.decrypt("")
            ) // 获取当前亮度

        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        // Stays 0 when the setting is not found, so callers cannot tell a missing setting from a
        // zero value.
        return screenBrightness
    }


    fun setSystemBrightness(context: Context, brightness: Int) {
        // Nothing is caught here, so any exception thrown by putInt, for example without
        // permission to write system settings, reaches the caller.
        Settings.System.putInt(
            context.contentResolver,
            StringFog.decrypt(""), brightness
        )
    }

    fun formateTime(time: Long): String {
        // Example: 3725000 ms gives totalSeconds 3725, hours 1, minutes (3725 - 3600) / 60 = 2,
        // seconds 3725 % 60 = 5.
        val totalSeconds = time / 1000
        val hours = (totalSeconds / 3600).toInt()
        val minutes = ((totalSeconds - hours * 3600) / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()
        // Minutes and seconds are zero-padded to two digits but hours are not, so the 3725000 ms
        // example yields "1", separator, "02", separator, "05"; both separators come from
        // StringFog.decrypt.
        return hours.toString() + StringFog.decrypt("") + (if (minutes < 10) "0$minutes" else minutes) + StringFog.decrypt("") + (if (seconds < 10) "0$seconds" else seconds)
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to nearest for positive values: at density 2.0, 10.3
        // dp gives 20.6 + 0.5 = 21.1, so 21 px; negative inputs truncate toward zero instead.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Example at density 2.0: 25 px gives 12.5 + 0.5 = 13.0, so 13 dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    fun px2sp(context: Context, pxValue: Float): Int {
        // scaledDensity includes the user's font-size setting, so sp results change when that
        // setting changes while dp results do not.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    fun getFromAssets(fileName: String): String? {
        var inputReader: InputStreamReader? = null
        var bufReader: BufferedReader? = null
        try {
            // The asset is opened from wwkk.app(), not from a caller-supplied context, and read as
            // text through the reader chain.
            inputReader = InputStreamReader(wwkk.app().resources.assets.open(fileName))
            bufReader = BufferedReader(inputReader)
            val sb = StringBuilder()
            // forEachLine strips line terminators, so the lines are joined with no separator: an
            // asset holding "a", newline, "b" returns "ab".
            bufReader.forEachLine { line: String -> sb.append(line) }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Both readers are closed separately in finally, and each close failure is only
            // printed, so the result already computed is still returned.
            try {
                inputReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                bufReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // Reached only after an exception, so null means the asset could not be opened or read.
        return null
    }


    //判断通知权限是否打开
    fun isNotificationEnabled(context: Context): Boolean {//判断应用是否开启通知栏权限
        // On releases below KITKAT nothing is checked and notifications count as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val appInfo = context.applicationInfo
            val pkg = context.applicationContext.packageName
            val uid = appInfo.uid
            val appOpsManager =
                context.getSystemService(StringFog.decrypt("")) as AppOpsManager
            var clazz: Class<*>

            try {
                clazz = Class.forName(AppOpsManager::class.java.name)
                // The check method and the op field are both found by reflection under decrypted
                // names; the method must take (int, int, String).
                val checkMethod = clazz.getMethod(StringFog.decrypt(""),
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java
                )
                val opField =
                    clazz.getDeclaredField(StringFog.decrypt(""))
                // For a static field Field.get ignores its argument, so the value passed here does
                // not affect the op that is read.
                val op = opField[Int::class.java] as Int

                // The uid and package name of this app are passed to the reflected method, and
                // only a result equal to MODE_ALLOWED counts as enabled.
                return checkMethod.invoke(
                    appOpsManager,
                    op,
                    uid,
                    pkg
                ) as Int == AppOpsManager.MODE_ALLOWED

            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }

            // Any of the caught reflection failures falls through to true, so an unknown state is
            // reported as enabled.
            return true
        } else {
            return true
        }
    }

    /**
     * copy the file to sd card
     *
     * @param fileName the name of the file
     * @param intoDir target dir or null if use default root path
     * @param forceCopy if file already exists,but it still copy when this is true
     */
    fun copyAssetsFileToSdCard(fileName: String, intoDir: String?, forceCopy: Boolean) {
        // A null intoDir falls back to the external storage root path.
        val rootPath = intoDir ?: Environment.getExternalStorageDirectory().path
        val target = File(rootPath, fileName)
        // The existence check runs on the caller's thread before the copy thread starts, so two
        // quick calls can both see the file as missing.
        if (forceCopy || !target.exists()) {
            // A new thread is started for each copy and the method returns at once, with no signal
            // when copying ends or fails.
            Thread({
                try {
                    val input = wwkk.app().assets.open(fileName)
                    // If the target cannot be opened, the asset stream is closed before
                    // rethrowing, and the rethrown IOException is handled by the outer catch.
                    val output = try { FileOutputStream(target) } catch (e: IOException) { input.close(); throw e }
                    try {
                        input.use { inStream ->
                            output.use { outStream -> inStream.copyTo(outStream) }
                        }
                    } finally {
                        output.flush()
                        output.close()
                        input.close()
                    }

                } catch (ignore: IOException) {
                    // Only IOException is caught here; the failure is logged through wwkk.log with
                    // a decrypted message.
                    wwkk.log(StringFog.decrypt(""))
                }
            }).start()
        }
    }

    /**
     * get process name by pid
     *
     * @param pid android pid,android.os.Process.myPid() should be called on your app process
     */
    fun getProcessName(context: Context, pid: Int): String? {
        val am = context.getSystemService(StringFog.decrypt("")) as ActivityManager
        // runningAppProcesses can be null, which ends in null just like a pid that no running
        // process has.
        val runningApps = am.runningAppProcesses
        if (runningApps != null) {
            for (procInfo in runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName
                }
            }
        }
        return null
    }


    fun getGooglePlayVersionName(context: Context): String {
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(googlePlayPkgName, 0)
            if (packageInfo != null) {
                // An installed package with no versionName also yields an empty string, the same
                // as a package that is not installed.
                return packageInfo.versionName ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return ""
    }

    fun isFileExistsAssets(path: String): Boolean {
        val assets = wwkk.app().assets
        try {
            // Listing the empty path returns only entries at the asset root, so names under
            // subdirectories never match.
            val list = assets.list("")
            if (list != null) {
                for (fileName in list) {
                    // The path is trimmed of leading and trailing characters at or below space
                    // before comparison; the listed names are compared as they are.
                    if (fileName == path.trim { it <= ' ' }) {
                        return true
                    }
                }

            }
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * middle 16 characters of the 32-character MD5 string
     */
    fun getStringShortMD5(input: String): String {
        var s = getStringMD5(input)
        if (TextUtils.isEmpty(s)) {
            return s
        }
        // Only a full 32-character digest is cut: characters 8 to 23 give 16 characters, while a
        // shorter string, as when hashing failed and the input came back, is returned unchanged.
        if (s.length >= 32) {
            s = s.substring(8, 24)
        }

        return s
    }

    /**
     * MD5 hex string left-padded with zeros to 32 characters, or the input if hashing fails
     */
    fun getStringMD5(input: String): String {
        val bigInt: BigInteger
        try {
            // The digest algorithm name is decrypted; any failure here returns the raw input, so
            // callers get that input instead of a hex string.
            val md5 = MessageDigest.getInstance(StringFog.decrypt(""))
            md5.update(input.toByteArray())
            // Signum 1 keeps the value non-negative, and toString(16) drops leading zeros: a
            // digest starting with bytes 0x00 0x0f yields 29 hex characters, so 3 zeros are
            // prepended below.
            bigInt = BigInteger(1, md5.digest())
        } catch (e: Exception) {
            e.printStackTrace()
            return input
        }

        var result = bigInt.toString(16)
        try {
            if (result.length < 32) {
                val res = StringBuilder(result)
                val fillCount = 32 - result.length
                repeat(fillCount) {
                    // insert(0, 0) uses the Int overload, which inserts the character "0" at the
                    // front.
                    res.insert(0, 0)
                }
                result = res.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Both calendars live on the object and are overwritten by every diffDaysWithSymbol call, so
     * concurrent calls share them; they use the default time zone.
     */
    private val startCalendar: Calendar = Calendar.getInstance()
    private val endCalendar: Calendar = Calendar.getInstance()

    /**
     * calendar days from startTime to endTime, ignoring the time of day; negative if endTime is earlier
     */
    fun diffDaysWithSymbol(startTime: Long, endTime: Long): Int {
        startCalendar.timeInMillis = startTime
        // Clearing the time fields moves each instant to local midnight, so only calendar days
        // count.
        startCalendar[Calendar.HOUR_OF_DAY] = 0
        startCalendar[Calendar.MINUTE] = 0
        startCalendar[Calendar.SECOND] = 0
        startCalendar[Calendar.MILLISECOND] = 0

        endCalendar.timeInMillis = endTime
        endCalendar[Calendar.HOUR_OF_DAY] = 0
        endCalendar[Calendar.MINUTE] = 0
        endCalendar[Calendar.SECOND] = 0
        endCalendar[Calendar.MILLISECOND] = 0
        // Example: 23:00 on one day to 01:00 the next differs by two hours, but after truncation
        // the difference is one full day, so the result is 1; swapping the arguments gives -1.
        val duration = endCalendar.timeInMillis - startCalendar.timeInMillis

        // rounded, since days around a daylight saving change are not 24 hours long
        return Math.round(duration * 1.0f / (24 * 60 * 60 * 1000))

    }

    fun getMncNetwork(context: Context): String {
        val telephonyManager =
            context.getSystemService(StringFog.decrypt("")) as TelephonyManager
        // networkOperator is the numeric MCC plus MNC of the registered network, as reported by
        // TelephonyManager.
        return if (telephonyManager != null) telephonyManager.networkOperator else ""
    }


    fun getMncSim(context: Context): String {
        val telephonyManager =
            context.getSystemService(StringFog.decrypt("")) as TelephonyManager
        if (telephonyManager != null) {
            try{
                // The SIM operator is read only when the SIM state is READY; any other state or an
                // exception during the query gives an empty string.
                if(telephonyManager.simState==TelephonyManager.SIM_STATE_READY){
                    return telephonyManager.simOperator
                }
            }catch (e:Exception){

            }

        }
        return ""
    }


    fun runOnUiThread(runnable: Runnable) {
        // The runnable is always posted, even from the main thread, so it runs after the current
        // message finishes instead of inline.
        HANDLER.post(runnable)
    }

    fun runOnUiThreadDelay(runnable: Runnable, delay: Long) {
        // The delay is in milliseconds, and the runnable runs on the main thread once that time
        // has passed.
        HANDLER.postDelayed(runnable,delay)
    }

    fun isSystemApp(context: Context):Boolean{
        // True when the FLAG_SYSTEM bit is set in this app's own ApplicationInfo flags.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0)
    }

    /**
     * full display height in pixels, including system decorations where available
     */
    fun getTrueScreenHeight(context:Context):Int{
        val screenHeight: Int
        val wm = context.applicationContext
            .getSystemService(StringFog.decrypt("")) as WindowManager
        if (wm != null) {
            val display = wm.defaultDisplay
            val realMetrics = DisplayMetrics()
            // From JELLY_BEAN_MR1 getRealMetrics gives the full display size; older releases call
            // a hidden method found by reflection under decrypted names, and any failure there
            // returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(realMetrics)
                screenHeight = realMetrics.heightPixels
            } else {
                val c: Class<*>
                try {
                    c = Class.forName(StringFog.decrypt(""))
                    val method =
                        c.getMethod(StringFog.decrypt(""), DisplayMetrics::class.java)
                    method.invoke(display, realMetrics)
                    screenHeight = realMetrics.heightPixels
                } catch (e: Exception) {
                    e.printStackTrace()
                    return 0
                }

            }
        } else {
            // This branch falls back to resource metrics, which describe the app's usable display
            // area.
            val displayMetrics = context.resources.displayMetrics
            screenHeight = displayMetrics.heightPixels
        }
        return screenHeight
    }

    fun getTrueScreenWidth(context: Context): Int{
        val screenWidth: Int
        val wm = context.applicationContext
            .getSystemService(StringFog.decrypt("")) as WindowManager
        if (wm != null) {
            val display = wm.defaultDisplay
            // A missing default display makes the width 0 before any metrics are read.
            if (display == null) {
                return 0
            }
            val realMetrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(realMetrics)
                screenWidth = realMetrics.widthPixels
            } else {
                val c: Class<*>
                try {
                    c = Class.forName(StringFog.decrypt(""))
                    val method =
                        c.getMethod(StringFog.decrypt(""), DisplayMetrics::class.java)
                    method.invoke(display, realMetrics)
                    screenWidth = realMetrics.widthPixels
                } catch (e: Exception) {
                    e.printStackTrace()
                    return 0
                }

            }
        } else {
            val displayMetrics = context.resources.displayMetrics
            screenWidth = displayMetrics.widthPixels
        }
        return screenWidth
    }

    fun isScreenOn(context: Context): Boolean {
        val pm = context.getSystemService(StringFog.decrypt("")) as PowerManager
        if (pm != null) {
            // Any exception from the query is printed and treated as screen on, the same default
            // used when no manager is returned.
            return try {
                pm.isScreenOn
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }

        }
        return true
    }

    fun isKeyguardRestrictedInputMode(context: Context): Boolean {
        val keyguardManager =
            context.getSystemService(StringFog.decrypt("")) as KeyguardManager
        // A null manager yields false, meaning not in restricted input mode.
        return keyguardManager?.inKeyguardRestrictedInputMode() ?: false
    }
}

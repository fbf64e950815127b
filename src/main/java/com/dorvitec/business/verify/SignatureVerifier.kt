/*
 * Checks at runtime that the installed package's signing certificate matches one of the accepted
 * keys from AppHub, and crashes the app if it does not. checkSignatureValid runs only when that
 * key list is non-null. When isSignatureMatch fails, it reports the current issuer and public key
 * through Crashlytics and an AppHub.dp() event, then schedules a throw on the main thread.
 * isSignatureMatch tries each key through VerifyHelper.getModulusValue and falls back to an issuer
 * MD5 comparison.
 */
package com.dorvitec.business.verify

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorvitec.business.AppHub
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils

object SignatureVerifier {


    /**
     * Message of the IllegalStateException raised by throwCrash.
     */
    private var SIGNATURE_VERIFIER_EXCEPTION_TAG: String = StringFog.decrypt("")

    init {
        SIGNATURE_VERIFIER_EXCEPTION_TAG = StringFog.decrypt("")
    }

    private val validPublicKey: ArrayList<String>?
        get() = AppHub.ibc().getValidPublicKey()

    private val isNeedCheckSignature: Boolean
        get() = AppHub.ibc().getValidPublicKey() != null

    //校验失败, 延迟3毫秒后抛出异常使app crash
    fun checkSignatureValid(context: Context) {
        if (isNeedCheckSignature) {
            if (!isSignatureMatch(context)) {
                collectInfo(context)
                // The throw runs later from the main Looper, outside the caller's stack, so the
                // caller cannot catch it and the uncaught exception ends the process.
                Handler(Looper.getMainLooper()).postDelayed(SignatureCheckRunnable, 3)
            }
        }
    }
    private object SignatureCheckRunnable : Runnable {
        override fun run() {
            throwCrash()
        }
    }
    internal fun throwCrash() {
        throw IllegalStateException(SIGNATURE_VERIFIER_EXCEPTION_TAG)
    }

    private fun isSignatureMatch(context: Context): Boolean {
        // A null list means nothing to check, so it passes; an empty list means no key can match,
        // so it fails.
        val validPublicKeyArr = validPublicKey ?: return true
        if (validPublicKeyArr.isEmpty()) {
            return false
        }
        // 当前package正确的公钥
        for (publicKey in validPublicKeyArr) {
            // getModulusValue builds a 40-character fragment from the current certificate's key
            // text, and matching any one listed key is enough to pass.
            try { //第一次校验
                val current = VerifyHelper.getModulusValue(context, publicKey)
                if (TextUtils.equals(current, publicKey)) {
                    return true
                }
            } catch (e: Exception) { //第一次校验异常, 上报exception&log日志
                // An exception while checking a key is reported with that key attached and counted
                // as a pass, so a check that could not run never crashes the app.
                FirebaseCrashlytics.getInstance()
                    .setCustomKey(StringFog.decrypt(""), publicKey)
                FirebaseCrashlytics.getInstance().recordException(e)
                return true
            }
        }

        // 当前package签名issuer的md5
        val curIssuer = VerifyHelper.getIssuer(context)
        // When no listed key matched, the signature still passes if the MD5 of the issuer name
        // equals the stored value; a null issuer is hashed as an empty string.
        val md5 = Utils.getStringMD5(curIssuer ?: "")
        val issuerMD5 = StringFog.decrypt("")

        if (issuerMD5 != md5) {
            return false
        }

        // 记录第一次运行时当前package的公钥，只存储一次
        if (!SharePreUtils.getInstance().getBoolean(StringFog.decrypt(""), false)) {
            // The flag is written before the key is read and the event recorded, so this block
            // runs at most once while the preference persists, even if recording throws.
            SharePreUtils.getInstance().putBoolean(StringFog.decrypt(""), true)
            val publicKey = VerifyHelper.getPublicKey(
                VerifyHelper.getSignature(context)?.get(0)?.toByteArray()
            )
            val map: MutableMap<String, Any> = HashMap()
            map[StringFog.decrypt("")] =
                curIssuer ?: ""
            map[StringFog.decrypt("")] =
                publicKey ?: ""
            AppHub.dp().record(StringFog.decrypt(""), map)
        }
        return true
    }

    private fun collectInfo(context: Context) {
        val curIssuer = VerifyHelper.getIssuer(context)
        val curPublicKey = VerifyHelper.getPublicKey(
            VerifyHelper.getSignature(context)?.get(0)?.toByteArray()
        )
        FirebaseCrashlytics.getInstance()
            .setCustomKey(StringFog.decrypt(""), curIssuer ?: "")
        FirebaseCrashlytics.getInstance()
            .setCustomKey(StringFog.decrypt(""), curPublicKey ?: "")
        val map: MutableMap<String, Any> = HashMap()
        map[StringFog.decrypt("")] =
            curIssuer ?: ""
        map[StringFog.decrypt("")] = curPublicKey ?: ""
        AppHub.dp().record(StringFog.decrypt(""), map)
        // Unlike the one-time event in isSignatureMatch, this report is followed by an explicit
        // send() before the scheduled crash runs.
        AppHub.dp().send()
    }
}

/*
 * Reads signing data for the running package or for an APK file and turns it into strings that
 * SignatureVerifier compares. getSignature supplies the package's signatures. getIssuer and
 * getPublicKey parse the first of them as an X509Certificate, and getModulusValue cuts a
 * fixed-layout fragment out of the public key's text. getApkSignatureInfo checks that every entry
 * of an archive carries the same certificates, and getPackageSignatureSHA256 renders a digest of
 * another package's first signature as uppercase hex. Most failures are printed and returned as
 * null rather than thrown.
 */
package com.dorvitec.business.verify

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.text.TextUtils
import com.zalrelin.solitaire.makeover.game.StringFog
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.jar.JarEntry
import java.util.jar.JarFile

object VerifyHelper {

    /**
     * Entries whose names start with this prefix are skipped by getApkSignatureInfo.
     */
    private var PREFIX_META_INFO: String = StringFog.decrypt("")
    /**
     * Size of the scratch buffer used to drain each archive entry; one buffer is shared by all
     * entries in a call.
     */
    private const val BUFFER_SIZE = 1024 * 8

    init{
        PREFIX_META_INFO = StringFog.decrypt("")
    }

    fun getIssuer(context: Context): String? {
        val signatures = getSignature(context)
        if (signatures != null && signatures.isNotEmpty()) {
            try {
                val cf: CertificateFactory = CertificateFactory.getInstance(StringFog.decrypt(""))
                // Only the first signature is parsed; any further signing certificates are
                // ignored.
                val cert: Certificate = cf.generateCertificate(ByteArrayInputStream(signatures[0].toByteArray())) as X509Certificate
                val x509Cert: X509Certificate = cert as X509Certificate
                // This issuer name string is what SignatureVerifier hashes with MD5.
                return x509Cert.issuerDN.toString()
            } catch (e: CertificateException) {
                e.printStackTrace()
            } catch (re: RuntimeException) {
                re.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun getPublicKey(signature: ByteArray?): String? {
        if (signature == null) {
            return null
        }
        try { //实例化一个证书工厂
            val certificatef = CertificateFactory.getInstance(StringFog.decrypt(""))
            //生成证书
            val certificate =
                certificatef.generateCertificate(ByteArrayInputStream(signature)) as X509Certificate
            // Returns the key's toString() text, not its encoded bytes; getModulusValue searches
            // inside this text.
            return certificate.publicKey.toString()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (re: RuntimeException) {
            re.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getModulusValue(ctx: Context?, publicKey: String): String? {
        // A null context or an empty key gives an empty string, while signature problems below
        // give null; neither equals a non-empty listed key.
        if (ctx == null || TextUtils.isEmpty(publicKey)) {
            return ""
        }
        val curSignature = getSignature(ctx)
        if (curSignature == null || curSignature.isEmpty()) {
            return null
        }
        val pub = getPublicKey(curSignature[0].toByteArray())
            ?: //获取公钥
            return null
        // The last 16 characters of the expected key locate the fragment, so publicKey must be at
        // least 16 characters long or substring throws.
        val startPrime = pub.indexOf(publicKey.substring(publicKey.length - 16))
        if (startPrime < 0) {
            return null
        }
        //按固定长度256截取模数片段
        val length = 256
        val primeEnd = startPrime + length

        val moduleValue: String = pub.substring(startPrime, primeEnd)
        if (moduleValue.length != length) { //截取有错, 返回null
            return null
        }

        //判定通过再进行转换
        val curModulusValue =
            moduleValue.substring(240, 256) + moduleValue.substring(120, 128) + moduleValue.substring(
                0,
                16
            )
        // Example: the result is characters 240–255, then 120–127, then 0–15 of the 256-character
        // fragment, 40 in all. Its last 16 are the same characters that were searched for, so a
        // 40-character listed key matches only when its first 24 equal the other two slices.
        return curModulusValue
    }

    fun getApkSignatureInfo(apkPath: String): String? {
        var keyInfo: String? = null
        try {
            var certificates: Array<Certificate>? = null
            // JarEntry reports its certificates only after the entry has been read to the end,
            // which is why loadCertificates drains each stream before asking.
            val jarFile = JarFile(apkPath)
            val readBuffer = ByteArray(BUFFER_SIZE)
            val es = jarFile.entries()
            while (es.hasMoreElements()) {
                val entry = es.nextElement()
                if (entry.isDirectory) {
                    continue
                }
                //兼容某些不需要检测的文件
                if (entry.name.startsWith(PREFIX_META_INFO)) {
                    continue
                }
                val newCertificates = loadCertificates(jarFile, entry, readBuffer)
                // While earlier entries produced no certificates, certificates stays null and the
                // next entry is again treated as the first.
                if (certificates === null) { // 第一次
                    certificates = newCertificates
                } else { //不是第一次，那么进行校验是否与第一次的一样
                    for (oldCert in certificates!!) {
                        var matched = false
                        if (newCertificates == null) {
                            jarFile.close()
                            return null
                        }
                        for (newCert in newCertificates) {
                            if (oldCert == newCert) {
                                matched = true
                                break  // 找到相同的证书即可
                            }
                        }
                        // Every old certificate must appear among the new ones and the counts must
                        // agree; any difference closes the file and returns null.
                        if (!matched || certificates.size != newCertificates.size) {
                            jarFile.close()
                            return null
                        }
                    }
                }
            }
            jarFile.close()
            // The result is the first certificate's public key text, the same form that
            // getPublicKey produces.
            val pubKey = certificates?.get(0)?.publicKey
            keyInfo = pubKey.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return keyInfo
    }

    fun getPackageSignatureSHA256(context: Context, packageName: String): String? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            // Only the first signature's raw bytes are digested; the algorithm name comes from
            // StringFog.decrypt.
            val cert = packageInfo.signatures!![0].toByteArray()
            val md = MessageDigest.getInstance(StringFog.decrypt(""))
            val publicKey = md.digest(cert)
            val hexString = StringBuilder()
            for (i in publicKey.indices) {
                // Masking with 0xFF maps the signed byte to 0..255, so -1 becomes "ff". A
                // one-digit result gets a prefix appended first, and a separator goes between
                // bytes but not after the last.
                val appendString = Integer.toHexString(0xFF and publicKey[i].toInt())
                if (appendString.length == 1) {
                    hexString.append(StringFog.decrypt(""))
                }
                hexString.append(appendString)
                if (i != publicKey.size - 1) {
                    hexString.append(StringFog.decrypt(""))
                }
            }
            // Locale.US keeps the uppercasing of hex letters independent of the device locale.
            hexString.toString().uppercase(Locale.US)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun loadCertificates(
        jarFile: JarFile?,
        jarEntry: JarEntry?,
        readBuffer: ByteArray
    ): Array<Certificate>? {
        return try {
            // The data read into the buffer is discarded; only reaching the end of the stream
            // matters.
            val `is` = jarFile!!.getInputStream(jarEntry)
            // 读取整个文件
            while (`is`.read(readBuffer, 0, readBuffer.size) != -1) {
            }
            `is`.close()
            // Null when the entry is unsigned or any read fails.
            jarEntry?.certificates
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            null
        } catch (re: RuntimeException) {
            re.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getSignature(context: Context?): Array<Signature>? {
        if (context == null) {
            return null
        }
        val pm = context.packageManager
        val packageName = context.packageName
        try { //GET_SIGNATURES = 64;
            /** List of all signatures read from the package file.  */
            return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        } catch (ignore: java.lang.Exception) {
        }
        // A lookup failure is swallowed and reported as null, the same as a null context.
        return null
    }
}

/*
 * Declares the callbacks through which the Fluyt SDK pulls server endpoints, app identity and
 * certificate settings from the host app, and through which it hands its event records back.
 * Nothing here keeps state.
 */
package com.android.fluyt.api

/** What the Fluyt SDK asks of the app: servers, ids and data records. */
interface IFluytAssist {
    fun getServerRegion(): String
    fun getServerUrl(): String
    fun getDVCServerUrl(): String
    fun getCDNServerUrl(): String
    fun getToken(): String
    fun getAppId(): String
    fun getVersion(): Int
    fun getChannelCode(): String
    fun getRecommendChannelCode(): String
    fun recordData(eventName: String, data: String)
    fun recordData(eventName: String, data: Int)
    fun recordData(eventName: String, data: Boolean)
    fun recordData(eventName: String, data: Map<String, Any>)
    /**
     * The map is nullable here, unlike in the map overload of recordData, so a caller may pass no
     * data.
     */
    fun recordRData(eventName: String, data: Map<String, Any>?)
    fun recordFirebase(eventName: String, data: Map<String, Any>?)
    fun getCertificateFilePath(): String
    /**
     * May return null, unlike the certificate file path and path type.
     */
    fun getCertificatePassword(): String?
    fun getCertificatePathType(): String
    fun ignoreSSLCertificate(): Boolean
}

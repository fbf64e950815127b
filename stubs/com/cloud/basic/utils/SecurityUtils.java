package com.cloud.basic.utils;

import com.cloud.basic.Cloud;
import com.nip.p.TrustMeta;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the cloud SDKs' TLS helper: with a client certificate in the trust meta
 * (a PKCS12 file in the assets or on disk) it builds a socket factory that presents it.
 */
public class SecurityUtils {
    public static SSLSocketFactory getSSLSocketFactory(TrustMeta meta, boolean fallbackToDefault) {
        if (meta == null || meta.filePath == null || meta.filePath.isEmpty()) {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        try (InputStream in = "assets".equals(meta.pathType)
                ? Cloud.getContext().getAssets().open(meta.filePath)
                : new FileInputStream(meta.filePath)) {
            char[] password = meta.password == null ? new char[0] : meta.password.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            return fallbackToDefault ? HttpsURLConnection.getDefaultSSLSocketFactory() : null;
        }
    }
}

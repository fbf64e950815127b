/*
 * Uploads a batch of UseData path/value records to a configured server and reports whether the
 * server accepted them. upload drives the flow: it tries direct HTTPS for the first retry slots,
 * an optional plain HTTP attempt in debug mode, then HTTPS through each shuffled proxy address.
 * Each attempt pairs an open method, which builds the URL, headers and timeouts, with a write
 * method, which turns the records into JSON, optionally encrypts them with a fresh key, gzips the
 * body and sends it. The loop stops at the first response code of 200, 400 or 5xx, and
 * parseResponse then reads the last connection's body and checks its result code.
 */
package com.cloud.timesync.core;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.basic.utils.NetworkUtils;
import com.cloud.basic.utils.SecurityUtils;
import com.zalrelin.solitaire.makeover.game.StringFog;
import com.nip.s.UseData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reporter of usage to DP
 */
class UsageReporter {

    /**
     * Placed between the server address and the port when buildUrl assembles the URL.
     */
    private final static char    PORT_SEPARATOR = ':';
    /**
     * Status codes 200, 400 and 500 through 599 are the ones that end the retry loop in upload.
     */
    private final static int     HTTP_OK        = 200;
    private final static int     HTTP_BAD_REQUEST = 400;
    private final static int     HTTP_SERVER_ERROR = 500;
    private final static int     HTTP_ERROR_MAX   = 599;
    private final static String  HTTP_SCHEME         = StringFog.decrypt("");
    private final static String  HTTPS_SCHEME        = StringFog.decrypt("");
    private final static String  ENDPOINT_PATH       = StringFog.decrypt("");
    private final static String  TIMESTAMP_PARAM     = StringFog.decrypt("");
    private final static String  AUTH_HEADER         = StringFog.decrypt("");
    private final static String  AUTH_FORMAT         = StringFog.decrypt("");
    private final static String  CONTENT_ENCODING_HEADER = StringFog.decrypt("");
    private final static String  GZIP_ENCODING       = StringFog.decrypt("");
    private final static String  DATA_ARRAY_KEY      = StringFog.decrypt("");
    private final static String  ENCRYPTED_BODY_KEY  = StringFog.decrypt("");
    private final static String  ENCRYPTED_KEY_FIELD = StringFog.decrypt("");
    private final static String  PATH_FIELD          = StringFog.decrypt("");
    private final static String  VALUE_FIELD         = StringFog.decrypt("");
    private final static String  RESULT_CODE_FIELD   = StringFog.decrypt("");
    private final static String  TIME_OFFSET_KEY     = StringFog.decrypt("");
    private final static String  TIME_SWITCH_KEY     = StringFog.decrypt("");
    /**
     * Result codes read from the response body: 0 and 1000 count as success, and 1001 is reported
     * to config.onTokenInvalid.
     */
    private final static int     TOKEN_INVALID_CODE  = 1001;
    private final static int     RESULT_ZERO         = 0;
    private final static int     RESULT_SUCCESS      = 1000;

    /**
     * Supplies server address, ports, token, public key, trust data, timeout, retry count and
     * proxy list; the token is read again on each attempt rather than cached here.
     */
    private final IDPConfig config;
    /**
     * When true, an attempt does nothing unless NetworkUtils.isWifi reports Wi-Fi; such an attempt
     * leaves epCode at 0, so the loop moves on.
     */
    private final boolean wifiOnly;
    private final String appId;
    /**
     * All records go out in one request; an empty list makes upload return true without any
     * network call.
     */
    private final ArrayList<UseData> usages;
    /**
     * Selects the encrypted body form in both write methods; if any encryption step throws, the
     * plain DATA_ARRAY_KEY form is sent instead.
     */
    private final boolean encrypt;

    /**
     * Stores references only; the list itself is kept, so changes the caller makes before upload
     * appear in the payload.
     */
    UsageReporter(IDPConfig config, boolean wifiOnly, String appId,
                  ArrayList<UseData> usages, boolean encrypt) {
        this.config = config;
        this.wifiOnly = wifiOnly;
        this.appId = appId;
        this.usages = usages;
        this.encrypt = encrypt;
    }

    /**
     * Builds scheme, server, ':', port, ENDPOINT_PATH, encoded appId, TIMESTAMP_PARAM and a
     * timestamp; the https flag picks both the scheme and which configured port is used.
     */
    private String buildUrl(boolean https) {
        StringBuilder builder = new StringBuilder();
        builder.append(https ? HTTPS_SCHEME : HTTP_SCHEME);
        builder.append(config.getServerAddress());
        builder.append(PORT_SEPARATOR);
        builder.append(https ? config.getHttpsPort() : config.getHttpPort());
        long localTime = System.currentTimeMillis();
        long timestamp = 0;
        try {
            // Only a stored switch value of exactly 1 applies the session offset; e.g. local time
            // 1000000 with offset -500 gives 999500.
            long timeSwitch = PrefsStore.getInstance().readUserLong(TIME_SWITCH_KEY);
            if (timeSwitch == 1) {
                timestamp = localTime + PrefsStore.getInstance().getSessionLong(TIME_OFFSET_KEY);
            }
        } catch (Exception e) {
            // Any failure reading the stored values drops the offset, so local time is used.
            timestamp = 0;
        }
        builder.append(ENDPOINT_PATH);
        // Uri.encode escapes reserved characters in appId so they cannot alter the path or query.
        builder.append(Uri.encode(appId));
        builder.append(TIMESTAMP_PARAM);
        // A computed timestamp of 0, whether from the switch being off, a read failure or an
        // offset cancelling local time, falls back to the local clock.
        builder.append(timestamp != 0 ? timestamp : localTime);

    	if (DPRecorder.isDebugMode()) {
            String msg = StringFog.decrypt("") + builder.toString();
            Log.i(StringFog.decrypt(""),
                    msg);
    	}

        return builder.toString();
    }

    /**
     * Opens a plain HTTP connection to buildUrl(false); ip and port are used only when bProxy is
     * true. Returns null on any exception, and the caller's write step then throws, which upload's
     * catch blocks absorb for that attempt.
     */
    private HttpURLConnection openConnection(int httpTimeout, String ip, int port, boolean bProxy) {
        try {
            URL url = new URL(buildUrl(false));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
            HttpURLConnection conn = (HttpURLConnection) (bProxy ? url.openConnection(proxy) : url.openConnection());
            // A null token sends an empty header value; otherwise AUTH_FORMAT is filled with the
            // token.
            conn.setRequestProperty(AUTH_HEADER, config.getToken() == null ? "" : String.format(AUTH_FORMAT, config.getToken()));
            // httpTimeout is in seconds; e.g. 15 becomes 15000 ms for both connect and read.
            conn.setConnectTimeout(httpTimeout * 1000);
            conn.setReadTimeout(httpTimeout * 1000);
            conn.setRequestMethod(StringFog.decrypt(""));
            conn.setDoInput(true);
            // Output must be enabled for writePayload to obtain the request body stream.
            conn.setDoOutput(true);
            return conn;
        } catch (Exception e) {
            e.printStackTrace();
            if (config.isDebugMode()) {
                Log.i(StringFog.decrypt(""), e.toString());
            }
        }
        return null;
    }

    /**
     * Sets the auth header again, builds the body, then sends it gzipped, or uncompressed if
     * compression gave nothing. Returns the same connection after writing, or null when no body
     * text could be built.
     */
    private HttpURLConnection writePayload(HttpURLConnection conn) throws IOException {
        String token = config.getToken() != null ? String.format(AUTH_FORMAT, config.getToken()) : "";
        conn.setRequestProperty(AUTH_HEADER, token);

        if (DPRecorder.isDebugMode()) {
            Log.i(StringFog.decrypt(""), StringFog.decrypt(""));
        }

        JSONObject jsonData;
        JSONArray jsonArray;
        String postData = null;
        try {
            jsonData = new JSONObject();
            jsonArray = new JSONArray();
            // Each record becomes an object holding its path and value, in list order.
            for (UseData data : usages) {
                JSONObject msgData = new JSONObject();
                msgData.put(PATH_FIELD, data.path);
                msgData.put(VALUE_FIELD, data.value);
                jsonArray.put(msgData);
            }
            // stays true when sending unencrypted or when encryption failed
            boolean tryOld = true;
            if (encrypt) {
                try {
                    // A new key is made per request; the key is wrapped with the configured public
                    // key and the record array is encrypted with the key.
                    byte[] key = CipherHelper.generateKey();
                    jsonData.put(ENCRYPTED_KEY_FIELD, CipherHelper.encryptKey(key, config.getPublicKey()));
                    jsonData.put(ENCRYPTED_BODY_KEY, CipherHelper.encrypt(jsonArray.toString(),  key));
                    tryOld = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                // Discards a partly filled object, such as one holding the wrapped key when body
                // encryption then threw, so the plain form carries no leftover encrypted fields.
                if (tryOld) {
                    jsonData = new JSONObject();
                }
            }
            if (tryOld) {
                // Plain form: the whole record array under one key.
                jsonData.put(DATA_ARRAY_KEY, jsonArray);
            }
            postData = jsonData.toString();
            if (DPRecorder.isDebugMode()) {
                Log.i(StringFog.decrypt(""), StringFog.decrypt("") + jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is empty only when JSON building threw, in which case nothing is written.
        if (TextUtils.isEmpty(postData)) {
            return null;
        }

        ByteArrayOutputStream gzipBuffer = null;
        GZIPOutputStream gzipStream = null;
        boolean sent = false;
        try {
        	try {
                byte[] bytes = postData.getBytes(StringFog.decrypt(""));
                gzipBuffer = new ByteArrayOutputStream();
                gzipStream = new GZIPOutputStream(gzipBuffer);
                gzipStream.write(bytes);
                // finish writes the gzip trailer into the buffer; without it the size check and
                // bytes sent would lack the trailer.
                gzipStream.finish();
                gzipBuffer.flush();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The compressed path runs only when compression produced bytes, and then marks the
            // body with a Content-Encoding header so the receiver can inflate it.
            if (gzipBuffer != null && gzipBuffer.size() > 0) {
            	if (DPRecorder.isDebugMode()) {
                    String msg = StringFog.decrypt("") + gzipBuffer.size() + StringFog.decrypt("");
                    Log.i(StringFog.decrypt(""), msg);
                }
                // The header must be set before getOutputStream, since HttpURLConnection rejects
                // request property changes once connected.
                conn.addRequestProperty(CONTENT_ENCODING_HEADER, GZIP_ENCODING);

                DataOutputStream requestStream = new DataOutputStream(conn.getOutputStream());
                requestStream.write(gzipBuffer.toByteArray());
                requestStream.flush();
                requestStream.close();
                sent = true;
            }
        } finally {
            // Runs whether or not writing to the connection threw, so the gzip stream is closed on
            // every path.
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gzipBuffer != null) {
                try {
                    gzipBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fallback when compression failed or produced nothing: the raw JSON goes out as UTF-8
        // with no Content-Encoding header.
        if (!sent) {
            try {
                DataOutputStream requestStream = new DataOutputStream(conn.getOutputStream());
                requestStream.write(postData.getBytes(StandardCharsets.UTF_8));
                requestStream.flush();
                requestStream.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return conn;
    }

    /**
     * Same body building and sending as writePayload but on an HTTPS connection, and it also logs
     * each record when config is in debug mode.
     */
    private HttpsURLConnection writeSslPayload(HttpsURLConnection sslConn) throws IOException {
        String sToken = config.getToken() != null ? String.format(AUTH_FORMAT, config.getToken()) : "";
        sslConn.setRequestProperty(AUTH_HEADER, sToken);

        if (DPRecorder.isDebugMode()) {
            Log.i(StringFog.decrypt(""), StringFog.decrypt(""));
        }

        JSONObject jData;
        JSONArray jArray;
        String sData = null;
        try {
            jData = new JSONObject();
            jArray = new JSONArray();
            for (UseData data : usages) {
                JSONObject msgData = new JSONObject();
                msgData.put(PATH_FIELD, data.path);
                msgData.put(VALUE_FIELD, data.value);
                jArray.put(msgData);

                // Per-record log is gated by config's debug flag, unlike the summary logs, which
                // use DPRecorder's.
                if (config.isDebugMode()) {
                    Log.i(StringFog.decrypt(""), msgData.toString());
                }
            }
            // stays true when sending unencrypted or when encryption failed
            boolean tryOld = true;
            if (encrypt) {
                try {
                    byte[] key = CipherHelper.generateKey();
                    jData.put(ENCRYPTED_KEY_FIELD, CipherHelper.encryptKey(key, config.getPublicKey()));
                    jData.put(ENCRYPTED_BODY_KEY, CipherHelper.encrypt(jArray.toString(),  key));
                    tryOld = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                // Encryption failed, so a fresh object is used for the plain form below.
                if (tryOld) {
                    jData = new JSONObject();
                }
            }
            if (tryOld) {
                jData.put(DATA_ARRAY_KEY, jArray);
            }
            sData = jData.toString();
            if (DPRecorder.isDebugMode()) {
                Log.i(StringFog.decrypt(""), StringFog.decrypt("") + jData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(sData)) {
            return null;
        }

        ByteArrayOutputStream gzipBuffer = null;
        GZIPOutputStream gzipStream = null;
        boolean sent = false;
        try {
            try {
                byte[] bytes = sData.getBytes(StringFog.decrypt(""));
                gzipBuffer = new ByteArrayOutputStream();
                gzipStream = new GZIPOutputStream(gzipBuffer);
                gzipStream.write(bytes);
                gzipStream.finish();
                gzipBuffer.flush();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Same compressed-or-raw choice as the plain HTTP path: compressed bytes win whenever
            // any were produced.
            if (gzipBuffer != null && gzipBuffer.size() > 0) {
                if (DPRecorder.isDebugMode()) {
                    String msg = StringFog.decrypt("") + gzipBuffer.size() + StringFog.decrypt("");
                    Log.i(StringFog.decrypt(""), msg);
                }
                sslConn.addRequestProperty(CONTENT_ENCODING_HEADER, GZIP_ENCODING);

                DataOutputStream requestStream = new DataOutputStream(sslConn.getOutputStream());
                requestStream.write(gzipBuffer.toByteArray());
                requestStream.flush();
                requestStream.close();
                sent = true;
            }
        } finally {
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gzipBuffer != null) {
                try {
                    gzipBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Raw JSON is written only when the compressed write did not happen.
        if (!sent) {
            try {
                DataOutputStream requestStream = new DataOutputStream(sslConn.getOutputStream());
                requestStream.write(sData.getBytes(StandardCharsets.UTF_8));
                requestStream.flush();
                requestStream.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sslConn;
    }

    /**
     * Opens an HTTPS connection to buildUrl(true) with the same headers, timeouts and method as
     * openConnection, plus a socket factory built from the configured trust data.
     */
    private HttpsURLConnection openSslConnection(int httpTimeout, String ip, int port, boolean bProxy) {
        try {
            URL url = new URL(buildUrl(true));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
            HttpsURLConnection sslConn = (HttpsURLConnection) (bProxy ? url.openConnection(proxy) : url.openConnection());
            sslConn.setRequestProperty(AUTH_HEADER, config.getToken() == null ? "" : String.format(AUTH_FORMAT, config.getToken()));
            sslConn.setConnectTimeout(httpTimeout * 1000);
            sslConn.setReadTimeout(httpTimeout * 1000);
            sslConn.setRequestMethod(StringFog.decrypt(""));
            sslConn.setDoInput(true);

            // When SecurityUtils returns null, the connection keeps the platform's default socket
            // factory.
            SSLSocketFactory sslFactory = SecurityUtils.getSSLSocketFactory(config.getTrustMeta(), true);
            if (sslFactory != null) {
                sslConn.setSSLSocketFactory(sslFactory);
            }
            // Output is enabled so writeSslPayload can send the body.
            sslConn.setDoOutput(true);

            return sslConn;
        } catch (Exception e) {
            e.printStackTrace();
            if (config.isDebugMode()) {
                Log.i(StringFog.decrypt(""), e.toString());
            }
        }
        return null;
    }

    /**
     * Returns true only when the status is 200 and the body is JSON whose result code is 0 or
     * 1000.
     */
    private boolean parseResponse(HttpURLConnection conn) {
        try {
            // A null connection or non-200 status returns false; an exception while reading the
            // status is only printed, and reading the body is attempted anyway.
            if (conn == null || conn.getResponseCode() != HTTP_OK) {
                if (DPRecorder.isDebugMode()) {
                    Log.i(StringFog.decrypt(""),
                    conn == null ? StringFog.decrypt("") : StringFog.decrypt("") + conn.getResponseCode());
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder retVal = new StringBuilder();
        try {
            InputStream iStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
            String line = null;
            // Lines are joined without separators, which keeps JSON valid since newlines there are
            // only whitespace.
            while ((line = reader.readLine()) != null) {
                retVal.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a read failure the text becomes a fixed string, which then goes through the same
            // empty check and JSON parse as a real body.
            retVal = new StringBuilder(StringFog.decrypt(""));
        }

        String response = retVal.toString();
        if (TextUtils.isEmpty(response))
            return false;

        try {
            JSONObject rJson = new JSONObject(response);
            // A missing or non-numeric result code throws JSONException, which leads to false.
            long code = rJson.getInt(RESULT_CODE_FIELD);
            if (code != RESULT_ZERO && code != RESULT_SUCCESS) {
                // Code 1001 is reported to config before the failure is returned; other rejected
                // codes just return false.
                if (code == TOKEN_INVALID_CODE) {
                    config.onTokenInvalid();
                }
                return false;
            }
            if (config.isDebugMode()) {
                Log.i(StringFog.decrypt(""),
                StringFog.decrypt("") + code);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Entry point: returns true at once for an empty list, and false after config.onTokenInvalid
     * when the token is null or empty.
     */
    boolean upload() {
        if (usages.isEmpty())
            return true;
        if (TextUtils.isEmpty(config.getToken())) {
            config.onTokenInvalid();
            return false;
        }

        HttpURLConnection conn = null;
        List<String> address = config.getProxyAddress();
        // Shuffles the list in place so proxies are tried in a different order on each call.
        Collections.shuffle(address);
        // Total attempts are retry slots plus proxies; e.g. 3 retries and 2 proxies give direct
        // HTTPS at i 0 and 1, plain HTTP at i 2 only in debug mode, then proxies at i 3 and 4.
        for (int i = 0; i < config.getRetryTimes() + config.getProxyAddress().size(); i++) {
            int epCode = 0;
            // The previous attempt's connection is released before a new one replaces it.
            if (conn != null) conn.disconnect();
            try {
                if (!wifiOnly || NetworkUtils.isWifi()) {
                    if (i < config.getRetryTimes()) {
                        // All retry slots but the last use direct HTTPS; the last slot uses plain
                        // HTTP and only in debug mode, otherwise it does nothing.
                        if (i < config.getRetryTimes() - 1) {
                            conn = writeSslPayload(openSslConnection(config.getHttpTimeout(), "", 0, false));
                            epCode = conn.getResponseCode();
                        } else if (config.isDebugMode()) {
                            conn = writePayload(openConnection(config.getHttpTimeout(), "", 0, false));
                            epCode = conn.getResponseCode();
                        }
                    } else {
                        // Proxy index is offset by the retry count, so the first proxy slot reads
                        // address 0.
                        String addr = address.get(i - config.getRetryTimes());
                        String ip = addr;
                        // An address without the separator uses port 8080; with it, the text is
                        // split into host and port, and a non-numeric port throws and is caught
                        // below.
                        int port = 8080;
                        if (addr.contains(StringFog.decrypt(""))) {
                            String[] arr = addr.split(StringFog.decrypt(""));
                            ip = arr[0];
                            port = Integer.parseInt(arr[1]);
                        }
                        conn = writeSslPayload(openSslConnection(config.getHttpTimeout(), ip, port, true));
                        epCode = conn.getResponseCode();

                        // A final code over HTTPS through this proxy stops at once, skipping the
                        // plain HTTP retry through the same proxy.
                        if (epCode == HTTP_OK || epCode == HTTP_BAD_REQUEST
                                || (epCode >= HTTP_SERVER_ERROR && epCode <= HTTP_ERROR_MAX)) {
                            break;
                        }
                        // In debug mode, a non-final HTTPS code through a proxy is followed by a
                        // plain HTTP try through the same proxy.
                        if (config.isDebugMode()) {
                            conn = writePayload(openConnection(config.getHttpTimeout(), ip, port, true));
                            epCode = conn.getResponseCode();
                        }
                    }
                }
            } catch (IOException e) {
                // Every exception or error is only printed; epCode keeps whatever value it had,
                // often 0, and the loop goes on.
                e.printStackTrace();
            } catch (SecurityException se) {
                se.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }

            if (config.isDebugMode()) {
                Log.i(StringFog.decrypt(""), StringFog.decrypt("") + epCode);
            }
            // 200 means delivered, and 400 and 5xx are treated as final too; any other code,
            // including 0 from a failed or skipped attempt, moves to the next slot.
            if (epCode == HTTP_OK || epCode == HTTP_BAD_REQUEST
                    || (epCode >= HTTP_SERVER_ERROR && epCode <= HTTP_ERROR_MAX)) {
                break;
            }
        }

        // Judges the last connection made, even if it came from a failed attempt, and releases it
        // afterwards.
        boolean succeeded = parseResponse(conn);
        if (conn != null) conn.disconnect();
        return succeeded;
    }

}

/*
 * Builds a signature header for HTTP requests. The inputs are a timestamp in seconds, a
 * 16-character nonce cut from an MD5 of the time, the encoded URI, the content length and an MD5
 * of SECRET. getSign joins them with '&' and hashes the result. signPostFileRequest takes the
 * current time and adds "timestamp nonce:sign" under the DDSign header.
 */
package com.alsavo.base.utils;

import android.net.Uri;

import com.alsavo.base.log.MLog;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

public class DDApiUtils {

    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final String DDSIGN = "DDSign";
    public static final String SECRET = "YOUR_API_SECRET";

    public static String getNonceStr(String timestamp) {
        // Keeps characters 8 through 23 of the digest string, the middle 16 of a 32-character hex
        // MD5.
        return DDUtil.md5(timestamp).substring(8, 24);
    }

    /**
     * signPostFileRequest calls this with milliseconds while the timestamp is in seconds; for
     * example timeMillis 1500 gives timestamp "1" but a nonce from md5("1500").
     */
    public static String getNonceStr(long timestamp) {
        return DDUtil.md5(String.valueOf(timestamp)).substring(8, 24);
    }

    public static String getTimestamp(long timeMillis) {
        return String.valueOf(timeMillis / 1000);
    }

    public static String getSign(String httpMethod, String uri,
            String contentLength, String timestamp, String nonceMd5) {
        StringBuilder builder = new StringBuilder();
        builder.append(httpMethod).append("&");
        // Uri.encode also escapes '/', so "/a b" becomes "%2Fa%20b".
        builder.append(Uri.encode(uri)).append("&");
        builder.append(timestamp).append("&");
        builder.append(nonceMd5).append("&");
        builder.append(contentLength).append("&");
        // The field order is fixed: method, uri, timestamp, nonce, length, then the secret hash,
        // each but the last followed by '&'.
        builder.append(DDUtil.md5(SECRET));
        String sign = DDUtil.md5(builder.toString());
        MLog.log("加密后：" + sign);
        return sign;
    }

    public static void signPostFileRequest(HttpPost uploadRequest, String reqUri, HttpEntity httpEntity) {
        long timeMillis = System.currentTimeMillis();
        String timestamp = getTimestamp(timeMillis);
        String nonceMd5 = getNonceStr(timeMillis);
        StringBuilder builder = new StringBuilder();
        builder.append(timestamp).append(" ").append(nonceMd5).append(":").append(
        		getSign(POST, reqUri, String.valueOf(httpEntity != null ? httpEntity.getContentLength() : 0L), timestamp, nonceMd5));

        uploadRequest.addHeader(DDSIGN, builder.toString());
    }
}

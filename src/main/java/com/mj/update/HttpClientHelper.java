/*
 * Stateless HTTP helpers: a client factory with 30-second connect and read timeouts, gzip text
 * decoding, gzip-then-Base64 encoding of request data, and dip-to-pixel conversion. Each getClient
 * call yields a separate client.
 */
package com.mj.update;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class HttpClientHelper {

    static DefaultHttpClient getClient() {
        final DefaultHttpClient client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        return client;
    }

    /**
     * The UTF-8 text of a gzip stream.
     */
    static String readGzip(InputStream in) throws IOException {
        final GZIPInputStream gin = new GZIPInputStream(in);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int len;
        while ((len = gin.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Closing the gzip stream also closes the stream it wraps.
        gin.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * The request data as sent in "zdata": its UTF-8 bytes gzipped, then Base64.
     */
    static String encodeData(String data) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final GZIPOutputStream gout = new GZIPOutputStream(out);
        gout.write(data.getBytes("UTF-8"));
        // Closing writes the gzip trailer; the bytes are incomplete before it.
        gout.close();
        // NO_WRAP yields a single line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    static int dipToPx(int dip, float density) {
        // Adding 0.5 rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }
}

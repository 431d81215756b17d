/*
 * A Runnable that posts an error message and the exception's stack trace as a UTF-8 form to the
 * stat URL, to be run off the UI thread. Each run takes a fresh client from HttpClientHelper, so
 * runs share no connection state.
 */
package com.mj.update;

import com.mj.config.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts an error message and its stack trace to the stat URL.
 */
final class ErrorReporter implements Runnable {
    private final String errorMsg;
    private final Throwable exception;

    ErrorReporter(String errorMsg, Throwable exception) {
        this.errorMsg = errorMsg;
        this.exception = exception;
    }

    @Override
    public final void run() {
        try {
            final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("msg", errorMsg));
            nvps.add(new BasicNameValuePair("trace", AdManager.stackTraceToString(exception)));
            final HttpPost httpPost = new HttpPost(Constants.STAT_URL);
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpClientHelper.getClient().execute(httpPost);
        } catch (IOException e) {
            // Network failures are printed and dropped; the report is not retried.
            e.printStackTrace();
        }
    }
}

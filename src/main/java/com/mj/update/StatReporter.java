/*
 * Builds a stat URL from the app's package name and URL-encoded event fields, then requests it
 * through AdManager.trackUrl on a new thread per report, so the caller does not wait on the
 * network.
 */
package com.mj.update;

import android.app.Activity;

import com.mj.config.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends an ad event to the stat URL, off the UI thread.
 */
public final class StatReporter {

    public static void report(Activity activity, String event, String source) {
        send(activity, "event=" + encode(event) + "&source=" + encode(source));
    }

    public static void report(Activity activity, String event, String source, int id, int code, int status) {
        send(activity, "event=" + encode(event) + "&source=" + encode(source)
                + "&id=" + id + "&code=" + code + "&status=" + status);
    }

    private static void send(Activity activity, String query) {
        // The URL is built on the caller's thread, so only the finished string reaches the new
        // thread.
        final String url = Constants.STAT_URL + "?pkg=" + encode(activity.getPackageName()) + "&" + query;
        new Thread(new Runnable() {
            public void run() {
                AdManager.trackUrl(url);
            }
        }).start();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value if UTF-8 is unavailable.
            return value;
        }
    }
}

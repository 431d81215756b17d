package com.mj.update;

import android.content.Context;
import android.webkit.WebView;

/**
 * Reads the browser's user agent; a WebView must be made on the UI thread.
 */
final class UserAgentTask implements Runnable {
    private final Context context;

    UserAgentTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AdManager.userAgent = new WebView(context).getSettings().getUserAgentString();
    }
}

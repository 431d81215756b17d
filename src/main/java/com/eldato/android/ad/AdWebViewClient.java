/*
 * Routes link taps inside an HTML ad. The first intercepted link starts click reporting and
 * tracking. Market links close the dialog and open a view intent. HTTPS links ending in .apk start
 * a download, and any other link loads in the same WebView. Returning true marks every URL as
 * handled by this client. The other callbacks only re-enable JavaScript, log, and defer to the
 * base class.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
  private final Context context;
  private final WebView webView;
  AdRenderer renderer;

  AdWebViewClient(AdRenderer renderer, WebView webView, Context context) {
    this.renderer = renderer;
    this.webView = webView;
    this.context = context;
  }

  public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
    // takeReport returns true only once per dialog, and image-ad clicks share that same flag, so
    // tracking is sent at most once.
    if (renderer.loader.adView.takeReport()) {
   	 (new Thread(new TrackingSender(this,context))).start();
    }
    Log.e("SelfAdView",url);
    if ((url != null) && (url.startsWith("market://")))
    {
      renderer.loader.adView.dismiss();
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      webView.getContext().startActivity(intent);
    }else if(url.startsWith("https://") && url.endsWith(".apk")){
    	renderer.loader.adView.downloadApk(url);
    }else{
      this.webView.loadUrl(url);
    }
    return true;
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    view.getSettings().setJavaScriptEnabled(true);
    Log.e("SelfAdView","3");
    super.onPageStarted(view, url, favicon);
  }

  public final void onPageFinished(WebView view, String url) {
    view.getSettings().setJavaScriptEnabled(true);
    Log.e("SelfAdView","加载结束");
    super.onPageFinished(view, url);
  }

  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    Log.e("SelfAdView","4");
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    Log.e("SelfAdView","5");
    return super.shouldOverrideKeyEvent(view, event);
  }
}

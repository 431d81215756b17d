/*
 * Builds the dialog's content for the current ad on the handler's thread. An HTML ad becomes a
 * script-enabled WebView, and an image ad becomes an ImageView sized from the screen width with a
 * click listener. Either one gets a close button. Both close buttons pin to the ad view's
 * top-right corner through the shared view id 1. Image ads also send their impression pings here,
 * and the dialog is shown at the end.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

final class AdRenderer
  implements Runnable
{
  private final Context context;
  private final RelativeLayout layout;
  final AdLoader loader;

  AdRenderer(AdLoader loader, Context context, RelativeLayout layout)
  {
    this.loader = loader;
    this.context = context;
    this.layout = layout;
  }

  public final void run()
  {
    SelfAd ad = this.loader.adView.currentAd;
    ImageView closeButton;
    // An ad type other than html or image adds no views, but the dialog is still shown below.
    if (this.loader.adView.currentAd.getAdType().equals("html")) {
      WebView webView = new WebView(this.context);
      webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      webView.getSettings().setJavaScriptEnabled(true);

      webView.loadData(this.loader.adView.currentAd.getContent(), "text/html", null);
      webView.setWebViewClient(new AdWebViewClient(this,
    		  webView, context));
      // Id 1 is the anchor that the close button's ALIGN_RIGHT and ALIGN_TOP rules point to.
      webView.setId(1);
      RelativeLayout.LayoutParams adsLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


      webView.setLayoutParams(adsLP);
      this.layout.addView(webView);

      closeButton = new ImageView(context);
      // The close icon is loaded through the class loader, so assets/remove.png must be on the
      // classpath.
      InputStream is = getClass().getClassLoader().getResourceAsStream("assets/remove.png");
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      closeQuietly(is);
      closeButton.setImageBitmap(bitmap);

      // An alpha of 150 out of 255 makes the close icon partly transparent.
      closeButton.setAlpha(150);

      RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(60, 60);
      rLP.addRule(RelativeLayout.ALIGN_RIGHT, 1);
      rLP.addRule(RelativeLayout.ALIGN_TOP, 1);

      closeButton.setLayoutParams(rLP);
      this.layout.addView(closeButton);
      this.loader.adView.setContentView(layout);
      closeButton.setOnClickListener(new CloseHtmlListener(this));
    }else if (this.loader.adView.currentAd.getAdType().equals("image")) {
      ImageView adImageView = new ImageView(context);
      adImageView.setId(1);

      // Without an image path or a decodable file, the method returns before show, so the dialog
      // never appears.
      if (ad.getImagePath() == null) {
        return;
      }
      Drawable d = Drawable.createFromPath(ad.getImagePath());
      if (d == null) {
        return;
      }

      int imageWidth = d.getMinimumWidth();
      int imageHeight = d.getMinimumHeight();
      
      
      WindowManager manager =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
      DisplayMetrics dm = new DisplayMetrics();  
      manager.getDefaultDisplay().getMetrics(dm);  
      
      int[] screenSize =new int[]{dm.widthPixels,dm.heightPixels};

      // 90% of the screen width, height scaled to keep the image's aspect ratio
      int w = (int) (screenSize[0]* 0.9);
      // Example: a 1080-pixel-wide screen gives w = 972, and a 600x300 image then gives h =
      // 972*300/600 = 486.
      int h = (int) ((double) w * imageHeight / imageWidth);

      RelativeLayout.LayoutParams adsLP = new RelativeLayout.LayoutParams(w, h);

      adImageView.setImageDrawable(d);
      this.layout.addView(adImageView, adsLP);

      closeButton = new ImageView(context);
      InputStream is = getClass().getClassLoader().getResourceAsStream("assets/remove.png");
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      closeQuietly(is);
      closeButton.setImageBitmap(bitmap);

      closeButton.setAlpha(150);

      RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(60, 60);
      rLP.addRule(RelativeLayout.ALIGN_RIGHT, 1);
      rLP.addRule(RelativeLayout.ALIGN_TOP, 1);

      closeButton.setLayoutParams(rLP);
      this.layout.addView(closeButton);

      adsLP = new RelativeLayout.LayoutParams(w, h);
      // The dialog content is given the same w by h size as the image, so the dialog wraps the ad.
      this.loader.adView.setContentView(layout, adsLP);

      // These pings run one after another on this thread before the dialog is shown; pingUrl
      // ignores their failures.
      String[] impressionUrls=this.loader.adView.currentAd.getTracking().getImpressionUrls();
      for (String url:impressionUrls) {
        SelfAdView.pingUrl(url);
      }

      closeButton.setOnClickListener(new CloseImageListener(this));
      adImageView.setOnClickListener(new AdClickListener(this, ad, context));
    } 
    this.loader.adView.show();
   
  }

  /**
   * Close errors are dropped because the bitmap has already been decoded from the stream.
   */
  private static void closeQuietly(InputStream is) {
    try {
      is.close();
    } catch (IOException e) {
    }
  }
}

/*
 * Handles a tap on an image ad according to the ad's action type. Type 1 installs an APK already
 * downloaded for the ad URL, or else downloads it, asking the user first when the connection is
 * not Wi-Fi. Type 2 opens the URL with a view intent, and type 3 dials it as a phone number. Every
 * tap then sends a click statistics report and starts a thread for the click tracking pings. The
 * dialog is reached through the renderer's loader, whose fields the loader thread filled in before
 * rendering.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import com.mj.config.Constants;
import com.mj.update.StatReporter;
import com.sdk.common.util.file.UrlCodec;

final class AdClickListener
  implements View.OnClickListener
{
  private final Context context;
  private final SelfAd ad;
  AdRenderer renderer;


  AdClickListener(AdRenderer renderer, SelfAd ad, Context context)
  {
	  this.renderer=renderer;
    this.ad = ad;
    this.context = context;
  }

  public final void onClick(View v)
  {
	  
    if (ad.getActionType() == 1)
    {
    	SelfAdView adView=renderer.loader.adView;
    	try
        {
          boolean isAvailable = false;
          boolean wifi = false;
          ConnectivityManager connectivityManager = (ConnectivityManager)adView.context.getSystemService(Context.CONNECTIVITY_SERVICE);
          // With no active network, isAvailable stays false, so a missing APK leads to the network
          // warning toast instead of a download.
          if (connectivityManager.getActiveNetworkInfo() != null) {
            isAvailable = connectivityManager.getActiveNetworkInfo().isAvailable();
            int type = connectivityManager.getActiveNetworkInfo().getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
              wifi = true;
            }
          }
          // The file name comes from the ad URL, so the same URL always maps to the same path, and
          // an existing file is installed without downloading again.
          String apkPath = adView.apkDir + 
          UrlCodec.toFileName(ad.getUrl()) + ".apk";
          if (!(new File(adView.apkDir).exists())) {
            new File(adView.apkDir).mkdirs();
          }

          if (new File(apkPath).exists())
          {
        	  try
              {
                UrlCodec.installApk(adView.context, apkPath);
              }catch (Exception e){
            	  e.printStackTrace();
              }
          }else if (!isAvailable) {
            Toast.makeText(adView.context, "网络有问题", Toast.LENGTH_SHORT).show();
          }else if (wifi)
          {
        	  adView.downloadApk(ad.getUrl());
          }else{
        	// On a non-Wi-Fi connection the user decides: confirming starts the same download as
        	// the Wi-Fi branch, and cancelling goes to the cancel listener.
        	Dialog alert = new AlertDialog.Builder(adView.context).
            setTitle("是否打开wifi").setMessage("是否打开wifi连接？")
            .setPositiveButton("确认", new WifiConfirmListener(adView,ad))
            .setNegativeButton("取消", new WifiCancelListener(adView)).
            create();
        	
        	// Gives the prompt the same system-alert window type the ad dialog uses for its own
        	// window.
        	alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        	alert.show();
          }

        }
        catch (Exception e)
        {
        	  e.printStackTrace();
        }
    }else if (ad.getActionType() == 2)
    {
    	SelfAdView adView=renderer.loader.adView;
        Uri uri = Uri.parse(ad.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        adView.context.startActivity(intent);
    }else if (ad.getActionType() == 3)
    {
    	SelfAdView adView=renderer.loader.adView;
    	Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ad.getUrl()));
        adView.context.startActivity(it);
    }
        
    // Runs for every action type, including values other than 1 to 3, and casts the stored context
    // to Activity, so that context must be an Activity.
    StatReporter.report((Activity)context,Constants.EVENT_CLICK, Constants.SOURCE, renderer.loader.adView.reportId,renderer.loader.adView.reportCode, 1);
    (new Thread(new ClickTrackingRunnable(this))).start();
  }
}

/*
 * Gathers device, network and screen data, posts it with a signature to ad servers, and parses the
 * reply into an ad configuration or a single self-promoted ad; it also decides whether to show an
 * app-update dialog. init must run first, because reportError reads appContext and the app key
 * comes from manifest meta-data. checkUpdate reads the shared updateInfo, throttles itself by a
 * stored timestamp or a reflective launch flag, compares version codes, and passes the dialog work
 * to UpdateRunnable on the UI thread. The fetch and track methods make blocking HTTP calls. The
 * fetch methods also wait on postOnUiThread before they read userAgent.
 */
package com.mj.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.mj.MjLayout;
import com.mj.common.Constants;
import com.mj.common.Crypto;
import com.mj.obj.AdConfig;
import com.mj.obj.AppUpdateInfo;
import com.mj.obj.UpdateView;
import com.eldato.android.ad.SelfAd;
import com.eldato.android.ad.TrackingUrl;
import com.sdk.core.common.util.UrlCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
  
    /**
     * Filled from the manifest meta-data in init. It stays null when the entry or the whole
     * meta-data bundle is absent.
     */
    static String appKey;
    
    /**
     * Server-side update description. checkUpdate returns early while this is null. UpdateRunnable
     * and UpdateClickListener dereference it without checking.
     */
    public static AppUpdateInfo updateInfo;
    
    /**
     * The download-progress view inside the current update dialog. UpdateRunnable assigns it and
     * UpdateClickListener drives it.
     */
    static UpdateView updateView;
   
    /**
     * Reloaded from preferences on every checkUpdate call. Only the once-a-day prompt mode uses
     * it.
     */
    private static long lastCheckTime;
    
    /**
     * Read into request bodies right after postOnUiThread returns. If it is still null,
     * JSONObject.put removes the key, so the request carries no useragent field.
     */
    static String userAgent;
    
    /**
     * reportError dereferences this, so it throws if init has not run.
     */
    static Context appContext;
    
    static String manufacturer;
    
    private static String packageName;
    
    /**
     * Any early return or NameNotFoundException leaves appKey at its previous value, null on first
     * use. Only the stack trace is printed.
     */
    public static void init(Context context) {
        
        AdManager.appContext = context;
        AdManager.packageName = context.getPackageName();
        AdManager.manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        
        final PackageManager pm = context.getPackageManager();
        try {
            final ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (null == ai.metaData) {
                return;
            }
                
            final Object appKeyObject = ai.metaData.get("ELDATO_APPKEY");
            if (null != appKeyObject) {
                AdManager.appKey = appKeyObject.toString();
            }
        } catch (NameNotFoundException nnf) {
            nnf.printStackTrace();
        }
    }

    public static void checkUpdate(MjLayout mjLayout) {
        // activityRef must still hold a live Activity, because the cast and the following
        // getSystemService call assume it does.
        final Activity ctx = (Activity) mjLayout.activityRef.get();
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();  
        if (null == ni || !ni.isConnected() || null == AdManager.updateInfo) {
            Log.d(Constants.TAG, "no network or appupdate is null, give up check update");
            return;
        }
        
        final SharedPreferences sp = ctx.getSharedPreferences(Constants.PREFS_NAME,  Context.MODE_PRIVATE);
        // Defaults to 0 when no check has ever been stored, so the daily mode fires on the first
        // call.
        lastCheckTime = sp.getLong(Constants.KEY_LAST_UPDATE_CHECK, 0);
        boolean needCheck = false;
        // Prompt mode 0 never prompts, 1 prompts at most once per 24 hours, and 2 prompts once per
        // launch. Any other value leaves needCheck false.
        switch (updateInfo.getPromptMode()) {
        case 0: // 从不提示
            needCheck = false;
            break;
        case 1: // 每天提示一次
            // 超过一天后就可以了
            long curr = Calendar.getInstance().getTimeInMillis();
            // The threshold is 86,400,000 ms and fits in an int. Example: last check at 09:00
            // yesterday and now 08:59 gives 86,340,000, which is below the threshold, so there is
            // no check. At 09:00 or later the check proceeds.
            needCheck = (curr - lastCheckTime) >= (24 * 3600 * 1000) ? true : false;
            break;
        case 2: // 每次新启动提示一次
            try {
                // The container's class must declare a boolean field isNewLaunch. A missing field
                // or a failed access lands in the catch block and suppresses the prompt. Clearing
                // the flag after reading true is what limits this mode to one prompt per launch.
                final Field isNewLaunchField = mjLayout.containerRef.get().getClass().getDeclaredField("isNewLaunch");
                needCheck = isNewLaunchField.getBoolean(mjLayout.containerRef.get());
                if (needCheck) isNewLaunchField.setBoolean(mjLayout.containerRef.get(), false); // 置为false，这样不是每次都能执行
                
            } catch (Exception e) {
                e.printStackTrace();
                needCheck = false;
            }
            
            break;
        default:
            break;
        }
        
        if (!needCheck) {
            return;
        }
        
        // The timestamp is written before the package and version comparison, so a call that finds
        // no newer version still restarts the 24-hour window. commit writes synchronously.
        sp.edit().putLong(Constants.KEY_LAST_UPDATE_CHECK, Calendar.getInstance().getTimeInMillis()).commit();
        
        // 当前包名必须与服务端的相同
        if (ctx.getPackageName().equals(updateInfo.getPackageName())) {
            final boolean updateNeeded = isUpdateNeeded(ctx);
            if (updateNeeded) {
                // The dialog is built from views, so it must be created on the UI thread even when
                // checkUpdate runs elsewhere.
                ctx.runOnUiThread(new UpdateRunnable(ctx, mjLayout));
            }
        }
    }
    
    /**
     * Fire-and-forget GET. The response is ignored. Any failure, from URL encoding to I/O, is only
     * logged, and the caller never learns of it.
     */
    public static void trackUrl(final String url) {
        try {
            final HttpGet hg = new HttpGet(UrlCodec.encodeUrl(url));
            final DefaultHttpClient client = HttpClientHelper.getClient();
            client.execute(hg);
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.d(Constants.TAG, "bad track url: " + url);
        }
    }
    
    /**
     * Sends nothing unless the "automation_turn_on" flag in the "clientSdkConfig" preferences is
     * true. The report runs on a new thread so the caller is not held up.
     */
    public static void reportError(final String errorMsg, Throwable exception) {
        SharedPreferences sp = appContext.getSharedPreferences("clientSdkConfig", Context.MODE_PRIVATE);
        boolean isAutomationTurnOn = sp.getBoolean("automation_turn_on", false);
        if (isAutomationTurnOn) {
            Thread t = new Thread(new ErrorReporter(errorMsg, exception));
            t.start();
        }
    }
    
    /**
     * Returns true only when the server's version code is strictly greater. For example, server 12
     * against installed 11 gives true, while 12 against 12 gives false. A NameNotFoundException
     * yields false.
     */
    private static boolean isUpdateNeeded(Activity context) {
        boolean ret = false;
        
        try {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (updateInfo != null && updateInfo.getVersionCode() > pi.versionCode) { // 预防没有updateInfo对象
                ret = true;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * 获取服务器端广告配置
     */
    public static AdConfig fetchAdConfig(MjLayout mjLayout) {
        // Returns null on a non-200 status, on an IOException, or on a JSONException, which is
        // also reported. Other runtime exceptions propagate, so mjLayout.networkType must be
        // non-null.
        AdConfig ad = null;
        
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
            JSONObject postData = new JSONObject();
            postData.put("status", "2");
            JSONObject webData = new JSONObject();
            // Waits for the UI-thread task so that AdManager.userAgent is read only after the task
            // has run.
            postOnUiThread(mjLayout.getContext());
            
            webData.put("useragent", AdManager.userAgent);
            webData.put("k", mjLayout.appKey);
            webData.put("resolution", mjLayout.resolution);
            webData.put("manufacture", mjLayout.manufacturer);
            webData.put("osVersion", mjLayout.osVersion);
            webData.put("imei", mjLayout.imei);
            webData.put("imsi", mjLayout.imsi);
            webData.put("cid", mjLayout.cid);
            webData.put("lac", mjLayout.lac);
            webData.put("bssid", mjLayout.bssid);
            // The string "WIFI" maps to 3. Any other network type string, mobile included, maps to
            // 2.
            webData.put("net", mjLayout.networkType.equals("WIFI") ? 3 : 2);
            webData.put("wifi_rate", 0);
            webData.put("tab", 0);
            webData.put("lat", mjLayout.latitude);
            webData.put("lng", mjLayout.longitude);
            webData.put("ver", "1.8.4");
            webData.put("density", mjLayout.density);
            
            postData.put("web", webData);
            // The JSON is encoded first, and the signature is computed over the encoded string.
            // fetchSelfAd, by contrast, signs the raw JSON.
            String result = HttpClientHelper.encodeData(postData.toString());
            String t = Crypto.sign(result);
            
            nvps.add(new BasicNameValuePair("zdata", result));
            nvps.add(new BasicNameValuePair("t", t));
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);
            final HttpPost httpPost = new HttpPost(Constants.AD_CONFIG_URL);
            // The server may then compress the body, which is why the reply is checked for a gzip
            // Content-Encoding below.
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.setEntity(entity);
            final HttpResponse resp = HttpClientHelper.getClient().execute(httpPost);
            
            final int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                final HttpEntity rn = resp.getEntity();
                String rns = null;
                if (rn.getContentEncoding() != null
                   && rn.getContentEncoding().getValue() != null
                   && rn.getContentEncoding().getValue().contains("gzip")) {
                    rns = HttpClientHelper.readGzip(rn.getContent());
                } else {
                    rns = EntityUtils.toString(rn);
                }

                ad = UrlCodec.parseAdConfig(rns);
            }
            
        } catch (IOException io) {
            Log.w(Constants.TAG, "连接服务器异常，获取服务端广告配置失败，稍后重试。。。");
        } catch (JSONException je) {
            reportError("JSON format issue", je);
            je.printStackTrace();
        } finally {
            // Runs on every path, including non-200 replies and caught exceptions.
            HttpClientHelper.getClient().getConnectionManager().shutdown();
        }
        
        return ad;
    }
    
    /**
     * 如果屏幕大于等于6寸，则要以平板式请求广告
     */
    private static int isLargeScreen(final Context ctx) {
        // Returns 1 for a tablet-style request and 0 otherwise, so the int can go straight into
        // the "tab" field.
        int ret = 0;
        
        final Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch gives inches per side, as float division because xdpi is
        // a float. Example: 800x1280 at 160 dpi gives 5.0 and 8.0, and sqrt(25+64) is about 9.43,
        // which returns 1. 480x800 at 240 dpi gives 2.0 and 3.33, a diagonal of about 3.89, which
        // returns 0.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        if (screenInches >= 6.0) { // 如果屏幕大于等于6寸，则要以平板式请求广告
            ret = 1;
        }
        
        return ret;
    }
    
    public static SelfAd fetchSelfAd(Context context,final String appkey) {
    	// Returns null unless a 200 reply contains a "name" key. Unlike fetchAdConfig, it reads
    	// device data directly from system services, catches every Exception, and sends the JSON
    	// unencoded.
    	SelfAd ad = null;
    	

        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
            JSONObject postData = new JSONObject();
            postData.put("status", "6");
            JSONObject webData = new JSONObject();
            // 设置appKey
            webData.put("k", appkey);

            String resolution = "320"+"*"+"480";
            WeakReference<Context> ctxRf = new WeakReference<Context>(context);
            Display display = ((WindowManager) ctxRf.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            
            int width = display.getWidth();
            int height = display.getHeight();

            // The reported value takes the form width*height, for example "480*800". The 320*480
            // default above is always replaced.
            resolution = Integer.toString(width) + "*" + Integer.toString(height);

            webData.put("resolution", resolution);
            
            
            webData.put("manufacture", Build.MANUFACTURER.toLowerCase());
           
            
            
            String phoneOSVersion = Build.VERSION.RELEASE;
            // Removes any spaces from the release string before sending it.
            webData.put("osVersion", phoneOSVersion.replaceAll(" ", ""));

            
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                
            // Either getter may return null, and JSONObject.put then drops that key instead of
            // sending a null.
            webData.put("imsi",tm .getSubscriberId());              
            webData.put("imei", tm.getDeviceId());
            
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifiMgr.getConnectionInfo();
            String bssid = wi.getBSSID();
            // "unknown" is sent when Wi-Fi has no current access point.
            if (null != bssid) {
                webData.put("bssid",wi.getBSSID());
            } else {
                webData.put("bssid","unknown");
            }
            // cid
            int cid = -1; 
            int networkType = tm.getNetworkType();
            if (networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                    networkType == TelephonyManager.NETWORK_TYPE_GPRS ||
                    networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                if (null != location) {
                    cid = location.getCid();
                } else { // 位置可能为null，此处做些调试提示
                    Log.w(Constants.TAG, "GsmCellLocation is null!!!");
                }
            } else if (networkType == TelephonyManager.NETWORK_TYPE_1xRTT || 
                    networkType == TelephonyManager.NETWORK_TYPE_CDMA ||
                    networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                    networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                CdmaCellLocation location = (CdmaCellLocation) tm.getCellLocation();
                if (null != location) {
                    cid = location.getBaseStationId();
                } else { // 位置可能为null，此处做些调试提示
                    Log.w(Constants.TAG, "CdmaCellLocation is null!!!");
                }
            }
            
            webData.put("cid", cid);
            
            // 判定是否是平板式，1-平板式，0-常规式
            webData.put("tab", isLargeScreen(context));
            
            webData.put("wifi_rate", 0);
            
            // useragent赋值
            postOnUiThread(context);
            webData.put("useragent", AdManager.userAgent);
            webData.put("ver", "1.8.4");
            postData.put("web", webData);
            // The JSON is sent as plain text in the "data" field, whereas fetchAdConfig sends an
            // encoded "zdata" field.
            nvps.add(new BasicNameValuePair("data", postData.toString()));
            
            // 校验参数
            String t = Crypto.sign(postData.toString());
            nvps.add(new BasicNameValuePair("t", t));
            
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            final HttpPost httpPost = new HttpPost("https://proxy.ads.example/");
            
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.setEntity(entity);
            final HttpResponse resp = HttpClientHelper.getClient().execute(httpPost);
            
            final int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                final HttpEntity rn = resp.getEntity();
                String rns = null;

                if (rn.getContentEncoding() != null
                   && rn.getContentEncoding().getValue() != null
                   && rn.getContentEncoding().getValue().contains("gzip")) {
                    rns = HttpClientHelper.readGzip(rn.getContent());
                } else {
                    rns = EntityUtils.toString(rn);
                }
                if (rns != null) {
                    JSONObject jsonobject = new JSONObject(rns);
                    
                    // The presence of "name" is the only sign that an ad was returned. The name
                    // value itself is not stored.
                    if(jsonobject.has("name")){
                    	
                    	ad = new SelfAd();
                    	ad.setUrl(jsonobject.getString("actionUrl"));
                    	ad.setAdId(jsonobject.getInt("type_id"));
                    	ad.setContent(jsonobject.getString("displayImageUrl"));
                    	ad.setNote(jsonobject.getString("packagename"));
                    	// actionType arrives as a string and is parsed to an int. A non-numeric
                    	// value throws NumberFormatException, which the outer catch absorbs.
                    	ad.setActionType(Integer.parseInt(jsonobject.getString("actionType")));
                    	ad.setReserved(jsonobject.getInt("id"));
                    	ad.setAdType(jsonobject.getString("type"));
                    	
                    	// TrackingUrl is a JSON object carried inside a string, so it is parsed a
                    	// second time. showUrl, clickUrl and installUrl must each be arrays, or
                    	// getJSONArray throws.
                    	JSONObject jo = new JSONObject(jsonobject.getString("TrackingUrl"));
                    	TrackingUrl tracking = new TrackingUrl();
                    	
                    	JSONArray ja = jo.getJSONArray("showUrl");
                    	String[] showUrls = new String[ja.length()];
                    	for (int i = 0 ; i < ja.length(); i ++) {
                    		showUrls[i] = ja.getString(i);
                    	}
                    	tracking.setShowUrls(showUrls);
                    	
                    	JSONArray js = jo.getJSONArray("clickUrl");
                    	String[] clickUrls = new String[js.length()];
                    	for (int i = 0 ; i < js.length(); i ++) {
                    		clickUrls[i] = js.getString(i);
                    	}
                    	tracking.setClickUrls(clickUrls);
                    	
                    	JSONArray jt = jo.getJSONArray("installUrl");
                    	String[] installUrls = new String[jt.length()];
                    	for (int i = 0 ; i < jt.length(); i ++) {
                    		installUrls[i] = jt.getString(i);
                    	}
                    	tracking.setInstallUrls(installUrls);
                    	
                    	ad.setTracking(tracking);
                    	
                    }
                    
                    // Only non-html ads get a cached image. imagePath is set only when cacheImage
                    // reports success, and the file name is fileNameOf(content) followed by
                    // ".png".
                    if(ad != null && !ad.getAdType().equals("html")){

                    	if(ImageCache.cacheImage(UrlCodec.fileNameOf(ad.getContent()) + ".png", ad.getContent()))
                    		ad.setImagePath(ImageCache.cacheDir +UrlCodec.fileNameOf(ad.getContent()) + ".png");
                    }

                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }


    	
    	
    	
    	
    	
    	
    	
    	
    	return ad;
    }
    /**
     * Returns an empty string when printing the trace fails. The finally block closes both streams
     * whatever happened.
     */
    public static String stackTraceToString(Throwable e) {   
         
        ByteArrayOutputStream output = null;

        PrintStream printStream = null;
        
        String str = "";
        
        
        try {
            
            output = new ByteArrayOutputStream();
            printStream = new PrintStream(output, true);
            e.printStackTrace(printStream);
            printStream.flush();
            output.flush();
            
            str = output.toString();
            
        } catch (Exception ex) {

            
        } finally {
            
            if (printStream != null) { printStream.close(); }
            
            if (output != null) {
                
                try {
                    output.close();                         
                } catch (IOException ioEx) {
                
                }
            }
        }
        
        return str;
    
    } 	
        /**
         * context must be an Activity, because of the cast. FutureTask.get blocks the caller until
         * the UserAgentTask has run on the UI thread. Failures and interruption are only printed,
         * so the caller continues with whatever userAgent holds.
         */
        public static void postOnUiThread(Context context) {
        Activity activity = (Activity) context;
        FutureTask<Void> task = new FutureTask<Void>(new UserAgentTask(context), null);
        activity.runOnUiThread(task);
        try {
            task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
        /**
         * Builds the same request and parses the same reply as fetchSelfAd, but posts to the beta
         * endpoint. Here "ver" is put before "imei", which changes the insertion order of keys in
         * webData.
         */
        public static SelfAd fetchBetaSelfAd(Context context,final String appkey) {
        	SelfAd ad = null;


            try {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            
                JSONObject postData = new JSONObject();
                postData.put("status", "6");
                JSONObject webData = new JSONObject();
                // 设置appKey
                webData.put("k", appkey);

                String resolution = "320"+"*"+"480";
                WeakReference<Context> ctxRf = new WeakReference<Context>(context);
                Display display = ((WindowManager) ctxRf.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                
                int width = display.getWidth();
                int height = display.getHeight();

                resolution = Integer.toString(width) + "*" + Integer.toString(height);

                webData.put("resolution", resolution);
                
                
                webData.put("manufacture", Build.MANUFACTURER.toLowerCase());
               
                
                
                String phoneOSVersion = Build.VERSION.RELEASE;
                webData.put("osVersion", phoneOSVersion.replaceAll(" ", ""));

                
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    
                webData.put("imsi",tm .getSubscriberId());              
                String imei = tm.getDeviceId();
                webData.put("ver", "1.8.4");
                webData.put("imei", imei);
                
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wifiMgr.getConnectionInfo();
                String bssid = wi.getBSSID();
                if (null != bssid) {
                    webData.put("bssid",wi.getBSSID());
                } else {
                    webData.put("bssid","unknown");
                }
                // cid
                int cid = -1; 
                int networkType = tm.getNetworkType();
                if (networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        networkType == TelephonyManager.NETWORK_TYPE_GPRS ||
                        networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                    GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                    if (null != location) {
                        cid = location.getCid();
                    } else { // 位置可能为null，此处做些调试提示
                        Log.w(Constants.TAG, "GsmCellLocation is null!!!");
                    }
                } else if (networkType == TelephonyManager.NETWORK_TYPE_1xRTT || 
                        networkType == TelephonyManager.NETWORK_TYPE_CDMA ||
                        networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                        networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    CdmaCellLocation location = (CdmaCellLocation) tm.getCellLocation();
                    if (null != location) {
                        cid = location.getBaseStationId();
                    } else { // 位置可能为null，此处做些调试提示
                        Log.w(Constants.TAG, "CdmaCellLocation is null!!!");
                    }
                }
                
                webData.put("cid", cid);
                
                // 判定是否是平板式，1-平板式，0-常规式
                webData.put("tab", isLargeScreen(context));
                
                webData.put("wifi_rate", 0);
                
                // useragent赋值
                postOnUiThread(context);
                webData.put("useragent", AdManager.userAgent);
                
                postData.put("web", webData);
                nvps.add(new BasicNameValuePair("data", postData.toString()));
                
                // 校验参数
                String t = Crypto.sign(postData.toString());
                nvps.add(new BasicNameValuePair("t", t));
                
                final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
                // Same null-on-failure rule as fetchSelfAd, where any exception is printed and the
                // method falls through to return ad.
                final HttpPost httpPost = new HttpPost("https://proxy-beta.ads.example");

                
                httpPost.addHeader("Accept-Encoding", "gzip");
                httpPost.setEntity(entity);
                final HttpResponse resp = HttpClientHelper.getClient().execute(httpPost);
                
                final int statusCode = resp.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    final HttpEntity rn = resp.getEntity();
                    String rns = null;

                    if (rn.getContentEncoding() != null
                       && rn.getContentEncoding().getValue() != null
                       && rn.getContentEncoding().getValue().contains("gzip")) {
                    	
                        rns = HttpClientHelper.readGzip(rn.getContent());
                    } else {
                        rns = EntityUtils.toString(rn);
                    }
                    if (rns != null) {
                        JSONObject jsonobject = new JSONObject(rns);
                           
                           if(jsonobject.has("name")){
                           	
                           	ad = new SelfAd();
                           	ad.setUrl(jsonobject.getString("actionUrl"));
                           	ad.setAdId(jsonobject.getInt("type_id"));
                           	ad.setContent(jsonobject.getString("displayImageUrl"));
                           	ad.setNote(jsonobject.getString("packagename"));
                           	ad.setActionType(Integer.parseInt(jsonobject.getString("actionType")));
                        	ad.setReserved(jsonobject.getInt("id"));
                        	ad.setAdType(jsonobject.getString("type"));
                        	
                        	JSONObject jo = new JSONObject(jsonobject.getString("TrackingUrl"));
                        	TrackingUrl tracking = new TrackingUrl();
                        	
                        	JSONArray ja = jo.getJSONArray("showUrl");
                        	String[] showUrls = new String[ja.length()];
                        	for (int i = 0 ; i < ja.length(); i ++) {
                        		showUrls[i] = ja.getString(i);
                        	}
                        	tracking.setShowUrls(showUrls);
                        	
                        	JSONArray js = jo.getJSONArray("clickUrl");
                        	String[] clickUrls = new String[js.length()];
                        	for (int i = 0 ; i < js.length(); i ++) {
                        		clickUrls[i] = js.getString(i);
                        	}
                        	tracking.setClickUrls(clickUrls);
                        	
                        	JSONArray jt = jo.getJSONArray("installUrl");
                        	String[] installUrls = new String[jt.length()];
                        	for (int i = 0 ; i < jt.length(); i ++) {
                        		installUrls[i] = jt.getString(i);
                        	}
                        	tracking.setInstallUrls(installUrls);
                        	
                        	ad.setTracking(tracking);
                        	
                           }
                        
                           if(ad != null && !ad.getAdType().equals("html")){

                           	if(ImageCache.cacheImage(UrlCodec.fileNameOf(ad.getContent()) + ".png", ad.getContent()))
                           		ad.setImagePath(ImageCache.cacheDir +UrlCodec.fileNameOf(ad.getContent()) + ".png");
                           }

                    }
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }


        	
        	
        	
        	
        	
        	
        	
        	
        	return ad;
        }
}

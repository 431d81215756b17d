/*
 * Shows an ad app's detail page in a WebView and lets the user browse it, share it, open it in
 * another app, or ask WanghaoAdDownloadService to add or delete the app. onCreate wires every
 * button to onClick, configures the WebView through websSetting, reads the AdAppEntity and flags
 * from the launching intent, and loads the entity's detail URL. currentPageUrl is shared state:
 * the WebView client updates it on each page start and link click, and the refresh and
 * open-outside buttons read it. onResume sends a refresh request to the service and registers a
 * receiver that updates the download toolbar for the entry whose name matches the entity; onPause
 * unregisters that same receiver, so the two must stay paired.
 */
package com.drameria.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.le17.btjmds.R;

public class WanghaoAdDetailActivity extends Activity implements View.OnClickListener{
	private ImageButton downloadBtn,favoriteBtn;
	private LinearLayout processToolbar,downloadToolbar;
	private ProgressBar downloadProcess;
	private BroadcastReceiver mReceiver;
	private WebView web = null;
	private AdAppEntity currentShowData;
	boolean fromAppList = false;
	String showBottomToolBar = "1";
	ImageButton browserPreviewPageBtn = null;
	ImageButton browserNextPageBtn = null;
	protected String currentPageUrl;
	protected long lastUpdate;
	private LinearLayout progressBar;
	/**
	 * Draws the WebView's captured page picture into a new ARGB_8888 bitmap sized to the picture,
	 * so the bitmap covers the whole content, not just the visible area.
	 */
	private Bitmap captureWebView(android.webkit.WebView  webView){
			Picture  snapShot  =  webView.capturePicture();
			Bitmap  bmp  =  Bitmap.createBitmap(snapShot.getWidth(),snapShot.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas  canvas  =  new  Canvas(bmp);
			snapShot.draw(canvas);
			return bmp;
	}
	private void showData(String url){
		web.loadUrl(url);
	}

	/**
	 * Images are blocked when a page starts and unblocked when it finishes, so text can render
	 * before network images load.
	 */
	private void websSetting(){
		web.setHorizontalScrollBarEnabled(false);
		web.setHorizontalScrollbarOverlay(false);
		web.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		web.setVerticalScrollBarEnabled(true);
		web.setVerticalScrollbarOverlay(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setPluginsEnabled(true);
		// Colour 0 is fully transparent, letting the layout behind the WebView show through.
		web.setBackgroundColor(0);
		web.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
        		progressBar.setVisibility(View.GONE);	
        		web.getSettings().setBlockNetworkImage(false);
        		// 页面载入后历史记录已更新，此时才能判断能否后退、前进
        		if(web.canGoBack()){
        			browserPreviewPageBtn.setEnabled(true);
        		}
        		if(web.canGoForward()){
        			browserNextPageBtn.setEnabled(true);
        		}
            	super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            	currentPageUrl = url;//后退、前进后刷新或外部打开的也是当前页
            	// Cleared again in onPageFinished; if a load never finishes, images stay blocked.
            	web.getSettings().setBlockNetworkImage(true);
            	progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode ,String description, String failingUrl) {
            	super.onReceivedError(view, errorCode, description, failingUrl);
            	// Without this the loading overlay would stay visible after a failed load, because
            	// onPageFinished is not relied on here.
            	progressBar.setVisibility(View.GONE);
            }
			@Override  
                public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                  // Every clicked link loads in this same WebView rather than another app;
                  // returning true tells the WebView the load was handled. The URL is also stored
                  // so refresh and open-outside act on the clicked page.
                  view.loadUrl(url);  
                 
                   	if(web.canGoBack()){
            			browserPreviewPageBtn.setEnabled(true);
            		}
                   	if(web.canGoForward()){
            			browserNextPageBtn.setEnabled(true);
            		}
                   	currentPageUrl = url;
                  return true;  
                }
	
        });
		// Downloads are not handled in the WebView: the URL is passed to an ACTION_VIEW intent so
		// another app fetches the file.
		web.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	
	//webView截图
	public Bitmap catchWebScreenshot(final WebView webView, final int width, final int height, final String url, final String path) {
		// The bitmap is returned at once and only filled later: the posted runnable lays the view
		// out at width×height and loads url, and the first onNewPicture draws into this same
		// bitmap. The listener removes itself, so only one picture is drawn. This replaces the
		// WebViewClient set in websSetting, so its page callbacks stop running on that view.
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		webView.post(new Runnable(){
			public void run() {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
					}
				});
				webView.setPictureListener(new WebView.PictureListener() {
					@Override
					public void onNewPicture(WebView view, Picture picture) {
						view.draw(new Canvas(bitmap));
						webView.setPictureListener(null);

					}
				});
				webView.layout(0, 0, width, height);
				webView.loadUrl(url);
			}
		});
		return bitmap;
	}
	public void onClick(View v) {
		// Any exception in a handler, for example from a null currentShowData when the intent had
		// no entity, is printed instead of ending the activity.
		try{
			if(v.getId() ==  R.id.favorite){
				// Reloads the entity's detail URL, returning the browser to the starting page.
				showData(currentShowData.getDetail_url());
			}else if(v.getId() ==  R.id.back){
				finish();
			}else if(v.getId() ==  R.id.del){
				// The toolbar switches back to the download state right away, without waiting for
				// the service to report the deletion.
				Intent intent = new Intent();  
				intent.setClass(this,  WanghaoAdDownloadService.class);
				intent.putExtra("data", currentShowData);
				intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_DEL);
				startService(intent);
				processToolbar.setVisibility(View.GONE);
				downloadToolbar.setVisibility(View.VISIBLE);
			}else if(v.getId() ==  R.id.share){
				try{
					// Shares plain text built from the entity's name, jianjie and detail URL; the
					// chooser title also carries the name.
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, currentShowData.getName());  
					  
					intent.putExtra(Intent.EXTRA_TEXT, "《"+currentShowData.getName()+"》,"+currentShowData.getJianjie()+",详情点击："+currentShowData.getDetail_url()+"，更多精彩内容尽在http://www.appsite.example");  
					startActivity(Intent.createChooser(intent, "分享《"+currentShowData.getName()+"》"));  
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			else if(v.getId() == R.id.download_btn){
				if(currentShowData.getDownloadStatus() == WanghaoAdDownloadService.DOWNLOADSTATUS_SUCCESS){
					Intent intent = new Intent();  
					intent.setClass(this,  WanghaoAdDownloadService.class);
					intent.putExtra("data", currentShowData);
					intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_ADD);
					startService(intent);
				}else{
					Intent intent = new Intent();  
					intent.setClass(this,  WanghaoAdDownloadService.class);
					intent.putExtra("data", currentShowData);
					intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_ADD);
					startService(intent);
				}
				
			}
			else if(v.getId() == R.id.btn_top_comments){
				// If the user came from the app list, finishing reveals it; otherwise the list is
				// started first so the user lands on it.
				if(fromAppList){
					finish();
				}else{
					startActivity(new Intent(this,WanghaoAdAppListActivity.class));
					finish();
				}
			}
			else if(v.getId() ==  R.id.refresh_page_btn){
				// currentPageUrl follows the last started page, so after back or forward this
				// reloads the page now shown, not the detail URL.
				showData(currentPageUrl);
			}
			else if(v.getId() ==  R.id.out_page_btn){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);    
				Uri content_url = Uri.parse(currentPageUrl);   
				intent.setData(content_url);  
				startActivity(intent);
			}
			else if(v.getId() ==  R.id.exit_page_btn){
				finish();
			}
			else if(v.getId() ==  R.id.next_page_btn){
				// After moving forward, back is always possible; forward stays enabled only while
				// more forward entries remain. With history A, B, C viewing A, one press reaches B
				// with forward still enabled, a second reaches C and disables it.
				if(web.canGoForward()){
					web.goForward();
					browserPreviewPageBtn.setEnabled(true);
					if(web.canGoForward()){
						
					}else{
						browserNextPageBtn.setEnabled(false);
					}
				}
			}
			else if(v.getId() == R.id.preview_page_btn){
				if(web.canGoBack()){
					web.goBack();
					browserNextPageBtn.setEnabled(true);
					if(web.canGoBack()){
						
					}else{
						browserPreviewPageBtn.setEnabled(false);
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or each lookup returns null.
		setContentView(R.layout.wanghao_ad_detail);
		//favoriteBtn
		favoriteBtn = (ImageButton)findViewById(R.id.favorite);
		favoriteBtn.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.del).setOnClickListener(this);
		findViewById(R.id.refresh_page_btn).setOnClickListener(this);
		findViewById(R.id.out_page_btn).setOnClickListener(this);
		findViewById(R.id.exit_page_btn).setOnClickListener(this);
		
		
		browserNextPageBtn =(ImageButton)findViewById(R.id.next_page_btn);
		browserPreviewPageBtn =(ImageButton)findViewById(R.id.preview_page_btn);
		browserPreviewPageBtn.setOnClickListener(this);
		browserNextPageBtn.setOnClickListener(this);
		// Both start disabled; onPageFinished and link clicks enable them once history allows.
		browserPreviewPageBtn.setEnabled(false);
		browserNextPageBtn.setEnabled(false);
		findViewById(R.id.btn_top_comments).setOnClickListener(this);
		downloadBtn = (ImageButton)findViewById(R.id.download_btn);
		downloadBtn.setOnClickListener(this);
		downloadProcess = (ProgressBar)findViewById(R.id.download_progress);
		processToolbar = (LinearLayout)findViewById(R.id.process_toolbar);
		downloadToolbar = (LinearLayout)findViewById(R.id.download_toolbar);
		web = (WebView)findViewById(R.id.webView);
		progressBar = (LinearLayout)findViewById(R.id.progressBar);
		// Must run after web and progressBar are assigned, because the client callbacks use both.
		websSetting();				
		try{
			// If the intent has no extras the exception is caught, nothing loads, and
			// showBottomToolBar keeps its default "1"; if extras exist but lack
			// "showBottomToolBar", it becomes null and the download toolbar is chosen below.
			currentShowData = (AdAppEntity)this.getIntent().getExtras().get("data");
			fromAppList = this.getIntent().getBooleanExtra("fromAppList",false);
			showBottomToolBar = this.getIntent().getStringExtra("showBottomToolBar");
			// Seeded here so refresh and open-outside work before the first onPageStarted sets it.
			currentPageUrl = currentShowData.getDetail_url();
			if(currentShowData != null ){
				// An already downloaded app shows the download toolbar with the start-game icon
				// instead of the progress bar.
				if(currentShowData.getDownloadStatus() == WanghaoAdDownloadService.DOWNLOADSTATUS_SUCCESS){
					processToolbar.setVisibility(View.GONE);
					downloadToolbar.setVisibility(View.VISIBLE);
					downloadBtn.setImageResource(R.drawable.wanghao_ad_icon_start_game);
				}
				showData(currentShowData.getDetail_url());
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Only the exact string "1" shows the browser toolbar; any other value, null included,
		// shows the download toolbar.
		if("1".equals(showBottomToolBar)){
			findViewById(R.id.browser_bottom_toolbar).setVisibility(View.VISIBLE);
			findViewById(R.id.download_bottom_toolbar).setVisibility(View.GONE);
		}else{
			findViewById(R.id.browser_bottom_toolbar).setVisibility(View.GONE);
			findViewById(R.id.download_bottom_toolbar).setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Removes the receiver created in the matching onResume; a new one is made on every
		// resume.
		unregisterReceiver(mReceiver);
	}
	@Override
	public void onResume(){
		super.onResume();
		// The refresh request carries no entity, only the operation type.
		Intent intent = new Intent();
		intent.setClass(this, WanghaoAdDownloadService.class);
		intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_REFRESH);
		startService(intent);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 从Intent中获取共享信息 
                WanghaoAdMyMapEntity serializableExtra = (WanghaoAdMyMapEntity) intent.getSerializableExtra("task");
                // The map is keyed by app name, so entries for other apps are ignored. A finished
                // entry switches to the start-game state and records success on currentShowData so
                // later clicks see it; any other status shows the progress bar with that entry's
                // progress value.
                if(serializableExtra != null && serializableExtra.map != null){
                	if(serializableExtra.map.containsKey(currentShowData.getName())){
                		if(serializableExtra.map.get(currentShowData.getName()).getDownloadStatus() == WanghaoAdDownloadService.DOWNLOADSTATUS_SUCCESS){
                			processToolbar.setVisibility(View.GONE);
							downloadToolbar.setVisibility(View.VISIBLE);
							downloadBtn.setImageResource(R.drawable.wanghao_ad_icon_start_game);
							currentShowData.setDownloadStatus(WanghaoAdDownloadService.DOWNLOADSTATUS_SUCCESS);
                		}else{
                			processToolbar.setVisibility(View.VISIBLE);
							downloadToolbar.setVisibility(View.GONE);
							downloadProcess.setProgress(serializableExtra.map.get(currentShowData.getName()).getDownloadProgress());
                		}
                	}
                }else{
                	// A broadcast without a task map only logs a message and leaves the toolbars
                	// unchanged.
                	System.out.println("下载进度");
                }
			}
		};
		
		// Only broadcasts with the service's download action reach the receiver.
		final IntentFilter filter = new IntentFilter(WanghaoAdDownloadService.DSERVICE_AD_DOWNLOAD_INTENT_ACTION);
		registerReceiver(mReceiver, filter);
	}
}

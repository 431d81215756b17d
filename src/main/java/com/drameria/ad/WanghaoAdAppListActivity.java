/*
 * Shows the list of advertised apps and tracks their downloads. When the screen is created, a
 * background thread loads the ad list text, reading the stored copy and falling back to the
 * network. It parses the text into dataList and then, on the UI thread, binds it through
 * MarketIndexListAdapter. Each resume starts WanghaoAdDownloadService with a refresh request and
 * registers a receiver. The receiver copies download progress and status from the broadcast task
 * map into dataList and redraws the list; pause unregisters it. Row buttons send add, delete,
 * install or open requests to the service, chosen by the button's current text, and tapping a row
 * opens the detail screen. dataList is written on the loader thread and then read and changed on
 * the UI thread.
 */
package com.drameria.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class WanghaoAdAppListActivity extends Activity implements View.OnClickListener {
	/**
	 * Icon drawables keyed by icon path and held through SoftReference, so the system may clear
	 * them; a lookup counts as a hit only if the key exists and the referent is still non-null.
	 */
	HashMap<String, SoftReference<Drawable>> imageCache ;
	private LinearLayout progressBar;
	private ListView mListView;
	/**
	 * Stays null until the loader thread has parsed the list; the receiver and the row-tap
	 * listener both check for null before using it.
	 */
	private List<AdAppEntity> dataList=null;
	/**
	 * Supplies the stored list text, the network fetch and the icon download threads used below.
	 */
	WanghaoAdView adManager=null;
	protected MarketIndexListAdapter appAdapter = null;
	
	/**
	 * Picks the unit by thresholds of 1024, 1024² and 1024³ and divides by the matching power. For
	 * example, 1536 gives 1536 / 1024 = 1.5, shown as "1.5K". The pattern "#.0" always prints one
	 * decimal and no leading zero, so 0 becomes ".0B" and 512 becomes "512.0B"; negative sizes
	 * fall into the bytes branch.
	 */
	public static String FormetFileSize(long fileS) 
	{
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS < 1024) 
		{
			fileSizeString = df.format((double) fileS) + "B";
		}
		else if (fileS < 1048576)
		{
			fileSizeString = df.format((double) fileS / 1024) + "K";
		}
		else if (fileS < 1073741824)
		{
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		}
		else
		{
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	
	@Override
	public void onClick(View v) {
		// Only the back control has a case here; it closes the screen.
		switch (v.getId()) {
			case R.id.return_back:{
				finish();
				break;
			}
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.wanghao_ad_app_list);
	    adManager = new WanghaoAdView(WanghaoAdAppListActivity.this,null,2);
	    imageCache = new HashMap<String, SoftReference<Drawable>>();
	    this.findViewById(R.id.return_back).setOnClickListener(this);
	    progressBar = (LinearLayout) this.findViewById(R.id.progressBar);
	    mListView = (ListView) this.findViewById(R.id.more_app_list);
	    // progressBar and mListView must be found before this call, because the loader shows the
	    // first and binds the second.
	    setMoreListAdapter();
	    MobclickAgent.onError(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The receiver is created and registered in onResume, so after the first resume this pairs
		// each registration with one unregistration.
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		
	}
	
    @Override
    public void onResume() {
	    super.onResume();
	    /**
	     * 让软件服务运行起来,在里面接收消息,以便更新列表视图
	     */
		Intent intent=new Intent();
		intent.setClass(this, WanghaoAdDownloadService.class);
		intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_REFRESH);
		// The refresh request has the service broadcast its task state, which the receiver below
		// turns into row updates.
		startService(intent);
	    /**
	     * 注册广播,接收下载状态并更新列表
	     */
	    mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// The "task" extra carries a map keyed by app name whose values expose a name, a
				// progress and a status.
				final WanghaoAdMyMapEntity myMAP=(WanghaoAdMyMapEntity) intent.getSerializableExtra("task");
				if(myMAP!=null&&myMAP.map!=null&&dataList!=null){
					// Runs here on the UI thread, which also binds the rows and handles their clicks.
					runOnUiThread(new Runnable(){
						@Override
						public void run(){
							// Rows found in the map copy their progress and status from it. Rows
							// missing from the map go back to progress 0 and the default status
							// unless they have already finished, so finished rows keep their
							// install button.
							for (int i = 0; i < dataList.size(); i++) {
								AdAppEntity entity = dataList.get(i);
								if(myMAP.map.containsKey(entity.getName())){
									// State is copied only when the stored entry's own name equals
									// the key being looked up.
									if(myMAP.map.get(entity.getName()).getName().equals(entity.getName())){
										dataList.get(i).setDownloadProgress(myMAP.map.get(entity.getName()).getDownloadProgress());
										dataList.get(i).setDownloadStatus(myMAP.map.get(entity.getName()).getDownloadStatus());
									}
								}else{
									if(dataList.get(i).getDownloadStatus()!=WanghaoAdDownloadService.DOWNLOADSTATUS_SUCCESS){
										dataList.get(i).setDownloadProgress(0);
										dataList.get(i).setDownloadStatus(WanghaoAdDownloadService.DOWNLOADSTATUS_DEFAULT);
									}
								}
							}
							// One refresh for all rows. The list may be set before its adapter is.
							if(appAdapter!=null)
								appAdapter.notifyDataSetChanged();
						}
					});	
				}else{
					System.out.println("下载管理：map===null");
				}
		    }
		};
		// Only broadcasts with the service's download action reach this receiver.
		IntentFilter filter = new IntentFilter(WanghaoAdDownloadService.DSERVICE_AD_DOWNLOAD_INTENT_ACTION);
		registerReceiver(mReceiver, filter);

	    // Set again on every resume, which replaces the previous listener.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				if(dataList!=null&&dataList.size()>position){
					Intent intent=new Intent();
					intent.setClass(WanghaoAdAppListActivity.this, WanghaoAdDetailActivity.class);
					// Sends the whole entry as a Serializable extra, with a flag that tells the
					// detail screen it was opened from this list.
					intent.putExtra("data", dataList.get(position));
					intent.putExtra("fromAppList", true);
					startActivity(intent);
				}
			}
	    });
    }
	/**
	 * Null until the first onResume, and replaced by a new receiver on each later resume.
	 */
	protected BroadcastReceiver mReceiver;
	/**
     * 设置listview上的适配器,显示应用列表
     */
	void setMoreListAdapter(){
		// Uses the stored ad list text first and goes to the network only when it is null or
		// blank. If loading fails or the text does not parse, the spinner is hidden and a toast says
		// so.
		progressBar.setVisibility(View.VISIBLE);
		// The list text may come from the network, so loading runs off the UI thread and only the
		// view changes are posted back.
		new Thread(){
			public void run(){
				try{
					String adsJson=adManager.getAdListText();
					if(adsJson==null||adsJson.trim().equals("")){//为空,就从网络获取
						// A failure here, including a null result from the network call, is caught
						// below, which hides the spinner and shows the failure toast.
						adsJson=adManager.getAdListFromNetwork().toString();
					}
					// Assigned before the UI runnable is posted, so the runnable reads the parsed
					// result; a null result means the text did not parse.
					dataList= WanghaoAdView.parse(adsJson);
					runOnUiThread(new Runnable() {
						public void run() {
							if(dataList!=null){
								appAdapter = new MarketIndexListAdapter(WanghaoAdAppListActivity.this, mListView, dataList);
								mListView.setAdapter(appAdapter);
					    	}else{
								Toast.makeText(WanghaoAdAppListActivity.this, "应用列表加载失败，请稍后重试", Toast.LENGTH_LONG).show();
							}
							progressBar.setVisibility(View.GONE);
						}
					});	
				}catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.GONE);
							Toast.makeText(WanghaoAdAppListActivity.this, "应用列表加载失败，请稍后重试", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	
	
	/**
	 * 游戏列表的adapter
	 */
	protected class MarketIndexListAdapter extends BaseAdapter{
		private Activity mContext = null;
		private LayoutInflater mInflater = null;
		private ListView listView=null;
		public MarketIndexListAdapter(Activity context,ListView listView,List<AdAppEntity> list){
			
			// Rows are drawn from the activity's dataList field itself, so updates made by the
			// receiver and click listeners appear after notifyDataSetChanged.
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.listView=listView;
		}
		@Override
		public int getCount() {
			// The adapter is created only after dataList is non-null, and no shown code sets the
			// field back to null.
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int index, View item, ViewGroup parent) {
			ListViewHolder viewHolder = null;
			if (item == null) {
				item = mInflater.inflate(R.layout.wanghao_ad_app_list_item, null);
				viewHolder = new ListViewHolder();
				viewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				viewHolder.title = (TextView) item.findViewById(R.id.title);
				viewHolder.jianjie = (TextView) item.findViewById(R.id.jianjie);
				viewHolder.game_size = (TextView) item.findViewById(R.id.game_size);
				viewHolder.btn_download = (Button) item.findViewById(R.id.btn_download);
				viewHolder.download_progress=(ProgressBar) item.findViewById(R.id.download_progress);
				item.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) item.getTag();
			}
			int size = dataList.size();
			// An out-of-range index returns the row without binding it.
			if (index < 0 || index >= size) {
				return item;
			}
			AdAppEntity dataRow = dataList.get(index);
			// Tagging the icon with its path lets the download handler find the row that still
			// shows this path. If the row has since been reused for another app, the lookup fails,
			// and that image is neither shown nor cached.
			viewHolder.icon.setTag(dataRow.getIcon_path());
			if(imageCache.containsKey(dataRow.getIcon_path())&&imageCache.get(dataRow.getIcon_path()).get()!=null){
				SoftReference<Drawable> softDrawable=imageCache.get(dataRow.getIcon_path());
		        Drawable drawable=softDrawable.get();
		        viewHolder.icon.setImageDrawable(drawable);
			}else{	
				viewHolder.icon.setImageResource(R.drawable.wanghao_ad_default_icon);
				// Created on the UI thread during binding, so its messages run there; it expects
				// msg.obj to be an Object[] of {icon path, Drawable}.
				Handler mHandler = new Handler(){
					@Override
					public void dispatchMessage(Message msg){
						super.dispatchMessage(msg);
						Object[] obj=(Object[]) msg.obj;
						if(obj!=null&&obj.length==2){
							ImageView iconImgView=(ImageView)listView.findViewWithTag(obj[0]);
							if(obj[1]!=null&&iconImgView!=null){//空可能是出现异常
								iconImgView.setImageDrawable((Drawable)obj[1]);
								// An icon is cached only after it has been placed on a visible
								// row.
								imageCache.put(obj[0].toString(), new SoftReference<Drawable>((Drawable) obj[1]));
							}
						}
					}
				};
				// Each bind that misses the cache starts a new download thread for that path.
				adManager.new AdImageDownloadThread(dataRow.getIcon_path(),mHandler).start();
			}
			try{	
				 viewHolder.title.setText(dataRow.getName());
				 viewHolder.jianjie.setText(dataRow.getJianjie());
				 // Shows the raw size text first, then replaces it with the formatted size when
				 // the text parses. A parse error is caught here, so the raw text stays and the
				 // rest of the row still binds.
				 viewHolder.game_size.setText(""+dataRow.getDing_count());
				 if(dataRow.getDing_count()!=null&&!dataRow.getDing_count().trim().equals("")){
					 viewHolder.game_size.setText(FormetFileSize(Long.parseLong(dataRow.getDing_count().trim())));
				 }
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The button's text also records the row's state, because DownloadOnClickListener
			// chooses its action by reading that text.
			switch(dataRow.getDownloadStatus()){
				case WanghaoAdDownloadService.DOWNLOADSTATUS_DEFAULT:{	
					viewHolder.btn_download.setText("下载");
					viewHolder.btn_download.setEnabled(true);
					viewHolder.download_progress.setVisibility(View.GONE);
					viewHolder.btn_download.setTextColor(Color.BLACK);
					viewHolder.btn_download.setBackgroundResource(R.drawable.wanghao_ad_download_btn_selector);
					break;
				}case WanghaoAdDownloadService.DOWNLOADSTATUS_ING:{
					viewHolder.btn_download.setText("");
					viewHolder.btn_download.setEnabled(false);
					viewHolder.download_progress.setVisibility(View.VISIBLE);
					viewHolder.download_progress.setProgress(dataRow.getDownloadProgress());
					viewHolder.btn_download.setTextColor(Color.BLACK);
					viewHolder.btn_download.setText("");
					viewHolder.btn_download.setBackgroundResource(R.drawable.wanghao_ad_download_btn_selector);
					break;
				}case WanghaoAdDownloadService.DOWNLOADSTATUS_SUCCESS:{			
					viewHolder.btn_download.setEnabled(true);
					viewHolder.download_progress.setVisibility(View.GONE);
					viewHolder.btn_download.setText("安装");
					viewHolder.btn_download.setTextColor(Color.WHITE);
					viewHolder.btn_download.setBackgroundResource(R.drawable.wanghao_ad_detail_download_btn_selector);
					break;
				}case WanghaoAdDownloadService.DOWNLOADSTATUS_FAILED:{
					viewHolder.btn_download.setText("暂停中");
					viewHolder.btn_download.setEnabled(true);
					viewHolder.download_progress.setVisibility(View.GONE);
					viewHolder.btn_download.setTextColor(Color.BLACK);	
					viewHolder.btn_download.setBackgroundResource(R.drawable.wanghao_ad_download_btn_selector);
					break;
				}case WanghaoAdDownloadService.DOWNLOADSTATUS_WAITING:{
					viewHolder.btn_download.setText("等待..");
					viewHolder.btn_download.setEnabled(false);
					viewHolder.download_progress.setVisibility(View.GONE);
					viewHolder.btn_download.setTextColor(Color.BLACK);
					viewHolder.btn_download.setBackgroundResource(R.drawable.wanghao_ad_download_btn_selector);
					break;
				}default:{
					System.out.println("有其他非法状态==》"+dataRow.getDownloadStatus());
				}
			}
			// A new listener is made on each bind, holding this row's entry, holder and index.
			viewHolder.btn_download.setOnClickListener(new DownloadOnClickListener(dataRow, mContext, viewHolder,index));
			return item;
		}
	}
	
	/**
	 * 下载按钮事件处理
	 *
	 */
	protected class DownloadOnClickListener implements View.OnClickListener{
		private AdAppEntity data = null;
		private Activity mContext = null;
		ListViewHolder finalviewHolder =null;
		private int index;
		public DownloadOnClickListener(AdAppEntity data, Activity mContext, ListViewHolder finalviewHolder,int index) {
			this.data = data;
			this.mContext = mContext;
			this.finalviewHolder=finalviewHolder;
			this.index=index;
		}

		@Override
		public void onClick(View v) {
			// "下载" and "暂停中" both start or restart a download; the later branches match "取消", "安装"
			// and "启动".
			if(finalviewHolder.btn_download.getText().toString().trim().equals("下载")||finalviewHolder.btn_download.getText().toString().trim().equals("暂停中")){
				finalviewHolder.btn_download.setText("等待..");
				finalviewHolder.btn_download.setEnabled(false);
				finalviewHolder.download_progress.setVisibility(View.GONE);
				finalviewHolder.btn_download.setTextColor(Color.BLACK);
				// Marking the entry as waiting first stops the redraw below from putting the old
				// status back on the button.
				dataList.get(index).setDownloadStatus(WanghaoAdDownloadService.DOWNLOADSTATUS_WAITING);
				finalviewHolder.btn_download.setBackgroundResource(R.drawable.wanghao_ad_download_btn_selector);
				appAdapter.notifyDataSetChanged();
				// An entry with a download URL is queued with the service; one without a URL is
				// handled as a plain ad click.
				if(data.getUrl()!=null&&!data.getUrl().equals("")){
					Intent intent=new Intent();
					intent.setClass(mContext, WanghaoAdDownloadService.class);
					intent.putExtra("data", data);
					intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_ADD);
					mContext.startService(intent);
				}else{//没有下载链接,进行广告点击
					WanghaoAdView.onWanghaoAdClick(mContext,data,null);
				}
			}else if(finalviewHolder.btn_download.getText().equals("取消")){
				Intent intent=new Intent();
		        intent.setClass(mContext, WanghaoAdDownloadService.class);
		        intent.putExtra("data", data);
		        intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_DEL);
		        mContext.startService(intent);
			}else if(finalviewHolder.btn_download.getText().toString().trim().equals("安装")){
				Intent intent=new Intent();
				intent.setClass(mContext, WanghaoAdDownloadService.class);
				intent.putExtra("data", data);
				intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_INSTALL);
				mContext.startService(intent);
			}else if(finalviewHolder.btn_download.getText().toString().trim().equals("启动")){
				Intent intent=new Intent();
				intent.setClass(mContext, WanghaoAdDownloadService.class);
				intent.putExtra("data", data);
				intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_OPEN_ALL);
				mContext.startService(intent);
			}			
		}
	}


	/**
	 * Keeps one row's child views so getView and the click listener can reach them without
	 * searching the layout.
	 */
	protected class ListViewHolder {
		public Button btn_download;
		public TextView title, jianjie, game_size;
		public ImageView icon;
		public LinearLayout wenzhang_list_item_layout;
		public ProgressBar download_progress;
	}

}

/*
 * Decrypts files in the background, one task per start request carrying fileInputPath and
 * fileOutPath, and reports each outcome through a progress notification. Each request becomes an
 * EncryptionThread on a bounded pool; the worker calls FileLockerUtil.decryOption, may delete the
 * encrypted source, and posts a result line to the handler. The handler counts results, appends an
 * HTML line to the static desb log and refreshes the notification, and a task the pool refuses
 * takes the same path as a failure. onDestroy posts a final notice and lets queued work finish.
 */
package com.drameria.szhuoweiwannengjiami.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.drameria.szhuoweiwannengjiami.ProgressActivity;
import com.drameria.szhuoweiwannengjiami.security.FileLockerUtil;
import com.le17.btjmds.R;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileDecryptionService extends Service {
	private SharedPreferences spf;
	private ExecutorService threadPool=null;
	/**
	 * Public and static so the log can be read outside the service; onCreate replaces it with an
	 * empty buffer, so each new instance starts a fresh log while m_totalCount keeps counting.
	 */
	public static StringBuffer desb=null;
	private ArrayBlockingQueue<Runnable> workQueue=null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		spf=PreferenceManager.getDefaultSharedPreferences(FileDecryptionService.this);
		desb=new StringBuffer();
		workQueue= new ArrayBlockingQueue<Runnable>(100);
		// Up to 5 threads run while the 100-slot queue fills; only a full queue adds threads, up
		// to 50, and idle extra threads end after 60 seconds. With every task still pending, the
		// 151st request (50 running plus 100 queued) goes to FileRejectedExecutionHandler.
		threadPool=new ThreadPoolExecutor(5, 50, 60, TimeUnit.SECONDS, workQueue,new FileRejectedExecutionHandler());
        notification=new Notification(android.R.drawable.stat_sys_download, getString(R.string.mystr_1381326610375), System.currentTimeMillis());
        notification.icon = android.R.drawable.stat_sys_download;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags = Notification.FLAG_AUTO_CANCEL;  
        notification.contentView = new RemoteViews(FileDecryptionService.this.getApplication().getPackageName(),R.layout.notifiction_progress_item);
        notification.contentView.setTextViewText(R.id.task_title,getString(R.string.mystr_1381326610921));
        notification.contentView.setTextViewText(R.id.total_count,getString(R.string.mystr_1381326609828));
        Intent notificationIntent = new Intent(this,ProgressActivity.class);
        // Tapping the notification opens ProgressActivity.
        notification.contentIntent=PendingIntent.getActivity(this, 0, notificationIntent, 0);
        manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}
	@Override
	public void onDestroy() {
		// The final notice shows the done icon and the count reached so far; tasks still running
		// after shutdown keep updating it through the handler.
		notification.icon = android.R.drawable.stat_sys_download_done; 
        notification.contentView.setTextViewText(R.id.task_title,getString(R.string.mystr_1381326610921));
        notification.contentView.setTextViewText(R.id.total_count, "已经解密"+m_totalCount+getString(R.string.mystr_1381326604144));
        manager.notify(NOTIFICATION_ID, notification);
		// Queued and running files still finish; the pool's threads then end.
		threadPool.shutdown();
		super.onDestroy();
		
	}
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
			String inputPath=intent.getStringExtra("fileInputPath");
			String outPath=intent.getStringExtra("fileOutPath");
			
			Log.i("WH", "de get :"+inputPath);
			// A request missing either path, or with only whitespace, is dropped without a message
			// and is not counted.
			if(inputPath==null || inputPath.trim().equals(""))
				return;
			
			if(outPath==null || outPath.trim().equals(""))
				return ;
			threadPool.execute(new EncryptionThread(intent.getStringExtra("fileInputPath"),intent.getStringExtra("fileOutPath")));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private class FileRejectedExecutionHandler implements RejectedExecutionHandler
	{

		/**
		 * A refused task is logged and counted as a file that failed, like any other.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			
			// The cast holds because this service only ever submits EncryptionThread tasks.
			handler.sendMessage(handler.obtainMessage(0, getString(R.string.mystr_1381326609391)
					+ ((EncryptionThread) r).fileInputPath + getString(R.string.mystr_1381326599226)));
		}
	
	}
	private NotificationManager manager;
    private Notification notification;
 	/**
 	 * Id 1 keeps this notification apart from the encryption service's id 0, so both can show at
 	 * once.
 	 */
 	protected static final int NOTIFICATION_ID = 1;
	/**
	 * Static, so the count carries over to later instances in the same process, unlike desb, which
	 * onCreate resets.
	 */
	private static int m_totalCount=0;
	/**
	 * Built along with the service on the main thread, this Handler runs there, so results sent
	 * from pool threads update the count and notification one at a time.
	 */
	private Handler handler=new Handler()
	  {
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg); 
	    	m_totalCount++;
	    	// Every message counts, successes and failures alike, and each log line is numbered
	    	// with the running count.
	    	desb.append("<p><span style=\"color:#FF0000;\">"+m_totalCount+"></span>"+msg.obj.toString()+"</p>");
			notification.contentView.setTextViewText(R.id.task_title,getString(R.string.mystr_1381326610921));
	        notification.contentView.setTextViewText(R.id.total_count, "已经解密"+m_totalCount+getString(R.string.mystr_1381326604144));
	        manager.notify(NOTIFICATION_ID, notification);
		}
	  };
	  
	
	private class EncryptionThread implements Runnable 
	{
		private String fileInputPath;
		private String fileOutPath;
		public EncryptionThread(String fileInputPath,String fileOutPath)
		{
			this.fileInputPath=fileInputPath;
			this.fileOutPath=fileOutPath;
		}
		@Override
		public void run()  {
			Log.i("WH", "de run:"+fileInputPath);
			Message msg = handler.obtainMessage();
			boolean res=false;
			try {
				// If decryOption throws, res stays false, and the failure text set below replaces
				// the exception message.
				res=FileLockerUtil.decryOption(fileInputPath, fileOutPath);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
			}
			if(res)
			{
				msg.obj=getString(R.string.mystr_1381326609391)+fileInputPath+",解密成功 ，解密后文件名为："+fileOutPath; 
				//解密后删除文件  
				if(spf.getBoolean("auto_delete_original_encryfile", false))
				{
					try {
						// The source is deleted only after a successful decryption and only with
						// auto_delete_original_encryfile on; the result of delete is not checked.
						new File(fileInputPath).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				msg.obj=getString(R.string.mystr_1381326609391)+fileInputPath+getString(R.string.mystr_1381326599226); 
			}
			handler.sendMessage(msg);
		}
	}


	

 }

/*
 * Encrypts files in the background, one task per start request that carries fileInputPath and
 * fileOutPath, and shows progress in a notification. Each valid request becomes an
 * EncryptionThread on a bounded pool that calls FileLockerUtil.encryOption, may delete the plain
 * source, and sends a result line to the handler. The handler runs on the main thread, so it
 * counts results, adds an HTML line to the static ensb log and updates the notification in order,
 * and a task the pool refuses is reported the same way as a failed file. onDestroy posts a final
 * notice, then lets pending work finish.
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
import android.widget.RemoteViews;

import com.drameria.szhuoweiwannengjiami.ProgressActivity;
import com.drameria.szhuoweiwannengjiami.security.FileLockerUtil;
import com.drameria.szhuoweiwannengjiami.util.Logger;
import com.le17.btjmds.R;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileEncryptionService extends Service {
	
	/**
	 * Public and static so the log is readable outside the service; onCreate swaps in an empty
	 * buffer, while m_totalCount is never reset here.
	 */
	public static StringBuffer ensb=null;
	private SharedPreferences spf;
	private ExecutorService threadPool=null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		spf=PreferenceManager.getDefaultSharedPreferences(FileEncryptionService.this);
		workQueue= new ArrayBlockingQueue<Runnable>(100);
		ensb=new StringBuffer();
		// Five core threads run first, then up to 100 tasks wait in the queue, and only a full
		// queue adds threads, up to 50; extra idle threads end after 60 seconds. A request
		// arriving while 50 run and 100 wait is refused and passed to
		// FileRejectedExecutionHandler.
		threadPool=new ThreadPoolExecutor(5, 50, 60, TimeUnit.SECONDS, workQueue,new FileRejectedExecutionHandler());
        notification=new Notification(android.R.drawable.stat_sys_download, getString(R.string.mystr_1381326600319), System.currentTimeMillis());
        notification.icon = android.R.drawable.stat_sys_download;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags = Notification.FLAG_AUTO_CANCEL;  
        notification.contentView = new RemoteViews(FileEncryptionService.this.getApplication().getPackageName(),R.layout.notifiction_progress_item);
        notification.contentView.setTextViewText(R.id.task_title,getString(R.string.mystr_1381326605019));
        notification.contentView.setTextViewText(R.id.total_count,getString(R.string.mystr_1381326606112));
        Intent notificationIntent = new Intent(this,ProgressActivity.class);
        // The notification opens ProgressActivity when tapped.
        notification.contentIntent=PendingIntent.getActivity(this, 0, notificationIntent, 0);
        manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		// The closing notice shows the done icon and the current count; files still running after
		// shutdown go on updating it via the handler.
		notification.icon = android.R.drawable.stat_sys_download_done; 
        notification.contentView.setTextViewText(R.id.task_title,getString(R.string.mystr_1381326605019));
        notification.contentView.setTextViewText(R.id.total_count, "已经加密"+m_totalCount+getString(R.string.mystr_1381326604144));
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
			Logger.i("en get :"+inputPath+"       "+outPath);
			// Requests with a missing or blank path return here without any message, so they never
			// reach the count.
			if(inputPath==null || inputPath.trim().equals(""))
				return;
			
			if(outPath==null || outPath.trim().equals(""))
				return ;
			threadPool.execute(new EncryptionThread(inputPath,outPath));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class FileRejectedExecutionHandler implements RejectedExecutionHandler
	{

		/**
		 * A task refused by the full pool is logged and counted as a file that failed, like any other.
		 */
		@Override
		public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
			
			// The cast holds since only EncryptionThread tasks are ever given to this pool.
			handler.sendMessage(handler.obtainMessage(0, getString(R.string.mystr_1381326609391)
					+ ((EncryptionThread) runnable).fileInputPath + getString(R.string.mystr_1381326599663)));
		}
	
	}
	BlockingQueue<Runnable> workQueue=null;
	private NotificationManager manager;
    private Notification notification;
 	/**
 	 * Id 0 differs from the decryption service's id 1, so the two notifications do not replace
 	 * each other.
 	 */
 	protected static final int NOTIFICATION_ID = 0;
	/**
	 * Static, so the total keeps growing across service instances in one process, while ensb
	 * starts empty with each onCreate.
	 */
	private static int m_totalCount=0;
	/**
	 * This Handler is built with the service on the main thread, so messages from pool threads are
	 * handled there one by one.
	 */
	private Handler handler=new Handler()
	  {
		@Override
		public void handleMessage(android.os.Message msg)
		{
			 super.handleMessage(msg);      
			 m_totalCount++;
	  		 ensb.append("<p><span style=\"color:#FF0000;\">"+m_totalCount+"></span>"+msg.obj.toString()+"</p>");
	        notification.contentView.setTextViewText(R.id.task_title,getString(R.string.mystr_1381326605019));
	        notification.contentView.setTextViewText(R.id.total_count, "已经加密"+m_totalCount+getString(R.string.mystr_1381326604144));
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
			Logger.i("de run:"+fileInputPath);
			boolean res=false;
			Message msg = handler.obtainMessage();
			try {
				// When encryOption throws, res stays false and the failure text below overwrites
				// the exception message.
				res=FileLockerUtil.encryOption(fileInputPath, fileOutPath);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
			}
			if(res)
			{
				 msg.obj=getString(R.string.mystr_1381326609391)+fileInputPath+"，加密成功,加密后文件名为："+fileOutPath;  
				 //加密后删除文件
				 if(spf.getBoolean("auto_delete_original_file", false))
				 {
					try {
						// Deletion of the original happens only on success with
						// auto_delete_original_file enabled, and whether delete worked is not
						// checked.
						new File(fileInputPath).delete();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				 }
			}else{
				msg.obj=getString(R.string.mystr_1381326609391)+fileInputPath+getString(R.string.mystr_1381326599663);  
			}
			
			handler.sendMessage(msg);
		}
	}


	

 }

/*
 * Runs ad app downloads in a background service that is driven by start intents. OP_ADD and
 * OP_INSTALL build an AppTask with its own progress notification and queue it in tempTaskList,
 * OP_DEL cancels and drops a task, OP_REFRESH rebroadcasts state, and OP_SHOW_OFFERWALL_ICON shows
 * the floating icon. startDownloadData() starts queued tasks in insertion order, with at most
 * MAX_DONWLOAD_TASK_COUNT threads running, and keeps an 800 ms Timer alive while any are running.
 * Each tick posts to downloadProgressHandler, which updates notifications, copies tasks into
 * taskList, opens the installer on success, retries failures up to MAX_RETRY_COUNT and fills freed
 * slots. sendBrodcast() then snapshots taskList into a broadcast for the UI.
 */
package com.drameria.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 1.并发控制 2.通知  
 */
public class WanghaoAdDownloadService extends Service
{
    /**
     * Action of the broadcast sent by sendBrodcast(); its "task" extra holds a
     * WanghaoAdMyMapEntity of per-app snapshots keyed by name.
     */
    public static final String DSERVICE_AD_DOWNLOAD_INTENT_ACTION = "com.drameria.ad.download.message";
    /**
     * Intent extra that onStartCommand reads to choose an operation; a start intent without it is
     * handled as OP_REFRESH.
     */
    public static final String OP_TYPE = "op_type";

    /**
     * Operation codes for OP_TYPE; OP_PAUSE and OP_OPEN_ALL have no case in onStartCommand and
     * reach the default branch, which does nothing.
     */
    public static final int OP_ADD = 0x00000000;
    public static final int OP_DEL = 0x00000001;
    public static final int OP_PAUSE = 0x00000002;
    public static final int OP_REFRESH = 0x00000003;
    public static final int OP_INSTALL = 0x00000004;
    public static final int OP_OPEN_ALL = 0x00000005;
    public static final int OP_SHOW_OFFERWALL_ICON = 0x0000000b;

    //获取下载状态的值
    public static final int DOWNLOADSTATUS_DEFAULT = 0x00000000;
    /**
     * Lifecycle of a task: WAITING when queued or when a thread is created for it, ING once
     * startNextTask picks it or its thread runs, then SUCCESS after the temp file is renamed or
     * FAILED on any error.
     */
    public static final int DOWNLOADSTATUS_ING = 0x00000001;
    public static final int DOWNLOADSTATUS_SUCCESS = 0x00000002;
    public static final int DOWNLOADSTATUS_FAILED = 0x00000003;
    public static final int DOWNLOADSTATUS_WAITING = 0x00000004;

    //最大重试次数
    public final static int MAX_RETRY_COUNT = 5;
    /**
     * Compared with the number of tasks whose status is DOWNLOADSTATUS_ING; while three are
     * running, startDownloadData() only logs, and further tasks wait until a tick frees a slot.
     */
    public final static int MAX_DONWLOAD_TASK_COUNT = 3;
    /**
     * Static counter shared by all tasks, and each new task takes two ids: starting from 88, the
     * first task gets progress id 89 and success id 90, and the next gets 91 and 92.
     */
    protected static int NOTIFICATION_ID = 88;
    
    /**
     * Rebuilt from tempTaskList statuses on each startDownloadData() call and incremented by
     * startNextTask(), so it is a snapshot rather than a running total.
     */
    private int downloadingCount = 0;//当前下载任务数
    
    private NotificationManager manager;
    /**
     * Active tasks keyed by app name in insertion order, which sets the order getNextTask() picks
     * them in; entries leave when a task succeeds, fails for good or is deleted.
     */
    private Map<String,AppTask> tempTaskList = new LinkedHashMap<String,AppTask>(); //临时下载任务队列
    /**
     * Every task that a progress tick has seen, including finished ones, so broadcasts keep
     * reporting final states; the timer thread reads it too.
     */
    private Map<String,AppTask> taskList = Collections.synchronizedMap(new LinkedHashMap<String,AppTask>());  //完整的下载任务队列，计时器线程也会读取
    private SharedPreferences spf;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        spf =  PreferenceManager.getDefaultSharedPreferences(this); 
        // Passes this context to MobclickAgent's error reporting.
        MobclickAgent.onError(this);
    }

    @Override
    public void onDestroy()
    {
        // Removes the floating icon and its periodic check, and stops the timer so no more ticks
        // are posted to the handler.
        WanghaoAdFloatIconView.getInstanse(this).removeFloatAdView();
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // A null intent throws here, and the outer catch swallows the exception, so the call
            // does nothing.
            int op_type = intent.getIntExtra(OP_TYPE, OP_REFRESH);
            switch (op_type)
            {
                case OP_ADD:
                    //开始下载
                    try
                    {
                        AdAppEntity data = (AdAppEntity) intent.getSerializableExtra("data");
                        if (data != null)
                        {
                            // Duplicates are detected by name in tempTaskList only, so an app that
                            // has finished or failed for good can be added again.
                            if (!tempTaskList.containsKey(data.getName()))
                            {
                                data.setDownloadStatus(DOWNLOADSTATUS_WAITING);
                                // The file check inside startDownloadData(AdAppEntity) may open
                                // the installer instead of downloading.
                                startDownloadData(data);
                            }
                            else
                            {
                                Toast.makeText(this, data.getName() + " 正在下载。。。", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case OP_REFRESH:
                    // 刷新 下载进度条
                    sendBrodcast();
                    break;
                case OP_DEL:
                    try
                    {
                        AdAppEntity data = (AdAppEntity) intent.getSerializableExtra("data");
                        // A missing "data" extra makes this throw a NullPointerException, which
                        // the catch below absorbs.
                        String name = data.getName();
                        // Takes the same monitor as startNextTask(), so a task cannot be started
                        // while it is being removed.
                        synchronized (tempTaskList)
                        {
                            if (name != null && !name.trim().equals("") && tempTaskList.containsKey(name))
                            {
                                // Only a running thread is told to stop; it sees the flag after
                                // its next 4096-byte read and exits through its finally block,
                                // leaving the partial .temp file behind.
                                if(tempTaskList.get(name).getDownloadStatus() == DOWNLOADSTATUS_ING){
                                    tempTaskList.get(name).downloadThread.cancleDownload();
                                }
                                
                                manager.cancel(tempTaskList.get(name).notificationId);
                                manager.cancel(tempTaskList.get(name).notificationSuccessId);
                                // Removing the task from taskList as well keeps the deleted app
                                // out of later broadcasts.
                                taskList.remove(name);
                                tempTaskList.remove(name);
                            }
                        }
                        sendBrodcast();
                        // Fills the freed slot with the next eligible task directly, without
                        // recounting running tasks first.
                        startNextTask();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case OP_INSTALL:
                    try
                    {
                        AdAppEntity appTask = (AdAppEntity) intent.getSerializableExtra("data");
                        if (appTask != null)
                        {
                            // Unlike OP_ADD this has no duplicate check; a name that is already
                            // queued gets a new AppTask, and the put in startDownloadData replaces
                            // the old map entry.
                            startDownloadData(appTask);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case OP_SHOW_OFFERWALL_ICON:
                    // The icon is shown only when the stored "online_value" preference is true.
                    if (spf.getBoolean("online_value", false))
                    {
                        WanghaoAdFloatIconView.getInstanse(WanghaoAdDownloadService.this).showFloatIconView();
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    //广播通知，更新下载进度
    public Handler downloadProgressHandler = new Handler()
    {
        // Runs on the looper of the thread that created the service, so ticks are handled one at a
        // time. Each tick walks tempTaskList, publishes every task into taskList, and chooses the
        // task's next step from its status and progress.
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // An explicit Iterator lets finished tasks be dropped with it.remove() during the
            // loop; the startDownloadData() calls inside the loop change only task fields, not the
            // map's keys.
            Iterator<String> it =  tempTaskList.keySet().iterator();
            while (it.hasNext())
            {
                String key = it.next();
                AppTask appTask =  tempTaskList.get(key);
                taskList.put(appTask.getName(), appTask);
                // Percentage of bytes read over the content length: 2048 of 8192 bytes gives 25.
                // Until the thread reads a length, fileTotalSize is 0, so 0/0.0 is NaN and casts
                // to 0; an unknown length of -1 gives a negative value that the next line clamps
                // to 0.
                int downloadProgress = (int) ((appTask.downloadThread.downloadedSize / (appTask.downloadThread.fileTotalSize * 1.0)) * 100);
                if (downloadProgress < 0)
                    downloadProgress = 0;//文件大小未知（-1）时，下载完之前显示0

                appTask.notification.contentView.setProgressBar(R.id.mBar, 100, downloadProgress, false);
                // The text is capped at 99% so the progress notification never reads 100; the
                // separate success notification shows completion instead.
                appTask.notification.contentView.setTextViewText(R.id.jindu, "已下载" + (downloadProgress == 100 ? 99 : downloadProgress) + "%");
                manager.notify(appTask.notificationId, appTask.notification);
                appTask.downloadProgress = downloadProgress;
                // Both checks are needed. Status becomes SUCCESS only after the rename, and by
                // then fileTotalSize equals downloadedSize even when the length was unknown, which
                // gives exactly 100.
                if(downloadProgress == 100 && appTask.downloadStatus == DOWNLOADSTATUS_SUCCESS)
                {
                  //弹出安装通知界面
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(new File(appTask.getFilePath())), "application/vnd.android.package-archive");
                    PendingIntent pi = PendingIntent.getActivity(WanghaoAdDownloadService.this, 0, i, 0);
                    Notification noti = new Notification.Builder(WanghaoAdDownloadService.this).setSmallIcon(android.R.drawable.stat_sys_download_done).setTicker(appTask.name + "下载完成").setContentTitle(appTask.name + "  下载完成，点击安装").setContentIntent(pi).setAutoCancel(true).build();
                    // Success uses its own id so that it stays when the progress notification is
                    // cancelled on the next line.
                    manager.notify(appTask.notificationSuccessId, noti);
                    manager.cancel(appTask.notificationId);
                    
                    //直接开启下载的时候安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);  
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(appTask.getFilePath())), "application/vnd.android.package-archive");  
                    // Opens the installer right away as well as posting the notification.
                    startActivity(intent);
                    it.remove();
                    appTask.setDownloadStatus(DOWNLOADSTATUS_SUCCESS);
                    //继续下一个任务
                    startDownloadData();
                }
                else if(appTask.downloadStatus == DOWNLOADSTATUS_FAILED && appTask.retryCount >= MAX_RETRY_COUNT)
                {
                    // Reached once MAX_RETRY_COUNT attempts have failed. The task leaves
                    // tempTaskList but stays in taskList with status FAILED. A FAILED task with
                    // attempts left only triggers startDownloadData(), which restarts it through
                    // getNextTask().
                    Toast.makeText(WanghaoAdDownloadService.this, appTask.name+"下载失败!", Toast.LENGTH_LONG).show();
                    manager.cancel(appTask.notificationId);//进度通知为常驻通知，失败后撤掉
                    it.remove();
                    appTask.setDownloadStatus(DOWNLOADSTATUS_FAILED);
                    // 继续下一个任务
                    startDownloadData();
                }
                else if(appTask.downloadStatus == DOWNLOADSTATUS_FAILED)
                {
                    // 还可重试：重新启动失败的任务
                    startDownloadData();
                }
                else if(appTask.downloadStatus == DOWNLOADSTATUS_ING)
                {
                    
                }
            }
            
            // Broadcasts after each tick is handled, in addition to the broadcast that the timer
            // thread sends itself.
            sendBrodcast();
        };
        
        
    };
    
    /**
     * Builds plain AdAppEntity copies so the broadcast carries only the entity fields, not the
     * thread and notification that AppTask holds.
     */
    private void sendBrodcast(){
        Intent intent = new Intent(DSERVICE_AD_DOWNLOAD_INTENT_ACTION);
        Map<String,AdAppEntity> newTaskList = new HashMap<String,AdAppEntity>();
        // Iterating a Collections.synchronizedMap requires holding its lock by hand; both the main
        // thread and the timer thread call this method.
        synchronized (taskList)
        {
            for (String key : taskList.keySet())
            {
                AppTask task = taskList.get(key);
                newTaskList.put(key, new AdAppEntity(task.getName(), task.getJianjie(), task.getIcon_path(), 
                        task.getUrl(), task.getAdType(), task.getClick_count(), 
                        task.getDing_count(), task.getDownloadStatus(), task.getDownloadProgress(), task.getRetryCount()));
            }
        }
        intent.putExtra("task", new WanghaoAdMyMapEntity(newTaskList));
        sendBroadcast(intent);
    }

    /**
     * Exists only while downloads may be running; startDownloadData() creates the timer and
     * discards it when no task is in progress.
     */
    public Timer mTimer = null;
    public TimerTask mTask = null;
    
    //开始下载数据
    synchronized void startDownloadData()
    {
        // The count is rebuilt here from task statuses, so a task counts as running only while its
        // status is DOWNLOADSTATUS_ING.
        downloadingCount = 0;
        for(String key : tempTaskList.keySet()){
            if(tempTaskList.get(key).getDownloadStatus() == DOWNLOADSTATUS_ING)
                downloadingCount++;
        }

        // With three tasks at ING, a fourth stays WAITING until a tick sees one of them finish or
        // fail and calls this method again.
        if (downloadingCount >= MAX_DONWLOAD_TASK_COUNT)
        {
            System.out.println("任务队列已满，请排队.......共有任务数：" + tempTaskList.size());
        }
        else
        {
            //启动下一个任务
            startNextTask();
            System.out.println("<=========启动新任务=======>共有任务数：" + tempTaskList.size());
            // There is only one timer at a time. Each run posts an empty Message to the handler
            // and then broadcasts; the first run is immediate and later runs follow every 800 ms.
            if (mTimer == null)
            {
                mTimer = new Timer();
                mTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        android.os.Message message = new android.os.Message();
                        downloadProgressHandler.sendMessage(message);
                        // 开始广播，向界面刷新数据
                        sendBrodcast();
                    }
                };
                mTimer.schedule(mTask, 0, 800);
            }
            // downloadingCount includes any task that startNextTask() has just started, so it is 0
            // only when nothing is running or starting; the timer then stops, and a later add
            // creates a new one.
            if (downloadingCount == 0)
            {
                mTimer.cancel();
                mTask.cancel();
                mTask = null;
                mTimer = null;
            }
        }
    }
    
    //开始下载数据
    void startDownloadData(AdAppEntity data){
        // When an APK already exists at the target path, the download is skipped and the package
        // installer opens directly.
        File file = new File(data.getFilePath());
        if(file.exists()){
            Intent intent = new Intent(Intent.ACTION_VIEW);  
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
            startActivity(intent);
        }else{
            Toast.makeText(this, data.getName()+" 开始下载。。。", Toast.LENGTH_LONG).show();
            // Reserves two ids for this task, as described at NOTIFICATION_ID.
            NOTIFICATION_ID++;
            AppTask appTask = new AppTask();
            appTask.downloadStatus = DOWNLOADSTATUS_WAITING;
            appTask.name = data.getName();
            appTask.url = data.getUrl();
            appTask.setFilePath(data.getFilePath());
            System.out.println(appTask.getFilePath()+",url="+appTask.url);
            appTask.notificationId = NOTIFICATION_ID;
            appTask.notificationSuccessId = ++NOTIFICATION_ID;
            appTask.notification = new Notification(android.R.drawable.stat_sys_download, appTask.name + "开始下载.....", System.currentTimeMillis());
            appTask.notification.icon = android.R.drawable.stat_sys_download;
            // Marked ongoing so the user cannot swipe it away; the handler cancels it on success
            // or final failure, and OP_DEL cancels it on deletion.
            appTask.notification.flags = Notification.FLAG_ONGOING_EVENT;
            appTask.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            appTask.notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.wanghao_ad_notifaction_progress);
            appTask.notification.contentView.setProgressBar(R.id.mBar, 100, 0, false);
            appTask.notification.contentView.setTextViewText(R.id.jindu, "0%");
            appTask.notification.contentView.setTextViewText(R.id.name, appTask.name);
            // Creating the thread puts the task back to WAITING; the thread is not started until
            // startNextTask() selects the task.
            appTask.downloadThread = new AppDownloadThread(appTask);
            tempTaskList.put(appTask.name, appTask);
            manager.notify(appTask.notificationId, appTask.notification);
            // Starts the task now if fewer than three downloads are running.
            startDownloadData();
        }
    }
    
    //启动下一个后台任务
    void startNextTask()
    {
        // Holds the tempTaskList lock so that choosing and starting a task cannot interleave with
        // OP_DEL removing the same task.
        synchronized (tempTaskList)
        {
            String name = getNextTask();
            if (name != null && !name.trim().equals(""))
            {
                AppTask appTask = tempTaskList.get(name);
                // 失败重试时线程已结束，需要新建线程
                if (appTask.downloadThread.getState() != Thread.State.NEW)
                {
                    // Thread.start() throws IllegalThreadStateException when called a second time,
                    // so a fresh thread is needed; its constructor sets WAITING, which the next
                    // line overrides with ING.
                    appTask.downloadThread = new AppDownloadThread(appTask);
                }
                appTask.downloadStatus = DOWNLOADSTATUS_ING;//线程开始前即标记，免得再次被选中
                appTask.downloadThread.start();
                downloadingCount++;
            }
        }
        
    }
    
    /**
     * Returns the first task in insertion order that is DEFAULT, WAITING, or FAILED with fewer
     * than MAX_RETRY_COUNT attempts, or null if none qualifies. With A(ING), B(FAILED, retryCount
     * 5) and C(WAITING) it returns C: continue skips ineligible tasks, and the break after the
     * switch ends the loop at the first match.
     */
    private String getNextTask()
    {
        Set<String> keys = tempTaskList.keySet();
        String name = null;
        for(String key : keys){
            AppTask appTask = tempTaskList.get(key);
            switch(appTask.getDownloadStatus()){
                case DOWNLOADSTATUS_DEFAULT:
                    name = appTask.name;
                    break;
                case DOWNLOADSTATUS_FAILED:
                    if(appTask.getRetryCount() < MAX_RETRY_COUNT)
                        name = appTask.name;
                    else
                        continue;
                    break;
                case DOWNLOADSTATUS_WAITING:
                    name = appTask.name;
                    break;
                default:
                    continue;
            }
            break;
        }
        return name;
    }
    
    /**
     * Queue entry that adds runtime state to the entity: its download thread, its progress
     * notification, and the two notification ids it owns.
     */
    class AppTask extends AdAppEntity
    {
        private static final long serialVersionUID = 1L;
        AppDownloadThread downloadThread;
        Notification notification;
        int notificationId;
        int notificationSuccessId;
    }
    
    /**
     * Downloads one task's URL into a .temp file next to the target path and renames it on
     * completion. It reports results only through the task's status and retryCount, which the
     * handler polls.
     */
    class AppDownloadThread extends Thread
    {
        AppTask appTask;
        /**
         * Content length of the response: 0 until the response arrives, and -1 if the server sends
         * none.
         */
        int fileTotalSize;
        int downloadedSize = 0;
        File tempFile = null;
        /**
         * Volatile so that a cancel from the main thread is seen by the read loop.
         */
        volatile boolean isContinue = true;

        public AppDownloadThread(AppTask appTask)
        {
            this.appTask = appTask;
            tempFile = new File(appTask.getFilePath()+".temp");
            appTask.downloadStatus = DOWNLOADSTATUS_WAITING;//等待下载， 开始下载
            isContinue = true;
        }
        
        public void cancleDownload()
        {
            isContinue = false;
        }

        @Override
        public void run()
        {
            super.run();
            appTask.downloadStatus = DOWNLOADSTATUS_ING; //下载中
            HttpURLConnection conn = null;
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            try
            {
                URL url = new URL(appTask.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(30 * 1000);
                // Any response other than 200 counts as one failed attempt.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    fileTotalSize = conn.getContentLength();
                    System.out.println("获得下载文件大小=====》" + fileTotalSize);
                    // Overwrites any partial .temp file left by an earlier attempt, so each retry
                    // starts again from zero bytes.
                    bos = new BufferedOutputStream(new FileOutputStream(tempFile, false));
                    bis = new BufferedInputStream(conn.getInputStream());
                    byte[] buffer = new byte[4096];
                    int len = -1;
                    while ((len = bis.read(buffer)) != -1)
                    {
                        // Cancellation is checked once per read, after the read returns.
                        if (!isContinue)
                            return;//任务已删除，停止下载
                        bos.write(buffer, 0, len);
                        downloadedSize += len;
                    }
                    bos.flush();
                    if (fileTotalSize < 0)
                        fileTotalSize = downloadedSize;//没有文件长度时，以下载完的大小为准
                    System.out.println("下载成功，重命名......");
                    File desFile = new File(appTask.getFilePath());
                    // A failed rename becomes an exception so that the catch below counts it as a
                    // failed attempt.
                    if (!tempFile.renameTo(desFile))
                        throw new IOException("重命名失败");//重命名
                    // Set last, so the handler treats the task as done only once the final file
                    // exists.
                    appTask.downloadStatus = DOWNLOADSTATUS_SUCCESS;
                }
                else
                {
                    appTask.retryCount++;
                    appTask.downloadStatus = DOWNLOADSTATUS_FAILED;
                    System.out.println("网络连接失败");
                }
            }
            catch (Exception e)
            {
                // Covers bad URLs, connection and read errors, and the rename failure; each one
                // uses up one of the MAX_RETRY_COUNT attempts.
                appTask.downloadStatus = DOWNLOADSTATUS_FAILED;
                appTask.retryCount++;
                e.printStackTrace();
            }
            finally{
                // Also runs after the early return on cancellation, so streams and the connection
                // are closed in that case too.
                if(bis != null)
                    try
                    {
                        bis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                if(bos != null)
                    try
                    {
                        bos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                if(conn != null)
                    conn.disconnect();
            }
        }

    }
    
}

/*
 * Watches which app is in front, polling about every 100 milliseconds on its own thread, and opens
 * the validation screen when a locked app comes to front. A package passes unchecked while it is
 * in the static validatedList or equals the one-time validatedStr. When validation is not required
 * every time, packages that stop running are dropped from validatedList, so they must validate
 * again. This app's own package is ignored, and destroying the service stops its thread and starts
 * a fresh instance.
 */
package com.drameria.szhuoweiwannengjiami.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drameria.szhuoweiwannengjiami.entity.Program;
import com.drameria.szhuoweiwannengjiami.util.AppManagerUntil;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;
import com.drameria.szhuoweiwannengjiami.util.InitSystemUtil;
import com.drameria.szhuoweiwannengjiami.util.IntentManagerUtil;
import com.drameria.szhuoweiwannengjiami.util.JifenManagerDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonitorService extends Service{
	
	/**
	 * Shared by all instances and handed out by getValidatedList; onStart replaces it with an
	 * empty list, so each start clears every pass.
	 */
	private static List<String> validatedList=null;
	private static boolean isRun=true;
	private long sleepSpan = 100;
	/**
	 * A one-time pass for a single package, cleared by dealAddNewApps as soon as another package
	 * is in front.
	 */
	private static String validatedStr="";
	private List<String> oldRunningApps=new ArrayList<String>();
	// Set at destroy: this instance's thread ends, and the restarted instance runs its own.
	private volatile boolean destroyed=false;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed=true;
	   // Because of this restart the monitor keeps running after the service is destroyed; only
	   // setRun(false) ends the loop for good.
	   this.startMonitorService(this);
		
	}
	

    private ActivityManager activityManager = null;
    private AppManagerUntil appUtil=null;
    private long lastTime = 0;
    private String lastTopPackageName = "";
    private String tag="WH";

    private Thread mainThread = new Thread(){
        @Override
        public void run() {
        	// Runs once on the monitor thread, before the first check.
        	InitSystemUtil.initSystemSetting(MonitorService.this);
            /* 主线程 */
            while (isRun && !destroyed) {
                long elapsed = System.currentTimeMillis()-lastTime;
                // Keeps a 100 ms period: if the previous pass began 30 ms ago, the thread sleeps
                // 70 ms, and a pass that took longer skips the sleep.
                if(elapsed < sleepSpan){
                    try {
                        Thread.sleep(sleepSpan-elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                /* 刷新上一次循环时间 */
                lastTime = System.currentTimeMillis();
                /* 获取正在运行的应用包名 */
                String topPackageName = getTopActivity();
                // This app's own screens are skipped but still stored as last, so returning from
                // them to a locked app counts as a change and is checked again.
                if(topPackageName.equals(getApplicationContext().getPackageName())){
                	
                	lastTopPackageName = topPackageName;
                    continue;
                }
                // Only a change of front app is checked, so a locked app that stays in front is
                // not checked again each pass.
                if(!lastTopPackageName.equals(topPackageName))
                {
                	dealAddNewApps(topPackageName);
                }
                lastTopPackageName = topPackageName;
                
                if(!ConstantUtil.system.isValidateEveryTime())
                {//非每次验证情况下
                	List<String> runningApps=appUtil.getRunningApplications();
                	
                	// A drop in the number of running apps is taken to mean at least one app
                	// exited; an equal or larger count is not examined.
                	if(oldRunningApps.size()>runningApps.size()&&oldRunningApps.size()>0)
                	{//旧的数量大于新的 认为不可能 有程序唤醒 则一定有程序退出
                		dealDesApps(runningApps);
                	}
                	// removeAll on the list itself empties it before the new snapshot is copied
                	// in.
                	oldRunningApps.removeAll(oldRunningApps);
                	copyNewApp2OldAppList(runningApps);
                	runningApps.removeAll(runningApps);
                }
            }
        }
    };
    
    
    private void copyNewApp2OldAppList(List<String> runningApps)
    {
    	Iterator it=runningApps.iterator();
    	
    	while(it.hasNext())
    	{
    		oldRunningApps.add(it.next().toString());
    	}
    }
    
    //处理新添进程问题
    private void dealAddNewApps(String topPackageName)
    {
    	// Any other package in front clears the one-time pass, so validatedStr covers only the app
    	// it names until the front changes.
    	if(!topPackageName.equals(validatedStr))
    		validatedStr="";
    	if(!validatedList.contains(topPackageName) && !topPackageName.equals(validatedStr))
        {
        	// Packages with no record, or whose status is not APP_STATUS_LOCK, open nothing.
        	Program p=DataBaseUtil.getInstanse(this).query(topPackageName);
        	if(p!=null && p.getStatus().intValue()==ConstantUtil.APP_STATUS_LOCK)
        	{//状态锁定了
        		if(ConstantUtil.system.isValidateEveryTime())
        		{
        			
        			IntentManagerUtil.startValidateActivity(this, "", topPackageName);
        		}else{
        			IntentManagerUtil.startValidateActivity(this, "", topPackageName);
        		}
        		
			}
        }
    }
    
    //处理消灭进程问题
    private void dealDesApps(List<String> newApps)
    {
    	
    	Iterator it=this.oldRunningApps.iterator();
    	while(it.hasNext())
    	{
    		String desApps=it.next().toString();
    		// Only apps that ran last pass and are gone now lose their pass; apps still running
    		// keep it.
    		if(!newApps.contains(desApps) && validatedList.contains(desApps))
    		{//目标进程不在新进程中 并且 验证进程列表中存在该列表
    			validatedList.remove(desApps);
    		}
    		
    	}
    	
    }
    

    /**
     * 获取当前运行的应用名称
     * @return 包名
     */
    private String getTopActivity(){
        if(activityManager == null){
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // No task listed: the front is taken as unchanged.
        if (tasks.isEmpty()) return lastTopPackageName;
        return tasks.get(0).topActivity.getPackageName();
    }
	private static boolean isCalculate=false;
	public static boolean isCalculate() {
		return isCalculate;
	}
	public static void setCalculate(boolean isCalculate) {
		MonitorService.isCalculate = isCalculate;
	}
	public static boolean isRun() {
		return isRun;
	}

	public static void setRun(boolean isRun) {
		MonitorService.isRun = isRun;
	}
	public static List<String> getValidatedList() {
		return validatedList;
	}
	public static void setValidatedStr(String validatedStr)
	{
		MonitorService.validatedStr=validatedStr;
	}
    @Override
    public void onStart(Intent intent, int startId) {
    	super.onStart(intent, startId);
    	appUtil=new AppManagerUntil(this);
		validatedList=new ArrayList<String>();
		// A Thread can start only once, so later onStart calls on the same instance leave it
		// running.
		if(!mainThread.isAlive()){
            mainThread.start();
        }
		 JifenManagerDialog.showDianlePush(this);
    }
    
    
	/**
	 * Unlike the receiver's version, this restart does not check init_db_app.
	 */
	private void startMonitorService(Context context)
	{
	    Intent i = new Intent(context, MonitorService.class);
	    i.setAction("com.demoapp.applock.service.MonitorService");
	    context.startService(i);
	}
	


	}

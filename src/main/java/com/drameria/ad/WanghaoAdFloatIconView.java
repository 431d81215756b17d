/*
 * Shows a draggable floating ad icon in a system-level window and opens WanghaoAdAppListActivity
 * when the icon is tapped. One shared instance holds the WindowManager, the icon view and its
 * layout params. showFloatIconView() adds the view and starts a once-a-second check that removes
 * the icon as soon as another package's activity is on top, and removeFloatAdView() takes the view
 * down and stops that check. showOfferwallIcon() only asks WanghaoAdDownloadService to show the
 * icon, which the service does when a preference allows it.
 */
package com.drameria.ad;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.le17.btjmds.R;

/**
 * 悬浮广告图标
 */
public class WanghaoAdFloatIconView
{
    /**
     * Lazily created singleton that keeps the context passed to the first getInstanse() call for
     * all later use.
     */
    private static WanghaoAdFloatIconView floadIconView = null;
    private Context context = null;
    private View floatAdView = null; 
    /**
     * Shared with the touch listener, which changes x and y while the icon is dragged.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private WindowManager wm = null;
    private ActivityManager activityManager;
    /**
     * Bound to the looper of the constructing thread, so the periodic check runs on that thread.
     */
    private Handler checkFloatIconHandler = new Handler();
    private WanghaoAdFloatIconView(Context context){
        this.context = context;
        wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(android.app.Service.ACTIVITY_SERVICE);
    }
    
    /**
     * Lazy creation without synchronization; context arguments after the first call are ignored.
     */
    public static WanghaoAdFloatIconView getInstanse(Context context){
        if(floadIconView == null)
            floadIconView = new WanghaoAdFloatIconView(context);
        return floadIconView;
    }
    
    public static void showOfferwallIcon(Context context){
        Intent intent = new Intent();
        intent.setClass(context, WanghaoAdDownloadService.class);
        intent.putExtra(WanghaoAdDownloadService.OP_TYPE, WanghaoAdDownloadService.OP_SHOW_OFFERWALL_ICON);
        context.startService(intent);
    }
    
    public void removeFloatAdView(){
        try
        {
            if(floatAdView != null)
                wm.removeView(floatAdView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // 已移除的图标可再次显示，检查任务也不再移除它
        floatAdView = null;
        checkFloatIconHandler.removeCallbacks(checkFloatIconThread);
    }
    
    void showFloatIconView(){
        try
        {
            // Returns early when the icon is already on screen, so repeated requests add only one
            // window.
            if(floatAdView != null)
                return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        floatAdView = LayoutInflater.from(context).inflate(R.layout.wanghao_ad_float_icon, null);
        floatAdView.setOnTouchListener(new View.OnTouchListener(){
                // Per-gesture state: the raw touch point and window position at ACTION_DOWN, the
                // offsets since then, whether a drag happened, and when the finger went down.
                private int lastX=0;
                private int paramX = 0;
                private int paramY = 0;
                private int lastY=0;
                private int dx = 0;
                private int dy = 0;
                private boolean positionMovedFlag = false;
                private long lastTouchTime = 0;
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    switch(event.getAction())   
                      {   
                        
                      case MotionEvent.ACTION_DOWN:
                          lastX = (int) event.getRawX();
                          lastY = (int) event.getRawY();
                          paramX = wmParams.x;
                          paramY = wmParams.y;
                          lastTouchTime = System.currentTimeMillis();
                          break;   
                      case MotionEvent.ACTION_UP:   
                         if(dx < 5 && dy<5 && !positionMovedFlag){
                         }
                         long currentTime = System.currentTimeMillis();
                         // A tap is a press held longer than 40 ms and shorter than 200 ms with no
                         // drag; a 120 ms press opens the list and a 300 ms press does not.
                         if(currentTime-lastTouchTime > 40 && currentTime-lastTouchTime <200 && !positionMovedFlag){
                             Intent intent = new Intent(context, WanghaoAdAppListActivity.class);
                             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                             // from a non-activity context.
                             context.getApplicationContext().startActivity(intent);
                         }
                         lastTouchTime = System.currentTimeMillis();
                         positionMovedFlag = false;
                         break;
                         
                      case MotionEvent.ACTION_MOVE:   
                          //获取到距离差   
                          dx = (int) event.getRawX()-lastX;   
                          dy = (int) event.getRawY();
                          dy = dy-lastY;   
                          
                          // Moves of up to 4 px on both axes are ignored as jitter. A larger move
                          // marks the gesture as a drag and shifts the window by the offset from
                          // the touch start: down at (100,200) with the window at (0,0), then a
                          // move to (130,210), puts the window at (30,10).
                          if(Math.abs(dx) > 4 || Math.abs(dy) > 4){
                              positionMovedFlag = true;
                              wmParams.x = paramX+dx;   
                              wmParams.y = paramY+dy;   
                              // 更新悬浮球控件位置   
                              wm.updateViewLayout(floatAdView, wmParams);  
                          }
                          break;   
                      } 
                      return true; 
                }
                
            });
        // TYPE_PHONE places the icon above other apps' windows.
        wmParams.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;  //设置window type
        wmParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明

        //设置悬浮窗口长宽数据    
        wmParams.width =WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        //设置悬浮窗靠屏幕左边显示，默认是靠右边显示的
        wmParams.gravity = Gravity.LEFT|Gravity.TOP;
        // Not focusable and not touch-modal, so key input and touches outside the icon go to the
        // windows underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wm.addView(floatAdView, wmParams);
        // The first foreground check runs after one second.
        checkFloatIconHandler.postDelayed(checkFloatIconThread, 1000);
    }
    
    /**
     * Checks the foreground task: if its top activity belongs to another package, the icon is
     * removed; otherwise the check runs again in one second. A SecurityException from
     * getRunningTasks ends the checks and leaves the icon in place.
     */
    private Runnable checkFloatIconThread = new Runnable()
    {
        
        @Override
        public void run()
        {
            try
            {
                // Clears any pending duplicate run before deciding whether to post again.
                checkFloatIconHandler.removeCallbacks(checkFloatIconThread);
                ActivityManager.RunningTaskInfo runningTask = activityManager.getRunningTasks(1).get(0);
                ComponentName cn = runningTask.topActivity;
                if(!context.getPackageName().equals(cn.getPackageName()) && floatAdView != null){
                    wm.removeView(floatAdView);
                    floatAdView = null;
                }else{
                    checkFloatIconHandler.postDelayed(checkFloatIconThread, 1000);
                }
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            
        }
    };
}

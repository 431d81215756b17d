/*
 * Reads installed packages and running processes through the ActivityManager and PackageManager
 * that the constructor fetches from the given context. getInstalledProgram builds on
 * getInstalledApplications: each package it keeps becomes a Program with its label, package name,
 * the filter as app type, an unlocked status and a PNG icon scaled to ICON_WIDTH x ICON_HEIGHT.
 * The calling app's own package is dropped from the installed list and from getRunningProcessList,
 * but not from getRunningApplications.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.drameria.szhuoweiwannengjiami.entity.Program;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppManagerUntil {
	private ActivityManager am = null;
	private PackageManager pm = null;
	private Context context = null;
	public AppManagerUntil(Context context) {
		am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		pm = context.getPackageManager();
		this.context = context;
	}
	
	public void endRunningApp(String packageName) {
		am.restartPackage(packageName);
	}
	
	/**
	 * Splits packages by the FLAG_SYSTEM bit. System packages are kept only for APP_TYPE_SYSTEM
	 * and the rest only for APP_TYPE_USER. Any other filter, including APP_TYPE_ALL, matches
	 * neither branch and returns an empty list.
	 */
	public List<PackageInfo> getInstalledApplications(int filter) {
		List<PackageInfo> res = new ArrayList<PackageInfo>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        
        for(PackageInfo pi : packages) {
            //skip this app itself
            if(pi.packageName.equals(context.getPackageName()))
                continue;
            //get system apps
            if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            	if(filter == ConstantUtil.APP_TYPE_SYSTEM) {
                    res.add(pi);
            	}
                // Skipping here keeps a system package from reaching the user check below.
                continue;
            }
            if(filter == ConstantUtil.APP_TYPE_USER) {
                res.add(pi); 
            }
        }
        
		return res;
	}
    
    public List<Program> getInstalledProgram(int filter) {
        List<Program> res = new ArrayList<Program>();
        List<PackageInfo> packages = getInstalledApplications(filter);
        
        // One stream is reused for every icon. The reset at the end of each pass keeps one
        // program's bytes from being prepended to the next.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // An exception stops the loop but still returns the programs built before it.
        try {
        	Program program = null;
            for(PackageInfo pi : packages) {
                ApplicationInfo ai = pi.applicationInfo;
                program = new Program();
                program.setName(ai.loadLabel(pm).toString());
                program.setAppType(filter);
                Drawable d = ai.loadIcon(pm);
                Bitmap b = getIconBitmap(d);
                int width = b.getWidth();
                int height = b.getHeight();
                // The scale factors fit any icon to 60x60. For example, a 120x120 bitmap gets 0.5
                // on each axis, and a 48x48 bitmap gets 1.25. Non-square icons are stretched
                // independently on each axis.
                float scaleWidth = ((float) ConstantUtil.ICON_WIDTH / width);
                float scaleHeight = ((float) ConstantUtil.ICON_HEIGHT / height);
                // 缩放图标
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                b = Bitmap.createBitmap(b, 0, 0, width, height, matrix,
                        true);
                b.compress(Bitmap.CompressFormat.PNG, 100, data);
                byte[] bytes = data.toByteArray();
                program.setIcon(bytes);
                program.setProcessName(ai.packageName);
                program.setStatus(ConstantUtil.APP_STATUS_UNLOCK);
                res.add(program);
                data.flush();
                data.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=data) {
                try {
                    data.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
    
    /**
     * The icon's own bitmap; any other icon (an AdaptiveIconDrawable, say) is drawn into a new
     * ICON_WIDTH x ICON_HEIGHT bitmap.
     */
    public static Bitmap getIconBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        Bitmap b = Bitmap.createBitmap(ConstantUtil.ICON_WIDTH, ConstantUtil.ICON_HEIGHT, Bitmap.Config.ARGB_8888);
        // A drawable paints only inside its bounds, so without this call nothing would be drawn
        // onto the new bitmap.
        d.setBounds(0, 0, ConstantUtil.ICON_WIDTH, ConstantUtil.ICON_HEIGHT);
        d.draw(new Canvas(b));
        return b;
    }
    
    public List<String> getRunningApplications() {
    	// Collects every running process name, this app's own process included.
    	List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
    	List<String> processNames = new ArrayList<String>();
    	for(RunningAppProcessInfo info : infos) {
    		processNames.add(info.processName);
    	}
    	return processNames;
    }
    
    /**
     * Filters a caller-supplied process list, dropping only entries whose process name equals this
     * app's package name.
     */
    public List<String> getRunningProcessList(List<RunningAppProcessInfo> appList) {
        List<String> list = new ArrayList<String>();
        
        for(RunningAppProcessInfo info : appList) {
        	if(!info.processName.equals(context.getPackageName())) {
        		list.add(info.processName);	
        	}
        }
        return list;
    }
    
}

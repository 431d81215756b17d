/*
 * Reacts to three system broadcasts: after boot it may start MonitorService, after an install it
 * stores the new app as an unlocked user program with a resized PNG icon, and after an uninstall
 * it deletes that app's record. Boot starts and install records both wait for the init_db_app
 * flag, so neither happens before that flag is set, while uninstalls delete regardless of it.
 */
package com.drameria.szhuoweiwannengjiami.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;

import com.drameria.szhuoweiwannengjiami.entity.Program;
import com.drameria.szhuoweiwannengjiami.util.AppManagerUntil;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;

import java.io.ByteArrayOutputStream;

public class BootBroadcastReceiver  extends BroadcastReceiver{
	
	/**
	 * The service is started only once init_db_app is true, the same flag that gates recording new
	 * installs.
	 */
	private void startMonitorService(Context context)
	{
		SharedPreferences spf=PreferenceManager.getDefaultSharedPreferences(context);
		if(spf.getBoolean("init_db_app", false))
		{
			 Intent i = new Intent(context, MonitorService.class);
			 i.setAction("com.demoapp.applock.service.MonitorService");
			 context.startService(i);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Boot start stays on unless the user turned boot_op off.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			        SharedPreferences spf=PreferenceManager.getDefaultSharedPreferences(context);
					boolean checkBoot=spf.getBoolean("boot_op", true);
					
					if(checkBoot)
					{
						startMonitorService(context);
					}
		}
		
		
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			SharedPreferences spf=
					PreferenceManager.getDefaultSharedPreferences(context);
			
			// An update's added broadcast (EXTRA_REPLACING) stores no second, unlocked record.
			if(spf.getBoolean("init_db_app", false) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
			{//说明已经初始化
				// The data string has the form package:<name>, and the eight characters of
				// package: are cut off, so package:com.example.app gives com.example.app.
				String installPackageName =intent.getDataString().substring(8);
				
				PackageManager pm = context.getPackageManager();
				try {
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(installPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
					if(appInfo!=null)
					{//获取成功
						String label = appInfo.loadLabel(pm).toString();
						Bitmap bitmap = AppManagerUntil.getIconBitmap(appInfo.loadIcon(pm));
	
						int w = bitmap.getWidth();
				        int h = bitmap.getHeight();
				        // Separate factors stretch the icon to exactly ICON_WIDTH by ICON_HEIGHT
				        // without keeping its aspect ratio; a 96 by 72 icon with a 48 by 48 target
				        // would scale by 0.5 and about 0.67.
				        float scaleWidth = (float) ConstantUtil.ICON_WIDTH / w;
				        float scaleHeight = (float) ConstantUtil.ICON_HEIGHT / h;
				        Matrix matrix = new Matrix();
				        matrix.postScale(scaleWidth, scaleHeight);
				        bitmap= Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,true);
				    
				        ByteArrayOutputStream baos = new ByteArrayOutputStream();
				        // PNG is lossless, so the quality value 100 has no effect; these bytes
				        // become the stored icon.
				        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				        Program p=new Program();
		  				p.setName(label);
		  				p.setProcessName(installPackageName);
		  				p.setAppType(ConstantUtil.APP_TYPE_USER);
		  				p.setStatus(ConstantUtil.APP_STATUS_UNLOCK);
		  				p.setIcon(baos.toByteArray());
				        DataBaseUtil.getInstanse(context).insert(p);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			// The package: prefix is stripped the same way as for installs.
			String packageUninstall =intent.getDataString().substring(8);
			// An update's removal (EXTRA_REPLACING) keeps the record, and with it a lock.
			if(!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
				DataBaseUtil.getInstanse(context).delete(packageUninstall);
			
		}
		
	}
	
}

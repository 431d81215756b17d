/*
 * Feeds a list of programs to a list view by reading the AppSelectActivity's current list on every
 * call, so the count, items and rows reflect whatever that list holds right then. Rows reuse
 * recycled views through an AppItemHolder kept as the view's tag. Each row shows the program's
 * name, a checkbox ticked only for locked programs, and an icon decoded from its stored bytes.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.szhuoweiwannengjiami.AppSelectActivity;
import com.drameria.szhuoweiwannengjiami.entity.AppItemHolder;
import com.drameria.szhuoweiwannengjiami.entity.Program;
import com.le17.btjmds.R;

public class AppListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Shared across getView calls and reassigned on each one, so it only describes the row
	 * currently being bound.
	 */
	private AppItemHolder holder = null;
	private String tag = "WH";
	
	private AppSelectActivity context = null;
	public AppListAdapter(AppSelectActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Reads the list again on each call, so changes to the activity's list show up after
		// notifyDataSetChanged without rebuilding the adapter.
		return context.getCurAppList().size();
	}

	@Override
	public Object getItem(int position) {
		return context.getCurAppList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A null converView means no recycled row is available, so a row is inflated and its child
		// views are looked up once and cached in a new holder stored as the tag.
		if(converView == null) {
			converView = inflater.inflate(R.layout.app_select_list_item, null);
			holder = new AppItemHolder();
			holder.appCheckbox = (CheckBox)converView.findViewById(R.id.app_checkbox);
			holder.appIcon = (ImageView)converView.findViewById(R.id.app_icon);
			holder.appName = (TextView)converView.findViewById(R.id.app_name);
			converView.setTag(holder);
		} else {
			holder = (AppItemHolder)converView.getTag();
		}
		
		Program program = context.getCurAppList().get(position);
		holder.appName.setText(program.getName());
		// Only APP_STATUS_LOCK ticks the box. UNLOCK, HIDE and any other value all leave it
		// unticked, so a recycled row never keeps an old tick.
		if(program.getStatus() == ConstantUtil.APP_STATUS_LOCK) {
			holder.appCheckbox.setChecked(true);
		} else if(program.getStatus() == ConstantUtil.APP_STATUS_UNLOCK) {
			holder.appCheckbox.setChecked(false);
		} else if (program.getStatus() == ConstantUtil.APP_STATUS_HIDE) {
			holder.appCheckbox.setChecked(false);
		} else {
			holder.appCheckbox.setChecked(false);
		}
		
		// A null icon is only logged. Bytes are decoded only when the array has at least one
		// entry.
		if(program.getIcon() == null) {
			Log.i(tag, "icon null ========>");
		} else if (program.getIcon().length > 0) {
			holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(program.getIcon(), 0, program.getIcon().length));
		}
		return converView;
	}

}

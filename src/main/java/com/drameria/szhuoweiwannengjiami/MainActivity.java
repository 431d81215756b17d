/*
 * Hosts four child activities inside a ViewFlipper, switched by a one-row, four-column GridView
 * tab bar at the bottom. onCreate must run initRes, findViews, setValues and setListeners in that
 * order. The names must exist before the adapter counts them, and the views must exist before
 * setValues binds the adapter and shows tab 0. Tapping a different tab recolours the tabs and
 * calls switchActivity. switchActivity starts the matching child through the LocalActivityManager
 * and puts its window view into the flipper. The back key asks for confirmation before closing.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drameria.szhuoweiwannengjiami.entity.Joke;
import com.drameria.szhuoweiwannengjiami.util.AdManagerUtil;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;
import com.drameria.szhuoweiwannengjiami.util.JifenManagerDialog;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

import java.util.List;

public class MainActivity extends ActivityGroup {
	/**
	 * Starts at 0 to match tab 0 shown by setValues, so a first tap on tab 0 does nothing.
	 */
	private int clickPosition;
	private int lastClickPosition;
	private String[] menuGridViewNames = null;
	private GridView menuGridView;
	private ViewFlipper mViewFlipper;
	private SharedPreferences spf;
	private String online_key_string;
	protected String online_key_value;
	protected Object Dianjoy;

    /**
     * Stored on each tab view with setTag, so a recycled view skips findViewById.
     */
    private final class MenuViewHolder{
    		public TextView textView;
    		public ImageView imageView;    		
    }
    

    private class BottomMenuAdapter extends BaseAdapter{  
    		private LayoutInflater mInflater;
    		
    		public BottomMenuAdapter(Context context){
    			this.mInflater = LayoutInflater.from(context);
    		}
    	   
    		@Override  
	       public int getCount() {  
	            // Tab count follows menuGridViewNames, so initRes must run before the adapter is
	            // set.
	            return menuGridViewNames.length;  
	       }  
	       @Override  
	       public Object getItem(int position) {  
	           return null;  
	       }  
	       @Override  
	       public long getItemId(int position) {  
	           return position;  
	       }  
	       @Override  
	       public View getView(int position, View convertView, ViewGroup parent) {  
	    	    	MenuViewHolder holder;
	    	    	if(null == convertView){
	    	    		convertView = mInflater.inflate(R.layout.item_tab, null);
	    	    		holder = new MenuViewHolder();
	    	    		holder.textView = (TextView) convertView.findViewById(R.id.text_item);
	    	    		convertView.setTag(holder);
	    	    	}else {
	    	    		holder = (MenuViewHolder) convertView.getTag();
	    	    	}
	    	    	
	    	    	// Only tab 0 gets the selected look when built, matching the child shown at
	    	    	// start; the other tabs keep the item_tab defaults.
	    	    	if(0 == position){
	              holder.textView.setTextColor(Color.BLACK);  
	              convertView.setBackgroundResource(R.drawable.circle_list_bottom_n); 
	            }
	       	  
	          holder.textView.setText(menuGridViewNames[position]);  

	          return convertView;  
	       }  
	    }  


	 /**
	  * Walks the rows from index 5 on, adding each title and its content wrapped in CDATA. The id
	  * written is i + 1, so the sixth row gets id 6. With six rows or fewer, only the opening and
	  * closing jokes tags are added.
	  */
	 private void createXML(){
		 StringBuilder builder = new StringBuilder();
		 builder.append(" <jokes>");
		 List<Joke> list = DataBaseUtil.getInstanse(this).queryAll(); 
		 for(int i= 5;i<list.size();i++){
			 Joke joke = list.get(i);
			 builder.append(" <joke>");
			 builder.append(" <id>");
			 builder.append(i + 1);
			 builder.append(" </id>");
			 builder.append(" <title>");
			 builder.append(joke.getTitle());
			 builder.append(" </title>");
			 builder.append("<text><![CDATA[");
			 builder.append(joke.getContent());
			 builder.append("]]> </text>");
			 builder.append(" </joke>");
			 builder.append("\r\n");
		 }
		 builder.append(" </jokes>");
	 }

	
	private void findViews() {
		menuGridView = (GridView) findViewById(R.id.gridview);
		mViewFlipper = (ViewFlipper) findViewById(R.id.content);
	}

	private void initRes() {
		// Four names, one per tab, in the same order as the cases in switchActivity.
		menuGridViewNames = new String[4];
		menuGridViewNames[0] = getString(R.string.tab_index);
		menuGridViewNames[1] = getString(R.string.tab_type);
		menuGridViewNames[2] = getString(R.string.app_rank);
		menuGridViewNames[3] = getString(R.string.app_manager);
	}

	private void setListeners() {
		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
			    // Keeping the previous position lets a tap on the already selected tab skip all
			    // work.
			    lastClickPosition = clickPosition;
	            clickPosition = position;
	            if (lastClickPosition != clickPosition)
	            {
	            	// getChildAt counts visible children, so this depends on all four tabs being
	            	// visible in the one row.
	            	RelativeLayout selectedItem = (RelativeLayout)menuGridView.getChildAt(position);
	                selectedItem.setBackgroundColor(Color.WHITE);
	                selectedItem.setBackgroundResource(R.drawable.circle_list_bottom_n);
	          	    TextView  selectedText= (TextView) view.findViewById(R.id.text_item);
	          	    selectedText.setTextColor(Color.BLACK);
	               // Every other tab loses its background and gets white text, so exactly one tab
	               // looks selected.
	               for (int i = 0; i < menuGridViewNames.length; i++)
	                {
	        	     if( i != position)
	        	     {
	        		     RelativeLayout item = (RelativeLayout)menuGridView.getChildAt(i);
	        		     item.setBackgroundDrawable(null);
	        		     TextView  itemText= (TextView) item.findViewById(R.id.text_item);
	        		     itemText.setTextColor(Color.WHITE);
	        	     }
	                }
	            //中间内容发生变化
	                switchActivity(position);
	            }

			}

		});
	}

	@SuppressWarnings("deprecation")
	private void setValues() {
		menuGridView.setAdapter(new BottomMenuAdapter(this));
		// Four columns for four names puts every tab in one row.
		menuGridView.setNumColumns(4);
		menuGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menuGridView.setGravity(Gravity.CENTER);
		// Shows the first child at start, matching the default clickPosition of 0.
		this.switchActivity(0);
	}

	/**
	 * Maps a tab to a child intent and a LocalActivityManager id. Tabs 0 and 1 both open
	 * AppSelectActivity, with user or system type extras under separate ids. A position outside 0
	 * to 3 leaves id null, so nothing changes.
	 */
	private void switchActivity(int position) {
		String id = null;
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(this, AppSelectActivity.class);
			intent.putExtra(ConstantUtil.APP_TYPE, ConstantUtil.APP_TYPE_USER);
			id = "index_activity";
			break;
		case 1:
			intent = new Intent(this, AppSelectActivity.class);
			intent.putExtra(ConstantUtil.APP_TYPE, ConstantUtil.APP_TYPE_SYSTEM);
			id = "type_activity";
			break;
		case 2:
			intent = new Intent(this, PasswordModifyActivity.class);
			id = "rank_activity";
			break;
		case 3:
			intent = new Intent(this, SystemSettingActivity.class);
			id = "loca_manager_activity";
			break;
		}
		
		if(null != id)
		   toActivity(id, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		AdManagerUtil.showAd(this);
		spf = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		initRes();
		findViews();
		setValues();
		setListeners();
		MobclickAgent.updateOnlineConfig(this);
		// Only ever sets the static flag to true here, from the saved "remove_ad" preference.
		if(spf.getBoolean("remove_ad", false)){
			ConstantUtil.IS_REMOVE_AD_SUCCESS = true;
		}

        new JifenManagerDialog(this).removeAdTips();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean isBack = false;
		// The dialog cannot be cancelled; its positive button finishes, and its negative button
		// has no listener, so it only closes the dialog. isBack stays false, so this case returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0) {

	           new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.icon_small).setTitle(R.string.app_name).setMessage(getString(R.string.mystr_1381326601302)).setCancelable(false)  
	            .setPositiveButton(getString(R.string.mystr_1381326610811), new DialogInterface.OnClickListener()  
	           {  
	             public void onClick(DialogInterface dialog, int which) 
	              {  
	            	  MainActivity.this.finish(); 
	              }  
	            }).setNegativeButton(getString(R.string.mystr_1381326608189), null).show();
		} else {
			isBack = super.onKeyDown(keyCode, msg);
		}
		return isBack;
	}

	public void toActivity(String id, Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 配合clearTop属性进行单实例处理.
		// The LocalActivityManager starts or reuses the child under this id and returns its
		// Window, whose decor view becomes the flipper's content.
		Window subActivity = getLocalActivityManager().startActivity(id,
				intent);
		View subActivityView = subActivity.getDecorView();
		// Removing all views first leaves the flipper with a single child, so showNext stays on
		// the newly added view.
		mViewFlipper.removeAllViews();
		mViewFlipper.addView(subActivityView);
		mViewFlipper.showNext();
	}


}

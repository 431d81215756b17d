/*
 * Shows the apps of one type, given by the app_type extra, as a checkable list and saves lock or
 * unlock choices to the app database. On each start the list is cleared and reloaded on a worker
 * thread. The first run also builds the database and records this in the init_db_app preference.
 * Tapping a row flips a program's status and its changed flag, and the save button writes only
 * flagged programs, then clears their flags. Worker threads replace curAppList and pass UI work
 * back through runOnUiThread.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.drameria.szhuoweiwannengjiami.entity.AppItemHolder;
import com.drameria.szhuoweiwannengjiami.entity.Program;
import com.drameria.szhuoweiwannengjiami.util.AppListAdapter;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;
import com.drameria.szhuoweiwannengjiami.util.InitSystemUtil;
import com.drameria.szhuoweiwannengjiami.util.JifenManagerDialog;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppSelectActivity extends ListActivity implements
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			saveOp();
			break;
		}
	}
	protected String tag="WH";
	private List<Program> curAppList = null;			// 全局类：当前显示的数据

	private Button saveBtn = null;
	private AppListAdapter adapter = null;
	/**
	 * Used until onStart reads app_type from the launching intent's extras.
	 */
	private int currentAppType = 1;

	private android.content.SharedPreferences spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_select_list);
		spf = PreferenceManager.getDefaultSharedPreferences(this);

		progressBar = this.findViewById(R.id.loadProgressBar);

		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);

		getListView().setOnItemLongClickListener(this);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Returning true consumes the long press, so nothing else happens for it.
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			AppItemHolder holder = (AppItemHolder) v.getTag();
			Program program = this.curAppList.get(position);
			// The checkbox's current state decides the direction: an unchecked row becomes locked
			// and a checked row becomes unlocked.
			if (holder.appCheckbox.isChecked() == false) {
				program.setStatus(ConstantUtil.APP_STATUS_LOCK);
				holder.appCheckbox.setChecked(true);
			} else {
				curAppList.get(position).setStatus(ConstantUtil.APP_STATUS_UNLOCK);
				holder.appCheckbox.setChecked(false);

			}
			// The flag is toggled rather than set, so a second tap cancels the first: starting
			// from false, lock then unlock leaves it false and saveOp writes nothing for that
			// program.
			program.setChangedStatus(!program.isChangedStatus());

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onListItemClick(l, v, position, id);
	}
 

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		// Requires the launching intent to carry extras holding app_type; this value selects which
		// programs queryAll returns.
		currentAppType = getIntent().getExtras().getInt("app_type");
		if (curAppList == null) {
			curAppList = new ArrayList<Program>();
		}
		try {
			// Empties the list so a restart shows no stale entries before the reload puts in the
			// new query result.
			curAppList.removeAll(curAppList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initDB();
		super.onStart();
	}

	public List<Program> getCurAppList() {
		return curAppList;
	}

	private void initDB() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this)
				.edit();
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean init_db_app = spf.getBoolean("init_db_app", false);
		 
		try {
			// First run: build the database and app list before querying, with a toast and the
			// progress bar shown meanwhile.
			if (init_db_app == false) {
				Toast.makeText(AppSelectActivity.this,
						getString(R.string.mystr_1381326604910), Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.VISIBLE);
				final SharedPreferences.Editor spfEdit = edit;
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (InitSystemUtil.initDatabase(AppSelectActivity.this)) {
							if (InitSystemUtil.initAppList(AppSelectActivity.this)) {
							}
							// The done flag is set whenever initDatabase succeeds, whatever
							// initAppList returns. If initDatabase fails, the flag stays false and
							// the next start tries again.
							spfEdit.putBoolean("init_db_app", true);
							spfEdit.commit();
						}
						DataBaseUtil db = DataBaseUtil
								.getInstanse(AppSelectActivity.this);

						// The new list is in place before the adapter is created on the UI thread
						// below.
						curAppList = db.queryAll(currentAppType);
						runOnUiThread(new Runnable() {
							public void run() {
								// Adapter creation and setListAdapter are posted to the UI thread,
								// since views may only be changed there.
								adapter = new AppListAdapter(
										AppSelectActivity.this);
								setListAdapter(adapter);
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				}).start();
			} else {
				setAppListAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View progressBar = null;
 
	private void saveOp() {
		try {
			progressBar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				 
				// Initialised when the runnable is built, on the calling thread; replaced when the
				// lock limit blocks the save.
				String resultTips = getString(R.string.mystr_1381326598023);
				@Override
				public void run() {
					boolean online_value = spf
							.getBoolean("online_value", false);
					// With online_value off, changes are saved with no lock limit and no toast.
					if (online_value) {
						boolean openAppSaveSuccess = spf.getBoolean("openapp_save_success",
								false);
						// Once openapp_save_success is set, any number of apps may be locked.
						if (openAppSaveSuccess) {
							DataBaseUtil db = DataBaseUtil
									.getInstanse(AppSelectActivity.this);
							for (Program program : curAppList) {
								if (program.isChangedStatus() == true) {
									db.update(program.getProcessName(),
											program.getStatus());
									program.setChangedStatus(false);
								}
							}
						} else {
							int lockedCount = 0;
							for (Program program : curAppList) {
								if (program.getStatus() == ConstantUtil.APP_STATUS_LOCK) {
									lockedCount++;
								}
							}
							// Without that flag, more than one locked app blocks saving. For
							// example, three locked programs give lockedCount 3, so nothing is
							// written, the changed flags stay set and a dialog opens instead. With
							// zero or one locked, the changes are written.
							if (lockedCount > 1) {
								resultTips = getString(R.string.mystr_1381326603270);
								runOnUiThread(new Runnable() {
									public void run() {
										new JifenManagerDialog(
												AppSelectActivity.this)
												.openSaveAppFunction();
									}
								});
							} else {
								DataBaseUtil db = DataBaseUtil
										.getInstanse(AppSelectActivity.this);
								for (Program program : curAppList) {
									if (program.isChangedStatus() == true) {
										db.update(program.getProcessName(),
												program.getStatus());
										program.setChangedStatus(false);
									}
								}
							}

						}

						// Runs on both online paths; resultTips was already set on the worker
						// thread before this runnable is posted.
						runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);

								Toast.makeText(AppSelectActivity.this, resultTips,
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						DataBaseUtil db = DataBaseUtil
								.getInstanse(AppSelectActivity.this);
						for (Program program : curAppList) {
							if (program.isChangedStatus() == true) {
								db.update(program.getProcessName(), program.getStatus());
								program.setChangedStatus(false);
							}
						}

						runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used once the database is built: queries the current type's programs off the UI thread, then
	 * installs a fresh adapter.
	 */
	private void setAppListAdapter() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {

				DataBaseUtil db = DataBaseUtil
						.getInstanse(AppSelectActivity.this);

				curAppList = db.queryAll(currentAppType);

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							adapter = new AppListAdapter(AppSelectActivity.this);

							setListAdapter(adapter);

							progressBar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();

	}
}

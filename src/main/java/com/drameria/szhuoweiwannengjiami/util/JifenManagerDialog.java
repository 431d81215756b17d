/*
 * Shows points dialogs that spend the user's points to unlock a feature named by a preference key,
 * and offers to remove ads after an online check. Each DianleOffer request answers through a
 * DianJoyMananger that posts to the shared handler, which reads success from msg.what, the request
 * kind from msg.arg1 and the value from msg.arg2. The handler rebuilds tipText from message, so
 * showOpenDialog sets both before it asks for the points total. removeAdTips leads to
 * showRemoveAdDialog only when the answer is online and neither an ad-removal flag nor the no-tips
 * flag is set.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dlnetwork.DianleOffer;
import com.drameria.szhuoweiwannengjiami.LeActivity;
import com.drameria.szhuoweiwannengjiami.service.LeService;
import com.le17.btjmds.R;

/**
 * 积分管理对话框
 */
public class JifenManagerDialog {

	/** "不再提示"去除广告 */
	private static final String XML_NODE_REMOVE_AD_NO_TIPS = "remove_ad_no_tips";

	private Activity activity = null;
	private SharedPreferences spf = null;
	/**
	 * tipText and message belong to the dialog opened last by showOpenDialog; both stay unset
	 * until then, so answers before it change no text.
	 */
	private TextView tipText = null;
	private String message = "";

	/**
	 * Made without a looper argument, so it is tied to the thread that builds this object and must
	 * be built on a thread with a looper, since it updates views and shows dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DianJoyMananger.DIANJOY_STATUS_SUCCESS) {
				switch (msg.arg1) {
				case DianJoyMananger.DIANJOY_TYPE_GET_TOTAL_MONEY:
					if (tipText != null) {
						// The points total in arg2 is formatted into jifen_tip_text_2 and shown
						// under the message, replacing the line that showOpenDialog put there.
						tipText.setText(message + "\n"
								+ activity.getString(R.string.jifen_tip_text_2, msg.arg2));
					}
					break;
				case DianJoyMananger.DIANJOY_TYPE_ONLINE:
					boolean online = msg.arg2 == DianJoyMananger.DIANJOY_ONLINE_TRUE;
					spf.edit().putBoolean(ConstantUtil.XML_NODE_ONLIE_VALUE, online)
							.commit();
					// The dialog shows only when online, ads are not removed by the stored flag or
					// by this run's flag, the user has not chosen no more tips, and the activity
					// is not finishing.
					if (online
							&& !spf.getBoolean(ConstantUtil.XML_NODE_REMOVE_AD, false)
							&& !ConstantUtil.IS_REMOVE_AD_SUCCESS
							&& !spf.getBoolean(XML_NODE_REMOVE_AD_NO_TIPS, false)
							&& !activity.isFinishing()) {
						showRemoveAdDialog();
					}
					break;
				}
			} else if (tipText != null) {
				// A failed answer of any kind puts the error line under the message, provided a
				// points dialog was opened.
				tipText.setText(message + "\n"
						+ activity.getString(R.string.jifen_text_tip_3));
			}
		}
	};

	public JifenManagerDialog(Activity activity) {
		this.activity = activity;
		spf = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * 开通文件批量加密/解密
	 */
	public void openSaveFileFunction(String message) {
		showOpenDialog(message, ConstantUtil.OPEN_FILE_SAVE_REQUEST_JIFEN,
				ConstantUtil.XML_NODE_OPENFILE_SAVE_SUCCESS);
	}

	/**
	 * 开通同时锁定多个程序
	 */
	public void openSaveAppFunction() {
		showOpenDialog(activity.getString(R.string.jifen_text_tip_5),
				ConstantUtil.OPEN_APP_SAVE_REQUEST_JIFEN,
				ConstantUtil.XML_NODE_OPENAPP_SAVE_SUCCESS);
	}

	/**
	 * 刷新在线参数, 在线且未去除广告时提示用积分去除广告
	 */
	public void removeAdTips() {
		DianleOffer.getOnlineParams(activity, ConstantUtil.XML_NODE_ONLIE_VALUE,
				new DianJoyMananger(handler));
	}

	/**
	 * 启动点乐推送服务
	 */
	public static void showDianlePush(Context context) {
		context.startService(new Intent(context, LeService.class));
	}

	/**
	 * ActivityGroup中的子Activity不能直接弹出对话框, 用其父Activity
	 */
	private Activity getDialogActivity() {
		if (activity.getParent() != null) {
			return activity.getParent();
		}
		return activity;
	}

	private void showOpenDialog(String message, final int jifen,
			final String xmlNode) {
		Activity owner = getDialogActivity();
		View view = LayoutInflater.from(owner).inflate(R.layout.jfdialog_tips,
				null);
		this.message = message;
		tipText = (TextView) view.findViewById(R.id.dianjoy_tip_text);
		tipText.setText(message + "\n"
				+ activity.getString(R.string.jifen_tip_text_3));

		showDialog(owner, view, R.string.jifen_tip_text_1,
				activity.getString(R.string.jifen_text_tip_1, jifen), jifen, xmlNode,
				activity.getString(R.string.cancel));

		// The total is asked for only after tipText and message are set, so its answer always
		// finds them in place.
		DianleOffer.getTotalMoney(activity, new DianJoyMananger(handler));
	}

	private void showRemoveAdDialog() {
		Activity owner = getDialogActivity();
		View view = LayoutInflater.from(owner).inflate(R.layout.move_ad_tips,
				null);
		TextView text = (TextView) view.findViewById(R.id.dianjoy_tip_text);
		text.setText(activity.getString(R.string.jifen_lijiquchu_text_2,
				ConstantUtil.REMOVER_AD_REQUEST_JIFEN));
		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.dianjoy_tip_checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The choice is saved as soon as the box changes, so later online checks skip the
				// dialog even if this one is cancelled.
				spf.edit().putBoolean(XML_NODE_REMOVE_AD_NO_TIPS, isChecked)
						.commit();
			}
		});

		showDialog(owner, view, R.string.jifen_lijiquchu_text_1,
				activity.getString(R.string.jifen_lijiquchu_text_3),
				ConstantUtil.REMOVER_AD_REQUEST_JIFEN, ConstantUtil.XML_NODE_REMOVE_AD,
				activity.getString(R.string.jifen_text_tip_4));
	}

	/**
	 * 积分对话框: 花积分开通xmlNode, 获取积分, 取消
	 */
	private void showDialog(Activity owner, View view, int titleId,
			String spendText, final int jifen, final String xmlNode,
			String cancelText) {
		new AlertDialog.Builder(owner)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(titleId)
				.setView(view)
				.setPositiveButton(spendText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The spend answer goes to a new DianJoyMananger built with the
								// activity and the feature's key, not to the shared handler.
								DianleOffer.spendMoney(activity, jifen,
										new DianJoyMananger(activity,
												new String[] { xmlNode }));
							}
						})
				.setNeutralButton(activity.getString(R.string.jifen_text_tip_2),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								activity.startActivity(new Intent(activity,
										LeActivity.class));
							}
						})
				.setNegativeButton(cancelText, null)
				.show();
	}
}

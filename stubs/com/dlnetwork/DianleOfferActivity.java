/*
 * Stand-in for the Dianle offer wall SDK's offer wall screen: there are no offers,
 * so it shows an empty wall.
 */
package com.dlnetwork;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class DianleOfferActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("暂无积分任务");
		setContentView(text);
	}
}

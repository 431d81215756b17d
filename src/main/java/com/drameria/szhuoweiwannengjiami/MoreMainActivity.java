/*
 * Shows a "more" screen with two lists built from string resources, and sends each row tap to a
 * help page, a share chooser, an update check, feedback or an about page. getAdapter wraps each
 * string in a single-key map so that a SimpleAdapter binds it to the more_item_name view. onCreate
 * fills both lists and attaches their listeners. onResume reads fromto and activityFrom from the
 * launching intent, and onClick uses fromto to choose where the title back button goes.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.drameria.ad.WanghaoAdAppListActivity;
import com.drameria.szhuoweiwannengjiami.util.AdManagerUtil;
import com.drameria.view.MyListView;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreMainActivity extends Activity implements View.OnClickListener {

    private int activityFromFlag;
    private ImageView titleBack;
    private ImageView titleHome;
    /**
     * A value of 2 sends the back button to ValidateActivity, and any other value sends it to
     * LoginActivity. It is 0 when the intent has no "fromto" extra.
     */
    private int fromto;

    private SharedPreferences spf;

    private MyListView moreSoftList;
    private MyListView moreUsList;

    /**
     * Makes one row per array entry, in order, so a row's list position equals its array index.
     * The click listeners depend on this: for example, index 1 of the moreUsList array is handled
     * as the share row.
     */
    private SimpleAdapter getAdapter(String[] arr) {

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        for (String str : arr) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("more_item_name", str);
            list.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.more_main__item, new String[]{"more_item_name"},
                new int[]{R.id.more_item_name});

        return adapter;
    }

    /**
     * Replaces moreUsList's adapter with a fixed five-row list, and its click listener with one
     * that ignores every position. If called after onCreate, it overrides both things set there.
     */
    void initBatteryOtherInfo() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("more_item_name", getString(R.string.mystr_1381326599335));
        list.add(map);

        map = new HashMap<String, String>();
        map.put("more_item_name", getString(R.string.mystr_1381326599991));
        list.add(map);

        map = new HashMap<String, String>();
        map.put("more_item_name", getString(R.string.mystr_1381326597805));
        list.add(map);

        map = new HashMap<String, String>();
        map.put("more_item_name", getString(R.string.mystr_1381326608516));
        list.add(map);

        map = new HashMap<String, String>();
        map.put("more_item_name", getString(R.string.mystr_1381326605893));
        list.add(map);

        moreUsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Has only a default branch, so a tap on any row does nothing.
                switch (position) {
                    default:
                        break;
                }

            }
        });
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.more_main__item, new String[]{"more_item_name"},
                new int[]{R.id.more_item_name});
        moreUsList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back:
                Intent intent = null;
                // fromto is refreshed in onResume, so it holds the value from the intent at the
                // last resume.
                if (fromto == 2) {
                    intent = new Intent(getApplicationContext(), ValidateActivity.class);
                    startActivity(intent);

                } else {
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.title_home:
                // The home button always goes to LoginActivity, whatever the value of fromto.
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_main);

        titleBack = (ImageView) findViewById(R.id.title_back);
        titleHome = (ImageView) findViewById(R.id.title_home);
        titleBack.setOnClickListener(this);
        titleHome.setOnClickListener(this);

        spf = PreferenceManager.getDefaultSharedPreferences(this);
        AdManagerUtil.showAd(this);

        moreSoftList = (MyListView) findViewById(R.id.more_soft_list);
        moreUsList = (MyListView) findViewById(R.id.more_us_list);

        // Three help rows; tapping row n passes witchHelp = n to HelpActivity.
        moreSoftList.setAdapter(getAdapter(new String[]{
                this.getString(R.string.mystr_1381326595291),
                this.getString(R.string.mystr_1381326596166),
                this.getString(R.string.mystr_1381326605237)

        }));

        // The order of these five strings must match cases 0–4 in the moreUsList listener.
        moreUsList.setAdapter(getAdapter(new String[]{
                this.getString(R.string.mystr_1381326604363),
                this.getString(R.string.mystr_1381326605893),
                this.getString(R.string.mystr_1381326602286),
                this.getString(R.string.mystr_1381326597586),
                this.getString(R.string.mystr_1381326597805)
        }));

        moreSoftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent(MoreMainActivity.this, HelpActivity.class);
                        intent.putExtra("witchHelp", 0);
                        break;
                    case 1:
                        intent = new Intent(MoreMainActivity.this, HelpActivity.class);
                        intent.putExtra("witchHelp", 1);
                        break;
                    case 2:
                        intent = new Intent(MoreMainActivity.this, HelpActivity.class);
                        intent.putExtra("witchHelp", 2);
                        break;

                    default:
                        break;
                }

                // intent stays null for any position without a case, so nothing is started.
                if (intent != null) startActivity(intent);

            }
        });

        moreUsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        // Starts its activity directly and leaves intent null, so the shared
                        // startActivity at the end is skipped.
                        Intent it = new Intent();
                        it.setClass(MoreMainActivity.this,
                                WanghaoAdAppListActivity.class);
                        startActivity(it);

                        break;
                    case 1:
                        // Sends plain text, with subject and body taken from resources, wrapped in
                        // a chooser titled with this activity's title.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                MoreMainActivity.this
                                        .getString(R.string.mystr_1381326601740));
                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                getString(R.string.share_tips));
                        startActivity(Intent.createChooser(shareIntent,
                                getTitle()));

                        break;
                    case 2:

                        Toast.makeText(
                                MoreMainActivity.this,
                                MoreMainActivity.this
                                        .getString(R.string.mystr_1381326612014),
                                Toast.LENGTH_SHORT).show();
                        MobclickAgent.update(MoreMainActivity.this);

                        // Turns off the library's automatic popup so that the result reaches the
                        // listener set below.
                        MobclickAgent.updateAutoPopup = false;

                        MobclickAgent
                                .setUpdateListener(new UmengUpdateListener() {

                                    @Override
                                    public void onUpdateReturned(int updateStatus) {
                                        // Status 0 opens the library's update dialog; 1, 2 and 3
                                        // each show their own toast; any other value shows
                                        // nothing.
                                        switch (updateStatus) {
                                            case 0:
                                                MobclickAgent
                                                        .showUpdateDialog(MoreMainActivity.this);
                                                break;
                                            case 1:
                                                Toast noUpdateToast = Toast.makeText(
                                                        MoreMainActivity.this,
                                                        MoreMainActivity.this
                                                                .getString(R.string.mystr_1381326606330),
                                                        Toast.LENGTH_SHORT);
                                                noUpdateToast.show();
                                                break;
                                            case 2:
                                                Toast wifiOnlyToast = Toast
                                                        .makeText(
                                                                MoreMainActivity.this,
                                                                MoreMainActivity.this
                                                                        .getString(R.string.mystr_1381326595728),
                                                                Toast.LENGTH_SHORT);
                                                wifiOnlyToast.show();
                                                break;
                                            case 3:
                                                Toast timeoutToast = Toast
                                                        .makeText(
                                                                MoreMainActivity.this,
                                                                MoreMainActivity.this
                                                                        .getString(R.string.mystr_1381326608953),
                                                                Toast.LENGTH_SHORT);
                                                timeoutToast.show();
                                                break;

                                        }
                                    }
                                });
                        break;
                    case 3:
                        // Opens the feedback screen from the bundled feedback library, with intent
                        // left null.
                        UMFeedbackService.openUmengFeedbackSDK(MoreMainActivity.this);
                        break;
                    case 4:
                        // The only case in this listener that uses the shared intent, which is
                        // started after the switch.
                        intent = new Intent(MoreMainActivity.this, AboutUsActivity.class);
                        break;

                    default:
                        break;
                }
                if (intent != null) startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // getIntent returns the intent that launched the activity, so these values stay the same
        // across resumes unless setIntent is called.
        fromto = intent.getIntExtra("fromto", 0);
        activityFromFlag = intent.getIntExtra("activityFrom", 0);


    }

}

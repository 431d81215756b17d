/*
 * Hosts four child activities inside one window through the legacy ActivityGroup, and switches
 * among them from a four-column bottom menu grid. onCreate builds the menu labels and icons,
 * attaches BottomMenuAdapter, opens tab 0, and only then wires the click listener. switchActivity
 * maps a menu position to an intent and a string id, and toActivity starts that intent in the
 * local activity manager and puts its decor view into the ViewFlipper. The only state kept between
 * clicks is lastClickPosition and clickPosition, so tapping the tab already shown does nothing.
 * Back asks before finishing, and Menu is passed to the child currently shown.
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

import com.drameria.szhuoweiwannengjiami.util.AdManagerUtil;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.JifenManagerDialog;
import com.le17.btjmds.R;
import com.mobclick.android.MobclickAgent;

public class MainGroupActivity extends ActivityGroup {
    private GridView menuGridView;
    /**
     * Holds exactly one child view at a time, because toActivity clears it before adding the next
     * one.
     */
    private ViewFlipper mViewFlipper;
    private SharedPreferences spf;
    private int lastClickPosition;
    /**
     * Starts at 0, which matches the tab opened by setValues, so a first tap on position 0 is
     * ignored.
     */
    private int clickPosition;

    private String online_key_string;
    protected String online_key_value;

    protected Object Dianjoy;

    /**
     * 底部菜单文字
     */
    private String[] menuGridViewNames = null;

    /**
     * 底部菜单未选中图标
     */
    private int[] menuGridViewUnSelectedImgs = null;

    /**
     * Must run before setValues and setListeners, because both dereference these two fields.
     */
    private void findViews() {
        menuGridView = (GridView) findViewById(R.id.gridview);
        mViewFlipper = (ViewFlipper) findViewById(R.id.content);
    }

    /**
     * Parallel arrays indexed by menu position. Both must keep four entries so they match
     * setNumColumns(4) and the cases in switchActivity.
     */
    private void initRes() {
        menuGridViewNames = new String[]{
                this.getString(R.string.mystr_1381326599116),
                this.getString(R.string.mystr_1381326605346),
                this.getString(R.string.mystr_1381326598242),
                this.getString(R.string.mystr_1381326602067)};

        menuGridViewUnSelectedImgs = new int[]{R.drawable.menu_file_en_de,
                R.drawable.menu_password, R.drawable.menu_setting,
                R.drawable.menu_more};
    }

    private void setListeners() {
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Moves the previous position aside so that a repeated tap on the same tab neither
                // restyles it nor restarts its activity.
                lastClickPosition = clickPosition;
                clickPosition = position;
                if (lastClickPosition != clickPosition) {
                    // getChildAt counts visible children, so it lines up with position only while
                    // all menu items are on screen.
                    RelativeLayout item = (RelativeLayout) menuGridView
                            .getChildAt(position);
                    item.setBackgroundResource(R.drawable.menu_item_bg);

                    TextView textView = (TextView) view
                            .findViewById(R.id.text_item);
                    textView.setTextColor(Color.WHITE);

                    // Clears the highlight from every other tab. The bound follows
                    // menuGridViewNames, so it matches the adapter's getCount.
                    for (int i = 0; i < menuGridViewNames.length; i++) {
                        if (i != position) {

                            item = (RelativeLayout) menuGridView.getChildAt(i);
                            item.setBackgroundDrawable(null);
                            textView = (TextView) item.findViewById(R.id.text_item);
                            textView.setTextColor(Color.WHITE);
                        }
                    }
                    // The content switch comes after the highlight update and runs only when the
                    // position changed.
                    switchActivity(position);
                }
            }
        });
    }

    /**
     * Runs before setListeners, so the first switchActivity(0) does not go through the click
     * handler and clickPosition stays 0.
     */
    private void setValues() {
        menuGridView.setAdapter(new BottomMenuAdapter(this));
        menuGridView.setNumColumns(4);
        menuGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        menuGridView.setGravity(Gravity.CENTER);
        switchActivity(0);
    }

    /**
     * Each position gets its own intent and its own string id, and the id keys the child in the
     * local activity manager.
     */
    private void switchActivity(int index) {
        Intent intent = null;
        String id = null;
        switch (index) {
            case 0:
                intent = new Intent(MainGroupActivity.this,
                        FileLockerMainActivity.class);
                id = "index_activity";
                break;
            case 1:

                intent = new Intent(MainGroupActivity.this,
                        PasswordModifyActivity.class);
                // PasswordModifyActivity reads loginToFlag == 1 to send its back button to
                // FileLockerMainActivity instead of the app selector.
                intent.putExtra("loginToFlag", 1);

                id = "type_activity";
                break;
            case 2:
                intent = new Intent(MainGroupActivity.this,
                        FileSettingActivity.class);
                id = "rank_activity";
                break;
            case 3:

                intent = new Intent(MainGroupActivity.this,
                        MoreMainActivity.class);
                id = "loca_manager_activity";
                break;

            default:
                break;
        }

        // Any index outside 0–3 leaves id null, so nothing starts and the null intent is never
        // used.
        if (id != null)
            toActivity(id, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_group);

        AdManagerUtil.showAd(this);

        spf = PreferenceManager.getDefaultSharedPreferences(this);

        findViews();

        initRes();

        setValues();

        setListeners();

        MobclickAgent.update(this);

        MobclickAgent.updateOnlineConfig(this);

        // Copies the stored flag into a static shared with other classes. This code only ever sets
        // it to true and never clears it.
        if (spf.getBoolean("remove_ad", false)) {

            ConstantUtil.IS_REMOVE_AD_SUCCESS = true;
        }

        // Called last, after the remove_ad flag has been copied into ConstantUtil.
        new JifenManagerDialog(this).removeAdTips();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first press (repeat count 0). Returning false after showing the dialog
        // keeps the group open, so the activity exits only through the positive button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.app_name)
                    .setMessage(getString(R.string.mystr_1381326601302))
                    .setCancelable(false);
            dialog.setPositiveButton(
                    getString(R.string.mystr_1381326610811),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            finish();
                        }
                    });
            // A null listener means the negative button just dismisses the dialog.
            dialog.setNegativeButton(getString(R.string.mystr_1381326608189), null);
            dialog.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The group shows no options menu of its own, so Menu opens the current child's menu
            // instead.
            getLocalActivityManager().getCurrentActivity().openOptionsMenu();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下时已处理（询问是否退出，或由文件页返回上级），抬起时不再关闭
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With a single child in the flipper, showNext wraps back to index 0, so the newly added view
     * is the one shown.
     */
    public void toActivity(String id, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window = getLocalActivityManager().startActivity(id, intent);

        View view = window.getDecorView();
        mViewFlipper.removeAllViews();
        mViewFlipper.addView(view);
        mViewFlipper.showNext();
    }

    /**
     * Caches the icon and label of a menu item so that recycled views skip findViewById.
     */
    private final class MenuViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    private class BottomMenuAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Shared across getView calls and meaningful only within a single call.
         */
        private MenuViewHolder holder;

        public BottomMenuAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return menuGridViewNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.item_tab_for_file, null);
                holder = new MenuViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_item);
                holder.textView = (TextView) convertView.findViewById(R.id.text_item);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }

            holder.imageView
                    .setBackgroundResource(menuGridViewUnSelectedImgs[position]);

            holder.textView.setText(menuGridViewNames[position]);
            // Only position 0 gets the highlight at bind time, which matches the tab that
            // setValues opens first.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.menu_item_bg);

                TextView textView = (TextView) convertView
                        .findViewById(R.id.text_item);
                textView.setTextColor(Color.WHITE);
            }

            return convertView;
        }
    }
}

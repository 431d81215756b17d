/*
 * Builds and shows the update dialog on the UI thread. The dialog holds a black RelativeLayout
 * with an HTML description, a button placed below it, and a progress view placed in the same slot.
 * The progress view stays hidden until the button's click handler swaps them. The view is looked
 * up per updateInfo key in Globals.updateViews, so a download in progress survives the dialog
 * being shown again. It also requires AdManager.updateInfo to be non-null when run executes.
 */
package com.mj.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mj.MjLayout;
import com.mj.base.Globals;
import com.mj.obj.UpdateView;

final class UpdateRunnable implements Runnable {
    private final Activity activity;
    private final MjLayout layout;
    
    UpdateRunnable(Activity activity, MjLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void run() {
        final StringBuilder sb = new StringBuilder();
        // The text is rendered through Html.fromHtml, so the break tags become line breaks and any
        // HTML in the description is interpreted.
        sb.append(AdManager.updateInfo.getAppName()).append("升级啦<br/><br/>").append(AdManager.updateInfo.getDescription());
        
        final RelativeLayout relativeLayout = new RelativeLayout(activity);
        final LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlp.leftMargin = HttpClientHelper.dipToPx(20, Globals.density);
        rlp.topMargin = HttpClientHelper.dipToPx(10, Globals.density);
        
        relativeLayout.setLayoutParams(rlp);
        relativeLayout.setBackgroundColor(Color.BLACK);
  
        final TextView textView = new TextView(activity);
        // Id 1 is the anchor that the BELOW rule at blp refers to. Changing one without the other
        // breaks the layout.
        textView.setId(1);
        textView.setLayoutParams(rlp);
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setText(Html.fromHtml(sb.toString()));
        
        relativeLayout.addView(textView);
        
        final LayoutParams blp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        blp.addRule(RelativeLayout.BELOW, 1);
        blp.leftMargin = HttpClientHelper.dipToPx(10, Globals.density);
        blp.rightMargin = HttpClientHelper.dipToPx(10, Globals.density);
        blp.topMargin = HttpClientHelper.dipToPx(30, Globals.density);
        
        final Button button = new Button(activity);
        button.setLayoutParams(blp);
        button.setText("马上更新");
        button.setVisibility(View.VISIBLE);
        relativeLayout.addView(button);
        
        // 添加更新进度View
        AdManager.updateView = (UpdateView) Globals.updateViews.get(AdManager.updateInfo.getKey());
        if (null == AdManager.updateView) {
            AdManager.updateView = new UpdateView(activity, AdManager.updateInfo, layout);
            Globals.updateViews.put(AdManager.updateInfo.getKey(), AdManager.updateView);
        } else {
            if (null != AdManager.updateView.getParent()) {
                ((RelativeLayout) AdManager.updateView.getParent()).removeView(AdManager.updateView);
            }
        }
        
        AdManager.updateView.setId(3);
        // This shares blp with the button, so the progress view takes the button's place below the
        // text. It stays GONE until the click handler shows it.
        AdManager.updateView.setLayoutParams(blp);
        AdManager.updateView.setVisibility(View.GONE);
        relativeLayout.addView(AdManager.updateView);
        
        final Builder ab = new AlertDialog.Builder(activity);   
        ab.setView(relativeLayout);
        final Dialog dlg = ab.create();
        // The listener receives the dialog so it can dismiss it once the APK is ready to install.
        button.setOnClickListener(new UpdateClickListener(button, dlg, activity));
        dlg.show();
    }
}

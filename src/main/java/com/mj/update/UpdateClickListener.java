/*
 * Handles a tap on the update dialog's button. It hides the button, shows the shared progress
 * view, and then either installs an APK that is already downloaded or starts the download.
 */
package com.mj.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.sdk.core.common.util.UrlCodec;

final class UpdateClickListener implements View.OnClickListener {
    private final Button button;
    private final Dialog dialog;
    private final Activity activity;
    
    UpdateClickListener(Button button, Dialog dialog, Activity activity) {
        this.button = button;
        this.dialog = dialog;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        button.setVisibility(View.GONE);
        AdManager.updateView.setVisibility(View.VISIBLE);
        // 已下载完成则直接安装，否则开始下载
        if (AdManager.updateView.isDownloaded()) {
            // The dialog is dismissed before the installer is launched.
            dialog.dismiss();
            // The file name is the package name followed by the version code. For example, package
            // com.foo at version 12 gives "com.foo12.apk".
            UrlCodec.installApk(activity, AdManager.updateInfo.getPackageName() + AdManager.updateInfo.getVersionCode() + ".apk");
        } else {
            AdManager.updateView.startDownload();
        }
    }
}

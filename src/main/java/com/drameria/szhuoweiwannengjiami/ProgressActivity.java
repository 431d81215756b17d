/*
 * Shows the encryption or decryption log in a WebView with JavaScript enabled, reading the static
 * buffers FileEncryptionService.ensb and FileDecryptionService.desb. The encryption log loads on
 * create, and the two buttons switch between the logs. When a buffer is null, a message from
 * resources is loaded instead. Each load takes a toString snapshot, so the page refreshes only
 * when a button is pressed again.
 */
package com.drameria.szhuoweiwannengjiami;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.drameria.szhuoweiwannengjiami.service.FileDecryptionService;
import com.drameria.szhuoweiwannengjiami.service.FileEncryptionService;
import com.drameria.szhuoweiwannengjiami.util.AdManagerUtil;
import com.le17.btjmds.R;

public class ProgressActivity extends Activity implements View.OnClickListener {

    private WebView web;
    private Button encryptionBtn;
    private Button decryptionBtn;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.encryption_btn:

                // The static buffer may be null, and then the placeholder message is shown instead
                // of calling toString.
                if (FileEncryptionService.ensb != null) {
                    // Loads the text as UTF-8 HTML with a fixed base URL and an empty history URL.
                    web.loadDataWithBaseURL("http://www.baidu.com",
                            FileEncryptionService.ensb.toString(),
                            "text/html", "utf-8", "");
                } else {
                    web.loadDataWithBaseURL("http://www.baidu.com",
                            this.getString(R.string.mystr_1381326606658),
                            "text/html", "utf-8", "");
                }


                break;

            case R.id.decryption_btn:
                if (FileDecryptionService.desb != null) {
                    web.loadDataWithBaseURL("http://www.baidu.com",
                            FileDecryptionService.desb.toString(), "text/html",
                            "utf-8", "");
                } else {
                    web.loadDataWithBaseURL("http://www.baidu.com",
                            this.getString(R.string.mystr_1381326594744),
                            "text/html", "utf-8", "");
                }


                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.en_de_log_layout);

        AdManagerUtil.showAd(this);

        web = (WebView) findViewById(R.id.webview);

        // Enabled before the first load, so scripts in the log HTML run from the start.
        web.getSettings().setJavaScriptEnabled(true);
        if (FileEncryptionService.ensb != null) {
            web.loadDataWithBaseURL("http://www.baidu.com",
                    FileEncryptionService.ensb.toString(), "text/html",
                    "utf-8", "");
        } else {
            web.loadDataWithBaseURL("http://www.baidu.com",
                    this.getString(R.string.mystr_1381326606658), "text/html",
                    "utf-8", "");
        }

        encryptionBtn = (Button) findViewById(R.id.encryption_btn);
        encryptionBtn.setOnClickListener(this);

        decryptionBtn = (Button) findViewById(R.id.decryption_btn);
        decryptionBtn.setOnClickListener(this);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // The first Back press finishes this screen directly, with no confirmation, unlike
            // MainGroupActivity.
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

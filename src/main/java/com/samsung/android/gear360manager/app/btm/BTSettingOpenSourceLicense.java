/*
 * Shows the bundled open-source license text in a zoomable WebView, with a back control that
 * closes the screen. onCreate reads the asset through readTextFromAsset, HTML-escapes it, wraps it
 * in a pre block, URL-encodes the page and loads it as data. Every touch-down resets the shared
 * CheckLastInput tracker before normal dispatch.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BTSettingOpenSourceLicense extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.e(Trace.Tag.GSIM, "");
        if(getActionBar() != null) {
            getActionBar().hide();
        }

        setContentView(R.layout.activity_btsetting_open_source_license);
        // This layout is the back control; onClick matches its id and finishes the activity.
        LinearLayout llLicenseRootLayout = (LinearLayout)findViewById(R.id.rvf_open_source_licenses_actionbar_back_image);
        llLicenseRootLayout.setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.open_source_license);

        if (webView != null) {
            try {
                String text = readTextFromAsset();

                // wrap <PRE> tags to retain new line characters
                // Use UTF-8 character encoding to support other languages
                // URL-Encode to UTF-8, Plus signs replaced with spaces
                String data = "<html><head></head><meta name='viewport' content='width=device-width, user-scalable=yes'/><body><pre>%s</pre></body></html>";
                // Escaping first keeps license characters like < from being read as markup.
                // URLEncoder turns spaces into '+', so "a b" becomes "a+b" and then "a%20b"; a
                // real '+' in the text was already encoded as %2B and is untouched.
                String encodedHtml = URLEncoder.encode(String.format(data, TextUtils.htmlEncode(text)), "utf-8").replaceAll("\\+", "%20");
                webView.loadData(encodedHtml, "text/html", "utf-8");
                WebSettings mWebSettings = webView.getSettings();
                mWebSettings.setUseWideViewPort(true);
                mWebSettings.setSupportZoom(true);
                mWebSettings.setBuiltInZoomControls(true);
                mWebSettings.setDisplayZoomControls(false);
                mWebSettings.setLoadWithOverviewMode(true);
                mWebSettings.setDefaultFontSize(13);

            } catch (UnsupportedEncodingException e) {
                Trace.e(Trace.Tag.COMMON, e.toString());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN resets the tracker, so a whole gesture counts once; the event is always
        // passed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        return super.dispatchTouchEvent(event);
    }

    private  String readTextFromAsset() {
        StringBuilder strBuilder = new StringBuilder();
        try(BufferedReader input = new BufferedReader(
                new InputStreamReader(getApplicationContext().getAssets().open("opensourcelicenses/open_source_license.txt"),"UTF-8"))) {

            String line = input.readLine();
            while (line != null) {
                // The newline goes before each line, so the result starts with '\n' and has no
                // trailing newline; an empty asset gives "".
                strBuilder.append('\n').append(line);
                line = input.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.rvf_open_source_licenses_actionbar_back_image:
                finish();
                break;
            default:
                break;
        }
    }
}

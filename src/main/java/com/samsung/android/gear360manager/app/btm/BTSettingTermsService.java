package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.LocaleCheck;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Shows the terms of service (the bundled end user licence agreement for the phone's locale) in a
 * WebView. Opened from the About page.
 */
public class BTSettingTermsService extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.MSS_TERMS_OF_SERVICE);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        setContentView(webView);
        String asset = LocaleCheck.getEULAName(getApplicationContext());
        Trace.d(Trace.Tag.SETTING, "BTSettingTermsService, " + asset);
        webView.loadUrl("file:///android_asset/" + asset);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        return super.dispatchTouchEvent(event);
    }
}

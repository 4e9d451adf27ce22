/*
 * Shows the online user manual in a JavaScript-enabled WebView and picks the manual URL according
 * to whether the connected camera is a Globe model. Lifecycle steps are reported to ActivityStack,
 * the action bar's up button closes the screen, and the Bluetooth service is stopped when the
 * activity is destroyed.
 */
package com.samsung.android.gear360manager.app.btm;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.view.CustomWebView;

/**
 * The lint warning is suppressed because the manual page is loaded with JavaScript enabled.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BTSettingsHelpActivity extends Activity {

    ActionBar actionBar;
    private WebView setting_help_webview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);
        actionBar = getActionBar();
        // The up arrow is handled in onOptionsItemSelected as android.R.id.home, which finishes
        // the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.SS_USER_MANUAL);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        // To show status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);

        // On Android P and later, content may extend into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.setting_help_webview);
        setting_help_webview = (WebView)findViewById(R.id.setting_help_webview);
        setting_help_webview.setWebViewClient(new CustomWebView());
        // Clears any history so back navigation starts from the manual page.
        setting_help_webview.clearHistory();
        setting_help_webview.getSettings().setLoadsImagesAutomatically(true);
        setting_help_webview.getSettings().setJavaScriptEnabled(true);
        setting_help_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Globe cameras get their own manual URL; every other camera gets the default manual.
        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
            setting_help_webview.loadUrl(getString(R.string.online_help_url_globe));
        } else {
            setting_help_webview.loadUrl(getString(R.string.online_help_url_gear360));
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        // The Bluetooth service is stopped through Util after the activity is torn down.
        Util.stopBTService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().regOnResumeState(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

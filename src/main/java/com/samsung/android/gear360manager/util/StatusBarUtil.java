/*
 * Static helpers that show or hide the status and navigation bars through window flags and system
 * UI visibility flags. showStatusBar and hideStatusBar each add one of FLAG_FULLSCREEN and
 * FLAG_FORCE_NOT_FULLSCREEN and clear the other. The navigation-bar helpers act only when
 * hasNavBar reports that the device config shows one. showNavigationBar also has the current
 * AppGalleryActivity resize its panels.
 */
package com.samsung.android.gear360manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;

public class StatusBarUtil {
	public static void showStatusBar(Window window, Context context) {
		int colorId;
		// setSystemUiVisibility replaces all visibility flags, so on M and later this also clears
		// any immersive or hide flags set by the methods below, leaving only light status-bar
		// icons.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            colorId = OsDependentWrapper.getColorWrapper(context, R.color.status_bar_color);
        } else {
            colorId = OsDependentWrapper.getColorWrapper(context, R.color.primary);
        }
		window.setStatusBarColor(colorId);
		// Adding FORCE_NOT_FULLSCREEN and clearing FULLSCREEN together makes the status bar
		// reappear; leaving FULLSCREEN set would keep it hidden.
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Trace.d(Trace.Tag.COMMON, "Show Status Bar");
	}

	public static void hideStatusBar(Activity activity) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		Trace.d(Trace.Tag.COMMON, "Hide Status Bar");
	}

	/**
	 * Hides the status bar first, then lays content out behind the bars; the navigation bar is not
	 * hidden because HIDE_NAVIGATION is absent.
	 */
	public static void hideStatusBarLiveBroadcast(Activity activity) {
		Window window = activity.getWindow();
		hideStatusBar(activity);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Lets the window draw the bar backgrounds itself while content extends behind them.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		Trace.d(Trace.Tag.COMMON, "Hide Status Bar For LiveBroadcast");
	}

	/**
	 * Adds HIDE_NAVIGATION to the layout flags; with IMMERSIVE the bar stays hidden until the user
	 * swipes. Devices without a navigation bar are left unchanged.
	 */
	public static void hideNavigationBar(Activity activity) {
		if (hasNavBar(activity.getResources())) {
			Window window = activity.getWindow();
			window.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			Trace.d(Trace.Tag.COMMON, "Hide navigation Bar");
		}
	}
    /**
     * Same flags as hideNavigationBar minus HIDE_NAVIGATION; a null activity is ignored.
     */
    public static void showNavigationBar(Activity activity) {
        if(activity != null){
            if (hasNavBar(activity.getResources())) {
                Window window = activity.getWindow();
                window.getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                // The visible area changes when the bar returns, so the gallery's panels are
                // resized if that activity exists.
                if(AppGalleryActivity.getInstance() != null){
                    AppGalleryActivity.getInstance().resizePanels();
                    AppGalleryActivity.getInstance().resizePanelsDetails();
                }
                Trace.d(Trace.Tag.COMMON, "Show navigation Bar only for S8 devices");
            }
        }
    }
    /**
     * The same flags as showNavigationBar, but without resizing gallery panels.
     */
    public static void showNavBar(Activity activity) {
        if(activity != null){
            if (hasNavBar(activity.getResources())) {
                Window window = activity.getWindow();
                window.getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
    }
	/**
	 * Reads the framework's config_showNavigationBar bool; getIdentifier returns 0 when the
	 * resource is absent, and the id > 0 check avoids a lookup that would then throw.
	 */
	public static boolean hasNavBar(Resources resources) {
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		return (id > 0) && resources.getBoolean(id);
	}
}

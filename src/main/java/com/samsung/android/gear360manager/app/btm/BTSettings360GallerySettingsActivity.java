/*
 * Shows a settings screen for the 360 gallery with three options: automatic orientation
 * correction, providing location, and the default storage location, chosen between internal
 * storage and a memory card. Each choice is kept in shared preferences through
 * CMSharedPreferenceUtil, and onCreate must build the views in objectInitialization before the
 * stored switch values are loaded into them. Storage changes pass through setStorageLocation,
 * which refuses a target with too little free space and shows a dialog from onCreateDialog
 * instead. A system receiver follows media mount and unmount events to show or hide the storage
 * row, and a local receiver active between onResume and onPause opens GlobeHomeActivity when
 * recording starts.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.gear360manager.app.pullservice.Const.MsgBoxId;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BTSettings360GallerySettingsActivity extends Activity implements OnCheckedChangeListener {
	/**
	 * The storage choice popup, or null when none has been built; it is rebuilt on each tap of the
	 * storage row and dropped when the card is unmounted.
	 */
	private SettingsListPopupWindow mSettingsListPopupWindow = null;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Maps the storage keys saved under DEVICE_DEFAULT_STORAGE to their display strings; insertion
	 * order, internal then external, sets the popup's row order, which
	 * mSettingBeepItemClickListener relies on to turn a position back into a key.
	 */
	LinkedHashMap<String, String> storageLocationList;
	private RelativeLayout rvf_setting_360_gallery_settings_storage_location_layout = null;
	private View rvf_setting_360_gallery_settings_storage_location_layout_divider = null; 
	private TextView rvf_setting_360_gallery_settings_internal_storage = null;
	private Switch mAutoOrientationCorrectionSwitch;
	private Switch mProvideLocationSwitch;
	private RelativeLayout rvf_360_gallery_setting_provide_location_layout;
	private View rvf_setting_360_gallery_provide_location_layout_divider;
	
	/**
	 * Registered with LocalBroadcastManager only between onResume and onPause, so a record start
	 * broadcast opens GlobeHomeActivity only while this screen is in the foreground; this activity
	 * itself is not finished here.
	 */
	private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent finishIntent = new Intent(BTSettings360GallerySettingsActivity.this, GlobeHomeActivity.class);
			startActivity(finishIntent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().regOnCreateState(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StatusBarUtil.showStatusBar(getWindow(), this);
        // On API 28 and later the layout may extend into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
		setContentView(R.layout.rvf_setting_360_gallery_setting);
		// The platform action bar is hidden in favour of the layout's own bar, whose back image
		// finishes the activity.
		if(this.getActionBar() != null){
			getActionBar().hide();
		}
		((LinearLayout) this.findViewById(R.id.ml_gallery_setting_actionbar_layout)).setVisibility(View.VISIBLE);
		((LinearLayout) this.findViewById(R.id.ml_gallery_setting_actionbar_back_image)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BTSettings360GallerySettingsActivity.this.finish();
			}
		});
		// objectInitialization must come first: it assigns the two switch fields that the
		// preference loaders below call setChecked on.
		objectInitialization();
		initBroadcastReceiver();
		getSettingsValueFromSP();
		getSettingsProvideLocationFromSP();

		TextView GearVRTitle = (TextView)findViewById(R.id.ml_gallery_setting_actionbar_title);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(GearVRTitle);
		GsimManager.getInst().process(GsimFeatureId.Feature_360_Gallery_Settings_Settings, this);
	}

	/**
	 * The stored value defaults to false when never saved. Since the switch listener is already
	 * attached, a stored value that differs from the switch's initial state fires it once, which
	 * writes the same value back and reports the feature through GsimManager.
	 */
	private void getSettingsValueFromSP() {

		mAutoOrientationCorrectionSwitch.setChecked(CMSharedPreferenceUtil.getBool(getApplicationContext(), "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false));

	}

	private void getSettingsProvideLocationFromSP() {
		mProvideLocationSwitch.setChecked(CMSharedPreferenceUtil.getBool(getApplicationContext(), "SETTING_360_GALLERY_PROVIDE_LOCATION", false));
	}

	/**
	 * Builds the storage map, finds the views and wires the listeners, then applies the stored
	 * storage key through setStorageLocation, so opening the screen with too little space on the
	 * stored target already shows the full dialog. The storage row is shown only when
	 * SDCardUtils.updateSDCardInfo reports a card, and the provide location row only when
	 * COUNTRY_CODE_CHINA is set.
	 */
	public void objectInitialization(){
		this.storageLocationList = new LinkedHashMap<>();
		this.storageLocationList.put("DEVICE_INTERNAL_STORAGE", this.getResources().getString(R.string.DREAM_INTERNAL_STORAGE_SBODY));
		this.storageLocationList.put("DEVICE_EXTERNAL_STORAGE", this.getResources().getString(R.string.SS_MEMORY_CARD));

		findViewById(R.id.rvf_360_gallery_setting_auto_orientation_correction_layout).setOnClickListener(mClickListener);

		mAutoOrientationCorrectionSwitch = (Switch) findViewById(R.id.rvf_setting_auto_orientation_correction_switch);
		mAutoOrientationCorrectionSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

				GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction_Change, getApplicationContext());
				// Stores the switch's current state, so a toggle made from the row click in
				// mClickListener is persisted here as well.
				CMSharedPreferenceUtil.put(getApplicationContext(), "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", mAutoOrientationCorrectionSwitch.isChecked());
			}
		});

		mProvideLocationSwitch = (Switch) findViewById(R.id.rvf_setting_provide_location_switch);
		// Taps on the switch itself are disabled, so turning it on always goes through the row
		// click in mClickListener, which asks for consent first; the listener below still persists
		// every change made by toggle.
		mProvideLocationSwitch.setClickable(false);
		mProvideLocationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				Trace.d(Trace.Tag.SETTING,"==> A onCheckedChanged = " + mProvideLocationSwitch.isChecked());
				CMSharedPreferenceUtil.put(getApplicationContext(), "SETTING_360_GALLERY_PROVIDE_LOCATION", mProvideLocationSwitch.isChecked());}
		});

		rvf_setting_360_gallery_settings_storage_location_layout = (RelativeLayout)findViewById(R.id.rvf_setting_360_gallery_settings_storage_location_layout);
		rvf_setting_360_gallery_settings_storage_location_layout_divider = findViewById(R.id.rvf_setting_360_gallery_settings_storage_location_layout_divider);
		rvf_setting_360_gallery_settings_internal_storage = (TextView)findViewById(R.id.rvf_setting_360_gallery_settings_internal_storage);
		rvf_360_gallery_setting_provide_location_layout = (RelativeLayout)findViewById(R.id.rvf_360_gallery_setting_provide_location_layout);
		rvf_setting_360_gallery_provide_location_layout_divider = findViewById(R.id.rvf_setting_360_gallery_provide_location_layout_divider);
		// Falls back to internal storage when nothing has been stored yet.
		String currentType = CMSharedPreferenceUtil.getString(this.getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
		setStorageLocation(currentType);

		rvf_setting_360_gallery_settings_internal_storage.setText(this.storageLocationList.get(currentType));
		if(SDCardUtils.updateSDCardInfo(this)){
			rvf_setting_360_gallery_settings_storage_location_layout.setVisibility(View.VISIBLE);
			rvf_setting_360_gallery_settings_storage_location_layout_divider.setVisibility(View.VISIBLE);
			rvf_setting_360_gallery_settings_storage_location_layout.setOnClickListener(mClickListener);
			rvf_setting_360_gallery_settings_internal_storage.setText(this.storageLocationList.get(currentType));
		}else{
			rvf_setting_360_gallery_settings_storage_location_layout.setVisibility(View.GONE);
			rvf_setting_360_gallery_settings_storage_location_layout_divider.setVisibility(View.GONE);
		}

		if (Const.Config.COUNTRY_CODE_CHINA) {
			rvf_360_gallery_setting_provide_location_layout.setVisibility(View.VISIBLE);
			rvf_setting_360_gallery_provide_location_layout_divider.setVisibility(View.VISIBLE);
			rvf_360_gallery_setting_provide_location_layout.setOnClickListener(mClickListener);
		} else {
			rvf_360_gallery_setting_provide_location_layout.setVisibility(View.GONE);
			rvf_setting_360_gallery_provide_location_layout_divider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Stores the new screen size in AppGalleryActivity's static fields for code that reads
		// them there; an open storage popup is closed rather than left where it was anchored
		// before the change.
		AppGalleryActivity.mDeviceWidth = displayMetrics.widthPixels;
		AppGalleryActivity.mDeviceHeight = displayMetrics.heightPixels;
		if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing())
			mSettingsListPopupWindow.dismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every finger down resets CheckLastInput before the event is dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			CheckLastInput.getInstance().resetLastInputCheck();
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().regOnDestroyState(this);
		// Pairs with the registerReceiver call in initBroadcastReceiver made during onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
		Util.stopBTService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().regOnResumeState(this);
		// Re-reads the stored key on each resume so the label reflects a choice saved while this
		// screen was paused.
		String currentType = CMSharedPreferenceUtil.getString(this, "DEVICE_DEFAULT_STORAGE",
				"DEVICE_INTERNAL_STORAGE");
		rvf_setting_360_gallery_settings_internal_storage.setText(this.storageLocationList.get(currentType));
		LocalBroadcastManager.getInstance(BTSettings360GallerySettingsActivity.this).registerReceiver(mRecStartReceiver, new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));
	}

	/**
	 * Watches media mount events for the whole life of the activity, from onCreate to onDestroy.
	 */
	private void initBroadcastReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					if (intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED")) {
						// When the card goes away, the default falls back to internal storage and
						// the row and any open popup are removed, so no external choice can be
						// picked.
						CMSharedPreferenceUtil.put(BTSettings360GallerySettingsActivity.this, "DEVICE_DEFAULT_STORAGE",
								"DEVICE_INTERNAL_STORAGE");
						rvf_setting_360_gallery_settings_storage_location_layout.setVisibility(View.GONE);
						rvf_setting_360_gallery_settings_storage_location_layout_divider.setVisibility(View.GONE);
						if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
							mSettingsListPopupWindow.dismiss();
							mSettingsListPopupWindow.destroy();
							mSettingsListPopupWindow = null;
						}
					} else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
						rvf_setting_360_gallery_settings_storage_location_layout.setVisibility(View.VISIBLE);
						rvf_setting_360_gallery_settings_storage_location_layout_divider.setVisibility(View.VISIBLE);			
						UpdateListView();
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		// Media mount broadcasts carry a file scheme data URI, and a filter without a matching
		// data scheme would not receive them.
		intentFilter.addDataScheme("file");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.getInstance().regOnPauseState(this);
		// Unregistered here to match the registration in onResume.
		LocalBroadcastManager.getInstance(BTSettings360GallerySettingsActivity.this).unregisterReceiver(mRecStartReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

	private View.OnClickListener mClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Handles taps on the three setting rows; each case is reached only from the rows this
			// listener was set on in objectInitialization or UpdateListView.
			switch (v.getId()) {
				case R.id.rvf_360_gallery_setting_auto_orientation_correction_layout:
					// Toggling the switch fires its change listener, which saves the new state.
					mAutoOrientationCorrectionSwitch.toggle();
					Trace.d(Trace.Tag.SETTING,"==> Layout :"+mAutoOrientationCorrectionSwitch.isChecked());
					break;
				case R.id.rvf_360_gallery_setting_provide_location_layout:
					Trace.d(Trace.Tag.SETTING,"==> call provide location switch" + mProvideLocationSwitch.isChecked());
					// Turning off needs no dialog and goes straight to toggle in the else branch;
					// turning on happens only if the positive button is pressed, while the
					// negative one just closes the dialog.
					if (!mProvideLocationSwitch.isChecked()) {
						// Turning the option on needs the user's consent first
						CustomDialog baidudialogiew = new CustomDialog(BTSettings360GallerySettingsActivity.this);
						baidudialogiew.setTitle(getResources().getString(R.string.DREAM_SAMSUNG_GEAR_360));
						baidudialogiew.setMessage(makeProvideLocationMessage());
						baidudialogiew.setNegativeButton(
								getResources().getString(R.string.PROVIDE_LOCATION_DONT_AGREE),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,int which) {dialog.dismiss();}
								});
						baidudialogiew.setPositiveButton(
								getResources().getString(R.string.PROVIDE_LOCATION_ALWAYS_AGREE),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,int which) {mProvideLocationSwitch.toggle();dialog.dismiss();}
								});
						baidudialogiew.setOnShowListener(new DialogInterface.OnShowListener() {
							// The message's link span reacts to taps only once the message
							// TextView has LinkMovementMethod, so it is set when the dialog is
							// shown and its views exist.
							@Override public void onShow(DialogInterface dialog) {
								((TextView) ((CustomDialog) dialog).findViewById(R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
							}
						});
						baidudialogiew.show();
					} else {
						mProvideLocationSwitch.toggle();
					}
					break;
				case R.id.rvf_setting_360_gallery_settings_storage_location_layout:
					// Without a card there is nothing to choose, so the tap is ignored.
					if(!SDCardUtils.updateSDCardInfo(getApplicationContext()))
						return;
					// Any earlier popup is destroyed before a new one is made, so only one exists
					// at a time.
					if (mSettingsListPopupWindow != null) {
						mSettingsListPopupWindow.destroy();
						mSettingsListPopupWindow = null;
					}
					String currentType = CMSharedPreferenceUtil.getString(BTSettings360GallerySettingsActivity.this, "DEVICE_DEFAULT_STORAGE",
							"DEVICE_INTERNAL_STORAGE");
					ArrayList<String> list = new ArrayList<>();
					list.addAll(storageLocationList.values());
					// The list holds display strings in map order and the marked entry is the
					// display string of the stored key, for example the memory card string when
					// DEVICE_EXTERNAL_STORAGE is stored.
					mSettingsListPopupWindow = new SettingsListPopupWindow(BTSettings360GallerySettingsActivity.this, 6, list, storageLocationList.get(currentType));
					mSettingsListPopupWindow.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mSettingsListPopupWindow.setOnItemClickListener(mSettingBeepItemClickListener);

					mSettingsListPopupWindow.showAsDropDown(rvf_setting_360_gallery_settings_internal_storage, getApplicationContext());

					break;
			}
		}
	};
	private AdapterView.OnItemClickListener mSettingBeepItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Turns the chosen row back into a key by position in the map's key order: 0 gives
			// DEVICE_INTERNAL_STORAGE and 1 gives DEVICE_EXTERNAL_STORAGE. A position past the end
			// is ignored, and the popup is dismissed in every case.
			String[] storageKeySet = new String[storageLocationList.size()];
			storageLocationList.keySet().toArray(storageKeySet);
			if (storageKeySet.length > 0 && storageKeySet.length > position) {
				setStorageLocation(storageKeySet[position]);
			}
			mSettingsListPopupWindow.dismiss();
		}
	};

	/**
	 * Reports a storage change through GsimManager only when location differs from the stored key,
	 * then saves it and updates the label only if the target has enough free space; otherwise it
	 * shows the matching full dialog and leaves the stored key unchanged. A string matching
	 * neither key saves nothing.
	 */
	private void setStorageLocation(String location){
		if(!CMSharedPreferenceUtil.getString(getApplicationContext(), "DEVICE_DEFAULT_STORAGE",
				"DEVICE_INTERNAL_STORAGE").equals(location))
			GsimManager.getInst().process(GsimFeatureId.Feature_Storage_Location_Change, getApplicationContext());

		// At least 10 MB must be free on the chosen storage
		if(location.equals("DEVICE_INTERNAL_STORAGE")){
			// For example, 9 MB free gives 9437184 bytes, below 10485760, so the memory full
			// dialog is shown and the old choice stays.
			if(SDCardUtils.getAvailableStorage(getApplicationContext(), 2200) < 10485760L){
				showDialog(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
			}else{
				rvf_setting_360_gallery_settings_internal_storage.setText(this.storageLocationList.get(location));
				CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", location);
			}
		}else if(location.equals("DEVICE_EXTERNAL_STORAGE")){
			if(SDCardUtils.getAvailableStorage(getApplicationContext(), 2201) < 10485760L){
				showDialog(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
			}else{
				rvf_setting_360_gallery_settings_internal_storage.setText(this.storageLocationList.get(location));
				CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", location);
			}
		}
	}

	@Override
	@Nullable
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Builds the dialogs for the showDialog calls in setStorageLocation. Both are not
		// cancelable; their key listener swallows the search key and closes them on back through
		// dismissDialogPerform. Each button calls removeDialog after dismiss so the next
		// showDialog builds a fresh dialog instead of reusing the cached one.
		switch(id){
			// Not enough space in device storage
			case MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL:
				CustomDialog alertDialog1 = new CustomDialog(BTSettings360GallerySettingsActivity.this);
				alertDialog1.setTitle(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
				alertDialog1.setMessage(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_DEVICE_STORAGE_THE_DEFAULT_STORAGE_LOCATION_WILL_BE_CHANGED_TO_YOUR_SD_CARD);
				alertDialog1.setCancelable(false);
				alertDialog1.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						removeDialog(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
						// This switches to the SD card only if it is present and has enough free space.
						if (SDCardUtils.updateSDCardInfo(getApplicationContext()) && SDCardUtils.getAvailableStorage(getApplicationContext(), 2201) >= 10485760L) {
							CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_EXTERNAL_STORAGE");
							rvf_setting_360_gallery_settings_internal_storage.setText(storageLocationList.get("DEVICE_EXTERNAL_STORAGE"));
						}
					}
				});
				alertDialog1.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						removeDialog(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
					}
				});
				alertDialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event ) {
						if ( event.getKeyCode() == KeyEvent.KEYCODE_SEARCH ){
							return true;
						}else if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK){
							dismissDialogPerform(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
							return true;
						}else {
							return false;
						}
					}
				});
				return alertDialog1;

			// Not enough space on the SD card
			case MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL:
				CustomDialog alertDialog2 = new CustomDialog(BTSettings360GallerySettingsActivity.this);
				alertDialog2.setTitle(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
				alertDialog2.setMessage(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_ON_YOUR_SD_CARD_THE_DEFAULT_STORAGE_LOCATION_WILL_BE_CHANGED_TO_YOUR_DEVICE_STORAGE);
				alertDialog2.setCancelable(false);
				alertDialog2.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						removeDialog(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
						// Unlike the memory full case, the switch to internal storage is made
						// without checking its free space.
						CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
						rvf_setting_360_gallery_settings_internal_storage.setText(storageLocationList.get("DEVICE_INTERNAL_STORAGE"));
					}
				});
				alertDialog2.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						removeDialog(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
					}
				});
				alertDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event ) {
						if ( event.getKeyCode() == KeyEvent.KEYCODE_SEARCH ){
							return true;
						}else if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK){
							dismissDialogPerform(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
							return true;
						}else {
							return false;
						}
					}
				});
				return alertDialog2;

			default:
				return super.onCreateDialog(id,args);
		}
	}

	/**
	 * Called when a card is mounted; it re-checks the card through SDCardUtils and shows or hides
	 * the storage row. Its label here is read from, and on the hidden path reset in, the
	 * STORAGE_LOCATION preference, which holds a display string rather than a key from
	 * storageLocationList.
	 */
	private void UpdateListView(){

		if(SDCardUtils.updateSDCardInfo(this)){
			rvf_setting_360_gallery_settings_storage_location_layout.setVisibility(View.VISIBLE);
			rvf_setting_360_gallery_settings_storage_location_layout.setOnClickListener(mClickListener);
			rvf_setting_360_gallery_settings_storage_location_layout_divider.setVisibility(View.VISIBLE);
			rvf_setting_360_gallery_settings_internal_storage.setText(CMSharedPreferenceUtil.getString(this, "com.samsung.android.gear360manager.STORAGE_LOCATION",getResources().getString(R.string.DREAM_INTERNAL_STORAGE_SBODY)));
		}else{
			CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.STORAGE_LOCATION", getResources().getString(R.string.DREAM_INTERNAL_STORAGE_SBODY));
			rvf_setting_360_gallery_settings_storage_location_layout.setVisibility(View.GONE);
			rvf_setting_360_gallery_settings_storage_location_layout_divider.setVisibility(View.GONE);
		}
	}

	/**
	 * dismissDialog throws when no dialog with that id was shown by this activity; the exception
	 * is logged instead of propagating out of the key listener.
	 */
	private void dismissDialogPerform(int dialogId){
		try {
			dismissDialog(dialogId);
			removeDialog(dialogId);
		}catch(Exception e){
			Trace.e(e);
		}
	}

	/**
	 * Formats the consent text with the app name string as the first two arguments and empty third
	 * and fourth ones, then makes the part between the %3$s and %4$s placeholders clickable,
	 * opening a web page through ACTION_VIEW. Span bounds come from formatting the template's
	 * prefix up to each placeholder with the same arguments, so the lengths line up with positions
	 * in the full string.
	 */
	private SpannableString makeProvideLocationMessage() {
		SpannableString providemsg = null;

		String provideup = getResources().getString(R.string.PROVIDE_LOCATION_ALWAYS_AGREE_MESSAGE);
		String appName = getResources().getString(R.string.AUTONAVI_APP_NAME);
		// Example: the template "A %1$s B %3$sterms%4$s" with app name X gives start = length of
		// "A X B " = 6 and end = length of "A X B terms" = 11, so the span covers "terms".
		int SS_start = provideup.indexOf("%3$s");
		int SS_end = provideup.indexOf("%4$s");
		final String privacyString = String.format(getResources().getString(R.string.PROVIDE_LOCATION_ALWAYS_AGREE_MESSAGE), "" + getResources().getString(R.string.AUTONAVI_APP_NAME), "" + getResources().getString(R.string.AUTONAVI_APP_NAME), "", "");
		// If a placeholder is missing, indexOf gives -1 and substring throws; the catch logs it
		// and the message is returned without a link.
		try {
			providemsg = new SpannableString(privacyString);
			providemsg.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Uri uri = Uri.parse("http://cache.amap.com/h5/h5/publish/238/index.html");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				}
			}, String.format(provideup.substring(0, SS_start), appName, appName, "", "").length(), String.format(provideup.substring(0, SS_end), appName, appName, "", "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e ) {
			Trace.d(Trace.Tag.SETTING,""+e);
		}

		return providemsg;
	}

	/**
	 * Left empty; each switch has its own listener set in objectInitialization.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

	}
}

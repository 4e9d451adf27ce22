package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;

/**
 * Live broadcast screen: binds the privacy, title and camera controls, and keeps their state in
 * step with the configuration manager for the current service type.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
		AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

	private static final Trace.Tag TAG = Trace.Tag.LVB;

	private SRVFConfigurationManager mConfigurationManager;
	private LiveEventManager mLiveEventManager;
	private Paint paint;
	private int mLVBTitleoffset;
	private int mLiveServiceType;
	private String mEllipsizedString, mOriginalBroadCastTitleString;

	private TextView lvb_reset_lens_text;
	private ImageView lvb_privacy_icon, lvb_liveview_reset_button_icon, lvb_settings_btn,
			lvb_ev_button, lvb_rec_ev_button, lvb_wb_button;
	private ImageButton lvb_switch_lens_button, lvb_view_type_button;
	private TextView lvb_privacy_text, lvb_ev_txt, lvb_rec_ev_txt, lvb_wb_txt, lvb_setting_privacy_link_txt;
	private CustomEditText lvb_broadcast_owner;
	private RelativeLayout lvb_chatting_lay;

	private View horizontal_line;
	private boolean isFirstFocus;

	private int mGsimPrivacySetting;

	private LinearLayout setting_lvb_privacy_setting_unlisted_lay,
			setting_lvb_privacy_setting_private_lay, setting_lvb_privacy_setting_link_only_lay;
	private View lvb_privacy_unlisted_div, lvb_privacy_private_div, lvb_privacy_access_via_div;
	private RadioButton setting_lvb_privacy_setting_radio_button_public, setting_lvb_privacy_setting_radio_button_unlisted,
			setting_lvb_privacy_setting_radio_button_private, setting_lvb_privacy_setting_radio_button_link_only;
	private TextView setting_lvb_privacy_setting_tv_public, setting_lvb_privacy_setting_tv_unlisted, setting_lvb_privacy_setting_tv_private,
			setting_lvb_privacy_setting_tv_link_only, setting_lvb_privacy_setting_tv_public_details, setting_lvb_privacy_setting_tv_unlisted_details,
			setting_lvb_privacy_setting_tv_private_details;

	/**
	 * Rebuilds the privacy row and the privacy settings list for service types 1 to 4. Each type
	 * hides the options it does not offer, then ticks one radio button and highlights its label to
	 * match the stored state. Any other type changes nothing.
	 */
	private void setLVBAccessGUI() {

		Trace.d(TAG, "==> A : setLVBAccessGUI ...");

		// Only "unlisted" selects link-only access here; every other stored value, including
		// unknown ones, is shown as public.
		if (mLiveServiceType == 1)
		{
			// Options are only ever set to GONE in this method and never back to VISIBLE.
			setting_lvb_privacy_setting_unlisted_lay.setVisibility(View.GONE);
			lvb_privacy_unlisted_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_private_lay.setVisibility(View.GONE);
			lvb_privacy_private_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.MSS_MAKE_YOUR_VIDEO_PUBLIC_ON_YOUTUBE_FOR_EVERYONE_TO_WATCH_SBODY));
			if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("unlisted"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				lvb_privacy_text.setText(getString(R.string.MTS_ACCESS_VIA_LINK_ONLY_MBODY));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MTS_ACCESS_VIA_LINK_ONLY_MBODY));
				mGsimPrivacySetting = R.string.MTS_ACCESS_VIA_LINK_ONLY_MBODY;

				setting_lvb_privacy_setting_radio_button_link_only.setChecked(true);
				setting_lvb_privacy_setting_radio_button_public.setChecked(false);

				setting_lvb_privacy_setting_tv_link_only.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
			else
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				mGsimPrivacySetting = R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE;

				setting_lvb_privacy_setting_radio_button_link_only.setChecked(false);
				setting_lvb_privacy_setting_radio_button_public.setChecked(true);

				setting_lvb_privacy_setting_tv_link_only.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
			}
		}
		else if (mLiveServiceType == 2)
		{
			setting_lvb_privacy_setting_link_only_lay.setVisibility(View.GONE);
			lvb_privacy_access_via_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_private_details.setText(getString(R.string.DREAM_ONLY_YOU_CAN_WATCH_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_unlisted_details.setText(getString(R.string.DREAM_ANYONE_WITH_A_DIRECT_LINK_CAN_WATCH_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.DREAM_ANYONE_CAN_FIND_AND_WATCH_YOUR_BROADCAST_SBODY));

			if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("unlisted"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				lvb_privacy_text.setText(getString(R.string.DREAM_UNLISTED_TMBODY));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_UNLISTED_TMBODY));
				mGsimPrivacySetting = R.string.DREAM_UNLISTED_TMBODY;

				setting_lvb_privacy_setting_radio_button_unlisted.setChecked(true);
				setting_lvb_privacy_setting_radio_button_public.setChecked(false);
				setting_lvb_privacy_setting_radio_button_private.setChecked(false);

				setting_lvb_privacy_setting_tv_unlisted.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
			else if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("private"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				lvb_privacy_text.setText(getString(R.string.DREAM_PRIVATE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_PRIVATE));
				mGsimPrivacySetting = R.string.DREAM_PRIVATE;

				setting_lvb_privacy_setting_radio_button_unlisted.setChecked(false);
				setting_lvb_privacy_setting_radio_button_public.setChecked(false);
				setting_lvb_privacy_setting_radio_button_private.setChecked(true);

				setting_lvb_privacy_setting_tv_unlisted.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
			}
			else
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				mGsimPrivacySetting = R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE;

				setting_lvb_privacy_setting_radio_button_unlisted.setChecked(false);
				setting_lvb_privacy_setting_radio_button_public.setChecked(true);
				setting_lvb_privacy_setting_radio_button_private.setChecked(false);

				setting_lvb_privacy_setting_tv_unlisted.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
		}
		else if (mLiveServiceType == 3)
		{
			setting_lvb_privacy_setting_link_only_lay.setVisibility(View.GONE);
			lvb_privacy_access_via_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_private.setText(getString(R.string.DREAM_ONLY_ME));
			setting_lvb_privacy_setting_tv_private_details.setText(getString(R.string.DREAM_DONT_SHARE_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_unlisted.setText(getString(R.string.SS_FRIENDS_FACEBOOK));
			setting_lvb_privacy_setting_tv_unlisted_details.setText(getString(R.string.DREAM_YOUR_FRIENDS_ON_FACEBOOK_SBODY));
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.DREAM_EVERYONE_SBODY));

			// Type 3 derives its state from the selected account rather than the per-service
			// privacy state, so page and group accounts get their own branches.
			String currentPrivacyType = getPrivacyType();

			if (currentPrivacyType.equalsIgnoreCase("unlisted"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				lvb_privacy_text.setText(getString(R.string.SS_FRIENDS_FACEBOOK));
				lvb_setting_privacy_link_txt.setText(getString(R.string.SS_FRIENDS_FACEBOOK));
				mGsimPrivacySetting = R.string.SS_FRIENDS_FACEBOOK;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("private"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				lvb_privacy_text.setText(getString(R.string.DREAM_ONLY_ME));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_ONLY_ME));
				mGsimPrivacySetting = R.string.DREAM_ONLY_ME;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("public"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				mGsimPrivacySetting = R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE;

				// The chat area is shown only for public type 3 broadcasts and hidden for every
				// other type 3 privacy state.
				lvb_chatting_lay.setVisibility(View.VISIBLE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("PAGES_LIST"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();
				String customPrivacyName = setItemTitles(2,selectedAccount);
				lvb_privacy_text.setText(customPrivacyName);
				lvb_setting_privacy_link_txt.setText(customPrivacyName);
				// A custom account name has no string resource, so 0 stands in for the resource id
				// here.
				mGsimPrivacySetting = 0;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("GROUPS_LIST"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();
				String customPrivacyName = setItemTitles(1,selectedAccount);
				lvb_privacy_text.setText(customPrivacyName);
				lvb_setting_privacy_link_txt.setText(customPrivacyName);
				mGsimPrivacySetting = 0;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (!currentPrivacyType.isEmpty())
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				// getPrivacyType is called again here and logs on each call.
				lvb_privacy_text.setText(getPrivacyType());
				lvb_setting_privacy_link_txt.setText(getPrivacyType());
				mGsimPrivacySetting = 0;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
		}
		else if (mLiveServiceType == 4)
		{
			setting_lvb_privacy_setting_link_only_lay.setVisibility(View.GONE);
			setting_lvb_privacy_setting_unlisted_lay.setVisibility(View.GONE);
			lvb_privacy_unlisted_div.setVisibility(View.GONE);
			lvb_privacy_access_via_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_private.setText(getString(R.string.DREAM_ONLY_ME));
			setting_lvb_privacy_setting_tv_private_details.setText(getString(R.string.DREAM_DONT_SHARE_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.DREAM_SHARE_YOUR_BROADCAST_WITH_EVERYONE_SBODY));

			// Type 4 offers only private and public and does not assign mGsimPrivacySetting, so
			// that field keeps whatever value it had before.
			if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("private"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				lvb_privacy_text.setText(getString(R.string.DREAM_ONLY_ME));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_ONLY_ME));

				setting_lvb_privacy_setting_radio_button_public.setChecked(false);
				setting_lvb_privacy_setting_radio_button_private.setChecked(true);

				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
			}
			else
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));

				setting_lvb_privacy_setting_radio_button_public.setChecked(true);
				setting_lvb_privacy_setting_radio_button_private.setChecked(false);

				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
		}
	}

	public String getPrivacyType()
	{
		String privacyType = "";
		// Without a configuration manager this returns "", and setLVBAccessGUI then leaves the
		// type 3 privacy UI unchanged.
		if (mConfigurationManager != null)
		{
			if (mLiveServiceType == 3)
			{
				String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();

				// The '_' test runs before the '-' test, so a name like "_x-y" counts as a page,
				// not a group. setItemTitles relies on this: PAGES_LIST names start with '_', and
				// GROUPS_LIST names contain '-'.
				if (selectedAccount != null && selectedAccount.startsWith("_"))
				{
					privacyType = "PAGES_LIST";
				}
				else if (selectedAccount != null && selectedAccount.contains("-"))
				{
					privacyType = "GROUPS_LIST";
				}
				else
					privacyType = mConfigurationManager.getLVBFBPrivacyState();
			}
			else
				privacyType = mConfigurationManager.getLVBPrivacyState(mLiveServiceType);
		}
		Trace.d(TAG, "==> A : Current Privacy : " + privacyType);
		return privacyType;
	}

	// Drops everything up to and including the group separator (type 1) or page marker (type 2)
	private String setItemTitles(int type, String accountName) {
		String customPrivacy = "";

		if(type<=0){
			return accountName;
		}
		else {
			int i = 0;
			// The contains() check guarantees the scan loop finds the marker before running off
			// the end, so charAt stays in range.
			if(type == 1 && accountName.contains("-")){
				while (accountName.charAt(i++) != '-');
			}
			else if(type == 2 && accountName.contains("_")){
				while (accountName.charAt(i++) != '_');
			}
			for (; i < accountName.length(); i++)
			{
				customPrivacy += accountName.charAt(i);
			}
		}
		return customPrivacy;
	}

	/**
	 * Enables or disables every main-screen control together and records the same flag in
	 * isFirstFocus. The divider colour switches between its normal and disabled shade.
	 */
	public void setMainScreenUiComponentEnable(boolean value)
	{
		Trace.d(TAG, "==> A : Main Screen UI item enable : "+value);
		isFirstFocus = value;
		if (value) {
			lvb_liveview_reset_button_icon.setEnabled(true);
			lvb_switch_lens_button.setEnabled(true);
			lvb_view_type_button.setEnabled(true);
			lvb_broadcast_owner.setEnabled(true);
			lvb_reset_lens_text.setEnabled(true);
			lvb_privacy_icon.setEnabled(true);
			lvb_privacy_text.setEnabled(true);
			lvb_settings_btn.setEnabled(true);
			lvb_ev_button.setEnabled(true);
			lvb_rec_ev_button.setEnabled(true);
			lvb_wb_button.setEnabled(true);
			lvb_ev_txt.setEnabled(true);
			lvb_rec_ev_txt.setEnabled(true);
			lvb_wb_txt.setEnabled(true);
			horizontal_line.setBackgroundColor(getResources().getColor(R.color.color_fafafa_op28));
		} else {
			lvb_liveview_reset_button_icon.setEnabled(false);
			lvb_switch_lens_button.setEnabled(false);
			lvb_view_type_button.setEnabled(false);
			lvb_broadcast_owner.setEnabled(false);
			lvb_reset_lens_text.setEnabled(false);
			lvb_privacy_icon.setEnabled(false);
			lvb_privacy_text.setEnabled(false);
			lvb_settings_btn.setEnabled(false);
			lvb_ev_button.setEnabled(false);
			lvb_rec_ev_button.setEnabled(false);
			lvb_wb_button.setEnabled(false);
			lvb_ev_txt.setEnabled(false);
			lvb_rec_ev_txt.setEnabled(false);
			lvb_wb_txt.setEnabled(false);
			horizontal_line.setBackgroundColor(getResources().getColor(R.color.lvb_title_focus_disable_color));
		}
	}

	private int getLVBTitleOffset() {

		// Clamps the stored offset to the current title length, e.g. an offset of 12 on an
		// 8-character title gives 8.
		if (mLVBTitleoffset > lvb_broadcast_owner.getText().length()) {
			return lvb_broadcast_owner.getText().length();
		}
		return mLVBTitleoffset;
	}

	private String truncateTitleForWidth(String title, float maxWidth) {
		Trace.d(TAG, "truncateTitleForWidth");
		if (maxWidth <= 0)
			return "";

		int numberOfCharactersToMeasure = title.length();
		float measuredWidth = paint.measureText(title);
		{
			// Drops one trailing character at a time until five times the measured width is below
			// maxWidth. The kept prefix is therefore narrower than a fifth of it: with maxWidth
			// 500 the result measures under 100. If no prefix fits, the result is "".
			while (numberOfCharactersToMeasure > 0 && measuredWidth*5 >= maxWidth) {
				--numberOfCharactersToMeasure;
				measuredWidth = paint.measureText(title, 0, numberOfCharactersToMeasure);
			}
			// The truncated text is also cached in mEllipsizedString as a side effect of returning
			// it.
			return mEllipsizedString = title.substring(0, numberOfCharactersToMeasure);
		}
	}

	/**
	 * Clearing focusability makes isTitleFocus return false until focusable is set again.
	 */
	public void disableTitleFocus()
	{
		Trace.d(TAG, "==> A : disableTitleFocus");
		if(lvb_broadcast_owner != null)
		{
			lvb_broadcast_owner.setFocusable(false);
		}
	}

	private boolean liveTitleHasFocus()
	{
		if(lvb_broadcast_owner != null && lvb_broadcast_owner.hasFocus()) {
			return true;
		}

		return false;
	}

	/**
	 * Reports whether the title field can take focus, not whether it has focus; liveTitleHasFocus
	 * checks actual focus.
	 */
	public boolean isTitleFocus()
	{
		Trace.d(TAG, "isTitleFocus");
		if(lvb_broadcast_owner != null && lvb_broadcast_owner.isFocusable()) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps the untruncated title, saves it per service type, then passes it on to the event
	 * manager when one exists. mConfigurationManager must already be set.
	 */
	public void setLiveBroadcastTitle(String title)
	{
		Trace.d(TAG, "==> A : setLiveBroadcastTitle : "+title);
		mOriginalBroadCastTitleString = title;
		Trace.d(TAG, "==> A : LVB : Set Title in memory ... : "+mOriginalBroadCastTitleString);
		mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);

		if (mLiveEventManager != null)
			mLiveEventManager.setBroadCastTitle(mOriginalBroadCastTitleString);
	}


	/**
	 * True makes the view reachable by accessibility services; false hides it from them.
	 */
	public void setVoiceAssistant(View view, boolean value)
	{
		Trace.v(TAG, "==> A : setVoiceAssistant: "+value);
		if(value)
		{
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
		else
		{
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
	}

	private int getViewWidth(View view)
	{
		Trace.d(TAG, "==> A : getViewWidth() ...");
		// An UNSPECIFIED spec with size 0 lets the view report its natural width, whatever its
		// parent's bounds are.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = view.getMeasuredWidth();
		Trace.d(TAG, "==> A : getViewWidth() : View Width : "+width);
		return width;
	}
}

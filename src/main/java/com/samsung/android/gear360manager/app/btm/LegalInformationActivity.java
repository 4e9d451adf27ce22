/*
 * Shows two legal texts behind two tappable labels, on a full-screen window with the action bar
 * hidden. A tap calls showDialog with one of two ids. onCreateDialog then reads the matching HTML
 * asset through readText, strips it to plain text and builds a non-cancelable CustomDialog, and
 * onPrepareDialog adds scrolling each time the dialog is shown. OK or Back dismisses and removes
 * the dialog, so the next tap builds it again from the asset. The activity registers with
 * ActivityStack on create and deregisters on destroy, where it also calls Util.stopBTService.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.LocaleCheck;
import com.samsung.android.gear360manager.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Suppresses warnings for the deprecated managed-dialog calls (showDialog, dismissDialog,
 * removeDialog, onCreateDialog, onPrepareDialog) that the class depends on.
 */
@SuppressWarnings("deprecation")
public class LegalInformationActivity extends Activity implements View.OnClickListener {

	/**
	 * Dialog ids passed to showDialog and received back in onCreateDialog and onPrepareDialog; the
	 * two must differ.
	 */
	private static final int MSGBOX_WINDOW_OPEN_SOURCE_LICENSES = 1055;
	private static final int MSGBOX_WINDOW_SAMSUNG_LEGAL = 1056;

	private TextView rvf_setting_legal_information_open_sourcelicenses_txt;
	private TextView rvf_setting_legal_information_samsung_legal_txt;
	ActionBar actionBar;
	private Trace.Tag TAG = Trace.Tag.COMMON;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with regOnDestroyState in onDestroy, so the stack tracks this activity for its
		// whole life.
		ActivityStack.getInstance().regOnCreateState(this);
		setContentView(R.layout.rvf_setting_legal_information);
		actionBar = getActionBar();
		actionBar.hide();
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().addFlags(flag);
		rvf_setting_legal_information_open_sourcelicenses_txt = (TextView) findViewById(R.id.rvf_setting_legal_information_open_sourcelicenses_txt);
		rvf_setting_legal_information_open_sourcelicenses_txt.setOnClickListener(this);
		rvf_setting_legal_information_samsung_legal_txt = (TextView) findViewById(R.id.rvf_setting_legal_information_samsung_legal_txt);
		rvf_setting_legal_information_samsung_legal_txt.setOnClickListener(this);

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case MSGBOX_WINDOW_OPEN_SOURCE_LICENSES:
			// Html.fromHtml followed by toString drops every tag and link, so the dialog shows
			// plain text. If the asset can't be opened, readText returns an empty string and the
			// dialog body is blank.
			Spanned openSourceSpanned = Html.fromHtml(readText(LocaleCheck.getOpenSourceLicenceName(getApplicationContext())));
			String openSourceText = openSourceSpanned.toString();
			String openSourcetitle = getResources().getString(R.string.TS_OPEN_SOURCE_LICENSES_TMBODY);
			CustomDialog openSourceDialog = new CustomDialog(LegalInformationActivity.this);
			// Only locales whose string contains ko_KR, such as ko_KR itself, get a bold title;
			// all others get the plain string.
			if (Locale.getDefault().toString().contains("ko_KR")) {
				openSourceDialog.setTitle(Html.fromHtml("<b>" + openSourcetitle + "</b>"));
			} else
				openSourceDialog.setTitle(openSourcetitle);
			openSourceDialog.setMessage(openSourceText);

			// Not cancelable, so Back does not close it by default; the key listener below handles
			// Back instead.
			openSourceDialog.setCancelable(false);
			openSourceDialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Removing after dismissing drops the cached instance, so the next showDialog
					// runs onCreateDialog again and re-reads the asset.
					removeDialog(MSGBOX_WINDOW_OPEN_SOURCE_LICENSES);
				}
			});
			openSourceDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The search key is swallowed, so it does nothing while the dialog is up.
					if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
						return true; // already consumed;
					}

					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						Trace.d(
								TAG,
								"==> Back Key Press !! :p : MSGBOX_WINDOW_OPEN_SOURCE_LICENSES");
						// Back both dismisses and removes the dialog, matching the OK button.
						dismissDialogPerform(MSGBOX_WINDOW_OPEN_SOURCE_LICENSES);
						return true;// consume the back key
					}
					return false;
				}

			});
			dialog = openSourceDialog;
			break;

		case MSGBOX_WINDOW_SAMSUNG_LEGAL:
			// Same build as the license dialog, but it reads the EULA asset chosen by LocaleCheck.
			Spanned samsungLegalSpanned = Html.fromHtml(readText(LocaleCheck.getEULAName(getApplicationContext())));
			String samsungLegalText = samsungLegalSpanned.toString();
			String samsungLegaltitle = getResources().getString(R.string.WS_END_USER_LICENSE_AGREEMENT);
			CustomDialog samsungLegalDialog = new CustomDialog(LegalInformationActivity.this);
			if (Locale.getDefault().toString().contains("ko_KR")) {
				samsungLegalDialog.setTitle(Html.fromHtml("<b>" + samsungLegaltitle + "</b>"));
			} else
				samsungLegalDialog.setTitle(samsungLegaltitle);
			samsungLegalDialog.setMessage(samsungLegalText);

			samsungLegalDialog.setCancelable(false);
			samsungLegalDialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(MSGBOX_WINDOW_SAMSUNG_LEGAL);
				}
			});
			samsungLegalDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
						return true; // already consumed;
					}

					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						Trace.d(
								TAG,
								"==> Back Key Press !! :p : MSGBOX_WINDOW_SAMSUNG_LEGAL ");
						dismissDialogPerform(MSGBOX_WINDOW_SAMSUNG_LEGAL);
						return true;// consume the back key
					}
					return false;
				}

			});
			dialog = samsungLegalDialog;
			break;

		default:
			// Unknown ids go to the Activity default, which builds no dialog.
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (dialog != null) {
			switch (id) {
			case MSGBOX_WINDOW_OPEN_SOURCE_LICENSES:
			case MSGBOX_WINDOW_SAMSUNG_LEGAL:
				Trace.d(TAG, "=>> A : Dialog Scroll Property add .. Id : "
						+ id);
				CustomDialog alert = (CustomDialog) dialog;
				// onPrepareDialog runs on every showDialog, not only after creation, so
				// scrollPropertyAdd is applied each time either dialog is shown.
				alert.scrollPropertyAdd();
				break;
			}

		}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Api used to dismiss the given dialog id
	 * 
	 * @param requiredDialogID
	 *            - id of dialog required to call.
	 * Exception handled for showing and removing dialog
	 */

	private void dismissDialogPerform(int requiredDialogID) {
		// dismissDialog throws IllegalArgumentException when the id was never shown through
		// showDialog. The catch logs it, and removeDialog is then skipped.
		try {
			dismissDialog(requiredDialogID);
			removeDialog(requiredDialogID);
		} catch (Exception ex) {
			Trace.d(TAG,
					"Dialog Dismiss not Performed Properly : "
							+ requiredDialogID);
			Trace.d(TAG, "Dialog Error : " + ex.getMessage());
			Trace.e(ex);
		}
	}

	/**
	 * Reads the given HTML file from the assets folder and returns its
	 * content as a string.
	 * 
	 * @param fileName
	 *            name of the asset file
	 * @return the file content, or what was read before an error
	 */
	private String readText(String fileName) {
		Trace.d(
				TAG,
				"==> A : HTML to String Conversion is start to Began : File Name : "
						+ fileName);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		AssetManager assetManager = getApplicationContext().getAssets();
		int i;
		try {
			InputStream inputStream = assetManager.open(fileName);
			try {
				// Copies the asset one byte per read call until read returns -1 at end of stream.
				i = inputStream.read();
				while (i != -1) {
					outputStream.write(i);
					i = inputStream.read();
				}
				inputStream.close();
			} catch (Exception e) {
				Trace.d(TAG,
						"==> A : Html File Read Exception Occured : Ex : "
								+ e.getMessage());
				Trace.e(e);
			}

		} catch (Exception e) {
			Trace.d(TAG,
					"==> A : Html File Read Exception Occured : Ex : "
							+ e.getMessage());
			Trace.e(e);
		}

		// Decodes the collected bytes with the platform default charset; after a failure partway
		// through reading, this holds only the bytes read so far.
		return outputStream.toString();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each finger-down resets the CheckLastInput singleton's last-input check before the event
		// goes on to the views unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			CheckLastInput.getInstance().resetLastInputCheck();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rvf_setting_legal_information_open_sourcelicenses_txt:
			showDialog(MSGBOX_WINDOW_OPEN_SOURCE_LICENSES);
			break;
		case R.id.rvf_setting_legal_information_samsung_legal_txt:
			showDialog(MSGBOX_WINDOW_SAMSUNG_LEGAL);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Deregisters before super.onDestroy, then calls Util.stopBTService each time this
		// activity is destroyed.
		ActivityStack.getInstance().regOnDestroyState(this);
		super.onDestroy();
		Util.stopBTService();
	}

}

/*
 * Asks the user to agree to improved location accuracy through a dialog with agree and disagree
 * buttons and a checkbox. initGui binds and labels the views, and onClick reports the checkbox
 * state to the registered ImproveAccuracyListener and then dismisses the dialog on either button.
 * Agreeing also calls turnOnLocationAccuracy, which connects a Google API client with the location
 * API. When the device location mode is sensors only, it asks a GPSChecker to display the location
 * settings request against the host Activity.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.Trace;

import java.util.Locale;

public class ImproveLocationAccuracyDialog extends Dialog implements View.OnClickListener {

    private ImproveAccuracyListener mImproveAccuracyListener;
    private TextView dialog_improve_location_accuracy_title;
    private TextView dialog_improve_location_accuracy_message;
    private CheckBox dialog_improve_location_accuracy_check_box;
    private TextView dialog_improve_location_accuracy_disagree_button;
    private TextView dialog_improve_location_accuracy_agree_button;
    /**
     * Kept apart from getContext() because turnOnLocationAccuracy casts it to Activity, so the
     * agree path requires the dialog to be built with an Activity.
     */
    private Context mContext;
    /**
     * Request code handed to the location settings request.
     */
    private static final int REQUEST_GPS_LOCATION_ACCURACY = 382;
    /**
     * Created on the first turnOnLocationAccuracy call and reused on later calls.
     */
    private GoogleApiClient mGoogleApiClient;
    private GPSChecker mGpsChecker;


    public ImproveLocationAccuracyDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ImproveLocationAccuracyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Both callbacks receive the checkbox state as it was when the button was tapped.
     */
    public interface ImproveAccuracyListener {
        void onAgreeImproveAccuracyListener(boolean isChecked);

        void onDisagreeImproveAccuracyListener(boolean isChecked);
    }

    /**
     * Must be set before either button is tapped, since onClick calls the listener without a null
     * check.
     */
    public void setImproveAccuracyListener(ImproveAccuracyListener listener) {
        this.mImproveAccuracyListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside no longer closes the dialog; the back key still cancels it, and then
        // neither listener callback runs.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_improve_location_accuracy);
        initGui();

    }


    private void initGui() {
        dialog_improve_location_accuracy_title = (TextView) findViewById(R.id.dialog_improve_location_accuracy_title);
        dialog_improve_location_accuracy_message = (TextView) findViewById(R.id.dialog_improve_location_accuracy_message);
        dialog_improve_location_accuracy_check_box = (CheckBox) findViewById(R.id.dialog_improve_location_accuracy_check_box);
        dialog_improve_location_accuracy_disagree_button = (TextView) findViewById(R.id.dialog_improve_location_accuracy_disagree_button);
        dialog_improve_location_accuracy_agree_button = (TextView) findViewById(R.id.dialog_improve_location_accuracy_agree_button);

        // A locale string such as "ko_KR" gets the title wrapped in a bold tag; other locales,
        // including a bare "ko", set the resource directly.
        if (Locale.getDefault().toString().contains("ko_KR")) {
            dialog_improve_location_accuracy_title.setText(Html.fromHtml("<b>"
                    + getContext().getResources().getString(R.string.DREAM_IMPROVE_LOCATION_ACCURACY_Q_PHEADER)
                    + "</b>"));
        } else {
            dialog_improve_location_accuracy_title.setText(R.string.DREAM_IMPROVE_LOCATION_ACCURACY_Q_PHEADER);
        }
        dialog_improve_location_accuracy_message.setText(R.string.DREAM_USE_GOOGLES_LOCATION_SERVICE_HELP_APPS_TO_FIND_YOUR_LOCATION_QUICKLY_WITHOUT_DRAINING_YOUR_BATTERY_ANONYMOUS_LOCATION_DATA_MSG);
        dialog_improve_location_accuracy_agree_button.setText(R.string.MTS_AGREE_BUTTON);
        dialog_improve_location_accuracy_disagree_button.setText(R.string.MTS_DISAGREE_BUTTON);

        AddShowButtonShape.getInstance().addToTextView(dialog_improve_location_accuracy_agree_button, getContext().getDrawable(R.drawable.selector_dialog_button_acm), getContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        AddShowButtonShape.getInstance().addToTextView(dialog_improve_location_accuracy_disagree_button, getContext().getDrawable(R.drawable.selector_dialog_button_acm), getContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));

        dialog_improve_location_accuracy_agree_button.setOnClickListener(this);
        dialog_improve_location_accuracy_disagree_button.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Read once before the switch so the callback sees the state at the moment of the tap.
        boolean isCheckboxSelected = dialog_improve_location_accuracy_check_box.isChecked();

        switch (view.getId()) {
            case R.id.dialog_improve_location_accuracy_agree_button:
                mImproveAccuracyListener.onAgreeImproveAccuracyListener(isCheckboxSelected);
                // The listener is notified before the location request starts.
                turnOnLocationAccuracy();
                break;
            case R.id.dialog_improve_location_accuracy_disagree_button:
                mImproveAccuracyListener.onDisagreeImproveAccuracyListener(isCheckboxSelected);
                break;
        }
        // Runs after either button's listener call, so the dialog closes on both answers.
        dismiss();

    }

    public void turnOnLocationAccuracy() {
        Trace.d(GraphRequest.TAG, "turnOnLocationAccuracy");
        // Stays 0 (LOCATION_MODE_OFF) if the setting cannot be read, which never triggers the
        // request below.
        int locationOnOff = 0;
        // Both branches call connect and build a new GPSChecker; only the creation of the client
        // is skipped once it exists.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        } else {
            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        }

        try {
            locationOnOff = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            Trace.e(e);
        }

        // Only the sensors-only mode prompts; off, battery-saving and high-accuracy modes return
        // without showing anything.
        if (locationOnOff == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
            mGpsChecker.displayLocationSettingsRequest((Activity) mContext, REQUEST_GPS_LOCATION_ACCURACY);
        }
    }
}

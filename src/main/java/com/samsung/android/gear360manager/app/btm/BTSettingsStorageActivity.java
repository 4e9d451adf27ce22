/*
 * Shows the connected device's storage on a full-screen settings page: used, available and total
 * space, as a two-level progress bar and as text rows. onCreate registers broadcast receivers,
 * asks BTService to send widget info, fixes the list column widths, then fills the screen from
 * ReceivedWidgetInfo. getStorageInfo converts the raw counts into StorageInfo entries in
 * mStorageInfoMap. showStorageInfo sets the progress bar and updateStorageInfoText builds
 * formatted strings and writes them into the TextViews named by mStorageInfoTextUpdateSetList. The
 * receiver flag keeps registration in onCreate and onResume paired with removal in onPause, and
 * broadcasts can refresh, restart or close the screen.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class BTSettingsStorageActivity  extends Activity {
    private static final Trace.Tag TAG = Trace.Tag.BT;

    /**
     * Set only after both receivers are registered and cleared only after both are removed, so
     * neither registration is repeated and onPause never removes a receiver that is not
     * registered.
     */
    private boolean mIsLocalBroadcastReceiverRegistered = false;
    ActionBar actionBar = null;

    /**
     * Turns one storage count into a whole percentage of the total and a display size; the count
     * is stored as the MB size and divided by 1024 for the GB size.
     */
    private class StorageInfo {
        private float mSizeMb;
        private float mSizeGb;
        private boolean mShowMb;
        private int mPercentage;
        private float mSize;
        StorageInfo(int byteInfo, int totalByteInfo){
            try {
                // Integer division truncates, e.g. 333 of 1000 gives 33. The product is computed
                // in int, so the count times 100 must fit in an int.
                mPercentage = (byteInfo * 100) / totalByteInfo;
                mSizeMb = byteInfo;
                mSizeGb = byteInfo / 1024.0f;
            } catch (ArithmeticException e) {
                Trace.d(Trace.Tag.COMMON, "ArithmeticException:" + e.getMessage());
                mPercentage = 0;
                mSizeMb = 0;
                mSizeGb = 0;
            } catch (Exception e){}
            // Counts below 1024 are shown in MB, larger ones in GB, e.g. 512 gives 512 MB and 2560
            // gives 2.5 GB.
            mShowMb = mSizeGb < 1;
            mSize = mShowMb ? mSizeMb : mSizeGb;
        }

        private int getPercentage() {
            return mPercentage;
        }

        /**
         * Used only by getStorageInfo to replace the available percentage with a derived one.
         */
        private void setPercentage(int percentage) {
            this.mPercentage = percentage;
        }

        private float getSize() {
            return mSize;
        }

        private boolean showMb() {
            return mShowMb;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);
        registerLocalBroadcastReceiver();
        // Receivers are registered on the line above, before this request, so a FROM_CM update
        // broadcast arriving afterwards triggers updateStorageInfo.
        BTService.getInstance().sendWidgetInfoJson();
        // Hide the action bar
        actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);
        // support notch
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.rvf_setting_storage_new);
        findViewById(R.id.setting_storage_navigate_up_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        // These calls need the views that setContentView has just inflated. The column widths are
        // fixed before the first texts are written.
        initTextImageAttributes();
        updateLayout();
        updateStorageInfo();
    }

    public boolean dispatchTouchEvent(MotionEvent e) {
        // Only the start of a gesture resets the last-input check; move and up events pass
        // straight through.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        return super.dispatchTouchEvent(e);
    }

    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        // Runs after the activity is unregistered from ActivityStack and after super.onDestroy.
        Util.stopBTService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().regOnResumeState(this);
        registerLocalBroadcastReceiver();
        // The screen is refreshed from the stored widget info first; the connection check below
        // then closes it if the Bluetooth link is already gone.
        updateStorageInfo();
        // close this screen when the BT connection has been lost
        if (!BTService.IS_BT_SAP_CONNECTED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so removal is done only while the flag is set.
        if (mIsLocalBroadcastReceiverRegistered) {
            unregisterReceiver(mNetworkReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
            mIsLocalBroadcastReceiverRegistered = false;
        }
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

    /**
     * The locale and FROM_CM receiver is registered on the Context, while the record-start
     * receiver uses LocalBroadcastManager and so only gets broadcasts sent inside this app
     * process.
     */
    private void registerLocalBroadcastReceiver() {
        if (!mIsLocalBroadcastReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
            registerReceiver(mNetworkReceiver, filter);
            LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver,
                    new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));

            mIsLocalBroadcastReceiverRegistered = true;
        }
    }

    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "BTSettingsStorageActivity " + "INTENT_ON_RECORD_START received");
            // Each record-start broadcast starts GlobeHomeActivity, whatever the state of this
            // screen.
            Intent lIntent = new Intent(BTSettingsStorageActivity.this, GlobeHomeActivity.class);
            startActivity(lIntent);
        }
    };

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // On a locale change the activity finishes and relaunches with its own intent, so
            // every text is reloaded from resources in the new language.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Intent intent1 = getIntent();
                finish();
                intent1.addCategory(Intent.CATEGORY_HOME);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            } else if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                Trace.d(TAG, "INTENT_FROM_CM~");
                String extraInfo = null;
                // All three extras are read and logged, but only the string extra decides what
                // happens below.
                if (null != intent.getExtras()) {
                    extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    int extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                    Bundle bundleInfo = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                    Trace.d(TAG, "DEV ==> extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundleInfo);
                }
                // Only the widget-info update and the SAP-disconnected values act; any other value
                // or a missing extra is ignored.
                if (null != extraInfo) {
                    if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED")) {
                        // The contents of widget info received from CM have been updated.
                        // Change settings contents accordingly.
                        Trace.d(TAG, "dbg==> Camera Info has been updated. Change settings contents accordingly.");
                        updateStorageInfo();
                    } else if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * The declaration order USED, AVAILABLE, TOTAL is the order in which
     * updateStorageInfoStringSet walks values().
     */
    private enum StorageInfoType {USED, AVAILABLE, TOTAL}
    /**
     * Refilled on each getStorageInfo call with new StorageInfo objects; showStorageInfo and
     * updateStorageInfoStringSet assume all three keys are present.
     */
    Map<StorageInfoType, StorageInfo> mStorageInfoMap = new EnumMap(StorageInfoType.class);

    /**
     * Reads the three counts and replaces every map entry, then derives the available percentage.
     * For example, used 300 and total 1000 give TOTAL 100 and USED 30, so AVAILABLE becomes 70
     * even if the free count alone would truncate differently. With a nonzero total, used plus
     * available is therefore always 100.
     */
    private void getStorageInfo() {
        int usedSpace = ReceivedWidgetInfo.getInstance().getUsedMemoryInfo();
        int availableSpace = ReceivedWidgetInfo.getInstance().getFreeMemoryInfo();
        int totalSpace = ReceivedWidgetInfo.getInstance().getTotalMemoryInfo();
        mStorageInfoMap.put(StorageInfoType.USED, new StorageInfo(usedSpace, totalSpace));
        mStorageInfoMap.put(StorageInfoType.AVAILABLE, new StorageInfo(availableSpace, totalSpace));
        mStorageInfoMap.put(StorageInfoType.TOTAL, new StorageInfo(totalSpace, totalSpace));
        // available percentage is derived from the total and used percentages
        mStorageInfoMap.get(StorageInfoType.AVAILABLE).setPercentage(
                mStorageInfoMap.get(StorageInfoType.TOTAL).getPercentage() -
                        mStorageInfoMap.get(StorageInfoType.USED).getPercentage());
    }

    /**
     * The bar's maximum is the total percentage, which is 100 for a nonzero total and 0 when the
     * total is 0. Primary progress shows the available part and secondary progress shows the used
     * part, e.g. 70 and 30.
     */
    private void showStorageInfo() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.setting_storage_progress_bar);
        progressBar.setMax(mStorageInfoMap.get(StorageInfoType.TOTAL).getPercentage());
        progressBar.setProgress(mStorageInfoMap.get(StorageInfoType.AVAILABLE).getPercentage());
        progressBar.setSecondaryProgress(mStorageInfoMap.get(StorageInfoType.USED).getPercentage());
        updateStorageInfoText();
    }

    private enum StorageInfoTextType {VALUE_ONLY, UNIT_ONLY, VALUE_UNIT_COMBINED, VALUE_UNIT_COMBINED_TOTAL}
    /**
     * Binds one TextView id to a storage type and to which of the four prepared strings it shows.
     * The constructor always stores 0 as the unit string id.
     */
    private class StorageInfoTextUpdateSet {
        int textViewId;
        StorageInfoType storageInfoType;   // Used, Available or Total
        StorageInfoTextType storageInfoTextType;  // the type of value
        int storageUnitStringId;

        StorageInfoTextUpdateSet(int resId, StorageInfoType type, StorageInfoTextType textType) {
            setParam(resId, type, textType, 0); // default storageUnitStringId: 0
        }

        private void setParam(int resId, StorageInfoType type, StorageInfoTextType textType, int unitId) {
            textViewId = resId;
            storageInfoType = type;
            storageInfoTextType = textType;
            storageUnitStringId = unitId;
        }
    }

    /**
     * Holds the four display forms of one storage type, built together by
     * updateStorageInfoStringSet so that every row of the same type agrees.
     */
    private class StorageInfoStringSet {
        String value;                // value only. e.g. "2.5"
        String unit;                 // unit only. e.g. "GB"
        String valueUnitCombined;    // value + unit. e.g."2.5GB"
        String valueUnitCombinedTotal; // value + unit for total
        StorageInfoStringSet(String valueString, String unitString, String combinedString, String combinedTotalString) {
            value = valueString;
            unit = unitString;
            valueUnitCombined = combinedString;
            valueUnitCombinedTotal = combinedTotalString;
        }
    }
    Map<StorageInfoType, StorageInfoStringSet> mStorageInfoStringMap = new EnumMap(StorageInfoType.class);

    /**
     * Each entry drives exactly one setText in updateStorageInfoText. To show another field, add a
     * row here that names its view id, type and text form.
     */
    private final StorageInfoTextUpdateSet[] mStorageInfoTextUpdateSetList = {
            // R.id.setting_storage_title_used_space
            new StorageInfoTextUpdateSet(R.id.setting_storage_title_used_space, StorageInfoType.USED, StorageInfoTextType.VALUE_UNIT_COMBINED),
            // R.id.setting_storage_title_total_space
            new StorageInfoTextUpdateSet(R.id.setting_storage_title_total_space, StorageInfoType.TOTAL, StorageInfoTextType.VALUE_UNIT_COMBINED_TOTAL),
            // Used
            new StorageInfoTextUpdateSet(R.id.setting_storage_list_used_value, StorageInfoType.USED, StorageInfoTextType.VALUE_ONLY),
            new StorageInfoTextUpdateSet(R.id.setting_storage_list_used_unit, StorageInfoType.USED, StorageInfoTextType.UNIT_ONLY),
            // Available
            new StorageInfoTextUpdateSet(R.id.setting_storage_list_available_value, StorageInfoType.AVAILABLE, StorageInfoTextType.VALUE_ONLY),
            new StorageInfoTextUpdateSet(R.id.setting_storage_list_available_unit, StorageInfoType.AVAILABLE, StorageInfoTextType.UNIT_ONLY),
            // Total
            new StorageInfoTextUpdateSet(R.id.setting_storage_list_total_value, StorageInfoType.TOTAL, StorageInfoTextType.VALUE_ONLY),
            new StorageInfoTextUpdateSet(R.id.setting_storage_list_total_unit, StorageInfoType.TOTAL, StorageInfoTextType.UNIT_ONLY)
    };

    /**
     * For each type the size is formatted to one decimal place in the default locale, e.g. 2.5
     * becomes "2.5" and 512 becomes "512.0". showMb then selects either the MB or the GB
     * resources, with the value passed as the format argument.
     */
    private void updateStorageInfoStringSet() {
        mStorageInfoStringMap.clear();

        for (StorageInfoType type : StorageInfoType.values()) {
            String valueString = String.format(Locale.getDefault(), "%.01f",
                    mStorageInfoMap.get(type).getSize());
            String unitString;
            String valueUnitCombinedString;
            String valueUnitCombinedTotalString; // for total space
            if (mStorageInfoMap.get(type).showMb()) {
                unitString = getString(R.string.SS_MB);
                valueUnitCombinedString = getString(R.string.SS_PS_MB, valueString);
                valueUnitCombinedTotalString = getString(R.string.DREAM_USED_OUT_OF_PS_MB, valueString);
            } else {
                unitString = getString(R.string.SS_GB);
                valueUnitCombinedString = getString(R.string.SS_PS_GB, valueString);
                valueUnitCombinedTotalString = getString(R.string.DREAM_USED_OUT_OF_PS_GB, valueString);
            }
            mStorageInfoStringMap.put(type,new StorageInfoStringSet(
                    valueString, unitString, valueUnitCombinedString, valueUnitCombinedTotalString));
        }
    }

    /**
     * Rebuilds the strings first so that the texts match the map filled by the latest
     * getStorageInfo. Each lookup relies on all three types being present in
     * mStorageInfoStringMap.
     */
    private void updateStorageInfoText() {
        updateStorageInfoStringSet();

        for(StorageInfoTextUpdateSet set : mStorageInfoTextUpdateSetList) {
            StorageInfoStringSet stringSet = mStorageInfoStringMap.get(set.storageInfoType);
            switch (set.storageInfoTextType) {
                case VALUE_ONLY:
                    ((TextView)findViewById(set.textViewId)).setText(stringSet.value);
                    break;
                case UNIT_ONLY:
                    ((TextView)findViewById(set.textViewId)).setText(stringSet.unit);
                    break;
                case VALUE_UNIT_COMBINED:
                    ((TextView)findViewById(set.textViewId)).setText(stringSet.valueUnitCombined);
                    break;
                case VALUE_UNIT_COMBINED_TOTAL:
                    ((TextView)findViewById(set.textViewId)).setText(stringSet.valueUnitCombinedTotal);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * getStorageInfo must run first, because showStorageInfo reads the map it fills.
     */
    private void updateStorageInfo() {
        getStorageInfo();
        showStorageInfo();
    }

    private void updateLayout() {
        updateListValueUnitWidth();
    }

    private void initTextImageAttributes() {
        Context context = getApplicationContext();

        TextUtil.applyUpToLargeTextLevel(context,
                (TextView) findViewById(R.id.setting_storage_title));

        // set voice-assistant
        View navigateButton = findViewById(R.id.setting_storage_navigate_up_button);
        int[] voiceAssistantTtsResIdList = {R.string.SS_NAVIGATE_UP_T_TTS};
        VoiceAssistantUtil.setButton(context, navigateButton, voiceAssistantTtsResIdList);
    }

    /**
     * The value and unit widths are the same for all three rows, so the numbers and units line up
     * in columns whatever values are shown.
     */
    private void updateListValueUnitWidth() {
        int maxValueWidth = getMaxListValueWidth();
        int maxUnitWidth = getMaxListUnitWidth();

        findViewById(R.id.setting_storage_list_available_value).getLayoutParams().width = maxValueWidth;
        findViewById(R.id.setting_storage_list_used_value).getLayoutParams().width = maxValueWidth;
        findViewById(R.id.setting_storage_list_total_value).getLayoutParams().width = maxValueWidth;
        findViewById(R.id.setting_storage_list_available_unit).getLayoutParams().width = maxUnitWidth;
        findViewById(R.id.setting_storage_list_used_unit).getLayoutParams().width = maxUnitWidth;
        findViewById(R.id.setting_storage_list_total_unit).getLayoutParams().width = maxUnitWidth;
    }

    /**
     * Measures an off-screen TextView that uses the total value's typeface, the list value
     * dimension and the storage_max_value sample text. measure(0, 0) passes UNSPECIFIED specs, so
     * the result is the text's natural width.
     */
    private int getMaxListValueWidth() {
        TextView mTextView = new TextView(getApplicationContext());
        TextView tView = (TextView) findViewById(R.id.setting_storage_list_total_value);
        Typeface typeface = tView.getTypeface();
        mTextView.setTypeface(typeface);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.setting_storage_list_value));
        mTextView.setText(R.string.storage_max_value);
        mTextView.measure(0, 0);
        return mTextView.getMeasuredWidth();
    }

    /**
     * The wider of the two units is used, so either MB or GB fits without changing the column
     * width.
     */
    private int getMaxListUnitWidth() {
        return Math.max(getListUnitWidth(R.string.SS_MB), getListUnitWidth(R.string.SS_GB));
    }

    private int getListUnitWidth(int resourceId) {
        // The leading space is included in the measured width, so the column also has room for the
        // gap before the unit.
        String unitStr = " " + getString(resourceId);
        TextView mTextView = new TextView(getApplicationContext());
        TextView tView = (TextView) findViewById(R.id.setting_storage_list_total_unit);
        Typeface typeface = tView.getTypeface();
        mTextView.setTypeface(typeface);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.setting_storage_list_unit));
        mTextView.setText(unitStr);
        mTextView.measure(0, 0);
        return mTextView.getMeasuredWidth();
    }
}

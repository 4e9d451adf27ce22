/*
 * Keeps one camera's reported state in memory: option lists for each menu, the current value of
 * each setting, status strings, and fixed resolution presets, nearly all held as strings behind
 * plain getters and setters. The constructor fills every list with an empty ArrayList and most
 * scalars with defaults. Only a few setters do more than store. setCurrentStreamQuality points the
 * three current stream resolutions at one tier of presets, and setDualHighResolution and
 * setLBCDualHighResolution run it again. setBatteryLevel rescales the incoming level, and three
 * getters parse the stored calibration string lists into numeric arrays. No field is volatile or
 * guarded by a lock, and list getters hand out the stored list itself rather than a copy.
 */
package com.samsung.android.gear360manager.app.pullservice.datatype;

import com.samsung.android.gear360manager.engine.CreateCalibrationInfo_Globe;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

/**
 * Every setter replaces a reference or value without checking it. Callers on several threads must
 * arrange their own ordering, since nothing here synchronizes access.
 */
public class DSCCamera {
    /**
     * Shared tag for the Trace calls in this class. setBatteryLevel is the exception and logs
     * under its own literal tag instead.
     */
    private static Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * The constructor never assigns this field, so getDualResolutionRatioValue returns null until
     * setDualResolutionRatioValue is called.
     */
    private String mDualResolutionRatioValue;
    /**
     * Also left unassigned by the constructor, so getRecTimeAtPause returns null until a setter
     * stores a value.
     */
    private String mRecTimeAtPause;
    /**
     * Each menu-item list below starts empty. A setter swaps in the caller's list object, so later
     * changes the caller makes to that list show through the getter.
     */
    private ArrayList<String> mDialModeMenuItems;
    private ArrayList<DSCResolution> mResolutionMenuItems;
    private ArrayList<String> mLedTimeMenuItems;
    private ArrayList<String> mStreamQualityMenuItems;
    private ArrayList<DSCMenuItem> mStreamUrlMenuItems;
    private ArrayList<String> mEVMenuItems;
    private ArrayList<String> mISOMenuItems;
    private ArrayList<String> mWBMenuItems;
    private ArrayList<String> mDriveMenuItems;
    /**
     * The movie-resolution lists hold DSCMovieResolution objects rather than strings, and the
     * still-resolution lists hold DSCResolution objects.
     */
    private ArrayList<DSCMovieResolution> mMovieResolutionMenuItems;
    private ArrayList<String> mBeepValueItems;
    private ArrayList<String> mLEDValueItems;
    private ArrayList<String> mAutoPowerOffValueItems;
    private ArrayList<String> mViewTypeValueItems;
    private ArrayList<String> mHDRValueItems;
    private ArrayList<String> mWindCutValueItems;
    private ArrayList<String> mSharpnessValueItems;
    private ArrayList<String> mSwitchLensValueItems;
    private ArrayList<String> mIntervalValueItems;
    private ArrayList<String> mRecordingTimeValueItems;
    /**
     * Kept apart from mRecordingTimeValueItems. Nothing in this class relates the two lists, so
     * any link between enabled and disabled entries lives with their callers.
     */
    private ArrayList<String> mRecordingTimeValueDisableItems;
    private ArrayList<DSCMovieResolution> mDualMovieResolutionMenuItems;
    private ArrayList<DSCResolution> mDualResolutionMenuItems;
    private ArrayList<String> mVideoOutValueItems;
    private ArrayList<String> mTimerValueItems;
    private ArrayList<String> mVoiceValueItems;
    private ArrayList<String> mQuickRecordingValueItems;
    private ArrayList<String> mResetValueItems;
    private ArrayList<String> mStreamingRatioValueItems;
    private ArrayList<String> mMainLensValueItems;
    /**
     * Raw calibration entries as decimal strings. getCalibrationData reads every entry as an int.
     * getCalibrationData_globe reads entry 0 as a version and the rest as long bit patterns.
     */
    private ArrayList<String> mCalData;
    /**
     * Decimal strings that getLSCDataList turns into an int array, with the same per-entry
     * handling as getCalibrationData.
     */
    private ArrayList<String> mLSCData;
    private ArrayList<String> mLVBResolutionValueItems;
    private ArrayList<String> mLVBDualResolutionValueItems;
    private String mUniqueNum;
    private String mOpaiData;
    /**
     * Reported by isConnected. Starts false and changes only through setConnected; nothing else in
     * this class reads it.
     */
    private boolean isConnected;
    private String mVersionPrefix;
    private String mVersion;
    private String mFWVersion;
    private String mDeviceName;
    private String mDialModeValue;
    /**
     * Stored as a string, not an int. Nothing here parses it or checks it against the size of
     * mResolutionMenuItems.
     */
    private String mDefaultResolutionIndex;
    /**
     * Its contents decide which preset tier setCurrentStreamQuality assigns to the three
     * mCurrentStream fields.
     */
    private String mCurrentStreamQuality;
    private String mCurrentLedTimeMenuItem;
    private String mCurrentStopStreamQuality;
    private String mAvailShots;
    private String mCurrentStreamUrl;
    private String mGearVRStreamUrl;
    private String mAFShotResult;
    private String mEVValue;
    private String mISOValue;
    private String mWBValue;
    private String mDriveValue;
    private String mSaveValue;
    private String mRatioValue;
    private String mMovieResolutionValue;
    private String mMovieResolutionRatio;
    private String mRemainRecTimeValue;
    private String mMovieRecordTime;
    private boolean mIsResizeMode;
    private String mCardStatusValue;
    private String mStreamingRatioValue;
    /**
     * Preset resolutions in three tiers: high, middle and low. Each tier comes in 1:1, 16:9 and
     * dual forms, and setCurrentStreamQuality picks one tier.
     */
    private DSCResolution mHighResolution1_1;
    private DSCResolution mMiddleResolution1_1;
    private DSCResolution mLowResolution1_1;
    private DSCResolution mHighResolution16_9;
    private DSCResolution mMiddleResolution16_9;
    private DSCResolution mLowResolution16_9;
    /**
     * The LBC presets are stored and returned, but setCurrentStreamQuality never reads them. Only
     * setLBCDualHighResolution's re-run of that method links them to the current stream fields.
     */
    private DSCResolution mLBCDualHighResolution;
    private DSCResolution mLBCHighResolution16_9;
    private DSCResolution mLBCHighResolution1_1;
    private DSCResolution mDualHighResolution;
    private DSCResolution mDualMiddleResolution;
    private DSCResolution mDualLowResolution;
    private DSCResolution mGearVRResolution;
    /**
     * After any setCurrentStreamQuality call, these three refer to the preset objects themselves.
     * Mutating a current resolution then also mutates the matching preset.
     */
    private DSCResolution mCurrentStreamResolution1_1;
    private DSCResolution mCurrentStreamResolution16_9;
    private DSCResolution mCurrentDualStreamResolution;
    private String mBeepValue;
    private String mLEDValue;
    private String mAutoPowerOffValue;
    private String mViewTypeValue;
    private String mHDRValue;
    private String mWindCutValue;
    private String mSharpnessValue;
    private String mSwitchLensValue;
    private String mIntervalValue;
    private String mRecordingTimeValue;
    /**
     * Integer counterpart of mRecordingTimeValue. The two are set separately and nothing here
     * keeps them consistent.
     */
    private int mRecordingTimeValueSec;
    private String mDefaultDualResolutionIndex;
    private String mDualMovieResolutionValue;
    private String mBatteryLevel;
    private String mVideoOutValue;
    private String mTimerValue;
    private String mVoiceValue;
    private String mQuickRecordingValue;
    private String mFileURL;
    private String mRatioChangeStatus;
    private String mTotalSpaceValue;
    private String mAvailableSpaceValue;
    private String mUsedSpaceValue;
    private String mChargingStatus;
    private String mStreamingMode;
    private String mFunctionOperationStatus;
    private String mActionRequestStatus;
    private String mSleepStatusValue;
    private String mFileCount;
    private String mErrorCodeValue;
    private String mChangeStatusValue;
    private String mOperationStatus;
    private String mCurrentHeadingDegree;
    private boolean isLiveBroadCaseRequested;
    private String mCurrentMainLens;
    private String mLiveRecStatus;
    private String mLVBResolutionValue;
    private String mDeviceStatus;

    /**
     * Builds a disconnected camera with every list empty and every scalar at a default. Some
     * scalar fields start as empty strings and some as literal defaults such as "Auto" or "Off".
     * Two strings stay null.
     */
    public DSCCamera() {
        this.mDialModeMenuItems = new ArrayList();
        this.mResolutionMenuItems = new ArrayList();
        this.mLedTimeMenuItems = new ArrayList();
        this.mStreamQualityMenuItems = new ArrayList();
        this.mStreamUrlMenuItems = new ArrayList();
        this.mEVMenuItems = new ArrayList();
        this.mISOMenuItems = new ArrayList();
        this.mWBMenuItems = new ArrayList();
        this.mDriveMenuItems = new ArrayList();
        this.mMovieResolutionMenuItems = new ArrayList();
        this.mBeepValueItems = new ArrayList();
        this.mLEDValueItems = new ArrayList();
        this.mAutoPowerOffValueItems = new ArrayList();
        this.mViewTypeValueItems = new ArrayList();
        this.mHDRValueItems = new ArrayList();
        this.mWindCutValueItems = new ArrayList();
        this.mSharpnessValueItems = new ArrayList();
        this.mSwitchLensValueItems = new ArrayList();
        this.mIntervalValueItems = new ArrayList();
        this.mRecordingTimeValueItems = new ArrayList();
        this.mRecordingTimeValueDisableItems = new ArrayList();
        this.mDualMovieResolutionMenuItems = new ArrayList();
        this.mDualResolutionMenuItems = new ArrayList();
        this.mVideoOutValueItems = new ArrayList();
        this.mTimerValueItems = new ArrayList();
        this.mVoiceValueItems = new ArrayList();
        this.mQuickRecordingValueItems = new ArrayList();
        this.mResetValueItems = new ArrayList();
        this.mStreamingRatioValueItems = new ArrayList();
        this.mMainLensValueItems = new ArrayList();
        this.mCalData = new ArrayList();
        this.mLSCData = new ArrayList();
        this.mLVBResolutionValueItems = new ArrayList();
        this.mLVBDualResolutionValueItems = new ArrayList();
        // These identity and version strings start empty. Callers comparing them must treat "" as
        // not yet reported.
        this.mUniqueNum = "";
        this.mOpaiData = "";
        this.isConnected = false;
        this.mVersionPrefix = "";
        this.mVersion = "";
        this.mFWVersion = "";
        this.mDeviceName = "";
        this.mDialModeValue = "Auto";
        this.mDefaultResolutionIndex = "0";
        this.mCurrentLedTimeMenuItem = "Off";
        // String.contains is case-sensitive. Passing this lowercase "high" to
        // setCurrentStreamQuality matches none of its named branches and falls to the final else,
        // which still selects the High presets.
        this.mCurrentStreamQuality = "high";
        this.mCurrentStopStreamQuality = "high";
        this.mAvailShots = "";
        this.mCurrentStreamUrl = "";
        this.mGearVRStreamUrl = "";
        this.mAFShotResult = "";
        this.mEVValue = "";
        this.mISOValue = "";
        this.mWBValue = "";
        this.mDriveValue = "Single";
        this.mSaveValue = "";
        this.mRatioValue = "";
        this.mMovieResolutionValue = "";
        this.mMovieResolutionRatio = "";
        // Numeric quantities such as remaining time, record time, battery level, file count and
        // space are kept as decimal strings. Their defaults are "0" rather than "".
        this.mRemainRecTimeValue = "0";
        this.mMovieRecordTime = "0";
        this.mIsResizeMode = false;
        this.mCardStatusValue = "";
        // Streaming ratio defaults to "2:1", matching the ratio given to mGearVRResolution and
        // mCurrentDualStreamResolution below.
        this.mStreamingRatioValue = "2:1";
        // 1:1 presets are square: 1920, 1440 and 1280 on a side. The 16:9 presets keep those
        // widths with height = width * 9 / 16, e.g. 1440 * 9 / 16 = 810.
        this.mHighResolution1_1 = new DSCResolution();
        this.mHighResolution1_1.setWidth(1920);
        this.mHighResolution1_1.setHeight(1920);
        this.mMiddleResolution1_1 = new DSCResolution();
        this.mMiddleResolution1_1.setWidth(1440);
        this.mMiddleResolution1_1.setHeight(1440);
        this.mLowResolution1_1 = new DSCResolution();
        this.mLowResolution1_1.setWidth(1280);
        this.mLowResolution1_1.setHeight(1280);
        this.mHighResolution16_9 = new DSCResolution();
        this.mHighResolution16_9.setWidth(1920);
        this.mHighResolution16_9.setHeight(1080);
        this.mMiddleResolution16_9 = new DSCResolution();
        this.mMiddleResolution16_9.setWidth(1440);
        this.mMiddleResolution16_9.setHeight(810);
        this.mLowResolution16_9 = new DSCResolution();
        this.mLowResolution16_9.setWidth(1280);
        this.mLowResolution16_9.setHeight(720);
        // LBC presets: the dual one is 1920x960, half the dual-high size in each dimension. The
        // 16:9 and 1:1 ones equal the high presets but are separate objects.
        this.mLBCDualHighResolution = new DSCResolution();
        this.mLBCDualHighResolution.setWidth(1920);
        this.mLBCDualHighResolution.setHeight(960);
        this.mLBCHighResolution16_9 = new DSCResolution();
        this.mLBCHighResolution16_9.setWidth(1920);
        this.mLBCHighResolution16_9.setHeight(1080);
        this.mLBCHighResolution1_1 = new DSCResolution();
        this.mLBCHighResolution1_1.setWidth(1920);
        this.mLBCHighResolution1_1.setHeight(1920);
        // Dual presets are twice as wide as tall: each is two square 1:1 frames side by side. For
        // example, the high dual is 2 * 1920 = 3840 by 1920.
        this.mDualHighResolution = new DSCResolution();
        this.mDualHighResolution.setWidth(3840);
        this.mDualHighResolution.setHeight(1920);
        this.mDualMiddleResolution = new DSCResolution();
        this.mDualMiddleResolution.setWidth(2880);
        this.mDualMiddleResolution.setHeight(1440);
        this.mDualLowResolution = new DSCResolution();
        this.mDualLowResolution.setWidth(2560);
        this.mDualLowResolution.setHeight(1280);
        // Same dimensions as mDualLowResolution but a separate object, and it has its ratio set.
        // None of the tier presets above get a ratio in this constructor.
        this.mGearVRResolution = new DSCResolution();
        this.mGearVRResolution.setWidth(2560);
        this.mGearVRResolution.setHeight(1280);
        this.mGearVRResolution.setRatio("2:1");
        // The initial current stream resolutions are fresh objects carrying high-tier sizes and
        // ratios. They are not the preset objects until setCurrentStreamQuality first runs.
        this.mCurrentStreamResolution1_1 = new DSCResolution();
        this.mCurrentStreamResolution1_1.setWidth(1920);
        this.mCurrentStreamResolution1_1.setHeight(1920);
        this.mCurrentStreamResolution1_1.setRatio("1:1");
        this.mCurrentStreamResolution16_9 = new DSCResolution();
        this.mCurrentStreamResolution16_9.setWidth(1920);
        this.mCurrentStreamResolution16_9.setHeight(1080);
        this.mCurrentStreamResolution16_9.setRatio("16:9");
        this.mCurrentDualStreamResolution = new DSCResolution();
        this.mCurrentDualStreamResolution.setWidth(3840);
        this.mCurrentDualStreamResolution.setHeight(1920);
        this.mCurrentDualStreamResolution.setRatio("2:1");
        this.mBeepValue = "High";
        this.mLEDValue = "On";
        this.mAutoPowerOffValue = "Off";
        this.mViewTypeValue = "VR";
        this.mHDRValue = "Off";
        this.mWindCutValue = "Off";
        this.mSharpnessValue = "";
        this.mSwitchLensValue = "Dual CAM";
        this.mIntervalValue = "";
        this.mRecordingTimeValue = "";
        this.mRecordingTimeValueSec = 0;
        this.mDefaultDualResolutionIndex = "0";
        this.mDualMovieResolutionValue = "";
        // Assigned directly, so this default skips the rescaling that setBatteryLevel applies.
        this.mBatteryLevel = "0";
        this.mVideoOutValue = "NTSC";
        this.mTimerValue = "Off";
        this.mVoiceValue = "Off";
        this.mQuickRecordingValue = "Off";
        this.mFileURL = "";
        this.mRatioChangeStatus = "0";
        this.mTotalSpaceValue = "0";
        this.mAvailableSpaceValue = "0";
        this.mUsedSpaceValue = "0";
        this.mChargingStatus = "";
        this.mStreamingMode = "";
        // Several status strings start at named states ("Stop", "Sleep", "NA") rather than "", so
        // a check for empty will not spot an unreported status.
        this.mFunctionOperationStatus = "Stop";
        this.mActionRequestStatus = "";
        this.mSleepStatusValue = "Sleep";
        this.mFileCount = "0";
        this.mErrorCodeValue = "NA";
        this.mChangeStatusValue = "";
        this.mOperationStatus = "";
        this.mCurrentHeadingDegree = "";
        // Live-broadcast request flag. Like isConnected, only its own setter changes it.
        this.isLiveBroadCaseRequested = false;
        this.mCurrentMainLens = "";
        this.mLiveRecStatus = "";
        this.mLVBResolutionValue = "";
        this.mDeviceStatus = "";
    }

    /**
     * Returns the stored list itself. Adding to or clearing it changes this camera's state
     * directly.
     */
    public ArrayList<String> getDialModeMenuItems() {
        return this.mDialModeMenuItems;
    }

    public void setDialModeMenuItems(ArrayList<String> dialModeMenuItems) {
        this.mDialModeMenuItems = dialModeMenuItems;
    }

    public ArrayList<DSCResolution> getResolutionMenuItems() {
        return this.mResolutionMenuItems;
    }

    /**
     * One of three protected list setters: resolution, stream quality and stream URL. Every other
     * list setter in this class is public.
     */
    protected void setResolutionMenuItems(ArrayList<DSCResolution> resolutionMenuItems) {
        this.mResolutionMenuItems = resolutionMenuItems;
    }

    public ArrayList<DSCResolution> getDualResolutionMenuItems() {
        return this.mDualResolutionMenuItems;
    }

    public void setDualResolutionMenuItems(ArrayList<DSCResolution> dualResolutionMenuItems) {
        this.mDualResolutionMenuItems = dualResolutionMenuItems;
    }

    public ArrayList<String> getLedTimeMenuItems() {
        return this.mLedTimeMenuItems;
    }

    public void setLedTimeMenuItems(ArrayList<String> ledTimeMenuItems) {
        this.mLedTimeMenuItems = ledTimeMenuItems;
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public String getVersionPrefix() {
        return this.mVersionPrefix;
    }

    public void setVersionPrefix(String versionPrefix) {
        this.mVersionPrefix = versionPrefix;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getFWVersion() {
        return this.mFWVersion;
    }

    public void setFWVersion(String mFWVersion) {
        this.mFWVersion = mFWVersion;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getDialModeValue() {
        return this.mDialModeValue;
    }

    public void setDialModeValue(String dialModeValue) {
        this.mDialModeValue = dialModeValue;
    }

    public String getDefaultResolutionIndex() {
        return this.mDefaultResolutionIndex;
    }

    public void setDefaultResolutionIndex(String defaultResolutionIndex) {
        this.mDefaultResolutionIndex = defaultResolutionIndex;
    }

    public String getCurrentStreamQuality() {
        return this.mCurrentStreamQuality;
    }

    /**
     * Stores the string first, then picks a tier by substring, testing High, then Middle, then
     * Low. A value holding two of these words takes the first match, and any other value,
     * including "" and lowercase forms, takes High. A null argument is stored and then makes
     * contains throw a NullPointerException before any resolution changes.
     */
    public void setCurrentStreamQuality(String currentStreamQuality) {
        this.mCurrentStreamQuality = currentStreamQuality;
        // Example: "Middle" fails the High test and passes the next one. It assigns 1440x1440,
        // 1440x810 and 2880x1440 as the current 1:1, 16:9 and dual resolutions.
        if (this.mCurrentStreamQuality.contains("High")) {
            setCurrentStreamResolution1_1(this.mHighResolution1_1);
            setCurrentStreamResolution16_9(this.mHighResolution16_9);
            setCurrentDualStreamResolution(this.mDualHighResolution);
        } else if (this.mCurrentStreamQuality.contains("Middle")) {
            setCurrentStreamResolution1_1(this.mMiddleResolution1_1);
            setCurrentStreamResolution16_9(this.mMiddleResolution16_9);
            setCurrentDualStreamResolution(this.mDualMiddleResolution);
        } else if (this.mCurrentStreamQuality.contains("Low")) {
            setCurrentStreamResolution1_1(this.mLowResolution1_1);
            setCurrentStreamResolution16_9(this.mLowResolution16_9);
            setCurrentDualStreamResolution(this.mDualLowResolution);
        } else {
            setCurrentStreamResolution1_1(this.mHighResolution1_1);
            setCurrentStreamResolution16_9(this.mHighResolution16_9);
            setCurrentDualStreamResolution(this.mDualHighResolution);
        }
    }

    public DSCResolution getCurrentStreamResolution1_1() {
        return this.mCurrentStreamResolution1_1;
    }

    public void setCurrentStreamResolution1_1(DSCResolution mCurrentStreamResolution1_1) {
        this.mCurrentStreamResolution1_1 = mCurrentStreamResolution1_1;
    }

    public DSCResolution getCurrentStreamResolution16_9() {
        return this.mCurrentStreamResolution16_9;
    }

    public void setCurrentStreamResolution16_9(DSCResolution mCurrentStreamResolution16_9) {
        this.mCurrentStreamResolution16_9 = mCurrentStreamResolution16_9;
    }

    public DSCResolution getCurrentDualStreamResolution() {
        return this.mCurrentDualStreamResolution;
    }

    /**
     * Reads the argument's width and height for the log before assigning. A null argument throws
     * there and leaves the field unchanged.
     */
    public void setCurrentDualStreamResolution(DSCResolution mCurrentDualStreamResolution) {
        Trace.d(TAG,
                "==> A : Set Current Dual Streaming Resolution : Width x Height : " + mCurrentDualStreamResolution.getWidth() + " x " + mCurrentDualStreamResolution.getHeight());
        this.mCurrentDualStreamResolution = mCurrentDualStreamResolution;
    }

    public String getCurrentStopStreamQuality() {
        return this.mCurrentStopStreamQuality;
    }

    public void setCurrentStopStreamQuality(String currentStopStreamQuality) {
        this.mCurrentStopStreamQuality = currentStopStreamQuality;
    }

    public String getAvailShots() {
        return this.mAvailShots;
    }

    public void setAvailShots(String availShots) {
        this.mAvailShots = availShots;
    }

    /**
     * Holds the options that a quality string might be chosen from. Nothing here ties its contents
     * to the High/Middle/Low words that setCurrentStreamQuality tests for.
     */
    public ArrayList<String> getStreamQualityMenuItems() {
        return this.mStreamQualityMenuItems;
    }

    protected void setStreamQualityMenuItems(ArrayList<String> streamQualityMenuItems) {
        this.mStreamQualityMenuItems = streamQualityMenuItems;
    }

    public ArrayList<DSCMenuItem> getStreamUrlMenuItems() {
        return this.mStreamUrlMenuItems;
    }

    protected void setStreamUrlMenuItems(ArrayList<DSCMenuItem> streamUrlMenuItems) {
        this.mStreamUrlMenuItems = streamUrlMenuItems;
    }

    public ArrayList<String> getEVMenuItems() {
        return this.mEVMenuItems;
    }

    public void setEVMenuItems(ArrayList<String> eVMenuItems) {
        this.mEVMenuItems = eVMenuItems;
    }

    public ArrayList<String> getISOMenuItems() {
        return this.mISOMenuItems;
    }

    public void setISOMenuItems(ArrayList<String> iSOMenuItems) {
        this.mISOMenuItems = iSOMenuItems;
    }

    public ArrayList<String> getWBMenuItems() {
        return this.mWBMenuItems;
    }

    public void setWBMenuItems(ArrayList<String> wbMenuItems) {
        this.mWBMenuItems = wbMenuItems;
    }

    public ArrayList<String> getDriveMenuItems() {
        return this.mDriveMenuItems;
    }

    public void setDriveMenuItems(ArrayList<String> driveMenuItems) {
        this.mDriveMenuItems = driveMenuItems;
    }

    public ArrayList<DSCMovieResolution> getMovieResolutionMenuItems() {
        return this.mMovieResolutionMenuItems;
    }

    public void setMovieResolutionMenuItems(ArrayList<DSCMovieResolution> movieResolutionMenuItems) {
        this.mMovieResolutionMenuItems = movieResolutionMenuItems;
    }

    public ArrayList<DSCMovieResolution> getDualMovieResolutionMenuItems() {
        return this.mDualMovieResolutionMenuItems;
    }

    public void setDualMovieResolutionMenuItems(ArrayList<DSCMovieResolution> dualMovieResolutionMenuItems) {
        this.mDualMovieResolutionMenuItems = dualMovieResolutionMenuItems;
    }

    public String getCurrentStreamUrl() {
        return this.mCurrentStreamUrl;
    }

    public void setCurrentStreamUrl(String currentStreamUrl) {
        this.mCurrentStreamUrl = currentStreamUrl;
    }

    public String getGearVRStreamUrl() {
        return this.mGearVRStreamUrl;
    }

    public void setGearVRStreamUrl(String gearVRStreamUrl) {
        this.mGearVRStreamUrl = gearVRStreamUrl;
    }

    public String getCurrentLEDTimeMenuItem() {
        return this.mCurrentLedTimeMenuItem;
    }

    public void setCurrentLEDTimeMenuItem(String currentLedTimeMenuItem) {
        this.mCurrentLedTimeMenuItem = currentLedTimeMenuItem;
    }

    public String getAFShotResult() {
        return this.mAFShotResult;
    }

    public void setAFShotResult(String afShotResult) {
        this.mAFShotResult = afShotResult;
    }

    public String getEVValue() {
        return this.mEVValue;
    }

    public void setEVValue(String value) {
        this.mEVValue = value;
    }

    public String getISOValue() {
        return this.mISOValue;
    }

    public void setISOValue(String value) {
        this.mISOValue = value;
    }

    public String getWBValue() {
        return this.mWBValue;
    }

    public void setWBValue(String value) {
        this.mWBValue = value;
    }

    /**
     * Logs every read as well as every write, so polling this getter adds a trace line per call.
     */
    public String getDriveValue() {
        Trace.d(TAG, "start getDriveValue() mDriveValue : " + this.mDriveValue);
        return this.mDriveValue;
    }

    public void setDriveValue(String driveValue) {
        Trace.d(TAG, "start setDriveValue() driveValue : " + driveValue);
        this.mDriveValue = driveValue;
    }

    public String getSaveValue() {
        return this.mSaveValue;
    }

    public void setSaveValue(String value) {
        this.mSaveValue = value;
    }

    public String getRatioValue() {
        return this.mRatioValue;
    }

    public void setRatioValue(String value) {
        this.mRatioValue = value;
    }

    public String getMovieResolutionValue() {
        return this.mMovieResolutionValue;
    }

    public void setMovieResolutionValue(String value) {
        this.mMovieResolutionValue = value;
    }

    public String getDualMovieResolutionValue() {
        return this.mDualMovieResolutionValue;
    }

    public void setDualMovieResolutionValue(String value) {
        this.mDualMovieResolutionValue = value;
    }

    public String getMovieResolutionRatio() {
        return this.mMovieResolutionRatio;
    }

    public void setMovieResolutionRatio(String ratio) {
        this.mMovieResolutionRatio = ratio;
    }

    /**
     * Returns the stored string unchanged; callers needing a number must parse it and handle "" or
     * non-digit content.
     */
    public String getRemainRecTimeValue() {
        return this.mRemainRecTimeValue;
    }

    public void setRemainRecTimeValue(String mRemainRecTimeValue) {
        this.mRemainRecTimeValue = mRemainRecTimeValue;
    }

    public String getRecTimeAtPause() {
        return this.mRecTimeAtPause;
    }

    public void setRecTimeAtPause(String mRecTimeAtPause) {
        this.mRecTimeAtPause = mRecTimeAtPause;
    }

    public String getMovieRecordTime() {
        return this.mMovieRecordTime;
    }

    public void setMovieRecordTime(String mMovieRecordTime) {
        this.mMovieRecordTime = mMovieRecordTime;
    }

    /**
     * Plain flag, default false. Nothing in this class reads it besides isResizeMode.
     */
    public void setResizeMode(boolean resizeMode) {
        this.mIsResizeMode = resizeMode;
    }

    public boolean isResizeMode() {
        return this.mIsResizeMode;
    }

    public String getCardStatusValue() {
        return this.mCardStatusValue;
    }

    public void setCardStatusValue(String cardStatusValue) {
        this.mCardStatusValue = cardStatusValue;
    }

    public String getStreamingRatioValue() {
        return this.mStreamingRatioValue;
    }

    public void setStreamingRatioValue(String streamingRatioValue) {
        this.mStreamingRatioValue = streamingRatioValue;
    }

    public ArrayList<String> getStreamingRatioValueItems() {
        return this.mStreamingRatioValueItems;
    }

    public void setStreamingRatioValueItems(ArrayList<String> streamingRatioValueItems) {
        this.mStreamingRatioValueItems = streamingRatioValueItems;
    }

    public ArrayList<String> getMainLensValueItems() {
        return this.mMainLensValueItems;
    }

    public void setMainLensValueItems(ArrayList<String> mainLensValueItems) {
        this.mMainLensValueItems = mainLensValueItems;
    }

    /**
     * The preset getters and setters below work on the same objects that the current stream fields
     * may share. A preset replaced through a setter only reaches the current fields on the next
     * setCurrentStreamQuality call.
     */
    public DSCResolution getHighResolution1_1() {
        return this.mHighResolution1_1;
    }

    /**
     * Does not re-run setCurrentStreamQuality. While High is active, the current 1:1 resolution
     * keeps pointing at the old object until the quality is set again.
     */
    public void setHighResolution1_1(DSCResolution mHighResolution1_1) {
        this.mHighResolution1_1 = mHighResolution1_1;
    }

    public DSCResolution getMiddleResolution1_1() {
        return this.mMiddleResolution1_1;
    }

    public void setMiddleResolution1_1(DSCResolution mMiddleResolution1_1) {
        this.mMiddleResolution1_1 = mMiddleResolution1_1;
    }

    public DSCResolution getLowResolution1_1() {
        return this.mLowResolution1_1;
    }

    public void setLowResolution1_1(DSCResolution mLowResolution1_1) {
        this.mLowResolution1_1 = mLowResolution1_1;
    }

    public DSCResolution getHighResolution16_9() {
        return this.mHighResolution16_9;
    }

    public void setHighResolution16_9(DSCResolution mHighResolution16_9) {
        this.mHighResolution16_9 = mHighResolution16_9;
    }

    public DSCResolution getMiddleResolution16_9() {
        return this.mMiddleResolution16_9;
    }

    public void setMiddleResolution16_9(DSCResolution mMiddleResolution16_9) {
        this.mMiddleResolution16_9 = mMiddleResolution16_9;
    }

    public DSCResolution getLowResolution16_9() {
        return this.mLowResolution16_9;
    }

    public void setLowResolution16_9(DSCResolution mLowResolution16_9) {
        this.mLowResolution16_9 = mLowResolution16_9;
    }

    public ArrayList<String> getIntervalValueItems() {
        return this.mIntervalValueItems;
    }

    public void setIntervalValueItems(ArrayList<String> intervalValueItems) {
        this.mIntervalValueItems = intervalValueItems;
    }

    public String getIntervalValue() {
        return this.mIntervalValue;
    }

    public void setIntervalValue(String intervalValue) {
        this.mIntervalValue = intervalValue;
    }

    public ArrayList<String> getRecordingTimeValueItems() {
        return this.mRecordingTimeValueItems;
    }

    public void setRecordingTimeValueItems(ArrayList<String> recordingTimeValueItems) {
        this.mRecordingTimeValueItems = recordingTimeValueItems;
    }

    public ArrayList<String> getRecordingTimeValueDisableItems() {
        return this.mRecordingTimeValueDisableItems;
    }

    public void setRecordingTimeValueDisableItems(ArrayList<String> recordingTimeValueDisableItems) {
        this.mRecordingTimeValueDisableItems = recordingTimeValueDisableItems;
    }

    public String getRecordingTimeValue() {
        return this.mRecordingTimeValue;
    }

    public void setRecordingTimeValue(String mRecordingTimeValue) {
        this.mRecordingTimeValue = mRecordingTimeValue;
    }

    /**
     * Defaults to 0, and nothing here derives it from the recording-time string.
     */
    public int getRecordingTimeValueSec() {
        return this.mRecordingTimeValueSec;
    }

    public void setRecordingTimeValueSec(int mRecordingTimeValueSec) {
        this.mRecordingTimeValueSec = mRecordingTimeValueSec;
    }

    public String getDefaultDualResolutionIndex() {
        return this.mDefaultDualResolutionIndex;
    }

    public void setDefaultDualResolutionIndex(String mDefaultDualResolutionIndex) {
        this.mDefaultDualResolutionIndex = mDefaultDualResolutionIndex;
    }

    /**
     * Can return null: the constructor leaves the field unassigned.
     */
    public String getDualResolutionRatioValue() {
        return this.mDualResolutionRatioValue;
    }

    public void setDualResolutionRatioValue(String mDualResolutionRatioValue) {
        this.mDualResolutionRatioValue = mDualResolutionRatioValue;
    }

    public ArrayList<String> getViewTypeValueItems() {
        return this.mViewTypeValueItems;
    }

    public void setViewTypeValueItems(ArrayList<String> viewTypeValueItems) {
        this.mViewTypeValueItems = viewTypeValueItems;
    }

    public String getViewTypeValue() {
        return this.mViewTypeValue;
    }

    public void setViewTypeValue(String viewTypeValue) {
        this.mViewTypeValue = viewTypeValue;
    }

    public ArrayList<String> getHDRValueItems() {
        return this.mHDRValueItems;
    }

    public void setHDRValueItems(ArrayList<String> HDRValueItems) {
        this.mHDRValueItems = HDRValueItems;
    }

    public String getHDRValue() {
        return this.mHDRValue;
    }

    public void setHDRValue(String HDRValue) {
        this.mHDRValue = HDRValue;
    }

    public ArrayList<String> getWindCutValueItems() {
        return this.mWindCutValueItems;
    }

    public void setWindCutValueItems(ArrayList<String> windCutValueItems) {
        this.mWindCutValueItems = windCutValueItems;
    }

    public String getWindCutValue() {
        return this.mWindCutValue;
    }

    public void setWindCutValue(String windCutValue) {
        this.mWindCutValue = windCutValue;
    }

    public ArrayList<String> getSharpnessValueItems() {
        return this.mSharpnessValueItems;
    }

    public void setSharpnessValueItems(ArrayList<String> sharpnessValueItems) {
        this.mSharpnessValueItems = sharpnessValueItems;
    }

    public String getSharpnessValue() {
        return this.mSharpnessValue;
    }

    public void setSharpnessValue(String sharpnessValue) {
        this.mSharpnessValue = sharpnessValue;
    }

    public ArrayList<String> getSwitchLensValueItems() {
        return this.mSwitchLensValueItems;
    }

    public void setSwitchLensValueItems(ArrayList<String> switchLensValueItems) {
        this.mSwitchLensValueItems = switchLensValueItems;
    }

    public String getSwitchLensValue() {
        return this.mSwitchLensValue;
    }

    public void setSwitchLensValue(String switchLensValue) {
        this.mSwitchLensValue = switchLensValue;
    }

    public ArrayList<String> getBeepValueItems() {
        return this.mBeepValueItems;
    }

    public void setBeepValueItems(ArrayList<String> beepValueItems) {
        this.mBeepValueItems = beepValueItems;
    }

    public String getBeepValue() {
        return this.mBeepValue;
    }

    public void setBeepValue(String beepValue) {
        this.mBeepValue = beepValue;
    }

    public ArrayList<String> getLEDValueItems() {
        return this.mLEDValueItems;
    }

    public void setLEDValueItems(ArrayList<String> LEDValueItems) {
        this.mLEDValueItems = LEDValueItems;
    }

    public String getLEDValue() {
        return this.mLEDValue;
    }

    public void setLEDValue(String LEDValue) {
        this.mLEDValue = LEDValue;
    }

    public ArrayList<String> getAutoPowerOffValueItems() {
        return this.mAutoPowerOffValueItems;
    }

    public void setAutoPowerOffValueItems(ArrayList<String> autoPowerOffValueItems) {
        this.mAutoPowerOffValueItems = autoPowerOffValueItems;
    }

    public String getAutoPowerOffValue() {
        return this.mAutoPowerOffValue;
    }

    public void setAutoPowerOffValue(String autoPowerOffValue) {
        this.mAutoPowerOffValue = autoPowerOffValue;
    }

    /**
     * Holds a value already rescaled by setBatteryLevel, or the raw string for the device name
     * that setter exempts.
     */
    public String getBatteryLevel() {
        return this.mBatteryLevel;
    }

    /**
     * Device-dependent rescaling, so call setDeviceName first. Until then the name is "" and the
     * mapping branch runs. For a name equal to "smr210" ignoring case, the raw string is stored.
     * Otherwise the value is parsed as an int: 1 -> "33", 2 -> "66", 3 -> "100", and any other
     * integer -> "0". A non-numeric string or null throws NumberFormatException before any
     * assignment, keeping the old level.
     */
    public void setBatteryLevel(String mBatteryLevel) {
        Trace.d("shh_test", "mBatteryLevel orig '" + mBatteryLevel + "'");
        if (getDeviceName().equalsIgnoreCase("smr210")) {
            this.mBatteryLevel = mBatteryLevel;
        } else if (Integer.parseInt(mBatteryLevel) == 1) {
            this.mBatteryLevel = "33";
        } else if (Integer.parseInt(mBatteryLevel) == 2) {
            this.mBatteryLevel = "66";
        } else if (Integer.parseInt(mBatteryLevel) == 3) {
            this.mBatteryLevel = "100";
        } else {
            this.mBatteryLevel = "0";
        }
        Trace.d("shh_test", "mBatteryLevel modified '" + this.mBatteryLevel + "'");
    }

    public String getRatioChangeStatus() {
        return this.mRatioChangeStatus;
    }

    public void setRatioChangeStatus(String mRatioChangeStatus) {
        this.mRatioChangeStatus = mRatioChangeStatus;
    }

    /**
     * Space values are opaque strings here. Nothing checks that used plus available equals total.
     */
    public String getTotalSpaceValue() {
        return this.mTotalSpaceValue;
    }

    public void setTotalSpaceValue(String totalSpaceValue) {
        this.mTotalSpaceValue = totalSpaceValue;
    }

    public String getAvailableSpaceValue() {
        return this.mAvailableSpaceValue;
    }

    public void setAvailableSpaceValue(String availableSpaceValue) {
        this.mAvailableSpaceValue = availableSpaceValue;
    }

    public String getUsedSpaceValue() {
        return this.mUsedSpaceValue;
    }

    public void setUsedSpaceValue(String usedSpaceValue) {
        this.mUsedSpaceValue = usedSpaceValue;
    }

    public String getVideoOutValue() {
        return this.mVideoOutValue;
    }

    public void setVideoOutValue(String videoOutValue) {
        this.mVideoOutValue = videoOutValue;
    }

    public ArrayList<String> getVideoOutValueItems() {
        return this.mVideoOutValueItems;
    }

    public void setVideoOutValueItems(ArrayList<String> videoOutValueItems) {
        this.mVideoOutValueItems = videoOutValueItems;
    }

    public String getTimerValue() {
        return this.mTimerValue;
    }

    public void setTimerValue(String timerValue) {
        this.mTimerValue = timerValue;
    }

    public ArrayList<String> getTimerValueItems() {
        return this.mTimerValueItems;
    }

    public void setTimerValueItems(ArrayList<String> timerValueItems) {
        this.mTimerValueItems = timerValueItems;
    }

    public String getVoiceValue() {
        return this.mVoiceValue;
    }

    public void setVoiceValue(String voiceValue) {
        this.mVoiceValue = voiceValue;
    }

    public ArrayList<String> getVoiceValueItems() {
        return this.mVoiceValueItems;
    }

    public void setVoiceValueItems(ArrayList<String> voiceValueItems) {
        this.mVoiceValueItems = voiceValueItems;
    }

    public String getQuickRecordingValue() {
        return this.mQuickRecordingValue;
    }

    public void setQuickRecordingValue(String quickRecordingValue) {
        this.mQuickRecordingValue = quickRecordingValue;
    }

    public ArrayList<String> getQuickRecordingValueItems() {
        return this.mQuickRecordingValueItems;
    }

    public void setQuickRecordingValueItems(ArrayList<String> quickRecordingValueItems) {
        this.mQuickRecordingValueItems = quickRecordingValueItems;
    }

    public String getChargingStatus() {
        return this.mChargingStatus;
    }

    public void setChargingStatus(String mChargingStatus) {
        this.mChargingStatus = mChargingStatus;
    }

    public String getStreamingMode() {
        return this.mStreamingMode;
    }

    public void setStreamingMode(String mStreamingMode) {
        this.mStreamingMode = mStreamingMode;
    }

    public DSCResolution getDualHighResolution() {
        return this.mDualHighResolution;
    }

    /**
     * Logs the new size, stores it, then re-runs quality selection. That makes the current dual
     * stream pick up the new object while the quality resolves to High, and re-points all three
     * current fields to their tier presets.
     */
    public void setDualHighResolution(DSCResolution mDualHighResolution) {
        Trace.d(TAG,
                "==> A : Resolution Set : Width x Height : " + mDualHighResolution.getWidth() + " x " + mDualHighResolution.getHeight());
        this.mDualHighResolution = mDualHighResolution;
        // Without this call, the current dual resolution would keep referring to the replaced high
        // preset after a High selection.
        setCurrentStreamQuality(getCurrentStreamQuality());
    }

    public DSCResolution getDualMiddleResolution() {
        return this.mDualMiddleResolution;
    }

    /**
     * Unlike the high setter, this does not re-run quality selection. With Middle active, the
     * current dual resolution keeps the old object until setCurrentStreamQuality is called again.
     */
    public void setDualMiddleResolution(DSCResolution mDualMiddleResolution) {
        this.mDualMiddleResolution = mDualMiddleResolution;
    }

    public DSCResolution getDualLowResolution() {
        return this.mDualLowResolution;
    }

    /**
     * Same as the middle setter: no re-selection, so a Low tier already in effect keeps its
     * previous dual object.
     */
    public void setDualLowResolution(DSCResolution mDualLowResolution) {
        this.mDualLowResolution = mDualLowResolution;
    }

    public DSCResolution getGearVRResolution() {
        return this.mGearVRResolution;
    }

    /**
     * The GearVR preset is not part of any quality tier, so replacing it never touches the current
     * stream fields.
     */
    public void setGearVRResolution(DSCResolution mGearVRResolution) {
        this.mGearVRResolution = mGearVRResolution;
    }

    public ArrayList<String> getResetValueItems() {
        return this.mResetValueItems;
    }

    public void setResetValueItems(ArrayList<String> resetValueItems) {
        this.mResetValueItems = resetValueItems;
    }

    public String getFileURL() {
        return this.mFileURL;
    }

    public void setFileURL(String mFileURL) {
        this.mFileURL = mFileURL;
    }

    public String getFunctionOperationStatus() {
        return this.mFunctionOperationStatus;
    }

    public void setFunctionOperationStatus(String mFunctionOperationStatus) {
        this.mFunctionOperationStatus = mFunctionOperationStatus;
    }

    public String getSleepStatusValue() {
        return this.mSleepStatusValue;
    }

    public void setSleepStatusValue(String mSleepStatusValue) {
        this.mSleepStatusValue = mSleepStatusValue;
    }

    public String getFileCount() {
        return this.mFileCount;
    }

    public void setFileCount(String mFileCount) {
        this.mFileCount = mFileCount;
    }

    public String getActionRequestStatus() {
        return this.mActionRequestStatus;
    }

    public void setActionRequestStatus(String mActionRequestStatus) {
        this.mActionRequestStatus = mActionRequestStatus;
    }

    public ArrayList<String> getCalData() {
        return this.mCalData;
    }

    public void setCalData(ArrayList<String> mCalData) {
        this.mCalData = mCalData;
    }

    /**
     * Builds an int array the size of mCalData and parses each entry as a decimal int. Entries
     * that fail to parse are logged and left at 0. For example, ["5","x","7"] gives [5,0,7], and
     * an empty list gives an empty array.
     */
    public int[] getCalibrationData() {
        int[] data = new int[this.mCalData.size()];
        for (int i = 0; i < this.mCalData.size(); i++) {
            try {
                // A null entry makes Integer.parseInt throw NumberFormatException, which the catch
                // below absorbs like any other bad entry.
                data[i] = Integer.parseInt(this.mCalData.get(i));
            } catch (Exception e) {
                Trace.d(TAG,
                        "==> A : Integer Convertion Problem : The data is : " + this.mCalData.get(i) + " : Error is : " + e.getMessage());
            }
        }
        return data;
    }

    /**
     * Reads entry 0 as a decimal long version. Only version 2 is decoded. Any other version, or an
     * empty list (version 0), returns CreateCalibrationInfo_Globe.GenerateCalibrationInfo()
     * instead. A non-numeric entry 0 throws NumberFormatException to the caller, because that
     * parse sits outside any try.
     */
    public double[] getCalibrationData_globe() {
        long version;
        // Sized to the whole list, including the version entry. Payload entries shift down by one,
        // so the last slot stays 0.0. For example, four entries yield three decoded doubles
        // followed by 0.0.
        double[] data = new double[this.mCalData.size()];
        int status = 0;
        if (this.mCalData.size() > 0) {
            version = Long.parseLong(this.mCalData.get(0), 10);
        } else {
            version = 0;
        }
        Trace.d(TAG, "opax_version = " + version);
        if (version == 2) {
            for (int i = 1; i < this.mCalData.size(); i++) {
                try {
                    // Each payload entry is a decimal long holding the raw IEEE 754 bits of a
                    // double, and Double.longBitsToDouble reinterprets those bits unchanged. For
                    // example, the decimal string for 4607182418800017408 decodes to 1.0.
                    data[i - 1] = Double.longBitsToDouble(Long.parseLong(this.mCalData.get(i), 10));
                } catch (Exception e) {
                    Trace.e(TAG,
                            "==> A : Integer Conversion Problem : The data is : " + this.mCalData.get(i)
                                    + " : Error is : " + e.getMessage());
                    // Records the failure but keeps looping, so every bad entry is logged before
                    // the result is discarded.
                    status = -1;
                }
            }
            // One bad entry rejects the whole decoded array and returns the generated default, so
            // callers never receive a partly filled version-2 result.
            if (status < 0) {
                return CreateCalibrationInfo_Globe.GenerateCalibrationInfo();
            }
            return data;
        }
        Trace.e(TAG, "invalid opax_version: " + version + " use default opax");
        return CreateCalibrationInfo_Globe.GenerateCalibrationInfo();
    }

    public String getErrorCodeValue() {
        return this.mErrorCodeValue;
    }

    public void setErrorCodeValue(String mErrorCodeValue) {
        this.mErrorCodeValue = mErrorCodeValue;
    }

    public String getChangeStatusValue() {
        return this.mChangeStatusValue;
    }

    public void setChangeStatusValue(String mChangeStatusValue) {
        this.mChangeStatusValue = mChangeStatusValue;
    }

    public String getOperationStatus() {
        return this.mOperationStatus;
    }

    public void setOperationStatus(String mOperationStatus) {
        this.mOperationStatus = mOperationStatus;
    }

    public ArrayList<String> getLSCData() {
        return this.mLSCData;
    }

    public void setLSCData(ArrayList<String> mLSCData) {
        this.mLSCData = mLSCData;
    }

    /**
     * Same parsing as getCalibrationData, applied to mLSCData. Bad or null entries are logged and
     * stay 0, and the array length always equals the list size.
     */
    public int[] getLSCDataList() {
        int[] data = new int[this.mLSCData.size()];
        for (int i = 0; i < this.mLSCData.size(); i++) {
            try {
                data[i] = Integer.parseInt(this.mLSCData.get(i));
            } catch (Exception e) {
                Trace.d(TAG,
                        "==> A : Integer Convertion Problem : The data is : " + this.mLSCData.get(i) + " : Error is : " + e.getMessage());
            }
        }
        return data;
    }

    public String getUniqueNum() {
        return this.mUniqueNum;
    }

    public void setUniqueNum(String mUniqueNum) {
        this.mUniqueNum = mUniqueNum;
    }

    public String getOpaiData() {
        return this.mOpaiData;
    }

    public void setOpaiData(String mOpaiData) {
        this.mOpaiData = mOpaiData;
    }

    /**
     * Stored as received; nothing here parses the string or checks it as an angle.
     */
    public String getCurrentHeadingDegree() {
        return this.mCurrentHeadingDegree;
    }

    public void setCurrentHeadingDegree(String mCurrentHeadingDegree) {
        this.mCurrentHeadingDegree = mCurrentHeadingDegree;
    }

    public boolean isLiveBroadCaseRequested() {
        return this.isLiveBroadCaseRequested;
    }

    public void setLiveBroadCaseRequested(boolean isLiveBroadCaseRequested) {
        this.isLiveBroadCaseRequested = isLiveBroadCaseRequested;
    }

    public DSCResolution getLBCDualHighResolution() {
        return this.mLBCDualHighResolution;
    }

    /**
     * Stores the new object, then re-runs quality selection. setCurrentStreamQuality reads no LBC
     * field, so the re-run only re-points the three current resolutions to their tier presets.
     * That discards any value set directly through the current-resolution setters.
     */
    public void setLBCDualHighResolution(DSCResolution mLBCDualHighResolution) {
        this.mLBCDualHighResolution = mLBCDualHighResolution;
        setCurrentStreamQuality(getCurrentStreamQuality());
    }

    public DSCResolution getLBCHighResolution1_1() {
        return this.mLBCHighResolution1_1;
    }

    public void setLBCHighResolution1_1(DSCResolution mLBCHighResolution1_1) {
        this.mLBCHighResolution1_1 = mLBCHighResolution1_1;
    }

    public DSCResolution getLBCHighResolution16_9() {
        return this.mLBCHighResolution16_9;
    }

    public void setLBCHighResolution16_9(DSCResolution mLBCHighResolution16_9) {
        this.mLBCHighResolution16_9 = mLBCHighResolution16_9;
    }

    public String getCurrentMainLens() {
        return this.mCurrentMainLens;
    }

    public void setCurrentMainLens(String mCurrentMainLens) {
        this.mCurrentMainLens = mCurrentMainLens;
    }

    public String getLiveRecStatus() {
        return this.mLiveRecStatus;
    }

    public void setLiveRecStatus(String mLiveRecStatus) {
        this.mLiveRecStatus = mLiveRecStatus;
    }

    /**
     * Selected value for the LVB resolution. Nothing checks it against the entries in
     * mLVBResolutionValueItems or mLVBDualResolutionValueItems.
     */
    public String getLVBResolutionValue() {
        return this.mLVBResolutionValue;
    }

    public void setLVBResolutionValue(String mLVBResolutionValue) {
        this.mLVBResolutionValue = mLVBResolutionValue;
    }

    public ArrayList<String> getLVBResolutionValueItems() {
        return this.mLVBResolutionValueItems;
    }

    public void setLVBResolutionValueItems(ArrayList<String> mLVBResolutionValueItems) {
        this.mLVBResolutionValueItems = mLVBResolutionValueItems;
    }

    public ArrayList<String> getLVBDualResolutionValueItems() {
        return this.mLVBDualResolutionValueItems;
    }

    public void setLVBDualResolutionValueItems(ArrayList<String> mLVBDualResolutionValueItems) {
        this.mLVBDualResolutionValueItems = mLVBDualResolutionValueItems;
    }

    public String getDeviceStatus() {
        return this.mDeviceStatus;
    }

    /**
     * Defaults to "" and is only stored and returned; no other method in this class reads it.
     */
    public void setDeviceStatus(String mDeviceStatus) {
        this.mDeviceStatus = mDeviceStatus;
    }
}

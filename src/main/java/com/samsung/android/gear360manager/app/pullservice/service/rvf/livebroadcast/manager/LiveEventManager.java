/*
 * Runs one live-broadcast event on a streaming service chosen by a numeric id (1 to 4) through an
 * ILVBManager: it creates the manager, picks an account, then creates, updates, starts, ends and
 * deletes the event. Requests go straight to the manager, and results come back through
 * mILVBManagerListener. That listener switches on the operation code, moves an integer live state
 * and calls back into LiveEventListener or posts numbered empty messages on the supplied Handler.
 * Edits made while the event is not in state 2 are queued in mUpdateMap. The values sent at
 * creation are kept in mCreateHistory, so that once creation succeeds updatePendingEvent sends
 * only the parameters that now differ.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.LVBPublisher;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveEventListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.network.NetworkErrorState;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveState;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.OpticalInfoExtractor;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.LVBServiceManagerFactory;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.manager.ILVBManagerListener;
import com.sec.lvb.manager.LVBManagerFactory;
import com.sec.lvb.manager.model.ChatMessageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all mutable state for one broadcast session: the manager, the URLs returned by the
 * service, the live state, the pending-edit and create-history maps, and the retry flags. The
 * service id given to the constructor never changes, and every per-service branch below keys off
 * it. Methods that call mLVBService without a null check, such as startEvent, resumeBroadcastEvent
 * and createBroadCastEvent, need initLiveEvent to have produced a manager first.
 */
public class LiveEventManager {
    /**
     * Created lazily by setLiveState or resetLiveState, so it stays null until one of them runs.
     * Until then getLiveState reports 0 and isEqualState reports false. In this class, state 1 is
     * set when a create request goes out, 2 on create success, 3 when start is requested, 5 on
     * start success, 4 on stream active, 6 after endEvent, and 0 after a successful end or certain
     * errors.
     */
    LiveState mLiveState = null;
    private Trace.Tag TAG = Trace.Tag.LVB;

    private Activity mActivity = null;
    private LiveEventListener mLiveEventListener = null;
    private SRVFConfigurationManager mSharedPrefManager = null;
    /**
     * Null until initLiveEvent matches a known service id, and set back to null by
     * releaseLiveEvent, resetLVBManager and changeAccountLVBManager. updateLiveEventManagerContext
     * rebuilds it when it finds it null.
     */
    private ILVBManager mLVBService = null;
    private String mLiveWatchURL = "";
    private String mLiveRtmpUrl = "";
    /**
     * Parameter edits received while the live state is not 2, keyed by the same integer parameter
     * keys used in the create map. A later edit for the same key overwrites the earlier one. It is
     * cleared after a create request, on a create error and on every update result (20014).
     */
    private Map<Integer, Object> mUpdateMap;
    /**
     * Snapshot of selected entries from the last create map. historyCheck compares current values
     * against it, so updatePendingEvent sends only values that changed after the create request
     * went out.
     */
    private Map<Integer, Object> mCreateHistory;
    private String mBroadCastTitle = "";
    /**
     * Set when an event is created or its pending update is computed, and cleared by endEvent.
     * endEvent sends a stop request only while this is true.
     */
    private boolean isLVBRunning = false;
    private int mLiveServiceId = 0;
    private Intent mServiceIntent;
    /**
     * Set when a projection change arrives for service 3 while a create request is still in flight
     * (state 1). The create-success handler then issues a fresh create instead of moving to state
     * 2, and clears the flag.
     */
    private boolean isReCreatedEvent = false;
    private List<String> mAccountList = null;
    /**
     * Last dual-lens choice passed in. The projection-type failure handler (20025) replays it to
     * retry the update.
     */
    private boolean isDuelLensMode = true;
    private Handler mLVBHandler = null;
    /**
     * Last format given to updateLiveEventCDN. The STATUS_SET_FORMAT failure branch resends it.
     */
    private String mCDNFormat = "1080p";
    /**
     * Set by resumeBroadcastEvent when the resumed stream was already active (30002). On start
     * success for service 1 it selects the GUI initialisation with the resume flag, and it is
     * cleared on end or on statistic error 40010.
     */
    private boolean isResumeCallBackCame = false;
    /**
     * This flag and the two after it allow one automatic resend per failed title, description or
     * privacy update. Success clears the flag. A second consecutive failure is only logged,
     * because the flag is still set.
     */
    private boolean isTitleRetried = false;
    private boolean isDescriptionRetried = false;
    private boolean isPrivacyRetried = false;
    private LVBPublisher lvbPublisher = null;

    /**
     * Keeps all collaborators, fetches the configuration singleton through the application context
     * and builds the manager right away. For an unknown service id the manager stays null after
     * construction.
     */
    public LiveEventManager(Activity mActivity, LiveEventListener mLiveEventListener,
            LVBPublisher lvbPublisher, int mLiveServiceId, Handler mLVBHandler, Intent mServiceIntent) {
        Trace.d(TAG, "==> A : Create LiveBroadcast Manager");
        this.mActivity = mActivity;
        this.mLiveEventListener = mLiveEventListener;
        this.mLiveServiceId = mLiveServiceId;
        this.mLVBHandler = mLVBHandler;
        this.mServiceIntent = mServiceIntent;
        this.lvbPublisher = lvbPublisher;

        this.mSharedPrefManager = SRVFConfigurationManager.getInstance(mActivity.getApplicationContext());
        initLiveEvent();
    }

    /**
     * Builds the manager only when none exists, then always re-attaches this object's listener and
     * the activity as context. An unknown service id returns before setListener, leaving
     * mLVBService null. Each branch passes its own factory code and, for service 2, extra retail
     * and secret arguments.
     */
    public void initLiveEvent() {
        Trace.d(TAG, "initLiveEvent enter");

        if (mLVBService == null) {
            // Computed before the id check. For ids outside 1 to 4 the value is never used,
            // because the else branch returns.
            String mClientId = getClientId();
            String mRetailId = "YOUR_SAMSUNG_VR_APP_ID";
            String mSecretKey = "YOUR_SAMSUNG_VR_APP_SECRET";
            if (mLiveServiceId == 1) {
                mLVBService = LVBManagerFactory.getServiceManager(10000, mActivity, mClientId);
                mAccountList = mLVBService.getAccounts();
            } else if (mLiveServiceId == 2) {
                mLVBService = LVBManagerFactory
                        .getServiceManager(10003, mActivity, mClientId, mRetailId, mSecretKey);
                // The static 4K flag decides which server the service-2 manager targets.
                // getClientId reads the same flag, so both must agree when this runs.
                if(LiveEventUtils.is4KLiveModeOn) {
                    mLVBService.setIsProdServer(false);
                }else {
                    mLVBService.setIsProdServer(true);
                }
                // When a service intent was supplied, handler message 6 is posted and the intent
                // is handed to the manager as an activity result with request code 50004, in place
                // of reading the account list. mAccountList is then left as it was, which is null
                // on first construction.
                if (mServiceIntent != null) {
                    sendLVBHandleMsg(6, 0L);
                    mLVBService.onActivityResult(50004, Activity.RESULT_OK, mServiceIntent);
                } else {
                    mAccountList = mLVBService.getAccounts();
                }
            } else if (mLiveServiceId == 3) {
                mLVBService = LVBManagerFactory.getServiceManager(10002, mActivity, null);
                mAccountList = mLVBService.getAccounts();
            } else if (mLiveServiceId == 4) {
                // Service 4 comes from LVBServiceManagerFactory rather than LVBManagerFactory and
                // takes no client id.
                mLVBService = LVBServiceManagerFactory.getServiceManager(10004, mActivity);
                mAccountList = mLVBService.getAccounts();
            } else {
                Trace.d(TAG, "==> A : LVB : No Target at LVB ... Service not match");
                return;
            }
            Trace.d(TAG, "==> A : LVB : mLVBService created ...");
        }
        // Runs both after a fresh build and when a manager already existed, so calling
        // initLiveEvent again rebinds the listener and context to this object and the current
        // activity.
        mLVBService.setListener(mILVBManagerListener);
        mLVBService.setContext(mActivity);
        Trace.d(TAG, "initLiveEvent out");
    }

    public ILVBManager getLVBManager(){
        return mLVBService;
    }

    /**
     * Picks the client id for the current service id. For service 2 the 4K flag chooses between
     * two ids, so changing LiveEventUtils.is4KLiveModeOn before a rebuild changes which id is
     * used.
     */
    private String getClientId() {
        Trace.d(TAG, "getClientId");
        String mTargetClientId = "";
        if (mLiveServiceId == 1) {
            mTargetClientId = "YOUR_YOUTUBE_CLIENT_ID";
        } else if (mLiveServiceId == 2) {
            if (LiveEventUtils.is4KLiveModeOn) {
                mTargetClientId = "YOUR_SAMSUNG_VR_4K_CLIENT_ID";
            } else {
                mTargetClientId = "YOUR_SAMSUNG_VR_CLIENT_ID";
            }
        } else if (mLiveServiceId == 3) {
            mTargetClientId = "YOUR_FACEBOOK_APP_ID";
        } else if (mLiveServiceId == 4) {
            mTargetClientId = "YOUR_WEIBO_APP_KEY";
        }
        return mTargetClientId;
    }

    /**
     * Ends the event first, which sends a stop only if one is running, then releases and drops the
     * manager. Nothing is rebuilt here; initLiveEvent or updateLiveEventManagerContext must run
     * before further use.
     */
    public void releaseLiveEvent() {
        if (mLVBService != null) {
            endEvent();
            mLVBService.release();
            mLVBService = null;
            Trace.d(TAG, "==> A : LVB : mLVBService will release now..");
        }
    }

    /**
     * Detaches the listener before releasing, so the old manager no longer holds this object's
     * listener. It then rebuilds at once through initLiveEvent, which attaches the listener to the
     * new manager.
     */
    public void resetLVBManager(){
        Trace.d(TAG, "==> A : LVB : resetLVBManager");
        if (mLVBService != null) {
            mLVBService.setListener(null);
            mLVBService.release();
            mLVBService = null;
        }
        initLiveEvent();
    }

    /**
     * Resets and releases the current manager without rebuilding and without clearing its
     * listener. The next initLiveEvent or updateLiveEventManagerContext creates a fresh one for
     * the newly chosen account.
     */
    public void changeAccountLVBManager() {
        Trace.d(TAG, "==> B , changeAccountLVBManager called ! ! !");
        if (mLVBService != null) {
            mLVBService.reset();
            mLVBService.release();
            mLVBService = null;
        }
    }

    /**
     * Re-reads the account list. An empty list starts account selection, except for service 2 when
     * a service intent was given, because initLiveEvent already forwarded that intent. A non-empty
     * list, and also a null list, which fails the first test, posts the per-service handler
     * message: service 1 posts 1, service 2 posts 2, service 3 posts 3, and service 4 posts 5.
     */
    public void checkAndSetAccount(){
        Trace.d(TAG, "==> A : LVB : checkAndSetAccount ...");
        if (mLVBService != null) {
            mAccountList = mLVBService.getAccounts();
            if ((mAccountList != null) && (mAccountList.size() == 0)) {
                Trace.d(TAG, "==> A : LVB : No account found : Start Account setup process ...");
                if ((mLiveServiceId == 2) && (mServiceIntent != null)) {
                    Trace.d(TAG, "==> A : LVB : Is VR App Call: Please wait...");
                } else {
                    mLVBService.selectAccount(null, mActivity);
                }

            } else {
                Trace.d(TAG, "==> A : LVB : Account already set. Will try with current set account ...");
                if (mLiveServiceId == 1) {
                    sendLVBHandleMsg(1, 0L);
                } else if (mLiveServiceId == 2) {
                    sendLVBHandleMsg(2, 0L);
                } else if (mLiveServiceId == 3) {
                    sendLVBHandleMsg(3, 0L);
                } else if (mLiveServiceId == 4){
                    sendLVBHandleMsg(5, 0L);
                }
            }
        }
    }

    // LVB Handler Msg Send
    private void sendLVBHandleMsg(int msg, long delay) {
        Trace.d(TAG, "==> A : LVB : Handler Msg send : msg : " + msg + " : delay : " + delay);
        if (mLVBHandler != null) {
            if (delay != 0L) {
                mLVBHandler.sendEmptyMessageAtTime(msg, delay);
            } else {
                mLVBHandler.sendEmptyMessage(msg);
            }
        } else {
            Trace.d(TAG, "==> A : LVB : Handler is null..");
        }
    }

    /* Send for Facebook Interface Request */
    public void sendFacebookGroupPrivacyListRequest() {
        Trace.d(TAG, "==> A : sendFacebookGroupPrivacyListRequest");
        if(mLVBService != null) {
            mLVBService.getInfoAsync(60013, null);
        }
    }

    /**
     * Same pattern with code 60012. The 20026 case is where a page list is received.
     */
    public void sendFacebookPagePrivacyListRequest() {
        Trace.d(TAG, "==> A : sendFacebookPagePrivacyListRequest");
        if(mLVBService != null) {
            mLVBService.getInfoAsync(60012, null);
        }
    }

    /**
     * Rebuilds mCreateHistory from the create map but copies only eight keys: title 60001, privacy
     * 60004, CDN 60003, projection 60006, stereoscopy 60009, description 60008, playback mode
     * 60007 and the custom privacy list 60014. A null or empty map leaves the history empty, and
     * then every historyCheck reports a change.
     */
    private void copyMap(Map<Integer, Object> map) {
        Trace.d(TAG, "==> A : Copy Map ..");
        if (mCreateHistory == null) {
            mCreateHistory = new HashMap<Integer, Object>();
        } else {
            mCreateHistory.clear();
        }

        if ((map != null) && (!map.isEmpty())) {
            if (map.containsKey(60001)) {
                mCreateHistory.put(60001, map.get(60001));
            }
            if (map.containsKey(60004)) {
                mCreateHistory.put(60004, map.get(60004));
            }
            if (map.containsKey(60003)) {
                mCreateHistory.put(60003, map.get(60003));
            }
            if (map.containsKey(60006)) {
                mCreateHistory.put(60006, map.get(60006));
            }
            if (map.containsKey(60009)) {
                mCreateHistory.put(60009, map.get(60009));
            }
            if (map.containsKey(60008)) {
                mCreateHistory.put(60008, map.get(60008));
            }
            if (map.containsKey(60007)) {
                mCreateHistory.put(60007, map.get(60007));
            }
            if (map.containsKey(60014)) {
                mCreateHistory.put(60014, map.get(60014));
            }
        }
    }

    /**
     * Lazily creates the pending map. A second edit for the same key replaces the first, so only
     * the latest value waits.
     */
    private void updateCopyMap(int id, String param) {
        Trace.d(TAG, "==> A : updateCopyMap : id : " + id + " : param : " + param);
        if (mUpdateMap == null) {
            mUpdateMap = new HashMap<Integer, Object>();
        }
        mUpdateMap.put(id, param);
    }

    /**
     * Drops a queued edit once the same key has been sent directly, so it is not also treated as
     * pending.
     */
    private void removeCopyMag(int id) {
        Trace.d(TAG, "==> A : removeCopyMag : id : " + id);
        if ((mUpdateMap != null) && mUpdateMap.containsKey(id)) {
            mUpdateMap.remove(id);
        }
    }

    /**
     * Keeps the map object and empties it. If the map was never created, nothing happens.
     */
    private void clearCopyMap() {
        Trace.d(TAG, "==> A : clearCopyMap ...");
        if (mUpdateMap != null) {
            mUpdateMap.clear();
        }
    }

    /**
     * Builds the full create map from current sources and sends it. It then records the history,
     * discards pending edits, since the new map already carries current values, and sets state 1.
     * isLVBRunning and isDuelLensMode are updated before the service-id check, so they change even
     * when an unknown id returns without sending.
     */
    public void createBroadCastEvent(boolean isDuelLensMode) {
        Trace.d(TAG, "==> A : LVB : BroadCast Event will initialize now ... Is Duel lens ? : "+isDuelLensMode);
        isLVBRunning = true;
        this.isDuelLensMode = isDuelLensMode;
        // Defaults to 30fps. With 4K mode on, both CDN and playback mode are overridden, for
        // example index 0 becomes "2160p" and "24fps" whatever CDN_FORMAT[0] holds.
        String mPlayBackMode = "30fps";
        int mCDNIndex = mLiveEventListener.getCDNIndex();
        // The index from the listener must lie within LiveEventUtils.CDN_FORMAT, or the lookup
        // throws before anything is sent.
        String mCdn = LiveEventUtils.CDN_FORMAT[mCDNIndex];
        if(lvbPublisher.getIs4KLiveModeOn() == true){
            Trace.d(TAG, "==> A : 4k Live mode on.. Override CDN");
            mCdn = "2160p";
            mPlayBackMode = "24fps";
        }
        Trace.d(TAG, "==> A : LVB : CDN index : " + mCDNIndex + " : CDN : " + mCdn);
        Map<Integer, Object> mCreateMap = new HashMap<Integer, Object>();
        // The title comes from the in-memory mBroadCastTitle, set through setBroadCastTitle or
        // updateLiveEventTitle, not from the preference read by getBroadCastTitle.
        mCreateMap.put(60001, mBroadCastTitle);
        Trace.d(TAG, "==> A : LVB : mBroadCastTitle : " + mBroadCastTitle);
        mCreateMap.put(60004, getPrivacyState());
        mCreateMap.put(60003, mCdn);
        mCreateMap.put(60007, mPlayBackMode);
        mCreateMap.put(60018, "low");
        if (mLiveServiceId == 1) {
            // Services 1, 3 and 4 map dual-lens mode to "360" and single-lens mode to
            // "rectangular" under the projection key 60006.
            if (isDuelLensMode == true) {
                mCreateMap.put(60006, "360");
            } else {
                mCreateMap.put(60006, "rectangular");
            }
            mCreateMap.put(60017, UserLiveEvent.StreamQuality.H264_TRANSCODE);
        } else if (mLiveServiceId == 2) {
            // 4K Live sends the camera optical info and a dual-fisheye stereoscopy
            if (lvbPublisher.getIs4KLiveModeOn() == true) {
                Trace.d(TAG, "==> A : LVB 4k mode on, change projection type.. For VR : key is : PARAM_VIDEO_STEREOSCOPY");
                // In 4K mode, service 2 sends the camera optical info under 60016 and
                // "dual-fisheye" under the stereoscopy key 60009 instead of a 60006 projection.
                // The same key choice is repeated in updateLiveEventProjectionType and
                // updatePendingEvent.
                OpticalInfoExtractor mLiveOpticalInfo = new OpticalInfoExtractor();
                mCreateMap.put(60016, mLiveOpticalInfo.getCameraOpticalInfo());
                mCreateMap.put(60009, "dual-fisheye");
                mCreateMap.put(60015, "SEGMENTED_TS");
                mCreateMap.put(60017, UserLiveEvent.StreamQuality.FULL_TRANSCODE);
            } else {
                // Without 4K, service 2 is always "monoscopic", whatever the dual-lens flag says.
                mCreateMap.put(60006, "monoscopic");
                mCreateMap.put(60017, UserLiveEvent.StreamQuality.H264_TRANSCODE);
            }
        } else if (mLiveServiceId == 3) {
            if (isDuelLensMode == true) {
                mCreateMap.put(60006, "360");
            } else {
                mCreateMap.put(60006, "rectangular");
            }

            // For Facebook Setup Set Title as Description
            mCreateMap.put(60008, mLiveEventListener.getLiveBroadcastTitle());

            // A custom friends group is attached only when the privacy type is neither PAGES_LIST
            // nor GROUPS_LIST (compared case-insensitively) and a custom selection exists. It is
            // wrapped as a one-element list under 60014.
            if (!mLiveEventListener.getFbPrivacyType()
                    .equalsIgnoreCase("PAGES_LIST") && !mLiveEventListener
                    .getFbPrivacyType().equalsIgnoreCase("GROUPS_LIST")) {
                String customFbFriendsGroup = mLiveEventListener.getFbCustomSelectedPrivacy();
                if (!customFbFriendsGroup.isEmpty()) {
                    Trace.d(TAG, "==> A : Custom Privacy is set : " + customFbFriendsGroup);
                    ArrayList<String> newMappingList = new ArrayList<String>();
                    newMappingList.add(customFbFriendsGroup);
                    mCreateMap.put(60014, newMappingList);
                }
            }
            mCreateMap.put(60017, UserLiveEvent.StreamQuality.H264_TRANSCODE);
        } else if (mLiveServiceId == 4) {
            if (isDuelLensMode == true) {
                mCreateMap.put(60006, "360");
            } else {
                mCreateMap.put(60006, "rectangular");
            }
            // For Weibo Setup Set Title as Description
            mCreateMap.put(60008, mLiveEventListener.getLiveBroadcastTitle());
            mCreateMap.put(60017, UserLiveEvent.StreamQuality.H264_TRANSCODE);
        } else {
            Trace.d(TAG, "==> A : Live Event service not match : " + mLiveServiceId);
            return;
        }
        Trace.d(TAG, "==> createBroadcastEvent");
        // Sends first, then snapshots the same map into history, so updatePendingEvent later
        // compares against exactly what this request carried.
        mLVBService.createBroadcastEvent(mCreateMap);
        copyMap(mCreateMap);
        // Clear Update Map
        clearCopyMap();
        // State 1 marks a create in flight. updateLiveEventProjectionType and the 20025 handler
        // check for it to defer a service-3 recreate through isReCreatedEvent.
        setLiveState(1);
    }

    /**
     * Returns true when the value must be sent: no history, no entry for the key, or a stored
     * value not equal to the data. Example: with history title "Trip", historyCheck(60001, "Trip")
     * is false and historyCheck(60001, "Trip 2") is true.
     */
    private boolean historyCheck(int id, String data) {
        boolean isUpdate = false;
        if ((mCreateHistory == null) || mCreateHistory.isEmpty() ||
                !mCreateHistory.containsKey(id) ||
                !mCreateHistory.get(id).equals(data)) {
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * In state 2 the privacy goes straight to the service and any queued privacy edit is dropped.
     * In any other state it is queued in mUpdateMap. With no manager the change is neither sent
     * nor queued.
     */
    public void updateLiveEventPrivacy(String privacy) {
        Trace.d(TAG, "==> A : Privacy will update : " + privacy);
        if (mLVBService != null) {
            if(getLiveState() == 2) {
                mLVBService.updateBroadcastEvent(60004, privacy);
                removeCopyMag(60004);
            }else{
                Trace.d(TAG, "==> A : Event is not created or in other state ..Save map ..");
                updateCopyMap(60004, privacy);
            }
        } else {
            Trace.d(TAG, "==> A : LVB service is null, please check why ?");
        }
    }

    /**
     * In state 2 the title is sent at once, and for services 3 and 4 it is also sent as the
     * description 60008. Otherwise it is queued, but the description is queued only for service 3.
     * Either way mBroadCastTitle is updated, so the next create or pending-update comparison uses
     * it. With no manager even mBroadCastTitle is left unchanged.
     */
    public void updateLiveEventTitle(String title) {
        Trace.d(TAG, "==> A : Title will update : " + title);
        if (mLVBService != null) {
            if(getLiveState() == 2) {
                mLVBService.updateBroadcastEvent(60001, title);
                removeCopyMag(60001);

                // Facebook and Weibo also take the title as description
                if ((mLiveServiceId == 3) ||
                        (mLiveServiceId == 4)) {
                    mLVBService.updateBroadcastEvent(60008, title);
                    removeCopyMag(60008);
                }
            }else{
                Trace.d(TAG, "==> A : Event is not created or in other state ..Save map ..");
                updateCopyMap(60001, title);
                if (mLiveServiceId == 3){
                    updateCopyMap(60008, title);
                }
            }
            setBroadCastTitle(title);
        } else {
            Trace.d(TAG, "==> A : LVB service is null, please check why ?");
        }
    }

    /**
     * mCDNFormat is stored before the state check, so the 20009 failure retry resends this format
     * even if it was only queued.
     */
    public void updateLiveEventCDN(String cdnFormat){
        Trace.d(TAG, "==> A : Resolution will update : " + cdnFormat);
        if(mLVBService != null){
            mCDNFormat = cdnFormat;
            if(getLiveState() == 2) {
                mLVBService.updateBroadcastEvent(60003, cdnFormat);
                removeCopyMag(60003);
            }else{
                Trace.d(TAG, "==> A : Event is not created or in other state ..Save map ..");
                updateCopyMap(60003, cdnFormat);
            }
        } else {
            Trace.d(TAG, "==> A : LVB service is null, please check why ?");
        }
    }

    /**
     * Derives the projection string per service, then applies it. Service 3 cannot be updated in
     * place: in state 2 it re-creates the event, in state 1 it flags a recreate after the running
     * create, and in state 0 it does nothing. Other services send or queue under 60006, or under
     * 60009 for 4K on service 2. The dual-lens field is stored even when no manager exists.
     */
    public void updateLiveEventProjectionType(boolean isDuelLensMode){
        Trace.d(TAG, "==> A : Projection will update : isDuelLensMode : "+isDuelLensMode);
        this.isDuelLensMode = isDuelLensMode;
        if (mLVBService != null) {
            String mProjection;
            if ((mLiveServiceId == 1) ||
                    (mLiveServiceId == 3)) {
                if (isDuelLensMode == true) {
                    mProjection = "360";
                } else {
                    mProjection = "rectangular";
                }
            } else if (mLiveServiceId == 2) {
                // For service 2 the result depends only on the 4K flag. The dual-lens argument is
                // ignored, matching createBroadCastEvent.
                if (lvbPublisher.getIs4KLiveModeOn() == true) {
                    Trace.d(TAG, "==> A : LVB 4k Live Mode is on, change projection type ...");
                    mProjection = "dual-fisheye";
                } else {
                    mProjection = "monoscopic";
                }
            } else if (mLiveServiceId == 4) {
                if (isDuelLensMode == true) {
                    mProjection = "360";
                } else {
                    mProjection = "rectangular";
                }
            } else{
                Trace.d(TAG, "==> A : Live Event service not match : " + mLiveServiceId);
                return;
            }
            Trace.d(TAG, "==> A : Projection will update : "+mProjection);

            // Facebook change Projection, we have to recreate the event.
            if (mLiveServiceId == 3) {
                if (getLiveState() == 2) {
                    // createBroadCastEvent sets state 1 again, so a second projection change
                    // arriving before that create finishes takes the isReCreatedEvent path.
                    createBroadCastEvent(isDuelLensMode);
                } else if (getLiveState() == 1) {
                    Trace.d(TAG, "==> A : Previous event is creating.. After finishing, recreate again...");
                    isReCreatedEvent = true;
                } else if (getLiveState() == 0) {
                    Trace.d(TAG, "==> A : No problem, a new event will create when start");
                } else {
                    Trace.d(TAG, "==> A : Not sure yet what to do now... : " + getLiveState());
                }
            } else if (getLiveState() == 2) {
                // Chooses the key to match the create map: the stereoscopy key 60009 for service 2
                // in 4K mode, the projection key 60006 otherwise.
                if (!((mLiveServiceId == 2) &&
                        (lvbPublisher.getIs4KLiveModeOn() == true))) {
                    mLVBService.updateBroadcastEvent(60006, mProjection);
                    removeCopyMag(60006);
                }else{
                    mLVBService.updateBroadcastEvent(60009, mProjection);
                    removeCopyMag(60009);
                }
            }else{
                Trace.d(TAG, "==> A : Event is not created or in other state ..Save map ..");
                if (!((mLiveServiceId == 2) &&
                        (lvbPublisher.getIs4KLiveModeOn() == true))) {
                    updateCopyMap(60006, mProjection);
                }else{
                    updateCopyMap(60009, mProjection);
                }
            }
        } else {
            Trace.d(TAG, "==> A : LVB service is null, please check why ?");
        }
    }

    /**
     * Called from the create-success handler after state is set to 2. For service 3 with a queued
     * projection edit, it resets state to 0, re-creates the event and returns true. Otherwise it
     * recomputes title, privacy, CDN, projection and, for services 3 and 4, description, keeps
     * only values that differ from mCreateHistory, and sends them as one update. It returns true
     * only when something was sent, which tells the caller to wait for the update result instead
     * of starting the stream.
     */
    public boolean updatePendingEvent(boolean isDuelLensMode) {
        Trace.d(TAG, "==> A : updatePendingEvent .. Is Duel lens ? : "+isDuelLensMode);
        if((mLiveServiceId == 3) &&
                (mUpdateMap!=null) &&
                (mUpdateMap.size()>0) &&
                (mUpdateMap.containsKey(60006))){
            setLiveState(0);
            // Recreate Event or Pending one will updated asynchronously from create
            createBroadCastEvent(mLiveEventListener.isDualLens());
            // createBroadCastEvent has already emptied the pending map. Clearing again is harmless
            // and leaves it empty either way.
            clearCopyMap();
            Trace.d(TAG, "==> A : Projection changed. Need to recreate for Facebook..");
            return true;
        }else {
            isLVBRunning = true;
            this.isDuelLensMode = isDuelLensMode;
            int mCDNIndex = mLiveEventListener.getCDNIndex();
            String mCdn = LiveEventUtils.CDN_FORMAT[mCDNIndex];
            // Only the CDN is overridden for 4K here. Playback mode is not part of the update map.
            if(lvbPublisher.getIs4KLiveModeOn() == true){
                Trace.d(TAG, "==> A : LVB 4k Live Mode is on, Override CDN type ...");
                mCdn = "2160p";
            }
            Trace.d(TAG, "==> A : LVB : CDN index : " + mCDNIndex + " : CDN : " + mCdn);
            // This local map is separate from the mUpdateMap field. The queued edits in the field
            // are not read here; current values are recomputed instead. Example: if the title
            // changed from "A" to "B" while state was 1, mBroadCastTitle is "B",
            // historyCheck(60001, "B") is true, and "B" is sent.
            Map<Integer, Object> mUpdateMap = new HashMap<Integer, Object>();
            if (historyCheck(60001, mBroadCastTitle)) {
                mUpdateMap.put(60001, mBroadCastTitle);
                Trace.d(TAG, "==> A : LVB : mBroadCastTitle : " + mBroadCastTitle);
            }
            if (historyCheck(60004, getPrivacyState())) {
                mUpdateMap.put(60004, getPrivacyState());
            }
            if (historyCheck(60003, mCdn)) {
                mUpdateMap.put(60003, mCdn);
            }

            if (mLiveServiceId == 1) {
                if (isDuelLensMode == true) {
                    if (historyCheck(60006, "360")) {
                        mUpdateMap.put(60006, "360");
                    }
                } else {
                    if (historyCheck(60006, "rectangular")) {
                        mUpdateMap.put(60006, "rectangular");
                    }
                }
            } else if (mLiveServiceId == 2) {
                if (lvbPublisher.getIs4KLiveModeOn() == true) {
                    Trace.d(TAG,
                            "==> A : LVB 4k Live Mode is on, change projection type ... For VR : Key is PARAM_VIDEO_STEREOSCOPY ");
                    if (historyCheck(60009, "dual-fisheye")) {
                        mUpdateMap.put(60009, "dual-fisheye");
                    }
                } else {
                    if (historyCheck(60006, "monoscopic")) {
                        mUpdateMap.put(60006, "monoscopic");
                    }
                }
            } else if (mLiveServiceId == 3) {
                if (isDuelLensMode == true) {
                    if (historyCheck(60006, "360")) {
                        mUpdateMap.put(60006, "360");
                    }
                } else {
                    if (historyCheck(60006, "rectangular")) {
                        mUpdateMap.put(60006, "rectangular");
                    }
                }

                // For Facebook Setup, Set Title as Description
                if (historyCheck(60008, mLiveEventListener.getLiveBroadcastTitle())) {
                    mUpdateMap.put(60008,
                            mLiveEventListener.getLiveBroadcastTitle());
                }

                // If the create carried a custom list, switching to PAGES_LIST or GROUPS_LIST
                // sends an empty list to clear it. Otherwise the list's first entry is compared to
                // the current custom selection.
                if ((mCreateHistory != null) && (!mCreateHistory.isEmpty()) &&
                        mCreateHistory.containsKey(60014)) {
                    if (mLiveEventListener.getFbPrivacyType()
                            .equalsIgnoreCase("PAGES_LIST") || mLiveEventListener
                            .getFbPrivacyType().equalsIgnoreCase("GROUPS_LIST")) {
                        Trace.d(TAG, "==> A : Send Empty friend list");
                        ArrayList<String> customFbFriendsGroup = new ArrayList<String>();
                        mUpdateMap.put(60014, customFbFriendsGroup);
                    } else {
                        ArrayList<String> customFbFriendsGroup =
                                (ArrayList<String>) mCreateHistory.get(60014);
                        if (customFbFriendsGroup != null && customFbFriendsGroup.size() > 0 && customFbFriendsGroup.get(0)
                                .equals(mLiveEventListener.getFbCustomSelectedPrivacy())) {
                            Trace.d(TAG, "==> A : Maping privacy object list is matched. No Need to update.");
                        } else {
                            Trace.d(TAG, "==> A : Maping privacy object list is not matched.");
                            String newFbCustomSelectedPrivacy = mLiveEventListener.getFbCustomSelectedPrivacy();
                            if (!newFbCustomSelectedPrivacy.isEmpty()) {
                                Trace.d(TAG, "==> A : Custom Privacy is set : " + newFbCustomSelectedPrivacy);
                                // This list object is the one held in mCreateHistory, so clearing
                                // and refilling it also changes the stored history entry.
                                customFbFriendsGroup.clear(); // Clear the list
                                customFbFriendsGroup.add(newFbCustomSelectedPrivacy);
                                mUpdateMap.put(60014, customFbFriendsGroup);
                            } else {
                                Trace.d(TAG, "==> A : Send Empty friend list");
                                customFbFriendsGroup.clear(); // Clear the List
                                mUpdateMap.put(60014, customFbFriendsGroup);
                            }
                        }
                    }
                } else {
                    // With no list in the history, a one-element list is sent only when a custom
                    // selection exists and the type is neither pages nor groups, the same rule
                    // createBroadCastEvent applies.
                    if (!mLiveEventListener.getFbPrivacyType()
                            .equalsIgnoreCase("PAGES_LIST") && !mLiveEventListener
                            .getFbPrivacyType().equalsIgnoreCase("GROUPS_LIST")) {
                        String newFbCustomSelectedPrivacy = mLiveEventListener.getFbCustomSelectedPrivacy();
                        if (!newFbCustomSelectedPrivacy.isEmpty()) {
                            Trace.d(TAG, "==> A : Custom Privacy is set : " + newFbCustomSelectedPrivacy);
                            ArrayList<String> customFbFriendsGroup = new ArrayList<String>();
                            customFbFriendsGroup.add(newFbCustomSelectedPrivacy);
                            mUpdateMap.put(60014, customFbFriendsGroup);
                        }
                    }
                }
            }else if (mLiveServiceId == 4) {
                if (isDuelLensMode == true) {
                    if (historyCheck(60006, "360")) {
                        mUpdateMap.put(60006, "360");
                    }
                } else {
                    if (historyCheck(60006, "rectangular")) {
                        mUpdateMap.put(60006, "rectangular");
                    }
                }

                // For Weibo Setup, Set Title as Description
                if (historyCheck(60008, mLiveEventListener.getLiveBroadcastTitle())) {
                    mUpdateMap.put(60008,
                            mLiveEventListener.getLiveBroadcastTitle());
                }
            }else{
                Trace.d(TAG, "==> A : Live Event service not match : " + mLiveServiceId);
                return false;
            }
            // An empty map means nothing changed since creation, so false is returned and no
            // request is made. The caller then starts the stream directly.
            if(!mUpdateMap.isEmpty()){
                Trace.d(TAG, "==> A : Event will update now : Map size : " + mUpdateMap.size());
                // The description key is always included. Services 1 and 2, and services 3 and 4
                // when the description is unchanged, send an empty string under 60008. Example: a
                // service-1 title change sends {60001: "B", 60008: ""}.
                if (mUpdateMap.containsKey(60008) == false) {
                    Trace.d(TAG, "==> A : Broadcast Description not found. But need to send empty because of LVB...");
                    mUpdateMap.put(60008,"");
                }
                mLVBService.updateBroadcastEvent(mUpdateMap);
                return true;
            }
            return false;
        }
    }

    /**
     * Reads the stored privacy for the current service from the configuration manager on every
     * call, so updatePendingEvent reads it twice, once to compare and once to put.
     */
    public String getPrivacyState(){
        Trace.d(TAG, "==> A : LVB : Privacy State ");
        return mSharedPrefManager.getLVBPrivacyState(mLiveServiceId);
    }

    /**
     * Returns the title stored in preferences, not mBroadCastTitle. Only the title and description
     * retry paths use it.
     */
    private String getBroadCastTitle(){
        Trace.d(TAG, "==> A : LVB : Broadcast title.. ");
        return mSharedPrefManager.getLVBBroadcastTitle(mLiveServiceId);
    }

    public void setBroadCastTitle(String mBroadCastTitle) {
        Trace.d(TAG, "==> A : LVB : mBroadCastTitle : " + mBroadCastTitle);
        this.mBroadCastTitle = mBroadCastTitle;
    }

    /**
     * Requests start and sets state 3 at once. The 20002 result later moves the state to 5 or 4,
     * or to 0 or 2 on errors.
     */
    public void startEvent(){
        Trace.d(TAG, "==> A : LVB : startEvent ");
        mLVBService.startBroadcastEvent();
        setLiveState(3);
    }

    /**
     * 30002 is the STREAM_ACTIVE code in lvbErrorCodeToString. Only in that case is the flag set
     * that makes the service-1 start-success branch initialise the GUI with its resume argument
     * set to true.
     */
    public void resumeBroadcastEvent(String liveBroadcastingId, int mCurrentStreamStatus){
        Trace.d(TAG, "==> A : LVB : resume broadcast ");
        mLVBService.resumeBroadcastEvent(liveBroadcastingId, mCurrentStreamStatus);

        // An active stream (30002) gets a success callback after resuming
        if (mCurrentStreamStatus == 30002) {
            Trace.d(TAG, "==> A : LVB : resume broadcast : Success callback will came");
            isResumeCallBackCame = true;
        }
    }

    /**
     * Only services 1 and 2 ask the manager. Services 3 and 4, any other id, and a missing manager
     * all return false.
     */
    public boolean isServicePackageAvailable(){

        if (mLiveServiceId == 1) {
            if (mLVBService != null) {
               return mLVBService.isServicePackageAvailable();
            }
        } else if (mLiveServiceId == 2) {
            Trace.d(TAG, "==> A : in VR isServicePackageAvailable() : Not setting");
            if (mLVBService != null) {
               return mLVBService.isServicePackageAvailable();
            }
        } else if (mLiveServiceId == 3) {
            Trace.d(TAG, "==> A : in Facebook isServicePackageAvailable() : Not setting");
        }
        if (mLiveServiceId == 4) {
            Trace.d(TAG, "==> A : in weibo isServicePackageAvailable() : Not setting");
        }
        return false;
    }
    /**
     * When the manager exists, this only rebinds the listener and current activity. When it is
     * null, initLiveEvent rebuilds it and also binds them.
     */
    public void updateLiveEventManagerContext(){
        Trace.d(TAG, "==> A : update LiveEvent Context ..");
        if (mLVBService != null) {
            mLVBService.setListener(mILVBManagerListener);
            mLVBService.setContext(mActivity);
        }else{
            Trace.d(TAG, "==> A : Service is null.. Recreate again ..");
            initLiveEvent();
        }
    }

    /**
     * A stop is sent only while an event is running and the manager exists. The RTMP URL, the
     * running flag and state 6 are reset in every case, while the watch URL is kept. Returns
     * whether a stop request was actually sent.
     */
    public boolean endEvent(){
        Trace.d(TAG, "==> A : LVB : endEvent : isLVBRunning : "+isLVBRunning);
        boolean result = false;
        if (isLVBRunning == true) {
            if(mLVBService != null){
                mLVBService.stopBroadcastEvent();
                result = true;
            }
        }
        mLiveRtmpUrl = "";
        isLVBRunning = false;
        setLiveState(6);
        return result;
    }

    /**
     * The outcome arrives as 20008. On success that handler re-creates an event for every service
     * except 4 while the activity is alive.
     */
    public void deleteLiveEvent(){
        Trace.d(TAG, "==> A : LVB : deleteLiveEvent");
        if (mLVBService != null) {
            mLVBService.deleteBroadcastEvent();
        } else {
            Trace.d(TAG, "==> A : Unable to delete event, Service is null.");
        }
    }

    /**
     * Returns false, and logs an error, when no state object has been created yet, even when state
     * is 0.
     */
    public boolean isEqualState(int state){
        boolean result = false;
        if(mLiveState == null){
            Trace.e( "Error. mLiveState is null");
        }else {
            if (mLiveState.getState() == state) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A missing state object reads as 0, the same value resetLiveState writes.
     */
    public int getLiveState(){
        int result = 0;
        if(mLiveState != null){
            result = mLiveState.getState();
        }
        return result;
    }

    /**
     * Creates the holder on first use with the requested state, then sets it again. The second set
     * is a no-op for a new holder.
     */
    public void setLiveState(int state){
        if(mLiveState == null){
            mLiveState =  new LiveState(state, null);
        }
        mLiveState.setState(state);
    }

    public void resetLiveState(){
        if(mLiveState == null){
            mLiveState =  new LiveState(0, null);
        }
        mLiveState.setState(0);
    }

    /**
     * Java runs this field initializer before the constructor body, so the listener already exists
     * when the constructor's initLiveEvent attaches it. Every callback routes to LiveEventListener
     * or to this class's own request methods.
     */
    private ILVBManagerListener mILVBManagerListener = new ILVBManagerListener() {

        @Override
        public void onReceiveChatMessages(ChatMessageList chatMessageList) {
            Trace.d(TAG, "==> A : LVB : onReceiveChatMessages ...");
            // Chat messages are dropped while the activity is finishing or destroyed.
            if(!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                mLiveEventListener.receiveChatMessage(chatMessageList);
            }else{
                Trace.d(TAG, "==> A : Callie Activity is destroying. No need to proecess.");
            }
        }

        @Override
        public void onReceiveEventStatus(int operation, int errorCode, Bundle bundle) {
            String param = null;
            Trace.d(TAG, "==> A : LVB : BroadCast onReceiveEventStatus Received ... : "
                    + lvbEventStatusToString(operation) +
                    ", errorCode : " + lvbErrorCodeToString(errorCode));

            // An authorization error (errortype 40003) is handled first for every operation, even
            // while the activity is closing. A supplied intent is launched for result with request
            // code 50003; otherwise account selection restarts. It returns early, so the operation
            // switch below never runs for that callback. Bundle.getInt returns 0 for a missing
            // key, so bundles without an errortype skip this block.
            if ((bundle != null) &&
                (bundle.getInt("errortype") == 40003)) {
                Trace.i(TAG, "==> A : Handle Authorization exception");
                //Intent is not null means, It requires user interaction.
                Intent intent = bundle.getParcelable("intent");
                if (intent != null) {
                  mActivity.startActivityForResult(intent, 50003);
                } else {
                  //Intent is null means, No need to user interaction and  We can take action to perform on our own
                  Trace.d(TAG, "==> A : Authorization exception bundle is null, need to select account again ...");
                  mLVBService.selectAccount(null, mActivity);
                }
                return;
            }

            // From here on nothing runs once the activity is finishing or destroyed, so results
            // that arrive then are ignored and the live state does not change.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                Trace.d(TAG, "==> A : Callie Activity is destroying. No need to proecess.");
                return;
            }

            switch(operation){
                case 20000:
                    Trace.d(TAG, "==> A : LVB : STATUS_CREATE_EVENT");
                    // On create success with a recreate pending, the flag is cleared and a new
                    // create goes out, leaving state at 1. Otherwise state becomes 2 before
                    // updatePendingEvent, so edits made from then on are sent directly rather than
                    // queued.
                    if(errorCode == 30000) {
                        if(isReCreatedEvent == true){
                            Trace.d(TAG, "==> A : Need to Re-create event ...");
                            isReCreatedEvent = false;
                            createBroadCastEvent(mLiveEventListener.isDualLens());
                        }else {
                            setLiveState(2);
                            // When an update was sent, the URLs are stored but the stream is not
                            // started here. When nothing needed updating, the URLs are stored and
                            // the stream starts immediately, provided a bundle came back.
                            if (updatePendingEvent(mLiveEventListener.isDualLens())) {
                                Trace.d(TAG, "==> A : Update Pending events ... Wait for update end ...");
                                if (bundle != null) {
                                    mLiveWatchURL = bundle.getString("liveurl");
                                    mLiveEventListener.setLiveWatchURL(mLiveWatchURL);
                                    mLiveRtmpUrl = bundle.getString("ingestionurl");
                                    mLiveEventListener.setLiveRtmpUrl(mLiveRtmpUrl);
                                    Trace.d(TAG, "==> A : LVB : mLiveWatchURL : " + mLiveWatchURL);
                                    Trace.d(TAG, "==> A : LVB : mLiveRtmpUrl : " + mLiveRtmpUrl);
                                }
                            } else {
                                if (bundle != null) {
                                    mLiveWatchURL = bundle.getString("liveurl");
                                    mLiveEventListener.setLiveWatchURL(mLiveWatchURL);
                                    mLiveRtmpUrl = bundle.getString("ingestionurl");
                                    mLiveEventListener.setLiveRtmpUrl(mLiveRtmpUrl);
                                    mLiveEventListener.startLiveBroadcastStream();
                                    Trace.d(TAG, "==> A : LVB : mLiveWatchURL : " + mLiveWatchURL);
                                    Trace.d(TAG, "==> A : LVB : mLiveRtmpUrl : " + mLiveRtmpUrl);
                                } else {
                                    Trace.d(TAG, "==> A : Create Bundle is null ...");
                                }
                            }
                        }
                     }else if(errorCode == 30001){
                        Trace.d(TAG, "==> A : LVB : Error while creating event");
                        int errorDetail = -1;
                        if(bundle != null){
                            errorDetail = bundle.getInt("errortype");
                        }else{
                            Trace.d(TAG, "==> A : Error Bundle is null");
                        }
                        // Clear Update Map
                        setLiveState(0);
                        clearCopyMap();

                        Trace.d(TAG, "==> A : LVB : Error details : "+errorDetail);
                        // errortype 40001 also opens manual live-feed activation. 40005 restarts
                        // account selection with no account preselected. 40009 shows a permissions
                        // message for service 4, but for other services re-runs selection on the
                        // currently selected account.
                        if(errorDetail == 40001){
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_LIVESTREAM_NOT_ENABLED");
                            mLiveEventListener.startManualLiveFeedActivation();
                        }else if(errorDetail == 40004){
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_INVALID_SCHEDULE_START_TIME");
                        }else if(errorDetail == 40005){
                            Trace.d(TAG, "==> A : LVB : Invalid account error");
                            mLVBService.selectAccount(null, mActivity);
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_INVALID_ACCOUNT");
                        }else if (errorDetail == 40009) {
                            if(mLiveServiceId == 4){
                                Trace.d(TAG, "==> A : insufficeient permission. Need manual request live broadcast permission or change another account ..");
                                mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_INSUFFIECIENT_PERMISSIONS_WEIBO");
                            }else{
                                mLVBService.selectAccount(mLVBService.getSelectedAccount(), mActivity);
                            }
                        } else if(errorDetail == 40003){
                            Trace.d(TAG, "==> A : Authorization failed. Need manual Authorization ..");
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_AUTHORIZATION");
                        }else{
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_CREATE_EVENT");
                        }
                    }
                    break;
                case 20002:
                    Trace.d(TAG, "==> A : LVB : STATUS_START_EVENT :"+ lvbErrorCodeToString(errorCode));
                    if(bundle != null) {
                        bundle.getString("liveurl");
                    }
                    // Start success sets state 5. Services 2, 3 and 4 initialise the GUI at once.
                    // Service 1 initialises it here only after a resume of an active stream, and
                    // otherwise waits for the 30002 branch. Statistics are then requested with
                    // true and 3000 (3*1000).
                    if(errorCode == 30000) {
                        Trace.d(TAG, "==> A : LVB : Broadcast success");
                        //Live State Updated
                        setLiveState(5);
                        if ((mLiveServiceId == 2) ||
                                (mLiveServiceId == 3) ||
                                (mLiveServiceId == 4)) {
                            Trace.d(TAG, "==> A : LVB : Service VR or Facebook : "+mLiveServiceId);
                            mLiveEventListener.initializeGUIAfterLiveBroadcastStarted(false);
                        }else if(isResumeCallBackCame == true){
                            isResumeCallBackCame = false;
                            Trace.d(TAG, "==> A : LVB : Broadcast success and Need to resume old stream as resume called.");
                            mLiveEventListener.initializeGUIAfterLiveBroadcastStarted(true);
                        }
                        mLVBService.receiveEventStatistics(true, 3*1000);
                    }else if(errorCode == 30002){
                        //Live State Stream Active, that means data is properly uploaded to server
                        setLiveState(4);
                        if (mLiveServiceId == 1) {
                            Trace.d(TAG, "==> A : LVB : Service Youtube : "+mLiveServiceId);
                            mLiveEventListener.initializeGUIAfterLiveBroadcastStarted(false);
                        }
                        Trace.d(TAG, "==> A : LVB : Straem Active. So data is properly uploaded to server");
                    } else if(errorCode == 30001){
                        int errorDetail = -1;
                        if(bundle != null){
                            errorDetail = bundle.getInt("errortype");
                        }else{
                            Trace.d(TAG, "==> A : LVB : bundle is null");
                        }
                        // 40006 returns state to 0. 40002 (stream inactive) returns it to 2, so a
                        // later edit is again sent directly instead of queued.
                        if(errorDetail == 40006){
                            setLiveState(0);
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_LIVE_BROADCAST_NOT_FOUND");
                        }else if(errorDetail == 40002 ){
                            //Live State Stream Inactive, that means data is not properly uploaded to server
                            setLiveState(2);
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_STREAM_INACTIVE");
                        }else{
                            mLiveEventListener.sendErrorMessageToUI(operation, errorDetail, "ERROR_STREAM");
                        }
                        Trace.d(TAG, "==> A : LVB : errorDetail : "+lvbErrorCodeToString(errorDetail));
                    }
                    break;
                case 20003:
                    Trace.d(TAG, "==> A : LVB : STATUS_END_EVENT");

                    // Reset LiveResume case
                    isResumeCallBackCame = false;

                    String mLiveUrl = "";
                    if(bundle !=  null){
                        mLiveUrl = bundle.getString("liveurl");
                    }
                    // Only a successful end returns state to 0. On failure the state stays at 6
                    // from endEvent. The message key depends on whether NetworkErrorState reports
                    // 0.
                    if(errorCode == 30000) {
                        mLiveEventListener.endEventAndUpdateUI(mLiveUrl);
                        setLiveState(0);
                        Trace.d(TAG, "==> A : LVB : Live Broadcast event close successfully ...");
                    }else{

                        if( NetworkErrorState.obtainNetworkState().getState() == 0){
                            mLiveEventListener.sendErrorMessageToUI(operation, errorCode, "ERROR_LIVE_BROADCAST_END_EVENT");
                        }else{
                            Trace.d(TAG, "==> A : LVB : END event error not send : "+NetworkErrorState.obtainNetworkState().getState());
                            mLiveEventListener.sendErrorMessageToUI(operation, errorCode, "ERROR");
                        }
                    }
                    break;
                case 20004:
                    Trace.d(TAG, "Received Statistics " + errorCode);
                    if (errorCode == 30000) {
                        // Each missing or empty count is replaced by "0" before the eleven values
                        // are handed on, so the listener never receives null counts from here.
                        if (bundle != null) {
                            String likeCount = bundle.getString("likecount");
                            String dislikeCount = bundle.getString("dislikecount");
                            String loveCount = bundle.getString("lovecount");
                            String wowCount = bundle.getString("wowcount");
                            String hahaCount = bundle.getString("hahacount");
                            String sadCount = bundle.getString("sadcount");
                            String angryCount = bundle.getString("angrycount");
                            String scaredCount = bundle.getString("scaredcount");
                            String sickCount = bundle.getString("sickcount");
                            String thankfulCount = bundle.getString("thankfulcount");
                            String viewerCount = bundle.getString("viewcount");
                            if (likeCount == null || likeCount.isEmpty()) {
                                likeCount = "0";
                            }
                            if (dislikeCount == null || dislikeCount.isEmpty()) {
                                dislikeCount = "0";
                            }
                            if (loveCount == null || loveCount.isEmpty()) {
                                loveCount = "0";
                            }
                            if (wowCount == null || wowCount.isEmpty()) {
                                wowCount = "0";
                            }
                            if (hahaCount == null || hahaCount.isEmpty()) {
                                hahaCount = "0";
                            }
                            if (sadCount == null || sadCount.isEmpty()) {
                                sadCount = "0";
                            }
                            if (angryCount == null || angryCount.isEmpty()) {
                                angryCount = "0";
                            }
                            if (scaredCount == null || scaredCount.isEmpty()) {
                                scaredCount = "0";
                            }
                            if (sickCount == null || sickCount.isEmpty()) {
                                sickCount = "0";
                            }
                            if (thankfulCount == null || thankfulCount.isEmpty()) {
                                thankfulCount = "0";
                            }
                            if (viewerCount == null || viewerCount.isEmpty()) {
                                viewerCount = "0";
                            }
                            mLiveEventListener.setStatisticsData(likeCount, dislikeCount, loveCount,
                                    wowCount, hahaCount, sadCount, angryCount, scaredCount, sickCount, thankfulCount, viewerCount);
                        }
                    } else if (errorCode == 30001) {
                        int errorDetail = -1;
                        if (bundle != null) {
                            errorDetail = bundle.getInt("errortype");
                        }
                        Trace.d(TAG, "==> A : LVB : Statistics Error found : "+lvbErrorCodeToString(errorCode));
                        // errortype 40010 makes the listener stop and remove the content. Any
                        // pending resume handling is cleared and state is reset to 0.
                        if(errorDetail == 40010){
                            Trace.d(TAG, "==> A : LVB : Live has xxx content. Need to stop !!!");
                            mLiveEventListener.stopAndRemoveContent();
                            // For resume handling stop
                            isResumeCallBackCame = false;
                            setLiveState(0);
                        }
                    }
                    break;
                case 20006:
                    Trace.d(TAG, "==> A : STATUS_SET_PRIVACY " + errorCode);
                    // Example: a first failure sets the flag and resends the stored privacy. A
                    // second failure only logs, and a later success clears the flag for future
                    // updates.
                    if(errorCode == 30000) {
                        isPrivacyRetried = false;
                    } else if(!isPrivacyRetried) {
                        isPrivacyRetried = true;
                        Trace.d(TAG, "==> A : STATUS_SET_PRIVACY update failed.. try again ...");
                        updateLiveEventPrivacy(getPrivacyState());
                    }
                    break;
                case 20007:
                    Trace.d(TAG, "==> A : STATUS_SET_TITLE "+errorCode);
                    if(errorCode == 30000) {
                        isTitleRetried = false;
                    } else if(!isTitleRetried) {
                        isTitleRetried = true;
                        Trace.d(TAG, "==> A : STATUS_SET_TITLE update failed.. try again ...");
                        // The retry resends the preference title, not mBroadCastTitle.
                        // updateLiveEventTitle also overwrites mBroadCastTitle with it.
                        String title = getBroadCastTitle();
                        updateLiveEventTitle(title);
                    }
                    break;
                case 20008:
                    Trace.d(TAG, "==> A : LVB : Live event Delete");
                    if(errorCode == 30000){
                        Trace.d(TAG, "==> A : LVB : Live event Successfully Deleted");
                        // After a successful delete a new event is created right away, unless the
                        // activity is gone or the service is 4. Completion is reported with a
                        // success flag either way.
                        if(mLiveEventListener.isActivityAlive() && (mLiveServiceId != 4)){
                           createBroadCastEvent(mLiveEventListener.isDualLens());
                        }
                    }else{
                        Trace.d(TAG, "==> A : LVB : Live event Delete Failed");
                    }
                    mLiveEventListener.deleteEventComplete(errorCode == 30000);
                    break;
                case 20009:
                    Trace.d(TAG, "==> A : STATUS_SET_FORMAT "+errorCode);
                    if(errorCode == 30000){
                        Trace.d(TAG, "==> A : STATUS_SET_FORMAT Changed Successfully..");
                        if(bundle != null) {
                            String url = bundle.getString("liveurl");
                            // Each URL is replaced only when the bundle carries a non-empty value,
                            // so a partial response keeps the previous one.
                            if ((url == null) || url.isEmpty()) {
                                Trace.d(TAG, "==> A : KEY_LIVE_URL is null or empty");
                            } else {
                                mLiveWatchURL = bundle.getString("liveurl");
                                mLiveEventListener.setLiveWatchURL(mLiveWatchURL);
                            }
                            url = bundle.getString("ingestionurl");
                            if ((url == null) || url.isEmpty()) {
                                Trace.d(TAG, "==> A : KEY_INGESTION_URL is null or empty");
                            } else {
                                mLiveRtmpUrl = bundle.getString("ingestionurl");
                                mLiveEventListener.setLiveRtmpUrl(mLiveRtmpUrl);
                            }
                            Trace.d(TAG, "==> A : LVB : mLiveWatchURL : " + mLiveWatchURL);
                            Trace.d(TAG, "==> A : LVB : mLiveRtmpUrl : " + mLiveRtmpUrl);
                        }else{
                            Trace.d(TAG, "==> A : CDN Bundle is null ...");
                        }
                    }else{
                        // Unlike the title, description and privacy cases, no flag limits this
                        // retry, so each failed format result sends mCDNFormat again.
                        Trace.d(TAG, "==> A : STATUS_SET_FORMAT update failed.. try again ... : "+
                                mCDNFormat);
                        updateLiveEventCDN(mCDNFormat);
                    }
                    break;
                case 20013:
                    Trace.d(TAG, "STATUS_SELECT_ACCOUNT");
                    if(errorCode == 30000) {
                        // Uses the same service-to-message mapping as checkAndSetAccount: services
                        // 1, 2 and 3 post 1, 2 and 3, and service 4 posts 5. A success without a
                        // bundle posts nothing. A failure posts message 4.
                        if (bundle != null) {
                            String mChosenAccount = bundle.getString("accountName");
                            Trace.d(TAG, "==> A : Selected account : "+mChosenAccount);
                            if(mLiveServiceId == 1) {
                                sendLVBHandleMsg(1, 0L);
                            }else if(mLiveServiceId == 2) {
                                sendLVBHandleMsg(2, 0L);
                            }else if(mLiveServiceId == 3) {
                                sendLVBHandleMsg(3, 0L);
                            }else if(mLiveServiceId == 4) {
                                sendLVBHandleMsg(5, 0L);
                            }
                        }
                    }else if(errorCode == 30001) {
                        Trace.d(TAG, "==> A : SignIn failed. Try again later");
                        sendLVBHandleMsg(4, 0L);
                    }
                    break;
                case 20014:
                    Trace.d(TAG, "==> A : LVB : Live event update : "+errorCode);
                    // On success, non-empty watch and ingestion URLs replace the stored ones.
                    // Whatever the outcome, completion is reported and the pending map is emptied,
                    // because the update has consumed or abandoned those edits.
                    if(errorCode == 30000){
                        if(bundle !=  null){
                            String url = bundle.getString("liveurl");

                            if((url != null) && !url.isEmpty()) {
                                mLiveWatchURL = bundle.getString("liveurl");
                                mLiveEventListener.setLiveWatchURL(mLiveWatchURL);
                            }
                            url = bundle.getString("ingestionurl");
                            if((url != null) && !url.isEmpty()) {
                                mLiveRtmpUrl = bundle.getString("ingestionurl");
                                mLiveEventListener.setLiveRtmpUrl(mLiveRtmpUrl);
                            }
                        }
                    }else{
                        int errorDetail = -1;
                        if(bundle != null){
                            errorDetail = bundle.getInt("errortype");
                        }else{
                            Trace.d(TAG, "==> A : LVB : bundle is null");
                        }
                        Trace.d(TAG, "==> A : LVB Update failed : error details : "+errorDetail);
                    }
                    mLiveEventListener.updateEventComplete();

                    // Clear Update Map
                    clearCopyMap();
                    break;
                case 20011:
                    Trace.d(TAG, "STATUS_GET_CHANNEL_NAME");
                    // The channel name is passed on only on success with a bundle, but a create
                    // request goes out in every case.
                    if((errorCode == 30000) && (bundle !=  null)){
                        param = bundle.getString("channelname");
                        Trace.d(TAG, "channelName : "+param);
                        mLiveEventListener.setChannelName(param);
                    }
                    createBroadCastEvent(mLiveEventListener.isDualLens());
                    break;
                case 20018:
                    Trace.d(TAG, "==> A : STATUS_SET_FRAME_RATE "+errorCode);
                    break;
                // These four SNS cases only forward whether the code was SUCCESS (30000) and
                // change no state here.
                case 20020:
                    Trace.d(TAG, "==> A : LVB : STATUS_FACEBOOK_INITIALIZATION : "+errorCode);
                    mLiveEventListener.setupSNSFacebookAccountSetupComplete(errorCode == 30000);
                    break;
                case 20021:
                    Trace.d(TAG, "==> A : LVB : STATUS_FACEBOOK_SNS_POSTING : "+errorCode);
                    mLiveEventListener.sendingSNSFacebookMsgStatus(errorCode == 30000);
                    break;
                case 20022:
                    Trace.d(TAG, "==> A : LVB : STATUS_TWITTER_INITIALIZATION : "+errorCode);
                    mLiveEventListener.setupSNSTwitterAccountSetupComplete(errorCode == 30000);
                    break;
                case 20023:
                    Trace.d(TAG, "==> A : LVB : STATUS_FACEBOOK_SNS_POSTING : "+errorCode);
                    mLiveEventListener.sendingSNSTwitterMsgStatus(errorCode == 30000);
                    break;
                case 20024:
                    Trace.d(TAG, "==> A : STATUS_SET_DESCRIPTION "+errorCode+" : Service Id : "+mLiveServiceId);
                    if(errorCode == 30000) {
                        isDescriptionRetried = false;
                    } else if(!isDescriptionRetried) {
                        isDescriptionRetried = true;
                        Trace.d(TAG, "==> A : STATUS_SET_DESCRIPTION update failed.. try again ...");
                        // A failed description is retried by resending the preference title
                        // through updateLiveEventTitle, which sends the title and, for services 3
                        // and 4 in state 2, the description too.
                        String title = getBroadCastTitle();
                        updateLiveEventTitle(title);
                    }
                    break;
                case 20025:
                    Trace.d(TAG, "==> A : STATUS_SET_PROJECTION_TYPE "+errorCode);
                    // Only service 3 acts on a successful projection change, with the same
                    // recreate rules as updateLiveEventProjectionType: recreate in state 2, defer
                    // in state 1, nothing in state 0.
                    if(errorCode == 30000) {
                        if(mLiveServiceId == 3) {
                            if (getLiveState() == 2) {
                                createBroadCastEvent(mLiveEventListener.isDualLens());
                            }else if (getLiveState() == 1) {
                                Trace.d(TAG, "==> A : Previous event is creating.. After finishing, recreate again...");
                                isReCreatedEvent = true;
                            }else if (getLiveState() == 0) {
                                Trace.d(TAG, "==> A : No problem, a new event will create when start");
                            }else{
                                Trace.d(TAG, "==> A : Not sure yet what to do now...");
                            }
                        }
                    }else{
                        // Replays the last stored dual-lens flag. No retry flag applies, so each
                        // failure sends another projection update.
                        Trace.d(TAG, "==> A : STATUS_SET_PROJECTION_TYPE update failed.. try again ...");
                        updateLiveEventProjectionType(isDuelLensMode);
                    }
                    break;
                case 20026:
                    Trace.d(TAG, "==> A : LVB : STATUS_GET_FACEBOOK_PAGES : "+errorCode);
                    // The success path reads the page list straight from the bundle, so it relies
                    // on a bundle being present. A failure is reported to the UI under the status
                    // name.
                    if(errorCode == 30000) {
                        mLiveEventListener.setFacebookPageList(bundle.getStringArrayList("fbPageList"));
                    }else{
                        Trace.d(TAG, "==> A : Pages List receiving fails");
                        mLiveEventListener.sendErrorMessageToUI(operation, errorCode, "STATUS_GET_FACEBOOK_PAGES");
                    }
                    break;
                case 20027:
                    Trace.d(TAG, "==> A : LVB : STATUS_GET_FACEBOOK_GROUPS : "+errorCode);
                    // Same handling as the page list, using the fbGroupList key and the group-list
                    // setter.
                    if(errorCode == 30000) {
                        mLiveEventListener.setFacebookGroupList(bundle.getStringArrayList("fbGroupList"));

                    }else{
                        Trace.d(TAG, "==> A : Group List receiving fails");
                        mLiveEventListener.sendErrorMessageToUI(operation, errorCode, "STATUS_GET_FACEBOOK_GROUPS");
                    }
                    break;
            }
        }
    };

    /**
     * Turns a result or errortype code into a name for log lines. An unlisted code yields
     * "Undefined ERROR Code : " followed by the number, for example 40007.
     */
    public String lvbErrorCodeToString(int Code){
        String Result = "";
        switch (Code)
        {
            case 30000:
                Result = "SUCCESS";
                break;
            case 30001:
                Result = "ERROR";
                break;
            case 30002:
                Result = "STREAM_ACTIVE";
                break;
            case 30003:
                Result = "ERROR_UNSUPPORTED_OPERATION";
                break;
            case 40000:
                Result = "ERROR_UNKNOWN";
                break;
            case 40001:
                Result = "ERROR_LIVESTREAM_NOT_ENABLED";
                break;
            case 40002:
                Result = "ERROR_STREAM_INACTIVE";
                break;
            case 40003:
                Result = "ERROR_AUTHORIZATION";
                break;
            case 40004:
                Result = "ERROR_INVALID_SCHEDULE_START_TIME";
                break;
            case 40005:
                Result = "ERROR_INVALID_ACCOUNT";
                break;
            case 40006:
                Result = "ERROR_LIVE_BROADCAST_NOT_FOUND";
                break;
            case 40008:
                Result = "ERROR_INVALID_VALUE";
                break;
            default:
                Result = "Undefined ERROR Code : "+Code;
                break;
        }
        return Result;
    }

    /**
     * Names operation codes for the status log line in onReceiveEventStatus. Codes handled above
     * but not listed here, such as 20026 and 20027, log as "Undefined Event Status Code : "
     * followed by the number.
     */
    public String lvbEventStatusToString(int Code){
        String Result = "";
        switch (Code)
        {
            case 20000:
                Result = "STATUS_CREATE_EVENT";
                break;
            case 20001:
                Result = "STATUS_GET_EVENT";
                break;
            case 20002:
                Result = "STATUS_START_EVENT";
                break;
            case 20003:
                Result = "STATUS_END_EVENT";
                break;
            case 20004:
                Result = "STATUS_STATISTICS";
                break;
            case 20005:
                Result = "STATUS_GET_PRIVACY";
                break;
            case 20006:
                Result = "STATUS_SET_PRIVACY";
                break;
            case 20007:
                Result = "STATUS_SET_TITLE";
                break;
            case 20008:
                Result = "STATUS_DELETE_EVENT";
                break;
            case 20009:
                Result = "STATUS_SET_FORMAT";
                break;
            case 20010:
                Result = "STATUS_GET_LIFECYCLESTATUS";
                break;
            case 20011:
                Result = "STATUS_GET_CHANNEL_NAME";
                break;
            case 20015:
                Result = "STATUS_GET_BROADCASTING_EVENT";
                break;
            case 20016:
                Result = "STATUS_LIVE_CHAT_FEED";
                break;
            case 20014:
                Result = "STATUS_UPDATE_EVENT";
                break;
            case 20013:
                Result = "STATUS_SELECT_ACCOUNT";
                break;
            case 20018:
                Result = "STATUS_SET_FRAME_RATE";
                break;
            case 20020:
                Result = "STATUS_FACEBOOK_INITIALIZATION";
                break;
            case 20021:
                Result = "STATUS_FACEBOOK_SNS_POSTING";
                break;
            case 20022:
                Result = "STATUS_TWITTER_INITIALIZATION";
                break;
            case 20023:
                Result = "STATUS_TWITTER_SNS_POSTING";
                break;
            case 20024:
                Result = "STATUS_SET_DESCRIPTION";
                break;
            case 20025:
                Result = "STATUS_SET_PROJECTION_TYPE";
                break;
            default:
                Result = "Undefined Event Status Code : "+Code;
                break;
        }
        return Result;
    }
}

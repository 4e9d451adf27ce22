/*
 * Tracks network connectivity for the live-broadcast screen and turns connectivity changes and
 * reported error codes into broadcast actions and dialogs on the wrapped LiveBroadcast. The
 * connectivity receiver calls doProcessNetworkState with 0 when any network is active, or with 6
 * when it judges the link lost; codes other than 0 and 6 reach that public method only from
 * outside this class. doProcessNetworkState merges each request into the state held by
 * NetworkErrorState.obtainNetworkState(), then stops, pauses or resumes the broadcast and shows or
 * dismisses dialogs. handleNetworkError later acts on that same stored state for a given action
 * type and dialog, and most of its paths reset it to 0. The query methods read ConnectivityManager
 * and system settings on every call and cache nothing.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBToast;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Class for network process.
 */
public class NetworkManager {
    /**
     * Debug tag name
     */
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    /**
     * Used both as the Android Context for system services and settings, and as the target of
     * every broadcast and dialog call below.
     */
    private LiveBroadcast mActivityContext;

    /**
     * Delay time for create live event (ms).
     */
    public static final int DELAY_TIME_CREATE_LIVE_EVENT = 10000;

    /**
     * The receiver field is built together with the instance, so it already exists when
     * getConnectivityChangedReceiver is first called.
     */
    public NetworkManager(LiveBroadcast context) {
        mActivityContext = context;
    }

    /**
     * Check network is available or not.
     *
     * @return True if network is available, false otherwise
     */
    public boolean isNetworkAvailable() {
        // Looked up on every call rather than stored, so each check reflects the current
        // connection.
        ConnectivityManager connectManager = (ConnectivityManager) mActivityContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkMobileInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkWifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkWiMaxInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        // When no mobile NetworkInfo exists, only Wi-Fi and WiMAX can make this return true; WiMAX
        // is checked last in both branches.
        if (networkMobileInfo != null) {
            if (networkMobileInfo.isConnected() || networkWifiInfo.isConnected()) {
                return true;
            } else if (networkWiMaxInfo != null && networkWiMaxInfo.isConnected()) {
                return true;
            }
        } else {
            if (networkWifiInfo.isConnected()) {
                return true;
            } else if (networkWiMaxInfo != null && networkWiMaxInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check network type is available or not.
     *
     * @param networkType The network Type. {@link ConnectivityManager#TYPE_MOBILE} or
     *            {@link ConnectivityManager#TYPE_WIFI} or {@link ConnectivityManager#TYPE_WIMAX}
     * @return True if network is available, false otherwise
     */
    public boolean checkNetworkTypeAvailable(int networkType) {
        // Stays null for any networkType other than the three handled, so such values fall through
        // to false.
        NetworkInfo networkInfo = null;
        ConnectivityManager connectManager = (ConnectivityManager) mActivityContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                networkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                break;
            case ConnectivityManager.TYPE_WIMAX:
                networkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                break;
            default:
                break;
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get Airplane mode on or off
     *
     * @param context The Activity Context.
     * @return Airplane mode, on or off.
     */
    public int getAirplaneModeState(Context context) {
        // Falls back to 0 when the setting is absent; callers treat any nonzero value as airplane
        // mode on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }

    /**
     * Get Network state (connected or disconnected)
     *
     * @param context The Activity Context.
     * @return Network state
     */
    public NetworkInfo getNetworkState(Context context) {
        // Returns whatever network is active now, or null when there is none; the receiver uses
        // null to mean no connection.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr.getActiveNetworkInfo();
    }

    /**
     * Check whether mobile data is enabled
     *
     * @return True if data network enable, false otherwise
     */
    public boolean isEnableDataNetwork() {
        // A missing setting defaults to 1, so mobile data counts as enabled unless the setting is
        // explicitly something other than 1.
        return (Settings.Secure.getInt(mActivityContext.getContentResolver(), "mobile_data", 1) == 1);
    }

    /**
     * Connectivity receiver.
     */
    private final BroadcastReceiver mConnectivityChangedReceiver = new BroadcastReceiver() {

        // Reacts only to CONNECTIVITY_ACTION and, like any BroadcastReceiver, acts only while
        // something has registered it.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = getNetworkState(context);

                if (info != null) {
                    // Every active network type, including unlisted ones, leads to
                    // doProcessNetworkState(0); the cases differ only in the log line.
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            Trace.d(TAG, "Network Connected - Type Wifi");
                            doProcessNetworkState(0);
                            break;
                        case ConnectivityManager.TYPE_BLUETOOTH:
                            Trace.d(TAG, "Network Connected - Type Blutooth");
                            doProcessNetworkState(0);
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            Trace.d(TAG, "Network Connected - Type MobileData");
                            doProcessNetworkState(0);
                            break;
                        default:
                            Trace.d(TAG, "Network Connected - Type " + info.getType());
                            doProcessNetworkState(0);
                            break;
                    }
                } else {
                    // With no active network, the loss is reported only if airplane mode is on,
                    // mobile data is off, or the telephony network type is unknown; otherwise the
                    // broadcast is ignored and the stored state is left unchanged.
                    if (getAirplaneModeState(context) != 0 || !isEnableDataNetwork()
                            || TelephonyUtil.getNetworkType(mActivityContext) == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                        // network disconnected
                        doProcessNetworkState(6);
                    }
                }
            }
        }
    };

    /**
     * Get connectivity changed receiver.
     *
     * @return The connectivity changed receiver.
     */
    public BroadcastReceiver getConnectivityChangedReceiver() {
        // Returns the same instance every time, so one registration can later be undone with the
        // same object.
        return mConnectivityChangedReceiver;
    }

    /**
     * Process with network error
     *
     * @param requestState The requested network error state
     * @return True if success, false otherwise
     */
    public boolean doProcessNetworkState(int requestState) {
        // Runs before any check, so the button is re-enabled even when this method later returns
        // false early.
        mActivityContext.enableLiveBroadcastButton();
        // Captured before the stored state changes, so the branches below can compare the old
        // state with the request.
        int preState = NetworkErrorState.obtainNetworkState().getState();
        // Stays 0 when there is no live event manager, which keeps the live-state checks below
        // from matching.
        int liveState = 0;
        if (mActivityContext.getLiveEventManager() != null) {
            liveState = mActivityContext.getLiveEventManager().getLiveState();
        }
        // Example: an earlier error 3 followed by request 6 stores sub state 3 and state 7, so
        // curState becomes 7 and the disconnect path runs.
        if ((preState >= 1 && preState <= 5) && requestState == 6) {
            // keep the earlier error as sub state and combine it with the disconnection
            NetworkErrorState.obtainNetworkState().setSubState(preState);
            NetworkErrorState.obtainNetworkState().setState(7);
        } else if (preState == 7 && requestState != 0) {
            NetworkErrorState.obtainNetworkState().setSubState(requestState);
            Trace.v(TAG, "==> A : changing, preState is STATE_ERROR_NETWORK_DISCONNECTED_WITH_YOUTUBE_NETWORK_ERROR requestState" + requestState);
        } else if (preState == 6 && requestState != 0) {
            NetworkErrorState.obtainNetworkState().setSubState(requestState);
            Trace.v(TAG, "==> A : changing, preState is STATE_ERROR_NETWORK_DISCONNECTED requestState" + requestState);
        } else {
            // Every other case, including any request of 0, simply replaces the state.
            NetworkErrorState.obtainNetworkState().setState(requestState);
            // Only a change out of state 6 sends message 146; leaving state 7 through a request of
            // 0 does not send it.
            if (preState == 6) {
                // set the account again
                if(mActivityContext.isRecordingMode()) {
                    Trace.v(TAG, "==> A : do not set youtube account again");
                } else {
                    mActivityContext.getMsgHandler().sendEmptyMessage(146);
                }
            }
        }
        // Re-read after the update, so the switch below acts on the merged state rather than the
        // raw request.
        int curState = NetworkErrorState.obtainNetworkState().getState();
        Trace.v(TAG, "==> A : LVB : doProcessNetworkState preState" + preState + "requestState" + requestState + " curState : " + curState + " liveState :" + liveState);

        // A combined disconnection takes precedence, so dialog 484 is closed before the disconnect
        // handling shows its own dialog.
        if (curState == 7) {
            if (mActivityContext.isLVBDialogVisible(484)) {
                mActivityContext.dismissLVBDialog(484);
            }
        } else {
            // For any other state, while dialog 484 is open the new state is stored but no action
            // runs, and false is returned.
            if (mActivityContext.isLVBDialogVisible(484)) {
                return false;
            }
        }

        switch (curState) {
            case 0:
                // no error: recover from a previous disconnection
                if ((preState == 6 || preState == 7)
                        && (liveState == 4 || liveState == 5)) {
                    // Set only when one of the two disconnect dialogs was open; only then is the
                    // broadcast resumed and the method returns early.
                    boolean isUnknownEx = false;
                    if (mActivityContext.isLVBDialogVisible(486)) {
                        mActivityContext.dismissLVBDialog(486);
                        isUnknownEx = true;

                    } else if (mActivityContext.isLVBDialogVisible(487)) {
                        mActivityContext.dismissLVBDialog(487);
                        isUnknownEx = true;

                    }

                    // Example: preState 6, liveState 4, dialog 487 open: the dialog is dismissed,
                    // the broadcast resumes if live is running, and true is returned before the
                    // liveState 6 check.
                    if (isUnknownEx) {
                        if (mActivityContext.isLiveRunning()) {
                            mActivityContext.resumeLiveBroadcast();
                        }
                        return true;
                    }
                }

                // Reached for a request of 0 when no disconnect dialog was dismissed; live state 6
                // is stopped and reset to 0.
                if (liveState == 6) {
                    mActivityContext.stopLiveEvent();
                    mActivityContext.getLiveEventManager().setLiveState(0);
                }
                break;

            case 6:
                // network disconnected
                doProcessNetworkDisconnect();
                break;

            case 5:
                // media muxer error
                mActivityContext.setStateMediaMuxerError(true);
                mActivityContext.stopLiveEvent();
                mActivityContext.getLiveEventManager().setLiveState(0);
                // While the URL share popup is showing, message 147 is posted after
                // DELAY_TIME_CREATE_LIVE_EVENT (10000 ms, 10 seconds) instead of opening dialog
                // 484 now; the same choice repeats in cases 3, 1 and 2.
                if (mActivityContext.isUrlSharePopupShowing()) {
                    mActivityContext.getMsgHandler().sendEmptyMessageDelayed(147, DELAY_TIME_CREATE_LIVE_EVENT);
                } else {
                    mActivityContext.showLVBDialog(484);
                }

                break;

            // Like case 5 but without the media muxer flag, and dialog 484 is also skipped while
            // the blocked YouTube popup is showing.
            case 3:
                mActivityContext.stopLiveEvent();
                mActivityContext.getLiveEventManager().setLiveState(0);
                if (mActivityContext.isUrlSharePopupShowing()) {
                    mActivityContext.getMsgHandler().sendEmptyMessageDelayed(147, DELAY_TIME_CREATE_LIVE_EVENT);
                } else if (!mActivityContext.isBlockedYoutubePopupShowing()) {
                    mActivityContext.showLVBDialog(484);
                }
                // Cleared after each state 3 pass, so the popup check above holds only for this
                // one pass.
                mActivityContext.setBlockedYouTubePopupShowing(false);
                break;

            // Unlike cases 5 and 3, this does not stop the live event; it resets the manager
            // through resetLVBManager when one exists.
            case 1:
                if (mActivityContext.getLiveEventManager() != null) {
                    mActivityContext.getLiveEventManager().resetLVBManager();
                }
                if (mActivityContext.isUrlSharePopupShowing()) {
                    mActivityContext.getMsgHandler().sendEmptyMessageDelayed(147, DELAY_TIME_CREATE_LIVE_EVENT);
                } else {
                    mActivityContext.showLVBDialog(484);
                }
                break;

            case 2:
                // stream inactive
                if (!mActivityContext.isLiveRunning()) {
                    Trace.d(TAG, "==> A : Live is not running. No need to process ..");
                    return true;
                }
                // Reached only while live is running; state 2 was already stored above even when
                // the early return skips this.
                mActivityContext.stopLiveForInactive();
                if (mActivityContext.getMsgHandler() != null) {
                    mActivityContext.getMsgHandler().sendEmptyMessage(148);
                }
                if (mActivityContext.isUrlSharePopupShowing()) {
                    mActivityContext.getMsgHandler().sendEmptyMessageDelayed(147, DELAY_TIME_CREATE_LIVE_EVENT);
                } else {
                    mActivityContext.showLVBDialog(484);
                }
                break;

            case 7:
                // network disconnected together with an earlier error
                doProcessNetworkDisconnect();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Process when network disconnected.
     */
    public void doProcessNetworkDisconnect() {
        Trace.v(TAG, "doProcessNetworkDisconnect");
        // Read before the branches, so the stop-or-pause choice uses the live state at the moment
        // the disconnect is handled.
        int curState = mActivityContext.getLiveEventManager().getLiveState();
        // Only live state 3 stops the event; any other live state while running is paused, which
        // leaves case 0 of doProcessNetworkState able to resume it.
        if (mActivityContext.isLiveRunning()) {
            if (curState == 3) {
                mActivityContext.stopLiveEvent();

            } else {
                Trace.d(TAG, "isRecording DO_ACTION");
                mActivityContext.pauseLiveProcess();
            }

        } else if (mActivityContext.isLiveActionSendToCamera()) {
            Trace.d(TAG,"==> A : Network Diconnect or other error occur : Need to reset camera state.");
            mActivityContext.resetCameraActionState();
        }

        // Chooses between dialog 486 and 487; these are the two dialogs doProcessNetworkState
        // dismisses when the connection returns.
        if (getAirplaneModeState(mActivityContext) != 0) {
            Trace.d(TAG, "AIRPLANE_MODE_ON");
            if (!mActivityContext.isLVBDialogVisible(486)) {
                mActivityContext.showLVBDialog(486);
            }
        } else {
            Trace.d(TAG, "Network Disconnected");
            // Dialog 487 is also held back while the URL share popup is showing, so a repeated
            // call opens no second dialog.
            if (!mActivityContext.isLVBDialogVisible(487)
                    && !mActivityContext.isUrlSharePopupShowing()) {
                mActivityContext.showLVBDialog(487);
            }
        }
    }

    /**
     * Handle network error
     *
     * @param actionType The action type
     * @param dialogType The dialog type to perform check
     */
    public void handleNetworkError(int actionType, int dialogType) {
        // Reads the state stored by doProcessNetworkState; the cases below decide whether to reset
        // it to 0.
        int curState = NetworkErrorState.obtainNetworkState().getState();
        int liveState = mActivityContext.getLiveEventManager().getLiveState();
        Trace.v(TAG, "handleNetworkError actionType : " + actionType + " curState : " + curState + " LiveState :" + liveState + " dialogType :" + dialogType);
        switch (curState) {
            // Dialog type matters only here: live state 6 always stops; otherwise a live event is
            // created only for dialog 484, action type 1 and live state 0.
            case 0:
                if (liveState == 6) {
                    mActivityContext.stopLiveEvent();
                    mActivityContext.getLiveEventManager().setLiveState(0);
                } else if (dialogType == 484) {
                    if (actionType == 1 && liveState == 0) {
                        mActivityContext.createLiveEvent(true);
                    }
                }
                break;

            // Any action type other than 1 leaves state 6 stored, so a later doProcessNetworkState
            // still sees it as the previous state.
            case 6:
                if (actionType == 1) {
                    handleNetworkErrorDisconnected();
                    NetworkErrorState.obtainNetworkState().setState(0);
                }
                break;

            // The error is cleared for every action type; only action type 1 starts the broadcast
            // again.
            case 5:
                mActivityContext.setmIsShowDialogNetworkError(false);
                mActivityContext.setStateMediaMuxerError(false);
                NetworkErrorState.obtainNetworkState().setState(0);
                if (actionType == 1) {
                    mActivityContext.startLiveBroadCast();
                }
                break;

            case 3:
                NetworkErrorState.obtainNetworkState().setState(0);
                if (actionType == 1) {
                    mActivityContext.startLiveBroadCast();
                }
                break;

            // Action type 2 leaves state 1 stored after change4KToDefault, while action type 1
            // clears it after creating the event.
            case 1:
                if (actionType == 1) {
                    mActivityContext.createLiveEvent(true);
                    NetworkErrorState.obtainNetworkState().setState(0);
                } else if (actionType == 2) {
                    Trace.d(TAG, "==> A : LVB Create not success..");
                    mActivityContext.change4KToDefault();
                }
                break;

            // Both action types 1 and 2 clear the state, one by restarting and one by stopping the
            // live event.
            case 2:
                Trace.d(TAG, "==> A : LVB : Stream was inactive.");
                if (actionType == 1) {
                    mActivityContext.restartLiveBroadcast();
                    NetworkErrorState.obtainNetworkState().setState(0);
                }else if (actionType == 2) {
                    mActivityContext.stopLiveEvent();
                    NetworkErrorState.obtainNetworkState().setState(0);
                }
                break;

            // Handled the same way as state 6, and the stored sub state is left unchanged.
            case 7:
                if (actionType == 1) {
                        handleNetworkErrorDisconnected();
                        NetworkErrorState.obtainNetworkState().setState(0);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Disconnect Live broadcast when streaming
     */
    public void handleNetworkErrorDisconnected() {
        // Read first, but used only when live is not running and the sign-in guide is not showing.
        int curState = mActivityContext.getLiveEventManager().getLiveState();
        if (mActivityContext.isLiveRunning()) {
            Trace.d(TAG, "==> A : LVB is in recording mode. Stop now..");
            makeToastWithRecordingStop();
            return;
        } else if (mActivityContext.isGoogleSignGuideShowing()) {

            return;
        }
        Trace.d(TAG, "==> A : Network Disconnect : Current state : " + curState);
        // Live states outside 3 to 6 leave the layout and event unchanged.
        if ((curState == 3 || curState == 4 || curState == 5 || curState == 6)) {
            Trace.d(TAG, "==> A : LVB handleNetworkErrorDisconnected. Stop now..");
            mActivityContext.setLVBLayoutComponentVisibility(View.VISIBLE);
            mActivityContext.stopLiveEvent();
            // Only live state 6 is reset to 0 here; states 3 to 5 keep their value after
            // stopLiveEvent.
            if (curState == 6) {
                mActivityContext.getLiveEventManager().setLiveState(0);
            }
        }
    }

    public void makeToastWithRecordingStop() {
        // Stops the event before showing the toast, so the message appears after the stop has been
        // requested.
        mActivityContext.stopLiveEvent();
        LVBToast.makeText(mActivityContext, mActivityContext.getString(R.string.MTS_BROADCAST_STOPPED_TPOP), 1).show();

    }
}

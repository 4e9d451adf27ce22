package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import java.util.Locale;

/**
 * Live-view shutter screen. This part of the class builds its dialogs by numeric id and keeps the
 * flags those dialogs read.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        SensorEventListener, CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * Static flag raised around the programmatic uncheck of the location-tag switch in dialog
     * 1100.
     */
    private static boolean isLocationSwitchChangeCall = false;
    /**
     * This must be true for 1008, 1010 and 2007 to build a dialog.
     */
    private boolean bStart = false;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private RVFCustomProgressDialog mCustomWaitProgressDialog;
    private ProgressDialog mCustomProgressBar, mNoMessageProgressDialog;
    private ImproveLocationAccuracyDialog mImproveLocationAccuracyDialog;
    private Switch rvf_setting_location_tag_switch;
    private LiveShutterView mLiveShutterView;
    private boolean bExitFlag;
    /**
     * The field is static, so every instance shares it. While it is set, dialogs 1005, 1008, 1010
     * and 2007 are not built.
     */
    private static boolean bClosing = false;
    private boolean isStopRecordCalled;
    /**
     * Set when BACK closes the learn-more dialog 1101, so dialog 1100 stays open on that same key.
     */
    private boolean isLocationDialogMoreDismissByBackKey;
    /**
     * Id of the dialog last recorded as shown. OK handlers reset it to -1, and only some ids set
     * it.
     */
    private int nCurShowDlg;
    private boolean isLoactionCalled;

    /**
     * Builds the dialog for a numeric id. While bClosing is set or bStart is not, ids 1008, 1010
     * and 2007 give no dialog. Id 1005 gives none while bClosing is set, and those cases return
     * null. Ids not listed go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        RVFCustomDialog dialog;
        Trace.d(TAG, "start onCreateDialog() id : " + id);

        switch (id) {
            case 1002:
                // Ids 1002, 1003, 1005, 1008, 1009 and 2007 record themselves in nCurShowDlg, and
                // the others do not.
                nCurShowDlg = id;
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage("Saving Error");
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first SEARCH event is swallowed. BACK is left to the default
                        // handling.
                        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
                    }
                });
                return dialog;
            case 1003:
                nCurShowDlg = id;
                // Keep-screen-on is cleared when this dialog is built, so the display can time out
                // while the connection-failed message waits for OK.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog = new RVFCustomDialog(this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.SS_EXIT);
                dialog.setMessage(getString(R.string.SS_CONNECTION_FAILED_HEADER_ABB));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        nCurShowDlg = -1;
                        Trace.d(TAG, "Const.MsgId.MSGBOX_DSC_NOTSEARCH");
                        Trace.d(TAG, "==> A : RVF is now closing...");
                        appCloseAndGoToAppGallery();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        // BACK and SEARCH are swallowed on their first event, so OK, which closes
                        // the screen, is the only way out.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                    }
                });
                return dialog;
            case 1005:
                nCurShowDlg = 1005;
                // nCurShowDlg is set before this check, so it holds 1005 even when no dialog is
                // built because the screen is closing.
                if (bClosing) {
                    return null;
                }
                dialog = new RVFCustomDialog(this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.SS_EXIT);
                dialog.setMessage("Not supported version.");
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nCurShowDlg = -1;
                        Trace.d(TAG, "Const.MsgId.MSGBOX_NOTSERVICEVERSION");
                        Trace.d(TAG, "==> A : RVF is now closing...");
                        holderremove();
                        appCloseAndGoToAppGalleryByNoNetworkService();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        // As with 1003, only OK leaves this dialog, and it removes the holder
                        // before the close call.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                    }
                });
                return dialog;
            case 1008:
                nCurShowDlg = 1008;

                // This check comes after nCurShowDlg is set, so the id stays recorded even when
                // the case falls through to return null.
                if (!bClosing && bStart) {
                    dialog = new RVFCustomDialog(this, this);
                    dialog.setIcon(R.drawable.rvf_popup_icon);
                    dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                    dialog.setMessage(getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN));
                    dialog.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                    nCurShowDlg = -1;
                                    // OK closes the screen only when bExitFlag is set. Otherwise
                                    // it just clears nCurShowDlg.
                                    if (bExitFlag) {
                                        Trace.d(TAG, "Const.MsgId.MSGBOX_MEMORYFULLERROR");
                                        Trace.d(TAG, "==> A : RVF is now closing...");
                                        holderremove();
                                        appclose();
                                    }

                                }
                            });

                    return dialog;
                }
                break;
            case 1018:
                // Unlike most error dialogs, this one sets no nCurShowDlg and has no key listener.
                dialog = new RVFCustomDialog(this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setMessage("RECORD ERROR: CODEC ERROR!");
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                return dialog;
            case 1016:
                // One wait dialog is reused. Each call only replaces its settings, message and key
                // listener.
                if (mCustomWaitProgressDialog == null) {
                    Trace.d(TAG, "==>>> mCustomWaitProgressDialog : Created");
                    mCustomWaitProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                }
                mCustomWaitProgressDialog.setCancelable(false);
                mCustomWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // isStopRecordCalled is read when the dialog is built. A stop-record in progress
                // shows the processing text instead of the live-view change text.
                if (isStopRecordCalled) {
                    Trace.d(TAG, "==> A : Dialog String is changed : Stop Record Called : Processing");
                    mCustomWaitProgressDialog.setMessage(getString(R.string.WS_PROCESSING_ING));
                } else {
                    mCustomWaitProgressDialog.setMessage(getString(R.string.SS_CHANGING_TO_LIVE_VIEW_ING));
                }

                mCustomWaitProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The code is read from the event, and BACK and SEARCH are swallowed on
                        // every event, not just the first. Only code can close this spinner.
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });

                return mCustomWaitProgressDialog;

            case 1015:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage(getString(R.string.SS_ERROR_OCCURRED_TRY_AGAIN));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The capture spinner is cleared along with this error, and the view's
                        // flag for 1010 is reset so it is no longer marked visible.
                        if (mCustomStreamProgressDialog != null && mCustomStreamProgressDialog.isShowing()) {
                            mCustomStreamProgressDialog.dismiss();
                            mLiveShutterView.setDialogvisibilityFlag(1010, false);
                        }

                        dialog.dismiss();
                        mLiveShutterView.removeDialog(1015);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case 1009: {
                nCurShowDlg = 1009;

                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(getString(R.string.SS_UNABLE_TO_RECORD_VID_TAKE_PIC_HEADER_ABB));
                dialog.setMessage(getString(R.string.SS_THE_SD_CARD_IS_CURRENTLY_NOT_COMPATIBLE_WITH_YOUR_GEAR_360_BACK_UP_ANY_FILES_ON_THE_SD_CARD_MSG));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nCurShowDlg = -1;
                        Trace.d(TAG, "onClick() Const.MsgId.MSGBOX_DCF_FULL_ERROR");
                        dialog.dismiss();
                        mLiveShutterView.removeDialog(1009);
                    }
                });
                return dialog;
            }
            case 1010:
                if (!bClosing && bStart) {
                    // The other progress dialogs are dismissed first so the capture spinner is the
                    // only one on screen. A failure while dismissing is only logged, and the
                    // spinner is still built.
                    try {
                        if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
                            Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                            mCustomProgressBar.dismiss();
                        }
                        if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
                            Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                            mNoMessageProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Trace.d(TAG, "Custom Progress Dialog Cause Error : " + e.getMessage());
                    }


                    String szString = getString(R.string.SS_CAPTURING_ING);
                    boolean isCreated = false;
                    // Ids 1010 and 2012 share mCustomStreamProgressDialog. A new instance shows
                    // the message as set, but a reused one needs updateContent to show the new
                    // text.
                    if (mCustomStreamProgressDialog == null) {
                        mCustomStreamProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                        isCreated = true;
                    }
                    mCustomStreamProgressDialog.setMessage(szString);
                    if (!isCreated) mCustomStreamProgressDialog.updateContent();
                    mCustomStreamProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mCustomStreamProgressDialog.setCancelable(false);
                    // Clearing the dim keeps the view behind the spinner undimmed while capturing.
                    // The dialog is shared, so the flag stays cleared when 2012 reuses it.
                    mCustomStreamProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    mCustomStreamProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            keyCode = event.getKeyCode();
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                                Trace.d(TAG, "==> Back Key Press !! :p ");
                                return true;
                            }
                            return false;
                        }
                    });

                    return mCustomStreamProgressDialog;
                }


                break;

            case 1111:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.SS_UNABLE_TO_RECORD_VID_TAKE_PIC_HEADER_ABB);
                dialog.setMessage(getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE));

                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLiveShutterView.dismissDialog(1111);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // BACK does the same as OK here.
                            mLiveShutterView.dismissDialog(1111);
                            return true;
                        }
                        return false;
                    }
                });

                return dialog;
            case 1112:
                // A new spinner is built on every call. It is not cancelable and swallows BACK.
                RVFCustomProgressDialog rvfCustomProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                rvfCustomProgressDialog.setCancelable(false);
                rvfCustomProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                rvfCustomProgressDialog.setMessage(getString(R.string.SS_LOADING_ING));
                rvfCustomProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });
                return rvfCustomProgressDialog;
            case 2004:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.SS_EXIT);
                dialog.setMessage(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCloseNetworkDisconnect();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // BACK is swallowed, so the dialog is left through OK, which calls
                        // onCloseNetworkDisconnect. SEARCH is not handled here.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case 2005:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage(getString(R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLiveShutterView.dismissDialog(2005);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // BACK does the same as OK here.
                            mLiveShutterView.dismissDialog(2005);
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case 2010:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage(getString(R.string.SS_THE_SD_CARD_IS_CURRENTLY_NOT_COMPATIBLE_WITH_YOUR_GEAR_360_BACK_UP_ANY_FILES_ON_THE_SD_CARD_MSG));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLiveShutterView.dismissDialog(2010);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // BACK does the same as OK here.
                            mLiveShutterView.dismissDialog(2010);
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case 2012:

                if (mCustomStreamProgressDialog == null) {
                    mCustomStreamProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                }
                // The empty message gives a spinner with no text. updateContent always runs here,
                // because 1010 may have built the instance with the capture text.
                mCustomStreamProgressDialog.setMessage("");
                mCustomStreamProgressDialog.updateContent();
                mCustomStreamProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mCustomStreamProgressDialog.setCancelable(false);

                mCustomStreamProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });
                return mCustomStreamProgressDialog;
            case 1116:
                // This returns the prebuilt improve-accuracy dialog. If the field is still null,
                // 1116 gets no dialog.
                return mImproveLocationAccuracyDialog;
            case 1101:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                // Locale.toString gives "ko_KR" for Korean in Korea, and contains also matches
                // forms with a variant or script suffix. Only this locale gets the title bolded
                // through HTML.
                if (Locale.getDefault().toString().contains("ko_KR")) {
                    dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>"));
                } else {
                    dialog.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
                }
				/* China models show a different message. */
                if (DeviceUtil.isChinaModel() == false) {
                    dialog.setMessage(getString(R.string.SS_THIS_FUNCTION_WILL_ATTACH_EMBED_AND_STORE_GEOGRAPHICAL_LOCATION_DATA_WITHIN_EACH_PICTURE_MSG));
                } else {
                    dialog.setMessage(getString(R.string.DREAM_LOCATION_TAGS_ADD_GEOGRAPHICAL_LOCATION_DATA_TO_EVERY_PICTURE_YOU_TAKE_AND_VIDEO_YOU_RECORD_BE_CAREFUL_WHEN_SHARING_PICTURES_MSG));
                }
                dialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mLiveShutterView.dismissDialog(1101);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // The key listener of dialog 1100 reads this and clears it.
                            isLocationDialogMoreDismissByBackKey = true;
                            mLiveShutterView.dismissDialog(1101);
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case 1100:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                // There are three cases. If location is on and isGPSWiFiMoibleNetworkEnabled or
                // isWiFiMoibleNetworkEnabled holds, an OK-only notice is shown. If location is on
                // with GPS only, the user is asked to change the method. Otherwise location is
                // off, and the user is asked to turn it on.
                if (isLocationEnabled(getApplicationContext())
                        && (isGPSWiFiMoibleNetworkEnabled(getApplicationContext()) || isWiFiMoibleNetworkEnabled(getApplicationContext()))) {
                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>"));
                    } else {
                        dialog.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
                    }
					/* China models show a different message. */
                    if (DeviceUtil.isChinaModel() == false) {
                        dialog.setMessage(getString(R.string.DREAM_YOUR_PICTURES_AND_VIDEOS_WILL_NOW_CONTAIN_INFORMATION_ABOUT_WHERE_THEY_WERE_TAKEN_OR_RECORDED_SO_BE_CAREFUL_WHEN_SHARING_THEM));
                    } else {
                        dialog.setMessage(getString(R.string.DREAM_YOUR_PICTURES_AND_VIDEOS_WILL_NOW_CONTAIN_INFORMATION_ABOUT_WHERE_THEY_WERE_TAKEN_OR_RECORDED_SO_BE_CAREFUL_WHEN_SHARING_THEM)
                                + "\n" + getString(R.string.SS_DATA_WILL_BE_TRANSFERRED_IN_THE_BACKGROUND_MSG_CHN));
                    }
                    dialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mLiveShutterView.dismissDialog(1100);
                        }
                    });

                } else if (isLocationEnabled(getApplicationContext()) && isGPSonlyEnabled(getApplicationContext())) {
                    // In this case Turn on opens 1116, Cancel turns the switch off, and Learn more
                    // opens 1101.
                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER) + "</b>"));
                    } else {
                        dialog.setTitle(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER);
                    }
					/* China models show a different message. */
                    if (DeviceUtil.isChinaModel() == false) {
                        dialog.setMessage(getString(R.string.SS_TO_USE_LOCATION_TAGS_THE_FOLLOWING_SETTINGS_WILL_BE_CHANGED_C)
                                + "\n" + getString(R.string.DREAM_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WI_FI_AND_MOBILE_NETWORKS));
                        dialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(1116);
                            }
                        });
                        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.dismissDialog(1100);
                                // The flag is raised before the switch is touched. If the switch
                                // is already off, setChecked would change nothing, so the flag is
                                // lowered again at once.
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    } else {
                        dialog.setMessage(getString(R.string.SS_TO_USE_LOCATION_TAGS_THE_FOLLOWING_SETTINGS_WILL_BE_CHANGED_C) +
                                "\n" + getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WLAN_AND_MOBILE_NETWORKS_CHN));
                        dialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(1116);
                            }
                        });
                        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.dismissDialog(1100);
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    }

                    dialog.setMessageMore(getResources().getString(R.string.MSS_LEARN_MORE), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mLiveShutterView.showDialogSafe(1101);
                        }
                    });
                } else {
                    // Location is off in this case. The buttons act as in the GPS-only case.
                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER) + "</b>"));
                    } else {
                        dialog.setTitle(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER);
                    }
					/* China models show a different message. */
                    if (DeviceUtil.isChinaModel() == false) {
                        dialog.setMessage(getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WI_FI_AND_MOBILE_NETWORKS));
                        dialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(1116);
                            }
                        });
                        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel here works the same as in the GPS-only case.
                                mLiveShutterView.dismissDialog(1100);
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    } else {
                        // The two strings are joined with no separator. The background-transfer
                        // notice goes in the extra text instead of being appended.
                        dialog.setMessage(getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_PS)
                                + getString(R.string.SS_HIGH_ACCURACY));
                        dialog.setMessageExtra(getString(R.string.SS_DATA_WILL_BE_TRANSFERRED_IN_THE_BACKGROUND_MSG_CHN));
                        // Only this China branch upper-cases the button labels, using the default
                        // locale.
                        dialog.setPositiveButton(getResources().getString(R.string.DREAM_TURN_ON_BUTTON22).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(1116);
                            }
                        });
                        dialog.setNegativeButton(getResources().getString(R.string.DREAM_CANCEL_BUTTON22).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.dismissDialog(1100);
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    }

                    dialog.setMessageMore(getResources().getString(R.string.MSS_LEARN_MORE), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mLiveShutterView.showDialogSafe(1101);
                        }
                    });
                }

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");

                            // a back key that closed the "learn more" dialog does not close this one
                            if (isLocationDialogMoreDismissByBackKey) {
                                isLocationDialogMoreDismissByBackKey = false;
                            } else {
                                // Unlike Cancel, BACK here leaves the location-tag switch as it is
                                // and only clears both flags.
                                mLiveShutterView.dismissDialog(1100);
                                isLocationSwitchChangeCall = false;
                                isLoactionCalled = false;
                            }

                            return true;
                        }
                        return false;
                    }
                });

                dialog.getWindow().addFlags(Integer.MIN_VALUE);

                return dialog;
            case 2007:
                nCurShowDlg = 2007;
                if (!bClosing && bStart) {
                    dialog = new RVFCustomDialog(LiveShutter.this, this);
                    dialog.setTitle(getString(R.string.SS_UNABLE_TO_RECORD_VID_TAKE_PIC_HEADER_ABB));
                    dialog.setMessage(getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE));
                    // The dialog is not cancelable, so only OK closes the storage-full message.
                    dialog.setCancelable(false);

                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // While closing, OK returns at once, so nCurShowDlg keeps 2007.
                            if (bClosing) {
                                return;
                            }
                            nCurShowDlg = -1;
                            Trace.d(TAG, "Memory Full dialog : Ok");
                            dialog.dismiss();
                            mLiveShutterView.removeDialog(2007);
                        }
                    });

                    return dialog;
                }
                break;
            default:
                return super.onCreateDialog(id, args);
        }
        return null;
    }
}

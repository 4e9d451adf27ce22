package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.gear360manager.widget.RVFSettingsListWindow;
import java.util.Locale;

/**
 * Live view screen: one onClick handles every button, popup and settings row, dispatched by view
 * id.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback
													, SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener
													, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener
													, LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener
													, View.OnSystemUiVisibilityChangeListener{

	private static Trace.Tag TAG = Trace.Tag.RVF;

	private MyGLSurfaceView rvf_surface;
	private TextView rvf_main_lens_btn_save;
	private TextView rvf_main_lens_btn_cancel;
	private TextView rvf_setting_main_lens_value;
	private SeekBar rvf_setting_sharpness_layout_seekbar;
	private ImageView rvf_rec_icon;
	private ImageButton rvf_preview_settings_ic_interval_button;
	private static Context mAppContext = null;
	private static boolean mIsAnyUIMovmentHappens = false;
	/**
	 * Static, so every instance of this screen shares one view vector, which the reset case
	 * rewrites.
	 */
	private static GLVectorEvent mUiVector = new GLVectorEvent();
	private static boolean isWincutSwitchChangeCall = false;
	private static float screenRotation =0.0f;

	/**
	 * Holds the display message id handed to XxxThread; the shutter sets it to 47.
	 */
	private static int nDisplayFlag = 0;
	private static Handler mHandler = null;

	private static boolean isSharpnessSwitchChangeCall = false;
	private static boolean isLocationSwitchChangeCall = false;

	/**
	 * Static; the surface-tap branch depends on it to choose between starting the codec and
	 * re-arming the recording timer.
	 */
	private static boolean mCodecInitialized = false;

	private ImageView rvf_thumbnail_frame, rvf_ev_progress_back_btn, rvf_ev_progress_next_btn;
	private LinearLayout rvf_view_type_lay, rvf_mode_lay;
	private LinearLayout rvf_main_lens_front, rvf_main_lens_rear;
	private LinearLayout rvf_indicator_layout;
	private LinearLayout rvf_mode_grid_info_text_btn_lay, rvf_mode_back_btn_lay;
	private LinearLayout rvf_preview_settings_ic_ev_layout, rvf_preview_settings_ic_setting_layout;
	private LinearLayout rvf_setting_main_lens_layout, rvf_setting_dual_lens_size_layout
		, rvf_setting_single_lens_size_layout, rvf_setting_iso_limit_layout, rvf_setting_sharpness_layout
		, rvf_setting_timer_layout;
	private RelativeLayout rvf_setting_layout, rvf_setting_sharpness_layout_gear, rvf_setting_windcut_layout, rvf_view_mode_full_lay
		, rvf_lens_change_full_lay, rvf_preview_settings_ic_ev_voice, rvf_preview_settings_ic_wb_voice
		, rvf_rec_progress_lay, rvf_reset_button_layout, rvf_setting_location_tag_layout, rvf_quick_settings_wb_progress_lay
		, rvf_quick_settings_ev_progress_lay;
	private LinearLayout rvf_mode_layout_grid, rvf_mode_layout_list, rvf_setting_listview_layout_include;
	private LinearLayout rvf_setting_sharpness_layout_include
		, rvf_setting_listview_layout_back_btn, rvf_setting_sharpness_layout_back_btn;
	private LinearLayout rvf_menu_popup_layout, rvf_setting_actionbar_back_image, rvf_lens_icon_lay;
	private View rvf_mode_vr, rvf_mode_panorama, rvf_mode_dual, rvf_mode_stretch, rvf_mode_round;
	private View rvf_lens_dual, rvf_lens_single_front, rvf_lens_single_rear;
	private ImageButton rvf_view_type, rvf_lens_button;
	private ImageButton rvf_preview_settings_ic_setting_button;
	private ImageButton rvf_preview_settings_ic_timer_button;
	private ImageButton rvf_preview_settings_ic_recording_time_button;
	private ImageButton rvf_preview_settings_ic_hdr_button;
	private ImageButton rvf_camcorder_button, rvf_rec_pause_button_effect;
	private ImageButton rvf_rec_stop_button, rvf_shutter_button;
	
	private RelativeLayout rvf_gallery, no_preview_lay;
	private TextView rvf_exposure_positive_third, rvf_exposure_negative_third;
    private TextView rvf_exposure_positive_first, rvf_exposure_negative_first;
    private TextView rvf_exposure_positive_second, rvf_exposure_negative_second;
    private TextView rvf_quick_setting_ev_option_text, rvf_exposure_initial;

	private Button rvf_overlay_help_ok_button;

    private Switch rvf_setting_location_tag_switch;
    private Switch rvf_setting_sharpness_switch;
    private Switch rvf_setting_windcut_switch;
    
    private int mShotState;
    private Button gear_button;
    private ImageView rvf_wb_auto;
	private ImageView rvf_wb_aqua;

	@Override
	public void onClick(View view) {
		Trace.d(TAG,"start onClick() : id : "+view.getTransitionName());
		// A disconnected session drops every click with a toast, before any popup or menu state
		// changes.
		if (!upnpController.isConnected()) {
			Trace.d(TAG, "start onClick() but upnp disconnected.");
			setCustomToastAndShowWithMessageID(
					getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP),
					23);
			return;
		}
	    // The recording-time and interval buttons toggle the option menu by checking its
	    // visibility in their own cases. Hiding it here for them would make that check see it
	    // closed.
	    if(view != rvf_preview_settings_ic_recording_time_button && view != rvf_preview_settings_ic_interval_button && rvf_menu_popup_layout.getVisibility()==View.VISIBLE){
	      hideMainOptionMenu();
	    }
		// Runs for every click that passes the connection check, before any early return below.
		setTimer(4);

		// For these views, any open view-mode, lens, EV or WB popup is closed first. The popup
		// that belongs to the clicked view is left alone so its own case can toggle it.
		if( view == rvf_view_type
			||view == rvf_lens_button
			||view == rvf_preview_settings_ic_wb_voice
			||view == rvf_surface
			||view == rvf_preview_settings_ic_ev_voice
			||view == rvf_preview_settings_ic_interval_button
			||view == rvf_preview_settings_ic_recording_time_button
			||view == rvf_preview_settings_ic_hdr_button 
			||view == rvf_preview_settings_ic_setting_button
			||view == rvf_camcorder_button
			||view == rvf_shutter_button
			||view == rvf_mode_lay
			||view == rvf_gallery
			||view == rvf_reset_button_layout){
			if(view.getId() != R.id.rvf_view_type){
				if(rvf_view_mode_full_lay.getVisibility() == View.VISIBLE){
					hideViewModePopUp();
				}
			}
			if(view.getId() != R.id.rvf_lens_button){
				if(rvf_lens_change_full_lay.getVisibility() == View.VISIBLE){
					hideLensChangePopUp();
				}
			}
			if(view != rvf_preview_settings_ic_ev_voice){
				if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
					hideEVQuickSettings(view);
					setQuickSettingsButtonFocusable(true);
				}
			}
			if(view != rvf_preview_settings_ic_wb_voice){
				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
					hideWBQuickSettings(view);
					setQuickSettingsButtonFocusable(true);
				}
			}
		}
		// A click made while the settings layout is visible only closes the open settings list
		// when hideAllSettingsListView returns true. Nothing below runs in that case.
		if(rvf_setting_layout.getVisibility() == View.VISIBLE){
			if(hideAllSettingsListView()){
				return;
			}
		}
		// Messages 13 and 14 are cleared on every click that gets this far. Only the surface and
		// reset cases arm one of them again, through setTimer(13) or setTimer(14).
		mHandleTimer.removeMessages(13);
		mHandleTimer.removeMessages(14);
		switch(view.getId()) {
			case R.id.rvf_preview_settings_ic_setting_button:
				// Settings open only while the recording progress layout is GONE, so they are
				// unavailable during recording.
				if(rvf_rec_progress_lay.getVisibility() == View.GONE) {
					rvf_preview_settings_ic_setting_layout.setVisibility(View.INVISIBLE);
					showSettingLayout();
				}
				break;
			case R.id.rvf_setting_actionbar_back_image:
				if(mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()){
					mSettingsListPopupWindow.dismiss();
				}else if(rvf_setting_layout.getVisibility() == View.VISIBLE){
					rvf_setting_layout.setVisibility(View.GONE);
					hideStatusbar();
					isSettingsVisible = false;
					if(isDualLensMode()){
						rvf_view_type_lay.setVisibility(View.VISIBLE);
					}
					// The lens icon comes back unless the VR launcher instance exists with VRItem
					// 1.
					if(SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
					}else{
						rvf_lens_icon_lay.setVisibility(View.VISIBLE);
					}
					setQuickSettingsButtonFocusable(true);
				}
				break;
			case R.id.rvf_preview_settings_ic_timer_button:
				if(getCurrentMainOptionMenuId() == 1)
					hideMainOptionMenu();
				else
					showMainOptionMenu(1);
				break;
			// HDR cycles to the next item and wraps after the last. With items [A, B, C] and C
			// current, A is sent. If the current value is not in the list, or the list is empty,
			// nothing is sent.
			case R.id.rvf_preview_settings_ic_hdr_button:
				int h = mDeviceController.getHDRValueItems().size();
				for(int i=0;i<h ;i++){
				if(mDeviceController.getHDRValue().equals(mDeviceController.getHDRValueItems().get(i))){
				if(i != h-1){
					doAction(35,(String) mDeviceController.getHDRValueItems().get(i+1));
					}else{
						doAction(35,(String) mDeviceController.getHDRValueItems().get(0));
					}
					break;	
				}
				}
			break;
			case R.id.rvf_preview_settings_ic_recording_time_button:{
      if(rvf_menu_popup_layout.getVisibility() == View.VISIBLE){
          hideMainOptionMenu();
        }else{
      showMainOptionMenu(6);
      
        }        
      }break;
			case R.id.rvf_preview_settings_ic_interval_button:{
        if(rvf_menu_popup_layout.getVisibility() == View.VISIBLE){
          hideMainOptionMenu();
        }else{
      showMainOptionMenu(7);
     
        }
       }break;
            	
			// Position argument 0 moves EV back and 1 moves it forward. Either way, EV status is
			// marked as changed by button.
			case R.id.rvf_ev_progress_back_btn:
				updateEvProgressBarPosition(0);
				resetTimerforRecording();
				mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
				setQuickSettingsButtonFocusable(true);
				break;
			case R.id.rvf_ev_progress_next_btn:
				updateEvProgressBarPosition(1);
				resetTimerforRecording();
				mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
				setQuickSettingsButtonFocusable(true);
				break;
            	// These labels map to EV strings from "+3.0" to "-3.0" in steps of 1.0.
            	case R.id.rvf_exposure_positive_third:
            		evProgressInitActionPerform("+3.0");
	    			resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_positive_second:
            		evProgressInitActionPerform("+2.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_positive_first:
            		evProgressInitActionPerform("+1.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_initial:
            		evProgressInitActionPerform("0.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_negative_first:
            		evProgressInitActionPerform("-1.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_negative_second:
            		evProgressInitActionPerform("-2.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_negative_third:
            		evProgressInitActionPerform("-3.0");
            		resetTimerforRecording();
            		break;
            	// The camcorder, shutter and stop buttons share isMultiCaptureRecordClick. A click
            	// on any of them blocks all three until timer 15 clears the flag; the log gives
            	// that window as one second.
            	case R.id.rvf_camcorder_button:
                enableButton(false);
		    		if (isMultiCaptureRecordClick) {
						Trace.d(TAG,"==> A : Muliple click detected !! Ignored ...");
						return;
					} else {
						Trace.d(TAG,"==> A : Button Action Detected. From now app will ignor (Capture - Record - Stop Record) button action for 1s");
						isMultiCaptureRecordClick = true;
						setTimer(15);
					}

	    				if (isDCFFull()) {
	    					mLiveShutterView.showDialog(1009);
	    					return;
	    				}
	    				// An action state of 1 makes this click do nothing beyond the guard above,
	    				// and the guard flag stays set until timer 15.
	    				if(getActionState() != 1){
	    					if(isAvailMovieRecording()) {
	            			// With a self-timer set, doAction(52, "Start") is sent instead of
	            			// starting the recording here.
	            			// isAppReceiveNextActionInstructionFromCamera stays false until set
	            			// again elsewhere.
	            			if (!(mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF"))) {
	            				isAppReceiveNextActionInstructionFromCamera = false;
		    					Trace.d(TAG,"==> A : Timer is Selected : "+ mDeviceController.getTimerValue());
		    					if(isLoopingVideoMode()){
               				// On a memory shortage in looping mode, the flags and the button are
               				// restored and mShotState returns to 0 before returning.
               				if (isNotEnoughMemoryForloopingVideo()) {
               					Trace.d(TAG,"==> A : Not enough memory for looping video..");
               					mLiveShutterView.showDialogSafe(1111);
               					isAppReceiveNextActionInstructionFromCamera = true;
               					rvf_camcorder_button.setEnabled(true);
          								mShotState = 0;
               					return;
               				}
               				isTimerStart = true;
               				if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
		    							hideEVQuickSettings(view);
								}
				    				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
				    					hideWBQuickSettings(view);
								}
				    				doAction(52,"Start");
		    					}else{
		    						isTimerStart = true;
		    						if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
		    							hideEVQuickSettings(view);
								}
				    				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
				    					hideWBQuickSettings(view);
								}
				    				doAction(52,"Start");
		    					}
		    				} else {
		    				    // Without a timer, the button is disabled, mShotState becomes 5
		    				    // and the record time is reset to "0" before the start request.
		    				    // Timelapse starts through StartRecordTask on the thread pool;
		    				    // other modes send doAction(15) with the current stream quality.
		    				    isAppReceiveNextActionInstructionFromCamera = false;
	    					    rvf_camcorder_button.setEnabled(false);
								mShotState = 5;
								mDeviceController.setMovieRecordTime("0");
								if(isTimelapseMode()){
			              showProgressOnRecord(rvf_camcorder_button);
			              new StartRecordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                  }else{
                    if(isLoopingVideoMode()){
                      if (isNotEnoughMemoryForloopingVideo()) {
                        Trace.d(TAG,"==> A : Not enough memory for looping video..");
                      mLiveShutterView.showDialogSafe(1111);
                      isAppReceiveNextActionInstructionFromCamera = true;
                      rvf_camcorder_button.setEnabled(true);
                      mShotState = 0;
                      return;
                    }
                    Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                    doAction(15, mDeviceController.getCurrentStreamQuality());
                  
                    }else{
                  Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                  doAction(15, mDeviceController.getCurrentStreamQuality());
                  }
                }
              }
		    				// Returning here skips the shared break. Every branch of the
		    				// available-recording path ends at this point.
		    				return;
	    			}else{
	    				// Card status is upper-cased with Locale.ENGLISH so the match does not
	    				// depend on the device locale. "EXTERNAL" shows the memory-full dialog,
	    				// "ERROR" shows dialog 2010, and any other value shows the card toast.
	    				enableButton(true);
	    				//set Card toast
	    			if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
	    				showMemoryFullDialog();
	    			} else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
	    				mLiveShutterView.showDialog(2010);
	    			} else {
	    				showCardToast();
	    			}
	    			}
	    		}

			break;
			// The shutter uses the same one-shared-flag guard but never calls enableButton.
			// Without a timer, flag 47 is stored in nDisplayFlag before XxxThread is posted to
			// mHandler.
			case R.id.rvf_shutter_button:
		    		if (isMultiCaptureRecordClick) {
					Trace.d(TAG,"==> A : Muliple click detected !! Ignored ...");
					return;
				} else {
					Trace.d(TAG,"==> A : Button Action Detected. From now app will ignor (Capture - Record - Stop Record) button action for 1s");
					isMultiCaptureRecordClick = true;
					setTimer(15);
				}

	    			if (isDCFFull()) {
	    				mLiveShutterView.showDialog(1009);
	    			} else {
	    				MenuClose();
	    				if (isAvailShot()) {
	    					if (!(mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF"))) {
		    					Trace.d(TAG,"==> A : Timer is Selected : "+ mDeviceController.getTimerValue());
		    					isTimerStart = true;
		    					if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
		    						hideEVQuickSettings(view);
						}
				    		if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
				    			hideWBQuickSettings(view);
						}
		    					doAction(52,"Start");
		    				} else {
							shutterbutton(false);
							setFunctionalButtonEnabled(false);
				            Trace.d(TAG, "MESSAGE : RUN_DISPLAY_SHOT");
				             nDisplayFlag = 47;
					           mHandler.post(new XxxThread(nDisplayFlag,this));
		    				}
	    				} else {
	    					//set Card toast
		    				if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
		    					showMemoryFullDialog();
		    				} else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
		    					mLiveShutterView.showDialog(2010);
		    				} else {
		    					showCardToast();
		    				}
	    				}
	    			}
			break;
			// Fixed WB indices here are 0 auto, 1 daylight, 2 cloudy and 5 aqua. The on-screen
			// title is updated before the action is performed.
			case R.id.rvf_wb_auto:{
				setWBVoiceAssistant(R.string.SS_AUTO_M_WHITE_BALANCE);
				whiteBalanceActionPerform(0,rvf_wb_auto,R.string.SS_AUTO_M_WHITE_BALANCE);
				setQuickSettingsButtonFocusable(true);
		  }break;

		  case R.id.rvf_wb_daylight:{
		  	setWBVoiceAssistant(R.string.SS_DAYLIGHT_TBOPT);
		        whiteBalanceActionPerform(1,rvf_wb_daylight,R.string.SS_DAYLIGHT_TBOPT);
		        setQuickSettingsButtonFocusable(true);

		 }break;

		 case R.id.rvf_wb_cloudy:{
		 	setWBVoiceAssistant(R.string.SS_CLOUDY_TBOPT);
		        whiteBalanceActionPerform(2,rvf_wb_cloudy,R.string.SS_CLOUDY_TBOPT);
		        setQuickSettingsButtonFocusable(true);
		break;
		 }
		case R.id.rvf_wb_aqua:{
			setWBVoiceAssistant(R.string.SS_AQUA);
		        whiteBalanceActionPerform(5,rvf_wb_aqua,R.string.SS_AQUA);
		        setQuickSettingsButtonFocusable(true);
		        break;
		  }
		  // The WB index for incandescent depends on the model: 4 on Globe models, 3 on others.
		  // Fluorescent uses the reverse.
		  case R.id.rvf_wb_incandescent:{
		  	setWBVoiceAssistant(R.string.SS_INCANDESCENT_TBOPT);
			if(ReceivedCameraModelInfo.getInstance().isGlobe()){
			    whiteBalanceActionPerform(4,rvf_wb_incandescent,R.string.SS_INCANDESCENT_TBOPT);
		        }else{
		    	    whiteBalanceActionPerform(3,rvf_wb_incandescent,R.string.SS_INCANDESCENT_TBOPT);
		        }
			  setQuickSettingsButtonFocusable(true);
		break;
		   }
		case R.id.rvf_wb_fluorescent:{
			setWBVoiceAssistant(R.string.SS_FLUORESCENT_TBOPT);
			if(ReceivedCameraModelInfo.getInstance().isGlobe()){
			    whiteBalanceActionPerform(3,rvf_wb_fluorescent,R.string.SS_FLUORESCENT_TBOPT);
			}else{
		    	    whiteBalanceActionPerform(4,rvf_wb_fluorescent,R.string.SS_FLUORESCENT_TBOPT);
			}
	          setQuickSettingsButtonFocusable(true);
		break;
		   }
		case R.id.rvf_lens_button:
            		if (rvf_lens_change_full_lay.getVisibility() == View.GONE) {
            			showLensChangePopUp();
            		} else {
            			hideLensChangePopUp();
            		}
			break;
        	case R.id.rvf_lens_change_full_lay:
        		hideLensChangePopUp();
        		break;
        	// The popup always closes; the lens action is sent only when the lens is not already
        	// in that mode.
        	case R.id.rvf_lens_dual:
        		hideLensChangePopUp();
			if(!isDualLensMode()){
				GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_360_Camera_Preview,getApplicationContext());
				doAction(40,"Dual CAM");
        	}
        		break;
        	case R.id.rvf_lens_single_front:
        		hideLensChangePopUp();
			if(!isSingleFrontLensMode()){
		        GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_360_Camera_Preview,getApplicationContext());
					doAction(40,"Single CAM - F");
        	}
        		break;
        	case R.id.rvf_lens_single_rear:
        		hideLensChangePopUp();
			if(!isSingleRearLensMode()){
			    GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_360_Camera_Preview,getApplicationContext());
			        doAction(40,"Single CAM - R");
        	}
        		break;
        	case R.id.rvf_surface:
        	  if(getCurrentMainOptionMenuId() != 0){
        	    hideMainOptionMenu();
        	  }
        	    // The first qualifying tap starts InitCodecTask. A new task is built only when
        	    // none exists, or the last one finished or was cancelled, so repeated taps never
        	    // run two at once. Timelapse mode never starts it.
        	    if (isAllComponentLoaded && !mCodecInitialized && mShotStateEx == 3) {
        	    if(!isTimelapseMode()){
	        		if(mInitCodecTask == null || mInitCodecTask.getStatus() == AsyncTask.Status.FINISHED || mInitCodecTask.isCancelled()){
	        			mInitCodecTask = new InitCodecTask(this);
	        			mInitCodecTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        		}
			rvf_preview_settings_ic_ev_layout.setVisibility(View.VISIBLE);
			rvf_preview_settings_ic_ev_layout.setEnabled(true);
			setResetViewVisibleOrNot();
        	}
		} else if (isAllComponentLoaded && mShotStateEx == 3 && mCodecInitialized) {
			Trace.d(TAG, "==> A : During Movie Recording : Live View On");
			no_preview_lay.setVisibility (View.GONE);
			isRecInactive = false;
			if(isRecordingTimerResetOneMin) {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 1Min");
				setTimer(13);
			} else {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
				setTimer(14);
			}
        	}
        	    // In timelapse mode during state 3, the tap returns before
        	    // setResetViewVisibleOrNot.
        	    if(isTimelapseMode() && mShotStateEx == 3) {
        		return;
        	}
		setResetViewVisibleOrNot();
        		break;
        	case R.id.rvf_gallery:
        		// "INTERNAL" card status means no SD card, as the log and toast state.
        		if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
				Trace.d(TAG, "No SDCard in Gear 360");
				setCustomToastAndShow(getString(R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP), Toast.LENGTH_SHORT);
			} else if(SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1 && !GlobeHomeActivity.getInstance().isSamsungVRMediaAvailable){
				setCustomToastAndShow(getString(R.string.TS_NO_ITEMS_SAVED_ON_GEAR_360_TPOP), Toast.LENGTH_SHORT);
			} else if(rvf_thumbnail_frame.getVisibility() == View.GONE) {
				setCustomToastAndShow(getString(R.string.TS_NO_ITEMS_SAVED_ON_GEAR_360_TPOP), Toast.LENGTH_SHORT);
			} else {
				// The file URL counts as invalid when it is empty, "NA" or "null", compared
				// ignoring case. Only a valid URL removes messages 4 and 2 and calls
				// appClose(true).
				if ((!(mDeviceController.getFileURL().equals("")) && !(mDeviceController.getFileURL().equalsIgnoreCase("NA")) && !(mDeviceController.getFileURL().equalsIgnoreCase("null")))) {
					Trace.d(TAG, "==> A : Valid URL : So Go to Gear 360 Viewer : URL : "+ mDeviceController.getFileURL());
					mHandleTimer.removeMessages(4);
					Trace.d(TAG,"mgk==> CardsStatueValue: " + mDeviceController.getCardStatusValue());

					mHandleTimer.removeMessages(2);
					appClose(true);
				} else {
					Trace.d(TAG, "==> A : Invalid URL : Show Toast");
					setCustomToastAndShow(getString(R.string.TS_NO_ITEMS_SAVED_ON_GEAR_360_TPOP), Toast.LENGTH_SHORT);
				}
			}
        		break;
        	case R.id.rvf_rec_pause_button_effect:
        		recordPauseResumeActionPerform();
        		break;
        	// Unlike the camcorder path, enableButton(true) runs before the multi-click guard, so
        	// it happens even for an ignored click.
        	case R.id.rvf_rec_stop_button:
			enableButton(true);
			if (isMultiCaptureRecordClick) {
				Trace.d(TAG,"==> A : Muliple click detected !! Ignored ...");
				return;
			} else {
				Trace.d(TAG,"==> A : Button Action Detected. From now app will ignore (Capture - Record - Stop Record) button action for 1s");
				isMultiCaptureRecordClick = true;
				setTimer(15);
			}

			recordStopActionPerform(false);
			rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_rec);
			rvf_rec_pause_button_effect.setEnabled(false);
			rvf_preview_settings_ic_ev_layout.setEnabled(false);
			setCustomToastAndShow(getString(R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP), Toast.LENGTH_SHORT);
        		break;
        	case R.id.rvf_view_mode_full_lay:
        		hideViewModePopUp();
        		break;
        	case R.id.rvf_view_type:
        		if (rvf_view_mode_full_lay.getVisibility() == View.GONE) {
        			showViewModePopUp();
        		} else {
        			hideViewModePopUp();
        		}
        		break;
        	case R.id.rvf_mode_back_btn_lay:
        		hideModeOption();
        		break;
        	case R.id.rvf_mode_grid_info_text_btn_lay:
        		Trace.d(TAG, "==> rvf_mode_grid_info_text_btn Pressed");
       
        		showModeListLayout();
        		break;
        	case R.id.rvf_main_lens_front:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Front Click perform... ");
    			showMainLensFrontView();
    			break;
    		case R.id.rvf_main_lens_rear:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Rear Click perform... ");
    			showMainLensRearView();
		    	break;
    		// The save sends whichever item of the main-lens list is not the current lens. If item
    		// 0 matches, item 1 is sent, so the list needs at least two entries. If it does not
    		// match, item 0 is sent. An empty list sends no action; only the local value and label
    		// change and the settings window is shown again.
    		case R.id.rvf_main_lens_btn_save:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Save Button Click perform... ");
    			if(mDeviceController.getMainLensValueItems().size() == 0){
    				Trace.d(TAG,"==> A : This area is restricted.. Please check camera FW, why this is happening..");
    				if((mDeviceController.getCurrentMainLens()).equalsIgnoreCase("Front")){
    					Trace.d(TAG,"==> A : RVF Settings Main Lens set : Front... ");
    					mDeviceController.setCurrentMainLens("Rear");
    					rvf_setting_main_lens_value.setText(getString(R.string.SS_FRONT_OPT));
    				} else {
    					Trace.d(TAG,"==> A : RVF Settings Main Lens set : Rear... ");
    					mDeviceController.setCurrentMainLens("Front");
    					rvf_setting_main_lens_value.setText(getString(R.string.SS_REAR_OPT));
    				}
    				rvf_setting_layout.setVisibility(View.VISIBLE);
    				isSettingsVisible = true;
    				hideMainLensSettingWindow(true);
    				return;
    			}
    			if(((String)mDeviceController.getMainLensValueItems().get(0)).equalsIgnoreCase(mDeviceController.getCurrentMainLens())){
    				Trace.d(TAG,"==> A : RVF Settings Main Lens set : Front... ");
    				doAction(56, (String)mDeviceController.getMainLensValueItems().get(1));
    			} else {
    				Trace.d(TAG,"==> A : RVF Settings Main Lens set : Rear... ");
    				doAction(56, (String)mDeviceController.getMainLensValueItems().get(0));
    			}
    			GsimManager.getInst().process(GsimFeatureId.Feature_Main_Lens_In_Preview_Change_Camera_Settings, mAppContext);
    		    	break;
    		case R.id.rvf_main_lens_btn_cancel:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Cancel Button Click perform... ");
    			rvf_setting_layout.setVisibility(View.VISIBLE);
    			isSettingsVisible = true;
    			hideMainLensSettingWindow(false);
    			break;
    		case R.id.rvf_setting_format_reset_camera_sd_format_layout: // Format
		    	// "INTERNAL" card status shows the no-card dialog instead of the format dialog.
		    	if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
		    		// Show pop up dialog --> No Sdcard Available
		    		showCardORQualityDialog();
		    	} else {
		    		// Show pop up dialog --> Format & reset camera
		    		showDialog(1051);
		    	}
			break;
	    	case R.id.rvf_setting_reset_all_settings_layout:
	    		showDialog(1052);
	    		break;
	    	case R.id.rvf_setting_reset_device_setting_layout:
	    		showDialog(1053);
	    		break;
	    	case R.id.rvf_setting_reset_connection_setting_layout:
	    		showDialog(1054);
	    		break;
        	// The layout opens 200 ms after the tap, posted through the tapped view.
        	case R.id.rvf_setting_dual_lens_size_layout:
        		Trace.d(TAG,"==> A : RVF Settings Dual Lens Size Layout Click perform... ");
        		rvf_setting_dual_lens_size_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveShutter.this.showDualLensSizeLayout();
                    }
                }, 200);
	    		break;
        	case R.id.rvf_setting_listview_layout_back_btn:
        		Trace.d(TAG,"==> A : RVF Settings ListView Back Button Click perform... ");
        		rvf_setting_listview_layout_include.setVisibility(View.GONE);
			isTimerVisible = false;
        		isDualLensSizeVisible = false;
	    		mIsTimerClicked = false;
        		break;
        	// After 200 ms, the old window is destroyed and mResolution is cleared so names from
        	// earlier openings are not repeated. The list is built only in recording mode. Outside
        	// it, the window stays null and nothing is shown.
        	case R.id.rvf_setting_single_lens_size_layout:
        		Trace.d(TAG,"==> A : RVF Settings Single Lens Size Layout Click perform... ");
        		rvf_setting_single_lens_size_layout.postDelayed(new Runnable() {
        		    @Override
                    public void run() {
                        
        		if (mSettingsListPopupWindow != null) {
        			mSettingsListPopupWindow.destroy();
        			mSettingsListPopupWindow = null;
        		}
                        mResolution.clear();
        		if (isRecordingMode()) {
                    for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); i++) {
                        DSCMovieResolution dscMovieResolution = (DSCMovieResolution) mDeviceController.getMovieResolutionMenuItems().get(i);
                        String movieResolution = dscMovieResolution.getResolution();
                        mResolution.add(Utils.getMovieResolutionSizeName(getApplicationContext(), movieResolution));
                    }
                    String sizeName = Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getMovieResolutionValue());
        			mSettingsListPopupWindow = new RVFSettingsListWindow(LiveShutter.this, 7,
        					mResolution,
        					sizeName,
        					screenRotation);
        		}
        		if (mSettingsListPopupWindow != null){
        		    mSettingsListPopupWindow.setOnItemClickListener(mRVFSingleLensSizeItemClickListener);
					mSettingsListPopupWindow.showAsDropDown(rvf_setting_single_lens_size_layout, LiveShutter.this);
        		}
        		}
        		 }, 200);
	    		break;
        	// The previous window is destroyed first so only one settings list window is ever
        	// held.
        	case R.id.rvf_setting_iso_limit_layout:
        		if (mSettingsListPopupWindow != null) {
        			mSettingsListPopupWindow.destroy();
        			mSettingsListPopupWindow = null;
        		}
        		mSettingsListPopupWindow = new RVFSettingsListWindow(LiveShutter.this, 4,
					mDeviceController.getISOMenuItems(),
					mDeviceController.getISOValue(),
					screenRotation);
        		mSettingsListPopupWindow.setOnItemClickListener(mRVFISOItemClickListener);
				mSettingsListPopupWindow.showAsDropDown(rvf_setting_iso_limit_layout, LiveShutter.this);
	    		break;
        	case R.id.rvf_setting_timer_layout:
        		// Timer Layout
        		Trace.d(TAG,"==> A : RVF Settings Timer Layout Click perform... ");
        		rvf_setting_timer_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            LiveShutter.this.showTimerLayout();
                    }
                }, 200);
	    		break;
        	case R.id.rvf_setting_sharpness_layout:
				Trace.d(TAG,"==> A : RVF Settings Sharpness Layout Click perform... ");
				rvf_setting_sharpness_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	LiveShutter.this.showSharpnessLayout();
                    }
                }, 200);
				    break;
        	case R.id.rvf_setting_sharpness_layout_back_btn:
        		Trace.d(TAG,"==> A : RVF Settings Sharpness Layout Click perform... ");
        		rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
        		isSharpnessVisible = false;
        		break;
        	// The flag is cleared before setChecked. Switch calls its change listener
        	// synchronously when the state actually changes, so the listener sees false.
        	case R.id.rvf_setting_sharpness_layout_gear:
        		Trace.d(TAG,"==> A : RVF Settings Sharpness Layout Gear Click perform... ");
        		rvf_setting_sharpness_layout_seekbar.requestFocus();
        		isSharpnessSwitchChangeCall = false;
        		if(rvf_setting_sharpness_switch.isChecked()){
				rvf_setting_sharpness_switch.setChecked(false);
			}else{
				rvf_setting_sharpness_switch.setChecked(true);
			}
	    		break;
        	// The flag is cleared before toggling, as with sharpness, so the change callback from
        	// setChecked sees false.
        	case R.id.rvf_setting_windcut_layout:
        		isWincutSwitchChangeCall = false;
        		if(rvf_setting_windcut_switch.isChecked()){
				rvf_setting_windcut_switch.setChecked(false);
			}else{
        			rvf_setting_windcut_switch.setChecked(true);
			}
    			break;
            	// A 0 ms post still defers the preview layout until after this click handler
            	// returns.
            	case R.id.rvf_setting_main_lens_layout: // Main Lens
            		Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Click perform... ");
            		rvf_setting_main_lens_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                LiveShutter.this.showMainLensPreviewLayout(true);
                        }
                    }, 0);
			break;
            	// The location flag is cleared before toggling for the same reason.
            	case R.id.rvf_setting_location_tag_layout: // Location Tag
            		isLocationSwitchChangeCall = false;
            		if(rvf_setting_location_tag_switch.isChecked()){
				rvf_setting_location_tag_switch.setChecked(false);
			}else{
				rvf_setting_location_tag_switch.setChecked(true);
			}
			break;
			case R.id.rvf_overlay_help_ok_button:
				Trace.d(TAG, "==> A : RVF Overlay Help Ok button is pressed ...");
				hideRVFHelpIntro();
				break;
			// Menu id 9 marks the EV quick settings as open; WB uses 8.
			case R.id.rvf_preview_settings_ic_ev_voice:
				if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.GONE){
					setCurrentMainOptionMenuId(9);
					evSetImageResource();
					mLiveShutterView.changeEvTextColor(mDeviceController.getEVValue());
					rvf_indicator_layout.setVisibility(View.GONE);
					rvf_reset_button_layout.setVisibility(View.GONE);
					mLiveShutterView.setModeTextVisibility(false);
					rvf_quick_setting_ev_option_text.setText(mDeviceController.getEVValue());
					rvf_quick_settings_ev_progress_lay.setVisibility(View.VISIBLE);
	            	mLiveShutterView.setEvSpikeSelected(mDeviceController.getEVValue());
            		mLiveShutterView.enableEvProgressButton(mDeviceController.getEVValue());
            		hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
				}else{
            		hideEVQuickSettings(view);
				}
            	resetTimerforRecording();
				setQuickSettingsButtonFocusable(true);
            	break;
			case R.id.rvf_quick_settings_ev_progress_lay:
				hideEVQuickSettings(view);
            	resetTimerforRecording();
				break;
			case R.id.rvf_preview_settings_ic_wb_voice:
				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.GONE){
            		rvf_quick_settings_wb_progress_lay.setVisibility(View.VISIBLE);
					setCurrentMainOptionMenuId(8);
            		rvf_indicator_layout.setVisibility(View.GONE);
					rvf_reset_button_layout.setVisibility(View.GONE);
					mLiveShutterView.setModeTextVisibility(false);
            		setWBTitleOnValueChange();
            		int titleWBID = R.string.SS_AUTO_M_WHITE_BALANCE;
					
					// Matching is by substring, tested in this order, and "tungsten" and
					// "incandescent" both select incandescent. An unrecognized value gets the auto
					// title but leaves every item unselected.
					if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")){
						rvf_wb_auto.setSelected(true);
						titleWBID = R.string.SS_AUTO_M_WHITE_BALANCE;
					}else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")){
				       	rvf_wb_aqua.setSelected(true);
				       	titleWBID = R.string.SS_AQUA;
					}else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")){
						rvf_wb_daylight.setSelected(true);
						titleWBID = R.string.SS_DAYLIGHT_TBOPT;
					} else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")){
						rvf_wb_cloudy.setSelected(true);
						titleWBID = R.string.SS_CLOUDY_TBOPT;
					} else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten")
							|| mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")){
						rvf_wb_incandescent.setSelected(true);
						titleWBID = R.string.SS_INCANDESCENT_TBOPT;
								
					} else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")){
						rvf_wb_fluorescent.setSelected(true);
						titleWBID = R.string.SS_FLUORESCENT_TBOPT;
					} else {
						titleWBID = R.string.SS_AUTO_M_WHITE_BALANCE;
					}
					setWBVoiceAssistant(titleWBID);
            		hideWBQuickSettings(rvf_preview_settings_ic_hdr_button);
				}else{
            		hideWBQuickSettings(view);
				}
				setQuickSettingsButtonFocusable(true);
            	break;
			case R.id.rvf_quick_settings_wb_progress_lay:
				hideWBQuickSettings(view);
				break;
			case R.id.rvf_mode_panorama:
				viewModeChange("Panoramic");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_round:
				viewModeChange("Round");
				hideViewModePopUp();
				break;		
			case R.id.rvf_mode_dual:
				viewModeChange("Dual");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_stretch:
				viewModeChange("Stretched");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_vr:
				viewModeChange("VR");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_list_info_image:
				rvf_mode_layout_list.setVisibility(View.GONE);
				deleteAllRvfModeListItems();
				rvf_mode_layout_grid.setVisibility(View.VISIBLE);
				isModeLayoutVisible = true;
				setSelectedMode();
				setCurrentModeOptionMenuId(5);
                view_show_animation(rvf_mode_layout_grid, R.anim.slide_right);
				break;
			case R.id.rvf_mode_lay:
				showModeOption();
				break;
			// The gear button acts only when the developer option for Gear VR live view is on.
			case R.id.gear_button:
				Trace.d(TAG, "==> A : Gear VR Icon Pressed");
            	if(com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW)) {
            		doAction(25, "High");
				}
				break;
			case R.id.btnUpdate:{
				Trace.d(TAG, "==> A : Update button pressed : Go to another Activity");
				appCloseForUpdate(false);
			}
			break;
			case R.id.rvf_reset_button_layout:{
            	Trace.d(TAG, "==> A : RVF LiveView Reset Button Pressed ...");
            	Trace.d(TAG, "==> A : Inside App Realease Dream !!");
				// zoom scale is reset only for these view modes
				if (mSelectMode == 0 || mSelectMode == 1 || mSelectMode == 3
						|| mSelectMode == 4 || mSelectMode == 6 || mSelectMode == 7) {
					mUiVector.fScale = 1.0f;
				}

				// With mCurrentScale set to -1 just before, the positive-scale check below never
				// applies. A center of -1 on both axes goes to the renderer together with isZoom
				// false.
				mCurrentScale = -1.0f;
				mUiVector.angleX = 0.0f;
                    Trace.d(TAG, "==> A : Inside App Realease Dream !!");
                    mUiVector.angleY = 0.0f;
                    if(mCurrentScale > 0){
                        mUiVector.fScale = mCurrentScale;	
                    }
				mUiVector.is3DModel = false; 
				mUiVector.fScaleCenterX = -1.0f; 
                mUiVector.fScaleCenterY = -1.0f; 
				mUiVector.isZoom = false;
				mViewTouchEventListener.forceFinished(true);
				    rvf_surface.setRendererResetViewEvent(mSelectMode);
		// The reset re-arms the recording live-view timer the same way a surface tap does.
		if (isAllComponentLoaded && mShotStateEx == 3 && mCodecInitialized) {
			Trace.d(TAG, "==> A : During Movie Recording : Live View On");
			no_preview_lay.setVisibility (View.GONE);
			isRecInactive = false;
			if(isRecordingTimerResetOneMin) {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 1Min");
				setTimer(13);
			} else {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
				setTimer(14);
			}
		}
				rvf_reset_button_layout.setVisibility(View.GONE);
				// Cleared so the live view counts as unmoved after a reset.
				mIsAnyUIMovmentHappens = false;
			}
	    	break;
		}
	}
}

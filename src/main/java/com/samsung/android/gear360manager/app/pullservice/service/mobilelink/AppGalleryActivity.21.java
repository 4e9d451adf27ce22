package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.util.VrUtil;
import java.util.ArrayList;

// This file is one part of the AppGalleryActivity class. It holds the gallery state-change handling,
// the top and bottom panel visibility logic, and the RVF/BT startup routine.
// Members used here and declared elsewhere in the class:
//   public static synchronized AppGalleryActivity getInstance()
//   private void startBTService()
//   private void connectLastDevice()
//   public void doAction(int id, String param)
//   private boolean isCorruptedFile(DatabaseMedia Media)
//   private void startRVF()
//   private void startLiveShutterActivity(boolean enableSGView)
//   private void showEditIcon()
//   private void showTrimIcon()
//   private void showOnLimitToast()
//   private void showActionBar(String actionBarDeviceName)
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements  View.OnClickListener,
		GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

	private static Trace.Tag TAG  =  Trace.Tag.ML;
	
	public static boolean isStartRVF = false;
	/**
	 * Read in stateChanged() to keep the panels hidden when the viewer follows multi-select.
	 */
	public static GalleryFragment.State previousState;

	private LinearLayout llTabButton;
	/**
	 * True while the image viewer owns the screen, false in the list states.
	 */
	private boolean panelVisibility;
	private TextView mGearVr;
	private TextView mAlbum;
	
	private Dialog windowHelpdialog;
	public Context mContext;
    private RelativeLayout ll_top_panel;
    private LinearLayout ll_bottom_panel;
	private boolean isNeedToResumeBTService;
	private Dialog detailsDialog;
	private ArrayList<String> mGearFiles;
	private View dialog_help_connect_step;
	private Handler mHandler;
	private boolean mIsRVFLastActivity;
	private boolean mIsRVFSwitching;
	private UPNPController upnpController;
	private DeviceController deviceController;
	private boolean isMLShutterStart;
	private Handler handler;
	/**
	 * Set to 1 while a switch to RVF is pending. Guards against duplicate requests.
	 */
	private int mRVFRquest;
	private Runnable mRVF;
	private Runnable mDelay;
	private boolean mIsEnableSGView;

	@Override
	public void stateChanged(GalleryFragment.State mState) {

		boolean getRVFLastActivity = false;
		// State changes can arrive after this activity instance is gone; they are then only
		// logged.
		if (AppGalleryActivity.getInstance() == null) {
			Trace.d(TAG, "AppGalleryActivity was destroy before");

		} else {
			Trace.d(TAG, "stateChanged, mState: " + mState);
			if (selectedTab == Tab.TAB_PHONE) {
				if (mGallery != null) {
					// The image viewer runs full screen. Every other state brings the status bar
					// back.
					if (mState == GalleryFragment.State.IMAGE_VIEWER) {
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						Trace.d(TAG, "stateChanged Status bar is HIDDEN");
					} else {
						StatusBarUtil.showStatusBar(getWindow(), this);
						Trace.d(TAG, "stateChanged Status bar is DISPLAYED");
					}
				}
			} else {
				if (mGear360Gallery != null) {
					if (mState == GalleryFragment.State.IMAGE_VIEWER) {
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						Trace.d(TAG, "stateChanged Status bar is HIDDEN");
					} else {
						StatusBarUtil.showStatusBar(getWindow(), this);
						Trace.d(TAG, "stateChanged Status bar is DISPLAYED");
					}
				}
			}

			// A null state changes only the status bar above; the panels and action bar are left
			// as they are.
			if (mState != null) {
				ll_bottom_panel.clearAnimation();
				ll_top_panel.clearAnimation();
				if (selectedTab == Tab.TAB_ACTIONCAM) {
					// This branches on the Gear gallery's own state rather than on mState.
					// mGear360Gallery must be non-null here, because only the status-bar block
					// above checks it.
					if (mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER) {
						backIconPressed = false;
						panelVisibility = false;
						Trace.d(TAG,"stateChanged, mIsRVFLastActivity: "+ mIsRVFLastActivity+ "  mIsRVFSwitching: "+ mIsRVFSwitching);
						// While RVF was the last activity or is being switched to, the gallery
						// title is not set, so the RVF screen keeps its own action bar.
						if ((mIsRVFLastActivity || mIsRVFSwitching)) {
							getRVFLastActivity = true;
						}
						if (!getRVFLastActivity) {
							
							showActionBar(getResources()
									.getString(
											R.string.DREAM_GALLERY_TMBODY));
						}

						if (mIsRVFLastActivity) {
							findViewById(R.id.ll_connect)
							.setVisibility(View.GONE);
							findViewById(R.id.lldivider_below_actionbar)
							.setVisibility(View.GONE);
							dialog_help_connect_step.setVisibility(View.GONE);
						} else if (BTService.IS_BT_SAP_CONNECTED) {
							findViewById(R.id.ll_connect).setVisibility(
									View.GONE);
							if (windowHelpdialog != null
									&& windowHelpdialog.isShowing()) {
								float scale = mContext.getResources()
										.getDisplayMetrics().density;
								DisplayMetrics displayMetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
								if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									// dp to px with rounding, e.g. 49 dp at density 3.0 gives
									// (int)(147 + 0.5) = 147, and 57 dp at density 2.75 gives
									// (int)(156.75 + 0.5) = 157. The help dialog's action bar
									// spans the full display width.
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int) (49 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									// RelativeLayout treats this rule as on whenever the value is
									// nonzero. 1 * scale rounded is at least 1 for any density of
									// 0.5 or more.
									params_tap_gear_360_textview.addRule(
											RelativeLayout.ALIGN_PARENT_BOTTOM,
											(int) (1 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
											.setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									// When connected, the landscape indicator is 150 dp tall; the
									// not-connected branch below uses 90 dp. Portrait uses 195 dp
									// in both.
									params_tap_gear_360_layout.height = ((int) (150 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).
											setLayoutParams(params_tap_gear_360_layout);
								} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int) (57 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_textview
											.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									// In portrait the label sits below the indicator instead of at
									// the parent's bottom.
									params_tap_gear_360_textview.addRule(
											RelativeLayout.BELOW,
											R.id.tap_gear_360_layout);
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
											.setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									params_tap_gear_360_layout.height = ((int) (195 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(params_tap_gear_360_layout);
								}
							}
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                            dialog_help_connect_step.setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.ll_connect).setVisibility(View.GONE);
							if (windowHelpdialog != null && windowHelpdialog.isShowing()) {
								float scale = mContext.getResources().getDisplayMetrics().density;
								DisplayMetrics displayMetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
								if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int)(49 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_textview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int)(1 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									params_tap_gear_360_layout.height = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(params_tap_gear_360_layout);
								} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int)(57 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_textview.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									params_tap_gear_360_textview.addRule(RelativeLayout.BELOW, R.id.tap_gear_360_layout);
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									params_tap_gear_360_layout.height = ((int) (195 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(params_tap_gear_360_layout);
								}
							}
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                            // Unlike the connected branch, the connect-step help stays visible
                            // here because Bluetooth SAP is not connected.
                            dialog_help_connect_step.setVisibility(View.VISIBLE);
                        }
							llTabButton.setVisibility(View.VISIBLE);
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
					} else {
						panelVisibility = true;
						findViewById(R.id.ll_connect).setVisibility(View.GONE);
						findViewById(R.id.lldivider_below_actionbar)
								.setVisibility(View.GONE);
						llTabButton.setVisibility(View.GONE);
						// When the viewer is entered from multi-select, or while the details
						// dialog is open, both panels stay hidden even in the image viewer.
						if (previousState == GalleryFragment.State.MULTI_SELECT) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else if (detailsDialog != null && detailsDialog.isShowing()) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else {
							ll_top_panel.setVisibility(View.VISIBLE);
							ll_bottom_panel.setVisibility(View.VISIBLE);
						}
					}
					// Restores the scroll position saved before the state change so the grid does
					// not jump.
					mGear360Gallery
							.setScrollPosition(mGear360Gallery.getLastPosition());
				} else {
					mAlbum.setVisibility(View.GONE);
					if (mGallery.getState() != GalleryFragment.State.IMAGE_VIEWER) {
						backIconPressed = false;
						panelVisibility = false;
						String actionBarDeviceName = getResources().getString(
								R.string.DREAM_GALLERY_TMBODY);
						mActionBar.setTitle(actionBarDeviceName);
						findViewById(R.id.ll_connect).setVisibility(View.GONE);

                        if (BTService.IS_BT_SAP_CONNECTED) {
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                            dialog_help_connect_step.setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.VISIBLE);
                            dialog_help_connect_step.setVisibility(View.VISIBLE);
                        }
						mActionBar.show();
						Trace.d(TAG,"==> mActionBar.show()  in stateChanged()");
						llTabButton.setVisibility(View.VISIBLE);
						ll_top_panel.setVisibility(View.GONE);
						ll_bottom_panel.setVisibility(View.GONE);
					} else {
						panelVisibility = true;
						findViewById(R.id.ll_connect).setVisibility(View.GONE);
						findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
						llTabButton.setVisibility(View.GONE);
						if (previousState == GalleryFragment.State.MULTI_SELECT) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else if (detailsDialog != null && detailsDialog.isShowing()) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else {
							ll_top_panel.setVisibility(View.VISIBLE);
							ll_bottom_panel.setVisibility(View.VISIBLE);
						}
					}
					mGallery.setScrollPosition(mGallery.getLastPosition());
				}
				// Only the NORMAL state gets the flat #fafafa action bar. Every other state uses
				// the drawable background.
				if (mState == GalleryFragment.State.NORMAL) {
					findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                    ColorDrawable color_white = new ColorDrawable(Color.parseColor("#fafafa"));
					mActionBar.setBackgroundDrawable(color_white);
				} else {
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
					mActionBar.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.action_bar_background));
				}

			}
		}
	}

	@Override
	public void showTopPanel() {

		boolean isFromRVF = false;

		// FROM_RVF is read once and then removed from the intent, so the Gear VR button is hidden
		// only on the first call after returning from RVF.
		if (this.getIntent() != null
				&& this.getIntent().getStringExtra("FROM_RVF") != null) {
			isFromRVF = this
					.getIntent()
					.getStringExtra("FROM_RVF")
					.equalsIgnoreCase("TRUE");
			this.getIntent().removeExtra("FROM_RVF");			
		}

		// The Gear VR button needs the phone tab, an installed VR app and no RVF return.
		if (selectedTab == Tab.TAB_PHONE
				&& VrUtil.isVrAppInstalled(getApplicationContext())
				&& !isFromRVF) {
			mGearVr.setVisibility(View.VISIBLE);
		} else {
			mGearVr.setVisibility(View.GONE);
		}
	}

	@Override
	public void showBottomPanel(DatabaseMedia media, int visibleShareShow,
			int visibleDeleteShow, int visibleTrimOrEditShow,
			int visibleSaveShow, int visibleStabilizeShow) {

		if (getInstance() == null) {
			Trace.d(TAG, "showBottomPanel AppGalleryActivity is null !! ");
			
		} else {
			// A corrupted file keeps only delete; save, trim/edit, stabilize and share are forced
			// off before anything is counted.
			if (isCorruptedFile(media)) {
				visibleSaveShow = View.GONE;
				visibleTrimOrEditShow = View.GONE;
				visibleStabilizeShow = View.GONE;
				visibleShareShow = View.GONE;
			}
			// The count covers share, delete, trim/edit and save but not stabilize, and it is
			// taken before the editor check below may hide trim/edit. It is only logged.
			int visibleViewCount = 0;
			if (visibleShareShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (visibleDeleteShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (visibleTrimOrEditShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (visibleSaveShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (selectedTab == Tab.TAB_PHONE) {
				if (media != null && media.getMediaType() == 1) {
					// A photo exactly twice as wide as tall (for example 7776x3888) counts as a
					// 360 photo. It shows the edit icon only if the 360 photo editor is valid;
					// otherwise the trim/edit slot is hidden. Photos of any other ratio always get
					// the edit icon.
					if ((media.getHeight() * 2) == media.getWidth()) {

						if(ExternalAppUtil.is360PhotoEditorValid(this))
						{
							showEditIcon();
						}else{
							visibleTrimOrEditShow = View.GONE;
						}
						
					} else {
						showEditIcon();
					}
				} else {
					// In this branch media is dereferenced before any null check, so the caller
					// must pass non-null media for phone-tab videos. A frame rate of exactly 120
					// always gets the trim icon, never the editor.
					int bitRate = getFPS(media.getOriginalPath());
					if(ExternalAppUtil.is360VideoEditorValid() && bitRate != 120)
					{
						// 4K videos get the edit icon only when the device supports 4K conversion;
						// otherwise they fall back to trim.
						if(media != null && Utils.is4KVideo(media.getWidth())){
							if (DeviceUtil.isSupporting4kConversion()) {
								showEditIcon();
							} else {
								showTrimIcon();
							}
						}else{
							showEditIcon();
						}
					}
					else{
						showTrimIcon();
					}
				}
			}
			if (isCorruptedFile(media)) {
				visibleSaveShow = View.GONE;
			}
			saveIconPressed = false;

			// The VR connection progress view is hidden once the VR launcher exists and has a
			// nonzero VRItem.
			if (SamsungVrLauncherActivity.getInstance() != null
					&& SamsungVrLauncherActivity.getInstance().VRItem != 0) {
				findViewById(R.id.vr_connection_processing).setVisibility(
						View.GONE);
			}

			Trace.d(
							TAG,
							"mgk showBottomPanel visibleViewCount: "
									+ visibleViewCount
									+ " visibleShareShow: "
									+ visibleShareShow
									+ " visibleDeleteShow "
									+ visibleDeleteShow
									+ " visibleTrimOrEditShow "
									+ visibleTrimOrEditShow
									+ " visibleSaveShow "
									+ visibleSaveShow
									+ " visibleStabilizeShow "
									+ visibleStabilizeShow);
			
			findViewById(R.id.ll_share).setVisibility(visibleShareShow);
			findViewById(R.id.ll_delete).setVisibility(visibleDeleteShow);
			findViewById(R.id.layout_trim).setVisibility(
					visibleTrimOrEditShow);
			findViewById(R.id.ll_save).setVisibility(visibleSaveShow);
			findViewById(R.id.ll_stabilize).setVisibility(visibleStabilizeShow);
		}
	}

	@Override
	public void showDetails(int viewState) {
		findViewById(R.id.btn_details).setVisibility(viewState);
	}

	@Override
	public void deletePopupReturn() {
		// Clears every icon-pressed flag once the delete popup returns.
		deleteIconPressed = false;
		saveIconPressed = false;
		trimIconPressed = false;
		shareIconPressed = false;
		playIconPressed = false;
		deleteIconPressed = false;
		backIconPressed = false;

	}

	@Override
	public void gear360FilesDeleted() {
		mGearFiles = new ArrayList<String>();
		mGearFiles.clear();
		mGearFiles = mGear360Gallery.getGearFileListforDelete();
		// More than 100 selected Gear files shows the limit toast instead. Exactly 100 is still
		// sent.
		if (mGearFiles.size() > 100)
			showOnLimitToast();
		else {
			// The delete is flagged as running before the request is sent.
			RootActivityFinder.getInstance().setDeleteOnGoing(true);
			doAction(
					53,
					deviceController.deleteFileFromMLListtoString(mGearFiles));
		}
	}

	
	private void normalRuntimefunctionality() {
		Trace.d(TAG, "normalRuntimefunctionality begin ");
		if (BTService.IS_BT_SAP_CONNECTED) {
			if (upnpController.isConnected()) {
				// While the ML shutter is running, the camera is asked to stop RVF instead of
				// opening a second RVF session.
				if (isMLShutterStart) {
					Trace.d(TAG,
							"==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
					Trace.d(TAG,
							"==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_RVF");
					doAction(
							51,
							"Change_Stop_RVF");
				} else {
					// new Handler() binds to the calling thread's Looper, so this method must run
					// on a thread that has one, normally the UI thread.
					mHandler = new Handler();
					if (LiveShutter.isRVFOn) {
						// mRVFRquest == 1 means a switch to RVF is already pending, so any repeat
						// call returns here without posting again. Both early returns also skip
						// the closing "end" trace.
						if (mRVFRquest != 1) {
							mRVFRquest = 1;
							Trace.d(TAG,
									"==> A : LiveShutter duplicate request : Wait Handler Start ...");
							mHandler.post(mRVF);
							return;
						} else {
							Trace.d(TAG,
									"==> A : LiveShutter duplicate request");
							return;
						}

					} else {

						if (mRVFRquest != 1) {
							mRVFRquest = 1;
							if (selectedTab == Tab.TAB_ACTIONCAM
									&& mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER) {
                                // The show/hide animation is disabled first so the Gear-tab panels
                                // vanish at once before RVF opens.
                                disableShowHideAnimation(getActionBar());
								ll_top_panel.setVisibility(View.GONE);
								ll_bottom_panel.setVisibility(View.GONE);
							}
							Trace.d(TAG,
									"==> A : LiveShutter is Dead .. Now Go TO RVF");
							// A Globe-connected camera switches to RVF through action 61 with the
							// SG view enabled. Otherwise the live shutter activity is started
							// directly.
							if (ConnectedCameraInfo.getInstance()
									.isGlobeConnected(getApplicationContext())) {
								mIsEnableSGView = true;
								doAction(61,
										"changeToRVF");
							} else {
								startLiveShutterActivity(true);
							}
							// mDelay runs 1000 ms after the RVF request, whichever path started
							// it.
							mHandler.postDelayed(mDelay, 1000);
						} else {
							Trace.d(TAG,
									"==> A : LiveShutter duplicate request");
							return;
						}
					}
				}
			} else {

				// Bluetooth SAP is up but UPnP is not, so the empty view is hidden and RVF is
				// started through startRVF().
				mGear360Gallery.setEmptyView(View.GONE);
				startRVF();
			}
		} else {
			mGear360Gallery.setEmptyView(View.GONE);
			// Without Bluetooth SAP, RVF is flagged to start once a device is connected.
			isStartRVF = true;
			isNeedToResumeBTService = false;
			if (BTService.getInstance() == null) {
				Trace.d(TAG, "BTService is null, start BTService again ");
				startBTService();
				isNeedToResumeBTService = true;
			}
			// After a fresh BTService start, connectLastDevice() waits 500 ms. If the service was
			// already running it is called at once.
			if (isNeedToResumeBTService) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectLastDevice();
					}
				}, 500);
			} else {
				connectLastDevice();
			}
		}

		Trace.d(TAG, "normalRuntimefunctionality end ");
	}
	
}

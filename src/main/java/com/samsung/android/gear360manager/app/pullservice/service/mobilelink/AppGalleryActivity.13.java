package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.mediaplayer360.AMapActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.GoogleMapActivity;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import java.util.List;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns,
        GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;
    private boolean isEditbuttonPressed;
    private TextView tv_loc;
    private TextView tv_edit_loc;
    private LinearLayout googleLayout;
    private DatabaseMedia media;
    private String mSymbolicAddress;
    private boolean locationEdited = false;
    private ScrollView sv;
    private boolean calledOnetime;
    private boolean isDialogDismiss;
    private boolean mEditTextLongClicked;
    private LinearLayout ll_bottom_panel;
    private String imagePath;
    private RelativeLayout ll_top_panel;
    private boolean titleEdited = false;
    private boolean panelVisibility;

    private boolean isDetailsPress;

    private boolean isEditeing;
    private Dialog detailsDialog;
    private int bitmapH, bitmapW;

    private double mLongitude, mLatitude;
    public Context mContext;

    /**
     * Fills and shows the details dialog for the current item and does nothing when imagePath is
     * null. Every call rebinds all button and key listeners, so the last call's listeners win.
     * Fields are filled after show(), and the background threads below may finish after the dialog
     * is closed.
     */
    private void showDetailsDialog() {
        Trace.d(TAG, "showDetailsDialog, imagePath: " + imagePath);
        isDetailsPress = true;
        if (imagePath != null) {
            // The action cam tab hides the edit button and loads its fields through
            // setMediaInformation. The phone tab allows editing.
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                setMediaInformation(mediaTitle, mMediaDirectory);
                detailsDialog.findViewById(R.id.ll_btn_edit).setVisibility(View.GONE);
            } else {
                detailsDialog.findViewById(R.id.ll_btn_edit).setVisibility(View.VISIBLE);

            }
            tv_loc = ((TextView) detailsDialog.findViewById(R.id.tv_no_location));
            tv_loc.setSingleLine(false);
            tv_loc.setVisibility(View.VISIBLE);
            tv_edit_loc = ((TextView) detailsDialog.findViewById(R.id.tv_edit_no_location));
            tv_edit_loc.setVisibility(View.GONE);
            detailsDialog.show();

            TextView mDateTaken = (TextView) detailsDialog.findViewById(R.id.tv_date);
            TextView mTitle = (TextView) detailsDialog.findViewById(R.id.tv_title);
            TextView mSize = (TextView) detailsDialog.findViewById(R.id.tv_size);
            TextView mResolution = (TextView) detailsDialog.findViewById(R.id.tv_res);
            TextView mPath = (TextView) detailsDialog.findViewById(R.id.tv_path);
            TextView mOrientation = (TextView) detailsDialog.findViewById(R.id.tv_orientation);
            TextView mDuration = (TextView) detailsDialog.findViewById(R.id.tv_Duration);
            TextView mType = (TextView) detailsDialog.findViewById(R.id.tv_type);
            googleLayout = (LinearLayout) detailsDialog.findViewById(R.id.googleLayout);
            sv = (ScrollView) detailsDialog.findViewById(R.id.scroll_view);

            final View llDetailsOrientation = detailsDialog.findViewById(R.id.ll_details_orientation);
            final View llDetailsDuration = detailsDialog.findViewById(R.id.ll_details_Duration);
            final View llDetailsCamera = detailsDialog.findViewById(R.id.ll_details_camera);
            final View llDetailsWhiteBalance = detailsDialog.findViewById(R.id.ll_details_white_balance);

            mDateTaken.setText(mediaTakenDate);

            // mediaType is rewritten in place: "3" becomes ".mp4" and "1" becomes ".jpg", and any
            // other value is kept. Only ".jpg" and ".png" count as images below. Every other type
            // gets the duration row instead of orientation and camera rows.
            if (mediaType.equals("3")) {
                mediaType = ".mp4";
            } else if (mediaType.equals("1")) {
                mediaType = ".jpg";
            }

            boolean isImageFile = false;
            if (mediaType.equals(".jpg") || mediaType.equals(".png")) {
                isImageFile = true;
            }

            if (isImageFile) {
                llDetailsOrientation.setVisibility(View.VISIBLE);
                llDetailsCamera.setVisibility(View.VISIBLE);
                llDetailsWhiteBalance.setVisibility(View.GONE);
                llDetailsDuration.setVisibility(View.GONE);

                updateDetailsExifInfo();
            } else {
                llDetailsOrientation.setVisibility(View.GONE);
                llDetailsCamera.setVisibility(View.GONE);
                llDetailsWhiteBalance.setVisibility(View.GONE);
                llDetailsDuration.setVisibility(View.VISIBLE);

                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    mDuration.setText(media.getVideoDuration());
                } else {
                    mDuration.setText(mGallery.makeReadableDuration(media.getVideoDuration()));
                }
            }
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                mTitle.setText(mediaTitle + mediaType);
                mOrientation.setText(mediaOrientation + "\u00b0");
            } else {
                Uri mUri = getContentUriForFilePath(imagePath, mContext);
                mTitle.setText(getFileName(mContext, mUri) + mediaType);

                String orientationValue = "0";
                if (media != null && media.getMediaType() == 1) {
                    orientationValue = getOrientation(mContext, mUri);
                    // Orientation is "0" unless the item has media type 1 and the lookup returns a
                    // value.
                    orientationValue = (orientationValue == null) ? "0" : orientationValue;
                }

                mOrientation.setText(orientationValue + '\u00b0');
            }

            mSize.setText(mediaSize + " MB");
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                // Keeps the directory part including the trailing slash under "/DCIM". For
                // example, "/A/b.jpg" shows as "/DCIM/A/".
                mPath.setText("/DCIM" + mMediaDirectory.substring(0, mMediaDirectory.lastIndexOf("/") + 1));
            } else {
                String detailsFilePath = mediaPath.substring(0,  mediaPath.lastIndexOf("/")+1);
                /* Show the internal storage root under its display name */
                String deviceStorageUser = "/" + getResources().getString(R.string.SS_MY_DEVICE_M_STORAGE_OPT);
                // Example: "/storage/emulated/0/DCIM/Camera/" shows as "/" + storage name +
                // "/DCIM/Camera/". Other roots are shown unchanged.
                if(detailsFilePath.startsWith("/storage/emulated/0"))
                    detailsFilePath = detailsFilePath.replaceFirst("/storage/emulated/0", deviceStorageUser);

                mPath.setText(detailsFilePath);
            }

            mType.setText(mediaType);
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (media != null && media.getMediaType() == 3) {
                    // On the action cam tab the frame rate is read on a worker thread and applied
                    // on the UI thread. setResolutionText ignores it if the dialog has closed by
                    // then.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final int fps = BaseGalleryActivity.getFPS(imagePath);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setResolutionText(fps);
                                }
                            });
                        }
                    }).start();

                } else {
                    mResolution.setText(mediaResolution);
                }
            } else {
                if (media != null && media.getMediaType() == 3) {
                    // On the phone tab video metadata and frame rate are read on the UI thread. A
                    // frame rate is appended only for 24, 30, 60 or 120.
                    final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(imagePath);
                    String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    int fps = getFPS(imagePath);

                    if (fps == 60 || fps == 120 || fps == 24 || fps == 30) {
                        mResolution.setText(width + "x" + height + " (" + fps + "fps)");
                    } else {
                        mResolution.setText(width + "x" + height);
                    }
                } else {
                    // Image size comes from bitmapW and bitmapH as they stand when the dialog
                    // opens. Note the " X " format, which differs from the video "x" format.
                    mResolution.setText(bitmapW + " X " + bitmapH);
                }
            }

            // loadAddress runs off the UI thread. Only the map visibility change is posted back to
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean isAddressLoaded = loadAddress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            googleMapVisibilityMethod(isAddressLoaded);
                        }
                    });
                }
            }).start();

            detailsDialog.setTitle(null);
            detailsDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialogDetails();

                }
            });
            detailsDialog.findViewById(R.id.ll_btn_edit).setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Edit_Details_Detail_View, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        detailsEditClick();
                    }catch(Exception e){
                        Trace.e(e);
                    }
                }

            }));
            detailsDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filename = ((EditText) detailsDialog.findViewById(R.id.edit_title)).getText().toString();
                    // Titles longer than 50 characters are refused with a toast and the dialog
                    // stays in edit mode. An empty title still goes to detailsSaveClick.
                    if (!filename.isEmpty()) {
                        if (filename.length() > 50) {
                            Trace.d(TAG, "Filename has more than 50 characters");
                            Toast mToast = Toast.makeText(AppGalleryActivity.this, null, Toast.LENGTH_SHORT);
                            mToast.setText(getString(R.string.DREAM_CANT_ENTER_MORE_THAN_PD_CHARACTERS_TPOP, 50));
                            mToast.show();

                        } else {
                            detailsSaveClick();
                        }

                    } else {
                        detailsSaveClick();
                    }
                }
            });
            detailsDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailsCancelClick();
                }

            });
            detailsDialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The map picker depends on the region setting: AMapActivity when it is set,
                    // GoogleMapActivity otherwise, and only when Play services report SUCCESS.
                    // Both paths disable cancel while the picker is open. Both seed the picker
                    // values from the file's stored coordinates, or -999.0 for both when either
                    // one is missing or empty.
                    if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                        detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
                        String[] latLong = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
                        if (latLong[0] == null || latLong[1] == null || latLong[0].equals("") || latLong[1].equals("")) {
                            mLatitudeValue = -999.0;
                            mLongitudeValue = -999.0;
                        } else {
                            mLatitude = Double.parseDouble(latLong[0]);
                            mLongitude = Double.parseDouble(latLong[1]);

                            mLatitudeValue = mLatitude;
                            mLongitudeValue = mLongitude;
                        }
                        isEditeing = false;
                        Intent intent = new Intent(AppGalleryActivity.this, AMapActivity.class);
                        // The result handler must match request code 777 to pick up the chosen
                        // location.
                        startActivityForResult(intent, 777);

                    } else {
                        int googlePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
                        if (googlePlayService == ConnectionResult.SUCCESS) {
                            detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
                            String[] latLong = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
                            if (latLong[0] == null || latLong[1] == null || latLong[0].equals("") || latLong[1].equals("")) {
                                mLatitudeValue = -999.0;
                                mLongitudeValue = -999.0;
                            } else {
                                mLatitude = Double.parseDouble(latLong[0]);
                                mLongitude = Double.parseDouble(latLong[1]);

                                mLatitudeValue = mLatitude;
                                mLongitudeValue = mLongitude;
                            }
                            isEditeing = false;
                            Intent intent = new Intent(AppGalleryActivity.this, GoogleMapActivity.class);
                            startActivityForResult(intent, 777);

                        } else {
                            // Missing, disabled or outdated Play services get the update dialog
                            // only below Android M. From M on, and for every other error code,
                            // only a toast is shown.
                            int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);

                            if ((i == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) ||
                                    (i == ConnectionResult.SERVICE_MISSING) ||
                                    (i == ConnectionResult.SERVICE_DISABLED)) {
                                Trace.d(TAG, "==> A : map btn_add click SERVICE_VERSION_UPDATE_REQUIRED");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    showGPSUpdateDialog();
                                } else {
                                    Toast.makeText(mContext,
                                            R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(mContext,
                                        R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

            });
            detailsDialog.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a location clears the coordinates and sets mIsLocationRemove. It
                    // enables save and shows the add button again so a location can be picked
                    // anew.
                    initializeLongitudeLatitude();
                    locationEdited = true;
                    detailsDialog.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                    setDialogLocationText(R.string.SS_NO_LOCATION_ABB);
                    detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.GONE);
                    detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
                    mIsLocationRemove = true;
                    isEditeing = true;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                    mIsDetailsEdited = false;
                }

            });
            // Android calls onKey for both the down and the up event of one back press, and this
            // listener does not check the action. calledOnetime keeps the up event of a press that
            // left edit mode from also closing the dialog. For example, the down event exits edit
            // mode and sets the flag, and the up event reaches the last branch, skips the dismiss
            // and clears the flag.
            detailsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mEditTextLongClicked) {
                            mEditTextLongClicked = false;
                        }
                        // Scrolls the details back toward the top, 57 dp above the scroll view's
                        // top, on every back event before any branch runs.
                        sv.scrollTo(0, sv.getTop() - DeviceUtil.dp2px(getApplicationContext(), 57.0F));
                        if (isEditbuttonPressed && titleEdited) {

                            // Title changes in edit mode hand off to dialog id 111. The key is
                            // consumed so the details dialog stays open.
                            showDialog(111);
                            return true;
                        } else if (isEditbuttonPressed) {
                            detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
                            tv_loc.setSingleLine(false);
                            tv_loc.setVisibility(View.VISIBLE);
                            tv_edit_loc.setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.tv_type).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.rl_details).setVisibility(View.VISIBLE);
                            detailsDialog.findViewById(R.id.edit_title).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                            isEditbuttonPressed = false;
                            calledOnetime = true;
                            titleEdited = false;
                            locationEdited = false;
                            return true;
                        } else {
                            // Read-only mode: restores the panels and the viewer background, then
                            // closes the dialog.
                            if (!calledOnetime) {
                                isEditeing = false;
                                panelVisibility = true;
                                ll_top_panel.setVisibility(View.VISIBLE);
                                ll_bottom_panel.setVisibility(View.VISIBLE);
                                if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
                                    mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                    mGallery.setImageViewerRemoveBlurEffect();
                                } else if (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery != null) {
                                    mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                    mGear360Gallery.setImageViewerRemoveBlurEffect();
                                }
                                isDetailsPress = false;
                                isDialogDismiss = true;
                                detailsDialog.dismiss();
                                detailsIconPressed = false;
                            }
                            calledOnetime = false;
                            GalleryFragment.isDetailsDialogAlive = false;
                        }
                    }
                    // Keys other than back, and the back events not consumed above, fall through
                    // to the dialog's default handling.
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing once the dialog is closed. The frame rate is appended only for 24, 30, 60 or
     * 120, e.g. mediaResolution + " (30fps)".
     */
    private void setResolutionText(int fps) {
        if ((detailsDialog != null) && detailsDialog.isShowing()) {
            TextView mResolution = (TextView) detailsDialog.findViewById(R.id.tv_res);
            if (fps == 60 || fps == 120 || fps == 24 || fps == 30) {
                mResolution.setText(mediaResolution + " (" + fps + "fps)");
            } else {
                mResolution.setText(mediaResolution);
            }
        }
    }

    /**
     * Does nothing unless the dialog is showing. Otherwise it closes it and restores the panels
     * and viewer background as the back key path does.
     */
    private void dismissDialogDetails() {
        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsIconPressed = false;
            GalleryFragment.isDetailsDialogAlive = false;
            detailsDialog.dismiss();
            panelVisibility = true;
            ll_top_panel.setVisibility(View.VISIBLE);
            ll_bottom_panel.setVisibility(View.VISIBLE);
            if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
                mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGallery.setImageViewerRemoveBlurEffect();
            } else if (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery != null) {
                mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGear360Gallery.setImageViewerRemoveBlurEffect();
            }
            isDetailsPress = false;
        }
    }

    /**
     * Returns the address lines of the first geocoder result joined by ", ", or an empty string
     * when the lookup throws or finds nothing; an empty list fails at get(0) and is caught.
     * mSymbolicAddress is cleared first, so it stays null unless the lookup succeeds.
     */
    private String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        StringBuilder buf = new StringBuilder();
        mSymbolicAddress = null;
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            // Address.getAddressLine returns null past the last line, and that null is the only
            // exit from this loop.
            for (int i = 0; ; i++) {
                String addressLineItem = addressList.get(0).getAddressLine(i);
                if (addressLineItem == null) {
                    break;
                }
                if (i != 0) {
                    buf.append(", ");
                }
                buf.append(addressLineItem);
            }
            Address address = addressList.get(0);

            String city=null, state=null, country=null, postalCode=null, locality=null, sublocality = null;
            String str_unknown=null;
            city = address.getLocality();
            state = address.getAdminArea();
            country = address.getCountryName();
            postalCode = address.getPostalCode();
            locality = address.getLocality();
            sublocality = address.getSubLocality();

            // Nine pipe-separated fields. City and locality both come from getLocality(), so that
            // value appears twice, and the last three fields are always the text "null". Example:
            // "Country|State|Town|Town|Ward|12345|null|null|null".
            mSymbolicAddress = country+"|"+state+"|"+city+"|"+locality+"|"+sublocality+"|"+postalCode+"|"+str_unknown+"|"+str_unknown+"|"+str_unknown;

            Trace.d(TAG,"jdoe mSymbolicAddress : ["+mSymbolicAddress+"]");

        } catch (Exception e) {
            Trace.e(e);
            Trace.e("ImagePlayer360Activity", "getAddress(): exception: " + e.toString());
        }
        String addressResult = buf.toString();
        Trace.d("ImagePlayer360Activity", "getAddress(): result: " + addressResult);
        return addressResult;
    }

    // -999.0 marks an unset location
    private void initializeLongitudeLatitude() {
        mLongitude = -999.0;
        mLatitude = -999.0;
    }

}

package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.gear360manager.app.mediaplayer360.AMapActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.GoogleMapActivity;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;
import java.net.InetAddress;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns,
        GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;
    private String imagePath;

    public Context mContext;

    private UPNPController upnpController;

    private boolean locationEdited = false;
    private boolean isEditbuttonPressed = false;

    private double mLongitude;
    private double mLatitude;
    private String mPrevAddress;
    private Dialog detailsDialog;

    private GoogleMap googleMap;

    private AMap aMap;
    private String mSymbolicAddress;
    private String mLocationAddress;

    /**
     * Reachability probe that resolves a public host name on a background thread.
     */
    private static class GetInternetStatus extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {

            try {
                InetAddress ipAddr = InetAddress.getByName("google.com");

                // Any resolved address counts as online. Any exception, including no network,
                // counts as offline.
                return !ipAddr.toString().equals("");

            } catch (Exception e) {
                return false;
            }

        }
    }

    // -999 marks an unknown location
    private boolean isLongitudeLatitudeValid() {
        if (mLongitude == -999 || mLatitude == -999) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the current item's coordinates into the fields and the shared values. It looks up a
     * readable address only when the device can resolve a host name. Returns false only when
     * either coordinate string is null or empty.
     */
    private boolean loadAddress() {
        String[] latistr = new String[2];

        // Action-cam items take their location strings from the base class; every other tab reads
        // them from the stored entry for imagePath and clears mPrevAddress first.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            latistr[0] = locationLat;
            latistr[1] = locationLongi;
        } else {
            mPrevAddress = null;
            latistr = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
        }

        if (latistr[0] != null && latistr[1] != null
                && !latistr[0].equals("") && !latistr[1].equals("")) {
            Trace.d(TAG, "LonLat : " + latistr[0] + " | " + latistr[1]);

            mLatitude = Double.parseDouble(latistr[0]);
            mLongitude = Double.parseDouble(latistr[1]);

            // A stored 0,0 pair goes through initializeLongitudeLatitude before the validity check
            // below decides whether a map is shown.
            if (mLatitude == 0 && mLongitude == 0) {
                initializeLongitudeLatitude();
            }

            mLatitudeValue = mLatitude;
            mLongitudeValue = mLongitude;

            if (isLongitudeLatitudeValid()) {
                boolean isInternetAvailable = false;
                try {
                    // get() makes the caller wait until the lookup finishes. An interrupt or
                    // failure leaves isInternetAvailable false, so no address is fetched.
                    isInternetAvailable = new GetInternetStatus().execute().get();
                } catch (InterruptedException | ExecutionException e) {
                    Trace.e(e);
                }
                mSymbolicAddress = null;
                mLocationAddress = "";
                if (isInternetAvailable) {
                    mLocationAddress = getAddress(mLatitude, mLongitude);
                }
                // The address is written back only for phone-tab files, only when a non-empty
                // address came back, and only while mPrevAddress is still null.
                if (isInternetAvailable && (mLocationAddress != null) && (mLocationAddress.length() > 0) &&
                        (selectedTab == Tab.TAB_PHONE) && (mPrevAddress == null))
                    setLatLong(getContentUriForFilePath(imagePath, mContext), mLongitude, mLatitude, mSymbolicAddress, mContext);
            } else {
                // With unusable coordinates, a phone-tab file that has a previous address still
                // gets the current values written back. mSymbolicAddress is not reset on this
                // path, so it keeps its last value.
                if (selectedTab == Tab.TAB_PHONE && mPrevAddress != null) {
                    setLatLong(getContentUriForFilePath(imagePath, mContext), mLongitude, mLatitude, mSymbolicAddress, mContext);
                }
            }
            // True whenever both strings were non-empty, even if the coordinates proved unusable.
            // Non-numeric text makes parseDouble throw NumberFormatException, which is not caught
            // here.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows or hides the map part of the details dialog and sets the location text.
     * isAddressLoaded is normally loadAddress()'s result.
     */
    private void googleMapVisibilityMethod(boolean isAddressLoaded) {
        if (isAddressLoaded) {
            if (isLongitudeLatitudeValid()) {
                if (detailsDialog != null) {
                    detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.VISIBLE);
                }

                clearMap();

                if (mLocationAddress != null && mLocationAddress.length() > 0) {
                    setDialogLocationText(mLocationAddress);
                } else {
                    // Fallback text puts longitude first, with four decimals. The English locale
                    // keeps the decimal point a dot. For example, 126.97801 and 37.56668 give "(
                    // 126.9780 , 37.5667 )".
                    setDialogLocationText("( " + String.format(Locale.ENGLISH, "%.4f", mLongitude) + " , " + String.format(Locale.ENGLISH, "%.4f", mLatitude) + " )");
                }

                float scale = this.mContext.getResources().getDisplayMetrics().density;
                Bitmap ob = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_info_list_ic_marker);
                // 24 dp converted to pixels and rounded. Density 2.0 gives 48 px; density 1.5
                // gives 36.5, truncated to 36.
                Bitmap obm = Bitmap.createScaledBitmap(ob, (int) (24 * scale + 0.5f), (int) (24 * scale + 0.5f), true);
                Canvas canvas = new Canvas(obm);
                Paint paint = new Paint();
                paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#f9a825"), PorterDuff.Mode.SRC_ATOP));
                // Drawing the bitmap onto itself through the SRC_ATOP filter recolours its opaque
                // pixels and keeps their alpha.
                canvas.drawBitmap(obm, 0f, 0f, paint);
                try {
                    // Both branches add the marker and centre the camera on it at zoom 15. Only
                    // the map library differs.
                    if (Const.Config.COUNTRY_CODE_CHINA) {
                        MarkerOptions marker = new MarkerOptions().position(new com.amap.api.maps2d.model.LatLng(mLatitude, mLongitude));
                        marker.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(obm));
                        aMap.addMarker(marker);
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new com.amap.api.maps2d.model.LatLng(mLatitude, mLongitude)).zoom(15).build();
                        aMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        com.google.android.gms.maps.model.MarkerOptions marker = new com.google.android.gms.maps.model.MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(mLatitude, mLongitude));
                        marker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(obm));
                        googleMap.addMarker(marker);
                        com.google.android.gms.maps.model.CameraPosition cameraPosition = new com.google.android.gms.maps.model.CameraPosition.Builder()
                                .target(new com.google.android.gms.maps.model.LatLng(mLatitude, mLongitude)).zoom(15).build();
                        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    setMap();
                } catch (Exception e) {
                    if (locationEdited) {
                        mLatitudeValue = mLatitude;
                        mLongitudeValue = mLongitude;
                    }
                    Trace.e(e);
                    Trace.d(Trace.Tag.COMMON, "Null pointer Exception");
                }

            } else {
                if (detailsDialog != null) {
                    detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.GONE);
                }
                setDialogLocationText(getResources().getString(R.string.SS_NO_LOCATION_ABB));
            }

        } else {
            // Unlike the branch above, this needs detailsDialog to be non-null.
            detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.GONE);
            setDialogLocationText(getResources().getString(R.string.SS_NO_LOCATION_ABB));
        }
    }

    private boolean isEditeing;

    /**
     * Resets the shared values to the stored location, or -999 when none is stored. The picker
     * therefore starts from the saved position, not from unsaved edits.
     */
    private void mapClicked() {
        Trace.d(TAG, "mapClicked()");
        String[] latistr = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
        if (latistr[0] != null && latistr[1] != null
                && !latistr[0].equals("")
                && !latistr[1].equals("")) {
            mLatitude = Double.parseDouble(latistr[0]);
            mLongitude = Double.parseDouble(latistr[1]);

            mLatitudeValue = mLatitude;
            mLongitudeValue = mLongitude;
        } else {
            mLatitudeValue = -999;
            mLongitudeValue = -999;
        }

        isEditeing = false;
        if (isEditbuttonPressed) {
            Trace.d(TAG, "map clicked intent call");
            // Cancel stays disabled while the picker screen is open.
            detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
            Intent intent;
            if (Const.Config.COUNTRY_CODE_CHINA) {
                intent = new Intent(this,AMapActivity.class);
            } else {
                intent = new Intent(this,GoogleMapActivity.class);
            }
            // 777 identifies this picker's result when it returns.
            startActivityForResult(intent, 777);
        }

    }

    /**
     * Same flow as mapClicked, triggered from the marker.
     */
    private boolean markerClicked() {
        Trace.d(TAG, "markerClicked()");
        String[] latistr = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
        if (latistr[0] != null && latistr[1] != null
                && !latistr[0].equals("")
                && !latistr[1].equals("")) {
            mLatitude = Double.parseDouble(latistr[0]);
            mLongitude = Double.parseDouble(latistr[1]);

            mLatitudeValue = mLatitude;
            mLongitudeValue = mLongitude;
        } else {
            mLatitudeValue = -999;
            mLongitudeValue = -999;
        }

        isEditeing = false;
        if (isEditbuttonPressed) {
            Trace.d(TAG, "map clicked intent call on marker");
            detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
            Intent intent;
            if (Const.Config.COUNTRY_CODE_CHINA) {
                intent = new Intent(this,AMapActivity.class);
            } else {
                intent = new Intent(this,GoogleMapActivity.class);
            }
            startActivityForResult(intent, 777);
        }

        // Returning false lets the map library run its default marker handling.
        return false;
    }

    /**
     * Every way out of this dialog ends the activity, except a successful store launch. When the
     * controller is connected, it unsubscribes first.
     */
    private void showGPSUpdateDialog() {
        Trace.d(TAG, "==> A : map showGPSUpdateDialog");
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.DREAM_UPDATE_GOOGLE_PLAY_SERVICES_Q_PHEADER));
        dialog.setMessage(getString(R.string.DREAM_TO_USE_THIS_FUNCTION_UPDATE_GOOGLE_PLAY_SERVICES));

        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                if (upnpController != null && upnpController.isConnected()) {
                    Trace.d(TAG, "map showGPSUpdateDialog Cancel onUnsubscribe()");
                    onUnsubscribe();
                }
                finish();
            }
        });

        dialog.setPositiveButton(R.string.TS_UPDATE_BUTTON_ABB5, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Trace.d(TAG, "map Update Google Play Services from Google Play Store");
                Uri uri = Uri.parse("http://market.android.com/details?id=com.google.android.gms");
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(marketLaunch);
                } catch (Exception e) {
                    Trace.e(e);
                    Trace.d(TAG, "map Google Play Services can't be installed from Google Play Store because Google Play Store may be uninstalled");
                    if (upnpController != null && upnpController.isConnected()) {
                        onUnsubscribe();
                    }
                    finish();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                    if (upnpController != null && upnpController.isConnected()) {
                        Trace.d(TAG, "map showGPSUpdateDialog Back Key onUnsubscribe()");
                        onUnsubscribe();
                    }
                    finish();
                }
                // Returning false lets the key event continue after the activity is finishing.
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Sets up whichever map library the country config selects, along with its click handling.
     * Without usable Play Services, the Google path stops here.
     */
    private void initializeMap() {
        Trace.d(TAG, "$U$ initializeMap() value of Const.Config.COUNTRY_CODE_CHINA : " + Const.Config.COUNTRY_CODE_CHINA);
        if (Const.Config.COUNTRY_CODE_CHINA == false) {
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (result == ConnectionResult.SUCCESS) {
                System.gc();
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_map);

                // This callback only clears the map. The second request below, made while
                // googleMap is still null, is the one that stores it.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        Trace.d(TAG, "==> A : onMap Ready : google map : " + map);
                        if (map != null) {

                            try {
                                map.clear();
                            } catch (java.lang.IllegalStateException e) {
                                Trace.d(Trace.Tag.ML, " Exception found in onMapReady() : " + e.toString());
                            }
                        }
                    }
                });
            } else if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                    || result == ConnectionResult.SERVICE_DISABLED || result == ConnectionResult.SERVICE_MISSING) {
                Trace.d(TAG, "==> A : initializeMap SERVICE_VERSION_UPDATE_REQUIRED");
                // From M onward only a toast is shown; the update dialog appears only on older
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                    return;
                }
                showGPSUpdateDialog();
            } else {
                Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // AMap is obtained synchronously, so the layout swap happens only on the first successful
        // call. The flag, map type, setMap and listeners are applied on every call.
        if (Const.Config.COUNTRY_CODE_CHINA) {
            if(aMap == null) {
                Trace.d(TAG, "$U$ Chinese map Initialization");
                aMap = ((com.amap.api.maps2d.MapFragment) getFragmentManager().findFragmentById(R.id.a_map)).getMap();
                if (aMap == null) {
                    Trace.e(TAG,"unable to create AMap");
                    return;
                } else {
                    detailsDialog.findViewById(R.id.google_map_lay).setVisibility(View.GONE);
                    detailsDialog.findViewById(R.id.a_map_lay).setVisibility(View.VISIBLE);
                }
            }
            mInitializedMap = true;

            aMap.setMapType(AMap.MAP_TYPE_NORMAL);

            this.setMap();
            class MapandMarkerClickEvent implements AMap.OnMapClickListener, AMap.OnMarkerClickListener {

                @Override
                public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
                    mapClicked();
                }

                @Override
                public boolean onMarkerClick(Marker marker) {
                    return markerClicked();
                }
            }
            MapandMarkerClickEvent mMapandMarkerClickEvent = new MapandMarkerClickEvent();
            aMap.setOnMapClickListener(mMapandMarkerClickEvent);
            aMap.setOnMarkerClickListener(mMapandMarkerClickEvent);
        } else {
            // The Google map arrives asynchronously: googleMap stays null, and nothing is wired
            // up, until onMapReady runs. Once googleMap is set, later calls do nothing in this
            // branch.
            if(googleMap == null) {
                Trace.d(TAG, "$U$ Google map Initialization");
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        Trace.d(TAG, "==> A : onMap Ready : google map : " + map);
                        googleMap = map;
                        if (googleMap == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // detailsDialog must still exist when this callback runs.
                            detailsDialog.findViewById(R.id.google_map_lay).setVisibility(View.VISIBLE);
                            detailsDialog.findViewById(R.id.a_map_lay).setVisibility(View.GONE);
                            mInitializedMap = true;
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            setMap();
                            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                @Override
                                public void onMapClick(com.google.android.gms.maps.model.LatLng arg0) {
                                    mapClicked();
                                }
                            });
                            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                                @Override
                                public boolean onMarkerClick(com.google.android.gms.maps.model.Marker arg0) {
                                    return markerClicked();
                                }
                            });
                        }
                    }
                });
            }
        }
    }



}

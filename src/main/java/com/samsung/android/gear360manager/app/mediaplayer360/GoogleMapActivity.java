/*
 * Lets the user pick a location on a map and returns it to the calling screen as longitude and
 * latitude strings. Start-up gets the location service, after a runtime permission on API 23 and
 * above, then seeds the point from values stored in BaseGalleryActivity or from the device's last
 * known fix. Map taps, device fixes and typed searches all write the shared Latitude/Longitude
 * strings. Each redraws one tinted marker and moves the camera to zoom 15. Worker threads then
 * reverse-geocode the point into the search field. The done button hands the strings back through
 * an Intent with RESULT_OK.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Acts as its own click listener, location listener and map-ready callback, so one instance
 * receives button taps, provider fixes and the map handle.
 */
public class GoogleMapActivity extends Activity implements OnClickListener, LocationListener, OnMapReadyCallback {

    /**
     * Null until a map-ready callback stores it; locationChanged skips all drawing while it is
     * null.
     */
    private GoogleMap googleMap;
    /**
     * Holds the last result handled in GeocoderTask's marker loop.
     */
    LatLng latLng;
    private TextView btnSave;
    private TextView btnCancel;
    private LinearLayout btnDelete;
    private LinearLayout ll_search;
    private EditText etLocation;
    private ImageView cancelImage;
    private LinearLayout mllCurrentLoc;
    /**
     * The chosen point as text, null until a fix, tap, search or stored value sets it; onMapReady
     * parses them back into the doubles, and the done button returns them as extras.
     */
    private String Longitude = null;
    private String Latitude = null;
    /**
     * Numeric copy of the last device, stored or chosen location, used for the marker and the
     * reverse-geocoding lookup.
     */
    private double mLongitude = 0.0d;
    private double mLatitude = 0.0d;
    private Context mContext = null;
    private Bitmap bitmap = null;
    /**
     * Provider flags refreshed by each getCurrentLocation call; they stay false when no location
     * service is found.
     */
    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    /**
     * Written from the worker threads started in onMapClick, locationChanged and onMapReady, and
     * read back on the same thread.
     */
    private boolean isInternetAvailable = false;

    /**
     * One metre and one millisecond, passed to requestLocationUpdates when the network provider
     * has no cached fix.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MIN_TIME_BW_UPDATES = 1;
    /**
     * Request code of the permission requests made in fakeOnCreate and locationChanged;
     * onRequestPermissionsResult only acts on permsRequestCodeLocation, so results for this code
     * do nothing.
     */
    private static final int LOCATION_PERMISSION_CODE = 31420;

    protected LocationManager locationManager;
    /**
     * Only cleared by the done and cancel buttons; GeocoderTask fills a local list of the same
     * name instead.
     */
    List<Address> addresses;

    private LinearLayout lll_find;

    /**
     * Request code of checkRuntimePermissionForLocation; a grant for it runs fakeOnCreate.
     */
    private static final int permsRequestCodeLocation = 202;


    /**
     * Map taps become the new chosen point: the map is cleared so only one marker shows, and the
     * strings are overwritten.
     */
    GoogleMap.OnMapClickListener mOnMapClickListener = new GoogleMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng point) {

            Longitude = point.longitude + "";
            Latitude = point.latitude + "";
            googleMap.clear();
            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(point.latitude, point.longitude)).title("Google Map");
            // The marker icon is 24 dp converted to pixels and rounded; at density 3.0 that is
            // 24*3+0.5 = 72.5, cast to 72 px, at 1.5 it is 36 px.
            float scale = mContext.getResources().getDisplayMetrics().density;
            Bitmap logoBmp = BitmapFactory.decodeResource(
                    mContext.getResources(),
                    R.drawable.gallery_info_list_ic_marker);
            int iconSize = (int) (24 * scale + 0.5f);
            Bitmap bmp = Bitmap.createScaledBitmap(logoBmp, iconSize,
                    iconSize, true);
            Canvas canvas = new Canvas(bmp);
            Paint palatte = new Paint();
            // SRC_ATOP tints only the opaque pixels of the icon, keeping its shape while
            // recolouring it.
            palatte.setColorFilter(new PorterDuffColorFilter(Color
                    .parseColor("#f9a825"), PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(bmp, 0, 0, palatte);
            marker.icon(BitmapDescriptorFactory.fromBitmap(bmp));
            googleMap.addMarker(marker);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(point.latitude, point.longitude)).zoom(15).build();
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
            // Copied into finals so the background thread below can capture the tapped
            // coordinates.
            final double lat = point.latitude;
            final double lon = point.longitude;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Network lookup and geocoding run off the UI thread; only setting the text
                    // goes back through runOnUiThread.
                    isInternetAvailable = new GetInternetStatus().doInBackground();


                    Trace.d(Trace.Tag.COMMON, "In onMapClick()... isInternetAvailable: "+ isInternetAvailable);

                    if (isInternetAvailable) {
                        final String addressTemp = getAdress(lat, lon);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // getAdress returns an empty string when nothing was found or the
                                // lookup failed, so the field then keeps its text.
                                if (!addressTemp.equals(""))
                                    etLocation.setText(addressTemp + "");
                            }
                        });

                    }


                }
            }).start();

        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared activity stack; onDestroy removes it with regOnDestroyState.
        ActivityStack.getInstance().regOnCreateState(this);
        getActionBar().hide();
        mContext = GoogleMapActivity.this;
        setContentView(R.layout.activity_google_map);

        btnSave = (TextView) findViewById(R.id.btn_done);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnDelete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        etLocation = (EditText) findViewById(R.id.et_location);
        cancelImage = (ImageView) findViewById(R.id.btn_delete);
        mllCurrentLoc = (LinearLayout) findViewById(R.id.ll_current_loc);
        TextUtil.applyUpToLargeTextLevel(mContext, btnCancel);
        TextUtil.applyUpToLargeTextLevel(mContext, btnSave);

        TextUtil.applyUpToLargeTextLevel(mContext, (TextView) findViewById(R.id.location_popup));

        DynamicFontSizeScaler.getInstance(mContext).setFontscale(etLocation);
        // SRC_IN replaces the field background's colour with the translucent black while keeping
        // its shape.
        etLocation.getBackground().setColorFilter(getResources().getColor(R.color.translucent_black),
                PorterDuff.Mode.SRC_IN);
        bitmap = BitmapFactory.decodeResource(
                mContext.getResources(),
                R.drawable.tw_ic_search_api_mtrl_alpha);
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap.
        bitmap = bitmap.copy(Config.ARGB_8888, true);
        Paint palatte = new Paint();
        palatte.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.google_map_magnify_icon_color), PorterDuff.Mode.SRC_ATOP));

        Canvas canvas = new Canvas(bitmap);
        // Draws the bitmap over itself through the tinting paint, recolouring the search icon in
        // place.
        canvas.drawBitmap(bitmap, 0, 0, palatte);
        ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
        String searchHeaderString = getApplicationContext().getString(R.string.SS_SEARCH_LOCATION_HEADER);
        // Two leading spaces leave room for the icon: the span covers index 0 to 1, so the first
        // space shows as the magnifier and the second separates it from the header text.
        Spannable textSpan = new SpannableString("  " + searchHeaderString);
        textSpan.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        etLocation.setHint(textSpan);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        cancelImage.setImageResource(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
        btnDelete.setEnabled(false);
        ll_search.setVisibility(View.VISIBLE);
        // Keeps the trailing icon and delete button in step with the field: empty shows the voice
        // icon, disables delete and shows the search row; any text shows the clear icon, enables
        // delete and hides the search row.
        etLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    cancelImage.setImageResource(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
                    btnDelete.setEnabled(false);
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    cancelImage.setImageResource(R.drawable.tw_ic_clear_search_api_mtrl);
                    btnDelete.setEnabled(true);
                    ll_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runtime permissions exist from API 23; older devices were granted location at install
        // and go straight to setup.
        if (Build.VERSION.SDK_INT >= 23) {
            checkRuntimePermissionForLocation();
        } else {
            fakeOnCreate();
        }
    }


    /**
     * Configures the map once it is available. It stops early when both location permissions are
     * denied, in which case the tap listener is not attached here. onMapReady attaches the tap
     * listener too.
     */
    private void setMap() {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if ((ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                && (ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)) {
            Trace.e("Error. There's no permission  for permission.ACCESS_FINE_LOCATION)");
            return;
        }
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.setOnMapClickListener(mOnMapClickListener);

        Trace.d(Trace.Tag.COMMON, "locationManager: " + locationManager);
        // locationManager is nulled in onStop, so a map set up after a stop also reaches the
        // settings dialog even if GPS is on.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Trace.d(Trace.Tag.COMMON, "GPS disabled need to enable");
            showGPSDisabledAlertToUser();
        } else {
            Trace.d(Trace.Tag.COMMON, "GPS enabled");
        }

    }

    /**
     * Continues setup once location access is settled. It is called from onCreate before API 23
     * and after a grant of permsRequestCodeLocation. It wires the search and find controls and
     * then seeds the point from stored values or the current location.
     */
    public void fakeOnCreate() {

            locationManager = (LocationManager)
                    getSystemService(LOCATION_SERVICE);

            if (locationManager != null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Either permission missing triggers a request for fine location only, under
                    // LOCATION_PERMISSION_CODE; no updates are registered on this path.
                    if (ContextCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
                            || ContextCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(GoogleMapActivity.this, new String[]{permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
                    }
                } else {
                    // Zero time and distance ask for every network fix; locationChanged removes
                    // the listener after the first one.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
            } else {
                Trace.d(Trace.Tag.COMMON, "locationManager: null");
            }
            lll_find = (LinearLayout) findViewById(R.id.lll_find);


            try {
                // Loading map
                if (googleMap != null) {
                    initilizeMap();
                }
            } catch (Exception e) {
                Trace.e(e);
            }

            OnClickListener navigationClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCurrentLocation();
                }
            };


            etLocation.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action geocodes the typed text; other actions
                    // return false so the default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboard();
                        String location = etLocation.getText().toString();
                        if (!location.equals(""))
                            new GeocoderTask().execute(location);
                        return true; // consume.
                    }
                    return false;
                }
            });
            lll_find.setOnClickListener(navigationClickListener);
            // A long press geocodes the typed text and shows the current-location label for 2000
            // ms; returning false lets the press also fall through to normal handling.
            lll_find.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    hideKeyboard();
                    mllCurrentLoc.setVisibility(View.VISIBLE);
                    String location = etLocation.getText().toString();
                    if (!location.equals(""))
                        new GeocoderTask().execute(location);
                    lll_find.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mllCurrentLoc.setVisibility(View.GONE);
                        }
                    }, 2000);
                    return false;
                }
            });
            //Previous location already has been set
            if (BaseGalleryActivity.mLongitudeValue != -999f && BaseGalleryActivity.mLatitudeValue != -999f) {
                mLatitude = BaseGalleryActivity.mLatitudeValue;
                mLongitude = BaseGalleryActivity.mLongitudeValue;
                Longitude = mLongitude + "";
                Latitude = mLatitude + "";
                Trace.d(Trace.Tag.COMMON, "In fakeOnCreate()...Location was set previously at " + "mLongitude: " + mLongitude + "mLatitude"  + mLatitude);
            } else {//first time location inputted
                Trace.d(Trace.Tag.COMMON, "In fakeOnCreate()...Location was not set previously so getCurrentLocation() called.");
                getCurrentLocation();
            }
    }

    /**
     * Looks up the device position, network provider first and then GPS. Each enabled provider
     * with permission passes its last known fix to locationChanged. The GPS block is a separate
     * if, so when both providers have a cached fix, the GPS one is applied last and wins. A
     * missing network fix registers for updates instead, but a missing GPS fix does nothing.
     */
    public void getCurrentLocation() {
        try {
            // Fetched again on every call because onStop sets the field to null.
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Trace.d(Trace.Tag.COMMON, "In getCurrentLocation()...locationManager: "+ locationManager);

            if (locationManager != null) {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Trace.d(Trace.Tag.COMMON, "In getCurrentLocation()...isGPSEnabled: "+ isGPSEnabled);

                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Trace.d(Trace.Tag.COMMON, "In getCurrentLocation()...isNetworkEnabled: "+isNetworkEnabled);

            }
            // With both providers off nothing is drawn and the current point is left as it was.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Trace.d(Trace.Tag.COMMON, "No network provider enable");
            } else {
                if (isNetworkEnabled) {
                    if (locationManager != null) {
                        // Returns only when fine and coarse are both denied; holding either one
                        // continues.
                        if ((ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                                && (ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)) {
                            Trace.d(Trace.Tag.COMMON, "ACCESS_FINE_LOCATION && ACCESS_COARSE_LOCATION Permission Error...isNetworkEnabled = true");
                            return;
                        }
                        Location location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        Trace.d(Trace.Tag.COMMON, "In getCurrentLocation()...by NETWORK_PROVIDER location : "+ location);
                        if (location != null) {
                            locationChanged(location);

                        } else {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        }
                    }
                }  if (isGPSEnabled) {
                    if (locationManager != null) {
                        if ((ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                                && (ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)) {
                            Trace.d(Trace.Tag.COMMON, "ACCESS_FINE_LOCATION && ACCESS_COARSE_LOCATION Permission Error...isGPSEnabled = true");
                            return;
                        }
                        Location location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        Trace.d(Trace.Tag.COMMON, "In getCurrentLocation()...by GPS_PROVIDER location : "+ location);
                        if (location != null) {
                            locationChanged(location);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Trace.d(Trace.Tag.COMMON, "In getCurrentLocation() "+ e);
            Trace.e(e);
        }
    }

    /**
     * Hides the soft keyboard for whichever view holds focus; with no focused view it does
     * nothing.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    private void showGPSDisabledAlertToUser() {
        // A title-less dialog on a transparent background so only the popup_location layout shows.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_app_00000000);
        dialog.setContentView(R.layout.popup_location);
        dialog.setTitle(null);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the system location settings; the map is not updated on return until a new
                // fix or tap arrives.
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports cancellation with an empty Intent and no coordinates.
        Intent backpress = new Intent();
        setResult(RESULT_CANCELED, backpress);

    }

    @Override
    protected void onResume() {
        if (btnCancel != null) {
            // Re-enables cancel, which onClick disables after finishing.
            btnCancel.setEnabled(true);
        }
        super.onResume();
        // Requests the map on every resume because onPause clears all markers; onMapReady then
        // redraws the marker for the current point.
        initilizeMap();
        if (etLocation != null) {
            // The 100 ms delay lets the layout settle before asking for the soft keyboard.
            etLocation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etLocation, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

    @Override
    protected void onPause() {
        if (googleMap != null) {
            // setMyLocationEnabled is only called while a location permission is held.
            if ((ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                 || (ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                googleMap.setMyLocationEnabled(false);
            }

            googleMap.clear();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (locationManager != null) {
            if ((ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Stops any pending fix requests; the field is nulled afterwards, so
                // getCurrentLocation must fetch the service again.
                locationManager.removeUpdates(GoogleMapActivity.this);
            }
            locationManager = null;
        }
        super.onStop();

    }

    /**
     * Requests the map handle from the R.id.gmap fragment. When Play services is available, the
     * map is first cleared through a separate callback. It always asks for onMapReady on this
     * activity. While googleMap is still null, it also registers a callback that stores the map
     * and runs setMap, or shows a toast when the map is null.
     */
    private void initilizeMap() {
        // make sure that google play services is installed and enabled on this
        // device
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            // Suggests a garbage collection before map work.
            System.gc();
            MapFragment mMapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.gmap));
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap gmap) {
                    if (gmap != null) {
                        gmap.clear();
                    }
                }
            });
        }

        MapFragment mMapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.gmap));
        mMapFragment.getMapAsync(this);

        if (googleMap == null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap gmap) {
                    googleMap = gmap;
                    if (googleMap != null) {
                        setMap();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Done returns the point: with no point chosen, both strings null, it finishes with
            // the result left unset and marks the details as not edited; otherwise it returns them
            // as LONGITUDE and LATITUDE with RESULT_OK.
            case R.id.btn_done:
                if (addresses != null) {
                    addresses.clear();
                }
                hideKeyboard();
                // Both must be null to take this branch; every path that sets one string also sets
                // the other.
                if (Longitude == null && Latitude == null) {
                    BaseGalleryActivity.mIsDetailsEdited = false;
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("LONGITUDE", Longitude);
                    returnIntent.putExtra("LATITUDE", Latitude);
                    setResult((RESULT_OK), returnIntent);
                    BaseGalleryActivity.mIsDetailsEdited = true;
                    finish();
                }
                // Disabling cancel after finish keeps a second tap from running while the activity
                // closes.
                btnCancel.setEnabled(false);
                break;
            case R.id.btn_cancel:
                if (addresses != null) {
                    addresses.clear();
                }
                hideKeyboard();
                BaseGalleryActivity.mIsDetailsEdited = false;
                finish();
                btnCancel.setEnabled(false);
                break;

            // Clears the search text and rebuilds the tinted hint the same way as onCreate, then
            // restores the voice icon and the search row.
            case R.id.ll_delete:
                etLocation.setText("");
                bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.drawable.tw_ic_search_api_mtrl_alpha);
                bitmap = bitmap.copy(Config.ARGB_8888, true);
                Paint palatte = new Paint();
                palatte.setColorFilter(new PorterDuffColorFilter
                        (getResources().getColor(R.color.google_map_magnify_icon_color), PorterDuff.Mode.SRC_ATOP));

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, palatte);
                ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                String searchHeaderString = getApplicationContext().getString(R.string.SS_SEARCH_LOCATION_HEADER);
                Spannable textSpan = new SpannableString("  " + searchHeaderString);
                textSpan.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                etLocation.setHint(textSpan);
                cancelImage.setImageResource(R.drawable.tw_ic_voice_search_api_mtrl_alpha);

                btnDelete.setEnabled(false);
                ll_search.setVisibility(View.VISIBLE);
                break;

            default:
                break;

        }

    }

    /**
     * Geocodes the typed place name on a background thread and draws a marker for each match on
     * the UI thread.
     */
    private class GeocoderTask extends AsyncTask<String, Void, List<Address>> {

        @Override
        protected List<Address> doInBackground(String... locationName) {
            // Creating an instance of Geocoder class
            Geocoder geocoder = new Geocoder(getBaseContext());
            List<Address> addresses = null;

            try {
                // Getting a maximum of 3 Address that matches the input text
                addresses = geocoder.getFromLocationName(locationName[0], 3);
                Trace.d(Trace.Tag.COMMON, "In GeocoderTask ->doInBackground()... addresses: "+addresses);
            } catch (IOException e) {
                Trace.d(Trace.Tag.COMMON, "In GeocoderTask ->doInBackground()..."+e.toString());
                Trace.e(e);
            }
            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            // No match shows a short no-location message and leaves the map and chosen point as
            // they were.
            if (addresses == null || addresses.size() == 0) {
                Trace.d(Trace.Tag.COMMON, "In GeocoderTask ->onPostExecute()...Location not found.. addresses: "+addresses);
                android.widget.Toast.makeText(getBaseContext(), R.string.SS_NO_LOCATION_INFORMATION_ABB, android.widget.Toast.LENGTH_SHORT).show();
            } else {
                Trace.d(Trace.Tag.COMMON, "In GeocoderTask ->onPostExecute()...Location found.. Loading Map");
                googleMap.clear();
                // Every match gets a marker but the strings are overwritten each pass, so with
                // three matches the returned point is the third while the camera centres on the
                // first.
                for (int i = 0; i < addresses.size(); i++) {
                    Address address = addresses.get(i);
                    latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    Longitude = address.getLongitude() + "";
                    Latitude = address.getLatitude() + "";
                    String addressText = String.format(Locale.getDefault(),
                            "%s, %s", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", address.getCountryName());
                    MarkerOptions marker = new MarkerOptions().position(latLng).title(addressText);
                    float scale = mContext.getResources().getDisplayMetrics().density;
                    Bitmap logoBmp = BitmapFactory.decodeResource(
                            mContext.getResources(), R.drawable.gallery_info_list_ic_marker);
                    int iconSize = (int) (24 * scale + 0.5f);
                    Bitmap bmp = Bitmap.createScaledBitmap(
                            logoBmp, iconSize, iconSize, true);
                    Canvas canvas = new Canvas(bmp);
                    Paint palatte = new Paint();
                    palatte.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#f9a825"), PorterDuff.Mode.SRC_ATOP));
                    canvas.drawBitmap(bmp, 0, 0, palatte);
                    marker.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                    googleMap.addMarker(marker);
                    // Only the first match moves the camera, at zoom 15.
                    if (i == 0) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng).zoom(15).build();
                        googleMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(cameraPosition));
                    }

                }
            }
        }

    }

    /**
     * Reverse-geocodes the numeric point into "locality,country". When an IOException is caught,
     * both parts stay null and the text reads "null,null".
     */
    public String getlocationName() {
        String subLocality = null;
        String countryName = null;
        Geocoder geocoder = new Geocoder(GoogleMapActivity.this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(
                    mLatitude, mLongitude, 1);
            subLocality = addresses.get(0).getLocality();
            countryName = addresses.get(0).getCountryName();
        } catch (IOException e) {
            Trace.e(e);
        }
        return subLocality + "," + countryName;

    }

    @Override
    public void onLocationChanged(Location location) {
        Trace.d(Trace.Tag.COMMON, "In onLocationChanged()... locationChanged() called");
        locationChanged(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Makes a device fix the chosen point: stores it as both doubles and strings, then redraws the
     * marker and camera when the map exists. It reverse-geocodes the point off the UI thread, then
     * drops the listener so the update does not repeat.
     */
    public void locationChanged(Location location) {
        Trace.d(Trace.Tag.COMMON, "In locationChanged()... location: "+ location);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        Trace.d(Trace.Tag.COMMON, "In locationChanged()... mLatitude: "+ mLatitude+ " mLongitude: "+mLongitude);

        Longitude = mLongitude + "";
        Latitude = mLatitude + "";
        // Before the map is ready only the fields are set; onMapReady later parses the strings and
        // draws this point.
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        MarkerOptions marker = new MarkerOptions().position(
                new LatLng(mLatitude, mLongitude)).title("Google Map");
        float scale = mContext.getResources().getDisplayMetrics().density;
        Bitmap logoBmp = BitmapFactory.decodeResource(
                mContext.getResources(),
                R.drawable.gallery_info_list_ic_marker);
        int iconSize = (int) (24 * scale + 0.5f);
        Bitmap bmp = Bitmap.createScaledBitmap(
                logoBmp, iconSize, iconSize, true);
        Canvas canvas = new Canvas(bmp);
        Paint palatte = new Paint();
        palatte.setColorFilter(new PorterDuffColorFilter(Color
                .parseColor("#f9a825"), PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bmp, 0, 0, palatte);
        marker.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        googleMap.addMarker(marker);
        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(mLatitude, mLongitude)).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

        new Thread(new Runnable() {
            @Override
            public void run() {

                isInternetAvailable = new GetInternetStatus().doInBackground();

                Trace.d(Trace.Tag.COMMON, "In locationChanged()... isInternetAvailable: "+isInternetAvailable);

                if (isInternetAvailable) {
                    // Reads the fields at run time on the worker thread, so a newer fix arriving
                    // first would be geocoded instead.
                    final String addressTemp = getAdress(mLatitude, mLongitude);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!addressTemp.equals(""))
                                etLocation.setText("" + addressTemp);

                        }
                    });
                }

            }
        }).start();

        if (locationManager != null) {
            // The listener is removed after the first fix, which makes the updates from
            // fakeOnCreate and getCurrentLocation one-shot; on API 23 and above a permission
            // request is made instead when either location permission is missing.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
                        || ContextCompat.checkSelfPermission(GoogleMapActivity.this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(GoogleMapActivity.this, new String[]{permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
                } else {
                    locationManager.removeUpdates(GoogleMapActivity.this);
                }
            } else {
                locationManager.removeUpdates(GoogleMapActivity.this);
            }
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Suggests a garbage collection after the system reports low memory.
        System.gc();
    }


    /**
     * Reverse-geocodes one point into a single line. It joins the address lines of the first
     * result until getAddressLine returns null, e.g. lines "12 High St" and "Leeds" give "12 High
     * St, Leeds". It returns an empty string when there is no result or any exception is caught.
     */
    public String getAdress(double latitue, double longitude) {
        String addressResult = "";
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());
        Trace.d(Trace.Tag.COMMON, "In getAdress(): mLatitude: " + latitue+ " mLongitude: "+longitude);
        try {
            addresses = geocoder.getFromLocation(latitue,
                    longitude, 1);
            if (addresses.size() > 0) {
                // No upper bound; the loop ends only when getAddressLine returns null for the
                // index.
                for (int index = 0;; index++) {
                    String tempAdd = addresses.get(0).getAddressLine(index);

                    if (tempAdd == null)
                        break;

                    addressResult += (index == 0 ? "" : ", ") + tempAdd;
                }
            }
        } catch (Exception e) {
            Trace.e(e);
            Trace.d(Trace.Tag.COMMON, "In getAdress(): exception: "+e.toString());
        }
        Trace.d(Trace.Tag.COMMON, "In getAdress(): addressResult: "+addressResult);
        return addressResult;
    }

    /**
     * Reports whether a host name can be resolved. The activity calls doInBackground directly on
     * its own worker threads, so the lookup never runs on the UI thread.
     */
    public static class GetInternetStatus extends
            AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isInternet = false;

            try {
                // Resolving a well-known host tells whether the network is reachable
                InetAddress ipAddr = InetAddress.getByName("google.com");
                // A String never equals an InetAddress, so any successful resolution gives true;
                // only an exception gives false.
                isInternet = !"".equals(ipAddr);

            } catch (Exception e) {
                isInternet = false;
            }

            return isInternet;

        }

    }

    @Override
    protected void onDestroy() {
        Trace.d();

        ActivityStack.getInstance().regOnDestroyState(this);

        super.onDestroy();
        Util.stopBTService();
    }

    /**
     * Asks for fine location when it is not yet granted; otherwise continues setup at once through
     * fakeOnCreate.
     */
    public void checkRuntimePermissionForLocation() {
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION}, permsRequestCodeLocation);
        } else {
            fakeOnCreate();
        }

    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only permsRequestCodeLocation is handled; an empty result array, as when the request is
        // interrupted, does nothing.
        switch (requestCode) {
            case permsRequestCodeLocation: {

                if (grantResults.length > 0) {
                    // Rechecks the live permission state of the first requested permission instead
                    // of reading grantResults.
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        fakeOnCreate();
                    } else {
                        // A denial sets a cancelled result but leaves the screen open with no
                        // location setup.
                        setResult(RESULT_CANCELED, new Intent());
                    }
                }
            }


        }
    }

    /**
     * Receives the map handle requested in initilizeMap and draws a marker at the current point.
     * The strings, when set, take priority over the doubles. With neither set, the doubles keep
     * their start value of 0.0, so the marker sits at 0,0. It then focuses the search field, opens
     * the keyboard and fills in the reverse-geocoded address when the network resolves.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        googleMap.setOnMapClickListener(mOnMapClickListener);
        if (Latitude != null && Longitude != null) {
            mLatitude = Double.parseDouble(Latitude);
            mLongitude = Double.parseDouble(Longitude);
        }
        MarkerOptions marker = new MarkerOptions().position(
                new LatLng(mLatitude, mLongitude)).title("Google Map");
        float scale = mContext.getResources().getDisplayMetrics().density;
        Bitmap logoBmp = BitmapFactory.decodeResource(
                mContext.getResources(),
                R.drawable.gallery_info_list_ic_marker);
        int iconSize = (int) (24 * scale + 0.5f);
        Bitmap bmp = Bitmap.createScaledBitmap(
                logoBmp, iconSize, iconSize, true);
        Canvas canvas = new Canvas(bmp);
        Paint palatte = new Paint();
        palatte.setColorFilter(new PorterDuffColorFilter(Color
                .parseColor("#f9a825"), PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bmp, 0, 0, palatte);
        marker.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        googleMap.addMarker(marker);
        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(mLatitude, mLongitude)).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Reset before the lookup so the flag never reflects an earlier check while this
                // one runs.
                isInternetAvailable = false;
                // Focus and the keyboard must be changed on the UI thread, so this is posted back;
                // the 100 ms delay gives the field time to take focus first.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (etLocation != null) {
                            etLocation.requestFocus();
                            etLocation.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etLocation, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }, 100);
                        }

                    }

                });
                isInternetAvailable = new GetInternetStatus().doInBackground();

                Trace.d(Trace.Tag.COMMON, "In onMapReady()... isInternetAvailable: "+isInternetAvailable);
                if (isInternetAvailable) {
                    // Uses the doubles set above from the strings, so the address matches the
                    // marker just drawn.
                    final String addressTemp = getAdress(mLatitude, mLongitude);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!addressTemp.equals(""))
                                etLocation.setText("" + addressTemp);

                        }
                    });
                }

            }
        }).start();

    }


}

/*
 * Lets the user pick one point on an AMap 2D map and return it to the caller. The buttons, search
 * field and map are built in code. The point comes from a map tap, a Geocoder search, the
 * coordinates stored in BaseGalleryActivity, or the device's last known or next reported location.
 * showLocation is the one place that records the coordinates as strings, redraws the marker and
 * moves the camera. Geocoder lookups run on short-lived threads and post back to the UI thread,
 * and each lifecycle callback is forwarded to the MapView.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location picker on AMap, used where Google Maps is not offered; the twin of GoogleMapActivity.
 * One marker is placed from a map tap, an address search or the device location (or the stored
 * pair in BaseGalleryActivity); Done returns "LONGITUDE" and "LATITUDE" as strings.
 */
public class AMapActivity extends Activity implements View.OnClickListener, LocationListener, AMap.OnMapClickListener {
    private static final Trace.Tag TAG = Trace.Tag.COMMON;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 202;
    /**
     * Zoom level used for every camera move.
     */
    private static final float ZOOM = 15f;

    private MapView mMapView;
    private AMap mAMap;
    private EditText etLocation;
    private TextView btnCancel;
    private LocationManager mLocationManager;
    /** Returned on Done; null until a location is chosen. */
    private String mLongitude = null;
    /**
     * Always set together with mLongitude in showLocation, so Done sees both or neither.
     */
    private String mLatitude = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);
        if (getActionBar() != null) {
            // The Cancel and Done buttons are drawn inside the layout, so the action bar is not
            // needed.
            getActionBar().hide();
        }
        setContentView(buildContent(savedInstanceState));

        // getMap needs the MapView that buildContent has just created and passed onCreate.
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setZoomGesturesEnabled(true);
        mAMap.setOnMapClickListener(this);

        // Only the fine permission is checked here, while startLocation also accepts the coarse
        // one. Either way the permission result calls startLocation again.
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
        } else {
            startLocation();
        }
    }

    private View buildContent(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel = new TextView(this);
        btnCancel.setId(R.id.btn_cancel);
        btnCancel.setText(R.string.DREAM_CANCEL_BUTTON22);
        btnCancel.setOnClickListener(this);
        TextView btnDone = new TextView(this);
        btnDone.setId(R.id.btn_done);
        btnDone.setText(R.string.SS_DONE);
        btnDone.setOnClickListener(this);
        // A width of 0 with weight 1 on each button splits the row into equal halves.
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(btnCancel, weight);
        buttons.addView(btnDone, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        etLocation = new EditText(this);
        etLocation.setSingleLine(true);
        // Shows a search key on the keyboard. The listener returns true for it so the action is
        // consumed.
        etLocation.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etLocation.setHint(R.string.SS_SEARCH_LOCATION_HEADER);
        etLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    String location = etLocation.getText().toString().trim();
                    // Blank or whitespace-only text starts no lookup.
                    if (!location.isEmpty()) {
                        search(location);
                    }
                    return true;
                }
                return false;
            }
        });
        root.addView(etLocation);

        mMapView = new MapView(this);
        // The MapView has to get onCreate with the saved state before its map is used.
        mMapView.onCreate(savedInstanceState);
        // A height of 0 with weight 1 lets the map fill the space left below the search field.
        root.addView(mMapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** Shows the stored location, or else asks the location providers for the current one. */
    private void startLocation() {
        // -999 marks an unset value, and both values must be set. The stored point is shown
        // without an address fill, and no location updates are requested.
        if (BaseGalleryActivity.mLongitudeValue != -999f && BaseGalleryActivity.mLatitudeValue != -999f) {
            showLocation(BaseGalleryActivity.mLatitudeValue, BaseGalleryActivity.mLongitudeValue, false);
            return;
        }
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without fine or coarse permission the method stops here; taps and search still work.
        if (mLocationManager == null || !hasLocationPermission()) {
            return;
        }
        try {
            // GPS is tried before network, and the first provider with a non-null last known fix
            // wins.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                        return;
                    }
                }
            }
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // If no cached fix exists, updates come only from the network provider (1 ms, 1
                // m). onLocationChanged removes them after the first fix.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
            }
        } catch (SecurityException e) {
            // Permission can be revoked between the check and these calls, so the failure is only
            // logged.
            Trace.e(e);
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Puts the single marker at the point, moves the camera there and records it as the result. */
    private void showLocation(double latitude, double longitude, boolean fillAddress) {
        // Kept as decimal strings for the result intent; for example 37.5 becomes "37.5".
        mLatitude = latitude + "";
        mLongitude = longitude + "";
        LatLng point = new LatLng(latitude, longitude);
        // Clearing first leaves exactly one marker on the map.
        mAMap.clear();
        mAMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(markerIcon())));
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, ZOOM));
        if (fillAddress) {
            fillAddress(latitude, longitude);
        }
    }

    private Bitmap markerIcon() {
        // 24 dp in pixels, rounded: a density of 3.0 gives 72.5, which becomes 72.
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_info_list_ic_marker);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // If decoding fails, the blank transparent bitmap is used as the icon.
        if (logo != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // SRC_ATOP tints only the logo's opaque pixels and keeps its transparent areas.
            paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#f9a825"), PorterDuff.Mode.SRC_ATOP));
            new Canvas(icon).drawBitmap(Bitmap.createScaledBitmap(logo, size, size, true), 0, 0, paint);
        }
        return icon;
    }

    /** Writes the address of the point into the search field, looked up off the UI thread. */
    private void fillAddress(final double latitude, final double longitude) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String address = getAddress(latitude, longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result (lookup failed or found nothing) leaves the field as it
                        // is. The isFinishing check avoids writing after the screen closes.
                        if (!address.isEmpty() && !isFinishing()) {
                            etLocation.setText(address);
                        }
                    }
                });
            }
        }, "AMapAddress").start();
    }

    private String getAddress(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            // Asks for at most one match.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // The bound is inclusive, and getMaxAddressLineIndex returns -1 for an address
                // with no lines, so the loop is skipped then. Lines are joined with ", ", as in "1
                // Main St, Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (address.getAddressLine(i) != null) {
                        result.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            Trace.d(TAG, "AMapActivity address lookup failed : " + e);
        }
        return result.toString();
    }

    /** Looks the text up and marks the first match. */
    private void search(final String locationName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = null;
                try {
                    found = new Geocoder(AMapActivity.this, Locale.getDefault()).getFromLocationName(locationName, 1);
                } catch (IOException | IllegalArgumentException e) {
                    Trace.d(TAG, "AMapActivity search failed : " + e);
                }
                // Copied into a final local so the UI-thread runnable can read it.
                final List<Address> addresses = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (addresses == null || addresses.isEmpty()) {
                            Toast.makeText(AMapActivity.this, R.string.SS_NO_LOCATION_INFORMATION_ABB, Toast.LENGTH_SHORT).show();
                        } else {
                            // A searched point is marked without an address fill, so the typed
                            // text stays in the field.
                            showLocation(addresses.get(0).getLatitude(), addresses.get(0).getLongitude(), false);
                        }
                    }
                });
            }
        }, "AMapSearch").start();
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // Taps fill the search field with the point's address.
        showLocation(point.latitude, point.longitude, true);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        // A result is set only for Done with a chosen point. Cancel, or Done with no point, sets
        // no result and clears the edited flag.
        if (v.getId() == R.id.btn_done && mLongitude != null && mLatitude != null) {
            Intent result = new Intent();
            result.putExtra("LONGITUDE", mLongitude);
            result.putExtra("LATITUDE", mLatitude);
            setResult(RESULT_OK, result);
            BaseGalleryActivity.mIsDetailsEdited = true;
        } else {
            BaseGalleryActivity.mIsDetailsEdited = false;
        }
        // Blocks a second tap before the screen closes; onResume enables it again.
        btnCancel.setEnabled(false);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    public void onLocationChanged(Location location) {
        // A device fix also fills in its address.
        showLocation(location.getLatitude(), location.getLongitude(), true);
        if (mLocationManager != null) {
            // Only the first fix is used, so updates stop here.
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Left empty: provider changes do not matter once only the first fix is taken.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // without the permission only the stored location, search and taps are offered
            startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the disable done in onClick, in case the screen comes back.
        btnCancel.setEnabled(true);
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map pauses before the activity and resumes after it, in the reverse order of
        // onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mLocationManager != null) {
            // Updates are not wanted while the screen is hidden. The field is cleared so that
            // onLocationChanged skips its remove call.
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity is.
        mMapView.onDestroy();
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        Util.stopBTService();
    }
}

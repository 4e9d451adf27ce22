/*
 * Shows a list of setting values inside an overlay layout that already exists in the activity's
 * view hierarchy, rather than in a separate window. The constructor makes the overlay visible,
 * gives it device-sized layout params, binds a SettingSubMenuListAdapter and measures the widest
 * row. showAsDropDown then sets the list's top margin and width so it appears next to an anchor.
 * The overlay is hidden again by a touch or click on it, by the list losing focus, or by dismiss
 * and destroy; all of these only change visibility, so the views stay in the layout.
 */
package com.samsung.android.gear360manager.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.SettingSubMenuListAdapter;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class RVFSettingsListWindow implements View.OnTouchListener {

    private ListView mListView = null;
    /**
     * Row count used to estimate the list height in showAsDropDown; it is taken from
     * values.size(), so values must not be null.
     */
    private int mItemCount = 0;
    private SettingSubMenuListAdapter mAdapter;
    private RelativeLayout rvf_settings_list_popup_list_lay;
    private float rotation = 0;
    private Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * Width of the widest row, measured once in the constructor and applied as the list width each
     * time showAsDropDown runs.
     */
    private int mViewMaxWidth = 0;
    private Activity mActivity;

    public RVFSettingsListWindow(Activity activity, int key, ArrayList<String> values, String currentValue , float rotation) {
        this.rotation = rotation;
        mActivity = activity;
        mItemCount = values.size();

        // Both views are looked up in the activity, so its current content view must already
        // contain these ids when the constructor runs.
        rvf_settings_list_popup_list_lay = (RelativeLayout)mActivity.findViewById(R.id.rvf_settings_list_popup_list_lay);
        rvf_settings_list_popup_list_lay.setVisibility(View.VISIBLE);
        rvf_settings_list_popup_list_lay.requestFocus();
        // The touch listener hides the overlay on the first touch event, and the click listener
        // below hides it again on a full tap.
        rvf_settings_list_popup_list_lay.setOnTouchListener(this);
        rvf_settings_list_popup_list_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d(TAG, "==> A : Hide PopUp List");
                if(rvf_settings_list_popup_list_lay!=null){
                    rvf_settings_list_popup_list_lay.setVisibility(View.GONE);
                }
            }
        });
        // The overlay is sized to the device dimensions held statically in LiveShutter and
        // centered, so it covers the screen and catches touches outside the list.
        LinearLayout.LayoutParams rvfBlankRelativeParms = new LinearLayout.LayoutParams(LiveShutter.mDeviceWidth, LiveShutter.mDeviceHeight);
        rvfBlankRelativeParms.gravity = Gravity.CENTER;
        rvf_settings_list_popup_list_lay.setLayoutParams(rvfBlankRelativeParms);
        mListView = (ListView)mActivity.findViewById(R.id.rvf_settings_listview_list);
        mAdapter = new SettingSubMenuListAdapter(mActivity, key, values,currentValue);
        mViewMaxWidth = getMaxWidthView(mActivity.getApplicationContext(),mAdapter);
        mListView.setAdapter(mAdapter);
        // When the list loses focus to another view, the overlay is hidden through dismiss.
        mListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    dismiss();
                }
            }
        });
    }

    /**
     * Measures every row with a 0 MeasureSpec, which means unspecified size, and returns the
     * largest width, or 0 for an empty adapter. The previous row view is passed back as
     * convertView, so the adapter may reuse one view for all rows. The FrameLayout only serves as
     * the parent argument and is never attached.
     */
    private int getMaxWidthView(Context context, SettingSubMenuListAdapter adapter) {
        int maxWidth = 0;
        View mView = null;
        FrameLayout mParent = new FrameLayout(context);

        int count = adapter.getCount();
        Trace.d(TAG, "==> A : List View : adapter.getCount() : " + count);
        for (int i = 0; i < count; i++) {
            mView = adapter.getView(i, mView, mParent);
            mView.measure(0, 0);

            int width = mView.getMeasuredWidth();
            Trace.d(TAG, "==> A : List View : Width : " + width);


            if (width > maxWidth)
                maxWidth = width;
        }
        Trace.d(TAG, "==> A : List View : Max Width : " + maxWidth);
        return maxWidth;
    }

    public void showAsDropDown(final View anchor, Context context) {
        if (null != mListView) {
            int[] location_on_anchor = new int[2];
            anchor.getLocationOnScreen(location_on_anchor);

            // The height estimate is one row height times the item count. The dimension is cast to
            // int before the multiplication, so 48.5 px rows and 5 items give 240.
            int popupHeight = (int) mActivity.getResources().getDimension(R.dimen.settings_listview_textview_height) * mItemCount;
            // The cast requires the list's layout params to be RelativeLayout.LayoutParams, so its
            // parent in the layout must be a RelativeLayout.
            RelativeLayout.LayoutParams rvfBlankRelativeParms = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            Trace.d(TAG, "==> A : Anchor View Position in Screan : X : " + location_on_anchor[0] + "  Y : " + location_on_anchor[1]);

            int topmargin = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_margin);

            // If the list would run past the device height when placed below the anchor, it is
            // moved up instead. Example: an anchor at y 1500 with height 80, a margin of 20, 5
            // rows of 100 px and a 1920 px screen give 1500+20+500 = 2020, which exceeds 1920, so
            // topMargin = 1500+80-40-500 = 1040.
            if (location_on_anchor[1]+topmargin+popupHeight > LiveShutter.mDeviceHeight) {
                Trace.d(TAG, "==> A : Popup Listview Will show in Top side");
                rvfBlankRelativeParms.topMargin = location_on_anchor[1] + anchor.getHeight() - (topmargin * 2) - popupHeight;
            } else {
                Trace.d(TAG, "==> A : Popup Listview Will show in Bottom side");
                rvfBlankRelativeParms.topMargin = location_on_anchor[1] + topmargin;
            }
            // The measured widest-row width replaces whatever width the params carried.
            rvfBlankRelativeParms.width = mViewMaxWidth;
            Trace.d(TAG, "==> A : List View Width Set : " + rvfBlankRelativeParms.width);
            mListView.setLayoutParams(rvfBlankRelativeParms);
        }
    }

    public boolean isShowing() {
        return null != rvf_settings_list_popup_list_lay && rvf_settings_list_popup_list_lay.getVisibility()== View.VISIBLE;
    }

    public void dismiss() {
        if (null != rvf_settings_list_popup_list_lay) {
            rvf_settings_list_popup_list_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Works like dismiss but also clears focus from the overlay; nothing is released or nulled.
     */
    public void destroy() {
        Trace.d(TAG, "==> A : popup Now Destroyed");

        if (rvf_settings_list_popup_list_lay != null) {
            rvf_settings_list_popup_list_lay.setVisibility(View.GONE);
            rvf_settings_list_popup_list_lay.clearFocus();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (null != mListView) {
            mListView.setOnItemClickListener(listener);
        }
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.rvf_settings_list_popup_list_lay){
            Trace.d(TAG, "==> A : Hide PopUp List");
            if(rvf_settings_list_popup_list_lay!=null){
                rvf_settings_list_popup_list_lay.setVisibility(View.GONE);
                rvf_settings_list_popup_list_lay.clearFocus();
            }
        }
        // Returning false leaves the event unconsumed, so the layout's own touch handling, and
        // with it the click listener, still runs.
        return false;
    }
}

/*
 * Shows a list of setting values in a focusable PopupWindow that opens below or above an anchor
 * view and is sized to its widest row. The constructor chooses one of two layouts from the state
 * of GlobeHomeActivity, binds a SettingSubMenuListAdapter with the current value, and measures the
 * rows to set the list width before it creates the window. showAsDropDown compares the anchor's
 * screen position and the estimated list height with GlobeHomeActivity.mDeviceHeight to decide
 * which side to open on. Dismissal runs the dismiss listener, which calls destroy.
 */
package com.samsung.android.gear360manager.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.SettingSubMenuListAdapter;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class SettingsListPopupWindow {

    private PopupWindow mPopupWindow = null;
    private ListView mListView = null;
    private SettingSubMenuListAdapter mAdapter;
    private RelativeLayout mSettings_list_lay = null;
    private int mViewMaxWidth = 0;
    private Activity mActivity;
    private Trace.Tag TAG = Trace.Tag.RVF;
    private int mItemCount = 0;

    public SettingsListPopupWindow(Activity activity, int key, ArrayList<String> values, String defaultValues) {

        mActivity = activity;
        mItemCount = values.size();
        // The single-device layout is used only when a GlobeHomeActivity instance exists and its
        // mDeviceLayout flag is false; with no instance, or with the flag true, the
        // multiple-device layout is inflated. Both layouts must contain settings_listview_list.
        if (GlobeHomeActivity.getInstance()!=null && !GlobeHomeActivity.getInstance().mDeviceLayout) {
            mSettings_list_lay = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.settings_list_popup_window, null);
        }else{
            mSettings_list_lay = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.multiple_device_popup_window, null);
        }
        mListView = (ListView) mSettings_list_lay.findViewById(R.id.settings_listview_list);
        // A current value of "none" is passed to the adapter as "Off". defaultValues must not be
        // null, since equals is called on it.
        if (defaultValues.equals("none")) {
            defaultValues = "Off";
        }
        mAdapter = new SettingSubMenuListAdapter(activity, key, values,
                defaultValues);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(true);
         mListView.requestFocus();
        mViewMaxWidth = getMaxWidthView(activity.getApplicationContext(), mAdapter);
        // The cast requires the list's layout params to be RelativeLayout.LayoutParams; only the
        // width is changed, to the widest measured row.
        RelativeLayout.LayoutParams rvfBlankRelativeParms = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        rvfBlankRelativeParms.width = mViewMaxWidth;
        mListView.setLayoutParams(rvfBlankRelativeParms);
        Trace.d(TAG, "==> A : List View : Width : " + rvfBlankRelativeParms.width);

        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setContentView(mSettings_list_lay);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Trace.d(TAG, "==> A : Popup Dismiss . Distroy List...");
                destroy();
            }
        });

    }

    /**
     * Measures each row with a 0 MeasureSpec, which means unspecified size, and passes the
     * previous row back as convertView. It returns the widest measured width, or 0 when the
     * adapter is empty. The FrameLayout only serves as the parent argument.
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

    /**
     * Sets the window size directly, with no rotation handling.
     */
    public void setSize(int width, int height) {
        if (null != mPopupWindow) {
            mPopupWindow.setWidth(width);
            mPopupWindow.setHeight(height);
        }
    }

    /**
     * The vertical offset is measured from the anchor's bottom edge, as PopupWindow.showAsDropDown
     * uses it. The x offset passed is always 0 with START gravity, so the list lines up with the
     * anchor's start edge.
     */
    public void showAsDropDown(final View anchor, Context context) {
        if (null != mPopupWindow) {
            int[] location_on_anchor = new int[2];
            anchor.getLocationOnScreen(location_on_anchor);
            Trace.d(TAG, "==> A : positions x : " + location_on_anchor[0] + "  positions y : " + location_on_anchor[1]);


            // Estimated list height: the row height, cast to int, times the item count.
            int popupHeight = (int) mActivity.getResources().getDimension(R.dimen.settings_listview_textview_height) * mItemCount;
            Trace.d(TAG, "==> A : Popup Listview Total Height : " + popupHeight);
            Trace.d(TAG, "==> A : Popup Listview Dispaly Height : " + GlobeHomeActivity.mDeviceHeight);
            int offsetX = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_left_margin);
            int offsetY = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_margin);
            // Height reserved at the top of the screen; it is subtracted when checking for room
            // above the anchor.
            int actionBar = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_actionbar);


            // Below Popup List
            if (location_on_anchor[1] + (offsetY) + popupHeight < GlobeHomeActivity.mDeviceHeight) {
                // The list fits below the anchor. Subtracting the anchor height pulls the list up
                // so its top sits offsetY below the anchor's top.
                Trace.d(TAG, "==> A : Popup Listview Will show in Bottom side");
                offsetY = offsetY - anchor.getHeight();

                // Above Popup List
            } else if (location_on_anchor[1] + anchor.getHeight() - (offsetY) - actionBar > (popupHeight)) {
                Trace.d(TAG, "==> A : Popup Listview Will show in Top side");
                // Example: an anchor at y 1600 with height 80, a margin of 20, an action bar of
                // 100, 4 rows of 100 px and a 1920 px screen. Placing below needs 1600+20+400 =
                // 2020, which is not under 1920. Above there is 1600+80-20-100 = 1560, which is
                // more than 400, so offsetY = -20-400-20 = -440.
                offsetY = -offsetY - popupHeight - offsetY;

            } else {
                // Neither side passed its check, so the same offset as the below case is used.
                offsetY = offsetY - anchor.getHeight();
            }

            Trace.d(TAG, "==> A : Popup Listview OffsetX : " + offsetX + " : OffsetY : " + offsetY);
            mPopupWindow.showAsDropDown(anchor, 0, offsetY, Gravity.START);
        }
    }

    public boolean isShowing() {
        return null != mPopupWindow && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Dismisses and nulls the window only while it is still showing; after that, setSize,
     * showAsDropDown and dismiss do nothing.
     */
    public void destroy() {
        Trace.d(TAG, "==> A : popup Now Destroyed");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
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
}

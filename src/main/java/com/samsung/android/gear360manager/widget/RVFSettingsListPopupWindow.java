/*
 * Shows a list of setting values in a focusable PopupWindow whose content is rotated by a
 * caller-supplied angle. The constructor inflates the layout, rotates it, binds a
 * SettingSubMenuListAdapter and configures the window. setSize and showAsDropDown then read the
 * same rotation to swap dimensions and choose offsets, so they are meant to be called after
 * construction. Dismissal, whether through dismiss or an outside touch, runs the dismiss listener,
 * which hides the list and calls destroy.
 */
package com.samsung.android.gear360manager.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.SettingSubMenuListAdapter;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class RVFSettingsListPopupWindow {

    private PopupWindow mPopupWindow = null;
    private ListView mListView = null;
    private SettingSubMenuListAdapter mAdapter;
    private RelativeLayout rvf_settings_list_popup_lay;
    /**
     * Angle in degrees applied to the content view. It is compared after an int cast, so 90.7 is
     * treated as 90, and only 0, 90 and -90 get a placement in showAsDropDown.
     */
    private float rotation = 0;
    private Trace.Tag TAG = Trace.Tag.RVF;

    public RVFSettingsListPopupWindow(Activity activity, int key, ArrayList<String> values, String currentValue, float rotation) {
        this.rotation = rotation;

        rvf_settings_list_popup_lay = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.rvf_settings_list_popup_window, null);
        // Rotating the view does not change the window's own bounds, which is why setSize swaps
        // width and height for non-zero angles.
        rvf_settings_list_popup_lay.setRotation(rotation);
        mListView = (ListView) rvf_settings_list_popup_lay.findViewById(R.id.rvf_settings_listview);

        mAdapter = new SettingSubMenuListAdapter(activity, key, values,currentValue);
        mListView.setAdapter(mAdapter);

        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setContentView(rvf_settings_list_popup_lay);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The background is fully transparent, so only the inflated layout is visible.
        mPopupWindow.setBackgroundDrawable( new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Trace.d(TAG, "==> A : Popup Dismiss . Distroy List...");
                if(mListView!=null){
                    mListView.setVisibility(View.GONE);
                }
                // destroy only acts while the window still reports isShowing, so mPopupWindow may
                // remain set after this dismissal.
                destroy();
            }
        });

    }

    public void setSize(int width, int height) {
        if (null != mPopupWindow) {
            // The window size follows the rotation: for any angle whose int part is not 0, such as
            // 90 or -90, a 300x500 request becomes width 500 and height 300 so the rotated content
            // fits.
            if((int)rotation == 0){
                mPopupWindow.setWidth(width);
                mPopupWindow.setHeight(height);
            }else {
                mPopupWindow.setWidth(height);
                mPopupWindow.setHeight(width);
            }
        }
    }

    /**
     * Positions the window relative to the anchor using dimension resources. For 0 and 90 the
     * anchor's height is subtracted, so the window starts near the anchor's top rather than below
     * it. If the truncated rotation is anything but 0, 90 or -90, the window is not shown.
     */
    public void showAsDropDown(final View anchor, Context context) {

        if (null != mPopupWindow) {
            if((int)rotation == 0){

                int offsetX = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_left_margin);
                int offsetY = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_margin) - anchor.getHeight();

                Trace.d(TAG, "==> A : Popup : OffsetX : " + offsetX + "  offsetY : " + offsetY+" anchor Width : " + anchor.getWidth()+"  anchor Height : " + anchor.getHeight());
                mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
            }else if((int)rotation == 90){
                int offsetX = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_margin);
                int offsetY = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_left_margin)- anchor.getHeight();
                int listViewWidth = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_width);
                // For 90 degrees the window moves left of the anchor by the top margin plus the
                // list width; for example, a margin of 20 and a width of 200 give offsetX = -220.
                offsetX = -(offsetX + listViewWidth);
                Trace.d(TAG, "==> A : Popup : List view Width : " + listViewWidth);
                Trace.d(TAG, "==> A : Popup : OffsetX : " + offsetX + "  offsetY : " + offsetY+" anchor Width : " + anchor.getWidth()+"  anchor Height : " + anchor.getHeight());
                mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
            }else if((int)rotation == -90){
                int offsetX = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_left_margin);
                int offsetY = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_margin) ;

                Trace.d(TAG, "==> A : Popup : OffsetX : " + offsetX + "  offsetY : " + offsetY+" anchor Width : " + anchor.getWidth()+"  anchor Height : " + anchor.getHeight());
                // For -90 the margins are passed crosswise: the top-margin value becomes the x
                // offset and the left-margin value the y offset, and the anchor height is not
                // subtracted.
                mPopupWindow.showAsDropDown(anchor, offsetY, offsetX);
            }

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
     * Dismisses and clears the reference only when the window is still showing; after that, every
     * method guarded by a null check does nothing.
     */
    public void  destroy(){

        Trace.d(TAG, "==> A : popup Now Destroyed");

        if(mPopupWindow !=null && mPopupWindow.isShowing()){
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

    /**
     * Shows the window at a fixed place in the window that holds view, offset from its top-left
     * corner by the two margin dimensions and ignoring rotation. It must be called before destroy
     * has cleared mPopupWindow.
     */
    public void setMergin(View view ,Context context) {

        int offsetX = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_left_margin);
        int offsetY = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_margin);

        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }
}

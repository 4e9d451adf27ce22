/*
 * Shows a menu list as a full-screen overlay on the LiveBroadcast activity, with the list box
 * centred horizontally and placed below the top of an anchor view. The constructor and
 * updateLVBCustomPopup each build a new LVBCustomPopupAdapter over the items and measure its
 * widest row. showLVBCustomPopup then inflates the overlay, sizes the list box to that width and
 * attaches it on the UI thread. Tapping the overlay background calls hideLVBCustomPopup, which
 * detaches the view and clears the view and adapter fields.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.util.Trace;

import java.util.List;

public class LVBCustomPopup {

    private static final Trace.Tag TAG = Trace.Tag.LVB;
    private final LiveBroadcast mActivity;
    private List<Menu> mPopUpItems;
    private View mCustomPopupView;
    private View mAnchorView;
    private ListView mCustomPopuplist;
    private LVBCustomPopupAdapter mLVBLvbCustomPopupAdapter = null;
    /**
     * Holds the id argument, which is also passed to the adapter; the adapter fills row contents
     * only when it equals 1.
     */
    private int mPopUpId = -1;
    private String mPopupTitle = "";
    /**
     * Width in pixels of the widest measured row; it sets the list box width and is the basis for
     * centring the box.
     */
    private int mMaxWidth = 0;

    public LVBCustomPopup(LiveBroadcast Activity, int popupId, List<Menu> popUpItems, int id,
                          String popUpTitle) {
        this.mActivity = Activity;
        this.mPopUpId = id;
        this.mPopUpItems = popUpItems;
        mPopupTitle = popUpTitle;
        mLVBLvbCustomPopupAdapter = new LVBCustomPopupAdapter(mActivity, R.layout.lvb_row, mPopUpItems, id);
        mMaxWidth = getMaxWidthView(mActivity.getApplicationContext(), mLVBLvbCustomPopupAdapter);
    }

    /**
     * Replaces the items, title and id, and rebuilds the adapter and width. A list already on
     * screen keeps its old adapter until it is shown again.
     */
    public void updateLVBCustomPopup(int PopupId, List<Menu> popUpItems, int id, String string) {

        this.mPopUpId = id;
        this.mPopUpItems = popUpItems;
        mPopupTitle = string;
        mLVBLvbCustomPopupAdapter = new LVBCustomPopupAdapter(mActivity, R.layout.lvb_row, mPopUpItems, id);
        mMaxWidth = getMaxWidthView(mActivity.getApplicationContext(), mLVBLvbCustomPopupAdapter);
    }

    public void showLVBCustomPopup(View anchor) {
        Trace.d(TAG, "==> A : showLVBCustomPopup..");
        // A second call while the overlay is visible returns early, so only one copy is ever
        // attached.
        if (isLVBCustomPopupShowing()) {
            return;
        }
        mAnchorView = anchor;
        mCustomPopupView = mActivity.getLayoutInflater().inflate(R.layout.lvb_popup_list, null);
        // The listener sits on the overlay's root, so a tap on the background rather than on a
        // list row closes the popup.
        mCustomPopupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Trace.d(TAG, "==> A : Hide LVBCustomPopup onclick");
                hideLVBCustomPopup();

            }
        });
        mCustomPopuplist = (ListView) mCustomPopupView.findViewById(R.id.lvb_list);
        TextView mPopupTitleTextView = (TextView) mCustomPopupView.findViewById(R.id.lvb_menuTitle);
        // A null or empty title hides the title view instead of leaving a blank line.
        if (mPopupTitle != null && !mPopupTitle.isEmpty()) {
            mPopupTitleTextView.setText(mPopupTitle);
            mPopupTitleTextView.setVisibility(View.VISIBLE);
        }
        else {
            mPopupTitleTextView.setVisibility(View.GONE);
        }

        mCustomPopuplist.setAdapter(mLVBLvbCustomPopupAdapter);

        mCustomPopuplist.setOnItemClickListener(mLVBCustomPopUpClickListener);
        int pos[] = new int[2];
        anchor.getLocationOnScreen(pos);
        LinearLayout mCustomPopup = (LinearLayout) mCustomPopupView.findViewById(R.id.lvb_option);
        Trace.d(TAG, "==> A : LVBCustomPopup : Item Width : " + mMaxWidth);
        // Centres the box: with a device width of 1080 and a widest row of 400, the start margin
        // is (1080 - 400) / 2 = 340.
        int startMargin = (mActivity.getDeviceWidth() - mMaxWidth) / 2;
        // The top margin is the anchor's on-screen y plus the lvb_custom_popup_margin dimension,
        // so the list starts that many pixels below the anchor's top edge.
        int topMargin = pos[1];
        int margin = (int) (mActivity.getApplicationContext().getResources()
                .getDimension(R.dimen.lvb_custom_popup_margin));
        Trace.d(TAG, "==> A : LVBCustomPopup : startMargin: " + startMargin + " topMargin: " + topMargin);
        LinearLayout.LayoutParams layoutParamsEx = (LinearLayout.LayoutParams) mCustomPopup.getLayoutParams();
        layoutParamsEx.setMargins(0, topMargin + margin, 0, 0);
        layoutParamsEx.setMarginStart(startMargin);
        layoutParamsEx.width = mMaxWidth;
        mCustomPopup.setLayoutParams(layoutParamsEx);

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mCustomPopupView != null) {
                    mActivity.addContentView(mCustomPopupView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mCustomPopupView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideLVBCustomPopup() {
        Trace.d(TAG, "==> A : hideLVBCustomPopup..");
        // Acts only when the view is attached. The posted runnable rechecks the field because
        // another queued hide may already have removed it.
        if (mCustomPopupView != null && mCustomPopupView.getParent() != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCustomPopupView != null) {
                        mCustomPopupView.setVisibility(View.INVISIBLE);
                        ((ViewManager) mCustomPopupView.getParent()).removeView(mCustomPopupView);
                        mCustomPopupView = null;
                        mLVBLvbCustomPopupAdapter = null;
                    }
                }
            });
        }
    }

    public boolean isLVBCustomPopupShowing() {
        if (mCustomPopupView == null || mCustomPopupView.getVisibility() != View.VISIBLE) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Measures every row the adapter produces with an unspecified spec and keeps the largest
     * natural width. One row view is reused as convertView, and a throwaway FrameLayout serves as
     * the parent. An empty adapter gives 0.
     */
    private int getMaxWidthView(Context ctx, LVBCustomPopupAdapter adapters) {
        FrameLayout itemView = new FrameLayout(ctx);
        int maxWidth = 0;
        View item = null;
        Trace.d(TAG, "==> A : List View : adapter.getCount() : " + adapters.getCount());
        for (int i = 0, count = adapters.getCount(); i < count; i++) {
            item = adapters.getView(i, item, itemView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int itemWidth = item.getMeasuredWidth();
            Trace.d(TAG, "==> A : List View : Width : " + itemWidth);
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        Trace.d(TAG, "==> A : List View : Max Width : " + maxWidth);
        return maxWidth;
    }

    private AdapterView.OnItemClickListener mLVBCustomPopUpClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }
    };
}

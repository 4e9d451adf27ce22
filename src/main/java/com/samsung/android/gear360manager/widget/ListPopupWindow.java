/*
 * Wraps a PopupWindow whose content is a ListView of strings backed by an ArrayAdapter. Callers
 * fill it with addItem, size it with setSize, and show it either under an anchor or at resource
 * offsets through setMergin. Item clicks go to the listener set with setOnItemClickListener.
 */
package com.samsung.android.gear360manager.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Utils;

public class ListPopupWindow {

    private PopupWindow mPopupWindow = null;
    private ArrayAdapter<String> mAdapter = null;
    private ListView mListView = null;

    public ListPopupWindow(Activity activity) {
    	mAdapter = new ArrayAdapter<String>(activity, R.layout.simple_list_item);

		mListView = (ListView) activity.getLayoutInflater().inflate(R.layout.gallery_popup_window, null);
		mListView.setAdapter(mAdapter);

        // Focusable and outside-touchable, so the list takes input while shown and touches outside
        // the window also reach the popup.
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setContentView(mListView);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public void addItem(String [] arrString) {
        if (mAdapter == null)
            return;

        for (String item : arrString) {
            mAdapter.add(item);
        }
    }
    
    public void clearItem() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
    }

	public void setSize(int width, int height) {
		if (mPopupWindow != null) {
			mPopupWindow.setWidth(width);
			mPopupWindow.setHeight(height);
		}
	}

    /**
     * Offsets of -7 and -10 pixels shift the window left and up from the anchor's bottom-left
     * corner.
     */
    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor,-7,-10);
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * After destroy the adapter is null, so addItem and clearItem do nothing. The popup reference
     * is released only if it was showing; otherwise it stays set, and dismiss and isShowing keep
     * working on it.
     */
    public void destroy() {
        if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}

		Utils.unbindView(mListView);
		
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
    
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemclicklistener) {
		if (mListView != null) {
			mListView.setOnItemClickListener(itemclicklistener);
		}
	}
	
	public ListView getListView() {
		
		return mListView;
	}
	
	/**
	 * Shows the popup at offsets taken from dimension resources, measured from the window's
	 * top-left corner. The anchor only supplies the window to attach to.
	 */
	public void setMergin(View anchor,Context mContext){
		int X = (int) mContext.getResources().getDimension(R.dimen.gallery_spinner_action_popup_window_padding_x);
		int Y = (int) mContext.getResources().getDimension(R.dimen.gallery_spinner_action_popup_window_padding_y);
		mPopupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT,X , Y);
		
	}
	
	public void popupwindow()
	{
		
	}
   
}

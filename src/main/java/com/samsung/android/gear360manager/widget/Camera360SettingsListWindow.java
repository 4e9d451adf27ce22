/*
 * Shows a settings choice list by making an overlay layout that already exists in the host
 * activity visible, instead of opening a separate window. The constructor reveals the overlay,
 * fills its list from the given values through SettingSubMenuListAdapter and measures the widest
 * row. showAsDropDown must then run to place the list beside an anchor and apply that width.
 * Touching or clicking the overlay, the list losing focus, dismiss and destroy all hide the
 * overlay, and isShowing reads that visibility.
 */
package com.samsung.android.gear360manager.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.SettingSubMenuListAdapter;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class Camera360SettingsListWindow implements View.OnTouchListener {

	private ListView mListView = null;
	private Activity mActivity;
	private SettingSubMenuListAdapter mAdapter;
	private RelativeLayout rvf_settings_list_popup_list_lay;
	private int mItemCount;
	private int mViewMaxWidth = 0;
	
    private Trace.Tag TAG = Trace.Tag.RVF;
    
	/**
	 * The activity's layout must already hold both the overlay and the list ids. values must be
	 * non-null, and its size is kept as the row count that showAsDropDown uses for placement.
	 */
	public Camera360SettingsListWindow(Activity mActivity, int windowdow_index, ArrayList<String> values, String selected ) {
	
		this.mActivity = mActivity;
		this.mItemCount = values.size();

		//Find Settings List PopUp List View
		rvf_settings_list_popup_list_lay = (RelativeLayout) mActivity.findViewById(R.id.rvf_settings_list_popup_list_lay);
		rvf_settings_list_popup_list_lay.setVisibility(View.VISIBLE);
		rvf_settings_list_popup_list_lay.requestFocus();
		// Both this touch listener and the click listener below hide the overlay. onTouch returns
		// false, so touches on the overlay still reach the click handling.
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
		
		//Find List View From XML and Set Adapter		
        mListView = (ListView) mActivity.findViewById(R.id.rvf_settings_listview_list);
        mAdapter = new SettingSubMenuListAdapter(mActivity, windowdow_index, values, selected);	     	        
        mViewMaxWidth = getMaxWidthView(mActivity.getApplicationContext(), mAdapter);
        mListView.setAdapter(mAdapter);
        // Losing focus counts as leaving the list and hides the overlay.
        mListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				if(!hasfocus){
					dismiss();
				}
			}
		});
        
    }
	
	/**
	 * Inflates each row in turn, passing the previous row back as the recycled view, and measures
	 * it unconstrained (measure(0, 0) passes UNSPECIFIED specs) to find the widest. The throwaway
	 * FrameLayout only serves as a parent for inflation. With no rows the result is 0.
	 */
	private int getMaxWidthView(Context mContext, SettingSubMenuListAdapter adapter)
	{
		int maxWidth = 0;
		View listItem = null;
		FrameLayout frameLayout = new FrameLayout(mContext);
		Trace.d(TAG, "==> A : List View : adapter.getCount() : "+adapter.getCount());
		for (int i = 0, count = adapter.getCount(); i < count; i++) {			
			listItem = adapter.getView(i, listItem, frameLayout);
			listItem.measure(0, 0);
			int width = listItem.getMeasuredWidth();
			Trace.d(TAG, "==> A : List View : Width : "+width);
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		Trace.d(TAG, "==> A : List View : Max Width : "+maxWidth);
		return maxWidth;
	}

	
	/**
	 * Places the list vertically by setting its top margin; only the top margin and width change.
	 * Example: an anchor at y 1500, a margin of 20 and five rows of 60 give 1500 + 20 + 300 =
	 * 1820. If AppGalleryActivity.mDeviceHeight is 1800 this overflows, so with an anchor 80 high
	 * the margin becomes 1500 + 80 - 40 - 300 = 1240, above the anchor. Otherwise it is 1500 + 20
	 * = 1520, below.
	 */
	public  void showAsDropDown(View anchor,Context context){

		if(mListView!=null){
			
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int listview_item_height = (int) mActivity.getResources().getDimension(R.dimen.settings_listview_textview_height);
			int listview_item_total_height = listview_item_height * mItemCount;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
			Trace.d(TAG, "==> A : Anchor View Position in Screan : X : "+location[0] +"  Y : "+location[1]);
			int listview_popup_margin = (int) context.getResources().getDimension(R.dimen.settings_listview_popup_top_margin);
			
			if(location[1] + listview_popup_margin+listview_item_total_height > AppGalleryActivity.mDeviceHeight){
				Trace.d(TAG, "==> A : Popup Listview Will show in Top side");
				params.topMargin = location[1] + anchor.getHeight() - (listview_popup_margin * 2)- listview_item_total_height;
			}else{
				Trace.d(TAG, "==> A : Popup Listview Will show in Bottom side");
				params.topMargin = location[1] + listview_popup_margin;
			}
					
			params.width = mViewMaxWidth;
			Trace.d(TAG, "==> A : List View Width Set : "+params.width);
			mListView.setLayoutParams(params);
		}
		
		
	
	}
			
	public boolean isShowing() {
		
		return rvf_settings_list_popup_list_lay != null && rvf_settings_list_popup_list_lay.getVisibility() == View.VISIBLE;
	}

	public void dismiss() {
		if(rvf_settings_list_popup_list_lay!=null){
			rvf_settings_list_popup_list_lay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike dismiss, this also clears the overlay's focus; the views and their listeners stay in
	 * place.
	 */
	public void destroy() {
		Trace.d(TAG, "==> A : popup Now Destroyed");
		if(rvf_settings_list_popup_list_lay!=null){
			rvf_settings_list_popup_list_lay.setVisibility(View.GONE);	
			rvf_settings_list_popup_list_lay.clearFocus();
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
	 * Hides the overlay only when the touched view is the overlay itself. It returns false so the
	 * click listener and the view's own handling still get the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		 if(v.getId()==R.id.rvf_settings_list_popup_list_lay)
		 {			
	       Trace.d(TAG, "==> A : Hide PopUp List");
	       if(rvf_settings_list_popup_list_lay!=null){
	        rvf_settings_list_popup_list_lay.setVisibility(View.GONE);
	        rvf_settings_list_popup_list_lay.clearFocus();
	       }
		  
		 }
		return false;
	}
	

}

/*
 * Single-cell capture-mode grid adapter offering only the video mode. Unlike the other grid
 * adapters, it binds text, icon, color and descriptions only when it inflates a new view. A
 * recycled convertView is returned unchanged, so a later setSelected shows only on a freshly
 * inflated cell.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;

public class CustomModeGridAdapterForVR extends BaseAdapter {

	private Context mContext;
	/**
	 * Selected position. Its initial value 0 matches the only cell, so that cell starts
	 * highlighted.
	 */
	private int modeId;
	
	
	
	public CustomModeGridAdapterForVR(Context c)
	{
		mContext = c;

	}
	
	@Override
	public int getCount()
	{
		// Always 1 here, so getView is only asked for position 0.
		return rvf_Mode_Text.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	public void setSelected(int selectedModeId)
	{
		modeId = selectedModeId;
	}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		 LayoutInflater inflater =   (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		 
		  
		  // All binding sits inside this branch; when convertView is non-null, control skips
		  // straight to the return with the view as it was.
		  if (convertView == null) {
		   
			  
		   convertView =    
		   inflater.inflate(R.layout.rvf_mode_grid_single_item,  null);
		   convertView.setClickable(false);
		   
		   TextView textView = (TextView)convertView.findViewById(R.id.rvf_mode_grid_text);
		   ImageView imageView = (ImageView)convertView.findViewById(R.id.rvf_mode_grid_image);
		   textView.setText(rvf_Mode_Text[position]);
		   imageView.setContentDescription(convertView.getResources().getString(rvf_mode_grid_text_not_press[position]));
		   StateListDrawable states = new StateListDrawable();
           states.addState (new int[] {android.R.attr.state_pressed} , convertView.getResources().getDrawable(rvf_Mode_images[position]));
           states.addState (new int[] {android.R.attr.state_focused} , convertView.getResources().getDrawable(rvf_Mode_images[position]));
           states.addState (new int[] {} ,  convertView.getResources().getDrawable(rvf_Mode_images[position]));
          
           imageView.setImageDrawable(states);
           

		   // With only position 0, the cell is highlighted whenever modeId is 0. Any other value
		   // from setSelected draws it unselected, but only on its next fresh inflation.
		   if(position == modeId)
		   {
			   imageView.setImageDrawable(convertView.getResources().getDrawable(rvf_Mode_images_press[position]));
			   textView.setTextColor(Color.parseColor("#FFFFFF00"));
			   imageView.setContentDescription(convertView.getResources().getString(rvf_mode_grid_text_press[position]));
		   }
		   else
		   {
       		   textView.setTextColor(Color.parseColor("#FFFAFAFA"));
       		   imageView.setContentDescription(convertView.getResources().getString(rvf_mode_grid_text_not_press[position]));
		   }
		   
		   }   
 
		  return convertView; 
		 }
		
		
	
		/**
		 * Each of these arrays holds one entry, and all must keep the same length, since getView
		 * indexes all of them by the same position.
		 */
		private int[] rvf_Mode_Text = {
		  R.string.SS_VIDEO};  
	
	



	private int[] rvf_Mode_images = {
		  R.drawable.camera_mode_ic_video};
	
	private int[] rvf_mode_grid_text_not_press = {
			
		  R.string.SS_NOT_SELECTED_T_TTS};
		  	
	
	private int[] 	rvf_Mode_images_press={
		  R.drawable.camera_mode_ic_video_pressed
	};
	
	private int[] rvf_mode_grid_text_press ={
		  R.string.SS_SELECTED_OPT_TTS};

}

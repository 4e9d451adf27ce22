/*
 * Grid adapter that shows five capture modes, building each cell from parallel resource arrays
 * indexed by position. setSelected stores one position. getView paints that cell with its pressed
 * icon, yellow text and a selected description, and paints every other cell with the normal icon,
 * near-white text and a not-selected description. setSelected triggers no redraw itself, so the
 * grid changes look only when its views are next requested.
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

public class CustomModeGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Position drawn as selected. It starts at 0, so the first mode is highlighted until
	 * setSelected is called; a value outside 0..4 leaves every cell unselected.
	 */
	private int modeId;
	
	
	
	public CustomModeGridAdapter(Context c)
	{
		mContext = c;

	}
	
	@Override
	public int getCount()
	{
		// The count comes from the label array alone, but getView also indexes the icon and
		// description arrays by the same position. All five arrays must therefore keep equal
		// length, or the shorter one throws ArrayIndexOutOfBoundsException.
		return rvf_Mode_Text.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		// getItem and getItemId carry no data, so callers identify a mode only by its position.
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
		 
		  
		  // Only a new view is inflated and made non-clickable. A recycled view is rebound below,
		  // and since both selection branches set the color and description, nothing from its
		  // previous position survives.
		  if (convertView == null) {
		   
			  
		   convertView =    
		   inflater.inflate(R.layout.rvf_mode_grid_single_item,  null);
		   convertView.setClickable(false);
		  }
		   
		   TextView textView = (TextView)convertView.findViewById(R.id.rvf_mode_grid_text);
		   ImageView imageView = (ImageView)convertView.findViewById(R.id.rvf_mode_grid_image);
		   textView.setText(rvf_Mode_Text[position]);
		   imageView.setContentDescription(convertView.getResources().getString(rvf_mode_grid_text_not_press[position]));
		   // The same icon is registered for the pressed, focused and default states, so the cell
		   // looks identical in all three. The empty state set goes last because a
		   // StateListDrawable uses the first matching entry.
		   StateListDrawable states = new StateListDrawable();
           states.addState (new int[] {android.R.attr.state_pressed} , convertView.getResources().getDrawable(rvf_Mode_images[position]));
           states.addState (new int[] {android.R.attr.state_focused} , convertView.getResources().getDrawable(rvf_Mode_images[position]));
           states.addState (new int[] {} ,  convertView.getResources().getDrawable(rvf_Mode_images[position]));
          
           imageView.setImageDrawable(states);
           

		   // Example: after setSelected(2), position 2 swaps the state list for
		   // rvf_Mode_images_press[2] and gets text color 0xFFFFFF00 (opaque yellow in ARGB) and
		   // the selected description. Positions 0, 1, 3 and 4 take the else branch with
		   // 0xFFFAFAFA.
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
		   
 
		  return convertView; 
		 }
		
		
	
		/**
		 * Labels in mode order. This order defines the positions used by every other array and by
		 * setSelected.
		 */
		private int[] rvf_Mode_Text = {
		  R.string.SS_VIDEO,
		  R.string.SS_PHOTO_M_DEFAULTFILENAME,
		  R.string.TS_TIME_LAPSE_BUTTON_ABB2,
		  R.string.DREAM_VIDEO_LOOPING,
		  R.string.DREAM_LANDSCAPE_HDR};  
	
	



	private int[] rvf_Mode_images = {
		  R.drawable.camera_mode_ic_video,
		  R.drawable.camera_mode_ic_photo,
		  R.drawable.camera_mode_ic_time_lapse,
		  R.drawable.camera_mode_ic_looping_video,
		  R.drawable.camera_mode_ic_hdr
				  
		  };
	
	private int[] rvf_mode_grid_text_not_press = {
			
		  R.string.SS_NOT_SELECTED_T_TTS,
		  R.string.SS_NOT_SELECTED_T_TTS,
		  R.string.SS_NOT_SELECTED_T_TTS,
		  R.string.SS_NOT_SELECTED_T_TTS,
		  R.string.SS_NOT_SELECTED_T_TTS,
		  
		  };	
	
	private int[] 	rvf_Mode_images_press={
		  R.drawable.camera_mode_ic_video_pressed,
		  R.drawable.camera_mode_ic_photo_pressed,
		  R.drawable.camera_mode_ic_time_lapse_pressed,
		  R.drawable.camera_mode_ic_looping_video_pressed,
		  R.drawable.camera_mode_ic_hdr_pressed
				  
	};
	
	private int[] rvf_mode_grid_text_press ={
		  R.string.SS_SELECTED_OPT_TTS,
		  R.string.SS_SELECTED_OPT_TTS,
		  R.string.SS_SELECTED_OPT_TTS,
		  R.string.SS_SELECTED_OPT_TTS,
		  R.string.SS_SELECTED_OPT_TTS,
		  
		  };

}

/*
 * Four-mode variant of the capture-mode grid adapter. It uses the same cell layout, colors and
 * selection logic as the five-mode version, but its arrays stop before an HDR entry. setSelected
 * records a position without redrawing, and getView highlights that cell with its pressed icon,
 * yellow text and selected description. Every other cell gets the plain icon, near-white text and
 * not-selected description.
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

public class CustomModeGridAdapterForGear360 extends BaseAdapter {

	private Context mContext;
	/**
	 * Selected position, 0 by default. Any value outside 0..3 leaves all four cells unselected.
	 */
	private int modeId;
	
	
	
	public CustomModeGridAdapterForGear360(Context c)
	{
		mContext = c;

	}
	
	@Override
	public int getCount()
	{
		// getCount reads only the label array, while getView indexes four arrays by position, so
		// all of them must hold exactly four entries to stay in range.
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
		 
		  
		  // Only fresh views are inflated; reused ones fall through and are fully rebound, because
		  // both branches of the selection test reset the color and description.
		  if (convertView == null) {
		   
			  
		   convertView =    
		   inflater.inflate(R.layout.rvf_mode_grid_single_item,  null);
		   convertView.setClickable(false);
		  }
		   
		   TextView textView = (TextView)convertView.findViewById(R.id.rvf_mode_grid_text);
		   ImageView imageView = (ImageView)convertView.findViewById(R.id.rvf_mode_grid_image);
		   textView.setText(rvf_Mode_Text[position]);
		   imageView.setContentDescription(convertView.getResources().getString(rvf_mode_grid_text_not_press[position]));
		   // Pressed, focused and default states all map to the same plain icon. The catch-all
		   // empty state is added last because StateListDrawable picks the first match.
		   StateListDrawable states = new StateListDrawable();
           states.addState (new int[] {android.R.attr.state_pressed} , convertView.getResources().getDrawable(rvf_Mode_images[position]));
           states.addState (new int[] {android.R.attr.state_focused} , convertView.getResources().getDrawable(rvf_Mode_images[position]));
           states.addState (new int[] {} ,  convertView.getResources().getDrawable(rvf_Mode_images[position]));
          
           imageView.setImageDrawable(states);
           

		   // Example: with modeId 3, position 3 shows rvf_Mode_images_press[3] in yellow
		   // 0xFFFFFF00 with the selected description, and positions 0 to 2 stay near-white.
		   if(position == modeId)
		   {
			   imageView.setImageDrawable(convertView.getResources().getDrawable(rvf_Mode_images_press[position]));
			   textView.setTextColor(Color.parseColor("#FFFFFF00"));
			   imageView.setContentDescription(convertView.getResources().getString(rvf_mode_grid_text_press[position]));
		   }
		   else
		   {
       		   // 0xFFFAFAFA is an opaque near-white in ARGB, written this way so recycled cells
       		   // lose any yellow left from a former selection.
       		   textView.setTextColor(Color.parseColor("#FFFAFAFA"));
       		   imageView.setContentDescription(convertView.getResources().getString(rvf_mode_grid_text_not_press[position]));
		   }
		   
 
		  return convertView; 
		 }
		
		
	
		/**
		 * The closing entry is DREAM_VIDEO_LOOPING, which sets getCount to 4; the icon and
		 * description arrays below mirror this order.
		 */
		private int[] rvf_Mode_Text = {
		  R.string.SS_VIDEO,
		  R.string.SS_PHOTO_M_DEFAULTFILENAME,
		  R.string.TS_TIME_LAPSE_BUTTON_ABB2,
		  R.string.DREAM_VIDEO_LOOPING
};  
	
	



	private int[] rvf_Mode_images = {
		  R.drawable.camera_mode_ic_video,
		  R.drawable.camera_mode_ic_photo,
		  R.drawable.camera_mode_ic_time_lapse,
		  R.drawable.camera_mode_ic_looping_video
		  };
	
	private int[] rvf_mode_grid_text_not_press = {
			
		  R.string.SS_NOT_SELECTED_T_TTS,
		  R.string.SS_NOT_SELECTED_T_TTS,
		  R.string.SS_NOT_SELECTED_T_TTS,
		  R.string.SS_NOT_SELECTED_T_TTS
		  };	
	
	private int[] 	rvf_Mode_images_press={
		  R.drawable.camera_mode_ic_video_pressed,
		  R.drawable.camera_mode_ic_photo_pressed,
		  R.drawable.camera_mode_ic_time_lapse_pressed,
		  R.drawable.camera_mode_ic_looping_video_pressed
	};
	
	private int[] rvf_mode_grid_text_press ={
		  R.string.SS_SELECTED_OPT_TTS,
		  R.string.SS_SELECTED_OPT_TTS,
		  R.string.SS_SELECTED_OPT_TTS,
		  R.string.SS_SELECTED_OPT_TTS
		  };

}

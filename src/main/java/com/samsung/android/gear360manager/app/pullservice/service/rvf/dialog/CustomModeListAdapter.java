/*
 * List adapter that shows five capture modes as rows, each with an icon, a name and a longer
 * description taken from public static parallel arrays. getView ignores convertView and inflates a
 * fresh row on every call. It fills a new Holder that is not stored on the row, so each row is
 * looked up and bound from scratch.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;

public class CustomModeListAdapter extends BaseAdapter {
	
	public class Holder
	{
		TextView rvf_mode_list_name;

		TextView rvf_mode_list_description;

		ImageView img;
	}
	/**
	 * Static, so each new adapter replaces the inflater used by every existing instance with one
	 * from its own context.
	 */
	private static LayoutInflater inflater=null;
	 Context context;
	 
	 public CustomModeListAdapter(Context context) {
		   inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  }
	 
	 @Override
	 public int getCount()
	 {
		return rvf_Mode_Text.length;
	 }
	 
	 @Override
	 public Object getItem(int position)
	 {
	  // The item and its id are both just the position, so position 3 yields 3 for each.
	  return position;
	 }
	 
	 @Override
	 public long getItemId(int position)
	 {
	  return position;
	 }
	 

	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent)
	 {
		 
	  Holder holder=new Holder();
	  View rowView;
	  // Passing a null root means the row is not attached here; the list attaches it after getView
	  // returns.
	  rowView = inflater.inflate(R.layout.rvf_mode_listed_item, null);
	  holder.rvf_mode_list_name =(TextView) rowView.findViewById(R.id.rvf_mode_list_name);
	  holder.rvf_mode_list_description =(TextView)rowView.findViewById(R.id.rvf_mode_list_description);
	  holder.img=(ImageView) rowView.findViewById(R.id.list_imageView1);

	  holder.rvf_mode_list_name.setText(rvf_Mode_Text[position]);
	  holder.rvf_mode_list_description.setText(rvf_Mode_Text_Desc[position]);
	  holder.img.setImageResource(rvf_Mode_Image[position]);

	  return rowView;
	 }
	 
	
	
	 /**
	  * Public and static, so other classes can read these arrays directly. getCount uses this
	  * array's length, and getView indexes the description and image arrays by the same position,
	  * so they must stay the same length.
	  */
	 public static int[] rvf_Mode_Text = {
		  R.string.SS_VIDEO,
		  R.string.SS_PHOTO_M_DEFAULTFILENAME,
		  R.string.TS_TIME_LAPSE_BUTTON_ABB2,
		  R.string.DREAM_VIDEO_LOOPING,
		  R.string.DREAM_LANDSCAPE_HDR};  
	
	
	 public static int[] rvf_Mode_Image = {
		  R.drawable.camera_mode_ic_video,
		  R.drawable.camera_mode_ic_photo,
		  R.drawable.camera_mode_ic_time_lapse,
		  R.drawable.camera_mode_ic_looping_video,
		  R.drawable.camera_mode_ic_hdr
				  
		  };
	 public static int[] rvf_Mode_Button_Desc = {
		  R.string.SS_VIDEO,
		  R.string.SS_PHOTO_M_DEFAULTFILENAME,
		  R.string.TS_TIME_LAPSE_BUTTON_ABB2,
		  R.string.DREAM_VIDEO_LOOPING,
		  R.string.DREAM_LANDSCAPE_HDR
	 };
	 
	 /**
	  * Long descriptions paired by index with the labels above; position 4 pairs the HDR label
	  * with the exposure-combining text.
	  */
	 public static int[] rvf_Mode_Text_Desc = {
		  R.string.SS_RECORD_360_OR_180_VIDEOS,
		  R.string.SS_TAKE_360_OR_180_PICTURES,
		  R.string.DREAM_TAKE_A_SERIES_OF_PICTURES_AT_PRESET_TIME_INTERVALS_THEN_COMBINE_THEM_TO_CREATE_360_OR_180_TIME_LAPSE_VIDEOS,
		  R.string.DREAM_CONTINUOUSLY_RECORD_360_OR_180_VIDEOS_WITHOUT_USING_UP_TOO_MUCH_STORAGE_SPACE_YOUR_GEAR_360_WILL_RECORD_VIDEOS_FOR_THE_TIME_LIMIT_YOU_SET_MSG,
		  R.string.DREAM_TAKE_MULTIPLE_PICTURES_AT_DIFFERENT_EXPOSURES_AND_COMBINE_THEM_TO_CREATE_BRIGHTER_360_OR_180_IMAGES
				  
		  };

}

/*
 * Supplies the rows of the Gear 360 shooting-mode list, each showing a title, a description and an
 * icon. The static arrays are parallel, so one index describes the same mode in every array, and
 * getCount takes the row count from rvf_Mode_Text. The constructor must run before getView,
 * because it stores the inflater that getView uses.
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

public class CustomModeListAdapterForGear360 extends BaseAdapter {

	/**
	 * Static, so every instance shares it, and each constructor call replaces it with the inflater
	 * from the context it was given.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Row titles, and the source of getCount; the text-description and image arrays need at least
	 * this many entries, or getView throws ArrayIndexOutOfBoundsException for the extra positions.
	 */
	public static int[] rvf_Mode_Text = {R.string.SS_VIDEO,
			R.string.SS_PHOTO_M_DEFAULTFILENAME,
			R.string.TS_TIME_LAPSE_BUTTON_ABB2, R.string.DREAM_VIDEO_LOOPING};
	public static int[] rvf_Mode_Image = {
			R.drawable.camera_mode_ic_video,
			R.drawable.camera_mode_ic_photo,
			R.drawable.camera_mode_ic_time_lapse,
			R.drawable.camera_mode_ic_looping_video};
	public static int[] rvf_Mode_Button_Desc = {
			R.string.SS_VIDEO,
			R.string.SS_PHOTO_M_DEFAULTFILENAME,
			R.string.TS_TIME_LAPSE_BUTTON_ABB2,
			R.string.DREAM_VIDEO_LOOPING};
	public static int[] rvf_Mode_Text_Desc = {
			R.string.SS_RECORD_360_OR_180_VIDEOS,
			R.string.SS_TAKE_360_OR_180_PICTURES,
			R.string.SS_RECORD_360_OR_180_TIME_LAPSE_VIDEOS_SET_THE_INTERVAL_BETWEEN_EACH_PICTURE_MSG,
			R.string.DREAM_CONTINUOUSLY_RECORD_360_OR_180_VIDEOS_WITHOUT_USING_UP_TOO_MUCH_STORAGE_SPACE_YOUR_GEAR_360_WILL_RECORD_VIDEOS_FOR_THE_TIME_LIMIT_YOU_SET_MSG};

	public CustomModeListAdapterForGear360(Context mainActivity) {
		inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return rvf_Mode_Text.length;
	}

	@Override
	public Object getItem(int position) {
		// The item and its id are both the row position itself, so row 2 gives Integer 2 here and
		// 2L from getItemId.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;

		// A new row is inflated on every call and convertView is never reused, so each call
		// returns a separate view with its own holder.
		rowView = inflater.inflate(R.layout.rvf_mode_listed_item, null);
		holder.rvf_mode_list_name = (TextView) rowView
				.findViewById(R.id.rvf_mode_list_name);
		holder.rvf_mode_list_description = (TextView) rowView
				.findViewById(R.id.rvf_mode_list_description);
		holder.img = (ImageView) rowView.findViewById(R.id.list_imageView1);

		// Set value to each ITEM
		holder.rvf_mode_list_name.setText(rvf_Mode_Text[position]);
		// Title, description and icon all come from the same index, so reordering one array
		// without the others mismatches the row.
		holder.rvf_mode_list_description.setText(rvf_Mode_Text_Desc[position]);
		holder.img.setImageResource(rvf_Mode_Image[position]);

		return rowView;
	}

	/**
	 * Keeps the three child views looked up for one row; getView fills it locally and does not
	 * attach it to the returned view.
	 */
	public class Holder {
		TextView rvf_mode_list_name;
		TextView rvf_mode_list_description;
		ImageView img;
	}
}

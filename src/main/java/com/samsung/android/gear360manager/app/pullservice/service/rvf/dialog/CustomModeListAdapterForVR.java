/*
 * Supplies a one-row mode list that shows only the video mode, with the same row layout and lookup
 * steps as the Gear 360 list. Its static arrays are parallel and indexed by position, and the
 * constructor must run before getView because it stores the inflater that getView uses.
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

public class CustomModeListAdapterForVR extends BaseAdapter {

	/**
	 * Static, so every instance shares it, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * A single entry, so getCount returns 1 and position 0 is the only index the other arrays can
	 * serve.
	 */
	public static int[] rvf_Mode_Text = {R.string.SS_VIDEO};
	public static int[] rvf_Mode_Image = {
			R.drawable.camera_mode_ic_video};
	public static int[] rvf_Mode_Button_Desc = {
			R.string.SS_VIDEO};
	public static int[] rvf_Mode_Text_Desc = {
			R.string.SS_RECORD_360_OR_180_VIDEOS};

	public CustomModeListAdapterForVR(Context mainActivity) {
		inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return rvf_Mode_Text.length;
	}

	@Override
	public Object getItem(int position) {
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

		// A new row is inflated on every call, so convertView is not reused.
		rowView = inflater.inflate(R.layout.rvf_mode_listed_item, null);
		holder.rvf_mode_list_name = (TextView) rowView
				.findViewById(R.id.rvf_mode_list_name);
		holder.rvf_mode_list_description = (TextView) rowView
				.findViewById(R.id.rvf_mode_list_description);
		holder.img = (ImageView) rowView.findViewById(R.id.list_imageView1);

		// Set value to each ITEM
		holder.rvf_mode_list_name.setText(rvf_Mode_Text[position]);
		holder.rvf_mode_list_description.setText(rvf_Mode_Text_Desc[position]);
		holder.img.setImageResource(rvf_Mode_Image[position]);

		return rowView;
	}

	public class Holder {
		TextView rvf_mode_list_name;
		TextView rvf_mode_list_description;
		ImageView img;
	}
}

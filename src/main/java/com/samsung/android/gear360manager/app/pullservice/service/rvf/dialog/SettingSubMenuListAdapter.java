/*
 * Builds the rows of a settings sub-menu from a list of raw option strings, turning each into
 * display text according to the menu id passed at construction. getView inflates a row, limits its
 * font growth, picks the text by menu id, and colours the row whose raw string exactly equals the
 * selected value. Option strings pass through unchanged or are mapped to localized resources,
 * depending on the menu.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VideoSizeParser;

import java.util.ArrayList;
import java.util.Locale;

public class SettingSubMenuListAdapter extends ArrayAdapter<String> {
	/**
	 * Raw option string currently chosen; it is compared with equals, so case and spaces must
	 * match an entry exactly for the row to be highlighted.
	 */
	private final String selectedValue;
	private final Activity context;
	private final ArrayList<String> itemname;
	/**
	 * Chooses the text-mapping branch in getView; values outside 1 to 10 leave the inflated row
	 * text unchanged.
	 */
	private int mMenuID = 0;

	public SettingSubMenuListAdapter(Activity context, int menuID,
			ArrayList<String> itemname, String selectedValue) {
		super(context, R.layout.settings_list_item_textview, itemname);
		this.context = context;
		this.itemname = itemname;
		this.selectedValue = selectedValue;
		mMenuID = menuID;
	}

	/**
	 * Does nothing up to a font scale of 1.2; above it the size becomes textSize * 1.2 /
	 * fontScale, so a 30px text at scale 1.5 becomes 30 * 1.2 / 1.5 = 24px.
	 */
	private void setFontscale(Context context, TextView tv) {
		float nowScale = context.getResources().getConfiguration().fontScale;
		if (nowScale <= 1.2f)
			return;

		float targetSize = tv.getTextSize() * 1.2f;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize / nowScale);

	}

	/*
	 * @desc Get movie resolution only without framerate
	 * @arg movieString - video size value of the setting item
	 * @return localized resolution string
	 */
	private String getMovieResolutionOnly(String movieString) {
		String resolutionString;

		VideoSizeParser videoSizeParser = new VideoSizeParser(movieString);
		int stringID = videoSizeParser.getStringId();
		// A zero id from the parser means no string resource matches, so its own translated text
		// is used instead.
		if (stringID != 0) {
			resolutionString = context.getString(stringID);
		} else {
			resolutionString = videoSizeParser.getTranslateString();
		}

		return resolutionString;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@NonNull
	@Override
	public View getView(int position, View view, @NonNull ViewGroup parent) {
		
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated for each position and the passed view is not reused, so each
		// call applies the font scaling once to a new TextView.
		View rowView = inflater.inflate(R.layout.settings_list_item_textview,
				null, true);
		TextView tv = (TextView) rowView
				.findViewById(R.id.setting_list_item);
		setFontscale(context, tv);
		// Used only for the content descriptions in menu 2; the other menus set no content
		// description here.
		String selectionString;

		if (selectedValue.equals(itemname.get(position))) {
			selectionString = "Selected";
		} else {
			selectionString = "Not Selected";
		}

		switch (mMenuID) {
			case 1: {
				// Upper-cases with the English locale so "off" and "Off" both match; OFF, 1MIN,
				// 3MIN, 5MIN, 10MIN and 30MIN map to localized durations, for example "5min"
				// becomes the minutes format filled with 5, and any other value shows an empty
				// string.
				tv.setText((itemname.get(position).toUpperCase(
						java.util.Locale.ENGLISH).equals("OFF")) ? context
						.getString(R.string.DREAM_NEVER_OPT_ABB) : (itemname
						.get(position)
						.toUpperCase(java.util.Locale.ENGLISH).equals("1MIN")) ? context
						.getString(R.string.SS_1_MINUTE) : (itemname
						.get(position)
						.toUpperCase(java.util.Locale.ENGLISH).equals("3MIN")) ? String
						.format(context.getString(R.string.SS_PD_MINUTES), 3) : (itemname
						.get(position)
						.toUpperCase(java.util.Locale.ENGLISH).equals("5MIN")) ? String
						.format(context.getString(R.string.SS_PD_MINUTES), 5) : (itemname
						.get(position)
						.toUpperCase(java.util.Locale.ENGLISH).equals("10MIN")) ? String
						.format(context.getString(R.string.SS_PD_MINUTES), 10)
						: (itemname.get(position)
								.toUpperCase(java.util.Locale.ENGLISH)
								.equals("30MIN")) ? String.format(context.getString(R.string.SS_PD_MINUTES), 30) : "");
				break;
			}

			case 2:
				// Three spellings count as medium; the checks are separate ifs on trimmed,
				// case-ignored text, and a value matching none keeps whatever text the layout gave
				// the row.
				if (itemname.get(position).trim().equalsIgnoreCase("Midium")
						|| itemname.get(position).trim().equalsIgnoreCase("Mid")
						|| itemname.get(position).trim().equalsIgnoreCase("Medium")) {
					tv.setText(R.string.SS_MEDIUM_M_VOLUME_SBODY);
					tv.setContentDescription("Medium " + selectionString);
				}

				if (itemname.get(position).trim().equalsIgnoreCase("High")) {
					tv.setText(R.string.SS_HIGH_M_VOLUME_SBODY);
					tv.setContentDescription("high " + selectionString);
				}

				if (itemname.get(position).trim().equalsIgnoreCase("Low")) {
					tv.setText(R.string.SS_LOW_M_VOLUME_SBODY);
					tv.setContentDescription("low  " + selectionString);
				}

				if (itemname.get(position).trim().equalsIgnoreCase("Off")) {
					tv.setText(R.string.WS_OFF_SBODY);
					tv.setContentDescription("off  " + selectionString);
				}

				break;

			case 3:
				// Menus 3, 5, 6, 7 and 8 show the raw string as it is.
				tv.setText(itemname.get(position));
				break;

			case 4:
				String mIsoStr = itemname.get(position);
				// Only the five listed values are reformatted with the default locale, so digits
				// follow that locale's number format; any other value is shown as given.
				if (itemname.get(position).equals("100"))
					mIsoStr = String.format(Locale.getDefault(), "%d", 100);
				else if (itemname.get(position).equals("200"))
					mIsoStr = String.format(Locale.getDefault(), "%d", 200);
				else if (itemname.get(position).equals("400"))
					mIsoStr = String.format(Locale.getDefault(), "%d", 400);
				else if (itemname.get(position).equals("800"))
					mIsoStr = String.format(Locale.getDefault(), "%d", 800);
				else if (itemname.get(position).equals("1600"))
					mIsoStr = String.format(Locale.getDefault(), "%d", 1600);
				tv.setText(mIsoStr);
				break;

			case 5:
				tv.setText(itemname.get(position));
				break;

			case 6:
				tv.setText(itemname.get(position));
				break;

			case 7:
				tv.setText(itemname.get(position));
				break;

			case 8:
				tv.setText(itemname.get(position));
				break;

			case 9: {
				// Menus 9 and 10 show only the resolution part of a video size value, taken from a
				// string resource or from the parser.
				tv.setText(getMovieResolutionOnly(itemname.get(position)));
				break;
			}

			case 10: {
				tv.setText(getMovieResolutionOnly(itemname.get(position)));
				break;
			}

			default:
				break;
		}

		// Applied after the text is set, so the selected row's colour holds in every menu branch,
		// including ones that left the text empty.
		if (selectedValue.equals(itemname.get(position))) {
			Trace.d("selected item: ", selectedValue);
			tv.setTextColor(getContext().getResources().getColor(R.color.setting_sub_list_select_text_color));
		}

		return rowView;
	}
}

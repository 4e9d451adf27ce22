/*
 * Fills list rows for a dialog from FilterAsMenu items, each row showing an icon, a name and a
 * radio indicator. getView reuses convertView when one is given and inflates the row layout
 * otherwise. The textViewResourceId is handed to ArrayAdapter, but the overridden getView never
 * uses it.
 */
package com.samsung.android.gear360manager.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;

import java.util.List;

public class CustomDialogFilterAsMenuAdapter extends ArrayAdapter<FilterAsMenu> {

    public CustomDialogFilterAsMenuAdapter(Context context, int textViewResourceId, List<FilterAsMenu> filterList) {
        super(context, textViewResourceId, filterList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters in the row XML are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.custom_dialog_list_option_menu_item, null);
        }

        FilterAsMenu menuItem = getItem(position);
        ImageView menuIcon = (ImageView) convertView.findViewById(R.id.rvf_menu_icon);
        TextView menuTextView = (TextView) convertView.findViewById(R.id.rvf_menu_text);
        ImageView menuSelector = (ImageView) convertView.findViewById(R.id.rvf_menu_select);

        menuIcon.setImageResource(menuItem.getIconResourceId());
        menuTextView.setText(menuItem.getName());
        // Both branches set an image, so a recycled row never keeps the previous item's selection
        // state.
        if (menuItem.isSelected()) {
            menuSelector.setImageResource(R.drawable.manager_btn_radio_on);
        } else {
            menuSelector.setImageResource(R.drawable.manager_btn_radio_off);
        }

        return convertView;
    }
}

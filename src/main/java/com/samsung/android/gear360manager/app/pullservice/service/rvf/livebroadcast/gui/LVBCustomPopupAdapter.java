/*
 * Fills the rows of the LVB custom popup list from Menu items. Every row's description gets a text
 * size that depends on the font scale. Title, check mark and divider are set only for the privacy
 * popup id. Items that report isEnable false cannot be selected in the list.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;

import java.util.List;

class LVBCustomPopupAdapter extends ArrayAdapter<Menu> {

    private Context mActivityContext;
    private static final int LVB_PRIVACY_POPUP = 1;
    private int mPopUpId = -1;
    private List<Menu> mPopUpItems;

    public LVBCustomPopupAdapter(Context context, int textViewResourceId, List<Menu> popUpItems,
                                 int popupid) {
        super(context, textViewResourceId, popUpItems);
        this.mActivityContext = context;
        this.mPopUpId = popupid;
        this.mPopUpItems = popUpItems;
    }

    /**
     * Delegates to the item's own flag, so the ListView treats a disabled Menu row as not
     * clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnable();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is; a new row is inflated only when convertView is null.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lvb_row, null);
        }
        Menu row = getItem(position);
        TextView desc = (TextView) v.findViewById(R.id.lvb_menu_name_text);
        TextView Text = (TextView) v.findViewById(R.id.lvb_menu_text);
        ImageView mSelect = (ImageView) v.findViewById(R.id.lvb_menu_select);
        ImageView mItemIcon = (ImageView) v.findViewById(R.id.lvb_menu_icon);

        float fontScale = mActivityContext.getApplicationContext().getResources().getConfiguration().fontScale;
        // A system font scale above 1.2 sets the description to 18sp, otherwise 15sp; for example,
        // 1.3 gives 18sp and 1.0 gives 15sp.
        if (fontScale > 1.2) {
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else {
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        if (mPopUpId == LVB_PRIVACY_POPUP) {
            desc.setText(row.getTitle());
            // The check mark is shown only for the selected item; unselected rows get the off
            // image but hide it.
            if (row.isSelected()) {
                mSelect.setImageResource(R.drawable.lvb_check_on);
                mSelect.setVisibility(View.VISIBLE);
            }
            else {
                mSelect.setImageResource(R.drawable.lvb_check_off);
                mSelect.setVisibility(View.GONE);
            }
            mItemIcon.setVisibility(View.GONE);
            Text.setVisibility(View.GONE);
            ImageView divider = (ImageView) v.findViewById(R.id.lvb_menu_divider);
            // The divider shows under every row but the last: with 3 items, position 2 tests 3 >
            // 3, which is false, so the divider is hidden.
            if (mPopUpItems.size() > position + 1) {
                divider.setVisibility(View.VISIBLE);
            }
            else {
                divider.setVisibility(View.GONE);
            }
        }
        return v;
    }
}

/*
 * Fills the list on one privacy page. Each row is inflated anew on every getView call. A row shows
 * a check mark when its item is selected, an icon chosen from the item's privacy tag, an optional
 * divider, the title and the details. The page index decides how much of the title is stripped
 * before it is shown.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.List;

class LVBPagerItemViewAdapter extends BaseAdapter
{

    private Context context;
    private List<PagerItemModel> items;
    /**
     * Page position from the pager: 0 shows titles unchanged, 1 strips up to the first '-', and 2
     * strips up to the first '_'.
     */
    private int mPageIndex = -1;

    public LVBPagerItemViewAdapter(Context context, List<PagerItemModel> items, int pageIndex)
    {
        this.context = context;
        this.items = new ArrayList<PagerItemModel>();
        this.items = items;
        this.mPageIndex = pageIndex;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the item's title text rather than the model object.
        return items.get(position).getTitleText();
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.lvb_pager_item, parent, false);

        View divider = row.findViewById(R.id.pager_divider);
        ImageView divider_base = (ImageView) row.findViewById(R.id.pager_base_divider);
        ImageView checkedItem = (ImageView) row.findViewById(R.id.pager_checked_item);
        ImageView icon = (ImageView) row.findViewById(R.id.pager_icon);
        TextView title = (TextView) row.findViewById(R.id.pager_title);
        TextView detail = (TextView) row.findViewById(R.id.pager_details);

        Trace.e(Trace.Tag.LVB, "==> A : " + items.get(position).isSelected() + "index :" + position);
        if (items.get(position).isSelected())
        {
            checkedItem.setImageResource(R.drawable.rvf_check_on);
        }
        else
            checkedItem.setImageResource(R.drawable.rvf_check_off);

        // Tags are compared without regard to case. The first three checks are against
        // PRIVACY_FACEBOOK entries 0 to 2, then come the fixed list tags. An unmatched tag is
        // logged and falls back to the same icon as entry 2.
        if (items.get(position).getPrivacyTag().equalsIgnoreCase(LiveEventUtils.PRIVACY_FACEBOOK[0]))
        {
            icon.setBackgroundResource(R.drawable.livebroadcast_st_ic_public);
        }
        else if (items.get(position).getPrivacyTag().equalsIgnoreCase(LiveEventUtils.PRIVACY_FACEBOOK[1]))
        {
            icon.setBackgroundResource(R.drawable.livebroadcast_st_ic_friends_group);
        }
        else if (items.get(position).getPrivacyTag().equalsIgnoreCase(LiveEventUtils.PRIVACY_FACEBOOK[2]))
        {
            icon.setBackgroundResource(R.drawable.livebroadcast_st_ic_me);
        }
        else if (items.get(position).getPrivacyTag().equalsIgnoreCase("CUSTOM_FRIENDS_LIST"))
        {
            icon.setBackgroundResource(R.drawable.livebroadcast_st_ic_me);
        }
        else if (items.get(position).getPrivacyTag().equalsIgnoreCase("GROUPS_LIST"))
        {
            icon.setBackgroundResource(R.drawable.livebroadcast_st_ic_friends_group);
        }
        else if (items.get(position).getPrivacyTag().equalsIgnoreCase("PAGES_LIST"))
        {
            icon.setBackgroundResource(R.drawable.livebroadcast_st_ic_page);
        }
        else
        {
            Trace.d(Trace.Tag.LVB, "==> A : No Privacy tag Matched: " + items.get(position).getPrivacyTag());
            icon.setBackgroundResource(R.drawable.livebroadcast_st_ic_me);
        }

        // When the item is flagged, the full divider replaces the base divider; otherwise both
        // keep the visibility set in the layout.
        if (items.get(position).isDividerAdd())
        {
            divider.setVisibility(View.VISIBLE);
            divider_base.setVisibility(View.GONE);
        }
        String titleText = setItemTitles(items.get(position).getTitleText());
        title.setText(titleText);
        detail.setText(items.get(position).getDetailsText());

        return row;
    }

    /**
     * Strips the prefix up to and including the first '-' on the groups page,
     * or the first '_' on the pages page.
     */
    private String setItemTitles(String title)
    {
        // Page 0, and any negative index, return the title unchanged.
        if (mPageIndex < 1)
        {
            return title;
        }
        int i = 0;
        if (mPageIndex == 1 && title.contains("-"))
        {
            // The loop stops with i one past the separator. For "Groups-Friends", '-' is at index
            // 6, i ends at 7, and the result is "Friends".
            while (title.charAt(i++) != '-')
            {
        }
        }
        else if (mPageIndex == 2 && title.contains("_"))
        {
            // Same walk for the pages page. For "Pages_Shop", '_' is at index 5, i ends at 6, and
            // the result is "Shop".
            while (title.charAt(i++) != '_')
            {
            }
        }
        // With no separator, or any index above 2, i is still 0 here and the whole title is
        // copied.
        String newTitle = "";
        for (; i < title.length(); i++)
        {
            newTitle = newTitle + title.charAt(i);
        }
        return newTitle;
    }
}

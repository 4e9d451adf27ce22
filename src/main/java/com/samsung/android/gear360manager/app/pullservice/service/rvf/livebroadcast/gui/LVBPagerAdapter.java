/*
 * Supplies a ViewPager with a fixed set of three privacy pages. Each page is an LVBPagerView
 * filled with the listener's privacy list for that position. Pages that are currently alive are
 * remembered by position, so updateCurrentPages can push fresh lists from the listener into them.
 * getTabView builds the custom tab labels for those pages.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LivePrivacyPagerListener;
import com.samsung.android.gear360manager.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class LVBPagerAdapter extends PagerAdapter
{

    /**
     * Holds only the pages the pager has instantiated and not yet destroyed, keyed by position.
     */
    private Map<Integer, LVBPagerView> mLVBPagerViewMap = new HashMap<Integer, LVBPagerView>();
    public static final int NUMBER_OF_PAGE = 3;
    private Activity mActivity;
    private LivePrivacyPagerListener mLivePrivacyPagerListener;

    public LVBPagerAdapter(Activity activity, LivePrivacyPagerListener livePrivacyPagerListener)
    {
        super();
        this.mActivity = activity;
        this.mLivePrivacyPagerListener = livePrivacyPagerListener;
    }

    /**
     * Positions 0 to 2 map to the three tab titles, and any other position gets the no-pages
     * string.
     */
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
            case 0:
                return mActivity.getString(R.string.DREAM_TIMELINE_TAB_ABB);
            case 1:
                return mActivity.getString(R.string.DREAM_GROUPS_TAB_ABB);
            case 2:
                return mActivity.getString(R.string.DREAM_PAGES_TAB_ABB);
            default:
                return mActivity.getString(R.string.DREAM_NO_PAGES_NPBODY);
        }
    }

    @Override
    public LVBPagerView instantiateItem(ViewGroup container, int position)
    {
        Trace.e(Trace.Tag.LVB, "==> A : instantiateItem : " + position);
        LVBPagerView pagerView = new LVBPagerView(container.getContext());
        // The page is filled before it is added to the container and recorded in the map.
        pagerView.initPager(mLivePrivacyPagerListener.getPrivacyList(position), mLivePrivacyPagerListener, position);
        container.addView(pagerView);

        mLVBPagerViewMap.put(position, pagerView);
        return pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Dropping the map entry makes later refreshes skip this page until the pager builds it
        // again.
        container.removeView((LVBPagerView) object);
        if(mLVBPagerViewMap.containsKey(position))
        {
            mLVBPagerViewMap.remove(position);
        }

    }

    /**
     * update current pages
     */
    public void updateCurrentPages()
    {
        // Walks positions 0 to 2 and refreshes only the pages found in the map, each with a new
        // list from the listener.
        for (int i = 0; i < NUMBER_OF_PAGE; i++)
        {
            if (mLVBPagerViewMap.containsKey(i))
            {
                Trace.d(Trace.Tag.LVB, "==> A : Update Pager Views.: " + i);
                LVBPagerView lVBPagerView = mLVBPagerViewMap.get(i);
                if (lVBPagerView != null)
                {
                    lVBPagerView.updatePagerView(mLivePrivacyPagerListener.getPrivacyList(i));
                }
            }
        }
    }

    @Override
    public int getCount()
    {
        return NUMBER_OF_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    /**
     * get tab view of tab layout
     */
    public View getTabView(int position, boolean isSelected)
    {
        // Inflated with no parent, so the caller must attach it. The selected tab is bold in the
        // primary colour, and the others are normal weight in a muted colour.
        View tabView = LayoutInflater.from(mActivity).inflate(R.layout.lvb_pager_title, null);
        TextView titleTextView = (TextView) tabView.findViewById(R.id.pager_title);

        titleTextView.setText(getPageTitle(position));
        if (isSelected)
        {
            titleTextView.setTextColor(mActivity.getResources().getColor(R.color.primary));
            titleTextView.setTypeface(null, Typeface.BOLD);
        }
        else
        {
            titleTextView.setTextColor(mActivity.getResources().getColor(R.color.color_767676_op80));
            titleTextView.setTypeface(null, Typeface.NORMAL);
        }

        return tabView;
    }
}

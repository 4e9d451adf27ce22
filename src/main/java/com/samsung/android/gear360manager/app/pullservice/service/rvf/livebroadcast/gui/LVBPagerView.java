/*
 * A RelativeLayout that shows one privacy page: a list of privacy options, or a "no items" text
 * when there are none. Its content is built only by initPager, which stores the items, the
 * listener and the page index and then inflates and attaches the layout. Tapping an unselected row
 * first hands this view to the listener for a data refresh, then asks it to select that page and
 * row. updatePagerView swaps in a new list and switches between the list and the empty text.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LivePrivacyPagerListener;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class LVBPagerView extends RelativeLayout
{
    private ListView listView;
    private TextView textView;
    private ArrayList<PagerItemModel> items;
    private LVBPagerItemViewAdapter mPagerItemAdapter;
    private LivePrivacyPagerListener mLivePrivacyPagerListener;
    private int mPagerIndex = -1;
    private Context mContext;

    /**
     * Each constructor only keeps the context; all content is built later by initPager.
     */
    public LVBPagerView(Context context)
    {
        super(context);
        mContext = context;
    }

    public LVBPagerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public LVBPagerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public LVBPagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public void initPager(ArrayList<PagerItemModel> items, LivePrivacyPagerListener livePrivacyPagerListener, int index)
    {
        this.items = items;
        this.mLivePrivacyPagerListener = livePrivacyPagerListener;
        this.mPagerIndex = index;

        // init reads the fields set just above, so they must be assigned first.
        init(mContext);
    }

    private void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attached to this view at the end of init.
        View view = inflater.inflate(R.layout.lvb_pager_view, null);

        listView = (ListView) view.findViewById(R.id.pager_listView);
        textView = (TextView) view.findViewById(R.id.pager_no_items);
        // An adapter is attached only when a list exists; updatePagerView creates one later if
        // needed.
        if (items != null)
        {
            setListAdapter();
        }

        // A null or empty list hides the list and shows the empty text.
        if (items == null || items.size() == 0)
        {
            Trace.d(Trace.Tag.LVB, "==> A : No item found for Privacy page ...");
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

        this.addView(view);
    }

    private void setListAdapter()
    {
        mPagerItemAdapter = new LVBPagerItemViewAdapter(getContext(),items,mPagerIndex);
        listView.setAdapter(mPagerItemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {

                Trace.e(Trace.Tag.LVB, "==> A : List view item index :" + position);
                // Tapping the row that is already selected does nothing.
                if (items.get(position).isSelected())
                {
                    Trace.d(Trace.Tag.LVB, "==> A : item is already selected : " +position);
                    return;
                }

                // The listener gets this view for its data refresh before the new privacy is set
                // by page index and row position.
                mLivePrivacyPagerListener.updateDataSetAfterOperation( LVBPagerView.this);
                mLivePrivacyPagerListener.setCurrentPrivacy(mPagerIndex,position);
            }
        });
    }

    public void updatePagerView(ArrayList<PagerItemModel> items)
    {
        this.items = items;
        // A null list shows the empty text and returns without touching the adapter.
        if(this.items == null)
        {

            Trace.d(Trace.Tag.LVB, "==> A : Provided item is null ...");
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            return;
        }

        // An existing adapter is only notified; when initPager had no items, the adapter is
        // created here.
        if (mPagerItemAdapter != null)
        {
            mPagerItemAdapter.notifyDataSetChanged();
        }
        else
        {
            setListAdapter();
        }

        // A non-empty list makes the list visible again, undoing an earlier empty state.
        if (items.size() == 0)
        {
            Trace.d(Trace.Tag.LVB, "==> A : No item found for Privacy page ...");
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }

        Trace.d(Trace.Tag.LVB, "==> A : Item Count : " + items.size());
    }
}

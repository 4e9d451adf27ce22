package com.samsung.android.gear360manager.gallery;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.widget.ImageViewer;

import java.util.ArrayList;

/**
 * Pages of the gallery's image viewer, one per item of the fragment's list. The fragment builds
 * each page (OnInstantiateItemListener); the adapter keeps the live pages by position.
 */
public class GalleryPagerAdapter extends PagerAdapter {
    private static final Trace.Tag TAG = Trace.Tag.ML;

    public interface OnInstantiateItemListener {
        ImageViewer onInstantiateItem(ViewGroup container, int position);
    }

    private GalleryFragment mFragment;
    private OnInstantiateItemListener mOnInstantiateItemListener;
    private final SparseArray<ImageViewer> mViewers = new SparseArray<ImageViewer>();

    public GalleryPagerAdapter(GalleryFragment fragment) {
        mFragment = fragment;
    }

    public void setOnInstantiateItemListener(OnInstantiateItemListener listener) {
        mOnInstantiateItemListener = listener;
    }

    @Override
    public int getCount() {
        return (mFragment == null) ? 0 : mFragment.getChildTotalCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageViewer viewer = null;
        if (mOnInstantiateItemListener != null) {
            viewer = mOnInstantiateItemListener.onInstantiateItem(container, position);
        }
        if (viewer != null) {
            mViewers.put(position, viewer);
            return viewer;
        }
        // the listener found nothing for this position: an empty key object stands for the page
        return Integer.valueOf(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
            if (mViewers.get(position) == object) {
                mViewers.remove(position);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, since the list behind the positions may have
     * changed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** The live page at position, or null when it is not built. */
    public ImageViewer getViewer(int position) {
        return mViewers.get(position);
    }

    public ArrayList<ImageViewer> getAllViewers() {
        ArrayList<ImageViewer> viewers = new ArrayList<ImageViewer>();
        for (int i = 0; i < mViewers.size(); i++) {
            viewers.add(mViewers.valueAt(i));
        }
        return viewers;
    }

    /** Forgets the live pages without touching the container. */
    public void clearViewList() {
        Trace.d(TAG, "clearViewList() pages : " + mViewers.size());
        mViewers.clear();
    }

    /** Drops the pages and the fragment; the adapter is not used afterwards. */
    public void clear() {
        for (int i = 0; i < mViewers.size(); i++) {
            mViewers.valueAt(i).clearImage();
        }
        mViewers.clear();
        mOnInstantiateItemListener = null;
        mFragment = null;
    }
}

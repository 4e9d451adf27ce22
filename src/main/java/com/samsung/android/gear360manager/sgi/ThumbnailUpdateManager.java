/*
 * Spreads thumbnail preview updates over frames so that at most three are applied in each frame.
 * Requests beyond that budget go onto a FIFO linked list, and onFrameEnd drains up to three of
 * them and counts them against the next frame's budget. Spent queue nodes are recycled through a
 * free list. Both lists are singly linked through mNext, so a node sits in one list at a time.
 */
package com.samsung.android.gear360manager.sgi;

import android.graphics.Bitmap;

import com.samsung.android.gear360manager.util.Trace;

final class ThumbnailUpdateManager {

    private static final int UPDATES_IN_FRAME = 3;

    private BitmapQueue mRequestHead;
    private BitmapQueue mRequestTail;

    private BitmapQueue mAvailHead;

    private int         mUpdatesCount;

    /**
     * Drops pending requests without applying them and recycles each node; mUpdatesCount is left
     * as it is.
     */
    public void resetQueue() {
        BitmapQueue requestRover = mRequestHead;

        for (; requestRover != null;) {
            BitmapQueue task = requestRover;
            requestRover = requestRover.mNext;
            returnItemToQueue(task);
        }

        mRequestTail = null;
        mRequestHead = null;
    }

    /**
     * Resets the budget and then spends it on queued items. For example, five requests in one
     * frame apply three and queue two; here both run, leaving a count of 2, so the next frame
     * applies one more directly before queueing again. mRequestTail is not cleared when the list
     * empties, so addRequest tests mRequestHead for null instead.
     */
    public void onFrameEnd() {
        mUpdatesCount = 0;

        for (int i = 0; i < UPDATES_IN_FRAME; i++) {
            if (mRequestHead == null) {
                break;
            }

            final BitmapQueue queueItem = mRequestHead;
            mRequestHead = mRequestHead.mNext;

            queueItem.execute();

            returnItemToQueue(queueItem);

            mUpdatesCount++;
        }
    }

    /**
     * Applies the bitmap at once while budget remains and otherwise appends it at the tail; the
     * same thumbnail may be queued more than once.
     */
    public void addRequest(final Thumbnail thumbnail, Bitmap bitmap) {
        Trace.v("SGI", "mUpdatesCount < UPDATES_IN_FRAME: " + (mUpdatesCount < UPDATES_IN_FRAME));
        if (mUpdatesCount < UPDATES_IN_FRAME) {
            Trace.v("SGI", "setPreview");
            thumbnail.setPreview(bitmap, false);
            mUpdatesCount++;
        } else {
            BitmapQueue queueItem = getQueueItem();
            queueItem.setTask(thumbnail, bitmap);

            if (mRequestHead == null) {
                mRequestHead = queueItem;
                mRequestTail = queueItem;
            } else {
                mRequestTail.mNext = queueItem;
                mRequestTail = queueItem;
            }
        }
    }

    /**
     * Unlinks only the first node whose thumbnail is the same object, and fixes the head and tail
     * when the match sits at either end.
     */
    public void removeRequest(final Thumbnail thumbnail) {
        BitmapQueue previous = null;
        BitmapQueue requestRover = mRequestHead;

        for (; requestRover != null; ) {
            if (requestRover.isSameTask(thumbnail)) {

                if (requestRover == mRequestHead) {
                    mRequestHead = requestRover.mNext;
                }

                if (requestRover == mRequestTail) {
                    mRequestTail = previous;

                    if (mRequestTail != null) {
                        mRequestTail.mNext = null;
                    }
                } else if (previous != null) {
                    previous.mNext = requestRover.mNext;
                }

                returnItemToQueue(requestRover);
                break;
            }

            previous = requestRover;
            requestRover = requestRover.mNext;
        }
    }

    /**
     * Clearing drops the node's thumbnail and bitmap before the node is pushed onto the free list.
     */
    private void returnItemToQueue(BitmapQueue item) {
        item.clear();
        item.mNext = mAvailHead;
        mAvailHead = item;
    }

    /**
     * Pops a recycled node, or allocates a new one when the free list is empty.
     */
    private BitmapQueue getQueueItem() {
        BitmapQueue item = mAvailHead;

        if (item == null) {
            return new BitmapQueue();
        }

        mAvailHead = item.mNext;
        item.mNext = null;

        return item;
    }

    private static final class BitmapQueue {
        public BitmapQueue mNext;

        private Thumbnail  mThumbnail;
        private Bitmap     mBitmap;

        public void setTask(Thumbnail thumbnail, Bitmap bitmap) {
            mThumbnail = thumbnail;
            mBitmap = bitmap;
        }

        public boolean isSameTask(Thumbnail thumbnail) {
            return mThumbnail == thumbnail;
        }

        public void clear() {
            mThumbnail = null;
            mBitmap = null;
        }

        /**
         * Skips a node with no thumbnail, and clears afterwards so the bitmap is no longer held.
         */
        public void execute() {
            if (mThumbnail != null) {
                mThumbnail.setPreview(mBitmap, false);
            }

            clear();
        }

    }

}

/*
 * Tracks the rows on screen as an ordered list of records, each holding a widget, a position and a
 * size. Callers add or remove rows at either end, remove a range, visit the rows or measure them.
 * Records come from a static pool in RowMetadata that every instance shares: obtain reuses a
 * pooled record or allocates a new one, and each removal path reads the widget and then recycles
 * the record. A recycled record must not be used afterwards, because a later obtain can
 * reinitialize it.
 */
package com.samsung.android.gear360manager.sgi.visiblerows;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class VisibleRows {

    private static final String TAG = "VisibleRows";

    private final Deque<RowMetadata> mVisibleRows;

    private final List<RowMetadata> mVisibleRowsList;

    public VisibleRows(int size) {
        mVisibleRows = new LinkedList<RowMetadata>();
        // The cast succeeds because LinkedList implements both Deque and List, so both fields
        // refer to one object and a change through either field shows in the other.
        mVisibleRowsList = (List<RowMetadata>) mVisibleRows;
    }

    public static class RowMetadata {
        /**
         * Pool of recycled records; obtain takes from the front and recycle appends to the back.
         */
        private static final Deque<RowMetadata> mStoredCache = new LinkedList<RowMetadata>();

        private SGVector2f mPosition;
        private SGVector2f mSize;
        private SGWidget mWidget;

        public RowMetadata(SGWidget widget, SGVector2f position, SGVector2f size) {
            init(widget, position, size);
        }

        public void init(SGWidget widget, SGVector2f position, SGVector2f size) {
            mWidget = widget;
            mPosition = position;
            mSize = size;
        }

        public SGWidget getWidget() {
            return mWidget;
        }

        public SGVector2f getPosition() {
            return mPosition;
        }

        public SGVector2f getSize() {
            return mSize;
        }

        public static RowMetadata obtain(SGWidget widget, SGVector2f position, SGVector2f size) {
            RowMetadata cached;
            if (mStoredCache.isEmpty()) {
                cached = new RowMetadata(widget, position, size);
            } else {
                cached = mStoredCache.removeFirst();
                cached.init(widget, position, size);
            }
            return cached;
        }

        public void recycle() {
            Trace.v("recycle");
            mStoredCache.add(this);
        }

        public void setPosition(SGVector2f sgVector2f) {
            mPosition = sgVector2f;
        }

        /**
         * Writes into the stored size vector rather than replacing it, so any other holder of that
         * same vector object sees the change.
         */
        public void setSize(int x, int y) {
            mSize.set(x, y);
        }

        /**
         * Drops all pooled records so that later obtain calls allocate new ones; records still in
         * use are unaffected.
         */
        public static void clearStoredCache() {
            if (mStoredCache.size() > 0) {
                try {
                    mStoredCache.clear();
                } catch (UnsupportedOperationException e) {
                    Trace.e("Failed to clear mStoredCache "+e.getMessage());
                }
            }
        }
    }

    /**
     * Appends the given records directly, without going through obtain.
     */
    public void addAll(List<RowMetadata> rows) {
        mVisibleRowsList.addAll(rows);
    }

    /**
     * Both widget getters throw NoSuchElementException when there are no rows, while the position
     * and size getters return a new zero vector instead.
     */
    public SGWidget getFirstRowWidget() {
        return mVisibleRows.getFirst().getWidget();
    }

    public SGWidget getLastRowWidget() {
        return mVisibleRows.getLast().getWidget();
    }

    public SGVector2f getFirstRowPosition() {
        return isEmpty() ? new SGVector2f(0, 0) : mVisibleRows.getFirst().getPosition();
    }

    public SGVector2f getLastRowPosition() {
        return isEmpty() ? new SGVector2f(0, 0) : mVisibleRows.getLast().getPosition();
    }

    public SGVector2f getFirstRowSize() {
        return isEmpty() ? new SGVector2f(0, 0) : mVisibleRows.getFirst().getSize();
    }

    public SGVector2f getLastRowSize() {
        return isEmpty() ? new SGVector2f(0, 0) : mVisibleRows.getLast().getSize();
    }


    public interface IVisibleRowVisitor {

        /**
         * Called for each visible row
         *
         * @param position index among the visible rows
         * @param widget   widget used to represent row
         * @param relative stored position of row
         * @param size     size of widget
         */
        void visit(final int position, SGWidget widget, SGVector2f relative, SGVector2f size);
    }

    /**
     * Indices count from 0 at the first row. Nothing is visited when visitor is null or there are
     * no rows.
     */
    public void forEach(IVisibleRowVisitor visitor) {
        if (visitor != null && !mVisibleRows.isEmpty()) {
            int index = 0;
            for (RowMetadata metadata : mVisibleRows) {
                visitor.visit(index, metadata.getWidget(), metadata.getPosition(), metadata.getSize());
                ++index;
            }
        }
    }

    /**
     * Removing at the same fromIndex count times takes consecutive rows, because each removal
     * shifts the later rows down. With fromIndex 2 and count 3, the rows first at 2, 3 and 4 go,
     * and they are returned paired with those indices. An index past the end throws
     * IndexOutOfBoundsException.
     */
    public List<android.util.Pair<Integer, SGWidget>> removeRange(int fromIndex, int count) {
        List<android.util.Pair<Integer, SGWidget>> ret = new LinkedList<android.util.Pair<Integer, SGWidget>>();
        for (int i = 0; i < count; ++i) {
            RowMetadata metadata = mVisibleRowsList.remove(fromIndex);
            ret.add(new android.util.Pair<Integer, SGWidget>(fromIndex + i, metadata.getWidget()));
            metadata.recycle();
        }
        Trace.v("removeRange [ " + fromIndex + ", " + count + " ]" + ret.size());
        return ret;
    }


    /**
     * Returns the live backing list, so edits to it change the visible rows.
     */
    public List<RowMetadata> asCollection() {
        return mVisibleRowsList;
    }

    /**
     * Accumulates each row's size into result with add, summing widths and heights over all rows.
     */
    public SGVector2f measure() {
        SGVector2f result = new SGVector2f();
        for (RowMetadata metadata : mVisibleRows) {
            result.add(metadata.getSize());
        }
        return result;
    }

    /**
     * With true, the pool is emptied and the current records are dropped rather than recycled;
     * with false, they go back to the pool. Either way no rows remain.
     */
    public void clear(boolean isClearCache) {
        if (isClearCache) {
            RowMetadata.clearStoredCache();
        } else {
            for (RowMetadata metadata : mVisibleRows) {
                metadata.recycle();
            }
        }
        mVisibleRows.clear();
    }

    /**
     * A null widget adds a placeholder record with zero position and size, which eliminateZeros
     * later removes.
     */
    public void addFirst(SGWidget widget) {
        if (widget == null) {
            mVisibleRows.addFirst(RowMetadata.obtain(null, new SGVector2f(0, 0), new SGVector2f(0, 0)));
            return;
        }
        mVisibleRows.addFirst(RowMetadata.obtain(widget, widget.getPosition(), widget.getSize()));
    }

    /**
     * Throws NoSuchElementException when empty; the returned widget is still usable after its
     * record is recycled.
     */
    public SGWidget removeFirst() {
        Trace.v("removeFirst! " + size());
        RowMetadata metadata = mVisibleRows.removeFirst();
        SGWidget rc = metadata.getWidget();
        metadata.recycle();
        return rc;
    }

    /**
     * Accepts a null widget, since the widget is never dereferenced here.
     */
    public void addLast(SGWidget widget, SGVector2f position, SGVector2f size) {
        mVisibleRows.addLast(RowMetadata.obtain(widget, position, size));
    }

    /**
     * Reads the widget's position and size, so a null widget throws NullPointerException.
     */
    public void addLast(SGWidget widget) {
        Trace.v("addLast! " + size());
        mVisibleRows.addLast(RowMetadata.obtain(widget, widget.getPosition(), widget.getSize()));
    }

    public SGWidget removeLast() {
        Trace.v("removeLast! " + size());
        SGWidget rc;
        if (mVisibleRows.isEmpty()) {
            throw new IllegalStateException();
        }
        RowMetadata metadata = mVisibleRows.removeLast();
        rc = metadata.getWidget();
        metadata.recycle();
        return rc;
    }

    public String traceVisible() {
        for (RowMetadata md : mVisibleRows) {
            Trace.v("traceVisible " + md.getWidget());
        }
        return "";
    }

    public int size() {
        return mVisibleRows.size();
    }

    public boolean isEmpty() {
        return mVisibleRows.isEmpty();
    }

    /**
     * Null-widget records are gathered first and removed afterwards, because removing them while
     * iterating the list would throw ConcurrentModificationException. They are recycled only once
     * they are out of the list.
     */
    public void eliminateZeros() {
        LinkedList<RowMetadata> zerosList = new LinkedList<>();
        for (RowMetadata metadata : mVisibleRows) {
            if(metadata.getWidget() == null)
                zerosList.add(metadata);
        }
        mVisibleRows.removeAll(zerosList) ;
        for( RowMetadata md : zerosList) {
            md.recycle();
        }
        Trace.v("eliminateZeros "+zerosList.size());
    }
}

/*
 * Wraps an IListViewProvider so that runs of its items can be folded under a header item and
 * unfolded again, translating each list position into the wrapped provider's raw index. An
 * IndexNode tree holds the mapping: the root's children are the visible items in order, and a
 * node's own children are the items hidden under it. collapse and expand move nodes between the
 * root and a header; insert and delete renumber raw indexes when the wrapped data changes.
 */
package com.samsung.android.gear360manager.sgi.listview;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
class ExpandableProviderSurrogate<T extends SGWidget> implements
        IListViewProvider<T> {

    private static final String TAG = "ExpandableProviderSurrogate";

    /**
     * Root with raw index -1; its child list is the visible list, so list position i maps to child
     * i.
     */
    private final IndexNode mRootIndexNode;

    private IListViewProvider<T> mProvider;

    public IListViewProvider<T> getOriginalProvider() {
        return mProvider;
    }

    public ExpandableProviderSurrogate(IListViewProvider<T> provider) {
        super();
        mProvider = provider;
        // Starts with nothing collapsed, so position i maps to raw i.
        int itemsCount = mProvider.getItemsCount();
        mRootIndexNode = new IndexNode(-1);
        for (int i = 0; i < itemsCount; i++) {
            mRootIndexNode.add(new IndexNode(i));
        }
    }

    /**
     * Moves the aCount-1 visible items after the one with raw aStart into its children, leaving it
     * visible as their header; returns false for a non-positive count or an already collapsed
     * header. For visible [0,1,2,3,4], collapse(1,3) leaves [0,1,4], with node 1 holding [2,3].
     */
    public boolean collapse(int aStart, int aCount) {
        if (aCount <= 0)
            return false;
        Trace.d("== collapse: aStart=" + aStart + ", aCount=" + aCount);
        trace();

        // aStart must be a top-level raw; otherwise this is -1 and get throws
        // IndexOutOfBoundsException.
        int arrayStartIndex = getArrayStartFromRawIndex(aStart);
        Trace.d("collapse: arrayStartIndex " + arrayStartIndex);

        List<IndexNode> visibleIndexes = mRootIndexNode.getCollapsedIndexes();
        IndexNode node = visibleIndexes.get(arrayStartIndex);
        if (node.isCollapsed()) {
            Trace.e(TAG, "collapse: already collapsed ! " + aStart,
                    new IllegalAccessError());
            etrace();
            return false;
        }
        for (int i = 1; i < aCount; i++) {
            // Each removal closes the gap, so index arrayStartIndex + 1 yields the next follower;
            // a follower that is itself collapsed moves along with its children.
            IndexNode currentNode = visibleIndexes.remove(arrayStartIndex + 1);
            node.add(currentNode);
            Trace.v("collapse " + currentNode.getRawIndex());
        }
        trace();
        return true;

    }

    public int getArrayStartFromRawIndex(int rawPosition){
        return mRootIndexNode.getRawChildIndex(rawPosition);
    }


    /**
     * Puts a header's direct children back right after it and returns how many were restored, or 0
     * if it has none; with [0,1,4] and node 1 holding [2,3], expand(1) restores [0,1,2,3,4] and
     * returns 2.
     */
    public int expand(int aStartIndex) {
        Trace.v("== expand " + aStartIndex);
        trace();
        int arrayStartIndex = getArrayStartFromRawIndex(aStartIndex);
        Trace.v("== start " + arrayStartIndex);
        List<IndexNode> visibleIndexes = mRootIndexNode.getCollapsedIndexes();
        IndexNode node = visibleIndexes.get(arrayStartIndex);
        Trace.v("== node" + node);
        if (node == null || !node.isCollapsed()) {
            etrace();
            Trace.e(TAG, "expand: null " + aStartIndex,
                    new IllegalAccessError());
            return 0;
        }
        List<IndexNode> collapsedIndexes = node.getCollapsedIndexes();
        int size = collapsedIndexes.size();

        // Inserting backwards at one slot keeps the original order; nested groups come back still
        // collapsed.
        for (int i = size - 1; i >= 0; i--) {
            IndexNode currentNode = collapsedIndexes.get(i);
            Trace.v("expand " + currentNode.getRawIndex());
            visibleIndexes.add(arrayStartIndex + 1, currentNode);
            // list.add skips IndexNode.add, so the parent link is reset here; otherwise delete
            // would ask the emptied header to remove this node and throw IllegalStateException.
            currentNode.setParentIndexNode(mRootIndexNode);
        }
        collapsedIndexes.clear();
        trace();
        return size;

    }

    private void trace() {
        Trace.v("trace: " + traceTree(mRootIndexNode));
    }
    
    private void etrace() {
    	Trace.e("trace: " + traceTree(mRootIndexNode));
    }

    private String traceTree(IndexNode aNode) {
        StringBuilder builder = new StringBuilder();
        List<IndexNode> childrens = aNode.getCollapsedIndexes();
        builder.append(" ");
        builder.append(aNode.getRawIndex());
        if (childrens != null) {
            builder.append(" [ ");
            Iterator<IndexNode> it = childrens.iterator();
            IndexNode currentNode;
            while (it.hasNext()) {
                currentNode = it.next();
                builder.append(" ");
                builder.append(traceTree(currentNode));
            }
            builder.append(" ]");
        }
        return builder.toString();
    }

    /**
     * No delegating method may run after this, since each one dereferences mProvider.
     */
    public void destroy() {
        mProvider = null;
    }

    @Override
    public T populateItem(int index) {
        // Out-of-range positions map to -1 and yield null without calling the wrapped provider.
        int rawIndex = getRawIndex(index);

        if (rawIndex < 0 || rawIndex >= mProvider.getItemsCount()) {
            return null;
        }
        return mProvider.populateItem(rawIndex);
    }

    @Override
    public void preloadItems(SGWidget previous, SGVector2f viewSize){
        mProvider.preloadItems(previous, viewSize);
    }

    @Override
    public void releaseItem(int index, T object) {
        // Neither this method nor the height and width lookups check the range, so an out-of-range
        // position reaches the wrapped provider as -1.
        mProvider.releaseItem(getRawIndex(index), object);
    }

    @Override
    public int getItemsCount() {
        // Counts top-level nodes only, so hidden items are excluded.
        List<IndexNode> collapsedIndexes = mRootIndexNode
                .getCollapsedIndexes();
        return collapsedIndexes == null ? 0 : collapsedIndexes.size();
    }

    @Override
    public float getItemHeight(int index) {

        return mProvider.getItemHeight(getRawIndex(index));
    }

    @Override
    public float getItemWidth(int position) {
        return mProvider.getItemWidth(getRawIndex(position));
    }

    private int getRawIndex(int index) {
        List<IndexNode> list = mRootIndexNode.getCollapsedIndexes();
        return (index < 0 || index >= list.size()) ? -1 : list
                .get(index).getRawIndex();
    }

    /**
     * The wrapped provider must already include the new items, because the old size is taken as
     * its count minus count. Handles three cases: an empty visible list, an append, and a middle
     * insertion that renumbers later nodes.
     */
    public void insert(int parentIndex, int start, int count) {
        List<IndexNode> visibleIndexes = mRootIndexNode.getCollapsedIndexes();
        Trace.v("== insert start " + start + " " + count + " To visible: "
                + visibleIndexes.size());
        trace();

        // The new nodes become top-level raws 0..count-1; start and parentIndex are ignored.
        if (visibleIndexes.isEmpty()) {
            for (int i = 0; i < count; i++) {
                mRootIndexNode.add(new IndexNode(i));
            }
            trace();
            Trace.v("== insert was empty ");
            return;
        }

        int oldSize = mProvider.getItemsCount() - count;
        Trace.v("== append oldSize " + oldSize + " start index " + start);
        // For a provider grown from 5 to 7, insert(-1, 5, 2) appends raws 5 and 6 at top level; a
        // non-negative parentIndex instead puts them, hidden, under that node.
        if (oldSize == start) {
            Trace.v("== append case: aParentIndex " + parentIndex);
            trace();

            IndexNode parent;
            if (parentIndex < 0) {
                parent = mRootIndexNode;
            } else {
                parent = mRootIndexNode.getRawIndexNode(parentIndex);
            }

            for (int i = start; i < start + count; i++) {

                Trace.v("APPEND " + i);
                parent.add(new IndexNode(i));
            }
            trace();
            Trace.v("== append case end");
            return;

        }

        IndexNode currentRawNode = null;
        IndexNode parentNode;

        // With no parent, the new items go before the node now holding raw start, inside that
        // node's parent; with a parent, they are appended to its children.
        if (parentIndex < 0) {
            currentRawNode = mRootIndexNode.getRawIndexNode(start);
            if (currentRawNode == null) {
                trace();
                throw new IllegalArgumentException("insert:: no raw node "
                        + start);
            }
            parentNode = currentRawNode.getParentIndexNode();
        } else {
            parentNode = mRootIndexNode.getRawIndexNode(parentIndex);
        }
        trace();

        if (parentNode == null) {
            throw new IllegalArgumentException("insert:: no parent "
                    + currentRawNode + " aParentIndex " + parentIndex);
        }

        Trace.v("== SHIFT start");

        IndexNode currentNode;
        // Works top-down so each node at raw start or above moves up exactly once; going upward
        // would find an already shifted node again. Raws from the old size upward have no node yet
        // and only log.
        for (int i = mProvider.getItemsCount() - 1; i >= start; i--) {
            currentNode = mRootIndexNode.getRawIndexNode(i);
            if (currentNode != null) {
                currentNode.setRawIndex(currentNode.getRawIndex() + count);
                Trace.v("\t SHIFT >> " + currentNode.getRawIndex());
                trace();
            } else {
                Trace.e("no index " + i);
            }
        }

        Trace.v("== SHIFT end");
        trace();
        // currentRawNode now holds start + count, and each new node goes just before it. From
        // [0,1,2], insert(-1, 1, 2) shifts 2 to 4 and 1 to 3, then adds 1 and 2, giving
        // [0,1,2,3,4].
        for (int i = start; i < start + count; i++) {
            Trace.v("INS " + ((currentRawNode == null) ? " App "
                    : currentRawNode.getRawIndex()) + " " + i);
            IndexNode node = new IndexNode(i);
            if (currentRawNode == null) {
                parentNode.add(node);
            } else {
                parentNode.insertBefore(currentRawNode.getRawIndex(), node);
            }
            trace();
        }
        trace();
        Trace.v("== insert finish ==");
    }

    /**
     * Removes the nodes for raws start..start+count-1 wherever they sit, then lowers later raws by
     * count; removing a header also drops its hidden children.
     */
    public void delete(int start, int count) {
        Trace.v(" === delete " + start + " " + count);
        trace();

        for (int i = start; i < start + count; i++) {
            IndexNode currentNode = mRootIndexNode.getRawIndexNode(i);
            if (currentNode != null) {
                Trace.v("removed index " + i);
                IndexNode parentNode = currentNode.getParentIndexNode();
                if (parentNode != null) {
                    parentNode.remove(i);
                    Trace.v("really removed index " + i);
                    trace();
                }

            } else {
                Trace.e("no index " + i);
            }
        }

        trace();

        int rawViewCount = mProvider.getItemsCount();
        Trace.v("shift " + count + " from " + start + " cnt " + count);
        // Ascending order is safe because each shifted node gets a raw below any raw still to be
        // looked up.
        for (int i = start + count; i < rawViewCount; i++) {
            IndexNode currentNode = mRootIndexNode.getRawIndexNode(i);

            if (currentNode != null) {
                Trace.v("up  " + currentNode.getRawIndex());
                currentNode.setRawIndex(currentNode.getRawIndex() - count);
            } else {
                Trace.e("no index " + i);
            }
        }

        trace();
        Trace.v(" === delete finished");

    }

    /**
     * True when both raws exist and share a parent, such as two top-level items or two items under
     * one header.
     */
    public boolean isSameNode(int aFirstIndex, int aSecondIndex) {
        IndexNode first = mRootIndexNode.getRawIndexNode(aFirstIndex);
        IndexNode second = mRootIndexNode.getRawIndexNode(aSecondIndex);
        return (first != null && second != null && first.getParentIndexNode() == second
                .getParentIndexNode());
    }

    /**
     * Only a node with a negative index, the root, gets a child list at once; other nodes get one
     * on their first add.
     */
    private static class IndexNode {
        private int mRawIndex;

        private List<IndexNode> mCollapsedIndexes;

        private IndexNode mParentIndexNode;

        public IndexNode(int aIndex) {
            if (aIndex < 0)
                mCollapsedIndexes = new LinkedList<ExpandableProviderSurrogate.IndexNode>();
            mRawIndex = aIndex;
        }

        public int getRawIndex() {
            return mRawIndex;
        }

        public void setRawIndex(int aRawIndex) {
            mRawIndex = aRawIndex;
        }

        /**
         * Means the node has at least one child; for the root, it means the visible list is not
         * empty.
         */
        public boolean isCollapsed() {
            return mCollapsedIndexes != null && !mCollapsedIndexes.isEmpty();
        }

        public List<IndexNode> getCollapsedIndexes() {
            return mCollapsedIndexes;
        }

        /**
         * Depth-first search that returns the first matching node or null; each call walks the
         * tree, so insert and delete walk it once per index.
         */
        public IndexNode getRawIndexNode(int aRawIndex) {
            if (mRawIndex == aRawIndex) {
                return this;
            } else if (isCollapsed()) {
                Iterator<IndexNode> iterator = mCollapsedIndexes.iterator();
                IndexNode currentResult;
                while (iterator.hasNext()) {
                    currentResult = iterator.next().getRawIndexNode(aRawIndex);
                    if (currentResult != null)
                        return currentResult;
                }
            }
            return null;
        }

        /**
         * Searches direct children only; returns -1 when the raw is absent.
         */
        private int getRawChildIndex(int aRawIndex) {
            if (isCollapsed()) {
                List<IndexNode> collapsedIndexes = mCollapsedIndexes;
                int size = collapsedIndexes.size();
                for (int i = 0; i < size; i++) {
                    if (collapsedIndexes.get(i).getRawIndex() == aRawIndex) {
                        return i;
                    }
                }
            }
            return -1;
        }

        public void remove(int aRawIndex) {
            int raw = getRawChildIndex(aRawIndex);
            if (raw < 0) {
                throw new IllegalStateException("remove " + aRawIndex);
            }
            Trace.v("remove child with raw " + raw);
            mCollapsedIndexes.remove(raw);
        }

        /**
         * Appends when the reference child is absent or this node has no children.
         */
        public void insertBefore(int currentRawIndex, IndexNode aAdded) {
            if (isCollapsed()) {
                int index = getRawChildIndex(currentRawIndex);
                if (index < 0) {
                    mCollapsedIndexes.add(aAdded);
                } else {
                    mCollapsedIndexes.add(index, aAdded);
                }
                aAdded.setParentIndexNode(this);
            } else {
                add(aAdded);
            }
        }
        /**
         * Does not detach the node from a previous parent; callers such as collapse remove it
         * first.
         */
        public void add(IndexNode node) {
            if (mCollapsedIndexes == null) {
                mCollapsedIndexes = new LinkedList<ExpandableProviderSurrogate.IndexNode>();
            }
            node.setParentIndexNode(this);
            mCollapsedIndexes.add(node);
        }

        public void setParentIndexNode(IndexNode indexNode) {
            mParentIndexNode = indexNode;
        }

        public IndexNode getParentIndexNode() {
            return mParentIndexNode;
        }

    }
}

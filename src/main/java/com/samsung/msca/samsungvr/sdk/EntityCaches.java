/*
 * Caches JSON-backed items per field descriptor, keyed by the value the descriptor reads from each
 * JSON object, and tells registered observers about list merges, additions, updates, changes and
 * removals. Each protected entry point (syncArray, getItemByKey and the ...Sync methods) first
 * finds or lazily creates the descriptor's bucket while holding the bucket map's lock. It then
 * runs the matching private operation while holding that bucket's own lock. Operations create
 * items through the descriptor, reload existing ones with loadJson, and call onAttach, onDetach or
 * reset on them. Notifications go through iterate with the descriptor and the item or list as
 * arguments, and each observer block receives them later on its own handler.
 */
package com.samsung.msca.samsungvr.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EntityCaches {

    /**
     * Owner that is handed to contained items when they are created.
     */
    interface ApiOwner {

    }

    /**
     * Base class that keeps a cache of contained items per field descriptor
     * and notifies its observers when items are listed, added, updated,
     * changed or removed.
     */
    static abstract class ContainerCache extends Observable.BaseImpl implements EntityCaches.ApiOwner {

        /**
         * Holds the cached items of one field descriptor; the map only
         * exists while the bucket is enabled.
         * @param <CONTAINED> the type that is stored in this bucket
         */
        private static class Bucket<CONTAINED extends JsonBindings.Bindable> {
            /**
             * Keyed by each item's value (readValue on its JSON, toValue on the item); null while
             * the bucket is disabled, and every operation checks for that before touching it.
             */
            Map<Object, CONTAINED> items;
            boolean enabled;

            /**
             * Does nothing when the flag is unchanged, so enabling an already enabled bucket keeps
             * its cached items; disabling drops the map with all its items, and enabling again
             * starts from an empty map.
             */
            private void setEnabled(boolean v) {
                if (v == enabled) {
                    return;
                }
                enabled = v;
                if (enabled) {
                    items = new HashMap<>();

                } else {
                    items = null;
                }
            }
        }

        /**
         * Delivers a merged list to each observer block: args are the descriptor and the
         * unmodifiable list, and the descriptor's applyValues runs on the block's handler.
         */
        private class ListObserver<CONTAINED extends JsonBindings.Bindable> implements Observable.IterationObserver<Object> {
            @Override
            public boolean onIterate(final Observable.Block<Object> b, Object... args) {
                final JsonBindings.FieldDescriptor desc = (JsonBindings.FieldDescriptor) args[0];
                final List<CONTAINED> containedList = (List<CONTAINED>) args[1];
                final ApiOwner apiOwner = ContainerCache.this.owner;
                b.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked at run time because the callback may have been unregistered
                        // between posting and running; in that case the notification is dropped.
                        if (hasObserver(b.mCallback)) {
                            desc.applyValues(b.mCallback, apiOwner, containedList);
                        }
                    }
                });
                return true;
            }
        }
        /**
         * The four single-item observers follow ListObserver's pattern with args[1] holding one
         * item, mapping change, add, update and remove notifications to the descriptor's
         * onChanged, applyValue, writeValue and onRemoved respectively.
         */
        private class ChangedObserver<CONTAINED extends JsonBindings.Bindable> implements Observable.IterationObserver<Object> {

            @Override
            public boolean onIterate(final Observable.Block<Object> b, Object... args) {
                final JsonBindings.FieldDescriptor desc = (JsonBindings.FieldDescriptor) args[0];
                final CONTAINED contained = (CONTAINED) args[1];
                final ApiOwner apiOwner = ContainerCache.this.owner;
                b.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasObserver(b.mCallback)) {
                            desc.onChanged(b.mCallback, apiOwner, contained);
                        }
                    }
                });
                return true;
            }
        }
        private class AddedObserver<CONTAINED extends JsonBindings.Bindable> implements Observable.IterationObserver<Object> {

            @Override
            public boolean onIterate(final Observable.Block<Object> b, Object... args) {
                final JsonBindings.FieldDescriptor desc = (JsonBindings.FieldDescriptor) args[0];
                final CONTAINED contained = (CONTAINED) args[1];
                final ApiOwner apiOwner = ContainerCache.this.owner;
                b.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasObserver(b.mCallback)) {
                            desc.applyValue(b.mCallback, apiOwner, contained);
                        }
                    }
                });
                return true;
            }
        }
        private class UpdatedObserver<CONTAINED extends JsonBindings.Bindable> implements Observable.IterationObserver<Object> {

            @Override
            public boolean onIterate(final Observable.Block<Object> b, Object... args) {
                final JsonBindings.FieldDescriptor desc = (JsonBindings.FieldDescriptor) args[0];
                final CONTAINED contained = (CONTAINED) args[1];
                final ApiOwner apiOwner = ContainerCache.this.owner;
                b.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasObserver(b.mCallback)) {
                            desc.writeValue(b.mCallback, apiOwner, contained);
                        }
                    }
                });
                return true;
            }
        }
        private class RemovedObserver<CONTAINED extends JsonBindings.Bindable> implements Observable.IterationObserver<Object> {

            @Override
            public boolean onIterate(final Observable.Block<Object> b, Object... args) {
                final JsonBindings.FieldDescriptor desc = (JsonBindings.FieldDescriptor) args[0];
                final CONTAINED contained = (CONTAINED) args[1];
                final ApiOwner apiOwner = ContainerCache.this.owner;
                b.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasObserver(b.mCallback)) {
                            desc.onRemoved(b.mCallback, apiOwner, contained);
                        }
                    }
                });
                return true;
            }
        }

        /**
         * Its monitor is held only while a bucket is looked up or created; each bucket is then
         * locked separately for the operation itself.
         */
        private final Map<JsonBindings.FieldDescriptor, Bucket<?>> buckets = new HashMap<>();
        private final ApiOwner owner;
        /**
         * One stateless instance of each observer serves every notification; the data travels in
         * iterate's arguments.
         */
        private final ListObserver<?> listObserver = new ListObserver<>();
        private final ChangedObserver<?> changeObserver = new ChangedObserver<>();
        private final AddedObserver<?> addObserver = new AddedObserver<>();
        private final UpdatedObserver<?> updateObserver = new UpdatedObserver<>();
        private final RemovedObserver<?> removeObserver = new RemovedObserver<>();

        protected ContainerCache(ApiOwner apiOwner) {
            // Without an explicit owner, the cache itself is handed to fd.create and to every
            // descriptor callback.
            this.owner = apiOwner == null ? this : apiOwner;
        }

        protected ContainerCache() {
            this(null);
        }

        private <CONTAINED extends JsonBindings.Bindable> Bucket<CONTAINED> getOrCreateBucket(JsonBindings.FieldDescriptor fd, boolean enabled) {
            Bucket<CONTAINED> bucket = (Bucket<CONTAINED>) buckets.get(fd);
            if (bucket == null) {
                bucket = new Bucket<>();
                buckets.put(fd, bucket);
            }
            bucket.setEnabled(enabled);
            return bucket;
        }

        protected void setBucketEnabled(JsonBindings.FieldDescriptor fd, boolean enabled) {
            // A bucket seen for the first time is created disabled, then switched under its own
            // lock so the switch cannot land in the middle of another operation on that bucket.
            Bucket<?> bucket = findBucketSync(fd);
            synchronized (bucket) {
                bucket.setEnabled(enabled);
            }
        }

        private <CONTAINED extends JsonBindings.Bindable> Bucket<CONTAINED> findBucket(JsonBindings.FieldDescriptor fd) {
            Bucket<CONTAINED> bucket = (Bucket<CONTAINED>) buckets.get(fd);
            if (bucket == null) {
                // Unknown descriptors get a disabled bucket, so operations on them work without
                // caching.
                bucket = getOrCreateBucket(fd, false);
            }
            return bucket;
        }

        private <CONTAINED extends JsonBindings.Bindable> Bucket<CONTAINED> findBucketSync(JsonBindings.FieldDescriptor fd) {
            synchronized (buckets) {
                return findBucket(fd);
            }
        }

        /**
         * Merges a JSON array into the bucket and returns the resulting list. Example with cached
         * keys A and B and JSON items B and C: B is reloaded in place and kept, C is created and
         * cached (sending an add notification), and A is removed from the map and detached. The
         * result holds B and C in the map's iteration order, not the JSON order.
         */
        private <CONTAINED extends JsonBindings.Bindable> List<CONTAINED> mergeJsonArray(JsonBindings.FieldDescriptor fd, Bucket<CONTAINED> bucket,
                                                                               JSONArray newItems, List<CONTAINED> previousItems) {
            List<CONTAINED> ret;

            if (newItems == null) {
                //
                // No array to merge: return null so the field is ignored
                //
                return null;
            }

            List<CONTAINED> updated;
            if (previousItems == null) {
                updated = new ArrayList<>();
            } else {
                // The caller's list is cleared and refilled, so it ends up holding the same items
                // as the returned view.
                updated = previousItems;
                updated.clear();
            }
            // Starts as every cached item; whatever is still here after the loop did not appear in
            // the new JSON.
            List<CONTAINED> disassociate = new ArrayList<>();
            Map<Object, CONTAINED> activeBucket = bucket.items;
            if (activeBucket != null) {
                disassociate.addAll(activeBucket.values());
            }
            int nNewItems = newItems.length();
            for (int i = 0; i < nNewItems; i++) {
                JSONObject json;
                Object itemValue;
                try {
                    json = newItems.getJSONObject(i);
                } catch (JSONException e) {
                    // Elements that are not JSON objects are skipped.
                    continue;
                }
                itemValue = fd.readValue(json);
                if (itemValue == null) {
                    // invalid key for this element of the array
                    continue;
                }
                if (activeBucket == null) {
                    //
                    // bucket disabled: create items without caching them
                    //
                    CONTAINED contained = createItem(fd, json);
                    // With a disabled bucket the result holds only items created from this array,
                    // and a key repeated in the array gives separate items.
                    if (contained != null) {
                        updated.add(contained);
                    }
                } else {
                    CONTAINED repurposed = activeBucket.get(itemValue);
                    if (repurposed == null) {
                        //
                        // Add a new entry to our bucket
                        //
                        repurposed = createItem(fd, json);
                        if (repurposed != null) {
                            // New items reach the result through activeBucket.values() after the
                            // loop, not by being added here.
                            activeBucket.put(itemValue, repurposed);
                        }
                    } else {
                        //
                        // Repurpose an existing entry in our bucket
                        //
                        repurposed.loadJson(json);
                        // A key repeated in the array reloads the same item again; removing it a
                        // second time is a no-op.
                        disassociate.remove(repurposed);
                    }
                }
            }
            if (activeBucket != null) {
                //
                // Detach the cached items that no longer appear in the new JSON.
                //
                for (CONTAINED contained : disassociate) {
                    // Stale items are detached but get no remove notification; the list
                    // notification below carries the new state.
                    contained = activeBucket.remove(contained.toValue());
                    contained.onDetach();
                }
                // The result is every cached item, so it holds kept and newly created items, in
                // hash order.
                updated.addAll(activeBucket.values());
            }
            ret = Collections.unmodifiableList(updated);
            // Observers get the list even when the array is empty; with caching on, an empty array
            // detaches every cached item and sends an empty list.
            iterate(listObserver, fd, ret);
            return ret;
        }

        protected <CONTAINED extends JsonBindings.Bindable> List<CONTAINED> syncArray(JsonBindings.FieldDescriptor fd,
                                                                             JSONArray newItems, List<CONTAINED> previousItems) {
            // The bucket stays locked for the whole merge, so syncs and updates on the same
            // descriptor cannot interleave.
            Bucket<CONTAINED> bucket = findBucketSync(fd);
            synchronized (bucket) {
                return mergeJsonArray(fd, bucket, newItems, previousItems);
            }
        }

        private <CONTAINED extends JsonBindings.Bindable> CONTAINED getItem(JsonBindings.FieldDescriptor fd, Bucket<CONTAINED> bucket, Object key) {
            Map<Object, CONTAINED> map = bucket.items;
            // Disabled buckets cache nothing, so every lookup returns null.
            if (map == null) {
                return null;
            } else {
                return map.get(key);
            }
        }

        protected <CONTAINED extends JsonBindings.Bindable> CONTAINED getItemByKey(JsonBindings.FieldDescriptor fd, Object key) {
            Bucket<CONTAINED> bucket = findBucketSync(fd);
            synchronized (bucket) {
                return getItem(fd, bucket, key);
            }
        }

        /**
         * With caching on, only the cached instance under item's key is detached and reported, and
         * an uncached item gives null with no callbacks; with caching off, the passed item itself
         * is detached and reported.
         */
        private <CONTAINED extends JsonBindings.Bindable> CONTAINED removeItem(JsonBindings.FieldDescriptor fd, Bucket<CONTAINED> bucket, CONTAINED  item) {
            CONTAINED ret = item;
            Map<Object, CONTAINED> map = bucket.items;
            if (map != null) {
                ret = map.remove(item.toValue());
            }
            if (ret != null) {
                ret.onDetach();
                iterate(removeObserver, fd, ret);
            }
            return ret;
        }

        protected <CONTAINED extends JsonBindings.Bindable> CONTAINED removeItemSync(JsonBindings.FieldDescriptor fd, CONTAINED  item) {
            Bucket<CONTAINED> bucket = findBucketSync(fd);
            synchronized (bucket) {
                return removeItem(fd, bucket, item);
            }
        }

        private <CONTAINED extends JsonBindings.Bindable> CONTAINED createItem(JsonBindings.FieldDescriptor fd, JSONObject json) {
            CONTAINED ret = null;
            try {
                // A descriptor can refuse the JSON by returning null or throwing
                // IllegalArgumentException; both leave ret null and skip onAttach and the add
                // notification.
                ret = (CONTAINED) fd.create(owner, json);
            } catch (IllegalArgumentException e) {
            }
            if (ret != null) {
                ret.onAttach();
                iterate(addObserver, fd, ret);
            }
            return ret;
        }

        /**
         * mustAdd only matters when the key is already cached: false returns null and leaves the
         * cached item untouched, while true reloads it in place without a notification. An
         * uncached key always creates a new item, which is stored only when caching is on.
         */
        private <CONTAINED extends JsonBindings.Bindable> CONTAINED upsertItem(JsonBindings.FieldDescriptor fd, Bucket<CONTAINED> bucket, JSONObject json, boolean mustAdd) {
            Object key = fd.readValue(json);
            // A JSON object without a key can be neither matched nor created, so it yields null.
            if (key == null) {
                return null;
            }
            Map<Object, CONTAINED> map = bucket.items;
            CONTAINED ret = null;


            if (map != null) {
                ret = map.get(key);
            }
            if (ret != null) {
                if (!mustAdd) {
                    return null;
                }
                // existing items overridden in-place
                ret.loadJson(json);
            } else {
                ret = createItem(fd, json);
                if (ret != null) {
                    if (map != null) {
                        map.put(key, ret);
                    }
                }
            }
            return ret;
        }

        protected <CONTAINED extends JsonBindings.Bindable> CONTAINED upsertItemSync(JsonBindings.FieldDescriptor fd, JSONObject json, boolean mustAdd) {
            Bucket<CONTAINED> bucket = findBucketSync(fd);
            synchronized (bucket) {
                return upsertItem(fd, bucket, json, mustAdd);
            }
        }

        /**
         * With caching on, this uses the cached instance for item's key (null if absent, with no
         * callbacks); otherwise it uses item itself. A found item is reset and an update
         * notification is sent.
         */
        private <CONTAINED extends JsonBindings.Bindable> CONTAINED deactivateItem(JsonBindings.FieldDescriptor fd, Bucket<CONTAINED> bucket, CONTAINED  item) {
            CONTAINED ret = item;
            Map<Object, CONTAINED> map = bucket.items;
            if (map != null) {
                ret = map.get(item.toValue());
            }
            if (ret != null) {
                ret.reset();
                iterate(updateObserver, fd, ret);
            }
            return ret;
        }

        protected <CONTAINED extends JsonBindings.Bindable> CONTAINED deactivateItemSync(JsonBindings.FieldDescriptor fd, CONTAINED item) {
            Bucket<CONTAINED> bucket = findBucketSync(fd);
            synchronized (bucket) {
                return deactivateItem(fd, bucket, item);
            }
        }

        /**
         * A null item upserts from the JSON with mustAdd true. Otherwise, with caching on, an item
         * whose key is not cached is stored only when mustAdd is true, and without mustAdd null is
         * returned with nothing loaded. The passed item, not the cached instance, is the one
         * reloaded and returned.
         */
        private <CONTAINED extends JsonBindings.Bindable> CONTAINED updateItem(JsonBindings.FieldDescriptor fd, Bucket<CONTAINED> bucket, CONTAINED  item, JSONObject json, boolean mustAdd) {
            CONTAINED ret;
            if (item == null) {
                ret = upsertItem(fd, bucket, json, true);
            } else {
                Map<Object, CONTAINED> map = bucket.items;
                if (map != null) {
                    Object key = item.toValue();
                    ret = map.get(key);
                    if (ret == null) {
                        if (!mustAdd) {
                            ret = null;
                        } else {
                            map.put(key, item);
                            ret = item;
                        }
                    } else {
                        ret = item;
                    }
                } else {
                    ret = item;
                }
                if (ret != null) {
                    // A change notification is sent only when loadJson reports that something
                    // changed.
                    if (item.loadJson(json)) {
                        iterate(changeObserver, fd, item);
                    }
                }
            }
            return ret;
        }

        protected <CONTAINED extends JsonBindings.Bindable> CONTAINED updateItemSync(JsonBindings.FieldDescriptor fd, CONTAINED item, JSONObject json, boolean mustAdd) {
            Bucket<CONTAINED> bucket = findBucketSync(fd);
            synchronized (bucket) {
                return updateItem(fd, bucket, item, json, mustAdd);
            }
        }

    }

}

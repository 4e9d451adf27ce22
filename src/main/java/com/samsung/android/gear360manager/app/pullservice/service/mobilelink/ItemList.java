/*
 * Holds Item objects in a raw Vector and looks them up by index or title.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import java.util.Vector;

public class ItemList extends Vector {

    public Item getItem(int index) {
        return (Item) this.get(index);
    }

    /**
     * A linear scan that returns the first item whose non-null title equals the argument, or null
     * if none match.
     */
    public Item getItem(String title) {
        int size = size();
        for (int i = 0; i < size; i++) {
            Item item = getItem(i);
            String _title = item.getTitle();
            if (_title != null && _title.equals(title)) {
                return item;
            }
        }
        return null;
    }
}

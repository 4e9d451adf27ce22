/*
 * A Vector that rejects duplicates: add appends only when indexOf finds no equal element, else
 * returns false.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import java.util.Vector;

public class ListenerList extends Vector {
    public ListenerList() {
    }

    @Override
    public boolean add(Object newElement) {
        if ((indexOf(newElement) < 0) && super.add(newElement)) {
            return true;
        } else {
            return false;
        }
    }

}

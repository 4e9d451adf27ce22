/*
 * Kinds of list data change that a ListEvent can carry.
 */
package com.samsung.android.gear360manager.sgi.events;

public enum EListEventType {
	E_INSERT,
	E_DELETE,
	E_EXPAND,
	E_COLLAPSE,
	E_MOVE,
	E_DELETE_ALL,
    E_ADD_ALL_AND_SCROLL;
}

/*
 * Holds album screen state: the order in which album types are arranged, an edit-mode flag and the
 * screen size, each with a plain getter and setter.
 */
package com.samsung.android.gear360manager.sgi.album;

import com.samsung.android.sdk.sgi.base.SGVector2f;

class AlbumModel {

    private AlbumTypes[] mAlbumTypes;

    private boolean mEditMode;

    private SGVector2f mScreenSize;

    private static int COUNTITEMS = 8;

    public AlbumModel() {
        // The array allocated here is replaced by init, which sets all enum constants.
        mAlbumTypes = new AlbumTypes[COUNTITEMS];

        init();
    }

    public void init() {
        Class<AlbumTypes> enumClass = AlbumTypes.class;
        // One entry per constant, in declaration order.
        mAlbumTypes = enumClass.getEnumConstants();

        mEditMode = false;
    }

    public void setEditMode(boolean mode) {
        mEditMode = mode;
    }

    public boolean getEditMode() {
        return mEditMode;
    }

    public void setOrdering(AlbumTypes[] order) {
        // Keeps the caller's array itself, so later changes to it show through getOrdering.
        mAlbumTypes = order;
    }

    public AlbumTypes[] getOrdering() {
        return mAlbumTypes;
    }

    public void setScreenSize(SGVector2f size) {
        mScreenSize = size;
    }

    SGVector2f getScreenSize() {
        return mScreenSize;
    }
}

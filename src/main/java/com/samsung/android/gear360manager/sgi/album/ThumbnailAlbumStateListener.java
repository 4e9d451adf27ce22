/*
 * Callbacks for album selection changes, the start or end of edit mode, and item clicks.
 */
package com.samsung.android.gear360manager.sgi.album;

public interface ThumbnailAlbumStateListener {
    void onItemSelectionChanged(AlbumTypes type, boolean isSelected);

    void onChangeEditMode(boolean isStarted);

    void onItemClick(AlbumTypes type);
}

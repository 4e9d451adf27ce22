/*
 * Process-wide singleton that holds shared UI and session state across screens: flags for the root
 * activity, shutter, mode change and ongoing delete, two auth strings, the most recently selected
 * Tab, and item lists for camera and phone. The instance is created on the first getInstance call,
 * and every caller then reads and writes the same fields through plain getters and setters.
 * isPhoneFilesChanged checks the phone list against the file system.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.util.SparseArray;

import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;

import java.io.File;

public class RootActivityFinder {

	private boolean isMLShutterStart;
	private boolean isChangeToMLSuccessful;
	private String VR_AUTH_TOKEN;
	private String VR_AUTH_ID;
	private static RootActivityFinder raf;
	private boolean isDeleteOnGoing;
	private Tab mLatestTab;

	/**
	 * Keyed by int. The setters store the caller's array by reference, and both arrays stay null
	 * until they are set.
	 */
	private SparseArray<InternalItem> mItemsForGear;
	private SparseArray<InternalItem> mItemsForPhone;

	/**
	 * Private so that getInstance is the only way in. Flags start false and the tab starts at
	 * TAB_ACTIONCAM, while the auth strings and item arrays start null.
	 */
	private RootActivityFinder() {
		isMLShutterStart = false;
		isChangeToMLSuccessful = false;
		isDeleteOnGoing = false;
		mLatestTab = Tab.TAB_ACTIONCAM;
	}

	public static RootActivityFinder getInstance() {

		if (raf == null) {
			raf = new RootActivityFinder();
		}

		return raf;
	}

	private boolean isRootActivityHome = false;

	public boolean isRootActivityHome() {
		return isRootActivityHome;
	}

	public void setIsRootActivityHome(boolean isRootActivityHome) {
		this.isRootActivityHome = isRootActivityHome;
	}

	public boolean isMLShutterStart() {
		return isMLShutterStart;
	}

	public void setMLShutterStart(boolean isMLShutterStart) {
		this.isMLShutterStart = isMLShutterStart;
	}

	public boolean isChangeToMLSuccessful() {
		return isChangeToMLSuccessful;
	}

	public void setChangeToMLSuccessful(boolean isChangeToMLSuccessful) {
		this.isChangeToMLSuccessful = isChangeToMLSuccessful;
	}

	private boolean isRootActivityVR = false;

	public boolean isRootActivityVR() {
		return isRootActivityVR;
	}

	public void setRootActivityVR(boolean isRootActivityVR) {
		this.isRootActivityVR = isRootActivityVR;
	}

	public String getVR_AUTH_TOKEN() {
		return VR_AUTH_TOKEN;
	}

	public void setVR_AUTH_TOKEN(String VR_AUTH_TOKEN) {
		this.VR_AUTH_TOKEN = VR_AUTH_TOKEN;
	}
	
	public String getVR_AUTH_ID() {
		return VR_AUTH_ID;
	}

	public void setVR_AUTH_ID(String VR_AUTH_ID) {
		this.VR_AUTH_ID = VR_AUTH_ID;
	}

	public Tab getLatestTab() {
		return mLatestTab;
	}

	public void setLatestTab(Tab tab) {
		mLatestTab = tab;
	}

	public boolean isDeleteOnGoing() {
		return isDeleteOnGoing;
	}

	public void setDeleteOnGoing(boolean isDeleteOnGoing) {
		this.isDeleteOnGoing = isDeleteOnGoing;
	}

	public SparseArray<InternalItem> getItemsForGear() {
		return mItemsForGear;
	}

	public void setItemsForGear(SparseArray<InternalItem> items) {
		mItemsForGear = items;
	}

	public SparseArray<InternalItem> getItemsForPhone() {
		return mItemsForPhone;
	}

	public void setItemsForPhone(SparseArray<InternalItem> items) {
		mItemsForPhone = items;
	}

	/**
	 * Returns true when the phone list was never set, or when any item's media original path no
	 * longer exists on disk. Null items and items with null media are skipped, and an empty array
	 * returns false.
	 */
	public boolean isPhoneFilesChanged() {
		if (mItemsForPhone == null) {
			return true;
		}
		int size = mItemsForPhone.size();
		for (int i = 0; i < size; i++) {
			InternalItem item = mItemsForPhone.valueAt(i);
			if (item != null) {
				DatabaseMedia media = item.getmMedia();
				if (media != null) {
					if (!new File(media.getOriginalPath()).exists()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

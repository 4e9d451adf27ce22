/*
 * A BitmapDrawable that counts how many caches and displays currently hold it, and that also
 * carries media metadata (duration, bitrate, resolution, size, date, location, camera, white
 * balance, codecs, stitch) set and read through plain accessors. setCached and setDisplayed change
 * the counters under the object lock and then call checkState. checkState fires once both counts
 * have dropped to zero or below after at least one display, provided the bitmap is still usable.
 * When it fires, it logs and clears the displayed flag.
 */
package com.samsung.android.gear360manager.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

public class RecycleBitmapDrawable extends BitmapDrawable implements Serializable {
	private static final long serialVersionUID = 768147276011321973L;
	/**
	 * No lower bound is kept, so an unpaired setCached(false) pushes this below zero, and
	 * checkState still treats that as released.
	 */
	private int mCacheRefCount = 0;
	private int mDisplayRefCount = 0;
	/**
	 * Set only by a positive setDisplayed and cleared by checkState, so a drawable that was cached
	 * and uncached but never shown never reaches the release branch.
	 */
	private boolean mHasBeenDisplayed;
	private boolean mIsNoneImage = false;
	private boolean mIsErrorImage = false;
	private boolean mIsNoneImageType = false;

	private String duration = null;
	private String bitrate = null;
	private String resolution = null;
	private String size = null;
	private long date = -1;
	private String longitude = null;
	private String latitude = null;
	private String mCameraModel = null;
	private String mCameraMaker = null;
	private String mWhiteBalance = null;
	private int orientation = 0;
	/**
	 * Codec and channel fields start at these non-zero values, so their getters return them until
	 * a setter runs.
	 */
	private int vcodec = 27;
	private int acodec = 64;
	private int achannel = 2;
	private int stitch = -1;

	public RecycleBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public RecycleBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public void setCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				mCacheRefCount++;
			} else {
				mCacheRefCount--;
			}
		}
		// Runs after the lock is released; checkState takes the lock again and re-reads the
		// counts, which another thread may have changed in between.
		checkState();
	}

	public void setDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				mDisplayRefCount++;
				mHasBeenDisplayed = true;
			} else {
				mDisplayRefCount--;
			}
		}
		checkState();
	}

	/**
	 * Example: setCached(true), setDisplayed(true), setDisplayed(false) leaves the cache count at
	 * 1, so nothing happens; a later setCached(false) makes both 0, and the log fires once because
	 * the flag is then cleared.
	 */
	private synchronized void checkState() {
		if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mHasBeenDisplayed
				&& hasValidBitmap()) {
			Trace.i(Trace.Tag.COMMON, "===>remove bitmap recycle!!!");
			mHasBeenDisplayed = false;
		}
	}

	/**
	 * A null bitmap or one already recycled counts as invalid, which keeps checkState from acting
	 * on it.
	 */
	public synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	public void setResolution(String mResolution) {
		this.resolution = mResolution;
	}

	public String getResolution() {
		return resolution;
	}

	public void setSize(String mSize) {
		this.size = mSize;
	}

	public String getSize() {
		return size;
	}

	public void setDate(long mDate) {
		this.date = mDate;
	}

	public long getDate() {
		return date;
	}

	public void setOrientation(int mOrientation) {
		this.orientation = mOrientation;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setCameraModel(String model) {
		mCameraModel = model;
	}

	public void setCameraMaker(String maker) {
		mCameraMaker = maker;
	}

	public String getCameraMaker() {
		return mCameraMaker;
	}

	public String getCameraModel() {
		return mCameraModel;
	}

	public void setWhiteBalance(String mWb) {
		mWhiteBalance = mWb;
	}

	public String getWhiteBalance() {
		return mWhiteBalance;
	}

	public void setLongitude(String mLongitude) {
		longitude = mLongitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLatitude(String mLatitude) {
		latitude = mLatitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setVideoCodec(int mVcodec) {
		vcodec = mVcodec;
	}

	public int getVideoCodec() {
		return vcodec;
	}

	public void setAudioCodec(int mAcodec) {
		acodec = mAcodec;
	}

	public int getAudioCodec() {
		return acodec;
	}

	public void setAudioChannel(int mAchannel) {
		achannel = mAchannel;
	}

	public int getAudioChannel() {
		return achannel;
	}

	public void setDuration(String videoDuration) {
		duration = videoDuration;
	}

	public void setStitch(int value) {
		stitch = value;
	}

	public int getStitch() {
		return stitch;
	}

	public String getDuration() {
		return duration;
	}

	public void setBitrate(String videoBitrate) {
		bitrate = videoBitrate;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setNoneImage(boolean mIsNoneImage) {
		this.mIsNoneImage = mIsNoneImage;
	}

	public boolean isNoneImage() {
		return mIsNoneImage;
	}

	public void setErrorImage(boolean mIsErrorImage) {
		this.mIsErrorImage = mIsErrorImage;
	}

	public boolean isErrorImage() {
		return mIsErrorImage;
	}

	public void setNoneImageType(boolean mIsNoneImageType) {
		this.mIsNoneImageType = mIsNoneImageType;
	}

	public boolean getNoneImageType() {
		return mIsNoneImageType;
	}
}

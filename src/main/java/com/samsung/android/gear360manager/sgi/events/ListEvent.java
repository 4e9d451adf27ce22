/*
 * Describes one list data change: its type, the affected start index and count, and, depending on
 * the constructor, a collapsed parent, move destination, animation flag, or scroll target line or
 * position. All other constructors chain to the three-argument one, so any field they do not set
 * keeps its default.
 */
package com.samsung.android.gear360manager.sgi.events;

public class ListEvent {
	private EListEventType mEventType;
	private int mStartIndex;
	private int mCount;
	/**
	 * -1 means no parent; only the four-int constructor or setParent changes it.
	 */
	private int mCollapsedParent = -1;
	private boolean mWithAnimation;
	/**
	 * Stays -1 unless the five-argument constructor is used; there is no setter.
	 */
	private int mDestinationIndex = -1;

	private int mScrollToLine;
	private float mScrollToPosition;

    public int getScrollToLine() {
		return mScrollToLine;
	}


	public float getScrollToPosition() {
		return mScrollToPosition;
	}

	public ListEvent(EListEventType aType, int aStartIndex, int aCount) {
		mEventType = aType;
		mStartIndex = aStartIndex;
		mCount = aCount;
	}

    /**
     * The int becomes the scroll line, not the start index; start index and count both stay 0.
     */
    public ListEvent(EListEventType aType, int aStartIndex) {
		this (aType, 0, 0);
		mScrollToLine = aStartIndex;
	}

	public ListEvent(EListEventType aType, float aStartPosition) {
		this (aType, 0, 0);
		mScrollToPosition = aStartPosition;
	}

    public ListEvent(EListEventType aType, int aStartIndex, int aCount, boolean aWithAnimation) {
		this(aType, aStartIndex, aCount);
		mWithAnimation = aWithAnimation;
	}
	
	/**
	 * An int fourth argument selects this constructor; a boolean one selects the animation
	 * constructor.
	 */
	public ListEvent(EListEventType aType, int aParentIndex, int aStartIndex, int aCount) {
		this(aType, aStartIndex, aCount);
		mCollapsedParent = aParentIndex;
	}

	public ListEvent(EListEventType aType, int aStartIndex, int aCount, int aDestinationIndex, boolean aWithAnimation) {
		this(aType, aStartIndex, aCount, aWithAnimation);
		mDestinationIndex = aDestinationIndex;
	}
	
	public int getDestinationIndex() {
		return mDestinationIndex;
	}
	
	public EListEventType getEventType() {
		return mEventType;
	}

	public void setEventType(EListEventType aEventType) {
		mEventType = aEventType;
	}

	public int getStartIndex() {
		return mStartIndex;
	}

	public void setStartIndex(int aStartIndex) {
		mStartIndex = aStartIndex;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int aCount) {
		mCount = aCount;
	}

	public int getParent() {
		return mCollapsedParent;
	}

	public void setParent(int aParent) {
		mCollapsedParent = aParent;
	}

	public boolean isWithAnimation() {
		return mWithAnimation;
	}

	public void setWithAnimation(boolean aWithAnimation) {
		mWithAnimation = aWithAnimation;
	}
}

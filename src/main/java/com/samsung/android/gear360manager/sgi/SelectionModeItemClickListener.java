package com.samsung.android.gear360manager.sgi;

/**
 * Interface for simple item click listener. If the row doesn't belong to Header
 * index is passed
 */
public interface SelectionModeItemClickListener {

	/**
	 * Item clicked action.
	 * 
	 * @param index
	 *            clicked item
	 */
	public abstract void onItemClicked(final int index);

}

package com.torrenor.component.datetime.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * Gets the items count.
	 *
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * Gets the item.
	 *
	 * @param index the index
	 * @return the item
	 */
	String getItem(int index);
	
	/**
	 * Gets the maximum length.
	 *
	 * @return the maximum length
	 */
	int getMaximumLength();
}

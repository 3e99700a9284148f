package com.torrenor.wheel.widget;

/**
 * Wheel clicked listener interface.
 */
public interface GameOnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(GameWheelView wheel, int itemIndex);
}

package com.torrenor.wheel.widget;

/**
 * Wheel scrolled listener interface.
 */
public interface GameOnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(GameWheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view
     */
    void onScrollingFinished(GameWheelView wheel);
}

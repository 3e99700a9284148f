package com.torrenor.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface GameWheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays an empty wheel item placed outside of infinite wheel range
     * @param convertView the old view to reuse if possible. Note: You should check
     *        that this view is non-null and of an appropriate type before using.
     *        If it is not possible to convert this view to display correct data,
     *        this method can create a new view
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified position in the data set.
     * You can either create a View manually or inflate it from an XML layout file
     * @param index the item index
     * @param convertView the old view to reuse if possible. Note: You should check
     *        that this view is non-null and of an appropriate type before using.
     *        If it is not possible to convert this view to display correct data,
     *        this method can create a new view
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter
     * @param observer the object that gets notifications
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter.
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

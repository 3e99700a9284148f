/*
 * Show and hide callbacks that each take one Title rather than a list.
 */
package com.torrenor.listener;

import com.torrenor.model.Title;

public interface HonorManagerListener {
    void showHonor(Title title);

    void hideHonor(Title title);
}

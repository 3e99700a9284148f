/*
 * Single no-argument callback, onPublishMagicGirlUpdate, that signals without passing any data.
 */
package com.torrenor.listener;

public interface MagicGirlUpdateListener {
    void onPublishMagicGirlUpdate();
}

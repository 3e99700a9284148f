/*
 * Single no-argument callback that passes no count, only the signal itself.
 */
package com.torrenor.listener;

public interface FansInfoUpdateListener {
    
    void onUpdateFansCount();
}

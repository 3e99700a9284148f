/*
 * Single callback, onSelectRoleClick, that hands over an int roleIndex and nothing else.
 */
package com.torrenor.listener;

public interface MainTabMoreClickListener {
    void onSelectRoleClick(int roleIndex);
}

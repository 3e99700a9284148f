/*
 * Broadcasts the position of a role-selection click to registered listeners through one shared,
 * lazily created instance. Listeners are called in insertion order and kept without duplicates.
 * clearMainTabMoreClickListener drops every registration at once, including those made by other
 * callers.
 */
package com.torrenor.data.service;

import com.torrenor.listener.MainTabMoreClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多页面选择角色点击的Service
 */
public class MainTabMoreService {

    private static MainTabMoreService mainTabMoreService = null;

    private final List<MainTabMoreClickListener> mainTabMoreClickListeners =
            new ArrayList<>();

    /**
     * The lock and the inner null check mean only one instance is built, even when threads race
     * past the first check.
     */
    public static MainTabMoreService getInstance() {

        if (mainTabMoreService == null) {

            synchronized (MainTabMoreService.class) {

                if (mainTabMoreService == null) {

                    mainTabMoreService = new MainTabMoreService();

                }

            }

        }

        return mainTabMoreService;

    }

    /**
     * The position goes to each listener unchanged and its range is never checked, so a value such
     * as -1 reaches listeners as it is.
     */
    public void onSelectRoleClick(int position) {
        for (MainTabMoreClickListener mainTabMoreClickListener : this.mainTabMoreClickListeners) {
            mainTabMoreClickListener.onSelectRoleClick(position);
        }
    }

    public void addMainTabMoreClickListeners(MainTabMoreClickListener mainTabMoreClickListener) {
       // Duplicates are detected with equals, so a second add of the same listener changes
       // nothing.
       if (!mainTabMoreClickListeners.contains(mainTabMoreClickListener)) {
            mainTabMoreClickListeners.add(mainTabMoreClickListener);
        }
    }

    public void removeMainTabMoreClickListeners(MainTabMoreClickListener mainTabMoreClickListener) {
        if (mainTabMoreClickListeners.contains(mainTabMoreClickListener)) {
            mainTabMoreClickListeners.remove(mainTabMoreClickListener);
        }
    }

    /**
     * After this call, clicks reach no listener until listeners are added again.
     */
    public void clearMainTabMoreClickListener() {
        this.mainTabMoreClickListeners.clear();
    }

}

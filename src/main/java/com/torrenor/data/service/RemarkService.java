/*
 * Pushes alias changes to every registered RemarkListener through the shared instance returned by
 * getInstance. remorkAlias hands its three strings to each listener's onRemark in registration
 * order, and the add and remove methods keep the ArrayList free of duplicates by equals.
 */
package com.torrenor.data.service;

import com.torrenor.listener.RemarkListener;

import java.util.ArrayList;
import java.util.List;

public class RemarkService {

    private static RemarkService remarkService;
    private List<RemarkListener> remarkListeners;

    public RemarkService() {
        remarkListeners = new ArrayList<RemarkListener>();
    }

    public static RemarkService getInstance() {
        if (remarkService == null) {
            synchronized (RemarkService.class) {
                if (remarkService == null) {
                    remarkService = new RemarkService();
                }
            }
        }
        // Once set, the static field returns the same instance on every call, so its listeners
        // persist until removed.
        return remarkService;
    }

    /**
     * 更新备注
     * @param userId 谁的备注
     * @param alias 备注名
     * @param nameFirstLetter 名字首字母
     */
    public void remorkAlias(String userId, String alias, String nameFirstLetter) {
        // The strings are forwarded as given; nameFirstLetter is not derived from alias here, so
        // any consistency between them is up to the caller.
        for (RemarkListener remarkListener : remarkListeners) {
            remarkListener.onRemark(userId, alias, nameFirstLetter);
        }
    }


    /**
     * Adding an already registered listener is ignored, so it still gets one onRemark per call.
     */
    public void addRemarkListener(RemarkListener remarkListener) {
        if (!remarkListeners.contains(remarkListener)) {
            remarkListeners.add(remarkListener);
        }
    }

    public void removeRemarkListener(RemarkListener remarkListener) {
        if (remarkListeners.contains(remarkListener)) {
            remarkListeners.remove(remarkListener);
        }
    }

}

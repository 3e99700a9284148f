/*
 * Lazily created singleton holding registrations of ContactsTitleCountListener objects for the
 * friend-list title count, kept in insertion order.
 */
package com.torrenor.data.service;

import com.torrenor.listener.ContactsTitleCountListener;

import java.util.ArrayList;
import java.util.List;

/** 好友列表标题人数统计
 */
public class ContacesTitleCountService {
    private static ContacesTitleCountService contacesTitleCountService;
    private List<ContactsTitleCountListener> contactsTitleCountListeners = new ArrayList<>();


    /**
     * The instance is created on the first call under a class lock; later calls skip the lock.
     */
    public static ContacesTitleCountService getInstance() {
        if (contacesTitleCountService == null)
            synchronized (ContacesTitleCountService.class) {
                if (contacesTitleCountService == null) {
                    contacesTitleCountService = new ContacesTitleCountService();
                }
            }
        return contacesTitleCountService;
    }


    /**
     * Skips a listener already present by equals, so each listener is stored at most once.
     */
    public void addRemarkListener(ContactsTitleCountListener contactsTitleCountListener) {
        if (!contactsTitleCountListeners.contains(contactsTitleCountListener)) {
            contactsTitleCountListeners.add(contactsTitleCountListener);

        }
    }

    /**
     * Does nothing when the listener is not registered.
     */
    public void removeRemarkListener(ContactsTitleCountListener contactsTitleCountListener) {
        if (contactsTitleCountListeners.contains(contactsTitleCountListener)) {
            contactsTitleCountListeners.remove(contactsTitleCountListener);
        }
    }
}

/*
 * Broadcasts three kinds of event, a CommentListBean deletion, a CommentListBean update and a zan
 * state change, to every registered OffLinePinglunListener through one shared instance from
 * getInstance. Each dispatch method loops over the listener list and forwards its arguments,
 * including freindPosition and the type string, unchanged to the matching callback. Listeners are
 * kept in insertion order, without duplicates by equals.
 */
package com.torrenor.data.service;

import com.torrenor.listener.OffLinePinglunListener;
import com.torrenor.model.CommentListBean;

import java.util.ArrayList;
import java.util.List;

public class OffLinePinglunService {
    private static OffLinePinglunService offLinePinglunService;
    /**
     * Final, so the list object is fixed at construction; only its contents change through the add
     * and remove methods.
     */
    private final List<OffLinePinglunListener> offLinePinglunListeners;

    public OffLinePinglunService() {
        this.offLinePinglunListeners = new ArrayList<>();
    }

    public static OffLinePinglunService getInstance() {
        if (offLinePinglunService == null) {
            synchronized (OffLinePinglunService.class) {
                if (offLinePinglunService == null) {
                    offLinePinglunService = new OffLinePinglunService();
                }
            }
        }

        return offLinePinglunService;
    }

    /**
     * Forwards to onDeleteUpdateFriendCricleZan with the same three arguments; nothing is
     * validated, so a null bean reaches every listener.
     */
    public void deletePingLunMessageListener(CommentListBean commentListBean, int freindPosition, String type){
        for(OffLinePinglunListener offLinePinglunListener:offLinePinglunListeners){
            offLinePinglunListener.onDeleteUpdateFriendCricleZan(commentListBean,freindPosition,type);
        }
    }
    public void updatePingLunMessageListener(CommentListBean commentListBean, int freindPosition, String type) {
        for (OffLinePinglunListener offLinePinglunListener : offLinePinglunListeners) {
            offLinePinglunListener.onUpdateFriendCriclePingLun(commentListBean, freindPosition, type);
        }
    }

    /**
     * zanNumber is passed as a String exactly as given, with no parsing or formatting here.
     */
    public void updateZanMessageListener(boolean iszan, String zanNumber, int freindPosition, String type) {
        for (OffLinePinglunListener offLinePinglunListener : offLinePinglunListeners) {
            offLinePinglunListener.onUpdateFriendCricleZan(iszan, zanNumber, freindPosition, type);
        }
    }

    /**
     * One registration covers all three dispatch methods; a listener equal to one already present
     * is ignored.
     */
    public void addUserInfoUpdateListeners(OffLinePinglunListener listener) {
        if (!this.offLinePinglunListeners.contains(listener)) {
            this.offLinePinglunListeners.add(listener);
        }

    }

    public void removeUserInfoUpdateListeners(OffLinePinglunListener listener) {
        if (this.offLinePinglunListeners.contains(listener)) {
            this.offLinePinglunListeners.remove(listener);
        }

    }
}

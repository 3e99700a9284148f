/*
 * Lazily created singleton that relays the end of a change-character countdown to registered
 * listeners. addChangeCharacterListener ignores a listener already present by equals.
 * updateTimeCountEnd then hands the same MyMessage to each listener in registration order on the
 * calling thread.
 */
package com.torrenor.data.service;

import com.torrenor.listener.ChangeCharacterListener;
import com.torrenor.model.MyMessage;

import java.util.ArrayList;
import java.util.List;

public class ChangeCharacterService {

    private static ChangeCharacterService changeCharacterService;
    private final List<ChangeCharacterListener> changeCharacterListeners = new ArrayList<>();

    private ChangeCharacterService() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static ChangeCharacterService getInstance() {
        if (changeCharacterService == null)
            synchronized (ChangeCharacterService.class) {
                if (changeCharacterService == null) {
                    changeCharacterService = new ChangeCharacterService();
                }
            }
        return changeCharacterService;
    }

    /**
     * 通知换人提醒倒计时结束
     */
    public void updateTimeCountEnd(MyMessage message) {
        for (ChangeCharacterListener changeCharacterListener : changeCharacterListeners) {
            changeCharacterListener.onTimeCountEnd(message);
        }
    }

    public void addChangeCharacterListener(ChangeCharacterListener changeCharacterListener) {
        if (!changeCharacterListeners.contains(changeCharacterListener)) {
            changeCharacterListeners.add(changeCharacterListener);
        }
    }

    /**
     * Removing a listener that is not registered is a no-op.
     */
    public void removeChangeCharacterListener(ChangeCharacterListener changeCharacterListener) {
        if (changeCharacterListeners.contains(changeCharacterListener)) {
            changeCharacterListeners.remove(changeCharacterListener);
        }
    }
}

/*
 * Single no-argument callback that passes no message, only the read signal.
 */
package com.torrenor.listener;

/**
 * View满足已读条件被消息主页收到
 */
public interface MessageMainReadListener {
    void onMainMessageRead();
}

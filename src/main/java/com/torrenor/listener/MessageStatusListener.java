/*
 * Five callbacks, each taking a MyMessage; three of them also take the isAtMessaget flag and two
 * do not.
 */
package com.torrenor.listener;

import com.torrenor.model.MyMessage;

/**
 * 消息状态改变监听
 */
public interface MessageStatusListener {

    /**
     * @param message      发送的消息
     * @param isAtMessaget 是否是 at 消息
     */
    void messageServerReceived(MyMessage message, boolean isAtMessaget);

    /**
     * Takes the same at-message flag as messageServerReceived.
     */
    void beforeSendMessage(MyMessage message, boolean isAtMessaget);

    void messageSendFail(MyMessage message, boolean isAtMessaget);

    void messageUserReceived(MyMessage message);

    void messageUserRead(MyMessage message);
}

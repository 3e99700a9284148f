/*
 * Single callback with a String tag and an untyped Object, so any use of data beyond Object
 * methods needs a cast.
 */
package com.torrenor.listener;

/**
 * 数据拉取酒后的消息统一处理
 */
public interface MessagePullListener {
    void onMessagePull(String tag, Object data);
}

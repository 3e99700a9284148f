package com.torrenor.listener;

/**
 * 好友列表已更新
 */
public interface ContactsTitleCountListener {
}

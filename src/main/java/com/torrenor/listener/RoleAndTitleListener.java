/*
 * The update callback passes a result String, and the error callback passes only a message id
 * String.
 */
package com.torrenor.listener;

public interface RoleAndTitleListener {

    /**
     * 角色和称号更新
     */
    void onUpdateRole(String resultInfo);

    void onError(String msgId);
}

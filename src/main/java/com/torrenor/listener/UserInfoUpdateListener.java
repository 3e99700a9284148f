/*
 * Three callbacks passing a User, a GroupMemberByAt for a group nickname, or a user id with a
 * greet String.
 */
package com.torrenor.listener;

import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.User;

/**
 * 用户信息更新完成
 */
public interface UserInfoUpdateListener {
    void onUpdate(User user);

    void onUpdateGroupUserNickName(GroupMemberByAt groupMemberBean);

    void onUpdateGreet(String userId, String greet);
}

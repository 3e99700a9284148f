/*
 * Three callbacks passing tab and tag Strings and User lists; updataFriendList also passes an int
 * activeNums.
 */
package com.torrenor.listener;

import com.torrenor.model.User;

import java.util.List;

public interface FriendListListener {
    void noError(String tab, String tag);

    void refreshContactsList(List<User> userList, String tab);

    void updataFriendList(List<User> userList, String tag, int activeNums);
}

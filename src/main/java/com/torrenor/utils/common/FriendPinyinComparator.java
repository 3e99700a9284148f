/*
 * Sorts users by getNameSort with "@" before all other keys, "#" after them, and the rest in
 * natural String order.
 */
package com.torrenor.utils.common;

import com.torrenor.model.User;

import java.util.Comparator;

public class FriendPinyinComparator implements Comparator<User> {

    public int compare(User o1, User o2) {
        // Equal keys return 0 before the special cases are checked, so two "@" users compare as
        // equal.
        if (o1.getNameSort().equals(o2.getNameSort())) {
            return 0;
        } else if (o1.getNameSort().equals("@")
                || o2.getNameSort().equals("#")) {
            return -1;
        } else if (o1.getNameSort().equals("#")
                || o2.getNameSort().equals("@")) {
            return 1;
        } else {
            return o1.getNameSort().compareTo(o2.getNameSort());
        }
    }

}

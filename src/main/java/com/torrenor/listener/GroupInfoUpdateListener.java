/*
 * Four callbacks that hand group data to the implementer: a User list of members, a GroupTagInfo
 * list, a group id for onDisbandOrQuitGroup, or a GroupBean.
 */
package com.torrenor.listener;

import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.User;

import java.util.List;

public interface GroupInfoUpdateListener {
    void onUpdateGroupMembers(List<User> userList);

    void onUpdateGroupTags(List<GroupTagInfo> groupTagInfoList);

    void onDisbandOrQuitGroup(String groupId);

    void onUpdateGroupInfo(GroupBean groupBean);

}

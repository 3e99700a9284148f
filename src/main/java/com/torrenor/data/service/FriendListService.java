/*
 * Loads the user's friend, attention and fan lists and the combined contacts list from the server,
 * stores them with DbHelper, and reports to registered FriendListListener objects. Each
 * getFriendList overload starts an async task whose doInBackground fetches and parses JSON, saves
 * the users, then hands them to the service's Handler for delivery. onPostExecute sends any result
 * other than "0" to listeners as an error text. The comparator field is shared state: each task
 * constructor replaces it, and getUserList sorts friend and attention lists with whichever
 * comparator was set last.
 */
package com.torrenor.data.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.listener.FriendListListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.ArticleComparator;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.UserInfoJsonParser;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取好友列表
 */
public class FriendListService {

    private static FriendListService friendListService;
    /**
     * Obtained once when the singleton is built; both tasks use it to store parsed users.
     */
    private DbHelper dbHelper = DbHelper.getInstance();// 数据库操作类
    private List<FriendListListener> friendListListeners = new ArrayList<>();
    private ArticleComparator comparator;

    /**
     * Only startToRefreCallBack sends messages here, carrying the user list in obj and the ship
     * and sort types as strings in the bundle; the second task uses post on the same handler
     * instead. Created with the singleton, so it runs on the looper of the thread that first calls
     * getInstance.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String sortType = data.getString("sortType");
            String shipTypeDone = data.getString("shipType");

            List<User> userMapList = (List<User>) msg.obj;

            for (FriendListListener friendListListener : friendListListeners) {
                friendListListener.updataFriendList(userMapList, shipTypeDone, Integer.parseInt(sortType));
            }
        }
    };

    public static FriendListService getInstance() {
        if (friendListService == null)
            synchronized (FriendListService.class) {
                if (friendListService == null) {
                    friendListService = new FriendListService();
                }
            }
        return friendListService;
    }

    /**
     * 获取好友列表 "shiptype", "1"//1 :好友 2 关注 3 粉丝
     */
    public void getFriendList(String shiptype, int sorttype, String page, String pagesize, String activityName) {
        // doInBackground reads params by position as ship type, sort type, page and page size. The
        // int sort type is turned into a string here and parsed back in the constructor and in
        // handleMessage.
        new GetFriendsListAsyncTask(shiptype, String.valueOf(sorttype), page, Constants.REQUEST_FRIED_LIST_CODE, activityName).myExecute(
                new String[]{shiptype, String.valueOf(sorttype), page, pagesize});
    }

    /**
     * 获取好友和关注列表
     */
    public void getFriendList(String shiptype, String activityName) {
        // The task fetches without arguments, so the single empty param is never read.
        new GetFriendAndAttentionListAsyncTask(shiptype, Constants.NEW_GET_FRIEND_LIST_KEY_CODE, activityName).myExecute(new String[]{""});
    }

    /**
     * 解析返回User集合
     */
    private List<User> getUserList(String shipType, String resultBean, String page) {

        // Reads the member whose key is the ship type value itself from the passed entity JSON.
        String entity = JsonUtils.readjsonString(shipType, resultBean);// 字符拆解
        List<User> userMapList;

        // Fans are not sorted. On the first page, page "0", the total count is also written to the
        // database and the nested entity is parsed. Later pages parse the whole passed string
        // together with the ship type.
        if (shipType.equals("3")) {//粉丝
            //第一页，更新粉丝总人数
            if (page.equals("0")) {
                String totalResults = JsonUtils.readjsonString("totalResults", entity);
                dbHelper.updateMyFansInfo(HttpUser.userId, totalResults);
                userMapList = UserInfoJsonParser.paserFans(entity);
            } else {
                userMapList = UserInfoJsonParser.paserFans(resultBean, shipType);
            }
        } else {//好友或关注
            // 获取User集合对象
            userMapList = UserInfoJsonParser.getUserListFromFriendsMap(entity);
            // 排序
            Collections.sort(userMapList, comparator);
        }
        return userMapList;
    }

    /**
     * 获取通讯录好友集合
     */
    private List<User> getContactsList(String resultBean) {
        // Each top-level key of the JSON holds a list of users. Every user gets that key as its
        // nameSort, all lists are merged, and the result is sorted by nameSort ignoring case. For
        // {"b":[u1],"A":[u2,u3]} the result is u2, u3, u1.
        List<User> listContacts = new ArrayList<User>();
        // 获取用户信息用户基本信息Map集合
        Map<String, List<User>> usersMap = new HashMap<String, List<User>>();// 用户基本信息集合
        JSONObject json = JSONObject.parseObject(resultBean);
        Set<String> keys = json.keySet();

        for (String key : keys) {
            List<User> userFriends = JsonUtils.getList(resultBean, User.class, key);
            usersMap.put(key, userFriends);
        }

        if (usersMap != null) {
            Iterator<Map.Entry<String, List<User>>> it = usersMap.entrySet().iterator();
            Map.Entry<String, List<User>> entryUser;
            while (it.hasNext()) {
                entryUser = it.next();
                listContacts.addAll(setNameSort(entryUser.getValue(),
                        entryUser.getKey()));
            }
        }
        // 按nameSort排序
        Collections.sort(listContacts, new Comparator<User>() {
            @Override
            public int compare(User user1, User user2) {
                return user1.getNameSort().toUpperCase()
                        .compareTo(user2.getNameSort().toUpperCase());
            }
        });
        return listContacts;
    }

    /**
     * 修改nameSort
     */
    private List<User> setNameSort(List<User> userList, String nameSort) {
        // Sets nameSort on the passed User objects themselves and returns a new list holding the
        // same objects.
        List<User> listContacts = new ArrayList<User>();
        for (User user : userList) {
            user.setNameSort(nameSort);
            listContacts.add(user);
        }
        return listContacts;
    }

    /**
     * 出错结果
     */
    private String getErrorMsg(String shipType, String page) {
        // Picks the empty-list message by ship type. For fans, page "0" means nobody follows the
        // user yet, and any other page means the end was reached. An unknown ship type keeps the
        // generic text.
        String entity = "暂无数据";

        if ("1".equals(shipType)) {
            entity = "暂没有好友，请去添加好友";

        } else if ("2".equals(shipType)) {
            entity = "您还没有关注好友";

        } else if ("3".equals(shipType)) {

            if (!("0".equals(page))) {
                entity = "没有更多数据了";
            } else {
                entity = "还没有人关注过您";
            }
        }
        return entity;
    }


    public class GetFriendsListAsyncTask extends BaseAsyncTask<String, String, String> {
        // 好友:1 关注：2 粉丝：3
        String shipType;
        String sortType;
        String page;

        public GetFriendsListAsyncTask(String shiptype, String sorttype, String page, String requestCode, String activityName) {
            super(requestCode, activityName);
            this.shipType = shiptype;
            this.sortType = sorttype;
            this.page = page;
            // Replaces the shared comparator at construction, so getUserList sorts by this sort
            // type; a task built later overrides it.
            comparator = new ArticleComparator(Integer.parseInt(sorttype));
        }

        @Override
        protected String doInBackground(String... params) {

            // A response failing StringUtils.isNotEmty becomes the network error text.
            String resultBean = HttpService.getFriendList(HttpUser.userId, params[0], params[1],
                    params[2], params[3]);// 获取结果

            if (!(StringUtils.isNotEmty(resultBean))) {
                return "网络异常，请检查网络";
            }
            try {
                String success = JsonUtils.readjsonString(Constants.SUCCESS, resultBean);// 是否报错
                String entity = JsonUtils.readjsonString(Constants.ENTITY, resultBean);

                // Result codes: "1" for server code 100001, "0" for success, otherwise a message
                // text. Every result except "0" reaches listeners through noError in
                // onPostExecute.
                if ("100001".equals(success)) {
                    return "1";

                } else if ("0".equals(success)) {//成功
                    // 获取联系人列表,更新内存
                    List<User> listContacts = getUserList(shipType, entity, page);

                    if (listContacts == null || listContacts.size() == 0) {
                        return getErrorMsg(shipType, page);
                    }
                    // 获取联系人列表存入数据库
                    dbHelper.SaveContactsUserInfos(listContacts, shipType);

                    // The users are already saved at this point. A cancelled task skips only the
                    // listener update and still returns "0".
                    if (!(isCancelled() )) {
                        // 通知UI更新
                        startToRefreCallBack(listContacts, shipType, sortType);
                    }
                    return "0";
                }
                // For any other success code, the entity content is returned as the message.
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return "加载数据出现异常";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs after doInBackground. A result of "0" means the listeners were already updated
            // through the handler.
            if (!"0".equals(result)) {
                for (FriendListListener friendListListener : friendListListeners) {
                    friendListListener.noError(shipType, result);
                }
            }
        }
    }

    public class GetFriendAndAttentionListAsyncTask extends BaseAsyncTask<String, String, String> {

        private String shiptype;

        public GetFriendAndAttentionListAsyncTask(String shiptype, String requestCode, String activityName) {
            super(requestCode, activityName);
            // Replaces the shared comparator with sort mode 1; the contacts list itself is ordered
            // by the nameSort comparator in getContactsList.
            comparator = new ArticleComparator(1);
            this.shiptype = shiptype;
        }

        @Override
        protected String doInBackground(String... params) {
            String resultBean = HttpService.getFriendAndAttentionList();// 获取结果

            if (!(StringUtils.isNotEmty(resultBean))) {
                return "网络异常，请检查网络";
            }
            try {
                String success = JsonUtils.readjsonString(Constants.SUCCESS, resultBean);// 是否报错
                String entity = JsonUtils.readjsonString(Constants.ENTITY, resultBean);

                if ("100001".equals(success)) {
                    return "1";

                } else if ("0".equals(success)) {// 成功
                    // The contacts member of the entity holds the user groups, keyed by nameSort,
                    // that getContactsList merges.
                    String contacts = JsonUtils.readjsonString("contacts", entity);
                    // 获取联系人列表,更新内存
                    final List<User> listContacts = getContactsList(contacts);

                    if (listContacts == null || listContacts.size() == 0) {
                        return "暂无数据";
                    }
                    // 获取联系人列表存入数据库
                    dbHelper.SaveNewContactsUserInfos(listContacts);

                    // As in the other task, saving happens before the cancel check, and "0" is
                    // returned either way.
                    if (!(isCancelled())) {
                        // Listeners are called on the handler's thread, as startToRefreCallBack does.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (FriendListListener friendListListener : friendListListeners) {
                                    friendListListener.refreshContactsList(listContacts, shiptype);
                                }
                            }
                        });
                    }
                    return "0";
                }
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return "加载数据出现异常";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Errors from this task are reported with an empty ship type.
            if (!"0".equals(result)) {
                for (FriendListListener friendListListener : friendListListeners) {
                    friendListListener.noError("", result);
                }
            }
        }
    }


    /**
     * 通过handler通知监听者更新列表
     */
    private void startToRefreCallBack(List<User> listContacts, String shipType, String sorttype) {
        // Obtaining the message from handler sets that handler as its target, so sendToTarget
        // queues it for handleMessage.
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("shipType", shipType);
        bundle.putString("sortType", sorttype);
        message.obj = listContacts;
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Duplicates by equals are ignored, and listeners are called in registration order.
     */
    public void addFriendListListener(FriendListListener friendListListener) {
        if (!friendListListeners.contains(friendListListener)) {
            friendListListeners.add(friendListListener);
        }
    }

    public void removeFriendListListener(FriendListListener friendListListener) {
        if (friendListListeners.contains(friendListListener)) {
            friendListListeners.remove(friendListListener);
        }
    }
}

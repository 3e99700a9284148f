/*
 * Fetches the signed-in user's game roles and titles from the server, stores them in the local
 * database, and tells registered listeners when that is done. getRoleInfo and getTitleInfo each
 * start an AsyncTask: the network call, the JSON parsing and the database writes run on a pool
 * thread, and the listener callbacks run on the main thread in onPostExecute. Every path reports
 * through updateRoleListener or errorMsg, which fan out to the shared listener list.
 * deleteUserRole changes the database directly and then uses the same notification path.
 */
package com.torrenor.data.service;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.listener.RoleAndTitleListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.Title;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RoleAndTitleService {
    /**
     * Volatile, so a thread that sees a non-null instance also sees the dbHelper and publicMethod
     * that were set before it was published.
     */
    private static volatile RoleAndTitleService roleAndTitleService;
    private DbHelper dbHelper;
    private PublicMethod publicMethod;
    private final List<RoleAndTitleListener> roleAndTitleListeners = new ArrayList<RoleAndTitleListener>();
    /**
     * Lazy singleton with double-checked locking. The instance is fully wired to its helpers in a
     * local variable and only then assigned to the shared field, so no caller can get an instance
     * whose helpers are still null.
     */
    public static RoleAndTitleService getInstance() {
        if (null == roleAndTitleService) {
            synchronized(RoleAndTitleService.class) {
                if (null == roleAndTitleService) {
                    RoleAndTitleService service = new RoleAndTitleService();
                    service.dbHelper = DbHelper.getInstance();
                    service.publicMethod = PublicMethod.getInstance();
                    roleAndTitleService = service;
                }
            }
        }
        return roleAndTitleService;
    }

    /**
     * executeOnExecutor exists from API 11, hence the TargetApi mark. The thread pool lets this
     * fetch run alongside other AsyncTasks instead of waiting in the default serial queue.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getRoleInfo(String userId) {
         GetUserRoleListAsyncTask getUserRoleListAsyncTask = new GetUserRoleListAsyncTask(userId);
         getUserRoleListAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] {userId});
    }

    class GetUserRoleListAsyncTask extends AsyncTask<String,String,String> {

        String userId;
        public GetUserRoleListAsyncTask(String userId) {
            this.userId = userId;
        }
        @Override
        protected String doInBackground(String... url) {
            // url[0] is the same userId that was given to the constructor.
            String findUserInfo = HttpService.getUserRoleListData(url[0]);
            String result = "";
            // An empty response returns "" straight away. onPostExecute treats anything other than
            // "1" as an update, so listeners are still notified in this case.
            if (!StringUtils.isNotEmty(findUserInfo)) {
                return result;
            }
            try {
                String success = JsonUtils.readjsonString(Constants.SUCCESS,
                    findUserInfo);
                String entity = JsonUtils.readjsonString(Constants.ENTITY,
                    findUserInfo);
                // The result string is what onPostExecute acts on: "1" means onError, and
                // "success" or "" means onUpdateRole. A success code other than "100001" or "0"
                // leaves the result as "".
                if ("100001".equals(success)) {
                    result = "1";
                } else if ("0".equals(success)) {
                    // Stored roles for this user are removed before the new list is saved, so the
                    // database ends up holding only what the server just returned.
                    dbHelper.deleteMyRoleByUserId(userId);
                    List<GameRoseInfo> gameRoleInfo = JsonUtils.getList(entity,GameRoseInfo.class);
                    if (null != gameRoleInfo && gameRoleInfo.size() > 0) {
                        publicMethod.saveRoleInfo(gameRoleInfo, userId);
                    }
                    // The set removes repeated game ids. For example, roles in games 12, 7 and 12
                    // give {12, 7}. These are joined as ",12,7" and the leading comma is stripped,
                    // leaving "12,7". The order follows HashSet iteration and is not fixed.
                    HashSet<String> gameids = new HashSet<>();
                    for (GameRoseInfo gameRoseInfo : gameRoleInfo) {
                        String gameid = gameRoseInfo.getGameid();
                        gameids.add(gameid);
                    }
                    String gameid = "";
                    for (String str : gameids) {
                        gameid +=  ("," + str);
                    }
                    if (gameid.startsWith(",")) {
                        gameid = gameid.substring(1);
                    }
                    // The joined id string is stored against HttpUser.userId.
                    dbHelper.updateGameIdsByUserId(HttpUser.userId, gameid);
                    result = "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("1".equals(result)) {
                errorMsg(result);
            } else {
                updateRoleListener(Constants.PERSON_CENTER_BROADCAST_TYPE_ROLE);
            }
        }
    }

    /**
     * type travels both as a constructor field, used for parsing and saving, and as url[1], used
     * for the request.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getTitleInfo(String userId,String type) {
        GetUserTitleListAsyncTask getUserTitleListAsyncTask = new GetUserTitleListAsyncTask(userId,type);
        getUserTitleListAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] {userId,type});
    }
    class GetUserTitleListAsyncTask extends AsyncTask<String,String,String> {

        String userId;
        String type;
        public GetUserTitleListAsyncTask(String userId, String type) {
            this.userId = userId;
            this.type = type;
        }
        @Override
        protected String doInBackground(String... url) {
            String findUserInfo = HttpService.getUserTitleListData(url[0],url[1]);
            String result = "";
            if (!StringUtils.isNotEmty(findUserInfo)) {
                return result;
            }
            try {
                String success = JsonUtils.readjsonString(Constants.SUCCESS,
                        findUserInfo);
                String entity = JsonUtils.readjsonString(Constants.ENTITY,
                        findUserInfo);
                if ("100001".equals(success)) {
                    result = "1";
                } else if ("0".equals(success)) {
                    // On the "0" path, the stored titles are cleared before saving, which happens
                    // even when the parsed list is empty.
                    List<Title> title = getTitles(type,entity);
                    saveTitle(userId,title,type);
                    result = "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("1".equals(result)) {
                errorMsg(result);
            } else {
                updateRoleListener(Constants.PERSON_CENTER_BROADCAST_TYPE_TITLE);
            }
        }
    }

    /**
     * An empty type clears every stored title; otherwise only that type is cleared. When no titles
     * come back, listeners are notified through the main thread, and onPostExecute notifies them
     * again.
     */
    private void saveTitle(String userId,List<Title> title,String type) {
        if ("".equals(type)) {
            dbHelper.cleanTitleInfo();
        } else {
            dbHelper.cleanTitleInfoByType(type);
        }
        if (null == title || title.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    updateRoleListener(Constants.PERSON_CENTER_BROADCAST_TYPE_TITLE);
                }
            });
        } else {
            dbHelper.SaveTitleInfo(null, userId, title);
        }
    }

    private List<Title> getTitles(String type,String entity) {
        return JsonUtils.getListFromKey(entity,Title.class);
    }

    /**
     * Runs on the caller's thread: it removes the role row and the preferences tied to it, then
     * notifies listeners with the delete type.
     */
    public void deleteUserRole(String roleId) {
        dbHelper.deleteMyRoleByRoleId(roleId);
        dbHelper.deletePreferenceWhenRoleDelete(roleId);
        updateRoleListener(Constants.PERSON_CENTER_DELETE_ROLE);
    }

    /**
     * The AsyncTask paths call this on the main thread. Because the list is a plain ArrayList, a
     * listener that adds or removes itself during this loop would break the iteration.
     */
    public void updateRoleListener(String type) {
        for(RoleAndTitleListener roleAndTitleListener : roleAndTitleListeners) {
            roleAndTitleListener.onUpdateRole(type);
        }
    }

    private void errorMsg(String result) {
        for(RoleAndTitleListener roleAndTitleListener : roleAndTitleListeners) {
            roleAndTitleListener.onError(result);
        }
    }

    /**
     * contains uses equals, so registering the same listener twice keeps a single entry.
     */
    public void addRoleAndTitleListeners(RoleAndTitleListener roleAndTitleListener) {
        if (!roleAndTitleListeners.contains(roleAndTitleListener)) {
            roleAndTitleListeners.add(roleAndTitleListener);
        }
    }

    public void removeRoleAndTitleListeners(RoleAndTitleListener roleAndTitleListener) {
        if (roleAndTitleListeners.contains(roleAndTitleListener)) {
            roleAndTitleListeners.remove(roleAndTitleListener);
        }
    }
}

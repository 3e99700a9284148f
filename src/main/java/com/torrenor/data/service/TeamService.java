/*
 * Serves team details from the local database and refreshes them from the server in the
 * background. getTeamInfoByDbAndNet returns the stored TeamBean when it is complete. Otherwise it
 * returns a placeholder carrying only the room id and queues a TeamThread on a two-thread pool.
 * That task saves the team and its members, then calls onUpdateTeamInfo on the listeners from the
 * pool thread. The list of room ids keeps one fetch per room in flight at a time. The other update
 * methods only forward notifications.
 */
package com.torrenor.data.service;

import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TeamService {

    /**
     * Volatile, so the dbHelper assigned before publication is visible to every thread.
     */
    private static volatile TeamService teamService;
    /**
     * CopyOnWriteArrayList lets pool threads iterate while other threads add or remove listeners,
     * and each loop works on a snapshot.
     */
    private final List<TeamInfoUpdateListener> teamInfoUpdateListeners = new CopyOnWriteArrayList<TeamInfoUpdateListener>();
    private DbHelper dbHelper;
    /**
     * Room ids whose fetch is queued or running. Every access is guarded by synchronizing on this
     * list.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * At most two team fetches run at once. Further ones wait in the pool's queue.
     */
    private ExecutorService teaminfoUpdateThreadPool = Executors
            .newFixedThreadPool(2);

    public static TeamService getInstance() {
        if (null == teamService) {
            synchronized (TeamService.class) {
                if (null == teamService) {
                    TeamService instance = new TeamService();
                    instance.dbHelper = DbHelper.getInstance();
                    teamService = instance;
                }
            }
        }
        return teamService;
    }

    public synchronized void updateMyTeamList() {
        for (int i = 0; i < teamInfoUpdateListeners.size(); i++) {
            TeamInfoUpdateListener teamInfoUpdateListener = teamInfoUpdateListeners
                    .get(i);
            teamInfoUpdateListener.onMyTeamListUpdate();
        }
    }

    public void updateTeamApply() {
        for (int i = 0; i < teamInfoUpdateListeners.size(); i++) {
            TeamInfoUpdateListener teamInfoUpdateListener = teamInfoUpdateListeners
                    .get(i);
            teamInfoUpdateListener.onUpdateTeamApply();
        }
    }

    /**
     * A stored bean counts as complete only when both its membership type and its maximum volume
     * are non-empty. For example, a cached bean with an empty max volume is replaced by the
     * placeholder and a refresh is queued. Callers get the full data later through
     * onUpdateTeamInfo.
     */
    public TeamBean getTeamInfoByDbAndNet(String teamRoomId, String gameId,
            String groupId) {
        TeamBean bean = dbHelper.searchTeamInfoByRoomId(teamRoomId, gameId,
                groupId);
        if (bean == null
                || !StringUtils.isNotEmty(bean.getTeamUsershipType())
                || !StringUtils.isNotEmty(bean.getMaxVol())) {
            bean = getDefaultTeam(teamRoomId);
            updateTeamBean(teamRoomId, gameId);
        }
        return bean;
    }

    private TeamBean getDefaultTeam(String teamRoomId) {
        TeamBean teamBean = new TeamBean();
        teamBean.setRoomId(teamRoomId);
        return teamBean;
    }

    /**
     * A second call for a room that is already queued or running is dropped, so repeated lookups
     * cause one request. gameId is used only for the request.
     */
    public void updateTeamBean(String teamRoomId, String gameId) {
        synchronized (list) {
            if (!list.contains(teamRoomId)) {
                list.add(teamRoomId);
                Thread thread = new TeamThread(teamRoomId, gameId);
                teaminfoUpdateThreadPool.execute(thread);
            }
        }
    }

    /**
     * Passed to the executor as a Runnable. Its run method does the fetch.
     */
    class TeamThread extends Thread {
        private String roomId;
        private String gameId;

        public TeamThread(String roomId, String gameId) {
            this.roomId = roomId;
            this.gameId = gameId;
        }

        @Override
        public void run() {
            try {
                String groupDetail = HttpService.getTeamInfoDetail(roomId,
                        gameId);
                // get groupDetail data
                if (groupDetail != null && !"".equals(groupDetail)) {
                    String success = JsonUtils.readjsonString(Constants.SUCCESS,
                            groupDetail);
                    if ("0".equals(success)) {
                        String entity = JsonUtils.readjsonString(
                                Constants.ENTITY, groupDetail);
                        TeamBean teamBean = JsonUtils.resultData(entity,
                                TeamBean.class);
                        List<TeamMemberBean> listTeamMemberBean = JsonUtils
                                .getList(entity, TeamMemberBean.class,
                                        "memberList");
                        // The members are saved under the group id from the fetched bean, and
                        // listeners get the new bean on this pool thread.
                        if (teamBean != null) {
                            dbHelper.saveTeamInfo(teamBean);
                            dbHelper.saveTeamMemberList(listTeamMemberBean,
                                    teamBean.getGroupId());
                            updateMessageListener(teamBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The room id is cleared after both success and failure, so a later lookup can try
            // again.
            synchronized (list) {
                list.remove(roomId);
            }
        }
    }

    /**
     * Called from TeamThread on a pool thread, so listeners must move UI work to the main thread
     * themselves.
     */
    public void updateMessageListener(TeamBean teamBean) {
        Iterator<TeamInfoUpdateListener> iterator  = teamInfoUpdateListeners.iterator();
        while (iterator.hasNext()) {
            TeamInfoUpdateListener teamInfoUpdateListener = iterator.next();
            teamInfoUpdateListener.onUpdateTeamInfo(teamBean);
        }
    }

    public void addTeamInfoUpdateListeners(
            TeamInfoUpdateListener teamInfoUpdateListener) {
        if (!teamInfoUpdateListeners.contains(teamInfoUpdateListener)) {
            teamInfoUpdateListeners.add(teamInfoUpdateListener);
        }
    }

    public synchronized void removeTeamInfoUpdateListeners(
            TeamInfoUpdateListener teamInfoUpdateListener) {
        if (teamInfoUpdateListeners.contains(teamInfoUpdateListener)) {
            teamInfoUpdateListeners.remove(teamInfoUpdateListener);
        }
    }
}

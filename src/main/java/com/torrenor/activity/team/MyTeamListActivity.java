/*
 * Shows the signed-in user's teams in one list, grouped as owned, joined and requested rooms, with
 * a placeholder row for any group that comes back empty. On API 10 and below it uses a
 * RefreshListView layout, and on newer systems a PullToRefreshListView one. Every reload path
 * calls getMyTeamList: creation, resume with the static flag set, a pull, TeamService callbacks
 * and XMPP messages. That method starts GetMyTeamListTask, which fetches and parses in the
 * background and posts the teamList swap to the main-thread handler; onPostExecute then ends the
 * refresh animation and either notifies the adapter or falls back to the three placeholders.
 * Listeners registered with TeamService and MessageRouter in onCreate are removed in onDestroy,
 * and member-count events edit the adapter's rows in place and post a redraw.
 */
package com.torrenor.activity.team;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.MyTeamListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.RefreshListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TeamService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.TeamBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 本文件描述 我的开黑群
 */
public class MyTeamListActivity  extends BaseActivity implements RefreshListView.OnRefreshListener,
PullToRefreshBase.OnRefreshListener2<ListView>,TeamInfoUpdateListener,IMessageListerner{

    /**
     * When true, the next onResume starts one reload and clears it; onCreate clears it before its
     * own load. Being public static, it is shared by every instance of this activity.
     */
    public static boolean isRefresh =false;
    //view
    private PullToRefreshListView lvMyTeam;
    /**
     * Set only on API 10 and below, while lvMyTeam is set only above that, so the other field
     * stays null; code touching either one checks SDK_INT the same way.
     */
    private RefreshListView my_team_lv_2_3;

    /**
     * Single adapter for both widgets; its rows come from teamList through setList.
     */
    private MyTeamListAdapter mAdapter = new MyTeamListAdapter();
    //data
    private List<TeamBean> ownedList;
    /**
     * The list given to the adapter; its contents are replaced on the main thread so the adapter
     * never sees a half-built list.
     */
    private List<TeamBean> teamList = new ArrayList<TeamBean>();
    //service
    private  TeamService teamService =TeamService.getInstance();
    private MessageRouter messageRouter = MessageRouter.getInstance();
    private UserService userService= UserService.getInstance();

    /**
     * Created during field initialisation on the main thread, so its posts run on the main looper;
     * background callbacks use it to reach the adapter.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK 10 and below picks the older layout; the same test at the initViews choice must
        // agree, because each init method looks up a different widget class under the same id.
        if (Build.VERSION.SDK_INT <= 10) {
            setContentView(R.layout.activity_my_team_2_3);
        }else{
            setContentView(R.layout.activity_my_team);
        }

        // Registered before the first load so updates arriving during it are not lost; both are
        // removed in onDestroy.
        teamService.addTeamInfoUpdateListeners(this);
        messageRouter.addMessageListener(this);

        // Looks up the current user's own record to check that the icons for their games exist;
        // only the icon callback does anything, redrawing rows once icons are ready.
        User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
        PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {
            @Override
            public void setGameList(String gameList) {

            }

            @Override
            public void setGameIcon() {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void setTitleColorByGame() {

            }
        });

        if (Build.VERSION.SDK_INT <= 10) {
            initViews2_3();
        }else{
            initViews();
        }
        // Clearing the flag here keeps the onResume that follows onCreate from starting a second
        // load.
        isRefresh = false;
        getMyTeamList();


    }
    /**
     * Seeds three placeholder beans, one per group with noDataTag "1", "2" and "3", so the list
     * shows a row for each group before any reply arrives. Load-more is disabled, and image
     * loading pauses only while flinging, not during a normal scroll.
     */
    private void initViews2_3(){
        my_team_lv_2_3 = (RefreshListView)findViewById(R.id.my_team_lv);
        ImageView backBtn = (ImageView)findViewById(R.id.title_bar_back);
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_title);
        tvTitle.setText("我的队伍");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setContext(this);
        TeamBean beanO = new TeamBean();
        beanO.setSortName("OwnedRooms");
        beanO.setNoDataTag("1");
        TeamBean beanJ = new TeamBean();
        beanJ.setSortName("joinedRooms");
        beanJ.setNoDataTag("2");
        TeamBean beanR = new TeamBean();
        beanR.setSortName("requestedRooms");
        beanR.setNoDataTag("3");
        teamList.clear();
        teamList.add(beanO);
        teamList.add(beanJ);
        teamList.add(beanR);
        mAdapter.setList(teamList);
        my_team_lv_2_3.setAdapter(mAdapter);
        my_team_lv_2_3.setPullLoadEnable(false);
        my_team_lv_2_3.setOnRefreshListener(this);
        my_team_lv_2_3.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isRefresh){
            isRefresh = false;
            getMyTeamList();
        }
    }

    @Override
    protected void onDestroy() {
        teamService.removeTeamInfoUpdateListeners(this);
        messageRouter.removeMessageListener(this);
        super.onDestroy();
    }

    /**
     * From Honeycomb on, executeOnExecutor uses the thread pool so this task runs in parallel
     * instead of queueing behind other AsyncTasks; older systems only have execute. Several
     * triggers can start overlapping tasks, and each replaces teamList when its posted swap runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getMyTeamList(){
        GetMyTeamListTask getRoomList = new GetMyTeamListTask();
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB) {
            getRoomList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            getRoomList.execute();
        }

    }
    /**
     * 获取我的队伍列表Task
     *
     */
    class GetMyTeamListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned string is a code: "0" means parsed, "1" means error code 100001 (a
            // token prompt), and any other value is shown as a message. If the error code is
            // neither, msg keeps the entity text and that text is shown.
            String msg = "";
            if (PublicMethod.checkNetwork(MyTeamListActivity.this)) {
                String result = HttpService.getMyTeamList();
                if (StringUtils.isNotEmty(result)) {
                    try {
                        // The field named by Constants.SUCCESS carries the error code and the one
                        // named by Constants.ENTITY carries the payload; the entity is read before
                        // the code is checked.
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        msg = JsonUtils.readjsonString(Constants.ENTITY,result);
                        if("100001".equals(errorcode)){
                            msg = "1";
                        }else if("0".equals(errorcode)){
                            // This parses the rooms here and posts the swap of teamList to the UI
                            // thread. The adapter is notified only later, in onPostExecute on the
                            // UI thread.
                            parseMyTeamList(msg);
                            msg = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = "解析数据出错";
                    }
                } else {
                    msg = "网络异常,请检查网络";
                }
            } else {
                msg = "网络异常,请检查网络";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once doInBackground returns, and closes the progress dialog
            // and the refresh state whatever the result.
            PublicMethod.closeDialog();
            if (Build.VERSION.SDK_INT <= 10) {
                onStopLoad();
            }else{
                lvMyTeam.onRefreshComplete();
            }

            // The swap posted during doInBackground was queued on the main looper before this
            // callback, so this notify already sees the new rows.
            if ("0".equals(result)) {

                mAdapter.notifyDataSetChanged();
            } else if("1".equals(result)){
                PublicMethod.getTokenMessage(MyTeamListActivity.this);
            }else {
                PublicMethod.showMessage(MyTeamListActivity.this, result);
                // On any failure, shows the message and resets the list to the three placeholders,
                // so stale rows from an earlier load disappear.
                TeamBean beanO = new TeamBean();
                beanO.setSortName("OwnedRooms");
                beanO.setNoDataTag("1");
                TeamBean beanJ = new TeamBean();
                beanJ.setSortName("joinedRooms");
                beanJ.setNoDataTag("2");
                TeamBean beanR = new TeamBean();
                beanR.setSortName("requestedRooms");
                beanR.setNoDataTag("3");
                teamList.clear();
                teamList.add(beanO);
                teamList.add(beanJ);
                teamList.add(beanR);
                mAdapter.setList(teamList);
                mAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * Ends both the load-more and the pull-refresh states of the older widget.
     */
    private void onStopLoad() {
        my_team_lv_2_3.stopLoadMore();
        my_team_lv_2_3.onRefreshComplete();
    }
    /**
     * Reads the three arrays, tags each bean with its group through getTeamListMaps and pads any
     * empty group with its placeholder. It joins them in the order owned, joined, requested; for
     * example, 2 owned, 0 joined and 1 requested give 4 rows: two owned, a joined placeholder
     * tagged "2" and one requested.
     */
    private void parseMyTeamList(String  teamListMaps) {
        String ownedJson = JsonUtils.readjsonString("OwnedRooms", teamListMaps);
        String joinedJson = JsonUtils.readjsonString("joinedRooms", teamListMaps);
        String requestedJson = JsonUtils.readjsonString("requestedRooms", teamListMaps);

        ownedList = getTeamListMaps("OwnedRooms", ownedJson);
        List<TeamBean> joinedList = getTeamListMaps("joinedRooms", joinedJson);
        List<TeamBean> requestedList = getTeamListMaps("requestedRooms", requestedJson);

        if (ownedList == null || ownedList.size() == 0) {
            TeamBean teamBean = new TeamBean();
            teamBean.setSortName("OwnedRooms");
            teamBean.setNoDataTag("1");
            ownedList.add(teamBean);
        }
        if (joinedList == null || joinedList.size() == 0) {
            TeamBean teamBean = new TeamBean();
            teamBean.setSortName("joinedRooms");
            teamBean.setNoDataTag("2");
            joinedList.add(teamBean);
        }
        if (requestedList == null || requestedList.size() == 0) {
            TeamBean teamBean = new TeamBean();
            teamBean.setSortName("requestedRooms");
            teamBean.setNoDataTag("3");
            requestedList.add(teamBean);
        }
        // Built off the main thread as a new list, then copied into teamList inside the posted
        // Runnable, so the adapter's list changes only on the main thread.
        final List<TeamBean> newList = new ArrayList<TeamBean>();
        newList.addAll(ownedList);
        newList.addAll(joinedList);
        newList.addAll(requestedList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                teamList.clear();
                teamList.addAll(newList);
                mAdapter.setList(teamList);
            }
        });


    }
    /**
     * Never returns null: a null or empty parse gives an empty list. Each bean's sortName is
     * overwritten with key when key is non-empty, which is how rows are grouped.
     */
    private List<TeamBean> getTeamListMaps(String key, String teamList) {
        List<TeamBean> mapList = new ArrayList<TeamBean>();
        List<TeamBean> myTeamList = JsonUtils.getList(teamList,TeamBean.class);
        if (myTeamList != null && myTeamList.size() > 0) {
            for (TeamBean teamBean : myTeamList) {
                if (StringUtils.isNotEmty(key)) {
                    teamBean.setSortName(key);
                }
                mapList.add(teamBean);
            }
        }
        return mapList;
    }
    /**
     * Same placeholder seeding as initViews2_3, for the PullToRefreshListView layout.
     */
    private void initViews(){
        lvMyTeam = (PullToRefreshListView)findViewById(R.id.my_team_lv);
        ImageView backBtn = (ImageView)findViewById(R.id.title_bar_back);
        TextView tvTitle = (TextView)findViewById(R.id.title_bar_title);
        tvTitle.setText("我的队伍");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setContext(this);
        TeamBean beanO = new TeamBean();
        beanO.setSortName("OwnedRooms");
        beanO.setNoDataTag("1");
        TeamBean beanJ = new TeamBean();
        beanJ.setSortName("joinedRooms");
        beanJ.setNoDataTag("2");
        TeamBean beanR = new TeamBean();
        beanR.setSortName("requestedRooms");
        beanR.setNoDataTag("3");
        teamList.clear();
        teamList.add(beanO);
        teamList.add(beanJ);
        teamList.add(beanR);
        mAdapter.setList(teamList);
        lvMyTeam.setAdapter(mAdapter);
        // Both pull directions are enabled, but onPullUpToRefresh only ends the refresh and the
        // footer is hidden, so only pulling down reloads.
        lvMyTeam.setMode(PullToRefreshBase.Mode.BOTH);
        //不支持越界拖动
        lvMyTeam.setPullToRefreshOverScrollEnabled(false);
        lvMyTeam.setFooterLayoutVisibility(false);
        lvMyTeam.setOnRefreshListener(this);
        lvMyTeam.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }
    /**
     * TeamService asks for a full reload, which goes through the same background task.
     */
    @Override
    public void onMyTeamListUpdate() {
        getMyTeamList();
    }

    /**
     * Copies the member count onto the row with the same roomId, then posts a redraw because the
     * callback may arrive off the main thread. The loop stops at the first null row, at the first
     * match, or at once if the update has no room id; exceptions are only printed.
     */
    @Override
    public void onUpdateTeamInfo(TeamBean teamInfo) {
        try {
            List<TeamBean> mList = mAdapter.getList();
            for (TeamBean bean: mList) {
                if(bean == null || !StringUtils.isNotEmty(teamInfo.getRoomId())){break;}
                if(teamInfo.getRoomId().equals(bean.getRoomId())){
                    bean.setMemberCount(teamInfo.getMemberCount());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onMessage(MyMessage message) {
        if(message.getType().equals(Message.Type.chat)||message.getType().equals(Message.Type.normal)){
            if(PublicMethod.isTeamMemberChange(message.getMsgtype())){
                String payLoad=message.getPayLoad();
                String roomId= JsonUtils.readjsonString("roomId", payLoad);
                List<TeamBean> mList = mAdapter.getList();
                for (TeamBean bean: mList) {
                    // Skips placeholder rows, which have no roomId.
                    if(bean == null || !StringUtils.isNotEmty(bean.getRoomId())){continue;}
                    if(bean.getRoomId().equals(roomId)){
                        // Kick or quit lowers the count, floored at 0, and add raises it, capped
                        // at maxVol. For example, count "5" with maxVol "5" on an add gives 6,
                        // which is clamped back to 5.
                        int currentCount = Integer.valueOf(bean.getMemberCount());
                        // 群人员变化
                        if (PublicMethod.isKickTeamMemberChange(payLoad) || PublicMethod.isQuitTeamMemberChange(payLoad)) {
                            currentCount --;
                            currentCount = currentCount<=0?0:currentCount;
                            bean.setMemberCount(String.valueOf(currentCount));
                            if (PublicMethod.isKickTeamMemberChange(payLoad)) {
                                String kickUserId = JsonUtils.readjsonString("userid", payLoad);
                                // When the kicked user is the current user, the row is removed
                                // from the adapter's list; the break right after the redraw post
                                // stops the loop over the changed list.
                                if (HttpUser.userId.equals(kickUserId)) {
                                    //自己T出群组
                                    mList.remove(bean);
                                }
                            }
                        } else if (PublicMethod.isAddTeamMemberChange(payLoad)) {
                            currentCount ++;
                            int maxCount = Integer.valueOf(bean.getMaxVol());
                            currentCount = currentCount>maxCount ?maxCount:currentCount;
                            bean.setMemberCount(String.valueOf(currentCount));
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                }
                // 申请成功，刷新列表
                if(PublicMethod.isAddTeamMemberChange(payLoad)){
                    String teamUserInfo=JsonUtils.readjsonString("teamUser", payLoad);
                    String groupId = JsonUtils.readjsonString("groupId", payLoad);
                    String userId = JsonUtils.readjsonString("userid", teamUserInfo);
                    if(StringUtils.isNotEmty(teamUserInfo)&&StringUtils.isNotEmty(groupId)&&StringUtils.isNotEmty(userId)){
                        if(HttpUser.userId.equals(userId)){
                            getMyTeamList();
                        }
                    }
                }
            }else if(PublicMethod.isDisbandTeam(message.getMsgtype())){
                // 群解散
                getMyTeamList();
            }else if(PublicMethod.isRequestJoinTeam(message.getMsgtype())){
                // 验证申请状态
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }else if(PublicMethod.isTeamPreparedConfirmResult(message.getMsgtype())){
                // A prepared-confirm result reloads the list, as a disband does; a join request
                // only redraws the existing rows.
                getMyTeamList();
            }
        }
    }

    /**
     * Notifies directly instead of posting, so it relies on being called on the main thread.
     */
    @Override
    public void onUpdateTeamApply() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        getMyTeamList();
    }

    /**
     * Loads nothing: it posts onRefreshComplete so the pull-up gesture ends on a later pass of the
     * main loop.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                lvMyTeam.onRefreshComplete();
            }
        });
    }


    /**
     * Pull-down callback of the older widget; it reloads like the newer widget's pull-down.
     */
    @Override
    public void onRefresh() {
        getMyTeamList();
    }

    /**
     * Left empty because pull-to-load is disabled in initViews2_3.
     */
    @Override
    public void onLoadMore() {
    }
}

/*
 * Shows the detail screen for one group and lets the user act on it. onCreate reads the group id,
 * name and usership type from the intent, registers with GroupService and MessageRouter, binds
 * views, then starts SearchGroupTask. That task first posts the locally cached GroupBean through
 * the handler, then fetches the server record, storing members, tags, rank, game id and realm in
 * fields that the render methods read later. Updates arriving from listener callbacks are also
 * routed through the handler, so all view work runs on the main thread. The bottom button either
 * cancels a pending creation request or collects a reason and sends a join request; onDestroy
 * unregisters both listeners.
 */
package com.torrenor.activity.group;

import com.torrenor.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.GuildMemberListActivity;
import com.torrenor.adapter.GroupInfoImageAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.CommonUtil;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.GroupInfoUpdateListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, grid-item, group-update and chat-message listener, so every callback
 * lands on this one instance and shares its fields.
 */
public class GroupInfoDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, GroupInfoUpdateListener, IMessageListerner {
    private ImageView backBtn;
    private TextView titleTxt;
    private Button moreBtn;
    private ImageView ivGroupIcon;
    private TextView tvMumberNum;
    private ImageView ivMumber1;
    private ImageView ivMumber2;
    private ImageView ivMumber3;
    private ImageView ivMumber4;
    private TextView tvGroupId;
    private TextView tvLevel;

    private ImageView ivGameIcon;
    private TextView tvGameRealm;
    private TextView tvGroupInfo;
    private MyGridView gvGroupInfoImg;
    private TextView tvTimeAndAddr;
    private TextView tvDistance;

    private TextView tvReview;

    private RelativeLayout bottom_layout;
    private RelativeLayout btnAddGroup;// 底部申请加入群、撤销申请按钮
    private TextView txtAddGroup;// 申请加入群、撤销申请文字显示

    private RelativeLayout rlGroupMumberNum;
    private LinearLayout addGroupBottom;
    private TextView tvGroupTag1;
    private TextView tvGroupTag2;
    private TextView tvGroupTag3;
    private LinearLayout llRealm;
    private LinearLayout llGroupId;
    private LinearLayout llInviteMember;// 邀请服务器成员按钮

    /**
     * Latest bean that was rendered; click handlers and onMessage read and change this copy, so it
     * stays null until the first render.
     */
    private GroupBean groupInfo;// 群组信息对象
    /**
     * Replaced either by the server fetch or by onUpdateGroupMembers; setMemberImg shows at most
     * its first three entries.
     */
    private List<User> userList;// 群成员List
    /**
     * Index i of this list backs tag slot i+1, both when rendering and when a tag is clicked.
     */
    private List<GroupTagInfo> tagsList;// 群标签
    private GroupInfoImageAdapter mAdapter;
    private String groupId;
    private String groupName;
    /**
     * Usership type from the launching intent; it only decides whether the edit button shows,
     * before any server data arrives.
     */
    private String groupUserShipType;

    /**
     * Role and reason come back from the reason screen in onActivityResult and are read by
     * RequestAddGroupTask on its background thread.
     */
    private GameRoseInfo roleInfo;
    private String addReason;// 申请加入群原因
    
    private String gameId;// 游戏ID
    private String gameRealm;// 游戏服务器
    /**
     * Queue position from the server, shown only while the group is in state "0" or "3".
     */
    private String rank;// 排名

    private GroupService groupService = GroupService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();
    private MessageRouter messageRouter = MessageRouter.getInstance();

    /**
     * Created while the activity is constructed, which happens on the main thread, so messages are
     * handled on the main looper. what 0 carries a GroupBean, while 1 and 2 carry nothing and
     * redraw from the tagsList and userList fields set beforehand.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 更新界面
                    GroupBean group = (GroupBean) msg.obj;
                    // Only beans whose id equals this screen's groupId are rendered; beans for any
                    // other group are ignored.
                    if (groupId.equals(group.getGroupId())) {// 是否是此群
                        initGroupData(group);
                    }
                    break;
                case 1:
                    setGroupTags();
                    break;
                case 2:
                    setMemberImg();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because initView uses groupName and groupUserShipType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitygroupinfodetail);
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        groupUserShipType = getIntent().getStringExtra("groupShipType");
        // Registration happens before the fetch starts, so updates published while the fetch runs
        // can reach this screen.
        groupService.addGroupInfoUpdateListeners(this);
        messageRouter.addMessageListener(this);
        // initView must bind the views before initData, because the cached result posted by the
        // task renders straight into them.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops both services from calling back into a finished activity and from
        // posting to its handler.
        groupService.removeGroupInfoUpdateListeners(this);
        messageRouter.removeMessageListener(this);
        super.onDestroy();
    }

    private void initData() {
        // A missing or empty id shows an error and starts no task, so the screen keeps only the
        // title and buttons set up by initView.
        if (!StringUtils.isNotEmty(groupId)) {
            PublicMethod.showMessage(this, "群组不存在");
            return;
        }
        searchGroupByGroupId();
    }

    /**
     * 按群聊Id参数查询群信息
     */
    private void searchGroupByGroupId() {
        // The id travels as params[0] to doInBackground.
        new SearchGroupTask().myExecute(groupId);
    }

    /**
     * 查询群组信息/网络
     */
    class SearchGroupTask extends BaseAsyncTask<String, Void, String> {
        public SearchGroupTask() {
            // The base task is keyed by the group-detail request code and this activity's class
            // name.
            super(Constants.GET_GROUP_DETAILED_KEY_CODE, GroupInfoDetailActivity.this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // 查询数据库
            initGroupDataByDb(params[0]);
            String result;
            if (PublicMethod.checkNetwork(GroupInfoDetailActivity.this)) {
                String json = HttpService.getDetailedGroup(groupId);
                try {
                    if (null != json && !"".equals(json)) {
                        // result first holds the entity text. It keeps that value if the success
                        // code is neither 100001 nor 0, and onPostExecute then shows it as a
                        // message.
                        result = JsonUtils.readjsonString("entity", json);
                        String success = JsonUtils.readjsonString(Constants.SUCCESS, json);
                        if ("100001".equals(success)) {
                            result = "1";
                        } else if ("0".equals(success)) {
                            GroupBean groupBean = null;
                            if (null != result && !"".equals(result)) {
                                groupBean = JsonUtils.resultData(result, GroupBean.class);
                            }
                            // Members, tags, rank, game id and realm are taken from the entity,
                            // not the bean, and written to shared fields that the render methods
                            // read.
                            String memberList = JsonUtils.readjsonString("memberList", result);
                            userList = JsonUtils.getList(memberList, User.class);
                            String tags = JsonUtils.readjsonString("tags", result);
                            tagsList = JsonUtils.getList(tags, GroupTagInfo.class);
                            rank = JsonUtils.readjsonString("rank", result);
                            gameId = JsonUtils.readjsonString("gameid", result);
                            gameRealm = JsonUtils.readjsonString("gameRealm", result);
                            if (groupBean != null) {
                                // A bean with an empty id is not saved to the database, but it is
                                // still passed to GroupService below.
                                if (StringUtils.isNotEmty(groupBean.getGroupId())) {
                                    dbHelper.saveGroupInfo(groupBean);
                                }
                                groupService.updateMessageListener(groupBean);
                            }
                            // On success result becomes "0". onPostExecute does not redraw the
                            // screen for it, so fresh server data appears only through
                            // GroupInfoUpdateListener callbacks or handler messages.
                            result = success;
                        }
                    } else {
                        result = "网络异常,请检查网络";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "解析数据出错";
                }
            } else {
                result = "网络异常,请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "1" delegates to PublicMethod.getTokenMessage. "0" needs no action here, and any
            // other string is shown to the user.
            if ("1".equals(result)) {
                PublicMethod.getTokenMessage(GroupInfoDetailActivity.this);
            } else if ("0".equals(result)){
                // 请求群成功
            } else {
                PublicMethod.showMessage(GroupInfoDetailActivity.this, result);
            }
        }
    }

    /**
     * 初始化群数据
     */
    private void initGroupData(GroupBean group) {
        if (group != null) {
            // Keeps the bean so later clicks and usership-type messages work on the same object
            // that was displayed.
            groupInfo = group;
            initGroupInfo(groupInfo);
        }
    }

    /**
     * 初始化群信息
     *
     * @param groupInfo
     */
    private void initGroupInfo(GroupBean groupInfo) {
        if (null == groupInfo) {
            return;
        }
        // Bottom bar and invite row are set first because they depend only on usership type, state
        // and guild, and not on the review branch below.
        setBottom(groupInfo.getGroupUsershipType(), groupInfo.getState());
        setInviteFriend(groupInfo.getGuild());

        setGroupIcon(groupInfo.getBackgroundImg());
        setGroupName(groupInfo.getGroupName());
        // States "0" and "3" replace the member row and id row with the review notice. The queue
        // text is set only when rank is known, so the cached render before the fetch ends may show
        // the notice without a position.
        if ("0".equals(groupInfo.getState())
                || "3".equals(groupInfo.getState())) {// 群组审核中
            rlGroupMumberNum.setVisibility(View.GONE);
            tvReview.setVisibility(View.VISIBLE);
            llGroupId.setVisibility(View.GONE);
            if (StringUtils.isNotEmty(rank)) {
                tvReview.setText("审核队列中，您排在第" + rank + "位");
            }
        } else {
            rlGroupMumberNum.setVisibility(View.VISIBLE);
            tvReview.setVisibility(View.GONE);
            llGroupId.setVisibility(View.VISIBLE);
            setMemberNum(groupInfo.getCurrentMemberNum(), groupInfo.getMaxMemberNum());
            setMemberImg();
        }

        // Realm and tags read fields filled by SearchGroupTask and the listeners, not by the bean
        // passed in here.
        setGameRealm();
        setGroupTags();
        setGroupIdAndLevel(groupInfo.getLevel(), groupInfo.getGroupId());
        setGroupInfo(groupInfo.getInfo(), groupInfo.getInfoImg());
        setGroupCreateTime(groupInfo.getCreateDate(),
                groupInfo.getLocation(), groupInfo.getDistance());
    }

    /**
     * 设置邀请服务器成员
     *
     * @param guild
     */
    private void setInviteFriend(String guild) {
        // Inviting server members is offered only when the group has a guild name, which the
        // ll_invite_member click passes on.
        if (StringUtils.isNotEmty(guild)) {// 是否有公会名
            llInviteMember.setVisibility(View.VISIBLE);
        } else {
            llInviteMember.setVisibility(View.GONE);
        }
    }

    /**
     * 设置群名称
     *
     * @param groupName
     */
    private void setGroupName(String groupName) {
        // An empty name leaves the title set from the intent extra in initView.
        if (StringUtils.isNotEmty(groupName)) {
            titleTxt.setText(groupName);
        }
    }

    /**
     * 设置游戏图标和服务器
     */
    private void setGameRealm() {
        // The direct call right after the check paints the icon at once. The setGameIcon callback
        // paints it again whenever the check invokes it; the other two callbacks do nothing.
        if (StringUtils.isNotEmty(gameId)) {
            PublicMethod.checkGameIconExist(this, gameId, new GetGameListListener() {
                        @Override
                        public void setGameList(String gameList) {
                        }

                        @Override
                        public void setGameIcon() {
                            PublicMethod.setGameIconByGameId(GroupInfoDetailActivity.this, ivGameIcon, gameId);
                        }

                        @Override
                        public void setTitleColorByGame() {
                        }
                    });
            PublicMethod.setGameIconByGameId(this, ivGameIcon, gameId);
        }

        // An empty realm leaves the previous text in place rather than clearing it.
        if (StringUtils.isNotEmty(gameRealm)) {
            tvGameRealm.setText(gameRealm);
        }
    }

    /**
     * 设置更多信息
     *
     * @param info
     * @param infoImg
     */
    private void setGroupInfo(String info, String infoImg) {
        tvGroupInfo.setText(info);
        if (StringUtils.isNotEmty(infoImg)) {
            gvGroupInfoImg.setVisibility(View.VISIBLE);
            // Comma-separated URLs; empty pieces are dropped. For example "a.jpg,,b.jpg," yields
            // [a.jpg, b.jpg], and split itself already discards the trailing empty piece.
            String[] arr = infoImg.split(",");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < arr.length; i++) {
                if (StringUtils.isNotEmty(arr[i])) {
                    list.add(arr[i]);
                }
            }
            // The adapter's list is the same one that onItemClick passes to the image browser, so
            // grid positions match browser positions.
            mAdapter.setPictureList(list);
            mAdapter.notifyDataSetChanged();
        } else {
            gvGroupInfoImg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置群组时间，地址，距离
     *
     * @param createDate
     * @param location
     * @param distance
     */
    private void setGroupCreateTime(String createDate, String location,
                                    String distance) {
        // An empty date becomes "0" so that Long.valueOf gets a numeric string, and an empty
        // location gets a placeholder label. Time and place share one text view, joined by a
        // comma.
        if (!StringUtils.isNotEmty(createDate)) {
            createDate = "0";
        }
        if (!StringUtils.isNotEmty(location)) {
            location = "未知";
        }
        String times = MyDate.longToDate(Long.valueOf(createDate));
        tvTimeAndAddr.setText(times + "，" + location);
        tvDistance.setText(getDistances(distance));
    }

    /**
     * 处理距离
     *
     * @param distance
     * @return
     */
    private String getDistances(String distance) {
        String distances = null;
        if (!StringUtils.isNotEmty(distance)) {
            distances = "未知";
        } else {
            // The distance is parsed as a double and cut to whole units before formatting. For
            // example "1234.9" becomes 1234 for CommonUtil.getDistanceShow.
            double d = Double.valueOf(distance);
            distances = CommonUtil.getDistanceShow((int) d);
        }
        return distances;
    }

    /**
     * 设置群等级,ID
     *
     * @param level
     * @param groupId
     */
    private void setGroupIdAndLevel(String level, String groupId) {
        // Level is hidden when empty. The id is always written, because the copy action in
        // showGroupDialog reads it back from this view.
        if (StringUtils.isNotEmty(level)) {
            tvLevel.setVisibility(View.VISIBLE);
            tvLevel.setText(level);
        } else {
            tvLevel.setVisibility(View.GONE);
        }
        tvGroupId.setText(groupId);
    }

    /**
     * 设置群标签
     */
    private void setGroupTags() {
        // All three slots are hidden first so that tags from an earlier render do not linger. A
        // blank name leaves its own slot hidden without shifting the others. For example ["",
        // "PvP"] shows only slot 2. Tags after the third are ignored.
        tvGroupTag1.setVisibility(View.GONE);
        tvGroupTag2.setVisibility(View.GONE);
        tvGroupTag3.setVisibility(View.GONE);
        if (tagsList != null && tagsList.size() > 0) {
            for (int i = 0; i < tagsList.size(); i++) {
                GroupTagInfo tag = tagsList.get(i);
                if (StringUtils.isNotEmty(tag.getTagName())) {
                    if (i == 0) {
                        tvGroupTag1.setVisibility(View.VISIBLE);
                        tvGroupTag1.setText(tag.getTagName());
                    } else if (i == 1) {
                        tvGroupTag2.setVisibility(View.VISIBLE);
                        tvGroupTag2.setText(tag.getTagName());
                    } else if (i == 2) {
                        tvGroupTag3.setVisibility(View.VISIBLE);
                        tvGroupTag3.setText(tag.getTagName());
                    }
                }
            }
        }
    }

    /**
     * 设置群成员头像
     */
    private void setMemberImg() {
        // The first three users fill ivMumber2 to ivMumber4; ivMumber1 is the invite button and
        // never shows an avatar. A null user is skipped and its slot stays hidden. An empty list
        // leaves the slots as they were.
        if (userList != null && userList.size() > 0) {
            ivMumber2.setVisibility(View.GONE);
            ivMumber3.setVisibility(View.GONE);
            ivMumber4.setVisibility(View.GONE);
            for (int i = 0; i < userList.size(); i++) {
                User user = userList.get(i);
                if (user == null) {
                    continue;
                }
                if (i == 0) {
                    ivMumber2.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmty(user.getHeahImage())) {
                        BitmapXUtil.display(this, ivMumber2, user.getHeahImage(),
                                R.drawable.bg_default_head_img);
                    } else {
                        BitmapXUtil.display(this, ivMumber2,
                                R.drawable.bg_default_head_img);
                    }
                } else if (i == 1) {
                    ivMumber3.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmty(user.getHeahImage())) {
                        BitmapXUtil.display(this, ivMumber3, user.getHeahImage(),
                                R.drawable.bg_default_head_img);
                    } else {
                        BitmapXUtil.display(this, ivMumber3,
                                R.drawable.bg_default_head_img);
                    }
                } else if (i == 2) {
                    ivMumber4.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmty(user.getHeahImage())) {
                        BitmapXUtil.display(this, ivMumber4, user.getHeahImage(),
                                R.drawable.bg_default_head_img);
                    } else {
                        BitmapXUtil.display(this, ivMumber4,
                                R.drawable.bg_default_head_img);
                    }
                }
            }
        }
    }

    /**
     * 设置群人数
     *
     * @param currentMumberNum
     * @param maxMumberNum
     */
    private void setMemberNum(String currentMumberNum, String maxMumberNum) {
        // Shown as current over max, for example "12/50".
        tvMumberNum.setText(currentMumberNum + "/" + maxMumberNum);
    }

    /**
     * 设置群头像
     *
     * @param img
     */
    private void setGroupIcon(String img) {
        if (StringUtils.isNotEmty(img)) {
            // Asks ImageService for a URL sized to the screen width by 230dp converted to pixels.
            // The default group image is used when the group has no image, and as the placeholder.
            String imgUrl = ImageService.getHeadImagesFromRuturnImg(img,
                    PublicMethod.getDisplayWidth(this),
                    PublicMethod.dip2px(GroupInfoDetailActivity.this, 230.0F));
            BitmapXUtil.display(this, ivGroupIcon, imgUrl,
                    R.drawable.bg_default_group_img);
        } else {
            BitmapXUtil.display(this, ivGroupIcon,
                    R.drawable.bg_default_group_img);
        }
    }

    /**
     * 设置底部
     *
     * @param usershipType
     * @param state
     */
    private void setBottom(String usershipType, String state) {
        // Three cases. A pending or rejected creation (state 0 or 3) with usership type "0" shows
        // the cancel button. An active group (state 1) with usership type 0 to 2 hides the bar. An
        // active group with usership type "3" shows the join button. Any other combination leaves
        // the bar as it was. These conditions match the btn_add_group branches in onClick.
        if (("0".equals(state) || "3".equals(state))
                && "0".equals(usershipType)) {// 群申请创建审核中、群申请创建被拒绝，显示撤销申请按钮
            bottom_layout.setVisibility(View.VISIBLE);
            addGroupBottom.setVisibility(View.VISIBLE);
            txtAddGroup.setText("撤销申请");
        } else if (("0".equals(usershipType) || "1".equals(usershipType) || "2"
                .equals(usershipType)) && "1".equals(state)) {
            bottom_layout.setVisibility(View.GONE);
            addGroupBottom.setVisibility(View.GONE);
        } else if ("3".equals(usershipType) && "1".equals(state)) {// 未加入群组，显示申请加入群按钮
            bottom_layout.setVisibility(View.VISIBLE);
            addGroupBottom.setVisibility(View.VISIBLE);
            txtAddGroup.setText("申请加入群组");
        }
    }

    /**
     * 从本地数据库查询群信息
     *
     * @param groupId
     */
    private void initGroupDataByDb(String groupId) {
        // Called from doInBackground, so it posts through the handler instead of touching views.
        if (StringUtils.isNotEmty(groupId)) {
            GroupBean groupInfo = dbHelper.getGroupDetailInfo(groupId);
            if (groupInfo != null) {
                sendHandler(0, groupInfo);
            }
        }
    }

    private void sendHandler(int what, Object obj) {
        // obtainMessage takes a pooled Message already targeted at this handler, and sendToTarget
        // queues it on the main looper.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    private void initView() {
        btnAddGroup = (RelativeLayout) findViewById(R.id.btn_add_group);
        txtAddGroup = (TextView) findViewById(R.id.txt_add_group);
        backBtn = (ImageView) findViewById(R.id.common_title_bar_back_img);
        titleTxt = (TextView) findViewById(R.id.common_title_txt);
        moreBtn = (Button) findViewById(R.id.common_title_bar_right_btn);
        ivGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
        tvMumberNum = (TextView) findViewById(R.id.tv_mumber_num);
        ivMumber1 = (ImageView) findViewById(R.id.iv_mumber_1);
        ivMumber2 = (ImageView) findViewById(R.id.iv_mumber_2);
        ivMumber3 = (ImageView) findViewById(R.id.iv_mumber_3);
        ivMumber4 = (ImageView) findViewById(R.id.iv_mumber_4);
        llRealm = (LinearLayout) findViewById(R.id.ll_realm);
        llGroupId = (LinearLayout) findViewById(R.id.ll_group_id);
        llInviteMember = (LinearLayout) findViewById(R.id.ll_invite_member);

        bottom_layout = (RelativeLayout) findViewById(R.id.bottom);
        rlGroupMumberNum = (RelativeLayout) findViewById(R.id.rl_group_mumber_num);
        addGroupBottom = (LinearLayout) findViewById(R.id.ll_add_group_bottom);
        tvGroupTag1 = (TextView) findViewById(R.id.tv_group_tag_1);
        tvGroupTag2 = (TextView) findViewById(R.id.tv_group_tag_2);
        tvGroupTag3 = (TextView) findViewById(R.id.tv_group_tag_3);
        tvGroupId = (TextView) findViewById(R.id.tv_group_id);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvGroupInfo = (TextView) findViewById(R.id.tv_group_info);
        gvGroupInfoImg = (MyGridView) findViewById(R.id.gv_group_info_img);
        tvTimeAndAddr = (TextView) findViewById(R.id.tv_time_and_addr);
        tvDistance = (TextView) findViewById(R.id.tv_distance);

        ivGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        tvGameRealm = (TextView) findViewById(R.id.tv_game_realm);

        tvReview = (TextView) findViewById(R.id.tv_review);

        mAdapter = new GroupInfoImageAdapter(this);
        mAdapter.setResId(2130838044);// 加载默认图片
        gvGroupInfoImg.setAdapter(mAdapter);
        // Shows the intent's name right away; setGroupName replaces it once data arrives.
        titleTxt.setText(groupName);
        moreBtn.setBackgroundResource(R.drawable.bg_group_info_edit);
        // The edit button follows the intent's usership type only: "0" or "1" shows it, anything
        // else hides it.
        if ("0".equals(groupUserShipType) || "1".equals(groupUserShipType)) {
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
        }
        moreBtn.setOnClickListener(this);
        btnAddGroup.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        rlGroupMumberNum.setOnClickListener(this);
        gvGroupInfoImg.setOnItemClickListener(this);
        llGroupId.setOnClickListener(this);
        llInviteMember.setOnClickListener(this);
        tvGroupTag1.setOnClickListener(this);
        tvGroupTag2.setOnClickListener(this);
        tvGroupTag3.setOnClickListener(this);
        // ivMumber1 is wired as a click target for the invite screen, unlike the other three
        // avatar views.
        ivMumber1.setOnClickListener(this);
        llRealm.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 99 closes this screen as well. Result 98 only updates bindCharacterInfo on the
        // held bean and does not redraw.
        if (requestCode == 10) {// 编辑群信息请求
            if (resultCode == 99) {// 退群或解散群返回
                finish();
            } else if (resultCode == 98) {// 修改群信息返回
                groupInfo.setBindCharacterInfo(data.getStringExtra("bindCharacterInfo"));
            }
        } else if (requestCode == 11) {// 申请加入群请求
            // Request 11 matches the startActivityForResult call from the join button. Role and
            // reason are stored in fields before RequestAddGroupTask starts, because its
            // doInBackground reads them.
            if (resultCode == RESULT_OK && data != null) {
                roleInfo = (GameRoseInfo) data.getSerializableExtra("gameRoleInfo");
                addReason = data.getStringExtra("addGroupReason");
                new RequestAddGroupTask(Constants.REQUEST_ADD_GROUP_KEY_CODE,
                        this.getClass().getName()).myExecute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_img:// 返回
                finish();
                break;
            case R.id.common_title_bar_right_btn:// 编辑资料
                // The edit screen is started without a result code, so changes come back only
                // through listener callbacks.
                Intent changeIntent = new Intent(this, ChangeGroupInfoActivity.class);
                changeIntent.putExtra("groupId", groupId);
                if (groupInfo != null) {
                    changeIntent.putExtra("groupImg", groupInfo.getInfoImg());
                }
                startActivity(changeIntent);
                break;
            case R.id.rl_group_mumber_num:// 群成员列表
            {
                Intent memberIntent = new Intent(this, GroupMemberListActivity.class);
                // Without loaded data the member list is opened with no extras.
                if (groupInfo != null) {
                    memberIntent.putExtra("groupId", groupInfo.getGroupId());
                    memberIntent.putExtra("groupShipType", groupInfo.getGroupUsershipType());
                }
                startActivity(memberIntent);
            }
            break;
            case R.id.iv_mumber_1: {
                // 邀请好友按钮
                Intent InvitesGroupIntent = new Intent(this, InvitesGroupMemberActivity.class);
                InvitesGroupIntent.putExtra("groupId", groupId);
                startActivity(InvitesGroupIntent);
            }
            break;
            case R.id.ll_group_id:// 群ID
                showGroupDialog();
                break;
            case R.id.ll_invite_member:// 邀请服务器成员
            {
                Intent inviteIntent = new Intent(this, GuildMemberListActivity.class);
                // Game id, guild and realm come from the held bean; this row is shown only when
                // setInviteFriend found a guild.
                inviteIntent.putExtra("game_id", groupInfo.getGameid());
                inviteIntent.putExtra("organization_name", groupInfo.getGuild());
                inviteIntent.putExtra("game_realm", groupInfo.getGameRealm());
                startActivity(inviteIntent);
            }
            break;
            case R.id.ll_realm: {// 当前分区
                // Searches for groups on the same server. The params map stays empty when no bean
                // has loaded yet.
                HashMap<String, String> param = new HashMap<String, String>();
                if (null != groupInfo) {
                    param.put("gameid", groupInfo.getGameid());
                    param.put(Constants.GAMEREALM, groupInfo.getGameRealm());
                }
                Intent sameIn = new Intent(this, SearchGroupResultActivity.class);
                sameIn.putExtra("groupSearchTag", "sameService");// 同服群
                sameIn.putExtra("params", param);
                startActivity(sameIn);
            }
            break;
            case R.id.tv_group_tag_1:
                // Every tag click first checks the network and does nothing when offline. The tag
                // id is sent under the "groupName" extra, and the list index matches the slot that
                // setGroupTags filled.
                if (!PublicMethod.checkNetwork(this)) {
                    return;
                }
                Intent tagIntent1 = new Intent(this, SearchGroupResultActivity.class);
                tagIntent1.putExtra("groupName", tagsList.get(0).getTagId());// 传tagId
                tagIntent1.putExtra("groupSearchTag", "groupTag");// 精品群标签
                startActivity(tagIntent1);
                break;
            case R.id.tv_group_tag_2:
                if (!PublicMethod.checkNetwork(this)) {
                    return;
                }
                Intent tagIntent2 = new Intent(this, SearchGroupResultActivity.class);
                tagIntent2.putExtra("groupName", tagsList.get(1).getTagId());// 传tagId
                tagIntent2.putExtra("groupSearchTag", "groupTag");// 精品群标签
                startActivity(tagIntent2);
                break;
            case R.id.tv_group_tag_3:
                if (!PublicMethod.checkNetwork(this)) {
                    return;
                }
                Intent tagIntent3 = new Intent(this, SearchGroupResultActivity.class);
                tagIntent3.putExtra("groupName", tagsList.get(2).getTagId());// 传tagId
                tagIntent3.putExtra("groupSearchTag", "groupTag");// 精品群标签
                startActivity(tagIntent3);
                break;
            case R.id.btn_add_group:
                String state = groupInfo.getState();
                String shipType = groupInfo.getGroupUsershipType();
                // Same conditions as the cancel case in setBottom. The cancel request runs only
                // after the user confirms the dialog, and the return stops the join check below
                // from running.
                if (("0".equals(state) || "3".equals(state))
                        && "0".equals(shipType)) {// 撤销申请
                    showAlertDialog("提示", "确定要撤销申请创建的群组吗？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            new CancelApplyGroupTask().myExecute(groupInfo.getGroupId());
                        }
                    }, "取消", null);
                    return;
                }
                if ("3".equals(shipType) && "1".equals(state)) {// 申请加入群
                    // isFastDoubleClick stops a quick second tap from opening the reason screen
                    // twice.
                    if (PublicMethod.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(this, ApplyForAddGroupReason.class);
                    startActivityForResult(intent, 11);
                }
                break;
        }
    }

    /**
     * 点开群ID出现复制群号和查看群经验对话框
     */
    private void showGroupDialog() {
        // Item order matters: position 0 is copy and position 1 is level, matching the cases in
        // the click listener below.
        List<String> list = new ArrayList<>();
        list.add(0, "复制群组号");
        list.add(1, "查看群经验");
        // The dialog is built with 250dp converted to pixels.
        WXParentDialog dialog = new WXParentDialog(this,
                PublicMethod.dip2px(this, 250.0F));
        dialog.setTitle("请选择操作");
        dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:// 复制群号
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the id as displayed in tvGroupId, which setGroupIdAndLevel
                        // filled, rather than the groupId field.
                        cmb.setText(tvGroupId.getText().toString());
                        PublicMethod.showMessage(GroupInfoDetailActivity.this, "已复制");
                        break;
                    case 1:// 查看群经验
                        Intent levelIntent = new Intent(GroupInfoDetailActivity.this, GroupLevelInfoActivity.class);
                        levelIntent.putExtra("groupId", groupInfo.getGroupId());
                        startActivity(levelIntent);
                        break;
                }
            }
        });
    }

    @Override
    public void onUpdateGroupInfo(GroupBean groupBean) {// 更新群信息
        // Posts instead of rendering directly, so view work happens on the main thread whichever
        // thread calls this. Null beans are dropped.
        if (groupBean != null) {
            sendHandler(0, groupBean);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = getImageBroIntent(mAdapter.getPictureList(), position);
        // Passes the clicked cell's pixel size as text, for example "200x200", together with the
        // zoom-in enter animation.
        intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, 0);
    }

    private Intent getImageBroIntent(ArrayList<String> arrayList, int position) {
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        // A single image opens in photo mode with its path. Two or more open in album mode
        // starting at the tapped position, with the whole list passed along.
        if (arrayList.size() == 1) {
            intent.putExtra("image_type", "image_photo");
            intent.putExtra("image_width", 100);
            intent.putExtra("path", arrayList.get(0));
        } else {
            intent.putExtra("image_type", "image_album");
            intent.putExtra("image_width", 100);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("bigImages", arrayList);
        }
        return intent;
    }

    @Override
    public void onMessage(MyMessage message) {
        // Only messages whose type PublicMethod marks as a usership change are handled. The new
        // type from the payload is written into the held bean, saved, and rendered again so that
        // the bottom bar updates. Nothing happens before the first bean has loaded.
        if (PublicMethod.isGroupUsershipTypeChange(message.getMsgtype())) {
            String payload = message.getPayLoad();
            // 更改申请状态的类型
            String shipType = JsonUtils.readjsonString("groupUsershipType", payload);
            if (StringUtils.isNotEmty(shipType) && groupInfo != null) {
                groupInfo.setGroupUsershipType(shipType);
                dbHelper.saveGroupInfo(groupInfo);
                initGroupInfo(groupInfo);
            }
        }
    }

    @Override
    public void onUpdateGroupTags(List<GroupTagInfo> groupTags) {// 更新群标签
        // The field is replaced here and handler message 1 redraws the tags on the main thread.
        tagsList = groupTags;
        sendHandler(1, null);
    }

    @Override
    public void onUpdateGroupMembers(List<User> members) {// 更新群成员
        // The field is replaced here and handler message 2 redraws the avatars on the main thread.
        userList = members;
        sendHandler(2, null);
    }

    @Override
    public void onDisbandOrQuitGroup(String groupId) {// 解散或退出群
    }

    /**
     * 撤销申请创建群组http请求
     */
    class CancelApplyGroupTask extends BaseAsyncTask<String, Void, String> {

        public CancelApplyGroupTask() {
            super(Constants.GROUP_CANCEL_APPLY_KEY_CODE, GroupInfoDetailActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is keyed by this task's class name, and onPostExecute closes it before
            // handling the result.
            PublicMethod.showDialog(GroupInfoDetailActivity.this, "请稍候...",
                    CancelApplyGroupTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            // params[0] is the group id passed from the confirm dialog in onClick.
            String json = HttpService.cancelApplyGroup(params[0]);
            if (StringUtils.isNotEmty(json)) {
                try {
                    if (isCancelled()) {
                        result = "0";
                    } else {
                        // As in the lookup task, a success code other than 100001 or 0 leaves the
                        // entity text as the result, and onPostExecute then shows it as a message.
                        result = JsonUtils.readjsonString(Constants.ENTITY, json);
                        String success = JsonUtils.readjsonString(Constants.SUCCESS, json);
                        if ("100001".equals(success)) {
                            result = "1";
                        } else if ("0".equals(success)) {
                            result = "0";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "解析数据出错";
                }
            } else {
                result = "网络异常，请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("1".equals(result)) {
                PublicMethod.getTokenMessage(GroupInfoDetailActivity.this);
            } else if ("0".equals(result)) {
                // Success finishes the activity because the group this screen described is no
                // longer pending for this user.
                PublicMethod.showMessage(GroupInfoDetailActivity.this, "撤销申请创建群组成功");
                finish();
            } else {
                PublicMethod.showMessage(GroupInfoDetailActivity.this, result);
            }
        }
    }

    /**
     * 请求加入群 http请求
     */
    class RequestAddGroupTask extends BaseAsyncTask<String, Void, String> {

        public RequestAddGroupTask(String requestCode, String className) {
            // The request code and class name come from onActivityResult, which passes the join
            // request key code and this activity's class name.
            super(requestCode, className);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(GroupInfoDetailActivity.this, "请稍候...",
                    RequestAddGroupTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            // roleInfo must already be set by onActivityResult, which is the only place that
            // starts this task.
            String json = HttpService.requestAddGroup(groupId,
                    roleInfo.getGameid(), roleInfo.getId(), addReason);
            if (StringUtils.isNotEmty(json)) {
                try {
                    if (isCancelled()) {
                        result = "0";
                    } else {
                        result = JsonUtils
                                .readjsonString(Constants.ENTITY, json);
                        String success = JsonUtils.readjsonString(
                                Constants.SUCCESS, json);
                        if ("100001".equals(success)) {
                            result = "1";
                        } else if ("0".equals(success)) {
                            result = "0";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "解析数据出错";
                }
            } else {
                result = "网络异常，请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("1".equals(result)) {
                PublicMethod.getTokenMessage(GroupInfoDetailActivity.this);
            } else if ("0".equals(result)) {
                // A successful request shows a confirmation and closes the screen.
                PublicMethod.showMessage(GroupInfoDetailActivity.this, "申请加入群组成功");
                finish();
            } else {
                PublicMethod.showMessage(GroupInfoDetailActivity.this, result);
            }
        }
    }
}

/*
 * Fetches a ranking list from the server using the values passed in the launching intent and shows
 * it in a pull-to-refresh list with its pulling disabled. onCreate runs the steps in a fixed
 * order: the views and adapter are built first, then the intent values are read, then the request
 * is sent with those values. Both background tasks read a JSON reply whose success code decides
 * the branch: "100001" goes to the token handler, "0" is success, and any other code shows the
 * entity text as an error. Tapping a row builds a dialog that depends on whether the row has a
 * user id: a registered user can be viewed or reported, while an unregistered role can be bound
 * now or offered to a friend to bind.
 */
package com.torrenor.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.adapter.RankingInfoAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RankingData;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: RankingInfoActivity2.java
 * @Package com.torrenor.activity.personalCenter
 */
public class RankingInfoActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView detailListView;
    private RankingInfoAdapter mAdapter;
    /*标题的bundle传递值*/
    private Bundle bundle;
    private String ranktype;
    private String gameid;
    private String realm;
    /*参数*/
    private String userid;
    private String characterid;
    private String rankvaltype;      //衡量类型
    private String classid;         //职业
    private RelativeLayout loadingLayout;
    private TextView loadTxt;
    private ProgressBar loadPro;
    private RankingData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ranking_info);
        initView();
        initData();
        getUserTitleRankingData();
    }

    private void initView() {
        detailListView = (PullToRefreshListView) findViewById(R.id.ac_ranking_info_layout_detailRefListView);
        // Mode.BOTH is combined with the disabled overscroll and the hidden header and footer
        // below, so neither pull gesture shows anything.
        detailListView.setMode(PullToRefreshBase.Mode.BOTH);
        //禁用手势下拉刷新的弹性效果和滚动条
        detailListView.setPullToRefreshOverScrollEnabled(false);
        detailListView.setHeaderLayoutVisibility(false);
        detailListView.setFooterLayoutVisibility(false);
        //异常布局
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadTxt = (TextView) findViewById(R.id.loadTip_Txt);
        loadPro = (ProgressBar) findViewById(R.id.loading_pro);
        // 将适配器设置给控件
        mAdapter = new RankingInfoAdapter(this);
        detailListView.setAdapter(mAdapter);
        detailListView.setOnItemClickListener(this);
        // The flags are pauseOnScroll false and pauseOnFling true, so image loading goes on during
        // a slow scroll and pauses only while the list flings.
        detailListView.setOnScrollListener(new PauseOnScrollListener(
                BitmapXUtil.getBitmapUtil(), false, true));
    }

    private void initData() {
        // The intent must carry a "title" bundle; without one, bundle is null and the next reads
        // throw.
        bundle = this.getIntent().getBundleExtra("title");
        ranktype = this.getIntent().getStringExtra("ranktype");
        gameid = bundle.getString("gameid");
        realm = bundle.getString("realm");
        userid = bundle.getString("userId");
        characterid = bundle.getString("characterid");
        rankvaltype = bundle.getString("rankvaltype");
        classid = bundle.getString("classid");
    }

    private void getUserTitleRankingData() {
        // The order maps onto param[0]..param[7] in doInBackground; positions 4 and 5 are always
        // sent as empty strings.
        new getUserTitleRankingAsyncTask().myExecute(gameid, ranktype, characterid, rankvaltype, "", "", realm, classid);
    }

    /**
     * Leaves the loading layout visible and swaps the spinner for the message, so an error stays
     * on the screen where the list would be.
     */
    private void setErrorView(String msg) {
        loadTxt.setText(msg);
        loadPro.setVisibility(View.GONE);
    }

    /**
     * 获取角色显示列表
     */
    class getUserTitleRankingAsyncTask extends BaseAsyncTask<String, String, String> {

        public getUserTitleRankingAsyncTask() {
            // Passes the ranking request code and this activity's class name to the base task.
            super(Constants.REQUEST_USER_TITLE_RANKING_CODE, RankingInfoActivity2.this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... param) {
            return HttpService.getUserTitleRankingData(param[0], param[1],
                    param[2], param[3], param[4], param[5], param[6], param[7]);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (result != null && !"".equals(result)) {
                    String success = JsonUtils.readjsonString(Constants.SUCCESS,
                            result);

                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    // Only the success code is tested; entity is read first because the error
                    // branch shows it as the message.
                    if ("100001".equals(success)) {
                        PublicMethod.getTokenMessage(RankingInfoActivity2.this);
                    } else if (!"0".equals(success)) {
                        setErrorView(entity);
                        // 返回的错误信息
                        PublicMethod.showMessage(RankingInfoActivity2.this,
                                entity);
                    } else {
                        // On code "0" the entity is parsed as a list of RankingData; a null or
                        // empty list shows the "no more data" text instead of the list.
                        List<RankingData> tempList = JsonUtils.getList(entity, RankingData.class);
                        if (tempList != null && tempList.size() != 0) {
                            loadingLayout.setVisibility(View.GONE);
                            detailListView.setVisibility(View.VISIBLE);
                            // The whole list is replaced, and the viewer's user and character ids
                            // are handed to the adapter along with it.
                            mAdapter.setmList(tempList);
                            mAdapter.setUserid(userid);
                            mAdapter.setCharacterid(characterid);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            setErrorView("没有更多数据展示!");
                        }
                    }
                } else {
                    PublicMethod.showMessage(RankingInfoActivity2.this, "网络异常，请检查网络");
                    setErrorView("网络异常，请检查网络");
                }
            } catch (Exception e) {
                // A parse failure is only logged, so the spinner stays visible with no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one turns the list view position into an adapter index: tapping the first
        // data row gives position 1 and index 0.
        String userId = mAdapter.getList().get(position - 1).getUserid();
        // The tapped row is kept in a field because the bind option in showBindDialog reads its
        // character id from mData.
        mData = mAdapter.getList().get(position - 1);
        if (StringUtils.isNotEmty(userId)) {
            showReportDialog(position - 1, userId);
        } else {
            showBindDialog(position - 1);
        }
    }

    // 已注册用户：查看详情或举报该角色
    private void showReportDialog(final int postion, final String userId) {
        List<String> list = new ArrayList<String>();
        list.add(0, "查看用户详情");
        list.add(1, "举报该角色");
        // The dialog width is 250 dp converted to pixels.
        WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Comparing with the signed-in user's id sends a tap on one's own row to
                        // the personal center rather than to the friend detail page.
                        if (HttpUser.userId.equals(userId)) {
                            startActivity(new Intent(RankingInfoActivity2.this, NewPersonalCenterActivity.class));
                        } else {
                            Intent intent = new Intent(RankingInfoActivity2.this, NewFriendInfoDetailActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("fromPage", "RankingViewController");
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        // Reporting opens the same screen as inviting a friend to bind, and the
                        // INTENT_IS_REPORT flag set to true selects report mode.
                        Intent intent = new Intent(RankingInfoActivity2.this, InviteFriendsBindRoleActivity.class);
                        RankingData rankingData = mAdapter.getList().get(postion);
                        intent.putExtra("gameid", gameid);
                        intent.putExtra("rankingData", rankingData);
                        intent.putExtra("characterid", rankingData.getCharacterid());
                        intent.putExtra(Constants.INTENT_IS_REPORT, true);//举报功能
                        startActivity(intent);
                        break;
                }
            }
        });
    }


    private void showBindDialog(final int postion) {
        List<String> list = new ArrayList<String>();
        list.add(0, "立即绑定");
        list.add(1, "邀请好友绑定");
        WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
        dialog.setTitle("该用户未在陌游注册");
        dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        //绑定角色
                        new AddGameRoleAsync().myExecute(gameid, mData.getCharacterid());
                        break;
                    case 1:
                        //邀请好友绑定角色
                        MobclickAgent.onEvent(RankingInfoActivity2.this, "intoInviteFriend");
                        Intent intent = new Intent(RankingInfoActivity2.this, InviteFriendsBindRoleActivity.class);
                        RankingData rankingData = mAdapter.getList().get(postion);
                        intent.putExtra("gameid", gameid);
                        intent.putExtra("characterid", rankingData.getCharacterid());
                        intent.putExtra("rankingData", rankingData);
                        // Setting the flag to false selects the invite mode of the screen that
                        // reporting also uses.
                        intent.putExtra(Constants.INTENT_IS_REPORT, false);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 绑定游戏角色
     */
    class AddGameRoleAsync extends BaseAsyncTask<String, Void, String> {

        public AddGameRoleAsync() {
            super(Constants.REQUEST_GAME_ROSE_BINDING_CODE, RankingInfoActivity2.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog shown here is closed in onPostExecute before the reply is examined,
            // so it closes on every outcome.
            PublicMethod.showDialog(RankingInfoActivity2.this, "请稍候...", AddGameRoleAsync.class.getName());
        }

        @Override
        protected String doInBackground(String... param) {
            return HttpService.getBindingGameRole(param[0], param[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if (result != null && !"".equals(result)) {
                try {
                    String success = JsonUtils.readjsonString(Constants.SUCCESS,
                            result);
                    String entity = JsonUtils.readjsonString(Constants.ENTITY,
                            result);
                    if ("100001".equals(success)) {
                        PublicMethod.getTokenMessage(RankingInfoActivity2.this);
                    } else if (!"0".equals(success)) {
                        // 返回的错误信息
                        PublicMethod.showMessage(RankingInfoActivity2.this, entity);
                    } else {
                        PublicMethod.showMessage(RankingInfoActivity2.this, "绑定成功");
                        // A successful bind closes the ranking screen, so the list is not reloaded
                        // to show the change.
                        RankingInfoActivity2.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null or empty reply is reported as a failed bind, with no network check.
                PublicMethod.showMessage(RankingInfoActivity2.this, "绑定角色失败");
            }
        }
    }
}

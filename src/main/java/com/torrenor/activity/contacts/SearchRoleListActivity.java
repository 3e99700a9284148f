/*
 * Shows the role search results passed in through the launching Intent as a list and opens a
 * profile, a role detail page or a help page for the tapped row. onCreate reads the extras before
 * initViews, which needs both the total count and the role list. onItemClick turns a list position
 * into an index into the adapter's role list. Rows whose role has a linked user go to
 * showReportDialog, and rows without one go to showBindDialog. showBindDialog builds a RankingData
 * from the role and opens a native details screen or a web view, depending on gameId.
 */
package com.torrenor.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.adapter.RoleListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RankingData;
import com.torrenor.model.SearchRoleInfoBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class SearchRoleListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private PullToRefreshListView lvRoleList;

    private RoleListAdapter mAdapter;
    private ImageView backBtn;

    private TextView titleTxt;

    /**
     * Total match count as a string from the "characterTotalNum" extra. initViews and onItemClick
     * parse it with Integer.valueOf, so it must hold a decimal integer or those calls throw
     * NumberFormatException.
     */
    private String num;

    /**
     * Role list from the "characters" extra, handed to the adapter; row clicks read the adapter's
     * list, not this field.
     */
    private List<SearchRoleInfoBean> roles;

    /**
     * Game id from the "gameid" extra; the value "2" makes showBindDialog open the native details
     * screen, and any other value opens the web view.
     */
    private String gameId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903184);
        getIntentData();

        initViews();
    }

    private void initViews() {
        titleTxt = (TextView) findViewById(2131362027);
        backBtn = (ImageView) findViewById(2131362025);
        lvRoleList = (PullToRefreshListView) findViewById(2131362537);
        lvRoleList.setMode(PullToRefreshBase.Mode.BOTH);
        lvRoleList.setPullToRefreshOverScrollEnabled(false);
        lvRoleList.setHeaderLayoutVisibility(false);
        lvRoleList.setFooterLayoutVisibility(false);
        // The hint header is added only for more than 50 results, e.g. "51" adds it and "50" does
        // not. onItemClick repeats this same test to decide how positions are shifted, so the two
        // must stay in step.
        if (Integer.valueOf(num) > 50) {
            TextView tvHeader = new TextView(this);
            AbsListView.LayoutParams headerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            tvHeader.setLayoutParams(headerParam);
            tvHeader.setText("查询到" + num + "条，建议输入更精确信息。");

            tvHeader.setGravity(Gravity.CENTER);
            tvHeader.setTextColor(getResources().getColor(android.R.color.white));
            tvHeader.setBackgroundColor(getResources().getColor(2131296452));
            lvRoleList.getRefreshableView().addHeaderView(tvHeader);
        }
        // The footer row is always added; onItemClick treats a tap on it as a request for the help
        // page.
        TextView tvFooter = new TextView(this);
        AbsListView.LayoutParams footerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        tvFooter.setLayoutParams(footerParam);
        tvFooter.setText("查询不到角色？");
        tvFooter.setGravity(Gravity.CENTER);
        tvFooter.setPadding(0, PublicMethod.dip2px(this, 15), 0, PublicMethod.dip2px(this, 15));

        tvFooter.setTextColor(getResources().getColor(2131296310));
        lvRoleList.getRefreshableView().addFooterView(tvFooter);
        titleTxt.setText("搜索结果(" + num + ")");
        mAdapter = new RoleListAdapter(this);
        lvRoleList.setAdapter(mAdapter);
        mAdapter.setRoleList(roles);
        backBtn.setOnClickListener(this);
        lvRoleList.setOnItemClickListener(this);
        // With pauseOnScroll false and pauseOnFling true, image loading keeps running during slow
        // scrolls and pauses only while the list is flung.
        lvRoleList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));

    }

    /**
     * The unchecked cast expects "characters" to hold a serializable List of SearchRoleInfoBean.
     */
    private void getIntentData() {
        num = getIntent().getStringExtra("characterTotalNum");
        roles = (List<SearchRoleInfoBean>) getIntent().getSerializableExtra("characters");
        gameId = getIntent().getStringExtra("gameid");
    }

    @Override
    public void onClick(View v) {
        // Only the id that initViews looks up for backBtn is handled; it closes the screen.
        switch (v.getId()) {
            case 2131362025:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Data rows start at position 2 when the count header exists and at position 1 otherwise, and
     * the footer follows the last row directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SearchRoleInfoBean> list = mAdapter.getRoleList();
        // 反馈
        if (Integer.valueOf(num) > 50) {
            // Position 1 is the count header and is ignored. Example with 10 roles: positions 2 to
            // 11 map to indices 0 to 9, and position 12 is the footer.
            if (position != 1) {
                if (position == mAdapter.getRoleList().size() + 2) {
                    Intent intent = new Intent();
                    intent.setClass(this, QuestionAnswerActivity.class);
                    intent.putExtra("url", HttpUser.URL_HTML5_ROLE_OR_GUIDS);
                    startActivity(intent);
                } else {
                    SearchRoleInfoBean bean = list.get(position - 2);
                    // A role without a linked user goes to its character details; a role with one
                    // goes to that user's profile.
                    if (bean.getUser() == null) {
                        showBindDialog(position - 2);
                    } else {
                        showReportDialog(position - 2, bean.getUser().getUserid());

                    }
                }
            }
        } else {
            // Without the header, 10 roles occupy positions 1 to 10 (indices 0 to 9), and position
            // 11 is the footer.
            if (position == mAdapter.getRoleList().size() + 1) {
                Intent intent = new Intent();
                intent.setClass(this, QuestionAnswerActivity.class);
                intent.putExtra("url", HttpUser.URL_HTML5_ROLE_OR_GUIDS);
                startActivity(intent);
            } else {
                SearchRoleInfoBean bean = list.get(position - 1);
                if (bean.getUser() == null) {
                    showBindDialog(position - 1);
                } else {
                    showReportDialog(position - 1, bean.getUser().getUserid());

                }
            }

        }

    }

    /**
     * When userId equals HttpUser.userId, opens NewPersonalCenterActivity with no extras;
     * otherwise opens NewFriendInfoDetailActivity for that userId.
     */
    private void showReportDialog(int postion, String userId) {
        // 判断是否跳转到本人
        if (HttpUser.userId.equals(userId)) {
            Intent intent1 = new Intent(SearchRoleListActivity.this, NewPersonalCenterActivity.class);
            startActivity(intent1);
        } else {
            Intent intent1 = new Intent(SearchRoleListActivity.this, NewFriendInfoDetailActivity.class);
            intent1.putExtra("userId", userId);
            intent1.putExtra("fromPage", "SearchWithGameViewController");
            startActivity(intent1);
        }
    }

    /**
     * Copies the role's id, image, name and realm into a new RankingData. User fields are copied
     * only when the role has a user, so for roles reaching showBindDialog from onItemClick they
     * stay unset.
     */
    private RankingData getRankingDataFromSearchRoleInfoBean(SearchRoleInfoBean searchRoleInfoBean) {
        RankingData rank = new RankingData();
        if (searchRoleInfoBean.getUser() != null) {
            rank.setAlias(searchRoleInfoBean.getUser().getAlias());
            rank.setGender(searchRoleInfoBean.getUser().getGender());
            rank.setNickname(searchRoleInfoBean.getUser().getNickname());
            rank.setUserid(searchRoleInfoBean.getUser().getUserid());
            rank.setImg(searchRoleInfoBean.getUser().getImg());
            rank.setUsername(searchRoleInfoBean.getUser().getUsername());
        }
        rank.setCharacterid(searchRoleInfoBean.getId());
        rank.setCharacterImg(searchRoleInfoBean.getImg());
        rank.setCharactername(searchRoleInfoBean.getName());
        rank.setRealm(searchRoleInfoBean.getRealm());

        return rank;
    }

    /**
     * postion indexes the adapter's role list and has already been corrected for header rows by
     * onItemClick. Nothing opens when PublicMethod.isFastDoubleClick returns true.
     */
    private void showBindDialog(int postion) {

        if (!PublicMethod.isFastDoubleClick()) {
            SearchRoleInfoBean searchRoleInfoBean = mAdapter.getRoleList().get(postion);

            RankingData rankingData = getRankingDataFromSearchRoleInfoBean(searchRoleInfoBean);

            // Game "2" gets the native PersonalDetails screen with the name, realm and the whole
            // RankingData; every other game gets a web view with a built URL.
            if ("2".equals(gameId)) {
                Intent intent = new Intent(SearchRoleListActivity.this, PersonalDetails.class);
                intent.putExtra(Constants.CHARACTERNAME, rankingData.getCharactername());
                intent.putExtra(Constants.GAMEREALM, rankingData.getRealm());
                intent.putExtra("isMain", false);
                intent.putExtra("page", 2);
                intent.putExtra("rankingData", rankingData);
                startActivity(intent);
            } else {
                // The character name and the realm are URL-encoded (UTF-8) into the query. The id
                // and gameId are appended as they are.
                String htm = HttpUser.URL_HTML5_START_ROLE + gameId + HttpUser.URL_HTML5_END_ROLE + "characterid="
                        + rankingData.getCharacterid() + "&characterName="
                        + StringUtils.urlEncode(rankingData.getCharactername(), "UTF-8") + "&realm="
                        + StringUtils.urlEncode(rankingData.getRealm(), "UTF-8") + "&gameid=" + gameId;
                // Besides the URL, the web view receives the raw name, id, realm, gameId and
                // RankingData as extras.
                Intent temp = new Intent(SearchRoleListActivity.this, RoleDetailWebViewActivity.class);
                temp.putExtra(Constants.CHARACTERNAME, rankingData.getCharactername());
                temp.putExtra("gameid", gameId);
                temp.putExtra(Constants.CHARACTERID, rankingData.getCharacterid());
                temp.putExtra(Constants.GAMEREALM, rankingData.getRealm());
                temp.putExtra("rankingData", rankingData);
                temp.putExtra("url", htm);
                startActivity(temp);

            }
        }
    }
}

/*
 * Shows guild search results passed in through the intent: a total count string, a serializable
 * list of organizations and an icon. The list gets a hint header only when the count exceeds 50,
 * and always a footer link. onItemClick has to undo those extra rows to map positions back to the
 * adapter list. Picking a guild opens its member list, and the footer opens a help page by URL.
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

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.adapter.GameOrganizationListAdapter;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.GameOrganization;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class SearchOrganizationListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView titleTxt;
	private ImageView backBtn;

	private PullToRefreshListView lvRoleList;
	private GameOrganizationListAdapter mAdapter;
	/**
	 * This is the total count as a string, parsed with Integer.valueOf both here and in
	 * onItemClick. Both checks must agree on the threshold, or positions map to the wrong guild.
	 */
	private String num;
	private String img;
	private List<GameOrganization> orgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_role_list);
		getIntentData();
		initViews();
	}

	private void initViews() {
		titleTxt = (TextView) findViewById(R.id.tv_title);
		backBtn = (ImageView) findViewById(R.id.back);

		lvRoleList = (PullToRefreshListView) findViewById(R.id.lv_role_list);
		lvRoleList.setMode(PullToRefreshBase.Mode.BOTH);
		lvRoleList.setPullToRefreshOverScrollEnabled(false);
		lvRoleList.setHeaderLayoutVisibility(false);
		lvRoleList.setFooterLayoutVisibility(false);
		// Over 50 results, a hint row is inserted before the results, which shifts every result by
		// one position.
		if (Integer.valueOf(num) > 50) {
			final TextView tvHeader = new TextView(this);
			AbsListView.LayoutParams headerParam = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			tvHeader.setLayoutParams(headerParam);
			tvHeader.setText("共查询到" + num + "条数据，建议输入更具体的名称进行查询。");
			tvHeader.setGravity(Gravity.CENTER);
			tvHeader.setTextColor(getResources().getColor(android.R.color.white));
			tvHeader.setBackgroundColor(getResources().getColor(
					R.color.HuiSeFuZi));
			lvRoleList.getRefreshableView().addHeaderView(tvHeader);
		}

		// The footer is always added after the last result. onItemClick recognises it by the
		// adapter list size, not by num.
		final TextView tvFooter = new TextView(this);
		AbsListView.LayoutParams footerParam = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tvFooter.setLayoutParams(footerParam);
		tvFooter.setText("角色在公会里查询不到？");
		tvFooter.setGravity(Gravity.CENTER);
		tvFooter.setPadding(0, PublicMethod.dip2px(this, 15), 0, PublicMethod.dip2px(this, 15));
		tvFooter.setTextColor(getResources().getColor(R.color.LanSe_Text));
		lvRoleList.getRefreshableView().addFooterView(tvFooter);

		// The title shows num, the reported total, which can differ from how many guilds the list
		// actually holds.
		titleTxt.setText("搜索结果(" + num + ")");
		mAdapter = new GameOrganizationListAdapter(this);
		lvRoleList.setAdapter(mAdapter);
		mAdapter.setIcon(img);
		mAdapter.setOrgList(orgs);
		backBtn.setOnClickListener(this);
		lvRoleList.setOnItemClickListener(this);
		lvRoleList.setOnScrollListener(new PauseOnScrollListener(
				BitmapXUtil.getBitmapUtil(), false, true));
	}

	private void getIntentData() {
		num = getIntent().getStringExtra("guildTotalNum");
		// An unchecked cast of the serializable extra; the caller must put a list of
		// GameOrganization under "guilds".
		orgs = (List<GameOrganization>) getIntent().getSerializableExtra(
				"guilds");
		img = getIntent().getStringExtra("img");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent;
		GameOrganization org;
		// With more than 50 results a hint header shifts positions by one more
		if (Integer.valueOf(num) > 50) {
			// For example, with num "60" and three guilds, positions 2 to 4 map to indices 0 to 2,
			// position 5 is the footer, and position 1 is the hint row, which does nothing.
			if (position == 1) {
				return;
			}
			if (position == mAdapter.getOrgList().size() + 2) {
				intent = new Intent();
				intent.setClass(this, QuestionAnswerActivity.class);
				intent.putExtra("url", HttpUser.URL_HTML5_FINDIN_GUID);
				startActivity(intent);
				return;
			}
			org = mAdapter.getOrgList().get(position - 2);
		} else {
			// Without the hint row and with three guilds, positions 1 to 3 map to indices 0 to 2,
			// and position 4 is the footer.
			if (position == mAdapter.getOrgList().size() + 1) {
				intent = new Intent();
				intent.setClass(this, QuestionAnswerActivity.class);
				intent.putExtra("url", HttpUser.URL_HTML5_FINDIN_GUID);
				startActivity(intent);
				return;
			}
			org = mAdapter.getOrgList().get(position - 1);
		}

		// The member list screen gets the guild's game id, name, realm and member count.
		intent = new Intent(this, GuildMemberListActivity.class);
		intent.putExtra("game_id", org.getGameid());
		intent.putExtra("organization_name", org.getName());
		intent.putExtra("game_realm", org.getGamerealm());
		intent.putExtra("member_count", org.getGuildCharacterNum());
		startActivity(intent);
	}

}

/*
 * Shows a search box and four entry rows for finding people, groups and game information, and
 * routes every click through one onClick that switches on the view id. A search needs trimmed,
 * non-empty text and a working network before it opens the nickname search with the text under
 * "nickName". Each row opens its own screen, some with extras such as the current game id or a
 * search method. The back button hides the soft keyboard before finishing.
 */
package com.torrenor.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.channel.ChannelRankingActivity;
import com.torrenor.activity.finder.FinderContactsActivity;
import com.torrenor.activity.finder.SearchUserByNickNameActivity;
import com.torrenor.activity.group.NewSearchGroupSecondActivity;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

// 搜索添加好友界面
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backBtn;
	private TextView titleText;
	private EditText search_id_edit;
	private ImageView search_id_img;
	/**
	 * Entry rows that each open a different search screen; initView registers this activity as
	 * their click listener.
	 */
	private RelativeLayout finderGameRole, finderInformation, finderGroup,
			contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_friends);
		initView();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_goback);
		titleText = (TextView) findViewById(R.id.titletext);
		search_id_edit = (EditText) findViewById(R.id.search_id_edit);
		search_id_img = (ImageView) findViewById(R.id.search_id_img);
		finderGameRole = (RelativeLayout) findViewById(R.id.find_game_role_push);
		finderInformation = (RelativeLayout) findViewById(R.id.find_information_push);
		finderGroup = (RelativeLayout) findViewById(R.id.find_group_push);
		contacts = (RelativeLayout) findViewById(R.id.find_friend_push);
		findViewById(R.id.find_team_group_push);

		search_id_img.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		finderGameRole.setOnClickListener(this);
		finderInformation.setOnClickListener(this);
		finderGroup.setOnClickListener(this);
		contacts.setOnClickListener(this);
		search_id_edit.setOnClickListener(this);
		titleText.setText("添加");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The search icon, back button, entry rows and text field all share this listener, so the
		// view id picks the action; the text field has no case and falls to default.
		switch (v.getId()) {
		case R.id.search_id_img:
			// Trimming first means input of only spaces counts as empty and shows the empty-input
			// message instead of starting a search.
			String editContent = search_id_edit.getText().toString().trim();
			if (StringUtils.isNotEmty(editContent)) {
				// The nickname search is started only when a network is available; otherwise a
				// network-error message is shown and nothing opens.
				if (PublicMethod.checkNetwork(this)) {
					Intent intent = new Intent(this,
							SearchUserByNickNameActivity.class);
					intent.putExtra("nickName", editContent);
					startActivity(intent);
				} else {
					PublicMethod.showMessage(this, "网络异常,请检查网络");
				}
			} else {
				PublicMethod.showMessage(this, "不能为空");
			}
			break;
		case R.id.find_friend_push:
			// 启动查找好友界面
			Intent itent = new Intent(this, FinderContactsActivity.class);
			startActivity(itent);
			break;
		case R.id.find_group_push:
			// 启动查找群组界面
			Intent gbIntent = new Intent(this,
					NewSearchGroupSecondActivity.class);
			startActivity(gbIntent);
			break;
		case R.id.find_information_push:
			// 启动查找情报界面
			Intent gameRank = new Intent(this, ChannelRankingActivity.class);
			// The game id comes from the static HttpUser state, so the ranking screen opens for
			// whatever game is current at click time.
			gameRank.putExtra("gameid", HttpUser.gameid);
			startActivity(gameRank);
			break;
		case R.id.find_game_role_push:
			// 启动查找游戏角色
			MobclickAgent.onEvent(this, "SearchFriendByRose");
			Intent friends = new Intent(this, SearchFriendByRoleActivity.class);
			friends.putExtra("searchMethod", "role");
			startActivity(friends);
			break;
		case R.id.btn_goback:
			// 隐藏软键盘并关闭当前界面
			SoftKeyboardUtil.hide(this, getCurrentFocus());
			finish();
			break;
		default:
			break;
		}
	}

}

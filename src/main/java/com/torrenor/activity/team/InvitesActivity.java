/*
 * Shows the team invite screen for the team passed in the intent and offers four ways to invite
 * others. In onCreate, the team is read first, then the current user's member record is loaded
 * from the local database, and only then is initView called, because the share paths need both. QQ
 * and WeChat invites first run a background task that gets an invite id from the server, then
 * share a link built from that id. Group and friend invites hand the team object on to another
 * screen.
 */
package com.torrenor.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.TextUtils;
import com.torrenor.utils.json.JsonUtils;

/**
 * 组队信息页面(好友邀请)
 */
public class InvitesActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backBtn, qq_ImageView, wx_ImageView, group_ImageView, my_ImageView;
	private TextView titleTxt, topText;
	private Button moreBtn;
	private TeamBean teamInfo;
	/**
	 * The current user's member row for this team. If it is null, the QQ and WeChat paths show a
	 * load failure instead of fetching an invite id.
	 */
	private TeamMemberBean myTeamMemberInfo;// 自己的所有信息
	private DbHelper dbHelper = DbHelper.getInstance();
	/**
	 * View mode from the intent extra "flag". A value of 0, also the default, gives the "created"
	 * view with a done button, and 1 gives the plain invite view. Any other value leaves the title
	 * and top text as the layout sets them.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invites);
		teamInfo = (TeamBean) getIntent().getSerializableExtra("teamInfo");
		// The lookup uses the team's group id and the logged-in user id, so the "teamInfo" extra
		// must be set by the caller before this line runs.
		myTeamMemberInfo = dbHelper.getTeamMemberInfo(teamInfo.getGroupId(), HttpUser.userId);
		flag = getIntent().getIntExtra("flag", 0);// 视图标记
		initView();
	}

	/**
	 * 初始ui
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.backBtn);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		topText = (TextView) findViewById(R.id.text_top);
		qq_ImageView = (ImageView) findViewById(R.id.qq_ImageView);
		wx_ImageView = (ImageView) findViewById(R.id.wx_ImageView);
		group_ImageView = (ImageView) findViewById(R.id.group_ImageView);
		my_ImageView = (ImageView) findViewById(R.id.my_ImageView);

		backBtn.setOnClickListener(this);
		qq_ImageView.setOnClickListener(this);
		wx_ImageView.setOnClickListener(this);
		group_ImageView.setOnClickListener(this);
		my_ImageView.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		if (flag == 0) {
			moreBtn.setVisibility(View.VISIBLE);
			moreBtn.setBackgroundResource(R.drawable.icon_done_btn);
			titleTxt.setText("创建成功");
			topText.setText("创建成功!赶快呼唤你的小伙伴去尽情的杀戮吧!");
			// Applies the colour to the span from 0 to 5 at the start of the success message.
			TextUtils.addHyperColor(topText, 0, 5, 0xbcfa);
		} else if (flag == 1) {
			moreBtn.setVisibility(View.GONE);
			titleTxt.setText("邀请好友");
			topText.setText("赶快呼唤你的小伙伴去尽情的杀戮吧!");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_ImageView:// 邀请Q友
			shareToQQorWX(0);
			break;
		case R.id.wx_ImageView:// 邀请WX好友
			shareToQQorWX(1);
			break;
		case R.id.group_ImageView:// 通过群;
			shareToMYGroup();
			break;
		case R.id.my_ImageView:// 通过自己的好友
			shareToMYFriend();
			break;
		// Done and back both just close this screen.
		case R.id.moreBtn:// 完成
		case R.id.backBtn:// 返回
			finish();
			break;
		}
	}

	/**
	 * 分享到qq,wx
	 */
	private void shareToQQorWX(int type) {
		// All three checks are needed because the task arguments include the creator's game id and
		// realm and the user's character id.
		if (teamInfo != null && teamInfo.getCreateTeamUser() != null && myTeamMemberInfo != null) {
			// The argument order matters: doInBackground passes params[0] to params[4] straight to
			// getTeamInviteId as room id, creator game id, user id, creator realm and character
			// id.
			new GetTeamInviteIdTask(type).myExecute(teamInfo.getRoomId(), teamInfo.getCreateTeamUser().getGameid(),
					HttpUser.userId, teamInfo.getCreateTeamUser().getRealm(), myTeamMemberInfo.getTeamUser()
							.getCharacterId());// 获取邀请码
		} else {
			PublicMethod.showMessage(InvitesActivity.this, "加载失败,请稍后重试");
		}
	}

	/**
	 * 分享到组队群
	 */
	private void shareToMYGroup() {
		if (teamInfo != null && teamInfo.getCreateTeamUser() != null) {
			Intent intent = new Intent(InvitesActivity.this, InvitesTeamMemberByGroupActivity.class);
			intent.putExtra("teamInfo", teamInfo);
			startActivity(intent);
		} else {
			PublicMethod.showMessage(InvitesActivity.this, "加载失败,请稍后重试");
		}
	}

	/**
	 * 邀请自己的好友
	 */
	private void shareToMYFriend() {
		if (teamInfo != null && teamInfo.getCreateTeamUser() != null) {
			Intent inviteIntent = new Intent(InvitesActivity.this, InvitesTeamMemberActivity.class);
			inviteIntent.putExtra("teamInfo", teamInfo);
			startActivity(inviteIntent);
		} else {
			PublicMethod.showMessage(InvitesActivity.this, "加载失败,请稍后重试");
		}
	}

	/**
	 * 邀请QQ 好友
	 */
	private void shareToQQ(String teamInviteId) {
		TeamUser createTeamUser = teamInfo.getCreateTeamUser();
		String img = createTeamUser.getHeahImage();
		// The link is the share base URL plus "/t?p=" plus the invite id, so an id "abc" gives
		// ".../t?p=abc". The title is the room name with a suffix, and the summary is the team
		// description.
		ShareUtils.sendShareToQQByWeb(InvitesActivity.this, teamInfo.getDescription(), teamInfo.getRoomName()
				+ " 邀请您加入在桌游的组队", img, HttpUser.URL_SHARE_TEAM_INFO + "/t?p=" + teamInviteId, "桌游APP");
	}

	/**
	 * 邀请微信好友
	 */
	private void shareToWX(String teamInviteId) {
		TeamUser createTeamUser = teamInfo.getCreateTeamUser();
		Intent shareIntents = new Intent();
		shareIntents.putExtra("gameid", createTeamUser.getGameid());
		// These extras go to the WeChat share helper: the creator's game id and the report flag
		// set to true.
		shareIntents.putExtra(Constants.INTENT_IS_REPORT, true);
		String img = createTeamUser.getHeahImage();
		ShareUtils.sendShareWXByWeb(shareIntents, InvitesActivity.this, img, true, teamInfo.getDescription(),
				teamInfo.getRoomName() + " 邀请您加入在桌游的组队", HttpUser.URL_SHARE_TEAM_INFO + "/t?p=" + teamInviteId);
	}

	/**
	 * Gets an invite id and reports the outcome as a string. "0" means success with teamInviteId
	 * set, and "1" means errorcode 100001. Any other string is a message that is shown to the
	 * user.
	 */
	class GetTeamInviteIdTask extends BaseAsyncTask<String, Void, String> {
		private String teamInviteId = "";
		private int type = 0;

		public GetTeamInviteIdTask(int type) {
			// Gives the base task the invite key code and this activity's class name.
			super(Constants.TEAM_INVITEID_KEY_CODE, InvitesActivity.this.getClass().getName());
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(InvitesActivity.this, "请稍后...");
		}

		@Override
		protected String doInBackground(String... params) {
			String returnValue = "";
			if (PublicMethod.checkNetwork(InvitesActivity.this)) {
				String result = HttpService.getTeamInviteId(params[0], params[1], params[2], params[3], params[4]);
				// An empty response is treated the same as having no network.
				if (!StringUtils.isNotEmty(result)) {
					returnValue = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						returnValue = JsonUtils.readjsonString(Constants.ENTITY, result);
						// For any errorcode other than "0" or "100001", returnValue stays as the
						// entity text, which onPostExecute then shows as a message.
						if ("100001".equals(errorcode)) {
							returnValue = "1";
						} else if ("0".equals(errorcode)) {
							teamInviteId = returnValue;
							returnValue = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						returnValue = "解析数据出错";
					}
				}
			} else {
				returnValue = "网络异常,请检查网络";
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog opened in onPreExecute before branching, so it closes on every
			// outcome.
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				if (type == 0) {// qq
					shareToQQ(teamInviteId);
				} else if (type == 1) {// wx
					shareToWX(teamInviteId);
				}
			} else if ("1".equals(result)) {
				// Errorcode 100001 is handled through getTokenMessage rather than shown as text.
				PublicMethod.getTokenMessage(InvitesActivity.this);
			} else {
				PublicMethod.showMessage(InvitesActivity.this, result);
			}
		}

	}
}

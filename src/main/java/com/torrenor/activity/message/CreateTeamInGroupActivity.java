/*
 * Collects an optional team description and sends it to the server as a new team tied to the group
 * from "groupId", named after the current role's realm and name. CreateTeamTask shows a wait
 * dialog, calls HttpService.createTeam in the background and returns a status string: "0" on
 * success, "1" for error code 100001, or otherwise a message to show. On success the team and its
 * members are stored in the local database and the raw entity in preferences before the screen
 * returns its result.
 */
package com.torrenor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

/**
 * 在群聊中创建组队: ChatActivity 以 "groupId" 打开(request 2), 创建成功后以 result 201 返回
 * "content"(组队说明), 由群聊发出。创建的队伍记在 "saveMyTeamInfo"+userId 下, ChatActivity 据此
 * 阻止再次创建。
 */
public class CreateTeamInGroupActivity extends BaseActivity implements View.OnClickListener {

	private EditText etContent;
	private String groupId;
	private MysharedPreferences sp = MysharedPreferences.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team_in_group);
		groupId = getIntent().getStringExtra("groupId");
		((TextView) findViewById(R.id.homeblance_title_textview)).setText("创建组队");
		etContent = (EditText) findViewById(R.id.et_create_team_content);
		ImageView backBtn = (ImageView) findViewById(R.id.iv_nav_back);
		Button createBtn = (Button) findViewById(R.id.iv_nav_more);
		createBtn.setText("创建");
		backBtn.setOnClickListener(this);
		createBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_back:
			SoftKeyboardUtil.hide(this, etContent);
			finish();
			break;
		case R.id.iv_nav_more:
			String content = etContent.getText().toString().trim();
			// An empty or blank description is replaced by a default invitation text, so the
			// request always carries content.
			if (!StringUtils.isNotEmty(content)) {
				content = "小伙伴们快来一起玩耍...";
			}
			SoftKeyboardUtil.hide(this, etContent);
			new CreateTeamTask().myExecute(content);
			break;
		default:
			break;
		}
	}

	class CreateTeamTask extends BaseAsyncTask<String, Void, String> {

		private String content;

		public CreateTeamTask() {
			super(Constants.CREATE_TEAM_KEY_CODE, CreateTeamInGroupActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(CreateTeamInGroupActivity.this, "请稍后...", CreateTeamTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The content is kept on the task so that onPostExecute returns exactly the text that
			// was sent.
			content = params[0];
			if (!PublicMethod.checkNetwork(CreateTeamInGroupActivity.this)) {
				return "网络异常,请检查网络";
			}
			GameRoseInfo role = HttpUser.gameRoseInfo;
			// Example: realm "R1" and name "Ann" give the team name "R1-Ann的组队".
			String result = HttpService.createTeam(role.getGameid(), role.getRealm() + "-" + role.getName() + "的组队",
					role.getId(), content, "", "", groupId, "");
			// An empty reply is reported with the same network-error text as having no connection.
			if (!StringUtils.isNotEmty(result)) {
				return "网络异常,请检查网络";
			}
			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				// Error code 100001 maps to "1", which onPostExecute hands to getTokenMessage; any
				// other non-zero code returns the server's entity text for display.
				if ("100001".equals(errorcode)) {
					return "1";
				} else if (!"0".equals(errorcode)) {
					return entity;
				}
				// Any exception from here on, including from the database saves, ends in the
				// parse-error message.
				TeamBean team = JsonUtils.resultData(entity, TeamBean.class);
				List<TeamMemberBean> members = JsonUtils.getList(entity, TeamMemberBean.class, "memberList");
				DbHelper.getInstance().saveTeamInfo(team);
				DbHelper.getInstance().saveTeamMemberList(members, team.getGroupId());
				// The raw entity JSON is stored here, not the parsed bean.
				sp.putStringValue("saveMyTeamInfo".concat(HttpUser.userId), entity);
				return "0";
			} catch (Exception e) {
				e.printStackTrace();
				return "解析数据出错";
			}
		}

		@Override
		protected void onPostExecute(String message) {
			// The dialog is closed on every outcome before the result is handled.
			PublicMethod.closeDialog();
			if ("0".equals(message)) {
				PublicMethod.showMessage(CreateTeamInGroupActivity.this, "创建组队成功");
				Intent data = new Intent();
				data.putExtra("content", content);
				setResult(201, data);
				finish();
			} else if ("1".equals(message)) {
				PublicMethod.getTokenMessage(CreateTeamInGroupActivity.this);
			} else {
				PublicMethod.showMessage(CreateTeamInGroupActivity.this, message);
			}
		}
	}
}

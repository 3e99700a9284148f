/*
 * Edits either a friend's remark or the user's own nickname in a group; the mode is group only
 * when the "isGroup" extra equals "yes". onClick checks network and length, then runs
 * UpdateGroupNickName or UpdateFriendAlias, which call HttpService in the background and map the
 * response's success code "100001" to "1" and "0" to "0". On "0", the group path returns the new
 * name through setResult under "groupNickName"; the friend path updates local rows in the
 * background, then clears the user cache and passes the alias to RemarkService.
 */
package com.torrenor.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.User;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;

/**
 * 备注好友界面
 * 
 * */

public class RemarkFriendActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout def_ll;
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();
	private RemarkService remarkService = RemarkService.getInstance();
	private TextView update_before_name_tv, tvCount;
	private Button update_nickname_btn;
	private EditText beizhu_et;
	private TextView titleText;
	private ImageView backBtn;
	private String titleshow;
	private String update_alias, nameShort;
	private User user;
	private String myNickName = "";
	private String isGroup, groupId, userId;
	private ImageButton clearEditBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officepresonalremarkbefreindes);
		// In friend mode user must be present, since its nickname and id are read without a null
		// check.
		user = (User) getIntent().getSerializableExtra("user");
		titleshow = getIntent().getStringExtra("titleshow");
		isGroup = getIntent().getStringExtra("isGroup");
		myNickName = getIntent().getStringExtra("myNickName");
		groupId = getIntent().getStringExtra("groupId");
		userId = getIntent().getStringExtra("userId");
		initView();

	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title);
		def_ll = (LinearLayout) findViewById(R.id.def_ll);
		clearEditBtn = (ImageButton) findViewById(R.id.clearEditBtn);
		clearEditBtn.setVisibility(View.GONE);
		titleText.setText("备注");
		update_before_name_tv = (TextView) findViewById(R.id.update_before_name_tv);
		tvCount = (TextView) findViewById(R.id.tvCount);
		beizhu_et = (EditText) findViewById(R.id.beizhu_et);
		EditTextCount editTextCount = new EditTextCount(beizhu_et, tvCount, 6, clearEditBtn, true);
		editTextCount.setTextCount();
		update_nickname_btn = (Button) findViewById(R.id.update_nickname_btn);
		update_nickname_btn.setText("确定");
		backBtn.setOnClickListener(this);
		update_nickname_btn.setOnClickListener(this);
		clearEditBtn.setOnClickListener(this);
		CharSequence text = beizhu_et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		// Group mode hides the previous-name row and the counter and pre-fills the current group
		// nickname, or shows a hint when there is none.
		if (isGroup != null && isGroup.equals("yes")) {
			// 群设置
			def_ll.setVisibility(View.INVISIBLE);
			tvCount.setVisibility(View.INVISIBLE);
			if (myNickName != null && myNickName.length() > 0) {
				beizhu_et.setText(myNickName);
			} else {
				beizhu_et.setHint("请填写备注");
			}
		} else {
			// 好友设置
			def_ll.setVisibility(View.VISIBLE);
			beizhu_et.setText(titleshow);
			update_before_name_tv.setText(user.getNickname());
		}
		// Moves the cursor to the end of the text that was just filled in; the earlier selection
		// ran before the field had content.
		CharSequence spa = beizhu_et.getText();
		if (spa instanceof Spannable) {
			Spannable spanText = (Spannable) spa;
			Selection.setSelection(spanText, spa.length());
		}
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
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.update_nickname_btn:
			if (!PublicMethod.checkNetwork(this)) {
				PublicMethod.showMessage(this, "网络异常");
				return;
			}
			// Trimmed, so input made only of spaces counts as empty and, in friend mode, asks to
			// delete the remark.
			update_alias = beizhu_et.getText().toString().trim() + "";
			// Each limit compares PublicMethod.getLength with twice the character count named in
			// its message: 20 for a group nickname, 12 for a friend remark.
			if (isGroup != null && isGroup.equals("yes")) {
				// 修改群的昵称
				if (PublicMethod.getLength(update_alias) > 10 * 2) {
					PublicMethod.showMessage(this, "备注不能超过10个汉字");
					return;
				} else {
					if (groupId != null && userId != null) {
						// Argument order groupId, userId, alias matches args[0], args[1], args[2]
						// in doInBackground.
						new UpdateGroupNickName().myExecute(new String[]{groupId, userId, update_alias});
					} else {
						PublicMethod.showMessage(this, "不能修改");
						return;
					}
				}
			} else {
				// 修改用户备注
				if (update_alias.equals("")) {// 清空信息
					// An empty remark is sent only after the user confirms the dialog; the empty
					// alias is what clears it on the server.
					showAlertDialog("", "是否删除用户备注", "确定", new IosParentDialog.OnSimplePositiveClickListener() {// 点击确定后执行方法
								@Override
								public void onPositiveClickListener() {
									new UpdateFriendAlias().myExecute(new String[]{user.getId(), ""});// 执行异步
								}
					}, "取消", null);
				} else {
					if (PublicMethod.getLength(update_alias) > 6 * 2) {
						PublicMethod.showMessage(this, "备注不能超过6个汉字");
					} else {
						new UpdateFriendAlias().myExecute(new String[]{user.getId(), update_alias});
					}
				}
			}
			break;
		case R.id.clearEditBtn:
			beizhu_et.setText("");
			break;
		default:
			break;
		}
	}


	/**
	 * Returns "1" when the server reports 100001 (token expired) and "0" on success. Otherwise it
	 * returns the entity, the raw response or a network message. onPostExecute shows any other
	 * result as text.
	 */
	class UpdateGroupNickName extends BaseAsyncTask<String, String, String> {

		public UpdateGroupNickName() {
			// Registers the task with its request code and this activity's class name.
			super(Constants.NEW_GROUP_NICKNAME_KEY_CODE, RemarkFriendActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens a progress dialog tagged with UpdateFriendAlias's class name, the same tag the
			// friend task uses.
			PublicMethod.showDialog(RemarkFriendActivity.this, "操作中，请稍等", UpdateFriendAlias.class.getName());
		}

		@Override
		protected String doInBackground(String... args) {
			// An empty or null response returns a network message; a parse failure returns the raw
			// response; any success code other than "100001" or "0" returns the entity text, which
			// onPostExecute shows.
			String reval = HttpService.getUpdateGroupNickNameData(args[0], args[1], args[2]);
			String entity = "";
			if (reval != null && !"".equals(reval)) {
				try {
					String success = JsonUtils.readjsonString(Constants.SUCCESS, reval);
					entity = JsonUtils.readjsonString(Constants.ENTITY, reval);
					if ("100001".equals(success)) {
						return "1";
					} else if ("0".equals(success)) {
						return "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return reval;
				}
			} else {
				return "网络异常，请检查网络";
			}
			return entity;
		}

		@Override
		protected void onPostExecute(String reval) {
			super.onPostExecute(reval);
			PublicMethod.closeDialog();
			if ("1".equals(reval)) {
				// token失效
				PublicMethod.getTokenMessage(RemarkFriendActivity.this);
			} else if ("0".equals(reval)) {
				PublicMethod.showMessage(RemarkFriendActivity.this, "修改成功");
				Intent intent = new Intent();
				// Hands the new name back to the caller, which reads it under "groupNickName".
				intent.putExtra("groupNickName", update_alias);
				setResult(RESULT_OK, intent);// 返回修改后的群昵称
				finish();
			} else {
				PublicMethod.showMessage(RemarkFriendActivity.this, reval);
			}

		}

	}

	class UpdateFriendAlias extends BaseAsyncTask<String, String, String> {

		public UpdateFriendAlias() {
			// Same pattern as the group task, but with the friend-info request code.
			super(Constants.REQUEST_MODIFY_FRIED_INFO_CODE, RemarkFriendActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(RemarkFriendActivity.this, "操作中，请稍等", UpdateFriendAlias.class.getName());
		}

		@Override
		protected String doInBackground(String... args) {

			String reval = HttpService.getUpdateFriendNickNameData(args[0], args[1]);
			String entity = "";
			if (reval != null && !"".equals(reval)) {
				try {
					String success = JsonUtils.readjsonString(Constants.SUCCESS, reval);
					entity = JsonUtils.readjsonString(Constants.ENTITY, reval);
					if ("100001".equals(success)) {
						return "1";
					} else if ("0".equals(success)) {
						// nameSort from the entity is kept in nameShort, because onPostExecute
						// passes it on to RemarkService.
						nameShort = JsonUtils.readjsonString("nameSort", entity);
						// Local database writes run here on the background thread, before success
						// is reported, so the stored alias is already updated when the activity
						// finishes.
						int num = dbHelper.changeAlias(user.getId(), update_alias, nameShort);// 更新本地好友备注
						// The message record is updated only when a local row changed.
						if (num != 0) {
							dbHelper.UpsaveMsg(user.getId(), update_alias, user.getHeadIcon());
						}
						return "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return reval;
				}
			} else {
				return "网络异常，请检查网络";
			}
			return entity;
		}

		@Override
		protected void onPostExecute(String reval) {
			super.onPostExecute(reval);
			PublicMethod.closeDialog();
			if ("1".equals(reval)) {
				// token失效
				PublicMethod.getTokenMessage(RemarkFriendActivity.this);
			} else if ("0".equals(reval)) {
				PublicMethod.showMessage(RemarkFriendActivity.this, "修改成功");
				// 用于更新自己本地缓存好友信息
				userService.removeUserCache(user.getId());
				remarkService.remorkAlias(user.getId(), update_alias, nameShort);
				finish();
			} else {
				PublicMethod.showMessage(RemarkFriendActivity.this, reval);

			}

		}

	}
}

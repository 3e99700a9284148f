/*
 * Loads a game role's authentication details from the server and builds the page from them at
 * runtime, then lets the user submit the authentication. onCreate reads gameid, serverName and
 * roleName from the launching Intent and starts RoleAuthenticateEquip with them. When that task
 * gets a success code, its onPostExecute passes the entity JSON to initViews, which appends rows,
 * text blocks and a button to llParams. The button starts AuthenticateBind with the same three
 * values, and on success a dialog closes the activity once it is confirmed. Both tasks treat a
 * null or empty reply as a network error and code 100001 as a call to getTokenMessage.
 */
package com.torrenor.activity.personalCenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog.OnSimplePositiveClickListener;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明: 角色认证装备页面
 */
public class VerificationRoleActivity extends BaseActivity implements
		OnClickListener {
	private TextView titleText;
	private ImageView ButtonBack;
	private LinearLayout llParams;

	/**
	 * These three values are read from the Intent in onCreate and reused unchanged as the
	 * parameters of both server tasks, in the order gameid, server name, role name; roleName also
	 * appears in the success dialog text.
	 */
	private String gameid;
	private String servername;
	private String roleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903482);
		gameid = getIntent().getStringExtra("gameid");
		servername = getIntent().getStringExtra("serverName");
		roleName = getIntent().getStringExtra("roleName");

		// initView must run before the task starts, because initViews later adds its children to
		// llParams, which is looked up here.
		initView();

		// The request runs asynchronously, so llParams stays empty until the response arrives and
		// is parsed.
		new RoleAuthenticateEquip().myExecute(gameid, servername, roleName);
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title_txt);
		ButtonBack = (ImageView) findViewById(R.id.btn_back);
		llParams = (LinearLayout) findViewById(R.id.llParams);

		titleText.setText("认证游戏角色");

		ButtonBack.setOnClickListener(this);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:// 关闭
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 功能说明:动态添加装备或者基本属性
	 * 
	 * @throws Exception
	 */
	private void initViews(String entity) throws Exception {
		// entity is a JSON object with up to three array-valued keys, each read as a string. An
		// area is rendered only when StringUtils.isNotEmty accepts its string, and always in the
		// order area1, area2, area3, so rows come before free text and the button comes last.
		// Malformed JSON throws out of this method to the caller's catch, which shows the
		// request-error message.
		String area1 = JsonUtils.readjsonString("area1", entity);
		String area2 = JsonUtils.readjsonString("area2", entity);
		String area3 = JsonUtils.readjsonString("area3", entity);

		if (StringUtils.isNotEmty(area1)) {
			JSONArray area1Array = new JSONArray(area1);
			JSONObject info;
			// Each area1 element becomes one horizontal row followed by a 1 dp divider, so n
			// elements add 2n children to llParams.
			for (int i = 0; i < area1Array.length(); i++) {
				info = area1Array.getJSONObject(i);
				String icon = info.optString("icon");
				String name = info.optString("name");
				String value = info.optString("value");

				LinearLayout ll = new LinearLayout(this);
				LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setPadding(PublicMethod.dip2px(this, 6),
						PublicMethod.dip2px(this, 10),
						PublicMethod.dip2px(this, 6),
						PublicMethod.dip2px(this, 10));
				ll.setLayoutParams(lParam);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				// With an icon, the row holds the name at weight 3 and a nested layout at weight 2
				// that contains a 20 dp icon and the value. Without an icon, the name and value
				// TextViews take weights 3 and 2 directly. Both branches use black, 17 sp,
				// single-line text truncated at the end.
				if (StringUtils.isNotEmty(icon)) {
					TextView tvName = new TextView(this);
					LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 3);
					nameParam.gravity = Gravity.CENTER_VERTICAL;
					nameParam.leftMargin = PublicMethod.dip2px(this, 5);
					tvName.setLayoutParams(nameParam);
					tvName.setText(name);
					tvName.setTextColor(getResources().getColor(
							android.R.color.black));
					tvName.setTextSize(17);
					tvName.setSingleLine(true);
					tvName.setEllipsize(TruncateAt.END);
					ll.addView(tvName);

					LinearLayout rightLayout = new LinearLayout(this);
					LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);
					rightParam.gravity = Gravity.CENTER_VERTICAL;
					rightParam.rightMargin = PublicMethod.dip2px(this, 5);
					rightLayout.setOrientation(LinearLayout.HORIZONTAL);
					rightLayout.setLayoutParams(rightParam);
					ll.addView(rightLayout);

					ImageView ivIcon = new ImageView(this);
					LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
							PublicMethod.dip2px(this, 20),
							PublicMethod.dip2px(this, 20));
					iconParam.gravity = Gravity.CENTER_VERTICAL;
					ivIcon.setLayoutParams(iconParam);
					BitmapXUtil.display(
							this,
							ivIcon,
							ImageService.getHeadImagesFromRuturnImg(icon, 200),
							2130839056);
					rightLayout.addView(ivIcon);

					TextView tvValue = new TextView(this);
					LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					valueParam.gravity = Gravity.CENTER_VERTICAL;
					valueParam.leftMargin = PublicMethod.dip2px(this, 5);
					tvValue.setLayoutParams(valueParam);
					tvValue.setText(value);
					tvValue.setTextColor(getResources().getColor(
							android.R.color.black));
					tvValue.setTextSize(17);
					tvValue.setSingleLine(true);
					tvValue.setEllipsize(TruncateAt.END);
					rightLayout.addView(tvValue);

					// The row is attached only after all of its children are built; the divider
					// below is added after the row in both branches.
					llParams.addView(ll);

				} else {
					TextView tvName = new TextView(this);
					LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 3);
					nameParam.gravity = Gravity.CENTER_VERTICAL;
					nameParam.leftMargin = PublicMethod.dip2px(this, 5);
					tvName.setLayoutParams(nameParam);
					tvName.setText(name);
					tvName.setTextColor(getResources().getColor(
							android.R.color.black));
					tvName.setTextSize(17);
					tvName.setSingleLine(true);
					tvName.setEllipsize(TruncateAt.END);
					ll.addView(tvName);

					TextView tvValue = new TextView(this);
					LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);
					valueParam.gravity = Gravity.CENTER_VERTICAL;
					valueParam.rightMargin = PublicMethod.dip2px(this, 5);
					tvValue.setLayoutParams(valueParam);
					tvValue.setText(value);
					tvValue.setTextColor(getResources().getColor(
							android.R.color.black));
					tvValue.setTextSize(17);
					tvValue.setSingleLine(true);
					tvValue.setEllipsize(TruncateAt.END);
					ll.addView(tvValue);

					llParams.addView(ll);
				}

				ImageView ivDivider = new ImageView(this);
				LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						PublicMethod.dip2px(this, 1));
				ivDivider.setLayoutParams(dividerParam);
				ivDivider.setBackgroundColor(getResources().getColor(
						2131296301));
				llParams.addView(ivDivider);
			}
		}

		if (StringUtils.isNotEmty(area2)) {
			JSONArray area2Array = new JSONArray(area2);
			JSONObject info;
			// Each area2 element becomes one full-width TextView with 10 dp padding. Its
			// alignment, size and color come from the element when present; a textAlign other than
			// center, left or right leaves the default gravity.
			for (int i = 0; i < area2Array.length(); i++) {
				info = area2Array.getJSONObject(i);
				String color = info.optString("color");
				String value = info.optString("value");
				String textAlign = info.optString("textAlign");
				String fontSize = info.optString("fontSize");

				TextView tvContent = new TextView(this);
				LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tvContent.setLayoutParams(contentParam);
				if (StringUtils.isNotEmty(textAlign)) {
					if ("center".equals(textAlign)) {
						tvContent.setGravity(Gravity.CENTER);
					} else if ("left".equals(textAlign)) {
						tvContent.setGravity(Gravity.LEFT);
					} else if ("right".equals(textAlign)) {
						tvContent.setGravity(Gravity.RIGHT);
					}
				}
				if (StringUtils.isNotEmty(fontSize)) {
					// fontSize must parse as a float, and color must be a string Color.parseColor
					// accepts, such as "#FF0000". Otherwise the exception stops the rest of
					// initViews, the views added so far stay on screen, and the caller reports a
					// request error.
					tvContent.setTextSize(Float.valueOf(fontSize));
				}
				if (StringUtils.isNotEmty(color)) {
					tvContent.setTextColor(Color.parseColor(color));
				}
				tvContent.setText(value);
				tvContent.setPadding(PublicMethod.dip2px(this, 10),
						PublicMethod.dip2px(this, 10),
						PublicMethod.dip2px(this, 10),
						PublicMethod.dip2px(this, 10));
				llParams.addView(tvContent);
			}
		}

		if (StringUtils.isNotEmty(area3)) {
			JSONArray area3Array = new JSONArray(area3);
			// Only the first element of area3 is used, and only for the button label; an empty
			// array makes getJSONObject(0) throw, which the caller catches.
			JSONObject info = area3Array.getJSONObject(0);
			String value = info.optString("value");

			Button btn = new Button(this);
			LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnParam.gravity = Gravity.CENTER_HORIZONTAL;
			btnParam.topMargin = PublicMethod.dip2px(this, 10);
			btnParam.leftMargin = PublicMethod.dip2px(this, 10);
			btnParam.rightMargin = PublicMethod.dip2px(this, 10);
			btn.setLayoutParams(btnParam);
			btn.setText(value);
			btn.setBackgroundResource(2130837939);
			// Each tap starts a new AuthenticateBind with the gameid, server name and role name
			// read in onCreate.
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AuthenticateBind()
							.myExecute(gameid, servername, roleName);
				}
			});
			llParams.addView(btn);
		}
	}

	/**
	 * 功能说明: 点击下一步绑定角色
	 */
	class AuthenticateBind extends
			BaseAsyncTask<String, String, String> {

		public AuthenticateBind() {
			super(Constants.REOUEST_GET_GAME_ROLE_AUTHENTICATE,
					VerificationRoleActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(VerificationRoleActivity.this, "角色认证中，请稍等...",
					AuthenticateBind.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// params must hold at least three values in the order gameid, server name, role name,
			// as passed by myExecute in the button listener.
			return HttpService.getGameRoleAuthenticate(params[0], params[1],
					params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty body is treated as a network failure, and nothing is parsed.
			if (result == null || "".equals(result)) {
				PublicMethod.showMessage(VerificationRoleActivity.this, "网络异常，请检查网络");
				return;
			}
			try {
				// errorcode is the value under Constants.SUCCESS. "0" means success, "100001" goes
				// to getTokenMessage, and any other code shows the entity text as the message.
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						result);
				// 上下文过期，重新登录
				if ("100001".equals(errorcode)) {
					PublicMethod.getTokenMessage(VerificationRoleActivity.this);
				} else if ("0".equals(errorcode)) {
					// On success, the dialog's positive button finishes this activity, so nothing
					// further happens on the page after confirmation.
					showAlertDialog("认证成功", "你已经成功认证角色: " + roleName
							+ " ,该角色已经与之前用户解除绑定, " + "现在你可以将它绑定至您的名下", "确定",
							new OnSimplePositiveClickListener() {

								@Override
								public void onPositiveClickListener() {
									finish();
								}
							});
				} else {
					PublicMethod.showMessage(VerificationRoleActivity.this,
							entity);
				}
			} catch (Exception e) {
				// A parse failure here is logged and reported to the user.
				e.printStackTrace();
				PublicMethod.showMessage(VerificationRoleActivity.this, "请求出错");
			}
		}

	};

	/**
	 * 功能说明: 角色详情数据
	 */
	class RoleAuthenticateEquip extends
			BaseAsyncTask<String, String, String> {

		public RoleAuthenticateEquip() {
			super(
					Constants.REOUEST_PERSON_VERIFICATION_ROLE_KEY_CODE,
					VerificationRoleActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(VerificationRoleActivity.this, "获取认证装备中，请稍等...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Uses the same parameter order as AuthenticateBind; the entity of a successful reply
			// feeds initViews.
			return HttpService.getGameRoleAuthenticateEquip(params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (result == null || "".equals(result)) {
				PublicMethod.showMessage(VerificationRoleActivity.this, "网络异常，请检查网络");
				return;
			}
			String errorcode;
			try {
				errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						result);
				// 上下文过期，重新登录
				if ("100001".equals(errorcode)) {
					PublicMethod.getTokenMessage(VerificationRoleActivity.this);
				} else if ("0".equals(errorcode)) {
					// initViews can throw on bad entity JSON, and the catch below turns that into
					// the generic request-error message.
					initViews(entity);
				} else {
					PublicMethod.showMessage(VerificationRoleActivity.this,
							entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(VerificationRoleActivity.this, "请求出错");
			}
		}
	}
}

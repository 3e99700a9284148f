/*
 * Suspends the account given by the "userid" intent extra. Staff enter a number of days and a
 * reason, and can tick four optional deletions for dynamics, dynamic comments, channel posts and
 * channel comments. Each option row toggles its checkbox when tapped. On submit the fields are
 * checked and ForbidPeriodUserTask sends them to the server, closing the screen on success and
 * otherwise showing the returned message.
 */
package com.torrenor.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

// 账号封停
public class ForbidPeriodActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleTxt;
	private ImageView backBtn;
	private EditText etForbidPeriod;
	private EditText etForbidReason;
	private LinearLayout llDeleteDyn;
	private LinearLayout llDeleteDynComment;
	private LinearLayout llDeleteChannel;
	private LinearLayout llDeleteChannelComment;
	private CheckBox cbDeleteDyn;
	private CheckBox cbDeleteDynComment;
	private CheckBox cbDeleteChannel;
	private CheckBox cbDeleteChannelComment;
	private Button btnCommit;
	/**
	 * Read once in onCreate and sent with each submit. A missing extra leaves it null.
	 */
	private String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forbid_period);
		userid = getIntent().getStringExtra("userid");
		initView();
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.common_title_text);
		backBtn = (ImageView) findViewById(R.id.common_title_back_btn);
		etForbidPeriod = (EditText) findViewById(R.id.forbid_period_et);
		etForbidReason = (EditText) findViewById(R.id.forbid_reason_et);
		llDeleteDyn = (LinearLayout) findViewById(R.id.ll_delete_dyn);
		llDeleteDynComment = (LinearLayout) findViewById(R.id.ll_delete_dyn_comment);
		llDeleteChannel = (LinearLayout) findViewById(R.id.ll_delete_channel);
		llDeleteChannelComment = (LinearLayout) findViewById(R.id.ll_delete_channel_comment);
		cbDeleteDyn = (CheckBox) findViewById(R.id.cb_delete_dyn);
		cbDeleteDynComment = (CheckBox) findViewById(R.id.cb_delete_dyn_comment);
		cbDeleteChannel = (CheckBox) findViewById(R.id.cb_delete_channel);
		cbDeleteChannelComment = (CheckBox) findViewById(R.id.cb_delete_channel_comment);
		btnCommit = (Button) findViewById(R.id.commit_btn);

		titleTxt.setText("账号封停");
		backBtn.setOnClickListener(this);
		llDeleteDyn.setOnClickListener(this);
		llDeleteDynComment.setOnClickListener(this);
		llDeleteChannel.setOnClickListener(this);
		llDeleteChannelComment.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_back_btn:
			finish();
			break;
		case R.id.ll_delete_dyn:
			// Tapping anywhere on the row flips its checkbox, so the small box itself does not
			// have to be hit.
			cbDeleteDyn.setChecked(!cbDeleteDyn.isChecked());
			break;
		case R.id.ll_delete_dyn_comment:
			cbDeleteDynComment.setChecked(!cbDeleteDynComment.isChecked());
			break;
		case R.id.ll_delete_channel:
			cbDeleteChannel.setChecked(!cbDeleteChannel.isChecked());
			break;
		case R.id.ll_delete_channel_comment:
			cbDeleteChannelComment
					.setChecked(!cbDeleteChannelComment.isChecked());
			break;
		case R.id.commit_btn:

			String forbidPeriod = etForbidPeriod.getText().toString();
			String forbidReason = etForbidReason.getText().toString();
			// Both period and reason are required; the period is sent as typed text, with no
			// number check here.
			if (!StringUtils.isNotEmty(forbidPeriod)
					|| !StringUtils.isNotEmty(forbidReason)) {
				PublicMethod.showMessage(this, "封停天数及封停理由不能为空!");
			} else {
				// Parameter order matters: period, reason, then the four options as "1" for
				// checked or "0" for not, in the order doInBackground passes them to the server.
				new ForbidPeriodUserTask().myExecute(new String[] {
						forbidPeriod, forbidReason,
						cbDeleteDyn.isChecked() ? "1" : "0",
						cbDeleteDynComment.isChecked() ? "1" : "0",
						cbDeleteChannel.isChecked() ? "1" : "0",
						cbDeleteChannelComment.isChecked() ? "1" : "0" });
			}
			break;
		default:
			break;

		}
	}

	class ForbidPeriodUserTask extends BaseAsyncTask<String, Void, String> {

		public ForbidPeriodUserTask() {
			super(Constants.FORBID_PERIOD_USER_KEY_CODE, ForbidPeriodActivity.this
					.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ForbidPeriodActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMsg = "";
			// With no network the request is skipped and the same message as an empty reply is
			// returned.
			if (PublicMethod.checkNetwork(ForbidPeriodActivity.this)) {
				String reval = HttpService.forbidPeriodUser(userid, params[0], params[1],
						params[2], params[3], params[4], params[5]);
				if (reval == null || "".equals(reval)) {
					resultMsg = "网络异常,请检查网络";
				} else if ("0".equals(JsonUtils.readjsonString(Constants.SUCCESS, reval))) {
					resultMsg = "0";
				} else {
					resultMsg = JsonUtils.readjsonString(Constants.ENTITY, reval);
				}
			} else {
				resultMsg = "网络异常,请检查网络";
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Only "0" closes the screen; any other result is shown as a toast and the form stays
			// open for another try.
			if ("0".equals(result)) {
				PublicMethod.showMessage(ForbidPeriodActivity.this, "封停成功");
				finish();
			} else {
				PublicMethod.showMessage(ForbidPeriodActivity.this, result);
			}

		}
	}
}

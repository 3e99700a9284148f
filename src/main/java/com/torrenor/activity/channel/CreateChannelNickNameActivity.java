/*
 * Final channel-creation step: the user names the owner, the members and the counting word, a
 * preview sentence is rebuilt and coloured after each edit, and the completed map is posted to the
 * server. getIntentView reads the map from the "parmars" extra, puts the channel name in front of
 * the preview text and adds the game and character ids; onCreate must call it before
 * setContextColor. Three text watchers keep masterNickName, memberNickName and quantifier in step
 * with their fields and fall back to defaults when a field is blank. The completion button writes
 * the three values into the map and runs CreateChannelTask, which parses the reply, updates the
 * local channel list and opens ChannelDetailActivity on success.
 */
package com.torrenor.activity.channel;

import com.torrenor.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.HashMap;

public class CreateChannelNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backbutton;
	private Button moreBtn;
	private TextView titleText, context;
	private EditText channel_nickname, channel_user_nickname,
			channel_quantifier;
	private LinearLayout hint_linear;
	private Button hint_btn;

	private HashMap<String, String> map;

	/**
	 * Pieces of the preview sentence. str_content1 gets the channel name put in front once, in
	 * getIntentView, and every later rebuild reuses that longer text.
	 */
	private String str_content1 = " 里有5", str_content2 = "正在等着您的频道正式成立!",
			str_start = "[", str_end = "]";
	private String masterNickName, memberNickName, quantifier;
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private ConfuciusService confuciusService = ConfuciusService.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_nickname);
		getIntentView();
		masterNickName = "主人";
		memberNickName = "伙伴";
		quantifier = "位";
		initView();
		// show 提示框 btn 接口;
		boolean hint_check = sp.getBooleanValue("isFirst", false);
		// The "isFirst" preference defaults to false, so the hint shows until hint_btn stores
		// true.
		if (!hint_check) {
			hint_linear.setVisibility(View.VISIBLE);
		} else {
			hint_linear.setVisibility(View.GONE);
		}
		// Must run after initView, because context is assigned there and the three names must already
		// hold their defaults.
		setContextColor();
	}

	private void getIntentView() {
		map = (HashMap<String, String>) getIntent().getSerializableExtra(
				"parmars");
		// map must be non-null here. A blank name leaves the preview text without a name in front,
		// as just " 里有5".
		String name = map.get("name");
		if (StringUtils.isNotEmty(name)) {
			str_content1 = name + str_content1;
		}
		map.put("gameid", HttpUser.gameid);
		map.put(Constants.CHARACTERIDBIG,HttpUser.characterId);
	}

	private void setContextColor() {
		// With the defaults and name "ab" this gives "[主人]ab 里有5[位][伙伴]正在等着您的频道正式成立!".
		String allStr = str_start + masterNickName + str_end + str_content1 + str_start
				+ quantifier + str_end + str_start + memberNickName + str_end + str_content2;
		// Offset of the "[" before the quantifier: the first bracket group plus str_content1.
		int colorIndex = str_content1.length() + masterNickName.length() + 2;

		SpannableStringBuilder style = new SpannableStringBuilder(allStr);
		// The first span covers "[" + masterNickName + "]". With the defaults this is 0 to 4.
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.green)),
				0, masterNickName.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The second span covers "[" + quantifier + "][" + memberNickName + "]", that is two brackets per group.
		// With the defaults it runs from 10 to 10 + 2 + 1 + 4 = 17 for name "ab".
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.green)), colorIndex, colorIndex + memberNickName.length()
				+ quantifier.length() + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		context.setText(style);
	}

	private void initView() {
		backbutton = (ImageView) findViewById(R.id.return_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setText("完成");
		titleText.setText("定制个性昵称");

		channel_nickname = (EditText) findViewById(R.id.channel_nickname);
		channel_user_nickname = (EditText) findViewById(R.id.channel_user_nickname);
		channel_quantifier = (EditText) findViewById(R.id.channel_quantifier);
		hint_linear = (LinearLayout) findViewById(R.id.hint_linear);
		hint_btn = (Button) findViewById(R.id.hint_btn);
		context = (TextView) findViewById(R.id.context);

		TextView tvNickNameCount = (TextView) findViewById(R.id.tv_nickname_count);
		TextView tvQuantifierCount = (TextView) findViewById(R.id.tv_quantifier_count);
		TextView tvMemberNickNameCount = (TextView) findViewById(R.id.tv_user_nickname_count);
		new EditTextCount(channel_nickname,
				tvNickNameCount, 3, null, true).setTextCount();

		new EditTextCount(channel_user_nickname,
				tvMemberNickNameCount, 3, null, true).setTextCount();

		new EditTextCount(channel_quantifier,
				tvQuantifierCount, 1, null, true).setTextCount();

		backbutton.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		hint_btn.setOnClickListener(this);
		// Each watcher replaces a blank field with its default before rebuilding, so the preview
		// never shows empty brackets.
		channel_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				masterNickName = isHintBtn(s.toString(), "主人");
				setContextColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		channel_user_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				memberNickName = isHintBtn(s.toString(), "伙伴");
				setContextColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		channel_quantifier.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				quantifier = isHintBtn(s.toString(), "位");
				setContextColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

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
		// A tap that PublicMethod.isFastDoubleClick reports as a rapid repeat is ignored, so a
		// double tap does not start two create requests.
		if (!PublicMethod.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.return_btn:
				finish();
				break;
			case R.id.hint_btn:
				sp.putBooleanValue("isFirst", true);
				hint_linear.setVisibility(View.GONE);
				break;
			case R.id.more_btn:
				String channel_nickname_str = channel_nickname.getText()
						.toString();
				String channel_user_nickname_str = channel_user_nickname
						.getText().toString();
				String channel_quantifier_str = channel_quantifier.getText()
						.toString();
				// These checks test the untrimmed text, unlike the watchers, but empty fields
				// still fall back to the same three defaults.
				if (!StringUtils.isNotEmty(channel_nickname_str)) {
					channel_nickname_str = "主人";
				}
				if (!StringUtils.isNotEmty(channel_user_nickname_str)) {
					channel_user_nickname_str = "伙伴";
				}
				if (!StringUtils.isNotEmty(channel_quantifier_str)) {
					channel_quantifier_str = "位";
				}

				map.put("masterNickName", channel_nickname_str);
				map.put("memberNickName", channel_user_nickname_str);
				// The quantifier is sent under the key "comparison".
				map.put("comparison", channel_quantifier_str);
				createChannel();
				break;
			default:
				break;
			}
		}
	}
	
	private void createChannel() {
		new CreateChannelTask(Constants.SET_CHANNEL_KEY_CODE, getClass()
				.getName()).myExecute();
	}

	class CreateChannelTask extends
			BaseAsyncTask<String, String, String> {
		/**
		 * Set only when the server answers with code "0"; onPostExecute uses it to fill the detail
		 * screen's extras.
		 */
		private ConfuciusChannelBean channelBean;

		public CreateChannelTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(CreateChannelNickNameActivity.this,
					"请稍候...", CreateChannelTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned string is a small protocol: "0" means success, "1" means server code
			// 100001, and any other value is a message to show.
			String result;
			try {
				result = HttpService.createChannel(map);
				if (!StringUtils.isNotEmty(result)) {
					result = "网络错误,请稍候重试";
				} else {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
							result);
					// From here result holds the entity text, so any other server code ends up
					// displayed as the message.
					result = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						result = "1";
					} else if ("0".equals(errorcode)) {
						channelBean = JsonUtils.resultData("channel", result,
								ConfuciusChannelBean.class);
						String isGuanZhu=JsonUtils.readjsonString(
								"isGuanZhu", result);
						// A missing isGuanZhu in the reply is stored as "1".
						if(StringUtils.isNotEmty(isGuanZhu)){
							channelBean.setIsGuanZhu(isGuanZhu);
						}else {
							channelBean.setIsGuanZhu("1");
						}
						// The new channel is written to the local list on the background thread,
						// before the UI hears about it.
						confuciusService.updateChannelList(channelBean);
						result = "0";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception yields the network error text, which is shown to the user.
				result = "网络错误,请稍候重试";
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (result.equals("0")) {
				PublicMethod.showMessage(CreateChannelNickNameActivity.this,
						"创建成功!");
				// The detail screen opens only if the bean was parsed, and the "from" extra tells
				// it that it came from channel creation.
				if (channelBean != null) {
					Intent intent = new Intent(
							CreateChannelNickNameActivity.this,
							ChannelDetailActivity.class);
					intent.putExtra("title", channelBean.getName());
					intent.putExtra("channelId", channelBean.getId());
					intent.putExtra("memberCount",
							channelBean.getSubscriberTotal());
					intent.putExtra("type", channelBean.getType());
					intent.putExtra("memberNickName", channelBean.getMemberNickName());
					intent.putExtra("comparison", channelBean.getComparison());
					intent.putExtra("from", "createChannel");
					intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());

					startActivity(intent);
				}
			} else if ("1".equals(result)) {
				// Result "1", from server code 100001, is handed to PublicMethod.getTokenMessage.
				PublicMethod.getTokenMessage(CreateChannelNickNameActivity.this);
			} else {
				PublicMethod.showMessage(CreateChannelNickNameActivity.this,
						result);
			}
		}
	}

	/**
	 * Returns hint for null, empty or whitespace-only text. Any other text is returned untrimmed,
	 * so " ab " stays as typed.
	 */
	private String isHintBtn(String content, String hint) {
		if (content == null || "".equals(content.trim())) {
			return hint;
		}
		return content;
	}
}

/*
 * Collects a channel introduction of at least 10 characters and adds it under "intro" to the
 * parameter map received from the previous screen. It then sends the text to
 * HttpService.getChannelLabel on a background task. Errorcode "0" yields an optional channelLabel.
 * If that label is non-empty, an AlertDialogLabel shows it and its finish callback opens
 * CreateChannelNickNameActivity; otherwise that screen opens directly. Both paths forward the same
 * map under "parmars", while errorcode "100001" goes to PublicMethod.getTokenMessage.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.AlertDialogLabel;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.HashMap;

public class ChannelIntroduceActivity extends BaseActivity implements View.OnClickListener{

	private EditText edit_channel_introduce;
	private TextView remark_channelintro,tvCount_introduce;
	private Button moreBtn;
	private ImageView backbutton;
	private TextView titleText;
	/**
	 * Taken from the "parmars" extra, so the caller must supply it; it gains "intro" here and is
	 * passed on unchanged otherwise.
	 */
	private HashMap<String, String> map;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_channel_introduce);
        map = (HashMap<String, String>) getIntent()
        .getSerializableExtra("parmars");
        initView();
    }

	private void initView() {
		backbutton = (ImageView) findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		moreBtn = (Button) findViewById(R.id.more_button);
		titleText.setText("填写频道介绍");
		edit_channel_introduce = (EditText) findViewById(R.id.edit_channel_introduce);
		tvCount_introduce = (TextView) findViewById(R.id.tvCount_introduce);
		// Ties the editor to the counter view with 140 as its limit.
		EditTextCount editTextCount = new EditTextCount(edit_channel_introduce, tvCount_introduce, 140,null,
				true);
		editTextCount.setTextCount();
		remark_channelintro = (TextView) findViewById(R.id.remark_channelintro);
		remark_channelintro.setText(R.string.remark_channelintro);
		backbutton.setOnClickListener(this);
		moreBtn.setText("完成");
		moreBtn.setOnClickListener(this);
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
		// The double-click guard covers both the back and the done button.
		if (PublicMethod.isFastDoubleClick()) {
			// 如果短时间内对一个控件的进行了两次点击，就不去做后面的操作
			return;
		}  
        switch (v.getId()) {
        case R.id.back_button:
            finish();
        	break;
        	case R.id.more_button:
        		SoftKeyboardUtil.hide(this, edit_channel_introduce);
        	String introduce = edit_channel_introduce.getText().toString();
        	// For example, 5 characters give "minimum 10 characters" and 0 give "please fill in
        	// content"; either way no request is made.
        	if (introduce==null || introduce.length()<10) {
        		if (introduce!=null && introduce.length()>0) {
        			PublicMethod.showMessage(this, "内容最少10个字");
				}else {
					PublicMethod.showMessage(this, "请先填写内容");
				}
        		return;
			}
        	// "intro" is stored before the request, so a failed request still leaves it in the
        	// map; the next tap overwrites it.
        	map.put("intro", introduce);
        	getHttpDate(introduce);
        	break;
		default:
			break;
		}
	}
	
	private void getHttpDate(String channelIntro) {
		new GetLabelAsyncTask().myExecute(channelIntro);
	}
	
	class GetLabelAsyncTask extends BaseAsyncTask<String, String, String>{
		private String channelLabel;

		public GetLabelAsyncTask() {
			super(Constants.GET_CHANNEL_LABEL_KEY_CODE, ChannelIntroduceActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a blocking progress dialog that onPostExecute closes on every result.
			PublicMethod.showDialog(ChannelIntroduceActivity.this, "请稍候...", AddChannelActivity.GetIsCreateAsyncTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String httpResult;
			try {
				httpResult = HttpService.getChannelLabel(params[0]);
				// An empty response is reported as a network error.
				if (!StringUtils.isNotEmty(httpResult)) {
					return "网络错误,请稍候重试";
				} else {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, httpResult);
					// httpResult now holds the entity, so an errorcode other than "0" or "100001"
					// returns the entity text, which is then shown as a toast.
					httpResult = JsonUtils.readjsonString(Constants.ENTITY, httpResult);

					if ("100001".equals(errorcode)) {
						return "1";
					}
					if ("0".equals(errorcode)) {
						// channelLabel may come back empty, which selects the no-dialog path in
						// onPostExecute.
						channelLabel = JsonUtils.readjsonString("channelLabel", httpResult);
						return "0";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse exception becomes a fixed message instead of the raw response.
				return "数据解析错误";
			}
			return httpResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// "0" is success, "1" means token handling, and every other string is a user message.
			if ("0".equals(result)) {
				if (StringUtils.isNotEmty(channelLabel)) {
					new AlertDialogLabel(ChannelIntroduceActivity.this, new AlertDialogLabel.OnDialogListener() {
						
						@Override
						public void finish() {
							Intent intent = new Intent();
					    	intent.setClass(ChannelIntroduceActivity.this,CreateChannelNickNameActivity.class);
					    	intent.putExtra("parmars", map);
					    	startActivity(intent);
						}
						
						@Override
						public void back() {
							
						}
					}, channelLabel);
				}else {
					Intent intent = new Intent();
			    	intent.setClass(ChannelIntroduceActivity.this,CreateChannelNickNameActivity.class);
			    	intent.putExtra("parmars", map);
			    	startActivity(intent);
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChannelIntroduceActivity.this);
			} else {
				PublicMethod.showMessage(ChannelIntroduceActivity.this, result);
			}	
		}
	}
}

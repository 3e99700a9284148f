/*
 * Collects a phone number and country code, checks with the server whether it can be registered,
 * and then either goes straight to the detail form or sends an SMS code and opens the code entry
 * screen. Input flows from the text watcher, which regroups digits and toggles the next button, to
 * onClick, which validates through checkSuccess and starts CheckPhoneNumber. Its success leads to
 * getIntentToRegist, which picks the path from the stored register-needs-message setting. A sent
 * code is timestamped in shared preferences and its target kept in codeSentTo, so returning within
 * 60 seconds for the same number skips a resend.
 */
package com.torrenor.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.NationInfo;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterCheckPhoneActivity extends BaseParentActivity implements TextWatcher, View.OnClickListener{

	private EditText phoneEditText;//手机号码输入框
	private Button nextButton;//下一步按钮
	private Button xieyiBtn;//同意协议勾选
	private TextView xieyi;//协议跳转
	private TextView yinsi;//跳转到隐私政策
	private TextView tishiText;
	private ImageView backBtn;
	private TextView titleText;
	private String phone;//输入的手机号码
	private InputMethodManager imm;
	/**
	 * Starts false, so the terms count as agreed until the checkbox is first tapped.
	 */
	private boolean flag=false;
	private ImageButton clearEditBtn;//清除
	
	private String regExp = "^[0-9]+$";
	private String nation;
	private RelativeLayout chinaText;//跳转选择国家菜单
	private TextView nationText;
    private NationInfo info;//选择的国家
	/**
	 * Static, so the last target outlives this activity instance while the process lives; it is
	 * compared against nation + phone to decide whether the earlier code still applies.
	 */
	private static String codeSentTo;//最近一次发送验证码的号码
	private MysharedPreferences sharedPreferences = MysharedPreferences.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_check_phone);
		GameActivityManager.addActivity(RegisterCheckPhoneActivity.class.getSimpleName() ,this);	
		findViewById();
		
	}

	private void findViewById() {
		xieyiBtn = (Button) findViewById(R.id.readandagree);
		phoneEditText = (EditText) findViewById(R.id.edit_phone);
		nextButton = (Button) findViewById(R.id.next_btn);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		xieyi = (TextView) findViewById(R.id.xieyi);
		titleText = (TextView) findViewById(R.id.titleTxt);
		tishiText=(TextView)findViewById(R.id.tishi);
		chinaText=(RelativeLayout)findViewById(R.id.china_text);
		clearEditBtn = (ImageButton) findViewById(R.id.delete_phone_number);
		nationText=(TextView)findViewById(R.id.nation_text);
		yinsi=(TextView) findViewById(R.id.yinsi);
		tishiText.getPaint().setAntiAlias(true);
		tishiText.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		yinsi.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		xieyiBtn.setOnClickListener(this);
		clearEditBtn.setOnClickListener(this);
		chinaText.setOnClickListener(this);
		phoneEditText.addTextChangedListener(this);
		titleText.setText("验证手机");
		phoneEditText.setFocusableInTouchMode(true);
		phoneEditText.requestFocus();
		nextButton.setEnabled(false);
		nextButton.setBackgroundResource(R.drawable.unlogin_button_bg);
		// A setting of "0" means registration needs no SMS code, so the button is labelled as a
		// plain next step.
		if("0".equals(sharedPreferences.getRegisterNeedMsg())){
			nextButton.setText("下一步");
		}else{
			nextButton.setText("获取验证码");
		}
		phoneEditText.setOnKeyListener(new MyEditTextOnKeyListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is requested 100 ms later, giving the edit text time to be attached and
		// focused; the timer cancels itself after this one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm = (InputMethodManager)
						 getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(phoneEditText,0);
				timer.cancel();
			}
		}, 100);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_btn:
			// Spaces inserted by afterTextChanged are stripped so the number sent to the server is
			// digits only; the country code is taken from the label text set by onActivityResult.
			phone = phoneEditText.getText().toString().replace(" ", "");
			nation = PublicMethod.nationNum(nationText.getText().toString().replace(" ", ""));
			sharedPreferences.putBooleanValue("codeType", true);
			if (!HttpService.CheckNet(this)) {
			  Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			  break;
			}
			if(checkSuccess()){//首先判断填写信息之后操作
				new CheckPhoneNumber(Constants.REQUEST_CHECK_USER_CODE,getClass().getName()).myExecute();
			}
			break;
		case R.id.readandagree:
			// flag is true while the terms are not agreed to (checkSuccess refuses then)
			if(flag){
				xieyiBtn.setBackgroundResource(R.drawable.rb_checked);
				flag=false;
			}else{
				xieyiBtn.setBackgroundResource(R.drawable.rb_nochecked);
				flag=true;
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.xieyi:    //跳转到用户协议
			startActivity(new Intent(this,XieyiActivity.class));
			break;
		case R.id.yinsi:    //跳转到隐私政策
			startActivity(new Intent(this,YinSiActivity.class));
			break;
		case R.id.tishi:
			Intent intent= new Intent();
			intent.setClass(this, QuestionAnswerActivity.class);
			intent.putExtra(
					"url",
					HttpUser.URL_HTML5_REGEST);
			startActivity(intent);
			break;
		case R.id.delete_phone_number:
            phoneEditText.setText("");
            break;
		case R.id.china_text:    
			startActivityForResult(new Intent(this, SelectNationActivity.class), 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// SelectNationActivity is expected to finish with result code 1 and a serializable
		// "nation" extra; any other result leaves the label unchanged.
		if (requestCode == 0 && resultCode == 1) {
			info = (NationInfo) data.getSerializableExtra("nation");
			nationText.setText(info.getNationName()+"("+info.getNationNum()+")");
		}
	}
	
	/**
	 * The local flag is the return value; it becomes true only when the terms are agreed, the
	 * number is non-empty and digits only (regExp), and a network is present. Each failing check
	 * shows its own toast, and checking stops at the first one that fails.
	 */
	private boolean checkSuccess(){
		boolean flag=false;
		if (this.flag) {
			Toast.makeText(this, "请勾选阅读并同意《用户协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
		} else if("".equals(phone)||phone==null||!phone.matches(regExp)){
			Toast.makeText(this, "请输入有效手机号码!", Toast.LENGTH_SHORT).show();
		} else if(!HttpService.CheckNet(RegisterCheckPhoneActivity.this)){
			Toast.makeText(this, getResources().getString(R.string.update_net), Toast.LENGTH_SHORT).show();
		}else{
			flag=true;
		}
		return flag;
	}
	
	private void getIntentToRegist(){
		if("0".equals(sharedPreferences.getRegisterNeedMsg())){
			intentToRegistetUserDetailActivity();
		  }else{
			  if (!HttpService.CheckNet(this)) {
					 PublicMethod.showMessage(this, "网络异常，请检查网络");
			  }else{
					// A new code is requested when the last one is over 60 seconds old or was
					// never sent, or when it went to a different nation and number pair.
					if(isResend() || !(nation + phone).equals(codeSentTo)){//用户没有点击获取过验证码则，不需判断，要去获取
						new GetVerificationCode(Constants.REQUEST_GET_VERITY_CODE,getClass().getName()).myExecute();
					}else{
						// Remaining countdown seconds for the earlier code; for example, a code
						// sent 25,400 ms ago gives 25 whole seconds elapsed and a recLen of 35.
						int recLen = 60 - (int)(System.currentTimeMillis() - sharedPreferences.getLongValue("VerificationCode")) / 1000;
						intentToInputCodeActivity(recLen);;
					}
			  }
		  }
	}
	/**
	 * 是否重新发送验证码的判断
	 */
	private boolean isResend(){
	   // A stored stamp of zero or below counts as no code sent, so a resend is due.
	   if(sharedPreferences.getLongValue("VerificationCode") != 0 && sharedPreferences.getLongValue("VerificationCode") > 0){
		   if(System.currentTimeMillis() - sharedPreferences.getLongValue("VerificationCode") > 60 * 1000){//大于60s返回true
			   return true;
		   }else{//小于60s返回false
			   return false;
		   }
	   }else{
		   return true;
	   }
	 }
	/**
	 * 注册界面
	 */
	private void intentToRegistetUserDetailActivity() {
		// The number and country code are handed on through shared preferences rather than intent
		// extras.
		sharedPreferences.putStringValue("phoneNumber", phone);
		sharedPreferences.putStringValue("nation", nation);
		Intent intent = new Intent(this,RegistetUserDetailInfoActivity.class);
		intent.putExtra("isCheckPhone", true);
		startActivity(intent);
	}
	/**
	 * 验证码界面
	 * @param recLen 计时长度
	 */
	private void intentToInputCodeActivity(int recLen) {
		Intent intent = new Intent(this,InputCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("nation",nation);
		intent.putExtra("getcode",true);
		intent.putExtra("isCheckPhone",true);
		intent.putExtra("recLen",recLen);
		startActivity(intent);
	}
	

    /**
     * 点击空白位置,隐藏软件盘
     */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(this.getCurrentFocus()!=null){
				if(this.getCurrentFocus().getWindowToken()!=null){
					PublicMethod.getInputMethodManager(this);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Rebuilds the text with a space after the 3rd, 7th and 11th digit, so "13812345678"
		// becomes "138 1234 5678 " with a trailing space, which the delete key listener relies on.
		char[] arry = s.toString().replace(" ", "").toCharArray();    
		StringBuffer strB = new StringBuffer();
		for (int i = 0; i < arry.length; i++) {
			strB.append(arry[i]);
		  if(i==2||i==6||i==10){
	           strB.append(" ");
		  }
		}
		// The watcher is removed around setText so the rewrite does not re-enter this method
		// endlessly; the cursor is then moved to the end.
		phoneEditText.removeTextChangedListener(this);
	    String contents=strB.toString();
		phoneEditText.setText(contents);
		phoneEditText.setSelection(contents.length());
		phoneEditText.addTextChangedListener(this);
		if(StringUtils.isNotEmty(s.toString().trim())){
			clearEditBtn.setVisibility(View.VISIBLE);
		}else{
			clearEditBtn.setVisibility(View.GONE);
		}
		// The length here includes the inserted spaces; the button turns on once three characters
		// are shown, for example "138 ".
		if(contents.length()<3){
			nextButton.setEnabled(false);
			nextButton.setTextColor(Color.parseColor("#bababa"));
			nextButton.setBackgroundResource(R.drawable.unlogin_button_bg);
		}else{
			nextButton.setEnabled(true);
			nextButton.setTextColor(Color.parseColor("#ffffff"));
			nextButton.setBackgroundResource(R.drawable.blue_button_bg);	
		}
	}
	
	/**
	 * 检查手机号是否存在
	 *
	 */
	class CheckPhoneNumber extends BaseAsyncTask<String, Void, String>{

		public CheckPhoneNumber(String requestCode, String className) {
			super(requestCode, className);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sharedPreferences.putBooleanValue("codeType", true);
			PublicMethod.showDialog(RegisterCheckPhoneActivity.this, "正在检验号码...",CheckPhoneNumber.class.getName());
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and reads phone and nation from the activity fields set in
			// onClick.
			return HttpService.getChectfromNet(phone,nation);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if(result != null && !"".equals(result)){
				String errorcode;
				try {
					// A success field of "0" moves on to getIntentToRegist; any other value shows
					// the server's entity text as the message, and an unparsable reply shows a
					// generic data error.
					errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("0".equals(errorcode)) {
						getIntentToRegist();
					} else {
						PublicMethod.showMessage(RegisterCheckPhoneActivity.this, entity);
					
					}
				} catch (Exception e) {
					PublicMethod.showMessage(RegisterCheckPhoneActivity.this, "数据出错");
					e.printStackTrace();
				}
			}else{
				// 连接服务器失败
		        PublicMethod.showMessage(RegisterCheckPhoneActivity.this, "验证失败");
			}
		
		}
		
	}
	/**
	 * 发送验证码
	 */
	class GetVerificationCode extends BaseAsyncTask<String, Void, String>{

		public GetVerificationCode(String requestCode, String className) {
			super(requestCode, className);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(RegisterCheckPhoneActivity.this, "发送验证码...",GetVerificationCode.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getPetfromgetVerificationCode(phone,"register",nation);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if(result != null && !"".equals(result)){
				String errorcode;
				try {
					errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					
					if ("0".equals(errorcode)) {
						PublicMethod.showMessage(RegisterCheckPhoneActivity.this, "验证码发送成功，请注意查收!");
						// The send time and target are recorded only on success, and they are what
						// isResend and the codeSentTo comparison read on the next attempt; the
						// countdown then starts at the full 60 seconds.
						sharedPreferences.putLongValue("VerificationCode",System.currentTimeMillis());
						codeSentTo = nation + phone;
						intentToInputCodeActivity(60);
					} else {
						PublicMethod.showMessage(RegisterCheckPhoneActivity.this, entity);
					
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showMessage(RegisterCheckPhoneActivity.this, "数据出错");
				}
			}else{				
				PublicMethod.showMessage(RegisterCheckPhoneActivity.this, "网络异常，请检查网络");
			}
			
		}
		
	}
    class MyEditTextOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean flg = false;
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_DEL)) {

				String phoneNum = phoneEditText.getText().toString();
				// Deleting right after a group separator removes the space together with the digit
				// before it, so "138 " becomes "13"; returning true consumes the key so the
				// default delete does not also remove a character.
				if (StringUtils.isNotEmty(phoneNum) && phoneNum.endsWith(" ")) {
					phoneNum = phoneNum.substring(0, phoneNum.length() - 2);
					phoneEditText.setText(phoneNum);
					phoneEditText.setSelection(phoneNum.length());
					flg = true;
				}
			}
			return flg;
		}

	}
}

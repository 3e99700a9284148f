/*
 * Lets the user type feedback, watches its length and submits it to the server. init wires the
 * edit field to a text watcher that drives the submit button's look, to a remaining-count label
 * limited by MAX_SIZE, and to a layout listener that scrolls the form when the keyboard covers the
 * button. On submit, onClick checks the network and the trimmed text, then runs FeedbackAsync.
 * FeedbackAsync shows a progress dialog, posts content, IMSI and stored version name through
 * HttpService.feedback, and reads the JSON code from the reply. The title-bar back icon and
 * onBackPressed both ask for confirmation before discarding non-empty text.
 */
package com.torrenor.activity.personalCenter;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.MyTextWatcher;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Limit handed to EditTextCount together with the field and the count label; the count itself
	 * is computed there.
	 */
	private final int MAX_SIZE = 100;
	private EditText et_feedback;
	private Button btn_sure; // 确定提交
	private LinearLayout linearLayout;
	private TextView description_msg; // 还剩大约字数
	private String content; // 反馈内容
	private TextView titleView;
	private ImageView backbutton;
	/**
	 * Singleton preferences store, read only for "versionName" when a submission is built.
	 */
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903294);
		init();
	}

	/**
	 * 初始化信息
	 */
	private void init() {
		backbutton = (ImageView) findViewById(2131362025);
		titleView = (TextView) findViewById(2131362027);
		et_feedback = (EditText) findViewById(2131363356);
		description_msg = (TextView) findViewById(2131362838);
		btn_sure = (Button) findViewById(2131363357);
		linearLayout = (LinearLayout) findViewById(2131363355);
		// Both resources are set before initViewStatus is called, and the watcher is added to the
		// field only afterwards, so later edits go through it.
		MyTextWatcher myTextWatcher = new MyTextWatcher(btn_sure, et_feedback);
		myTextWatcher.setNormalResource(2130837758);
		myTextWatcher.setClickResource(2130837939);
		myTextWatcher.initViewStatus();
		et_feedback.addTextChangedListener(myTextWatcher);
		btn_sure.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		titleView.setText("意见反馈");
		// Arguments are (root, scrollToView): the layout is the view scrolled, and the button is
		// the one whose position is measured.
		controlKeyboardLayout(linearLayout, btn_sure);
		EditTextCount countEditText = new EditTextCount(et_feedback,
				description_msg, MAX_SIZE);
		countEditText.setTextCount();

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
		int id = v.getId();
		switch (id) {
		// Title-bar back icon: the same discard check as onBackPressed. The text is not trimmed
		// here, so a field holding only spaces still asks for confirmation. The cancel button is
		// given no listener.
		case 2131362025:
			 if (!TextUtils.isEmpty(et_feedback.getText().toString())) {
		            showAlertDialog("提示", "您确定要放弃编辑吗？", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
		                @Override
		                public void onPositiveClickListener() {
		            			FeedBackActivity.this.finish();
		                }
		            }, "取消", null);
		        }else{
		        	finish();
		        }
			break;
		case 2131363357:
			// Nothing is read or sent while offline; only the network message is shown.
			if (!PublicMethod.checkNetwork(this)) {
				PublicMethod.showMessage(this, "网络异常");
			} else {
				// Trimmed before the empty check, so "   " is rejected as empty content even
				// though the back-icon check treats it as edited text.
				content = et_feedback.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The three values go to myExecute in this order, and doInBackground reads
					// them back as params[0], params[1] and params[2].
					String imsi = PublicMethod.getImsi(this);
					String versionName = mysharedPreferences
							.getStringValue("versionName");
					FeedbackAsync feedbackAsync = new FeedbackAsync();
					feedbackAsync.myExecute(content, imsi, versionName);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 当软键盘弹出来的时候保证布局内的控件显示
	 * 
	 * @param root
	 *            最外层布局，需要调整的布局
	 * @param scrollToView
	 *            被键盘遮挡的控件，以该控件为依据
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {

		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						// 获取root在窗体的可视区域
						root.getWindowVisibleDisplayFrame(rect);
						// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
						int rootInvisibleHeight = root.getRootView()
								.getHeight() - rect.bottom;
						// 若不可视区域高度大于100，则键盘显示
						if (rootInvisibleHeight > 100) {
							// Worked case: root view height 1920 and rect.bottom 1100 give 820
							// hidden pixels, so the keyboard counts as shown. With the button at
							// window y 1000 and height 120, the scroll is 1000 + 120 - 1100 = 20
							// pixels up. The listener runs on every layout pass, so the scroll is
							// recomputed each time.
							int[] location = new int[2];
							// 获取scrollToView在窗体的坐标
							scrollToView.getLocationInWindow(location);
							// 计算root滚动高度，使scrollToView在可见区域
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							root.scrollTo(0, srollHeight);
						} else {
							// 键盘隐藏
							root.scrollTo(0, 0);
						}
					}
				});
	}

	/**
	 * The request code and the activity's class name go to BaseAsyncTask; the task is started
	 * through myExecute with three strings.
	 */
	class FeedbackAsync extends BaseAsyncTask<String, Void, String> {

		public FeedbackAsync() {
			super(Constants.FEEDBACK_CODE, FeedBackActivity.this.getClass()
					.getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is tagged with this task's class name; onPostExecute closes it before
			// checking the result.
			PublicMethod.showDialog(FeedBackActivity.this, "正在提交您的反馈信息",
					FeedbackAsync.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String content = params[0];
			String imsi = params[1];
			String versionName = params[2];
			return HttpService.feedback(content, imsi, versionName);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty reply is reported as a failure without any parsing.
			if (result == null || "".equals(result)) {
				PublicMethod.showMessage(FeedBackActivity.this, "反馈失败");
			} else {
				try {
					String eooroCode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String msg = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					// This test is not chained to the next one, so for "100001" token handling
					// runs and the server message is also shown, because the code is not "0".
					if ("100001".equals(eooroCode)) {
						PublicMethod.getTokenMessage(FeedBackActivity.this);
					}
					if (!"0".equals(eooroCode)) {
						PublicMethod.showMessage(FeedBackActivity.this, msg);
					} else {

						PublicMethod
								.showMessage(FeedBackActivity.this,
										"您的反馈信息已成功提交,感谢您对我们的支持");
						// The screen closes only on code "0"; after any other outcome the typed
						// text stays in the field for another try.
						FeedBackActivity.this.finish();
					}
				} catch (Exception e) {
					// Parse errors are logged and reported as a failure.
					e.printStackTrace();
					PublicMethod.showMessage(FeedBackActivity.this, "反馈失败");
				}
			}

		}

	}

	/**
	 * super is not called; the activity closes either through the dialog's confirm button or
	 * directly when the field is empty.
	 */
	@Override
	public void onBackPressed() {
		 if (!TextUtils.isEmpty(et_feedback.getText().toString())) {
	            showAlertDialog("提示", "您确定要放弃编辑吗？", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
	                @Override
	                public void onPositiveClickListener() {
	            			FeedBackActivity.this.finish();
	                }
	            }, "取消", null);
	        }else{
	        	finish();
	        }
	}

}

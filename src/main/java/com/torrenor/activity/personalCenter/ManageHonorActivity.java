/*
 * Hosts a two-tab screen where the user reorders their titles and chooses which to show or hide. A
 * RadioGroup switches between a "show" tab and a "hide" tab, each backed by its own child
 * activity. The activity registers as a HonorChangListener, so the current shown and hidden lists
 * reach it through showTitle and hideTitle. The service's change flag decides whether leaving
 * needs a confirmation. On submit it builds two comma-terminated strings in the same order, title
 * ids and matching 0/1 hidden flags, and posts them from a background task; on success it reloads
 * titles and closes.
 */
package com.torrenor.activity.personalCenter;

import com.torrenor.R;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.HonorChangListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.Title;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理头衔
 */
public class ManageHonorActivity extends TabActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,HonorChangListener {
	
	private ImageView ButtonBack;//返回按钮
	private TextView titleText;
	private RadioButton showHonorRbtn;
	private RadioButton hideHonor;
	private RadioGroup radioderGroup;
	/**
	 * Used only after a successful submit, to reload the user's titles.
	 */
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService
			.getInstance();
	
	private TabHost mTabHost;
	/**
	 * Stays null until showTitle is called; its first entry supplies the character id that is
	 * submitted.
	 */
	private List<Title> showTitles = null;//用户头衔列表
	/**
	 * While this is null, getHideTitles falls back to the database hidden titles plus the
	 * service's temporary list.
	 */
	private List<Title> hideTitles = null;//缓存隐藏头衔
	private HonorManagerService honorManagerService = HonorManagerService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_honor);
		// Paired with the removal in onDestroy; showTitle and hideTitle only receive lists while
		// this activity is registered.
		honorManagerService.addHonorChangListener(this);
		initView();
		addTab();
	}
	
	@Override
	protected void onResume() {
		// Recolours the title bar for HttpUser.gameid on every resume; the null check covers
		// layouts without this view.
		View title_top_rl = findViewById(R.id.title_top_rl);
		if (title_top_rl != null) {
			PublicMethod.setGameColorByGameId(this, title_top_rl, null,
					HttpUser.gameid);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 	1,删除修改头衔操作缓存
	 * 	2,删除修改头衔监听
	 */
	@Override
	protected void onDestroy() {
		// The service comes from getInstance, so its state outlives this activity; resetting it
		// keeps a later visit from seeing stale pending edits.
		honorManagerService.setChang(false);
		honorManagerService.clearHideTitle();
		honorManagerService.removeHonorChangListener(this);
		super.onDestroy();
	}
	/**
	 * 	添加自定义TableHost头
	 */
	private void addTab() {
		// The tags "show" and "hide" must match the tags used in onClick and onCheckedChanged,
		// because the RadioGroup, not the tab indicators, drives switching.
		mTabHost = this.getTabHost();
		// 显示头衔
		mTabHost.addTab(mTabHost.newTabSpec("show").setIndicator("show")
				.setContent(new Intent(this, ShowHonorActivity.class)));
		// 隐藏头衔
		mTabHost.addTab(mTabHost.newTabSpec("hide").setIndicator("hide")
				.setContent(new Intent(this, HideHonorActivity.class)));
		mTabHost.setCurrentTabByTag("show");
	}

	/**
	 * 	初始化控件
	 */
	private void initView() {
		ButtonBack = (ImageView) findViewById(R.id.btfl_bt);
		titleText = (TextView) findViewById(R.id.btfl_title_tv);
		showHonorRbtn = (RadioButton) findViewById(R.id.showHonorRbtn);
		hideHonor =  (RadioButton) findViewById(R.id.hideHonor);
		radioderGroup = (RadioGroup) findViewById(R.id.radioderGroup);
		
		ButtonBack.setOnClickListener(this);
		showHonorRbtn.setOnClickListener(this);
		hideHonor.setOnClickListener(this);
		radioderGroup.setOnCheckedChangeListener(this);
		titleText.setText("管理头衔");
	}
	
	/**
	 * 	事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btfl_bt:
			// If the service reports unsubmitted changes, the user is asked before leaving;
			// otherwise the screen closes at once.
			if (honorManagerService.getChang()) {
				ShowAlertDialog();
			} else {
				finish();
			}
			break;
		case R.id.showHonorRbtn:
			MobclickAgent.onEvent(this, "intoShowHonor");
			mTabHost.setCurrentTabByTag("show");
			break;
		case R.id.hideHonor:
			MobclickAgent.onEvent(this, "intoHideHonor");
			mTabHost.setCurrentTabByTag("hide");
			break;
		// With no changes this just closes. Otherwise it sends the character id, the ordered id
		// string and the flag string with the action value "modsort".
		case R.id.right_bt:
			if (!honorManagerService.getChang()) {
				finish();
			} else {
				String characterid = getUserCharactorId();// 角色ID
				String titleid = getUserTitleMsg();// 拖拽过后的头衔
				String hide = getUserHideMsg();// 拖拽过后的显示隐藏状态
				reviseUserTitle(characterid, "modsort", titleid, hide);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Key-up events are excluded so the dialog opens on key-down only; returning true consumes
		// the event so the activity does not finish.
		if (honorManagerService.getChang() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			ShowAlertDialog();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	public void ShowAlertDialog() {
		PublicMethod.showAlertDialog(this, "提示", "尚有没有提交的头衔修改，确认退出?",
				"确认", new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "取消", null);
	}

	/*---------------------------请求值处理-----------------------------*/
	
	/**
	 * 取得用户需要上传的角色ID
	 * @return charactorId
	 */
	private String getUserCharactorId() {
		// The id comes from the first shown title, so when nothing is shown it is empty even if
		// hidden titles exist.
		if (showTitles != null && showTitles.size() != 0) {
			return showTitles.get(0).getCharacterid();// 要上传的角色id
		} else {
			return "";
		}
	}

	/**
	 * 取得用户拖拽后排列的头衔数据
	 * 只保存排列的titleid，每项后跟“,”
	 * @return 例:15,19,21,30,35,
	 */
	private String getUserTitleMsg() {
		// Shown ids come first, then hidden ones. For example, shown 15,19,21 and hidden 30,35
		// give "15,19,21,30,35,", which must line up position by position with getUserHideMsg.
		String userPara = "";
		userPara += getShowTitleData();
		userPara += getHideTitleData();
		return userPara;
	}

	/**
	 * 	取得显示头衔
	 */
	private String getShowTitleData() {
		StringBuffer buf = new StringBuffer();
		if(showTitles == null || showTitles.size() == 0){
			return "";
		}
		for (Title title : showTitles) {
			buf.append(title.getId().toString() + ",");
		}
		return buf.toString();
	}

	/**
	 *  取得隐藏头衔
	 */
	private String getHideTitleData() {
		List<Title> listTitle = getHideTitles();
		StringBuffer buf = new StringBuffer();
		if(listTitle != null && listTitle.size() != 0){
			for (Title title : listTitle) {
				buf.append(title.getId().toString() + ",");
			}
			return  buf.toString();
		}
		return "";
	}
	
	/**
	 * 取得用户拖拽后头衔的显示隐藏状态
	 * 所有隐藏的为 1， 显示的为 0，每项后跟“,”
	 * 例:0,0,0,1,1,
	 */
	private String getUserHideMsg() {
		// Mirrors getUserTitleMsg's order, so each flag sits at the same position as its id. For
		// example, 3 shown and 2 hidden give "0,0,0,1,1,".
		String userPara = "";
		userPara += getUserShowData();
		userPara += getUserHideData();
		return userPara;
	}
	
	/**
	 * 	取得显示状态
	 */
	private String getUserShowData(){
		StringBuffer buf = new StringBuffer();
		if(showTitles != null && showTitles.size() != 0){
			for (Title title : showTitles) {
				buf.append("0,");
			}
			return buf.toString();
		}
		return "";
	}
	
	/**
	 * 	取得隐藏状态
	 */
	private String getUserHideData(){
		// getHideTitles is called again here rather than shared, so the hidden list must be the
		// same as during getHideTitleData for the two strings to have equal counts.
		List<Title> listTitle = getHideTitles();
		StringBuffer buf = new StringBuffer();
		if(listTitle != null && listTitle.size() != 0){
			for (Title title : listTitle) {
				buf.append("1,");
			}
			return  buf.toString();
		}
		return "";
	}
	
	/**
	 * 安全获取缓存隐藏头衔
	 */
	private List<Title> getHideTitles(){
		// Always returns a new list. Callers get the elements without the cached or service-owned
		// list itself.
		List<Title> titles = new ArrayList<Title>();
		//默认为空  若已经更改为最新
		if(hideTitles == null){
			
			List<Title> dbTitles = dbHelper
					.getMyTitleList(HttpUser.userId, "1");//数据库的隐藏头衔
            List<Title> tempTitles = honorManagerService.getHideTitle();//临时的隐藏头衔
			
			// Database titles stored under flag "1" come first, followed by titles hidden during
			// this session.
			titles.addAll(dbTitles);
			titles.addAll(tempTitles);
		}else{
			titles.addAll(hideTitles);
		}
		return titles;
	}
	/*---------------------------请求值处理-----------------------------*/
	
	/**
	 * @param characterid
	 *            角色ID
	 * @param modsort
	 *            modsort请求字段值
	 * @param titleid
	 *            头衔ID集合
	 * @param hide
	 *            显示隐藏状态集合
	 */
	private void reviseUserTitle(String characterid, String modsort,
			String titleid, String hide) {
		// Both strings are empty only when there are no shown and no hidden titles; the character
		// id is not checked.
		if (titleid != null && !"".equals(titleid) && hide != null && !"".equals(hide)) {
			// The dialog is keyed by the task's class name and closed in onPostExecute.
			PublicMethod.showDialog(this, "正在加载，请稍等...",
					reviseUserTitleAsyncTask.class.getName());
			new reviseUserTitleAsyncTask().myExecute(characterid, modsort,
					titleid, hide);
		} else {
			Toast.makeText(getApplicationContext(),"你还没有头衔信息可以修改", Toast.LENGTH_SHORT).show();
		}
	}

	class reviseUserTitleAsyncTask extends BaseAsyncTask<String, String, String> {

		public reviseUserTitleAsyncTask() {
			super(Constants.REQUEST_REVISE_USER_HONOR_CODE, ManageHonorActivity.this
					.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// 提交用户修改后头衔数据
			return HttpService.reviseUserHonorStatus(params[0], params[1],
					params[2], params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty reply means a network failure. "100001" runs token handling and,
			// since it is not "0", also shows the server message. "0" refreshes titles and closes.
			// A parse exception shows a retry message.
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);// 错误码
					String entity = JsonUtils
							.readjsonString(Constants.ENTITY, result);// 提示信息
					if ("100001".equals(errorcode)) {
						PublicMethod.getTokenMessage(ManageHonorActivity.this);
					}
					if (!"0".equals(errorcode)) {
						PublicMethod.showMessage(ManageHonorActivity.this,
								entity);
					} else {
						PublicMethod.showMessage(getApplicationContext(),
								"提交成功！");
						roleAndTitleService.getTitleInfo(HttpUser.userId, "");//更新头衔
						finish();
					}
				} catch (Exception e) {
					PublicMethod.closeDialog();
					e.printStackTrace();
					PublicMethod.showMessage(ManageHonorActivity.this, "提交失败，请重试");
				}
			} else {
				PublicMethod.showMessage(ManageHonorActivity.this, "网络异常，请检查网络");
			}
		}
	}
	
	/**
	 *  切换显示/隐藏标签
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Mirrors the tab switching in onClick, so a check change and a click select the same tab;
		// only the onClick path logs analytics events.
		switch (checkedId) {
		case R.id.showHonorRbtn:
			mTabHost.setCurrentTabByTag("show");
			break;
		case R.id.hideHonor:
			mTabHost.setCurrentTabByTag("hide");
			break;
		default:
			break;
		}
	}

	@Override
	public void hideTitle(List<Title> mHideTitles) {
		// The reference is kept as given and from then on replaces the database fallback in
		// getHideTitles.
		hideTitles = mHideTitles;
	}
	
	@Override
	public void showTitle(List<Title> mShowTitles) {
		// Kept as given; its size and order set the shown part of both submitted strings.
		showTitles = mShowTitles;
	}
	
}

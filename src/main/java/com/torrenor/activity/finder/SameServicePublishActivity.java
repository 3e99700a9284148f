/*
 * Lets the user write or edit a "same service" post made of free text plus selected tags, then
 * sends it to the server. onCreate reads the intent: a non-empty sameRealmId puts the screen in
 * edit mode and pre-fills the text and the previously chosen tag ids. Tags come from a per-game
 * cached file when it is fresh enough, otherwise from GetSameServiceTagTask. Both paths end in
 * showSelectClassify, which draws clickable tags that toggle entries in selectTags. Commit joins
 * the selected tag ids and runs the publish or modify task; both read the shared msg field and, on
 * success, update the local database through sameServerService.
 */
package com.torrenor.activity.finder;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.AutoLineFeedViewGroup;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.SameServerService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.SameServiceListBean;
import com.torrenor.model.SameServiceTagBean;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: com.torrenor.activity.finder
 * 
 * Description:同服编辑
 */
public class SameServicePublishActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshScrollView   sView;
	private TextView titleTxt;
	private ImageView backBtn;
	private AutoLineFeedViewGroup vgTags;//标签类
	private List<SameServiceTagBean> tagList;
	/**
	 * Filled in edit mode from tagIds when the tags are drawn, then changed by each tag's click
	 * handler; its order is the order of ids sent on commit.
	 */
	private List<SameServiceTagBean> selectTags = new ArrayList<SameServiceTagBean>();//选择的标签
	private Button btnCommit;
	private EditText etMsg;
	private MysharedPreferences sp=MysharedPreferences.getInstance();
	private SameServerService sameServerService=SameServerService.getInstance();//同服信息数据库相关业务
	/**
	 * Set from the intent in edit mode and overwritten with the EditText text on back and commit;
	 * the background tasks read this field, so it is assigned before a task starts.
	 */
	private String msg;//同服内容
	/**
	 * Stays null unless the screen is in edit mode and the "tagIds" extra is non-empty.
	 */
	private List<String> tagIds;//原有标签
	private String   sameRealmId;//同服id（非空则为修改同服）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903180);
		// A non-empty id selects edit mode here, in showSelectClassify, in initView and on commit.
		sameRealmId=getIntent().getStringExtra("sameRealmId");
		if(StringUtils.isNotEmty(sameRealmId)){
			msg=getIntent().getStringExtra("msg");
			String ids =getIntent().getStringExtra("tagIds");
			if(StringUtils.isNotEmty(ids)) {
				// Pieces are kept exactly as split, without trimming, so "3,5" gives ["3","5"];
				// these strings are later compared with each tag's id.
				String[] split = ids.split(",");
				tagIds = new ArrayList<String>();
				for (String id : split) {
					tagIds.add(id);
				}
			}
		}
		// Runs after msg is read so initView can copy it into the EditText, and before the tags
		// load because showSelectClassify needs vgTags.
		initView();

		// getSameServiceTags reads the game id from gameRoseInfo, so without it no tags are loaded
		// and only a prompt is shown.
		if(HttpUser.gameRoseInfo!=null) {
			getSameServiceTags();
		}else {
			PublicMethod.showMessage(this, "请先选择游戏");
		}
	}

	private void getSameServiceTags(){
		// The cache timestamp is stored per game, under this prefix with the game id appended.
		String key="same_service_tags_millions".concat(HttpUser.gameRoseInfo.getGameid());
		String millions = sp.getStringValue(key);
		if(StringUtils.isNotEmty(millions)){
			long nowDate=System.currentTimeMillis();//当前时间
			long preDate=Long.valueOf(millions);//数值缓存时间
			// A stored time equal to or later than now skips the cache and fetches from the
			// server.
			if(preDate<nowDate){
				// Age minus six hours: saved 2 h ago gives 2h−6h = −4h, so the cached file is
				// used; saved 7 h ago gives +1h, so tags are fetched again.
				long delDate=nowDate-preDate-6*60*60*1000L;//大于六小时刷新数据
				if (delDate>0){
					GetSameServiceTagTask getSameServiceTagTask = new GetSameServiceTagTask(Constants.GET_SAME_SERVICE_TAG_LIST_KEY_CODE, getClass().getName());
					getSameServiceTagTask.myExecute();
				}else{
					// The cached tag JSON is also stored per game; if the file is empty the server
					// is queried instead.
					String fileName="sameServiceTagsFileName".concat(HttpUser.gameRoseInfo.getGameid());
					String msg = PullParseXml.getStringFromSd(this, fileName);
					if(StringUtils.isNotEmty(msg)){
						tagList = JsonUtils.getList(msg,SameServiceTagBean.class);
						showSelectClassify();
					}else{
						GetSameServiceTagTask getSameServiceTagTask = new GetSameServiceTagTask(Constants.GET_SAME_SERVICE_TAG_LIST_KEY_CODE, getClass().getName());
						getSameServiceTagTask.myExecute();
					}
				}
			}else{
				GetSameServiceTagTask getSameServiceTagTask = new GetSameServiceTagTask(Constants.GET_SAME_SERVICE_TAG_LIST_KEY_CODE, getClass().getName());
				getSameServiceTagTask.myExecute();
			}
		}else {
			GetSameServiceTagTask getSameServiceTagTask = new GetSameServiceTagTask(Constants.GET_SAME_SERVICE_TAG_LIST_KEY_CODE, getClass().getName());
			getSameServiceTagTask.myExecute();
		}
	}
	private void showSelectClassify() {
		// On a null or empty list nothing is rebuilt, so any tags already shown stay.
		if(null != tagList && tagList.size()>0){
			// Clearing first keeps a repeated call from drawing every tag twice.
			vgTags.removeAllViews();
			for (final SameServiceTagBean tagBean : tagList) {
				TextView tv = new TextView(this);
				ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				// In edit mode, tags whose id was in the intent start highlighted and are added to
				// selectTags.
				if(StringUtils.isNotEmty(sameRealmId)&&tagIds!=null&&tagIds.size()>0&&tagIds.contains(tagBean.getTagId())){
					tv.setBackgroundResource(2130838497);
					//添加已选标签
					selectTags.add(tagBean);
				}else{
					tv.setBackgroundResource(2130838030);
				}
				tv.setPadding(PublicMethod.dip2px(this,5f), PublicMethod.dip2px(this,3f), PublicMethod.dip2px(this,5f), PublicMethod.dip2px(this,3f));
				tv.setTextSize(15f);
				tv.setTextColor(getResources().getColor(2131296437));
				tv.setText(tagBean.getTagName());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same bean instances from tagList are stored in selectTags, so a
						// second click finds the bean and deselects it.
						if (selectTags.contains(tagBean)) {
							selectTags.remove(tagBean);
							v.setBackgroundResource(2130838030);
						} else {
							// The three-tag limit is checked only when a tag is added by a click;
							// removing is always allowed.
							if (selectTags.size() >= 3) {
								PublicMethod.showMessage(SameServicePublishActivity.this, "最多只能选择三个标签");
							} else {
							selectTags.add(tagBean);
							v.setBackgroundResource(2130838497);
							}
						}
					}
				});
				vgTags.addView(tv);
			}
		}
	}

	private void initView() {
		sView=(PullToRefreshScrollView)findViewById(2131361967);
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		titleTxt=(TextView)findViewById(2131362027);
		backBtn=(ImageView)findViewById(2131362025);
		vgTags=(AutoLineFeedViewGroup)findViewById(2131362914);
		etMsg=(EditText)findViewById(2131362913);
		btnCommit=(Button)findViewById(2131362244);
		vgTags.setMarginHorizental(10);
		vgTags.setMarginVertical(7);
		titleTxt.setText("同服编辑");
		if(StringUtils.isNotEmty(sameRealmId)){
			if(StringUtils.isNotEmty(msg)){
				etMsg.setText(msg);
			}
		}
		backBtn.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}
	@Override
	public void onBackPressed() {
		msg= etMsg.getText().toString();
		// Leaves at once only when both the text and the tag selection are empty; otherwise the
		// user must confirm in a dialog before finish is called.
		if(!StringUtils.isNotEmty(msg) && (null==selectTags || selectTags.size()<=0)){
			finish();
		}else{
		 PublicMethod.showAlertDialog(this, "提示", "您确定放弃编辑信息吗?",
				"确定",new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "取消", null);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN with a focused view that has a window token,
		// PublicMethod.getInputMethodManager is called; the event is then always passed to the
		// normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				PublicMethod.getInputMethodManager(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button uses the same leave-or-confirm rule as onBackPressed.
		case 2131362025:
			msg= etMsg.getText().toString();
			if(!StringUtils.isNotEmty(msg) && (null==selectTags || selectTags.size()<=0)){
				finish();
			}else{
			 PublicMethod.showAlertDialog(this, "提示", "您确定放弃编辑信息吗?",
					"确定",new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
			}
			break;
		case 2131362244:
			// Ids are joined with a leading comma that substring(1) then drops: tags A and B give
			// ",A,B" and then "A,B"; with no tags the string stays empty.
			String tags="";
			msg= etMsg.getText().toString();
			if(null!=selectTags && selectTags.size()>0){
				for (SameServiceTagBean tagBean : selectTags) {
					tags=tags+","+tagBean.getTagId();
				}
				tags=tags.substring(1);
			}
			// A post needs at least one tag or some text; with neither, only a prompt is shown.
			if(!StringUtils.isNotEmty(tags) && !StringUtils.isNotEmty(msg)){
				PublicMethod.showMessage(this, "请填写信息");
			}else{
				// Edit mode updates the existing entry; otherwise a new one is published, both
				// passing the joined tag ids as the task parameter.
				if(StringUtils.isNotEmty(sameRealmId)){
					ModifySameServiceInfoTask modify=new ModifySameServiceInfoTask();
					modify.myExecute(tags);
				}else{
				PublishSameServiceInfoTask publish=new PublishSameServiceInfoTask();
				publish.myExecute(tags);
				}
			}
			break;
		}
	}

	/**
	 * Returns "0" after storing the list in tagList, "1" when the server reports 100001, or a
	 * message to show for every other outcome.
	 */
	class GetSameServiceTagTask extends BaseAsyncTask<String, Void, String>{

		public GetSameServiceTagTask(String resultKeyCode, String currentName) {
			super(resultKeyCode, currentName);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SameServicePublishActivity.this, "请稍候...",GetSameServiceTagTask.class.getName());
		}


		@Override
		protected String doInBackground(String... params) {
			String resCode="";
			if(PublicMethod.checkNetwork(SameServicePublishActivity.this)){
				// The game id comes from HttpUser.gameid, with an empty string when it is empty.
				String result=HttpService.getSameServiceTagList(StringUtils.isNotEmty(HttpUser.gameid)?HttpUser.gameid:"");
				if(!StringUtils.isNotEmty(result)){
					resCode="网络异常,请检查网络";
				}else{
					try {
						String success=JsonUtils.readjsonString(Constants.SUCCESS, result);
						String errMsg=JsonUtils.readjsonString(Constants.ENTITY, result);
						// The server's success field picks the branch; the entity field holds
						// either the tag JSON or the error text.
						if("100001".equals(success)){
							resCode="1";
						}else if("0".equals(success)){

							tagList=JsonUtils.getList(errMsg, SameServiceTagBean.class);
							resCode="0";
						}else{
							resCode=errMsg;
						}
					} catch (Exception e) {
						e.printStackTrace();
						resCode="网络异常,请检查网络";
					}
				}
			}else{
				resCode="网络异常,请检查网络";
			}
			return resCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// "0" draws the tags that doInBackground stored; "1" goes to
			// PublicMethod.getTokenMessage; any other result is shown as a message.
			if ("0".equals(result)) {
				showSelectClassify();
			} else if("1".equals(result)){
				PublicMethod.getTokenMessage(SameServicePublishActivity.this);
			}else {
				PublicMethod.showMessage(SameServicePublishActivity.this, result);
			}
		}
	}

	/**
	 * 同服编辑
	 */
	class PublishSameServiceInfoTask extends BaseAsyncTask<String, Void, String>{

		/**
		 * Publishes a new entry; the joined tag ids arrive as params[0].
		 */
		public PublishSameServiceInfoTask() {
			super(Constants.PUBLISH_SAME_SERVICE_INFO_KEY_CODE, SameServicePublishActivity.this.getClass().getName());
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SameServicePublishActivity.this, "请稍候...",PublishSameServiceInfoTask.class.getName());
		}


		@Override
		protected String doInBackground(String... params) {
			String resCode="";
			if(PublicMethod.checkNetwork(SameServicePublishActivity.this)){
				// Empty strings are sent in place of a missing game id, character id or role info.
				String result=HttpService.publishSameServiceInfo(StringUtils.isNotEmty(HttpUser.gameid)?HttpUser.gameid:"",
						StringUtils.isNotEmty(HttpUser.characterId)?HttpUser.characterId:"",
						msg,HttpUser.gameRoseInfo!=null?HttpUser.gameRoseInfo.getRealm():"",params[0]);
				if(!StringUtils.isNotEmty(result)){
					resCode="网络异常,请检查网络";
				}else{
					try {
						String success=JsonUtils.readjsonString(Constants.SUCCESS, result);
						String errMsg=JsonUtils.readjsonString(Constants.ENTITY, result);
						if("100001".equals(success)){
							resCode="1";
						}else if("0".equals(success)){
							// On success the entity is parsed into a list bean and written to the
							// local database before returning "0".
							SameServiceListBean bean=JsonUtils.resultData(errMsg, SameServiceListBean.class);
							//更新本地数据库
							sameServerService.updateSameServiceInfo(bean);
							resCode="0";
						}else{
							resCode=errMsg;
						}
					} catch (Exception e) {
						e.printStackTrace();
						resCode="网络异常,请检查网络";
					}
				}
			}else{
				resCode="网络异常,请检查网络";
			}
			return resCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Success shows a message and closes the screen; "1" and other results are handled as
			// in the tag task.
			if ("0".equals(result)) {
				PublicMethod.showMessage(SameServicePublishActivity.this, "编辑成功");
				finish();
			} else if("1".equals(result)){
				PublicMethod.getTokenMessage(SameServicePublishActivity.this);
			}else {
				PublicMethod.showMessage(SameServicePublishActivity.this, result);
			}
		}
	}

	/**
	 * Works like the publish task but also sends sameRealmId, so it runs only in edit mode.
	 */
	class ModifySameServiceInfoTask extends BaseAsyncTask<String, Void, String>{

		public ModifySameServiceInfoTask() {
			super(Constants.MODIFY_SAME_SERVICE_INFO_KEY_CODE, SameServicePublishActivity.this.getClass().getName());
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SameServicePublishActivity.this, "请稍候...",ModifySameServiceInfoTask.class.getName());
		}


		@Override
		protected String doInBackground(String... params) {
			String resCode="";
			if(PublicMethod.checkNetwork(SameServicePublishActivity.this)){
				// The entry id goes first; the other arguments match the publish call.
				String result=HttpService.modifySameServiceInfo(sameRealmId,
						StringUtils.isNotEmty(HttpUser.gameid)?HttpUser.gameid:"",
						StringUtils.isNotEmty(HttpUser.characterId)?HttpUser.characterId:"",
						msg,HttpUser.gameRoseInfo!=null?HttpUser.gameRoseInfo.getRealm():"",params[0]);
				if(!StringUtils.isNotEmty(result)){
					resCode="网络异常,请检查网络";
				}else{
					try {
						String success=JsonUtils.readjsonString(Constants.SUCCESS, result);
						String errMsg=JsonUtils.readjsonString(Constants.ENTITY, result);
						if("100001".equals(success)){
							resCode="1";
						}else if("0".equals(success)){
							// The edited entry returned by the server replaces the local copy
							// through updateSameServiceInfo.
							SameServiceListBean bean=JsonUtils.resultData(errMsg, SameServiceListBean.class);
							//更新本地数据库
							sameServerService.updateSameServiceInfo(bean);
							resCode="0";
						}else{
							resCode=errMsg;
						}
					} catch (Exception e) {
						e.printStackTrace();
						resCode="网络异常,请检查网络";
					}
				}
			}else{
				resCode="网络异常,请检查网络";
			}
			return resCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Success closes the screen after a message, just as after publishing.
			if ("0".equals(result)) {
				PublicMethod.showMessage(SameServicePublishActivity.this, "编辑成功");
				finish();
			} else if("1".equals(result)){
				PublicMethod.getTokenMessage(SameServicePublishActivity.this);
			}else {
				PublicMethod.showMessage(SameServicePublishActivity.this, result);
			}
		}
	}
}

/*
 * Lets the user pick up to three group tags for the game given in the "gameid" extra and returns
 * them to the caller. On create it loads the tag data in the background: an ordered list of
 * section names and a map from section name to tags. It then builds one title and one three-column
 * grid per section. Grid clicks toggle a tag in the shared selectedTags list and recolour the
 * cell. The confirm button returns that list as the "myGroupTags" result only when it is
 * non-empty.
 */
package com.torrenor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.GroupTagsAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectMyGroupTagsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleTxt;
	private ImageView backBtn;
	
	private String gameId;
	private Button btnSure;	//确认按钮
	private LinearLayout llTagsGroup; // 标签根布局（对应两级标签）
	/**
	 * JSON array text of section names. Its order sets the order in which sections are laid out,
	 * and each entry is a key into tagsList.
	 */
	private String sortList; // 标签名称
	private Map<String, List<GroupTagInfo>> tagsList; // 标签列表
	/**
	 * Holds at most three tags, a limit kept by the item click listener across all sections.
	 */
	private ArrayList<GroupTagInfo> selectedTags = new ArrayList<GroupTagInfo>();//所选中标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903191);
		gameId = getIntent().getStringExtra("gameid");
		initViews();
		initDatas();
	}

	/**
	 * 将标签列表数据加载
	 */
	private void initDatas() {
		// 加载标签数据
		if (PublicMethod.checkNetwork(this)) {
			// Sends no request when no network is found and shows the error at once.
			new GetGroupTagsListTask(Constants.REQUEST_GROUP_TAGS_LIST_KEY_CODE,
					this.getClass().getName()).myExecute();
		} else {
			PublicMethod.showMessage(this, "网络异常，请检查网络");
		}
	}

	/**
	 * 将tag标签描绘到界面上
	 */
	private void setTagsListView() {
		// Runs only after a successful load. For each section name in order it adds a title and a
		// three-column grid; a name missing from the map still gets an empty grid and its own
		// listener.
		if (tagsList != null && tagsList.size() > 0) {
			List<String> sortLists = JsonUtils.getList(sortList,
					String.class);
			for (String key : sortLists) {
				TextView tvTitle = new TextView(this);
				LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				titleParam.topMargin = PublicMethod.dip2px(this, 10);
				tvTitle.setLayoutParams(titleParam);
				tvTitle.setText(key);
				tvTitle.setTextColor(getResources().getColor(2131296310));
				llTagsGroup.addView(tvTitle);

				// 标签列表
				MyGridView gvTags = new MyGridView(this);
				LinearLayout.LayoutParams tagsParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				tagsParam.topMargin = PublicMethod.dip2px(this, 10);
				gvTags.setLayoutParams(tagsParam);
				gvTags.setNumColumns(3);
				gvTags.setSelector(getResources().getDrawable(2130838314));
				gvTags.setHorizontalSpacing(PublicMethod.dip2px(this, 5));
				gvTags.setVerticalSpacing(PublicMethod.dip2px(this, 4));
				GroupTagsAdapter adapter = new GroupTagsAdapter(this);
				gvTags.setAdapter(adapter);
				if (tagsList.get(key) != null && tagsList.get(key).size() > 0) {
					adapter.setTagsList(tagsList.get(key));
				}
				// Each grid gets its own listener bound to that section's list, so a click
				// position indexes into the right section.
				gvTags.setOnItemClickListener(new MyOnItemClickListener(tagsList.get(key)));
				llTagsGroup.addView(gvTags);
			}
		}
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(2131362025);
		titleTxt = (TextView) findViewById(2131362027);
		
		llTagsGroup = (LinearLayout) findViewById(2131362313); // 加载tags列表的布局
		btnSure = (Button) findViewById(2131362314); //确定按钮
		
		titleTxt.setText("选择群分类");
		backBtn.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131362025:
			this.finish();
			break;
		// Confirm returns the selection only when at least one tag is chosen; otherwise a prompt
		// is shown and the page stays open.
		case 2131362314:
			if(selectedTags != null && selectedTags.size() >0){
				//返回群标签数据
				Intent data = new Intent();
				data.putExtra("myGroupTags", selectedTags);
				setResult(RESULT_OK, data);
				this.finish();
			}else{
				PublicMethod.showMessage(this, "请选择群分类");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听标签单击标签事件
	 * 	作用：标签的选中与取消
	 *
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		private List<GroupTagInfo> tagsList;
		public MyOnItemClickListener (List<GroupTagInfo> tagsList){
			this.tagsList = tagsList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The match uses contains, so it depends on GroupTagInfo's equals. A tag that is
			// already selected is removed, and its cell goes back to the unselected background
			// with black text.
			if( selectedTags != null && selectedTags.contains(tagsList.get(position))){
				//标签已被选中，撤销标签选中
				view.setBackgroundResource(2130838308);
				selectedTags.remove(tagsList.get(position));
				if(view instanceof TextView){
					TextView tv = (TextView)view;
					tv.setTextColor(getResources().getColor(android.R.color.black));
				}
			}else{
				//未选中，选中当前标签
				if(selectedTags != null && selectedTags.size()<3){
					view.setBackgroundResource(2130838313);
					selectedTags.add(tagsList.get(position));
					if(view instanceof TextView){
						TextView tv = (TextView)view;
						tv.setTextColor(getResources().getColor(android.R.color.white));
					}
				}else{
					PublicMethod.showMessage(SelectMyGroupTagsActivity.this, "最多只能选择三个分类");
				}
			}
		}
		
	}

	/**
	 * 获取群标签列表异步任务
	 */
	class GetGroupTagsListTask extends BaseAsyncTask<String, Void, String> {

		public GetGroupTagsListTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SelectMyGroupTagsActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Outcome strings match the other tag task: "1" is success, "0" an expired login, and
			// anything else is a message shown as it is.
			String result = HttpService.getGroupTagsList(gameId);

			try {
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常，请检查网络";
				}

				if (!isCancelled()) {
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("100001".equals(errorcode)) {
						return "0";
					}

					if (!"0".equals(errorcode)) {
						return entity;
					}

					// sortList and tagsList are written here on the background thread and read by
					// setTagsListView from onPostExecute.
					sortList = JsonUtils.readjsonString("sortList", entity);
					tagsList = PublicMethod.paserGroupTagsList(entity);
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "解析数据失败";
			}
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Builds the tag sections only on success; "0" goes to the token handler instead.
			if ("1".equals(result)) {
				setTagsListView();
			} else if ("0".equals(result)) {
				PublicMethod.getTokenMessage(SelectMyGroupTagsActivity.this);
			} else {
				PublicMethod.showMessage(SelectMyGroupTagsActivity.this, result);
			}
		}
	}
}

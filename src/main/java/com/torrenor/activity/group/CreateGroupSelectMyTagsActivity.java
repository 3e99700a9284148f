/*
 * Lets the user choose one group tag for the game in the incoming "params" map. A background task
 * fetches the tags, storing a category order (sortList) and a category-to-tags map (tagsList) that
 * setTagsListView then reads on the UI thread to build a title and a three-column grid per
 * category. Taps toggle a tag, with at most one selected at a time; confirm writes its id as
 * tagIds into params, opens CreateGroupInfo2Activity and finishes this screen. Both the back key
 * and the back button ask before abandoning creation.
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

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.GroupTagsAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建群-添加资料-选择群标签
 *
 */
public class CreateGroupSelectMyTagsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backBtn;
	private TextView titleTxt;
	private LinearLayout llTagsGroup;
	private Map<String,List<GroupTagInfo>> tagsList;
	private String gameId;
	private String sortList;
	private ArrayList<GroupTagInfo> selectedTags = new ArrayList<GroupTagInfo>();
	private Button btnSure;
	private HashMap<String, String> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group_tags);
		// The caller must send the "params" map; gameId is taken from it at once for the tag
		// request.
		params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
		gameId = params.get("gameid");
		initViews();
		initDatas();
	}
	
	private void initDatas() {
		// Without network only a message is shown and the tag area stays empty.
		if (PublicMethod.checkNetwork(CreateGroupSelectMyTagsActivity.this)) {
            new GetGroupTagsListTask(Constants.REQUEST_GROUP_TAGS_LIST_KEY_CODE, getClass().getName()).myExecute();
        } else {
        	PublicMethod.showMessage(CreateGroupSelectMyTagsActivity.this, "网络异常，请检查网络");
        }
	}

	private void setTagsListView() {
	    if (tagsList != null && tagsList.size() > 0) {
	    	// Categories are laid out in the order of the server's sortList: a key missing from
	    	// tagsList still gets a title over an empty grid, and a tagsList category not named in
	    	// sortList is not shown.
	    	List<String> sortLists = JsonUtils.getList(sortList, String.class);
	    	for (String key : sortLists) {
	    		TextView tvTitle = new TextView(this);
	    		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		titleParam.topMargin = PublicMethod.dip2px(this, 10);
	    		tvTitle.setLayoutParams(titleParam);
	    		tvTitle.setText(key);
	    		tvTitle.setTextColor(getResources().getColor(R.color.light_gray));
	    		llTagsGroup.addView(tvTitle);
	    		
	    		
	    		MyGridView gvTags = new MyGridView(this);
	    		LinearLayout.LayoutParams tagsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    		tagsParam.topMargin = PublicMethod.dip2px(this, 10);
	    		gvTags.setLayoutParams(tagsParam);
	    		// Three tags per row, with 5dp between columns and 4dp between rows.
	    		gvTags.setNumColumns(3);
	    		gvTags.setSelector(getResources().getDrawable(R.drawable.bg_transparent));
	    		gvTags.setHorizontalSpacing(PublicMethod.dip2px(this, 5));
	    		gvTags.setVerticalSpacing(PublicMethod.dip2px(this, 4));
	    		GroupTagsAdapter adapter = new GroupTagsAdapter(this);
	    		gvTags.setAdapter(adapter);
	    		if (tagsList.get(key) != null && tagsList.get(key).size() > 0) {
	    			adapter.setTagsList(tagsList.get(key));
	    		}
	    		// Each grid gets a listener bound to its own category list, so a grid position
	    		// indexes that category's tags.
	    		gvTags.setOnItemClickListener(new MyOnItemClickListener(tagsList.get(key)));
	    		llTagsGroup.addView(gvTags);
			}
	    	
	    }
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.iv_back_btn);
		titleTxt = (TextView) findViewById(R.id.tv_contribute_center);
		llTagsGroup = (LinearLayout)findViewById(R.id.ll_tags_group);
		btnSure = (Button) findViewById(R.id.btn_sure);

		titleTxt.setText("选择群标签");
		
		backBtn.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Asks before leaving; cancel has no listener, so it only dismisses and the user stays
		// here.
		showAlertDialog("提示", "是否放弃创建?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				finish();
			}
		}, "取消", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_btn://返回按钮事件
			showAlertDialog("提示", "是否放弃创建?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					finish();
				}
			}, "取消", null);
			break;
		case R.id.btn_sure:
			// Selection is capped at one, so this yields a single id with a trailing comma, e.g.
			// "12,".
			if (selectedTags != null && selectedTags.size() > 0) {
				String tagIds = "";
				for (GroupTagInfo groupTagInfo : selectedTags) {
					tagIds = tagIds + groupTagInfo.getTagId() + ",";
				}
				if (!StringUtils.isNotEmty(tagIds)) {
					PublicMethod.showMessage(CreateGroupSelectMyTagsActivity.this, "请选择群标签");
					return;
				}
				// Overwrites any tagIds already in the map before it goes on to the next step.
				params.put("tagIds", tagIds);
				Intent intent = new Intent(CreateGroupSelectMyTagsActivity.this, CreateGroupInfo2Activity.class);
				intent.putExtra("params", params);
				startActivity(intent);
				// Finishing here means going back from the next screen skips this picker.
				finish();
			} else {
				PublicMethod.showMessage(CreateGroupSelectMyTagsActivity.this, "请选择群标签");
			}
			break;
		default:
			break;
		}
	}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private List<GroupTagInfo> tagsList;
		
		public MyOnItemClickListener(List<GroupTagInfo> tagsList) {
			this.tagsList = tagsList;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping a selected tag deselects it and restores the normal background and black
			// text; a tag is added only while nothing is selected, otherwise a one-tag-only
			// message appears.
			if (selectedTags != null && selectedTags.contains(tagsList.get(position))) {
				view.setBackgroundResource(R.drawable.tag_normal_bg);
				selectedTags.remove(tagsList.get(position));
				// Text color changes only when the grid cell itself is a TextView; the background
				// changes in every case.
				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					 tv.setTextColor(getResources().getColor(android.R.color.black));
				}
			} else if (selectedTags != null && selectedTags.size() < 1) {
				view.setBackgroundResource(R.drawable.tag_checked_bg);
				selectedTags.add(tagsList.get(position));
				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					 tv.setTextColor(getResources().getColor(android.R.color.white));
				}
			} else {
				PublicMethod.showMessage(CreateGroupSelectMyTagsActivity.this, "只能选择一个群标签");
			}
		}
	}
	
	class GetGroupTagsListTask extends BaseAsyncTask<String, Void, String>{

        public GetGroupTagsListTask(String requestCode, String className) {
            super(requestCode, className);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(CreateGroupSelectMyTagsActivity.this, "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {
            String value;
            // Runs on the background thread; an empty response is reported as a network error.
            String result = HttpService.getGroupTagsList(gameId);
            try {
                if (StringUtils.isNotEmty(result)) {
                    if (!isCancelled()) {
                        value = JsonUtils.readjsonString(Constants.ENTITY, result);
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        // Error code "100001" maps to "0", which onPostExecute turns into the
                        // token message; "0" means success, and any other code returns the entity
                        // text to be shown as the message.
                        if ("100001".equals(errorcode)) {
                        	return "0";
                        } else if ("0".equals(errorcode)) {
                        	// Both fields are written here on the background thread and read by
                        	// setTagsListView only after onPostExecute gets "1".
                        	sortList = JsonUtils.readjsonString("sortList", value);
                        	tagsList = PublicMethod.paserGroupTagsList(value);
                            return "1";
                        }
                        return value;
                    }
                    return "1";
                } else {
                	return "网络异常，请检查网络";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while parsing the response ends in this message instead of partial
                // data.
                return "解析数据失败";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the wait dialog opened in onPreExecute before any result is handled.
            PublicMethod.closeDialog();
            if ("1".equals(result)) {
            	setTagsListView();
            } else if ("0".equals(result)) {
            	PublicMethod.getTokenMessage(CreateGroupSelectMyTagsActivity.this);
            } else {
                PublicMethod.showMessage(CreateGroupSelectMyTagsActivity.this, result);
            }
        }
	}
}

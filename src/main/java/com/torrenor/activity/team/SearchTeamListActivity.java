/*
 * Shows a search box and a set of tappable preference tags for one gameid/constId/roleId triple,
 * and hands the chosen text back to the calling activity. onCreate reads the intent extras, wires
 * the views, then fills the tag area. The tags come either from a JSON file on storage, used while
 * a fetch timestamp kept in shared preferences is under six hours old, or from
 * GetTeamPerferenceTagListTask, which rewrites both the file and the timestamp on success. Tapping
 * a tag appends it to the typed text and finishes with result code 200. The search icon finishes
 * with RESULT_OK. Cancel finishes without setting a result.
 */
package com.torrenor.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.AutoLineFeedViewGroup;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.TeamConstants;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.Date;
import java.util.List;

public class SearchTeamListActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private ImageView ivDelete;
	private Button btnCancel;
	private AutoLineFeedViewGroup lineFeedViewGroup;
	private EditText etSearch;
	private ImageView ivSearchIcon;
	/**
	 * Shared by initTagData and the task. It holds the millisecond time of the last successful
	 * fetch, keyed by the gameid/constId/roleId triple.
	 */
	private  MysharedPreferences sp=MysharedPreferences.getInstance();
	private String type;
	private String gameid;
	private String constId;
	private String editText;
	private String roleId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_search_tag_activity);
		// Order matters here. initTagData builds its cache keys from the extras read by
		// initIntentData, and it draws tags into lineFeedViewGroup, which initView has to look up
		// first.
		initIntentData();
		initView();
		initTagData();
	}

    private void initIntentData()
    {
    	gameid=getIntent().getStringExtra("gameid");
    	constId=getIntent().getStringExtra("constId");
    	roleId=getIntent().getStringExtra("roleId");
    	editText=getIntent().getStringExtra("editText");
    	type=getIntent().getStringExtra("type");
    }

    /**
     * Uses the cached tag list if it is younger than six hours, otherwise reloads it from the server.
     */
    private void initTagData() {
    	String list=sp.getTeamPreferenceTagListMillions(gameid, constId,roleId);
    	// With no stored timestamp, no fetch has ever succeeded for this triple, so the server is
    	// asked.
    	if(!StringUtils.isNotEmty(list))
    	{
    		new GetTeamPerferenceTagListTask().myExecute(gameid,constId,roleId);
    	}else {
    		long nowDate = new Date().getTime();// 获取系统时间
    		long preDate = Long.valueOf(list);
    		// A stored time later than now, for example after a clock change, counts as stale and
    		// triggers a refetch.
    		if (preDate < nowDate) {
    			// Six hours is 21,600,000 ms. A fetch 5 hours ago gives 18,000,000 - 21,600,000 <
    			// 0, so the file is used. A fetch 7 hours ago gives a positive value, so the data
    			// is refetched. Exactly six hours gives 0, which still uses the file.
    			if (nowDate - preDate - 1000 * 60 * 60 * 6 > 0) {
    				new GetTeamPerferenceTagListTask().myExecute(gameid,constId,roleId);
    			}else {
    				// This file name must match the one the task writes in doInBackground, or a
    				// fresh timestamp would point at nothing.
    				String tagList = PullParseXml.getStringFromSd(SearchTeamListActivity.this, "teamPreferenceTagListFileName".concat(gameid+"_"+constId+"_"+roleId));
    				if (StringUtils.isNotEmty(tagList)) {
    					List<TeamConstants> teamPerferentList=JsonUtils.getList(tagList, TeamConstants.class);
    					setTeamPreferenceTagList(teamPerferentList);
    				}else {
    					// The timestamp is fresh but the file is empty or missing, so the data is
    					// fetched again.
    					new GetTeamPerferenceTagListTask().myExecute(gameid,constId,roleId);
    				}
				}
			}else {
				new GetTeamPerferenceTagListTask().myExecute(gameid,constId,roleId);
			}
		}
	}

	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_common_search);
		ivDelete = (ImageView) findViewById(R.id.iv_delete_search_key);
		btnCancel = (Button) findViewById(R.id.btn_cancel_search);
		ivSearchIcon = (ImageView) findViewById(R.id.ivSearchIcon);
		lineFeedViewGroup = (AutoLineFeedViewGroup) this.findViewById(R.id.search_tag_line_feed_content);
		if(StringUtils.isNotEmty(editText))
		{
			etSearch.setText(editText);
			 CharSequence text = etSearch.getText();
			 // Moves the caret to the end of the prefilled text, so typing continues after it.
			 if (text instanceof Spannable) {
			  Spannable spanText = (Spannable) text;
			  Selection.setSelection(spanText, text.length());
			 }
		}
		etSearch.addTextChangedListener(this);
		ivDelete.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		ivSearchIcon.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyword = s.toString();
		// The clear icon is shown only while the box holds text.
		if (StringUtils.isNotEmty(keyword)) {
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			ivDelete.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_search_key:
			// Setting empty text fires onTextChanged, which hides the clear icon again.
			etSearch.setText("");
			break;
		case R.id.btn_cancel_search:
			// If the keyboard cannot be hidden, for example when getCurrentFocus returns null, the
			// exception is swallowed and finish still runs in finally.
			try{
		        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        // 关闭软键盘
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);
		    }catch(Exception e){
		    }finally{
			this.finish();
		    }
			break;
		case R.id.ivSearchIcon:
			String desc = etSearch.getText().toString();
			Intent intent=new Intent();
			intent.putExtra("editText", desc);
			setResult(RESULT_OK, intent);
			try{
		        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        // 关闭软键盘
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);
		    }catch(Exception e){
		    }finally{
			this.finish();
		    }
		default:
			break;
		}

	}
	private void setTeamPreferenceTagList(List<TeamConstants> list)
	{
		
		// Clears earlier tags, because this can run again after a failed fetch redraws the tags
		// from the file.
		lineFeedViewGroup.removeAllViews();
		for (final TeamConstants teamConstants : list) {
			final TextView tv = new TextView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(PublicMethod.dip2px(this, 5), PublicMethod.dip2px(this,2), PublicMethod.dip2px(this,5), PublicMethod.dip2px(this,2));
			tv.setLayoutParams(lp);
			tv.setPadding(PublicMethod.dip2px(this, 5), PublicMethod.dip2px(this,2), PublicMethod.dip2px(this,5), PublicMethod.dip2px(this,2));
			tv.setText(teamConstants.getValue());
			tv.setBackgroundResource(R.drawable.stroke_corners_coror_toumingb);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Separates the tag from existing text with a space. Typed text "abc" plus tag
					// "X" gives "abc X ". An empty box plus "X" gives "X ".
					String desc = etSearch.getText().toString();
					if (StringUtils.isNotEmty(desc)) {
						desc = desc + " " + teamConstants.getValue()+" ";
					} else {
						desc = desc + teamConstants.getValue()+" ";
					}
					Intent intent=new Intent();
					intent.putExtra("editText", desc);
					// Result code 200 differs from RESULT_OK (-1), so the caller can tell a tag
					// tap apart from a plain search.
					setResult(200, intent);
					SearchTeamListActivity.this.finish();
				}
			});
			lineFeedViewGroup.addView(tv);
		}
	}
	/**
	 * Loads tags for the three string params in order (gameid, constId, roleId) and reports
	 * through a string flag. "0" means tags were loaded, "1" means the server returned 100001, and
	 * any other value is a message to display.
	 */
	class GetTeamPerferenceTagListTask extends BaseAsyncTask<String, Void, String> {
		/**
		 * Filled only in doInBackground's success branch and read only when onPostExecute sees
		 * "0".
		 */
		private List<TeamConstants> list;
		public GetTeamPerferenceTagListTask() {
			super(Constants.GET_TEAM_PREFERENCE_TAG_LIST_KEY_CODE, SearchTeamListActivity.this
					.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String flg;
			if (PublicMethod.checkNetwork(SearchTeamListActivity.this)) {
				String response = HttpService.getTeamPreferenceTagList(params[0],params[1],params[2]);
				if (!StringUtils.isNotEmty(response)) {
					flg = "网络异常,请检查网络";
				} else {
					try {
						String success = JsonUtils.readjsonString(Constants.SUCCESS,
								response);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, response);
						// 100001 maps to "1", for which onPostExecute calls
						// PublicMethod.getTokenMessage instead of drawing tags.
						if ("100001".equals(success)) {
							flg = "1";
						} else if ("0".equals(success)) {
							list=JsonUtils.getList(entity, TeamConstants.class);
							// Saves the timestamp and the raw entity JSON together, so the next
							// initTagData can serve this result from the file for six hours.
							sp.saveTeamPreferenceTagListMillions(String.valueOf(new Date().getTime()), gameid, constId,roleId);
							PullParseXml.SaveFile(SearchTeamListActivity.this, entity,
							"teamPreferenceTagListFileName".concat(gameid+"_"+constId+"_"+roleId), false);
							flg = "0";
						}else {
							// Any other status passes the server's entity text through as the
							// message shown in onPostExecute.
							flg = entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
						flg = "解析数据出错";
					}
				}
			} else {
				flg = "网络异常,请检查网络";
			}
			return flg;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("0".equals(result)) {
				setTeamPreferenceTagList(list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(SearchTeamListActivity.this);
			} else {
				// On failure, falls back to whatever file is cached, whatever its age, then still
				// shows the error message.
				lineFeedViewGroup.removeAllViews();
				String teamTagList = PullParseXml.getStringFromSd(SearchTeamListActivity.this, "teamPreferenceTagListFileName".concat(gameid+"_"+constId+"_"+roleId));
				if (StringUtils.isNotEmty(teamTagList)) {
					List<TeamConstants> teamPerferentList=JsonUtils.getList(teamTagList, TeamConstants.class);
					setTeamPreferenceTagList(teamPerferentList);
				}
				PublicMethod.showMessage(SearchTeamListActivity.this, result);
			}
		}
	}
}

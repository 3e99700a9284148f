/*
 * Shows a paged, pull-to-refresh list of game roles in one guild, which is identified by the game
 * id, realm and organisation name from the starting intent. onCreate shows a loading dialog and
 * fetches page 0. Pulling down reloads from page 0 and pulling up asks for the next page, both
 * through GetGuildMemberListTask, whose onPostExecute parses the JSON reply and feeds the adapter.
 * pageIndex and isLoadMoreFinish are shared by the refresh callbacks and that task, and must stay
 * in step with what the adapter holds. Tapping a row offers one of two option sets, depending on
 * whether the role has a linked user: a profile, the report or invite screen, or a direct bind
 * through AddGameRoleAsync.
 */
package com.torrenor.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.InviteFriendsBindRoleActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.RoleListAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.OnListViewOnScrollChangListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RankingData;
import com.torrenor.model.SearchRoleInfoBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class GuildMemberListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,OnListViewOnScrollChangListener{
	private ImageView backBtn;
	private TextView titleTxt;
	private PullToRefreshListView lvRoleList;
	private RoleListAdapter mAdapter;
	/**
	 * Zero-based page asked for next, sent with maxSize as the two string request parameters; a
	 * failed load rolls it back so the same page is asked for again.
	 */
	private int pageIndex=0;
	private int maxSize=20;
	/**
	 * Member count from the intent, kept as a string and used only for the title.
	 */
	private String count;
	/**
	 * Set once a page comes back empty; it blocks further pull-up requests until a pull-down
	 * resets it.
	 */
	private boolean isLoadMoreFinish=false;
	private String gameid;
	private String gameRealm;
	private String orgName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_list);
		getIntentData();
		initViews();
		// The dialog is tagged with the task's class name and is closed in
		// GetGuildMemberListTask.onPostExecute.
		PublicMethod.showDialog(this, "加载中,请稍候...", GetGuildMemberListTask.class.getName());
		getGuildMemberList();
	}
	private void getGuildMemberList() {
		// The page index and page size become params[0] and params[1] in doInBackground.
		new GetGuildMemberListTask().myExecute(String.valueOf(pageIndex),String.valueOf(maxSize));
	}
	/**
	 * A missing extra leaves its field null, and that null is passed on to the request as it is.
	 */
	private void getIntentData() {
		gameid=getIntent().getStringExtra("game_id");
		gameRealm=getIntent().getStringExtra("game_realm");
		orgName=getIntent().getStringExtra("organization_name");
		count=getIntent().getStringExtra("member_count");
	}
	private void initViews() {
		titleTxt = (TextView)findViewById(R.id.txtTitle);
		backBtn = (ImageView)findViewById(R.id.back_btn);
		 lvRoleList=(PullToRefreshListView) findViewById(R.id.lvRole);
		 // BOTH turns on pull-down, which reloads from page 0, and pull-up, which loads the next
		 // page.
		 lvRoleList.setMode(PullToRefreshBase.Mode.BOTH);
		 lvRoleList.setPullToRefreshOverScrollEnabled(false);
		// The count appears in the title only when it is non-empty and parses to more than zero:
		// "12" gives a title ending in (12), while "0" or an empty value gives the bare title.
		if(StringUtils.isNotEmty(count)&&Integer.valueOf(count)>0){
			titleTxt.setText("搜索结果(" + count + ")");
		}else{
			titleTxt.setText("搜索结果");
		}		 
		 mAdapter=new RoleListAdapter(this);
		 lvRoleList.setAdapter(mAdapter);
		 backBtn.setOnClickListener(this);
		 lvRoleList.setOnItemClickListener(this);
		 lvRoleList.setOnRefreshListener(this);
		// By the two flags, image loading is paused while the list flings but not during a touch
		// scroll.
		lvRoleList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}	
	}

	
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of the adapter list, so position 1 maps to role index 0;
		// both dialogs use this shifted index to look the role up again.
		List<SearchRoleInfoBean> list=mAdapter.getRoleList();
		SearchRoleInfoBean roleInfo=list.get(position-1);
		// A role with no linked user can only be bound or invited; a role with one can be viewed
		// or reported.
		if(roleInfo.getUser()==null){
			showBindDialog(position-1);
		}else{
			showReportDialog(position-1,roleInfo.getUser().getUserid());
		}
		
	}
	// Options for a role that belongs to a registered user
		private void showReportDialog(final int postion, final String userId){
			// The option indexes 0 and 1 match the switch cases in the click listener below.
			List<String> list =new ArrayList<String>();
			list.add(0, "查看用户详情");
			list.add(1, "举报该角色");
			final WXParentDialog mDialog = new WXParentDialog(this,PublicMethod.dip2px(this, 250));
			mDialog.setAdapter(new WXSimpleListDialogAdapter(this,list));
			mDialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
				public void onItemClick(int position) {				
					switch (position) {
					case 0:
						// Choosing your own role opens the personal center instead of the friend
						// detail screen.
						if(HttpUser.userId.equals(userId)){
							GuildMemberListActivity.this.startActivity(new Intent(GuildMemberListActivity.this,NewPersonalCenterActivity.class));
						}else{
							Intent intent = new Intent(GuildMemberListActivity.this,NewFriendInfoDetailActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("fromPage", "GroupNoticeAndGroupMembersSelectController");
							startActivity(intent);
						}
						
						break;
					case 1:
						Intent intent=new Intent(GuildMemberListActivity.this,InviteFriendsBindRoleActivity.class);
						// Looks the role up again by the index captured when the row was tapped.
						SearchRoleInfoBean searchRoleInfoBean=mAdapter.getRoleList().get(postion);
						RankingData rankingData=getRankingDataFromSearchRoleInfoBean(searchRoleInfoBean);
						intent.putExtra("gameid", gameid);
						intent.putExtra("rankingData",rankingData);
			            intent.putExtra("characterid",rankingData.getCharacterid());
			            // The same screen handles reporting and inviting; true here selects
			            // reporting, while showBindDialog passes false.
			            intent.putExtra(Constants.INTENT_IS_REPORT, true);
			            startActivity(intent);
						break;
					default:
						break;
					}
				}
			});	
		}
		
		
		// Builds a RankingData from a SearchRoleInfoBean
		private RankingData getRankingDataFromSearchRoleInfoBean(SearchRoleInfoBean searchRoleInfoBean){
			RankingData rank=new RankingData();
			// User fields are copied only when the role has a linked user, but character id,
			// image, name and realm are always copied, so a bare role yields a RankingData holding
			// only character data.
			if(searchRoleInfoBean.getUser()!=null){
				rank.setAlias(searchRoleInfoBean.getUser().getAlias());
				rank.setGender(searchRoleInfoBean.getUser().getGender());
				rank.setNickname(searchRoleInfoBean.getUser().getNickname());
				rank.setUserid(searchRoleInfoBean.getUser().getUserid());
				rank.setImg(searchRoleInfoBean.getUser().getImg());
				rank.setUsername(searchRoleInfoBean.getUser().getUsername());
			}
			rank.setCharacterid(searchRoleInfoBean.getId());
			rank.setCharacterImg(searchRoleInfoBean.getImg());
			rank.setCharactername(searchRoleInfoBean.getName());
			rank.setRealm(searchRoleInfoBean.getRealm());
			return rank;
		}
	private void showBindDialog(final int postion){
		List<String> list =new ArrayList<String>();
		list.add(0, "立即绑定");
		list.add(1, "邀请好友绑定");
		final WXParentDialog mDialog = new WXParentDialog(this,PublicMethod.dip2px(this, 250));
		mDialog.setTitle("该用户未在陌游注册");
		mDialog.setAdapter(new WXSimpleListDialogAdapter(this,list));
		mDialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			public void onItemClick(int position) {				
				switch (position) {
				case 0:
					// Binds the tapped role to the current account using this guild's game id and
					// the role's id; on success AddGameRoleAsync closes this screen.
					new AddGameRoleAsync().myExecute(gameid,mAdapter.getRoleList().get(postion).getId());	
					break;
				case 1:
					Intent intent=new Intent(GuildMemberListActivity.this,InviteFriendsBindRoleActivity.class);
					SearchRoleInfoBean searchRoleInfoBean=mAdapter.getRoleList().get(postion);
					RankingData rankingData=getRankingDataFromSearchRoleInfoBean(searchRoleInfoBean);
					intent.putExtra("gameid", gameid);
					intent.putExtra("rankingData",rankingData);
		            intent.putExtra("characterid",rankingData.getCharacterid());
		            intent.putExtra(Constants.INTENT_IS_REPORT, false);
		            startActivity(intent);
					break;
				default:
					break;
				}
			}
		});		
	}
	
	
	
	@Override
	public void onIdle() {
		
	}

	@Override
	public void onFling() {
		
	}
	
	@Override
	public void onTouchScroll() {
		
	}
	
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// Resetting both fields makes the reply be handled as page 0, which clears the adapter
		// before the new rows are set.
		pageIndex=0;
		isLoadMoreFinish=false;
		getGuildMemberList();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		   // When an empty page has already been seen, no request is sent, but onRefreshComplete
		   // is still called to end the pull-up.
		   if(isLoadMoreFinish ){
			   lvRoleList.onRefreshComplete();
				PublicMethod.showMessage(this, "没有更多数据!");
			}else{
				// Increments before the request and is undone on failure: a failed page 3 request
				// leaves pageIndex at 2, so the next pull-up asks for page 3 again.
				pageIndex++;
				getGuildMemberList();
			}	
	}
	class GetGuildMemberListTask extends BaseAsyncTask<String,Void, String> {
		public GetGuildMemberListTask() {
			super(Constants.GET_GUILD_MEMBER_LIST_KEY_CODE, GuildMemberListActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpService.getGuildMemberList(gameid, gameRealm, orgName,params[0],params[1]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator and loading dialog are cleared first, whatever the result.
			lvRoleList.onRefreshComplete();
			PublicMethod.closeDialog();
			if (result!=null && !"".equals(result)) {
				try {
					String  errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					String Entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					// Any errorcode other than "0" is a failure. The page step is undone, "100001"
					// triggers token handling, and any other code shows the entity text as the
					// message.
					if(!"0".equals(errorcode)){
						if(pageIndex>0){
							pageIndex--;
						}
						if("100001".equals(errorcode)){
							PublicMethod.getTokenMessage(GuildMemberListActivity.this);
						}else{
							PublicMethod.showMessage(GuildMemberListActivity.this, Entity);
						}
					}else{
						List<SearchRoleInfoBean> listsBean= JsonUtils.getList(Entity, SearchRoleInfoBean.class);
						// An empty or missing list ends paging. On page 0 it means there are no
						// rows at all, on later pages only that the end was reached, and each case
						// shows its own message.
						if(listsBean==null || listsBean.size()==0){
							isLoadMoreFinish=true;
							if(pageIndex==0){
								PublicMethod.showMessage(GuildMemberListActivity.this, "暂无评论信息");
							}else{
								PublicMethod.showMessage(GuildMemberListActivity.this, "没有更多了...");
							}
						}else{
							// Only the first page clears the adapter, so a pull-down replaces the
							// earlier rows; later pages are passed on without clearing.
							if(pageIndex==0){
								mAdapter.clearRoleList();
							}
							mAdapter.setRoleList(listsBean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				// A null or empty reply counts as a network failure and also undoes the page step,
				// though never below 0.
				if(pageIndex>0){
					pageIndex--;
				}
				PublicMethod.showMessage(GuildMemberListActivity.this, "网络异常，请检查网络");
			}
		}
	}
	
	/** Binds a game role to the current account */
	class AddGameRoleAsync extends BaseAsyncTask<String, Void, String> {
		public AddGameRoleAsync() {
			super(Constants.REQUEST_GAME_ROSE_BINDING_CODE,GuildMemberListActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpService.getBindingGameRole(params[0], params[1]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if(result!=null && !"".equals(result)){
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					// 100001 is checked before the general non-zero case so that token handling
					// comes first; "0" means the role was bound, after which this screen closes.
					if("100001".equals(errorcode)){
						PublicMethod.getTokenMessage(GuildMemberListActivity.this);
					}else if (!"0".equals(errorcode)) {							
						PublicMethod.showMessage(GuildMemberListActivity.this, entity);
					}else{
						PublicMethod.showMessage(GuildMemberListActivity.this, "绑定成功");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A null or empty reply is reported as a failed bind.
				PublicMethod.showMessage(GuildMemberListActivity.this, "绑定角色失败");
			}
		}				
	}

	
}

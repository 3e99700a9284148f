/*
 * Lists the user's role notices (character, title and PvE score messages) from the local database,
 * newest first, and acts on taps. onCreate registers this screen as a RoleAndTitleListener, which
 * onDestroy removes, marks the notices read, builds the views, checks the game icons and fills the
 * list. A tap opens role management, honor management or a role detail page depending on the
 * message type. A long tap deletes one notice and the header button deletes all after
 * confirmation. Every tap and successful delete rebuilds the list from the database through
 * refreshListView.
 */
package com.torrenor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.ManageRoleActivity;
import com.torrenor.activity.personalCenter.NewManageHonorActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.adapter.RoleMessageDetailAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.RoleAndTitleListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * @Description:角色消息列表
 */
public class RoleDetailMessageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, RoleAndTitleListener {

	private TextView title;
	private PullToRefreshListView messageListView;

	private RoleMessageDetailAdapter myAdapter;


	/**
	 * These tags tell createDeleteDialog whether to delete all role messages or one message by its
	 * packet id.
	 */
	private final String TYPE_DELETE_ALL = "type_delete_all";
	private final String TYPE_DELETE_ONE = "type_delete_one";
	private UserService userService=UserService.getInstance();
	private DbHelper dbHelper=DbHelper.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	/**
	 * Registered in onCreate and removed in onDestroy; it calls back into onUpdateRole and
	 * onError.
	 */
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_role_mode_lv);
		roleAndTitleService.addRoleAndTitleListeners(this);
		// The role notices (character, title and PvE score) are marked read before the list is built.
		readMsg();
		FindViewByID();

		// The contact record for HttpUser.userId supplies the game ids whose icons are checked.
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		PublicMethod.checkGameIconExist(this, user.getGameids(),new GetGameListListener(){

			@Override
			public void setGameList(String data) {
				
			}

			@Override
			public void setGameIcon() {
				// When the icons become available, the rows are redrawn so they can show them.
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void setTitleColorByGame() {
				
			}
		});
	
		ListViewSetOnItemClickListener();
		refreshListView();
	}

	/**
   	 * @Title:refreshListView
   	 * @Description: 刷新或者显示消息列表
   	 */
	private void refreshListView() {
		// The database is queried again on every call, so the list reflects any reads or deletes
		// done just before.
		listViewSetAdapter();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
   	 * @Title:FindViewByID
   	 * @Description:初始化控件
   	 */
	private void FindViewByID() {
		ImageView backIcon = (ImageView) findViewById(R.id.iv_nav_back);
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setOnClickListener(this);
		Button deleteIcon = (Button) findViewById(R.id.iv_nav_more);
		deleteIcon.setVisibility(View.VISIBLE);
		deleteIcon.setBackgroundResource(R.drawable.deletebtn);
		deleteIcon.setOnClickListener(this);
		messageListView = (PullToRefreshListView) findViewById(R.id.chat_msg_list);
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		messageListView.setPullToRefreshOverScrollEnabled(false);
		// Both header and footer are hidden and no refresh listener is set, so pulling does not
		// load anything here.
		messageListView.setHeaderLayoutVisibility(false);
		messageListView.setFooterLayoutVisibility(false);
		title = (TextView) findViewById(R.id.homeblance_title_textview);
		title.setText(R.string.role_and_badge);

		myAdapter = new RoleMessageDetailAdapter(this);
		messageListView.setOnItemLongClickListener(this);
		messageListView.setAdapter(myAdapter);
		messageListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}
	
	private void readMsg() {
		dbHelper.changeAllMsgToisReadByPVE();
		messageReadService.readMessage(null);
	}
	/**
	   	 * @Title: getNewMessageList
	   	 * @return: ArrayList<MyMessage>
	   	 */
	private ArrayList<MyMessage> getNewMessageList() {
		ArrayList<MyMessage> newslistMsg = new ArrayList<MyMessage>();
		newslistMsg.clear();
		// The list merges three queries, one for each message type constant, before the single
		// sort below.
		ArrayList<MyMessage> character = dbHelper.selectMsgListByMsgTypes(Constants.CHARACTER,"4");
		ArrayList<MyMessage> title=dbHelper.selectMsgListByMsgTypes(Constants.TITLE,"5");
		ArrayList<MyMessage> pve=dbHelper.selectMsgListByMsgTypes(Constants.PVESCORE,"7");

		newslistMsg.addAll(character);
		newslistMsg.addAll(title);
		newslistMsg.addAll(pve);
		// 以时间排序
		if (newslistMsg != null && newslistMsg.size() != 0) {
			Collections.sort(newslistMsg, new Comparator<MyMessage>() {

				@Override
				public int compare(MyMessage lhs, MyMessage rhs) {
					// Messages with a time sort before those without one, and two missing times
					// compare equal; for example, a null time against "100" returns 1, which puts
					// the null one last.
					if (lhs.getMsgTime() == null || rhs.getMsgTime() == null) {
						return lhs.getMsgTime() == null ? (rhs.getMsgTime() == null ? 0 : 1) : -1;
					}
					// Times are parsed as longs and compared in reverse, so "200" sorts ahead of
					// "100" (newest first); a time that is not a number makes Long.valueOf throw.
					return Long.valueOf(rhs.getMsgTime()).compareTo(Long.valueOf(lhs.getMsgTime()));
				}
			});
		}

		return newslistMsg;

	}

	/**
	   	 * @Title: listViewSetAdapter
	   	 * @return: void
	   	 */
	private void listViewSetAdapter() {
		ArrayList<MyMessage> listDataForMsg = getNewMessageList();
		// The adapter's cached row views are dropped before the new list is set.
		if (!myAdapter.getCacheView().isEmpty()) {
			myAdapter.getCacheView().clear();
		}
		myAdapter.setListData(listDataForMsg);
		myAdapter.notifyDataSetChanged();
	}

	/**
   	 * @Title: ListViewSetOnItemClickListener
   	 * @return: void
   	 */
	private void ListViewSetOnItemClickListener() {
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is shifted down by one, so tapped row 1 reads the adapter's first
				// message.
				MyMessage myMessage=myAdapter.getListData().get(position-1);
				String msgType=myMessage.getMsgtype();
				String userId=myMessage.getFrom();
				String packetId=myMessage.getId();
				// characterid and gameid come from the message's JSON body and are used only by
				// the PvE score branch.
				String characterid = JsonUtils.readjsonString("characterid", myMessage.getBody());
				String gameid = JsonUtils.readjsonString("gameid", myMessage.getBody());
				getIntentByMsgType(msgType,userId, packetId,characterid,gameid);
			}
		});
	}

	/**
   	 * @Title: getIntentByMsgType
   	 * @param: msgType
   	 * @return: void
   	 */
	private void getIntentByMsgType(String msgType,
			final String clickItemUserName,
			final String packetId,
			final String characterid,
			final String gameid) {
		if(PublicMethod.isCharacter(msgType)){
			Intent roleIntent=new Intent(this,ManageRoleActivity.class);
			roleIntent.putExtra(Constants.INTENT_USER_NAME, HttpUser.Username);
			startActivity(roleIntent);
		}else if(PublicMethod.isTitle(msgType)){
			Intent intent = new Intent();
    		intent.setClass(this, NewManageHonorActivity.class);
	    	startActivity(intent);
		}else if(PublicMethod.isPveScore(msgType)){
			// When the role is not in the local database, nothing opens, but the read notification
			// and the list refresh below still run.
			GameRoseInfo roleBean=dbHelper.getRoleBean(characterid);
			if(roleBean!=null){
			Intent wbIntent;
			// Example: gameid "2" opens the native PersonalDetails page with page 1; any other
			// game opens a web view at prefix + gameid + suffix, plus query parameters whose name
			// and realm are URL-encoded as UTF-8.
			if("2".equals(gameid)){
				wbIntent = new Intent(this, PersonalDetails.class);
			wbIntent.putExtra(Constants.CHARACTERNAME, roleBean.getName());
			wbIntent.putExtra(Constants.GAMEREALM, roleBean.getRealm());
			wbIntent.putExtra("isMain",false);
			wbIntent.putExtra("page",1);
			}else{
			String htm = HttpUser.URL_HTML5_START_ROLE+gameid+HttpUser.URL_HTML5_END_ROLE;
			String url = htm+
					"characterid="+characterid+"&characterName="+StringUtils.urlEncode(roleBean.getName(), "UTF-8")+"&realm="+StringUtils.urlEncode(roleBean.getRealm(), "UTF-8")+"&gameid="+gameid;
			wbIntent = new Intent(this, RoleDetailWebViewActivity.class);
			wbIntent.putExtra(Constants.CHARACTERID, characterid);
			wbIntent.putExtra(Constants.CHARACTERNAME, roleBean.getName());
			wbIntent.putExtra("gameid", gameid);
			wbIntent.putExtra(Constants.GAMEREALM, roleBean.getRealm());
			wbIntent.putExtra("url", url);
			}
			startActivity(wbIntent);
			}
		}
		// This runs after every tap, including message types that match none of the branches.
		messageReadService.readMessage(null);
		refreshListView();
	}

	/**
   	 * @Title: onItemLongClick
   	 * @return: boolean
   	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The same one-row shift as in the click handler is applied here.
		String msgT = myAdapter.getListData().get(position - 1).getMsgtype();
		String packetId = myAdapter.getListData().get(position - 1).getId();
		// Only character, PvE score and title messages offer a delete dialog.
		if (PublicMethod.isCharacter(msgT) || PublicMethod.isPveScore(msgT)|| PublicMethod.isTitle(msgT)) {
			createDeleteDialog("确认要删除该条记录吗？",TYPE_DELETE_ONE,packetId);
		}
		// Returning true consumes the long press, so the item click handler does not also fire.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_back:
			finish();
			break;
		case R.id.iv_nav_more:
			// With no messages there is nothing to delete, so no dialog is shown.
			if (myAdapter.getListData() == null || myAdapter.getListData().size() == 0) {
				return;
			}
			createDeleteDialog("确认要删除所有记录吗？",TYPE_DELETE_ALL, "");
			break;
		}
	}

	private void createDeleteDialog(String msg, final String type, final String packetId) {
		PublicMethod.showAlertDialog(RoleDetailMessageListActivity.this, "", msg, "删除", new IosParentDialog.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				// cur holds the count returned by the delete call; zero leads to the failure
				// toast.
				int cur=0;
				if (TYPE_DELETE_ALL.equals(type)) {
					cur=dbHelper.deleteRoleMsg();
				} else if (TYPE_DELETE_ONE.equals(type)) {
					cur=dbHelper.deleteMsgByUserNameAndMainId(packetId);
				}
				if (cur>0) {
					// The read service is notified only after a single delete; a delete-all just
					// rebuilds the list.
					if (TYPE_DELETE_ONE.equals(type)) {
						messageReadService.readMessage(null);
					}
					refreshListView();
				} else {
					PublicMethod.showMessage(RoleDetailMessageListActivity.this, "删除消息失败");
				}
			}
		}, "取消", null);
	}

	@Override
	public void onUpdateRole(String result) {
		// The progress dialog is closed when a role update arrives.
		PublicMethod.closeDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		roleAndTitleService.removeRoleAndTitleListeners(this);
	}

	@Override
	public void onError(String result) {
		// Only the result "1" is handled, by starting token handling; any other error result is
		// ignored.
		if ("1".equals(result)) {
			PublicMethod.getTokenMessage(this);
		}
	}
	
	
}

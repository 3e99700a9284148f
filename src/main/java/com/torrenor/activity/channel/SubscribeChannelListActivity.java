/*
 * Shows the subscribed-channel conversation list, loaded from the local database, and keeps it
 * current as messages arrive or are read. onCreate registers the activity with the pull, read and
 * routing services, marks messages for the id sys00000200 as read, and then loads the list.
 * onDestroy removes the same three registrations. Each service callback that concerns channels
 * calls refreshData, which reloads the whole list from the database on the main thread. Tapping a
 * row opens that channel's messages, and a long press deletes its entries after confirmation.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.SubscribeChannelListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.MessageReadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.InformationInfo;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class SubscribeChannelListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MessagePullListener,
		MessageReadListener, IMessageListerner {

	private TextView titleTxt;
	private ImageView backBtn;

	private PullToRefreshListView lvNewsList;

	private SubscribeChannelListAdapter myAdapter;

	/**
	 * Shared singletons; the activity only holds references and registers itself as a listener
	 * where needed.
	 */
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private UserService userService = UserService.getInstance();
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();

	/**
	 * Created on the thread that builds the activity, the main thread, so runnables posted here
	 * touch the adapter there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_channel_list_ui);

		// Registration happens before readMsg and initData run, and each registration is paired
		// with a removal in onDestroy so the singletons stop calling a finished activity.
		messagePullService.addMessagePullListener(this);
		messageReadService.addMessageReadListener(this);
		messageRouter.addMessageListener(this);

		initViews();

		User user=userService.getContactsUserInfoByUserId(HttpUser.userId);
		//检查游戏icon是否存在
				PublicMethod.checkGameIconExist(this,user.getGameids(), new GetGameListListener() {
					
					@Override
					public void setTitleColorByGame() {
						
					}
					@Override
					public void setGameList(String gameList) {
						
					}
					// Only the game-icon callback does work here: redrawing the rows lets newly
					// available icons appear.
					@Override
					public void setGameIcon() {
						myAdapter.notifyDataSetChanged();
					}
				});

		readMsg("sys00000200");
		initData();
	}

	@Override
	protected void onDestroy() {
		messagePullService.removeMessagePullListener(this);
		messageReadService.removeMessageReadListener(this);
		messageRouter.removeMessageListener(this);
		super.onDestroy();
	}

	/**
	 * Called with the id sys00000200 from onCreate; after the database update, readMessage(null)
	 * goes to the read service, which this activity is registered with.
	 */
	private void readMsg(String lastUserId) {
		dbHelper.changeAllMsgToisReadByMsgType(lastUserId, "0");
		messageReadService.readMessage(null);
	}

	/**
	 * Replaces the adapter data with the latest channel information rows stored under tag "0".
	 */
	private void initData() {
		ArrayList<InformationInfo> list = dbHelper.getLastChannelInformationListByTag("0");
		myAdapter.setListData(list);
	}

	private void initViews() {
		titleTxt = (TextView) findViewById(R.id.bartection_Title);
		backBtn = (ImageView) findViewById(R.id.backbutton);

		lvNewsList = (PullToRefreshListView) findViewById(R.id.lvNewsList);

		// Pull modes are on, but header and footer are hidden and no refresh listener is set here;
		// reloads come from refreshData instead.
		lvNewsList.setMode(PullToRefreshBase.Mode.BOTH);
		lvNewsList.setPullToRefreshOverScrollEnabled(false);
		lvNewsList.setHeaderLayoutVisibility(false);
		lvNewsList.setFooterLayoutVisibility(false);

		titleTxt.setText("订阅公众号");

		myAdapter = new SubscribeChannelListAdapter();
		myAdapter.setContext(this);
		lvNewsList.setAdapter(myAdapter);

		backBtn.setOnClickListener(this);
		lvNewsList.setOnItemClickListener(this);
		lvNewsList.setOnItemLongClickListener(this);
		lvNewsList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<InformationInfo> list = myAdapter.getListData();
		// Positions are one ahead of list indices, so position 0 is ignored and position n opens
		// entry n-1.
		if (list == null || position == 0 || list.get(position - 1) == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(SubscribeChannelListActivity.this, ChannelInformationDetailListActivity.class);

		intent.putExtra("chlId", list.get(position - 1).getChlId());
		intent.putExtra("chlName", list.get(position - 1).getChlName());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same one-row offset as onItemClick, so position 1 deletes entry 0.
		showDeleteMsgDialog(myAdapter.getListData().get(position - 1));
		return true;
	}

	// 删除自媒体消息
	private void showDeleteMsgDialog(final InformationInfo usermsg) {
		PublicMethod.showAlertDialog(SubscribeChannelListActivity.this, "", "确认要删除该条记录吗？", "删除",
				new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						// The row leaves the adapter first; the database rows are deleted after,
						// followed by a call to the read service.
						myAdapter.removeMessage(usermsg);
						deleteMsgFromDb(usermsg);
					}
				}, "取消", null);
	}

	// 删除数据库自媒体消息
	private void deleteMsgFromDb(final InformationInfo msg) {
		if (msg == null) {
			return;
		}
		final String chlId = msg.getChlId();
		dbHelper.deleteChannelInformationByChlId(chlId);
		// When the last channel entry is gone, the conversation rows for sys00000200 with the
		// subscribe-channel and channel-message types are removed too.
		if (dbHelper.getChannelInformationAllCount() == 0) { // 如果自媒体为空的话,删除对自媒体对话
			dbHelper.deleteMsgByUserNameAndMsgType("sys00000200", Constants.SUBSCRIBE_CHANNEL,
					Constants.CHANNEL_MSG);
		}

		messageReadService.readMessage(null);
	}

	/**
	 * Only pulls whose flag PublicMethod.isSubscribeChannel accepts cause a reload.
	 */
	@Override
	public void onMessagePull(String flag, Object data) {
		if (PublicMethod.isSubscribeChannel(flag)) {
			refreshData();
		}
	}

	@Override
	public void onMessageRead(List<Message> messages) {
		refreshData();
	}

	@Override
	public void onMessage(MyMessage myMessage) {

		if (PublicMethod.isChannelMsg(myMessage.getMsgtype())) {
			refreshData();
		}
	}

	/**
	 * Posting to the handler runs the reload on the main thread, whatever thread delivers the
	 * callback.
	 */
	private void refreshData() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				myAdapter.clearList();
				initData();
			}
		});
	}
}

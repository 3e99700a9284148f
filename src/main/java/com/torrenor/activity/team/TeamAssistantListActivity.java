/*
 * Shows the team-assistant push list, which is paged from the local database, and keeps a label of
 * the hours during which pushes are received. onCreate registers the activity with the team push
 * and team services, builds the views, marks messages read in the background, loads page 0 and
 * fetches preferences from the server; that fetch then recounts the open preferences and refreshes
 * the label. Listener callbacks reload the list or recount when teams or preferences change. The
 * registrations are removed in onDestroy, and leaving by back deletes timed-out pushes first.
 */
package com.torrenor.activity.team;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.adapter.TeamPushListAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.data.service.TeamService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.listener.TeamPushInfoUpdateListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class TeamAssistantListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, TeamInfoUpdateListener, TeamPushInfoUpdateListener {

	/**
	 * Page number, as getTeamPushLists reads it: it steps by one on each pull-up (0, 1, 2). Zero
	 * means a fresh load that replaces the list.
	 */
	private int pageIndex = 0;
	/**
	 * Kept as a string because it goes to getTeamPushLists together with the page number.
	 */
	private final String maxSize = "20";
	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;

	private TeamPushListAdapter teamAdapter;
	private PullToRefreshListView receive_push_lv;
	private RelativeLayout receive_push_rl;
	private TextView tvReceiveTime;
	/**
	 * Number of open preferences; when above zero the label shows push hours, otherwise "推送关闭". It
	 * is sent to both settings screens as "isOpenCount", set by searchReceivePushCount, stepped by
	 * onOpenOrClosePreference and never left below zero.
	 */
	private int receivePushCount = 0;
	private TextView tvTeamPushTip;

	/**
	 * Built with the activity on the main thread, so runnables posted from worker threads run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();

	private DbHelper dbHelper = DbHelper.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teampush_list);
		// The services keep these references until onDestroy removes them, so every add here needs
		// its remove there.
		teamPushService.addTeamPushUpdateListeners(this);
		teamService.addTeamInfoUpdateListeners(this);
		initView();
		readMsg();
		initTeamPushData();
		initPushPreference();
	}

	private void initPushPreference() {
		// Built without a TeamBean, so on success onPostExecute takes the branch that recounts
		// open preferences rather than opening the editor.
		new GetTeamPreferenceAsyn(Constants.GET_TEAM_PREFERENCE_KEY_CODE, getClass().getName()).myExecute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void readMsg() {
		// The database update and read marking run on a plain thread so onCreate does not block.
		// The literal arguments go to the helper as they stand.
		new Thread() {
			@Override
			public void run() {
				dbHelper.changeAllMsgToisReadByMsgType("sys00000105", "0", Constants.TEAMHELPER_MSG);
				messageReadService.readMessage(null);
			};
		}.start();
	}

	@TargetApi(11)
	private void initTeamPushData() {
		// A thread pool executor lets this load run alongside other AsyncTasks instead of queuing
		// behind them; executeOnExecutor needs API 11, hence the annotation. pageIndex is turned
		// into a string at call time, so later changes to it do not affect a load already started.
		new GetTeamPushListAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.valueOf(pageIndex), maxSize });
	}

	@Override
	protected void onDestroy() {
		teamPushService.removeTeamPushUpdateListeners(this);
		teamService.removeTeamInfoUpdateListeners(this);
		super.onDestroy();
	}

	private void deleteTimeOutTeamPush() {
		// Called only on the two ways out, the back image and the back key, so timed-out pushes
		// are pruned when the list is left.
		new Thread() {
			@Override
			public void run() {
				dbHelper.deleteTimeOutTeamPush();
			}
		}.start();
	}

	private void initView() {
		receive_push_rl = (RelativeLayout) findViewById(R.id.receive_push_rl);
		receive_push_lv = (PullToRefreshListView) findViewById(R.id.receive_push_lv);
		tvReceiveTime = (TextView) findViewById(R.id.tv_receive_time);
		backBtn = (ImageView) findViewById(R.id.app_exit_img);
		titleTxt = (TextView) findViewById(R.id.navigation_title_text);
		moreBtn = (Button) findViewById(R.id.navigation_save_btn);
		tvTeamPushTip = (TextView) findViewById(R.id.tv_tea_push_tip);
		titleTxt.setText("组队助手");
		moreBtn.setBackgroundResource(R.drawable.more_selector);

		teamAdapter = new TeamPushListAdapter(this);
		receive_push_lv.setAdapter(teamAdapter);
		// Only pull-up loads; a pull-down only ends its refresh.
		receive_push_lv.setMode(PullToRefreshBase.Mode.BOTH);
		receive_push_lv.setPullToRefreshOverScrollEnabled(false);
		// The header stays hidden because a pull-down does not load anything.
		receive_push_lv.setHeaderLayoutVisibility(false);
		receive_push_lv.setOnRefreshListener(this);
		receive_push_lv.setOnItemClickListener(this);
		receive_push_lv.setOnItemLongClickListener(this);
		// Image loading keeps going during a normal scroll and pauses only while the list is
		// flung.
		receive_push_lv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		receive_push_rl.setOnClickListener(this);
	}

	@TargetApi(11)
	private void searchReceivePushCount() {
		new AsyncTask<String, Void, Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				// The count is stored in the field as well as returned, so the settings intents
				// carry the latest value.
				receivePushCount = dbHelper.getIsOpenPreferenceListCount();
				return receivePushCount;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Zero or fewer open preferences means pushes are off, whatever hours are stored.
				if (result > 0) {
					setPushTime();
				} else {
					tvReceiveTime.setText("推送关闭");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}

	private void setPushTime() {
		// The keys end with the user id, so each user keeps separate hours. Both values must be
		// non-empty; for example "8" and "22" give "8时 - 22时", and a single missing value falls
		// back to "0时 - 24时".
		String startTime = mysharedPreferences.getStringValue("team_push_start_time".concat(HttpUser.userId));
		String endTime = mysharedPreferences.getStringValue("team_push_end_time".concat(HttpUser.userId));
		if (StringUtils.isNotEmty(startTime) && StringUtils.isNotEmty(endTime)) {
			tvReceiveTime.setText(startTime + "时 - " + endTime + "时");
		} else {
			tvReceiveTime.setText("0时 - 24时");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.app_exit_img: // 返回
			deleteTimeOutTeamPush();
			finish();
			break;
		case R.id.navigation_save_btn: // 更多
			Intent intent = new Intent(TeamAssistantListActivity.this, TeamAssistantPushSettingActivity.class);
			intent.putExtra("isOpenCount", receivePushCount);
			startActivity(intent);
			break;
		case R.id.receive_push_rl: // 接收推送规则
			Intent settingIntent = new Intent(TeamAssistantListActivity.this, TeamPushTimeSettingActivity.class);
			settingIntent.putExtra("isOpenCount", receivePushCount);
			startActivity(settingIntent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position 0 is treated as a header row, so position 1 maps to adapter index 0.
		if (position - 1 < teamAdapter.getLists().size()) {
			TeamBean bean = teamAdapter.getLists().get(position - 1);
			Intent intent = new Intent(this, TeamInfoDetailActivity.class);
			// A null entry still opens the detail screen, only without room, game and group
			// extras.
			if (bean != null) {
				intent.putExtra("roomId", bean.getRoomId());
				intent.putExtra("gameid", bean.getGameid());
				intent.putExtra("groupId", bean.getGroupId());
			}
			intent.putExtra("gameRoleInfo", HttpUser.gameRoseInfo);
			startActivity(intent);
		}
	}

	class GetTeamPushListAsyn extends AsyncTask<String, Void, List<TeamBean>> {
		@Override
		protected List<TeamBean> doInBackground(String... params) {
			// params[0] is the page number and params[1] the page size, both passed as strings.
			List<TeamBean> lists = dbHelper.getTeamPushLists(params[0], params[1]);

			return lists;
		}

		@Override
		protected void onPostExecute(List<TeamBean> result) {
			// Ends the refresh before anything else, so the pull indicator resets for both empty
			// and non-empty results.
			receive_push_lv.onRefreshComplete();
			if (result != null && result.size() != 0) {
				List<TeamBean> adapterLists = teamAdapter.getLists();
				int size = adapterLists.size();
				int listSize = result.size();

				// Drop trailing adapter entries that are present again in the loaded page. This runs
				// here, on the main thread, where the list view reads the adapter's list.
				for (int i = size - 1; i >= 0; i--) {
					// Example: adapter [A, B, C] and result [C, D]. C matches and is removed, B
					// has no match and the scan stops, leaving [A, B] before setLists.
					boolean isExist = false;

					TeamBean adapterTeamBean = adapterLists.get(i);
					for (int j = 0; j < listSize; j++) {
						// Null entries and entries with an empty group id never match, so reaching
						// one ends the scan.
						if (adapterTeamBean != null && StringUtils.isNotEmty(adapterTeamBean.getGroupId())
								&& adapterTeamBean.getGroupId().equals(result.get(j).getGroupId())) {
							adapterLists.remove(i);
							isExist = true;
							break;
						}
					}

					if (isExist == false) {
						break;
					}
				}

				tvTeamPushTip.setVisibility(View.VISIBLE);
				// On page 0 the adapter is emptied first so the loaded page replaces it. On later
				// pages the earlier entries stay in place before setLists.
				if (pageIndex == 0) {
					teamAdapter.clearLists();
				}
				teamAdapter.setLists(result);
			} else {
				// An empty later page keeps the shown list and only reports there is nothing more.
				// An empty page 0 clears the list and hides the tip.
				if (pageIndex != 0) {
					tvTeamPushTip.setVisibility(View.VISIBLE);
					PublicMethod.showMessage(TeamAssistantListActivity.this, "暂无更多数据");
				} else {
					tvTeamPushTip.setVisibility(View.GONE);
					teamAdapter.clearLists();
					PublicMethod.showMessage(TeamAssistantListActivity.this, "暂无信息");
				}
			}
		}
	}

	@Override
	public void onUpdateTeamPreference(List<PreferenceBean> listsBean) {
	}

	@Override
	public void onOpenOrClosePreference(boolean isOpen, PreferenceBean preferenceBean) {
		// Each callback moves the count by one and clamps it at zero. For example, closing the
		// only open preference gives 0 and the label changes to "推送关闭".
		if (isOpen) {
			receivePushCount++;
		} else {
			receivePushCount--;
		}
		if (receivePushCount < 0) {
			receivePushCount = 0;
		}
		if (receivePushCount > 0) {
			setPushTime();
		} else {
			tvReceiveTime.setText("推送关闭");
		}
	}

	@Override
	public void onOpenOrCloseAllPreference(boolean isOpen) {
		// Opening all gives a number only the database knows, so it is recounted. Closing all sets
		// zero directly.
		if (isOpen) {
			searchReceivePushCount();
		} else {
			receivePushCount = 0;
			tvReceiveTime.setText("推送关闭");
		}
	}

	@Override
	public void onBackPressed() {
		deleteTimeOutTeamPush();
		super.onBackPressed();
	}

	@Override
	public void onPushTeamIsDisband(String roomId, String gameId) {
		// Runs on the calling thread, then restarts from page 0 so the removed team's row goes
		// away.
		dbHelper.deleteTeamPushByRoomIdAndGameId(roomId, gameId);
		pageIndex = 0;
		initTeamPushData();
	}

	@Override
	public void onMyTeamListUpdate() {
	}

	@Override
	public void onUpdateTeamInfo(final TeamBean teamBean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database update runs on a worker thread. Only when a row changed is the
				// page-0 reload posted back through mHandler, because the AsyncTask and the list
				// are handled on the main thread.
				int update = dbHelper.updateTeamPushByRoomIdAndGameId(teamBean);
				if (update > 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							pageIndex = 0;
							initTeamPushData();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onUpdateTeamApply() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showSettingOrDeleteDialog(position - 1);
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	private void showSettingOrDeleteDialog(final int teamIndex) {
		// Row 0 of the dialog is settings and row 1 is delete; the switch below depends on this
		// order.
		final List<String> list = new ArrayList<String>();
		list.add(0, "设置");
		list.add(1, "删除");

		final WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
		dialog.setTitle("请选择操作");
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// teamIndex is the adapter index captured at long-press. position is the chosen
				// dialog row.
				final TeamBean teamBean = teamAdapter.getLists().get(teamIndex);

				switch (position) {
				case 0: // 设置
					// The locally stored preference is used when it exists. Otherwise the
					// preferences are fetched with this TeamBean, so that task's onPostExecute
					// opens the editor with the preference it matched.
					PreferenceBean pBean = dbHelper.getPreferenceBeanByIdAndGameId(teamBean.getPreferenceId(), teamBean.getGameid());
					if (pBean != null) {
						Intent intent = new Intent(TeamAssistantListActivity.this, TeamAssistantAddPushActivity.class);
						intent.putExtra("isUpdate", true);
						intent.putExtra("preferenceBean", pBean);
						startActivity(intent);
					} else {
						new GetTeamPreferenceAsyn(teamBean, Constants.GET_TEAM_PREFERENCE_KEY_CODE,
								TeamAssistantListActivity.this.getClass().getName()).myExecute();
					}
					break;
				case 1: // 删除
					// Removed from the database and from the adapter at once, with no reload.
					dbHelper.deleteTeamPushByRoomIdAndGameId(teamBean.getRoomId(), teamBean.getGameid());
					teamAdapter.removeTeamBean(teamBean);
					break;
				}
			}
		});
	}

	/**
	 * doInBackground returns "0" on success and "1" for error code 100001, which onPostExecute
	 * hands to the token handler. Any other value is a message that is shown to the user as it is.
	 */
	class GetTeamPreferenceAsyn extends BaseAsyncTask<String, String, String> {

		private PreferenceBean pBean;
		private TeamBean teamBean;

		public GetTeamPreferenceAsyn(TeamBean teamBean, String requestCode, String className) {
			super(requestCode, className);
			this.teamBean = teamBean;
		}

		public GetTeamPreferenceAsyn(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamAssistantListActivity.this, "请稍候...", GetTeamPreferenceAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String message = "";
			try {
				// Without a network connection no request is made and the network message is
				// returned.
				if (PublicMethod.checkNetwork(TeamAssistantListActivity.this)) {
					String result = HttpService.getTeamPreference();
					if (StringUtils.isNotEmty(result)) {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						// For an error code other than "0" or "100001", the entity text stays in
						// message and is shown to the user.
						message = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
							message = "1";
						} else if ("0".equals(errorcode)) {
							List<PreferenceBean> listsBean = JsonUtils.getList(message, PreferenceBean.class);
							// The stored preferences are deleted before the new list is saved, so
							// the server list replaces them entirely.
							dbHelper.deletePreference();
							dbHelper.saveTeamPreference(listsBean);

							// The first preference's from and to become the stored push hours. An
							// empty list (a user without preferences) leaves them as they are.
							if (listsBean.size() > 0) {
								PreferenceBean prefBean = listsBean.get(0);
								mysharedPreferences.putStringValue("team_push_start_time".concat(HttpUser.userId), prefBean.getFrom());
								mysharedPreferences.putStringValue("team_push_end_time".concat(HttpUser.userId), prefBean.getTo());
							}

							if (teamBean != null) {
								// A preference matches when its creating user's game id and its
								// preference id both equal the team's. Without a match pBean stays
								// null.
								for (PreferenceBean preferenceBean : listsBean) {
									if (preferenceBean.getCreateTeamUser().getGameid().equals(teamBean.getGameid())
											&& preferenceBean.getPreferenceId().equals(teamBean.getPreferenceId())) {
										pBean = preferenceBean;
										break;
									}
								}
							}
							message = "0";
						}
					} else {
						message = "网络异常,请检查网络连接";
					}
				} else {
					message = "网络异常,请检查网络连接";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including JSON parsing or database errors, turns into the
				// server-error message.
				message = "服务器错误,请稍候重试";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the waiting dialog opened in onPreExecute, whatever the result.
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				if (teamBean != null) {
					Intent intent = new Intent(TeamAssistantListActivity.this, TeamAssistantAddPushActivity.class);
					intent.putExtra("isUpdate", true);
					intent.putExtra("preferenceBean", pBean);
					startActivity(intent);
				} else {
					searchReceivePushCount();
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamAssistantListActivity.this);
			} else {
				PublicMethod.showMessage(TeamAssistantListActivity.this, result);
			}
		}
	}

	@Override
	public void onDeletePreference() {
		// Reloads using the current pageIndex, which is not reset here.
		initTeamPushData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		receive_push_lv.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances by one page: 0 becomes 1, then 2.
		pageIndex = pageIndex + 1;
		initTeamPushData();
	}

}

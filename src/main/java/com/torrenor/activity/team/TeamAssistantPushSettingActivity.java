/*
 * Shows the user's team-push preferences in a sortable list and lets the user delete them.
 * initData starts GetTeamPreferenceAsyn, which first posts the database copy to MyHandler and then
 * fetches the server list; on success it rewrites the database and hands the list to
 * TeamPushService rather than posting it directly. The activity registers itself as a
 * TeamPushService listener for its whole lifetime, so onUpdateTeamPreference and the open/close
 * callbacks keep the adapter and isOpenCount current. Deletion runs from the adapter's edit
 * callback through a confirm dialog into DeleteTeamPreferenceTask.
 */
package com.torrenor.activity.team;

import com.torrenor.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.TeamAssistantPushAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.TeamPushInfoUpdateListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.TeamUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamAssistantPushSettingActivity extends BaseActivity implements
		View.OnClickListener, TeamAssistantPushAdapter.OnEditTeamPushListener, TeamPushInfoUpdateListener
{

	private PullToRefreshListView push_list_lv;
	/**
	 * The adapter is created eagerly so that the game-icon callback and the service listeners can
	 * refresh it before initData attaches it to the list view.
	 */
	private TeamAssistantPushAdapter pushAdapter = new TeamAssistantPushAdapter();
	private MyHandler handler;
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();
	// 开启的推送数
	private int isOpenCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_assistant_push_list);
		// Registration happens before the first fetch so service updates caused by this screen's
		// own request reach onUpdateTeamPreference; onDestroy removes it again.
		teamPushService.addTeamPushUpdateListeners(this);
		isOpenCount = getIntent().getIntExtra("isOpenCount", 0);
		User user = userService
				.getContactsUserInfoByUserId(HttpUser.userId);
		// When missing game icons have been obtained, setGameIcon redraws the list so rows pick
		// them up; the other two callbacks are not needed here.
		PublicMethod.checkGameIconExist(this, user.getGameids(),
				new GetGameListListener()
				{
					@Override
					public void setGameIcon()
					{
						if (pushAdapter != null)
							pushAdapter.notifyDataSetChanged();
					}

					@Override
					public void setGameList(String versionCode_list)
					{
					}

					@Override
					public void setTitleColorByGame()
					{
					}
				});
		// initView must run first because initData attaches the adapter to push_list_lv, which
		// initView looks up.
		initView();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		teamPushService.removeTeamPushUpdateListeners(this);
		super.onDestroy();
	}

	private void initView()
	{
		push_list_lv = (PullToRefreshListView) findViewById(R.id.push_list_lv);
		push_list_lv.setMode(PullToRefreshBase.Mode.BOTH);
		push_list_lv.setPullToRefreshOverScrollEnabled(false);
		push_list_lv.setHeaderLayoutVisibility(false);
		push_list_lv.setFooterLayoutVisibility(false);
		// With the flags (false, true), images keep loading during touch scrolling and pause only
		// while the list is flinging.
		push_list_lv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
				.getBitmapUtil(), false, true));

		ImageView backBtn = (ImageView) findViewById(R.id.btn_title_back);
		Button moreBtn = (Button) findViewById(R.id.btn_more);
		((TextView) findViewById(R.id.tv_title)).setText("组队设置");
		moreBtn.setBackgroundResource(R.drawable.btn_add_selector);

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	private void initData()
	{
		// The handler must exist before the task starts, because the task's background work posts
		// to it immediately.
		handler = new MyHandler(this);
		pushAdapter.setContext(this);
		pushAdapter.setOnEditTeamPushListener(this);
		push_list_lv.setAdapter(pushAdapter);
		new GetTeamPreferenceAsyn(Constants.GET_TEAM_PREFERENCE_KEY_CODE,
				this.getClass().getName()).myExecute();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_title_back:
				finish();
				break;
			case R.id.btn_more:
				startActivity(new Intent(this, TeamAssistantAddPushActivity.class));
				break;
		}
	}

	/**
	 * An empty or null list clears the rows; the "no data" toast appears only for server results,
	 * so an empty cache stays silent while the fetch is still running.
	 */
	private void setDataToAdapter(List<PreferenceBean> listsBean,
			boolean isCache)
	{
		if (listsBean == null || listsBean.size() == 0)
		{
			pushAdapter.clearList();
			pushAdapter.notifyDataSetChanged();
			if (!isCache)
			{
				PublicMethod.showMessage(this, "暂无数据！");
			}
		}
		else
		{
			// Sort order is game id, then realm, then character name, with non-empty values before
			// empty ones and null beans last. Example: two rows in game "g1", realm "r1", named
			// "b" and "a", order as "a", "b"; a row in "g1" with no realm goes after one in "g1"
			// with realm "r2". When both values at a level are empty, the comparison falls back to
			// comparing the level above, which returns 0. Every non-null bean is expected to have
			// a create-team user.
			Collections.sort(listsBean, new Comparator<PreferenceBean>()
			{
				@Override
				public int compare(PreferenceBean lhs, PreferenceBean rhs)
				{
					if (lhs == null || rhs == null)
					{
						if (lhs != null && rhs == null)
							return -1;
						if (lhs == null && rhs != null)
							return 1;
						return 0;
					}

					String lhs_gameid = lhs.getCreateTeamUser().getGameid();
					String rhs_gameid = rhs.getCreateTeamUser().getGameid();
					String lhs_realm = lhs.getCreateTeamUser().getRealm();
					String rhs_realm = rhs.getCreateTeamUser().getRealm();
					String lhs_characterName = lhs.getCreateTeamUser()
							.getCharacterName();
					String rhs_characterName = rhs.getCreateTeamUser()
							.getCharacterName();
					if (StringUtils.isNotEmty(lhs_gameid)
							&& StringUtils.isNotEmty(rhs_gameid))
					{
						if (lhs_gameid.equals(rhs_gameid))
						{
							if (StringUtils.isNotEmty(lhs_realm)
									&& StringUtils.isNotEmty(rhs_realm))
							{
								if (lhs_realm.equals(rhs_realm))
								{
									if (StringUtils.isNotEmty(lhs_characterName)
											&& StringUtils
													.isNotEmty(rhs_characterName))
									{
										return lhs_characterName
												.compareTo(rhs_characterName);
									}
									else if (StringUtils
											.isNotEmty(lhs_characterName)
											&& !StringUtils
													.isNotEmty(rhs_characterName))
									{
										return -1;
									}
									else if (!StringUtils
											.isNotEmty(lhs_characterName)
											&& StringUtils
													.isNotEmty(rhs_characterName))
									{
										return 1;
									}
								}
								return lhs_realm.compareTo(rhs_realm);
							}
							else if (StringUtils.isNotEmty(lhs_realm)
									&& !StringUtils.isNotEmty(rhs_realm))
							{
								return -1;
							}
							else if (!StringUtils.isNotEmty(lhs_realm)
									&& StringUtils.isNotEmty(rhs_realm))
							{
								return 1;
							}
						}
						return lhs_gameid.compareTo(rhs_gameid);
					}
					else if (StringUtils.isNotEmty(lhs_gameid)
							&& !StringUtils.isNotEmty(rhs_gameid))
					{
						return -1;
					}
					else if (!StringUtils.isNotEmty(lhs_gameid)
							&& StringUtils.isNotEmty(rhs_gameid))
					{
						return 1;
					}
					return 0;
				}
			});

			pushAdapter.setList(listsBean);
		}
	}

	/**
	 * Message codes: 0 fresh list, 1 network error, 2 token message, 3 server text in obj, 4
	 * cached or pushed list shown without the empty toast.
	 */
	static class MyHandler extends BaseHandler
	{
		public MyHandler(Activity activity)
		{
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity)
		{
			// BaseHandler supplies the activity it was built with, so the cast always targets this
			// screen.
			TeamAssistantPushSettingActivity activity = (TeamAssistantPushSettingActivity) mActivity;
			switch (msg.what)
			{
				case 0 :
				{
					List<PreferenceBean> listsBean = (List<PreferenceBean>) msg.obj;
					activity.setDataToAdapter(listsBean, false);
					break;
				}
				case 1 :
					PublicMethod.showMessage(activity, "网络异常，请检查网络");
					break;
				case 2 :
					PublicMethod.getTokenMessage(activity);
					break;
				case 3 : // ENTITY
				{
					String entity = (String) msg.obj;
					PublicMethod.showMessage(activity, entity);
					break;
				}
				case 4 : // 缓存
				{
					List<PreferenceBean> list = (List<PreferenceBean>) msg.obj;
					activity.setDataToAdapter(list, true);
					break;
				}
			}
		}
	}

	// 根据接口获取数据
	class GetTeamPreferenceAsyn extends BaseAsyncTask<String, String, String>
	{

		public GetTeamPreferenceAsyn(String requestCode, String className)
		{
			super(requestCode, className);
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// The cached list is posted before the network call so the screen shows something
				// while the request is pending.
				getPreferenceFromDB();
				String result = HttpService.getTeamPreference();
				if (!StringUtils.isNotEmty(result))
				{
					if (!isCancelled())
						handler.sendEmptyMessage(1);
					return null;
				}
				String success = JsonUtils
						.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils
						.readjsonString(Constants.ENTITY, result);
				// "100001" from the server is routed to the token message; "0" means success; any
				// other code shows the entity text.
				if ("100001".equals(success))
				{
					handler.sendEmptyMessage(2);
				}
				else
				{
					if ("0".equals(success))
					{
						List<PreferenceBean> listsBean = JsonUtils.getList(
								entity, PreferenceBean.class);

						// The stored rows are wiped and replaced by the server list, then the open
						// count is recomputed from the refreshed table.
						dbHelper.deletePreference();
						dbHelper.saveTeamPreference(listsBean);
						isOpenCount = dbHelper
								.getIsOpenPreferenceListCount();
						teamPushService
								.updateTeamPreferenceListener(listsBean);
					}
					else
					{
						if (!isCancelled())
						{
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = entity;
							msg.sendToTarget();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure while reading or parsing the response is reported as a network
				// error.
				handler.sendEmptyMessage(1);
			}

			return null;
		}
	}

	/**
	 * A null list posts nothing; an empty list is still posted and clears the rows.
	 */
	private void getPreferenceFromDB()
	{
		List<PreferenceBean> listsBean = dbHelper.getPreferenceList();
		if (listsBean != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = listsBean;
			msg.sendToTarget();
		}
	}

	class DeleteTeamPreferenceTask extends BaseAsyncTask<String, Void, String>
	{
		private PreferenceBean bean;

		public DeleteTeamPreferenceTask(PreferenceBean bean)
		{
			super(Constants.DELETE_TEAM_PREFERENCE_KEY_CODE,
					TeamAssistantPushSettingActivity.this.getClass().getName());
			this.bean = bean;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			PublicMethod.showDialog(TeamAssistantPushSettingActivity.this,
					"请稍候...", DeleteTeamPreferenceTask.class.getName());
		}

		@Override
		protected String doInBackground(String... custom_param)
		{
			// Result is "0" on success, "1" for the token case, otherwise text that onPostExecute
			// shows as a toast. If the server code is neither "0" nor "100001", the entity text is
			// returned.
			String result = "";
			if (PublicMethod
					.checkNetwork(TeamAssistantPushSettingActivity.this))
			{
				// custom_param[0] is the game id and custom_param[1] the preference id, in the
				// order showDeleteDialog passes them.
				String resultStr = HttpService.deleteTeamPreference(
						custom_param[0], custom_param[1]);
				if (StringUtils.isNotEmty(resultStr))
				{
					try
					{
						String success = JsonUtils.readjsonString(
								Constants.SUCCESS, resultStr);
						result = JsonUtils.readjsonString(Constants.ENTITY,
								resultStr);
						if ("100001".equals(success))
						{
							result = "1";
						}
						else if ("0".equals(success))
						{
							// The local row is removed only after the server confirms, keyed by
							// preference id and the creator's game id, or "" when there is no
							// creator.
							dbHelper.deleteTeamPreferenceByPreferenceId(
									bean.getPreferenceId(), bean
											.getCreateTeamUser() == null ? ""
											: bean.getCreateTeamUser()
													.getGameid());
							result = "0";
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						result = "解析数据出错";
					}
				}
				else
				{
					result = "网络异常,请检查网络";
				}
			}
			else
			{
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result))
			{
				// The open flag is read before removal so the service can be told that an open
				// preference has gone, and the delete notice is sent in either case.
				String isopen = bean.getIsOpen();
				pushAdapter.getList().remove(bean);
				if ("1".equals(isopen))
				{
					teamPushService.updateOneTeamPreferenceOpenStatus(false,
							bean);
				}
				teamPushService.updateDeletePreference();
				pushAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(TeamAssistantPushSettingActivity.this,
						"删除推送成功");
			}
			else if ("1".equals(result))
			{
				PublicMethod.getTokenMessage(TeamAssistantPushSettingActivity.this);
			}
			else
			{
				PublicMethod.showMessage(TeamAssistantPushSettingActivity.this,
						result);
			}
		}
	}

	@Override
	public void onEditTeamPush(final PreferenceBean bean)
	{
		showDeleteDialog(bean);
	}

	private void showDeleteDialog(final PreferenceBean bean)
	{
		PublicMethod.showAlertDialog(this, "提示", "是否删除此组队推送?", "确认",
				new IosParentDialog.OnSimplePositiveClickListener()
				{
					@Override
					public void onPositiveClickListener()
					{
						TeamUser user = bean.getCreateTeamUser();
						// The game id comes from the creator, so a bean without one is not
						// deleted.
						if (user != null)
						{
							new DeleteTeamPreferenceTask(bean).myExecute(user
									.getGameid(), bean.getPreferenceId());
						}
					}
				}, "取消", null);
	}

	@Override
	public void onUpdateTeamPreference(List<PreferenceBean> listsBean)
	{
		if (listsBean != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = listsBean;
			msg.sendToTarget();
		}
	}

	@Override
	public void onPushTeamIsDisband(String teamId, String gameid)
	{
	}

	@Override
	public void onDeletePreference()
	{
	}

	@Override
	public void onOpenOrClosePreference(boolean isOpen,
			PreferenceBean preferenceBean)
	{

		// Counter example: closing with a count of 0 gives -1, which is clamped back to 0.
		if (isOpen)
		{
			isOpenCount++;
		}
		else
		{
			isOpenCount--;
		}
		if (isOpenCount < 0)
		{
			isOpenCount = 0;
		}
		List<PreferenceBean> list = pushAdapter.getList();
		// The matching row is the first with the same preference id and creator game id; only its
		// flag changes, to "1" or "0".
		for (PreferenceBean preferenceBean2 : list)
		{
			if (preferenceBean2.getPreferenceId().equals(
					preferenceBean.getPreferenceId())
					&& preferenceBean2.getCreateTeamUser().getGameid()
							.equals(
									preferenceBean.getCreateTeamUser()
											.getGameid()))
			{
				if (isOpen)
				{
					preferenceBean2.setIsOpen("1");
				}
				else
				{
					preferenceBean2.setIsOpen("0");
				}
				break;
			}
		}
		pushAdapter.notifyDataSetChanged();
	}

	@Override
	public void onOpenOrCloseAllPreference(boolean isOpen)
	{
		if (isOpen)
		{
			// Opening all sets the count to the number of rows shown, or to the stored row count
			// when the adapter has no list; closing all sets it to 0. Row flags are not changed
			// here before the refresh.
			List<PreferenceBean> list = pushAdapter.getList();
			if (list != null)
			{
				isOpenCount = list.size();
			}
			else
			{
				isOpenCount = dbHelper.getPreferenceListCount();
			}
		}
		else
		{
			isOpenCount = 0;
		}
		pushAdapter.notifyDataSetChanged();
	}

}

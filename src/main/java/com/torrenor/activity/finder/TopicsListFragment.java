/*
 * Shows the channel list for the current game: a top bar with the selected role, a header with a
 * banner and one "followed channel" row, and a pull-to-refresh list of channels. onCreateView
 * builds the view once, registers with the message and channel services, and starts the banner and
 * channel-list tasks. Each task fetches in the background, and its onPostExecute fills the header
 * or the adapter. Pull-down clears the paging cursor infoId and reloads both parts. Pull-up sends
 * the last item's id as the cursor until an empty page sets isLoadMoreFinish. Pushed updates from
 * the services are posted to handler before they touch the adapter.
 */
package com.torrenor.activity.finder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.R;
import com.torrenor.activity.channel.AddChannelActivity;
import com.torrenor.activity.channel.ChannelDetailActivity;
import com.torrenor.activity.channel.ChildChannelListActivity;
import com.torrenor.activity.channel.HandBookListActivity;
import com.torrenor.activity.channel.InvestGamesActivity;
import com.torrenor.activity.channel.MonvAnnouncementActivity;
import com.torrenor.activity.channel.MyAttentionConfuciusChannelActivity;
import com.torrenor.activity.channel.PunchTheClockActivity;
import com.torrenor.activity.channel.SearchChannelActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.TopicsListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.BannerListView;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ChangeCharacterService;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusBannerBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 */
public class TopicsListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,ConfuciusListener,MessagePullListener {
	/**
	 * Cached root view, kept across onCreateView calls so the loaded list and header survive the
	 * view being recreated.
	 */
	private View view;
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessagePullService messagePullService = MessagePullService.getInstance();
    private ConfuciusService confuciusService = ConfuciusService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private ChangeCharacterService changeCharacterService = ChangeCharacterService.getInstance();
	private BannerListView bannerListView;
	private RelativeLayout rlChannelTips;
	private Button btnSure;
	private Button moreBtn;
	private RelativeLayout rlMyAttention;
	private ImageView topics_item_img;
	private TextView topics_item_num;
	private LinearLayout llCount;
	private TextView topics_item_name;
	private TextView topics_item_content;
	private TextView tvType;
	private CircleImageView ivChannelIcon;
	private PullToRefreshListView topics_list;
	/**
	 * Whether the first-visit tips overlay is shown; read per user in onCreateView and cleared by
	 * the confirm button.
	 */
	private boolean isFirst = true;
	private TextView role_name_tv;
	private ImageView game_icon_left;
	private TextView role_ranking_tv;
	private RelativeLayout top_rl1;
	/**
	 * Data for the header's followed-channel row; null hides the row and removes its click
	 * listener.
	 */
	private ConfuciusChannelBean attentionChannelBean;
	/**
	 * Game the list was loaded for; onResume and role selection compare it with HttpUser.gameid to
	 * spot a game switch.
	 */
	private String gameId;
	/**
	 * Set when a fetch returns no channels so later pull-ups stop at once; only pull-down resets
	 * it.
	 */
	private boolean isLoadMoreFinish = false;
	/**
	 * Paging cursor holding the id of the last loaded channel; empty means the next result is a
	 * first page, which setDataToAdapter handles by clearing the list.
	 */
	private String infoId = "";
	private TopicsListAdapter mAdapter;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call, so listener registration and the first load
		// each happen once; onDestroy removes both listeners.
		if (null == view) {
			view = inflater.inflate(R.layout.activity_finder, null);
			messagePullService.addMessagePullListener(this);
			confuciusService.addConfuciusListeners(this);
			PublicMethod.refreshUserGameRoleInfo(getActivity(), dbHelper);
			gameId = HttpUser.gameid;
			// The key has the user id appended, so each user who logs in on the device sees the
			// tips once.
			isFirst = mysharedPreferences.getBooleanValue("isFirstIntoConfuciusChannelList".concat(HttpUser.userId), true);
			initView();
			// 获取数据
			PublicMethod.showDialog(getActivity(),"请稍候...");
			getChannelListBanner();
			getChannelinfo();
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before the fragment returns it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@TargetApi(11)
	private void getChannelinfo() {
		// The thread pool executor lets this task run alongside the banner task instead of waiting
		// behind it on the default serial executor (API 11+, hence the annotation).
		new ConfuciusChannelListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@TargetApi(11)
	private void getChannelListBanner() {
		new ChannelListBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		initRoleInfoData();
		// A reload happens only if a game was already loaded and the global game has changed
		// since, for example after a switch in another screen; an empty gameId skips it.
		if(StringUtils.isNotEmty(gameId) && !gameId.equals(HttpUser.gameid)){
			gameId = HttpUser.gameid;
			onPullDownToRefresh(null);
		}
		super.onResume();
	}

	private void initRoleInfoData() {
		// 游戏信息
		PublicMethod.checkGameIconExist(getActivity(), HttpUser.gameid, new GetGameListListener() {
			@Override
			public void setGameList(String gameList) {
				
			}

			@Override
			public void setGameIcon() {// 设置游戏图标
				PublicMethod.setGameIconByGameId(getActivity(),game_icon_left, HttpUser.gameid);
			}

			@Override
			public void setTitleColorByGame() {// 设置游戏背景
				PublicMethod.setGameColorByGameId(getActivity(),top_rl1, null, HttpUser.gameid);
			}
		});
		
		PublicMethod.setGameIconByGameId(getActivity(), game_icon_left,	HttpUser.gameid);
		PublicMethod.setGameColorByGameId(getActivity(), top_rl1, null,HttpUser.gameid);
		
		// The role row is left untouched while no role is stored; a role without a short realm
		// shows "--".
		if (HttpUser.gameRoseInfo != null) {
			role_name_tv.setText(HttpUser.gameRoseInfo.getName());
			if(StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())){
				role_ranking_tv.setText(HttpUser.gameRoseInfo.getSimpleRealm());
			}else {
				role_ranking_tv.setText("--");
			}
		}
		
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		RelativeLayout select_role_rl = (RelativeLayout) view.findViewById(R.id.select_role_rl);

		top_rl1 = (RelativeLayout) view.findViewById(R.id.top_rl1);
		game_icon_left = (ImageView) view.findViewById(R.id.game_icon_left);
		role_name_tv = (TextView) view.findViewById(R.id.role_name_tv);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("聊游戏");
		role_ranking_tv = (TextView) view.findViewById(R.id.role_ranking_tv);
		moreBtn = (Button) view.findViewById(R.id.top_set_btn);
		topics_list = (PullToRefreshListView) view
				.findViewById(R.id.topics_list);
		rlChannelTips = (RelativeLayout) view
				.findViewById(R.id.channel_tips_layout);
		btnSure = (Button) view.findViewById(R.id.btnSure);
		mAdapter = new TopicsListAdapter(getActivity());
		// BOTH enables pull-down (full reload) and pull-up (next page) on the same list.
		topics_list.setMode(PullToRefreshBase.Mode.BOTH);
		topics_list.setPullToRefreshOverScrollEnabled(false);
		topics_list.setOnRefreshListener(this);
		View header = View.inflate(getActivity(), R.layout.item_topics_header, null);

		RelativeLayout message_search_layout = (RelativeLayout) header
				.findViewById(R.id.message_search_layout);

		bannerListView = (BannerListView) header.findViewById(R.id.bannerView);
		// The banner stays hidden until a banner task or a pushed banner message brings a non-null
		// list.
		bannerListView.setVisibility(View.GONE);
		rlMyAttention = (RelativeLayout) header
				.findViewById(R.id.rlItemAttention);// 我关注的专栏
		topics_item_img = (ImageView) header.findViewById(R.id.topics_item_img);
		llCount = (LinearLayout) header.findViewById(R.id.llCount);
		topics_item_num = (TextView) header.findViewById(R.id.topics_item_num);
		tvType = (TextView) header.findViewById(R.id.tvType);
		topics_item_name = (TextView) header.findViewById(R.id.topics_item_name);
		topics_item_content = (TextView) header
				.findViewById(R.id.topics_item_content);
		ivChannelIcon = (CircleImageView) header.findViewById(R.id.ivChannelIcon);

		message_search_layout.setOnClickListener(this);

		// The header is added before the adapter is set, as older ListView versions require.
		// onItemClick treats list positions 0 and 1 as non-channel rows.
		topics_list.getRefreshableView().addHeaderView(header);
		topics_list.setAdapter(mAdapter);

		if (isFirst) {
			rlChannelTips.setVisibility(View.VISIBLE);
		} else {
			rlChannelTips.setVisibility(View.GONE);
		}

		select_role_rl.setOnClickListener(this);
		topics_list.setOnItemClickListener(this);
		moreBtn.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		// Setting even a null listener makes the overlay clickable, so taps on it are consumed
		// instead of reaching the list underneath.
		rlChannelTips.setOnClickListener(null);
	}

	@Override
	public void onDestroy() {
		messagePullService.removeMessagePullListener(this);
		confuciusService.removeConfuciusListeners(this);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the flag and the cursor makes the reload a first page, so setDataToAdapter
		// clears the old rows. The refreshView argument is unused, which is why onResume and role
		// selection pass null.
		isLoadMoreFinish = false;
		infoId = "";
		getChannelListBanner();
		getChannelinfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no more pages, only the refresh indicator is closed and no request is sent.
		if(isLoadMoreFinish){
			topics_list.onRefreshComplete();
		}else{
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
				// The cursor becomes the id of the last row. For example, rows with ids a, b, c
				// send "c". With an empty adapter, infoId keeps its current value.
				infoId = mAdapter.getList().get(mAdapter.getList().size() - 1).getId();
			}
			getMoreChannelInfo();
		}
	}

	@TargetApi(11)
	private void getMoreChannelInfo() {
		new GetMoreConfuciusChannelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_role_rl:// 选择角色
			// Stored team info blocks the role change: type "0" and "1" each show their own alert.
			// Any stored team returns before the menu, even with another type and no alert.
			String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
			if (StringUtils.isNotEmty(teamInfoStr)) {
				TeamBean teamInfo = JsonUtils.resultData(teamInfoStr, TeamBean.class);
				if ("0".equals(teamInfo.getTeamUsershipType())) {
					PublicMethod.showAlertDialog(getActivity(), "","您已创建了1个队伍，更换角色之前请先解散当前队伍",
							"确定", null, "", null);
				} else if ("1".equals(teamInfo.getTeamUsershipType())) {
					PublicMethod.showAlertDialog(getActivity(),"","您已加入了1个队伍，更换角色之前请先退出当前队伍", "确定",
							null, "", null);
				}
				return;
			}
			PublicMethod.showSelectCharacterMenu(getActivity(), dbHelper, view.findViewById(R.id.top_rl1),new OnRoleMeunItemClickListener() {
				public void onMenuItemClick(View view, int position, GameRoseInfo roleInfo) {
					// After a new role is saved, the top bar is refreshed, and the list is
					// reloaded only if the role belongs to another game.
					PublicMethod.saveUserGameRoleInfo(getActivity(),roleInfo);
					initRoleInfoData();
					if(StringUtils.isNotEmty(gameId) && !gameId.equals(HttpUser.gameid)){
						gameId = HttpUser.gameid;
						onPullDownToRefresh(null);
					}
				};
				public void onMenuDismiss() {
					super.onMenuDismiss();
				}
			});
			break;
		case R.id.message_search_layout:
			Intent intent = new Intent(getActivity(),SearchChannelActivity.class);
			startActivity(intent);
			break;
		case R.id.btnSure:
			rlChannelTips.setVisibility(View.GONE);
			// The flag is saved per user, so the overlay stays hidden on later visits.
			mysharedPreferences.putBooleanValue("isFirstIntoConfuciusChannelList".concat(HttpUser.userId), false);
			break;
		case R.id.top_set_btn:
			Intent addChannelIntent = new Intent();
			addChannelIntent.setClass(getActivity(), AddChannelActivity.class);
			startActivity(addChannelIntent);

			break;
		// This case is reachable only while attentionChannelBean is non-null, because
		// setDataToAttentionChannel sets this listener only then.
		case R.id.rlItemAttention:
			Intent attentionIntent = new Intent(getActivity() ,MyAttentionConfuciusChannelActivity.class);
			startActivity(attentionIntent);
			// The unread count and colour are reset locally so the header drops its count badge
			// and greys the intro right after opening.
			attentionChannelBean.setContentTotal("0");
			attentionChannelBean.setColor("#b2b2b2");
			setDataToAttentionChannel();
			break;
		default:
			break;
		}
	}
	
	
	private void setDataToAdapter(ArrayList<ConfuciusChannelBean> tempList){
		// A null or empty page ends paging. With no cursor, it is the first page, so the list is
		// cleared and "no data" is shown. With a cursor, only "no more data" is shown.
		if(null == tempList || tempList.size() == 0){
			isLoadMoreFinish = true;
			if(!StringUtils.isNotEmty(infoId)){
				PublicMethod.showMessage(getActivity(), "暂无数据!");
				mAdapter.clearList();
			}else{// 已经加载更多了
				PublicMethod.showMessage(getActivity(), "没有更多数据！");
			}
			return;
		}
		// Only a first page clears the old rows. A later page goes to setList without clearing.
		if(!StringUtils.isNotEmty(infoId)){
			mAdapter.clearList();
		}
		mAdapter.setList(tempList);
	}

	/**
	 * 设置我关注的专栏
	 */
	private void setDataToAttentionChannel() {
		if (attentionChannelBean != null) {
			rlMyAttention.setVisibility(View.VISIBLE);
			rlMyAttention.setOnClickListener(this);
			topics_item_name.setText(attentionChannelBean.getName());

			topics_item_content.setText(attentionChannelBean.getIntro());
			// A colour string from the bean is parsed with Color.parseColor; an empty one falls
			// back to the default content colour.
			if (StringUtils.isNotEmty(attentionChannelBean.getColor())) {
				topics_item_content.setTextColor(Color.parseColor(attentionChannelBean.getColor()));
			} else {
				topics_item_content.setTextColor(getResources().getColor(R.color.item_content_color));
			}

			// The count badge shows only for a non-empty count other than "0". Above 99 it shows
			// "99+" in smaller text: "120" gives "99+" at size 16, while "7" gives "7" at size 20.
			// Otherwise the image shows in place of the badge.
			if (StringUtils.isNotEmty(attentionChannelBean.getContentTotal())&&!"0".equals(attentionChannelBean.getContentTotal())) {
				if (Integer.valueOf(attentionChannelBean.getContentTotal()) > 99) {
					topics_item_num.setTextSize(16);
					topics_item_num.setText("99+");
				} else {
					topics_item_num.setTextSize(20);
					topics_item_num.setText(attentionChannelBean.getContentTotal());
				}
				llCount.setVisibility(View.VISIBLE);
				topics_item_img.setVisibility(View.GONE);
			} else {
				llCount.setVisibility(View.GONE);
				topics_item_img.setVisibility(View.VISIBLE);
			}
			topics_item_img.setImageResource(R.drawable.gameman);
			tvType.setText("关注");

			// An empty icon address from ImageService hides the round icon rather than loading
			// nothing into it.
			String channelIcon = ImageService.getHeadImagesFromRuturnImg(attentionChannelBean.getChannelIcon(), 100);
			if (StringUtils.isNotEmty(channelIcon)) {
				ivChannelIcon.setVisibility(View.VISIBLE);
				BitmapXUtil.display(getActivity(), ivChannelIcon, channelIcon);
			} else {
				ivChannelIcon.setVisibility(View.GONE);
			}
		} else {
			rlMyAttention.setVisibility(View.GONE);
			rlMyAttention.setOnClickListener(null);
		}
	}

	@Override
	public void onMessagePull(String msgType, Object data) {
		// JSON is parsed on the calling thread, and only the view changes are posted to handler so
		// they run on the thread it is bound to.
		if(Constants.CHANNEL_BANNER_TYPE.equals(msgType)){
			final String entity = (String) data;
			if(StringUtils.isNotEmty(entity)){
				final List<ConfuciusBannerBean> bannerList = JsonUtils.getList(entity, ConfuciusBannerBean.class);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A banner list that fails to parse to a list leaves the banner as it was.
						if (null != bannerList) {
							bannerListView.setVisibility(View.VISIBLE);
							bannerListView.setBannerList(bannerList);
							bannerListView.showBannerView();
						}
					}
				});
			}
		}else if(Constants.CHANNEL_LIST_TYPE.equals(msgType)){
			final String entity = (String) data;
			if(StringUtils.isNotEmty(entity)){
				final List<ConfuciusChannelBean> list = JsonUtils.getList(entity, ConfuciusChannelBean.class, "channelList");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The list is cleared before setDataToAdapter, so a pushed list replaces
						// the current rows even when infoId holds a cursor.
						mAdapter.clearList();
						setDataToAdapter((ArrayList<ConfuciusChannelBean>) list);
					}
				});
			}
		}
	}

	/**
	 * Bound to the looper of the thread that builds the fragment. Message 0 applies one updated
	 * channel, sent by onUpdateChannelList, to the adapter rows.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ConfuciusChannelBean channelBean = (ConfuciusChannelBean) msg.obj;
				for (int i = 0; i < mAdapter.getList().size(); i++) {
					ConfuciusChannelBean bean = mAdapter.getList().get(i);
					// A match needs a non-empty id equal to the update's id; the loop stops after
					// the first match, and an update with no matching row changes nothing.
					if (bean != null
							&& channelBean != null
							&& StringUtils.isNotEmty(bean.getId())
							&& bean.getId().equals(channelBean.getId())) {
						// 判断是否加关注
						if (!"1".equals(bean.getIsGuanZhu())&& "1".equals(channelBean.getIsGuanZhu())) {
							mAdapter.getList().remove(i);
						} else {
							// Any other update replaces the row in place and keeps the old row's
							// section label, since the pushed bean does not carry this list's
							// label.
							channelBean.setNameSort(bean.getNameSort());
							mAdapter.getList().remove(i);
							mAdapter.getList().add(i, channelBean);
						}
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			}
		};
	};

	/**
	 * Result codes: "0" success with data in fields, "1" expired token (server code 100001). Any
	 * other string is a message to show. list and attention are written in the background and
	 * read in onPostExecute, where attention becomes attentionChannelBean.
	 */
	class ConfuciusChannelListTask extends AsyncTask<String, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute only when the result is "0".
		 */
		List<ConfuciusChannelBean> list ;
		ConfuciusChannelBean attention;
		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(getActivity())) {
				// The request uses the gameId field, so a reload after a game switch must update
				// that field first, as onResume and role selection do.
				String result = HttpService.getConfuciusChannelList(gameId);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				}
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						attention = JsonUtils.resultData("attentionChannel", entity,
								ConfuciusChannelBean.class);
						// Channels from "recommendChannelList" are labelled "推荐频道" and those from
						// "moreChannelList" "更新频道". The combined list keeps the recommended
						// channels first.
						List<ConfuciusChannelBean> attentionList = JsonUtils.getList(entity,ConfuciusChannelBean.class, "recommendChannelList");
						for (ConfuciusChannelBean bean : attentionList) {
							bean.setNameSort("推荐频道");
						}
						
						List<ConfuciusChannelBean> recommendList = JsonUtils.getList(entity,ConfuciusChannelBean.class, "moreChannelList");
						for (ConfuciusChannelBean bean : recommendList) {
							bean.setNameSort("更新频道");
						}
						
						list = new ArrayList<ConfuciusChannelBean>();
						list.addAll(attentionList);
						list.addAll(recommendList);
						return "0";
					} else {
						// For any other error code, the entity text itself becomes the message
						// that onPostExecute shows.
						return entity;
					}

				} catch (Exception e) {
					// Any exception while parsing, including a missing list, turns into the
					// parse-error message instead of leaving the task half done.
					e.printStackTrace();
					return "数据解析错误";
				}
			} else {
				return "网络异常,请检查网络";
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The dialog and the refresh indicator are closed for every outcome, so a failed load
			// never leaves the list stuck refreshing.
			topics_list.onRefreshComplete();
			if ("0".equals(result)) {
				// The followed channel is copied to the fragment only on success; on failure the
				// previous header row stays.
				attentionChannelBean = attention;
				setDataToAttentionChannel();
				setDataToAdapter((ArrayList<ConfuciusChannelBean>) list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());// 过期
			} else {
				PublicMethod.showMessage(getActivity(), result);
			}
		};
	}

	class GetMoreConfuciusChannelTask extends AsyncTask<String, Void, String> {
		List<ConfuciusChannelBean> list ;
		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(getActivity())) {
				// infoId is read here on the background thread, when the task runs, so it carries
				// the cursor that onPullUpToRefresh has just set.
				String result = HttpService.getMoreConfuciusChannelList(HttpUser.characterId, HttpUser.gameid, infoId);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				}
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						list = JsonUtils.getList(entity,ConfuciusChannelBean.class, "channelList");
						// Every channel from a later page gets the "更新频道" label, the same as the
						// second group of the first page.
						for (ConfuciusChannelBean bean : list) {
							bean.setNameSort("更新频道");
						}
						return "0";
					} else {
						return entity;
					}

				} catch (Exception e) {
					e.printStackTrace();
					return "数据解析错误";
				}
			} else {
				return "网络异常,请检查网络";
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			topics_list.onRefreshComplete();
			if ("0".equals(result)) {
				// Since infoId is non-empty for a real next page, setDataToAdapter adds to the
				// rows here without clearing them, and marks the end on an empty page.
				setDataToAdapter((ArrayList<ConfuciusChannelBean>) list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());// 过期
			} else {
				PublicMethod.showMessage(getActivity(), result);
			}
		};
	}

	/**
	 * 获取顶部接口
	 */
	class ChannelListBannerTask extends AsyncTask<String, Void, String> {
		List<ConfuciusBannerBean> bannerList;

		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(getActivity())) {
				// The banner is fetched for the current global game instead of the gameId field.
				String result = HttpService.getNormalBanner(HttpUser.gameid,"1",null,null);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				}
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						bannerList = JsonUtils.getList(entity,ConfuciusBannerBean.class);
						return "0";
					} else {
						return entity;
					}

				} catch (Exception e) {
					e.printStackTrace();
					return "数据解析错误";
				}
			} else {
				return "网络异常,请检查网络";
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This task does not end the list's refresh indicator; the channel-list task started
			// with it does that.
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				if (null != bannerList) {
					bannerListView.setVisibility(View.VISIBLE);
					bannerListView.setBannerList(bannerList);
					bannerListView.showBannerView();
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity()); // 过期
			} else {
				PublicMethod.showMessage(getActivity(), result);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int count;
		if(mAdapter.getList() != null){
			// count is one past the last channel's position. With 3 channels, rows sit at
			// positions 2, 3 and 4, and position 5 is ignored along with positions 0 and 1.
			count = mAdapter.getList().size() + 2;
		}else{
			count = 2;
		}
		if (position <= 1 || position == count ) {
			return;
		}
		
		if(mAdapter.getList() != null && mAdapter.getList().size() > 0){
			// Subtracting 2 maps the list position to the adapter index, so position 2 opens the
			// first channel.
			final ConfuciusChannelBean channelBean = mAdapter.getList().get(position - 2);
			if(channelBean == null){
				return;
			}
			// A type this build cannot show gets an alert instead of a screen.
			if(!PublicMethod.isSupportChannelType(channelBean.getType())){
				PublicMethod.showAlertDialog(getActivity(), "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦", null, "", null);
				return;
			}
			// Type "0" opens a web page from the share parameters; types 4, 5, 7, 8 and 9 open
			// their own screens; any other supported type opens the general channel detail screen.
			if ("0".equals(channelBean.getType())) { // 网页模板
				Intent intent = new Intent(getActivity(),WebViewGeneralActivity.class);
				intent.putExtra("urlJson", channelBean.getShareParams());
				startActivity(intent);
			}else if ("4".equals(channelBean.getType())) { // 打卡
				Intent pt = new Intent(getActivity(),PunchTheClockActivity.class);
				pt.putExtra("title", channelBean.getName());
				pt.putExtra("channelId", channelBean.getId());
				pt.putExtra("memberCount", channelBean.getSubscriberTotal());
				pt.putExtra("type", channelBean.getType());
				pt.putExtra("memberNickName", channelBean.getMemberNickName());
				pt.putExtra("comparison", channelBean.getComparison());
				pt.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
				startActivity(pt);
			}else if ("5".equals(channelBean.getType())) { // 公告
				Intent intentMonv = new Intent(getActivity(),MonvAnnouncementActivity.class);
				intentMonv.putExtra("channelId", channelBean.getId());
				intentMonv.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
				intentMonv.putExtra("memberCount", channelBean.getSubscriberTotal());
				intentMonv.putExtra("comparison", channelBean.getComparison());
				intentMonv.putExtra("memberNickName", channelBean.getMemberNickName());
				startActivity(intentMonv);
			}else if ("7".equals(channelBean.getType())) { // 项目
				Intent projectIntent = new Intent(getActivity(),InvestGamesActivity.class);
				projectIntent.putExtra("title", channelBean.getName());
				projectIntent.putExtra("channelId", channelBean.getId());
				projectIntent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
				projectIntent.putExtra("memberCount", channelBean.getSubscriberTotal());
				projectIntent.putExtra("comparison", channelBean.getComparison());
				projectIntent.putExtra("memberNickName", channelBean.getMemberNickName());
				projectIntent.putExtra("type", channelBean.getType());
				startActivity(projectIntent);
			} else if ("8".equals(channelBean.getType())) { // 子频道
				Intent projectIntent = new Intent(getActivity(),ChildChannelListActivity.class);
				projectIntent.putExtra("title", channelBean.getName());
				projectIntent.putExtra("channelId", channelBean.getId());
				projectIntent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
				projectIntent.putExtra("memberCount", channelBean.getSubscriberTotal());
				projectIntent.putExtra("comparison", channelBean.getComparison());
				projectIntent.putExtra("memberNickName", channelBean.getMemberNickName());
				projectIntent.putExtra("type", channelBean.getType());
				startActivity(projectIntent);
			} else if ("9".equals(channelBean.getType())) { // 图鉴频道
				Intent projectIntent = new Intent(getActivity(),HandBookListActivity.class);
				projectIntent.putExtra("title", channelBean.getName());
				projectIntent.putExtra("channelId", channelBean.getId());
				projectIntent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
				projectIntent.putExtra("memberCount", channelBean.getSubscriberTotal());
				projectIntent.putExtra("comparison", channelBean.getComparison());
				projectIntent.putExtra("memberNickName", channelBean.getMemberNickName());
				projectIntent.putExtra("type", channelBean.getType());
				startActivity(projectIntent);
			} else {
				Intent intentOther = new Intent(getActivity(),ChannelDetailActivity.class);
				intentOther.putExtra("title", channelBean.getName());
				intentOther.putExtra("channelId", channelBean.getId());
				intentOther.putExtra("memberCount", channelBean.getSubscriberTotal());
				intentOther.putExtra("type", channelBean.getType());
				intentOther.putExtra("memberNickName", channelBean.getMemberNickName());
				intentOther.putExtra("comparison", channelBean.getComparison());
				intentOther.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
				startActivity(intentOther);
			}
			
			// Once a channel is opened, its unread count is reset locally and the list is redrawn
			// so its badge clears.
			channelBean.setContentTotal("0");
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
		// A null channel is ignored. Any other update goes through handler as message 0, so the
		// adapter changes on handler's thread and not on the caller's.
		if(channelBean != null){
			android.os.Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = channelBean;
			msg.sendToTarget();
		}
	}

	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {
		
	}

	@Override
	public void onDeleteChannel(String channelId) {
		
	}
}

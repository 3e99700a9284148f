/*
 * Shows a game character's detail page: a header with the character's server, auth badge, avatar,
 * name, guild and grade, and ranking lists under two or three tabs. onCreate reads the intent
 * extras, builds the tab list from whether the profile belongs to the logged-in user, and starts
 * GetRoleInfo. Its parsed RoleEntity is kept in roleEntity and feeds both the header (setView, via
 * refreUiHandler) and the pages (setRanking to getRanks to initViewPager). Radio buttons and
 * ViewPager pages share one index, and each selection slides the tab underline from currentPager
 * to the new tab. The refresh button chains UpdateRoleStatusInfo, UpdateGetRoleInfo and
 * GetRoleInfo, and the share button saves a screenshot of parentLayout.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.view.FilpperListvew;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.adapter.RoleDetailsFriendAdapter;
import com.torrenor.adapter.RoleDetailsPagerAdapter;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.scrollview.ScrollViewExtend;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.RoleAndTitleListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RoleBody;
import com.torrenor.model.RoleEntity;
import com.torrenor.model.RoleHeadMap;
import com.torrenor.model.RoleTab;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.TextUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 角色详情
 */
public class RoleDetailInfoActivity extends BaseActivity implements OnClickListener, RoleAndTitleListener {
	private ImageView backBtn, serviceImage, headImg;
	private RadioButton pager_title_friend, pager_title_nationwide, pager_title_servicer;
	private ImageView tab_line;
	private TextView authTxt, serviceTxt, roleName, societyName, gameGradeTxt, titleText, tishiText;
	private Button shareBtn, updateBtn;
	private RelativeLayout loadingLayout, roleLayout;
	private String gameId;
	private ViewPager title_detail_viewpager;
	private ScrollViewExtend parentLayout;
	private ImageView title_iv;
	/**
	 * Index of the tab and page currently selected; initResourceList sets its first value and
	 * initViewPager opens the pager on it.
	 */
	private int indexs;
	private String characterId;
	/**
	 * Filled from the "type" extra and compared with HttpUser.userId to decide whether the friends
	 * tab and friends ranking are shown.
	 */
	private String userid;
	private ArrayList<View> pagerList = new ArrayList<View>();
	/**
	 * Only the tabs that are visible, in on-screen order, so a position in this list equals a
	 * ViewPager page index.
	 */
	private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	/**
	 * Tab the underline animation starts from; setCheckAndBg updates it only after the animation
	 * has been started.
	 */
	private int currentPager = 0;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * Stays null until GetRoleInfo parses a successful response; the click handlers check it
	 * before using it.
	 */
	private RoleEntity roleEntity;
	/**
	 * Link passed to the share screen as "urlLink".
	 */
	private String url;
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_detail_info_layout);
		gameId = getIntent().getStringExtra("gameid");
		characterId = getIntent().getStringExtra(Constants.CHARACTERID);
		userid = getIntent().getStringExtra("type");
		url = getIntent().getStringExtra("roleUrl");
		// Registered here and removed in onDestroy, so onUpdateRole and onError reach this screen
		// only while it exists.
		roleAndTitleService.addRoleAndTitleListeners(this);
		initView();
		// initView must run first, because this call uses the tab buttons and the underline it
		// looks up.
		initResourceList(userid);
		// The third argument is not read by GetRoleInfo.doInBackground, which sends only gameId
		// and characterId.
		new GetRoleInfo().myExecute(gameId, characterId, "0");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		parentLayout = (ScrollViewExtend) findViewById(R.id.parentLayout);
		roleLayout = (RelativeLayout) findViewById(R.id.roleLayout);

		titleText = (TextView) findViewById(R.id.title_name_tv);
		serviceImage = (ImageView) findViewById(R.id.service_image);
		serviceTxt = (TextView) findViewById(R.id.service_txt);
		authTxt = (TextView) findViewById(R.id.auth_txt);

		headImg = (ImageView) findViewById(R.id.head_img);
		roleName = (TextView) findViewById(R.id.rolename_txt);
		societyName = (TextView) findViewById(R.id.society_txt);
		gameGradeTxt = (TextView) findViewById(R.id.game_grade_txt);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		shareBtn = (Button) findViewById(R.id.title_share_btn);

		title_detail_viewpager = (ViewPager) findViewById(R.id.title_detail_viewpager);

		title_iv = (ImageView) findViewById(R.id.title_detail_iv);
		pager_title_friend = (RadioButton) findViewById(R.id.pager_title_friend);
		pager_title_nationwide = (RadioButton) findViewById(R.id.pager_title_nationwide);
		pager_title_servicer = (RadioButton) findViewById(R.id.pager_title_servicer);
		tab_line = (ImageView) findViewById(R.id.tab_line);
		updateBtn = (Button) findViewById(R.id.update_server_btn);
		tishiText = (TextView) findViewById(R.id.personal_center_tishi);
		loadingLayout = (RelativeLayout) findViewById(R.id.role_loading_layout);
		shareBtn.setBackgroundResource(R.drawable.role_add_friend_bg);
		shareBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		titleText.setText("角色详情");
		// Starts with the last ranking time saved in preferences, so the button shows the previous
		// update before any network result arrives.
		setUpdateBtnText(mysharedPreferences.getRankingTime());
		if (("1").equals(gameId)) {
			tishiText.setVisibility(View.VISIBLE);
			// The whole hint text becomes one link that opens the PVE/PVP help page; the hint is
			// shown for game "1" only.
			TextUtils.addHyperlinks(tishiText, 0, tishiText.getText().toString().length(), new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(RoleDetailInfoActivity.this, QuestionAnswerActivity.class);
					intent.putExtra("url", HttpUser.URL_HTML5_PVE_PVP);
					startActivity(intent);
				}
			});
		} else {
			tishiText.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化列表界面
	 */
	private void initResourceList(String userid) {
		// The header image is the game-1 picture for game "1" and for a missing id, and the game-2
		// picture for "2"; any other id leaves the view as the layout set it.
		if (StringUtils.isNotEmty(gameId)) {
			if (("1").equals(gameId)) {
				BitmapXUtil.display(RoleDetailInfoActivity.this, title_iv, R.drawable.live_tzhuser);
			} else if (("2").equals(gameId)) {
				BitmapXUtil.display(RoleDetailInfoActivity.this, title_iv, R.drawable.home_headimg_lol);
			}
		} else {
			BitmapXUtil.display(RoleDetailInfoActivity.this, title_iv, R.drawable.live_tzhuser);
		}
		// For someone else's character the friends tab is hidden and left out of the list, leaving
		// two tabs (server, nationwide) instead of three.
		if (!userid.equals(HttpUser.userId)) {
			pager_title_friend.setVisibility(View.GONE);
			radioButtonList.add(pager_title_servicer);
			radioButtonList.add(pager_title_nationwide);
		} else {
			radioButtonList.add(pager_title_friend);
			radioButtonList.add(pager_title_servicer);
			radioButtonList.add(pager_title_nationwide);
		}
		// Always picks the server tab: with three tabs 3 - 2 = 1 (friend, server, nationwide), and
		// with two tabs 2 - 2 = 0 (server, nationwide).
		indexs = radioButtonList.size() - 2;
		initTab(radioButtonList.size());
		setRadioBtnListener(radioButtonList.size());
		// The underline starts on this tab rather than sliding to it from the first one.
		currentPager = indexs;
		// Checking the button fires checkStatus, which highlights the tab and opens that page once
		// the adapter is set.
		setCheckAndBg(indexs, radioButtonList.size());
	}

	private void setRadioBtnListener(int size) {
		for (int i = 0; i < size; i++) {
			setRListener(i);
		}
	}

	private void setView(RoleEntity roleEntity) {
		// Needs at least three entries in tabList; the friends label is set even when that button
		// is hidden.
		initRadioButtonText(roleEntity.getTabList());
		final RoleHeadMap headMap = roleEntity.getHeadMap();
		// The callback sets the icon again once the icon check finishes, and the direct call below
		// sets it at once with whatever is available now.
		PublicMethod.checkGameIconExist(this, headMap.getGameid(), new GetGameListListener() {

			@Override
			public void setGameIcon() {
				PublicMethod.setGameIconByGameId(RoleDetailInfoActivity.this, serviceImage, headMap.getGameid());
			}

			@Override
			public void setGameList(String game) {
			}

			@Override
			public void setTitleColorByGame() {
			}
		});
		PublicMethod.setGameIconByGameId(this, serviceImage, headMap.getGameid());
		serviceTxt.setText(headMap.getValue3());
		// Only "0" and "1" choose a badge background; any other value keeps the one from the
		// layout.
		if (headMap.getAuth().equals("0")) {
			authTxt.setBackgroundResource(R.drawable.server_auth_0);
		} else if (headMap.getAuth().equals("1")) {
			authTxt.setBackgroundResource(R.drawable.server_auth_1);
		}
		// 设置头像
		String imgUrl = ImageService.getHeadImagesFromRuturnImg(headMap.getThumbnail(), 200);
		// An empty URL falls back to the default game icon, so the avatar is never left unset.
		if (!("").equals(imgUrl)) {
			BitmapXUtil.display(RoleDetailInfoActivity.this, headImg, imgUrl, R.drawable.game_default_icon);
		} else {
			BitmapXUtil.display(RoleDetailInfoActivity.this, headImg, R.drawable.game_default_icon);
		}
		roleName.setText(headMap.getName());
		String guid = headMap.getValue1();
		if (guid != null && !"".equals(guid)) {
			societyName.setVisibility(View.VISIBLE);
			// Names longer than ten characters are cut to their first five, e.g. "ABCDEFGHIJK"
			// shows as "<ABCDE...>"; a name of exactly ten is shown whole.
			if (guid.length() > 10) {
				societyName.setText("<" + guid.substring(0, 5) + "...>");// value1公盟数据
			} else {
				societyName.setText("<" + guid + ">");
			}
		} else {
			societyName.setVisibility(View.GONE);
		}

		String value2 = headMap.getValue2();
		if (StringUtils.isNotEmty(value2)) {
			gameGradeTxt.setVisibility(View.VISIBLE);
			gameGradeTxt.setText(value2);
		} else {
			gameGradeTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Label order follows the tab order from the server: entry 0 is friends, 1 is server, 2 is
	 * nationwide.
	 */
	private void initRadioButtonText(List<RoleTab> tabList) {
		pager_title_friend.setText(tabList.get(0).getName());
		pager_title_servicer.setText(tabList.get(1).getName());
		pager_title_nationwide.setText(tabList.get(2).getName());
	}

	/**
	 * Centers the underline image inside the first tab's width; later moves come from
	 * setImageAnimation.
	 */
	private void initTab(int size) {
		Bitmap bmp = null;
		try {
			// If decoding fails for lack of memory, bmp stays null and the underline keeps its
			// default position.
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_image);
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		}
		int imgWidth = 0;
		int screenWidth = 0;
		if (null != bmp) {
			imgWidth = bmp.getWidth();
			screenWidth = PublicMethod.getDisplayWidth(this);
			// E.g. a 1080 px screen, three tabs and a 200 px image give (360 - 200) / 2 = 80 px.
			int offset = (screenWidth / size - imgWidth) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			tab_line.setImageMatrix(matrix);
		}
	}

	private void setListener(final int size) {
		// Swiping a page checks the matching radio button, which in turn calls checkStatus, so
		// tabs and pages stay in step in both directions.
		title_detail_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCheckAndBg(position, size);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setRListener(final int i) {
		radioButtonList.get(i).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkStatus(buttonView, isChecked, i);
			}
		});
	}

	private void setImageAnimation(final int index, final int size) {
		// Moves from the old tab's left edge to the new one's, in whole tab widths; e.g. width
		// 1080, three tabs, tab 1 to tab 2 goes from 360 to 720 px.
		TranslateAnimation animation = new TranslateAnimation(currentPager
				* PublicMethod.getDisplayWidth(RoleDetailInfoActivity.this) / size, PublicMethod.getDisplayWidth(RoleDetailInfoActivity.this) * index
				/ size, 0, 0);
		animation.setDuration(300);
		// Fill-after keeps the underline at its end position instead of jumping back to where the
		// matrix put it.
		animation.setFillAfter(true);
		tab_line.startAnimation(animation);
	}

	/**
	 * currentPager is set after setChecked, because setChecked triggers checkStatus and the
	 * animation reads the earlier currentPager.
	 */
	private void setCheckAndBg(final int index, int size) {
		indexs = index;
		// CompoundButton calls its listener only on a real change, so checking a button that is
		// already checked runs no animation and no page change.
		radioButtonList.get(index).setChecked(true);
		currentPager = index;
	}

	private void checkStatus(CompoundButton buttonView, boolean isChecked, int i) {
		if (isChecked) {
			buttonView.setTextColor(RoleDetailInfoActivity.this.getResources().getColor(R.color.zhuck_textcolor));
			setImageAnimation(i, radioButtonList.size());
			// With no adapter set yet, as during initResourceList, there is no page to select;
			// initViewPager later opens the page at indexs.
			title_detail_viewpager.setCurrentItem(i);
		} else {
			buttonView.setTextColor(Color.BLACK);
		}
	}

	/**
	 * fs always holds three lists (friends, server, nationwide); without the friends tab, page i
	 * takes fs[i + 1], so the pages match the two visible buttons.
	 */
	private void initViewPager(List<List<RoleBody>> fs, int len) {
		pagerList.clear();
		for (int i = 0; i < len; i++) {
			if (!userid.equals(HttpUser.userId)) {
				pagerList.add(getView(fs.get(i + 1), i));
			} else {
				pagerList.add(getView(fs.get(i), i));
			}

		}
		// len equals the number of tabs, so setCheckAndBg gets the same size that the animation
		// uses.
		setListener(len);
		title_detail_viewpager.setAdapter(new RoleDetailsPagerAdapter(pagerList));
		// A limit of 3 keeps every page alive, so swiping does not rebuild the lists.
		title_detail_viewpager.setOffscreenPageLimit(3);
		title_detail_viewpager.setCurrentItem(indexs);
	}

	private View getView(List<RoleBody> listData, int index) {
		FilpperListvew friendListView = new FilpperListvew(RoleDetailInfoActivity.this);
		RoleDetailsFriendAdapter roleDetailsFriendAdapter = new RoleDetailsFriendAdapter(RoleDetailInfoActivity.this);
		friendListView.setAdapter(roleDetailsFriendAdapter);
		roleDetailsFriendAdapter.setDataList(listData);
		// Each list's listener keeps its page index, which counts only the visible tabs, so 0 is
		// the server tab when friends are hidden.
		friendListView.setOnItemClickListener(new OnItemClickListener(index));
		return friendListView;
	}

	class OnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		int index;

		OnItemClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (roleEntity == null) {
				PublicMethod.showMessage(RoleDetailInfoActivity.this, "加载错误,请稍后重试");
			} else {
				// The clicked row is looked up in roleEntity's body list by position; the realm is
				// always the server tab's label.
				String titletype = roleEntity.getBodyList().get(position).getValue1();
				String realm = roleEntity.getTabList().get(1).getName();
				String rankvaltype = roleEntity.getBodyList().get(position).getKey();
				Bundle b = getBunder(gameId, characterId, realm, titletype, userid, index, rankvaltype);
				Intent intent = new Intent();
				intent.setClass(RoleDetailInfoActivity.this, RankingDetailActivity.class);
				// All arguments go in one Bundle under "title" instead of as separate extras.
				intent.putExtra("title", b);
				startActivity(intent);
			}
		}
	}

	private Bundle getBunder(String gameId, String characterid, String realm, String titletype, String userId, int index, String rankvaltype) {
		Bundle b = new Bundle();
		b.putString("gameid", gameId);
		b.putString("characterid", characterid);
		b.putString("realm", realm);
		b.putString("titletype", titletype);
		b.putString("userId", userId);
		b.putInt("index", index);
		b.putString("rankvaltype", rankvaltype);
		return b;
	}

	private void refreUI() {
		// Setting the header goes through the handler as a posted message, so setView runs after
		// the current onPostExecute finishes, which is after setRanking has built the pages.
		Message msg = refreUiHandler.obtainMessage();
		msg.what = 0;
		refreUiHandler.sendMessage(msg);
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity;
	 * handleMessage ignores msg.what.
	 */
	Handler refreUiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			setView(roleEntity);
		};
	};

	private void setRanking(String rankingtime, String rankingJson, List<RoleBody> roleBodys) {
		setUpdateBtnText(rankingtime);
		List<List<RoleBody>> fs = new ArrayList<List<RoleBody>>();
		// Keys "1", "2" and "3" of the ranking JSON hold the friends, server and nationwide
		// rankings, in that order in fs.
		String friendJs = JsonUtils.readjsonString("1", rankingJson);
		String serviceJs = JsonUtils.readjsonString("2", rankingJson);
		String nJs = JsonUtils.readjsonString("3", rankingJson);
		List<RoleBody> rbs1 = getRanks(friendJs, roleBodys);
		List<RoleBody> rbs2 = getRanks(serviceJs, roleBodys);
		List<RoleBody> rbs3 = getRanks(nJs, roleBodys);
		fs.add(rbs1);
		fs.add(rbs2);
		fs.add(rbs3);
		initViewPager(fs, radioButtonList.size());
	}

	/**
	 * Returns a fresh copy of every body, with rank, compare and value filled in from rankJson for
	 * each body whose key matches; bodies with no matching key keep their copied values, and JSON
	 * keys with no matching body are ignored.
	 */
	private List<RoleBody> getRanks(String rankJson, List<RoleBody> roleBodys) {
		JSONObject friendObj = JSONObject.parseObject(rankJson);
		Set<String> friendkeySet = friendObj.keySet();
		List<RoleBody> list = new ArrayList<RoleBody>();
		for (int i = 0; i < roleBodys.size(); i++) {
			// Copying first keeps the three tab lists from sharing RoleBody objects, since setRank
			// on a shared object would also change the other tabs.
			RoleBody roleBody = transformationRoleBean(roleBodys.get(i));
			list.add(roleBody);
		}
		for (Iterator<String> it = friendkeySet.iterator(); it.hasNext();) {
			String key = it.next();
			for (int i = 0; i < roleBodys.size(); i++) {
				RoleBody roleBody = list.get(i);
				// Stops at the first body with this key, so if two bodies share a key only the
				// first one is updated.
				if (key.equals(roleBody.getKey())) {
					String itemJs = JsonUtils.readjsonString(key, rankJson);
					String rank = JsonUtils.readjsonString("rank", itemJs);
					String compare = JsonUtils.readjsonString("compare", itemJs);
					String value = JsonUtils.readjsonString("value", itemJs);
					roleBody.setRank(rank);
					roleBody.setCompare(compare);
					roleBody.setValue(value);
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Copies ten fields one by one; a field added to RoleBody is not copied unless it is added
	 * here.
	 */
	private RoleBody transformationRoleBean(RoleBody roleBody) {
		RoleBody newBody = new RoleBody();
		newBody.setCompare(roleBody.getCompare());
		newBody.setHeahImage(roleBody.getHeahImage());
		newBody.setImg(roleBody.getImg());
		newBody.setKey(roleBody.getKey());
		newBody.setRank(roleBody.getRank());
		newBody.setValue(roleBody.getValue());
		newBody.setValue1(roleBody.getValue1());
		newBody.setValue2(roleBody.getValue2());
		newBody.setValue3(roleBody.getValue3());
		newBody.setValue3_color(roleBody.getValue3_color());
		return newBody;
	}

	private void setUpdateBtnText(final String rankingtime) {
		if (rankingtime == null || "".equals(rankingtime)) {
			updateBtn.setText("刷新排名");
		} else {
			// rankingtime must be a decimal millisecond timestamp; anything under 60,000 ms old
			// reads as one minute ago.
			if (System.currentTimeMillis() - Long.valueOf(rankingtime) < 60 * 1000) {
				updateBtn.setText("上次更新时间:1分钟前");
			} else {
				updateBtn.setText("上次更新时间:" + MyDate.showDate(rankingtime));
			}
			// Stored only for a non-empty time, so the next opening of this screen shows it before
			// loading.
			mysharedPreferences.saveRankingTime(rankingtime);
		}

	}

	@Override
	public void onClick(View v) {
		// Repeated fast taps are dropped, so one tap cannot start two shares or two refresh
		// requests.
		if (!PublicMethod.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.title_share_btn:
				if (!PublicMethod.isAvailableSpace(this)) {
					PublicMethod.showMessage(this, "sd卡未绑定");
					break;
				}
				if (roleEntity == null) {
					if (!PublicMethod.checkNetwork(this)) {
						PublicMethod.showMessage(this, "网络异常，请检查网络");
					} else {
						PublicMethod.showMessage(this, "没有数据分享");
					}

				} else {
					new AsyncTask<String, Void, String>() {
						private Bitmap bitmapFromView;

						@Override
						protected void onPreExecute() {
							PublicMethod.showDialog(RoleDetailInfoActivity.this, "请稍候...");
							// The screenshot is taken in onPreExecute on the UI thread, and only
							// writing it to storage runs in the background.
							bitmapFromView = PublicMethod.getBitmapFromView(parentLayout);
						}

						@Override
						protected String doInBackground(String... params) {
							return PhotoUtils.savePhotoToSDCard(bitmapFromView, 100);
						}

						@Override
						protected void onPostExecute(String result) {
							PublicMethod.closeDialog();
							parentLayout.setDrawingCacheEnabled(false);
							Intent intent = new Intent(RoleDetailInfoActivity.this, ShareInfoActivity.class);
							intent.putExtra("shareTag", "roleDetailInfo");
							intent.putExtra("picPath", result);
							intent.putExtra("urlLink", url);
							intent.putExtra("channelName", roleEntity.getHeadMap().getName());
							// Request code 0; onActivityResult acts on result code 300 only, not
							// on the request code.
							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.anime_in, 0);
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			case R.id.update_server_btn:
				MobclickAgent.onEvent(this, "updateRole");
				PublicMethod.showDialog(RoleDetailInfoActivity.this, "请稍候...");
				// The dialog shown here is closed in UpdateRoleStatusInfo.onPostExecute.
				new UpdateRoleStatusInfo().myExecute(gameId, characterId);
				PublicMethod.outLog("roledetailinfoactivity", "------------->>" + characterId);
				break;
			default:
				break;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 300 starts a second screenshot, which is then handed to
		// PublishDynamicActivity.
		if (resultCode == 300) {
			new GetBitMapAsynk(this, parentLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	class GetBitMapAsynk extends AsyncTask<View, Void, String> {
		Bitmap bitmap;
		Context context;
		View view;

		public GetBitMapAsynk(Context conext, View view) {
			this.context = conext;
			this.view = view;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(context, "正在保存截图...请稍等...");
			// With a null view the bitmap stays null and that null is passed to the save call.
			if (view != null) {
				bitmap = PublicMethod.getBitmapFromView(view);
			}
		}

		@Override
		protected String doInBackground(View... params) {
			return PhotoUtils.savePhotoToSDCard(bitmap, 100);
		}

		@Override
		protected void onPostExecute(String imagePath) {
			try {
				// An empty or null path counts as a failed save and shows a retry message instead
				// of opening the publish screen.
				if (imagePath != null && !"".equals(imagePath)) {
					Intent intent = new Intent(RoleDetailInfoActivity.this, PublishDynamicActivity.class);
					intent.putExtra("titletype", roleEntity.getHeadMap().getName());
					intent.putExtra("shareRole", true);
					intent.putExtra("title", true);
					intent.putExtra("picture", getNameFromPath(imagePath));
					intent.putExtra("picturePath", imagePath);
					startActivity(intent);
				} else {
					PublicMethod.showMessage(RoleDetailInfoActivity.this, "分享失败，重新分享");
				}
				PublicMethod.closeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String getNameFromPath(String filePath) {
		// Keeps the last separator, e.g. "/sdcard/pics/a.jpg" gives "/a.jpg".
		return filePath.substring(filePath.lastIndexOf("/"));
	}

	@Override
	protected void onDestroy() {
		// Closes any open progress dialog and unregisters from the service before the activity is
		// torn down.
		PublicMethod.closeDialog();
		roleAndTitleService.removeRoleAndTitleListeners(this);
		super.onDestroy();
	}

	/**
	 * 获取角色数据任务
	 */
	class GetRoleInfo extends BaseAsyncTask<String, Void, String> {
		public GetRoleInfo() {
			// The request constant and this class's name are handed to BaseAsyncTask for its own
			// handling.
			super(Constants.NEW_REQUEST_ROLE_INFO, RoleDetailInfoActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getRoleInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading view is hidden and the share button and pager shown even when the
			// request fails.
			loadingLayout.setVisibility(View.GONE);
			shareBtn.setVisibility(View.VISIBLE);
			title_detail_viewpager.setVisibility(View.VISIBLE);
			PublicMethod.outLog("RoleDetailInfoActivity", "-->>" + result);
			PublicMethod.closeDialog();
			if (result == null || "".equals(result)) {
				PublicMethod.showMessage(RoleDetailInfoActivity.this, "网络异常,请检查网络");
				return;
			}
			try {
				// A plain substring test on the raw text; the code under that key is then read:
				// "100001" prompts for login again, other non-zero codes show the server's
				// "entity" text, and "0" parses the entity.
				if (result.contains(Constants.SUCCESS)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString("entity", result);
					if ("100001".equals(errorcode)) {
						PublicMethod.getTokenMessage(RoleDetailInfoActivity.this);
					} else if (!"0".equals(errorcode)) {
						PublicMethod.showMessage(RoleDetailInfoActivity.this, entity);
					} else {
						roleEntity = JsonUtils.resultData(entity, RoleEntity.class);
						if (null != roleEntity) {
							String rankingtime = JsonUtils.readjsonString("rankingtime", roleEntity.getRanking());
							refreUI();
							// A role with exactly four body entries gets a fixed 280 dp header
							// height; other counts keep the layout height.
							if (roleEntity.getBodyList().size() == 4) {
								ViewGroup.LayoutParams lp = roleLayout.getLayoutParams();
								lp.height = PublicMethod.dip2px(RoleDetailInfoActivity.this, 280);
								roleLayout.setLayoutParams(lp);
							}
							setRanking(rankingtime, roleEntity.getRanking(), roleEntity.getBodyList());
						}
					}
				} else {
					PublicMethod.showMessage(RoleDetailInfoActivity.this, "加载数据出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(RoleDetailInfoActivity.this, "加载数据出错");
			}

		}
	}

	class UpdateGetRoleInfo extends BaseAsyncTask<String, Void, String> {
		public UpdateGetRoleInfo() {
			super(Constants.UPDATE_REQUEST_ROLE_INFO, RoleDetailInfoActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(RoleDetailInfoActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getUpdateRoleInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.outLog("RoleDetailInfoActivity", "-->>" + result);
			PublicMethod.closeDialog();
			if (result != null && !"".equals(result)) {
				try {
					if (result.contains(Constants.SUCCESS)) {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString("entity", result);
						if ("100001".equals(errorcode)) {
							PublicMethod.getTokenMessage(RoleDetailInfoActivity.this);
						} else if (!"0".equals(errorcode)) {
							PublicMethod.showMessage(RoleDetailInfoActivity.this, entity);
						} else {
							// Reloads the full role data and refreshes the service's role list,
							// then fills the pages at once from this response using the body list
							// already held, since the reload finishes later.
							new GetRoleInfo().myExecute(gameId, characterId, "0");
							roleAndTitleService.getRoleInfo(userid);
							String rankingtime = JsonUtils.readjsonString("rankingtime", entity);
							setRanking(rankingtime, entity, roleEntity.getBodyList());
						}
					}else{
						PublicMethod.showMessage(RoleDetailInfoActivity.this, "加载数据出错");
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showMessage(RoleDetailInfoActivity.this, "加载数据出错");
				}
			} else {
				PublicMethod.showMessage(RoleDetailInfoActivity.this, "加载数据出错");
			}

		}
	}

	class UpdateRoleStatusInfo extends BaseAsyncTask<String, Void, String> {
		public UpdateRoleStatusInfo() {
			super(Constants.UPDATE_REQUEST_STATUS_ROLE_INFO, RoleDetailInfoActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getUpdateRoleStatusInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.outLog("RoleDetailInfoActivity", "-->>" + result);
			PublicMethod.closeDialog();
			if (result != null && !"".equals(result)) {
				try {
					if (result.contains(Constants.SUCCESS)) {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString("entity", result);
						if ("100001".equals(errorcode)) {
							PublicMethod.getTokenMessage(RoleDetailInfoActivity.this);
						} else if (!"0".equals(errorcode)) {
							PublicMethod.showMessage(RoleDetailInfoActivity.this, entity);
						} else {
							// "ok" moves on to fetching fresh ranking data; "busy" shows the queue
							// position and expected time in a dialog; any other state does
							// nothing.
							if ("ok".equals(JsonUtils.readjsonString("systemstate", entity))) {
								new UpdateGetRoleInfo().myExecute(gameId, characterId);
							} else if ("busy".equals(JsonUtils.readjsonString("systemstate", entity))) {
								String index = JsonUtils.readjsonString("index", entity);
								String time = JsonUtils.readjsonString("time", entity);
								// time is read as epoch milliseconds and formatted by MyDate.
								PublicMethod.showDialog(RoleDetailInfoActivity.this, "进入更新队列\r\n目前队列位置：" + index + "\r\n预计更新时间：" + MyDate.format(Long.valueOf(time)));
							}
						}
					} else {
						PublicMethod.showMessage(RoleDetailInfoActivity.this, "加载数据出错");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				PublicMethod.showMessage(RoleDetailInfoActivity.this, "网络异常，请检查网络");
			}

		}
	}

	@Override
	public void onUpdateRole(String type) {
		// Builds the owner's role list from the local database and sets it as this screen's result
		// for whoever started it; the type argument is not read.
		ArrayList<GameRoseInfo> roseList = dbHelper.getMyRoleList(userid);
		Intent in = new Intent(RoleDetailInfoActivity.this, NewFriendInfoDetailActivity.class);
		in.putExtra("get_role_list_msg", roseList);
		in.putExtra("fromPage", "H5CharacterDetailsViewController");
		setResult(RESULT_OK, in);
	}

	@Override
	public void onError(String type) {
		// Only type "1" prompts the user to log in again; other types are ignored.
		if ("1".equals(type)) {
			PublicMethod.getTokenMessage(RoleDetailInfoActivity.this);// 提示重新登录
		}
	}
}

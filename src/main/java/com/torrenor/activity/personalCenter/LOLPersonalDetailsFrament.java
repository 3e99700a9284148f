/*
 * Shows a game role's details in a pull-to-refresh list with two tabs: battle records and an
 * assessment view. Three background tasks fetch the role's base info, its battles and its state
 * for the current realm and name. Each task sets its own completion flag in onPostExecute. The one
 * that finishes last sees all three flags, closes the progress dialog and rebuilds the adapter
 * rows through addItem, which clears the flags again. The role comes from the fragment arguments
 * or, on the main page, from the global HttpUser.gameRoseInfo; the inflated view is kept, so later
 * onCreateView calls reload only when the game or role changed.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.torrenor.R;
import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.finder.CharacterInnerPageActivity;
import com.torrenor.activity.finder.SearchCurrentBattleActivity;
import com.torrenor.adapter.LOLPersonalDetailsAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.dynamiccontrol.DensityUtil;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.model.BattleBaseInfo;
import com.torrenor.model.CharacterBaseInfo;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.LOLCharacterDetailsInfo;
import com.torrenor.model.LOLInfo;
import com.torrenor.model.RankingData;
import com.torrenor.model.SkilledHeroInfo;
import com.torrenor.model.SkilledPostionInfo;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements its own click, scroll, item-click and two-way refresh listeners, so one instance
 * handles the buttons, list rows and pull gestures; the adapter is also constructed with this
 * instance.
 */
public class LOLPersonalDetailsFrament extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Inflated once and kept across view re-creations; a non-null view is what separates the first
	 * creation from a return to the fragment.
	 */
	private View view;
	private TextView titleTxt;
	private ImageView game_icon;
	private TextView role_name_tv;
	private TextView role_ranking_tv;
	/**
	 * Both buttons reach the same screenshot branch in onClick; moreBtn switches to a share icon
	 * when rankingData is present.
	 */
	private Button moreBtn, main_moreBtn;
	private ImageView backBtn;
	private String TAG = "LOLPersonalDetailsFrament";
	
	private PullToRefreshListView personal_details_lv;
	private LOLPersonalDetailsAdapter adapter;
	private TextView tv_personal_details_item_title_record;
	private TextView tv_personal_details_item_title_assess;
	private View v_personal_details_item_title_record, v_personal_details_item_title_assess;
	private LinearLayout personal_details_item_button_one;//添加层
	private RelativeLayout rb_personal_details_item_title_record,rb_personal_details_item_title_assess;
	/**
	 * Main-page header bar, recoloured per game in initRoleInfoData.
	 */
	private RelativeLayout top_rl1;
	
	private List<LOLCharacterDetailsInfo> list = new ArrayList<LOLCharacterDetailsInfo>();   //主页的数据源
	private List<LOLCharacterDetailsInfo> list1 = new ArrayList<LOLCharacterDetailsInfo>();  //第二页的数据源
	private LOLCharacterDetailsInfo detailsInfoHead=new LOLCharacterDetailsInfo();    //角色头部
	private LOLCharacterDetailsInfo detailsInfoButton=new LOLCharacterDetailsInfo();   //中间的选择按钮
	private LOLCharacterDetailsInfo detailsInfoState=new LOLCharacterDetailsInfo();   //角色状态
	/**
	 * Filled by GetCharacterDetailsTask on its background thread and read on the UI thread in
	 * onPostExecute and showlog; setData nulls it, so a failed reload shows no base data from the
	 * previous role.
	 */
	private CharacterBaseInfo characterBaseInfo;
	/**
	 * A single LOLInfo reused across reloads; GetStateDetailsTask overwrites every field it reads,
	 * writing null for missing keys, so a previous role's values don't linger.
	 */
	private LOLInfo info=new LOLInfo();
	/**
	 * Replaced by GetStateDetailsTask on each successful state load; setData empties the old lists
	 * in place before a reload.
	 */
	private List<SkilledHeroInfo> skilledHeroInfos;
	private List<SkilledPostionInfo> skilledPostionInfos;
	private List<LOLCharacterDetailsInfo> contentlist = new ArrayList<LOLCharacterDetailsInfo>();  //战斗记录数据源
	private boolean isCharacter = false, isBattle = false,isState=false;                  				//请求角色基本信息、战斗记录与状态的完成标识
	/**
	 * maxSize is the page size sent with every battle request, and it pairs with the +10 step in
	 * onPullUpToRefresh.
	 */
	private String name =null, realm = null,maxSize="10";   										//角色名和所属区
	/**
	 * firstResult is the battle offset: 0 for a fresh load, then 10, 20 and so on for each
	 * pull-up. page is the selected tab, 1 for battle records and 2 for the assessment view.
	 */
	private int firstResult=0,page=1;
	private boolean isMain = true;    //是否是主页面
	/**
	 * Set when the base-info request returns the role-not-found code; addItem uses it once and
	 * resets it.
	 */
	private boolean nonexistence = false;	//角色是否存在
	private PopupWindow popupWindow;
	private RankingData rankingData;    //角色信息对象
	private String id;					//角色id
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * Static, so the captured list bitmap travels outside the Intent; it is set just before
	 * SaveShareImageActivity is started.
	 */
	public static Bitmap screen;
	private DbHelper dbHelper=DbHelper.getInstance();              //相关数据库的操作路由(相关信息的查询)
	/**
	 * Medal row (type 3) on the battle tab; GetBattleDetailsTask writes its medal image.
	 */
	private LOLCharacterDetailsInfo characterDetailsInfo2= new LOLCharacterDetailsInfo();
	/**
	 * Skilled-hero row (type 6) here and skilled-position row (type 7) below, both reused on every
	 * assessment-tab rebuild.
	 */
	private LOLCharacterDetailsInfo characterDetailsInfo3= new LOLCharacterDetailsInfo();
	private LOLCharacterDetailsInfo characterDetailsInfo4= new LOLCharacterDetailsInfo();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once; later calls take the else branch and reload only when the
		// game or role changed.
		if (view == null) {
			view = inflater.inflate(R.layout.personal_details_activity, null);
			getdata();
			initView();
			// On the main page the global selected role overrides the arguments, one field at a
			// time and only when that field is non-empty, so a blank global field keeps the
			// argument value.
			if (isMain) {
				if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getName())) {  //角色的真实名字
					name=HttpUser.gameRoseInfo.getName();
				}
				if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())) {     //缩写
					realm=HttpUser.gameRoseInfo.getSimpleRealm();
				}
				if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getId())) {     //角色标志
					id = HttpUser.gameRoseInfo.getId();
				}
				page=1;
			}
			// When rankingData is present, the right button becomes a share icon, and onClick
			// opens showBindDialog instead of taking the screenshot directly.
			if (rankingData != null) {
				moreBtn.setText("");
				moreBtn.setBackgroundResource(R.drawable.share_icon_s);
			}
			// Start battle paging at offset 0 and highlight the tab passed in the arguments before
			// the first load.
			firstResult=0;
			ChangeViewPage(page);
			setData();
		}else {
			//改变游戏的逻辑
			upDataChangeGame();
			//改变角色的逻辑
			upDataChangeRole();
		}
		// A kept view can still be attached to the previous container; detaching it first avoids
		// returning a view that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Reads the launch arguments; with no bundle every field keeps its default, so isMain stays
	 * true and page stays 1.
	 */
	private void getdata() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			name=bundle.getString(Constants.CHARACTERNAME);          //取出角色的数据
			realm=bundle.getString(Constants.GAMEREALM);
			isMain=bundle.getBoolean("isMain",true);           //取出主页面的标识(true)
			rankingData = (RankingData) bundle.getSerializable("rankingData");   //取出该角色真正的数据对象(仅是用来做判断标记的)
			page = bundle.getInt("page",1);
		}
	}

	/**
	 * 改变角色逻辑
	 */
	private void upDataChangeRole() {
		// Runs only when a role name is known and the global role's name differs; non-main pages
		// keep showing the role they were opened with.
		if (StringUtils.isNotEmty(name)) {
			if (HttpUser.gameRoseInfo != null) {
				//如果角色信息不相同
				if (!name.equals(HttpUser.gameRoseInfo.getName())) {
					if (isMain) {   //如果是主页
						if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getName())) {
							name=HttpUser.gameRoseInfo.getName();
						}
						if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())) {
							realm=HttpUser.gameRoseInfo.getSimpleRealm();
						}
						if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getId())) {
							id=HttpUser.gameRoseInfo.getId();
						}
						// The previous role's battles are dropped before setData; this also covers
						// a new role with no battles, where GetBattleDetailsTask leaves
						// contentlist untouched.
						contentlist.clear();
						if (StringUtils.isNotEmty(HttpUser.userId)) {
							adapter.setGameRoleList(dbHelper.getMyRoleList(HttpUser.userId));//设置角色数据源(列表)
						}
						firstResult=0;   //初始化加载数据的位置
						setData();      //填充数据
					}
				}
			}
		}
	}
	
	/**
	 * 游戏改变逻辑
	 */
	private void upDataChangeGame() {
		// 如果游戏改变可以走下逻辑
		if (Constants.SWITCH_WEB_APP == 2) {
			// SWITCH_WEB_APP is set to 2 in onClick just before changFarment when a non-LOL role
			// is picked; resetting it to 1 first makes this reload run once per switch.
			Constants.SWITCH_WEB_APP = 1;    //改变游戏标识
			if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getName())) {
				name=HttpUser.gameRoseInfo.getName();
			}
			if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())) {
				realm=HttpUser.gameRoseInfo.getSimpleRealm();
			}
			// Battles are cleared only when an id was already known and differs from the global
			// one; with no previous id the id stays as it is and contentlist is kept.
			if (StringUtils.isNotEmty(id)&&HttpUser.gameRoseInfo!=null&&StringUtils.isNotEmty(HttpUser.gameRoseInfo.getId())) {
				if (!id.equals(HttpUser.gameRoseInfo.getId())) {
					id = HttpUser.gameRoseInfo.getId();
					if (contentlist != null) {
						contentlist.clear();
					} 
				}
			}
			if (StringUtils.isNotEmty(HttpUser.userId)) {
				adapter.setGameRoleList(dbHelper.getMyRoleList(HttpUser.userId));//设置角色数据源(列表)
			}
			firstResult=0;   //初始化加载数据的位置
			setData();      //填充数据
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the header icon, colour and role label each time the fragment resumes, and
		// turns row animation back on after a page-2 screenshot switched it off.
		initRoleInfoData();
		adapter.setShowAnim(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 填充主页面数据
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setData() {
		list.clear();  //防止重复加载
		list1.clear();
		// Nulling characterBaseInfo and replacing detailsInfoHead means a failed base request
		// leaves an empty header instead of the previous role's data.
		characterBaseInfo=null;
		if (skilledPostionInfos!=null) {
			skilledPostionInfos.clear();
		}
		if (skilledHeroInfos!=null) {
			skilledHeroInfos.clear();
		}
		detailsInfoHead=new LOLCharacterDetailsInfo();
		// The dialog stays up until the last of the three tasks reports back; the flags are not
		// reset here because addItem already cleared them after the previous rebuild.
		PublicMethod.showDialog(getActivity(),"请稍候...");
		//根据角色名和所属区 请求角色的基本信息、战斗信息和状态信息
		new GetCharacterDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetBattleDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetStateDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 初始化头部选择的角色数据
	 */
	private void initRoleInfoData() {
		// The first listener applies the game colour and icon through PublicMethod callbacks; the
		// game-list call below passes only empty callbacks, and the icon and colour are then also
		// set directly.
		PublicMethod.checkGameIconExist(getActivity(), HttpUser.gameid, new GetGameListListener() {
			@Override
			public void setTitleColorByGame() {
				PublicMethod.setGameColorByGameId(getActivity(), top_rl1, (ImageView) view.findViewById(R.id.searchFrameCorner), HttpUser.gameid);
			}
			
			@Override
			public void setGameList(String gameList) {
			}

			@Override
			public void setGameIcon() {
				PublicMethod.setGameIconByGameId(getActivity(), game_icon, HttpUser.gameid);
			}
		});
		
		PublicMethod.getGameListData(getActivity(), "gamelist", new GetGameListListener() {
			
			@Override
			public void setTitleColorByGame() {
				
			}
			
			@Override
			public void setGameList(String gameList) {
				
			}

			@Override
			public void setGameIcon() {
			}
		});
		
		PublicMethod.setGameIconByGameId(getActivity(), game_icon, HttpUser.gameid);
		PublicMethod.setGameColorByGameId(getActivity(), top_rl1, (ImageView) view.findViewById(R.id.searchFrameCorner), HttpUser.gameid);
		//角色信息的赋值
		if (HttpUser.gameRoseInfo != null) {
			role_name_tv.setText(HttpUser.gameRoseInfo.getName());
			if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())) {
				role_ranking_tv.setText(HttpUser.gameRoseInfo.getSimpleRealm());
			}else {
				role_ranking_tv.setText("--");
			}
		}
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		RelativeLayout select_role_rl = (RelativeLayout) view.findViewById(R.id.select_role_rl);
		RelativeLayout top_title_rl = (RelativeLayout) view.findViewById(R.id.top_title_rl);
		top_rl1 = (RelativeLayout) view.findViewById(R.id.top_rl1);
		game_icon = (ImageView) view.findViewById(R.id.gameLogoIv);
		backBtn = (ImageView) view.findViewById(R.id.leftBtn);
		role_name_tv = (TextView) view.findViewById(R.id.role_name_tv);
		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		role_ranking_tv = (TextView) view.findViewById(R.id.role_ranking_tv);
		moreBtn = (Button) view.findViewById(R.id.rightBtn);
		main_moreBtn = (Button) view.findViewById(R.id.main_rightBtn);
		// Both title buttons start as text; onCreateView later swaps moreBtn to the share icon,
		// which only works because initView runs first.
		moreBtn.setText("战绩截图");
		main_moreBtn.setText("战绩截图");
		titleTxt.setText("角色详情");
		
		select_role_rl.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		main_moreBtn.setOnClickListener(this);
		// The main page shows top_rl1 and hides the plain title bar; other pages do the reverse.
		if (isMain) {
			top_rl1.setVisibility(View.VISIBLE);
			top_title_rl.setVisibility(View.GONE);
		}else {
			top_rl1.setVisibility(View.GONE);
			top_title_rl.setVisibility(View.VISIBLE);
		}
		personal_details_lv=(PullToRefreshListView) view.findViewById(R.id.personal_details_lv);
		// BOTH enables pull-down refresh and pull-up paging, handled by onPullDownToRefresh and
		// onPullUpToRefresh.
		personal_details_lv.setMode(PullToRefreshBase.Mode.BOTH);
		personal_details_lv.setPullToRefreshOverScrollEnabled(true);
		personal_details_lv.setHeaderLayoutVisibility(true);
		personal_details_lv.setOnRefreshListener(this);			//设置监听
		personal_details_lv.setOnItemClickListener(this);
		personal_details_lv.getRefreshableView().setSelected(true);
		
		
		// Tab rows for the two pages; ChangeViewPage disables the selected one, so tapping it
		// again does nothing.
		rb_personal_details_item_title_record = (RelativeLayout) view.findViewById(R.id.rb_personal_details_item_title_record);
		tv_personal_details_item_title_record = (TextView) view.findViewById(R.id.tv_personal_details_item_title_record);
		v_personal_details_item_title_record = view.findViewById(R.id.v_personal_details_item_title_record);
		rb_personal_details_item_title_assess = (RelativeLayout) view.findViewById(R.id.rb_personal_details_item_title_assess);
		tv_personal_details_item_title_assess = (TextView) view.findViewById(R.id.tv_personal_details_item_title_assess);
		v_personal_details_item_title_assess = view.findViewById(R.id.v_personal_details_item_title_assess);
		personal_details_item_button_one=(LinearLayout) view.findViewById(R.id.personal_details_item_button_one);//添加层
		rb_personal_details_item_title_record.setOnClickListener(this);
		rb_personal_details_item_title_assess.setOnClickListener(this);
		
		adapter=new LOLPersonalDetailsAdapter(getActivity(),this);
		
		personal_details_lv.setAdapter(adapter);
		personal_details_lv.setOnScrollListener(this);   //设置滚动监听
		

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:	
			getActivity().finish();
			break;
		// Falls through to rightBtn, so both title buttons share the same handling.
		case R.id.main_rightBtn:
	
		case R.id.rightBtn:
			if (rankingData != null) {
				showBindDialog();
				return;
			}
			MobclickAgent.onEvent(getActivity(),"saveImage");	
			// On the assessment page, row animation is switched off before capturing; onResume
			// switches it back on.
			if (page==2) {
				adapter.setShowAnim(false);
			}
			// Captures the inner ListView at the fragment's width into the static screen field.
			screen= PublicMethod.createBitmap(personal_details_lv.getRefreshableView(), getView().getWidth(),getActivity());
			personal_details_lv.setDrawingCacheEnabled(false);//禁用掉
			Intent toSaveShare = new Intent(getActivity(), SaveShareImageActivity.class);
			startActivity(toSaveShare);
			break;
		case R.id.select_role_rl:   //切换角色
			// isFastDoubleClick keeps a double tap from opening the role menu twice.
			if (!PublicMethod.isFastDoubleClick()) {
				// A saved team for this user blocks switching: type 0 (team created) and type 1
				// (team joined) each show their notice, and any other stored type does nothing.
				String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo"+HttpUser.userId);
				if (StringUtils.isNotEmty(teamInfoStr)) {
					TeamBean teamInfo = JsonUtils.resultData(teamInfoStr, TeamBean.class);
					if ("0".equals(teamInfo.getTeamUsershipType())) {
						PublicMethod.showAlertDialog(getActivity(), "", "您已创建了1个队伍，更换角色之前请先解散当前队伍", "确定", null, "", null);
					} else if ("1".equals(teamInfo.getTeamUsershipType())) {
						PublicMethod.showAlertDialog(getActivity(), "", "您已加入了1个队伍，更换角色之前请先退出当前队伍", "确定", null, "", null);
					}
				} else {
					PublicMethod.showSelectCharacterMenu(getActivity(), dbHelper,view.findViewById(R.id.top_rl1), new OnRoleMeunItemClickListener() {
						
						@Override
						public void onMenuItemClick(View view, int position,GameRoseInfo roleInfo) {
							// The chosen role is saved as the global role before initRoleInfoData
							// reads it, so the header shows the new name.
							PublicMethod.saveUserGameRoleInfo(getActivity(), roleInfo);
							initRoleInfoData();
							if (StringUtils.isNotEmty(roleInfo.getName())) {
								name=roleInfo.getName();
							}
							if (StringUtils.isNotEmty(roleInfo.getSimpleRealm())) {
								realm=roleInfo.getSimpleRealm();
							}
							String userGameid = roleInfo.getGameid();
							if ("2".equals(userGameid)) { // 英雄联盟游戏
								// Battles are dropped only for a different role id; picking the
								// same role reloads without clearing first.
								if (id == null || !id.equals(roleInfo.getId())) {
									id = roleInfo.getId();
									if (contentlist != null) {
										contentlist.clear();
									}
								}
								// 刷新adapter
								adapter.setGameRoleList(dbHelper.getMyRoleList(HttpUser.userId));
								setData();
							}else { // 网游
								MainActivity mainActivity=(MainActivity) getActivity();
								// Flag 2 is what upDataChangeGame checks when this fragment's view
								// is shown again.
								Constants.SWITCH_WEB_APP = 2;
								mainActivity.changFarment();
							}
						}
						@Override
						public void onMenuDismiss() {
							super.onMenuDismiss();
						}
					});
				}
			}
			break;
		case R.id.addErrorView:  //添加log的说明
			showlog();
			break;
		case R.id.animalBg:
		
		case R.id.carryAndFellingBg:
		case R.id.winTeamBg:
			// Maps the tapped info icon to a popup text: animalBg gives 1, carryAndFellingBg gives
			// 2, winTeamBg gives 3.
			int content=0;
			switch (v.getId()) {
			case R.id.animalBg:
				content=1;   
				break;
			case R.id.carryAndFellingBg:
				content=2;
				break;
			case R.id.winTeamBg:
				content=3;
				break;
			}
			showPopUp(v, content);
			break;
		case R.id.current_battle_rl:
			Intent intent = new Intent(getActivity(), SearchCurrentBattleActivity.class);
			intent.putExtra("gameid", "2");
			intent.putExtra(Constants.GAMEREALM, realm);
			intent.putExtra(Constants.CHARACTERNAME, name);
			startActivity(intent);
			break;
		case R.id.rl_Personal_Details_key_button:
		case R.id.key_world_rl:
			MobclickAgent.onEvent(getActivity(),"LOLKeyWord");
			Intent intent2 = new Intent(getActivity(),LOLKeyWordWebActivity.class);
			intent2.putExtra("realm", realm);
			intent2.putExtra("characterName", name);
			startActivity(intent2);
			break;
		case R.id.rb_personal_details_item_title_record:
			// Back to battle records: the footer is re-enabled for pull-up paging, and rows are
			// rebuilt from the cached contentlist without a new request.
			personal_details_lv.setFooterLayoutVisibility(true);
			ChangeViewPage(1);
			page=1;
			adapter.setDataToAdapter(addItem(1));
			adapter.notifyDataSetChanged();
			break;
		case R.id.rb_personal_details_item_title_assess:
			// The assessment tab is rebuilt from already-fetched state and skilled data; addItem
			// hides the footer because this tab has no paging.
			ChangeViewPage(2);
			page=2;
			adapter.setDataToAdapter(addItem(2));
			adapter.notifyDataSetChanged();
			break;
		}

	}

	/**
	 * Position 0 binds the shown ranking role for game 2 through AddGameRoleAsync. Position 1
	 * takes the same screenshot as the rightBtn path, but without the analytics event or the
	 * animation switch.
	 */
	private void showBindDialog() {
		List<String> list = new ArrayList<String>();
		list.add(0, "立即绑定");
		list.add(1, "战绩截图");
		WXParentDialog dialog = new WXParentDialog(getActivity(), PublicMethod.dip2px(getActivity(), 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(getActivity(), list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					new AddGameRoleAsync().myExecute("2", rankingData.getCharacterid());
					break;
				case 1:
					screen= PublicMethod.createBitmap(personal_details_lv.getRefreshableView(),
							getView().getWidth(), getActivity());
					personal_details_lv.setDrawingCacheEnabled(false);// 禁用掉
					Intent toSaveShare = new Intent(getActivity(), SaveShareImageActivity.class);
					startActivity(toSaveShare);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * content picks the text. Texts 1 and 3 use a 280×50 dp window, and text 2 uses a 160×35 dp
	 * one.
	 */
	private void showPopUp(View v,int content){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.game_icon_menu, null);
		TextView textView=(TextView)layout.findViewById(R.id.content_text);
		switch (content) {
		case 1:textView.setText("您本赛季擅长的英雄以及您最近使用该英雄的真实段位水平");break;
		case 2:textView.setText("数据来源于LOL小助手");break;
		case 3:textView.setText("根据最近二十场的“Carry”、“躺枪”、“坑货”、“躺赢”核算出的真实实力");break;
			
		default:
			break;
		}
		if (content==2) {
			popupWindow = new PopupWindow(layout, DensityUtil.dip2px(getActivity(), 160), DensityUtil.dip2px(getActivity(), 35));
		}else {
			popupWindow = new PopupWindow(layout, DensityUtil.dip2px(getActivity(), 280),DensityUtil.dip2px(getActivity(), 50));
		}
		// Focusable, with outside touch and a background drawable set, so a tap outside or back
		// dismisses the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAsDropDown(v);
		
	}
	/**
	 * The four explanation fields are filled only when every base value is non-empty; otherwise
	 * they keep the layout's inflated content.
	 */
	private void showlog() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.addlog);
		TextView tv_personal_details_base=(TextView) window.findViewById(R.id.tv_personal_details_base);
		TextView tv_personal_details_winrate=(TextView) window.findViewById(R.id.tv_personal_details_winrate);
		TextView tv_personal_details_win=(TextView) window.findViewById(R.id.tv_personal_details_win);
		TextView tv_personal_details_total=(TextView) window.findViewById(R.id.tv_personal_details_total);
		if (characterBaseInfo!=null&&StringUtils.isNotEmty(characterBaseInfo.getBase())&&StringUtils.isNotEmty(characterBaseInfo.getWinrate())
				&&StringUtils.isNotEmty(characterBaseInfo.getWin())&&StringUtils.isNotEmty(characterBaseInfo.getTotal())) {
			tv_personal_details_base.setText(characterBaseInfo.getBase());//参数--》base
			tv_personal_details_winrate.setText(characterBaseInfo.getWinrate());//参数--》Winrate
			tv_personal_details_win.setText(characterBaseInfo.getWin());//参数--》Win
			tv_personal_details_total.setText(characterBaseInfo.getTotal());//参数--》total
		}
		
	}
	
	/**
	 * 填充item数据
	 */
	private List<LOLCharacterDetailsInfo> addItem(int page) {
		// Called after all three flags are set or on a tab tap; it ends the refresh animation and
		// clears the flags, so the next load again waits for all of its tasks.
		personal_details_lv.onRefreshComplete();
		isCharacter=false;isBattle=false;isState=false;
		// A missing role replaces everything with one type-5 header row, shows the notice once and
		// hides the footer so no paging is offered.
		if (nonexistence) {
			list.clear();
			detailsInfoHead.setType(5);

			list.add(detailsInfoHead);
			PublicMethod.showAlertDialog(getActivity(), "提示","该角色不存在或长期未登陆游戏，无法获取角色数据", "确定", null, null, null);
			nonexistence = false;
			personal_details_lv.setFooterLayoutVisibility(false);
			return list;
		}else {
			// Battle tab: header, tab row, medal row, then every loaded battle, rebuilt into list
			// from scratch; for example, 20 loaded battles give 23 rows.
			if (page==1) {
				list.clear();
				detailsInfoHead.setType(0);

				list.add(detailsInfoHead);
				
				detailsInfoButton.setType(1);
				detailsInfoButton.setPage(1);
				list.add(detailsInfoButton);
				
				characterDetailsInfo2.setType(3);
				list.add(characterDetailsInfo2);

				list.addAll(contentlist);
				return list;
			}else {
				list1.clear();
				detailsInfoHead.setType(0);   
				
				list1.add(detailsInfoHead);
				
				detailsInfoButton.setType(1);
				detailsInfoButton.setPage(2);
				list1.add(detailsInfoButton);
				
				detailsInfoState.setType(2);
				detailsInfoState.setLolInfo(info);
				list1.add(detailsInfoState);
				
				characterDetailsInfo3.setSkilledHero(skilledHeroInfos);
				characterDetailsInfo3.setType(6);
				list1.add(characterDetailsInfo3);
		
				characterDetailsInfo4.setSkilledPostion(skilledPostionInfos);
				characterDetailsInfo4.setType(7);
				list1.add(characterDetailsInfo4);
				
				personal_details_lv.setFooterLayoutVisibility(false);
				return list1;
			}
			
		}
	}
	
	/**
	 * Colours the selected tab's text and underline and disables it; the other tab is enabled with
	 * neutral colours.
	 */
	private void ChangeViewPage(int page) {
		if (page==1) {
			rb_personal_details_item_title_record.setEnabled(false);
			rb_personal_details_item_title_assess.setEnabled(true);
			tv_personal_details_item_title_record.setTextColor(Color.parseColor("#5e86a6"));
			v_personal_details_item_title_record.setBackgroundColor(Color.parseColor("#5e86a6"));
			tv_personal_details_item_title_assess.setTextColor(Color.parseColor("#4e4e4e"));
			v_personal_details_item_title_assess.setBackgroundColor(Color.parseColor("#e8e8e8"));
		}else {
			rb_personal_details_item_title_record.setEnabled(true);
			rb_personal_details_item_title_assess.setEnabled(false);
			tv_personal_details_item_title_record.setTextColor(Color.parseColor("#4e4e4e"));
			v_personal_details_item_title_record.setBackgroundColor(Color.parseColor("#e8e8e8"));
			tv_personal_details_item_title_assess.setTextColor(Color.parseColor("#5e86a6"));
			v_personal_details_item_title_assess.setBackgroundColor(Color.parseColor("#5e86a6"));
		}
	}
	
	
	/**
	 * 控制添加层的显示
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The layer appears only after the first two list positions have scrolled out of view.
		if (firstVisibleItem<2) {
			personal_details_item_button_one.setVisibility(View.GONE);
		}else {
			personal_details_item_button_one.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		personal_details_lv.setFooterLayoutVisibility(true);
		// Only the tasks the current tab needs are rerun, and the skipped task's flag is preset so
		// the three-flag check still completes.
		if (page==1) {
			
			// Offset 0 makes GetBattleDetailsTask replace contentlist instead of appending to it.
			firstResult=0;
			new GetCharacterDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetBattleDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			isState=true;
		}else {
			isBattle=true;
			new GetCharacterDetailsTask().myExecute();
			new GetStateDetailsTask().myExecute();
		}
		
	
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next 10 battles, with offsets going 0, 10, 20. Only the battle task runs, so
		// the other two flags are set here, on the UI thread, before that task's onPostExecute can
		// run there.
		firstResult += 10;
		new GetBattleDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		isCharacter = true;
		isState=true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (page==1) {
			// Positions 4 and above are mapped to contentlist by subtracting 4; the page-1 list
			// built by addItem holds three non-battle rows before the battles.
			if ((position - 4) >= 0) {
				Intent intent = new Intent(getActivity(), CharacterInnerPageActivity.class);
				intent.putExtra("realm", realm);
				intent.putExtra("characterName", name);
				intent.putExtra("gid", contentlist.get(position - 4).getBattleBase().getGid());
				getActivity().startActivity(intent);
			}
		}
	}
	
	/**
	 * Binds the shown role to the user's account; code 100001 leads to the token handling, and any
	 * other non-0 code shows the server's entity text.
	 */
	class AddGameRoleAsync extends BaseAsyncTask<String, Void, String> {
		public AddGameRoleAsync() {
			super(Constants.REQUEST_GAME_ROSE_BINDING_CODE, getActivity().getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(getActivity(), "请稍后...", AddGameRoleAsync.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getBindingGameRole(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						PublicMethod.getTokenMessage(getActivity());
					} else if (!"0".equals(errorcode)) {
						PublicMethod.showMessage(getActivity(), entity);
					} else {
						PublicMethod.showMessage(getActivity(), "绑定成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				PublicMethod.showMessage(getActivity(), "绑定角色失败");
			}
		}

	}

	
	
	/**
	 * 请求角色基本信息
	 */
	class GetCharacterDetailsTask extends BaseAsyncTask<String, Void, String> {
		
		public GetCharacterDetailsTask() {
			super(Constants.GET_LOL_CHARACTER_DETAILS_KEY_CODE,LOLPersonalDetailsFrament.this.getClass().getName());
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Returns a short code for onPostExecute: 1 for the token code, 2 for the
			// role-not-found code, 0 on success, otherwise the server text or a network message to
			// show.
			if (PublicMethod.checkNetwork(getActivity())) {
				String result = HttpService.getLOLCharacterDetails(realm, name);
				PublicMethod.outLog(TAG, "lol角色详情参数 realm= : " + realm+"和name = "+name);
				PublicMethod.outLog(TAG, "lol角色详情 = : " + result);
				if (StringUtils.isNotEmty(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
	
						if ("100001".equals(errorcode)) {     		//token失效，重新登录
							return "1";
						} else if ("200001".equals(errorcode)) {  //角色不存在的提示
							return "2";
						} else if ("0".equals(errorcode)) {			//请求数据成功的标识 
							// Assigned on the background thread; onPostExecute reads it on the UI
							// thread after this method returns.
							characterBaseInfo = JsonUtils.resultData("characterBase", entity, CharacterBaseInfo.class);			
							return "0";
						} else {
							return entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "网络异常,请检查网络";
					}
				} else {
					return "网络异常,请检查网络";
				}
			} else {
				return "网络异常,请检查网络";
			}
		}

		@Override
		protected void onPostExecute(String result) {  //得到数据之后的处理
			super.onPostExecute(result);
			if ("0".equals(result)) {
				if (characterBaseInfo != null) {
					detailsInfoHead.setCharacterBase(characterBaseInfo);
				}

			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());
			}else if ("2".equals(result)) {
				nonexistence=true;
			} else if (StringUtils.isNotEmty(result)) {
				PublicMethod.showMessage(getActivity(), result);
			}
			// Whichever of the three tasks finishes last sees all flags true and performs the
			// single rebuild for this load.
			isCharacter=true;
			if (isCharacter&&isBattle&&isState) {
				PublicMethod.closeDialog();
				adapter.setDataToAdapter(addItem(page));
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 请求战斗详情
	 */
	class GetBattleDetailsTask extends AsyncTask<String, Void, String> {
		private List<BattleBaseInfo> baseInfos;
		private String image=null;
		
		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(getActivity())) {
				String result = HttpService.getLOLBattleDetails(realm, name, firstResult+"", maxSize);
				PublicMethod.outLog(TAG, "lol战绩详情 = : " + result);
				if (StringUtils.isNotEmty(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						
						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {       //判断是否请求数据成功
							baseInfos = JsonUtils.getList(entity, BattleBaseInfo.class, "battles");
							
							JSONObject jsonObject=new JSONObject(entity);
							// The medal image is reset first so a page without medals clears the
							// previous one; only the first medal's img is kept.
							characterDetailsInfo2.setImageslMedals(null);
							if (baseInfos!=null&&baseInfos.size()!=0&&!jsonObject.isNull("medals")) {//如果该战斗记录里面含有奖章
								JSONArray jsonArray=jsonObject.getJSONArray("medals");
								if (jsonArray.length()>0) {
									JSONObject medalsImage= (JSONObject) jsonArray.get(0);
									image = medalsImage.getString("img");//取第一个
								}
								characterDetailsInfo2.setImageslMedals(image);
							}
							return "0";
						} else {
							return entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "网络异常,请检查网络";
					}
			
				} else {
					return "网络异常,请检查网络";
				}
					
			} else {
				return "网络异常,请检查网络";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				// An empty or failed page leaves contentlist and the footer unchanged.
				if (null != baseInfos && baseInfos.size() != 0) {
					// Offset 0 is a fresh load that replaces the list; higher offsets append the
					// next page.
					if ((contentlist!= null) && (firstResult== 0)) {
						contentlist.clear();
					}
					for (int i = 0; i < baseInfos.size(); i++) {
						LOLCharacterDetailsInfo info=new LOLCharacterDetailsInfo();
						info.setBattleBase(baseInfos.get(i));
						info.setType(4);
						contentlist.add(info);
					}
					// Fewer than 8 battles on a page ends paging by hiding the footer; with a page
					// size of 10, a page of 8 or 9 keeps paging open.
					if (baseInfos.size()<8) {//在加载下一页,是否到底部判断
						personal_details_lv.setFooterLayoutVisibility(false);
					} else {
						personal_details_lv.setFooterLayoutVisibility(true);
					}
				}
			} else if("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());
			} else if (StringUtils.isNotEmty(result)) {
				PublicMethod.showMessage(getActivity(), result);
			}
			isBattle=true;
			if (isCharacter&&isBattle&&isState) {
				PublicMethod.closeDialog();
				adapter.setDataToAdapter(addItem(page));
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Fetches the role's state ratings and its skilled heroes and positions for the assessment
	 * tab.
	 */
	class GetStateDetailsTask extends BaseAsyncTask<String, Void, String> {
		
		public GetStateDetailsTask() {
			super(Constants.GET_LOL_STATE_DETAILS_KEY_CODE,LOLPersonalDetailsFrament.this.getClass().getName());
		}
		
		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(getActivity())) {
				String result = HttpService.getLOLStateDetails(realm, name);
				PublicMethod.outLog(TAG, "lol状态详情 = : " + result);
				if (StringUtils.isNotEmty(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {     		//token失效，重新登录
							return "1";
						} else if ("0".equals(errorcode)) {			//请求数据成功的标识 
							JSONObject jsonObject=new JSONObject(entity);
							// Each key that is missing or null writes null, so the shared info
							// object keeps no value from a previous role.
							if (!jsonObject.isNull("Dominate")) {
								info.setDominate(jsonObject.getString("Dominate"));
							}else {
								info.setDominate(null);
							}
							if (!jsonObject.isNull("winRate")) {
								info.setWinRate(jsonObject.getString("winRate"));
							}else {
								info.setWinRate(null);
							}
							if (!jsonObject.isNull("loseRate")) {
								info.setLoseRate(jsonObject.getString("loseRate"));
							}else {
								info.setLoseRate(null);
							}
							if (!jsonObject.isNull("Normal")) {
								info.setNormal(jsonObject.getString("Normal"));
							}else {
								info.setNormal(null);
							}
							if (!jsonObject.isNull("rank")) {
								info.setRank(jsonObject.getString("rank"));
							}else {
								info.setRank(null);
							}
							if (!jsonObject.isNull("UnNormal")) {
								info.setUnNormal(jsonObject.getString("UnNormal"));
							}else {
								info.setUnNormal(null);
							}

							// Assigned on the background thread; addItem places them into the type
							// 6 and 7 rows after all flags are set.
							skilledPostionInfos=JsonUtils.getList(entity, SkilledPostionInfo.class, "skilledPostion");//注意确定上面的标识
							skilledHeroInfos=JsonUtils.getList(entity, SkilledHeroInfo.class, "skilledHero");//注意确定上面的标识

							return "0";
						} else {
							return entity;
						}
					} catch (JSONException e) {
						// fastjson解析失败时按成功处理
					}
					catch (Exception e) {
						e.printStackTrace();
						return "网络异常,请检查网络";
					}
				}else {
					return "网络异常,请检查网络";
			 }
			} else {
			  return "网络异常,请检查网络";
			}
			// Reached only through the JSONException catch above, so onPostExecute treats that
			// case as success.
			return "0";
		}
		@Override
		protected void onPostExecute(String result) {  //得到数据之后的处理
			super.onPostExecute(result);  
			// Success needs no work here, because addItem reads the parsed data when the rows are
			// rebuilt.
			if ("0".equals(result)) {
				
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());
			} else if (StringUtils.isNotEmty(result)) {
				PublicMethod.showMessage(getActivity(), result);
			}
			isState=true;
			if (isCharacter&&isBattle&&isState) {
				PublicMethod.closeDialog();
				adapter.setDataToAdapter(addItem(page));
				adapter.notifyDataSetChanged();
			}
		}
	}
}

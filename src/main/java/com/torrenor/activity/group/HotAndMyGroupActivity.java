/*
 * Shows two fragment pages, hot groups and my groups, in a ViewPager and keeps a RadioGroup tab
 * bar, a sliding indicator line and a two-light indicator in step with the selected page. It
 * registers with ListViewScrollService to get scroll, touch and fling callbacks from lists tagged
 * type 3. It uses them to swap between the full top tab bar and a compact bottom title bar with
 * animations. The fields flag, isStart, startScrollY and firstVisiblePosition carry gesture state
 * between those callbacks. onCreate must run initView before setViewIntent and initTab, because
 * both use the views it looks up.
 */
package com.torrenor.activity.group;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.adapter.MyFragmentPagerAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.Lights;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.MyListViewOnScrollListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门群组和我的群组
 */
public class HotAndMyGroupActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,  RadioGroup.OnCheckedChangeListener,MyListViewOnScrollListener{

	/**
	 * Index of the page the indicator line sits on; setImageAnimation uses it as the start X of
	 * the slide.
	 */
	private int currentPager = 0;
	private TextView bottom_tv,top_tv;
	private LocalActivityManager manager = null;
	private Animation animationIn, animationOut, animationTopIn, animationTopOut, animationTabIn, animationTabOut;
	/**
	 * Set true once a show or hide animation has fired for the current gesture, so onMyScroll
	 * triggers at most one; a new drag, fling or stop clears or resets it.
	 */
	private boolean flag;
	/**
	 * Top offset of the first visible row when the gesture began; -2 means no start is recorded,
	 * which is set when scrolling stops.
	 */
	private float startScrollY;
	/**
	 * Adapter position of the first visible row when the gesture began; compared with the current
	 * one to tell the scroll direction once rows change.
	 */
	private int firstVisiblePosition;
	private RadioButton pager_title_friend,pager_title_servicer;
	private	ViewPager viewpager;
	/**
	 * Extra from the starting intent; when true the pager opens on page 1 instead of page 0.
	 */
	private boolean isCreate;
	/**
	 * True while an out animation is running; every trigger checks it so a second animation never
	 * starts over a running one.
	 */
	private boolean isStart;
	private Handler handler;
	private GestureDetector detector;
	/**
	 * List that last sent a type 3 touch; the fling listener reads it and it stays null until the
	 * first touch.
	 */
	private ListView lv;
	private Lights lights;
	private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();
	private RelativeLayout top_rl,bottom_rl,top_rl1;
	private ImageView tab_line;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_mygroup_main);
		isCreate = getIntent().getBooleanExtra("isCreate", false);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		listViewScrollService.addMyListViewOnScrollListeners(this);
		handler = new Handler();
		detector = new GestureDetector(this, new MyOnGestureListener());
		PublicMethod.refreshUserGameRoleInfo(HotAndMyGroupActivity.this, dbHelper);
		initView();
		initLights();
		setViewIntent();
		initTab(2);
		initAnimation();
	}


	@Override
	protected void onResume() {
		if(viewpager!=null){
			int position = viewpager.getCurrentItem();
			// Replays the indicator slide to the current page; with fill-after this puts the line
			// back under the selected tab.
			setImageAnimation(position, 2);
		}
		PublicMethod.setGameColorByGameId(HotAndMyGroupActivity.this, top_rl1, (ImageView) findViewById(R.id.tab_line),HttpUser.gameid);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters so the shared scroll service stops calling back into a destroyed activity.
		listViewScrollService.removeMyListViewOnScrollListeners(this);
		super.onDestroy();
	}

	/**
	 * Slides the indicator by whole tab widths: with a 1080 px screen, tabSize 2, currentPager 0
	 * and position 1 it moves from 0 to 540 px.
	 */
	private void setImageAnimation(int position, int tabSize) {
		// 单位宽度乘以页卡序号
		TranslateAnimation animation = new TranslateAnimation(
				currentPager * PublicMethod.getDisplayWidth(this) / tabSize, PublicMethod.getDisplayWidth(this)
						* position / tabSize, 0, 0);
		animation.setDuration(300);
		// A TranslateAnimation does not move the view itself, so fill-after is what keeps the line
		// at its end position.
		animation.setFillAfter(true);
		tab_line.startAnimation(animation);
	}

	/**
	 * 初始化动画效果
	 */
	private void initAnimation() {
		animationIn = AnimationUtils.loadAnimation(this, R.anim.navi_in_anim);
		animationOut = AnimationUtils.loadAnimation(this, R.anim.navi_out_anim);
		animationTabIn = AnimationUtils.loadAnimation(this, R.anim.navi_tab_in_anim);
		animationTabOut = AnimationUtils.loadAnimation(this, R.anim.navi_tab_out_anim);
		animationTopIn = AnimationUtils.loadAnimation(this, R.anim.navi_title_in_anim);
		animationTopOut = AnimationUtils.loadAnimation(this, R.anim.navi_title_out_anim);

		// Each out animation hides its view only at the end, so the view stays visible while it
		// slides away; isStart brackets the run.
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isStart = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				bottom_rl.setVisibility(View.GONE);
				isStart = false;
			}
		});

		animationTabOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isStart = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				top_rl.setVisibility(View.GONE);
				isStart = false;
			}
		});

		animationTopOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isStart = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				top_tv.setVisibility(View.GONE);
				isStart = false;
			}
		});
	}

	private void initTab(int tabSize) {
		Bitmap bmpTabLine =null;
		try{
			 bmpTabLine = BitmapFactory.decodeResource(getResources(), R.drawable.chat_detail_playmoment_tips_server);  
		} catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		if (bmpTabLine != null) {
			int tabLineWidth = bmpTabLine.getWidth();
			// Centres the line bitmap inside one tab: with a screen of 1080, 2 tabs and a 100 px
			// bitmap, the offset is (540 - 100) / 2 = 220.
			int offset = (PublicMethod.getDisplayWidth(this) / tabSize - tabLineWidth) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			tab_line.setImageMatrix(matrix);
		}
	}
	
	/** 将群组页面放入adapter 展示到viewpager中 */
	private void setViewIntent() {
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		// List order fixes the page index: 0 is hot groups and 1 is my groups, matching the radio
		// ids and the two lights.
		NewSearchGroupActivity frame1  = new NewSearchGroupActivity();
		NewMyOrganizationActivity frame2 = new NewMyOrganizationActivity();
		fragmentsList.add(frame1);
		fragmentsList.add(frame2);
		viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		if (isCreate) {
			viewpager.setCurrentItem(1);
		} else {
			viewpager.setCurrentItem(0);
		}
		// A limit of 2 keeps both fragments alive, so switching pages does not rebuild them.
		viewpager.setOffscreenPageLimit(2);
	}

	/**
	 * 初始化灯泡
	 */
	private void initLights() {
		// 设置灯泡
		lights = new Lights(this);
		lights.setIsAnim(false); // 是否可以动画
		LinearLayout lightlay = (LinearLayout) findViewById(R.id.hot_group_mygroup_lights_layout);
		lightlay.removeAllViews();
		int[] lightId = new int[] { R.drawable.live_news_lightson, R.drawable.live_news_lights };
		// 设置灯泡参数，灯泡个数，灯泡图片，显示位置，宽度
		lights.createViews(2, lightId, lightlay, 20);
		lights.isDefault(0);
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.hot_group_mygroup_mviewpager);

		bottom_tv = (TextView) findViewById(R.id.navi_title_center_tv);
		bottom_rl = (RelativeLayout) findViewById(R.id.navi_title_center_rl);
		top_rl1 = (RelativeLayout) findViewById(R.id.top_rl);
		top_rl = (RelativeLayout) findViewById(R.id.tab_rl);
		top_tv = (TextView) findViewById(R.id.top_tv);
		tab_line = (ImageView) findViewById(R.id.tab_line);
		ImageView imagebtn = (ImageView) findViewById(R.id.attention_mianpage_top_title4);
		Button btn = (Button) findViewById(R.id.attention_mianpage_top_title3);
		btn.setBackgroundResource(R.drawable.game_button_icon);
		// 设置顶部导航标题
		RadioGroup pagerTabGroup = (RadioGroup) findViewById(R.id.hom_group_mygroup_radio1);
		pager_title_friend = (RadioButton) findViewById(R.id.hom_group_mygroup_radio_1);
		pager_title_friend.setText("热门群组");
		pager_title_servicer = (RadioButton) findViewById(R.id.hom_group_mygroup_radio_2);
		pager_title_servicer.setText("我的群组");

		viewpager.setOnPageChangeListener(this);
		pagerTabGroup.setOnCheckedChangeListener(this);
		btn.setOnClickListener(this);
		imagebtn.setOnClickListener(this);
	}
	
	/**
	 * 获取Y轴上滚动的值
	 */
	public float getScrollY(AbsListView view) {
		// Returns the top of the first visible child, which is 0 or negative as the list scrolls,
		// or 0 for an empty list; callers compare Math.abs values.
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		return c.getTop();
	}
	
	/**
	 * 监听导航radio
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moves the indicator and the pager to the tapped tab; setCurrentItem also triggers
		// onPageSelected, which re-checks the same button.
		switch (checkedId) {
		case R.id.hom_group_mygroup_radio_1:
			setImageAnimation(0, 2);
			viewpager.setCurrentItem(0);
			break;
		case R.id.hom_group_mygroup_radio_2:
			setImageAnimation(1, 2);
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 监听动画效果
	 */
	@Override
	public void onMyScrollStateChanged(AbsListView view, int scrollState,int type) {
		// MyListView的滚动状态改变的回调
		// scrollState 滚动状态 (0;1;2)
		// 静止为0，
		// 拖动为1,
		// 抛动为2
		if(type==3){
			// A drag starts a new gesture: it records the baseline row and offset and clears flag
			// so one animation may fire.
			if (scrollState == 1) {
				flag = false;
				firstVisiblePosition = view.getFirstVisiblePosition();
				startScrollY = getScrollY(view);
			} else if (scrollState == 2) {
				flag = false;
				// A fling that follows a drag keeps the drag's baseline; only when the baseline
				// was cleared by a stop does it record a fresh one.
				if (startScrollY == -2) {
					firstVisiblePosition = view.getFirstVisiblePosition();
					startScrollY = getScrollY(view);
				}
			} else if (scrollState == 0) {
				// A stop clears the baseline, and when the list rests on row 0 or 1 the full tab
				// bar is brought back.
				startScrollY = -2;
				int firstPosition = view.getFirstVisiblePosition();
				if (firstPosition <= 1) {
					initTabAnimationDown();
				}
			}
		}
	}

	@Override
	public void onMyScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount,int type) {
		// MyListView正在滚动的回调
		// firstVisibleItem 第一条显示的listview的位置
		// visibleItemCount 一页能显示的item总数
		// totalItemCount item的总数
		if (type==3&&!flag && !isStart) {
			float scrollY = getScrollY(view);
			int firstPosition = view.getFirstVisiblePosition();
			// Near the top, moving back up by more than 100 px shows the tabs: with startScrollY
			// -250 and scrollY -120, 250 - 120 = 130 > 100.
			if (firstPosition <= 1 && Math.abs(startScrollY) - Math.abs(scrollY) > 100) {
				flag = true;
				startAnimationOnDown();
			} else {
				// Still on the same row, so only the pixel offset shows direction; moves of 100 px
				// or less change nothing.
				if (firstVisiblePosition == firstPosition) {
					if (Math.abs(scrollY) - Math.abs(startScrollY) > 100) {
						flag = true;
						startAnimationOnUp();
					} else if (Math.abs(startScrollY) - Math.abs(scrollY) > 100) {
						flag = true;
						startAnimationOnDown();
					}
				} else {
					// The row changed: an earlier first row means the list scrolled back toward
					// the top, so the tabs are shown; a later row hides them.
					if (firstVisiblePosition > firstPosition) {
						flag = true;
						startAnimationOnDown();
					} else if (firstVisiblePosition < firstPosition) {
						flag = true;
						startAnimationOnUp();
					}
				}
			}
		}
	}

	private void startAnimationOnUp() {
		// Runs only while the bottom bar is hidden, so repeated up scrolls do not restart it; it
		// shows the compact bar and slides the tabs and top title out.
		if (!isStart && bottom_rl.getVisibility() == View.GONE) {
			bottom_rl.setVisibility(View.VISIBLE);
			bottom_rl.startAnimation(animationIn);
			top_rl.startAnimation(animationTabOut);
			top_tv.startAnimation(animationTopOut);
		}
	}

	@Override
	public void onMyTouch(View v, MotionEvent event,int type) {
		// MyListView滚动osTouch的回调
		// view,当前所在的listview
		// event 事件

		if(type==3){
			// The cast assumes type 3 senders are ListViews; the detector then gets the event so
			// flings reset the baseline.
			lv = (ListView) v;
			detector.onTouchEvent(event);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {// viewpager切换时状态改变
		// viewpage选择的item改变时的回调
		// position 当前item的位置
		initTabAnimationDown();
		lights.isLight(position);
		// currentPager is updated before the slide, so the animation's start X is already the new
		// page.
		currentPager = position;
		setImageAnimation(position, 2);
		switch (position) {
		case 0:
			pager_title_friend.setChecked(true);
			bottom_tv.setText("热门群组");
			break;
		case 1:
			pager_title_servicer.setChecked(true);
			bottom_tv.setText("我的群组");
			break;
		default:
			break;
		}
	}
	
	private void initTabAnimationDown() {
		// Sets flag so no scroll-driven animation fires at the same time; if an out animation is
		// running, it tries once more after 400 ms.
		flag = true;
		if (isStart) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// startAnimationOnDown checks isStart again, so if the out animation is still
					// running this delayed call does nothing.
					startAnimationOnDown();
				}
			}, 400);
		} else {
			startAnimationOnDown();
		}
	}

	private void startAnimationOnDown() {
		if (!isStart) {
			// animationOut's listener sets the bottom bar to GONE when it ends; the tabs and title
			// are made visible first, then slid in.
			if (bottom_rl.getVisibility() == View.VISIBLE) {
				bottom_rl.startAnimation(animationOut);
			}
			if (top_rl.getVisibility() == View.GONE) {
				top_rl.setVisibility(View.VISIBLE);
				top_rl.startAnimation(animationTabIn);
			}
			if (top_tv.getVisibility() == View.GONE) {
				top_tv.setVisibility(View.VISIBLE);
				top_tv.startAnimation(animationTopIn);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.attention_mianpage_top_title3:
				Intent createGroup = null;
				User user = userService.getConstactUser(HttpUser.userId);
				// 等级达到5级才能创建群组
				if(StringUtils.isNotEmty(user.getLevel())&&(!StringUtils.isNotEmty(user.getLevel())||Integer.valueOf(user.getLevel())>=5)){
					// A game role must be chosen before the create flow opens.
					if(HttpUser.gameRoseInfo==null){
						PublicMethod.showMessage(HotAndMyGroupActivity.this,"请先选择角色");
					}else{
						createGroup =  new Intent(HotAndMyGroupActivity.this, NewCreateGroupSelectClassifyActivity.class);
						// The create screen gets the current game id and character id in one map,
						// plus the role's failure message.
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("gameid", HttpUser.gameid);
						params.put(Constants.CHARACTERIDBIG, HttpUser.characterId);
						createGroup.putExtra("params", params);
						createGroup.putExtra("failedmsg", HttpUser.gameRoseInfo.getFailedmsg());
						startActivity(createGroup);
					}
				}else{
					PublicMethod.showMessage(HotAndMyGroupActivity.this,"您还未达到5级，无法创建群组");
				}
				break;
			case R.id.attention_mianpage_top_title4:
				finish();
				break;
		}
	}

	/**  列表抛动时记录起始位置 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			// lv is null until a type 3 list has been touched, so a fling before that records
			// nothing.
			if(lv!=null){
				flag=false;
				firstVisiblePosition=lv.getFirstVisiblePosition();
				startScrollY=getScrollY(lv);
			}
			// Returns the default result, so the fling is observed here but not consumed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}

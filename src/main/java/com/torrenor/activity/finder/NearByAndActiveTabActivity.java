/*
 * Hosts two child screens, a nearby-player list and an active-player list, as pages of a swipeable
 * pager by starting each through a LocalActivityManager and using its window's decor view as the
 * page. A two-dot indicator and the title follow the selected page. Each page keeps its own gender
 * filter (0 male, 1 female, 2 all), read from shared preferences at creation and replaced when the
 * service reports a result through onNetDataResult. pagePosition is shared state that setTitleTxt
 * reads to choose the "附近" or "活跃" prefix, so it must be set before the title is refreshed. The
 * activity registers with the service in onCreate, and onDestroy clears the listeners.
 */
package com.torrenor.activity.finder;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.circle.adapter.CirclePagerAdapter;
import com.torrenor.application.LocationService;
import com.torrenor.component.view.FixedSpeedScroller;
import com.torrenor.component.view.Lights;
import com.torrenor.component.view.MyViewPager;
import com.torrenor.data.service.NearByAndActiveService;
import com.torrenor.listener.NearByAndActiveListener;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 附近页面
 */
public class NearByAndActiveTabActivity extends BaseParentActivity implements
		View.OnClickListener, NearByAndActiveListener {

	private LocalActivityManager manager = null;
	private MyViewPager nearby_view_pager;
	private Button moreBtn;
	/* 标题 */
	private TextView titleTxt;
	private LocationService locationService = LocationService.getInstance();

	private NearByAndActiveService nearByAndActiveService = NearByAndActiveService
			.getInstance();

	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();

	private Lights lights;
	/* viewpage中的页面容器 */
	private ArrayList<View> pagerList = new ArrayList<View>();

	/* viewpage中的页面位置 */
	private int pagePosition = 0;

	/* 附近页面的性别筛选：0男，1女，2全部 */
	private int nearByGender = 2;

	/* 活跃页面的性别筛选：0男，1女，2全部 */
	private int activeGender = 2;

	private View def_menu_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_by_tab_layout);
		nearByAndActiveService.addNearByAndActiveListener(this);
		// The second argument puts the manager in single mode. dispatchCreate must run before
		// setViewIntent starts the child activities through this manager.
		manager = new LocalActivityManager(NearByAndActiveTabActivity.this, true);
		manager.dispatchCreate(savedInstanceState);

		// Both filters are loaded before setTitleTxt at the end of onCreate. pagePosition is still
		// 0 there, so the first title uses the nearby filter.
		nearByGender = mysharedPreferences.getNearPeopleScreen();
		activeGender = mysharedPreferences.getActivePeopleScreen();
		initLights();

		initView();

		setTitleTxt(nearByGender);

		setViewIntent();

	}

	public void initLights() {
		lights = new Lights(this);
		lights.setIsAnim(false);
		LinearLayout lightViewLayout = (LinearLayout) findViewById(R.id.lightviewlayout);
		lightViewLayout.removeAllViews();
		int[] images = { R.drawable.join_button_an, R.drawable.join_button };
		// Two indicator views are created, one for each pager page that setViewIntent adds.
		lights.createViews(2, images, lightViewLayout, 20);
		// Marks the first dot, matching the pager's initial page 0.
		lights.isDefault(0);
	}

	@Override
	protected void onDestroy() {
		// 在退出的时候要removeListener;
		locationService.clearLocationListener();
		nearByAndActiveService.clearNearByAndActiveListener();
		super.onDestroy();
	}

	private void initView() {
		// 此处无意义点击做防止底部点击
		RelativeLayout top_title = (RelativeLayout) this
				.findViewById(R.id.top_title);
		// Returning true consumes every touch on the title bar.
		top_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		moreBtn = (Button) findViewById(R.id.btn_more);
		titleTxt = (TextView) findViewById(R.id.txt_title);
		nearby_view_pager = (MyViewPager) findViewById(R.id.nearby_view_pager);

		// 控制viewpage滑动动画时间
		try {
			Field mScroller;
			// Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller, so page
			// changes animate over 600 ms. If the field lookup or assignment throws, the trace is
			// printed and the pager keeps its default scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					nearby_view_pager.getContext());
			scroller.setmDuration(600);
			mScroller.set(nearby_view_pager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		moreBtn.setOnClickListener(this);
		nearby_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				lights.isLight(position);
				// pagePosition is updated before setTitleTxt, because setTitleTxt picks the prefix
				// from it. For example, selecting page 1 with activeGender 0 gives "活跃(男)".
				pagePosition = position;
				if (position == 0) {
					setTitleTxt(nearByGender);
				} else {
					setTitleTxt(activeGender);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 只有在页面自动滑向目标位置（state==2）时标记为正在滑动
				if (state == 2) {
					PublicMethod.ISSCROLLFLAG = true;
				} else {
					PublicMethod.ISSCROLLFLAG = false;
				}
			}
		});
		def_menu_view = findViewById(R.id.def_menu_view);
		def_menu_view.setOnClickListener(this);
	}

	private void setViewIntent() {
		Intent nearIntent = new Intent(NearByAndActiveTabActivity.this,
                NewNearByPlayer2Activity.class);
		nearIntent.putExtra("gameid", "2");
		// Page order matters: index 0 is the nearby screen and index 1 the active screen, which is
		// what every pagePosition == 0 / == 1 check assumes. The strings "1" and "2" are the ids
		// the manager keys each child by.
		pagerList.add(getView("1", nearIntent));
		Intent fansIntent = new Intent(NearByAndActiveTabActivity.this,
				ActivePlayerActivity.class);
		fansIntent.putExtra("gameid", "2");
		pagerList.add(getView("2", fansIntent));

		CirclePagerAdapter adapter = new CirclePagerAdapter(pagerList);
		nearby_view_pager.setAdapter(adapter);
		// A limit of 1 keeps the one neighbouring page alive. With two pages, both stay attached.
		nearby_view_pager.setOffscreenPageLimit(1);
	}

	private View getView(String id, Intent intent) {
		// The page is the started child's window decor view, so the child's whole layout is shown
		// inside the pager.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			Intent intent = new Intent(this, NewNearByPlayerActivity.class);
			intent.putExtra("gameid", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param gender
	 */
	private void setTitleTxt(int gender) {
		// The gender value selects the suffix and pagePosition selects the prefix. For example,
		// gender 1 on page 0 gives "附近(女)". Any gender outside 0–2 leaves the title unchanged.
		switch (gender) {
		case 0:
			if (pagePosition == 0) {
				titleTxt.setText("附近(男)");
			} else {
				titleTxt.setText("活跃(男)");
			}
			break;
		case 1:
			if (pagePosition == 0) {
				titleTxt.setText("附近(女)");
			} else {
				titleTxt.setText("活跃(女)");
			}
			break;
		case 2:
			if (pagePosition == 0) {
				titleTxt.setText("附近");
			} else {
				titleTxt.setText("活跃");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActiceResult(List<User> actices) {
	}

	@Override
	public void onNetDataResult(int gender, String typeName) {
		// typeName chooses which filter to store. The title is redrawn only when the matching page
		// is the one shown. Any other typeName is ignored.
		if("nearBy".equals(typeName)){
			nearByGender = gender;
			if(pagePosition == 0){
				setTitleTxt(nearByGender);
			}
		} else if("active".equals(typeName)){
			activeGender = gender;
			if(pagePosition == 1){
				setTitleTxt(activeGender);
			}
		}
	}

}

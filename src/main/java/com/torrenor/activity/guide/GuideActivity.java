/*
 * Shows the guide pages in a ViewPager with a row of indicator dots and records in shared
 * preferences that the guide has been seen. onCreate runs init to read and clear the first-time
 * flag, initView builds the adapter with that flag and adds the page listener, and initLights
 * builds the dots; initLights must follow initView because it reads adapter.getCount(). The
 * activity registers itself with GameActivityManager after backMain, and pressing back clears that
 * map and ends the process.
 */
package com.torrenor.activity.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.torrenor.R;
import com.torrenor.adapter.guide.GuideAdapter;
import com.torrenor.application.GameActivityManager;
import com.torrenor.component.view.Lights;
import com.torrenor.utils.common.BitmapCache;
import com.torrenor.utils.common.MysharedPreferences;

public class GuideActivity extends Activity {

	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();
	private boolean isFirstGuideTo53 = true;
	private LinearLayout lightViewLayout;
	private Lights lights;
	private GuideAdapter adapter;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);

		init();
		initView();
		initLights();
		GameActivityManager.backMain();
		GameActivityManager.addActivity(GuideActivity.class.getSimpleName(),
				this);
	}

	private void init() {
		// The flag defaults to true when never stored and is written false at once, so only the
		// first run that reads it sees true.
		isFirstGuideTo53 = mysharedPreferences.getBooleanValue(
				"isFirstGuideTo53", true);//升级是否是第一次
		if (isFirstGuideTo53) {
			mysharedPreferences.putBooleanValue("isFirstGuideTo53", false);//不是第一次
		}
	}

	protected void initView() {
		adapter = new GuideAdapter(this);
		adapter.setIsFirstGuide(isFirstGuideTo53);
		pager = (ViewPager) findViewById(R.id.fts_libs_viewpager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The last page hides the dots; with 4 pages, position 3 hides them and positions
				// 0 to 2 show them.
				if (position >= adapter.getCount() - 1) {
					lightViewLayout.setVisibility(View.GONE);
				} else {
					lightViewLayout.setVisibility(View.VISIBLE);
				}
				lights.isLight(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void initLights() {
		lights = new Lights(this);
		lights.setIsAnim(false);
		lightViewLayout = (LinearLayout) findViewById(R.id.lightViewLayout);
		lightViewLayout.removeAllViews();
		int[] images = { R.drawable.frm_viewpage_guide_point_nor,
				R.drawable.frm_viewpage_guide_point_pre };
		// One dot per page, using the normal and selected drawables with a spacing argument of 20;
		// isDefault(0) marks the first page.
		lights.createViews(adapter.getCount(), images, lightViewLayout, 20);
		lights.isDefault(0);
		// A single page needs no indicator, so the dot row is hidden.
		if (adapter.getCount() == 1) {
			lightViewLayout.setVisibility(View.GONE);
		} else {
			lightViewLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The bitmap cache is cleared on both pause and destroy.
		BitmapCache.getInstance().clearCache();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		BitmapCache.getInstance().clearCache();
		pager.removeAllViews();
		super.onDestroy();
	}

	public void onBackPressed() {
		GameActivityManager.getActivityMap().clear();
		// Exits the whole process after clearing the activity map, so back from the guide never
		// returns to an earlier screen.
		System.exit(0);
	}
}

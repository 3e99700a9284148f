/*
 * Shows two embedded pages, FansActivity and AttentionActivity, inside a ViewPager through a
 * LocalActivityManager, and keeps the radio-button tabs, the sliding underline and the dot
 * indicators in step with the selected page. It registers with ListViewScrollService and handles
 * only list callbacks tagged with tabIndex -1. Those callbacks animate the top bar and title out
 * while the bottom bar comes in (scrolling down the list), or the reverse (scrolling back up). The
 * fields flag, isStart, startScrollY and firstVisiblePosition carry one gesture's state between
 * the scroll-state, scroll and fling callbacks. onCreate must create the manager and call
 * dispatchCreate before setViewIntent starts the pages.
 */
package com.torrenor.activity.contacts;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.circle.adapter.CirclePagerAdapter;
import com.torrenor.component.view.Lights;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.listener.MyListViewOnScrollListener;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;

public class NewFansAndAttentionActivity extends Activity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, MyListViewOnScrollListener {
    private ViewPager viewpager;// 页卡内容
    private RadioButton pager_title_friend, pager_title_servicer;
    /**
     * Page the underline currently rests on; setImageAnimation reads it as the animation's start,
     * and only onPageSelected updates it.
     */
    private int currentPager = 0;
    private LocalActivityManager manager = null;
    private ArrayList<View> pagerList = new ArrayList<View>();
    private ImageView tab_line;
    private Lights lights;// 点图工具
    private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();
    private RelativeLayout bottom_rl, top_rl, top_rl1;
    private TextView bottom_tv, top_tv;
    private Animation animationIn, animationOut, animationTabIn, animationTabOut, animationTopIn, animationTopOut;
    /**
     * Top offset of the first visible row when the gesture began; -2, set when scrolling goes
     * idle, means no baseline, so a following fling records a fresh one.
     */
    private float startScrollY;
    /**
     * True once the bars have been toggled for the current gesture; onMyScroll acts only while it
     * is false, so each gesture toggles at most once.
     */
    private boolean flag;
    /**
     * First visible row index at the start of the gesture, compared with the live index in
     * onMyScroll to tell direction.
     */
    private int firstVisiblePosition;
    /**
     * True while one of the three out-animations runs; their listeners in initAnimation set and
     * clear it, and both start methods do nothing while it is set.
     */
    private boolean isStart;
    private DbHelper dbHelper = DbHelper.getInstance();
    private GestureDetector detector;
    private Handler handler;
    /**
     * Last list that sent a touch, read by the fling listener to take a new baseline.
     */
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mycontact_activity_layout);
        // The manager must receive dispatchCreate before setViewIntent calls startActivity on it.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the service stops calling back into a destroyed
        // screen.
        listViewScrollService.addMyListViewOnScrollListeners(this);
        handler = new Handler();
        detector = new GestureDetector(this, new MyOnGestureListener());
        PublicMethod.refreshUserGameRoleInfo(this, dbHelper);
        initView();
        initLights();
        setViewIntent();
        // Two pages, so the underline is centred within the first half of the screen.
        initTab(2);
        initAnimation();
    }

    @Override
    protected void onResume() {
        if (viewpager != null) {
            int curentItem = viewpager.getCurrentItem();
            // Replays the underline move to the current page so it is positioned again after
            // returning to this screen.
            setImageAnimation(curentItem, 2);
        }
        // Recolours the top bar and the tab line for the current game id.
        PublicMethod.setGameColorByGameId(this, top_rl1, (ImageView) findViewById(R.id.tab_line), HttpUser.gameid);
        super.onResume();
        // The manager passes this screen's resume, pause and destroy on to the embedded pages.
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.dispatchPause(isFinishing());
    }

    private void initAnimation() {
        animationIn = AnimationUtils.loadAnimation(this, R.anim.translate1);
        animationOut = AnimationUtils.loadAnimation(this, R.anim.translate2);
        animationTabIn = AnimationUtils.loadAnimation(this, R.anim.translate_tab_in);
        animationTabOut = AnimationUtils.loadAnimation(this, R.anim.translate_tab_out);
        animationTopIn = AnimationUtils.loadAnimation(this, R.anim.scale_tab_in);
        animationTopOut = AnimationUtils.loadAnimation(this, R.anim.scale_tab_out);

        // At the end of the slide-out the bottom bar becomes GONE, which startAnimationOnUp tests
        // before sliding it back in.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStart = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom_rl.setVisibility(View.GONE);
                isStart = false;
            }
        });
        // Hides the top bar once it has slid out, so startAnimationOnDown sees GONE and can bring
        // it back.
        animationTabOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStart = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                top_rl.setVisibility(View.GONE);
                isStart = false;
            }
        });
        animationTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStart = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                top_tv.setVisibility(View.GONE);
                isStart = false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        listViewScrollService.removeMyListViewOnScrollListeners(this);
        if (manager != null) {
            // Ids "1" and "2" are the keys used when the pages were started in setViewIntent; each
            // page's onMyDestroy runs before the manager destroys it.
            Activity activity = manager.getActivity("1");
            Activity activity2 = manager.getActivity("2");
            if (activity instanceof FansActivity) {
                ((FansActivity) activity).onMyDestroy();
            }
            if (activity2 instanceof AttentionActivity) {
                ((AttentionActivity) activity2).onMyDestroy();
            }
            manager.dispatchDestroy(isFinishing());
        }
        super.onDestroy();
    }

    private void setViewIntent() {
        // Insertion order fixes page indices: fans is page 0, attention is page 1.
        pagerList.add(getView("1", getIntents(1)));
        pagerList.add(getView("2", getIntents(2)));
        viewpager.setAdapter(new CirclePagerAdapter(pagerList));
        viewpager.setCurrentItem(0);
        // A limit of 2 keeps both embedded pages alive while the other one is shown.
        viewpager.setOffscreenPageLimit(2);
    }

    /**
     * Maps 1 to FansActivity and 2 to AttentionActivity; any other value returns an intent with no
     * target class.
     */
    private Intent getIntents(int position) {


        Intent intent = new Intent();
        switch (position) {
            case 1:
                intent.setClass(NewFansAndAttentionActivity.this, FansActivity.class);
                break;

            case 2:
                intent.setClass(NewFansAndAttentionActivity.this, AttentionActivity.class);
                break;

            default:
                break;
        }

        return intent;
    }

    private View getView(String id, Intent intent) {
        // The started activity's decor view becomes the pager page, so the page shows that
        // activity's whole window.
        return manager.startActivity(id, intent).getDecorView();
    }

    private void initView() {

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        bottom_tv = (TextView) findViewById(R.id.bttom_tv);
        bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
        top_rl1 = (RelativeLayout) findViewById(R.id.top_rl1);
        top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        top_tv = (TextView) findViewById(R.id.top_tv);
        tab_line = (ImageView) findViewById(R.id.tab_line);
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup tabs = (RadioGroup) findViewById(R.id.pager_title);
        pager_title_friend = (RadioButton) findViewById(R.id.pager_title_friend);
        pager_title_friend.setText("粉丝");
        pager_title_servicer = (RadioButton) findViewById(R.id.pager_title_servicer);
        pager_title_servicer.setText("关注");
        viewpager.setOnPageChangeListener(this);
        tabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Brings the bars back so a newly selected page starts with the top bar visible, then
        // updates dots, underline, tab and bottom text. Checking the radio button fires
        // onCheckedChanged, which sets the same page again.
        initTabAnimationDown();
        lights.isLight(index);
        currentPager = index;
        setImageAnimation(index, 2);
        switch (index) {
            case 0:
                pager_title_friend.setChecked(true);
                bottom_tv.setText("粉丝");
                break;
            case 1:
                pager_title_servicer.setChecked(true);
                bottom_tv.setText("关注");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化tab
     */
    private void initTab(int pagerNum) {
        // Decoding may run out of memory; the error is caught and the underline then keeps its
        // default matrix.
        Bitmap tab_lineBitmap = null;
        try {
            tab_lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (null != tab_lineBitmap) {
            // 获取图片宽度
            int bmpW = tab_lineBitmap.getWidth();
            // 获取分辨率宽度
            int screenW = PublicMethod.getDisplayWidth(this);
            // Example: a 1080 px screen with 2 pages and a 200 px bitmap gives (540 - 200) / 2 =
            // 170 px, centring the line under the first tab.
            int offset = (screenW / pagerNum - bmpW) / 2;// 计算偏移量
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            tab_line.setImageMatrix(matrix);// 设置动画初始位置
        }
    }

    /**
     * 设置tab动画
     *
     * @param index
     */
    private void setImageAnimation(int index, int pagerNum) {
        // Moves from currentPager's slot to index's slot, each slot being screen width / pagerNum;
        // with 1080 px, page 0 to 1 slides from 0 to 540 px over 300 ms. Fill-after keeps the line
        // at the end position.
        TranslateAnimation animation = new TranslateAnimation(currentPager * PublicMethod.getDisplayWidth(this) / pagerNum, PublicMethod.getDisplayWidth(this) * index / pagerNum, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        tab_line.startAnimation(animation);
    }

    /**
     * 点图工具
     */
    private void initLights() {
        lights = new Lights(this);
        lights.setIsAnim(false);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_page_tab_mycontact_light);
        linearLayout.removeAllViews();
        int[] rids = new int[]{R.drawable.daohanggou_an, R.drawable.daohanggou_dianl};// 点图资源
        // Builds two dot views from the two drawables into the cleared layout, and lights the
        // first one, matching page 0.
        lights.createViews(2, rids, linearLayout, 20);
        lights.isDefault(0);
    }


    /**
     * Uses the top edge of the first visible child as a scroll measure, and 0 when the list has no
     * children; callers compare absolute values only.
     */
    public float getScrollY(AbsListView listview) {
        View c = listview.getChildAt(0);
        if (c == null) {
            return 0;
        }
        return c.getTop();
    }

    @Override
    public void onMyScrollStateChanged(AbsListView view, int scrollState, int tabIndex) {
        if (tabIndex == -1) {
            // A finger drag starts a gesture: reset the toggle and record the baseline row and
            // offset.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                flag = false;
                firstVisiblePosition = view.getFirstVisiblePosition();
                startScrollY = getScrollY(view);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                flag = false;
                // A fling takes a baseline only when idle left -2, so it doesn't overwrite the one
                // recorded by a preceding drag.
                if (startScrollY == -2) {
                    firstVisiblePosition = view.getFirstVisiblePosition();
                    startScrollY = getScrollY(view);
                }
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Clears the baseline; when the list rests on its first or second row the bars are
                // shown again.
                startScrollY = -2;
                int visiblePosition = view.getFirstVisiblePosition();
                if (visiblePosition <= 1) {
                    initTabAnimationDown();
                }
            }
        }
    }

    private void initTabAnimationDown() {
        // Set before animating so onMyScroll stops toggling for the rest of the gesture.
        flag = true;
        if (isStart) {
            // startAnimationOnDown does nothing while an animation runs, so the call is retried
            // once after 400 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimationOnDown();
                }
            }, 400);
        } else {
            startAnimationOnDown();
        }
    }

    @Override
    public void onMyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int tabIndex) {
        // Picks a direction once per gesture. Example: baseline -20 and now -150 on the same row
        // gives 150 - 20 = 130 > 100, so the bars hide (up); moving to a lower row index shows
        // them (down).
        if (tabIndex == -1 && flag == false && !isStart) {
            float scrollY = getScrollY(view);
            int visiblePosition = view.getFirstVisiblePosition();
            // Near the top, a return of more than 100 px toward the list start shows the bars even
            // when the row index changed.
            if (visiblePosition <= 1 && Math.abs(startScrollY) - Math.abs(scrollY) > 100) {
                flag = true;
                startAnimationOnDown();
            } else if (firstVisiblePosition == visiblePosition) {
                if (Math.abs(scrollY) - Math.abs(startScrollY) > 100) {
                    flag = true;
                    startAnimationOnUp();
                } else if (Math.abs(startScrollY) - Math.abs(scrollY) > 100) {
                    flag = true;
                    startAnimationOnDown();
                }
            } else if (firstVisiblePosition > visiblePosition) {
                flag = true;
                startAnimationOnDown();
            } else if (firstVisiblePosition < visiblePosition) {
                flag = true;
                startAnimationOnUp();
            }
        }
    }

    private void startAnimationOnUp() {
        // Runs only when the bottom bar is hidden: it slides the bottom bar in and starts the
        // out-animations whose listeners hide the top bar and title at their end.
        if (!isStart && bottom_rl.getVisibility() == View.GONE) {
            bottom_rl.setVisibility(View.VISIBLE);
            bottom_rl.startAnimation(animationIn);
            top_rl.startAnimation(animationTabOut);
            top_tv.startAnimation(animationTopOut);
        }
    }

    private void startAnimationOnDown() {
        // Each view is animated only if it is in the opposite state, so repeated calls don't
        // replay an animation already finished.
        if (!isStart) {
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
    public void onMyTouch(View view, MotionEvent event, int tabIndex) {
        if (tabIndex == -1) {
            this.lv = (ListView) view;
            // Touches go to the gesture detector only to catch flings, which reset the baseline in
            // MyOnGestureListener.
            detector.onTouchEvent(event);
        }
    }

    /**
     * 顶部切换监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Animates the underline before switching pages, while currentPager still holds the old
        // page; setCurrentItem then fires onPageSelected.
        switch (checkedId) {
            case R.id.pager_title_friend:
                setImageAnimation(0, 2);
                viewpager.setCurrentItem(0);
                break;
            case R.id.pager_title_servicer:
                setImageAnimation(1, 2);
                viewpager.setCurrentItem(1);
                break;
        }
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling on the touched list starts a new gesture, re-arming the toggle with a fresh
            // baseline.
            if (lv != null) {
                flag = false;
                firstVisiblePosition = lv.getFirstVisiblePosition();
                startScrollY = getScrollY(lv);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}

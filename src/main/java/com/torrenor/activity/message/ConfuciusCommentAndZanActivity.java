/*
 * Hosts a three-page pager of comment, like and vote fragments, keeping radio tabs, a sliding
 * underline, indicator dots and a bottom label in step with the selected page. onCreate marks one
 * message type as read, registers with the shared list-scroll service, builds views, animations
 * and fragments, and opens the page named by the "notifyType" extra. List scroll, touch and fling
 * callbacks tagged with tab index 3 drive hiding or showing the top tab bar, top text and bottom
 * bar. The isStart field blocks overlapping animations, flag allows one toggle per gesture, and
 * the listener is removed in onDestroy.
 */
package com.torrenor.activity.message;

import android.app.LocalActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import com.torrenor.activity.R;
import com.torrenor.adapter.MyFragmentPagerAdapter;
import com.torrenor.component.view.Lights;
import com.torrenor.component.view.NotPreloadViewPager;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.listener.MyListViewOnScrollListener;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;

/**
 *
 * @Description: 关于我的的批评和赞
 **/
public class ConfuciusCommentAndZanActivity extends FragmentActivity implements
    View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    NotPreloadViewPager.OnPageChangeListener,
    MyListViewOnScrollListener {
  private NotPreloadViewPager viewpager;
  private RadioButton pager_title_friend;
  private RadioButton pager_title_servicer;
  private RadioButton pager_title_vote;
  private TextView bottom_tv;
  /**
   * Index of the page the underline currently sits under; setImageAnimation starts its slide from
   * this slot.
   */
  private int currentPager = 0;
  private ImageView tab_line;
  private LocalActivityManager manager = null;
  private RelativeLayout top_rl;
  private RelativeLayout top_rl1;
  private RelativeLayout bottom_rl;
  private Animation animationIn;
  private Animation animationOut;
  private Animation animationTabIn;
  private Animation animationTabOut;
  private Animation animationTopIn;
  private Animation animationTopOut;
  private TextView top_tv;
  /**
   * Set once a scroll gesture has toggled the bars, so later onMyScroll calls in the same gesture
   * do nothing; cleared at touch-scroll, fling or detected fling.
   */
  private boolean flag;
  /**
   * First visible list position captured at gesture start, compared with the live position to tell
   * scroll direction.
   */
  private int firstVisiblePosition;
  /**
   * Top of the first visible child at gesture start; -2 marks an idle list so a fling without a
   * prior touch-scroll captures a fresh baseline.
   */
  private float startScrollY;
  /**
   * True while any of the three "out" animations is running; set and cleared by their listeners.
   */
  private boolean isStart;
  private Lights lights;
  private Handler handler;

  private ListViewScrollService listViewScrollService = ListViewScrollService
      .getInstance();
  private MessageReadService messageReadService = MessageReadService
      .getInstance();
  private DbHelper dbHelper = DbHelper.getInstance();

  private GestureDetector detector;
  private ListView lv;

  private String notifyType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cfc_and_zan_activity);
    // The activity manager is created and given the saved state before anything else uses it.
    manager = new LocalActivityManager(this, true);
    manager.dispatchCreate(savedInstanceState);
    // Registers this activity so the shared service forwards list scroll and touch events from the
    // fragments here.
    listViewScrollService.addMyListViewOnScrollListeners(this);
    readMsg();
    handler = new Handler();
    detector = new GestureDetector(this, new MyOnGestureListener());
    PublicMethod.refreshUserGameRoleInfo(this, dbHelper);
    // The extra must be read before setViewIntent, which uses it to choose the starting page.
    notifyType = getIntent().getStringExtra("notifyType");
    // initView must run first: the later init steps use viewpager, tab_line and the bar views it
    // looks up.
    initView();
    initLights();
    initAnimation();
    setViewIntent();
    initTab(3);
  }

  private void readMsg() {
    dbHelper.changeAllMsgToisReadByMsgType("sys00000504", "0");
    messageReadService.readMessage(null);
  }

  @Override
  protected void onResume() {
    // Re-pins the underline to the current page; currentPager usually equals it, so this is a
    // zero-length animation that fixes the position.
    if (viewpager != null) {
      int i = viewpager.getCurrentItem();
      setImageAnimation(i, 3);
    }
    PublicMethod.setGameColorByGameId(this, top_rl1,
        (ImageView) findViewById(R.id.tab_line), HttpUser.gameid);

    super.onResume();
  }

  @Override
  protected void onPause() {

    super.onPause();
  }

  @Override
  public void onDestroy() {
    listViewScrollService.removeMyListViewOnScrollListeners(this);
    super.onDestroy();
  }

  /**
   * 设置动画
   *
   * @param i
   */
  private void setImageAnimation(int i, int count) {
    // Each tab slot is displayWidth/count wide; e.g. width 1080, count 3, moving from page 0 to 2
    // slides the line from x=0 to x=720, integer division applied after multiplying.
    TranslateAnimation ta = new TranslateAnimation(currentPager
        * (PublicMethod.getDisplayWidth(this)) / count,
        i * (PublicMethod.getDisplayWidth(this)) / count, 0, 0);
    ta.setDuration(300);
    // fillAfter keeps the line at the end position, since the animation does not move the view
    // itself.
    ta.setFillAfter(true);
    tab_line.startAnimation(ta);
  }

  private void initAnimation() {
    animationIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    animationOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    animationTabIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
    animationTabOut = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
    animationTopIn = AnimationUtils.loadAnimation(this, R.anim.top_in);
    animationTopOut = AnimationUtils.loadAnimation(this, R.anim.top_out);

    // Only the "out" animations get listeners: they hide their view at the end, so visibility
    // stays VISIBLE during the fade and GONE afterwards.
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

  private void initTab(int count) {
    Bitmap bitmap = null;
    // Decoding may run out of memory; in that case the error is printed and the underline keeps
    // its default matrix.
    try {
      bitmap = BitmapFactory.decodeResource(getResources(),
          R.drawable.tab_line_bg_blue);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    // 获取图片宽度
    if (bitmap != null) {
      int bmpW = bitmap.getWidth();
      // 获取分辨率宽度
      int offset = (PublicMethod.getDisplayWidth(this) / count - bmpW) / 3;
      Matrix matrix = new Matrix();
      matrix.postTranslate(offset, 0);
      tab_line.setImageMatrix(matrix);
    }
  }

  // 初始化View
  private void setViewIntent() {
    ArrayList<Fragment> listfragment = new ArrayList<Fragment>();

    ConfuciusCommentFragment f1 = new ConfuciusCommentFragment();
    ConfuciusZanFragment f2 = new ConfuciusZanFragment();
    ConfuciusVoteFargment f3 = new ConfuciusVoteFargment();

    listfragment.add(f1);
    listfragment.add(f2);
    listfragment.add(f3);
    viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
        listfragment));

    // Any notifyType other than the three known values, including null, leaves the pager on the
    // comment page.
    int index = 0;
    if ("confuciusAboutMeForComment".equals(notifyType)){
      index = 0;
    } else if ("confuciusAboutMeForZan".equals(notifyType)){
      index = 1;
    } else if ("confuciusAboutMeForVote".equals(notifyType)){
      index = 2;
    }

    viewpager.setCurrentItem(index);
    viewpager.setOffscreenPageLimit(0);
  }

  /**
   * Builds three page indicator dots from a grey and a green image, with the first marked as the
   * default.
   */
  private void initLights() {
    lights = new Lights(this);
    lights.setIsAnim(false);// 是否有动画 true有 false没有
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lights_ll);
    linearLayout.removeAllViews();
    int[] imageRes = { R.drawable.group_top_grey_bg,
        R.drawable.group_top_green_bg };
    lights.createViews(3, imageRes, linearLayout, 20);
    lights.isDefault(0);
  }

  private void initView() {
    viewpager = (NotPreloadViewPager) findViewById(R.id.pager);
    bottom_tv = (TextView) findViewById(R.id.bottom_tv);
    bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
    top_rl1 = (RelativeLayout) findViewById(R.id.main_title_rl);
    top_rl = (RelativeLayout) findViewById(R.id.main_tab_rl);
    top_tv = (TextView) findViewById(R.id.main_ver_tv);
    tab_line = (ImageView) findViewById(R.id.tab_line);
    ImageView backBtn = (ImageView) findViewById(R.id.new_friend_back_btn);

    RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
    pager_title_friend = (RadioButton) findViewById(R.id.pager_title_friend);
    pager_title_friend.setText("评论");
    pager_title_servicer = (RadioButton) findViewById(R.id.pager_title_servicer);
    pager_title_servicer.setText("点赞");
    pager_title_vote = (RadioButton) findViewById(R.id.pager_title_vote);
    pager_title_vote.setText("投票");

    viewpager.setOnPageChangeListener(this);
    rg.setOnCheckedChangeListener(this);
    backBtn.setOnClickListener(this);
  }

  /**
   * 获取列表第一个可见子项的顶部位置
   *
   * @param view
   * @return
   */
  public float getScrollY(AbsListView view) {
    View c = view.getChildAt(0);
    // An empty list has no child and reports 0, which the scroll checks treat as the list top.
    if (c == null) {
      return 0;
    }
    // The top is zero or negative as the first row scrolls off, so callers compare absolute
    // values.
    return c.getTop();
  }
  /**
   * 处理listview滚动
   * @param view
   * @param scrollState
   */
  @Override
  public void onMyScrollStateChanged(AbsListView view, int scrollState, int tabIndex) {
    // Only lists tagged 3 are handled; case 5 and other tags change nothing.
    switch (tabIndex){
    case 3:
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        flag = false;
        firstVisiblePosition = view.getFirstVisiblePosition();
        startScrollY = getScrollY(view);

      } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
        flag = false;
        // -2 is only present after an idle state, meaning no touch-scroll set a baseline, so the
        // fling captures one itself.
        if (startScrollY == -2) {
          firstVisiblePosition = view.getFirstVisiblePosition();
          startScrollY = getScrollY(view);
        }
      } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        startScrollY = -2;
        int fp = view.getFirstVisiblePosition();
        // Coming to rest within the first two rows always brings the top bars back and hides the
        // bottom bar.
        if (fp <= 1) {
          initTabAnimationDown();
        }
      }
      case 5:
        break;
    }
  }
  /**
   * 处理listview滚动
   * @param view
   * @param firstVisibleItem
   * @param visibleItemCount
   * @param totalItemCount
   */
  @Override
  public void onMyScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int tabIndex) {
    switch (tabIndex) {
      case 3:
        // Runs once per gesture and never while an "out" animation is playing.
        if (!flag && !isStart) {
          float scrollY = getScrollY(view);
          int fp = view.getFirstVisiblePosition();
          // Near the list top, moving back down by more than 100 pixels shows the top bars even if
          // the first visible row changed.
          if (fp <= 1
              && (Math.abs(startScrollY) - Math.abs(scrollY)) > 100) {
            flag = true;
            startAnimationOnDown();
          } else if (firstVisiblePosition == fp) {
            // Same first row: e.g. start top -20, now -150 gives 130 > 100, so the top bars hide
            // and the bottom bar appears; the reverse difference shows them again.
            if ((Math.abs(scrollY) - Math.abs(startScrollY)) > 100) {
              flag = true;
              startAnimationOnUp();
            } else if ((Math.abs(startScrollY) - Math.abs(scrollY)) > 100) {
              flag = true;
              startAnimationOnDown();
            }
          } else if (firstVisiblePosition > fp) {
            flag = true;
            startAnimationOnDown();
          } else if (firstVisiblePosition < fp) {
            flag = true;
            startAnimationOnUp();
          }
        }
        break;
      case 5:
        break;
    }
  }

  /**
   * 动态显示界面
   */
  private void startAnimationOnUp() {
    // Does nothing if the bottom bar is already showing or another "out" animation is running, so
    // repeated calls cannot restart the fade.
    if (!isStart && bottom_rl.getVisibility() == View.GONE) {
      bottom_rl.setVisibility(View.VISIBLE);
      bottom_rl.startAnimation(animationIn);
      // The tab bar and top text are hidden by their "out" animation listeners once the slide
      // finishes.
      top_rl.startAnimation(animationTabOut);
      top_tv.startAnimation(animationTopOut);
    }
  }

  /**
   * 动态隐藏界面
   */
  private void startAnimationOnDown() {
    if (!isStart) {
      // Each view is animated only if it is in the opposite state, so calling this while bars are
      // already shown has no effect.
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

  /**
   * Sets flag so the current gesture cannot toggle the bars again after they are restored.
   */
  private void initTabAnimationDown() {
    flag = true;
    if (isStart) {
      // If an "out" animation is still running, startAnimationOnDown would be ignored, so it is
      // retried after 400 ms when that animation should be done.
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

  /**
   * 处理listview手势
   */


  @Override
  public void onMyTouch(View v, MotionEvent event, int tabIndex) {
    switch (tabIndex){
      case 3:
        // Remembers the touched list so the gesture listener can read its position on a fling.
        lv = (ListView) v;
        detector.onTouchEvent(event);
        break;
    }

  }

  class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
      // A fling resets the gesture baseline so the following onMyScroll calls can toggle the bars
      // again.
      if (lv != null) {
        flag = false;
        firstVisiblePosition = lv.getFirstVisiblePosition();
        startScrollY = getScrollY(lv);
      }
      return super.onFling(e1, e2, velocityX, velocityY);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int index) {
    // Each page change restores the top bars and hides the bottom bar.
    initTabAnimationDown();
    lights.isLight(index);// 传递当前位置
    // currentPager is updated before the slide, so the animation starts and ends at the new slot
    // and only pins the line there.
    currentPager = index;
    setImageAnimation(index, 3);
    switch (index) {
      case 0:
        // Checking the matching radio button keeps the tabs in step when the page changes by
        // swiping.
        pager_title_friend.setChecked(true);
        bottom_tv.setText("评论");
        break;
      case 1:
        pager_title_servicer.setChecked(true);
        bottom_tv.setText("点赞");
        break;
      case 2:
        pager_title_vote.setChecked(true);
        bottom_tv.setText("投票");
        break;
    }
  }


  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.pager_title_friend:
        // A tab tap slides the line from the old slot, then moves the pager, whose onPageSelected
        // updates currentPager and the label.
        setImageAnimation(0, 3);
        viewpager.setCurrentItem(0);
        break;
      case R.id.pager_title_servicer:
        setImageAnimation(1, 3);
        viewpager.setCurrentItem(1);
        break;
      case R.id.pager_title_vote:
        setImageAnimation(2, 3);
        viewpager.setCurrentItem(2);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.new_friend_back_btn:
        finish();
        break;
    }
  }

}

/*
 * Shows a ranking screen with two or three pages. Each page is an embedded RankingInfoActivity2
 * started through a LocalActivityManager, and its decor view becomes a ViewPager page. The "title"
 * bundle supplies the user, start index, game, character, title text and realm. Tabs and pages
 * stay in step: checking a tab slides the underline and moves the pager, and swiping checks the
 * tab. Share snapshots parentLayout to storage and opens ShareInfoActivity; if that returns result
 * code 300, a second snapshot is saved and opens PublishDynamicActivity. onCreate must fill
 * radioButtonList and pagerList in matching order before initViewPager.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.adapter.CirclePagerAdapter;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;

/**
 * 我的 排行
 */
public class RankingDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * These three ids come from the bundle and are forwarded to every embedded page's intent.
	 */
	private String gameid;
	private String characterid;
	private String userid;
	
	private ImageView tab_line;
	private RadioButton pager_title_friend,pager_title_nationwide,pager_title_servicer;
	private LinearLayout parentLayout;
	private ViewPager mViewPager;
	private ImageView mBackBtn;
	private Button mShareBtn;
	private TextView mTitleText;
	private LocalActivityManager manager = null;
	private ArrayList<View> pagerList = new ArrayList<View>();
	private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	/**
	 * Tab the underline currently sits under; setImageAnimation slides from here.
	 */
	private int currentPager = 0;
	private Bundle bundle ;
	/**
	 * Start page, also forwarded to the embedded pages; it must be below the page count because it
	 * indexes radioButtonList.
	 */
	private int index;
	
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ranking_layout);
		manager = new LocalActivityManager(this, true);
		// The manager gets the saved state before any page is started through it in getView.
		manager.dispatchCreate(savedInstanceState);
		bundle = getIntent().getBundleExtra("title");
		userid =bundle.getString("userId");
		index = bundle.getInt("index");
		gameid = bundle.getString("gameid");
		characterid = bundle.getString("characterid");
		initView();
		initResourceList(userid);
		setTitle(bundle.getString("titletype"));
		setTabTtitle(bundle.getString("realm"));
		setViewIntent(userid);
		initViewPager();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The manager passes this screen's resume, pause and destroy on to the embedded pages.
		manager.dispatchResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mBackBtn = (ImageView) findViewById(R.id.top_bar_back);
		mShareBtn = (Button) findViewById(R.id.btn_nearby_top_right);
		mTitleText = (TextView)findViewById(R.id.top_bar_title);
		pager_title_friend = (RadioButton) findViewById(R.id.pager_title_friend);
		pager_title_nationwide = (RadioButton) findViewById(R.id.pager_title_nationwide);
		pager_title_servicer = (RadioButton) findViewById(R.id.pager_title_servicer);
		tab_line = (ImageView) findViewById(R.id.tab_line);
		mShareBtn.setText(R.string.share);
		
		mBackBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
	}
	
	private void initResourceList(String userId){
		// For another user's ranking the friend tab is hidden and left out of the list. The
		// servicer tab is then position 0 and nationwide position 1, matching the ranktype "2" and
		// "3" pages setViewIntent adds in that order.
		if(!userId.equals(HttpUser.userId)){
			pager_title_friend.setVisibility(View.GONE);
			radioButtonList.add(pager_title_servicer);
			radioButtonList.add(pager_title_nationwide);
		}else{
			radioButtonList.add(pager_title_friend);
			radioButtonList.add(pager_title_servicer);
			radioButtonList.add(pager_title_nationwide);
		}
	}
	
	private void setTitle(String titleType){
		mTitleText.setText( titleType + "排名");
	}
	
	private void setTabTtitle(String realm){
		pager_title_servicer.setText(realm);
	}
	private void setViewIntent(String userId){
		if(!userId.equals(HttpUser.userId)){
			// Each ranktype string doubles as the manager's id for that embedded activity.
			pagerList.add(getView("2", getIntents("2")));
			pagerList.add(getView("3", getIntents("3")));
			
		}else{
			pagerList.add(getView("1", getIntents("1")));
			pagerList.add(getView("2", getIntents("2")));
			pagerList.add(getView("3", getIntents("3")));
		}
	}
	
	
	private void initViewPager() {
		setListener(pagerList.size());
		initTab(pagerList.size());
		mViewPager.setAdapter(new CirclePagerAdapter(pagerList));
		currentPager = index;
		mViewPager.setCurrentItem(index);
		// A limit of 3 keeps all pages, at most three, alive when off screen.
		mViewPager.setOffscreenPageLimit(3);
		setCheckAndBg(index);
	}
	
	
	private Intent getIntents(String ranktype ){
		Intent intent = new Intent();
		intent.setClass(this, RankingInfoActivity2.class);
		intent.putExtra("ranktype", ranktype);
		intent.putExtra("gameid", gameid);
		intent.putExtra("characterid", characterid);
		// The whole incoming bundle is passed on, so each page sees the same title, realm and user
		// fields.
		intent.putExtra("title", bundle);
		intent.putExtra("index", index);
		return intent;
	}
	
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
	
	/**
	 * 添加监听器
	 * @param size
	 */
	private void setListener(int size) {
		for(int i = 0; i < size; i++) {
			setRListener(i);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
			// A swipe checks the matching tab, whose listener then animates the underline and sets
			// the pager to the page it already shows.
			public void onPageSelected(int position) {
				setCheckAndBg(position);
			}
		});
	}
	
	private void setRListener(final int i) {
		radioButtonList.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkStatus(buttonView, isChecked, i);
			}
		});
	}
	
	/**
	 * The checked tab turns red, and the tab losing its check turns black.
	 */
	private void checkStatus(CompoundButton buttonView, boolean isChecked, int i) {
		if(isChecked){
			buttonView.setTextColor(getResources().getColor(R.color.tab_text_red));
			setImageAnimation(i);
			mViewPager.setCurrentItem(i);
		}else{
			buttonView.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * 设置默认选中
	 * @param index
	 */
	private void setCheckAndBg(int index) {
		// currentPager changes after setChecked, so an animation triggered through the check
		// listener starts from the earlier tab.
		radioButtonList.get(index).setChecked(true);
		currentPager = index;
	}
	
	private void setImageAnimation(int index) {
		// Positions are integer slot offsets with multiplication before division. For example,
		// with a 1080 px width and 3 pages, moving from tab 0 to tab 2 slides from x 0 to x 720.
		TranslateAnimation scaleAnimation = new TranslateAnimation(
				PublicMethod.getDisplayWidth(this) * currentPager / pagerList.size(), PublicMethod.getDisplayWidth(this)
				* index / pagerList.size(), 0, 0);
		scaleAnimation.setDuration(300);
		// fillAfter keeps the underline drawn at the destination, since the animation does not
		// move the view itself.
		scaleAnimation.setFillAfter(true);
		tab_line.startAnimation(scaleAnimation);
	}
	
	/**
	 * 初始化标尺
	 * 
	 * @param size
	 */
	private void initTab(int size) {
		// Centres the underline bitmap in the first slot. For example, a 1080 px width over 3 tabs
		// gives a 360 px slot, and a 120 px bitmap is shifted (360-120)/2 = 120 px. If decoding
		// runs out of memory, the error is caught and the matrix is left unchanged.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_title_underline);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			int bmpWidth = bitmap.getWidth();
			int slotWidth = PublicMethod.getDisplayWidth(this) / size;
			int item = (slotWidth - bmpWidth) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(item, 0);
			tab_line.setImageMatrix(matrix);
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(final View v) {
		// Clicks that come too quickly after the previous one are ignored.
		if(!PublicMethod.isFastDoubleClick()){
			switch (v.getId()) {
					case R.id.top_bar_back:
						finish();
						break;
					case R.id.btn_nearby_top_right:
						if (PublicMethod.isAvailableSpace(this)) {
							new AsyncTask<String, Void, String>(){
								private Bitmap bitmapFromView;
								
								@Override
								protected void onPreExecute() {
									PublicMethod.showDialog(RankingDetailActivity.this, "请稍候...");
									// The view is captured in onPreExecute on the main thread,
									// leaving only the file write to the background thread.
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
									
									Intent intent = new Intent(RankingDetailActivity.this,ShareInfoActivity.class);
									intent.putExtra("picPath", result);
									intent.putExtra("shareTag", "RankingInfo");
									// The answer arrives in onActivityResult, which acts only on
									// result code 300.
									startActivityForResult(intent, 0);
									overridePendingTransition(R.anim.in_from_bottom, 0);
								}
							}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							PublicMethod.showMessage(this, "sd卡未绑定");
						}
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
		switch (resultCode) {
			case 300:
				//开启线程获取bitmap并转换
				new GetBitMapAsynk(this,parentLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
		}
	}
	
	//获取view的bitmap并且保存图片到sdcard 
	class GetBitMapAsynk extends AsyncTask<View, Void, String>
	{
		/**
		 * Context used for the progress dialog; the messages and intents use the enclosing
		 * activity.
		 */
		Context context;
		View view;
		Bitmap bitmap;
		public GetBitMapAsynk(Context context,View v){
			this.context=context;
			this.view=v;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(context, "正在保存截图...请稍等...");
			if(null != view){
				bitmap = PublicMethod.getBitmapFromView(view);
			}
		}
		@Override
		protected String doInBackground(View... params) {
			String filePath =PhotoUtils.savePhotoToSDCard(bitmap , 100);
			return filePath;
		}
		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			 try {
				// A null or empty path means the save failed: the user is asked to share again and
				// no screen opens.
				if(result==null||"".equals(result)){
						PublicMethod.showMessage(RankingDetailActivity.this, "分享失败，重新分享");
					}else{
						Intent intent =new Intent(RankingDetailActivity.this, PublishDynamicActivity.class);
						intent.putExtra("titletype", bundle.getString("titletype"));
						intent.putExtra("shareRank", true);
						intent.putExtra("title", true);
						// The exception catch also covers a path with no slash, for which
						// getNameFromPath throws, so the publish screen is not opened.
						intent.putExtra("picture", getNameFromPath(result));
						intent.putExtra("picturePath", result);
						startActivity(intent);
						}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 从路径中获取名字
	 * @param filePath 文件路径
	 * @return
	 */
	private String getNameFromPath(String filePath){
		// The name keeps its leading slash: "/mnt/sdcard/pic/123.jpg" gives "/123.jpg".
		return filePath.substring(filePath.lastIndexOf("/"));
	}
	
	
}

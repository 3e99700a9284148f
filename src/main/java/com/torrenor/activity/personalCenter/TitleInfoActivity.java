/*
 * Shows a character's earned titles as swipeable full-screen pages and lets the user share the
 * visible page as an image. onCreate reads the starting index from the intent, then posts a
 * message so the handler, once on the main loop, fills listData from the titles held by
 * HonorManagerService and builds the pager and the indicator lights. The adapter inflates a fresh
 * page per position, fills it through initData(int), and records it in imgList, while
 * setPrimaryItem keeps viewPosition pointing at the visible page. Every share path snapshots
 * imgList.get(viewPosition) into a bitmap and saves it to storage off the main thread. It then
 * hands the file to the in-app publisher, the Weibo SDK or the WeChat SDK, whose results come back
 * through onActivityResult, onResponse or onResp.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.component.view.Lights;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.Title;
import com.torrenor.model.TitleObject;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UseSparseArrays suppression covers the Integer-keyed HashMap used for imgList.
 */
@SuppressLint("UseSparseArrays")
public class TitleInfoActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response,IWXAPIEventHandler{
	/**
	 * Share and back buttons of one inflated page; they are reassigned each time a page is
	 * inflated and again to the visible page's buttons before a gallery share, so initViewStatus
	 * restores whichever page they last pointed to.
	 */
	private ImageView shareBtn;
	/**
	 * Saved state from onCreate, passed on to ShareUtils.initWBShareInfo for the Weibo share.
	 */
	private Bundle bundle;
	private ImageView titleImg,characterImg,game_logo,ButtonBack;
	private TextView userName,title,contentDescribe,remarkDetail,percent,imageTop,imageDown;
	private RelativeLayout pop_up_window;
	/**
	 * Most recently inflated page, written by findViewById() and then read by initData(int) and
	 * instantiateItem, in that order.
	 */
	private View view;
	private ViewPager viewPager;
	/**
	 * Titles shown by the pager; appended to on each successful setDateToView call, and its size
	 * is both the adapter's page count and the number of lights.
	 */
	private List<Title> listData = new ArrayList<Title>();
	/**
	 * Page to open first, from the "position" intent extra (default 0), clamped to the last index
	 * once the data arrives.
	 */
	private int position;
	/**
	 * Inflated page per pager position; entries are overwritten when a position is re-inflated and
	 * are not removed in destroyItem, so sharing can look up the page at viewPosition.
	 */
	private Map<Integer,View> imgList;
	/**
	 * Index of the page the pager currently treats as primary, set in setPrimaryItem and used by
	 * every share action and by GetBitMapAsynk to pick the title.
	 */
	private int viewPosition;
	private Lights lights;
	private ShowMenu showMenu;
	private LinearLayout lightViewLayout;
	private HonorManagerService honorManagerService = HonorManagerService.getInstance();
	/**
	 * Runs on the main thread after the message posted by initData() is dispatched, so the loading
	 * dialog is on screen before the data is bound, and it is closed here.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			PublicMethod.closeDialog();
			setDateToView(honorManagerService.getTempTitles());
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
		setContentView(R.layout.personal_title_activity);
		this.position = getIntent().getIntExtra("position",0);
		this.bundle = savedInstanceState;
		// initView must come first, because setDateToView, reached through the handler, needs
		// viewPager and imgList.
		initView();
		initData();
	}
	private void initData(){
		PublicMethod.showDialog(this, "正在加载，请稍等...");
		// The handler never reads msg.what; any message triggers the load.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
		
	}
	/** 
	 * 关闭窗口时调用的回调方法 
	 */  
	@Override  
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Rebuilds the indicator row with one light per title using the two drawables, then highlights
	 * the starting page; onPageSelected keeps it in step afterwards.
	 */
	public void initLights(){
		this.lights = new Lights(this);
		this.lights.setIsAnim(false);
		this.lightViewLayout = (LinearLayout) findViewById(R.id.lights_view_layout);
		// removeAllViews clears lights left from an earlier call before the new ones are added.
		this.lightViewLayout.removeAllViews();
		int[] imgresid = {R.drawable.lights,R.drawable.lights_fail};
		this.lights.createViews(this.listData.size(), imgresid, lightViewLayout, 20);
		this.lights.isDefault(this.position);
	}
	/**
	 * A null or empty list only shows an error toast and builds nothing. Otherwise the start index
	 * is clamped, e.g. position 5 with 3 titles becomes 2, before the pager and lights use it.
	 */
	private void setDateToView(List<Title> tempData){
		if(tempData == null || tempData.size() == 0){
			PublicMethod.showMessage(this.getApplicationContext(), "请求错误");
		}else{
			this.listData.addAll(tempData);
			if(this.position >= listData.size()){
				this.position = listData.size()-1;
			}
			this.InitViewPager();
			this.initLights();
		}
	}
	private void initView(){
		viewPager = (ViewPager) findViewById(R.id.viewpager_character);
		this.imgList = new HashMap<Integer, View>();
	}

	/** 
	 * 开始窗口时调用的回调方法 
	 */  
	@Override  
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leavemsg_img:
			pop_up_window.setVisibility(View.VISIBLE);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.shareBtn:
			showDialog();
			break;
		case R.id.content_info_reason_quit:
			pop_up_window.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	private void InitViewPager() {
		// The adapter shares the activity's imgList, so pages it inflates become visible to the
		// share handlers.
		viewPager.setAdapter(new MyViewPagerAdapter(this.imgList));
		// setCurrentItem relies on position having already been clamped by setDateToView.
		viewPager.setCurrentItem(Integer.valueOf(position));//初始化页面
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOffscreenPageLimit(0);
	}
	/**
	 * 将指定位置的头衔数据填充到当前页面控件
	 */
	private void initData(int position){
		userName.setText(listData.get(position).getCharactername().toString());
		if(listData.get(position).getTitleObj()!=null){
			TitleObject titleObject = listData.get(position).getTitleObj();
			String titlekey = titleObject.getTitlekey();
			// The game logo is shown only for keys starting with "wow"; an empty key hides it.
			if(StringUtils.isNotEmty(titlekey)){
				if(titlekey.startsWith("wow"))
					game_logo.setVisibility(View.VISIBLE);
				else
					game_logo.setVisibility(View.GONE);
			}else{
				game_logo.setVisibility(View.GONE);
			}
			title.setText(titleObject.getTitle()+"");
			String describe = titleObject.getRemark().toString();//描述
			contentDescribe.setText(describe);
			String remark = titleObject.getRemarkDetail().toString();//描述
			remarkDetail.setText(remark);
			int rarenum = Integer.valueOf(titleObject.getRarenum());
			// rarenum is parsed from the title object and mapped to a background drawable by
			// PublicMethod.getTitleImg.
			titleImg.setBackgroundResource(PublicMethod.getTitleImg(rarenum));
			String rarememo = titleObject.getRarememo();
			// A rarememo containing "%" is read as a percentage and shown as its complement
			// rounded half up to two places: "12.5%" gives 100-12.5=87.5, BigDecimal 87.50, shown
			// as "87.5%"; "33.333%" gives "66.67%". Otherwise the text is shown as a player count
			// between the two captions.
			if(rarememo.contains("%")){
				Double temp = 100.00-Double.valueOf(rarememo.split("%")[0]);
				BigDecimal bd =	new BigDecimal(temp).setScale(2,BigDecimal.ROUND_HALF_UP); 
				Double result = Double.parseDouble(bd.toString());
				percent.setText(result+"%");
			}else{
				imageTop.setText("全国仅有");
				percent.setText(""+rarememo);
				imageDown.setText("位玩家拥有此头衔");
			}
			String image = titleObject.getImg();
			// A non-empty image name is requested at 800x451 through ImageService with the default
			// picture as placeholder; otherwise only the default picture is shown.
			if(image != null && !"".equals(image)){
				BitmapXUtil.display(this, characterImg, ImageService.getHeadImagesFromRuturnImg(image,800, 451), R.drawable.personal_default_pic_b);
			}else{
				BitmapXUtil.display(this, characterImg, R.drawable.personal_default_pic_b);
			}
			
		}
	}
	
	/**
	 * 获得页面元素控件,并设置好click事件
	 */
	private void findViewById(){
		// This no-argument overload is distinct from Activity.findViewById(int): each call
		// inflates a new page and repoints every widget field at it, so initData(int) must run
		// before the next page is inflated.
		view = View.inflate(this, R.layout.personal_title_info_popup_window, null);
		ButtonBack = (ImageView) view.findViewById(R.id.btnBack);
		game_logo = (ImageView) view.findViewById(R.id.game_logo);
		userName = (TextView) view.findViewById(R.id.username);
		title = (TextView) view.findViewById(R.id.title);
		contentDescribe = (TextView) view.findViewById(R.id.content_describe);
		remarkDetail = (TextView) view.findViewById(R.id.content_describe_detail);
		percent = (TextView) view.findViewById(R.id.character_percentage);
		imageTop = (TextView) view.findViewById(R.id.character_img_top);
		imageDown = (TextView) view.findViewById(R.id.character_img_down);
		characterImg = (ImageView) view.findViewById(R.id.character_img);
		titleImg = (ImageView) view.findViewById(R.id.title_img);
		shareBtn = (ImageView) view.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		ButtonBack.setOnClickListener(this);
		// ScrollingMovementMethod lets the detail text scroll inside its own view.
		remarkDetail.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * viewpager 页面切换监听，同步指示灯
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageSelected(int position) {		
			// Keeps the indicator lights in step with the selected page.
			lights.isLight(position);
		}
	}
	
	/**
	 * viewpager的适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter{
		/**
		 * Same map object as the activity's imgList.
		 */
		private Map<Integer,View> mListViews;  
		public MyViewPagerAdapter(Map<Integer,View> mListViews) {  
			this.mListViews = mListViews;
		}
		public void destroyItem(ViewGroup container, int position, Object object) {   
			// Removes the page from the container but keeps its map entry.
			if(mListViews.containsKey(position)){
				container.removeView(mListViews.get(position));
			}
		}

		public void setPrimaryItem(ViewGroup container, final int position,
				Object object) {
			// Called for the page the pager treats as primary. Besides recording viewPosition, it
			// rebinds that page's popup handlers each time: the message icon opens the popup, and
			// both the quit button and a tap on the popup itself close it.
			viewPosition = position;
			final RelativeLayout pop_up_window = (RelativeLayout) mListViews.get(position).findViewById(R.id.pop_up_window);
			 
			mListViews.get(position).findViewById(R.id.content_info_reason_quit).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop_up_window.setVisibility(View.GONE);
				}
			});
			mListViews.get(position).findViewById(R.id.leavemsg_img).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop_up_window.setVisibility(View.VISIBLE);
				}
			});
			mListViews.get(position).findViewById(R.id.pop_up_window).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop_up_window.setVisibility(View.GONE);
				}
			});
			super.setPrimaryItem(container, position, object);
		}
		public Object instantiateItem(ViewGroup container, final int position) {
			// Order matters: findViewById() inflates into the shared view field, initData fills
			// it, then it is recorded and attached; the returned view is also the key object for
			// isViewFromObject.
			findViewById();
			initData(position);
			mListViews.put(position, view);  
			container.addView(view); 	
			return view;
		}
		
		@Override
		public int getCount() {
			return listData.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}
	
	private void showDialog(){
		// Uses Activity.findViewById(int) on the activity layout as the anchor for the bottom
		// share menu.
		showMenu= new ShowMenu(this, findViewById(R.id.relativeLayout1));
		showMenu.createView();
	}
	
	/**
	 * Implements the four share buttons of TitleShareType; each handler closes the menu first.
	 */
	class ShowMenu extends TitleShareType{
		public ShowMenu(Activity activity, View parent) {
			super(activity, parent);
		}
		@TargetApi(11)
		@Override
		public void onGralleryClick(View v) {
			// Nothing happens unless PublicMethod.isAvailableSpace reports room, since the
			// snapshot is saved to storage.
			if(PublicMethod.isAvailableSpace(TitleInfoActivity.this)){
				MobclickAgent.onEvent(TitleInfoActivity.this, "TitleDynShare");
				this.canceView();
				// The button fields are repointed to the visible page and hidden so they are left
				// out of the snapshot; initViewStatus shows them again after the publisher returns
				// or the save fails.
				shareBtn = (ImageView) imgList.get(viewPosition).findViewById(R.id.shareBtn);
				ButtonBack = (ImageView) imgList.get(viewPosition).findViewById(R.id.btnBack);
				shareBtn.setVisibility(View.GONE);
				ButtonBack.setVisibility(View.GONE);
				GetBitMapAsynk task = new GetBitMapAsynk(TitleInfoActivity.this, imgList.get(viewPosition));
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		public void onSinaShareClick(View v) {
			MobclickAgent.onEvent(TitleInfoActivity.this, "TitleSinaShare");
			this.canceView();
			// This dialog is closed in onResponse when the Weibo SDK reports back, or in the catch
			// below if setup throws.
			PublicMethod.showDialog(TitleInfoActivity.this, "请稍候...");
			try{
				ShareUtils.initWBShareInfo(bundle, TitleInfoActivity.this, getIntent(), TitleInfoActivity.this);
			}catch(Exception e){
				e.printStackTrace();
				PublicMethod.closeDialog();
				PublicMethod.showMessage(TitleInfoActivity.this, "分享失败,请稍后重试");
			}
		}
		@TargetApi(11)
		@Override
		public void onWXFriendCircleClick(View v) {
			MobclickAgent.onEvent(TitleInfoActivity.this, "TitleWXFShare");
			this.canceView();
			new AsyncTask<String, Void, String>(){
				Bitmap bitmap = null;
				protected void onPreExecute() {
					PublicMethod.showDialog(TitleInfoActivity.this, "请稍候...");
					bitmap = PublicMethod.getBitmapFromView(imgList.get(viewPosition));
				};
				@Override
				protected String doInBackground(String... params) {
					String url = PhotoUtils.savePhotoToSDCard(bitmap, 100);
					return url;
				}
				@Override
				protected void onPostExecute(String result) {
					PublicMethod.closeDialog();
					imgList.get(viewPosition).setDrawingCacheEnabled(false);
					IWXAPI api = WXAPIFactory.createWXAPI(TitleInfoActivity.this, "YOUR_WX_APP_ID", false);
					if (ShareUtils.checkWXApi(TitleInfoActivity.this, api, false)){
	    				api.registerApp("YOUR_WX_APP_ID");
	    				// handleIntent directs WeChat callbacks for this intent to this activity's
	    				// onReq and onResp.
	    				api.handleIntent(getIntent(), TitleInfoActivity.this);
	    				ShareUtils.sendShareWX(TitleInfoActivity.this , result, api, false);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@TargetApi(11)
		@Override
		public void onWXFriendClick(View v) {
			MobclickAgent.onEvent(TitleInfoActivity.this, "TitleWXCShare");
			this.canceView();
			new AsyncTask<String, Void, String>(){
				Bitmap bitmap = null;
				protected void onPreExecute() {
					PublicMethod.showDialog(TitleInfoActivity.this, "请稍候...");
					bitmap = PublicMethod.getBitmapFromView(imgList.get(viewPosition));
				};
				@Override
				protected String doInBackground(String... params) {
					String url = PhotoUtils.savePhotoToSDCard(bitmap, 100);
					return url;
				}
				@Override
				protected void onPostExecute(String result) {
					PublicMethod.closeDialog();
					imgList.get(viewPosition).setDrawingCacheEnabled(false);
					final IWXAPI api = WXAPIFactory.createWXAPI(TitleInfoActivity.this, "YOUR_WX_APP_ID", false);
					if (ShareUtils.checkWXApi(TitleInfoActivity.this, api, true)){
	    				api.registerApp("YOUR_WX_APP_ID");
	    				api.handleIntent(getIntent(), TitleInfoActivity.this);
	    				ShareUtils.sendShareWX(TitleInfoActivity.this , result, api, true);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
	}
	
	
	
	/**
	 * 点击分享后返回的执行页面
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Weibo share result: closes the waiting dialog, shows a toast for success, cancel, or
		// failure with message and code, and then finishes the activity for every code, including
		// unmatched ones.
		PublicMethod.closeDialog();
        switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
        	PublicMethod.showMessage(TitleInfoActivity.this, "分享成功");
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
        	PublicMethod.showMessage(TitleInfoActivity.this, "取消分享");
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
        	PublicMethod.showMessage(TitleInfoActivity.this, "分享失败," + baseResp.errMsg+",code:"+baseResp.errCode);
            break;
        }
        finish();
	}
	
	/**
	 * 获得保存图片路径的图片名字
	 * @param filePath
	 * @return
	 */
	private String getNameFromPath(String filePath) {
    	// The leading slash is kept: "/sdcard/a/b.jpg" gives "/b.jpg", and a path with no slash
    	// gives an empty string.
    	String name = "";
    	int position = filePath.lastIndexOf("/");
    	if (position != -1)
    		name = filePath.substring(position);
		return name;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 200 is the publisher started by GetBitMapAsynk; when it returns, whatever the
		// result code, the hidden buttons are shown again.
		PublicMethod.closeDialog();
		if(requestCode == 200){
			initViewStatus();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the share menu if it is still showing.
		if(showMenu!=null)
			showMenu.canceView();
		super.onDestroy();
	}
	
	//恢复隐藏的控件
	private void initViewStatus(){
		// Acts on the buttons the fields last pointed to, which onGralleryClick set to the shared
		// page's buttons.
		shareBtn.setVisibility(View.VISIBLE);
		ButtonBack.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Snapshot-and-publish task for the gallery share: the bitmap is taken on the main thread in
	 * onPreExecute, written to storage in doInBackground, and the saved path decides the outcome
	 * in onPostExecute.
	 */
	class GetBitMapAsynk extends AsyncTask<View, Void, String>{
		
		private Bitmap bitmap;
		private Context context;
		private View view;
		public GetBitMapAsynk(Context context, View view) {
			this.context = context;
			this.view = view;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(context, "操作中");
			// A null view leaves bitmap null, and it is passed as is to savePhotoToSDCard.
			if(view!=null){
				bitmap = PublicMethod.getBitmapFromView(view);
			}
		}

		@Override
		protected String doInBackground(View... params) {
				String url = PhotoUtils.savePhotoToSDCard(bitmap, 100);
				return url;
		}
		
		@Override
		protected void onPostExecute(String e) {
			PublicMethod.closeDialog();
				// A non-empty path opens PublishDynamicActivity with the visible title's character
				// name, its title text (empty when there is no title object), and the file name
				// and full path. An empty or null path shows a failure toast and restores the
				// buttons.
				if(e!=null && !"".equals(e)){
					Title title = listData.get(viewPosition);
					Intent intent = new Intent(TitleInfoActivity.this,PublishDynamicActivity.class);
					TitleObject titleObject = title.getTitleObj();
					intent.putExtra("shareTitle", true);
					intent.putExtra("charactername", title.getCharactername());
					if(titleObject!=null&&!"".equals(titleObject)){
						intent.putExtra("titleHonor", titleObject.getTitle());
					}else{
						intent.putExtra("titleHonor", "");
					}
					intent.putExtra("title", true);
					intent.putExtra("picture", getNameFromPath(e));
					intent.putExtra("picturePath", e);
					if(e==null || "".equals(e)){
						PublicMethod.showMessage(TitleInfoActivity.this, "分享失败，重新分享");
						initViewStatus();
					}else{
						// Request code 200 is matched in onActivityResult to restore the hidden
						// buttons.
						startActivityForResult(intent, 200);
					}
				}else{
				PublicMethod.showMessage(TitleInfoActivity.this, "分享失败，重新分享");
				initViewStatus();
			}
		}
		
	}

	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		// WeChat result: maps errCode to a string resource, shows any unlisted code as unknown,
		// and displays it as a long toast; unlike onResponse, it leaves the activity open.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}

/*
 * Shows one feed post: it fetches the post's detail by message id, fills a list header with date,
 * text and pictures, and switches to a WebView instead when the post carries a link. Intent extras
 * seed the header and counters first (unless the screen was opened from a link), then the fetched
 * WithDynDetailBean overwrites them in setView. The shared fields userId, messageId, cacheZannum,
 * mZanFlag and entityBean drive every later tap: like, follow or unfollow, share, delete or
 * report, and comments. Background tasks hand UI changes back through the handler by message code.
 * onCreate must run initDynamicData before initView, because initView passes urlLink to the
 * JavaScript interface.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.adapter.DynamicDetailPictureAdapter;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.R;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.NearByAddFriendService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.WithDynDetailBean;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 动态详情
 */
@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface","SimpleDateFormat","NewApi"}) 
public class DynamicDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener,UserInfoUpdateListener{
	
	// Hosts the linked page; it stays hidden until setView finds a link, and onDestroy detaches
	// and destroys it.
	private ProgressWebView webview;
	private Button moreBtn;
	private ImageView backBtn;
	private Context mContext;
	private RelativeLayout top_title_rl,commentBtn,bt_zan,btnAttention;
	private TextView titleText,tvZan,tv_nickname,tvComment,tvReload,tvClose,tvAttention;
	private LinearLayout contentLayout;
	private ListView dynamic_detail_grid;
	private UserService userService=UserService.getInstance();
	private DbHelper dbHelper=DbHelper.getInstance();
	private OffLinePinglunService offLinePinglunService=OffLinePinglunService.getInstance();
	private FriendDynamicService dynamicService=FriendDynamicService.getInstance();
	private SayHelloService sayHelloService=SayHelloService.getInstance();
	private NearByAddFriendService addFriendService=NearByAddFriendService.getInstance();
	// Read from the intent only when not opened from a link; when true, each like tap also reports
	// the new state to the list row at position.
	private boolean isFrom=false;
	private ImageView iv_icon,ivZan,ivAttention;
	private TextView tv_title_content,tv_title,tv_date,tv_content;
	private DynamicDetailPictureAdapter adapter;
	// Whether the current user has liked the post. It is seeded from the "iszan" extra, replaced
	// by the server's isZan in setView, and flipped on each like tap.
	private boolean mZanFlag;
	// cacheZannum and cacheCommentnum hold counts as text; the like tap parses cacheZannum, adds
	// or subtracts one, and writes it back.
	private String cacheCommentnum,cacheZannum,titleName,userId,userImage,contentStr,contentId,urlLink,messageId,fromType,iszan;
	private WebViewInterFace interFace;
	private RelativeLayout rl_title;
	// When true, the header is not filled from intent extras and the screen waits for the server
	// response.
	private boolean isLinkintent=false;
	private int position;//自己在列表中的位置，方便删除动态时自己删除自己
	// Null until getMyDynamicDetailTask parses a successful response, so the like, share and
	// follow paths check it before use.
	private WithDynDetailBean entityBean;
	// Kept so onKeyDown can ask whether a video is full screen and leave that mode on back.
	private ProgressWebView.WebChromeClient mWebChromeClient;
	// Loaded once in onCreate; the share option only works when it is non-null.
	private User myInfo;
	
	// Created while the activity is being built, so it posts to the main thread. Codes: 0 report
	// result, 1 token renewal, 2 relationship change, 3 page load failure.
	Handler handler=new Handler(){
		// Background tasks and the WebView client post here so that all view changes happen on the
		// main thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//举报结果
				String result=(String) msg.obj;
				// A null or empty result shows the failure toast; otherwise the JSON errorcode
				// picks the message, with 100001 taking the token path.
				if(result!=null&&!"".equals(result)){
					String errorcode=JsonUtils.readjsonString("errorcode", result);
					if("0".equals(errorcode)){
						PublicMethod.showMessage(DynamicDetailActivity.this, "感谢您的举报，我们将尽快处理");
					}else if("100001".equals(errorcode)){
						PublicMethod.getTokenMessage(DynamicDetailActivity.this);
					}else{
						PublicMethod.showMessage(DynamicDetailActivity.this, "服务器错误,请稍后重试");
					}
				}else{
					PublicMethod.showMessage(DynamicDetailActivity.this, "举报失败");
				}
				break;
			case 1:
				PublicMethod.getTokenMessage(DynamicDetailActivity.this);
				break;
			case 2:
				//关系变化后刷新关注按钮
				String shipType=(String) msg.obj;
				// The new ship type goes into the bean first, because setAttentionBtn reads it
				// from entityBean rather than from the message.
				entityBean.setShiptype(shipType);
				setTextShowState(shipType);
				break;
			case 3:
				//网页加载失败
				tvReload.setVisibility(View.VISIBLE);
				PublicMethod.showMessage(DynamicDetailActivity.this, "加载失败,请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	
	// The order matters: the adapter is built before initView attaches it, and the intent extras
	// are read before initView uses urlLink.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail);
		mContext=this;
		adapter=new DynamicDetailPictureAdapter(mContext);
		// Registers for user updates such as onUpdateGreet; onDestroy removes the registration.
		userService.addUserInfoUpdateListeners(this);
		MobclickAgent.onEvent(this, "intoDynD");
		myInfo=userService.getConstactUser(HttpUser.userId);
		initDynamicData();
		initView();
		
		// With no network the detail task is never started and only the reload text is offered;
		// the loading dialog is keyed by the task class name and closed in its onPostExecute.
		if(PublicMethod.checkNetwork(mContext)){
			PublicMethod.showDialog(mContext, "加载中,请稍候...",getMyDynamicDetailTask.class.getName());
			new getMyDynamicDetailTask().myExecute(messageId);
		}else{
			PublicMethod.showMessage(mContext, "网络异常,请检查网络");
			tvReload.setVisibility(View.VISIBLE);
		}
		
	}
	
   // The WebView's onResume and onPause are looked up and called by reflection, so a missing
   // method only prints a stack trace.
   @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
           try {
               webview.getClass().getMethod("onResume").invoke(webview,(Object[])null);
           } catch (Exception e) {
                e.printStackTrace();
           }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            try {
                    webview.getClass().getMethod("onPause").invoke(webview,(Object[])null);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
    }
    
    // The WebView is removed from its parent and emptied before destroy, so the destroyed view is
    // no longer attached.
    @Override
	protected void onDestroy() {
		super.onDestroy();
		userService.removeUserInfoUpdateListeners(this);
		if (webview!= null) {   
			RelativeLayout   webviewLayout = (RelativeLayout) findViewById(R.id.cgweb_webreplace);   
			webviewLayout.removeView(webview);  
			webview.removeAllViews();  
			webview.destroy();  
		 }
	}
	
	// Reads the link flag, the link URL and the message id; messageId is later parsed as a long by
	// the detail and like tasks.
	private void initDynamicData() {
		isLinkintent=getIntent().getBooleanExtra("isLinkintent", false);
		urlLink=getIntent().getStringExtra("urlLink");
		messageId=getIntent().getStringExtra("messageid");
		
	}

	// Binds the views, configures the WebView, and fills the header from intent extras unless the
	// screen came from a link.
	private void initView() {
        top_title_rl=(RelativeLayout) findViewById(R.id.top_title_rl);
        contentLayout=(LinearLayout) findViewById(R.id.dynamic_detail_content);
		dynamic_detail_grid = (ListView) findViewById(R.id.dynamic_detail_grid);
		// The header is added before setAdapter runs near the end of this method, the order
		// ListView needs on older platform versions.
		initListHeader();
		dynamic_detail_grid.setOnItemClickListener(this);
		commentBtn=(RelativeLayout) findViewById(R.id.bt_comment);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.title_text);
        moreBtn = (Button) findViewById(R.id.title_rightbtn);
        bt_zan=(RelativeLayout) findViewById(R.id.bt_zan);
        
        iv_icon=(ImageView) findViewById(R.id.iv_icon);//用户icon
        tv_nickname=(TextView) findViewById(R.id.tv_nickname);//用户名
        tv_title_content=(TextView) findViewById(R.id.tv_title_content);//头衔内容
        webview=(ProgressWebView) findViewById(R.id.cgweb_contentwebview);
        tvZan=(TextView) findViewById(R.id.tv_zan);
        ivZan=(ImageView) findViewById(R.id.iv_zan);
        tvComment=(TextView) findViewById(R.id.tv_comment);
        
        btnAttention=(RelativeLayout) findViewById(R.id.lay_addFriends);
        ivAttention=(ImageView) findViewById(R.id.add_friend_icon);
        tvAttention=(TextView) findViewById(R.id.add_friend_text);
        
        tvReload=(TextView) findViewById(R.id.tv_click_btn);
        rl_title=(RelativeLayout) findViewById(R.id.relatitle_def);
        tvClose=(TextView) findViewById(R.id.webclose_btn);
        FrameLayout flFullScreen=(FrameLayout) findViewById(R.id.fl_container);
        RelativeLayout rlContent=(RelativeLayout) findViewById(R.id.rl_content);
        // The follow button and the close text stay hidden; the detail task shows the follow
        // button once a bean is parsed.
        btnAttention.setVisibility(View.GONE);
        tvClose.setVisibility(View.GONE);
        btnAttention.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this); 
        commentBtn.setOnClickListener(this);
        bt_zan.setOnClickListener(this);
        iv_icon.setOnClickListener(this);//点击icon进入个人中心
        tvReload.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        
        //webview 基础设置
        webview.getSettings().setRenderPriority(RenderPriority.HIGH);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setPluginState(PluginState.ON);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        
        // The chrome client receives the content and full-screen containers; onKeyDown later asks
        // it for isFullScreen.
        mWebChromeClient=webview.new WebChromeClient(this,rlContent,flFullScreen);
        webview.setWebChromeClient(mWebChromeClient);
        
        //WebSetting 基础设置
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSaveFormData(false);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setUseWideViewPort(true);
		// Page load errors post code 3, so the reload text and the toast are handled on the main
		// thread.
		webview.setWebViewClient(new MyWebViewClient(DynamicDetailActivity.this, webview){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				handler.sendEmptyMessage(3);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		// Exposed to page scripts under the name "imagelistner"; it starts with the intent link,
		// and setView passes the final link through setUrl.
		interFace=new DynamicJavascriptInterface(this, DynamicDetailActivity.this, webview, urlLink);
		webview.addJavascriptInterface(interFace, "imagelistner");
		WebSettings webSettings=webview.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		webview.getSettings().setDefaultFontSize(18);
		// The page stays hidden and the picture list shows until setView decides the post is a
		// link.
		webview.setVisibility(View.GONE);
		titleText.setText("详情");
		moreBtn.setBackgroundResource(R.drawable.topshare_button2_selector);
		dynamic_detail_grid.setAdapter(adapter);
		dynamic_detail_grid.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true));
		cacheZannum=getIntent().getStringExtra("zannum");
		cacheCommentnum=getIntent().getStringExtra("commentnum");
		iszan=getIntent().getStringExtra("iszan");
		
		// Only "0" and "1" set the flag; any other or missing value leaves mZanFlag at its default
		// of false.
		if("0".equals(iszan)){
			mZanFlag=false;
		}else if("1".equals(iszan)){
			mZanFlag=true;
		}
		userId=getIntent().getStringExtra("userid");
		fromType=getIntent().getStringExtra("fromType");
		// For posts opened from a list, the header is drawn at once from the cached extras.
		// position defaults to 0 when the extra is absent.
		if(!isLinkintent){
			String cacheCreateDate=getIntent().getStringExtra("createDate");
			String cacheMsg=getIntent().getStringExtra("msg");
			String cacheNickname=getIntent().getStringExtra("nickname");
			String cacheUserimg=getIntent().getStringExtra("userimg");
			String cacheImg=getIntent().getStringExtra("img");
			position=getIntent().getIntExtra("position", 0);
			isFrom=getIntent().getBooleanExtra("isFrom", false);
			initViewData(cacheCreateDate, cacheMsg,cacheNickname,cacheZannum, cacheCommentnum, cacheUserimg, cacheImg);
		}
		
	}
	
	
	// The inflated header becomes list row 0, so onItemClick subtracts one to get the picture
	// index.
	private void initListHeader(){
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout llayout = (LinearLayout) inflater.inflate(R.layout.dynamic_detail_header, null);
		tv_title=(TextView) llayout.findViewById(R.id.tv_title);
		tv_date=(TextView) llayout.findViewById(R.id.tv_date);
		tv_content=(TextView) llayout.findViewById(R.id.tv_content);
		dynamic_detail_grid.addHeaderView(llayout);
	}
	
	 /**
	  * 设置头部信息和正文
	  */
	private void initViewData(String msgTime,String content,String nickName,String zanNum,String commentNum,String userHeadIcon,String textImage){
		// A missing time falls back to the current time in milliseconds, so the date line is never
		// blank.
		if(!StringUtils.isNotEmty(msgTime)){
			msgTime=String.valueOf(new Date().getTime());
		}
		tv_date.setText(MyDate.longToDate(dateToStrLong(msgTime)));
		tv_content.setText(content);
		tv_nickname.setText(nickName);
		// An empty count disables the matching button and shows "0".
		setZanCount(zanNum);
		setCommentCount(commentNum);
		// With an icon the head image is resolved at size 100; without one the default avatar is
		// shown.
		if(StringUtils.isNotEmty(userHeadIcon)){
			String cacheIconImage = ImageService.getHeadImagesFromRuturnImg(userHeadIcon, 100);
			BitmapXUtil.display(mContext, iv_icon, cacheIconImage, R.drawable.img_avatar_default, 10);
		}else{
			BitmapXUtil.display(mContext, iv_icon, R.drawable.img_avatar_default,10);
		}
		
		// Splits the post's image field into ids and replaces the adapter's list, so a second call
		// (from setView) redraws with server data.
		ArrayList<String> cacheImageList = ImageService.getImagesId(textImage);
		setPictureAdapter(cacheImageList);
	}
	
	// Any non-empty text, including "0", enables the comment button.
	private void setCommentCount(String commentNum){
		if(StringUtils.isNotEmty(commentNum)){
			commentBtn.setEnabled(true);
			tvComment.setText(commentNum);
		}else{
			commentBtn.setEnabled(false);
			tvComment.setText("0");
		}
	}
	
	private void setZanCount(String zanNum){
		if(StringUtils.isNotEmty(zanNum)){
			bt_zan.setEnabled(true);
			tvZan.setText(zanNum);
		}else{
			bt_zan.setEnabled(false);
			tvZan.setText("0");
		}
	}
	private void setPictureAdapter(ArrayList<String> cacheImageList){
		adapter.setPictureList(cacheImageList);
		adapter.setResId(R.drawable.jfbox);
		adapter.notifyDataSetChanged();
	}
	
	
	// Applies server data: author name (alias first, then nickname), title rank colour, counters,
	// the title line, and either the picture list or the web page.
	private void setView(WithDynDetailBean entityBean){
		String userName="";
		String bg="";
		String rarenum="";
		String touxian="";
		if(entityBean.getUser()!=null){
			userName=entityBean.getUser().getAlias();
			if(!StringUtils.isNotEmty(userName)){
				userName=entityBean.getUser().getNickname();
			}
			userImage=entityBean.getUser().getImg();
			userId=entityBean.getUser().getUserid();
			if(entityBean.getUser().getTitleObj()!=null&&entityBean.getUser().getTitleObj()!=null){
				rarenum=entityBean.getUser().getTitleObj().getRarenum();
				touxian=entityBean.getUser().getTitleObj().getTitle();
			}
			// The title colour comes from rarenum; an empty colour string leaves the text colour
			// unchanged below.
			bg=PublicMethod.getColorByRarenum(rarenum);
		}
		contentStr=entityBean.getMsg();
		// messageId and contentId both become the server id; later like, share, comment and report
		// calls use them.
		messageId=entityBean.getId();
		titleName=entityBean.getTitle();
		contentId=entityBean.getId();
		cacheZannum=entityBean.getZanNum();
		cacheCommentnum=entityBean.getCommentNum();
		// Re-runs the header fill with server values, replacing whatever the intent extras drew.
		initViewData(entityBean.getCreateDate(), contentStr,userName,entityBean.getZanNum(), entityBean.getCommentNum(),userImage,entityBean.getImg());
		String zanFlag=entityBean.getIsZan();
		setZanCount(cacheZannum);
		setAttentionBtn();
		// An empty or null title hides the title line.
		if(titleName==null||"".equals(titleName)){
			tv_title.setVisibility(View.GONE);
		}else{
			tv_title.setText(titleName);
		}
		// A link from the intent takes priority over the bean's own link; either one hides the
		// list and shows the WebView.
		if(urlLink!=null&&urlLink.length()>0){
			// A trailing "#roleInfo" hides the title bar and is cut off, e.g. "page?a=1#roleInfo"
			// becomes "page?a=1"; any other fragment is kept.
			if(urlLink.contains("#")){
				if("roleInfo".equals(urlLink.substring(urlLink.lastIndexOf("#")+1))){
					rl_title.setVisibility(View.GONE);
					urlLink=urlLink.substring(0, (urlLink.lastIndexOf("#")));
				}
			}
    		dynamic_detail_grid.setVisibility(View.GONE);
    		webview.setVisibility(View.VISIBLE);
			// Appends "&" if a query already exists, otherwise "?", then a token only for own
			// hosts, then "isMine=1&from=android". For "page?a=1" on a foreign host this gives
			// "page?a=1&isMine=1&from=android".
			webview.loadUrl(urlLink+(urlLink.contains("?")?"&":"?")+(WebViewGeneralActivity.isOwnHost(urlLink)?"token="+HttpUser.token+"&":"")+"isMine=1&from=android");
			// The interface gets the link without the appended query parameters.
			interFace.setUrl(urlLink);
			
		}else if(entityBean.getUrlLink()!=null&&entityBean.getUrlLink().length()>0){
			if(entityBean.getUrlLink().contains("#")){
				if("roleInfo".equals(entityBean.getUrlLink().substring(entityBean.getUrlLink().lastIndexOf("#")+1))){
					rl_title.setVisibility(View.GONE);
					entityBean.setUrlLink(entityBean.getUrlLink().substring(0, (entityBean.getUrlLink().lastIndexOf("#"))));
				}
			}
    		dynamic_detail_grid.setVisibility(View.GONE);
    		webview.setVisibility(View.VISIBLE);
			webview.loadUrl(entityBean.getUrlLink()+(entityBean.getUrlLink().contains("?")?"&":"?")+(WebViewGeneralActivity.isOwnHost(entityBean.getUrlLink())?"token="+HttpUser.token+"&":"")+"isMine=1&from=android");
			interFace.setUrl(entityBean.getUrlLink());
		}
		tv_title_content.setText(touxian);
		if(StringUtils.isNotEmty(bg)){
			tv_title_content.setTextColor(Color.parseColor(bg));
		}
		// The like icon and mZanFlag follow the server's isZan, where only "1" counts as liked.
		if("1".equals(zanFlag)){
			BitmapXUtil.display(DynamicDetailActivity.this, ivZan, R.drawable.bt_zan_press2);
			mZanFlag=true;
		}else{
			BitmapXUtil.display(DynamicDetailActivity.this, ivZan, R.drawable.bt_zan_nor2);
			mZanFlag=false;
		}
	}
	
	/**
	 * 设置关注按钮
	 */
	private void setAttentionBtn(){
		// The follow button is hidden on the user's own post. It reads entityBean, so it is only
		// called after a bean exists.
		if(HttpUser.userId.equals(userId)){//如果是自己
			btnAttention.setVisibility(View.GONE);
		}else{//如果是别人
			btnAttention.setVisibility(View.VISIBLE);
		}
		// Ship type "3" or "unkown" shows the follow style; any other value, null included, shows
		// the cancel style.
		if("3".equals(entityBean.getShiptype())||"unkown".equals(entityBean.getShiptype())){
			BitmapXUtil.display(this, ivAttention, R.drawable.icon_love_add);
			tvAttention.setTextColor(Color.parseColor("#959595"));
			tvAttention.setText("关注");
		}else{
			BitmapXUtil.display(this, ivAttention, R.drawable.friend_status_icon);
			tvAttention.setTextColor(Color.parseColor("#c1c1c1"));
			tvAttention.setText("取消");
		}
	}

	
	// Turns a time string into milliseconds. Text containing "." is first rewritten by
	// getSendtoMinllon with 13; empty or unparsable text yields the current time, e.g. "abc" gives
	// now.
	private long dateToStrLong(String millon){
		try {
			if(millon.indexOf(".")!=-1){
				millon=StringUtils.getSendtoMinllon(millon,13);
			}
			if("".equals(millon)){
				return new Date().getTime();
			}else{
				return Long.valueOf(millon);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new Date().getTime();
	        
	}


	// Rapid repeat taps are dropped by the isFastDoubleClick check before any case runs.
	@Override
	public void onClick(View v) {
		if(PublicMethod.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.btn_back:
				// Back walks the web history first and reveals the close text, so the user can
				// still leave in one tap.
				if(webview.canGoBack()){
					tvClose.setVisibility(View.VISIBLE);
					webview.goBack();
				}else{
					finish();
				}
				break;	
			case R.id.title_rightbtn:
				showReportDialog();
				break;
			case R.id.bt_zan:
				MobclickAgent.onEvent(this, "zanDyn");
				// On the user's own post, the like button opens the like list instead; before the
				// bean loads it falls back to messageId and an empty count.
				if(HttpUser.userId.equals(userId)){
					Intent intent = new Intent(DynamicDetailActivity.this,DynamicZanListActivity.class);
					intent.putExtra("messageId", entityBean != null ? entityBean.getId() : messageId);
					intent.putExtra("zanNum", entityBean != null ? entityBean.getZanNum() : "");
					intent.putExtra("isMyZan", true);
					DynamicDetailActivity.this.startActivity(intent);
					return;
				}
				// An empty count counts as "0". Example: count "5" and not liked gives 6 and sets
				// the flag; count "5" and liked gives 4 and clears it.
				if(!StringUtils.isNotEmty(cacheZannum)){
					cacheZannum="0";
				}
				int tempNum=Integer.parseInt(cacheZannum);
				
				if(!mZanFlag){
					tempNum+=1;
					cacheZannum=String.valueOf(tempNum);
				}else{
					tempNum-=1;
					cacheZannum=String.valueOf(tempNum);
				}
				// The count and icon change before the request is sent, so the screen does not
				// wait for the server.
				setZanCount(String.valueOf(tempNum));
				
				if(mZanFlag){//有赞
					BitmapXUtil.display(DynamicDetailActivity.this, ivZan, R.drawable.bt_zan_nor2);
					mZanFlag=false;
					Toast.makeText(mContext, "赞已取消", Toast.LENGTH_LONG).show();
				}else{
					BitmapXUtil.display(DynamicDetailActivity.this, ivZan, R.drawable.bt_zan_press2);
					mZanFlag=true;
					Toast.makeText(mContext, "赞已成功", Toast.LENGTH_LONG).show();
				}
				// Only screens opened from a list report back, using the list position and
				// fromType.
				if(isFrom){
					offLinePinglunService.updateZanMessageListener(mZanFlag,String.valueOf(tempNum),position,fromType);
				}
				// Online, the like goes to PublishZanDynamicTask; offline, it is stored with the
				// same SaveOffLinePingLunMsg arguments the task uses when the server call fails.
				if(PublicMethod.checkNetwork(mContext)){
					new PublishZanDynamicTask(messageId).myExecute(messageId);
				}else{
					dbHelper.SaveOffLinePingLunMsg(messageId, "", "", "", HttpUser.userId, "4", "0");
				}
				//友盟统计
				if("magicGirl".equals(fromType)){
					MobclickAgent.onEvent(this, "magicGirlDetailZan");
				}
				
				break;
			case R.id.bt_comment:
				MobclickAgent.onEvent(this, "commentDyn");
				startToPingLunListPage();
				break;
			case R.id.iv_icon:
				// Without a known author id the tap does nothing; the user's own id opens their
				// personal center, any other id opens that user's info page.
				if(userId==null||"".equals(userId))
				{
					return;
				}
				if(HttpUser.userId.equals(userId)){//属于自己
					startActivity(new Intent(this, NewPersonalCenterActivity.class));
					
				}else{//进入朋友信息界面
					Intent intent = new Intent();
					intent.setClass(this, NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("fromPage", "OnceDynamicViewController");
					startActivity(intent);
					
				}
				//友盟统计
				if("magicGirl".equals(fromType)){
					MobclickAgent.onEvent(this, "magicGirlDetailToUserDetail");
				}
				break;
			case R.id.tv_click_btn:
				// Re-runs the detail fetch without a network check or loading dialog, and hides
				// the reload text.
				new getMyDynamicDetailTask().myExecute(messageId);
				tvReload.setVisibility(View.GONE);
				break;
			case R.id.lay_addFriends:
				// Ship type "1" or "2" runs DeleteFriend with "2" or "1"; "3" runs AddFriend with
				// "2"; any other value runs AddFriend with "1". Nothing happens before the bean
				// loads.
				if(entityBean!=null){
					if("1".equals(entityBean.getShiptype())){
						new DeleteFriend().myExecute(userId,"2");
					}else if("2".equals(entityBean.getShiptype())){
						new DeleteFriend().myExecute(userId,"1");
					}else if("3".equals(entityBean.getShiptype())){
						new AddFriend().myExecute(userId,"2");
						//友盟统计
						if("magicGirl".equals(fromType)){
							MobclickAgent.onEvent(this, "magicGirlAttention");
						}
					}else{
						new AddFriend().myExecute(userId,"1");
						//友盟统计
						if("magicGirl".equals(fromType)){
							MobclickAgent.onEvent(this, "magicGirlAttention");
						}
					}
				}
				
				break;
			case R.id.webclose_btn:
				finish();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * 第一次招人
	 * @param userId
	 */
	private void firstSayHello(String userId){
		// Called from AddFriend's background thread after a successful add; it records the user in
		// the say-hello service and database and updates that user's message tags.
		sayHelloService.getSayHelloFirst(userId);//第一次招人
		sayHelloService.addUserId(userId);//添加受招人
		dbHelper.saveSayHelloUser(userId);//将招人用户添加进数据中
		dbHelper.changeMsgTagByUserId(userId, "1");
		dbHelper.updateMsgTagByUserId(userId);
	}
	
	// Background tasks call this instead of touching views; code 2 makes the handler store the
	// ship type and redraw the follow button.
	private void refreUIafterEdit(String shipType) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = shipType;
		handler.sendMessage(msg);
	}
	
	// The first item is always share. The second is delete for the author or when the per-user
	// admin preference is "1", otherwise report; the click handler repeats the same test.
	private void showReportDialog() {
		final String isAdmin=MysharedPreferences.getInstance().getStringValue("moyo_manage_isadmin_data_key".concat(HttpUser.userId));
		
		List<String> list=new ArrayList<String>();
		list.add(0, "分享");
		if(HttpUser.userId.equals(userId)||"1".equals(isAdmin)){
			list.add(1, "删除动态");
		}else{
			list.add(1, "举报投诉");
		}
		
		WXParentDialog simpleListDlg = new WXParentDialog(this, PublicMethod.dip2px(this, 250.0F));
		WXSimpleListDialogAdapter adapter=new WXSimpleListDialogAdapter(this, list);
		simpleListDlg.setAdapter(adapter);
		simpleListDlg.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch(position){
				case 0:
					//进入分享界面
					if(myInfo != null){
						Intent intent = new Intent(mContext, ShareInfoActivity.class);
						intent.putExtra("shareTag", "dynamic");
						intent.putExtra("messageId", messageId);
						if(entityBean != null){
							ArrayList<String> pictures = ImageService.getImagesId(entityBean.getImg());
							if(pictures!=null&&pictures.size()!=0){
								// Only the first picture is passed, as a full image URL with a
								// width query added.
								intent.putExtra("picPath", HttpUser.IMG_URL_ALl+pictures.get(0) + "?imageView2/2/w/400");
							}
							intent.putExtra("msg", entityBean.getMsg());
							intent.putExtra("title", entityBean.getTitle());
							if(entityBean.getUser() != null){
								intent.putExtra("channelName", entityBean.getUser().getNickname());
							}
						}
						// Launched with request code 0; onActivityResult reacts to result codes
						// 300 and 400 without checking the request code.
						startActivityForResult(intent,0);
						overridePendingTransition(R.anim.push_dialog_in, 0);
					}else{
						PublicMethod.showMessage(mContext, "网络异常，请检查网络...");
					}
					
					break;
				case 1:
					if(!PublicMethod.checkNetwork(mContext)){
						PublicMethod.showMessage(mContext, "网络异常，请检查网络...");
						return;
					}
					if(HttpUser.userId.equals(userId)||"1".equals(isAdmin)){
						// Deletion passes this screen's list position, and the screen closes only
						// in the success callback.
						dynamicService.deleteDynamic(mContext, messageId,DynamicDetailActivity.this.position, new FriendDynamicService.DeleteDynamicListener() {
							@Override
							public void onDeleteSuccess() {
								finish();
							}
						});
						return;
					}
					Intent reportIntent = new Intent(DynamicDetailActivity.this,ReportActivity.class);
					reportIntent.putExtra("type", "dynamicMsg");
					reportIntent.putExtra("typeInfo", contentId);
					startActivity(reportIntent);
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	// A 300 result from the share screen leads here; it opens the friend picker with the whole
	// bean.
	private void shareToDyn() {
		setIntent();
	}
	
	// An empty ship type hides the button; the redraw then goes through setAttentionBtn.
	private void setTextShowState(String shipT){
		if(shipT==null||"".equals(shipT))
		{
			btnAttention.setVisibility(View.GONE);
		}
		setAttentionBtn();
	}
	
	// Request code 100 is matched in onActivityResult, where result 200 returns the new comment
	// count.
	private void startToPingLunListPage(){
		Intent intent = new Intent(DynamicDetailActivity.this,PingLunListActivity.class);
		intent.putExtra("messageId", messageId);
		intent.putExtra("userId", userId);
		intent.putExtra("commentnum", cacheCommentnum);
		intent.putExtra("position", position);
		intent.putExtra("isFrom", isFrom);
		intent.putExtra("fromType", fromType);
		startActivityForResult(intent, 100);
	}

	// Row 0 is the header, so a tap at position 3 opens picture index 2.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}
		Intent intent = getImageBroIntent(adapter.getPictureList(), position - 1);
		intent.putExtra("bitmap_size", view.getWidth()+"x"+view.getHeight());
		startActivity(intent);
		overridePendingTransition(R.anim.show_image_browser_activity_in, 0);
	}
	
	// A single picture is passed by path; several pictures are passed as a list with the tapped
	// index.
	private Intent getImageBroIntent(ArrayList<String> images,int position){
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		//如果只是一张图片，则传入原始地址
		if(images.size()==1){
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("path", images.get(0));
		}else{
			intent.putExtra("image_type", "image_album");
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages", images);
		}
		return intent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The count comes from "needPlusCount" and defaults to 0, which still enables the comment
		// button.
		if(requestCode == 100 && resultCode == 200){
			int commentNum = data.getIntExtra("needPlusCount", 0);
			setCommentCount(String.valueOf(commentNum));
		}
		if(resultCode==300){
			shareToDyn();
		}
		// A 400 result carries a picture path to upload; an empty path shows the share-failed
		// message.
		if(resultCode == 400){
			String picPath=data.getStringExtra("picPath");
			if(picPath!=null&&!"".equals(picPath)){
				startUpLoad(picPath);
			}else{
				PublicMethod.showMessage(mContext, "分享失败，重新分享");
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	// Uploads the picture. On success, the returned image data and the post title open the publish
	// screen; on failure the dialog closes and a message is shown.
	private void startUpLoad(String picturePath){
		if(!PublicMethod.checkNetwork(mContext)){
			PublicMethod.showMessage(mContext, "网络错误,请检查网络");
			return;
		}
		try {
			UpLoadFileService upLoadFileService=new UpLoadFileService();
			upLoadFileService.setUpLoadListener(new UpLoadListener() {
				
				@Override
				public void onStart() {
					PublicMethod.showDialog(mContext,"请稍候...");
				}
				
				@Override
				public void onSuccess(String responseInfo,String filePath) {//responseInfo 回调过来的图片数据
					PublicMethod.closeDialog();
					Intent dynIntent=new Intent(mContext, PublishDynamicActivity.class);
					dynIntent.putExtra("infoImg", responseInfo);
					dynIntent.putExtra("title", titleName);
					startActivity(dynIntent);
				}
				
				@Override
				public void onLoading(long total, long current) {
				}
				
				@Override
				public void onFailure(String msg) {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(mContext, "分享失败");
				}
			});
			upLoadFileService.startUpLoad(mContext, picturePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setIntent(){
		Intent intent = new Intent(DynamicDetailActivity.this,SelectFriendActivity.class);
		intent.putExtra("entityBean", entityBean);
		startActivity(intent);
	}
	
	//点赞
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String>{
		
		private String msgId;

		/**
		 * Sends the like for msgId. A null or empty response or a non-"0" result stores it
		 * offline, and 100001 posts handler code 1. Nothing reads the returned value.
		 */
		public PublishZanDynamicTask(String msgId) {
			super(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE, DynamicDetailActivity.this.getClass().getName());
			this.msgId = msgId;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A message id that is not a number ends in the catch below and returns null
				// without saving.
				String zanResponse = HttpService.zanDynamic(Long.parseLong(params[0]));
				if(zanResponse==null || "".equals(zanResponse)){
					dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "4", "0");
					return null;
				}
				String successjson = JsonUtils.readjsonString(Constants.SUCCESS, zanResponse);
				
				//token失效
				if("100001".equals(successjson)){
					handler.sendEmptyMessage(1);
					return null;
				}
				//失败时存为离线赞
				if(!"0".equals(successjson)){
					dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "4", "0");
					return null;
				}
				return zanResponse;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * 取消关注Task，
	 */
	public class DeleteFriend extends BaseAsyncTask<String,Void,String>{
		
		/**
		 * Takes the user id and a type string. It returns "0" on success, "1" for 100001, and
		 * otherwise a message that onPostExecute shows.
		 */
		public DeleteFriend() {
			super(Constants.REQUEST_DELETE_FRIEND_CODE, DynamicDetailActivity.this.getClass().getName());
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(mContext, "操作中...",DeleteFriend.class.getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			// Offline, the response stays empty and the network message is returned.
			if(PublicMethod.checkNetwork(mContext)){
				 response = HttpService.deleteFriend(params[0],params[1]);
			}
			//解析结果
			if(response !=null && !"".equals(response)){
				try {
					String successMsg = JsonUtils.readjsonString(Constants.SUCCESS, response);
					String errormsg = JsonUtils.readjsonString(Constants.ENTITY, response);
					String errorcode=JsonUtils.readjsonString(Constants.SUCCESS, response);
					if("100001".equals(errorcode)){//token失效
						return "1";
					}else if("0".equals(successMsg)){
						// On success it clears the cached nearby list, stores the new ship type
						// locally, updates counts and the nearby list, and posts the button
						// redraw.
						PublicMethod.deleteDynamicBySD(mContext, HttpUser.userId+Constants.NEAR_BY_FRIEND_DATA_CACHE);
						String shipType=JsonUtils.readjsonString("shiptype", JsonUtils.readjsonString("entity", response));
						dbHelper.changeShipType(userId, shipType);
						userService.updateFanCount(userId, shipType);
						addFriendService.updateNearByPlayerListener(shipType, userId,position);
						refreUIafterEdit(shipType);
						return "0";
					}else{
						return errormsg;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "数据出错";
				}
			}else{
				return "网络异常，请检查网络";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if(!"0".equals(result)){
				if("1".equals(result)){
					PublicMethod.getTokenMessage(mContext);
				}else{
					PublicMethod.showMessage(mContext, result);
				}
			}
		}
	}
	
	/**
	 * 添加关注Task
	 */
	public class AddFriend extends BaseAsyncTask<String,Void,String>{	
		/**
		 * Works like DeleteFriend but also handles 100040 with a limit message, and on success it
		 * clears the fans and nearby caches and starts the first greeting.
		 */
		public AddFriend() {
			super(Constants.REQUEST_ADD_FRIEND_CODE, DynamicDetailActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(mContext, null);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			if(PublicMethod.checkNetwork(mContext)){
				 response = HttpService.addFriend(params[0],params[1]);
			}
			//解析结果
			if(response !=null && !"".equals(response)){
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, response);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, response);
					if("100040".equals(errorcode)){
						return "您的好友和关注数已达上限";
					}else if("100001".equals(errorcode)){
						return "1";//token不正确,需要重新获取token
					}else if("0".equals(errorcode)){
						PublicMethod.deleteDynamicBySD(mContext, HttpUser.userId+Constants.FANS_DATA_CACHE);//删除粉丝数据
						PublicMethod.deleteDynamicBySD(mContext, HttpUser.userId+Constants.NEAR_BY_FRIEND_DATA_CACHE);//附近的人数据
						String shipType=JsonUtils.readjsonString("shiptype", entity);
						firstSayHello(userId);//第一次招人
						userService.updateUserPartnership(userId, shipType);
						userService.updateFanCount(HttpUser.userId, shipType);
						addFriendService.updateNearByPlayerListener(shipType, userId,position);
						dbHelper.deleteBlackByUserid(userId);//删除黑名单
						dbHelper.changeFriendIsRecommend(userId);
						refreUIafterEdit(shipType);
						return "0";
					}else{
						return entity;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "添加失败";
				}
			}else{
				return "网络异常，请检查网络";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if(!"0".equals(result)){
				if("1".equals(result)){//token不正确
					PublicMethod.getTokenMessage(mContext);
				}else{
					PublicMethod.showMessage(mContext, result);
				}
			}
		}
	}
	
	// Adds nothing to WebViewInterFace; it only binds the base class to this screen's WebView and
	// link.
	class DynamicJavascriptInterface extends WebViewInterFace{
		public DynamicJavascriptInterface(Context context, Activity activity,
				ProgressWebView webVie, String urlLin) {
			super(context, activity, webVie, urlLin);
		}
	}
	/**
	 * 获取动态详情
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String>
	{
		/**
		 * Loads the post by messageId. Its onPostExecute closes the loading dialog and chooses
		 * between deleted, token, error and success paths.
		 */
		public getMyDynamicDetailTask() {
			super(Constants.FRIEND_CIRCLE_GET_DYN_DETAIL_KEY_CODE, DynamicDetailActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String str="";
			str = HttpService.getMyDynamicDetail(Long.parseLong(params[0]));
			return str;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if(result != null && !"".equals(result)){
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity=JsonUtils.readjsonString(Constants.ENTITY, result);
					
					// 100051 shows an alert whose confirm closes the screen.
					if("100051".equals(errorcode)){
						showAlertDialog("", "动态已删除", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
							
							@Override
							public void onPositiveClickListener() {
								finish();
							}
						});
						return;
					}
					
					if("100001".equals(errorcode)){
						PublicMethod.getTokenMessage(mContext);
						return;
					}else if(!"0".equals(errorcode)){
						PublicMethod.showMessage(mContext, entity);
						tvReload.setVisibility(View.VISIBLE);
						return;
					}else{
						// Success parses the bean and shows the follow button before setView;
						// setAttentionBtn then hides it again on the user's own post.
						entityBean = JsonUtils.resultData(entity, WithDynDetailBean.class);
						if(entityBean!=null){
							btnAttention.setVisibility(View.VISIBLE);
							setView(entityBean);
						}
					}
				} catch (Exception e) {
					// A parse failure is only printed, so the screen keeps whatever the intent
					// extras drew.
					e.printStackTrace();
				}
			}else{
				PublicMethod.showMessage(mContext, "网络异常，请检查网络");
				tvReload.setVisibility(View.VISIBLE);
			}
			
		}
	}

	// Back first leaves full-screen video, then walks the web history, and only after that falls
	// through to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) { 
	    	if(mWebChromeClient.isFullScreen()){
	    		mWebChromeClient.onHideCustomView();
	    		return false;
	    	}else if(webview.canGoBack()){
				tvClose.setVisibility(View.VISIBLE);
				webview.goBack();
				return false;
			}
	    }
	    return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onUpdate(User user) {
		
	}


	// Ignored until the bean loads; afterwards a change for this post's author is posted as
	// handler code 2.
	@Override
	public void onUpdateGreet(String userId, String stipType) {
			if(entityBean==null){
				return;
			}
		if (this.userId.equals(userId)) {
			refreUIafterEdit(stipType);
		}
		
	}


	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt groupMemByAt) {
		
	}
}

/*
 * Presents a row of share targets for content described by the launching intent, and sends it to
 * the in-app chat, WeChat, QQ, Qzone or Weibo, or copies its link. onCreate first reads the intent
 * extras into fields (getData), then greys out targets by share tag (initView), then registers the
 * WeChat and Weibo SDK clients. A click picks a target: in-app targets return a result code to the
 * caller, and the others pass the shared fields to helpers. Most paths finish the activity right
 * after sending, while the Weibo path waits for the SDK callback (onResponse) or for onRestart to
 * close it.
 */
package com.torrenor.chatActivty.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.application.Constants;
import com.torrenor.chatActivty.R;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapCache;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PictureUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareInfoActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response, IWXAPIEventHandler
{
	/**
	 * 微信
	 */
	private IWXAPI api;

	// 分享渠道标识
	private String shareTag;
	// 应用程序标题
	private String title;
	// 应用程序摘要
	private String msg;
	// 缩略图
	private String picPath;
	// 网页的url地址
	private String urlLink;
	// 频道的名字
	private String channelName;
	// 微信分享的标识
	private boolean wXfriend;
	// 微博分享时加载的图片
	private Bitmap shareBitmap;

	// 活动当前位置
	private int dynPosition;

	private UserService userService = UserService.getInstance();
	/**
	 * Posted unchanged to the server by SharePigInfoTask.
	 */
	private String extraParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareinfo_layout);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Widens the dialog-styled window to the full display width.
		lp.width = PublicMethod.getDisplayWidth(this);
		window.setAttributes(lp);

		// getData must run before initView, because initView reads the shareTag it sets.
		this.getData();
		this.initView();

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		// Delivers any WeChat callback that came with the launching intent to onReq or onResp.
		api.handleIntent(getIntent(), this);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		// Only when the activity is being recreated can its intent carry a pending Weibo result,
		// so the Weibo response is handled then.
		if (savedInstanceState != null)
		{
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		picPath = this.getIntent().getStringExtra("picPath");
		// With no picture given, the app logo is saved to the SD card and its path stands in, so
		// every target has an image.
		if (!StringUtils.isNotEmty(picPath))
		{
			picPath = PhotoUtils.savePhotoToSDCard(BitmapCache.getInstance().getBitmap(R.drawable.app_logo, this), 100);
		}
		urlLink = this.getIntent().getStringExtra("urlLink");
		String messageId = this.getIntent().getStringExtra("messageId");
		// 分享频道的标题时，传递的频道名称
		channelName = this.getIntent().getStringExtra("channelName");

		msg = this.getIntent().getStringExtra("msg");
		title = this.getIntent().getStringExtra("title");
		shareTag = getIntent().getStringExtra("shareTag");
		extraParam = getIntent().getStringExtra("extraParam");
		dynPosition = getIntent().getIntExtra("dynPosition", 0);
		if (urlLink != null)
		{
			urlLink += (urlLink.contains("?") ? "&" : "?") + "toshare=share&from=android";
		}

		User user = userService.getConstactUser(HttpUser.userId);
		// Adds the current user's game, character and user ids; name and realm are URL-encoded
		// here, which the copy-link branch relies on. cgender stays empty when no contact record
		// is found for the user.
		if ("generalType".equals(shareTag))
		{
			urlLink += "&cgameid=" + HttpUser.gameid + "&ccharacterid=" + HttpUser.characterId
					+ "&ccharactername=" + StringUtils.urlEncode(HttpUser.gameRoseInfo.getName(), "UTF-8")
					+ "&crealm=" + StringUtils.urlEncode(HttpUser.gameRoseInfo.getRealm(), "UTF-8")
					+ "&cuserid=" + HttpUser.userId + "&cgender=";
			if (user != null)
			{
				urlLink += user.getGender();
			}
		}
		if ("dynamic".equals(shareTag))
		{
			// A dynamic share replaces the whole link with the message URL, so the toshare suffix
			// added above is dropped.
			urlLink = HttpUser.URL_SHARE_DYN_MSG + messageId;
			title = StringUtils.isNotEmty(title) ? title : "分享" + channelName + "在乐聊的动态";
		}
		else if ("roleDetailInfo".equals(shareTag))
		{
			title = StringUtils.isNotEmty(title) ? title : "分享" + channelName + "在乐聊的角色详情";
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls, such as the ones passed to
		// ShareUtils, see the new extras.
		setIntent(intent);
		if (api != null)
		{
			api.handleIntent(intent, this);
		}
		if (mWeiboShareAPI != null)
		{
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	@Override
	protected void onRestart()
	{
		// Coming back to this activity after leaving it, for example after a share app returns,
		// closes any progress dialog and ends the picker.
		super.onRestart();
		PublicMethod.closeDialog();
		finish();
	}

	/**
	 * 加载窗体视图
	 */
	private void initView()
	{
		ImageButton ivMoyoFriend = (ImageButton) this.findViewById(R.id.iv_share_moyo_friend_btn);
		ImageButton ivMoyoCircle = (ImageButton) this.findViewById(R.id.iv_share_moyo_circle_btn);
		ImageButton ivWXFriend = (ImageButton) this.findViewById(R.id.iv_share_wx_friend_btn);
		ImageButton ivWXCircle = (ImageButton) this.findViewById(R.id.iv_share_wx_circle_btn);
		ImageButton ivQQFriend = (ImageButton) this.findViewById(R.id.iv_share_qq_friend_btn);
		ImageButton ivQzone = (ImageButton) this.findViewById(R.id.iv_share_q_zone_btn);
		ImageButton ivSinaWb = (ImageButton) this.findViewById(R.id.iv_share_sina_wb_btn);
		ImageButton ivCopyLink = (ImageButton) this.findViewById(R.id.iv_share_copy_link_btn);
		Button btnCancel = (Button) this.findViewById(R.id.iv_share_cancel_btn);
		// 如果分享的猪宝需要屏蔽掉
		if ("pigInfo".equals(shareTag))
		{
			ivMoyoFriend.setBackgroundResource(R.drawable.share_moyo_friend_pressed_shape);
			ivMoyoCircle.setBackgroundResource(R.drawable.share_moyo_circle_bg_pressed_shape);
			ivWXFriend.setBackgroundResource(R.drawable.share_wx_friend_bg_pressed_shape);
			ivQQFriend.setBackgroundResource(R.drawable.share_qq_friend_bg_pressed_shape);
			ivCopyLink.setBackgroundResource(R.drawable.share_copy_link_bg_pressed_shape);
			TextView tvMoyoFriend = (TextView) this.findViewById(R.id.iv_share_moyo_friend_title);
			TextView tvMoyoCircle = (TextView) this.findViewById(R.id.iv_share_moyo_circle_title);
			TextView tvWXFriend = (TextView) this.findViewById(R.id.iv_share_wx_friend_title);
			TextView tvQQFriend = (TextView) this.findViewById(R.id.iv_share_qq_friend_title);
			TextView tvCopyLink = (TextView) this.findViewById(R.id.iv_share_copy_link_title);
			tvMoyoFriend.setTextColor(Color.parseColor("#88999999"));
			tvMoyoCircle.setTextColor(Color.parseColor("#88999999"));
			tvWXFriend.setTextColor(Color.parseColor("#88999999"));
			tvQQFriend.setTextColor(Color.parseColor("#88999999"));
			tvCopyLink.setTextColor(Color.parseColor("#88999999"));
			ivMoyoFriend.setEnabled(false);
			ivMoyoCircle.setEnabled(false);
			ivWXFriend.setEnabled(false);
			ivQQFriend.setEnabled(false);
			ivCopyLink.setEnabled(false);
		}
		//角色详情、排行榜、动态里面需要屏蔽掉
		if ("roleDetailInfo".equals(shareTag) || "RankingInfo".equals(shareTag) || "dynamic".equals(shareTag))
		{
			ivMoyoCircle.setBackgroundResource(R.drawable.share_moyo_circle_bg_pressed_shape);
			ivWXFriend.setBackgroundResource(R.drawable.share_wx_friend_bg_pressed_shape);
			ivQQFriend.setBackgroundResource(R.drawable.share_qq_friend_bg_pressed_shape);
			ivCopyLink.setBackgroundResource(R.drawable.share_copy_link_bg_pressed_shape);
			TextView tvMoyoCircle = (TextView) this.findViewById(R.id.iv_share_moyo_circle_title);
			TextView tvWXFriend = (TextView) this.findViewById(R.id.iv_share_wx_friend_title);
			TextView tvQQFriend = (TextView) this.findViewById(R.id.iv_share_qq_friend_title);
			TextView tvCopyLink = (TextView) this.findViewById(R.id.iv_share_copy_link_title);
			tvMoyoCircle.setTextColor(Color.parseColor("#88999999"));
			tvWXFriend.setTextColor(Color.parseColor("#88999999"));
			tvQQFriend.setTextColor(Color.parseColor("#88999999"));
			tvCopyLink.setTextColor(Color.parseColor("#88999999"));
			ivMoyoCircle.setEnabled(false);
			ivWXFriend.setEnabled(false);
			ivQQFriend.setEnabled(false);
			ivCopyLink.setEnabled(false);
		}

		ivMoyoFriend.setOnClickListener(this);
		ivMoyoCircle.setOnClickListener(this);
		ivWXFriend.setOnClickListener(this);
		ivWXCircle.setOnClickListener(this);
		ivQQFriend.setOnClickListener(this);
		ivQzone.setOnClickListener(this);
		ivSinaWb.setOnClickListener(this);
		ivCopyLink.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v)
	{
		// Ignores a second tap that comes too soon, so one share is not sent twice.
		if (!PublicMethod.isFastDoubleClick())
		{
			switch (v.getId())
			{
			// In-app targets send nothing themselves: result 300 (friend, with dynPosition) or 400
			// (circle) tells the caller which in-app share to run with picPath.
			case R.id.iv_share_moyo_friend_btn:
				Intent intent = new Intent();
				intent.putExtra("picPath", picPath);
				intent.putExtra("dynPosition", dynPosition);
				setResult(300, intent);
				finish();
				break;
			case R.id.iv_share_moyo_circle_btn:
				Intent dynIntent = new Intent();
				dynIntent.putExtra("picPath", picPath);
				setResult(400, dynIntent);
				finish();
				break;
			case R.id.iv_share_wx_friend_btn:
				// Image shares go through ShareUtils with the friend flag true; other tags build a
				// webpage message in shareToWX, which finishes the activity itself.
				if ("imageInfo".equals(shareTag))
				{
					ShareUtils.sendShareWXByImage(getIntent(), this, picPath, true, title, msg, urlLink);
				}
				else
				{
					shareToWX(true);
				}
				break;
			case R.id.iv_share_wx_circle_btn:
				// Every branch sends the same webpage message to the timeline; pig shares also
				// report the share to the server in the background.
				if (!"channelInfo".equals(shareTag) && !"roleInfo".equals(shareTag) && !"generalType".equals(shareTag)
						&& !"imageInfo".equals(shareTag))
				{
					if ("pigInfo".equals(shareTag))
					{
						new SharePigInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						ShareUtils.sendShareWXByWeb(getIntent(), this, picPath, false, title, msg, urlLink);
					}
					else
					{
						ShareUtils.sendShareWXByWeb(getIntent(), this, picPath, false, title, msg, urlLink);
					}
				}
				else
				{
					ShareUtils.sendShareWXByWeb(getIntent(), this, picPath, false, title, msg, urlLink);
				}
				finish();
				break;
			case R.id.iv_share_qq_friend_btn:
				if ("imageInfo".equals(shareTag))
				{
					ShareUtils.sendShareToQQByImage(this, picPath, "乐聊APP");
				}
				else
				{
					ShareUtils.sendShareToQQByWeb(this, title, msg, picPath, urlLink, "乐聊APP");
				}
				finish();
				break;
			case R.id.iv_share_q_zone_btn:
				if ("imageInfo".equals(shareTag))
				{
					// For image shares the picture is first saved through PictureUtil and the
					// returned path is what Qzone gets.
					String tempPath = PictureUtil.save1(this, picPath, false);
					ShareUtils.sendShareToQzoneByWeb(this, title, msg, tempPath, urlLink);
				}
				else if ("pigInfo".equals(shareTag))
				{
					new SharePigInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					ShareUtils.sendShareToQzoneByWeb(this, title, msg, picPath, urlLink);
				}
				else
				{
					ShareUtils.sendShareToQzoneByWeb(this, title, msg, picPath, urlLink);
				}
				finish();
				break;
			case R.id.iv_share_sina_wb_btn:
				// A picture that is not a temporary upload is loaded through the image loader into
				// a throwaway ImageView to obtain a Bitmap before sending; otherwise Weibo is
				// called at once and getImageObject decodes picPath itself.
				if (picPath != null && !"".equals(picPath) && !picPath.contains(PhotoUtils.UPLOAD_TEMP_IMAGE))
				{
					PublicMethod.showDialog(ShareInfoActivity.this, "请稍候...");
					BitmapXUtil.display(ShareInfoActivity.this, new ImageView(ShareInfoActivity.this), picPath,
							R.drawable.app_pic_failed, new SimpleImageLoadingListener()
							{
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
								{
									PublicMethod.closeDialog();
									shareBitmap = loadedImage;
									shartToWeiBo();
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason)
								{
									PublicMethod.showMessage(ShareInfoActivity.this, "分享失败,请稍后重试");
									PublicMethod.closeDialog();
									finish();
								}
							});
				}
				else
				{
					shartToWeiBo();
				}
				// This case does not finish: the activity stays until onResponse, the load-failure
				// handler or onRestart closes it.
				break;
			case R.id.iv_share_copy_link_btn:
				if (StringUtils.isNotEmty(urlLink))
				{
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					String url = urlLink;
					// Each parameter value is URL-encoded before copying, except the name and realm
					// of a general-type share, which are encoded already. A parameter with no "="
					// gets an empty value, so "id=5&flag" becomes "id=5&flag=". Only the text
					// between the first and second "=" is kept as the value.
					if(url.contains("?"))
					{
						// 对每个参数值重新编码
						String startUrl = url.substring(0, url.indexOf("?") + 1);
						// Everything through "?" is kept as is and only the query part is rebuilt.
						String[] params = url.substring(url.indexOf("?") + 1).split("&");
						for(int i = 0; i < params.length; i++)
						{
							String[] strs = params[i].split("=");
							String key = strs[0];
							String value = strs.length > 1 ? strs[1] : "";
							if (!"generalType".equals(shareTag) || (!"ccharactername".equals(key) && !"crealm".equals(key)))
							{
								value = StringUtils.urlEncode(value, "UTF-8");
							}
							if(i != 0)
							{
								startUrl += "&";
							}
							startUrl += key + "=" + value;
						}
						// The rebuilt link replaces the field, so the copied text and any later
						// use share the re-encoded form.
						urlLink = startUrl;
					}
					cmb.setText(urlLink);
					PublicMethod.showMessage(this, "已复制链接");
				}
				else
				{
					PublicMethod.showMessage(this, "复制链接失败");
				}
				finish();
				break;
			case R.id.iv_share_cancel_btn:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 分享微博消息
	 */
	private void shartToWeiBo()
	{
		// 检查微博客户端环境是否正常
		if (mWeiboShareAPI.isWeiboAppSupportAPI())
		{
			// 获取当前微博开放平台支持的微博新版本号
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// Weibo clients at or above this API level get the multi-part message of text, image
			// and webpage; older ones get a single object.
			if (supportApi >= 10351)
			{
				sendMultiMessage();
			}
			else
			{
				sendSingleMessage();
			}
		}
		else
		{
			// When the Weibo client cannot take the request, only a toast is shown and the picker
			// stays open.
			Toast.makeText(ShareInfoActivity.this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 发送消息到微信
	 * 
	 * @param isFriend
	 */
	private void shareToWX(boolean isFriend)
	{
		PublicMethod.showDialog(this, "请稍候...");
		// 微信客户端
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		// The checks run in order: installed, supports the API, then version at least the SDK's
		// timeline-support level; each failure closes the dialog, shows a message and finishes.
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (!api.isWXAppInstalled())
		{
			PublicMethod.showMessage(this, "未安装微信客户端");
			PublicMethod.closeDialog();
			finish();
		}
		else if (!api.isWXAppSupportAPI())
		{
			PublicMethod.showMessage(this, "微信客户端不支持");
			PublicMethod.closeDialog();
			finish();
		}
		else if (wxSdkVersion < com.tencent.mm.sdk.constants.Constants.TIMELINE_SUPPORTED_SDK_INT)
		{
			PublicMethod.closeDialog();
			PublicMethod.showMessage(this, "微信客户端不支持");
			finish();
		}
		else
		{
			try
			{
				// wXfriend is stored first because sendText reads it to choose the scene.
				this.wXfriend = isFriend;
				sendText();
				PublicMethod.closeDialog();
				finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				PublicMethod.closeDialog();
				PublicMethod.showMessage(this, "分享失败,请稍后重试");
				finish();
			}
		}
	}

	private String buildTransaction(final String type)
	{
		// Gives a request id such as "img" followed by the current milliseconds, or just the
		// milliseconds when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 发送网页消息到微信
	 */
	private void sendText()
	{
		WXMediaMessage msg = null;
		Bitmap bitmap = null;
		if (picPath != null && !"".equals(picPath))
		{
			// The thumbnail is decoded at 60 by 60; a failed decode ends the share with a message
			// before any request is built.
			bitmap = PhotoUtils.createBitmap(picPath, 60, 60);
			if (bitmap == null || bitmap.isRecycled())
			{
				PublicMethod.showMessage(this, "分享失败,请稍后重试");
				finish();
				return;
			}
			WXWebpageObject pageObj = new WXWebpageObject();
			// The link is set only for the listed tags; for any other tag the webpage object is
			// sent without a URL.
			if ("channelInfo".equals(shareTag) || "roleInfo".equals(shareTag) || "generalType".equals(shareTag)
					|| "imageInfo".equals(shareTag))
			{
				pageObj.webpageUrl = urlLink;
			}
			else if ("pigInfo".equals(shareTag))
			{
				pageObj.webpageUrl = urlLink;
			}
			msg = new WXMediaMessage(pageObj);
			// A given title always wins; otherwise channel and pig shares get a built-in title,
			// and the remaining listed tags reuse title.
			if (StringUtils.isNotEmty(title))
			{
				msg.title = title;
			}
			else if ("channelInfo".equals(shareTag))
			{
				msg.title = "分享" + channelName + "在乐聊的文章";
			}
			else if ("pigInfo".equals(shareTag))
			{
				msg.title = "LOL最坑爹猪队友寻找计划!\n敢不敢秀出来你在第几名";
			}
			else if ("roleInfo".equals(shareTag) || "generalType".equals(shareTag) || "imageInfo".equals(shareTag))
			{
				msg.title = title;
			}
			// Description falls back to the text "[图片]" when no summary was passed.
			if (StringUtils.isNotEmty(this.msg))
			{
				msg.description = this.msg;
			}
			else
			{
				msg.description = "[图片]";
			}
			msg.setThumbImage(bitmap);
		}
		else
		{
			PublicMethod.showMessage(this, "分享失败,请稍后重试");
		}
		// Also catches the no-picture branch, where bitmap stays null, so no request is sent
		// without a message.
		if (bitmap == null || bitmap.isRecycled())
		{
			PublicMethod.showMessage(this, "分享失败,请稍后重试");
			finish();
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// True sends to a single chat, false to the timeline.
		req.scene = wXfriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * 创建包含文本、图片和网页的多条消息请求，发送到微博。
	 */
	private void sendMultiMessage()
	{
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObject();
		// Text is always included; an image is added only with a picture path, and the webpage
		// part only with a link.
		if (StringUtils.isNotEmty(picPath))
		{
			weiboMessage.imageObject = getImageObject();
		}
		if (urlLink != null)
		{
			weiboMessage.mediaObject = getMediaObject();
		}
		// 2. 发送请求消息到微博，唤起微博分享界面
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);

	}

	/**
	 * Returns the text part for Weibo.
	 */
	private TextObject getTextObject()
	{
		TextObject textObject = new TextObject();
		if ("channelInfo".equals(shareTag))
		{
			textObject.text = "分享" + channelName + "在乐聊的文章: " + msg;
		}
		else
		{
			if (StringUtils.isNotEmty(title) || StringUtils.isNotEmty(msg))
			{
				// The ternary covers only the choice: a non-empty title is used alone, else the
				// prefix is joined with msg.
				textObject.text = StringUtils.isNotEmty(title) ? title : "分享" + "乐聊的文章: " + msg;
			}
			else
			{
				textObject.text = "分享" + "乐聊的文章";
			}
		}
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObject()
	{
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap;
		if (shareBitmap != null)
		{
			// Prefers the downloaded bitmap, then picPath, then the app logo, always scaled to 60
			// by 60.
			bitmap = PhotoUtils.createBitmap(shareBitmap, 60, 60);
		}
		else
		{
			bitmap = PhotoUtils.createBitmap(picPath, 60, 60);
		}
		if (bitmap == null)
		{
			bitmap = PhotoUtils.createBitmap(BitmapCache.getInstance().getBitmap(R.drawable.app_logo, this), 60, 60);
		}
		// Compresses the thumbnail with 28 as the helper's argument before attaching it.
		bitmap = PhotoUtils.compressImage(bitmap, 28);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getMediaObject()
	{
		WebpageObject mediaObject = new WebpageObject();
		// Each webpage object gets a fresh GUID as its identifier.
		mediaObject.identify = Utility.generateGUID();
		if ("channelInfo".equals(shareTag))
		{
			// Only null fields are replaced by defaults, so an empty title or msg is sent empty;
			// the channel name appears in the defaults only for channel shares.
			mediaObject.actionUrl = urlLink == null ? "" : urlLink;
			mediaObject.title = title == null ? "分享" + channelName + "在乐聊的文章" : title;
			mediaObject.description = msg == null ? "分享" + channelName + "在乐聊的文章" : msg;
			mediaObject.defaultText = msg == null ? "分享" + channelName + "在乐聊的文章" : msg;
		}
		else
		{
			mediaObject.actionUrl = urlLink == null ? "" : urlLink;
			mediaObject.title = title == null ? "分享" + "在乐聊的文章" : title;
			mediaObject.description = msg == null ? "分享" + "在乐聊的文章" : msg;
			mediaObject.defaultText = msg == null ? "分享" + "在乐聊的文章" : msg;
		}

		Bitmap bitmap = null;
		if (shareBitmap != null)
		{
			bitmap = PhotoUtils.createBitmap(shareBitmap, 60, 60);
		}
		else if (StringUtils.isNotEmty(picPath))
		{
			bitmap = PhotoUtils.createBitmap(picPath, 60, 60);
		}
		if (bitmap == null)
		{
			bitmap = PhotoUtils.createBitmap(BitmapCache.getInstance().getBitmap(R.drawable.app_logo, this), 60, 60);
		}
		// Built like getImageObject: prefer the downloaded bitmap, then picPath, then the app
		// logo.
		bitmap = PhotoUtils.compressImage(bitmap, 28);
		mediaObject.setThumbImage(bitmap);
		return mediaObject;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendSingleMessage()
	{
		WeiboMessage weiboMessage = new WeiboMessage();
		// A single message carries one object: the image when a picture path exists, otherwise the
		// text.
		if (StringUtils.isNotEmty(picPath))
		{
			weiboMessage.mediaObject = getImageObject();
		}
		else
		{
			weiboMessage.mediaObject = getTextObject();
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	@Override
	public void onResponse(BaseResponse baseResp)
	{
		// Closes the progress dialog shown before a Weibo image download, then reports the
		// outcome.
		PublicMethod.closeDialog();
		switch (baseResp.errCode)
		{
		case WBConstants.ErrorCode.ERR_OK:
			PublicMethod.showMessage(this, "分享成功");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			PublicMethod.showMessage(this, "取消分享");
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			// A failure shows the SDK's own message and code; other codes show nothing, yet the
			// activity still finishes.
			PublicMethod.showMessage(this, "分享失败," + baseResp.errMsg + ",code:" + baseResp.errCode);
			break;
		default:
			break;
		}
		finish();
	}

	/***************************************** 微信朋友回调 ************************************************/
	@Override
	public void onReq(BaseReq req)
	{
		// No WeChat request type is handled.
		switch (req.getType())
		{
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp)
	{
		int result = 0;

		// Maps the WeChat result to a string resource; any code not listed becomes the
		// unknown-error message.
		switch (resp.errCode)
		{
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

		PublicMethod.showMessage(this, getResources().getString(result));
		// Every WeChat callback ends the picker.
		finish();
	}
	/****************************************End************************************/
	
	
	/**
	 * 猪宝分享后，向服务器提交分享信息
	 */

	class SharePigInfoTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			// Returns "1" only when the server replies with its success field equal to "0"; an
			// empty reply, another code or a parse error yields null.
			String s = null;
			String result = HttpService.sharePigInfo(extraParam);
			if (StringUtils.isNotEmty(result))
			{
				try
				{
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if ("0".equals(errorcode))
					{
						s = "1";
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return s;
		}

	}
}

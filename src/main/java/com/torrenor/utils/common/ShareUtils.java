/*
 * Starts every sharing route from one place. In-app routes open ShareInfoActivity or
 * SelectFriendActivity with extras, WeChat and Weibo go through their SDKs after a client check,
 * and QQ goes as a system send Intent aimed at the QQ package. WeChat shares meet in sendWX, with
 * thumbnails from loadThumb and thumbOf, which fall back to the app logo. QQ shares meet in
 * sendToQQ, which checks that some activity can take the Intent before starting it.
 */
package com.torrenor.utils.common;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrenor.R;
import com.torrenor.activity.personalCenter.SelectFriendActivity;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.model.mydynamic.WithDynDetailBean;

/**
 * 分享: 分享面板(ShareInfoActivity)、分享给陌友(SelectFriendActivity)、微信、微博和QQ。
 * QQ没有SDK: 分享交给本机的QQ客户端(系统的发送Intent), 没有安装时提示。
 */
public class ShareUtils {

	/**
	 * Passed to both WXAPIFactory.createWXAPI and registerApp; WB_APP_KEY goes the same way to
	 * WeiboShareSDK.createWeiboAPI.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * sendToQQ pins its Intents to this package, so only that client can answer them.
	 */
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	/** 分享面板的请求码; 面板以结果码300(分享给陌友, 带dynPosition)或400(发布为动态)返回 */
	private static final int REQUEST_SHARE_PANEL = 0;

	/**
	 * 打开动态的分享面板
	 */
	public static void ShareDynamicDetail(Activity activity, MyDynamicInfoListBean bean, int dynPosition) {
		Intent intent = new Intent(activity, ShareInfoActivity.class);
		intent.putExtra("shareTag", "dynamic");
		intent.putExtra("messageId", bean.getId());
		intent.putExtra("dynPosition", dynPosition);
		// Only the first picture's address goes to the panel, and only when the dynamic has
		// pictures.
		ArrayList<String> pictures = ImageService.getImagesId(bean.getImg());
		if (pictures != null && pictures.size() != 0) {
			intent.putExtra("picPath", HttpUser.IMG_URL_ALl + pictures.get(0) + "?imageView2/2/w/400");
		}
		intent.putExtra("msg", bean.getMsg());
		intent.putExtra("title", bean.getTitle());
		if (bean.getUser() != null) {
			intent.putExtra("channelName", bean.getUser().getNickname());
		}
		activity.startActivityForResult(intent, REQUEST_SHARE_PANEL);
		// Called right after the start so the panel enters with this animation instead of the
		// default one.
		activity.overridePendingTransition(R.anim.push_dialog_in, 0);
	}

	/**
	 * 把动态分享给陌友(选择好友后发送动态卡片)
	 */
	public static void shareDynToMoYou(Activity activity, User user, MyDynamicInfoListBean bean, View parent) {
		selectFriendFor(activity, bean, "0");
	}

	/**
	 * 把频道资讯分享给陌友(选择好友后发送资讯卡片)
	 */
	public static void shareInfoToMoYou(Activity activity, User user, MyDynamicInfoListBean bean, View parent) {
		selectFriendFor(activity, bean, "1");
	}

	/**
	 * isDyn tells SelectFriendActivity which card to send: "0" for a dynamic, "1" for channel
	 * news. The listed fields are copied into a WithDynDetailBean, which travels as the entityBean
	 * extra.
	 */
	private static void selectFriendFor(Activity activity, MyDynamicInfoListBean bean, String isDyn) {
		WithDynDetailBean entity = new WithDynDetailBean();
		entity.setId(bean.getId());
		entity.setTitle(bean.getTitle());
		entity.setMsg(bean.getMsg());
		entity.setImg(bean.getImg());
		entity.setZanNum(bean.getZanNum());
		entity.setCommentNum(bean.getCommentNum());
		entity.setIsZan(bean.getIsZan());
		entity.setUser(bean.getUser());
		Intent intent = new Intent(activity, SelectFriendActivity.class);
		intent.putExtra("entityBean", entity);
		intent.putExtra("isDyn", isDyn);
		activity.startActivity(intent);
	}

	/**
	 * 把图片(picPath)连同参数分享给陌友; type 是消息卡片的类型(2角色详情, 3战绩, 10网页, 其他为普通图片)
	 */
	public static void shareRoleInfoToMoYo(Activity activity, Map<String, String> params, String picPath, String type) {
		Intent intent = new Intent(activity, SelectFriendActivity.class);
		intent.putExtra("isPic", true);
		intent.putExtra("picPath", picPath);
		intent.putExtra("isDyn", type);
		// putExtra takes a Serializable, and Map as a type is not one, so the map is copied into a
		// HashMap; a null map stays null.
		intent.putExtra("paramsMap", params == null ? null : new HashMap<String, String>(params));
		activity.startActivity(intent);
	}

	/**
	 * 微信客户端能否分享; isFriend 为 false(朋友圈)时还要求客户端支持朋友圈。不能时提示并返回false
	 */
	public static boolean checkWXApi(Activity activity, IWXAPI api, boolean isFriend) {
		String error = null;
		// The checks run in order so the user sees one message: a missing client first, then an
		// unsupported API, and for the timeline also a client below TIMELINE_SUPPORTED_SDK_INT.
		if (!api.isWXAppInstalled()) {
			error = "未安装微信客户端";
		} else if (!api.isWXAppSupportAPI() || (!isFriend
				&& api.getWXAppSupportAPI() < com.tencent.mm.sdk.constants.Constants.TIMELINE_SUPPORTED_SDK_INT)) {
			error = "微信客户端不支持";
		}
		if (error != null) {
			PublicMethod.showMessage(activity, error);
			return false;
		}
		return true;
	}

	/**
	 * 以网页分享到微信好友(isFriend)或朋友圈; picPath(本地路径或网址)做缩略图, 没有时用应用图标
	 */
	public static void sendShareWXByWeb(Intent intent, final Activity activity, String picPath, final boolean isFriend,
			final String title, final String msg, final String url) {
		final IWXAPI api = createWXAPI(intent, activity);
		if (!checkWXApi(activity, api, isFriend)) {
			return;
		}
		// For a URL the thumbnail loads asynchronously, so the message is sent later from the
		// callback and this method returns first. The captured values are final for that reason.
		loadThumb(activity, picPath, new ThumbCallback() {
			@Override
			public void onThumb(Bitmap thumb) {
				WXWebpageObject page = new WXWebpageObject();
				page.webpageUrl = url;
				sendWX(api, new WXMediaMessage(page), thumb, title, msg, isFriend);
			}
		});
	}

	/**
	 * 分享图片(picPath为本地文件)到微信好友(isFriend)或朋友圈
	 */
	public static void sendShareWXByImage(Intent intent, Activity activity, String picPath, boolean isFriend,
			String title, String msg, String url) {
		IWXAPI api = createWXAPI(intent, activity);
		if (checkWXApi(activity, api, isFriend)) {
			sendShareWX(activity, picPath, api, isFriend);
		}
	}

	/**
	 * 用已注册的 api 把图片文件分享到微信好友(isFriend)或朋友圈
	 */
	public static void sendShareWX(Activity activity, String imagePath, IWXAPI api, boolean isFriend) {
		// A null or empty path, or a file that does not exist, ends with a message instead of a
		// share.
		if (!StringUtils.isNotEmty(imagePath) || !new File(imagePath).exists()) {
			PublicMethod.showMessage(activity, "分享失败,请稍后重试");
			return;
		}
		WXImageObject image = new WXImageObject();
		image.imagePath = imagePath;
		sendWX(api, new WXMediaMessage(image), thumbOf(activity, PhotoUtils.createBitmap(imagePath, 60, 60)), null,
				null, isFriend);
	}

	private static IWXAPI createWXAPI(Intent intent, Activity activity) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
		// Registration comes before handleIntent and before any sendReq made with this api.
		api.registerApp(WX_APP_ID);
		// The incoming intent is handled only when the activity implements IWXAPIEventHandler;
		// other activities still get a working api.
		if (activity instanceof IWXAPIEventHandler) {
			api.handleIntent(intent, (IWXAPIEventHandler) activity);
		}
		return api;
	}

	private static void sendWX(IWXAPI api, WXMediaMessage message, Bitmap thumb, String title, String msg,
			boolean isFriend) {
		message.title = title;
		message.description = msg;
		message.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// isFriend true sends to a chat session, false to the timeline.
		req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private interface ThumbCallback {
		void onThumb(Bitmap thumb);
	}

	/**
	 * 取缩略图: 网址先下载, 本地路径直接解码; 没有或失败时用应用图标
	 */
	private static void loadThumb(final Activity activity, String picPath, final ThumbCallback callback) {
		// Only http and https addresses go through ImageLoader; anything else is treated as a
		// local path.
		if (picPath != null && (picPath.startsWith("http://") || picPath.startsWith("https://"))) {
			ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					callback.onThumb(thumbOf(activity, PhotoUtils.createBitmap(loadedImage, 60, 60)));
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed download still sends, with the app logo as the thumbnail.
					callback.onThumb(thumbOf(activity, null));
				}
			});
		} else {
			callback.onThumb(thumbOf(activity, StringUtils.isNotEmty(picPath) ? PhotoUtils.createBitmap(picPath, 60, 60) : null));
		}
	}

	/** 60x60、不超过28KB的缩略图(微信限制32KB); bitmap为null时用应用图标 */
	private static Bitmap thumbOf(Activity activity, Bitmap bitmap) {
		if (bitmap == null) {
			// The fallback is the app logo scaled to 60x60.
			bitmap = PhotoUtils.createBitmap(BitmapCache.getInstance().getBitmap(R.drawable.app_logo, activity), 60, 60);
		}
		// Caps the thumbnail at 28 KB through compressImage's quality steps.
		return PhotoUtils.compressImage(bitmap, 28);
	}

	/**
	 * 分享到新浪微博: 重建的界面先处理微博的返回(savedInstanceState不为null时), 有返回时不再发送, 否则发送分享文字;
	 * 结果回到 response.onResponse
	 */
	public static void initWBShareInfo(Bundle savedInstanceState, Activity activity, Intent intent,
			IWeiboHandler.Response response) {
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity.getApplicationContext(), WB_APP_KEY);
		api.registerApp();
		// handleWeiboResponse is tried only for a recreated activity. When it handles a response,
		// this call returns without sending a new share.
		if (savedInstanceState != null && api.handleWeiboResponse(intent, response)) {
			return;
		}
		if (!api.isWeiboAppSupportAPI()) {
			// Closes the caller's progress dialog before telling the user the client cannot share.
			PublicMethod.closeDialog();
			PublicMethod.showMessage(activity, "微博客户端不支持");
			return;
		}
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		message.textObject.text = "分享乐聊的头衔";
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		api.sendRequest(activity, request);
	}

	/**
	 * 以网页(标题、摘要和链接)分享给QQ好友
	 */
	public static void sendShareToQQByWeb(Activity activity, String title, String msg, String picPath, String url,
			String appName) {
		// Example: title "T", an empty msg, url "U" and appName "A" give "T\nU\nA".
		sendToQQ(activity, join(title, msg, url, appName), null);
	}

	/**
	 * 以网页分享到QQ空间
	 */
	public static void sendShareToQzoneByWeb(Activity activity, String title, String msg, String picPath, String url) {
		sendToQQ(activity, join(title, msg, url), null);
	}

	/**
	 * 分享本地图片给QQ好友
	 */
	public static void sendShareToQQByImage(Activity activity, String picPath, String appName) {
		String uri = null;
		try {
			// insertImage copies the file into the media store and returns its content uri as a
			// string, or null. A failure such as a missing file throws instead and is caught here;
			// both cases end in the failure message.
			uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), picPath, appName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (uri == null) {
			PublicMethod.showMessage(activity, "分享失败,请稍后重试");
			return;
		}
		sendToQQ(activity, appName, android.net.Uri.parse(uri));
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (StringUtils.isNotEmty(part)) {
				// Empty parts are skipped, and a newline goes only between kept parts.
				sb.append(sb.length() > 0 ? "\n" : "").append(part);
			}
		}
		return sb.toString();
	}

	private static void sendToQQ(Activity activity, String text, android.net.Uri image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, image);
		} else {
			intent.setType("text/plain");
		}
		// startActivity throws ActivityNotFoundException when nothing matches, so the query checks
		// first and shows a message instead.
		List<?> handlers = activity.getPackageManager().queryIntentActivities(intent, 0);
		if (handlers == null || handlers.isEmpty()) {
			PublicMethod.showMessage(activity, "未安装QQ客户端");
			return;
		}
		activity.startActivity(intent);
	}
}

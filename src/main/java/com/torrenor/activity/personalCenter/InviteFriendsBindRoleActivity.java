/*
 * Shows the ranking row of one game character, passed in as a serialized extra, and lets the user
 * notify a friend about it in one of two modes picked by a boolean extra: invite the friend to
 * bind the character, or report that it is already bound. onCreate must run initData before
 * initView and setData, because those read is_report, the font and rankingData. In report mode an
 * extra button opens a web page in HagActivity. In both modes the finish button calls
 * showOnItemDialog, which offers QQ, WeChat or SMS and builds a share link from characterid and
 * gameid.
 */
package com.torrenor.activity.personalCenter;

import com.torrenor.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RankingData;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:邀请绑定界面
 */
public class InviteFriendsBindRoleActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backBtn;
	private TextView titleTxt;
	private TextView number, nickName;
	private TextView rankNumber;// 排行榜名次
	private TextView roleName;//角色昵称
	private ImageView headImage;
	private ImageView clazz_img; //角色头像
	private ImageView genderImg;
	private Button finishButton;
	private TextView bottom_bind_tv,bottom_report_tv;  //底部文字提示
	private Button report_Button;  //举报按钮
	private TextView report_tv;//举报文字提示


	/**
	 * Both ids come from intent extras and are appended unencoded to every share link; gameid also
	 * decides which field names the character in the report URL.
	 */
	private String characterid;//角色id
	private String gameid;
	/**
	 * Loaded from assets in initData and applied only to the score and rank text.
	 */
	private Typeface face;//指定字体
	private RankingData rankingData;//包含数据
	/**
	 * Defaults to false when the extra is absent; it picks the title, button text, visible hints
	 * and the message sent to the friend.
	 */
	private boolean is_report ; //是否显示举报界面


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_bind_role_layout);
		initData();
		initView();
		setData();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// When no RankingData extra was passed, every view keeps its layout default and nothing is
		// filled in.
		if (rankingData != null) {
			String img = rankingData.getImg(); //头像
			String characterImg = rankingData.getCharacterImg();//角色
			if (StringUtils.isNotEmty(img)) {
				// Server image paths are turned into sized URLs, 200 for the avatar and 100 for
				// the character picture; an empty path shows the placeholder drawable instead.
				img = ImageService.getHeadImagesFromRuturnImg(img, 200);
				BitmapXUtil.display(this, headImage, img, R.drawable.log1, 10); // 圆角图片
			} else {
				BitmapXUtil.display(this, headImage, R.drawable.log1, 10);
			}
			if (StringUtils.isNotEmty(characterImg)) {
				characterImg = ImageService.getHeadImagesFromRuturnImg(characterImg, 100);
				BitmapXUtil.display(this, clazz_img, characterImg, R.drawable.guild_bg, 10); // 圆角图片
			} else {
				BitmapXUtil.display(this, clazz_img, R.drawable.guild_bg, 10);
			}
			number.setTypeface(face);
			number.setText(rankingData.getValue());
			nickName.setText(rankingData.getCharactername());//英雄名字
			// An empty rank hides the view; otherwise the colour comes from getRankNumberBgColor,
			// so rank "3" is gold and "12" is grey.
			if (StringUtils.isNotEmty(rankingData.getRank())){
				rankNumber.setTextColor(Color.parseColor(getRankNumberBgColor(rankingData.getRank())));
				rankNumber.setTypeface(face);
				rankNumber.setText(rankingData.getRank());
			}else{
				rankNumber.setVisibility(View.GONE);
			}
			//角色昵称
			String alias  =  rankingData.getAlias();
			// Alias falls back to nickname; only when both are null or empty is the role shown as
			// unbound with the unverified icon. A gender other than "0" or "1" leaves the icon
			// unchanged.
			if (alias == null || "".equals(alias)){
				alias = rankingData.getNickname();
			}
			if ( alias != null && !"".equals(alias)){
				//性别(0为男，1为女)
				if ("0".equals(rankingData.getGender())){
					genderImg.setBackgroundResource(R.drawable.gif_user_verified_man);
				}else if("1".equals(rankingData.getGender())){
					genderImg.setBackgroundResource(R.drawable.gif_user_verified_woman);
				}
				roleName.setText(alias);//显示角色昵称
			}else{
				roleName.setText("未绑定");//显示未绑定
				genderImg.setBackgroundResource(R.drawable.gif_user_not_verified);
			}
		}
	}

	private String getRankNumberBgColor(String rank) {
		String ret;
		// Ranks 1 to 3 get gold and all others grey; rank must be an integer string, or parseInt
		// throws NumberFormatException.
		if (Integer.parseInt(rank) < 4 ) {
			ret = "#f3a610";//金色
		} else {
			ret ="#636363";//灰色
		}
		return ret;
	}

	private void initData() {
		face = Typeface.createFromAsset(getAssets(), "fonts/number2.ttf");
		// May be null if the launcher sent no "rankingData" extra, which is why setData and every
		// click path check it first.
		rankingData = (RankingData) getIntent().getSerializableExtra("rankingData");
		is_report = getIntent().getBooleanExtra(Constants.INTENT_IS_REPORT,false);
		gameid  = getIntent().getStringExtra("gameid");
		characterid  = getIntent().getStringExtra("characterid");
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_Btn);
		titleTxt = (TextView) findViewById(R.id.title_Tv);
		rankNumber = (TextView) findViewById(R.id.ranking_number_text);
		nickName = (TextView) findViewById(R.id.user_nick_name_tv);
		roleName = (TextView)findViewById(R.id.user_account_name);
		number = (TextView) findViewById(R.id.number_text);
		headImage = (ImageView) findViewById(R.id.user_head_image);
		clazz_img = (ImageView) findViewById(R.id.user_type_image);
		genderImg = (ImageView) findViewById(R.id.img_user_renzheng);
		finishButton = (Button) findViewById(R.id.character_finish_verify_button);
		bottom_bind_tv = (TextView) findViewById(R.id.invite_bind_role_bottom_textView);
		bottom_report_tv = (TextView) findViewById(R.id.report_role_bottom_textView);
		report_tv = (TextView) findViewById(R.id.report_role_textView);
		report_Button = (Button) findViewById(R.id.report_role_button);

		// Only the views for the chosen mode are made visible; the others keep whatever visibility
		// the layout gives them.
		if (is_report){
			report_tv.setVisibility(View.VISIBLE);
			report_Button.setVisibility(View.VISIBLE);
			bottom_report_tv.setVisibility(View.VISIBLE);
			titleTxt.setText("举报该角色");
			finishButton.setText("举报并通知好友");
		}else{
			bottom_bind_tv.setVisibility(View.VISIBLE);
			titleTxt.setText("邀请绑定");
			finishButton.setText("通知好友绑定角色");
		}

		backBtn.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		report_Button.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_Btn: // 返回
				finish();
				break;
			case R.id.report_role_button: //举报
				if (rankingData != null) {
					Intent intent = new Intent(this, HagActivity.class);
					String charactername = rankingData.getCharactername();
					// For gameid "4" the charactername parameter carries the character id rather
					// than the name.
					if ("4".equals(gameid)) {
						charactername = rankingData.getCharacterid();
					}
					// Realm and name are URL-encoded as UTF-8 so non-ASCII text survives the query
					// string; token and gameid are appended as they are.
					String url = HttpUser.URL_HTML5_VERIFICATION_ROLE + "token=" + HttpUser.token + "&realm=" + StringUtils.urlEncode(rankingData.getRealm(), "UTF-8") + "&charactername=" + StringUtils.urlEncode(charactername, "UTF-8") + "&gameid=" + gameid;
					intent.putExtra("url", url);
					intent.putExtra("isMonv", false);
					intent.putExtra("title", "角色认证");
					startActivity(intent);
				} else {
					PublicMethod.showMessage(this, "加载失败,请稍后重试");
				}
				break;
			case R.id.character_finish_verify_button: //完成

				// The chosen text becomes the description of the QQ and WeChat shares; the SMS
				// branch builds its own text from is_report.
				if (is_report){
					showOnItemDialog(this, "该角色在陌游已被人绑定.");
				}else{
					showOnItemDialog(this, "邀请您在陌游绑定该角色.");
				}

				break;
		}
	}


	/**
	 * 显示通过QQ、微信、短信通知的选项
	 *
	 * @param context
	 */
	private void showOnItemDialog(Context context, final String content) {
		// The positions 0, 1 and 2 must match the cases in the item listener below.
		List<String> itemList = new ArrayList<String>();
		itemList.add(0, "通过QQ通知");
		itemList.add(1, "通过微信通知");
		itemList.add(2, "通过短信通知");

		// Dialog width is 250dp converted to pixels for the current screen density.
		final WXParentDialog dialog  = new WXParentDialog(this,PublicMethod.dip2px(this,250));

		WXSimpleListDialogAdapter adapter = new WXSimpleListDialogAdapter(this, itemList);
		dialog.setAdapter(adapter);

		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
					case 0: //通过QQ通知
						// The analytics event is logged before the null check, so it is counted
						// even when loading failed.
						MobclickAgent.onEvent(InviteFriendsBindRoleActivity.this, "byQQBind");
						if (rankingData != null) {
							String img = rankingData.getCharacterImg();
							// The character picture at size 200 serves as the share thumbnail; the
							// link is URL_SHARE_ROLE plus characterid and gameid.
							String imagePath = ImageService.getHeadImagesFromRuturnImg(img, 200);
							ShareUtils.sendShareToQQByWeb(InviteFriendsBindRoleActivity.this, rankingData.getCharactername(), content, imagePath, HttpUser.URL_SHARE_ROLE + "characterid=" + characterid + "&gameid=" + gameid, "陌游APP");
						} else {
							PublicMethod.showMessage(InviteFriendsBindRoleActivity.this, "加载失败,请稍后重试");
						}

						break;
					case 1://通过微信
						MobclickAgent.onEvent(InviteFriendsBindRoleActivity.this, "byWXBind");
						if (rankingData != null) {
							// The activity's own launching intent is handed to the WeChat helper.
							Intent intent = getIntent();
							String img = rankingData.getCharacterImg();
							String imagePath = ImageService.getHeadImagesFromRuturnImg(img, 200);
							ShareUtils.sendShareWXByWeb(intent, InviteFriendsBindRoleActivity.this, imagePath, true, rankingData.getCharactername(), content, HttpUser.URL_SHARE_ROLE + "characterid=" + characterid + "&gameid=" + gameid);
						} else {
							PublicMethod.showMessage(InviteFriendsBindRoleActivity.this, "加载失败,请稍后重试");
						}
						break;
					case 2: //通过短信
						MobclickAgent.onEvent(InviteFriendsBindRoleActivity.this, "byMsgBind");
						if (rankingData == null) {
							PublicMethod.showMessage(InviteFriendsBindRoleActivity.this, "加载失败,请稍后重试");
							break;
						}
						// The report text says the role is already bound by someone else, and the
						// invite text says it is not yet bound; both end with the same share link.
						if (is_report){
							String msg = "你的角色 "+rankingData.getCharactername()+" 已被他人绑定. 您的好友邀请您进入陌游APP认领该角色. 陌游APP "+HttpUser.URL_SHARE_ROLE + "characterid=" + characterid + "&gameid=" + gameid;
							PublicMethod.shareAppByShortMsg(InviteFriendsBindRoleActivity.this,msg);
						}else{
							String msg = "你的角色 "+rankingData.getCharactername()+" 在陌游中尚未被绑定. 你的好友邀请您进入陌游APP认领该角色. 陌游APP "+HttpUser.URL_SHARE_ROLE + "characterid=" + characterid + "&gameid=" + gameid;
							PublicMethod.shareAppByShortMsg(InviteFriendsBindRoleActivity.this,msg);
						}

						break;
				}
			}
		});
	}
}

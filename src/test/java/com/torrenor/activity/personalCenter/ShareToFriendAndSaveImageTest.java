/*
 * Drives three sharing paths and one login failure through Robolectric against the rule's backend.
 * A dynamic of Bob's goes through DynamicDetailActivity, the share panel and SelectFriendActivity,
 * and ends as one locally stored message to Bob that the server has received. A ranking screen
 * draws its ranking to a picture and hands the path to the publish screen. A battle's inner page
 * leads to SaveShareImageActivity, whose save leaves one file in the upload temp folder. The login
 * test fakes the top task and an expired token, and expects the friend list to ask for a new
 * login.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.clickRow;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.nextForResult;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.returnResult;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.texts;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.finder.CharacterInnerPageActivity;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A dynamic shared to a friend through the share panel, a ranking's picture handed on to be
 * shared, and a battle's screenshot saved to the album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ShareToFriendAndSaveImageTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void aDynamicIsSharedToAFriend() {
		// Bob must follow and be followed back to count as a friend the select screen lists.
		screens.follow(ContactsScreens.ME, BOB);
		screens.follow(BOB, ContactsScreens.ME);
		JSONObject dynamic = new JSONObject();
		dynamic.put("userid", BOB);
		dynamic.put("msg", "今晚开荒成功");
		dynamic.put("img", "");
		// createDate is stored as a millisecond timestamp in a string.
		dynamic.put("createDate", String.valueOf(System.currentTimeMillis()));
		// insert returns the stored row; its generated id becomes the messageid the detail page
		// opens.
		String id = screens.backend.store.insert("dynamic", dynamic).getString("id");

		Intent intent = new Intent();
		intent.putExtra("messageid", id);
		intent.putExtra("userid", BOB);
		DynamicDetailActivity detail = open(DynamicDetailActivity.class, intent);
		until(() -> texts(detail.getWindow().getDecorView()).contains("今晚开荒成功"));
		// The title's right button opens a dialog whose 分享 item starts the share panel for a
		// result, with request code 0.
		click(detail, R.id.title_rightbtn);
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "分享");
		ShareInfoActivity panel = nextForResult(detail, ShareInfoActivity.class, 0);
		click(panel, R.id.iv_share_moyo_friend_btn);
		// The panel's friend button sets its result; handing that result back to the detail page
		// is what starts SelectFriendActivity.
		returnResult(detail, panel);

		SelectFriendActivity select = next(detail, SelectFriendActivity.class);
		until(() -> rows(select.findViewById(R.id.sortlist)).contains("Bob"));
		clickRow(select.findViewById(R.id.sortlist), "Bob");
		// Clicking Bob's row opens a confirmation dialog; its account_entry_button sends the share
		// and the select screen then finishes.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.account_entry_button));
		until(() -> select.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The local database holds the messages with Bob; the first 20 are read. Exactly one must
		// exist, marked ServerReceivd, and its payload must carry the dynamic's id.
		List<MyMessage> sent = DbHelper.getInstance().selectMsgByWithWho(BOB, false, 0, 20);
		assertEquals(1, sent.size());
		assertEquals(MessageStatus.ServerReceivd, sent.get(0).getStatus());
		assertTrue(sent.get(0).getPayLoad().contains(id));
	}

	/** A friend list refused for an expired login closes its wait dialog and asks to log in again. */
	@Test
	public void anExpiredLoginOfTheFriendListAsksToLogInAgain() {
		// the screen on top, as a phone reports it
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// The activity manager is made to report SelectFriendActivity as the top task.
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), SelectFriendActivity.class);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		// The static token is set to "expired" before the friend list asks for its data.
		HttpUser.token = "expired";
		open(SelectFriendActivity.class, new Intent());
		// Both must hold: the wait dialog is no longer shown, and the latest dialog reads 登录已失效.
		until(() -> !PublicMethod.isShow() && ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录已失效"));
	}

	/** The ranking's 分享 to a friend draws the ranking and hands the picture on to the publish screen. */
	@Test
	public void aRankingIsSharedAsItsPicture() {
		// as a role's page opens it from its server rank
		Bundle title = new Bundle();
		// These values match a ranking opened from a role's server rank: index 1 picks the server
		// tab.
		title.putString("gameid", "1");
		title.putString("characterid", "20001");
		title.putString("realm", "艾萨拉");
		title.putString("titletype", "成就");
		title.putString("userId", ME);
		title.putInt("index", 1);
		title.putString("rankvaltype", "achievement");
		RankingDetailActivity tabs = open(RankingDetailActivity.class, new Intent().putExtra("title", title));
		// The top-right button draws the ranking and saves the picture, then starts the share
		// panel for a result.
		click(tabs, R.id.btn_nearby_top_right);
		// the picture is saved in the background, under a wait dialog
		until(() -> !PublicMethod.isShow());
		ShareInfoActivity panel = nextForResult(tabs, ShareInfoActivity.class, 0);
		click(panel, R.id.iv_share_moyo_friend_btn);
		returnResult(tabs, panel);
		until(() -> !PublicMethod.isShow());

		// After the friend choice comes back, the ranking screen starts PublishDynamicActivity
		// with the picture's path under picturePath.
		Intent publishing = started(tabs, PublishDynamicActivity.class);
		// read before the publish screen opens: its own thread takes in a copy and deletes the picture handed on
		assertTrue(new File(publishing.getStringExtra("picturePath")).length() > 0);
		PublishDynamicActivity publish = open(PublishDynamicActivity.class, publishing);
		// The publish screen is told, through shareRank, that it carries a ranking.
		assertTrue(publish.getIntent().getBooleanExtra("shareRank", false));
	}

	/** The album takes in the picture through ImageDecoder, which decodes only with real graphics. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aBattlesScreenshotIsSavedToTheAlbum() throws Exception {
		// A battle 9002 of game "2" with one winner, 晨风, and one loser, 对手乙, each carrying an
		// empty tag list and a score.
		JSONObject battle = new JSONObject();
		battle.put("gid", "9002");
		battle.put("gameid", "2");
		battle.put("battleCommonInfo", JSONObject.parseObject("{\"battleType\":\"排位赛\",\"startTime\":\"20:00\",\"duration\":\"31\"}"));
		battle.put("winList", JSONArray.parseArray("[{\"characterName\":\"晨风\",\"battle_tag_list\":[],\"game_score\":\"1234\"}]"));
		battle.put("loseList", JSONArray.parseArray("[{\"characterName\":\"对手乙\",\"battle_tag_list\":[],\"game_score\":\"1234\"}]"));
		screens.backend.store.insert("battle", battle);
		ContactsScreens.pictureOnCard("card.png");

		// The inner page finds the battle by gid; realm and character name are passed alongside.
		Intent start = new Intent().putExtra("realm", "艾欧尼亚").putExtra("characterName", "晨风").putExtra("gid", "9002");
		CharacterInnerPageActivity page = open(CharacterInnerPageActivity.class, start);
		until(() -> rows(page.findViewById(R.id.ListView)).contains("对手乙"));
		// The report button opens SaveShareImageActivity for this battle.
		click(page, R.id.btn_report);
		SaveShareImageActivity save = next(page, SaveShareImageActivity.class);
		// One save must show the toast, relabel the item, disable it against a second save, and
		// leave one file in PhotoUtils.UPLOAD_TEMP_IMAGE.
		click(save, R.id.ll_save_phone);
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
		assertEquals("已保存到相册", ((TextView) save.findViewById(R.id.tv_save_phone)).getText().toString());
		assertFalse(save.findViewById(R.id.ll_save_phone).isEnabled());
		assertEquals(1, new File(PhotoUtils.UPLOAD_TEMP_IMAGE).listFiles().length);
	}
}

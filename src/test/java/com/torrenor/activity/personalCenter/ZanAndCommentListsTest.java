/*
 * The first test seeds one of my dynamics with a zan and a comment by Bob, checks the zan list and
 * comment list screens show them, then sends a reply and finds it in the store. The second brings
 * up four screens and, through reflection on each shared service's listener list, checks that each
 * screen is in it while open and gone once destroyed.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.bringUp;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.finder.FinderContactsActivity;
import com.torrenor.activity.finder.WithMeMsgActivity;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.UserService;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The zan and comment lists of one of my dynamics, opened as its detail page opens them, and a comment answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ZanAndCommentListsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void whoZannedAndCommentedIsListedAndACommentIsAdded() {
		// Zan and comment rows link to the dynamic through messageId and to Bob through userid.
		JSONObject dynamic = new JSONObject();
		dynamic.put("userid", ME);
		dynamic.put("msg", "今晚开荒成功");
		dynamic.put("img", "");
		dynamic.put("createDate", String.valueOf(System.currentTimeMillis()));
		String id = screens.backend.store.insert("dynamic", dynamic).getString("id");
		JSONObject zan = new JSONObject();
		zan.put("messageId", id);
		zan.put("userid", BOB);
		screens.backend.store.insert("dynamicZan", zan);
		JSONObject comment = new JSONObject();
		comment.put("messageId", id);
		comment.put("userid", BOB);
		comment.put("comment", "恭喜恭喜");
		screens.backend.store.insert("dynamicComment", comment);

		Intent zans = new Intent();
		zans.putExtra("messageId", id);
		zans.putExtra("zanNum", "1");
		zans.putExtra("isMyZan", true);
		DynamicZanListActivity zanList = open(DynamicZanListActivity.class, zans);
		until(() -> rows(zanList.findViewById(R.id.lv_PullToRefreshListView)).contains("Bob"));

		Intent comments = new Intent();
		comments.putExtra("messageId", id);
		comments.putExtra("userId", ME);
		comments.putExtra("commentnum", "1");
		PingLunListActivity commentList = open(PingLunListActivity.class, comments);
		until(() -> rows(commentList.findViewById(R.id.xlv_pinglunlist)).contains("恭喜恭喜"));
		// The reply is typed and sent; the store must then hold exactly one comment by me, with
		// that text.
		type(commentList, R.id.et_content_pinglunlist, "谢谢");
		click(commentList, R.id.button4_pinglunlist);
		until(() -> screens.backend.store.findAll("dynamicComment", "userid", ME).size() == 1);
		assertEquals("谢谢", screens.backend.store.find("dynamicComment", "userid", ME).getString("comment"));
	}

	/** A screen that listens to a shared service while open is no longer held by it once closed. */
	@Test
	public void aClosedScreenLeavesTheServicesItListenedTo() {
		// Each pair names a screen and the listener list field of the service it registers with
		// while open.
		released(DynamicZanListActivity.class, RemarkService.getInstance(), "remarkListeners");
		released(WithMeMsgActivity.class, RemarkService.getInstance(), "remarkListeners");
		released(DynamicDetailActivity.class, UserService.getInstance(), "userInfoUpdateListeners");
		released(FinderContactsActivity.class, UserService.getInstance(), "userInfoUpdateListeners");
	}

	/**
	 * The list reference is taken once, while the screen is up, and read again after destroy. The
	 * second check therefore passes only if the screen is removed from that same list object.
	 */
	private static void released(Class<? extends Activity> type, Object service, String listeners) {
		ActivityController<? extends Activity> screen = bringUp(type, new Intent());
		List<?> held = ReflectionHelpers.getField(service, listeners);
		assertTrue(held.contains(screen.get()));
		screen.pause().stop().destroy();
		assertFalse(held.contains(screen.get()));
	}
}

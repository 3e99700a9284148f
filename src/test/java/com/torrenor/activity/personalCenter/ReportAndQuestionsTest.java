/*
 * Drives ReportActivity and QuestionAnswerActivity as a user would, against the rule's backend. A
 * group report attaches a picture through a popup menu and the image picker's returned result,
 * then is sent and checked in the store along with its uploaded file. A report under ten
 * characters must leave both the screen open and the report table empty. The questions page loads
 * the URL passed in and switches to the help page from its top-right button.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.model.HttpUser;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a group with a screenshot as evidence, a report too short, and the questions page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ReportAndQuestionsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Each test reports a group: "type" is "group" and "typeInfo" carries the group id.
	 */
	private static ReportActivity reportOf(String groupId) {
		Intent intent = new Intent();
		intent.putExtra("type", "group");
		intent.putExtra("typeInfo", groupId);
		return open(ReportActivity.class, intent);
	}

	@Test
	public void aGroupIsReportedWithAScreenshot() throws Exception {
		// The file put on the card is the path handed back as the picker's result, and so the
		// picture that should be uploaded.
		File shot = ContactsScreens.pictureOnCard("evidence.png");
		ReportActivity report = reportOf("5001");
		click(report, R.id.ac_my_income_iv_photo);
		// The photo button opens a popup window; its share_grallen_text item starts
		// ImageSelectActivity for a result.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(menu.getContentView().findViewById(R.id.share_grallen_text));
		Intent pick = started(report, ImageSelectActivity.class);
		// The result is delivered as the picker would send it, with the file's path under
		// "filePaths".
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePaths", shot.getPath()));
		type(report, R.id.ac_feedback_et, "该群发布违规广告，请尽快处理");
		// The condition clicks the send button again each time it is evaluated, until the toast
		// 举报成功 shows.
		until(() -> {
			click(report, R.id.ac_more_btn);
			return "举报成功".equals(ShadowToast.getTextOfLatestToast());
		});
		// The stored report is looked up by my user id; its pictureId must name a file the backend
		// holds.
		JSONObject sent = screens.backend.store.find("report", "userid", ME);
		assertEquals("该群发布违规广告，请尽快处理", sent.getString("content"));
		assertEquals("5001", sent.getString("typeInfo"));
		assertNotNull(screens.backend.store.getFile(sent.getString("pictureId")));
	}

	@Test
	public void aReportShorterThanTenCharactersIsRefused() {
		ReportActivity report = reportOf("5001");
		// 广告 is two characters, under the ten-character minimum the toast names.
		type(report, R.id.ac_feedback_et, "广告");
		click(report, R.id.ac_more_btn);
		assertEquals("请输入至少10个字的内容", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		assertTrue(screens.backend.store.table("report").isEmpty());
	}

	@Test
	public void theQuestionsPageSwitchesToTheHelpPage() {
		Intent intent = new Intent();
		intent.putExtra("url", HttpUser.URl_ALl + "/faq/vauth.html");
		QuestionAnswerActivity questions = open(QuestionAnswerActivity.class, intent);
		WebView web = (WebView) questions.findViewById(R.id.webview);
		// The page first loads exactly the "url" extra it was started with.
		assertEquals(HttpUser.URl_ALl + "/faq/vauth.html", shadowOf(web).getLastLoadedUrl());
		click(questions, R.id.btn_nearby_top_right);
		assertEquals(HttpUser.URL_HTML5_HELP, shadowOf(web).getLastLoadedUrl());
	}
}

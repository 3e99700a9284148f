/*
 * Drives the dynamic screens under Robolectric against the backend exposed by the ContactsScreens
 * rule. Each test opens an activity with open and acts on it through type and click. It waits with
 * until for asynchronous work, then asserts on toasts, views, started intents or rows in
 * screens.backend.store. Tests that need existing dynamics insert them into that store first and
 * read results back from the same store. The cases covered are publishing and listing, deleting
 * from the detail page, the URL an outside link loads, refusing blank content, and the thread a
 * camera photo is added on.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;

import com.torrenor.AppUnderTest;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.adapter.PublishAdapter;
import com.torrenor.application.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a dynamic, finding it under "my dynamics" from the personal page, and deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class MyDynamicsTest {

	/**
	 * A JUnit rule is created afresh for each test method, so each test gets its own screen
	 * helpers and its own backend store.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void aPublishedDynamicIsListedUnderMyDynamics() {
		PublishDynamicActivity publish = open(PublishDynamicActivity.class, new Intent());
		type(publish, R.id.et_content, "今晚开荒成功");
		click(publish, R.id.moreBtn);
		// Publishing runs asynchronously, so the test waits for the activity to finish itself
		// before it checks the toast and the stored row; asserting straight after the click could
		// see neither.
		until(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// find looks up the dynamic table by userid ME, and the stored msg must equal the typed
		// text exactly.
		assertEquals("今晚开荒成功", screens.backend.store.find("dynamic", "userid", ME).getString("msg"));

		PersonalSettingActivity page = open(PersonalSettingActivity.class, new Intent());
		click(page, R.id.rlMyDyn);
		// next returns the MyDynamicActivity that the click started.
		MyDynamicActivity mine = next(page, MyDynamicActivity.class);
		// The list is looked up by a raw numeric id rather than an R constant. The wait passes
		// once the text rows report includes the published message.
		until(() -> rows(mine.findViewById(2131364136)).contains("今晚开荒成功"));
	}

	@Test
	public void myDynamicIsDeletedFromItsDetailPage() {
		// The seeded dynamic has an empty img and the current time as a millisecond string for
		// createDate.
		JSONObject dynamic = new JSONObject();
		dynamic.put("userid", ME);
		dynamic.put("msg", "旧的动态");
		dynamic.put("img", "");
		dynamic.put("createDate", String.valueOf(System.currentTimeMillis()));
		// insert returns the stored object carrying the id the store assigned, and the intent
		// below names the dynamic by that id.
		String id = screens.backend.store.insert("dynamic", dynamic).getString("id");

		Intent intent = new Intent();
		intent.putExtra("messageid", id);
		intent.putExtra("userid", ME);
		DynamicDetailActivity detail = open(DynamicDetailActivity.class, intent);
		until(() -> ContactsScreens.texts(detail.getWindow().getDecorView()).contains("旧的动态"));
		// The title's right button opens a dialog list; the first dialog picks the delete entry
		// and a second dialog confirms it.
		click(detail, R.id.title_rightbtn);
		ContactsScreens.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "删除动态");
		ContactsScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		until(() -> detail.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The table starts with only the one seeded row, so it must be empty once the deletion is
		// confirmed.
		assertTrue(screens.backend.store.table("dynamic").isEmpty());
	}

	@Test
	public void aDynamicsOutsideLinkOpensWithoutMyToken() {
		JSONObject dynamic = new JSONObject();
		dynamic.put("userid", ME);
		dynamic.put("msg", "外面的文章");
		String id = screens.backend.store.insert("dynamic", dynamic).getString("id");

		// The urlLink extra makes the detail page load that address into its web view.
		DynamicDetailActivity detail = open(DynamicDetailActivity.class, new Intent().putExtra("messageid", id)
				.putExtra("userid", ME).putExtra("urlLink", "https://example.org/news"));
		WebView web = (WebView) detail.findViewById(R.id.cgweb_contentwebview);
		// The web view loads asynchronously, so the test waits until a URL has been recorded
		// before comparing it.
		until(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The link must load with exactly isMine=1 and from=android appended as its query; any
		// extra parameter would fail the equality.
		assertEquals("https://example.org/news?isMine=1&from=android", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPlayersDynamicsOpenWhenHisPageGaveNoNickname() {
		// The page is given only a userId extra, with no nickname extra.
		NewPersonalDynamicActivity dynamics = open(NewPersonalDynamicActivity.class,
				new Intent().putExtra("userId", ContactsScreens.BOB));
		// No row may show the literal text "null".
		assertFalse(rows(dynamics.findViewById(R.id.nearby_listview)).contains("null"));
	}

	@Test
	public void anEmptyDynamicIsNotPublished() {
		PublishDynamicActivity publish = open(PublishDynamicActivity.class, new Intent());
		// Content made only of spaces must be refused just like empty content.
		type(publish, R.id.et_content, "  ");
		click(publish, R.id.moreBtn);
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		// The activity must stay open after the refusal, and no row may reach the store.
		assertFalse(publish.isFinishing());
		assertTrue(screens.backend.store.table("dynamic").isEmpty());
	}

	@Test
	public void aCameraPhotoJoinsTheGridOnTheMainThread() throws Exception {
		PublishDynamicActivity publish = open(PublishDynamicActivity.class, new Intent());
		File photo = ContactsScreens.pictureOnCard("photo.png");
		GridView grid = (GridView) publish.findViewById(R.id.list_select_image);
		// the grid's list notes the thread that adds the photo to it
		final AtomicReference<Thread> adder = new AtomicReference<Thread>();
		((PublishAdapter) grid.getAdapter()).setList(new ArrayList<String>() {
			@Override
			public boolean add(String path) {
				adder.set(Thread.currentThread());
				return super.add(path);
			}
		});
		// the add cell, then the camera button; the camera writes its photo where it is told
		grid.performItemClick(grid, 0, 0);
		// the card the app named its folders from at its start, as on a phone, where it stays
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new File(Constants.SDCARDPATH).toPath());
		// The storage setup must be done before the camera button is clicked, because the photo's
		// output URI is built at that point.
		AppUnderTest.asAPhone();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
		// Robolectric only records activities started for result, so the camera intent is taken
		// here and its job is done by hand.
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		// Copying the picture into the EXTRA_OUTPUT URI does what the camera would, since the
		// result below carries no data.
		try (java.io.OutputStream taken = publish.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Files.copy(photo.toPath(), taken);
		}
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		until(() -> adder.get() != null);
		// The path must be added on the main looper's thread; an add from a background thread
		// would fail this check.
		assertEquals(Looper.getMainLooper().getThread(), adder.get());
	}
}

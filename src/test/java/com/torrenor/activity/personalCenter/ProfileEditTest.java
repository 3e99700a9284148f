/*
 * Tests the profile editors opened from NewMyMessageShowActivity: nickname, birthday and pictures,
 * plus an offline nickname resend and a user lookup that is repeated. Robolectric only records
 * activities started for result. So each editor test asserts the start, opens the editor itself
 * with that intent, and hands the editor's result code and intent back with receiveResult. Picture
 * tests first point external storage at Constants.SDCARDPATH. They then act as the picker, camera
 * and crop screens by writing into the URIs those intents name. The refusal tests open an editor
 * on its own and check that it stays open.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.adapter.MyInfoImageAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.datetime.wheelview.WheelView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.UserService;
import com.torrenor.utils.common.MysharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The profile edits from the "edit" page: nickname, birthday and a picture, and what the editors refuse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ProfileEditTest {

	/**
	 * A new rule instance, with its own backend store, is created for each test method.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void aNewNicknameIsSentAndShown() {
		final NewMyMessageShowActivity page = open(NewMyMessageShowActivity.class, new Intent());
		click(page, R.id.my_info_nickname);
		Intent edit = started(page, UserNickNameEditActivity.class);
		UserNickNameEditActivity editor = open(UserNickNameEditActivity.class, edit);
		type(editor, R.id.et_nickname, "晚风");
		click(editor, R.id.more_txt);
		// Saving finishes the editor at once, and the network send happens later, after the page
		// receives the result.
		assertTrue(editor.isFinishing());
		shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		until(() -> "晚风".equals(screens.backend.store.find("user", "id", ME).getString("nickname"))
				&& "晚风".contentEquals(((TextView) page.findViewById(R.id.tv_nickname)).getText()));
	}

	@Test
	public void aBirthdayPickedOnTheWheelsIsSentAndShown() {
		final NewMyMessageShowActivity page = open(NewMyMessageShowActivity.class, new Intent());
		click(page, R.id.my_info_birthday);
		Intent edit = started(page, UserBirthdayEditActivity.class);
		UserBirthdayEditActivity editor = open(UserBirthdayEditActivity.class, edit);
		// The year wheel starts 99 years before the current year, so a year sits at index year
		// minus firstYear. The month and day wheels count from 1 at index 0, so month index 4 is
		// May and day index 19 is the 20th.
		int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 99;
		((WheelView) editor.findViewById(2131363023)).setCurrentItem(1995 - firstYear);
		((WheelView) editor.findViewById(2131363024)).setCurrentItem(4);
		((WheelView) editor.findViewById(2131363025)).setCurrentItem(19);
		// The view under this raw id confirms the wheels' date.
		click(editor, 2131362028);
		assertTrue(editor.isFinishing());
		shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The date is stored compact as "19950520" and shown dashed as "1995-05-20".
		until(() -> "19950520".equals(screens.backend.store.find("user", "id", ME).getString("birthdate"))
				&& "1995-05-20".contentEquals(((TextView) page.findViewById(R.id.tv_birthday)).getText()));
	}

	@Test
	public void aNicknameKeptOfflineIsSentOnceWhenTheNetworkIsBack() {
		MysharedPreferences.getInstance().putStringValue("nickname", "夜雨");
		// The isEdited flag marks the stored nickname as not yet sent to the server.
		MysharedPreferences.getInstance().putBooleanValue("isEdited", true);
		// A reconnect is what triggers the pending send.
		UserService.getInstance().onNetworkAvailable();
		until(() -> "夜雨".equals(screens.backend.store.find("user", "id", ME).getString("nickname")));
		// once the server has it, the next reconnect sends it no more
		until(() -> !MysharedPreferences.getInstance().getBooleanValue("isEdited"));
	}

	@Test
	public void aPictureChosenAndCroppedIsUploadedStoredAndShown() throws Exception {
		// Storage must point at the card before the picture is written under Constants.SDCARDPATH.
		onTheCard();
		File chosen = new File(Constants.SDCARDPATH, "chosen.png");
		picture(chosen);

		NewMyMessageShowActivity page = open(NewMyMessageShowActivity.class, new Intent());
		GridView pictures = (GridView) page.findViewById(R.id.my_info_gv);
		// Clicking the grid's last cell opens the picture popup.
		pictures.performItemClick(null, pictures.getAdapter().getCount() - 1, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(menu.getContentView().findViewById(R.id.share_grallen_text));
		Intent pick = started(page, ImageSelectActivity.class);
		// The picker's result names the chosen file by its path in the filePaths extra.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePaths", chosen.getPath()));
		// the system's crop screen writes the square it cut where the page asked
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop input URI must read back exactly the chosen file's bytes.
		assertArrayEquals(Files.readAllBytes(chosen.toPath()), page.getContentResolver().openInputStream(crop.getData()).readAllBytes());
		try (OutputStream cut = page.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Files.copy(chosen.toPath(), cut);
		}
		// The result carries no data, so the page has to read the cut picture from the output URI
		// it named.
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);

		until(() -> "上传头像成功!".equals(ShadowToast.getTextOfLatestToast()));
		// getImagesId splits the user's img field into image ids, and exactly one must be stored,
		// with its file present.
		List<String> stored = ImageService.getImagesId(screens.backend.store.find("user", "id", ME).getString("img"));
		assertEquals(1, stored.size());
		assertNotNull(screens.backend.store.getFile(stored.get(0)));
		// The grid's adapter must list the same ids the server stored.
		assertEquals(stored, ((MyInfoImageAdapter) pictures.getAdapter()).getList());
	}

	@Test
	public void aPlayerTheServerRefusedAtFirstIsFetchedOnTheNextLookUp() {
		// The executor is read by reflection so the test can tell when the first lookup has ended.
		final ThreadPoolExecutor fetches = ReflectionHelpers.getField(UserService.getInstance(), "userinfoUpdateThreadPool");
		final long before = fetches.getCompletedTaskCount();
		// No user 10009 exists in the store yet, so this first lookup gets nothing back.
		UserService.getInstance().getContactsUserInfoByUserId("10009");
		// The test waits for at least one more completed task, nothing running and nothing queued,
		// which means the refused fetch is over.
		until(() -> fetches.getCompletedTaskCount() > before && fetches.getActiveCount() == 0 && fetches.getQueue().isEmpty());
		screens.backend.store.insert("user", JSONObject.parseObject("{\"id\":\"10009\",\"nickname\":\"Cat\",\"gender\":\"0\",\"img\":\"\"}"));
		UserService.getInstance().getContactsUserInfoByUserId("10009");
		// The user must reach the local database after the second lookup, which shows the first
		// refusal did not stop the next fetch.
		until(() -> !DbHelper.getInstance().getFrienderDetailInfo("10009").isEmpty());
	}

	@Test
	public void aPhotoTakenReachesTheCropScreenAsAUriItCanRead() throws Exception {
		// as the platform does for an app that targets N or later
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		try {
			onTheCard();
			NewMyMessageShowActivity page = open(NewMyMessageShowActivity.class, new Intent());
			GridView pictures = (GridView) page.findViewById(R.id.my_info_gv);
			pictures.performItemClick(null, pictures.getAdapter().getCount() - 1, 0);
			click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.des_camera_text));
			Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
			try (OutputStream taken = page.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
				// One byte, 7, stands for the photo.
				taken.write(7);
			}
			shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
			Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
			// The crop intent's data must be readable through the content resolver and yield that
			// same byte.
			assertEquals(7, page.getContentResolver().openInputStream(crop.getData()).read());
		} finally {
			// StrictMode's setting is process-wide, so it is switched off in finally, even when
			// the test fails.
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
	}

	/** The card the app named its folders from at its start, as on a phone, where it stays. */
	private static void onTheCard() {
		ShadowEnvironment.setExternalStorageDirectory(new File(Constants.SDCARDPATH).toPath());
		AppUnderTest.asAPhone();
	}

	private static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Writes a 40 by 40 PNG at quality 100, which is enough for the crop and upload steps to
		// have a real image.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void aBirthdayInTheFutureIsRefused() {
		Intent edit = new Intent();
		edit.putExtra("userInfo", com.torrenor.data.service.UserService.getInstance().getConstactUser(ME));
		UserBirthdayEditActivity editor = open(UserBirthdayEditActivity.class, edit);
		((WheelView) editor.findViewById(2131363023)).setCurrentItem(99);
		((WheelView) editor.findViewById(2131363024)).setCurrentItem(11);
		((WheelView) editor.findViewById(2131363025)).setCurrentItem(30);
		click(editor, 2131362028);
		assertEquals("生日不能大于当天日期", ShadowToast.getTextOfLatestToast());
		// The refusal keeps the editor open.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void aBirthdayMovedOnTheWheelsIsNotDroppedByBackWithoutAsking() {
		// The editor starts from 19900101 passed in as the content extra.
		Intent edit = new Intent().putExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT, "19900101");
		UserBirthdayEditActivity editor = open(UserBirthdayEditActivity.class, edit);
		((WheelView) editor.findViewById(2131363024)).setCurrentItem(4);
		editor.onBackPressed();
		// Once a wheel has moved, pressing back must not simply finish the editor.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void anEmptyNicknameIsRefused() {
		Intent edit = new Intent();
		edit.putExtra("userInfo", com.torrenor.data.service.UserService.getInstance().getConstactUser(ME));
		UserNickNameEditActivity editor = open(UserNickNameEditActivity.class, edit);
		// A nickname of spaces only must be refused like an empty one.
		type(editor, R.id.et_nickname, "  ");
		click(editor, R.id.more_txt);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}

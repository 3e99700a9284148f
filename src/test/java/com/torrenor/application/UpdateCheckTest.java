/*
 * Tests the update flow under Robolectric, from the offered release to the install request. Each
 * test logs in through AppUnderTest first and stops it afterwards. In between, offer stores a
 * release record and its file in the backend's store, then runs MyApplication's OpenAsynctask body
 * on the test thread. It then starts MainActivity and returns the update dialog that MainActivity
 * shows. One test accepts an optional release, runs the queued UpdateService and checks the
 * install intent. The other refuses a mandatory release and checks that the session is cleared.
 */
package com.torrenor.application;

import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.service.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check: the open request's answer offers the stand-in's newer release, the main screen
 * asks, and UpdateService downloads it and asks to install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class UpdateCheckTest {

	/**
	 * The backend serves these bytes as release.apk, and the install test compares the downloaded
	 * file with them byte for byte.
	 */
	private final byte[] apk = "new release".getBytes();

	@Before
	public void logIn() {
		AppUnderTest.login();
	}

	@After
	public void tearDown() throws Exception {
		AppUnderTest.stop();
	}

	/** Offers a release, runs the open request as the app's start does and opens the main screen. */
	private Dialog offer(String must) {
		JSONObject release = new JSONObject();
		release.put("version", "9.0");
		// This points at the file-server path that putFile fills below, so UpdateService downloads
		// from the same backend.
		release.put("url", AppUnderTest.backend().baseUrl() + "/gamepro/fileserver/get/release.apk");
		// The tests pass "false" for an optional release and "true" for a mandatory one, which
		// changes what the cancel button does.
		release.put("must", must);
		release.put("reason", "新的版本");
		AppUnderTest.backend().store.insert("release", release);
		AppUnderTest.backend().store.putFile("release.apk", apk);
		((MyApplication) RuntimeEnvironment.getApplication()).new OpenAsynctask().doInBackground();

		// setup drives MainActivity through create, start and resume, and the update dialog is
		// shown during that.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = null;
		// Keeps the last IosParentDialog among all shown dialogs. If none was shown, dialog stays
		// null and the next line throws NullPointerException.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			dialog = shown instanceof IosParentDialog ? shown : dialog;
		}
		// Matching the stored reason text proves the dialog is the update prompt and not some
		// other IosParentDialog.
		assertEquals("新的版本", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		return dialog;
	}

	@Test
	public void aNewerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
		offer("false").findViewById(R.id.btn_ok).performClick();

		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		// Skips the other services that login and MainActivity queued. If UpdateService was never
		// started, the queue runs out, getNextStartedService returns null and getComponent throws.
		while (!UpdateService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app).getNextStartedService();
		}
		// The service is run by hand with flags 0 and startId 1, because Robolectric only records
		// startService calls.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// Polls until an activity intent with data appears. Each intent without data is taken off
		// the queue and dropped, and the one-element array lets the lambda hand back the match.
		until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && install[0].getData() != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The data URI must be a file path, because its bytes are read straight from disk.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void refusingAMandatoryUpdateLogsOut() {
		offer("true").findViewById(R.id.btn_cancel).performClick();

		// Cancelling a mandatory update ends the session: the login flag goes false and the token
		// becomes empty.
		assertFalse(HttpUser.isLogin);
		assertEquals("", HttpUser.token);
		// This is the first activity start still queued after the cancel click, and it must be the
		// guide screen.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}
}

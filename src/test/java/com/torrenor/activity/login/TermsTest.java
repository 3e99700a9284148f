/*
 * Walks the registration check screen reached from the launcher's register button. Its two links
 * open the terms and the privacy screens, each titled and with a body that opens with its own
 * heading. The agree tick switches the checkbox background between two drawables and gates the
 * next button: with the tick off, the button shows a toast and starts nothing; with it on, it
 * moves to the code-entry screen.
 */
package com.torrenor.activity.login;

import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.login.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The terms and the privacy policy as registration shows them, and the tick that agrees to both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class TermsTest {

	@After
	public void stopStandIns() throws Exception {
		AppUnderTest.stop();
	}

	@Test
	public void registrationShowsTheTermsAndThePrivacyPolicy() {
		Activity check = Screens.fromLauncher(R.id.guide_register);
		click(check, R.id.xieyi);
		Activity terms = Screens.next(check, XieyiActivity.class);
		assertEquals("用户协议", text(terms, R.id.top_title));
		// The "\n" makes the check require the heading as the body's whole first line, not merely
		// a prefix of it.
		assertTrue(text(terms, R.id.privacy_body).startsWith("用户协议\n"));
		click(terms, R.id.back_btn);
		assertTrue(terms.isFinishing());

		click(check, R.id.yinsi);
		Activity privacy = Screens.next(check, YinSiActivity.class);
		assertEquals("隐私政策", text(privacy, R.id.top_title));
		assertTrue(text(privacy, R.id.privacy_body).startsWith("隐私政策\n"));
	}

	@Test
	public void withoutTheTickRegistrationStops() {
		Activity check = Screens.fromLauncher(R.id.guide_register);
		type(check, R.id.edit_phone, "13900000003");
		// One click leaves the box at rb_nochecked, so the screen opens with the box ticked; the
		// second click further down ticks it again.
		click(check, R.id.readandagree);
		assertEquals(R.drawable.rb_nochecked, tick(check));
		click(check, R.id.next_btn);
		assertEquals("请勾选阅读并同意《用户协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());
		// Checks that the button refused to go on, beyond showing the toast.
		assertNull(shadowOf(check).getNextStartedActivity());

		click(check, R.id.readandagree);
		assertEquals(R.drawable.rb_checked, tick(check));
		click(check, R.id.next_btn);
		Screens.next(check, InputCodeActivity.class);
	}

	/**
	 * Tells the tick state by the drawable resource the view's background was created from, as the
	 * Robolectric shadow records it. This only works while the background comes from rb_checked or
	 * rb_nochecked.
	 */
	private static int tick(Activity check) {
		return shadowOf(check.findViewById(R.id.readandagree).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

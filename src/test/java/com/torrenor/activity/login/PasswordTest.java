package com.torrenor.activity.login;

import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.login.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.utils.common.PublicMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.backend.Backend;

/** A forgotten password: reset with the code the stand-in hands out, then the new one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class PasswordTest {

	@After
	public void stopStandIns() throws Exception {
		AppUnderTest.stop();
	}

	@Test
	public void aCodeResetsThePasswordAndTheNewOneLogsIn() {
		Activity revise = toRevise("13800000001");
		type(revise, R.id.revisepasswordone, "newpass1");
		type(revise, R.id.revisepasswordtwo, "newpass1");
		click(revise, R.id.RevisepwoFinish_Button);

		// A successful change returns to a login screen, where the new password is used to log in.
		Activity login = Screens.next(revise, LoginActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", Screens.backend().store.find("user", "username", "13800000001").getString("password"));
		Screens.login(login, "13800000001", "newpass1");
		Screens.started(login, com.torrenor.activity.MainActivity.class);
	}

	@Test
	public void anUnknownPhoneAndPasswordsThatDifferAreRefused() {
		Activity reset = toReset();
		type(reset, R.id.register_ET_account, "13911112222");
		click(reset, R.id.Resetting_password_FinishButton);
		// The unregistered-phone refusal comes from the server, so the test waits for the toast.
		Screens.until(() -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(reset).getNextStartedActivity());

		Activity revise = toRevise("13800000001");
		type(revise, R.id.revisepasswordone, "newpass1");
		type(revise, R.id.revisepasswordtwo, "newpass2");
		click(revise, R.id.RevisepwoFinish_Button);
		// Passwords that differ are refused on the device without a request, so the stored
		// password is still the seed value 123456.
		assertEquals("两次输入的密码不一致，请检查后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", Screens.backend().store.find("user", "username", "13800000001").getString("password"));
	}

	@Test
	public void aResetTheServerDoesNotAnswerEndsItsWaitAndFails() {
		Activity revise = toRevise("13800000001");
		// The backend is stopped after the code screens but before the finish tap, so the change
		// request never gets an answer.
		Backend.stop();
		type(revise, R.id.revisepasswordone, "newpass1");
		type(revise, R.id.revisepasswordtwo, "newpass1");
		click(revise, R.id.RevisepwoFinish_Button);
		Screens.until(() -> "密码修改失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// PublicMethod.isShow reports false once the loading dialog that went up with the request
		// has been closed.
		assertFalse(PublicMethod.isShow());
	}

	@Test
	public void aSecondPhoneWithinTheMinuteIsSentItsOwnCode() {
		// The second phone needs only a username row for the reset screen to accept it.
		Screens.backend().store.insert("user", new JSONObject().fluentPut("username", "13800000002"));
		Activity reset = toReset();
		type(reset, R.id.register_ET_account, "13800000001");
		click(reset, R.id.Resetting_password_FinishButton);
		Screens.next(reset, InputCodeActivity.class);
		// The same reset screen is used again for the second phone within a minute, and it must
		// still open the code screen.
		type(reset, R.id.register_ET_account, "13800000002");
		click(reset, R.id.Resetting_password_FinishButton);
		Screens.next(reset, InputCodeActivity.class);
		// The store keeps a code row for the second phone.
		assertNotNull(Screens.backend().store.find("smscode", "phone", "13800000002"));
	}

	@Test
	public void theEmailFormNeedsAnAddressAndItsBackLeadsToLogin() {
		// The email form is built directly, without going through login.
		Activity email = Robolectric.buildActivity(FindPasswordByEmail.class).setup().get();
		click(email, R.id.forgetpass_with_playpetsbyemail_reset);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		click(email, R.id.havebar_leftback);
		Screens.started(email, LoginActivity.class);
		// Back starts LoginActivity while the email screen stays open.
		assertFalse(email.isFinishing());
	}

	private static Activity toReset() {
		Activity login = Screens.fromLauncher(R.id.guide_login);
		click(login, R.id.forget_password);
		return Screens.next(login, ResettingpasswordActivity.class);
	}

	/** Login's "forgot password", the phone, the code sent to it. */
	private Activity toRevise(String phone) {
		Activity reset = toReset();
		type(reset, R.id.register_ET_account, phone);
		click(reset, R.id.Resetting_password_FinishButton);
		Activity input = Screens.next(reset, InputCodeActivity.class);
		// The code is read from the store's smscode row for the phone; without such a row, find
		// gives null and the getString call throws.
		type(input, R.id.password3_code, Screens.backend().store.find("smscode", "phone", phone).getString("code"));
		click(input, R.id.password3_confirm);
		return Screens.next(input, RevisepasswordActivity.class);
	}
}

package com.torrenor.activity.login;

import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.login.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.model.HttpUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering from the launcher's guide: phone and nation, the verification code the stand-in
 * hands out, the user details, then the first game role (game, server, name), and logging in
 * with the new account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class RegisterTest {

	/**
	 * This phone has no account in the seed data, so every test registers it afresh.
	 */
	private static final String PHONE = "13900000002";

	@After
	public void stopStandIns() throws Exception {
		AppUnderTest.stop();
	}

	@Test
	public void aNewAccountBindsItsFirstRoleAndLogsIn() {
		BinRoleActivity bind = toBindRole();
		JSONObject user = Screens.backend().store.find("user", "username", PHONE);
		// Choosing 中国香港 stores nation 852, and the 女生 choice stores gender "1"; the new id in
		// HttpUser.userId shows the registration also logged in.
		assertEquals("852", user.getString("nation"));
		assertEquals("1", user.getString("gender"));
		assertEquals(user.getString("id"), HttpUser.userId);

		Screens.chooseGameAndServer(bind, R.id.default_game_name);
		((TextView) Screens.withText(bind.getWindow().getDecorView(), "输入角色名")).setText("新人");
		click(bind, R.id.btn_bind_role);

		Intent main = Screens.started(bind, MainActivity.class);
		assertTrue(main.getBooleanExtra("isRegist", false));
		JSONObject role = Screens.backend().store.find("character", "name", "新人");
		assertEquals(user.getString("id"), role.getString("userid"));
		// The realm comes from choosing the server 艾萨拉 in chooseGameAndServer.
		assertEquals("艾萨拉", role.getString("realm"));

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// abc123 is the password typed on the details screen in toBindRole.
		Screens.login(login, PHONE, "abc123");
		Screens.started(login, MainActivity.class);
		assertEquals(user.getString("id"), Screens.backend().store.userOfToken(HttpUser.token));
	}

	@Test
	public void aRegisteredPhoneAndAWrongCodeAreRefused() {
		Activity check = Screens.fromLauncher(R.id.guide_register);
		type(check, R.id.edit_phone, "13800000001");
		click(check, R.id.next_btn);
		// 13800000001 belongs to the seed user, so the server refuses it and no screen opens.
		Screens.until(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(check).getNextStartedActivity());

		type(check, R.id.edit_phone, PHONE);
		click(check, R.id.next_btn);
		Activity input = Screens.next(check, InputCodeActivity.class);
		// Types a code that surely differs from the one stored: 111111 if the stored code is
		// 000000, else 000000, which is also typed when no code is stored yet.
		type(input, R.id.password3_code, "000000".equals(code()) ? "111111" : "000000");
		click(input, R.id.password3_confirm);
		// The wrong code is reported in a dialog, not a toast, so the dialog's text is checked.
		Screens.until(() -> Screens.dialogText().contains("验证码错误"));
		assertNull(shadowOf(input).getNextStartedActivity());
	}

	@Test
	public void aSecondPhoneWithinTheMinuteIsSentItsOwnCode() {
		Activity check = Screens.fromLauncher(R.id.guide_register);
		type(check, R.id.edit_phone, "13900000003");
		click(check, R.id.next_btn);
		Screens.next(check, InputCodeActivity.class);
		type(check, R.id.edit_phone, PHONE);
		click(check, R.id.next_btn);
		Screens.next(check, InputCodeActivity.class);
		// A second phone sent within the minute still gets a code row of its own.
		assertTrue(!code().isEmpty());
	}

	@Test
	public void theDetailsNeedAGenderAndSixCharacters() {
		RegistetUserDetailInfoActivity details = toDetails();
		type(details, R.id.et_newpassword, "abc123");
		click(details, R.id.b_finish);
		// A valid password with no gender is refused first.
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

		chooseGender(details);
		type(details, R.id.et_newpassword, "abc12");
		click(details, R.id.b_finish);
		// Five characters are one short of the six required, and no user row is created for the
		// phone.
		assertEquals("密码的长度不得低于6位数", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.backend().store.find("user", "username", PHONE));
	}

	@Test
	public void aRoleNeedsItsNameAndOneOfAnotherPlayerIsRefused() {
		BinRoleActivity bind = toBindRole();
		Screens.chooseGameAndServer(bind, R.id.default_game_name);
		click(bind, R.id.btn_bind_role);
		// An empty role name is refused on the device before any request.
		assertEquals("角色名不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) Screens.withText(bind.getWindow().getDecorView(), "输入角色名")).setText("晨风");
		click(bind, R.id.btn_bind_role);
		Screens.until(() -> Screens.dialogText().contains("该角色已被绑定"));
		// 晨风 is the seed user's role, so binding it is refused and it stays with user 10001.
		assertEquals("10001", Screens.backend().store.find("character", "name", "晨风").getString("userid"));
		assertNull(shadowOf(bind).getNextStartedActivity());
	}

	private String code() {
		JSONObject sent = Screens.backend().store.find("smscode", "phone", PHONE);
		// Gives the empty string while no code is stored for PHONE.
		return sent == null ? "" : sent.getString("code");
	}

	/** Phone (with the nation 中国香港) and the code, up to the user details. */
	private RegistetUserDetailInfoActivity toDetails() {
		Activity check = Screens.fromLauncher(R.id.guide_register);
		Screens.chooseNation(check, R.id.china_text, "中国香港");
		type(check, R.id.edit_phone, PHONE);
		// The phone field groups the digits 3-4-4 and ends with a space; this is its expected text
		// for PHONE.
		assertEquals("139 0000 0002 ", ((TextView) check.findViewById(R.id.edit_phone)).getText().toString());
		click(check, R.id.next_btn);

		Activity input = Screens.next(check, InputCodeActivity.class);
		// The code is stored by a request on another thread, so the test waits for it before
		// typing it.
		Screens.until(() -> !code().isEmpty());
		type(input, R.id.password3_code, code());
		click(input, R.id.password3_confirm);
		return Screens.next(input, RegistetUserDetailInfoActivity.class);
	}

	private static void chooseGender(RegistetUserDetailInfoActivity details) {
		click(details, R.id.gender_layout);
		Screens.clickRowInDialog("女生");
		// The gender is chosen from a dialog list, and the label must then show the choice.
		assertEquals("女生", ((TextView) details.findViewById(R.id.gender_textView)).getText().toString());
	}

	/** The details (a woman, no picture), then on to binding a role. */
	private BinRoleActivity toBindRole() {
		RegistetUserDetailInfoActivity details = toDetails();
		chooseGender(details);
		type(details, R.id.et_newpassword, "abc123");
		click(details, R.id.b_finish);
		// Finishing the details opens a confirm dialog, and only its confirm button moves on to
		// role binding.
		Screens.clickInDialog("确定");
		return Screens.next(details, BinRoleActivity.class);
	}
}

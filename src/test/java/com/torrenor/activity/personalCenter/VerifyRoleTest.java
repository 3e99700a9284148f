/*
 * Opens VerificationRoleActivity for a realm and role name against the rule's backend. A role
 * stored under Bob passes after 下一步 and leaves the stored row with an empty owner. A name with no
 * character row gets the toast for a role the server lacks.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.clickText;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.texts;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.activity.contacts.ContactsScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Verifying a role another player holds frees it for me; a role the server does not have is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class VerifyRoleTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * The page takes the realm as serverName and the role as roleName, always for game "1".
	 */
	private static VerificationRoleActivity verify(String realm, String name) {
		Intent intent = new Intent();
		intent.putExtra("gameid", "1");
		intent.putExtra("serverName", realm);
		intent.putExtra("roleName", name);
		return open(VerificationRoleActivity.class, intent);
	}

	@Test
	public void aVerifiedRoleIsFreedFromItsHolder() {
		// The role has an owner, Bob, so verifying it must take it from him.
		JSONObject role = new JSONObject();
		role.put("userid", BOB);
		role.put("gameid", "1");
		role.put("realm", "艾萨拉");
		role.put("name", "夜雨");
		screens.backend.store.insert("character", role);

		VerificationRoleActivity page = verify("艾萨拉", "夜雨");
		until(() -> texts(page.getWindow().getDecorView()).contains("下一步"));
		clickText(page.getWindow().getDecorView(), "下一步");
		until(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("认证成功"));
		// The assertion reads the object passed to insert, so it holds only while the store keeps
		// and edits that same object.
		assertEquals("", role.getString("userid"));
	}

	@Test
	public void anUnknownRoleIsRefused() {
		// No character row named 无名 exists on 艾萨拉.
		verify("艾萨拉", "无名");
		until(() -> "该服务器下没有这个角色".equals(ShadowToast.getTextOfLatestToast()));
	}
}

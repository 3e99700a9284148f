/*
 * Builds a ranking entry for a role that nobody has bound and opens the invite page with it, a
 * game id and a role id. The page must show the name, 未绑定 and the ranking value. Tapping the
 * verify button opens a list dialog. Choosing the text-message row must start an ACTION_SEND
 * intent whose text names the role and carries the role and game ids as query parameters.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.clickRow;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.model.RankingData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A ranked role nobody has bound: its owner is invited by a text message with the role's link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class InviteToBindTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void theOwnerOfAnUnboundRoleIsInvitedByTextMessage() {
		RankingData role = new RankingData();
		role.setCharactername("孤狼");
		role.setRealm("艾萨拉");
		role.setRank("2");
		role.setValue("3650");
		Intent intent = new Intent();
		// Intent.putExtra takes an object like this only as Serializable or Parcelable, so
		// RankingData must stay one of them.
		intent.putExtra("rankingData", role);
		intent.putExtra("gameid", "1");
		intent.putExtra("characterid", "20009");
		InviteFriendsBindRoleActivity invite = open(InviteFriendsBindRoleActivity.class, intent);
		String shown = texts(invite.getWindow().getDecorView());
		// The shown text is the failure message, so a failure reports what the page actually
		// displayed.
		assertTrue(shown, shown.contains("孤狼") && shown.contains("未绑定") && shown.contains("3650"));

		click(invite, R.id.character_finish_verify_button);
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "通过短信通知");
		// getNextStartedActivity returns the oldest started intent not yet read, which here is the
		// one the dialog choice started.
		Intent message = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, message.getAction());
		String text = message.getStringExtra(Intent.EXTRA_TEXT);
		// The link must hold characterid before gameid, each with the values given in the extras.
		assertTrue(text, text.contains("孤狼") && text.contains("characterid=20009&gameid=1"));
	}
}

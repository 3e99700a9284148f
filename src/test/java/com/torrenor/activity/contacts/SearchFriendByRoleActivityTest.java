package com.torrenor.activity.contacts;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.login.ServerNameSelectActivity;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Finding a player by his game role: game, server and role name, from the add-friends screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class SearchFriendByRoleActivityTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	private SearchFriendByRoleActivity searchScreen() {
		AddFriendsActivity add = ContactsScreens.open(AddFriendsActivity.class, new Intent());
		click(add, R.id.find_game_role_push);
		final SearchFriendByRoleActivity search = ContactsScreens.next(add, SearchFriendByRoleActivity.class);
		search.onWindowFocusChanged(true);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "魔兽世界".contentEquals(((TextView) search.findViewById(2131361944)).getText());
			}
		});
		return search;
	}

	/** The field the form built for the game's parameter with that tip. */
	private static TextView field(SearchFriendByRoleActivity search, String tip) {
		for (View v : ContactsScreens.all(search.findViewById(2131362869))) {
			if (v instanceof TextView && tip.contentEquals(String.valueOf(((TextView) v).getHint()))) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no field " + tip);
	}

	@Test
	public void aRoleFoundOnItsServerIsListedWithItsName() {
		JSONObject role = new JSONObject(true);
		role.put("userid", BOB);
		role.put("gameid", "1");
		role.put("realm", "艾萨拉");
		role.put("name", "鲍勃的法师");
		screens.backend.store.insert("character", role);
		SearchFriendByRoleActivity search = searchScreen();

		click((View) field(search, "选择服务器").getParent());
		ServerNameSelectActivity servers = ContactsScreens.nextForResult(search, ServerNameSelectActivity.class, 11);
		final View serverList = servers.findViewById(R.id.servername_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(serverList).contains("艾萨拉");
			}
		});
		ContactsScreens.clickRow(serverList, "艾萨拉");
		ContactsScreens.returnResult(search, servers);
		field(search, "输入角色名").setText("鲍勃");
		click(search, 2131363322);

		final SearchRoleListActivity found = ContactsScreens.next(search, SearchRoleListActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found.findViewById(2131362537)).contains("鲍勃的法师");
			}
		});
	}

	@Test
	public void anEmptyRoleNameIsRefusedBeforeSearching() {
		SearchFriendByRoleActivity search = searchScreen();
		click(search, 2131363322);
		assertEquals("服务器不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}

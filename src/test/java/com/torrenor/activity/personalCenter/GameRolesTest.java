/*
 * Before each test, a second role (夜行) is stored for the current user, so the role list holds both
 * it and 晨风. editRoles goes from the personal settings page to the role list, checks its row
 * texts, then opens the edit page. It waits until that page has reloaded its roles, so a later
 * drag is not undone. The tests reorder roles by calling the drag adapter directly and checking
 * the saved roleSort. They also unbind a role by long press and confirmation, and check that an
 * empty title answer reaches listeners on the main thread.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.application.Constants;
import com.torrenor.component.view.DragSortListView;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.listener.RoleAndTitleListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My game roles from the personal page: listed, put in another order, and one unbound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class GameRolesTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Before
	public void aSecondRole() {
		JSONObject role = new JSONObject();
		role.put("id", "20003");
		role.put("userid", ME);
		role.put("gameid", "1");
		role.put("realm", "艾萨拉");
		role.put("simpleRealm", "艾萨拉");
		role.put("name", "夜行");
		role.put("auth", "0");
		role.put("img", "");
		role.put("organizationName", "晨曦之光");
		screens.backend.store.insert("character", role);
	}

	private EditManageRoleActivity editRoles() {
		PersonalSettingActivity page = open(PersonalSettingActivity.class, new Intent());
		click(page, R.id.rlUserRole);
		ManageRoleActivity roles = next(page, ManageRoleActivity.class);
		// Both names must be present before any row text is checked, so the list is not read while
		// partly filled.
		until(() -> rows(roles.findViewById(R.id.list)).contains("晨风") && rows(roles.findViewById(R.id.list)).contains("夜行"));
		// each row: the realm, then the role's guild where it has one
		assertTrue(rows(roles.findViewById(R.id.list)).contains("艾萨拉 晨曦之光"));
		// No row may show the literal text null, which is what a missing field turned into a
		// string would display.
		assertFalse(rows(roles.findViewById(R.id.list)).contains("null"));
		// the edit page shows the stored roles, then reloads them when its own request answers,
		// which undoes a drag made before
		final boolean[] reloaded = { false };
		// The listener is added before the edit page opens, so the reload that page triggers
		// cannot be missed.
		RoleAndTitleService.getInstance().addRoleAndTitleListeners(new RoleAndTitleListener() {
			public void onUpdateRole(String type) {
				reloaded[0] = true;
			}

			public void onError(String msgId) {
			}
		});
		click(roles, R.id.right_bt);
		EditManageRoleActivity edit = next(roles, EditManageRoleActivity.class);
		until(() -> reloaded[0] && rows(edit.findViewById(R.id.roleListView)).contains("夜行"));
		return edit;
	}

	@Test
	public void theRolesAreListedAndPutInAnotherOrder() {
		EditManageRoleActivity edit = editRoles();
		// a drag of the second role to the top, as the list hands a drop to its adapter
		DragSortListView.DragSortAdapter adapter = (DragSortListView.DragSortAdapter) ((ListView) edit
				.findViewById(R.id.roleListView)).getAdapter();
		adapter.copyList();
		// Positions 1 and 0 are swapped, which puts role 20003 before 20001. The save below is
		// therefore expected to store "20003,20001".
		adapter.exchangeCopy(1, 0);
		adapter.pastList();
		adapter.showDropItem(true);
		// The more button saves the current order. The page finishes once the save has answered,
		// which is what the wait detects.
		click(edit, R.id.moreBtn);
		until(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("20003,20001", screens.backend.store.find("user", "id", ME).getString("roleSort"));
	}

	/** A title list that comes back empty is told to the listeners, as any other, on the main thread. */
	@Test
	public void anEmptyTitleListIsToldOnTheMainThread() {
		// The thread is recorded rather than asserted inside the callback, so a wrong thread fails
		// on the test thread where JUnit sees it.
		final List<Thread> told = new ArrayList<Thread>();
		RoleAndTitleService.getInstance().addRoleAndTitleListeners(new RoleAndTitleListener() {
			public void onUpdateRole(String type) {
				// The same listener also receives role updates, so only title updates are counted.
				if (Constants.PERSON_CENTER_BROADCAST_TYPE_TITLE.equals(type)) {
					told.add(Thread.currentThread());
				}
			}

			public void onError(String msgId) {
			}
		});
		RoleAndTitleService.getInstance().getTitleInfo(ME, "");
		until(() -> !told.isEmpty());
		// The callback must run on the main looper's thread, even though the answer came back
		// empty.
		assertEquals(Looper.getMainLooper().getThread(), told.get(0));
	}

	@Test
	public void aRoleIsUnboundByALongPress() {
		EditManageRoleActivity edit = editRoles();
		ListView list = (ListView) edit.findViewById(R.id.roleListView);
		// getView builds a fresh row for position 1, and it is checked to be 夜行 before it is used.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(ContactsScreens.texts(row).contains("夜行"));
		// Long-pressing this child of the row is what opens the confirmation dialog.
		row.findViewById(2131363858).performLongClick();
		ContactsScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		// Unbinding keeps the character record and empties its userid. The list must then drop the
		// row as well.
		until(() -> "".equals(screens.backend.store.find("character", "id", "20003").getString("userid")));
		until(() -> !rows(list).contains("夜行"));
	}
}

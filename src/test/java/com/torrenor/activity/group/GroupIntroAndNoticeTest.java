/*
 * Drives the group info page, its intro editor and the notice publisher under Robolectric against
 * the backend held by the ContactsScreens rule, then reads each outcome from a toast, an adapter
 * or the backend's store. Each test first seeds a group owned by ME named 晨风的群. introEditor waits
 * for that group to load on the info page, then opens the intro editor the way the page starts it.
 * The intro is saved only after the editor's result goes back to the info page and that page's own
 * button is pressed. The notice test publishes through PublishDynamicActivity and then opens the
 * notice list.
 */
package com.torrenor.activity.group;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.nextForResult;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.returnResult;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.adapter.ModifyGroupInfoImgAdapter;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The owner changes his group's intro and its pictures; a group notice published and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class GroupIntroAndNoticeTest {

	/**
	 * Supplies the backend each test seeds through GroupScreens.group and checks afterwards
	 * through backend.store.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/** The intro editor as the group's info page opens it, for result 11. */
	private ModifyGroupInfoActivity introEditor(ChangeGroupInfoActivity change) {
		// The name shown is the one every caller gives GroupScreens.group, so waiting on it
		// confirms the group has loaded before the intro row is clicked; a caller using another
		// name would wait forever.
		final TextView name = (TextView) change.findViewById(R.id.tv_group_name);
		until(() -> "晨风的群".equals(name.getText().toString()));
		click(change, R.id.ll_group_info);
		// nextForResult checks that the page started the editor with request code 11 and then
		// opens that editor.
		return nextForResult(change, ModifyGroupInfoActivity.class, 11);
	}

	@Test
	public void theOwnerAddsAPictureToTheIntro() throws Exception {
		String groupId = GroupScreens.group(screens.backend, ME, "晨风的群");
		File shot = ContactsScreens.pictureOnCard("guild.png");

		ChangeGroupInfoActivity change = open(ChangeGroupInfoActivity.class, new Intent().putExtra("groupId", groupId));
		ModifyGroupInfoActivity modify = introEditor(change);
		GridView grid = (GridView) modify.findViewById(R.id.interested_man_gridView);
		final ModifyGroupInfoImgAdapter pictures = (ModifyGroupInfoImgAdapter) grid.getAdapter();
		// the add cell, then 相册 in the picture menu
		grid.performItemClick(pictures.getView(0, null, grid), 0, 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_grallen_text));
		Intent pick = started(modify, ImageSelectActivity.class);
		// The picker's answer carries the file's path under filePaths, which the editor adds to
		// its picture list.
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePaths", shot.getPath()));
		until(() -> pictures.getList().size() == 1);
		type(modify, R.id.description_value, "周末一起开荒的快乐公会");
		click(modify, R.id.title_commit_button);
		// returnResult hands the editor's result back to the info page; the backend receives the
		// change only once btn_more is pressed on that page.
		returnResult(change, modify);
		click(change, R.id.btn_more);
		// the answer handled: the backend has then stored the pictures with the intro
		until(change::isFinishing);

		JSONObject group = screens.backend.store.find("group", "groupId", groupId);
		until(() -> "周末一起开荒的快乐公会".equals(group.getString("info")));
		// The stored infoImg equals the single picture entry, and the store also holds a file
		// under that key.
		assertEquals(pictures.getList().get(0), group.getString("infoImg"));
		assertNotNull(screens.backend.store.getFile(group.getString("infoImg")));
	}

	@Test
	public void anIntroShorterThanTenCharactersIsRefused() {
		String groupId = GroupScreens.group(screens.backend, ME, "晨风的群");
		ModifyGroupInfoActivity modify = introEditor(open(ChangeGroupInfoActivity.class, new Intent().putExtra("groupId", groupId)));
		// The intro 开荒公会 has four characters, under the ten required, so the commit is refused
		// with a toast and the editor stays open.
		type(modify, R.id.description_value, "开荒公会");
		click(modify, R.id.title_commit_button);
		assertEquals("群介绍不得少于10字", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
	}

	@Test
	public void aNoticeIsPublishedAndListedButNotAnEmptyOne() {
		String groupId = GroupScreens.group(screens.backend, ME, "晨风的群");
		// The group_broad publish tag and the groupId make the publisher post a notice for this
		// group.
		Intent intent = new Intent().putExtra("intent_publish_tag", "group_broad").putExtra("groupId", groupId);
		PublishDynamicActivity publish = open(PublishDynamicActivity.class, intent);
		// The first press comes with empty content: it gives a toast and no groupNotice row is
		// stored.
		click(publish, R.id.moreBtn);
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(screens.backend.store.find("groupNotice", "groupId", groupId));
		type(publish, R.id.et_content, "今晚八点集合");
		click(publish, R.id.moreBtn);
		until(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// The list is opened with an empty intent and waits until one of its rows shows the notice
		// text.
		GroupAnnouncementListActivity list = open(GroupAnnouncementListActivity.class, new Intent());
		until(() -> rows(list.findViewById(R.id.friend_list)).contains("今晚八点集合"));
	}
}

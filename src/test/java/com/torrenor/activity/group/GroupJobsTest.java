/*
 * Runs the group screens under Robolectric as a player would, each test seeding the backend with
 * group and member, opening an activity with the extras the app passes it, clicking through, and
 * waiting with until for the asynchronous answers. Results are read from views, from the adapters
 * unwrapped from the pull-to-refresh lists, from toasts, or from rows in backend.store. Membership
 * rows carry shipType "0" for the owner, "1" for a manager and "2" for an ordinary member. The
 * private helpers build the settings intent, find a ListView inside a dialog, count adapter rows
 * without header and footer, and find a member's index in a list.
 */
package com.torrenor.activity.group;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.returnResult;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static com.torrenor.activity.contacts.ContactsScreens.untilNoLoadingDialog;
import static com.torrenor.activity.group.GroupScreens.group;
import static com.torrenor.activity.group.GroupScreens.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.guide.StartActivity;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.GroupMemberAdapter;
import com.torrenor.adapter.NewGroupListAdapter;
import com.torrenor.adapter.NewSearchGrouoResultAdapter;
import com.torrenor.adapter.RemoveGroupMemberAdapter;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GroupMemberInfo;
import com.torrenor.utils.common.MysharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.backend.Backend;

/**
 * The group jobs as a player runs them: login from the launcher against the backend stand-in,
 * then the group screens with the intents the app gives them, each answer read back from the
 * screen or from what the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class GroupJobsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Copied from the rule before each test so the tests can reach the store directly.
	 */
	private Backend backend;

	@Before
	public void backend() {
		backend = screens.backend;
	}

	@Test
	public void aGroupIsCreatedFromItsTagAndInfo() {
		// The tag screen receives the fields gathered on the earlier creation steps; the tag
		// picked here is expected to come back in the stored group as tagId 7.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", "1");
		params.put("characterId", "20001");
		params.put("groupType", "4");
		params.put("groupName", "晨风的群");
		params.put("backgroundImg", "img1");
		CreateGroupSelectMyTagsActivity tags = open(CreateGroupSelectMyTagsActivity.class, new Intent().putExtra("params", params));
		LinearLayout grids = (LinearLayout) tags.findViewById(R.id.ll_tags_group);
		// The screen builds its tag grids asynchronously; once there are two children, the second
		// one is the grid that gets tapped.
		until(() -> grids.getChildCount() == 2);
		GridView grid = (GridView) grids.getChildAt(1);
		// Waits for the loading dialog to close before tapping the first tag.
		untilNoLoadingDialog();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		click(tags, R.id.btn_sure);
		// started checks which activity the next intent targets; it is then opened by hand with
		// that same intent.
		Intent next = started(tags, CreateGroupInfo2Activity.class);

		CreateGroupInfo2Activity info = open(CreateGroupInfo2Activity.class, next);
		((EditText) info.findViewById(R.id.etGroupInfo)).setText("周末一起下副本的休闲玩家");
		click(info, R.id.btnCommit);
		// the answer handled: the backend has then also stored the owner's member row
		until(info::isFinishing);
		until(() -> backend.store.find("group", "groupName", "晨风的群") != null);
		JSONObject group = backend.store.find("group", "groupName", "晨风的群");
		assertEquals("7", group.getJSONArray("tags").getJSONObject(0).getString("tagId"));
		assertEquals("周末一起下副本的休闲玩家", group.getString("info"));
		// The creator's membership row is stored with shipType "0", the owner's kind.
		assertEquals("0", backend.store.find("groupUser", "groupId", group.getString("groupId")).getString("shipType"));

		// over the main screen, my groups (isCreate: their page first), with the new group
		HotAndMyGroupActivity groups = next(info, HotAndMyGroupActivity.class);
		ListView mine = ((PullToRefreshListView) groups.findViewById(R.id.lv_org)).getRefreshableView();
		// The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, so the app's own
		// adapter is unwrapped to read its data.
		NewGroupListAdapter mineShown = (NewGroupListAdapter) ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter();
		until(() -> mineShown.getLists() != null && mineShown.getLists().size() == 1);
		assertEquals("晨风的群", mineShown.getLists().get(0).getGroupName());
		View row = mineShown.getView(0, null, mine);
		// A newly created group shows an activity value of 0.
		assertEquals("活跃值 0", ((TextView) row.findViewById(R.id.current_or_max_tv)).getText().toString());
	}

	@Test
	public void aShortGroupInfoIsNotSent() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", "1");
		params.put("characterId", "20001");
		params.put("groupType", "4");
		params.put("groupName", "晨风的群");
		// The params already contain tagIds, so the info screen is opened directly without going
		// through the tag step.
		params.put("tagIds", "7,");
		CreateGroupInfo2Activity info = open(CreateGroupInfo2Activity.class, new Intent().putExtra("params", params));
		((EditText) info.findViewById(R.id.etGroupInfo)).setText("太短了");
		click(info, R.id.btnCommit);
		// 太短了 has three characters, so the commit shows a toast and nothing is written to the
		// group table.
		assertEquals("输入群介绍不得少于10字", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.table("group").isEmpty());
	}

	@Test
	public void aGroupFoundByNameIsAppliedTo() {
		String groupId = group(backend, BOB, "夜雨的群");
		// Searches by the name fragment 夜雨; the groupSearchTag value selects search by name.
		SearchGroupResultActivity results = open(SearchGroupResultActivity.class, new Intent().putExtra("groupName", "夜雨").putExtra("groupSearchTag", "groupName"));
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.group_list_ListView)).getRefreshableView();
		until(() -> rows(list) == 1);
		untilNoLoadingDialog();
		// Position 0 belongs to the list's header view, so position 1 is the first group row.
		list.performItemClick(null, 1, 0);
		Intent open = started(results, NewGroupInfoDetailActivity.class);
		assertEquals(groupId, open.getStringExtra("groupId"));

		NewGroupInfoDetailActivity detail = open(NewGroupInfoDetailActivity.class, open);
		TextView members = (TextView) detail.findViewById(R.id.tv_group_member_count);
		// 1/200 counts only the owner, because no one else has joined the group yet.
		until(() -> "1/200".equals(members.getText().toString()));
		assertEquals("活跃值 0", ((TextView) detail.findViewById(R.id.tv_group_active)).getText().toString());
		// The first ten characters of the time text are the creation date in yyyy-MM-dd form,
		// which is today for a group seeded in this test.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) detail.findViewById(R.id.tv_time_and_address)).getText().toString().substring(0, 10));
		click(detail, R.id.btnAddGroup);
		Intent apply = started(detail, ApplyForAddGroupReason.class);
		ApplyForAddGroupReason reason = open(ApplyForAddGroupReason.class, apply);
		((EditText) reason.findViewById(R.id.et_apply_reason)).setText("一起下副本");
		click(reason, R.id.myprofile_more);
		// Passes the reason screen's result back to the detail page, which then sends the
		// application with that reason and ME as the applicant.
		returnResult(detail, reason);
		until(() -> backend.store.find("groupApply", "groupId", groupId) != null);
		assertEquals("一起下副本", backend.store.find("groupApply", "groupId", groupId).getString("reason"));
		assertEquals(ME, backend.store.find("groupApply", "groupId", groupId).getString("userid"));
	}

	@Test
	public void theGroupsOfAChosenGameAndServerAreFound() {
		group(backend, BOB, "夜雨的群");
		// The stored row is edited in place so the search by game and server sees this group with
		// groupType 3.
		backend.store.find("group", "groupName", "夜雨的群").put("groupType", "3");
		SearchGroupByGameAndService search = open(SearchGroupByGameAndService.class, new Intent().putExtra("groupSearchTag", "groupTag"));
		GameInfo game = new GameInfo();
		game.setId("1");
		click(search, R.id.relativelayout_select_game);
		Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
		// Both answers are delivered against the same intent: result code 20 carries the chosen
		// game and 10 the server name.
		shadowOf(search).receiveResult(pick, 20, new Intent().putExtra("game", game));
		// the server picker's answer is read by its result code alone
		shadowOf(search).receiveResult(pick, 10, new Intent().putExtra("servername", "艾萨拉"));
		click(search, R.id.btn_next);
		SearchGroupResultActivity results = next(search, SearchGroupResultActivity.class);
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.group_list_ListView)).getRefreshableView();
		until(() -> rows(list) == 1);
	}

	@Test
	public void anAnnouncementIsWrittenAndListed() {
		String groupId = group(backend, ME, "晨风的群");
		// BOB joins as an ordinary member, shipType "2".
		member(backend, groupId, BOB, "2");
		// from the group's settings: the members it goes to, then the writer
		NewGroupSettingActivity settings = open(NewGroupSettingActivity.class, settingsOf(groupId));
		// From the settings page, rel_group1 opens the member chooser that leads to the
		// announcement writer.
		click(settings, R.id.rel_group1);
		RemoveGroupMemberActivity choose = next(settings, RemoveGroupMemberActivity.class);
		ListView members = ((PullToRefreshListView) choose.findViewById(R.id.lv_group_list)).getRefreshableView();
		until(() -> ContactsScreens.rows(members).contains("Bob"));
		ContactsScreens.clickRow(members, "Bob");
		click(choose, R.id.send_remove);
		WrittenAnnouncementActivity writer = next(choose, WrittenAnnouncementActivity.class);
		// toUserId lists the chosen ids, each followed by a comma, so a single choice gives BOB +
		// ",".
		assertEquals(BOB + ",", writer.getIntent().getStringExtra("toUserId"));
		((EditText) writer.findViewById(R.id.et_content)).setText("今晚八点集合");
		click(writer, R.id.write_next);
		until(() -> backend.store.find("groupNotice", "groupId", groupId) != null);
		assertEquals("今晚八点集合", backend.store.find("groupNotice", "groupId", groupId).getString("content"));
		Intent list = started(writer, GroupAnnouncementListActivity.class);

		GroupAnnouncementListActivity announcements = open(GroupAnnouncementListActivity.class, list);
		PullToRefreshListView lv = (PullToRefreshListView) announcements.findViewById(R.id.friend_list);
		// Here rows is this class's helper, counting adapter rows without the header; the
		// ContactsScreens.rows call below returns the rows' texts.
		until(() -> rows(lv.getRefreshableView()) == 1);
		// told to Bob alone, not to the whole group
		assertTrue(ContactsScreens.rows(lv).contains("共通知:1人"));
	}

	@Test
	public void theGroupChatShowsTheActivityOfTheDay() {
		String groupId = group(backend, BOB, "夜雨的群");
		member(backend, groupId, ME, "2");
		JSONObject said = new JSONObject();
		said.put("groupId", groupId);
		// The sender field has the form user@host/resource, and msgTime is the current time; this
		// is the only groupMsg row the launcher can find.
		said.put("from", BOB + "@127.0.0.1/test");
		said.put("msgTime", String.valueOf(System.currentTimeMillis()));
		backend.store.insert("groupMsg", said);
		// the app started again after the login: the launcher asks for the groups' activity
		StartActivity start = open(StartActivity.class, new Intent());
		// The launcher stores the group's activity in DbHelper, which the chat screen later reads.
		until(() -> DbHelper.getInstance().getGroupActive(groupId) != null);
		// 4 s on it starts the main screen: waited for here, so that start comes before the chat's (next takes the latest)
		until(start::isFinishing);
		HotAndMyGroupActivity groups = open(HotAndMyGroupActivity.class, new Intent());
		until(() -> ContactsScreens.rows(groups.findViewById(R.id.lv_org)).contains("夜雨的群"));
		ContactsScreens.clickRow(groups.findViewById(R.id.lv_org), "夜雨的群");
		ChatActivity chat = next(groups, ChatActivity.class);
		TextView top = (TextView) chat.findViewById(R.id.group_active_des_top_tv);
		until(() -> "昨日登录1".equals(top.getText().toString()));
		assertEquals("总人数2", ((TextView) chat.findViewById(R.id.group_active_des_bottom_tv)).getText().toString());
		assertEquals("1", ((TextView) chat.findViewById(R.id.group_active_points_tv)).getText().toString());
		// one of two members logged in yesterday: half the bar
		ProgressBar bar = (ProgressBar) chat.findViewById(R.id.group_active_pro);
		assertEquals(10, bar.getMax());
		assertEquals(5, bar.getProgress());
	}

	@Test
	public void anInvitationIsSentFromTheGroup() {
		String groupId = group(backend, ME, "晨风的群");
		// Following in both directions makes Bob appear in my friend list, which the invite screen
		// lists.
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);
		// the first friend list after a login comes from the backend
		MysharedPreferences.getInstance().putBooleanValue("isFriendFirstLogin", true);
		NewGroupSettingActivity settings = open(NewGroupSettingActivity.class, settingsOf(groupId));
		click(settings, R.id.rel_group7);
		InvitesGroupMemberActivity invite = next(settings, InvitesGroupMemberActivity.class);
		ListView friends = ((PullToRefreshListView) invite.findViewById(2131363566)).getRefreshableView();
		until(() -> ContactsScreens.rows(friends).contains("Bob"));
		ListAdapter shown = friends.getAdapter();
		// Every row the adapter builds is checked, and the contacts_layout is clicked in each row
		// whose texts include Bob, which selects him for the invitation.
		for (int i = 0; i < shown.getCount(); i++) {
			View row = shown.getView(i, null, friends);
			if (ContactsScreens.texts(row).contains("Bob")) {
				click(row.findViewById(R.id.contacts_layout));
			}
		}
		click(invite, R.id.btn_sure);
		until(() -> backend.store.find("groupInvite", "userid", BOB) != null);
		assertEquals(groupId, backend.store.find("groupInvite", "userid", BOB).getString("groupId"));
		until(invite::isFinishing);
	}

	/** the settings of my group as its page opens them (the page of a chat group: userId is the group) */
	private static Intent settingsOf(String groupId) {
		// groupShipType "0" opens the settings as the owner; invite_id repeats the group id.
		return new Intent().putExtra("groupId", groupId).putExtra("groupShipType", "0").putExtra("groupType", "4")
				.putExtra("invite_id", groupId).putExtra("cooperation", "0");
	}

	@Test
	public void theOwnerRemovesAMember() {
		String groupId = group(backend, ME, "晨风的群");
		member(backend, groupId, BOB, "2");
		RemoveGroupMemberActivity remove = open(RemoveGroupMemberActivity.class, new Intent()
				.putExtra("groupId", groupId).putExtra("type", "remove").putExtra("groupShipType", "0"));
		ListView list = ((PullToRefreshListView) remove.findViewById(R.id.lv_group_list)).getRefreshableView();
		RemoveGroupMemberAdapter members = (RemoveGroupMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Waits until the adapter's data contains Bob's row, then clicks the view that the adapter
		// builds for that index.
		until(() -> rowOf(members.getDateList(), BOB) >= 0);
		members.getView(rowOf(members.getDateList(), BOB), null, list).performClick();
		click(remove, R.id.moreBtn);
		// Confirms the removal in the dialog; afterwards only the owner's row remains in
		// groupUser.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		until(() -> backend.store.findAll("groupUser", "groupId", groupId).size() == 1);
		assertEquals(ME, backend.store.find("groupUser", "groupId", groupId).getString("userid"));
	}

	@Test
	public void theOwnerMakesAMemberManager() {
		String groupId = group(backend, ME, "晨风的群");
		member(backend, groupId, BOB, "2");
		ManageGroupMemberListActivity manage = open(ManageGroupMemberListActivity.class, new Intent()
				.putExtra("groupId", groupId).putExtra("groupShipType", "0").putExtra("manageType", "settingManager"));
		ListView list = ((PullToRefreshListView) manage.findViewById(R.id.lv_member_list)).getRefreshableView();
		until(() -> rows(list) == 2);
		untilNoLoadingDialog();
		// With the header at position 0, position 2 is the second of the two member rows; the
		// check below expects that row to be Bob's.
		list.performItemClick(null, 2, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		// Once it is confirmed, Bob's membership row changes to shipType "1", a manager.
		until(() -> "1".equals(backend.store.findAll("groupUser", "userid", BOB).get(0).getString("shipType")));
	}

	@Test
	public void theOwnerRenamesTheGroup() {
		String groupId = group(backend, ME, "晨风的群");
		ChangeGroupInfoActivity change = open(ChangeGroupInfoActivity.class, new Intent().putExtra("groupId", groupId));
		TextView name = (TextView) change.findViewById(R.id.tv_group_name);
		until(() -> "晨风的群".equals(name.getText().toString()));
		click(change, R.id.ll_group_name);
		Intent rename = started(change, ModifyGroupNameActivity.class);
		ModifyGroupNameActivity modify = open(ModifyGroupNameActivity.class, rename);
		((EditText) modify.findViewById(R.id.modify_nickname_edit)).setText("晨风公会");
		click(modify, R.id.title_commit_button);
		returnResult(change, modify);
		// When the rename result returns, the page shows the new name at once; the backend
		// receives it only after btn_more is pressed.
		assertEquals("晨风公会", name.getText().toString());
		click(change, R.id.btn_more);
		until(() -> "晨风公会".equals(backend.store.find("group", "groupId", groupId).getString("groupName")));
	}

	@Test
	public void aGroupThatFailedToLoadIsNotRenamed() {
		// No group 999 exists in the store, so loading fails with a toast; the name row then
		// answers with the network toast instead of opening the rename screen.
		ChangeGroupInfoActivity change = open(ChangeGroupInfoActivity.class, new Intent().putExtra("groupId", "999"));
		until(() -> "群组不存在".equals(ShadowToast.getTextOfLatestToast()));
		click(change, R.id.ll_group_name);
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLevelShowsTheExperienceStillNeeded() {
		String groupId = group(backend, ME, "晨风的群");
		// With 150 experience stored at level 2, the page shows 50 still needed, so the target it
		// reads for level 2 is 200.
		backend.store.find("group", "groupId", groupId).put("level", "2");
		backend.store.find("group", "groupId", groupId).put("experience", "150");
		GroupLevelInfoActivity level = open(GroupLevelInfoActivity.class, new Intent().putExtra("groupId", groupId));
		TextView need = (TextView) level.findViewById(R.id.tvLevelNeed);
		until(() -> "还需要50经验升级".equals(need.getText().toString()));
		assertEquals("当前等级: 2", ((TextView) level.findViewById(R.id.tvGroupLevel)).getText().toString());
	}

	@Test
	public void theMemberListShowsEachMemberByKindAndFindsOneByName() {
		String groupId = group(backend, ME, "晨风的群");
		member(backend, groupId, BOB, "2");
		GroupMemberListActivity members = open(GroupMemberListActivity.class, new Intent().putExtra("groupId", groupId));
		ListView list = ((PullToRefreshListView) members.findViewById(R.id.lvMemberList)).getRefreshableView();
		GroupMemberAdapter shown = (GroupMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(() -> shown.getCount() == 2);
		// The owner's row is labelled 群主 and an ordinary member's 群成员, each looked up by user id
		// because the row order is not checked.
		assertEquals("群主", shown.getList().get(rowOf(shown.getList(), ME)).getIdentity());
		assertEquals("群成员", shown.getList().get(rowOf(shown.getList(), BOB)).getIdentity());

		((EditText) list.findViewById(R.id.filter_edit)).setText("Bob");
		until(() -> shown.getCount() == 1);
		assertEquals(BOB, shown.getList().get(0).getUserid());
	}

	@Test
	public void aShortenedSearchFindsTheMemberAgain() {
		String groupId = group(backend, ME, "晨风的群");
		member(backend, groupId, BOB, "2");
		GroupMemberListActivity members = open(GroupMemberListActivity.class, new Intent().putExtra("groupId", groupId));
		ListView list = ((PullToRefreshListView) members.findViewById(R.id.lvMemberList)).getRefreshableView();
		GroupMemberAdapter shown = (GroupMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(() -> shown.getCount() == 2);
		EditText search = (EditText) list.findViewById(R.id.filter_edit);
		// Bobb matches no one; shortening the text back to Bob finds him again, which shows the
		// filter works from the full member list and not from the last filtered result.
		search.setText("Bobb");
		until(() -> shown.getCount() == 0);
		search.setText("Bob");
		until(() -> shown.getCount() == 1);
	}

	@Test
	public void hotGroupsComeByMembersAndMineAreMine() {
		group(backend, ME, "晨风的群");
		String other = group(backend, BOB, "夜雨的群");
		// A third user joins 夜雨的群, giving it two members against one, which is why it is expected
		// first in the hot list; only ME's own group appears under mine.
		member(backend, other, "10003", "2");
		HotAndMyGroupActivity groups = open(HotAndMyGroupActivity.class, new Intent());
		ListView hot = ((PullToRefreshListView) groups.findViewById(R.id.search_result_lv)).getRefreshableView();
		NewSearchGrouoResultAdapter hotShown = (NewSearchGrouoResultAdapter) ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter();
		until(() -> hotShown.getList() != null && hotShown.getList().size() == 2);
		assertEquals("夜雨的群", hotShown.getList().get(0).getGroupName());

		ListView mine = ((PullToRefreshListView) groups.findViewById(R.id.lv_org)).getRefreshableView();
		NewGroupListAdapter mineShown = (NewGroupListAdapter) ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter();
		until(() -> mineShown.getLists() != null && mineShown.getLists().size() == 1);
		assertEquals("晨风的群", mineShown.getLists().get(0).getGroupName());
	}

	@Test
	public void aMemberQuitsTheGroupFromItsDetail() {
		String groupId = group(backend, BOB, "夜雨的群");
		member(backend, groupId, ME, "2");
		// groupShipType "2" opens the detail page as an ordinary member.
		NewGroupInfoDetailActivity detail = open(NewGroupInfoDetailActivity.class, new Intent().putExtra("groupId", groupId).putExtra("groupShipType", "2"));
		TextView members = (TextView) detail.findViewById(R.id.tv_group_member_count);
		until(() -> members.getText().toString().startsWith("2/"));
		click(detail, R.id.moreBtn);
		// The dialog's choices are found by walking its decor view; the second choice, followed by
		// the confirmation, removes ME's membership row.
		ListView choices = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		choices.performItemClick(null, 1, 1);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		until(() -> backend.store.findAll("groupUser", "groupId", groupId).size() == 1);
		assertEquals(BOB, backend.store.find("groupUser", "groupId", groupId).getString("userid"));
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, the view itself included, or
	 * null when there is none.
	 */
	private static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** the rows of the list's own adapter (without the pull-to-refresh header and footer) */
	private static int rows(ListView list) {
		// Gives 0 while no adapter is set; otherwise the adapter is assumed to be the header
		// wrapper that the pull-to-refresh list installs.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static int rowOf(List<GroupMemberInfo> rows, String userId) {
		// Returns the index of the first row with that user id, or -1 when the list is null or has
		// no such row.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			if (userId.equals(rows.get(i).getUserid())) {
				return i;
			}
		}
		return -1;
	}
}

package com.torrenor.activity.group;

import static com.torrenor.activity.group.GroupScreens.await;
import static com.torrenor.activity.group.GroupScreens.group;
import static com.torrenor.activity.group.GroupScreens.idle;
import static com.torrenor.activity.group.GroupScreens.member;
import static com.torrenor.activity.group.GroupScreens.started;
import static com.torrenor.activity.group.GroupScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.adapter.GroupMemberAdapter;
import com.torrenor.adapter.NewGroupListAdapter;
import com.torrenor.adapter.NewSearchGrouoResultAdapter;
import com.torrenor.adapter.RemoveGroupMemberAdapter;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.GroupMemberInfo;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.backend.Backend;

/**
 * The group jobs as a player runs them: login through LoginActivity against the backend stand-in,
 * then the group screens with the intents the app gives them, each answer read back from the
 * screen or from what the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	private Backend backend;

	@Before
	public void login() throws Exception {
		backend = GroupScreens.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	@Test
	public void aGroupIsCreatedFromItsTagAndInfo() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", "1");
		params.put("characterId", "20001");
		params.put("groupType", "4");
		params.put("groupName", "晨风的群");
		params.put("backgroundImg", "img1");
		CreateGroupSelectMyTagsActivity tags = Robolectric.buildActivity(CreateGroupSelectMyTagsActivity.class,
				new Intent().putExtra("params", params)).setup().get();
		LinearLayout grids = (LinearLayout) tags.findViewById(R.id.ll_tags_group);
		await(() -> grids.getChildCount() == 2);
		GridView grid = (GridView) grids.getChildAt(1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		tap(tags, R.id.btn_sure);
		Intent next = started(tags, CreateGroupInfo2Activity.class);

		CreateGroupInfo2Activity info = Robolectric.buildActivity(CreateGroupInfo2Activity.class, next).setup().get();
		((EditText) info.findViewById(R.id.etGroupInfo)).setText("周末一起下副本的休闲玩家");
		tap(info, R.id.btnCommit);
		await(() -> backend.store.find("group", "groupName", "晨风的群") != null);
		JSONObject group = backend.store.find("group", "groupName", "晨风的群");
		assertEquals("7", group.getJSONArray("tags").getJSONObject(0).getString("tagId"));
		assertEquals("周末一起下副本的休闲玩家", group.getString("info"));
		assertEquals("0", backend.store.find("groupUser", "groupId", group.getString("groupId")).getString("shipType"));
		await(info::isFinishing);
	}

	@Test
	public void aShortGroupInfoIsNotSent() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", "1");
		params.put("characterId", "20001");
		params.put("groupType", "4");
		params.put("groupName", "晨风的群");
		params.put("tagIds", "7,");
		CreateGroupInfo2Activity info = Robolectric.buildActivity(CreateGroupInfo2Activity.class,
				new Intent().putExtra("params", params)).setup().get();
		((EditText) info.findViewById(R.id.etGroupInfo)).setText("太短了");
		Thread.sleep(2000); // the login's toast holds back any other for 2 s
		tap(info, R.id.btnCommit);
		idle();
		assertEquals("输入群介绍不得少于10字", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.table("group").isEmpty());
	}

	@Test
	public void aGroupFoundByNameIsAppliedTo() throws Exception {
		String groupId = group(backend, "10002", "夜雨的群");
		SearchGroupResultActivity results = Robolectric.buildActivity(SearchGroupResultActivity.class,
				new Intent().putExtra("groupName", "夜雨").putExtra("groupSearchTag", "groupName")).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.group_list_ListView)).getRefreshableView();
		await(() -> rows(list) == 1);
		list.performItemClick(null, 1, 0);
		Intent open = started(results, NewGroupInfoDetailActivity.class);
		assertEquals(groupId, open.getStringExtra("groupId"));

		NewGroupInfoDetailActivity detail = Robolectric.buildActivity(NewGroupInfoDetailActivity.class, open).setup().get();
		TextView members = (TextView) detail.findViewById(R.id.tv_group_member_count);
		await(() -> members.getText().toString().startsWith("1/"));
		tap(detail, R.id.btnAddGroup);
		Intent apply = started(detail, ApplyForAddGroupReason.class);
		ApplyForAddGroupReason reason = Robolectric.buildActivity(ApplyForAddGroupReason.class, apply).setup().get();
		((EditText) reason.findViewById(R.id.et_apply_reason)).setText("一起下副本");
		tap(reason, R.id.myprofile_more);
		assertTrue(reason.isFinishing());
		shadowOf(detail).receiveResult(apply, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
		await(() -> backend.store.find("groupApply", "groupId", groupId) != null);
		assertEquals("一起下副本", backend.store.find("groupApply", "groupId", groupId).getString("reason"));
		assertEquals("10001", backend.store.find("groupApply", "groupId", groupId).getString("userid"));
	}

	@Test
	public void anAnnouncementIsWrittenAndListed() throws Exception {
		String groupId = group(backend, "10001", "晨风的群");
		WrittenAnnouncementActivity writer = Robolectric.buildActivity(WrittenAnnouncementActivity.class,
				new Intent().putExtra("groupId", groupId)).setup().get();
		((EditText) writer.findViewById(R.id.et_content)).setText("今晚八点集合");
		tap(writer, R.id.write_next);
		await(() -> backend.store.find("groupNotice", "groupId", groupId) != null);
		assertEquals("今晚八点集合", backend.store.find("groupNotice", "groupId", groupId).getString("content"));
		Intent list = started(writer, GroupAnnouncementListActivity.class);

		GroupAnnouncementListActivity announcements = Robolectric.buildActivity(GroupAnnouncementListActivity.class, list).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) announcements.findViewById(R.id.friend_list);
		await(() -> rows(lv.getRefreshableView()) == 1);
	}

	@Test
	public void theOwnerRemovesAMember() throws Exception {
		String groupId = group(backend, "10001", "晨风的群");
		member(backend, groupId, "10002", "2");
		RemoveGroupMemberActivity remove = Robolectric.buildActivity(RemoveGroupMemberActivity.class, new Intent()
				.putExtra("groupId", groupId).putExtra("type", "remove").putExtra("groupShipType", "0")).setup().get();
		ListView list = ((PullToRefreshListView) remove.findViewById(R.id.lv_group_list)).getRefreshableView();
		RemoveGroupMemberAdapter members = (RemoveGroupMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> rowOf(members.getDateList(), "10002") >= 0);
		members.getView(rowOf(members.getDateList(), "10002"), null, list).performClick();
		tap(remove, R.id.moreBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> backend.store.findAll("groupUser", "groupId", groupId).size() == 1);
		assertEquals("10001", backend.store.find("groupUser", "groupId", groupId).getString("userid"));
	}

	@Test
	public void theOwnerMakesAMemberManager() throws Exception {
		String groupId = group(backend, "10001", "晨风的群");
		member(backend, groupId, "10002", "2");
		ManageGroupMemberListActivity manage = Robolectric.buildActivity(ManageGroupMemberListActivity.class, new Intent()
				.putExtra("groupId", groupId).putExtra("groupShipType", "0").putExtra("manageType", "settingManager")).setup().get();
		ListView list = ((PullToRefreshListView) manage.findViewById(R.id.lv_member_list)).getRefreshableView();
		await(() -> rows(list) == 2);
		list.performItemClick(null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> "1".equals(backend.store.findAll("groupUser", "userid", "10002").get(0).getString("shipType")));
	}

	@Test
	public void theOwnerRenamesTheGroup() throws Exception {
		String groupId = group(backend, "10001", "晨风的群");
		ChangeGroupInfoActivity change = Robolectric.buildActivity(ChangeGroupInfoActivity.class,
				new Intent().putExtra("groupId", groupId)).setup().get();
		TextView name = (TextView) change.findViewById(R.id.tv_group_name);
		await(() -> "晨风的群".equals(name.getText().toString()));
		tap(change, R.id.ll_group_name);
		Intent rename = started(change, ModifyGroupNameActivity.class);
		ModifyGroupNameActivity modify = Robolectric.buildActivity(ModifyGroupNameActivity.class, rename).setup().get();
		((EditText) modify.findViewById(R.id.modify_nickname_edit)).setText("晨风公会");
		tap(modify, R.id.title_commit_button);
		shadowOf(change).receiveResult(rename, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		assertEquals("晨风公会", name.getText().toString());
		tap(change, R.id.btn_more);
		await(() -> "晨风公会".equals(backend.store.find("group", "groupId", groupId).getString("groupName")));
	}

	@Test
	public void theLevelShowsTheExperienceStillNeeded() throws Exception {
		String groupId = group(backend, "10001", "晨风的群");
		backend.store.find("group", "groupId", groupId).put("level", "2");
		backend.store.find("group", "groupId", groupId).put("experience", "150");
		GroupLevelInfoActivity level = Robolectric.buildActivity(GroupLevelInfoActivity.class,
				new Intent().putExtra("groupId", groupId)).setup().get();
		TextView need = (TextView) level.findViewById(R.id.tvLevelNeed);
		await(() -> "还需要50经验升级".equals(need.getText().toString()));
		assertEquals("当前等级: 2", ((TextView) level.findViewById(R.id.tvGroupLevel)).getText().toString());
	}

	@Test
	public void theMemberListShowsEachMemberByKindAndFindsOneByName() throws Exception {
		String groupId = group(backend, "10001", "晨风的群");
		member(backend, groupId, "10002", "2");
		GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class,
				new Intent().putExtra("groupId", groupId)).setup().get();
		ListView list = ((PullToRefreshListView) members.findViewById(R.id.lvMemberList)).getRefreshableView();
		GroupMemberAdapter shown = (GroupMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> shown.getCount() == 2);
		assertEquals("群主", shown.getList().get(rowOf(shown.getList(), "10001")).getIdentity());
		assertEquals("群成员", shown.getList().get(rowOf(shown.getList(), "10002")).getIdentity());

		((EditText) list.findViewById(R.id.filter_edit)).setText("路人");
		await(() -> shown.getCount() == 1);
		assertEquals("10002", shown.getList().get(0).getUserid());
	}

	@Test
	public void hotGroupsComeByMembersAndMineAreMine() throws Exception {
		group(backend, "10001", "晨风的群");
		String other = group(backend, "10002", "夜雨的群");
		member(backend, other, "10003", "2");
		HotAndMyGroupActivity groups = Robolectric.buildActivity(HotAndMyGroupActivity.class).setup().get();
		ListView hot = ((PullToRefreshListView) groups.findViewById(R.id.search_result_lv)).getRefreshableView();
		NewSearchGrouoResultAdapter hotShown = (NewSearchGrouoResultAdapter) ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter();
		await(() -> hotShown.getList() != null && hotShown.getList().size() == 2);
		assertEquals("夜雨的群", hotShown.getList().get(0).getGroupName());

		ListView mine = ((PullToRefreshListView) groups.findViewById(R.id.lv_org)).getRefreshableView();
		NewGroupListAdapter mineShown = (NewGroupListAdapter) ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter();
		await(() -> mineShown.getLists() != null && mineShown.getLists().size() == 1);
		assertEquals("晨风的群", mineShown.getLists().get(0).getGroupName());
	}

	@Test
	public void aMemberQuitsTheGroupFromItsDetail() throws Exception {
		String groupId = group(backend, "10002", "夜雨的群");
		member(backend, groupId, "10001", "2");
		NewGroupInfoDetailActivity detail = Robolectric.buildActivity(NewGroupInfoDetailActivity.class,
				new Intent().putExtra("groupId", groupId).putExtra("groupShipType", "2")).setup().get();
		TextView members = (TextView) detail.findViewById(R.id.tv_group_member_count);
		await(() -> members.getText().toString().startsWith("2/"));
		tap(detail, R.id.moreBtn);
		ListView choices = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		choices.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> backend.store.findAll("groupUser", "groupId", groupId).size() == 1);
		assertEquals("10002", backend.store.find("groupUser", "groupId", groupId).getString("userid"));
	}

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
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static int rowOf(List<GroupMemberInfo> rows, String userId) {
		for (int i = 0; rows != null && i < rows.size(); i++) {
			if (userId.equals(rows.get(i).getUserid())) {
				return i;
			}
		}
		return -1;
	}
}

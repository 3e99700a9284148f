package com.torrenor.activity.team;

import static com.torrenor.activity.group.GroupScreens.await;
import static com.torrenor.activity.group.GroupScreens.idle;
import static com.torrenor.activity.group.GroupScreens.started;
import static com.torrenor.activity.group.GroupScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.group.GroupScreens;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.TeamAssistantPushAdapter;
import com.torrenor.adapter.TeamListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.json.JsonUtils;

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
 * The team jobs as a player runs them, after a login through LoginActivity against the backend
 * stand-in: create a team, join another player's and quit it, the team assistant's push times.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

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
	public void aTeamIsCreatedWithItsClassAndWords() throws Exception {
		NewCreateTeam2Activity create = Robolectric.buildActivity(NewCreateTeam2Activity.class).setup().get();
		GridView modes = (GridView) create.findViewById(R.id.gvTeamMode);
		await(() -> modes.getAdapter().getCount() == 1);
		modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);
		((EditText) create.findViewById(R.id.etMessage)).setText("今晚开荒");
		tap(create, R.id.btnPublish);
		await(() -> backend.store.find("team", "description", "今晚开荒") != null);
		JSONObject team = backend.store.find("team", "description", "今晚开荒");
		assertEquals("1", team.getString("typeId"));
		assertEquals("0", backend.store.find("teamMember", "roomId", team.getString("roomId")).getString("teamUsershipType"));
	}

	@Test
	public void aTeamOfAGameWithoutClassesIsNotCreated() throws Exception {
		backend.store.table("teamClassify").clear();
		NewCreateTeam2Activity create = Robolectric.buildActivity(NewCreateTeam2Activity.class).setup().get();
		Thread.sleep(2000); // the login's toast holds back any other for 2 s
		idle();
		assertEquals(0, ((GridView) create.findViewById(R.id.gvTeamMode)).getAdapter().getCount());
		tap(create, R.id.btnPublish);
		idle();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.table("team").isEmpty());
	}

	@Test
	public void theTeamListShowsTheTeamsOfTheRolesGame() throws Exception {
		team("30001", "1", "缺一个治疗", "10002", "20002");
		team("30011", "2", "打排位", "10002", "20002");
		TeamListActivity list = Robolectric.buildActivity(TeamListActivity.class).setup().get();
		TeamListAdapter teams = (TeamListAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) list.findViewById(R.id.lvTeamList))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		await(() -> teams.getLists() != null && teams.getLists().size() == 1);
		assertEquals("缺一个治疗", teams.getLists().get(0).getDescription());
	}

	@Test
	public void anotherPlayersTeamIsJoinedAndQuit() throws Exception {
		team("30001", "1", "缺一个治疗", "10002", "20002");

		Intent open = new Intent().putExtra("roomId", "30001").putExtra("gameid", "1").putExtra("groupId", "30002")
				.putExtra("gameRoleInfo", GroupScreens.role());
		TeamInfoDetailActivity detail = Robolectric.buildActivity(TeamInfoDetailActivity.class, open).setup().get();
		await(() -> detail.findViewById(R.id.title_more_btn).getVisibility() == View.GONE);
		tap(detail, R.id.tv_join_current_role);
		started(detail, ChatActivity.class);
		assertEquals(2, backend.store.findAll("teamMember", "roomId", "30001").size());

		TeamInfoDetailActivity member = Robolectric.buildActivity(TeamInfoDetailActivity.class, open).setup().get();
		await(() -> member.findViewById(R.id.title_more_btn).getVisibility() == View.VISIBLE);
		tap(member, R.id.title_more_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> backend.store.findAll("teamMember", "roomId", "30001").size() == 1);
		assertNull(backend.store.find("teamMember", "userid", "10001"));
	}

	@Test
	public void theCaptainInvitesTheMembersOfHisGroup() throws Exception {
		String groupId = GroupScreens.group(backend, "10001", "晨风的群");
		GroupScreens.member(backend, groupId, "10002", "2");
		team("30021", "1", "缺一个坦克", "10001", "20001");
		TeamBean teamInfo = JsonUtils.resultData(Constants.ENTITY, HttpService.getTeamInfoDetail("30021", "1"), TeamBean.class);

		InvitesTeamMemberByGroupActivity invite = Robolectric.buildActivity(InvitesTeamMemberByGroupActivity.class,
				new Intent().putExtra("teamInfo", teamInfo)).setup().get();
		ListView groups = ((PullToRefreshListView) invite.findViewById(R.id.groups_listview)).getRefreshableView();
		await(() -> groups.getAdapter() != null && ((HeaderViewListAdapter) groups.getAdapter()).getWrappedAdapter().getCount() == 1);
		groups.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> backend.store.find("teamInvite", "userid", "10002") != null);
		assertEquals("30021", backend.store.find("teamInvite", "userid", "10002").getString("roomId"));
	}

	@Test
	public void aTeamSearchOfTheAssistantIsDeleted() throws Exception {
		search("30005");
		TeamAssistantPushSettingActivity searches = Robolectric.buildActivity(TeamAssistantPushSettingActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) searches.findViewById(R.id.push_list_lv)).getRefreshableView();
		TeamAssistantPushAdapter shown = (TeamAssistantPushAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> shown.getList() != null && shown.getList().size() == 1);
		shown.getView(0, null, list).findViewById(R.id.push_item_rl).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> backend.store.table("teamPreference").isEmpty());
	}

	@Test
	public void pushTimesSwitchEverySearchOff() throws Exception {
		search("30005");

		TeamPushTimeSettingActivity times = Robolectric.buildActivity(TeamPushTimeSettingActivity.class,
				new Intent().putExtra("isOpenCount", 1)).setup().get();
		tap(times, R.id.setting_iv_push_switching_status);
		tap(times, R.id.common_positive_button);
		await(() -> backend.store.find("teamPush", "userid", "10001") != null);
		assertEquals("0", backend.store.find("teamPreference", "preferenceId", "30005").getString("isOpen"));
	}

	/** A team of the captain's role in the game, with its captain. */
	private void team(String roomId, String gameid, String description, String captainId, String roleId) {
		JSONObject team = new JSONObject();
		team.put("roomId", roomId);
		team.put("teamName", "艾萨拉的组队");
		team.put("roomName", "艾萨拉的组队");
		team.put("gameid", gameid);
		team.put("characterId", roleId);
		team.put("userid", captainId);
		team.put("description", description);
		team.put("typeId", "1");
		team.put("maxVol", "5");
		team.put("groupId", String.valueOf(Integer.parseInt(roomId) + 1));
		backend.store.insert("team", team);
		JSONObject captain = new JSONObject();
		captain.put("memberId", String.valueOf(Integer.parseInt(roomId) + 2));
		captain.put("roomId", roomId);
		captain.put("userid", captainId);
		captain.put("characterId", roleId);
		captain.put("teamUsershipType", "0");
		backend.store.insert("teamMember", captain);
	}

	/** A team search of the player's role, switched on, for the assistant. */
	private void search(String preferenceId) {
		JSONObject search = new JSONObject();
		search.put("preferenceId", preferenceId);
		search.put("userid", "10001");
		search.put("gameid", "1");
		search.put("characterId", "20001");
		search.put("desc", "副本");
		search.put("typeId", "1");
		search.put("forGirls", "0");
		search.put("powerable", "0");
		search.put("isOpen", "1");
		backend.store.insert("teamPreference", search);
	}
}

package com.torrenor.activity.group;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.model.GameRoseInfo;

import server.backend.Backend;

/**
 * Test helper of the group and team jobs, beside the ContactsScreens rule (which logs the seed's
 * player 10001, role 20001, in from the launcher and adds Bob, 10002): what other players made, as
 * the backend stand-in keeps it (Bob's role, groups and their members).
 */
public class GroupScreens {

	public static final String BOBS_ROLE = "20002";

	/** Bob's role in game 1 */
	public static void bobsRole(Backend backend) {
		JSONObject role = new JSONObject();
		role.put("id", BOBS_ROLE);
		role.put("userid", ContactsScreens.BOB);
		role.put("gameid", "1");
		role.put("realm", "艾萨拉");
		role.put("name", "夜雨");
		role.put("img", "");
		backend.store.insert("character", role);
	}

	/** the seed player's role */
	public static GameRoseInfo role() {
		GameRoseInfo role = new GameRoseInfo();
		role.setId("20001");
		role.setGameid("1");
		role.setRealm("艾萨拉");
		role.setName("晨风");
		role.setImg("");
		return role;
	}

	/** A group of the owner's, with the owner as its only member; answers its id. */
	public static String group(Backend backend, String owner, String name) {
		JSONObject g = new JSONObject();
		g.put("groupId", backend.store.newId());
		g.put("groupName", name);
		g.put("info", "");
		g.put("gameid", "1");
		g.put("gameRealm", "艾萨拉");
		g.put("groupType", "4");
		g.put("tags", new JSONArray());
		g.put("ownerUserid", owner);
		g.put("state", "1");
		g.put("level", "1");
		g.put("experience", "0");
		backend.store.insert("group", g);
		member(backend, g.getString("groupId"), owner, "0");
		return g.getString("groupId");
	}

	public static void member(Backend backend, String groupId, String userId, String ship) {
		JSONObject m = new JSONObject();
		m.put("groupId", groupId);
		m.put("userid", userId);
		m.put("shipType", ship);
		m.put("groupNickName", "");
		backend.store.insert("groupUser", m);
	}
}

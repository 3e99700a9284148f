/*
 * Checks JsonUtils and UserInfoJsonParser against inline answers shaped as errorcode plus entity.
 * readjsonString returns values as text, objects and arrays as JSON text, null for a missing key,
 * and throws fastjson's JSONException on malformed input. getList, resultData and getListFromKey
 * build beans, the friends parser keeps key order, and parseJsonToMap gives string values in a map
 * that accepts new entries.
 */
package com.torrenor.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSONException;
import com.torrenor.model.Title;
import com.torrenor.model.User;
import com.torrenor.utils.common.UserInfoJsonParser;

public class JsonUtilsTest {

	private static final String RESULT = "{\"errorcode\":\"0\",\"entity\":{\"count\":3,\"name\":\"a\",\"list\":[1,2]}}";

	@Test
	public void readjsonStringReadsValuesAsText() {
		assertEquals("0", JsonUtils.readjsonString("errorcode", RESULT));
		String entity = JsonUtils.readjsonString("entity", RESULT);
		// an object comes back as JSON text that can be read again
		assertEquals("3", JsonUtils.readjsonString("count", entity));
		// An array comes back as its JSON text.
		assertEquals("[1,2]", JsonUtils.readjsonString("list", entity));
		assertNull(JsonUtils.readjsonString("missing", RESULT));
	}

	@Test(expected = JSONException.class)
	public void readjsonStringThrowsOnMalformedJson() {
		JsonUtils.readjsonString("content", "{not json}");
	}

	@Test
	public void getListAndResultDataParseBeans() {
		String json = "{\"errorcode\":\"0\",\"entity\":[{\"id\":\"1\",\"titleObj\":{\"rank\":\"1\"}},{\"id\":\"2\"}]}";
		// The third argument names the key whose array is parsed.
		List<Title> titles = JsonUtils.getList(json, Title.class, "entity");
		assertEquals(2, titles.size());
		// The nested titleObj object is parsed into its own bean.
		assertEquals("1", titles.get(0).getTitleObj().getRank());
		assertEquals("2", titles.get(1).getId());
		// callers cast the list to ArrayList
		assertEquals(ArrayList.class, titles.getClass());
		// Empty input gives null, not an empty list.
		assertNull(JsonUtils.getList("", Title.class));

		// Reads the object under key "t" and binds its fields to a Title.
		Title title = JsonUtils.resultData("t", "{\"t\":{\"id\":\"7\",\"charactername\":\"x\"}}", Title.class);
		assertEquals("7", title.getId());
		assertEquals("x", title.getCharactername());
	}

	@Test
	public void friendsJsonBecomesOneListGroupedByKeyInKeyOrder() {
		// the contacts answer: each key is a group, and its users get the key as nameSort
		String entity = "{\"B\":[{\"userid\":\"1\",\"nickname\":\"b1\"}],"
				+ "\"A\":[{\"userid\":\"2\"},{\"userid\":\"3\"}],\"#\":[]}";
		Map<String, List<User>> map = UserInfoJsonParser.paserFriendsAndAttention(entity);
		// Keys keep the order of the answer, not alphabetical order.
		assertEquals("[B, A, #]", map.keySet().toString());

		List<User> users = UserInfoJsonParser.getUserListFromFriendsMap(entity);
		// One user under B, two under A, and the empty "#" list adds none: 3 in all.
		assertEquals(3, users.size());
		assertEquals("b1", users.get(0).getNickname());
		assertEquals("B", users.get(0).getNameSort());
		// The third user is the second of group A and carries "A" as its nameSort.
		assertEquals("3", users.get(2).getUserid());
		assertEquals("A", users.get(2).getNameSort());
	}

	@Test
	public void listFromKeyJoinsTheListsOfAllKeys() {
		// The lists under "0" and "1" are joined in key order: 1 + 2 = 3 beans.
		List<Title> all = JsonUtils.getListFromKey("{\"0\":[{\"id\":\"1\"}],\"1\":[{\"id\":\"2\"},{\"id\":\"3\"}]}", Title.class);
		assertEquals(3, all.size());
		assertEquals("1", all.get(0).getId());
		assertEquals("3", all.get(2).getId());
	}

	@Test
	public void parseJsonToMapGivesStringValuesInAMutableMap() {
		Map<String, String> map = JsonUtils.parseJsonToMap("{\"id\":5,\"name\":\"n\",\"params\":{\"k\":\"v\"}}");
		// The number 5 becomes the string "5".
		assertEquals("5", map.get("id"));
		assertEquals("n", map.get("name"));
		// The nested object is kept as JSON text, which readjsonString can read again.
		assertEquals("v", JsonUtils.readjsonString("k", map.get("params")));
		map.put("groupUserShipType", "1");
		// Three parsed keys plus the added one; put succeeds, so the map is mutable.
		assertEquals(4, map.size());
	}
}

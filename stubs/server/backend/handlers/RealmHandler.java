package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;

/**
 * Part of the backend stand-in: a game's servers ("realms"), table "realm" (gameid, param, value,
 * nameSort; param defaults to "gamerealm"). 216 answers the values of one list parameter of a game grouped by nameSort (the
 * app's AnArea), 218 all the game's gamerealm values as a plain array.
 */
public class RealmHandler implements Handler {

	@Override
	public void register(Backend backend) {
		backend.open("216", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String param = req.opt("param", "gamerealm");
				JSONObject groups = new JSONObject(true);
				for (JSONObject realm : req.store.findAll("realm", "gameid", req.param("gameid"))) {
					if (!param.equals(realm.getString("param") == null ? "gamerealm" : realm.getString("param"))) {
						continue;
					}
					String sort = realm.getString("nameSort");
					JSONArray group = groups.getJSONArray(sort);
					if (group == null) {
						group = new JSONArray();
						groups.put(sort, group);
					}
					JSONObject area = new JSONObject(true);
					area.put("value", realm.getString("value"));
					area.put("nameSort", sort);
					group.add(area);
				}
				return groups;
			}
		});
		backend.on("218", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray values = new JSONArray();
				for (JSONObject realm : req.store.findAll("realm", "gameid", req.param("gameid"))) {
					if (realm.getString("param") == null || "gamerealm".equals(realm.getString("param"))) {
						values.add(realm.getString("value"));
					}
				}
				return values;
			}
		});
	}
}

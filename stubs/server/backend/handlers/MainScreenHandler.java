package server.backend.handlers;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in for the start and main screen part: the game centre (1019, table
 * "gameCenter" with rows as the app's GameCenterGameDetail reads them, androidPath a file server
 * URL, and table "gameCenterBanner"), the game download count (1017, kept in table "download"),
 * the call made when the app opens or comes back (515: keeps "isAllow" on the user and answers the
 * user's "isAdmin"), and the update check of the open request (see update).
 */
public class MainScreenHandler implements Handler {

	@Override
	public void register(Backend backend) {
		backend.on("1019", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> games = req.store.table("gameCenter");
				int first = Math.min(Math.max(req.optInt("firstResult", 0), 0), games.size());
				int last = Math.min(first + Math.max(req.optInt("maxResult", 10), 0), games.size());
				JSONObject entity = new JSONObject(true);
				entity.put("bannerList", Store.array(req.store.table("gameCenterBanner")));
				entity.put("gameList", Store.array(games.subList(first, last)));
				return entity;
			}
		});
		backend.on("1017", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject row = new JSONObject(true);
				row.put("bannerType", req.param("bannerType"));
				row.put("destUserid", req.opt("destUserid", req.userId));
				row.put("type", req.opt("type", "0"));
				req.store.insert("download", row);
				return "";
			}
		});
		backend.on("515", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject user = req.store.find("user", "id", req.userId);
				JSONObject entity = new JSONObject(true);
				if (user != null) {
					user.put("isAllow", req.opt("isAllow", "0"));
					entity.put("isAdmin", user.containsKey("isAdmin") ? user.getString("isAdmin") : "0");
				}
				return entity;
			}
		});
	}

	/**
	 * The update fields of the open request's answer: the release in table "release" (version,
	 * url, must "true"/"false", reason) with the highest version above the app's ("version" field,
	 * or at a login "clientVersion") is offered, and "version" is the newest; none gives "false".
	 */
	static void update(Request req, JSONObject entity) {
		String app = req.opt("version", req.opt("clientVersion", "0"));
		JSONObject newest = null;
		for (JSONObject release : req.store.table("release")) {
			if (compare(release.getString("version"), newest == null ? app : newest.getString("version")) > 0) {
				newest = release;
			}
		}
		entity.put("clientUpdate", String.valueOf(newest != null));
		entity.put("clientMustUpdate", newest == null ? "false" : String.valueOf("true".equals(newest.getString("must"))));
		entity.put("clientUpdateUrl", newest == null ? "" : newest.getString("url"));
		entity.put("version", newest == null ? app : newest.getString("version"));
		if (newest != null) {
			entity.put("updateReason", newest.getString("reason"));
		}
	}

	/** Compares dotted version numbers part by part ("1.10" is above "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i].replaceAll("\\D", "0") : "0")
					- Integer.parseInt(i < y.length ? y[i].replaceAll("\\D", "0") : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}

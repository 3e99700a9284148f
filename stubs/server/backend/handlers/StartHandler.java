package server.backend.handlers;

import com.alibaba.fastjson.JSONObject;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;

/**
 * Part of the backend stand-in: the request the app sends when it opens (389) and the start
 * image (263, table "openImg": gameid, adImg = a file server key).
 */
public class StartHandler implements Handler {

	@Override
	public void register(Backend backend) {
		backend.open("389", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String millis = GameListHandler.millis(req.store);
				JSONObject entity = new JSONObject(true);
				if (req.userId != null) {
					entity.putAll(LoginHandler.session(req, req.store.find("user", "id", req.userId),
							req.fields.get("token")));
				}
				entity.put("tokenValid", String.valueOf(req.userId != null));
				entity.put("gamelist_millis", millis);
				boolean update = !millis.equals(req.opt("gamelist_millis", ""));
				entity.put("gamelist_update", String.valueOf(update));
				if (update) {
					entity.put("gamelist", GameListHandler.games(req.store));
				}
				// registration asks for a verification code (AccountHandler hands it out)
				entity.put("registerNeedMsg", "1");
				entity.put("isInviteCodeOpen", "0");
				entity.put("qiniuUrl", "");
				return entity;
			}
		});
		backend.on("263", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject img = req.store.find("openImg", "gameid", req.opt("gameid", ""));
				JSONObject entity = new JSONObject(true);
				entity.put("adImg", img == null ? "" : img.getString("adImg"));
				return entity;
			}
		});
	}
}

package server.backend.handlers;

import com.alibaba.fastjson.JSONObject;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in: login (200), logout (102) and the token check (141).
 * Accounts are rows of table "user" (id, userid, username = phone, password, nickname, img,
 * gender, ...); a user's game roles are rows of table "character" with its userid.
 */
public class LoginHandler implements Handler {

	@Override
	public void register(Backend backend) {
		backend.open("200", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject user = req.store.find("user", "username", req.param("phoneNum"));
				if (user == null || !req.param("password").equals(user.getString("password"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "手机号或密码错误");
				}
				return session(req.store, user, req.store.login(user.getString("id")));
			}
		});
		backend.on("102", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				req.store.logout(req.fields.get("token"));
				return "";
			}
		});
		// errorcode 0 here means the token has failed (the caller then asks the user to log in)
		backend.open("141", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String token = req.fields.get("token");
				if (req.userId != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "登录有效");
				}
				return req.store.wasReplaced(token) ? "您的账号已在其他设备登录，请重新登录" : "登录已失效，请重新登录";
			}
		});
	}

	/** What a login, a registration and the open request with a valid token tell the app. */
	public static JSONObject session(Store store, JSONObject user, String token) {
		String id = user.getString("id");
		JSONObject entity = new JSONObject(true);
		JSONObject tokenInfo = new JSONObject(true);
		tokenInfo.put("token", token);
		tokenInfo.put("userid", id);
		entity.put("token", tokenInfo);
		entity.put("chatServer", Backend.chatServer());
		entity.put("user", userInfo(user));
		entity.put("characters", Store.array(store.findAll("character", "userid", id)));
		StringBuilder gameids = new StringBuilder();
		for (JSONObject c : store.findAll("character", "userid", id)) {
			String g = c.getString("gameid");
			if (g != null && !("," + gameids + ",").contains("," + g + ",")) {
				gameids.append(gameids.length() > 0 ? "," : "").append(g);
			}
		}
		entity.put("gameids", gameids.toString());
		entity.put("zannum", String.valueOf(store.findAll("zan", "destUserid", id).size()));
		entity.put("fansnum", String.valueOf(store.findAll("fans", "destUserid", id).size()));
		entity.put("clientUpdate", "false");
		entity.put("clientMustUpdate", "false");
		entity.put("clientUpdateUrl", "");
		entity.put("version", "1.0");
		return entity;
	}

	/** The user row as the app's User bean reads it: no password. */
	public static JSONObject userInfo(JSONObject user) {
		JSONObject u = Store.copy(user, "password");
		u.put("userid", user.getString("id"));
		return u;
	}
}

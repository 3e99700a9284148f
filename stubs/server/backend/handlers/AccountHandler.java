package server.backend.handlers;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;

/**
 * Part of the backend stand-in: accounts. Phone check (105), verification codes (112 sends, 113
 * checks), password reset by code (138), registration (261), changes to one's own user info (104,
 * answering the user) and the upload token (222).
 * No SMS goes out: a code is kept in table "smscode" and written to the server's output; the
 * code last handed out for a phone is the one registration and the password reset accept.
 */
public class AccountHandler implements Handler {

	/** user fields a change request cannot set */
	private static final List<String> FIXED = Arrays.asList("id", "userid", "username", "password");

	private final Random random = new Random();

	@Override
	public void register(Backend backend) {
		// "0" when the phone is free, non-zero when it is registered
		backend.open("105", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				if (req.store.find("user", "username", req.param("phoneNum")) != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该手机号已注册");
				}
				return "";
			}
		});
		backend.open("112", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String phone = req.param("phoneNum");
				boolean registered = req.store.find("user", "username", phone) != null;
				if ("findpwd".equals(req.opt("type", "")) && !registered) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该手机号未注册");
				}
				if ("register".equals(req.opt("type", "")) && registered) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该手机号已注册");
				}
				String code = String.valueOf(100000 + random.nextInt(900000));
				req.store.remove("smscode", "phone", phone);
				JSONObject row = new JSONObject();
				row.put("phone", phone);
				row.put("code", code);
				req.store.insert("smscode", row);
				System.out.println("verification code for " + phone + ": " + code);
				return "";
			}
		});
		backend.open("113", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				checkCode(req);
				return "";
			}
		});
		backend.open("138", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject user = req.store.require("user", "username", req.param("phoneNum"), "该手机号未注册");
				String password = req.param("password");
				checkCode(req);
				req.store.remove("smscode", "phone", req.param("phoneNum"));
				user.put("password", password);
				return "";
			}
		});
		backend.open("261", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String phone = req.param("phoneNum");
				String password = req.param("password");
				if (req.store.find("user", "username", phone) != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该手机号已注册");
				}
				checkCode(req);
				req.store.remove("smscode", "phone", phone);
				String email = req.opt("email", "");
				if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					throw new Backend.Fail("100005", "邮箱格式不正确");
				}
				if (!email.isEmpty() && req.store.find("user", "email", email) != null) {
					throw new Backend.Fail("100035", "邮箱已被使用");
				}
				JSONObject user = new JSONObject(true);
				user.put("id", req.store.newId());
				user.put("username", phone);
				user.put("password", password);
				user.put("nation", req.opt("nation", ""));
				user.put("nickname", req.opt("nickname", phone));
				user.put("gender", req.opt("gender", "0"));
				user.put("email", email);
				user.put("img", req.opt("img", ""));
				user.put("createTime", String.valueOf(System.currentTimeMillis()));
				req.store.insert("user", user);
				JSONObject session = LoginHandler.session(req, user, req.store.login(user.getString("id")));
				session.put("gameproUser", session.remove("user"));
				return session;
			}
		});
		backend.on("104", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject user = req.store.find("user", "id", req.userId);
				for (Map.Entry<String, String> e : req.ownFields().entrySet()) {
					if (!FIXED.contains(e.getKey())) {
						user.put(e.getKey(), e.getValue());
					}
				}
				return LoginHandler.userInfo(user);
			}
		});
		backend.on("222", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject token = new JSONObject(true);
				token.put("uploadToken", req.store.newId() + Long.toHexString(random.nextLong()));
				token.put("expireSeconds", "3600");
				return token;
			}
		});
	}

	private static void checkCode(Request req) {
		JSONObject sent = req.store.find("smscode", "phone", req.param("phoneNum"));
		if (sent == null || !sent.getString("code").equals(req.param("xcode"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "验证码错误");
		}
	}
}

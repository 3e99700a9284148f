package server.backend;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: one request to /gamepro/request, its form fields and the user its
 * token belongs to (null before login).
 */
public class Request {
	/** the fields HttpService sends with every request */
	public static final List<String> COMMON_FIELDS = Arrays.asList("code", "token", "userid", "versionName",
			"clientVersion", "channel", "mac", "imei");

	public final Backend backend;
	public final Store store;
	public final Map<String, String> fields;
	/** id of the logged-in user, or null */
	public final String userId;

	Request(Backend backend, Map<String, String> fields, String userId) {
		this.backend = backend;
		this.store = backend.store;
		this.fields = fields;
		this.userId = userId;
	}

	/** The field's value; a missing or empty field answers ERR_PARAM. */
	public String param(String key) {
		String v = fields.get(key);
		if (v == null || v.isEmpty()) {
			throw new Backend.Fail(Backend.ERR_PARAM, "缺少参数 " + key);
		}
		return v;
	}

	/** The field's value, or the fallback when it is missing or empty. */
	public String opt(String key, String fallback) {
		String v = fields.get(key);
		return v == null || v.isEmpty() ? fallback : v;
	}

	/** The request's own fields, without the common ones. */
	public Map<String, String> ownFields() {
		Map<String, String> own = new LinkedHashMap<String, String>(fields);
		own.keySet().removeAll(COMMON_FIELDS);
		return own;
	}

	/** An integer field; a missing field gives the fallback, a malformed one ERR_PARAM. */
	public int optInt(String key, int fallback) {
		String v = fields.get(key);
		if (v == null || v.isEmpty()) {
			return fallback;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Backend.Fail(Backend.ERR_PARAM, "参数错误 " + key);
		}
	}
}

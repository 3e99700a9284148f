package server.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: what the app has sent, in memory. Tables of JSON rows by name
 * ("user", "character", "game", "realm", ... as the handlers use them), the login tokens and the
 * file server's files. A seed file gives the first rows: {"game":[{...}], "realm":[{...}], ...}.
 * Handlers run one at a time (Backend locks the store); the row methods take the same lock, so a
 * test reading the store waits until an answer is complete.
 */
public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** tokens replaced by a later login of the same user */
	private final Map<String, String> replaced = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long lastId = 10000;

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** A new id, above every numeric id seen. */
	public String newId() {
		return String.valueOf(++lastId);
	}

	/** Adds the row; a row without "id" gets a new one. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		if (row.getString("id") == null) {
			row.put("id", newId());
		} else {
			noteId(row.getString("id"));
		}
		table(table).add(row);
		return row;
	}

	/** The first row whose key holds the value (compared as text), or null. */
	public synchronized JSONObject find(String table, String key, Object value) {
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	/** The first row whose key holds the value; with none the request fails with the message. */
	public synchronized JSONObject require(String table, String key, Object value, String missing) {
		JSONObject row = find(table, key, value);
		if (row == null) {
			throw new Backend.Fail(Backend.ERR_REFUSED, missing);
		}
		return row;
	}

	public synchronized List<JSONObject> findAll(String table, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.getString(key))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Removes the rows whose key holds the value; answers how many went. */
	public synchronized int remove(String table, String key, Object value) {
		List<JSONObject> gone = findAll(table, key, value);
		table(table).removeAll(gone);
		return gone.size();
	}

	/** The rows as a JSON array, each a copy without the listed keys (e.g. "password"). */
	public static JSONArray array(List<JSONObject> rows, String... without) {
		JSONArray a = new JSONArray();
		for (JSONObject row : rows) {
			a.add(copy(row, without));
		}
		return a;
	}

	public static JSONObject copy(JSONObject row, String... without) {
		JSONObject c = new JSONObject(true);
		c.putAll(row);
		for (String k : without) {
			c.remove(k);
		}
		return c;
	}

	/** A new token for the user; the user's earlier token stops working. */
	public String login(String userId) {
		for (Map.Entry<String, String> e : new ArrayList<Map.Entry<String, String>>(tokens.entrySet())) {
			if (e.getValue().equals(userId)) {
				tokens.remove(e.getKey());
				replaced.put(e.getKey(), userId);
			}
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId);
		return token;
	}

	public void logout(String token) {
		tokens.remove(token);
	}

	/** The user the token belongs to, or null. */
	public String userOfToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** Whether the token was replaced by a later login of its user. */
	public boolean wasReplaced(String token) {
		return token != null && replaced.containsKey(token);
	}

	public void putFile(String key, byte[] data) {
		files.put(key, data);
	}

	public byte[] getFile(String key) {
		return files.get(key);
	}

	public boolean deleteFile(String key) {
		return files.remove(key) != null;
	}

	/** {"width":..,"height":..} of an image file; 0 and 0 when it cannot be read as one. */
	static JSONObject imageInfo(byte[] file) {
		JSONObject info = new JSONObject(true);
		int w = 0;
		int h = 0;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
			if (img != null) {
				w = img.getWidth();
				h = img.getHeight();
			}
		} catch (Exception e) {
			// not an image
		}
		info.put("width", w);
		info.put("height", h);
		return info;
	}

	/** Adds the seed's rows, table by table. */
	public void load(JSONObject seed) {
		for (String name : seed.keySet()) {
			JSONArray rows = seed.getJSONArray(name);
			for (int i = 0; i < rows.size(); i++) {
				insert(name, rows.getJSONObject(i));
			}
		}
	}

	private void noteId(String id) {
		try {
			lastId = Math.max(lastId, Long.parseLong(id));
		} catch (NumberFormatException e) {
			// not numeric
		}
	}
}

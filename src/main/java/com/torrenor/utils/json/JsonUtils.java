/*
 * Parses JSON text with fastjson into strings, objects, lists and ordered maps. The key-based
 * overloads parse twice: readjsonString pulls one value out as JSON text, and getList or
 * resultData then parse that text. getKeyMap and getListFromKey read an object whose values are
 * arrays, and parseJsonToMap flattens an object to string values. All methods are static and keep
 * no state.
 */
package com.torrenor.utils.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * json解析工具类(fastjson)。格式错误的json抛出fastjson的JSONException。
 */
public class JsonUtils {

	/**
	 * 读取json对象中key对应的值: 字符串原样返回, 对象和数组返回其json文本, 没有该key时返回null
	 */
	public static String readjsonString(String key, String json) {
		JSONObject obj = JSON.parseObject(json);
		return obj.getString(key);
	}

	/**
	 * 把json数组解析为列表(ArrayList); json为null或""时返回null
	 */
	public static <T> List<T> getList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}

	/**
	 * 把json对象中key对应的数组解析为列表
	 */
	public static <T> List<T> getList(String json, Class<T> clazz, String key) {
		// The array under key comes back as JSON text, which is then parsed as a list.
		return getList(readjsonString(key, json), clazz);
	}

	/**
	 * 把json对象解析为clazz的实例; json为null或""时返回null
	 */
	public static <T> T resultData(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 把json对象中key对应的对象解析为clazz的实例
	 */
	public static <T> T resultData(String key, String json, Class<T> clazz) {
		return resultData(readjsonString(key, json), clazz);
	}

	/**
	 * 把 {"key1":[...],"key2":[...]} 解析为 key -> 列表, 保持json中key的顺序
	 */
	public static <T> Map<String, List<T>> getKeyMap(String json, Class<T> clazz) {
		Map<String, List<T>> map = new LinkedHashMap<String, List<T>>();
		// OrderedField makes the parsed object keep the text's key order, which the LinkedHashMap
		// then carries on.
		JSONObject obj = JSON.parseObject(json, Feature.OrderedField);
		if (obj != null) {
			for (Map.Entry<String, Object> entry : obj.entrySet()) {
				List<T> list = getList(JSON.toJSONString(entry.getValue()), clazz);
				// Where getList gives null, the key still maps to an empty list, so getListFromKey
				// can add every entry without a null check.
				map.put(entry.getKey(), list == null ? new ArrayList<T>() : list);
			}
		}
		return map;
	}

	/**
	 * 把 {"key1":[...],"key2":[...]} 中各key下的列表按key的顺序合并为一个列表
	 */
	public static <T> List<T> getListFromKey(String json, Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		// For {"x":[a,b],"y":[c]} the result is [a,b,c].
		for (List<T> list : getKeyMap(json, clazz).values()) {
			result.addAll(list);
		}
		return result;
	}

	/**
	 * 把json对象解析为可修改的 key -> 字符串值 的Map(保持json中key的顺序); 对象和数组的值为其json文本
	 */
	public static Map<String, String> parseJsonToMap(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		JSONObject obj = JSON.parseObject(json, Feature.OrderedField);
		if (obj != null) {
			for (String key : obj.keySet()) {
				// getString turns non-string values to text, so {"n":5} maps "n" to "5".
				map.put(key, obj.getString(key));
			}
		}
		return map;
	}
}

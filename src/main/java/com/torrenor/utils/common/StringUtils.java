/*
 * Null-tolerant string helpers: an emptiness test, URL encoding and decoding that give back the
 * input when the charset or the escapes can't be handled, and a digit-fitting step for decimal
 * time values.
 */
package com.torrenor.utils.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 字符串不为null且不为""时返回true
	 */
	public static boolean isNotEmty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * URL编码, null编码为""
	 */
	public static String urlEncode(String str, String enc) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}

	/**
	 * URL解码, null解码为""
	 */
	public static String urlDecode(String str, String enc) {
		if (str == null) {
			return "";
		}
		try {
			return URLDecoder.decode(str, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		} catch (IllegalArgumentException e) {
			// 含有不完整的%转义时原样返回
			return str;
		}
	}

	/**
	 * 把带小数点的时间值(如秒"1449999999.123")去掉小数点, 截取或补0到length位(毫秒为13位)
	 */
	public static String getSendtoMinllon(String time, int length) {
		if (time == null) {
			return "";
		}
		// Dots are dropped first, so "1449999999.1" with length 13 becomes "14499999991", which
		// the loop below pads to "1449999999100"; longer text is cut to length.
		StringBuilder sb = new StringBuilder(time.replace(".", ""));
		if (sb.length() > length) {
			sb.setLength(length);
		}
		// The length check keeps an empty or dots-only input as "" rather than turning it into a
		// run of zeros.
		while (sb.length() > 0 && sb.length() < length) {
			sb.append('0');
		}
		return sb.toString();
	}
}

/*
 * Turns Chinese characters into lowercase pinyin through one shared ICU transliterator.
 * getFirstABC builds on getSelling to pick an index letter.
 */
package com.torrenor.utils.common;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音(系统ICU的 Han-Latin 转写), 用于按拼音排序、首字母索引和搜索
 */
public class CharacterParser {

	private static CharacterParser instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把字符串中的汉字转为小写拼音并连在一起, 其他字符原样保留, 如 "张三ab" 为 "zhangsanab"。
	 * 连续的汉字一起转写, 多音字按词读(如"重庆"为 chongqing)。
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int end = i;
			// Collects a run of consecutive Han code points. codePointAt and charCount step over a
			// surrogate pair as one character.
			while (end < chs.length() && Character.UnicodeScript.of(chs.codePointAt(end)) == Character.UnicodeScript.HAN) {
				end += Character.charCount(chs.codePointAt(end));
			}
			if (end > i) {
				String spelling;
				// Every caller shares the one Transliterator, so each call holds its lock.
				synchronized (transliterator) {
					spelling = transliterator.transliterate(chs.substring(i, end));
				}
				sb.append(spelling.replaceAll("\\s", ""));
				i = end;
			} else {
				sb.appendCodePoint(chs.codePointAt(i));
				i += Character.charCount(chs.codePointAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 首字的拼音首字母(大写), 英文字母为其大写; 其他(数字、符号、空串)为 "#"
	 */
	public String getFirstABC(String chs) {
		if (chs == null || chs.length() == 0) {
			return "#";
		}
		// Only the first code point is spelled, and non-Han characters pass through getSelling
		// unchanged. So "abc" gives "A", while "1abc" gives "1" and "é" gives "É"; both fall
		// outside A–Z and end as "#".
		String spelling = getSelling(new String(Character.toChars(chs.codePointAt(0))));
		if (spelling.length() > 0) {
			char c = Character.toUpperCase(spelling.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}
}

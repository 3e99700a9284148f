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
	 * 把字符串中的汉字转为小写拼音并连在一起, 其他字符原样保留, 如 "张三ab" 为 "zhangsanab"
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); ) {
			int cp = chs.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				synchronized (transliterator) {
					sb.append(transliterator.transliterate(ch).trim());
				}
			} else {
				sb.append(ch);
			}
			i += Character.charCount(cp);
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
		int cp = chs.codePointAt(0);
		String spelling = getSelling(new String(Character.toChars(cp)));
		if (spelling.length() > 0) {
			char c = Character.toUpperCase(spelling.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}
}

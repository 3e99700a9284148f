/*
 * Checks the CharacterParser singleton under Robolectric. getSelling spells Chinese characters in
 * letters, keeps every other character and gives "" for null. getFirstABC gives the upper-case
 * first letter of that spelling, or "#" when the text starts with a non-letter or is empty or
 * null. GroupBean's natural order sorts by that initial.
 */
package com.torrenor.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torrenor.model.GroupBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CharacterParserTest {

	private final CharacterParser parser = CharacterParser.getInstance();

	@Test
	public void sellingSpellsChineseAndKeepsTheRest() {
		assertEquals("zhangsan", parser.getSelling("张三"));
		// Digits and Latin letters pass through unchanged, upper case included: "2Ab" stays as it
		// is.
		assertEquals("libai2Ab", parser.getSelling("李白2Ab"));
		assertEquals("", parser.getSelling(null));
		// the member search matches a typed prefix of the spelling
		assertTrue(parser.getSelling("重庆火锅").startsWith("chongqing"));
	}

	@Test
	public void firstAbcIsTheUpperCaseInitialOrHash() {
		assertEquals("Z", parser.getFirstABC("中国"));
		assertEquals("M", parser.getFirstABC("美国"));
		assertEquals("A", parser.getFirstABC("abc"));
		assertEquals("Z", parser.getFirstABC("z"));
		// The first character decides: a leading digit gives "#" even though a Chinese character
		// follows.
		assertEquals("#", parser.getFirstABC("1号"));
		assertEquals("#", parser.getFirstABC(""));
		assertEquals("#", parser.getFirstABC(null));
	}

	@Test
	public void groupsSortByTheInitialOfTheirName() {
		List<GroupBean> groups = new ArrayList<GroupBean>();
		for (String name : new String[] { "中路", "Bravo", "阿狸", "北斗" }) {
			GroupBean group = new GroupBean();
			group.setGroupName(name);
			groups.add(group);
		}
		// Collections.sort uses GroupBean's compareTo. The initials here are Z, B, A and B, which
		// order as A, B, B, Z.
		Collections.sort(groups);
		// B of Bravo and 北 tie, and the stable sort keeps their order
		assertEquals("阿狸", groups.get(0).getGroupName());
		assertEquals("Bravo", groups.get(1).getGroupName());
		assertEquals("北斗", groups.get(2).getGroupName());
		assertEquals("中路", groups.get(3).getGroupName());
	}
}

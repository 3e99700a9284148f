package com.torrenor.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CharacterParserTest {

	private final CharacterParser parser = CharacterParser.getInstance();

	@Test
	public void sellingSpellsChineseAndKeepsTheRest() {
		assertEquals("zhangsan", parser.getSelling("张三"));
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
		assertEquals("#", parser.getFirstABC("1号"));
		assertEquals("#", parser.getFirstABC(""));
		assertEquals("#", parser.getFirstABC(null));
	}
}

/*
 * Checks StringUtils helpers. isNotEmty is false only for null and "", so whitespace counts as
 * content. urlEncode and urlDecode round-trip UTF-8 text with a space encoded as "+", and null
 * encodes to "". getSendtoMinllon turns a decimal time in seconds into a 13-digit millisecond
 * string.
 */
package com.torrenor.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void emptiness() {
		assertFalse(StringUtils.isNotEmty(null));
		assertFalse(StringUtils.isNotEmty(""));
		assertTrue(StringUtils.isNotEmty(" "));
	}

	@Test
	public void urlEncodingRoundTrips() {
		String encoded = StringUtils.urlEncode("张 三&x", "UTF-8");
		assertEquals("%E5%BC%A0+%E4%B8%89%26x", encoded);
		assertEquals("张 三&x", StringUtils.urlDecode(encoded, "UTF-8"));
		assertEquals("", StringUtils.urlEncode(null, "UTF-8"));
	}

	@Test
	public void sendtoMinllonMakesMillisecondsFromADecimalTime() {
		assertEquals("1449999999123", StringUtils.getSendtoMinllon("1449999999.123", 13));
		// The fraction ".5" is padded to 500 milliseconds.
		assertEquals("1449999999500", StringUtils.getSendtoMinllon("1449999999.5", 13));
		// A value already in milliseconds with ".0" keeps its 13 digits.
		assertEquals("1449999999123", StringUtils.getSendtoMinllon("1449999999123.0", 13));
	}
}

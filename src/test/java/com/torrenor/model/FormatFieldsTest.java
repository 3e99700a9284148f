package com.torrenor.model;

import static org.junit.Assert.assertEquals;

import com.torrenor.utils.json.JsonUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The display fields beans derive from a raw server value as they are parsed from an answer.
 */
public class FormatFieldsTest {

	/** The friend circle list splits formatCreateDate at "-" into year, month and day. */
	@Test
	public void dynamicCreateDateGivesItsDay() {
		long time = new GregorianCalendar(2015, Calendar.MARCH, 9, 23, 30).getTimeInMillis();
		List<PersonFriendCricleDynBean> list = JsonUtils.getList(
				"[{\"id\":\"1\",\"createDate\":\"" + time + "\"}]", PersonFriendCricleDynBean.class);
		assertEquals("2015-03-09", list.get(0).getFormatCreateDate());
	}

	/** Nearby players show their distance in km; a missing or unreadable one shows "隐身". */
	@Test
	public void nearbyDistanceIsShownOrHidden() {
		List<NearByPlayerBean> list = JsonUtils.getList(
				"[{\"userid\":\"1\",\"distance\":\" 1234.8 \"},{\"userid\":\"2\",\"distance\":\"far\"},"
						+ "{\"userid\":\"3\",\"distance\":\"\"}]", NearByPlayerBean.class);
		assertEquals("1.2km", list.get(0).getFormatDistance());
		assertEquals("隐身", list.get(1).getFormatDistance());
		assertEquals("隐身", list.get(2).getFormatDistance());
	}

	/** A relationship code names its relationship. */
	@Test
	public void aShipCodeNamesItsRelationship() {
		assertEquals("好友", ShipType.getName("1"));
		assertEquals("粉丝", ShipType.getName("3"));
	}
}

/*
 * Orders User objects by one key chosen at construction: nameSort ignoring case, distance or
 * rarenum parsed as numbers, or location update date with the latest first.
 */
package com.torrenor.utils.common;

import com.torrenor.model.User;

import java.util.Comparator;

public class ArticleComparator implements Comparator<User> {

	public static final int LETTER = 1; // 以字母排序
	public static final int DISTANCE = 2; // 以距离排序
	public static final int TITLE = 3; // 以rarenum排序
	public static final int TIME = 4; // 以时间排序

	int sortType;

	public ArticleComparator(int sortType) {
		this.sortType = sortType; // 进行何种排序
	}

	@Override
	public int compare(User c1, User c2) {
		// Evaluated for every sort type and kept when sortType matches no case, so nameSort must
		// be non-null on both users whatever the sort.
		int cm = c1.getNameSort().compareTo(c2.getNameSort());// 默认以字母排序,中英文混合时就会有问题
		switch (sortType) {
		case LETTER: // 如果是按字母排序
			cm = c1.getNameSort().toUpperCase()
					.compareTo(c2.getNameSort().toUpperCase());
			break;
		case DISTANCE: // 如果是按距离排序
			cm = distence(c1.getDistance(), c2.getDistance());
			break;
		case TITLE:
			cm = title(c1.getRarenum(), c2.getRarenum());
			break;
		case TIME:
			// Arguments are swapped, so later dates sort first.
			cm = c2.getUpdateUserLocationDate().compareTo(
					c1.getUpdateUserLocationDate());
			break;
		}
		return cm;
	}

	public int distence(String firstDistance, String secondDistance) {
		int result = 0;
		// Parsed as doubles: "2.5" vs "10" gives -1, and a non-numeric string throws
		// NumberFormatException.
		double firstD = Double.valueOf(firstDistance);
		double secondD = Double.valueOf(secondDistance);

		if (firstD < secondD) {
			result = -1;
		} else if (firstD == secondD) {
			result = 0;
		} else if (firstD > secondD) {
			result = 1;
		}
		return result;
	}

	public int title(String r1, String r2) {
		int result = 0;
		// Whole numbers only: "007" equals "7", and "1.5" throws NumberFormatException.
		int rt1 = Integer.parseInt(r1);
		int rt2 = Integer.parseInt(r2);

		if (rt1 < rt2) {
			result = -1;
		} else if (rt1 == rt2) {
			result = 0;
		} else if (rt1 > rt2) {
			result = 1;
		}
		return result;
	}
}

/*
 * Orders beans by their name-sort key: equal keys tie, "@" sorts before every other key and "#"
 * after, and any other pair uses String.compareTo.
 */
package com.torrenor.utils.common;

import com.torrenor.model.CharactersMessageInfoBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CharactersMessageInfoBean> {

	@Override
	public int compare(CharactersMessageInfoBean o1,
			CharactersMessageInfoBean o2) {
		if (o1.getNameSort().equals(o2.getNameSort())) {
			return 0;
		}
		if (o1.getNameSort().equals("@")
				|| o2.getNameSort().equals("#")) {
			return -1;
		} else if (o1.getNameSort().equals("#")
				|| o2.getNameSort().equals("@")) {
			return 1;
		} else {
			return o1.getNameSort().compareTo(o2.getNameSort());
		}
	}


}

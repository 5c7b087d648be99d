/*
 * Orders contacts by sort letters, keeping "@" entries before all others and "#" entries after all
 * others. Everything else, including pairs with the same marker, falls to String.compareTo. Both
 * beans must have non-null sort letters.
 */
package com.alsavo.member.contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<DDContactBean> {

	private static final int MORE = 1;
	private static final int LESS = -1;

	@Override
	public int compare(DDContactBean obj1, DDContactBean obj2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if ((obj1.getSortLetters().equals("@") && !obj2.getSortLetters().equals("@"))
				|| (obj2.getSortLetters().equals("#") && !obj1.getSortLetters().equals("#"))) {
			// Example: "@" vs "A" gives -1, and "A" vs "#" also gives -1.
			return LESS;
		} else if ((obj1.getSortLetters().equals("#") && !obj2.getSortLetters().equals("#"))
				|| (obj2.getSortLetters().equals("@") && !obj1.getSortLetters().equals("@"))) {
			return MORE;
		} else {
			// This comparison is case-sensitive, so "B" sorts before "a", and two "@" entries
			// compare as 0.
			return obj1.getSortLetters().compareTo(obj2.getSortLetters());
		}
	}
}

/*
 * Sorts entries by their letters: those starting with "@" come first, those starting with "#" come
 * last, and all others follow plain string order.
 */
package com.alsavo.baseui.pinyin;

import com.alsavo.commons.interfaces.PinyinLetters;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PinyinLetters> {

	public static PinyinComparator instance = new PinyinComparator();

	@Override
	public int compare(PinyinLetters o1, PinyinLetters o2) {
		// Two entries with the same special prefix fall through to compareTo, so "@b" against "@a"
		// is positive.
		if ((o1.getLetters().startsWith("@") && !o2.getLetters().startsWith("@"))
				|| (o2.getLetters().startsWith("#") && !o1.getLetters().startsWith("#"))) {
			return -1;
		} else if ((o1.getLetters().startsWith("#") && !o2.getLetters().startsWith("#"))
				|| (o2.getLetters().startsWith("@") && !o1.getLetters().startsWith("@"))) {
			return 1;
		} else {
			return o1.getLetters().compareTo(o2.getLetters());
		}
	}

}

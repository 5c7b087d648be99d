package com.alsavo.commons.interfaces;

/**
 * An item sorted and grouped by the pinyin letters of its name (e.g. contacts).
 */
public interface PinyinLetters {

	String getLetters();
}

package com.alsavo.baseui.parse.base;

/**
 * A page or list that owns the parser of its components. Components walk up their parents to the
 * first one of these to reach the page's data.
 */
public interface IPageCmpsParser {
	DDPageCmpsParser getPageCmpsParser();
}

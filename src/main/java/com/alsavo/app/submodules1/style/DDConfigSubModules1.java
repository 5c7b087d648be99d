package com.alsavo.app.submodules1.style;

import android.content.Context;

import com.alsavo.app.submodules2.style.DDConfigSubModules2;
import com.alsavo.commons.config.DDColumn;
import com.alsavo.commons.config.DDComponentCfg;

/**
 * The segmented tabs of the sub modules page: the same column settings as the tab strip of
 * sub modules 2 (style 0 = in the action bar, height, text size and colours), handed on as
 * componentCfg.column.
 */
public class DDConfigSubModules1 extends DDConfigSubModules2 {

	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		DDColumn column = new DDColumn();
		column.style = columnStyle;
		column.height = getColumnHeight();
		column.textSize = columnTextSize;
		column.cursorColor = parseColor2Color(columnCursorColor);
		column.bgColor = parseImageColor2Color(columnBg);
		column.textCurColor = parseColor2Color(columnTextCurColor);
		column.textNorColor = parseColor2Color(columnTextNorColor);
		componentCfg.column = column;
		return super.getMappingComponentCfg(context);
	}
}

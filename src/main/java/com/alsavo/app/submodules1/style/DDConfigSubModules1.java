package com.alsavo.app.submodules1.style;

import android.content.Context;

import com.alsavo.commons.config.DDColumn;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.google.gson.annotations.SerializedName;

/**
 * The segmented tabs of the sub modules page: their style (0 = in the action bar), height, text
 * size and colours (frame, selected fill, selected and normal text). The mapping hands them on as
 * componentCfg.column.
 */
public class DDConfigSubModules1 extends DDComponentStyle {

	@SerializedName(value = "columnStyle", alternate = "column_style")
	public int columnStyle;

	@SerializedName(value = "columnHeight", alternate = "column_height")
	private float columnHeight = 40;

	@SerializedName(value = "columnBg", alternate = "column_bg")
	public DDImageColor columnBg = new DDImageColor();

	@SerializedName(value = "columnCursorColor", alternate = "column_cursorColor")
	public DDColor columnCursorColor;

	@SerializedName(value = "columnTextSize", alternate = "column_textSize")
	public int columnTextSize = 15;

	@SerializedName(value = "columnTextNorColor", alternate = "column_textNorColor")
	public DDColor columnTextNorColor;

	@SerializedName(value = "columnTextCurColor", alternate = "column_textCurColor")
	public DDColor columnTextCurColor;

	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		DDColumn column = new DDColumn();
		column.style = columnStyle;
		column.height = getRealSize(columnHeight);
		column.textSize = columnTextSize;
		column.cursorColor = parseColor2Color(columnCursorColor);
		column.bgColor = parseImageColor2Color(columnBg);
		column.textCurColor = parseColor2Color(columnTextCurColor);
		column.textNorColor = parseColor2Color(columnTextNorColor);
		componentCfg.column = column;
		return super.getMappingComponentCfg(context);
	}
}

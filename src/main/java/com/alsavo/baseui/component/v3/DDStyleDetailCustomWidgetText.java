/*
 * A Gson-mapped style for a text widget, turned into DDComponentCfg by getMappingComponentCfg. The
 * value and formatting fields (type, fixed text, price unit and symbol, date format, style) are
 * copied across. The look fields go into a new DDText that becomes the config's title, before the
 * base class completes the mapping.
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.v3.attribute.DDColor;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a text widget in a custom detail layout: the text's look, a fixed text or the bound
 * value, and how the value is formatted (type: price, date...; see DDWidgetTextView).
 */
public class DDStyleDetailCustomWidgetText extends DDStyleDetailCustomWidgetBase {

	/**
	 * As with every field here, both the "_type" and the "type" key are accepted.
	 */
	@SerializedName(alternate = {"type"}, value = "_type")
	public String _type;
	@SerializedName(alternate = {"valueText"}, value = "_valueText")
	public String valueText;
	@SerializedName(alternate = {"priceUnit"}, value = "_priceUnit")
	public String priceUnit;
	@SerializedName(alternate = {"priceSymbol"}, value = "_priceSymbol")
	public String priceSymbol;
	@SerializedName(alternate = {"dateFormat"}, value = "_dateFormat")
	public String dateFormat;
	@SerializedName(alternate = {"style"}, value = "_style")
	public String _style;

	@SerializedName(alternate = {"textSize"}, value = "_textSize")
	public int textSize;
	@SerializedName(alternate = {"textColor"}, value = "_textColor")
	public DDColor textColor;
	@SerializedName(alternate = {"textIsBold"}, value = "_textIsBold")
	public boolean textIsBold;
	@SerializedName(alternate = {"textLineNum"}, value = "_textLineNum")
	public int textLineNum;
	@SerializedName(alternate = {"textAlignment"}, value = "_textAlignment")
	public int textAlignment;

	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		componentCfg.type = _type;
		componentCfg.valueText = valueText;
		componentCfg.priceUnit = priceUnit;
		componentCfg.priceSymbol = priceSymbol;
		componentCfg.dateFormat = dateFormat;
		componentCfg.style = _style;
		// A new DDText replaces any title the config already had, so only the fields set below
		// carry over.
		componentCfg.title = new DDText();
		componentCfg.title.textSize = textSize;
		// The colour object passes through the inherited parseColor2Color before it is stored.
		componentCfg.title.textColor = parseColor2Color(textColor);
		componentCfg.title.bold = textIsBold;
		componentCfg.title.lineNum = textLineNum;
		// The alignment is stored as a decimal string: 1 becomes "1".
		componentCfg.title.textAlignment = Integer.toString(textAlignment);
		return super.getMappingComponentCfg(context);
	}
}

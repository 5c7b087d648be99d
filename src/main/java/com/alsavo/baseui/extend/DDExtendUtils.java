/*
 * Builds and fills configurable field views on content cards. initExtendViews walks each extend
 * layout's up, middle and down lines and makes one view per field through createFieldView. It
 * places the left, center and right groups in rows split by weighted spacers, and records every
 * view in fieldViews. setExtendLayoutData later passes the content bean to each recorded view. The
 * remaining helpers serve the field views: label text, state backgrounds, icons, click handling,
 * visibility by shown keys, width and gravity, with isInValid as the shared test for missing
 * values.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.slide.NSlideImagesWidget;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDUri;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.config.DDExtendLayout;
import com.alsavo.commons.config.DDExtendLine;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展工具类
 */
public class DDExtendUtils {
	/**
	 * 过滤异常数据
	 */
	public static boolean isInValid(String data) {
		// Null, empty, "null" in any letter case, and the empty JSON texts "[]" and "{}" all count
		// as missing.
		return TextUtils.isEmpty(data) || data.length() <= 0 || data.equalsIgnoreCase("null")
				|| TextUtils.equals("[]", data) || TextUtils.equals("{}", data);
	}
	/**
	 * The field's label: its text, then its index content ("标签 内容" style joining as in
	 * DDCountDownTimerView).
	 */
	public static String getFieldTextByConfig(DDExtendFeild fieldConfig) {
		// Example: text "Price" with indexContent "12" gives "Price 12". With only one of them
		// set, that one is returned alone without a space; with neither, the result is empty.
		String fieldTitle = fieldConfig.text;
		String fieldDataText = fieldConfig.indexContent;
		StringBuilder sb = new StringBuilder();
		sb.append(TextUtils.isEmpty(fieldTitle) ? "" : fieldTitle);
		sb.append(TextUtils.isEmpty(fieldTitle) || TextUtils.isEmpty(fieldDataText) ? "" : " ");
		sb.append(TextUtils.isEmpty(fieldDataText) ? "" : fieldDataText);
		return sb.toString();
	}

	/**
	 * Normal and pressed/selected backgrounds of the field: its layout colours with its corner
	 * radius and stroke.
	 */
	public static StateListDrawable getBackgroundSelector(Context context, DDExtendFeild field) {
		StateListDrawable drawable = new StateListDrawable();
		// Without a pressed colour, the pressed and selected states reuse the normal colour.
		Drawable pressed = toDrawable(field.layoutPreBg != null ? field.layoutPreBg : field.layoutNorBg, field);
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
		// StateListDrawable picks the first matching state set, and the empty set matches every
		// state, so the default must be added last.
		drawable.addState(new int[]{}, toDrawable(field.layoutNorBg, field));
		return drawable;
	}

	/**
	 * Corner radius applies only when positive, and the stroke only when its width is positive and
	 * a colour is set. A missing colour or an empty aColor paints transparent.
	 */
	private static Drawable toDrawable(DDColor bg, DDExtendFeild field) {
		GradientDrawable gd = new GradientDrawable();
		if (field.cornerRadius > 0) {
			gd.setCornerRadius(field.cornerRadius);
		}
		if (field.strokeWidth > 0 && field.strokeColor != null) {
			gd.setStroke(field.strokeWidth, field.strokeColor.getColor());
		}
		gd.setColor(bg != null && !TextUtils.isEmpty(bg.aColor) ? bg.getColor() : Color.TRANSPARENT);
		return gd;
	}

	/**
	 * Puts the field's icon (an app image named by field.icon) left of the text, iconHeight high.
	 */
	public static void appendExtendFieldIcon(TextView textView, DDExtendFeild field) {
		if (textView == null || field == null || TextUtils.isEmpty(field.icon)) {
			return;
		}
		Drawable drawable = DDApplication.getDrawable(field.icon, DDConfig.getGUID());
		if (drawable == null) {
			return;
		}
		// Height is field.iconHeight in dp converted to px, or the text size in px when unset, and
		// never below 0.
		int iconHeight = Math.max(field.iconHeight > 0 ? DDScreenUtils.dpToPx(field.iconHeight) : (int) textView.getTextSize(), 0);
		// hwScale is read as height over width: a height of 40 px with hwScale 2 gives a width of
		// 20. A non-positive hwScale keeps the icon square.
		int iconWidth = field.hwScale > 0 ? (int) (iconHeight / field.hwScale) : iconHeight;
		drawable.setBounds(0, 0, iconWidth, iconHeight);
		// setCompoundDrawables uses the bounds set above and clears any top, right and bottom
		// drawables.
		textView.setCompoundDrawables(drawable, null, null, null);
		textView.setCompoundDrawablePadding(Math.max(DDScreenUtils.dpToPx(field.iconTextSpace), 0));
	}

	/**
	 * Whether a tap on the field does something: a configured uri, or a message, call or mail
	 * field (types 10, 11, 12).
	 */
	public static boolean isCanClick(DDExtendFeild field) {
		if (field == null) {
			return false;
		}
		return !DDUri.isInValid(field.uri) || "10".equals(field.type) || "11".equals(field.type) || "12".equals(field.type);
	}

	/**
	 * A tap opens the field's uri; without one, a message, call or mail field opens its value as
	 * sms:, tel: or mailto: link.
	 */
	public static void setViewOnClick(final Context context, View view, final DDExtendFeild field, final String fieldData,
			DDContentBean contentBean) {
		if (!isCanClick(field)) {
			// setOnClickListener(null) does not reset clickability, so setClickable(false) is
			// needed to stop a previously clickable view from taking taps.
			view.setOnClickListener(null);
			view.setClickable(false);
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A valid uri wins over the field type. When isCanClick passed only through types
				// 10 to 12, the value gets its scheme; for example, type 11 with "12345" opens
				// "tel:12345". An empty value then does nothing.
				if (!DDUri.isInValid(field.uri)) {
					DDUriController.openUri(context, field.uri);
				} else if (!isInValid(fieldData)) {
					String link = fieldData;
					if ("10".equals(field.type)) {
						link = "sms:" + fieldData;
					} else if ("11".equals(field.type)) {
						link = "tel:" + fieldData;
					} else if ("12".equals(field.type)) {
						link = "mailto:" + fieldData;
					}
					DDController.switchWindow(context, link);
				}
			}
		});
	}

	/**
	 * Shows the field with its label and value, or hides it (GONE or its empty visibility) when
	 * the value is empty or the content does not list the field among its shown fields.
	 */
	public static void setValue(DDExtendFeild field, String showFieldKeys, String extendText, String extendValue,
			DDIFieldView view) {
		// Keys match as whole tokens: with showFieldKeys "price,title_sub", the key "title" is not
		// listed because '_' follows it.
		boolean listed = field.isShowAlways || isInValid(showFieldKeys) || (field.key != null && containsKey(showFieldKeys, field.key));
		if (listed && !isInValid(extendValue)) {
			view.setFieldContent(extendText, extendValue);
			view.setExtendFieldViewVisiable();
		} else {
			view.setExtendFieldViewGone();
		}
	}

	/**
	 * Finds key in keys where it is bounded on both sides by the string edge or by a character
	 * that is not a letter, digit or underscore; an empty key always matches. Example: in keys
	 * "a1,b", key "b" matches at index 3 after ','. Key "a" fails because '1' follows it.
	 */
	private static boolean containsKey(String keys, String key) {
		if (key.isEmpty()) {
			return true;
		}
		int i = keys.indexOf(key);
		while (i >= 0) {
			int end = i + key.length();
			boolean startOk = i == 0 || !isKeyChar(keys.charAt(i - 1));
			boolean endOk = end >= keys.length() || !isKeyChar(keys.charAt(end));
			if (startOk && endOk) {
				return true;
			}
			// Searching again from i + 1 also checks overlapping occurrences.
			i = keys.indexOf(key, i + 1);
		}
		return false;
	}

	private static boolean isKeyChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/**
	 * Width: the field's share of the father's width when it has one, else its own; margins from
	 * the field.
	 */
	public static LinearLayout.LayoutParams getExtendFieldLayoutParams(DDExtendFeild field, int fatherWidth) {
		// Example: fatherWidth 1080 and fatherWScale 0.5 give 540 px, truncated toward zero.
		// Otherwise the width wraps its content.
		int width = field.fatherWScale > 0 && fatherWidth > 0 ? (int) (fatherWidth * field.fatherWScale)
				: LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = field.marginLeft;
		lp.rightMargin = field.marginRight;
		lp.gravity = Gravity.CENTER_VERTICAL;
		return lp;
	}

	/**
	 * textAlignment "1" (or "center") centres, "2" (or "right") aligns right, else left.
	 */
	public static int getExtendFieldGravity(DDExtendFeild field) {
		String align = field.textAlignment;
		if ("1".equals(align) || "center".equals(align)) {
			return Gravity.CENTER;
		}
		if ("2".equals(align) || "right".equals(align)) {
			return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}
		return Gravity.LEFT | Gravity.CENTER_VERTICAL;
	}

	/**
	 * The field view for the field's type: price, address, countdown (style "3": the span
	 * variant), single or several images, else text.
	 */
	public static DDIFieldView createFieldView(Context context, DDExtendLine line, DDExtendFeild field) {
		// A switch on a null String throws NullPointerException, so a null type maps to "1",
		// which, like any unlisted type, gets the common text view.
		String type = field.type == null ? "1" : field.type;
		switch (type) {
			case "2":
				return new DDExtendFieldPrice(context, field);
			case "4":
				return new DDExtendFieldAddress(context, field);
			case "8":
				return "3".equals(field.style) ? new DDExtendFieldCountDownTimer2(context, field)
						: new DDExtendFieldCountDownTimer(context, field);
			case "13":
				return new DDExtendFieldPic(context, field);
			case "14":
				return new DDExtendFieldMutilPic(context, line, field);
			default:
				return new DDExtendFieldCommon(context, field);
		}
	}

	/**
	 * Builds the field views of the component's extend layouts. Layouts placed on the father
	 * (onFather not "0") go into fatherLayout (or the slide widget), the others as rows into
	 * linesLayout. Each view is added to fieldViews for setExtendLayoutData.
	 *
	 * @param fatherWidth       px width the fields share; 0 for the screen width
	 * @param emptyVisibility   visibility of a field without value (GONE or INVISIBLE)
	 */
	public static void initExtendViews(DDViewContext viewContext, DDViewGroup parent, int fatherWidth, int emptyVisibility,
			ViewGroup linesLayout, NSlideImagesWidget slideWidget, Object unused, ViewGroup fatherLayout,
			DDComponentCfg cmpCfg, ArrayList<Object> fieldViews) {
		if (cmpCfg == null || cmpCfg.extendLayouts == null) {
			return;
		}
		Context context = viewContext.context;
		// Passed to each field view through setFatherWidth.
		int width = fatherWidth > 0 ? fatherWidth : DDScreenUtils.WIDTH;
		for (DDExtendLayout layout : cmpCfg.extendLayouts) {
			if (layout == null || layout.isEmpty()) {
				continue;
			}
			// An empty, "null" or "0" onFather places the layout in the rows.
			boolean onFather = !isInValid(layout.onFather) && !"0".equals(layout.onFather);
			// Falls back to any available parent when the preferred one is null; a layout with no
			// parent at all is skipped.
			ViewGroup target = onFather ? (fatherLayout != null ? fatherLayout : slideWidget) : linesLayout;
			if (target == null) {
				target = linesLayout != null ? linesLayout : (fatherLayout != null ? fatherLayout : slideWidget);
			}
			if (target == null) {
				continue;
			}
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			// Lines go into one vertical column in up, middle, down order.
			addLines(context, column, layout.up, width, emptyVisibility, fieldViews);
			addLines(context, column, layout.middle, width, emptyVisibility, fieldViews);
			addLines(context, column, layout.down, width, emptyVisibility, fieldViews);
			target.addView(column, fatherParams(target, onFather ? layout.onFather : null));
		}
	}

	/**
	 * Maps onFather "1" or "2" to top, "3" to vertical centre, and anything else, including null
	 * for row layouts, to bottom. The result becomes a RelativeLayout rule or a FrameLayout
	 * gravity; other parents get plain full-width params with no placement.
	 */
	private static ViewGroup.LayoutParams fatherParams(ViewGroup target, String onFather) {
		int gravity = Gravity.BOTTOM;
		if ("1".equals(onFather) || "2".equals(onFather)) {
			gravity = Gravity.TOP;
		} else if ("3".equals(onFather)) {
			gravity = Gravity.CENTER_VERTICAL;
		}
		if (target instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(gravity == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP
					: gravity == Gravity.BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
			return lp;
		}
		if (target instanceof FrameLayout) {
			return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		}
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static void addLines(Context context, LinearLayout column, List<DDExtendLine> lines, int width,
			int emptyVisibility, ArrayList<Object> fieldViews) {
		if (lines == null) {
			return;
		}
		for (DDExtendLine line : lines) {
			if (line == null || line.isEmpty()) {
				continue;
			}
			DDExtendLineFieldContainerLayout row = new DDExtendLineFieldContainerLayout(context, LinearLayout.HORIZONTAL);
			row.setPadding(0, line.paddingTop, 0, line.paddingBottom);
			int lineNum = 1;
			try {
				// A missing or non-numeric lineNum, such as "abc", falls back to 1.
				lineNum = isInValid(line.lineNum) ? 1 : Integer.parseInt(line.lineNum);
			} catch (NumberFormatException ignored) {
			}
			addFields(context, row, line, line.left, width, emptyVisibility, lineNum, "left", fieldViews);
			View spacer = new View(context);
			// The two spacers share the leftover width equally, pushing left fields to the start,
			// right fields to the end, and center fields between them.
			row.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
			addFields(context, row, line, line.center, width, emptyVisibility, lineNum, "center", fieldViews);
			View spacer2 = new View(context);
			row.addView(spacer2, new LinearLayout.LayoutParams(0, 1, 1f));
			addFields(context, row, line, line.right, width, emptyVisibility, lineNum, "right", fieldViews);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(line.marginLeft, line.marginTop, line.marginRight, line.marginBottom);
			column.addView(row, lp);
		}
	}

	private static void addFields(Context context, LinearLayout row, DDExtendLine line, List<DDExtendFeild> fields, int width,
			int emptyVisibility, int lineNum, String position, ArrayList<Object> fieldViews) {
		if (fields == null) {
			return;
		}
		for (DDExtendFeild field : fields) {
			if (field == null) {
				continue;
			}
			DDIFieldView fieldView = createFieldView(context, line, field);
			// Settings are applied before create(). The view is recorded in the same layout, line
			// and position order in which it was added to the row.
			fieldView.setEmptyVisibility(emptyVisibility);
			fieldView.setFatherWidth(width);
			fieldView.setLineNum(lineNum);
			fieldView.setOnFather(position);
			fieldView.create();
			// Each DDIFieldView returned by createFieldView must be a View for this cast.
			row.addView((View) fieldView);
			fieldViews.add(fieldView);
		}
	}

	/**
	 * Shows the content's values in the field views made by initExtendViews.
	 */
	public static void setExtendLayoutData(DDViewContext viewContext, ArrayList<Object> fieldViews, DDComponentCfg cmpCfg,
			int position, DDContentBean contentBean, boolean isVisible) {
		if (fieldViews == null || contentBean == null) {
			return;
		}
		// Entries that are not DDIFieldView are skipped.
		for (Object view : fieldViews) {
			if (view instanceof DDIFieldView) {
				((DDIFieldView) view).setValue(viewContext, contentBean);
			}
		}
	}
}

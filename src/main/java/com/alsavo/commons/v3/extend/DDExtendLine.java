/*
 * Holds one deprecated layout line as left, center and right lists of views and converts it into
 * the older DDExtendLine model. The conversion copies margins and paddings and picks the line
 * count. Each DDExtendField entry is replaced by its cached getExtendFeild result, and other views
 * pass through unchanged. The result is cached, and the context and config arguments are not read
 * here.
 */
package com.alsavo.commons.v3.extend;

import android.content.Context;

import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;

import java.util.ArrayList;

/**
 * 组件包含Layout，Layout包含line,line包含Field
 */
@Deprecated
public class DDExtendLine extends DDNComponentStyleConfig {

	public int lineNum;
	public int realLineNum;
	public DDMargins margin;
	public DDMargins padding;
	public DDViewConfigList left;
	public DDViewConfigList right;
	public DDViewConfigList center;
	/**
	 * Built on the first getExtendLine call and returned as is afterward.
	 */
	private com.alsavo.commons.config.DDExtendLine __extendLine;

	public boolean isEmpty() {
		return (left == null || left.size() <= 0)
				&& (right == null || right.size() <= 0)
				&& (center == null || center.size() <= 0);
	}

	public com.alsavo.commons.config.DDExtendLine getExtendLine(
			Context context, DDComponentStyleBase config) {
		if (__extendLine == null) {
			__extendLine = new com.alsavo.commons.config.DDExtendLine();

			if (margin != null) {
				__extendLine.marginLeft = margin.getLeft();
				__extendLine.marginTop = margin.getTop();
				__extendLine.marginRight = margin.getRight();
				__extendLine.marginBottom = margin.getBottom();
			}
			// Only the top and bottom padding are copied into the model.
			if (padding != null) {
				__extendLine.paddingTop = padding.getTop();
				__extendLine.paddingBottom = padding.getBottom();
			}

			// A lineNum of 1 is kept as "1"; any other value, including 0, uses realLineNum, so
			// lineNum 3 with realLineNum 2 gives "2".
			if (lineNum == 1) {
				__extendLine.lineNum = String.valueOf(lineNum);
			} else {
				__extendLine.lineNum = String.valueOf(realLineNum);
			}

			// A null or empty list leaves the model list null.
			if (left != null && !left.isEmpty()) {
				__extendLine.newLeft = new ArrayList<>();
				for (int i = 0; i < left.size(); i++) {
					DDViewConfig viewConfig = left.get(i);
					// A null entry is not an instance of DDExtendField, so the else branch adds it
					// as null.
					if (viewConfig instanceof DDExtendField) {
						__extendLine.newLeft
								.add(((DDExtendField) viewConfig).getExtendFeild());
					} else {
						__extendLine.newLeft.add(viewConfig);
					}
				}
			}

			if (center != null && !center.isEmpty()) {
				__extendLine.newCenter = new ArrayList<>();
				for (int i = 0; i < center.size(); i++) {
					DDViewConfig viewConfig = center.get(i);
					if (viewConfig instanceof DDExtendField) {
						__extendLine.newCenter
								.add(((DDExtendField) viewConfig).getExtendFeild());
					} else {
						__extendLine.newCenter.add(viewConfig);
					}
				}
			}

			if (right != null && !right.isEmpty()) {
				__extendLine.newRight = new ArrayList<>();
				for (int i = 0; i < right.size(); i++) {
					DDViewConfig viewConfig = right.get(i);
					if (viewConfig instanceof DDExtendField) {
						__extendLine.newRight
								.add(((DDExtendField) viewConfig).getExtendFeild());
					} else {
						__extendLine.newRight.add(viewConfig);
					}
				}
			}
		}
		return __extendLine;
	}
}

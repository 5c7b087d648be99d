/*
 * Holds a deprecated layout as three lists of lines, up, middle and down, and converts it into the
 * older com.alsavo.commons.config.DDExtendLayout. Each line is converted by
 * DDExtendLine.getExtendLine with the same context and config, and the whole result is cached on
 * the first call.
 */
package com.alsavo.commons.v3.extend;

import android.content.Context;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;

import java.util.ArrayList;

/**
 * 组件包含Layout，Layout包含line,line包含Field
 */
@Deprecated
public class DDExtendLayout extends DDNComponentStyleConfig {

	/**
	 * show type 布局的样式
	 */
	public int showType;

	public DDViewConfigList up;

	public DDViewConfigList middle;

	public DDViewConfigList down;

	/**
	 * 是否在父容器上
	 */
	public int onFather;

	/**
	 * Once set, getExtendLayout returns this without reading the lists or its arguments again.
	 */
	public com.alsavo.commons.config.DDExtendLayout __extendLayout;

	/**
	 * True only when all three lists are null or empty.
	 */
	public boolean isEmpty() {
		return (up == null || up.size() <= 0)
				&& (middle == null || middle.size() <= 0)
				&& (down == null || down.size() <= 0);
	}

	public com.alsavo.commons.config.DDExtendLayout getExtendLayout(
			Context context, DDComponentStyleBase config) {
		if (__extendLayout == null) {
			__extendLayout = new com.alsavo.commons.config.DDExtendLayout();
			__extendLayout.showType = String.valueOf(showType);

			// A null or empty list leaves the matching model list null rather than empty.
			if (up != null && !up.isEmpty()) {
				__extendLayout.up = new ArrayList<>();
				for (int i = 0; i < up.size(); i++) {
					DDViewConfig viewConfig = up.get(i);
					if (viewConfig != null) {
						// Each non-null entry must be a DDExtendLine, or the cast throws
						// ClassCastException; null entries are skipped.
						__extendLayout.up.add(((DDExtendLine) viewConfig)
								.getExtendLine(context, config));
					}
				}
			}

			if (middle != null && !middle.isEmpty()) {
				__extendLayout.middle = new ArrayList<>();
				for (int i = 0; i < middle.size(); i++) {
					DDViewConfig viewConfig = middle.get(i);
					if (viewConfig != null) {
						__extendLayout.middle.add(((DDExtendLine) viewConfig)
								.getExtendLine(context, config));
					}
				}
			}

			if (down != null && !down.isEmpty()) {
				__extendLayout.down = new ArrayList<>();
				for (int i = 0; i < down.size(); i++) {
					DDViewConfig viewConfig = down.get(i);
					if (viewConfig != null) {
						__extendLayout.down.add(((DDExtendLine) viewConfig)
								.getExtendLine(context, config));
					}
				}
			}

		}
		return __extendLayout;
	}
}

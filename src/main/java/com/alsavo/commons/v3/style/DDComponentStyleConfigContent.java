package com.alsavo.commons.v3.style;

import com.alsavo.commons.v3.attribute.DDColor;

/**
 * 普通组件
 */
public class DDComponentStyleConfigContent extends DDComponentStyleConfig {
	public DDComponentStyleConfigContent() {
		super();
	}

	/**
	 * ---------------------- 组件样式辅助方法(Getter) ----------------------
	 */

	/**
	 * 封面图的宽 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public int getIndexPicWidth() {
		// The raw width is private, so callers only get the value converted by getRealSize.
		return getRealSize(indexPicWidth);
	}

	/**
	 * 封面图的高 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public int getIndexPicHeight() {
		return getRealSize(indexPicHeight);
	}

	/**
	 * ---------------------- 组件样式(Setter) ----------------------
	 */

	public String tile_widget;// 标题的控件类型

	public String indexpic_float_widget;// 封面图上面的控件类型

	public String item_float_widget;// 标题上的控件类型

	public boolean isIndexPicVisiable;// 封面图是否显示

	public boolean isIndexPicDefaultVisiable;// 封面图没有数据时，是否显示默认图

	private int indexPicWidth;// 封面图的宽

	private int indexPicHeight;// 封面图的高

	/**
	 * The aspect ratio is public and unconverted, unlike the width and height.
	 */
	public float indexPicWHScale;// 封面图宽高比

	public boolean isIndexPicMask;// 封面图是否遮罩

	public DDColor indexPicMaskColor;// 封面图遮罩颜色

}

/*
 * Picture display settings: size and scales, blur, mask, per-corner radii, content mode, border
 * and slider stroke.
 */
package com.alsavo.commons.config;

public class DDIndexPic extends DDAttributeV2{
	
	public int width;
	public int height;
	public float whScale;
	public boolean isVisiable;
	public boolean isBlur;
	public float blurRadius;
	public boolean isMask;
	public float leftBottomRadius;
	public float leftTopRadius;
	public float rightBottomRadius;
	public float rightTopRadius; 
	public String indexpicContentMode;//image的scalyType
	public boolean defaultIsVisiable;
	public DDColor mask;
	public DDColor maskBg;
	public DDV2Border mborder;
    /**
     * Uses the v3.attribute DDColor, a different type from the same-named DDColor in this package
     * that mask and maskBg use.
     */
    public com.alsavo.commons.v3.attribute.DDColor sliderStrokeColor;
    public float sliderStrokeWidth;
	public float fatherScale;//相对于父view宽的缩放比例

}

package com.alsavo.commons.config;

public class DDSplash extends DDAttributeV2{
	public String splashCopyRightText;
	public DDColor splashCopyRightTextColor;
	public int splashFinishAnim;
	public int splashCopyRightTextSize;
}

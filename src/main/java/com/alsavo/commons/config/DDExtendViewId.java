/*
 * View-id bases set 100 apart, so a base plus an index under 100 never collides across groups.
 */
package com.alsavo.commons.config;

public class DDExtendViewId {
	// 上方的字段都是100+索引位置
	public static int TOP_ID = 100;
	public static int DOWN_ID = 200;
	public static int All_TOP_ID = 300;
	public static int LEFT_ID = 400;
	public static int Right_ID = 500;
	public static int CENTER_ID = 600;

}

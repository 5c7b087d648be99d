/*
 * Rolling-list settings: list settings plus roll interval, roll style and width-height ratio.
 */
package com.alsavo.commons.config;

/**
 * 描述:翻滚列表
 */
public class DDOverTurn extends DDListConfig {
  private static final long serialVersionUID = 1L;
  //翻滚间隔
  public int rollTime;
  //翻滚方式
  public int rollStyle;
  //宽高比
  public float whScale;
}

/*
 * Home-screen layout settings: the module list and a menu.
 */
package com.alsavo.commons.config;

import java.util.List;

/**
 * 首页布局配置
 */
public class DDMainUIConfig extends DDAttributeV2 {
  private static final long serialVersionUID = 1L;
  public List<DDModule> moduleList;
  public DDMenu menu;
}

/*
 * Holds a list's display settings as public fields and turns its item background colors into state
 * drawables for item views. getBackgroundColor and getNorBackgroundColor return drawables built
 * from itemPreBg and itemNorBg together with mBorder and cornerRadius. into applies the same
 * colors straight to a view, and switches to a reflective ripple when the pressed color is plain
 * and the item has no stroke or corners. isValid, getStyle and the two component lookups only read
 * the components list and the style string.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表配置
 */
public class DDListConfig extends DDAttributeV2 {

  //view_id
  public String view_id;
  public Integer flipStyle;
  public String uri;
  //列表类型 列表 幻灯片 瀑布流 翻转列表(没用)
  public String style;
  // 配置幻灯片/翻滚图样式的内容
  public DDEnhanceSlide enhanceSlide;
  public ArrayList<DDExtendLayout> extendLayouts;
  //标题配置
  public DDText title;
  //简介配置
  public DDText brief;
  //条目最大/最小高度
  public int itemMaxHeight;
  public int itemMinHeight;
  // 每行的数目
  public Integer eachLineCount;
  // 每个Item的圆角
  public int cornerRadius;
  // 每个Item的描边宽度
  public int strokeWidth;
  // 每个Item的描边颜色
  public DDColor strokeColor;
  //Item背景色点击后/点击前
  public DDColor itemPreBg;
  public DDColor itemNorBg;
  //管理有没有列线和item动画
  public DDDivider divider;
  public DDAnimation itemAnimation;
  //间距
  public int marginTop, marginBottom, marginLeft, marginRight;
  //编辑高级设置
  public DDColor cursorColor;  //编辑光标颜色
  public DDIndexPic indexPic;
  //滚图中有用
  public DDSlide slide;
  //翻滚列表中有用
  public DDOverTurn overTurn;
  //itemView的padding
  public int itemPaddingTop;
  public int itemPaddingBottom;
  public int itemPaddingLeft;
  public int itemPaddingRight;
  //分类菜单设置
  public DDCategoryMenu categoryMenu;
  //描边
  public DDV2Border mBorder;
  //自定义条目
  public List<DDComponentCfg> components;
  public DDColumn column;
  //Filter
  public DDFilter filter;
  //天气
  public DDWeather weather;
  //头部
  public DDHead header;
  //拓展的高级设置
  public DDAdvanced advanced;
  public DDExtends extend;

  /**
   * True only when a header is configured and its isVisiable flag is set; a null header counts as
   * absent.
   */
  public boolean isHaveHeader() {
    return header != null && header.isVisiable;
  }

  /**
   * Pressed and selected share one drawable built from itemPreBg. Any exception returns null
   * rather than a partly built drawable, and with both colors null the result is an empty
   * StateListDrawable.
   */
  public StateListDrawable getBackgroundColor(Context context) {
    StateListDrawable drawable = null;
    try {
      drawable = new StateListDrawable();
      if (itemPreBg != null) {
        Drawable dpress = itemPreBg.getGradientEnhanceColorDrawable(context, mBorder, cornerRadius);
        drawable.addState(new int[]{android.R.attr.state_pressed}, dpress);
        drawable.addState(new int[]{android.R.attr.state_selected}, dpress);
      }
      if (itemNorBg != null) {
        Drawable dnormal = itemNorBg.getGradientEnhanceColorDrawable(context, mBorder, cornerRadius);
        // The empty state set matches every state and StateListDrawable picks the first matching
        // entry, so this default must be added after the pressed and selected entries.
        drawable.addState(new int[]{}, dnormal);
      }
    } catch (Exception e) {
      drawable = null;
    }
    return drawable;
  }

  /**
   * Builds the background the same way as getBackgroundColor but sets it on the view itself, and
   * logs failures instead of returning null.
   */
  public void into(Context context, View view) {
    try {
      StateListDrawable bgStateList = new StateListDrawable();
      Drawable dnormal = null;
      if (itemNorBg != null) {
        dnormal = itemNorBg.getGradientEnhanceColorDrawable(context, mBorder, cornerRadius);
      }
      if (itemPreBg != null) {
        // 纯色且无描边、无圆角时使用水波纹效果
        if (TextUtils.isEmpty(itemPreBg.drawable) && strokeColor == null && strokeWidth <= 0 && cornerRadius <= 0) {
          // The ripple wrapper is found and driven by reflection on its class name, so renaming
          // that class or its builder methods only shows up at run time; any exception thrown here
          // is caught and logged below. In this branch no pressed state is added to the state
          // list.
          DDReflect.on("com.alsavo.baseui.widget.MaterialRippleLayout").call("on", view)
              .call("rippleOverlay", true)
              .call("rippleColor", itemPreBg.getColor())
              .call("rippleHover", true).call("create");
        } else {
          Drawable dpress = itemPreBg.getGradientEnhanceColorDrawable(context, mBorder, cornerRadius);
          bgStateList.addState(new int[]{android.R.attr.state_pressed}, dpress);
          bgStateList.addState(new int[]{android.R.attr.state_selected}, dpress);
        }
      }
      // Added even when dnormal is null and in the ripple case, so whenever no earlier exception
      // occurs the view's background is replaced by this list; as the catch-all entry it has to
      // stay last.
      bgStateList.addState(new int[]{}, dnormal);
      view.setBackground(bgStateList);
    } catch (Exception e) {
      Log.i("FLJ", "ex->" + Log.getStackTraceString(e));
    }
  }

  /**
   * Returns only the unpressed drawable; a null itemNorBg or a failure while building it leaves
   * the result null.
   */
  public Drawable getNorBackgroundColor(Context context) {
    Drawable drawable = null;
    try {
      drawable = itemNorBg.getGradientEnhanceColorDrawable(context, mBorder, cornerRadius);
    } catch (Exception e) {
    }
    return drawable;
  }

  /**
   * A non-null components list decides on its own: valid when it has at least one entry, whatever
   * the colors and title. Without components, both background colors and a title are required.
   */
  public boolean isValid() {
    if (components != null) {
      return !(components.size() <= 0);
    } else {
      return itemNorBg != null && itemPreBg != null && title != null;
    }
  }

  /**
   * The style is stored as text and is parsed through DDUtil.parseInt on each call.
   */
  public int getStyle() {
    return DDUtil.parseInt(style);
  }

  /**
   * Linear search by id, so when ids repeat the first match wins; null means no match or no
   * components. TextUtils.equals treats two nulls as equal, so a null id matches a component whose
   * id is null.
   */
  public DDComponentCfg getComponentCfg(String id) {
    if (components != null && !components.isEmpty()) {
      for (DDComponentCfg cfg : components) {
        if (TextUtils.equals(cfg.id, id)) {
          return cfg;
        }
      }
    }
    return null;
  }

  /**
   * Returns a new list, empty rather than null, holding the floating components in their
   * configured order.
   */
  public ArrayList<DDComponentCfg> getFloatComponentCfg() {
    ArrayList<DDComponentCfg> componentCfgs = new ArrayList<>();
    if (components != null && !components.isEmpty()) {
      for (DDComponentCfg cfg : components) {
        if (cfg.isFloat) {
          componentCfgs.add(cfg);
        }
      }
    }
    return componentCfgs;
  }

}

/*
 * Describes one home-screen module as public fields and builds the state-dependent drawables and
 * text colors for its view. getBackgroundColor, getTextColor and getIconDrawable all give the
 * pressed and selected states the pressed value, and take the default from the empty state set.
 * Icons come from packaged drawables named after the module id, or from preview files on storage
 * when the app runs in preview mode. Equality and hashing use only the id.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.commons.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

/**
 * 首页模块配置
 */
public class DDModule implements Serializable {
  private static final long serialVersionUID = 1L;
  public String id;
  public String uri;
  public String name;
  public String eName;
  public String ui;
  public String uiType;
  public int    style;
  public String tujiUI = "";
  public String newsUI = "";

  public int width;          // 模块宽度
  public int height;         // 模块高度
  public float layoutWHScale;  //layout的宽高比
  public int padding;        // 文字距离顶部或者底部的距离
  public int textSize;       // 文字大小
  public int listPaddingTop;
  public int iconWidth;      // 图标宽
  public int iconHeight;     // 图标高
  public float iconWHScale; // 图标宽高比
  public int iconTextSpace;  // 图标与文字间距
  public int marginLeft, marginRight, marginTop, marginBottom;
  
  public DDDivider divider;
  
  public boolean isTop;      // top和bottom区分
  public boolean isSpot;     // 是否显示spot
  public int eachLineCount;  // 宫格图的个数
  public int itemGravity;      // item的整体位置
  public int itemMarginLeft;   // item的左边距
  public int itemMarginRight;  // item的右边距
  public int uiPaddingBottom;  // ui距离底部的距离

  public DDColor mainColor;
  public DDColor layoutPreBg;
  public DDColor layoutNorBg;
  public DDColor textPreBg;
  public DDColor textNorBg;
  public DDColor uiBg;
  public String tplId;
  public String cId;
  public String view_id;
  public boolean isMainShow = true;
  public String sectionId; //模块ID
  public DDNavBar navBar;

  /**
   * Uses plain colors from layoutNorBg and layoutPreBg, with no border or corners. If either is
   * null, the NullPointerException is caught and the method returns null.
   */
  public StateListDrawable getBackgroundColor() {
    StateListDrawable drawable = null;
    try {
      drawable = new StateListDrawable();
      Drawable dnormal = new ColorDrawable(layoutNorBg.getColor());
      Drawable dpress  = new ColorDrawable(layoutPreBg.getColor());
      drawable.addState(new int[]{android.R.attr.state_pressed}, dpress);
      drawable.addState(new int[]{android.R.attr.state_selected}, dpress);
      drawable.addState(new int[]{}, dnormal);
    } catch (Exception e) {
      drawable = null;
    }
    return drawable;
  }

  /** log 模块的信息 */
  public void logMe() {
    MLog.log("==模块ID:%0", id);
    MLog.log("==模块name:%0", name);
    MLog.log("==模块ui:%0", ui);
    MLog.log("==模块uiType:%0", uiType);
  }

  /**
   * Pressed and selected take textPreBg and the default takes textNorBg; a null color config makes
   * the method return null.
   */
  public ColorStateList getTextColor() {
    ColorStateList colorStateList = null;
    try {
      // ColorStateList uses the first entry whose states fit, so the empty state array must stay
      // last or it would hide the pressed color.
      int[][] states = new int[][]{
          new int[]{android.R.attr.state_pressed},
          new int[]{android.R.attr.state_selected},
          new int[]{}
      };
      int[] colors = new int[]{
          textPreBg.getColor(),
          textPreBg.getColor(),
          textNorBg.getColor(),
      };
      colorStateList = new ColorStateList(states, colors);
    } catch (Exception e) {
    }
    return colorStateList;
  }

  /**
   * Returns null if loading or decoding fails anywhere along the way.
   */
  public StateListDrawable getIconDrawable(Context context) {
    StateListDrawable drawable = null;
    try {
      drawable = new StateListDrawable();
      Bitmap normalBit = null;
      Bitmap pressBit  = null;
      // For example, an id of news gives the names module_news and module_news_press.
      String normalPic = "module_" + id;
      String pressPic = "module_" + id + "_press";
      // Normal build: the drawables are looked up by name among the app's resources, and
      // getIdentifier returns 0 when no such drawable exists.
      if (!DDApplication.isPreview()) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int normalResId = resources.getIdentifier(normalPic, "drawable", packageName);
        int pressResId = resources.getIdentifier(pressPic, "drawable", packageName);
        // A missing pressed icon reuses the normal icon, and when neither exists both states use
        // the bundled default_model drawable.
        if (pressResId == 0) {
          if (normalResId == 0) {
            normalResId = R.drawable.default_model;
            pressResId = normalResId;
          } else {
            pressResId = normalResId;
          }
        }
        normalBit = DDBitmapUtils.getResouceBitmap(context, normalResId);
        pressBit  = DDBitmapUtils.getResouceBitmap(context, pressResId);
      } else {
        // Preview build: module_<id>.png and module_<id>_press.png are read from the preview
        // resource folder for the current GUID. A missing file leaves that bitmap null, and no
        // default is used.
        File normalFile = DDStorageUtils.getPreviewResFile(false, normalPic + ".png", DDConfig.getGUID());
        if (normalFile.exists()) {
          normalBit = DDBitmapUtils.getResouceBitmap(new FileInputStream(normalFile));
        }
        File pressFile = DDStorageUtils.getPreviewResFile(false, pressPic + ".png", DDConfig.getGUID());
        if (pressFile.exists()) {
          pressBit = DDBitmapUtils.getResouceBitmap(new FileInputStream(pressFile));
        }
      }
      // One pressed drawable serves both the pressed and the selected state, and the normal bitmap
      // fills the catch-all entry, which is added last.
      Drawable dpress = DDBitmapUtils.bitmapToDrawable(pressBit);
      drawable.addState(new int[]{android.R.attr.state_pressed}, dpress);
      drawable.addState(new int[]{android.R.attr.state_selected}, dpress);
      drawable.addState(new int[]{}, DDBitmapUtils.bitmapToDrawable(normalBit));
    } catch (Exception e) {
      drawable = null;
    }
    return drawable;
  }

  /**
   * Two modules are equal when their ids match, whatever their other fields; hashCode agrees with
   * this by hashing the same id, or giving 0 for null.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof DDModule) {
      DDModule temp = (DDModule) o;
      return temp.id.equals(id);
    }
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

}

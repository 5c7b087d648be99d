/*
 * Builds a configurable action bar inside the view tree. The constructor reads a
 * DDConfigViewActionBar and applies the background, the height, an image or text title, the
 * divider and three lists of menu children created through DDViewController. When the parent page
 * supports gradual fading, it then hides the title, divider and background. The single-purpose
 * setters forward to the DDActionBar held in actionBarView and do nothing while it is null.
 * Created children are kept in views so that setActionBarGradual can toggle their selected state
 * and refreshData can recompute their visibility. getHeight and getCoverActionBarHeight split the
 * bar height between layout space and overlay space.
 */
package com.alsavo.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.callback.RefreshableView;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.controller.DDViewController;
import com.alsavo.event.OnEventSelecteChanged;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DDViewCmpActionBar extends DDViewGroup implements RefreshableView {
	private DDActionBar actionBarView;// cmp skeleton
	private DDConfigViewActionBar mViewActionBar;// cmp skin
	/**
	 * Same object as mViewActionBar, assigned in the constructor; the height, gradual and refresh
	 * logic read this reference.
	 */
	private DDConfigViewActionBar mConfigViewActionBar;
	/**
	 * Scroll distance of 200dp converted to pixels, exposed through getDefGradualPixel.
	 */
	private float defGradualPixel = DDScreenUtils.dpToPx(200);
	/**
	 * Item id that setActionBackView gives to the back button added on the left side.
	 */
	public final static int ACTION_BACK_VIEW = -1000;
	/**
	 * Menu DDViews created from the config lists, in left, center, right order; it stays null if
	 * the constructor returns early, which the gradual and refresh methods allow for.
	 */
	private List<DDView> views;

	public DDViewCmpActionBar(DDViewContext context, DDViewGroup parentView, DDConfigViewActionBar viewConfig) {
		super(context, parentView, viewConfig);
		mViewActionBar = viewConfig;
		mConfigViewActionBar = mViewActionBar;
		// Stops before styling when there is no config or no DDActionBar yet; views then stays
		// null, so later refreshes skip the child loop.
		if (viewConfig == null || actionBarView == null) {
			return;
		}
		actionBarView.setActionBarBg(viewConfig.bg);
		actionBarView.setActionBarHeight(viewConfig.getHeight());
		// An image title is used only when titleIsImage is set and an image is given; otherwise
		// the text branch runs.
		if (viewConfig.titleIsImage && viewConfig.titleImage != null) {
			Drawable logoDrawable = DDBackgroundUtil.getDrawable(viewConfig.titleImage);
			int height = viewConfig.getTitleImageHeight();
			// Width follows from the configured width/height ratio, e.g. height 40 with
			// titleImageWHScale 2.5 gives width 100, truncated to int.
			int width = (int) (height * viewConfig.titleImageWHScale);
			actionBarView.setTitleImg(logoDrawable, width, height);
		} else {
			// titleText may hold a placeholder, which getValueByHolder resolves against the view
			// context.
			actionBarView.setTitle(mViewContext.getValueByHolder(viewConfig.titleText));
			if (viewConfig.titleTextColor != null) {
				actionBarView.setTitleColor(viewConfig.titleTextColor.getColor());
			}
			actionBarView.setTitleTextSize(viewConfig.titleTextSize);
		}
		setDivider();
		// Must exist before the init calls below, because they append every created child to it.
		views = new ArrayList<>();
		// init left menus
		initLeftMenuView(viewConfig.leftMenus);
		// init center menus
		initCenterMenuView(viewConfig.centerMenus);
		// init right menus
		initRightMenuView(viewConfig.rightMenus);

		// Both the page and the config must opt in; the bar then starts fully transparent, and
		// setActionBarGradual raises the alpha later.
		if (parentView != null && parentView instanceof DDPage && ((DDPage) parentView).isActionBarSupportGradual()
				&& viewConfig.isGradual) {
			setTitleAlpha(0);
			setDividerAlpha(0);
			setBackgroundAlpha(0);
		}
		// Resolves a dynamic title and applies each child's visibility rule once at construction.
		refreshData();
	}

	public void setDivider() {
		if (actionBarView != null) {
			// The first flag is always true here; the enabled flag, height and color come from the
			// config.
			actionBarView.setDivider(true, mViewActionBar.dividerEnabled, mViewActionBar.getDividerHeight(), mViewActionBar.dividerColor);
		}
	}

	@Override
	protected View onCreateView(Context content) {
		// Reuses an existing bar, so repeated calls return the same view instance.
		if (actionBarView == null) {
			actionBarView = new DDActionBar(mContext, null);
		}
		return actionBarView;
	}

	public boolean isGradual() {
		return mConfigViewActionBar == null ? false : mConfigViewActionBar.isGradual;
	}

	public float getDefGradualPixel() {
		return defGradualPixel;
	}

	/**
	 * 初始化左边按钮
	 */
	private void initLeftMenuView(DDViewConfigList listData) {
		if (listData == null) {
			return;
		}
		if (listData.isEmpty()) {
			return;
		}
		for (int i = 0; i < listData.size(); i++) {
			DDViewConfig config = listData.get(i);
			// Children are created with mParent as their parent view, not with this group.
			DDView view = DDViewController.getView(mViewContext, mParent, config);
			// Configs the controller cannot build are skipped, so views may hold fewer items than
			// the config lists.
			if (view != null) {
				actionBarView.addLeftView(view.getView());
				views.add(view);
			}
		}
	}

	/**
	 * 初始化中间按钮
	 */
	private void initCenterMenuView(DDViewConfigList listData) {
		if (listData == null) {
			return;
		}
		if (listData.isEmpty()) {
			return;
		}
		for (int i = 0; i < listData.size(); i++) {
			DDViewConfig config = listData.get(i);
			DDView view = DDViewController.getView(mViewContext, mParent, config);
			if (view != null) {
				// Center children follow the same skip rule as the left ones.
				actionBarView.addCenterView(view.getView());
				views.add(view);
			}
		}
	}

	/**
	 * 初始化右边按钮
	 */
	private void initRightMenuView(DDViewConfigList listData) {
		if (listData == null) {
			return;
		}
		if (listData.isEmpty()) {
			return;
		}
		for (int i = 0; i < listData.size(); i++) {
			DDViewConfig config = listData.get(i);
			DDView view = DDViewController.getView(mViewContext, mParent, config);
			if (view != null) {
				// Right children are appended last, after the left and center ones.
				actionBarView.addRightView(view.getView());
				views.add(view);
			}
		}
	}

	/**
	 * 设置高度
	 * 
	 * @param barHeight
	 */
	public void setBarHeight(int barHeight) {
		if (actionBarView != null) {
			actionBarView.setActionBarHeight(barHeight);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (actionBarView != null) {
			actionBarView.setTitle(title);
		}
	}

	/**
	 * 设置默认标题
	 * 
	 * @param title
	 */
	public void setTitleDefault(String title) {
		if (actionBarView != null) {
			actionBarView.setTitleDefault(title);
		}
	}

	/**
	 * 设置标题透明度
	 * 
	 * @param alpha
	 */
	public void setTitleAlpha(int alpha) {
		if (actionBarView != null) {
			actionBarView.setTitleAlpha(alpha);
		}
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param color
	 */
	public void setTitleColor(int color) {
		if (actionBarView != null) {
			actionBarView.setTitleColor(color);
		}
	}

	/**
	 * 设置标题大小
	 * 
	 * @param size
	 */
	public void setTitleSize(int size) {
		if (actionBarView != null) {
			actionBarView.setTitleTextSize(size);
		}
	}

	/**
	 * 设置加载进度条进度
	 * 
	 * @param progress
	 */
	public void setProgressBar(int progress) {
		if (actionBarView != null) {
			actionBarView.setProgressBar(progress);
		}
	}

	/**
	 * 设置加载进度条颜色
	 * 
	 * @param color
	 */
	public void setProgressBarColor(int color) {
		if (actionBarView != null) {
			actionBarView.setProgressBarColor(color);
		}
	}

	/**
	 * 设置标题显示View
	 * 
	 * @param titleContent
	 */
	public void setContentView(View titleContent) {
		setContentView(titleContent, Gravity.CENTER);
	}

	/**
	 * 设置标题显示View
	 * 
	 * @param titleContent
	 * @param gravity
	 */
	public void setContentView(View titleContent, int gravity) {
		if (actionBarView != null && titleContent != null) {
			actionBarView.setTitleContent(titleContent, gravity);
		}
	}

	/**
	 * 设置标题宽度
	 * 
	 * @param width
	 */
	public void setContentWidth(int width) {
		if (actionBarView != null) {
			actionBarView.setTitleContentWidth(width);
		}
	}

	/**
	 * 添加按钮
	 * 
	 * @param item
	 */
	public void addMenuItem(DDActionBarMenuItem item) {
		if (actionBarView != null && view != null) {
			actionBarView.addMenuItem(item);
		}
	}

	/**
	 * 添加左按钮自定义view
	 */
	public void addLeftMenu(int itemId, View menuView) {
		if (actionBarView != null && menuView != null) {
			actionBarView.addLeftView(itemId, menuView);
		}
	}

	/**
	 * 添加自定义view
	 * 
	 * @param layoutId
	 * @param customerView
	 */
	public void addCustomerMenu(int layoutId, View customerView) {
		if (actionBarView != null && customerView != null) {
			actionBarView.addCustomerMenu(layoutId, customerView);
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 */
	public void setBackgroudColor(int color) {
		if (actionBarView != null) {
			actionBarView.setBackgroundColor(color);
		}
	}

	/**
	 * 设置背景透明度
	 * 
	 * @param alpha
	 */
	public void setBackgroundAlpha(int alpha) {
		// The alpha is applied to the background Drawable, so this does nothing when no background
		// is set.
		if (actionBarView != null && actionBarView.getBackground() != null) {
			actionBarView.getBackground().setAlpha(alpha);
		}
	}

	/**
	 * 设置分割线透明度
	 * 
	 * @param alpha
	 */
	public void setDividerAlpha(int alpha) {
		if (actionBarView != null) {
			actionBarView.setDividerAlpha(alpha);
		}
	}

	/**
	 * 初始化返回按钮
	 * 
	 */
	public void setActionBackView(int backImage) {
		if (actionBarView != null) {
			ImageView backBtn = new ImageView(mContext);
			backBtn.setImageResource(backImage);
			// The button is a 45 by 45 box with 10 of padding on each side, leaving 25 by 25 for
			// the image, in units from DDScreenUtils.toDip.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
			int pding = DDScreenUtils.toDip(10);
			backBtn.setPadding(pding, pding, pding, pding);
			backBtn.setLayoutParams(params);
			// Added through addLeftMenu with ACTION_BACK_VIEW, so a click on it can be recognised
			// by that id.
			addLeftMenu(ACTION_BACK_VIEW, backBtn);
		}
	}

	/**
	 * 设置事件监听
	 */
	public void setMenuClickListener(DDActionBar.OnMenuClickListener listener) {
		if (actionBarView != null) {
			actionBarView.setMenuClickListener(listener);
		}
	}

	/**
	 * actionbar占用空间大小
	 */
	public int getCoverActionBarHeight() {
		// Returns the bar height as overlay space when the bar is gradual or its background is a
		// plain color with alpha 0, and 0 otherwise. For example, a 48px gradual bar gives 48 here
		// while getHeight gives 0, so the two together always equal getRealHeight.
		return mConfigViewActionBar == null || actionBarView == null ? 0 : mConfigViewActionBar.isGradual || (mConfigViewActionBar.bg != null && !mConfigViewActionBar.bg.isImage() && mConfigViewActionBar.bg.color != null && mConfigViewActionBar.bg.color.getAlpha() == 0) ? actionBarView.getBarHeight() : 0;
	}

	/**
	 * 获取高度
	 * 渐变的时候为0,背景色透明的时候也应该为0
	 */
	@Override
	public int getHeight() {
		// Mirror of getCoverActionBarHeight: it is 0 when the bar overlays content, and otherwise
		// the real bar height.
		return mConfigViewActionBar != null && (mConfigViewActionBar.isGradual || (mConfigViewActionBar.bg != null && !mConfigViewActionBar.bg.isImage() && mConfigViewActionBar.bg.color != null && mConfigViewActionBar.bg.color.getAlpha() == 0)) ? 0 : actionBarView == null ? 0 : actionBarView.getBarHeight();
	}

	public int getRealHeight() {
		return actionBarView == null ? 0 : actionBarView.getBarHeight();
	}

	/**
	 * Background, title and divider take any alpha. Only the end values notify children that
	 * implement OnEventSelecteChanged: 0 sends false and 255 sends true, and values in between
	 * leave their selection unchanged.
	 */
	public void setActionBarGradual(int alpha) {
		setBackgroundAlpha(alpha);
		setTitleAlpha(alpha);
		setDividerAlpha(alpha);
		if (views != null && !views.isEmpty()) {
			if (alpha == 0) {
				for (int i = 0; i < views.size(); i++) {
					DDView ddView = views.get(i);
					if (ddView != null && ddView instanceof OnEventSelecteChanged) {
						((OnEventSelecteChanged) ddView).onSelected(false);
					}
				}
			} else if (alpha == 255) {
				for (int i = 0; i < views.size(); i++) {
					DDView ddView = views.get(i);
					if (ddView != null && ddView instanceof OnEventSelecteChanged) {
						((OnEventSelecteChanged) ddView).onSelected(true);
					}
				}
			}
		}
	}

	@Override
	public void refreshData() {
		if (mConfigViewActionBar != null) {
			// Only a text title whose text is a dynamic placeholder is re-resolved; a static title
			// keeps what the constructor set.
			if (!mConfigViewActionBar.titleIsImage && !TextUtils.isEmpty(mConfigViewActionBar.titleText) && mViewContext.isDynamicValue(mConfigViewActionBar.titleText)) {
				actionBarView.setTitle(mViewContext.getValueByHolder(mConfigViewActionBar.titleText));
			}
		}
		if (views != null && !views.isEmpty()) {
			for (DDView ddView : views) {
				if (ddView != null) {
					View childView = ddView.getView();
					DDViewConfig viewConfig = ddView.getViewConfig();
					if (childView != null && viewConfig != null) {
						// Visibility is recomputed from each child's config against the current
						// content bean; hidden children use GONE, so they take no space.
						boolean uiShow = viewConfig.uiControlView(mViewContext, mViewContext.getContentBean());
						childView.setVisibility(uiShow ? View.VISIBLE : View.GONE);
					}
					// Children that are themselves refreshable get their own refreshData after
					// their visibility is set.
					if (ddView instanceof RefreshableView) {
						((RefreshableView) ddView).refreshData();
					}
				}
			}
		}
	}
}

/*
 * Builds a page as a FrameLayout that stacks a background image, the subclass's page view, an
 * optional action bar, an optional status bar and a layer of floating components. A page with no
 * config id applies the global style at once. Otherwise it loads the style synchronously and the
 * full config on an AsyncTask, whose DDPageEvent returns through the default EventBus tagged with
 * this page's hashCode string. onPageConfigInitFinish then builds the components and float
 * components and calls initPage. Nested pages pass nav-bar presence, scroll effects and menu items
 * up to a parent DDPage, and Fragment visibility changes become module resume and pause calls.
 */
package com.alsavo.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.actionbar.DDActionBar;
import com.alsavo.actionbar.DDActionBarMenuItem;
import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.actionbar.DDViewCmpActionBar;
import com.alsavo.base.event.DDBaseEvent;
import com.alsavo.base.event.DDPageEvent;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDFloatComponentConfig;
import com.alsavo.commons.v3.config.DDLayoutComponentStyle;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.config.DDConfigPage;
import com.alsavo.controller.DDViewController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.event.OnUpdatePageListener;
import com.alsavo.presenter.DDDataMonitor;
import com.alsavo.presenter.DDDataPresenter;
import com.alsavo.statusbar.DDViewCmpStatusBar;
import com.alsavo.utils.v3.DDEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DDPage extends DDViewGroup implements DDActionBar.OnMenuClickListener, OnUpdatePageListener {
	/**
	 * Height cached when the action bar is created; getMargins and getRealMargins add it to the
	 * top margin, whereas getActionBarHeight asks the bar directly.
	 */
	private int actionBarHeight;
	private Fragment mFragment;
	protected final int ACTION_GLOBAL_BACK = -9999;
	private boolean isInitPageStyle;
	/**
	 * Last status-bar alpha (0 to 255) from onEventScroll, used to toggle the status bar's
	 * selected state only when alpha crosses into 0 or 255.
	 */
	private int statusBarAlpha = 0;
	private FrameLayout floatContainer;
	/**
	 * Running sum of the margins of the non-positioned float components; recreated on every float
	 * build and added into getMargins.
	 */
	private DDMargins floatCmpMargins;
	private ImageView ivBackground;
	private DDViewCmpStatusBar mViewCmpStatusBar;
	private DDViewCmpActionBar mViewCmpActionBar;
	private DDPageStyleConfig mPageStyleConfig;
	private DDConfigPage mPageConfig;
	private View view_page;
	private List<DDViewCmp> floatViews;
	private HashMap<String, DDView> mViews;
	/**
	 * True once this page has built its own action bar, or when enablePageChildActionBar is false;
	 * hasNavBar() also consults parent pages.
	 */
	private boolean hasNavBar;
	private FrameLayout container;
	private LayoutTransition transition;
	/**
	 * Model ids already reported as resumed, so repeated visibility callbacks send at most one
	 * onResume and one onPause per transition.
	 */
	private List<String> visiblePageIds = new ArrayList<String>();
	/**
	 * Conditions keyed first by page id, then by condition id; a later bean with the same pair
	 * replaces the earlier one.
	 */
	private Map<String, Map<String, DDConditionBean>> pageConditions;


	/**
	 * Same hashCode string used as the event id and event-listener key elsewhere in this class,
	 * but assigned only after the constructor's config loading has started.
	 */
	private final String pid;
	public String getPid() {
		return pid;
	}

	/**
	 * Without a config id, the global style is applied and initPage runs straight away; with an
	 * id, loading is split into a synchronous style pass and an asynchronous full-config pass.
	 */
	public DDPage(DDViewContext viewContext, DDViewGroup parent, DDConfigPage viewConfig) {
		super(viewContext, parent, viewConfig);
		if (viewConfig == null || TextUtils.isEmpty(viewConfig.id)) {
			initDefaultGlobalStyle();
			initPage();
		} else {
			initPageConfigTask(viewConfig.id);
		}

		pid = String.valueOf(hashCode());
	}

	/**
	 * Registers only pages with a config id, since only they receive the ALLCONFIG event from
	 * ReadConfigTask; onStop unregisters.
	 */
	private void registerEventBus() {
		if (mViewConfig != null && !TextUtils.isEmpty(mViewConfig.id)) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
	}

	/**
	 * Loads the page config on the calling thread, with options tagged with this page's hashCode
	 * and the "style" field, then applies only the style part so the page looks right before the
	 * full config arrives.
	 */
	private void synchronizeConfig(String id) {
		DDConfigFactory configFactory = DDConfigController.getConfigFactory();
		DDConfigFactory.Options options = new DDConfigFactory.Options();
		options.event = String.valueOf(hashCode());
		options.addEventField(DDConfigPage.class.getName(), "style", 0);
		DDViewConfig viewConfig = configFactory.getViewConfig(mContext, id, options);
		if (viewConfig != null && viewConfig instanceof DDConfigPage) {
			initPageStyle(((DDConfigPage) viewConfig).style);
		}
	}

	/**
	 * The hashCode passed as the second parameter becomes the event id that onPageConfigInitFinish
	 * matches.
	 */
	private void asynchronizeConfig(String id) {
		new ReadConfigTask(mContext).execute(id, String.valueOf(hashCode()));
	}

	private void initPageConfigTask(String id) {
		synchronizeConfig(id);
		asynchronizeConfig(id);
	}

	/**
	 * Builds a synthetic DDConfigPage around the global style and applies background, status bar
	 * and nav bar. The status bar is created before the nav bar so initNavBar can tint it, but is
	 * added to the container last so it draws above the action bar. It writes useGlobalBackBtn,
	 * isGradual and isHidden into the shared global config object itself.
	 */
	public void initDefaultGlobalStyle() {
		DDPageStyleConfig globalConfig = DDConfigController.getGlobalStyleConfig();
		if (globalConfig != null) {

			mPageConfig = new DDConfigPage();
			mPageConfig.id = String.valueOf(hashCode());
			mPageConfig.style = globalConfig;

			mPageStyleConfig = globalConfig;
			initPageStyle(globalConfig);
			// Set before initNavBar, which reads useGlobalBackBtn from mPageStyleConfig, the same
			// object, to decide whether to add the global back button.
			globalConfig.useGlobalBackBtn = true;
			initStatusBar(globalConfig);
			if (globalConfig.navbar != null) {
				if (globalConfig.navbar instanceof DDConfigViewActionBar) {
					((DDConfigViewActionBar) globalConfig.navbar).isGradual = false;
					((DDConfigViewActionBar) globalConfig.navbar).isHidden = false;
				}
				initNavBar(globalConfig.navbar);
			}

			addStatusBar();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Events for other pages are dropped by comparing the event id with this page's hashCode
	 * string. STYLE only applies styling. ALLCONFIG replaces mViewConfig, builds components and
	 * queues float components before calling initPage.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPageConfigInitFinish(DDPageEvent event) {
		if (!TextUtils.equals(event.id, String.valueOf(hashCode()))) {
			return;
		}
		switch (event.type) {
			case DDPageEvent.STYLE:
				initPageStyle((DDViewConfig) event.message);
				break;
			case DDPageEvent.ALLCONFIG:
				DDViewConfig config = (DDViewConfig) event.message;
				mViewConfig = config;
				if (mViewConfig != null) {
					mViewContext.setViewConfigContext(config);
					mPageConfig = (DDConfigPage) config;

					// initPageFloatComponents posts its work, so float components are built after
					// initPage has returned.
					initPageComponents(mPageConfig.components);

					initPageFloatComponents(mPageConfig.floatComponents);

					initPage();
				} else {
					DDLog.e("DDPage", "onPageConfigInitFinish(), DDPageEvent.ALLCONFIG : 当前页面配置为空!");
				}
				break;
		}
	}

	/**
	 * Applies the style once: the first non-null DDPageStyleConfig sets isInitPageStyle, and later
	 * style events are ignored. It also registers the page's event-listener URIs, which
	 * onDestroyView unregisters.
	 */
	private synchronized void initPageStyle(DDViewConfig pageConfig) {
		if (!isInitPageStyle && pageConfig != null && pageConfig instanceof DDPageStyleConfig) {

			DDPageStyleConfig config = (DDPageStyleConfig) pageConfig;
			mPageStyleConfig = config;

			registerEventListenerUris();

			initPageStyle(config);
			initStatusBar(config);
			if (config.navbar != null) {
				initNavBar(config.navbar);
			}
			addStatusBar();

			isInitPageStyle = true;
		}
	}

	private void initPageComponents(DDViewConfigList components) {
		initComponents(components);
	}

	/**
	 * Posting defers the build to a later main-thread pass, after the current configuration step
	 * and initPage have finished.
	 */
	private void initPageFloatComponents(final DDViewConfigList floatComponents) {
		post(new Runnable() {
			@Override
			public void run() {
				initFloatComponents(floatComponents);
			}
		});
	}

	protected DDPageStyleConfig getPageStyleConfig() {
		return mPageStyleConfig;
	}

	/**
	 * Copies the group style from the global nav bar into the page's own action bar config when
	 * both exist.
	 */
	private void initUseGlobalNavBarConfig(DDConfigViewActionBar actionBarConfig) {
		DDConfigViewActionBar globalNavBarConfig = getGlobalNavBarConfig();
		if (actionBarConfig != null && globalNavBarConfig != null) {
			actionBarConfig.useGroupStyle(globalNavBarConfig);
		}
	}

	private DDConfigViewActionBar getGlobalNavBarConfig() {
		DDPagesConfig pagesConfig = DDConfig.mPagesConfig;
		if (pagesConfig != null && pagesConfig.globalStyle != null && pagesConfig.globalStyle.navbar != null
				&& pagesConfig.globalStyle.navbar instanceof DDConfigViewActionBar) {
			return (DDConfigViewActionBar) pagesConfig.globalStyle.navbar;
		}
		return null;
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	/**
	 * Returns the container held by the view context, not the fragment stored by setFragment.
	 */
	public Fragment getFragment() {
		return mViewContext.getContainer();
	}

	/**
	 * Reads an argument from the fragment passed to setFragment, which must have been called
	 * first; returns null when the fragment has no arguments.
	 */
	public Object getFragmentPageValue(String key) {
		Bundle bundle = mFragment.getArguments();
		if (bundle != null) {
			return bundle.get(key);
		}
		return null;
	}

	/**
	 * Uses ivBackground and container, which onCreateView creates. A non-repeating image goes into
	 * the full-size CENTER_CROP ImageView; colours and repeating images become the container's
	 * background and hide the ImageView.
	 */
	public void initPageStyle(DDPageStyleConfig config) {
		if (config != null && config.bg != null) {
			Drawable backDrawable = config.bg.getDrawable(mContext);

			if (config.bg.isImage() && !config.bg.repeat) {
				ivBackground.setVisibility(View.VISIBLE);
				ivBackground.setImageDrawable(backDrawable);
			} else {
				ivBackground.setVisibility(View.GONE);
				container.setBackground(backDrawable);
			}
		}
	}

	/**
	 * Skips creation when this page or any parent page already has a nav bar. With
	 * isUseGlobalStatusBar it uses the global style, falling back to the page style when there is
	 * none. A style marked isSystemStatusBar gets no custom bar, and no bar is made without an
	 * activity.
	 */
	protected void initStatusBar(DDPageStyleConfig config) {
		if (enableStatusBar()) {
			if (hasNavBar()) {
				return;
			}

			DDPageStyleConfig pageStyleConfig;

			if (config.isUseGlobalStatusBar) {
				DDPageStyleConfig globalStyleConfig = DDConfigController.getGlobalStyleConfig();
				if (globalStyleConfig != null) {
					pageStyleConfig = globalStyleConfig;
				} else {
					pageStyleConfig = config;
				}
			} else {
				pageStyleConfig = config;
			}

			if (pageStyleConfig.isSystemStatusBar) {
				return;
			}

			if (mActivity != null) {
				mViewCmpStatusBar = new DDViewCmpStatusBar(mActivity, pageStyleConfig);
			}
		}
	}

	/**
	 * Does nothing when initStatusBar made no bar; callers add it after the action bar so it sits
	 * above it in the FrameLayout.
	 */
	private void addStatusBar() {
		if (mViewCmpStatusBar != null) {
			container.addView(mViewCmpStatusBar.getView());
		}
	}

	protected void initStatusBarThemeColor(Object object) {
		if (mViewCmpStatusBar != null) {
			mViewCmpStatusBar.setStatusBarThemeColor(getColorFromObject(object));
		}
	}

	protected Object getStatusBarThemeColor() {
		return getThemeColor();
	}

	/**
	 * Reduces a background to one opaque colour: a ColorDrawable's colour, or the RGB of the pixel
	 * at (1, 1) of a bitmap with its alpha dropped. Any other type, or null, gives white.
	 */
	private int getColorFromObject(Object object) {
		int color = Color.WHITE;
		if (object != null) {
			if (object instanceof ColorDrawable) {
				color = ((ColorDrawable) object).getColor();
			} else if (object instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) object).getBitmap();
				int pixColor = bitmap.getPixel(1, 1);
				int red = Color.red(pixColor);
				int blue = Color.blue(pixColor);
				int green = Color.green(pixColor);
				color = Color.rgb(red, green, blue);
			}
		}
		return color;
	}

	/**
	 * Builds the action bar only when enabled, when no page in the parent chain already has one,
	 * and when the config is a DDConfigViewActionBar. It reads mPageStyleConfig, which must
	 * already be set.
	 */
	protected void initNavBar(DDViewConfig config) {
		if (enableActionBar() && !hasNavBar() && config != null && config instanceof DDConfigViewActionBar) {
			DDConfigViewActionBar pageActionBarConfig = (DDConfigViewActionBar) config;

			initUseGlobalNavBarConfig(pageActionBarConfig);

			boolean hasCoverSubPageNavbar = hasCoverSubPageNavbar();
			boolean isCoverSubPageNavbar = mPageStyleConfig.isCoverSubPageNavbar;
			boolean useGlobalBackBtn = mPageStyleConfig.useGlobalBackBtn;
			
			DDPageStyleConfig globalStyleConfig = DDConfigController.getGlobalStyleConfig();
			DDViewConfig globalBackBtn = null;
			if (globalStyleConfig != null) {
				globalBackBtn = globalStyleConfig.globalBackBtn;
			}
			// Three ways to build the bar: the subclass forces it, the page is a covering page
			// configured to cover, or it is an ordinary page whose bar is not hidden. For example,
			// hasCoverSubPageNavbar true with isCoverSubPageNavbar false and no override gives no
			// bar.
			if (isOverrideActionBar() || (hasCoverSubPageNavbar && isCoverSubPageNavbar)
					|| (!hasCoverSubPageNavbar && !pageActionBarConfig.isHidden)) {
				mViewCmpActionBar = (DDViewCmpActionBar) DDViewController.getView(mViewContext, this, config);
				if (mViewCmpActionBar != null) {
					if (useGlobalBackBtn && globalBackBtn != null) {
						DDView backView = DDViewController.getView(mViewContext, mViewCmpActionBar, globalBackBtn);
						if (backView != null) {
							mViewCmpActionBar.addLeftMenu(ACTION_GLOBAL_BACK, backView.getView());
						}
					}
					
					// Cached height feeds getMargins; hasNavBar is set so child pages skip their
					// own bars.
					actionBarHeight = mViewCmpActionBar.getHeight();
					container.addView(mViewCmpActionBar.getView());
					hasNavBar = true;

					List<DDActionBarMenuItem> menus = getActionBarMenu(mPageConfig);
					if (menus != null && !menus.isEmpty()) {
						for (DDActionBarMenuItem item : menus) {
							mViewCmpActionBar.addMenuItem(item);
						}
					}
					mViewCmpActionBar.setMenuClickListener(this);

					// Matches the custom status bar to the action bar's background colour, using
					// getColorFromObject's rules.
					if (mViewCmpStatusBar != null) {
						if (mViewCmpActionBar.getView() != null && mViewCmpActionBar.getView().getBackground() != null) {
							int color = getColorFromObject(mViewCmpActionBar.getView().getBackground());
							mViewCmpStatusBar.setStatusBarThemeColor(color);
						}
					}

				}
			} else {
				// With the bar hidden, the status bar takes the page theme colour instead.
				if (pageActionBarConfig.isHidden) {
					initStatusBarThemeColor(getStatusBarThemeColor());
				}
			}
		}

		// A page that disables child action bars marks itself as having one, so every nested
		// page's hasNavBar() returns true and none builds its own.
		if (!enablePageChildActionBar()) {
			hasNavBar = true;
		}

	}

	// Asks the permission uri which float components to hide; returns true when the answer comes through the callback.
	private boolean checkPermission(DDViewConfigList floatViews, DDUriCallback callback) {
		// Sends one JSON entry per float component with its id as res_id, plus record_id when the
		// view context has a content id; an entry that throws JSONException is left out.
		if (floatViews == null || floatViews.isEmpty()) {
			return false;
		}
		JSONArray resources = new JSONArray();
		for (int i = 0; i < floatViews.size(); i++) {
			try {
				JSONObject resource = new JSONObject();
				resource.put("res_id", floatViews.get(i).id);
				String contentId = mViewContext.getContentId();
				if (!TextUtils.isEmpty(contentId)) {
					resource.put("record_id", contentId);
				}
				resources.put(resource);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (resources.length() > 0) {
			Uri userUri = new Uri.Builder().scheme("alsavo").authority("permission")
					.path("checkPermissions").build();
			Object object = DDUriController.openUri(mContext, userUri, callback, resources);
			// Only a Boolean true from openUri means the result will arrive through the callback;
			// anything else lets the caller continue at once with no hidden list.
			if (object != null && object instanceof Boolean && (Boolean) object) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Either the callback or the direct call builds the components, depending on what
	 * checkPermission returns; a success result is cast to a list of component ids to hide.
	 */
	private void initFloatComponents(final DDViewConfigList floatComponents) {
		boolean params = checkPermission(floatComponents, new DDUriCallback() {

			@Override
			public void success(Object object) {
				initFloatComponents(floatComponents, (List<String>) object);
			}

			@Override
			public void error(DDException e) {
				initFloatComponents(floatComponents, null);
			}
		});
		if (!params) {
			initFloatComponents(floatComponents, null);
		}
	}

	/**
	 * Resets the margin sum first, so a null or empty list leaves zero float margins. The
	 * container's top padding is the status-bar height when there is no action bar, otherwise the
	 * action-bar height.
	 */
	private void initFloatComponents(DDViewConfigList floatComponents, List<String> hiddenViews) {
		floatCmpMargins = DDMargins.obtain();
		if (floatComponents == null || floatComponents.isEmpty()) {
			return;
		}

		if (floatContainer == null) {
			floatContainer = new FrameLayout(mContext);
		}

		if (!enableActionBar() || !hasNavBar()) {
			floatContainer.setPadding(0, DDScreenUtils.getStatusBarHeight(mContext), 0, 0);
		} else {
			floatContainer.setPadding(0, getActionBarHeight(), 0, 0);
		}

		floatViews = new ArrayList<DDViewCmp>();
		DDComponentBean componentBean = mViewContext.getComponentBean();
		for (int i = 0; i < floatComponents.size(); i++) {
			DDViewConfig viewConfig = floatComponents.get(i);
			DDView view = DDViewController.getView(mViewContext, this, viewConfig);
			if (view != null) {
				// Positioned float configs get gravity-based params and do not count toward
				// floatCmpMargins; the other two kinds add their margins to the running sum.
				if (viewConfig instanceof DDFloatComponentConfig) {
					floatContainer.addView(view.getView(), getFloatViewLayoutParam((DDFloatComponentConfig) viewConfig));
				} else if (viewConfig instanceof DDLayoutComponentStyle) {
					DDLayoutComponentStyle layoutComponentStyle = (DDLayoutComponentStyle) viewConfig;
					// Layout params come from a utility class looked up by name, and each
					// layout-style view uses the cumulative margins so far. For example, top
					// margins 10 then 20 give topMargins of 10 and 30.
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) DDReflect.on("com.alsavo.component.layout.util.DDLayoutParamsUtils")
							.call("getCompleteFrameParams", layoutComponentStyle.contentWidget).get();
					DDMargins margins = view.getMargins();
					floatCmpMargins.setLeft(floatCmpMargins.getLeft() + margins.getLeft());
					floatCmpMargins.setTop(floatCmpMargins.getTop() + margins.getTop());
					floatCmpMargins.setRight(floatCmpMargins.getRight() + margins.getRight());
					floatCmpMargins.setBottom(floatCmpMargins.getBottom() + margins.getBottom());
					layoutParams.leftMargin = floatCmpMargins.getLeft();
					layoutParams.topMargin = floatCmpMargins.getTop();
					layoutParams.rightMargin = floatCmpMargins.getRight();
					layoutParams.bottomMargin = floatCmpMargins.getBottom();
					floatContainer.addView(view.getView(), layoutParams);
				} else {
					floatContainer.addView(view.getView());
					DDMargins margins = view.getMargins();
					floatCmpMargins.setLeft(floatCmpMargins.getLeft() + margins.getLeft());
					floatCmpMargins.setTop(floatCmpMargins.getTop() + margins.getTop());
					floatCmpMargins.setRight(floatCmpMargins.getRight() + margins.getRight());
					floatCmpMargins.setBottom(floatCmpMargins.getBottom() + margins.getBottom());
				}
				// Only DDViewCmp views are bound to the component bean and kept for refreshData; a
				// hidden id makes the view GONE.
				if (view instanceof DDViewCmp) {
					((DDViewCmp) view).setData(0, componentBean);
					floatViews.add(((DDViewCmp) view));
					if (hiddenViews != null && hiddenViews.contains(viewConfig.id)) {
						((DDViewCmp) view).setVisiable(View.GONE);
					}
				}
			}
		}
		container.addView(floatContainer);
	}

	/**
	 * Uses the same permission pattern as the float build: when the answer will come through the
	 * callback it returns early, otherwise it refreshes with nothing hidden.
	 */
	public void refreshData() {
		if (mPageConfig != null && mPageConfig.floatComponents != null && !mPageConfig.floatComponents.isEmpty()) {
			final DDViewConfigList floatViews = mPageConfig.floatComponents;
			boolean params = checkPermission(floatViews, new DDUriCallback() {

				@Override
				public void success(Object object) {
					refreshData((List<String>) object);
				}

				@Override
				public void error(DDException e) {
					refreshData(null);
				}
			});
			if (params) {
				return;
			}
		}
		refreshData(null);
	}

	/**
	 * Rebinds every tracked float view to the current component bean and sets each one GONE or
	 * VISIBLE from the hidden list, so views hidden earlier can reappear; the action bar is then
	 * refreshed too.
	 */
	public void refreshData(List<String> hiddenViews) {
		if (floatViews != null && !floatViews.isEmpty()) {
			DDComponentBean componentBean = mViewContext.getComponentBean();
			for (int i = 0; i < floatViews.size(); i++) {
				DDViewCmp cmp = floatViews.get(i);
				cmp.setData(0, componentBean);
				DDViewConfig viewConfig = cmp.getViewConfig();
				if (viewConfig != null && hiddenViews != null && hiddenViews.contains(viewConfig.id)) {
					cmp.setVisiable(View.GONE);
				} else {
					cmp.setVisiable(View.VISIBLE);
				}
			}
		}
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.refreshData();
		}
	}

	/**
	 * Maps the configured location to gravity and margins, with offsets taken as pixels from the
	 * anchored edge. On a centred axis a negative offset goes to the opposite margin, e.g.
	 * CENTER_TOP with x = -20, y = 12 gives rightMargin -20, topMargin 12. An unknown location
	 * falls back to LEFT_TOP.
	 */
	private FrameLayout.LayoutParams getFloatViewLayoutParam(DDFloatComponentConfig floatComponentConfig) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		int x = floatComponentConfig.getOffsetX();
		int y = floatComponentConfig.getOffsetY();

		if (DDFloatComponentConfig.LOCATION.LEFT_TOP.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.leftMargin = x;
			params.topMargin = y;
		} else if (DDFloatComponentConfig.LOCATION.CENTER_TOP.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			params.topMargin = y;
			if (x < 0) {
				params.rightMargin = x;
			} else {
				params.leftMargin = x;
			}
		} else if (DDFloatComponentConfig.LOCATION.RIGHT_TOP.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.rightMargin = x;
			params.topMargin = y;
		} else if (DDFloatComponentConfig.LOCATION.LEFT_CENTER.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.leftMargin = x;
			// Same test as y < 0, since y holds getOffsetY().
			if (floatComponentConfig.getOffsetY() < 0) {
				params.bottomMargin = y;
			} else {
				params.topMargin = y;
			}
		} else if (DDFloatComponentConfig.LOCATION.CENTER_CENTER.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.CENTER;
			if (x < 0) {
				params.rightMargin = x;
			} else {
				params.leftMargin = x;
			}
			if (y < 0) {
				params.bottomMargin = y;
			} else {
				params.topMargin = y;
			}
		} else if (DDFloatComponentConfig.LOCATION.RIGHT_CENTER.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params.rightMargin = x;
			if (y < 0) {
				params.bottomMargin = y;
			} else {
				params.topMargin = y;
			}
		} else if (DDFloatComponentConfig.LOCATION.LEFT_BOTTOM.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			params.leftMargin = x;
			params.bottomMargin = y;
		} else if (DDFloatComponentConfig.LOCATION.CENTER_BOTTOM.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			params.bottomMargin = y;
			if (x < 0) {
				params.rightMargin = x;
			} else {
				params.leftMargin = x;
			}
		} else if (DDFloatComponentConfig.LOCATION.RIGHT_BOTTOM.getKey().equals(floatComponentConfig.location)) {
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			params.rightMargin = x;
			params.bottomMargin = y;
		} else {
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.leftMargin = x;
			params.topMargin = y;
		}
		return params;
	}

	/**
	 * A page style without a theme colour gives white without looking at the global style. Only
	 * when there is no page style does the global theme colour apply; otherwise white.
	 */
	@Override
	public int getThemeColor() {
		int color = Color.WHITE;
		DDPageStyleConfig styleConfig = null;
		if (mPageStyleConfig != null) {
			if (mPageStyleConfig.themeColor == null) {
				return Color.WHITE;
			}
			styleConfig = mPageStyleConfig;
		} else if (DDConfig.mPagesConfig != null && DDConfig.mPagesConfig.globalStyle != null
				&& DDConfig.mPagesConfig.globalStyle.themeColor != null) {
			styleConfig = DDConfig.mPagesConfig.globalStyle;
		}
		if (styleConfig != null) {
			color = styleConfig.themeColor.getColor();
		}
		return color;
	}

	/**
	 * Walks up through DDPage parents while this page has no bar, so any ancestor's bar counts.
	 */
	protected final boolean hasNavBar() {
		if (!hasNavBar) {
			DDViewGroup parent = getParent();
			if (parent != null && parent instanceof DDPage) {
				return ((DDPage) parent).hasNavBar();
			}
		}
		return hasNavBar;
	}

	public void setActionBarHeight(int actionBarHeight) {
		mViewCmpActionBar.setBarHeight(actionBarHeight);
	}

	protected void setActionBarTitle(String title) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setTitle(title);
		}
	}

	protected void setActionBarTitleDefault(String title) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setTitleDefault(title);
		}
	}

	protected void setActionBarTitleColor(int color) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setTitleColor(color);
		}
	}

	protected void setActionBarTitleSize(int sizeDimen) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setTitleSize(sizeDimen);
		}
	}

	protected void setActionBarContentView(View contentView) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setContentView(contentView);
		}
	}

	protected void setActionBarContentView(View contentView, int contentWidth) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setContentView(contentView, contentWidth);
		}
	}

	protected void setActionBarContentWidth(int width) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setContentWidth(width);
		}
	}

	protected void addActionBarLeftMenu(int menuId, View view) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.addLeftMenu(menuId, view);
		}
	}

	protected void addActionBarCustomerMenu(int menuId, View view) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.addCustomerMenu(menuId, view);
		}
	}

	protected void setActionBarBgColor(DDColor color) {
		if (color != null) {
			mViewCmpActionBar.setBackgroudColor(color.getColor());
		}
	}

	protected void setActionBarBgAlpha(int resId) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setBackgroundAlpha(resId);
		}
	}

	protected void setActionBarTitleAlpha(int alpha) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setTitleAlpha(alpha);
		}
	}

	protected void setActionBarDividerAlpha(int alpha) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setDividerAlpha(alpha);
		}
	}

	protected void setActionBarGradual(int alpha) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setActionBarGradual(alpha);
		}
	}

	protected void setActionBarProgressBarColor(int color) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setProgressBarColor(color);
		}
	}

	protected void setActionBarProgressBar(int progress) {
		if (mViewCmpActionBar != null) {
			mViewCmpActionBar.setProgressBar(progress);
		}
	}

	public void onEventScroll(DDPage page, float dx, float dy) {
		onEventScroll(page, dx, dy, 0, 0);
	}

	/**
	 * Passes the scroll up to the parent page first, so outer bars fade too. Alpha is clamp(dy /
	 * threshold, 0, 1) * 255, truncated. The threshold is the bar's default whenever the given
	 * value is ≤ 0 or not below that default. For example, a default of 200 and dy 50 give alpha
	 * 63.
	 */
	public void onEventScroll(DDPage page, float dx, float dy, float defBottomY, float defGradualPixel) {
		DDViewGroup parent = getParent();
		if (parent != null && parent instanceof DDPage) {
			((DDPage) parent).onEventScroll(page, dx, dy, defBottomY, defGradualPixel);
		}

		if (mViewCmpStatusBar != null) {
			if (defGradualPixel <= 0 || defGradualPixel >= mViewCmpStatusBar.getDefGradualPixel()) {
				defGradualPixel = mViewCmpStatusBar.getDefGradualPixel();
			}
			double alpha = (dy / defGradualPixel);
			if (alpha > 1) {
				alpha = 1;
			}
			if (alpha < 0) {
				alpha = 0;
			}
			alpha = alpha * 255;
			// Selected state changes only on reaching fully transparent or fully opaque from
			// another value, not on every scroll step.
			if ((int) alpha == 0 && statusBarAlpha != (int) alpha) {
				mViewCmpStatusBar.setSelected(false);
			} else if ((int) alpha == 255 && statusBarAlpha != (int) alpha) {
				mViewCmpStatusBar.setSelected(true);
			}

			statusBarAlpha = (int) alpha;
		}

		if (mViewCmpActionBar != null && mViewCmpActionBar.isGradual()) {
			// defGradualPixel may already have been lowered by the status-bar branch above, so the
			// action bar uses the smaller of the two thresholds.
			if (defGradualPixel <= 0 || defGradualPixel >= mViewCmpActionBar.getDefGradualPixel()) {
				defGradualPixel = mViewCmpActionBar.getDefGradualPixel();
			}

			double alpha = (dy / defGradualPixel);
			if (alpha > 1) {
				alpha = 1;
			}
			if (alpha < 0) {
				alpha = 0;
			}
			alpha = alpha * 255;

			setActionBarGradual((int) alpha);
		}
	}

	protected View getActionBarView() {
		return mViewCmpActionBar != null ? mViewCmpActionBar.getView() : null;
	}

	public int getCoverActionBarHeight() {
		if (mViewCmpActionBar == null) {
			return 0;
		}
		return mViewCmpActionBar.getCoverActionBarHeight();
	}

	public int getActionBarHeight() {
		if (mViewCmpActionBar == null) {
			return 0;
		}
		return mViewCmpActionBar.getHeight();
	}

	public int getActionBarRealHeight() {
		if (mViewCmpActionBar == null) {
			return 0;
		}
		return mViewCmpActionBar.getRealHeight();
	}

	/**
	 * Position -1000 finishes the activity if it is not already finishing; other positions do
	 * nothing here.
	 */
	@Override
	public void onMenuClick(int position, View view) {
		if (position == -1000) {
			if (mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
			}
		}
	}

	protected abstract View getPageView(Context context);

	/**
	 * Final so every page registers for config events and stores its hashCode string in the view
	 * context, which onDestroyView uses to clear presenter data. The LayoutTransition animates the
	 * later additions of bars and float views. The background ImageView is added first so it stays
	 * lowest.
	 */
	@Override
	protected final View onCreateView(Context context) {

		registerEventBus();
		mViewContext.setHashCode(String.valueOf(hashCode()));
		container = new FrameLayout(context);

		transition = new LayoutTransition();
		container.setLayoutTransition(transition);
		ivBackground = new ImageView(context);
		ivBackground.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(ivBackground);

		view_page = getPageView(context);
		if (view_page != null) {
			container.addView(view_page);
		}
		return container;
	}

	/**
	 * Subclass hooks with defaults: action bar on, no forced bar, not a covering page, child bars
	 * allowed, status bar on.
	 */
	protected boolean enableActionBar() {
		return true;
	}

	protected boolean isOverrideActionBar() {
		return false;
	}

	protected boolean hasCoverSubPageNavbar() {
		return false;
	}

	protected boolean enablePageChildActionBar() {
		return true;
	}

	protected boolean enableStatusBar() {
		return true;
	}

	public void initComponents(DDViewConfigList components) {
	}

	public void initPage() {
	}

	/**
	 * Sums the configured margins and the float-component margins, then adds the cached action-bar
	 * height unless the bar floats over content. For example, top 8 + float 30 + bar 48 gives 86.
	 */
	@Override
	public DDMargins getMargins() {

		DDMargins config = super.getMargins();
		DDMargins margins = DDMargins.obtain();

		if (config != null) {
			margins.setLeft(config.getLeft());
			margins.setTop(config.getTop());
			margins.setRight(config.getRight());
			margins.setBottom(config.getBottom());
		}

		if (floatCmpMargins != null) {
			margins.setLeft(margins.getLeft() + floatCmpMargins.getLeft());
			margins.setTop(margins.getTop() + floatCmpMargins.getTop());
			margins.setRight(margins.getRight() + floatCmpMargins.getRight());
			margins.setBottom(margins.getBottom() + floatCmpMargins.getBottom());
		}

		if (!isActionBarFloatTop()) {
			margins.setTop(margins.getTop() + actionBarHeight);
		}

		return margins;
	}

	/**
	 * Like getMargins but ignores float margins and always adds the bar height: top 8 with bar 48
	 * gives 56.
	 */
	public DDMargins getRealMargins() {

		DDMargins config = super.getMargins();
		DDMargins margins = DDMargins.obtain();

		if (config != null) {
			margins.setLeft(config.getLeft());
			margins.setTop(config.getTop());
			margins.setRight(config.getRight());
			margins.setBottom(config.getBottom());
		}

		margins.setTop(margins.getTop() + actionBarHeight);
		return margins;
	}

	protected boolean isActionBarFloatTop() {
		return false;
	}

	public boolean isActionBarSupportGradual() {
		return false;
	}

	/**
	 * Base pages add no items of their own and return only the items collected up the DDPage
	 * parent chain; the result is never null.
	 */
	public List<DDActionBarMenuItem> getActionBarMenu(DDConfigPage configPage) {

		List<DDActionBarMenuItem> contentMenus = new ArrayList<DDActionBarMenuItem>();
		DDViewGroup parent = getParent();
		if (parent != null && parent instanceof DDPage) {
			List<DDActionBarMenuItem> menus = ((DDPage) parent).getActionBarMenu(configPage);
			if (menus != null && !menus.isEmpty()) {
				contentMenus.addAll(menus);
			}
		}
		return contentMenus;
	}

	/**
	 * Starts the activity through the stored fragment so the result goes back to it; without a
	 * fragment nothing starts.
	 */
	protected void startActivityForResult(Intent intent, int requestCode) {
		final Fragment fragment = mFragment;
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Each visibility change becomes a module resume or pause before the subclass hook runs.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			onModuleResume();
		} else {
			onModulePause();
		}
		onUserVisibleHint(isVisibleToUser);
	}

	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			onModuleResume();
		}else{
			onModulePause();
		}
		onUserVisibleHint(!hidden);
	}

	protected void onUserVisibleHint(boolean visible) {
	}

	/**
	 * Resumes the module only if the fragment is both visible to the user and not hidden; requires
	 * setFragment to have been called.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mFragment.getUserVisibleHint() && !mFragment.isHidden()) {
			onModuleResume();
			onUserVisibleHint(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!mFragment.isHidden()) {
			onModulePause();
			onUserVisibleHint(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Reports resume once per model id by reflection on the module controller, passing this page;
	 * a page without a model id reports nothing.
	 */
	private void onModuleResume() {
		if (mViewConfig != null && !TextUtils.isEmpty(mViewConfig.getModelId())
				&& !visiblePageIds.contains(mViewConfig.getModelId())) {
			visiblePageIds.add(mViewConfig.getModelId());
			DDReflect.on("com.alsavo.module.sdk.base.DDModuleController").call("onResume", this);
		}
	}

	private void onModulePause() {
		if (mViewConfig != null && !TextUtils.isEmpty(mViewConfig.getModelId())
				&& visiblePageIds.contains(mViewConfig.getModelId())) {
			visiblePageIds.remove(mViewConfig.getModelId());
			DDReflect.on("com.alsavo.module.sdk.base.DDModuleController").call("onPause", this);
		}
	}

	/**
	 * Unregisters event URIs and clears presenter and monitor data stored under the hashCode
	 * string set in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterEventListenerUris();
		if (mViewContext != null && !TextUtils.isEmpty(mViewContext.getHashCode())) {
			DDDataPresenter.get().clear(mContext, mViewContext.getHashCode());
			DDDataMonitor.get().clear(mContext, mViewContext.getHashCode());
		}
	}

	@Override
	public void onUpdatePage() {
	}

	public void onPageBackPressed() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finish();
		}
	}

	/**
	 * Ignores empty ids or a null bean; otherwise stores the condition under its page and
	 * condition ids and calls the onUpdatePage hook, which does nothing here.
	 */
	public void refreshByCondition(String pageId,String conditionId,DDConditionBean conditionBean){
		if(TextUtils.isEmpty(pageId)){
			return;
		}
		
		if(TextUtils.isEmpty(conditionId)){
			return;
		}
		
		if(conditionBean == null){
			return;
		}
		
		if(pageConditions == null){
			pageConditions = new HashMap<String, Map<String,DDConditionBean>>();
		}
		
		if(pageConditions.containsKey(pageId)){
			pageConditions.get(pageId).put(conditionId, conditionBean);
		}else{
			Map<String, DDConditionBean> conditions = new HashMap<String, DDConditionBean>();
			conditions.put(conditionId, conditionBean);
			pageConditions.put(pageId, conditions);
		}
		
		onUpdatePage();
	}
	
	/**
	 * Registers the style's listener URIs under this page's hashCode string;
	 * unRegisterEventListenerUris must use the same key to remove them.
	 */
	protected void registerEventListenerUris() {
		if (mPageStyleConfig == null) {
			return;
		}

		List usableUris = mPageStyleConfig.getEventListenerUriList();
		if (mPageStyleConfig.getEventListenerUriList() != null) {
			DDEventUtil.getInstance().registerEvent(mContext, String.valueOf(hashCode()), usableUris, this);
		}
	}

	protected void unRegisterEventListenerUris() {
		if (mPageStyleConfig == null) {
			return;
		}

		List usableUris = mPageStyleConfig.getEventListenerUriList();
		if (mPageStyleConfig.getEventListenerUriList() != null) {
			DDEventUtil.getInstance().unRegisterEvent(mContext, String.valueOf(hashCode()), usableUris);
		}
	}

	/**
	 * Regroups stored conditions by condition id across all pages and skips null beans. For
	 * example, A{c1:x} and B{c1:y, c2:z} give c1 → [x, y] in HashMap iteration order and c2 → [z].
	 * Returns null when nothing is stored.
	 */
	public Map<String, List<DDConditionBean>> getPageConditions(){
		if (pageConditions == null || pageConditions.isEmpty()) {
			return null;
		}
		Map<String, List<DDConditionBean>> conditions = new HashMap<String, List<DDConditionBean>>();
		Iterator<String> pageKeys = pageConditions.keySet().iterator();
		while (pageKeys.hasNext()) {
			String key = pageKeys.next();
			Map<String, DDConditionBean> conditionBeans = pageConditions.get(key);
			if (conditionBeans == null || conditionBeans.isEmpty()) {
				continue;
			}
			Iterator<String> conditionKeys = conditionBeans.keySet().iterator();
			while (conditionKeys.hasNext()) {
				String conditionKey = conditionKeys.next();
				DDConditionBean conditionBean = conditionBeans.get(conditionKey);
				if (conditionBean == null) {
					continue;
				}
				if (conditions.containsKey(conditionKey)) {
					conditions.get(conditionKey).add(conditionBean);
				} else {
					List<DDConditionBean> list = new ArrayList<DDConditionBean>();
					list.add(conditionBean);
					conditions.put(conditionKey, list);
				}
			}
		}
		return conditions;
	}
	
	public boolean isHomePage(){
		return mViewContext.getBooleanArgument("__isHomePage__");
	}

	/**
	 * Being static, the task holds only a Context and no reference to the page; the page is
	 * reached through the EventBus event id.
	 */
	private static class ReadConfigTask extends AsyncTask<String, Object, DDBaseEvent> {
		private Context context;

		public ReadConfigTask(Context context) {
			this.context = context;
		}

		@Override
		protected DDBaseEvent doInBackground(String... params) {
			DDConfigFactory configFactory = DDConfigController.getConfigFactory();
			DDViewConfig viewConfig = configFactory.getViewConfig(context, params[0]);
			DDPageEvent pageEvent = new DDPageEvent<>(params[1], viewConfig, DDPageEvent.ALLCONFIG);
			return pageEvent;
		}

		@Override
		protected void onPostExecute(DDBaseEvent result) {
			EventBus.getDefault().post(result);
		}
	}

}

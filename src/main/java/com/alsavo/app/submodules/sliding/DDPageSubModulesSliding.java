/*
 * Hosts a page whose content sits above a sliding side menu. getPageView builds the layout and the
 * SlidingFragmentHelper, initPage reads the style config and configures the SlidingMenu, and
 * notifyDataChanged hands navigators to the MenuFragment2 list. When an item is picked, onSwitch
 * shows that item's content fragment, creating one per URL, caching it and hiding the rest. The
 * action bar button, the hardware menu key and a "left" event all open or close the menu.
 * AnimTransFormer redraws both layers on each frame according to the configured animation type.
 */
package com.alsavo.app.submodules.sliding;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.actionbar.DDActionBarMenuItem;
import com.alsavo.app.submodule.R;
import com.alsavo.app.submodules.sliding.lib.SlidingMenu;
import com.alsavo.app.submodules.sliding.lib.app.SlidingFragmentHelper;
import com.alsavo.app.submodules.sliding.style.DDConfigPageSubModuleSliding;
import com.alsavo.app.submodules.sliding.style.DDStyleConfigSlidingSubModule;
import com.alsavo.app.submodules.sliding.view.MenuFragment2;
import com.alsavo.app.submodulesbase.DDPageSubModulesBase;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DDPageSubModulesSliding extends DDPageSubModulesBase implements MenuFragment2.MenuFragmentImp {
	/**
	 * Gradient directions understood by getShadowDrawable, numbered 0 to 3 in order.
	 */
	private static final int SHADOW_LEFT_RIGHT = 0;
	private static final int SHADOW_RIGHT_LEFT = SHADOW_LEFT_RIGHT + 1;
	private static final int SHADOW_TOP_BOTTOM = SHADOW_RIGHT_LEFT + 1;
	private static final int SHADOW_BOTTOM_TOP = SHADOW_TOP_BOTTOM + 1;
	/**
	 * Side values compared with the config's slidingType; any value other than right falls to the
	 * left-menu branches in initSlidingMenu and onSlidingClick.
	 */
	private static final int SLIDING_TYPE_LEFT = 0;
	private static final int SLIDING_TYPE_RIGHT = SLIDING_TYPE_LEFT + 1;
	private static final int SLIDING_TYPE_BOTH = SLIDING_TYPE_RIGHT + 1;
	/**
	 * Animation types compared with slidingAnimation; a value that is neither cover nor turn gets
	 * the plain translate in AnimTransFormer.
	 */
	private static final int SLIDING_ANIM_TRANSLATE = 0;
	private static final int SLIDING_ANIM_COVER = SLIDING_ANIM_TRANSLATE + 1;
	private static final int SLIDING_ANIM_TURN = SLIDING_ANIM_COVER + 1;
	/**
	 * View id of the action bar menu item, so onMenuClick can tell it apart from the base class
	 * items.
	 */
	private static final int ACTION_MENU = -100;
	public SlidingFragmentHelper mSlidingHelper;
	private DDStyleConfigSlidingSubModule mSlidingConfig;
	public SlidingMenu mSlidingMenu;
	private MenuFragment2 mPageMenu;
	private FragmentActivity mFragmentActivity;
	/**
	 * Content fragments keyed by navigator URL; each one is added once and afterwards only shown
	 * or hidden.
	 */
	private HashMap<String, Fragment> cacheFragments = new HashMap<String, Fragment>();
	private int slidingType;
	private DDConfigPageSubModuleSliding pageConfig;

	public DDPageSubModulesSliding(DDViewContext viewContext, DDViewGroup container, DDConfigPageSubModuleSliding viewConfig) {
		super(viewContext, container, viewConfig);
	}

	@Override
	public void initPage() {
		super.initPage();
		// mSlidingConfig stays null unless the controller is the sliding style type, and then
		// initSlidingMenu and onSlidingClick do nothing.
		pageConfig = (DDConfigPageSubModuleSliding) mViewConfig;
		mNavigators = new ArrayList<DDNavigatorBean>();
		if(pageConfig != null && pageConfig.controller != null && pageConfig.controller instanceof DDStyleConfigSlidingSubModule){
			mSlidingConfig = (DDStyleConfigSlidingSubModule) pageConfig.controller;
		}
		// mSlidingHelper is assigned only in getPageView, so that method must have run before this
		// point.
		mSlidingHelper.onCreate(null);
		mSlidingHelper.onActivityCreated(null);
		mSlidingMenu = mSlidingHelper.getSlidingMenu();
		initSlidingMenu();
		// The menu fragment is created before this call, since initData only fills mPageMenu when
		// it is non-null.
		loadNavigatorsData();
	}

	@Override
	public void onMenuClick(int itemId, View titleText) {
		super.onMenuClick(itemId, titleText);
		// The menu item built in getActionBarMenu carries ACTION_MENU, so this opens or closes the
		// menu just as its own listener does.
		if (itemId == ACTION_MENU) {
			onSlidingClick();
		}
	}

	@Override
	protected View getPageView(Context context) {
		View view = DDUIApplication.getView(mContext, R.layout.ssm_main_layout);
		Injection.init(this, view);
		mFragmentActivity = (FragmentActivity) mContext;
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_main_layout);
		// The helper wraps the frame, and the whole inflated view is registered as the content
		// layer that sits above the menu.
		mSlidingHelper = new SlidingFragmentHelper(frameLayout, mFragmentActivity);
		mSlidingHelper.registerAboveContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	private void initSlidingMenu() {
		if (mSlidingConfig != null) {
			if (mSlidingMenu == null) {
				return;
			}
			// A single transaction adds the menu fragment and is committed after the mode is set;
			// allowing state loss lets it commit even after state has been saved.
			FragmentTransaction transaction = mViewContext.getChildFragmentManager().beginTransaction();
			mSlidingMenu.setTouchModeAbove(1);
			// 设置阴影
			if (mSlidingConfig.shadowEffect) {
				mSlidingMenu.setShadowDrawable(getShadowDrawable(SHADOW_LEFT_RIGHT));
				mSlidingMenu.setSecondaryShadowDrawable(getShadowDrawable(SHADOW_RIGHT_LEFT));
				if (mSlidingConfig.slidingAnimation == SLIDING_ANIM_COVER) {
					// Cover mode shrinks the content vertically, so its top and bottom edges get
					// shadows too.
					mSlidingMenu.setUpDownShadowDrawable(getShadowDrawable(SHADOW_TOP_BOTTOM), getShadowDrawable(SHADOW_BOTTOM_TOP));
				}
				mSlidingMenu.setShadowWidth(10);
			}
			mSlidingMenu.setBackground(mSlidingConfig.getBg());
			setSlidingAnim(mSlidingConfig.slidingAnimation);
			mPageMenu = new MenuFragment2();
			mPageMenu.setMenuFragmentImp(this);
			mPageMenu.setStyleConfig(mSlidingConfig);
			transaction.add(R.id.menu_frame, mPageMenu);
			slidingType = mSlidingConfig.slidingType;
			if (slidingType == SLIDING_TYPE_RIGHT) {
				// The offset is the share of screen width the menu leaves uncovered, e.g. width
				// 1080 with slidingRightScale 0.8 gives about 216 px.
				mSlidingMenu.setBehindSecondaryOffset((int) (DDScreenUtils.WIDTH * (1 - mSlidingConfig.slidingRightScale)));
				mSlidingMenu.setMode(1);
				mSlidingMenu.setSecondaryMenu(R.layout.ssm_menu_frame);
				if (mSlidingConfig.shadowEffect) {
					// A right menu casts its shadow from the other edge, so the primary shadow set
					// above is replaced.
					mSlidingMenu.setShadowDrawable(getShadowDrawable(SHADOW_RIGHT_LEFT));
				}
			} else {
				View view = DDUIApplication.getView(mContext, R.layout.ssm_menu_frame);
				// The left menu view takes the page margins as its padding.
				DDMargins margins = super.getMargins();
				view.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
				mSlidingHelper.setBehindContentView(view);
				mSlidingMenu.setBehindOffset((int) (DDScreenUtils.WIDTH * (1 - mSlidingConfig.slidingLeftScale)));
				// Left and both use the same mode value; only the right case sets a secondary
				// menu.
				if (slidingType == SLIDING_TYPE_LEFT || slidingType == SLIDING_TYPE_BOTH) {
					mSlidingMenu.setMode(0);
				}
			}
			transaction.commitAllowingStateLoss();
			mSlidingMenu.setFadeEnabled(false);
			mSlidingMenu.setBehindScrollScale(0.43f);
			mSlidingMenu.invalidate();
		}
	}

	/**
	 * 设置动画
	 * 
	 * @param state
	 */
	private void setSlidingAnim(int state) {
		// Both layers share one animation type, and isAbove picks which half of transformCanvas
		// runs.
		mSlidingMenu.setAboveCanvasTransformer(this.new AnimTransFormer(state, true));
		mSlidingMenu.setBehindCanvasTransformer(this.new AnimTransFormer(state, false));
	}

	/**
	 * 设置阴影
	 * 
	 * @param direction LEFT_RIGHT |RIGHT_LEFT |TOP_BOTTOM | BOTTOM_TOP
	 */
	private GradientDrawable getShadowDrawable(int direction) {
		// Returns null when there is no style config.
		if (mSlidingConfig != null) {
			float alpha = mSlidingConfig.shadowAlpha;
			GradientDrawable.Orientation orientation = null;
			switch (direction) {
			case SHADOW_LEFT_RIGHT:
				orientation = GradientDrawable.Orientation.LEFT_RIGHT;
				break;
			case SHADOW_RIGHT_LEFT:
				orientation = GradientDrawable.Orientation.RIGHT_LEFT;
				break;
			case SHADOW_TOP_BOTTOM:
				orientation = GradientDrawable.Orientation.TOP_BOTTOM;
				break;
			case SHADOW_BOTTOM_TOP:
				orientation = GradientDrawable.Orientation.BOTTOM_TOP;
				break;
			}
			// The three stops go from fully transparent, through two thirds of shadowAlpha, to
			// full shadowAlpha; e.g. alpha 0.6 gives 0, 0.396 and 0.6.
			int[] colors = { DDScreenUtils.parseColor("#999999", 0), DDScreenUtils.parseColor("#777777", alpha * 0.66f), DDScreenUtils.parseColor("#000000", alpha) };
			GradientDrawable shadowDrow = new GradientDrawable(orientation, colors);
			return shadowDrow;
		}
		return null;
	}

	@Override
	protected void fail(NetCode code) {
	}

	@Override
	protected void progress() {

	}

	@Override
	protected void notifyDataChanged(List<DDNavigatorBean> bean) {
		// Existing navigators are kept when the new list is null or empty; initData still runs and
		// shows a toast if nothing is held.
		if (bean != null && !bean.isEmpty()) {
			if (mNavigators != null) {// 导航数据不为空时才替换
				if (!mNavigators.isEmpty()) {
					mNavigators.clear();
				}
				mNavigators.addAll(bean);
			}
		}
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of the menu key is consumed; every other key returns false so the
		// caller can handle it.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			mSlidingHelper.toggle();
			return true;
		}

		return false;
	}

	public void onSlidingClick() {
		if (mSlidingConfig == null) {
			return;
		}
		// Right-side pages use the secondary menu: it is shown when hidden and toggled otherwise.
		if (mSlidingConfig.slidingType == SLIDING_TYPE_RIGHT) {
			if (!mSlidingMenu.isSecondaryMenuShowing()) {
				mSlidingHelper.showSecondaryMenu();
			} else {
				mSlidingHelper.toggle();
			}
		} else {
			if (!mSlidingMenu.isMenuShowing()) {
				mSlidingHelper.showMenu();
			} else {
				mSlidingHelper.toggle();
			}
		}
	}

	private void initData() {
		// Shows an error toast and leaves the menu unchanged when there are no navigators.
		if (mNavigators == null || mNavigators.isEmpty()) {
			DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_640));
			return;
		}
		if (mPageMenu != null) {
			mPageMenu.setData(mNavigators, getFirstNavigatorIndex());
		}
	}

	/**
	 * 默认选择第一个
	 */
	@Override
	protected int getFirstNavigatorIndex() {
		if (mNavigators == null || mNavigators.isEmpty()) {
			return -1;
		} else {
			// Returns 0 as soon as any navigator has a non-empty URL, so a valid entry later in
			// the list still selects the first item; -1 means none qualifies.
			for (int i = 0; i < mNavigators.size(); i++) {
				String url = mNavigators.get(i).url;
				if (!TextUtils.isEmpty(url) && Uri.parse(url) != null) {
					// 返回默认的index
					return 0;
				}
			}
			return -1;
		}
	}

	@Override
	protected void onChangeDefaultTabIndex(@IntRange(from = 1) final int defaultTabIndex) {
		// After a 400 ms delay, the menu item at defaultTabIndex is clicked as if the user had
		// picked it.
		mSlidingMenu.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPageMenu.onItemClick(defaultTabIndex);
			}
		}, 400);
	}

	@Override
	public boolean onSwitch(int position, DDNavigatorBean item) {
		Fragment afterFragment = null;
		// Items without a URL skip the switch and end with the toast below, yet still return true.
		if (item != null && !TextUtils.isEmpty(item.url)) {
			FragmentTransaction transaction = mViewContext.getChildFragmentManager().beginTransaction();
			// 本模块不做处理
			if (isNavigatorPushNewPage(item)) {
				openNewPage(position);
				return false;
			}
			String ident = item.url;
			// The URL is the cache key, so two items with the same URL share one fragment.
			if (cacheFragments.containsKey(ident)) {
				afterFragment = cacheFragments.get(ident);
			} else {
				afterFragment = switchPage(position);
				transaction.add(R.id.ssm_sild_menu, afterFragment);
				cacheFragments.put(ident, afterFragment);
			}
			// Every cached fragment is hidden except the selected one, so only one content page is
			// visible.
			for (String key : cacheFragments.keySet()) {
				Fragment fragment = cacheFragments.get(key);
				if (TextUtils.equals(key, ident)) {
					transaction.show(fragment);
				} else {
					transaction.hide(fragment);
				}
			}
			transaction.commitAllowingStateLoss();
			// Closes the menu so the chosen page is in view.
			mSlidingHelper.getSlidingMenu().showContent();
		}
		if (afterFragment == null) {
			DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_641));
		}
		return true;
	}

	/**
	 * Applies per-frame canvas changes to one layer; percentOpen runs from 0 when closed to 1 when
	 * fully open.
	 */
	class AnimTransFormer implements SlidingMenu.CanvasTransformer {
		private Matrix matrix;
		private int animType;
		private Camera mCamera;
		private boolean isAbove;

		public AnimTransFormer(int animType, boolean isAbove) {
			this.animType = animType;
			this.isAbove = isAbove;
			// Only the turn animation needs a Camera.
			if (animType == SLIDING_ANIM_TURN) {
				mCamera = new Camera();
			}
		}

		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			// 做偏移
			if (isAbove) {// 顶层
				if (animType == SLIDING_ANIM_COVER) {
					final float scale = (float) (1.0 - percentOpen * 0.25);// 1-->0.75
					// The pivot is the right edge while the secondary menu is opening and the left
					// edge otherwise, so that edge stays fixed as the content shrinks.
					if (mSlidingMenu.getCustomViewBehind().isCurSecondMenu()) {
						canvas.scale(scale, scale, canvas.getWidth(), canvas.getHeight() / 2);
					} else {
						canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
					}
					// The padding equals the height lost on each side, e.g. height 800 at scale
					// 0.875 gives 50 px at top and bottom, so the shadow matches the shrunken
					// content.
					mSlidingMenu.setShadowDrawablePadding(canvas.getHeight() * (1 - scale) / 2, canvas.getHeight() * (1 - scale) / 2);
				} else if (animType == SLIDING_ANIM_TURN) {
					mCamera.save();
					matrix = canvas.getMatrix();
					mCamera.getMatrix(matrix);
					float[] src;
					float[] dest;
					// 判断是否是右边显示
					if (mSlidingMenu.getCustomViewBehind().isCurSecondMenu()) {
						// Maps the four canvas corners to a trapezoid. The edge nearest the menu
						// moves inward by the menu width times percentOpen, and each of its ends
						// narrows by a seventh of the height times percentOpen. The far edge stays
						// in place, and each of its ends narrows by a fifth.
						src = new float[] { 0, 0, canvas.getWidth(), 0, 0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight() };
						dest = new float[] { 0, canvas.getHeight() * percentOpen / 5, canvas.getWidth() - mSlidingMenu.getCustomViewAbove().getBehindSecondaryWidth() * percentOpen,
								canvas.getHeight() * percentOpen / 7, 0, canvas.getHeight() - canvas.getHeight() * percentOpen / 5,
								canvas.getWidth() - mSlidingMenu.getCustomViewAbove().getBehindSecondaryWidth() * percentOpen, canvas.getHeight() - canvas.getHeight() * percentOpen / 7 };
						// src.length >> 1 is 4, the number of corner points.
						matrix.setPolyToPoly(src, 0, dest, 0, src.length >> 1);
					} else {
						// The same mapping, mirrored for the left menu.
						src = new float[] { 0, 0, canvas.getWidth(), 0, 0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight() };
						dest = new float[] { mSlidingMenu.getCustomViewAbove().getBehindWidth() * percentOpen, canvas.getHeight() * percentOpen / 7, canvas.getWidth(),
								canvas.getHeight() * percentOpen / 5, mSlidingMenu.getCustomViewAbove().getBehindWidth() * percentOpen,
								canvas.getHeight() - canvas.getHeight() * percentOpen / 7, canvas.getWidth(), canvas.getHeight() - canvas.getHeight() * percentOpen / 5 };

						matrix.setPolyToPoly(src, 0, dest, 0, src.length >> 1);
					}
					// The padding matches the far edge's inset of a fifth of the height.
					mSlidingMenu.setShadowDrawablePadding(canvas.getHeight() * percentOpen / 5, percentOpen * canvas.getHeight() / 5);
					// Below KITKAT the camera matrix is concatenated only on hardware-accelerated
					// canvases; from KITKAT on, the camera is applied to the canvas directly.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						if (canvas.isHardwareAccelerated()) {
							if (matrix == null) {
								matrix = new Matrix();
							}
							mCamera.getMatrix(matrix);
							canvas.concat(matrix);
						}
					} else {
						mCamera.applyToCanvas(canvas);
					}
					mCamera.restore();
					canvas.setMatrix(matrix);
				}
			} else {// 底层菜单
				if (animType == SLIDING_ANIM_COVER) {
					// The menu starts three quarters of the height down and rises to 0, e.g.
					// height 800 at percentOpen 0.5 gives 300.
					canvas.translate(0, canvas.getHeight() / 4.0f * 3.0f - canvas.getHeight() * percentOpen / 4.0f * 3.0f);
					mSlidingMenu.getCustomViewBehind().setAlpha(1);
					mPageMenu.setLayoutAnim(percentOpen);
				} else if (animType == SLIDING_ANIM_TURN) {
					final float scale = (float) (0.7 + 0.3 * percentOpen);// 0.7-->1
					// The pivot is the centre of the canvas.
					canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
					// At percentOpen 0.5 the menu is drawn at scale 0.85 and alpha 0.6.
					mSlidingMenu.getCustomViewBehind().setAlpha((float) (0.2 + 0.8 * percentOpen));// 0.2-->1
				} else {
					float posX;
					// 判断是向左还是向右划出
					if (mSlidingMenu.getCustomViewBehind().isCurSecondMenu()) {
						// In translate mode the menu slides with the content. A right menu starts
						// one menu width to the right and a left menu one width to the left, and
						// both reach 0 when open; e.g. width 600 at 0.5 gives 300 or -300.
						posX = mSlidingMenu.getCustomViewAbove().getBehindSecondaryWidth() - mSlidingMenu.getCustomViewAbove().getBehindSecondaryWidth() * percentOpen;
					} else {
						posX = mSlidingMenu.getCustomViewAbove().getBehindWidth() * percentOpen - mSlidingMenu.getCustomViewAbove().getBehindWidth();
					}
					canvas.translate(posX, 0);
				}
			}
		}
	}

	@Override
	public List<DDActionBarMenuItem> getActionBarMenu(DDConfigPage pageConfig) {
		List<DDActionBarMenuItem> menus = super.getActionBarMenu(pageConfig);
		// The button sits on the right only for a right-side menu; a missing config or any other
		// type puts it on the left.
		int gravity = mSlidingConfig != null ? mSlidingConfig.slidingType : 0;
		gravity = gravity == SLIDING_TYPE_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		DDActionBarMenuItem menuLeft = new DDActionBarMenuItem.Builder().context(mContext).vid(ACTION_MENU).resId(R.drawable.navbar_menu_selector).gravity(gravity).listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSlidingClick();
			}
		}).build();
		menus.add(menuLeft);
		return menus;
	}

	@Subscribe
	public void onEventMainThread(String event) {
		// Only a String event equal to "left" opens or closes the menu; any other event is
		// ignored.
		if (event.equals("left")) {
			onSlidingClick();
		}
	}

}

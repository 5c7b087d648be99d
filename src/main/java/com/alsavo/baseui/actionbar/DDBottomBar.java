/*
 * Builds a bottom bar from a DDNavBar config: a divider on top and, below it, a RelativeLayout
 * with left, centre and right LinearLayout slots. setNavBar stores the three button lists, applies
 * height, background and divider, then fills each slot with one view per configured button, chosen
 * by buttonType. Changeable buttons are remembered together with a bean key, and custom buttons
 * whose URI query values hold {placeholders} are remembered too. setDDContentBean later uses a
 * content bean to set those buttons' text and to resolve their URIs. setNavBar needs the bar to
 * already have layout params, because setAttributes casts and edits them.
 */
package com.alsavo.baseui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dweather.DDWeatherView;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDButton;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.config.DDNavButtonCmp;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.util.DDUriParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bottom Bar组装器
 *
 */
public class DDBottomBar extends LinearLayout {
	/**
	 * Default height in dp, converted to pixels for barHeight below.
	 */
	private static final int BAR_HEIGHT_DEFAULT = 45;
	private DDNavBar navBar;
	private RelativeLayout.LayoutParams param_left, param_right, param_center;
	private List<DDNavButtonCmp> config_left, config_center, config_right;
	private int lastAllocation = LAST_ALLOCATION_LEFT;
	private RelativeLayout contentLayout;
	private Context mContext;
	// 默认高度
	private int barHeight = DDScreenUtils.dpToPx(BAR_HEIGHT_DEFAULT);
	private LinearLayout layout_center, layout_left, layout_right;
	private static final int LAST_ALLOCATION_LEFT = 0;
	private static final int LAST_ALLOCATION_CENTER = 1;
	private static final int LAST_ALLOCATION_RIGHT = 2;
	/**
	 * Created lazily by add2ListCache, so it stays null when no changeable button is configured.
	 */
	private List<DDButton> changeableButtonList;
	/**
	 * Custom buttons whose URI holds placeholders; null until the first such button.
	 */
	private List<DDButton> waitUpdateURIButtonList;
	/**
	 * Holds only the latest weather view built by initSolidWeather.
	 */
	private DDWeatherView actionWedget;
	private ImageView actionBarRightUserPhoto = null;
	private ImageView actionBarRightRedPointView = null;
	private DDListDividerView dividerView;
	private DDMemberBean userBean;
	private FrameLayout actionBarRightMenuLayout;
	private RelativeLayout weatherLayout;
	private View actionBarRightDefaultUserPhotoView;

	public DDBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Vertical so the divider sits above the content row.
		setOrientation(LinearLayout.VERTICAL);

		contentLayout = new RelativeLayout(mContext);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		layout_left = new LinearLayout(mContext);
		layout_right = new LinearLayout(mContext);
		layout_center = new LinearLayout(mContext);

		dividerView = new DDListDividerView(mContext, null);

		// Each slot wraps its buttons and fills the row height; left and right are pinned to the
		// edges and centre is centred horizontally.
		param_left = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		param_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		param_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		param_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		param_center = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		param_center.addRule(RelativeLayout.CENTER_HORIZONTAL);

		contentLayout.addView(layout_left, param_left);
		contentLayout.addView(layout_center, param_center);
		contentLayout.addView(layout_right, param_right);

		addView(dividerView);
		// Height 0 with weight 1 lets the content row take whatever height the divider leaves.
		addView(contentLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * navBar must be non-null; the slots are not cleared here, so each call appends the configured
	 * buttons to those already present.
	 */
	public void setNavBar(DDNavBar navBar) {
		this.navBar = navBar;

		config_left = navBar.left;
		config_center = navBar.center;
		config_right = navBar.right;

		setAttributes();
		setAreas();
	}

	public void setDDContentBean(DDContentBean bean) {
		if (bean == null) {
			return;
		}

		// Each changeable button's text becomes the bean value for the key stored in its tag;
		// buttons without a key keep their text.
		if (changeableButtonList != null && !changeableButtonList.isEmpty()) {
			for (DDButton button : changeableButtonList) {
				if (button.getTag() != null) {
					String key = (String) button.getTag();
					if (!TextUtils.isEmpty(key)) {
						button.setText(bean.getValue(key));
					}
				}
			}
		}
		if (waitUpdateURIButtonList != null
				&& !waitUpdateURIButtonList.isEmpty()) {
			// Each remembered custom button gets its URI resolved against the bean and the bean
			// attached as option mContentBean, and then its config is set again.
			for (DDButton button : waitUpdateURIButtonList) {
				DDNavButtonCmp ddNavButtonCmp = button.getDDNavButtonCmp();
				String uri = getTrulyURI(ddNavButtonCmp.uri, bean);
				ddNavButtonCmp.uri = uri;
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("mContentBean", bean);
				button.setDDNavButtonOption(hashMap);
				button.setDDNavButtonCmp(ddNavButtonCmp);
			}
		}
	}

	private void setAttributes() {
		// The configured height is applied as given, with no dp conversion, unlike the default.
		if (navBar.height != 0) {
			barHeight = navBar.height;
		}
		// Needs layout params that are MarginLayoutParams, so the bar must be added to a parent or
		// given params first.
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
		param.height = barHeight;
		requestLayout();

		if (navBar == null) {
			return;
		}
		if (navBar.bg == null) {
			return;
		}

		// The background is either a drawable loaded through DDImageLoader or a plain colour; the
		// divider is set up only when a background is configured, because of the early return
		// above.
		if (navBar.bg.isDrawable()) {
			DDImageLoader.loadBgDrawable(mContext, navBar.bg.drawable, this);
		} else {
			setBackgroundColor(navBar.bg.getColor());
		}
		dividerView.init(navBar.divider);
	}

	public void setAreas() {
		// Null or empty lists leave their slot empty.
		if (config_left != null && config_left.size() > 0) {
			setAreaSingle(config_left, layout_left);
		}

		if (config_center != null && config_center.size() > 0) {
			setAreaSingle(config_center, layout_center);
		}

		if (config_right != null && config_right.size() > 0) {
			setAreaSingle(config_right, layout_right);
		}
	}

	public void setAreaSingle(final List<DDNavButtonCmp> config,
			final LinearLayout layout) {
		// Types other than customButton and changeableButton go to initSolidItem, which builds
		// only weather and user-centre items; any other type adds nothing.
		for (DDNavButtonCmp ddNavButtonCmp : config) {
			if (ddNavButtonCmp.buttonType.equals("customButton")) {
				initCustomItem(ddNavButtonCmp, layout);
				continue;
			}
			if (ddNavButtonCmp.buttonType.equals("changeableButton")) {
				initChangeableItem(ddNavButtonCmp, layout);
				continue;
			}
			initSolidItem(ddNavButtonCmp, layout);
		}
	}

	public void initChangeableItem(DDNavButtonCmp ddNavButtonCmp,
			LinearLayout layout) {
		DDButton view = new DDButton(mContext);
		view.setDDNavButtonCmp(ddNavButtonCmp);
		view.initWidget();
		view.addInto(layout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Without a buttonConfig the button has no tag, and setDDContentBean then leaves its text
		// alone; it is still cached either way.
		if (ddNavButtonCmp != null && ddNavButtonCmp.buttonConfig != null) {
			view.setTag(ddNavButtonCmp.buttonConfig.key);
		}
		add2ListCache(view);
	}

	private void add2ListCache(DDButton view) {
		if (changeableButtonList == null) {
			changeableButtonList = new ArrayList<DDButton>();
		}
		changeableButtonList.add(view);
	}

	public void initCustomItem(DDNavButtonCmp ddNavButtonCmp,
			LinearLayout layout) {
		DDButton view = new DDButton(mContext);
		view.setDDNavButtonCmp(ddNavButtonCmp);
		view.initWidget();
		view.addInto(layout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Only buttons with placeholders in their URI are cached for later resolution.
		if (isNeedUpdateURI(ddNavButtonCmp.uri)) {
			if (waitUpdateURIButtonList == null) {
				waitUpdateURIButtonList = new ArrayList<DDButton>();
			}
			waitUpdateURIButtonList.add(view);
		}
	}

	/**
	 * True as soon as one query value contains a brace pair with at least one character inside.
	 * For example, id={id} matches, while id=7 and id={} do not.
	 */
	private boolean isNeedUpdateURI(String uri) {
		if (!TextUtils.isEmpty(uri)) {
			String path = uri;
			Uri parse = Uri.parse(path);
			Map<String, Object> paramsMap = DDUriParser.getParamsMap(parse);
			if (paramsMap != null && !paramsMap.isEmpty()) {
				Iterator<Entry<String, Object>> it = paramsMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					// Query values are cast to String, so the map from DDUriParser must hold
					// string values.
					String value = (String) entry.getValue();
					Pattern pattern = Pattern.compile("\\{(.+?)\\}");
					Matcher matcher = pattern.matcher(value);
					if (matcher.find()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private String getTrulyURI(String uri, DDContentBean bean) {
		if (TextUtils.isEmpty(uri)) {
			// Null or empty URIs are returned unchanged.
			return uri;
		}
		String path = uri;
		Uri parse = Uri.parse(path);
		Map<String, Object> paramsMap = DDUriParser.getParamsMap(parse);
		if (paramsMap != null && !paramsMap.isEmpty()) {
			Iterator<Entry<String, Object>> it = paramsMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				String value = (String) entry.getValue();
				Pattern pattern = Pattern.compile("\\{(.+?)\\}");
				Matcher matcher = pattern.matcher(value);
				// Each placeholder of a value is replaced by its bean value. For example, id={id}
				// with bean id 7 becomes id=7.
				while (matcher.find()) {
					String careKey = matcher.group(1).trim();
					value = value.replace(matcher.group(), String.valueOf(bean.getValue(careKey)));
					paramsMap.put(key, value);
				}
			}
			String head = parse.getScheme() + "://" + parse.getHost();
			String path2 = parse.getPath();
			String tag = "";
			boolean firstItem = true;
			for (Entry<String, Object> entry : paramsMap.entrySet()) {
				String key = entry.getKey();
				String value = (String) entry.getValue();
				tag += (firstItem ? "" : "&") + key + "=" + value;
				firstItem = false;
			}
			return head + path2 + "?" + tag;
		}
		// A URI without query parameters comes back empty; buttons cached by initCustomItem always
		// have some, since isNeedUpdateURI needs one.
		return "";
	}

	public void initSolidItem(DDNavButtonCmp ddNavButtonCmp,
			LinearLayout layout) {
		// Each type returns a single view that is added to the slot.
		if (ddNavButtonCmp.buttonType.equals("weatherButton")) {
			RelativeLayout itemView = initSolidWeather();
			layout.addView(itemView);
			return;
		}
		if (ddNavButtonCmp.buttonType.equals("userCenterButton")) {
			View itemView = initSolidUser();
			layout.addView(itemView);
			return;
		}
	}

	private RelativeLayout initSolidWeather() {
		actionWedget = new DDWeatherView(mContext, null);
		// The container is created once and reused. Its child is replaced by the new DDWeatherView
		// that each call builds.
		if (weatherLayout == null) {
			weatherLayout = new RelativeLayout(mContext);
			weatherLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					DDScreenUtils.toDip(82), LayoutParams.MATCH_PARENT));
		}
		weatherLayout.removeAllViews();
		weatherLayout.addView(actionWedget.getView());
		actionWedget.init();
		// A view can have only one parent, so the reused container is detached from an earlier
		// slot before initSolidItem adds it again.
		if (weatherLayout.getParent() != null) {
			((ViewGroup) weatherLayout.getParent()).removeView(weatherLayout);
		}
		return weatherLayout;
	}

	private View initSolidUser() {
		// A new container is built on each call and holds the avatar with a red dot over it.
		actionBarRightMenuLayout = new FrameLayout(mContext);
		// These are LinearLayout params, matching the LinearLayout slots that receive this view.
		LayoutParams layoutParams = new LayoutParams(
				DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
		int padding = DDScreenUtils.toDip(10);
		actionBarRightMenuLayout.setPadding(padding, padding, padding, padding);
		actionBarRightMenuLayout.setLayoutParams(layoutParams);
		actionBarRightMenuLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Depending on config, a click opens the user centre, with a toast when that
				// fails, or opens settings; both need mContext to be an Activity.
				if (DDConfig.isUCenterInSetting()) {
					if (!DDController.goToUserCenter((Activity) mContext)) {
						DDToast.showToast(mContext, R.string.alsavo_string_3);
					}
				} else {
					DDController.goToSetting((Activity) mContext);
				}
			}
		});
		actionBarRightUserPhoto = new ImageView(mContext, null);
		actionBarRightMenuLayout.addView(actionBarRightUserPhoto);
		// With an avatar the image is loaded at 80 by 80 with the default portrait as fallback;
		// otherwise the selector icon is shown.
		if (userBean != null && !TextUtils.isEmpty(userBean.getAvatar())) {
			DDImageLoader.loadImage(
					mContext,
					userBean.getAvatar(80, 80),
					actionBarRightUserPhoto,
					new DDImageConfig(R.drawable.dd_default_portrait,
							R.drawable.dd_default_portrait));
		} else {
			actionBarRightUserPhoto
					.setImageResource(R.drawable.navbar_user_selector);
		}

		actionBarRightRedPointView = new ImageView(mContext);
		actionBarRightRedPointView.setImageResource(R.drawable.dd_msg_red_remind);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
				DDScreenUtils.toDip(8), DDScreenUtils.toDip(8));
		// The 8 by 8 dot sits in the top-right corner of the padded container.
		layoutParams2.gravity = Gravity.RIGHT | Gravity.TOP;
		actionBarRightRedPointView.setLayoutParams(layoutParams2);

		// The dot reflects DDConstants.NEW_MSG_ABOUT_ME only at build time; it is not updated
		// afterwards.
		actionBarRightRedPointView

		.setVisibility(DDConstants.NEW_MSG_ABOUT_ME != 0 ? View.VISIBLE
				: View.GONE);
		actionBarRightMenuLayout.addView(actionBarRightRedPointView);

		if (actionBarRightMenuLayout.getParent() != null) {
			((ViewGroup) actionBarRightMenuLayout.getParent()).removeAllViews();
		}
		if (actionBarRightMenuLayout.getParent() != null) {
			((ViewGroup) actionBarRightMenuLayout.getParent()).removeAllViews();
		}
		return actionBarRightMenuLayout;
	}
}

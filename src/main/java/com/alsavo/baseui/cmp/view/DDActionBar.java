/*
 * Builds a custom action bar: a LinearLayout wrapping one RelativeLayout that holds left, right
 * and center LinearLayouts plus a bottom divider. The constructor reads the theme's actionbarStyle
 * attributes for colors, title gravity, text size and side paddings, then sizes the bar, adding
 * the status bar height on KitKat and later. Callers fill the left area (setActionView,
 * addLeftView), the right area (addMenu, showLoading) and the center (setTitle, setTitleImg,
 * setTitleContent). Many of these call update(), which pads the center away from the side areas.
 * Icon and menu clicks reach one OnMenuClickListener keyed by view id.
 */
package com.alsavo.baseui.cmp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDNavButtonCmp;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.dduri.util.DDUriParser;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDActionBar extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_SLIDE = 1;

	/**
	 * ACTIONBAR_ICON is both the left icon's view id and the menuId reported for its clicks.
	 * ACTIONBAR_TITLE and ACTIONBAR_PROGRESS are tags used to find the title TextView and the
	 * loading spinner.
	 */
	public static final int ACTIONBAR_ICON = 200;
	public static final int ACTIONBAR_TITLE = 300 ;
	protected static final int ACTIONBAR_PROGRESS = 100;

	protected static final int BAR_HEIGHT_DEFAULT = 45; // dp
	protected static final int ACTION_WIDTH_DEFAULT = 45; // dp

	protected Context mContext;
	protected int barHeight = BAR_HEIGHT_DEFAULT;
	protected int background = Color.WHITE;
	protected int titleColor = Color.BLACK;
	protected int dividerColor = Color.DKGRAY;

	/**
	 * The constructor resets this to 80 dp, and setTitleContent sets it to the left area's width
	 * plus 5 dp. update() uses it as the center area's left padding.
	 */
	protected int actionWidth = toDip(50); // left padding of the title area
	protected float density;

	protected float titleTextSize = 19.0f;
	protected View divider;
	protected RelativeLayout contentLayout;
	protected LinearLayout layout_left;
	protected LinearLayout layout_right;
	protected LinearLayout layout_center;
	protected OnMenuClickListener menuClickListener;
	protected int titleGravity = Gravity.CENTER;// 对齐方式

	private onActionGradule listener;
	private DDImageColor actionBarBg;
	/**
	 * Holds the buttons made by initCustomItem, keyed 0, 1, 2… in creation order, so setRatio can
	 * walk them by index.
	 */
	private SparseArray<View> views;
	public interface OnMenuClickListener {
		public void onMenuClick(int menuId, View menuView);
	}
	/**
	 * Takes the alpha of actionBarBg's color when that alpha is non-zero. Otherwise it stays 255.
	 */
	private int desAlpha = 255;

	private double defGradualPixel = DDScreenUtils.dpToPx(200);
	
	public int getDesAlpha() {
		return desAlpha;
	}

	/**
	 * Records which look the buttons have now, so setRatio restyles them only when the ratio
	 * crosses 0.5.
	 */
	private int state = STATE_NORMAL;
	private boolean isGradual = false;

	public DDActionBar(Context context, AttributeSet attrs) {
		super(context, attrs,R.style.DDActionBar);
		this.mContext = context;
		views = new SparseArray<View>();
		density = mContext.getResources().getDisplayMetrics().density;
		
		setGravity(Gravity.CENTER_VERTICAL);
		/**根据属性中的actionbarStyle的styleId获取ui属性列表*/
		TypedArray a = mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.actionbarStyle});
		// Falls back to the DDActionBar style when the theme sets no actionbarStyle.
		int idStyle = a.getResourceId(0, R.style.DDActionBar);
		a.recycle();
		/**解析ui属性ddactionbar*/
		TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(idStyle, R.styleable.DDActionBar);
		// The XML layout_height gives exact pixels, or -1/-2 for MATCH_PARENT/WRAP_CONTENT. Those
		// values, like a missing attribute, fall to 45 dp below; for example, density 3 gives 135
		// px.
		barHeight = 0;
		if(attrs!=null){
			TypedArray heightArray = mContext.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
			barHeight = heightArray.getLayoutDimension(0, barHeight);
			heightArray.recycle();
		}
		if(barHeight<=0){
			barHeight = (int) (density * 45);
		}
		titleColor = typedArray.getColor(R.styleable.DDActionBar_titleColor, 0xFF000000);
		dividerColor = typedArray.getColor(R.styleable.DDActionBar_dividerColor, 0xFF00FFFF);
		// A theme value of 1 means left, 2 means right, and anything else, including the default
		// 0, means center.
		titleGravity = typedArray.getInteger(R.styleable.DDActionBar_titleGravity, 0);
		switch (titleGravity) {
			case 1:
				titleGravity = Gravity.CLIP_VERTICAL | Gravity.LEFT;
				break;
			case 2:
				titleGravity = Gravity.CLIP_VERTICAL | Gravity.RIGHT;
				break;
			default:
				titleGravity = Gravity.CENTER;
				break;
		}
		// Read as a plain number and applied later in sp units.
		titleTextSize = typedArray.getFloat(R.styleable.DDActionBar_titleTextSize, 19);
		boolean visible = typedArray.getBoolean(R.styleable.DDActionBar_dividerVisible, false);
		int leftPadding = typedArray.getDimensionPixelSize(R.styleable.DDActionBar_leftPadding,0);
		int rightPadding = typedArray.getDimensionPixelSize(R.styleable.DDActionBar_rightPadding, 0);
		typedArray.recycle();
		
		layout_left = new LinearLayout(mContext);
		layout_right = new LinearLayout(mContext);
		layout_center = new LinearLayout(mContext);
		contentLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout_left.setLayoutParams(layoutParams);
		layout_left.setPadding(leftPadding, 0, 0, 0);
		layout_left.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout_right.setLayoutParams(layoutParams);
		layout_right.setPadding(0, 0, rightPadding, 0);
		layout_right.setOrientation(LinearLayout.HORIZONTAL);
		layout_right.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_center.setGravity(Gravity.CENTER_VERTICAL | titleGravity);
		layout_center.setLayoutParams(layoutParams);
		this.removeAllViews();
		// Order matters in the RelativeLayout: the full-width center is added first, so the left
		// and right areas added after it draw and take touches above it.
		contentLayout.addView(layout_center);
		contentLayout.addView(layout_left);
		contentLayout.addView(layout_right);

		// One dp high and pinned to the bottom, above the three areas.
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (density * 1));
		dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		divider = new View(mContext);
		divider.setBackgroundColor(dividerColor);
		divider.setLayoutParams(dividerParams);
		contentLayout.addView(divider);
		setDividerVisible(visible);
		setBackgroundColor(background);
		// Applies the height and, on KitKat and later, the status bar padding. Layout params are
		// created if the view has none yet.
		setActionBarHeight(barHeight);
		actionWidth = toDip(80);
		addView(contentLayout);
	}

	/**
	 * Multiplies a dp value by density and truncates: 50 at density 2.0 gives 100, and at 1.5
	 * gives 75.
	 */
	protected int toDip(int pix) {
		return (int) ((pix * density));
	}
	
	public boolean isGradual() {
		return isGradual;
	}

	public void setGradual(boolean isGradual) {
		this.isGradual = isGradual;
	}
	public double getDefGradualPixel() {
		return defGradualPixel;
	}
	
	/**
	 * barHeight holds only the content height; this adds the status bar on KitKat and later,
	 * matching what setActionBarHeight applies.
	 */
	public int getBarHeight() {
		int height = barHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			height += DDScreenUtils.getStatusBarHeight(mContext);
		}
		return height;
	}

	// 设置标题对齐方式
	public void setTitleGravity(int gravity) {
		// The stored gravity steers update()'s padding on its next call. An existing title
		// TextView keeps its own gravity.
		this.titleGravity = gravity;
		layout_center.setGravity(gravity);
	}

	public void setMenuClickListener(OnMenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}

	public void setRatio(double ratio) {
		// Below 0.5 the buttons get their default look, and from 0.5 up the slide look. Repeated
		// calls on the same side do nothing, so 0.3 then 0.4 restyles at most once.
		if (ratio < 0.5) {
			if (state == STATE_SLIDE) {
				for (int i = 0; i < views.size(); i++) {
					// Keys are the sequential indices given by initCustomItem, so get(i) reaches
					// each stored button.
					final DDActionBarButton btn = (DDActionBarButton) views.get(i);
					if (btn != null) {
						btn.setDefaultTextColor();
						btn.setDefaultPic();
						btn.setDefaultBg();
					}
				}
				state = STATE_NORMAL;
			}
		} else {
			if (state == STATE_NORMAL) {
				for (int i = 0; i < views.size(); i++) {
					final DDActionBarButton btn = (DDActionBarButton) views.get(i);
					if (btn != null) {
						btn.setSlideTextColor();
						btn.setSlidePic();
						btn.setSlideBg();
					}
				}
				state = STATE_SLIDE;
			}
		}
	}

	public void setActionBarHeight(int height) {
		this.barHeight = height;
		// The bar extends under the status bar: its height grows by that amount and the top
		// padding pushes the content below it. For example, 135 px plus a 72 px status bar gives
		// 207 px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight = DDScreenUtils.getStatusBarHeight(mContext);
			height += statusBarHeight;
			setPadding(0, statusBarHeight, 0, 0);
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height);
		} else {
			params.width = LayoutParams.MATCH_PARENT;
			params.height = height;
		}
		setLayoutParams(params);
	}

	/** 添加标题文本
	 * @return android.widget.TextView 类型的标题文本框 */
	public TextView setTitle(String title) {
		// Each call replaces whatever the center holds with a new TextView tagged ACTIONBAR_TITLE,
		// which setTitleColor and setTitleTextSize look up later.
		TextView view = new TextView(mContext);
		view.setText(title);
		view.setTag(ACTIONBAR_TITLE);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		view.setSingleLine();
		view.setIncludeFontPadding(false);
		view.setGravity(Gravity.CENTER_VERTICAL | titleGravity);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		view.setTextColor(titleColor);
		layout_center.removeAllViews();
		layout_center.addView(view);
		update();
		return view;
	}
	
	public void setActionBarBg(final DDImageColor actionBarBg) {
		this.actionBarBg = actionBarBg;
		if (actionBarBg == null) {
			return;
		}
		// setGradual must be called before this for the zero alpha below to apply. desAlpha keeps
		// the color's own alpha for getDesAlpha, because the drawable's alpha may then be 0.
		setBackground(DDBackgroundUtil
				.getBackgroundDrawable(actionBarBg, 0));
		if (actionBarBg.color.getAlpha() != 0) {
			this.desAlpha = actionBarBg.color.getAlpha();
		}
		if (actionBarBg != null && isGradual) {
			getBackground().setAlpha(0);
		}
	}
	
	public void setOnActionGradule(onActionGradule listener) {
		this.listener = listener;
	}

	public interface onActionGradule {
		public void onGradule(int alpha);
	}
	
	public void removeAllButton() {
		if (layout_left != null) {
			layout_left.removeAllViews();
		}
		if (layout_right != null) {
			layout_right.removeAllViews();
		}
		if (layout_center != null) {
			layout_center.removeAllViews();
		}
	}
	
	/**
	 * comp is not read. The new button goes into views under the next index, so setRatio restyles
	 * it.
	 */
	public void initCustomItem(DDNavButtonCmp comp, LinearLayout layout) {
		DDActionBarButton itemView = new DDActionBarButton(mContext);
		itemView.initWidget();
		views.put(views.size(), itemView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		itemView.addInto(layout, params);
	}

	/**
	 * Returns true as soon as a query value contains a {name} placeholder. An empty src or a URI
	 * with no parameters gives false.
	 */
	private boolean isNeedUpdateURI(String src) {
		if (!TextUtils.isEmpty(src)) {
			Uri uri = Uri.parse(src);
			Map<String, Object> map = DDUriParser.getParamsMap(uri);
			if (map != null && !map.isEmpty()) {
				Set<Map.Entry<String, Object>> set = map.entrySet();
				Map.Entry<String, Object> entity = null;
				String value = null;
				Matcher matcher = null;
				Pattern p = Pattern.compile("\\{(.+?)\\}");
				for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it
						.hasNext();) {
					entity = it.next();
					value = (String) entity.getValue();
					matcher = p.matcher(value);
					if (matcher.find()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private String getTrulyURI(String src, DDContentBean data) {
		if (TextUtils.isEmpty(src)) {
			return src;
		}
		Uri uri = Uri.parse(src);
		Map<String, Object> paramsMap = DDUriParser.getParamsMap(Uri.parse(src));
		if (paramsMap != null && !paramsMap.isEmpty()) {
			Set<Map.Entry<String, Object>> set = paramsMap.entrySet();
			Map.Entry<String, Object> entity = null;
			String key = null;
			String value = null;
			Matcher matcher = null;
			Pattern p = Pattern.compile("\\{(.+?)\\}");
			for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it
					.hasNext();) {
				entity = it.next();
				key = entity.getKey();
				value = (String) entity.getValue();
				matcher = p.matcher(value);
				while (matcher.find()) {
					paramsMap.put(key, data.getValue(matcher.group(1).trim()));
				}
			}
			// 生成数据
			String tempUrl = "";
			String url = "";
			boolean isFirstParam = true;
			tempUrl += uri.getScheme() + "://";
			tempUrl += uri.getHost();
			tempUrl += uri.getPath();
			tempUrl += "?";
			set = paramsMap.entrySet();
			for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it
					.hasNext();) {
				entity = it.next();
				key = entity.getKey();
				value = (String) entity.getValue();
				url += (isFirstParam ? "" : "&") + key
						+ "=" + value;
				isFirstParam = false;
			}
			url = tempUrl + url;
			return url;
		}
		return "";
	}
	
	/**
	 * Unlike initCustomItem, this does not add the button to views, so setRatio leaves it alone.
	 * The config key, when present, becomes its tag for findViewWithTag.
	 */
	public void initChangeableItem(DDNavButtonCmp comp, final LinearLayout layout) {
		DDActionBarButton itemView = new DDActionBarButton(mContext);
		itemView.initWidget();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		itemView.addInto(layout, params);
		if (comp != null && comp.buttonConfig != null) {
			itemView.setTag(comp.buttonConfig.key);
		}
	}
	
	/**
	 * A 45 dp square with 10 dp padding on each side, leaving a 25 dp area for the image.
	 */
	private View getActionView(int resId) {
		ImageView actionView = new ImageView(mContext);
		actionView.setImageResource(resId);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				DDScreenUtils.toDip(ACTION_WIDTH_DEFAULT),
				DDScreenUtils.toDip(ACTION_WIDTH_DEFAULT));
		int paddingPixel = DDScreenUtils.toDip(10);
		actionView.setPadding(paddingPixel, paddingPixel, paddingPixel,
				paddingPixel);
		actionView.setLayoutParams(params);
		return actionView;
	}

	/**
	 * Styles title like the one-argument setTitle but places contentView in the center, so title
	 * shows only if it sits inside contentView. It gets no ACTIONBAR_TITLE tag, so setTitleColor
	 * will not find it.
	 */
	public View setTitle(TextView title, View contentView) {
		title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		title.setPadding(0, 0, (int) (DDScreenUtils.DENSITY * 5), 0);
		title.setSingleLine();
		title.setGravity(Gravity.CENTER_VERTICAL | titleGravity);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		title.setTextColor(titleColor);
		layout_center.removeAllViews();

		layout_center.addView(contentView);
		update();
		return title;
	}

	/**
	 * 具体设置title 的内容
	 * 
	 * @param gravity
	 *            标题对齐方式
	 * @param contentView
	 *            可以纯图片
	 * @return contentView
	 * */
	public View setTitleContent(View contentView, final int gravity) {
		layout_center.removeAllViews();
		layout_center.addView(contentView);
		// Deferred with post so that layout_left has been laid out and getWidth returns its real
		// width before update() pads the center.
		post(new Runnable() {
			@Override
			public void run() {
				titleGravity = gravity;
				actionWidth = layout_left.getWidth() + toDip(5);
				update();
			}
		});
		return contentView;
	}

	/**
	 * 设置分割线颜色
	 * 
	 * @param color
	 *            界面分割线颜色
	 * */
	public void setDividerColor(int color) {
		// Setting a color also makes the divider visible, even when the theme hid it.
		divider.setVisibility(View.VISIBLE);
		divider.setBackgroundColor(color);
	}

	/** 设置标题颜色*/
	public void setTitleColor(int color) {
		titleColor = color;
		View title = layout_center.findViewWithTag(ACTIONBAR_TITLE);
		if (title != null && title instanceof TextView) {
			((TextView) title).setTextColor(titleColor);
		}
	}

	/** 返回文字颜色值*/
	public int getTitlColor() {
		return titleColor;
	}
	
	/** 设置标题文字大小*/
	public void setTitleTextSize(int size){
		titleTextSize = size;
		View title = layout_center.findViewWithTag(ACTIONBAR_TITLE);
		if (title != null && title instanceof TextView) {
			((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		}
	}
	
	/**
	 * 设置标题图片
	 * */
	public void setTitleImg(Drawable dl, int width, int height) {
		// A zero width or height falls back to 160 × 40 dp. Other values are used as given, in
		// pixels or as layout constants.
		if (width == 0) {
			width = DDScreenUtils.toDip(160);
		}
		if (height == 0) {
			height = DDScreenUtils.toDip(40);
		}
		ImageView v = new ImageView(mContext);
		v.setLayoutParams(new LayoutParams(width, height));
		v.setScaleType(ScaleType.FIT_XY);
		v.setImageDrawable(dl);
		layout_center.removeAllViews();
		layout_center.addView(v);
		update();
	}

	/**
	 * 更新title的左右padding值，达到左右宽度一致效果
	 * */
	public void update() {
		// With CENTER, both sides get the larger of actionWidth and the right area's width,
		// keeping the title centered on the bar; for example, 240 and 120 give 240 on each side.
		// With LEFT or RIGHT, each side gets its own width. Any other value leaves the padding as
		// it was. Before the first layout pass getWidth is 0, so only actionWidth counts.
		int paddingL = actionWidth;
		int paddingR = layout_right.getWidth();
		switch (titleGravity) {
		case Gravity.CENTER:
			if (paddingL > paddingR)
				paddingR = paddingL;
			if (paddingR == 0)
				paddingR = actionWidth;
			layout_center.setPadding(paddingR, 0, paddingR, 0);
			break;

		case Gravity.LEFT:
		case Gravity.RIGHT:
			if (paddingL == 0)
				paddingL = actionWidth;
			layout_center.setPadding(paddingL, 0, paddingR, 0);
			break;
		}
	}

	/**
	 * 设置左边图标
	 * 
	 * @param resId
	 *            图标资源id
	 * */
	public View setActionView(int resId) {
		// A 50 dp square. The resource is set as background, so it stretches to fill the square.
		int w = toDip(50);
		ImageView view = new ImageView(mContext);
		view.setBackgroundResource(resId);
		view.setLayoutParams(new LinearLayout.LayoutParams(w, w));

		return setActionView(view);
	}

	/** 设置左边图标 */
	public View setActionView(View view) {
		if (view == null) {
			return null;
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuClickListener != null) {
					menuClickListener.onMenuClick(ACTIONBAR_ICON, v);
				}
			}
		});
		// Replaces any earlier view carrying id ACTIONBAR_ICON, so the left area keeps one such
		// icon.
		View point = layout_left.findViewById(ACTIONBAR_ICON);
		layout_left.removeView(point);
		view.setId(ACTIONBAR_ICON);
		layout_left.addView(view);
		update();
		return view;
	}

	/** 在左边固定图标后面动态添加横向图标*/
	public View addLeftView(int mid, View view) {
		if (view == null) {
			return null;
		}
		// Reusing an id replaces the old view, but the new one goes to the end of the left area.
		// It gets a 5 dp left margin only when no fixed icon is present.
		View targetV = layout_left.findViewById(mid);
		if(targetV != null){
			layout_left.removeView(targetV);
		}
		view.setId(mid);
		targetV = layout_left.findViewById(ACTIONBAR_ICON);
		if(targetV != null){
			layout_left.addView(view);
		}else{
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = DDScreenUtils.dpToPx(5);
			layout_left.addView(view, params);
		}
		return view;
	}

	/** 删除左边的横向动态图标*/
	public void removeLeftView(int mid) {
		View view = layout_left.findViewById(mid);
		if (view != null) {
			layout_left.removeView(view);
		}
	}

	/** 指定在右上角固定位置添加图标*/
	public View addMenu(int mid, int resId) {
		// An existing menu with this id is returned unchanged, so a repeated call ignores its
		// resId.
		View v = layout_right.findViewById(mid);
		if (v != null) {
			return v;
		}
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundResource(resId);
		return addMenu(mid, iv);
	}

	/** 在指定固定位置添加自定义 view*/
	public View addMenu(final int mid, View view) {
		View v = layout_right.findViewById(mid);
		if (v != null) {
			return v;
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuClickListener != null) {
					menuClickListener.onMenuClick(mid, v);
				}
			}
		});
		view.setId(mid);
		// Forces a 45 dp square, overriding any layout params the caller set.
		view.setLayoutParams(new LinearLayout.LayoutParams(toDip(45),
				toDip(45)));

		// The view is detached from any earlier parent, since addView rejects a view that already
		// has one. Only this view is removed from that parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		layout_right.addView(view);
		update();
		return view;
	}

	/** 在右边添加自定义窗口*/
	public View addCustomerMenu(final int mid, View view) {
		// Works like addMenu but keeps the caller's layout params and does not detach the view
		// from a previous parent.
		View v = layout_right.findViewById(mid);
		if (v != null) {
			return v;
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuClickListener != null) {
					menuClickListener
							.onMenuClick(mid, v);
				}
			}
		});
		view.setId(mid);
		layout_right.addView(view);
		update();
		return view;
	}

	/** 删除指定位置的右上角图标*/
	public void removeMenu(int mid) {
		View view = layout_right.findViewById(mid);
		if (view == null) {
			return;
		}
		layout_right.removeView(view);
		update();
	}

	public void enableMenu(int mid, boolean enable) {
		// Unknown ids are ignored.
		View view = layout_right.findViewById(mid);
		if (view == null) {
			return;
		}
		view.setEnabled(enable);
	}

	/** 显示加载 view*/
	public void showLoading() {
		// At most one spinner: a 30 dp square tagged ACTIONBAR_PROGRESS, inserted at index 0 so it
		// sits left of all menus.
		if (layout_right.findViewWithTag(ACTIONBAR_PROGRESS) != null) {
			return;
		}
		ProgressBar pbLoading = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
		pbLoading.setLayoutParams(new LinearLayout.LayoutParams((int) (density * 30),
				(int) (density * 30)));
		pbLoading.setTag(ACTIONBAR_PROGRESS);
		layout_right.addView(pbLoading, 0);
		update();
	}

	/** 判断是否正在显示 view*/
	public boolean isLoadingShowing(){
		return layout_right.findViewWithTag(ACTIONBAR_PROGRESS) != null;
	}
	
	/** 隐藏加载view*/
	public void hideLoading() {
		View view = layout_right.findViewWithTag(ACTIONBAR_PROGRESS);
		if (view == null) {
			return;
		}
		layout_right.removeView(view);
		update();
	}

	/** 隐藏分割线*/
	public void hideDivider() {
		divider.setVisibility(View.GONE);
	}

	/**
	 * 设置是否显示分割线*/
	public void setDividerVisible(boolean visible) {
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Views added through these getters skip update(), so the center padding is not recalculated
	 * for them.
	 */
	public LinearLayout getLayout_left() {
		return layout_left;
	}

	public LinearLayout getLayout_right() {
		return layout_right;
	}

	public LinearLayout getLayout_center() {
		return layout_center;
	}
}

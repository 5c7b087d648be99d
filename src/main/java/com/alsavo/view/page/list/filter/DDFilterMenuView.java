/*
 * Builds a horizontal bar of filter tabs, one equally weighted tab per filter bean, with thin
 * vertical dividers between them. The constructor copies the config into fields, wraps the tabs in
 * an inner root layout that carries the margins and background, and registers the view with the
 * helper. setFilters stores the list, hands it to the pop window when one exists, then rebuilds
 * the tabs through initView, which reuses cached ViewHolders by index. A tab click opens the pop
 * window at that tab's index, or else goes to the click listener or to setCurrent, which recolors
 * the tabs and fires the open listener only when the index changes.
 */
package com.alsavo.view.page.list.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.view.page.list.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤topMenu<br>
 * 各标签之间以竖线分隔
 */
@SuppressLint("NewApi")
public class DDFilterMenuView extends LinearLayout {
	private Context mContext;
	/**
	 * Sizes and colors copied from the config in initConfig; titleHeight is the height of the
	 * root, of each tab and, less padding, of each divider.
	 */
	private int titleHeight, textNorColor, textCurColor, marginLeft, marginRight, marginTop, marginBottom, strokeWidth,
			cornerRadius, textSize;
	private LinearLayout root;
	private List<DDFilterBean> filters;
	private OnFilterMenuClick mOnFilterMenuClick;
	private OnFilterOptionOpen mOnFilterOptionOpen;
	private List<ViewHolder> vhs;
	private Drawable bgDrawable;
	private DDColor strokeColor;
	private DDFilterHelper mFilterHelper;
	/**
	 * Index of the highlighted tab, starting at 0, so a first setCurrent(0) does not fire the open
	 * listener.
	 */
	private int current;
	/**
	 * Null when built with needDDFilterPopWindow false; clicks then go to the click listener or to
	 * setCurrent.
	 */
	private DDFilterPopWindow mDDFilterPopWindow;
	/**
	 * Space left above and below each divider, e.g. titleHeight 40 and linePadding 10 give a
	 * divider 20 pixels tall.
	 */
	private int linePadding;
	private int width;
	private final String SELECT_ED_SINGLE = "▲";
	private final String UNSELECT_SINGLE = "▼";
	private boolean enableTabClick = true;

	public DDFilterMenuView(Context context, DDComponentCfg cfg, DDFilterHelper helper) {
		this(context, cfg, true, helper);

	}

	public DDFilterMenuView(Context context, DDComponentCfg cfg, boolean needDDFilterPopWindow, DDFilterHelper helper) {
		this(context, cfg, needDDFilterPopWindow, helper, true);

	}

	public DDFilterMenuView(Context context, DDComponentCfg cfg, boolean needDDFilterPopWindow, DDFilterHelper helper,
			boolean enableTabClick) {
		super(context);
		this.mContext = context;
		initConfig(cfg);
		vhs = new ArrayList<ViewHolder>();
		this.mFilterHelper = helper;
		// The helper is used at once, so it must not be null.
		this.mFilterHelper.addView(this);
		if (needDDFilterPopWindow) {
			this.mDDFilterPopWindow = new DDFilterPopWindow(mContext, cfg, mFilterHelper);
		}
		this.enableTabClick = enableTabClick;

	}

	private void initConfig(DDComponentCfg cfg) {
		root = new LinearLayout(mContext);
		root.setGravity(Gravity.CENTER);

		titleHeight = cfg.height;
		textNorColor = cfg.textNorColor.getColor();
		textCurColor = cfg.textCurColor.getColor();
		marginLeft = cfg.marginLeft;
		marginRight = cfg.marginRight;
		marginTop = cfg.marginTop;
		marginBottom = cfg.marginBottom;
		strokeWidth = cfg.strokeWidth;
		strokeColor = cfg.strokeColor;
		cornerRadius = cfg.cornerRadius;
		textSize = cfg.textSize;

		// Background combines the configured stroke color, stroke width and corner radius.
		bgDrawable = cfg.bg.getDrawable(mContext, strokeColor, strokeWidth, cornerRadius);

		linePadding = DDScreenUtils.dpToPx(5);// 竖线距上下的距离

		root.setBackgroundDrawable(bgDrawable);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				titleHeight);
		lp.leftMargin = marginLeft;
		lp.rightMargin = marginRight;
		lp.topMargin = marginTop;
		lp.bottomMargin = marginBottom;

		root.setLayoutParams(lp);

		addView(root);

	}

	public void setFilters(List<DDFilterBean> filters) {
		this.filters = filters;
		if (mDDFilterPopWindow != null) {
			mDDFilterPopWindow.setFilters(filters);
		}
		initView();
	}

	public void update(int Num, int position) {
		// A Num outside the cached holders is ignored, but position is not range checked and
		// filters must already be set.
		if (vhs != null && vhs.size() > Num) {
			if (Num >= 0) {
				vhs.get(Num).tv_title.setText(filters.get(Num).options.get(position).name);
			}
		}
	}

	public void initView() {
		// Only the child views are cleared; holders stay in vhs so their inflated views are
		// reused.
		root.removeAllViews();
		if (filters != null && !filters.isEmpty()) {
			int size = filters.size();
			for (int i = 0; i < filters.size(); i++) {

				ViewHolder vh;
				if (vhs.size() > i) {
					vh = vhs.get(i);
				} else {
					vh = new ViewHolder();
					vhs.add(vh);
				}

				DDFilterBean item = filters.get(i);
				TextView tv_title = vh.tv_title;
				// Shows the selected option's name and falls back to the filter title when that
				// name is empty.
				String title = item.getCurrentIndexName();
				if (TextUtils.isEmpty(title)) {
					title = item.title;
				}
				tv_title.setText(title);
				// set tv_title 's config
				tv_title.setSingleLine(true);
				tv_title.setEllipsize(TextUtils.TruncateAt.END);
				tv_title.setTextColor(textNorColor);
				tv_title.setGravity(Gravity.CENTER);
				tv_title.setTag(item);
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

				TextView tv_sign = vh.tv_sign;
				tv_sign.setTextColor(textNorColor);
				tv_sign.setText(UNSELECT_SINGLE);
				// The arrow uses integer two thirds of the text size, e.g. 14 gives 9.
				tv_sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 2 / 3);
				LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
				dlp.weight = 1;
				vh.view_root.setLayoutParams(dlp);

				// The tab index is stored as the tag and parsed back in the click handler.
				vh.view_root.setTag(i);
				root.addView(vh.view_root);
				// A divider follows every tab but the last, so n tabs get n-1 dividers.
				if (i != size - 1) {
					// 添加分割线
					View mLine = new View(mContext);
					mLine.setBackgroundColor(strokeColor.getColor());

					dlp = new LinearLayout.LayoutParams(strokeWidth, titleHeight - 2 * linePadding);
					// Weight 0 keeps each divider at strokeWidth pixels while the tabs share the
					// rest of the width.
					dlp.weight = 0;
					root.addView(mLine, dlp);
				}
				if (enableTabClick) {
					vh.view_root.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (mDDFilterPopWindow != null) {
								int index = 0;
								if (v.getTag() != null)
									index = Integer.parseInt(v.getTag().toString());
								// The vertical offset is the negated bar height plus its top and
								// bottom margins, and the whole view's current width is passed.
								mDDFilterPopWindow.show(DDFilterMenuView.this, -titleHeight - marginTop - marginBottom,
										index, getWidth());

							} else {

								int index = 0;
								if (v.getTag() != null)
									index = Integer.parseInt(v.getTag().toString());

								// Without a click listener the view highlights the clicked tab
								// itself.
								if (null == mOnFilterMenuClick) {
									setCurrent(index);
								} else {

									mOnFilterMenuClick.onFilterMenuClick(index);
								}
							}
						}
					});
				}
			}

		}
	}

	public void openPanel(int index) {
		if (mDDFilterPopWindow != null) {
			mDDFilterPopWindow.show(DDFilterMenuView.this, -titleHeight - marginTop - marginBottom, index, getWidth());
		}
	}

	public void setCurrent(int c) {
		// When c is at or past the holder count no tab is recolored, yet current still changes
		// below and the listener may fire.
		if (vhs != null && vhs.size() > c) {

			for (int i = 0; i < vhs.size(); i++) {
				ViewHolder item = vhs.get(i);
				if (i == c) {
					item.tv_title.setTextColor(textCurColor);
					item.tv_sign.setTextColor(textCurColor);
					item.tv_sign.setText(SELECT_ED_SINGLE);
				} else {
					item.tv_title.setTextColor(textNorColor);
					item.tv_sign.setTextColor(textNorColor);
					item.tv_sign.setText(UNSELECT_SINGLE);
				}
			}
		}

		// The listener fires only on a change, so selecting the same tab again stays silent.
		if (current != c) {
			current = c;
			if (mOnFilterOptionOpen != null)
				mOnFilterOptionOpen.onFilterOptionOpen(c);
		}
	}

	public void setOnFilterMenuClick(OnFilterMenuClick c) {
		mOnFilterMenuClick = c;
	}

	public interface OnFilterMenuClick {
		public void onFilterMenuClick(int current);
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_sign;
		View view_root;

		public ViewHolder() {
			// Inflated without a parent, so the layout params set in initView decide the tab's
			// size.
			@SuppressLint("InflateParams")
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_filter_menu_title, null);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_sign = (TextView) v.findViewById(R.id.tv_sign);
			view_root = v;
		}
	}

	public void setOnFilterOptionOpen(OnFilterOptionOpen c) {
		mOnFilterOptionOpen = c;
	}

	public interface OnFilterOptionOpen {
		public void onFilterOptionOpen(int current);
	}

}

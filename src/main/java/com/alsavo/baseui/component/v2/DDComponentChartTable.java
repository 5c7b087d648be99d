/*
 * Shows a content item as a two-column key/value table inside a list view. getComponentView
 * inflates the layout, binds the named views and captures the configured rows. Each setData reads
 * the bound item and, through setContentCmpData, turns every configured row into a pair of the
 * row's label text and the item's value for the row's key. The pairs feed a fresh adapter whose
 * row binding styles the key column width, the text, the background and the vertical lines. The
 * horizontal lines and list dividers are styled once per rebuild, and the id of the last rendered
 * item decides whether a rebuild happens at all.
 */
package com.alsavo.baseui.component.v2;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.helper.BaseAdapterHelper;
import com.alsavo.baseui.helper.EnhancedQuickAdapter;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDListViewForScrollView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDChartTableBean;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.config.DDRow;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DDComponentChartTable extends DDCmpBaseItem {
	public DDComponentChartTable(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
		super(context, parent, viewConfig);
	}

	/**
	 * List view holding one table row per configured row; it gets a new adapter in
	 * setContentCmpData.
	 */
	@InjectByName
	private DDListViewForScrollView table_view;
	/**
	 * Lines above and below the list; setHorizontalLineStyle sizes them and makes them visible,
	 * which only happens when a divider is configured.
	 */
	@InjectByName
	private View top_line, bottom_line;

	/**
	 * Row definitions taken from the component config when the view is built; if this is null or
	 * empty, setContentCmpData never builds the table.
	 */
	private DDRow[] mRows;
	/**
	 * Backing list reused across rebuilds: it is cleared and refilled, and each new adapter is
	 * given this same list.
	 */
	private List<DDChartTableBean> mChartDataList;
	private EnhancedQuickAdapter<DDChartTableBean> mAdapter;

	@Override
	protected View getComponentView() {
		View view = DDUIApplication.getView(mContext, R.layout.cmp_item_table);
		// Fills the @InjectByName fields from the inflated view; every later step that touches
		// table_view or the lines depends on this having run.
		Injection.init2(this, view);
		initTableConfig();
		Log.e("table", "table_getView");
		return view;

	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		// The item is taken from the component bean only after the base call, and only then
		// rendered.
		mContentBean = mComponentBean.getItem();
		setContentCmpData();
	}

	/**
	 * 初始化表格配置
	 */
	private void initTableConfig() {
		mRows = cmpCfg.rows;
		mChartDataList = new ArrayList<DDChartTableBean>();
	}

	@Override
	protected void setContentCmpData() {
		// Rebuilds only when an item is present, its id differs from content_id and at least one
		// row is configured. Example: binding item A and then A again skips the second rebuild,
		// while binding B afterwards rebuilds. If both ids are null, TextUtils.equals returns
		// true, so an item without an id is not rendered.
		if (mContentBean != null && !TextUtils.equals(content_id, mContentBean.id)
				&& mRows != null && mRows.length > 0) {
			mChartDataList.clear();
			Log.e("table", "table_getDatas :" + mContentBean.id);
			// One pair per row, in config order: the key is the row's display text, and the value
			// is looked up on the item through the view context using the row's key.
			for (int i = 0; i < mRows.length; i++) {
				String key = cmpCfg.rows[i].text;
				String value = mViewContext.getValueByKey(cmpCfg.rows[i].key, mContentBean);
				DDChartTableBean bean = new DDChartTableBean();
				bean.key = key;
				bean.value = value;
				mChartDataList.add(bean);
			}

			// A new adapter is created on every rebuild; loadData stays empty because the pairs
			// are already in mChartDataList.
			mAdapter = new EnhancedQuickAdapter<DDChartTableBean>(mContext, R.layout.table_item, mChartDataList) {
				@Override
				protected void loadData() {
				}

				@Override
				protected void convert(BaseAdapterHelper helper, DDChartTableBean item, boolean itemChanged) {
					helper.setValue(R.id.chart_key, item.key).setValue(R.id.chart_value, item.value);
					DDDivider ddDivider = cmpCfg.divider;
					if (cmpCfg != null && ddDivider != null) {
						setVerticalLineStyle(helper, ddDivider.height, ddDivider.bg.getColor());
					}
					setItemTextStyle(helper);
				}
			};
			table_view.setAdapter(mAdapter);
			DDDivider ddDivider = cmpCfg.divider;
			if (cmpCfg != null && ddDivider != null) {
				setHorizontalLineStyle(ddDivider.height, ddDivider.bg.getColor());
			}
			// Recorded last, so the same item is not rebuilt on the next bind.
			content_id = mContentBean.id;
		}
	}

	/**
	 * 设置表格内容区样式
	 * 
	 * @param helper
	 */
	private void setItemTextStyle(BaseAdapterHelper helper) {
		DDTextView mTvTitle = helper.getView(R.id.chart_key); // 标题
		mTvTitle.init(cmpCfg.title);
		setFirstColumnWidth(mTvTitle, cmpCfg.whScale);
		DDTextView mTvContent = helper.getView(R.id.chart_value); // 内容
		mTvContent.init(cmpCfg.tableContent);
		setChartViewBackground(mTvTitle, mTvContent, cmpCfg.bg != null ? cmpCfg.bg.getColor() : 0);
	}

	/**
	 * 设置第一列宽度
	 *
	 * @param mTvKey
	 * @param columnWScale
	 */
	private void setFirstColumnWidth(DDTextView mTvKey, float columnWScale) {
		// The cast requires the key cell's parent in the row layout to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvKey.getLayoutParams();
		int screenWidth = getWidth();
		int tableWidth = screenWidth - cmpCfg.marginLeft - cmpCfg.marginRight;
		// The width is the table width (getWidth() minus the left and right margins) times
		// whScale, truncated. Example: 1080 - 30 - 30 = 1020, and 1020 times 0.3 gives 306 pixels.
		params.width = (int) (tableWidth * columnWScale);
		mTvKey.setLayoutParams(params);
	}

	/**
	 * 设置表格背景颜色
	 * 
	 * @param mTvKey
	 * @param mTvValue
	 * @param color
	 */
	private void setChartViewBackground(DDTextView mTvKey, TextView mTvValue, int color) {
		// Only the list background is set, and the two cell arguments are not used. A color of 0,
		// which is passed when no bg is configured, is fully transparent.
		table_view.setBackgroundColor(color);
	}

	/**
	 * 设置分割线竖线样式, 包括左、中和右
	 * 
	 * @param helper
	 * @param height
	 * @param color
	 */
	private void setVerticalLineStyle(BaseAdapterHelper helper, float height, int color) {
		View mLeftLine = helper.getView(R.id.left_line);
		// Vertical lines are sized by width, so the divider height in dp becomes each line's width
		// in pixels.
		setLineLayoutParams(mLeftLine, true, height, color);
		View mCenterLine = helper.getView(R.id.center_line);
		setLineLayoutParams(mCenterLine, true, height, color);
		View mRightLine = helper.getView(R.id.right_line);
		setLineLayoutParams(mRightLine, true, height, color);
	}

	/**
	 * 设置分割横线样式
	 */
	private void setHorizontalLineStyle(float height, int color) {
		setLineLayoutParams(top_line, false, height, color);
		setLineLayoutParams(bottom_line, false, height, color);
		// The list's own dividers separate the rows, using the same color and thickness as the top
		// and bottom lines.
		table_view.setDivider(new ColorDrawable(color));
		table_view.setDividerHeight(DDScreenUtils.dpToPx(height));
	}

	/**
	 * 设置线宽及颜色
	 * 
	 * @param mLine
	 * @param isInItemLayout
	 * @param height
	 * @param color
	 */
	private void setLineLayoutParams(View mLine, boolean isInItemLayout, float height, int color) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLine.getLayoutParams();
		// Lines inside a row are vertical, so the thickness sets their width. The top and bottom
		// lines are horizontal, so they take it as their height and are made visible.
		if (isInItemLayout) {
			params.width = DDScreenUtils.dpToPx(height);
		} else {
			params.height = DDScreenUtils.dpToPx(height);
			mLine.setVisibility(View.VISIBLE);
		}
		mLine.setBackgroundColor(color);
		mLine.setLayoutParams(params);
	}

	/**
	 * Id of the item last rendered into the table; it is null until the first rebuild.
	 */
	private String content_id;
}

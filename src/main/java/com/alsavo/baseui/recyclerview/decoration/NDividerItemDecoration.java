/*
 * Adds configurable gaps and divider lines between RecyclerView items whose view holder class is
 * one of the listed item views. The constructor copies each supported child component's divider
 * style into a map keyed by component id. getItemOffsets reserves a bottom gap sized from that map
 * and, in a staggered grid, a right gap for span-0 ItemView3 items; onDraw then paints a colour
 * line centred in each gap. Each item is tied to its style through the ViewHolder stored in the
 * view's tag, whose component id is the map key.
 */
package com.alsavo.baseui.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.v2.config.DDComponentConfig;

import java.util.Arrays;

@Deprecated
public class NDividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final String TAG = "Decoration";

	private Context mContext;
	/**
	 * Scratch rectangle shared by both draw methods: each sets it just before calling drawDivider,
	 * which reads its coordinates, so the two steps must stay paired.
	 */
	private Rect mTempRect = new Rect();
	/**
	 * Records which positions currently get a right gap; an entry is cleared once its position no
	 * longer sits in span 0.
	 */
	private SparseBooleanArray mVerticalDividers = new SparseBooleanArray();

	/**
	 * Divider style per component id, filled once in the constructor; an id with no entry, or with
	 * a null divider, gets no gap, and the margin and colour getters are only reached after a
	 * positive gap has shown that an entry exists.
	 */
	private SparseArray<DDDivider> mDividerMap = new SparseArray<>();

	/**
	 * Component UI names whose divider styles are loaded; a name must match exactly.
	 */
	private static final String[] SUPPORTED_DIVIDER_CMPS = {
			"component_item1",
			"component_item2",
			"component_item3",
			"component_item7",
			"component_item14",
			"component_item16",
			"component_navigator1",
	};

	/**
	 * Holder class names that receive gaps; supportDivider matches them by substring.
	 */
	private static final String[] SUPPORTED_DIVIDER_VIEWS = {
			"ItemView1",
			"ItemView2",
			"ItemView3",
			"ItemView7",
			"ItemView16",
			"ItemView14",
	};

	/**
	 * One stroke paint reused for every line; its colour and width are reset before each draw.
	 */
	private Paint mPaint;

	public NDividerItemDecoration(Context context, DDComponentConfig config) {
		mContext = context;

		initDividerConfig(config);

		initPaint();
	}

	/**
	 * Only children whose component_ui string is listed and whose style is set contribute; the
	 * style is cast to DDComponentCfg, and a later child with the same ori_component_id replaces
	 * an earlier one's divider.
	 */
	private void initDividerConfig(DDComponentConfig config) {
		for (int i = 0; i < config.children.size(); i++) {
			DDComponentConfig componentConfig = config.children.get(i);
			String ui_name = componentConfig.component_ui.toString();
			if (Arrays.asList(SUPPORTED_DIVIDER_CMPS).indexOf(ui_name) == -1) {
				continue;
			}
			if (componentConfig.style == null) {
				continue;
			}
			DDComponentCfg styleCfg = (DDComponentCfg) componentConfig.style;
			DDDivider divider = styleCfg.divider;
			int ori_id = componentConfig.ori_component_id;
			mDividerMap.put(ori_id, divider);
		}
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Horizontal lines are drawn for every layout manager, vertical ones only for a staggered
	 * grid, matching where getItemOffsets reserves right gaps.
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		drawHorizontal(c, parent);

		if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
			drawVertical(c, parent);
		}

	}

	//绘制水平分割线
	private void drawHorizontal(Canvas c, RecyclerView parent) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);

			if (!supportDivider(child)) {
				continue;
			}

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The bottom gap height doubles as the stroke width, and the last adapter item is
			// skipped because getItemOffsets gives it no gap.
			int height = getBottomOffset(child);
			if (height > 0 && params.getViewLayoutPosition() < parent.getAdapter().getItemCount() - 1) {
				// The line spans the child's width including its side margins, shortened by the
				// configured divider margins.
				final int left = child.getLeft() - params.leftMargin + getDividerLeftMargin(child);
				final int right = child.getRight() + params.rightMargin - getDividerRightMargin(child);

				// Example: a 4 px gap below a child whose bottom plus margin is 100 centres the
				// line at 102, so the 4 px stroke covers 100 to 104, exactly the reserved gap.
				final int top = child.getBottom() + params.bottomMargin + height / 2;
				final int bottom = top;

				mTempRect.set(left, top, right, bottom);
				drawDivider(c, child, height);
			}
		}
	}

	private void drawVertical(Canvas c, RecyclerView parent) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			if (!isItem3(child)) {
				continue;
			}
			StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
			// Only span-0 items carry a right gap, so only they draw the vertical line between
			// columns.
			if (params.getSpanIndex() != 0) {
				continue;
			}
			int width = getRightOffset(child);
			if (width > 0) {
				// The line's top and bottom ends are inset by the divider's left and right margins
				// respectively.
				final int top = child.getTop() - params.topMargin + getDividerLeftMargin(child);
				final int bottom = child.getBottom() + params.bottomMargin - getDividerRightMargin(child);
				// Centred in the right gap as in drawHorizontal: with a 6 px gap and a right edge
				// plus margin of 200, the line sits at x 203.
				final int right = child.getRight() + params.rightMargin + width / 2;
				final int left = right;

				mTempRect.set(left, top, right, bottom);
				drawDivider(c, child, width);
			}
		}
	}

	/**
	 * Only a colour background is painted; when the style's background is a drawable, the reserved
	 * gap stays unpainted.
	 */
	private void drawDivider(Canvas c, View child, int width) {
		if (!isDrawable(child)) {
			mPaint.setColor(getDividerColor(child));
			mPaint.setStrokeWidth(width);
			c.drawLine(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom, mPaint);
		}
	}

	/**
	 * Calls getItemTitle only for its debug log; the returned title is discarded.
	 */
	private void logItemInfo(View view) {
		getItemTitle(view);
	}

	/**
	 * Gaps go only to the right and bottom of an item, never the left or top; an unsupported
	 * holder leaves outRect as it was passed in.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (!supportDivider(view)) {
			return;
		}

		logItemInfo(view);

		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		int childCount = parent.getAdapter().getItemCount();

		int verticalOffset = 0;
		int horizonatlOffset = 0;

		// GridLayoutManager extends LinearLayoutManager, so it takes this branch and gets bottom
		// gaps only; any other layout manager is cast to staggered-grid params below.
		if (layoutManager instanceof LinearLayoutManager) {
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
			int position = lp.getViewLayoutPosition();
			// The last adapter position gets no bottom gap, so no divider trails the list.
			if (position < childCount - 1) {
				horizonatlOffset = getBottomOffset(view);
			}
		} else {
			StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
			int position = lp.getViewLayoutPosition();
			// A full-span item also gets no right gap and loses its record; for holders other than
			// ItemView3, getRightOffset returns 0 even in span 0.
			if (!lp.isFullSpan() && lp.getSpanIndex() == 0) {
				verticalOffset = getRightOffset(view);
				mVerticalDividers.put(position, true);
			} else {
				mVerticalDividers.delete(position);
			}
			if (position < childCount - 1) {
				horizonatlOffset = getBottomOffset(view);
			}
		}

		outRect.set(0, 0, verticalOffset, horizonatlOffset);
	}

	/**
	 * With substring matching, a holder name such as ItemView12 also passes through ItemView1; a
	 * view without a holder yields an empty name and never passes.
	 */
	private boolean supportDivider(View view) {
		boolean supprot = false;
		for (String viewName : SUPPORTED_DIVIDER_VIEWS) {
			String holderName = getHolderName(view);
			if (holderName.contains(viewName)) {
				supprot = true;
				break;
			}
		}
		return supprot;
	}

	private int getDividerLeftMargin(View view) {
		int cmpId = getCmpId(view);
		DDDivider ddDivider = mDividerMap.get(cmpId);
		float marginLeft = ddDivider.marginLeft;
		int marginPx = DDScreenUtils.dpToPx(marginLeft);
		return marginPx;
	}

	private int getDividerRightMargin(View view) {
		int cmpId = getCmpId(view);
		DDDivider ddDivider = mDividerMap.get(cmpId);
		float marginRight = ddDivider.marginRight;
		int marginPx = DDScreenUtils.dpToPx(marginRight);
		return marginPx;
	}

	private boolean isDrawable(View view) {
		int cmpId = getCmpId(view);
		DDDivider ddDivider = mDividerMap.get(cmpId);
		return ddDivider.bg.isDrawable();
	}

	private int getDividerColor(View view) {
		int cmpId = getCmpId(view);
		DDDivider ddDivider = mDividerMap.get(cmpId);
		return ddDivider.bg.getColor();
	}

	private Drawable getDividerDrawable(View view) {
		int cmpId = getCmpId(view);
		DDDivider ddDivider = mDividerMap.get(cmpId);
		return ddDivider.bg.getDrawable(mContext);
	}

	/**
	 * Right gap in px from the divider's horizontalSpace, only for ItemView3 holders with a stored
	 * divider; otherwise 0.
	 */
	private int getRightOffset(View view) {
		int verticalSpace = 0;

		if (isItem3(view)) {
			int cmpId = getCmpId(view);
			DDDivider ddDivider = mDividerMap.get(cmpId);
			if (ddDivider != null) {
				verticalSpace = DDScreenUtils.dpToPx(ddDivider.horizontalSpace);
			}
		}

		return verticalSpace;
	}

	/**
	 * Bottom gap in px from the divider height; 0 when the component id has no entry or maps to a
	 * null divider.
	 */
	private int getBottomOffset(View view) {
		int cmpId = getCmpId(view);
		DDDivider ddDivider = mDividerMap.get(cmpId);
		if (ddDivider == null) {
			return 0;
		}
		return DDScreenUtils.dpToPx(ddDivider.height);
	}

	private boolean isItem3(View view) {
		return getHolderName(view).contains("ItemView3");
	}

	/**
	 * Returns -1 when the view carries no ViewHolder tag, so the map lookup misses unless a config
	 * used that id.
	 */
	private int getCmpId(View view) {
		ViewHolder viewHolder = getViewHolder(view);
		return viewHolder == null ? -1 : viewHolder.getCmpId();
	}

	private String getItemTitle(View view) {
		ViewHolder viewHolder = getViewHolder(view);
		String title = viewHolder == null ? "NULL" : viewHolder.getUniqueId();//uniqueid
		DDLog.d("getItemTitle", "name >>> ", getHolderName(view), " getItemTitle >>> ", title);
		return title;
	}

	/**
	 * The holder is stored under ViewHolder.TAG_KEY; a tag of any other type would fail this cast.
	 */
	private ViewHolder getViewHolder(View view) {
		Object tag = view.getTag(ViewHolder.TAG_KEY);
		return (ViewHolder) tag;
	}

	private String getHolderName(View view) {
		ViewHolder viewHolder = getViewHolder(view);
		return viewHolder == null ? "" : viewHolder.getClass().getSimpleName();
	}
}

/*
 * Displays a foldable list item as one expandable group (group 0) inside an inner RecyclerView.
 * The group's children are sub-components that InternalPageParser builds from the bound item's
 * data. setData passes each bean through the adapter and the parser, then expands or collapses
 * group 0 to match a state stored in the item's content bean. The expand and collapse callbacks
 * write that state back, so the fold survives view recycling. markExpandPosition lets the host ask
 * for a toggle at one position.
 */
package com.alsavo.cmp.fold;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.recyclerview.decoration.MarginableDividerDecoration;
import com.alsavo.baseui.utils.ExpandableCmp;
import com.alsavo.baseui.utils.RecyclerPoolProvider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DDFoldComponent extends DDViewCmp implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
		RecyclerViewExpandableItemManager.OnGroupExpandListener, ExpandableCmp {
	private static final String TAG = "DDFoldComponent";
	/**
	 * Key in the content bean that holds the fold state: "1" is expanded, "0" is collapsed, and an
	 * empty value means the style default applies.
	 */
	private static final String EXPAND_KEY_IN_CONTENTBEAN = "fold_cmp_expand";
	private InternalPageParser mPageCmpsParser;
	private RecyclerViewExpandableItemManager mExpMgr;
	private SubCmpAdapter mSubCmpAdapter;
	private DDFoldComponentStyle mDDFoldComponentStyle;
	/**
	 * Position the host asked to toggle, where -1 means none; only markExpandPosition changes it.
	 */
	private int mFocusedPosition = -1;
	/**
	 * Bean of the item currently bound. It stays null when the data is not a DDComponentBean or
	 * the style has no sub-component, and then the fold state is neither read nor stored.
	 */
	private DDContentBean mCurrentContentBean = null;

	public DDFoldComponent(DDViewContext context, DDViewGroup viewGroup, DDViewConfig viewConfig) {
		super(context, viewGroup, viewConfig);
		initView();
	}

	private void initView() {
		// The view config must be a DDFoldComponentStyle, otherwise the cast throws
		// ClassCastException.
		mDDFoldComponentStyle = DDFoldComponentStyle.class.cast(mViewConfig);

		LinearLayout layout = new LinearLayout(mContext);
		
		// The parser sees a one-entry list holding only the style's sub-component, so parsed data
		// is keyed by that sub-component's id.
		DDViewConfigList configList = new DDViewConfigList();
		configList.add(mDDFoldComponentStyle.subCmp);
		
		mPageCmpsParser = new InternalPageParser(mViewContext, configList);

		RecyclerView rootView = new RecyclerView(mContext);
		// Reuses a view pool that the parent shares for this component id, so sibling fold
		// components can recycle sub-component views among themselves.
		if (getParent() instanceof RecyclerPoolProvider) {
			RecyclerView.RecycledViewPool pool = ((RecyclerPoolProvider) getParent()).provideGlobalPoolForExpandCmp(getViewConfig().id);
			rootView.setRecycledViewPool(pool);
		}
		
		rootView.setNestedScrollingEnabled(false);
		
		// No saved state is restored, so groups start from the default expanded state set below.
		mExpMgr = new RecyclerViewExpandableItemManager(null);
		mExpMgr.attachRecyclerView(rootView);

		mExpMgr.setOnGroupExpandListener(this);
		mExpMgr.setOnGroupCollapseListener(this);

		mExpMgr.setDefaultGroupsExpandedState(mDDFoldComponentStyle.isDefaultExpand());
		rootView.setLayoutManager(new LinearLayoutManager(mContext));
		mSubCmpAdapter = new SubCmpAdapter(mPageCmpsParser, this, mViewContext, mDDFoldComponentStyle);
		rootView.setAdapter(mExpMgr.createWrappedAdapter(mSubCmpAdapter));

		// Changed items are rebound in place without a cross-fade.
		final SimpleItemAnimator animator = (SimpleItemAnimator) rootView.getItemAnimator();
		animator.setSupportsChangeAnimations(false);

		rootView.addItemDecoration(new MarginableDividerDecoration(mContext));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(rootView, params);

		setContentView(layout);
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}

	@Override
	public void setData(int position, Object data) {
		this.position = position;
		mCurrentContentBean = null;
		if (data == null || !(data instanceof DDComponentBean)) {return;}
		mSubCmpAdapter.setMainCmpData(position, data);

		setDataOnSubCmps(data);
		mSubCmpAdapter.notifyDataSetChanged();

		// When the host has marked a position, binding that position flips the stored state. In a
		// conflict style, binding any other position stores a collapse instead. Example: a stored
		// "1" at focused position 3 becomes "0", so group 0 collapses.
		if (mFocusedPosition > -1) {
			if (mFocusedPosition == position) {
				reverseExpandState();
			} else {
				if (mDDFoldComponentStyle.isConflict()) {
					recordExpandInContentBean(false);
				}
			}
		}
		
		boolean needExpanded = getRecordedExpandState();
		
		int subViewCount = mPageCmpsParser.getItemCount();
		DDLog.i(TAG, " position >>> ", position, "  subViewCount = ", subViewCount);
		DDLog.i(TAG, " position >>> ", position, " current state = ", mExpMgr.isGroupExpanded(0));
		DDLog.i(TAG, " position >>> ", position, " target state = ", needExpanded);
		DDLog.i(TAG, " position >>> ", position, "  need fix state current expand is ", mExpMgr.isGroupExpanded(0), " target  expand  is ",needExpanded);
		// Applies the stored state to group 0; any callback that results writes the same value
		// back into the bean.
		if (needExpanded) {
			mExpMgr.expandGroup(0);
		} else {
			mExpMgr.collapseGroup(0);
		}
	}

	/**
	 * Flips the stored state and treats an empty value as the style default; for example, an empty
	 * value with default expanded writes "0".
	 */
	private void reverseExpandState() {
		if (mCurrentContentBean == null) {
			return;
		}

		String state = mCurrentContentBean.getValue(EXPAND_KEY_IN_CONTENTBEAN);
		
		boolean expand = TextUtils.isEmpty(state) ? mDDFoldComponentStyle.isDefaultExpand() : "1".equals(state);
		mCurrentContentBean.setValue(EXPAND_KEY_IN_CONTENTBEAN,expand ?"0" :"1");
	}

	/**
	 * "1" means expanded and any other non-empty value means collapsed; a missing bean or an empty
	 * value falls back to the style default.
	 */
	private boolean getRecordedExpandState() {
		if (mCurrentContentBean == null) {
			return mDDFoldComponentStyle.isDefaultExpand();
		}

		String state = mCurrentContentBean.getValue(EXPAND_KEY_IN_CONTENTBEAN);
		if (TextUtils.isEmpty(state)) {
			return mDDFoldComponentStyle.isDefaultExpand();
		}

		return TextUtils.equals("1", state);
	}

	/**
	 * This method also sets mCurrentContentBean, so the fold state is tracked only when the style
	 * declares a sub-component.
	 */
	private void setDataOnSubCmps(Object data) {

		if(null == mDDFoldComponentStyle.subCmp) {
			return;
		}
		
		DDContentBean contentBean = ((DDComponentBean) data).getItem();
		
		mCurrentContentBean = contentBean;

		final String subCmpDataSourceKey = mDDFoldComponentStyle.getSubCmpDataSourceKey();

		// A named key other than "super" takes that field's string from the bean, wrapped under
		// the sub-component id. Any exception falls back to parse(null), which clears the
		// sub-components.
		if (!TextUtils.isEmpty(subCmpDataSourceKey) && !"super".equals(subCmpDataSourceKey)) {
			String _data = contentBean.getValue(subCmpDataSourceKey);
			try {
				JSONObject object = new JSONObject();
				object.put(mDDFoldComponentStyle.subCmp.id, _data);
				mPageCmpsParser.parse(object, true);
			} catch (Exception e) {
				mPageCmpsParser.parse(null, true);
			}
		} else {
			
			// With no key, or with "super", the whole item's data goes to the sub-component and
			// the parser switches to JSON-object mode for good.
			mPageCmpsParser.markRetrieveJsonObj();
			JSONObject object = new JSONObject();
			try {
				object.put(mDDFoldComponentStyle.subCmp.id,contentBean.__data);  
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mPageCmpsParser.parse(object, true);
		}
	}

	@Override
	public void onGroupExpand(int path, boolean isFromUser, Object payload) {
		DDLog.i(TAG, "expand from user >> ", isFromUser);
		// Stores the new state so that a recycled view binding this item again restores it.
		recordExpandInContentBean(true);
		DDLog.i(TAG, "after expand >> ", mExpMgr.isGroupExpanded(0));
	}

	@Override
	public void onGroupCollapse(int path, boolean isFromUser, Object payload) {
		DDLog.i(TAG, "Collapse from user >> ", isFromUser);
		recordExpandInContentBean(false);
		DDLog.i(TAG, "after Collapse >> ", mExpMgr.isGroupExpanded(0));
	}

	private void recordExpandInContentBean(boolean expand) {
		if (mCurrentContentBean == null) {
			return;
		}
		mCurrentContentBean.setValue(EXPAND_KEY_IN_CONTENTBEAN, expand ? "1" : "0");
	}

	@Override
	public void markExpandPosition(String cmpId, int focusedPosition, int startPositionOfSection) {
		// Compares config ids so that marks meant for other components are ignored.
		if (!TextUtils.equals(cmpId, mViewConfig.id)) {
			return;
		}
		this.mFocusedPosition = focusedPosition;
	}

	@Override
	public boolean containsSubCmps() {
		// True when group 0 currently holds at least one sub-component row.
		return mExpMgr.getChildCount(0)>0;
	}
}

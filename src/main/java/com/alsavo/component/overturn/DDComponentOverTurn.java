/*
 * Flipping-screen item that splits the children of a DDComponentBean into pages of overTurnCount
 * items and shows them through DDOverTurnAdapter in a view flipper. The flipper animates in from
 * the configured direction and flips every rollTime seconds. The page list is created once and
 * shared by reference with the adapter, so setData clears and refills that same list and then
 * notifies the adapter. An overTurnCount of zero or less is rejected, and no pages are built.
 */
package com.alsavo.component.overturn;

import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.overturn.adapter.DDOverTurnAdapter;
import com.alsavo.component.overturn.bean.DDOverTurnItemParamsBean;
import com.alsavo.component.overturn.config.DDComponentOverTurnStyleConfig;
import com.alsavo.component.overturn.enums.DDOverTurnDirectionEnum;
import com.alsavo.component.overturn.exception.DDCmpOverTurnConfigException;
import com.alsavo.component.overturn.widget.DDOverTurnViewFlipper;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻屏组件
 */
public class DDComponentOverTurn extends DDBaseItemView {

	@InjectByName
	private DDOverTurnViewFlipper vf_inner_over_turn_root;
	private final DDComponentOverTurnStyleConfig mOverTurnStyleConfig;
	private List<List<DDComponentBean>> mComponentBeanListList;
	private DDOverTurnAdapter mOverTurnAdapter;

	public DDComponentOverTurn(DDViewContext viewContext, DDViewGroup parent,
							   DDComponentOverTurnStyleConfig itemStyle) {
		super(viewContext, parent, itemStyle);
		this.mOverTurnStyleConfig = itemStyle;
		initViewStyle();
		initData();
	}

	@Override
	protected void initViewStyle() {
		super.initViewStyle();
		vf_inner_over_turn_root.setInAnimation(mContext,
				DDOverTurnDirectionEnum.getAnimByDirection(mOverTurnStyleConfig.rollDirection));
		// rollTime is in seconds; a value of 3 becomes a 3000 ms flip interval.
		vf_inner_over_turn_root.setFlipInterval(mOverTurnStyleConfig.rollTime * 1000);
	}

	private void initData() {
		// Shared with the adapter by reference, so later code clears and refills it rather than
		// replacing it.
		mComponentBeanListList = new ArrayList<>();
		DDOverTurnItemParamsBean overTurnItemParamsBean = new DDOverTurnItemParamsBean(mViewContext, this, mOverTurnStyleConfig);
		mOverTurnAdapter = new DDOverTurnAdapter(overTurnItemParamsBean, mComponentBeanListList);
		vf_inner_over_turn_root.setAdapter(mOverTurnAdapter);
	}

	@Override
	public void setData(int position, Object item) {
		// Cleared first, so an invalid count or a non-bean item leaves no stale pages.
		mComponentBeanListList.clear();
		int overTurnCount = 0;
		try {
			// On an invalid count the exception is logged and no pages are built.
			overTurnCount = getOverTurnCount();
		} catch (DDCmpOverTurnConfigException e) {
			e.printStackTrace();
			mOverTurnAdapter.notifyDataSetChanged();
			return;
		}
		// Other item types leave the list cleared without notifying the adapter.
		if (item instanceof DDComponentBean) {
			List<DDComponentBean> cmpItems = ((DDComponentBean) item).cmpItems;
			// buffer cuts the children into pages of overTurnCount: 7 items with a count of 3 give
			// pages of 3, 3 and 1, and an empty list gives no pages. With no scheduler set the
			// stream runs inside subscribe, so the adapter is notified once, on completion, after
			// every page is added.
			Flowable<DDComponentBean> cmpItemsFlowable = Flowable.fromArray(cmpItems.toArray(new DDComponentBean[cmpItems.size()]));
			cmpItemsFlowable.buffer(overTurnCount).subscribe(list -> mComponentBeanListList.add(list),
                Throwable::printStackTrace, () -> mOverTurnAdapter.notifyDataSetChanged());
		}
	}

	private int getOverTurnCount() throws DDCmpOverTurnConfigException {
		int overTurnCount = mOverTurnStyleConfig.overTurnCount;
		if (overTurnCount <= 0) {
			throw new DDCmpOverTurnConfigException("翻转组件的over_turn_count属性必须大于0");
		}
		return overTurnCount;
	}

	@Override
	protected int[] addLayoutsArray() {
		return new int[]{R.layout.dd_component_over_turn};
	}

	@Override
	protected int getCurrentLayoutIndex() {
		// Only one layout is supplied, so index 0 is the only valid choice.
		return 0;
	}
}

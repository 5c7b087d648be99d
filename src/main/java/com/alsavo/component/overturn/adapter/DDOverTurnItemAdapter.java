/*
 * Binds a flat list of component beans to RecyclerView rows, one bean per row. Each row view is a
 * new DDComponentOverTurnItem built from the shared params bean, and it is wrapped in a
 * DDOverTurnItemViewHolder.
 */
package com.alsavo.component.overturn.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.component.overturn.DDComponentOverTurnItem;
import com.alsavo.component.overturn.bean.DDOverTurnItemParamsBean;

import java.util.List;

public class DDOverTurnItemAdapter extends RecyclerView.Adapter<DDOverTurnItemViewHolder> {
	private List<DDComponentBean> mComponentBeanList;
	private final DDOverTurnItemParamsBean mOverTurnItemParamsBean;

	public DDOverTurnItemAdapter(DDOverTurnItemParamsBean overTurnItemParamsBean,List<DDComponentBean> componentBeanList){
		this.mOverTurnItemParamsBean=overTurnItemParamsBean;
		this.mComponentBeanList=componentBeanList;
	}

	@Override
	public DDOverTurnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Logs at error level only when a new row view is created, not when a recycled one is
		// rebound.
		Log.e("TAG", "创建Item");
		// All rows share the one params bean held here, so changing that bean affects views
		// created afterwards.
		return new DDOverTurnItemViewHolder(new DDComponentOverTurnItem(mOverTurnItemParamsBean));
	}

	@Override
	public void onBindViewHolder(DDOverTurnItemViewHolder holder, int position) {
		// The holder gets the position as well as the bean, so it knows which row it is filling.
		holder.setData(position,mComponentBeanList.get(position));
	}

	@Override
	public int getItemCount() {
		return mComponentBeanList==null?0:mComponentBeanList.size();
	}
}

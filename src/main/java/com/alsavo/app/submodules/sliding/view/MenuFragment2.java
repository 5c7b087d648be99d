package com.alsavo.app.submodules.sliding.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.alsavo.app.submodules.sliding.style.DDStyleConfigSlidingSubModule;
import com.alsavo.commons.v2.bean.DDNavigatorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding page's menu: the navigators as a grid of SlidingItemView cells. A tap asks the page
 * to switch (MenuFragmentImp.onSwitch); the cell becomes selected when the page shows it in place.
 */
public class MenuFragment2 extends Fragment {

	public interface MenuFragmentImp {
		/** @return false when the navigator opened a new page instead */
		boolean onSwitch(int position, DDNavigatorBean item);
	}

	private MenuFragmentImp menuFragmentImp;
	private DDStyleConfigSlidingSubModule styleConfig;
	private final List<DDNavigatorBean> navigators = new ArrayList<DDNavigatorBean>();
	private int selected = -1;
	private GridView grid;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return navigators.size();
		}

		@Override
		public Object getItem(int position) {
			return navigators.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SlidingItemView item = new SlidingItemView(getActivity(), styleConfig);
			item.setCountPosition(navigators.size(), position);
			item.setData(position, navigators.get(position));
			item.setSelected(position == selected);
			return item.holder;
		}
	};

	public void setMenuFragmentImp(MenuFragmentImp imp) {
		menuFragmentImp = imp;
	}

	public void setStyleConfig(DDStyleConfigSlidingSubModule config) {
		styleConfig = config;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		grid = new GridView(getActivity());
		grid.setNumColumns(styleConfig != null ? Math.max(1, styleConfig.eachLineCount) : 1);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuFragment2.this.onItemClick(position);
			}
		});
		return grid;
	}

	/** Shows the navigators and switches to the one at index (-1: none). */
	public void setData(List<DDNavigatorBean> list, int index) {
		navigators.clear();
		navigators.addAll(list);
		adapter.notifyDataSetChanged();
		if (index >= 0) {
			onItemClick(index);
		}
	}

	/** The cover animation: the menu fades in as it opens (percentOpen 0..1). */
	public void setLayoutAnim(float percentOpen) {
		if (grid != null) {
			grid.setAlpha(percentOpen);
		}
	}

	public void onItemClick(int position) {
		if (position < 0 || position >= navigators.size() || menuFragmentImp == null) {
			return;
		}
		if (menuFragmentImp.onSwitch(position, navigators.get(position))) {
			selected = position;
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Feeds an ExpandableListView where each group row shows a name, an icon and an expand arrow taken
 * from a map, and each group's pages appear together as one child row holding a grid.
 * getChildrenCount reports a single child per non-null group, and getChildView fills that child's
 * grid with every page name of the group. Grid taps go to the OnGridItemClick set through
 * setGridItemClick, with the group index, the grid index and the page object. groupname and childs
 * are indexed in parallel by group position.
 */
package com.alsavo.manager.preview.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.view.PagesItemGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:expandableListAdapter
 *
 */
public class ExpandableAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
	private static final int GROUP_ITEM_RESOURCE = R.layout.pages_list_group;
	private static final int CHILD_ITEM_RESOURCE = R.layout.pages_list_child;
	/**
	 * Each map needs a String under "name" and an Integer drawable id under "icon"; getGroupView
	 * casts both.
	 */
	private List<HashMap<String, Object>> groupname;
	/**
	 * Entry i holds the pages for group i, so this list must be at least as long as groupname.
	 */
	private List<List<PreviewPageConfig>> childs;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Optional; while it is null, grid taps are ignored.
	 */
	private OnGridItemClick gridItemClick;

	public void setGridItemClick(OnGridItemClick itemClick) {
		this.gridItemClick = itemClick;
	}

	public ExpandableAdapter(Context context, List<HashMap<String, Object>> groupname, List<List<PreviewPageConfig>> childs) {
		this.groupname = groupname;
		this.childs = childs;
		this.mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
	                         View convertView, ViewGroup parent) {
		// A recycled convertView is reused, but the grid adapter and click listener are rebuilt on
		// every call, so a reused row shows the group it is now bound to.
		if (convertView == null) {
			convertView = inflater.inflate(CHILD_ITEM_RESOURCE, null);
		}
		PagesItemGridView mGridView = (PagesItemGridView) convertView.findViewById(R.id.child_gridView);
		final List<PreviewPageConfig> currentChildList = childs.get(groupPosition);
		// childPosition is not used: the single child row shows all pages of the group, each name
		// put under "childName", which the SimpleAdapter binds to item_title in each grid cell.
		List<Map<String, String>> childMapList = new ArrayList<Map<String, String>>(currentChildList.size());
		for (int i = 0; i < currentChildList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>(1);
			map.put("childName", currentChildList.get(i).getName());
			childMapList.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, childMapList,
				R.layout.pages_list_item, new String[] {
				"childName"
		}, new int[] {
				R.id.item_title
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if (gridItemClick != null) {
					// currentChildList is captured per call, so the tap reports the page from the
					// group this row was last bound to.
					gridItemClick.onGridItemClick(groupPosition, position, currentChildList.get(position));
				}
			}
		});
		mGridView.setAdapter(simpleAdapter);

		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	                         ViewGroup parent) {
		ExpandableGroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(GROUP_ITEM_RESOURCE, null);
			groupHolder = new ExpandableGroupHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ExpandableGroupHolder) convertView.getTag();
		}
		String groupName = (String) groupname.get(groupPosition).get("name");
		// The value is unboxed to int, so a missing "icon" entry throws a NullPointerException.
		int groupIcon = (Integer) groupname.get(groupPosition).get("icon");
		// A null or empty name is written as "" so a recycled header does not keep the previous
		// group's title.
		if (!TextUtils.isEmpty(groupName)) {
			groupHolder.groupHead.setText(groupName);
		} else {
			groupHolder.groupHead.setText("");
		}
		groupHolder.groupIcon.setImageResource(groupIcon);
		if (isExpanded) {
			groupHolder.groupToggle.setImageResource(R.drawable.expandable_down);
		} else {
			groupHolder.groupToggle.setImageResource(R.drawable.expandable_close);
		}

		return convertView;
	}

	class ExpandableGroupHolder {
		ImageView groupToggle;
		TextView groupHead;
		ImageView groupIcon;

		public ExpandableGroupHolder(View v) {
			groupToggle = (ImageView) v.findViewById(R.id.group_toggle);
			groupHead = (TextView) v.findViewById(R.id.group_title);
			groupIcon = (ImageView) v.findViewById(R.id.group_icon);
		}
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		PreviewPageConfig pageBean = childs.get(groupPosition).get(childPosition);
		// Returns the page name, or "" for a null page; because getChildrenCount returns 1, only
		// child 0 of a group is requested.
		return pageBean != null ? pageBean.getName() : "";
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// all children of a group are shown in a single grid row
		return childs == null ? 0 : childs.get(groupPosition) == null ? 0 : 1;
	}

	@Override
	public int getGroupCount() {
		// A null group list gives zero groups.
		return groupname == null ? 0 : groupname.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public String getGroup(int groupPosition) {
		// Returns a label rather than the group's map, e.g. "group-2" for position 2.
		return "group-" + groupPosition;
	}

	public interface OnGridItemClick {
		/**
		 * obj is the PreviewPageConfig tapped in the grid; parentPosition is its group index and
		 * position its index in the grid.
		 */
		public void onGridItemClick(int parentPosition, int position, Object obj);
	}

}

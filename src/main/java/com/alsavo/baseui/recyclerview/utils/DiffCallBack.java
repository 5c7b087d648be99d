package com.alsavo.baseui.recyclerview.utils;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v2.bean.DDBaseBean;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;

import java.util.HashMap;
import java.util.List;

/**
 * Diffs page component lists. Items match on viewConfig view and id, contents match on an empty
 * diff of their item maps, and a changed pair yields a Bundle payload.
 */
public class DiffCallBack extends DiffUtil.Callback {
	private static final String TAG = "DiffCallBack";

	private List<DDComponentBean> mOldDatas;
	private List<DDComponentBean> mNewDatas;

	private DDPageCmpsParser pageCmpsParser;

	public DiffCallBack(List<DDComponentBean> mOldDatas, List<DDComponentBean> mNewDatas,
			DDPageCmpsParser pageCmpsParser) {
		this.mOldDatas = mOldDatas;
		this.mNewDatas = mNewDatas;
		this.pageCmpsParser = pageCmpsParser;
	}

	@Override
	public int getOldListSize() {
		// A null list counts as empty, so DiffUtil never indexes into it.
		return mOldDatas != null ? mOldDatas.size() : 0;
	}

	@Override
	public int getNewListSize() {
		return mNewDatas != null ? mNewDatas.size() : 0;
	}

	/**
	 * Called by the DiffUtil to decide whether two object represent the same Item.
	 * <p>
	 * For example, if your items have unique ids, this method should check their id equality.
	 *
	 * @param oldItemPosition The position of the item in the old list
	 * @param newItemPosition The position of the item in the new list
	 * @return True if the two items represent the same object or false if they are different.
	 */
	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		DDViewConfig oldConfig = mOldDatas.get(oldItemPosition).viewConfig;
		DDViewConfig newConfig = mNewDatas.get(newItemPosition).viewConfig;

		
		// If either side has no viewConfig, the items never match, so DiffUtil treats the pair as
		// a removal plus an insertion.
		if (oldConfig != null && newConfig != null) {
			if (TextUtils.equals(oldConfig.view, newConfig.view) && isViewIdSame(oldConfig, newConfig)) {
				return true;
			}
		} else {
			DDLog.i(TAG,
					"areItemsTheSame: " + false + "----缺少数据样式[" + oldItemPosition + "," + newItemPosition + "]");
			return false;
		}
		return false;
	}
	
	private boolean isConfigIdSame(DDViewConfig oldConfig, DDViewConfig newConfig) {
		if (oldConfig.__meta__ != null && newConfig.__meta__ != null) {
			return TextUtils.equals(oldConfig.__meta__.cid, newConfig.__meta__.cid);
		}
		return false;
	}
	
	private boolean isViewIdSame(DDViewConfig oldConfig, DDViewConfig newConfig) {
		return TextUtils.equals(oldConfig.id, newConfig.id);
	}

	/**
	 * Called by the DiffUtil when it wants to check whether two items have the same data. DiffUtil uses this information to detect if the
	 * contents of an item has changed. DiffUtil uses this method to check equality only if {@link #areItemsTheSame(int,
	 * int)} returns {@code true} for the items. It does not use this method if {@link #areItemsTheSame(int, int)} returns {@code
	 * false}.
	 *
	 * @param oldItemPosition The position of the item in the old list
	 * @param newItemPosition The position of the item in the new list
	 * @return True if the contents of the items are the same or false if they are different.
	 */
	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		DDComponentBean odlData = mOldDatas.get(oldItemPosition);
		DDViewConfig old = odlData.viewConfig;

		DDComponentBean newData = mNewDatas.get(newItemPosition);
		DDViewConfig nw = newData.viewConfig;

		// If neither side has an item, the contents count as equal. If only one side has an item,
		// they count as changed.
		if (odlData.getItem() != null || newData.getItem() != null) {
			if (odlData.getItem() != null && newData.getItem() != null) {
				HashMap<String, String> map = (HashMap<String, String>) DDBaseBean.getDiff(odlData.getItem().maps,
						newData.getItem().maps);
				// A null or empty diff means nothing changed.
				if (map == null || map.isEmpty()) {
					DDLog.i(TAG, "areContentsTheSame: " + true + "[" + oldItemPosition + "," + newItemPosition
							+ "][" + old.view + "," + nw.view + "]");
					return true;
				}
			}

			DDLog.i(TAG, "areContentsTheSame: " + false + "[" + oldItemPosition + "," + newItemPosition
					+ "][" + old.view + "," + nw.view + "]");
			return false;
		}
		return true;
	}

	@Override
	public Object getChangePayload(int oldItemPosition, int newItemPosition) {

		DDComponentBean odlData = mOldDatas.get(oldItemPosition);
		DDViewConfig oldViewConfig = odlData.viewConfig;

		DDComponentBean newData = mNewDatas.get(newItemPosition);
		DDViewConfig newWiewConfig = newData.viewConfig;

		// A payload is built only when both items exist and their maps differ. A null payload
		// makes RecyclerView do a full rebind.
		if (odlData.getItem() != null && newData.getItem() != null) {
			HashMap<String, String> map = (HashMap<String, String>) DDBaseBean.getDiff(odlData.getItem().maps,
					newData.getItem().maps);
			if (map != null && !map.isEmpty()) {
				Bundle data = new Bundle();
				DDLog.i(TAG,
						"getChangePayload return bundle!!!!!!!!![" + oldItemPosition + "," + newItemPosition + "]["
								+ oldViewConfig.view + "," + newWiewConfig.view + "]");
				// Payload consumers must read the same keys, "diffMap" and "data".
				data.putSerializable("diffMap", map);
				data.putSerializable("data", newData);
				return data;
			}
		}

		DDLog.i(TAG, "getChangePayload return null!!!!!!!!![" + oldItemPosition + "," + newItemPosition + "]["
				+ oldViewConfig.view + "," + newWiewConfig.view + "]");
		return null;
	}

	private HashMap<String, String> getHashMapFromArrayMap(SimpleArrayMap<String, String> maps) {
		HashMap<String, String> map = new HashMap<>(maps.size());
		for (int i = 0; i < maps.size(); i++) {
			String key = maps.keyAt(i);
			map.put(key, maps.get(key));
		}
		return map;
	}

}

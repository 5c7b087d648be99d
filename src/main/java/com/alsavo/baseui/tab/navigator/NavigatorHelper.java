package com.alsavo.baseui.tab.navigator;

import java.util.List;

/**
 * Position helpers of the tab indicators.
 */
public class NavigatorHelper {

	/**
	 * The data of a tab; for an index past either end, an imagined tab of the same size next to
	 * the first or last one, so the indicator can move out smoothly.
	 */
	public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
		if (index >= 0 && index <= positionDataList.size() - 1) {
			return positionDataList.get(index);
		}
		PositionData result = new PositionData();
		PositionData referenceData;
		int offset;
		if (index < 0) {
			offset = index;
			referenceData = positionDataList.get(0);
		} else {
			offset = index - positionDataList.size() + 1;
			referenceData = positionDataList.get(positionDataList.size() - 1);
		}
		result.mLeft = referenceData.mLeft + offset * referenceData.width();
		result.mTop = referenceData.mTop;
		result.mRight = referenceData.mRight + offset * referenceData.width();
		result.mBottom = referenceData.mBottom;
		result.mContentLeft = referenceData.mContentLeft + offset * referenceData.width();
		result.mContentTop = referenceData.mContentTop;
		result.mContentRight = referenceData.mContentRight + offset * referenceData.width();
		result.mContentBottom = referenceData.mContentBottom;
		return result;
	}
}

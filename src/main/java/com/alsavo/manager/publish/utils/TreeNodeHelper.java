/*
 * Flattens a tree of content nodes into a depth-first list with each parent before its children,
 * marking nodes as expanded down to a given level. It can also filter such a list down to the rows
 * to show.
 */
package com.alsavo.manager.publish.utils;

import com.alsavo.base.log.MLog;
import com.alsavo.manager.publish.bean.ContentNodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点工具类
 */
public class TreeNodeHelper {

	/**
	 * 将数据转换层节点数据
	 * @param datas 原始数据
	 * @param defaultExpandLevel 默认展开层级
	 * @return 排好序的数据
	 */
	public static List<ContentNodeBean> getSortedNodes(List<ContentNodeBean> datas, int defaultExpandLevel) {
		List<ContentNodeBean> result = new ArrayList<>();
		if (datas == null) {
			MLog.logE("TreeNodeHelper", "getSortedNodes(), List<NodeBean> datas == NULL, 请检查数据");
			return result;
		}
		for (ContentNodeBean node : datas) {
			// Each top-level entry starts at level 1, and its whole subtree follows it in the
			// result.
			addNode(result, node, defaultExpandLevel, 1);
		}
		return result;
	}

	private static void addNode(List<ContentNodeBean> result, ContentNodeBean node, int defaultExpandLevel, int currentLevel) {
		if (result == null) {
			return;
		}
		result.add(node);
		// Example: defaultExpandLevel 1 expands only level-1 nodes, and 0 expands none. Deeper
		// nodes keep whatever flag they already had.
		if (defaultExpandLevel >= currentLevel) {
			node.setExpand(true);
		}
		if (node.isLeaf()) {
			return;
		}
		for (int i = 0; i < node.getChildren().size(); i ++) {
			addNode(result, node.getChildren().get(i), defaultExpandLevel, currentLevel + 1);
		}
	}

	public static List<ContentNodeBean> filterVisibleNodes(List<ContentNodeBean> nodes) {
		List<ContentNodeBean> result = new ArrayList<>();
		if (nodes == null) {
			return result;
		}
		for (ContentNodeBean node : nodes) {
			// Keeps roots and nodes whose parent reports itself expanded; the input order is kept.
			if (node.isRoot() || node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}
}

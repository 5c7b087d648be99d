/*
 * Turns a DDNodeBean tree into DDTreeNode trees for a TreeRecyclerViewAdapter. Expand and select
 * changes are written straight back into the beans, so the beans passed to setData are also the
 * result. The submit listener receives no data and reads the flags from those beans.
 */
package com.alsavo.component.widget.input.ui.window;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.commons.v2.bean.DDNodeBean;
import com.alsavo.component.widget.input.adapter.TreeRecyclerViewAdapter;
import com.alsavo.component.widget.input.bean.DDTreeNode;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks nodes of a tree on its own page. The arrow of a node with children expands or collapses
 * it, a tap on the name selects or unselects the node; finish tells the listener, which reads the
 * nodes' isSelect flags.
 */
public class DDInputNodeWindow extends DDInputWindow {

	/**
	 * Initialised with the field, before the constructor body, so the constructor can set it on
	 * the RecyclerView.
	 */
	private final NodeAdapter mAdapter = new NodeAdapter();
	private OnNodeSelectedSubmitListener mListener;

	public DDInputNodeWindow(Context context, DDComponentStyleConfigWidgetInputNode styleConfig) {
		super(context, styleConfig);
		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(mAdapter);
		setContent(recyclerView);
	}

	public void setData(List<DDNodeBean> nodes) {
		// Cleared first, so a second setData replaces the tree rather than appending to it.
		mAdapter.clear();
		mAdapter.addNode(toTree(nodes, 0));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Recursive, and level counts depth from 0 at the roots: root 0, child 1, grandchild 2. A null
	 * list gives an empty result, so a bean with null children becomes a leaf. Expansion starts
	 * from the bean's isExtend.
	 */
	private List<DDTreeNode> toTree(List<DDNodeBean> beans, int level) {
		List<DDTreeNode> nodes = new ArrayList<>();
		if (beans != null) {
			for (DDNodeBean bean : beans) {
				DDTreeNode<DDNodeBean> node = new DDTreeNode<>(bean);
				node.level = level;
				node.isExpanded = bean.isExtend;
				for (DDTreeNode child : toTree(bean.children, level + 1)) {
					node.addNode(child);
				}
				nodes.add(node);
			}
		}
		return nodes;
	}

	public void setOnNodeSelectedSubmitListener(OnNodeSelectedSubmitListener listener) {
		mListener = listener;
	}

	@Override
	protected void onComplete() {
		if (mListener != null) {
			mListener.OnSubmit();
		}
	}

	public interface OnNodeSelectedSubmitListener {
		void OnSubmit();
	}

	private class NodeAdapter extends TreeRecyclerViewAdapter<NodeHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new NodeHolder(parent.getContext());
		}

		@Override
		protected void onBuildViewHolder(final NodeHolder holder, int position, final DDTreeNode node) {
			final DDNodeBean bean = (DDNodeBean) node.data;
			// Indent step of 16dp in pixels; the left padding is unit × (1 + level). For example,
			// density 2 gives a unit of 32, so level 2 starts at 96px.
			int unit = (int) (16 * mContext.getResources().getDisplayMetrics().density);
			holder.itemView.setPadding(unit * (1 + node.level), 0, unit, 0);
			// Leaves show no arrow glyph; a parent shows ▾ when expanded and ▸ when collapsed.
			holder.arrow.setText(node.hasChildren() ? (node.isExpanded ? "▾" : "▸") : "");
			holder.name.setText(bean.name);
			holder.name.setChecked(bean.isSelect);
			holder.arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (node.isExpanded) {
						collapse(node);
					} else {
						expand(node);
					}
					// Copied from node.isExpanded after the toggle, so a later setData rebuilds
					// the tree with the same rows open.
					bean.isExtend = node.isExpanded;
					// Uses the holder's current adapter position rather than the position it was
					// bound with, since expanding or collapsing shifts the rows below.
					notifyItemChanged(holder.getAdapterPosition());
				}
			});
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips only this node's bean; parents and children keep their own flags.
					bean.isSelect = !bean.isSelect;
					holder.name.setChecked(bean.isSelect);
				}
			});
		}
	}

	private static class NodeHolder extends RecyclerView.ViewHolder {
		final TextView arrow;
		final CheckedTextView name;

		NodeHolder(Context context) {
			super(new LinearLayout(context));
			LinearLayout row = (LinearLayout) itemView;
			row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			arrow = new TextView(context);
			arrow.setPadding(padding, padding, padding, padding);
			name = new CheckedTextView(context);
			// Takes the theme's multiple-choice indicator as the check mark so it looks like the
			// platform checkbox; the TypedArray is recycled once the drawable is read.
			android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
			name.setCheckMarkDrawable(a.getDrawable(0));
			a.recycle();
			name.setPadding(0, padding, padding, padding);
			row.addView(arrow);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}

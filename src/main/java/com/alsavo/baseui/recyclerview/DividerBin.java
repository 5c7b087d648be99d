/*
 * Keeps six static free lists, one for each divider and builder class, shared by every caller. The
 * produce methods pop the most recently returned object or make a new one, and the recycle methods
 * clean objects and push them back. A divider holds its builder, and a builder holds its vertical
 * and horizontal parts, so recycling a divider walks that chain and returns each object to its own
 * pool. Popping and pushing lock on the class, while clean() and field resets run outside the
 * lock.
 */
package com.alsavo.baseui.recyclerview;

import java.util.ArrayList;

/**
 * Pools the divider objects that the item decorations ask for on every layout pass. A divider
 * given back with recycleDivider() returns, cleaned, with its builders to the pools.
 */
public class DividerBin {
	/**
	 * Size cap for each pool; an object given back to a pool that already holds 30 is dropped and
	 * left to the garbage collector.
	 */
	private static final int MAX_POOL_SIZE = 30;

	private static final ArrayList<RecyclerDivider> sDividers = new ArrayList<>();
	private static final ArrayList<RecyclerDivider.Builder> sDividerBuilders = new ArrayList<>();
	private static final ArrayList<RecyclerDivider.VerticalDivider> sVerticals = new ArrayList<>();
	private static final ArrayList<RecyclerDivider.VerticalDivider.Builder> sVerticalBuilders = new ArrayList<>();
	private static final ArrayList<RecyclerDivider.HorizontalDivider> sHorizontals = new ArrayList<>();
	private static final ArrayList<RecyclerDivider.HorizontalDivider.Builder> sHorizontalBuilders = new ArrayList<>();

	private DividerBin() {
	}

	private static <T> T take(ArrayList<T> pool) {
		synchronized (DividerBin.class) {
			// Takes from the end so nothing shifts; an empty pool gives null and the caller makes
			// a new object.
			return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
		}
	}

	private static <T extends Cleanable> void give(ArrayList<T> pool, T item) {
		if (item == null) {
			return;
		}
		item.clean();
		synchronized (DividerBin.class) {
			// The contains check stops an object given back twice from sitting in the pool twice,
			// where two later produce calls would hand out the same instance.
			if (pool.size() < MAX_POOL_SIZE && !pool.contains(item)) {
				pool.add(item);
			}
		}
	}

	public static RecyclerDivider.Builder produceDividerBuilder() {
		RecyclerDivider.Builder builder = take(sDividerBuilders);
		if (builder == null) {
			builder = new RecyclerDivider.Builder();
		}
		// Reset on every produce, pooled or new, so each builder starts with no tag and zero item
		// margins.
		builder.debugTag = null;
		builder.itemLeftMargin = 0;
		builder.itemRightMargin = 0;
		return builder;
	}

	public static RecyclerDivider produceRecyclerDivider(RecyclerDivider.Builder builder) {
		RecyclerDivider divider = take(sDividers);
		if (divider == null) {
			divider = new RecyclerDivider();
		}
		// The divider returned is the one riseFromBuilder gives back after filling it from the
		// builder.
		return divider.riseFromBuilder(builder);
	}

	public static RecyclerDivider.VerticalDivider.Builder produceVerticalBuilder() {
		RecyclerDivider.VerticalDivider.Builder builder = take(sVerticalBuilders);
		if (builder == null) {
			builder = new RecyclerDivider.VerticalDivider.Builder();
		}
		builder.leftMargin = 0;
		builder.rightMargin = 0;
		return builder;
	}

	public static RecyclerDivider.VerticalDivider produceVerticalDivider(RecyclerDivider.VerticalDivider.Builder builder) {
		RecyclerDivider.VerticalDivider divider = take(sVerticals);
		if (divider == null) {
			divider = new RecyclerDivider.VerticalDivider();
		}
		return divider.riseFromBuilder(builder);
	}

	public static RecyclerDivider.HorizontalDivider.Builder produceHorizontalBuilder() {
		RecyclerDivider.HorizontalDivider.Builder builder = take(sHorizontalBuilders);
		if (builder == null) {
			builder = new RecyclerDivider.HorizontalDivider.Builder();
		}
		builder.topMargin = 0;
		builder.bottomMargin = 0;
		return builder;
	}

	public static RecyclerDivider.HorizontalDivider produceHorizontalDivider(RecyclerDivider.HorizontalDivider.Builder builder) {
		RecyclerDivider.HorizontalDivider divider = take(sHorizontals);
		if (divider == null) {
			divider = new RecyclerDivider.HorizontalDivider();
		}
		return divider.riseFromBuilder(builder);
	}

	/**
	 * Gives back a builder that never became a divider.
	 */
	public static void recycleDividerBuilder(RecyclerDivider.Builder builder) {
		if (builder == null) {
			return;
		}
		// The builder's vertical and horizontal parts go back first, read before give() calls
		// clean() on the builder.
		recycleVertical(builder.verticalDivider);
		recycleHorizontal(builder.horizontalDivider);
		give(sDividerBuilders, builder);
	}

	/**
	 * Gives back a divider with its builder and its vertical and horizontal parts.
	 */
	public static void recycleDivider(RecyclerDivider divider) {
		if (divider == null) {
			return;
		}
		// The builder reference is taken before give() cleans the divider, and the builder follows
		// it back.
		RecyclerDivider.Builder builder = divider.builder;
		give(sDividers, divider);
		recycleDividerBuilder(builder);
	}

	private static void recycleVertical(RecyclerDivider.VerticalDivider vertical) {
		if (vertical == null) {
			return;
		}
		RecyclerDivider.VerticalDivider.Builder builder = vertical.builder;
		give(sVerticals, vertical);
		give(sVerticalBuilders, builder);
	}

	private static void recycleHorizontal(RecyclerDivider.HorizontalDivider horizontal) {
		if (horizontal == null) {
			return;
		}
		RecyclerDivider.HorizontalDivider.Builder builder = horizontal.builder;
		give(sHorizontals, horizontal);
		give(sHorizontalBuilders, builder);
	}
}

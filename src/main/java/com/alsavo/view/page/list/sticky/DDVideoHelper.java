/*
 * Given the adapter positions the list now shows, asks the player class whether a player exists,
 * gets the activity's player and its private fillPlayerGroup view, and releases the video when
 * that view is off the window, or sits in an item of this list outside the range. A view held by
 * some other parent keeps playing. Any failure of the lookups or calls, such as the class being
 * absent, is caught and printed, and the method then does nothing.
 */
package com.alsavo.view.page.list.sticky;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

/**
 * Stops the in-list video (GiraffePlayer, reached by name) once the item that holds it leaves the
 * visible positions of the list, or its view has been taken off the screen.
 */
public class DDVideoHelper {

	private static final String PLAYER_CLASS = "com.alsavo.videoplayer.GiraffePlayer";

	public static void handleVideoIfExist(RecyclerView recyclerView, int firstVisibleItem, int lastVisibleItem) {
		// The player's instance method takes an Activity, so lists in any other context are
		// skipped.
		if (!(recyclerView.getContext() instanceof Activity)) {
			return;
		}
		try {
			Class<?> playerClass = Class.forName(PLAYER_CLASS);
			if (!(Boolean) playerClass.getMethod("isExistPlayer").invoke(null)) {
				return;
			}
			Object player = playerClass.getMethod("instance", Activity.class).invoke(null, recyclerView.getContext());
			Field groupField = playerClass.getDeclaredField("fillPlayerGroup");
			groupField.setAccessible(true);
			View group = (View) groupField.get(player);
			if (group == null) {
				return;
			}
			boolean release;
			if (!group.isAttachedToWindow()) {
				release = true;
			} else if (isInside(recyclerView, group)) {
				View item = recyclerView.findContainingItemView(group);
				// An item that can't be found counts as outside: with range 3..8, NO_POSITION (-1)
				// is below 3, so the video is released.
				int position = item == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(item);
				release = position < firstVisibleItem || position > lastVisibleItem;
			} else {
				// The group lives outside this list, so this list's scrolling has no bearing on
				// it.
				release = false;
			}
			if (release) {
				playerClass.getMethod("releaseIfExistVideo").invoke(player);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks up the parent chain from view; true only when recyclerView is an ancestor, never for
	 * view itself.
	 */
	private static boolean isInside(RecyclerView recyclerView, View view) {
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (parent == recyclerView) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}

package com.alsavo.view;

import android.content.Intent;
import android.content.res.Configuration;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link DDView} that holds child views. Each child registers itself in its constructor under
 * its config id (see DDView#setParent); the group hands its lifecycle calls on to its children.
 */
public abstract class DDViewGroup extends DDView {

    private final Map<String, DDView> mChildren = new LinkedHashMap<String, DDView>();

    public DDViewGroup(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
        super(viewContext, parent, viewConfig);
    }

    /**
     * A later child with the same key replaces the earlier one.
     */
    public void addView(String key, DDView view) {
        if (key != null && view != null) {
            synchronized (mChildren) {
                mChildren.put(key, view);
            }
        }
    }

    public DDView removeView(String key) {
        synchronized (mChildren) {
            return mChildren.remove(key);
        }
    }

    public void removeView(DDView view) {
        synchronized (mChildren) {
            mChildren.values().remove(view);
        }
    }

    public DDView getChildView(String key) {
        synchronized (mChildren) {
            return mChildren.get(key);
        }
    }

    /**
     * Children that get this group's lifecycle calls: a child {@link DDPage} is left out, its
     * container fragment drives it.
     */
    private List<DDView> getLifecycleChildren() {
        List<DDView> children = getChildViews();
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i) instanceof DDPage) {
                children.remove(i);
            }
        }
        return children;
    }

    public List<DDView> getChildViews() {
        synchronized (mChildren) {
            return new ArrayList<DDView>(mChildren.values());
        }
    }

    /**
     * The index-th child in the order the children were added.
     */
    public DDView getChildAt(int index) {
        return getChildViews().get(index);
    }

    public int getChildCount() {
        synchronized (mChildren) {
            return mChildren.size();
        }
    }

    public void removeAllViews() {
        synchronized (mChildren) {
            mChildren.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (DDView child : getLifecycleChildren()) {
            child.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (DDView child : getLifecycleChildren()) {
            child.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (DDView child : getLifecycleChildren()) {
            child.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (DDView child : getLifecycleChildren()) {
            child.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (DDView child : getLifecycleChildren()) {
            child.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (DDView child : getLifecycleChildren()) {
            child.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (DDView child : getLifecycleChildren()) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (DDView child : getLifecycleChildren()) {
            child.onConfigurationChanged(newConfig);
        }
    }
}

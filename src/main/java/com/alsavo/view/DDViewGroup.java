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

    /**
     * Set on first use, not in an initializer: DDPage's constructor builds its page view, and so
     * adds children, before this class's field initializers would run.
     */
    private Map<String, DDView> mChildren;

    public DDViewGroup(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
        super(viewContext, parent, viewConfig);
    }

    private synchronized Map<String, DDView> children() {
        if (mChildren == null) {
            mChildren = new LinkedHashMap<String, DDView>();
        }
        return mChildren;
    }

    /**
     * A later child with the same key replaces the earlier one.
     */
    public void addView(String key, DDView view) {
        if (key != null && view != null) {
            synchronized (children()) {
                children().put(key, view);
            }
        }
    }

    public DDView removeView(String key) {
        synchronized (children()) {
            return children().remove(key);
        }
    }

    public void removeView(DDView view) {
        synchronized (children()) {
            children().values().remove(view);
        }
    }

    public DDView getChildView(String key) {
        synchronized (children()) {
            return children().get(key);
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
        synchronized (children()) {
            return new ArrayList<DDView>(children().values());
        }
    }

    /**
     * The index-th child in the order the children were added.
     */
    public DDView getChildAt(int index) {
        return getChildViews().get(index);
    }

    public int getChildCount() {
        synchronized (children()) {
            return children().size();
        }
    }

    public void removeAllViews() {
        synchronized (children()) {
            children().clear();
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

/*
 * A fragment that builds its content from its argument bundle. onCreateView turns the arguments
 * into a DDViewContext: JSON params, an option map or content bean, content ids, and all remaining
 * keys. It then picks a DDView by page class, module id or both, and caches it in mView; later
 * calls detach and return the cached view instead of rebuilding it. Lifecycle, key and result
 * callbacks are passed on to that view, and page statistics open and close around resume and
 * pause. With "__is_holder__" set, the view sits in a FrameLayout with a generated id, which
 * replace() uses as the container for child fragments. setViewGroup must come before onCreateView
 * for the parent to reach view creation.
 */
package com.alsavo.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.base.DDBaseLogFragment;
import com.alsavo.base.lifecycle.DDLifecycleProvider;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.utils.DDStatisticsUtils;
import com.alsavo.controller.DDViewController;
import com.alsavo.event.OnEventSizeChange;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DDPageContainer extends DDBaseLogFragment {
    /**
     * Shared by every instance; generateViewId hands out 1000 first, then counts upward.
     */
    protected final static AtomicInteger sNextGeneratedId = new AtomicInteger(1000);
    private DDView mView;
    private FrameLayout rootView;
    private DDViewGroup parent;

    /**
     * Appends the key to a fixed package prefix, so key "Home" loads DDPageContainer_Home. Any
     * failure falls back to a plain instance, including a missing class or a class that is not a
     * DDPageContainer (the cast is inside the try). An empty or null key skips reflection.
     */
    public static DDPageContainer create(String classKey) {
        if (TextUtils.isEmpty(classKey)) {
            return new DDPageContainer();
        }
        String classPath = "com.alsavo.app.code.fragment.DDPageContainer_" + classKey;
        try {
            Object reflectClass = DDReflect.on(classPath).create().get();
            return (DDPageContainer) reflectClass;
        } catch (Exception e) {
            return new DDPageContainer();
        }
    }

    /**
     * Taken from "module_id" in onCreateView; while empty, onResume and onPause record no
     * statistics.
     */
    private String pageId;

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    protected static int generateViewId() {
        // Compare-and-set retry loop, so concurrent callers never get the same value; it returns
        // the value held before the increment.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // Example: at 0x00FFFFFF (16777215) the next value would be 16777216, so the counter
            // restarts at 1.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Stored parent passed to DDViewController when the view is built; replace() hands the same
     * parent on to a child container.
     */
    public void setViewGroup(DDViewGroup viewGroup) {
        this.parent = viewGroup;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null mView means nothing has been built yet. If the arguments are null or no view
        // results, the method falls through to super, and the next call tries again.
        if (mView == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                DDViewContext viewContext = new DDViewContext(getActivity(), this);
                // Malformed JSON is only printed, and the page params stay unset.
                String pageParams = arguments.getString("__params__");

                if (pageParams != null) {
                    try {
                        viewContext.setPageParams(new JSONObject(pageParams));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The option takes one of three shapes: a HashMap with optional well-known keys, a
                // bare DDContentBean, or anything else (null included), which is stored as the
                // "__content__" argument.
                Serializable option = arguments.getSerializable("__option__");
                if (option != null && option instanceof HashMap) {
                    HashMap<String, Object> optionMap = (HashMap) option;
                    if (optionMap != null && optionMap.containsKey("__contentbean__")) {
                        Object contentbean = optionMap.get("__contentbean__");
                        if (contentbean != null) {
                            DDContentBean ddContentBean = (DDContentBean) contentbean;
                            viewContext.setContentBean(ddContentBean, false);
                        }
                    }

                    if (optionMap != null && optionMap.containsKey("__cmpAllData__")) {
                        Object cmpAllData = optionMap.get("__cmpAllData__");
                        if (cmpAllData != null) {
                            viewContext.setmCurrentCmpAllData(cmpAllData);
                        }
                    }
                    // optionMap is non-null here because option passed the instanceof check. The
                    // value goes through toString, so Boolean.TRUE and the string "true" (any
                    // case) both give true, and anything else gives false.
                    if (optionMap.containsKey("__isDataStatic__")) {
                        Object isDataStatic = optionMap.get("__isDataStatic__");
                        if (isDataStatic != null) {
                            viewContext.setContentStatic(Boolean.parseBoolean(isDataStatic.toString()));
                        }
                    }
                } else if (option != null && option instanceof DDContentBean) {
                    DDContentBean optionBean = (DDContentBean) option;
                    if (optionBean != null) {
                        viewContext.setContentBean(optionBean, false);
                    }
                } else {
                    viewContext.addArgument("__content__", option);
                }
                String contentId = arguments.getString("__content_id__");
                if (!TextUtils.isEmpty(contentId)) {
                    viewContext.setContentId(contentId);
                }

                // Checked after "__content_id__", so when both keys are present, "content_id" is
                // the one kept.
                String contentId2 = arguments.getString("content_id");
                if (!TextUtils.isEmpty(contentId2)) {
                    viewContext.setContentId(contentId2);
                }

                // Every other key is copied as a view argument, including "__page_class__",
                // "module_id" and the margin keys; only the four keys handled above are skipped.
                Set<String> keys = arguments.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.equals(key, "__params__") && !TextUtils.equals(key, "__option__") && !TextUtils.equals(key, "__content_id__") && !TextUtils.equals(key, "content_id")) {
                        viewContext.addArgument(key, arguments.get(key));
                    }
                }
                String page_class = arguments.getString("__page_class__");
                pageId = arguments.getString("module_id");

                DDView view = null;

                // Three cases. Class only: build by class name. No class: build from the module
                // config through createDDView, and only if the module is found. Class and module
                // id: load the module config if present, then build from class, config (possibly
                // null) and "opt".
                if (TextUtils.isEmpty(page_class) || TextUtils.isEmpty(pageId)) {
                    if (!TextUtils.isEmpty(page_class)) {
                        view = DDViewController.getView(viewContext, parent, page_class);
                    } else {
                        DDViewConfig viewConfig = null;
                        DDModuleConfig moduleConfig = DDConfigController.getModuleConfigById(pageId);
                        if (moduleConfig != null) {
                            viewContext.setComponentConfig(DDConfigController.getComponentConfig(moduleConfig.id));
                            viewContext.setModuleConfig(moduleConfig);
                            String pageName = arguments.getString("__page_name__");
                            viewConfig = DDConfigController.getViewConfig(pageName);
                            if (viewConfig != null) {
                                // The config's id and view name are overwritten with the module's
                                // view id and the requested page name before the view is built.
                                viewConfig.id = moduleConfig.viewId;
                                viewConfig.view = pageName;
                            }
                            view = createDDView(viewContext, parent, viewConfig);
                        }
                    }
                } else {
                    DDViewConfig viewConfig = null;
                    DDModuleConfig moduleConfig = DDConfigController.getModuleConfigById(pageId);
                    if (moduleConfig != null) {
                        viewContext.setComponentConfig(DDConfigController.getComponentConfig(moduleConfig.id));
                        viewContext.setModuleConfig(moduleConfig);
                        String pageName = arguments.getString("__page_name__");
                        viewConfig = DDConfigController.getViewConfig(pageName);
                        if (viewConfig != null) {
                            viewConfig.id = moduleConfig.viewId;
                            viewConfig.view = pageName;
                        }
                    }
                    String opt = arguments.getString("opt");
                    view = DDViewController.getView(viewContext, parent, viewConfig, page_class, opt);
                }

                // Example: top 48 and left 0 call onSizeChanged(0, 48, 0, 48); the left and top
                // values are passed twice.
                int tabMargin = arguments.getInt("__page_margin_top__", 0);
                int leftMargin = arguments.getInt("__page_margin_left__", 0);

                if (view != null && view instanceof OnEventSizeChange) {
                    ((OnEventSizeChange) view).onSizeChanged(leftMargin, tabMargin, leftMargin, tabMargin);
                }

                if (view != null) {
                    // Cached only on success, so a failed build is retried on the next
                    // onCreateView.
                    this.mView = view;
                    String moduleId = arguments.getString("module_id");
                    if (!TextUtils.isEmpty(moduleId)) {
                        // The module id becomes the view's content description when it is present.
                        view.getView().setContentDescription(moduleId);
                    }
                    if (view instanceof DDPage) {
                        ((DDPage) view).setFragment(this);
                    }

                    // Paired with the unregister in onDestroy.
                    DDLifecycleProvider.registerLifeListener(view, this);

                    // Without a holder, rootView stays null and replace() does nothing. The
                    // generated id gives the FrameLayout a container id for child fragment
                    // transactions.
                    boolean isHolder = arguments.getBoolean("__is_holder__", false);
                    if (isHolder) {
                        rootView = new FrameLayout(getContext());
                        rootView.addView(view.getView());
                        rootView.setId(generateViewId());
                        return rootView;
                    } else {
                        return view.getView();
                    }
                }

            }
        } else {
            // A View can have only one parent, so the cached view is removed from its old
            // container before it is returned for re-adding.
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
                return rootView;
            }
            // If the cached DDView no longer yields a View, the method falls through to super.
            View view = mView.getView();
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                return view;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Overridable hook, used only on the path with no page class; subclasses loaded by create()
     * can supply their own view here.
     */
    protected DDView createDDView(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
        return DDViewController.getView(viewContext, parent, viewConfig);
    }

    /**
     * Replaces the holder's page view with the given fragment, added through the child fragment
     * manager into rootView.
     */
    public void replace(Fragment fragment) {
        if (rootView != null && fragment != null) {
            rootView.removeAllViews();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(rootView.getId(), fragment);
            Bundle bundle = fragment.getArguments();
            if (fragment instanceof DDPageContainer) {
                ((DDPageContainer) fragment).setViewGroup(parent);
            }
            // The bundle is filled before commit, and the commit runs asynchronously, so the child
            // sees the arguments when it is created.
            if (bundle == null) {
                bundle = new Bundle();
                fragment.setArguments(bundle);
            }

            // Copies this fragment's arguments into the child, overwriting its keys of the same
            // name. The holder flag and page class are dropped so the child neither wraps itself
            // again nor builds this page's class.
            Bundle oldBundle = getArguments();
            if (oldBundle != null) {
                Bundle newBundle = (Bundle) oldBundle.clone();
                newBundle.remove("__is_holder__");
                newBundle.remove("__page_class__");
                bundle.putAll(newBundle);
            }
            transaction.show(fragment);
            // Allows a commit after state is saved; the transaction can then be lost if the
            // activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begin and end are paired through pageId; both are skipped when the arguments gave no
        // module id.
        if (!TextUtils.isEmpty(pageId))
            DDStatisticsUtils.begin(getContext(), "page.open", pageId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageId))
            DDStatisticsUtils.end(getContext(), "page.close", pageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mView) {
            DDLifecycleProvider.unregisterLifeListener(mView, this);
        }
        DDApplication.setRefWatcherTarget(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes, visibility hints and hidden state go only to DDPage views;
        // activity results go to any view.
        if (mView != null && mView instanceof DDPage) {
            mView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mView != null && mView instanceof DDPage) {
            ((DDPage) mView).setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mView != null && mView instanceof DDPage) {
            ((DDPage) mView).onHiddenChanged(hidden);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mView != null) {
            mView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Not a fragment callback, so the hosting code must call it; returns false while no view
     * exists.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mView != null) {
            return mView.onKeyDown(keyCode, event);
        }
        return false;
    }

    //如果子Fragment是pagecountain,直接获取页面
    public DDPage getPage() {
        // Null when nothing was built or the view is not a DDPage.
        return (mView != null && mView instanceof DDPage) ? (DDPage) mView : null;
    }
}

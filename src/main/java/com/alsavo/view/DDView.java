/*
 * Base for every view node in the layout tree: it binds a view context, registers with a parent
 * group when one is given, builds its Android View and offers lifecycle hooks for subclasses.
 * Construction runs in a fixed order: context and activity, config, parent registration, then
 * onCreateView, with onCreate posted to the main looper. Margin, padding, theme color and page
 * lookups climb the parent chain. URIs are opened through the view context's parseUri and
 * DDUriController, using a lazily built DDContext that names this view as caller.
 */
package com.alsavo.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.lifecycle.DDLifecycleListener;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.listener.DDHandlerUpdate;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriController;

import java.util.HashMap;

/**
 * 所有界面布局上的view的基类
 *
 * @see DDPage
 * @see DDViewGroup
 * @see DDViewContext
 */
public abstract class DDView implements DDLifecycleListener, DDHandlerUpdate {
    /**
     * Shared by all instances and bound to the main looper, so post, postDelayed and
     * removeHandlerCallbacks run tasks on the main thread; removal only finds a task posted with
     * the same Runnable instance.
     */
    private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected View view;
    protected FragmentActivity mActivity;
    protected DDViewGroup mParent;
    protected DDViewConfig mViewConfig;

    protected DDViewContext mViewContext;
    protected Context mContext;
    protected DDContext mUriContext;
    private boolean isDestroyed;

    public DDView(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
        this.mViewContext = viewContext;
        if (mViewContext != null) {
            mContext = mViewContext.context;
            // mActivity stays null when the context is not a FragmentActivity or there is no view
            // context.
            if (mContext instanceof FragmentActivity) {
                mActivity = (FragmentActivity) mContext;
            }
        }
        this.mViewConfig = viewConfig;
        setParent(mViewConfig, parent);
        // Called inside this constructor, before any subclass constructor or field initializer
        // runs, so an override sees subclass fields at their default values.
        view = onCreateView(mContext);
        // Defers onCreate to a later main-loop turn; when the view is built on the main thread
        // that is after every subclass constructor has finished.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                DDView.this.onCreate();
            }
        });
    }

    protected void post(Runnable task) {
        MAIN_HANDLER.post(task);
    }

    protected void postDelayed(Runnable task, long delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    protected void removeHandlerCallbacks(Runnable action) {
        MAIN_HANDLER.removeCallbacks(action);
    }

    /**
     * 获取绑定的{@link DDViewContext}
     */
    public DDViewContext getViewContext() {
        return mViewContext;
    }

    /**
     * 获取该{@link DDView}的上下文对象
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取当前view的配置
     */
    public DDViewConfig getViewConfig() {
        return mViewConfig;
    }

    /**
     * 创建该view对应的{@link View}
     */
    protected abstract View onCreateView(Context context);

    private void setParent(DDViewConfig info, DDViewGroup parent) {
        assignParent(parent);
        if (parent != null) {
            // Registers under the config id when it is non-empty; a null config or empty id falls
            // back to toString().
            parent.addView(TextUtils.isEmpty(info != null ? info.id : "") ? toString()
                            : (info != null ? info.id : toString()),
                    this);
        }
    }

    /**
     * Sets the first parent, clears it when given null, and throws if a second non-null parent
     * arrives while one is held.
     */
    private void assignParent(DDViewGroup parent) {
        if (mParent == null) {
            mParent = parent;
        } else if (parent == null) {
            mParent = null;
        } else {
            throw new RuntimeException("view " + this + " being added, but it already has a parent");
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onDestroy() {
        // Overrides need to call super, or isDestroyed stays false and requests tagged with
        // getRequestTag() are not cancelled.
        isDestroyed = true;
        DDHttp.cancelRequest(getRequestTag());
    }

    @Override
    public void onDestroyView() {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    protected final boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * 获取当前view的容器或者page的margins
     */
    @NonNull
    public DDMargins getMargins() {
        DDMargins margins;
        // Margins come from the nearest ancestor; a view with no parent returns
        // DDMargins.obtain().
        DDView parent = getParent();
        if (parent != null) {
            margins = parent.getMargins();
        } else {
            margins = DDMargins.obtain();
        }
        return margins;
    }


    /**
     * 获取当前view的容器或者page的padding
     */
    @NonNull
    public DDMargins getPadding() {
        DDMargins padding;
        // Same climb as getMargins, ending in DDMargins.obtain() at the root.
        DDView parent = getParent();
        if (parent != null) {
            padding = parent.getPadding();
        } else {
            padding = DDMargins.obtain();
        }
        return padding;
    }

    public View getView() {
        return view;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public DDViewGroup getParent() {
        return mParent;
    }

    public int getThemeColor() {
        // -1 is returned when there is no parent.
        int themeColor = -1;
        if (getParent() != null) {
            themeColor = getParent().getThemeColor();
        }
        return themeColor;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handlerUpdateData() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 打开uri
     *
     * @param uri
     */
    public void openWithUri(Uri uri) {
        // null fits both two-argument overloads; Java picks the more specific DDContentBean one.
        openWithUri(uri, null);
    }

    public void openWithUri(Uri uri, DDContentBean contentBean) {
        if (contentBean == null) {
            contentBean = mViewContext.getContentBean();
        }
        // A null result from parseUri opens nothing.
        uri = mViewContext.parseUri(mContext, uri, contentBean);
        if (uri != null) {
            // Made once and reused for later opens from this view.
            if (mUriContext == null) {
                mUriContext = new DDContext();
                mUriContext.mContext = mContext;
                mUriContext.mCaller = this;
            }
            DDUriController.openUri(mUriContext, uri, contentBean);
        }
    }

    /**
     * 仅当object为HashMap时打开uri, 其中"__contentbean__"为要绑定的内容
     *
     * @param uri
     * @param object
     */
    public void openWithUri(Uri uri, Object object) {
        // Only a HashMap is handled; null and other types open nothing.
        if (object == null) {
            return;
        }

        if (object != null && object instanceof HashMap) {
            HashMap hashMap = (HashMap) object;
            DDContentBean contentBean = null;
            // A present but null entry is filled with the view context's bean; an absent key is
            // not added, so parseUri then gets null.
            if (hashMap.containsKey("__contentbean__")) {
                if (hashMap.get("__contentbean__") == null) {
                    hashMap.put("__contentbean__", mViewContext.getContentBean());
                }
            }

            /*
             * uri参数m为1时, 把解析出holder key的参数另外放入「__key_bindings__」
             */
            if (uri != null && isAttachKeyBindings(uri)) {
                // Collects each query parameter whose value parseHolderKey resolves to a non-empty
                // result; the map is stored in the caller's HashMap even if it ends up empty.
                HashMap<String, String> params = new HashMap<>();
                final String[] paramKeys = uri.getQueryParameterNames().toArray(new String[0]);
                for (String key : paramKeys) {
                    String value = uri.getQueryParameter(key);
                    String trueValue = DDViewContext.parseHolderKey(value);
                    if (TextUtils.isEmpty(trueValue)) {
                        continue;
                    }
                    params.put(key, trueValue);
                }
                hashMap.put("__key_bindings__", params);
            }

            // Throws ClassCastException when the entry holds anything other than a DDContentBean.
            contentBean = (DDContentBean) hashMap.get("__contentbean__");
            uri = mViewContext.parseUri(mContext, uri, contentBean);
            if (uri != null) {
                if (mUriContext == null) {
                    mUriContext = new DDContext();
                    mUriContext.mContext = mContext;
                    mUriContext.mCaller = this;
                }
                // The whole HashMap, key bindings included, is passed on rather than the bean
                // alone.
                DDUriController.openUri(mUriContext, uri, object);
            }
        }
    }

    /**
     * 判断uri的参数m是否为1
     *
     * @param uri
     */
    private boolean isAttachKeyBindings(Uri uri) {
        boolean result = false;
        // Opaque URIs are skipped because Uri.getQueryParameter throws on them; ?m=1 gives true,
        // while ?m=0 or no m gives false.
        if (uri != null && uri.isHierarchical()) {
            result = TextUtils.equals("1", uri.getQueryParameter("m"));
        }
        return result;

    }

    /**
     * 获取当前view的{@link DDPage}容器
     *
     * @return 没有获取到对应容器时为null
     */
    public DDPage getPage() {
        // Returns this when it is a DDPage, else the nearest DDPage ancestor, or null at a root
        // that is not one.
        if (this instanceof DDPage) {
            return (DDPage) this;
        } else {
            DDView parent = getParent();
            if (parent != null) {
                return parent.getPage();
            } else {
                return null;
            }
        }
    }

    public String getViewId() {
        return mViewConfig != null ? mViewConfig.id : null;
    }

    public final Object getRequestTag() {
        // HTTP requests tagged with this are the ones onDestroy cancels.
        return this;
    }

    /**
     * 获取最顶层的{@link DDPage}
     */
    public DDPage getRootPage() {
        DDView parentView = getParent();
        if (parentView != null) {
            return parentView.getRootPage();
        }
        // Reached only at the top of the chain; a root that is not a DDPage throws
        // ClassCastException.
        return ((DDPage) this);
    }

    protected String getString(@StringRes int resId) {
        // mContext is null when the view was built without a view context, so these calls need
        // one.
        return mContext.getString(resId);
    }

    protected String getString(@StringRes int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    /**
     * 按键事件
     *
     * @param keyCode
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}

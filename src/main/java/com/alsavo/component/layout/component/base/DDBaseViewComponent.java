/*
 * Base for config-driven item views. The constructor asks the subclass for its view through
 * getInitializeView, then applies the config's tag, padding, outline, background and float
 * widgets. When float widgets need a FrameLayout parent, it wraps the view in one. setData and
 * handlerUpdateData both reset visibility, apply the config's show rule, then run updateData.
 * updateData passes the bound value through overridable hooks to updateView or to the no-data
 * visibility rule. Binding values come from a template when one is set, otherwise from the binding
 * key.
 */
package com.alsavo.component.layout.component.base;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.widget.DDFrameLayout;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.util.DDLayoutParamsUtils;
import com.alsavo.controller.DDViewController;
import com.alsavo.presenter.DDDataPresenter;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public abstract class DDBaseViewComponent extends DDBaseItemViewEvent {

    public DDBaseViewComponent(DDViewContext context, DDViewGroup component, DDComponentStyleBase config) {
        super(context, component, config);
        this.setContentView(getInitializeView(config));
        if (view != null) {
            // A tag already set by the subclass is kept; otherwise the config id becomes the tag.
            if (view.getTag() == null) {
                view.setTag(config.id);
            }
            DDMargins padding = config.getItemPadding();
            if (padding != null) {
                view.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
                // The padding object is recycled once its values are copied, so it must not be
                // used after this line.
                padding.recycle();
            }
            if (view instanceof IOutlineView) {
                IOutlineView outlineView = (IOutlineView) view;
                outlineView.initOutLineHelper(config.getBorder(), config.getCorner(),
                        config.getShadow(), view);
            }
            view.setBackground(config.getClipDrawable(view));
            // Float widgets need a FrameLayout parent to overlap the content. A view that already
            // is one takes them directly; any other view is wrapped, and the wrapper becomes the
            // content view.
            if (config.floatWidget != null && !config.floatWidget.isEmpty()) {
                if (!(view instanceof FrameLayout)) {
                    FrameLayout newViewParent = new FrameLayoutBuilder(view).create();
                    setContentView(newViewParent);
                    addFrameChildCmp(newViewParent, config);
                } else {
                    addFrameChildCmp((FrameLayout) view, config);
                }
            }
            setViewLayoutEvent(view);
        }

    }


    public abstract View getInitializeView(DDComponentStyleBase config);

    /**
     * 将原视图包裹进一个FrameLayout, 用于承载浮动组件
     */
    private static class FrameLayoutBuilder {
        public FrameLayoutBuilder(View child) {
            this.child = child;
            context = child.getContext();
        }

        private Context context;
        private View child;

        public DDFrameLayout create() {
            DDFrameLayout frameLayout = new DDFrameLayout(context);
            frameLayout.setTag("dynamic_frame");
            // The child's size and margins move onto the new frame params so the wrapped view
            // keeps its layout; this cast requires MarginLayoutParams or null.
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            if (childParams != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childParams.width, childParams.height);
                layoutParams.leftMargin = childParams.leftMargin;
                layoutParams.rightMargin = childParams.rightMargin;
                layoutParams.topMargin = childParams.topMargin;
                layoutParams.bottomMargin = childParams.bottomMargin;
                frameLayout.addView(child, layoutParams);
            } else {
                // Without layout params the child fills the frame, since -1 is MATCH_PARENT.
                frameLayout.addView(child, -1, -1);
            }
            return frameLayout;
        }
    }

    private void addFrameChildCmp(FrameLayout parent, DDComponentStyleBase config) {
        for (int i = 0; i < config.floatWidget.size(); i++) {
            DDComponentStyleBase cmpStyle = (DDComponentStyleBase) config.floatWidget.get(i);
            DDViewCmp cmp = (DDViewCmp) DDViewController.getView(mViewContext, this, cmpStyle);
            // Float widget configs that yield no component or no view are skipped silently.
            if (cmp != null && cmp.getView() != null) {
                parent.addView(cmp.getView(), DDLayoutParamsUtils.getCompleteFrameParams(cmpStyle));
            }
        }
    }

    @Override
    public void setData(int index, Object model) {
        super.setData(index, model);
        // Visibility is reset first so that a GONE left by earlier data does not persist;
        // uiControlView may then hide the view again.
        resetViewVisibility();
        uiControlView();
        // Children receive the same index and model, but only when the item has a content bean.
        if (itemModel.getDDContentBean() != null) {
            int count = getChildrenMap().size();

            for (int i = 0; i < count; i++) {
                String key = getChildrenMap().keyAt(i);
                List<DDView> views = getChildrenMap().get(key);
                if (views != null && !views.isEmpty()) {
                    for (int j = 0; j < views.size(); j++) {
                        DDViewCmp child = (DDViewCmp) views.get(j);
                        if (child != null) {
                            child.setData(index, model);
                        }
                    }
                }
            }
        }
        if (isViewNeedUpdate()) {
            updateData();
        }
        registerDataMonitor();
    }

    @Override
    public void handlerUpdateData() {
        resetViewVisibility();
        if (itemModel.getDDContentBean() != null) {
            // Reloads the content by its id from the presenter; if nothing is found, the current
            // bean stays.
            DDContentBean updateData = DDDataPresenter.get().getContent(itemModel.getDDContentBean().id);
            if (updateData != null) {
                itemModel.setDDContentBean(updateData);
            }
        }
        uiControlView();
        if (isViewNeedUpdate()) {
            updateData();
        }
    }

    protected void uiControlView() {
        if (itemModel.getDDContentBean() != null) {
            // The config decides from the content bean whether the view is shown; without a bean,
            // visibility stays as reset.
            boolean isShow = mViewConfig.uiControlView(mViewContext, itemModel.getDDContentBean());
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void resetViewVisibility() {
        view.setVisibility(View.VISIBLE);
    }

    protected boolean isViewNeedUpdate() {
        return true;
    }

    private void updateData() {
        // getValueByComponent gives the raw string, handleBindValueByType converts it and
        // isFinalDataNotEmpty tests it. With the defaults, the value is the key's string and
        // always counts as non-empty, so updateView always runs.
        Object data = handleBindValueByType(getValueByComponent());
        if (isFinalDataNotEmpty(data)) {
            updateView(data);
            return;
        }
        nodataVisibilityControl();
    }

    protected void updateView(Object data) {
    }

    private void nodataVisibilityControl() {
        // With no_data_gone_enabled set, GONE removes the view's space; otherwise INVISIBLE keeps
        // the space.
        if(noDataViewGone()&&this.view !=null){
            this.view.setVisibility(View.GONE);
        }else{
            this.view.setVisibility(View.INVISIBLE);

        }
    }

    public boolean noDataViewGone(){
        return ((DDComponentStyleBase) mViewConfig).no_data_gone_enabled;
    }


    protected String getValueByComponent() {
        return getValueByKey();
    }

    protected Object handleBindValueByType(String value) {
        return value;
    }

    protected boolean isFinalDataNotEmpty(Object finalValue) {
        return true;
    }

    /**
     * 获取绑定数据, 如果配置了tpl则优先使用tpl, 否则按绑定字段取值
     */
    public String getBindingValue() {
        if (mViewConfig != null) {
            String bindingTpl = mViewConfig.getBindingTpl();
            String mBindingDataType = mViewConfig.getBindingDataType();
            // A non-empty template wins over the binding key; both paths format the value through
            // the configured data type.
            if (!TextUtils.isEmpty(bindingTpl)) {
                return mViewContext.getValueByTpl(bindingTpl,mBindingDataType,itemModel.getDDContentBean());
            }
            return mViewContext.getValueByDataType(mBindingDataType, getValueByKey());
        }
        return "";
    }

    public String getValueByKey() {
        if (mViewConfig != null) {
            String bindingKey = mViewConfig.getBindingKey();
            return mViewContext.getValueByKey(bindingKey,itemModel.getDDContentBean());
        }
        return "";
    }

    /**
     * This component's children by config id (several children may share one id).
     */
    protected SimpleArrayMap<String, List<DDView>> getChildrenMap() {
        // Rebuilt on every call by grouping getChildViews by view id; each list keeps the order of
        // getChildViews.
        SimpleArrayMap<String, List<DDView>> map = new SimpleArrayMap<String, List<DDView>>();
        for (DDView child : getChildViews()) {
            String key = child.getViewId();
            List<DDView> views = map.get(key);
            if (views == null) {
                views = new java.util.ArrayList<DDView>();
                map.put(key, views);
            }
            views.add(child);
        }
        return map;
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        // Returns null, so this component supplies no divider.
        return null;
    }
}

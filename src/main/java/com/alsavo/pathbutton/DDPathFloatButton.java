/*
 * Builds a floating button whose sub-items fan out from it, using remote component data.
 * onCreateView makes an empty FrameLayout container and starts an asynchronous load. When a cached
 * or fresh response holds a non-empty item list, parsePathMenu picks an arc or line path helper
 * from the fold style and builds the button view inside that container. Item taps come back
 * through click, which opens the URL of the item at that position in the list the view was built
 * from. onDestroy cancels the pending load.
 */
package com.alsavo.pathbutton;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.pathbutton.config.DDPathButtonConfig;
import com.alsavo.pathbutton.helper.DDArcPathHelper;
import com.alsavo.pathbutton.helper.DDIPathHelper;
import com.alsavo.pathbutton.helper.DDLinePathHelper;
import com.alsavo.pathbutton.view.DDFloatButtonView;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建立一个多功能浮动按钮
 * @ClassName:DDPathFloatButton
 */
public class DDPathFloatButton extends DDViewGroup implements DDFloatButtonView.ItemClickListener {
    private static final String TAG             = "DDPathFloatButton";

    private FrameLayout mFloatBtnParent;
    private DDFloatButtonView      mFloatButton;
    private DDPathButtonConfig viewConfig;
    private List<DDComponentBean> mSubDataList;
    private DDComponentConfig componentConfig;

    /**
     * Pushes the container down by the action bar height when the config asks to sit at the top of
     * a DDPage; mFloatBtnParent is only set in onCreateView, so the padding applies only if that
     * has already run by this point.
     */
    public DDPathFloatButton(DDViewContext viewContext, DDViewGroup parent, DDPathButtonConfig viewConfig) {
        super(viewContext, parent, viewConfig);
        if(viewConfig != null && viewConfig.isTop()) {
            DDViewGroup parentViewGroup = getParent();
            if(parentViewGroup != null && parentViewGroup instanceof DDPage) {
                DDPage page = (DDPage) parentViewGroup;
                if(page != null) {
                    int actionBarHeight = page.getActionBarHeight();
                    if(mFloatBtnParent != null && actionBarHeight > 0) {
                        mFloatBtnParent.setPadding(0, actionBarHeight, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    protected View onCreateView(Context context) {
        // The container is returned at once and stays empty until data arrives, when the menu is
        // added to it.
        mFloatBtnParent = new FrameLayout(context);
        viewConfig = (DDPathButtonConfig) mViewConfig;
        requestNaviData();
        return mFloatBtnParent;
    }

    private void requestNaviData() {
        // Without a component config nothing is requested and the container stays empty.
        componentConfig = mViewContext.getComponentConfig(viewConfig);
        if (componentConfig != null) {
            // Errors are ignored; the cached and the fresh response go through the same parsing,
            // so each delivery with items rebuilds the menu and replaces mSubDataList.
            DDComponentLoader.loadComponentData(getRequestTag(), componentConfig.id, null, null, new ObjectRCB<JSONObject>() {
                @Override
                public void onError(NetCode code) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        DDComponentBean dataBean = parseData(jsonObject);
                        if (dataBean != null && dataBean.cmpItems.size() > 0) {
                            mSubDataList = dataBean.cmpItems;
                            parsePathMenu(mSubDataList);

                        }
                    }
                }

                @Override
                public void onCache(JSONObject responseObject) {
                    if (responseObject != null) {
                        DDComponentBean dataBean = parseData(responseObject);
                        if (dataBean != null && dataBean.cmpItems.size() > 0) {
                            mSubDataList = dataBean.cmpItems;
                            parsePathMenu(mSubDataList);
                        }
                    }
                }
            }, new DDDataSource[0]);
        }
    }

    private DDComponentBean parseData(JSONObject jsonObject) {
        JSONArray jsonArray = null;
        // The response must hold an array keyed by the component id; a missing key, a missing
        // config or a value that is not an array yields null, which the callers treat as no data.
        if (componentConfig != null && jsonObject != null && jsonObject.has(String.valueOf(componentConfig.id))) {
            try {
                jsonArray = jsonObject.getJSONArray(componentConfig.id);
                if (jsonArray != null) {
                    return new DDComponentBean(jsonArray, componentConfig.id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void parsePathMenu(List<DDComponentBean> dataList) {
        String style = viewConfig.sFoldStyle;
        DDIPathHelper helper = null;
        // An empty style falls back to the arc menu; any non-empty value other than "arc" or
        // "line" leaves the helper null.
        if (!TextUtils.isEmpty(style)) {

            // 弧形菜单
            if (style.equals("arc")) {
                helper = getHelperArc();
            }
            // 直线菜单
            else if (style.equals("line")) {
                helper = getHelperLine();
            }
        } else {
            helper = getHelperArc();
        }
        // setListenter registers this object, so taps on sub-items arrive in click with an index
        // into dataList.
        mFloatButton = new DDFloatButtonView.Builder(mContext).configWith(viewConfig).dataWith(dataList)
                .helperWith(helper).build().setContainer(mFloatBtnParent).createButtomView().setListenter(this);
    }

    /**
     * 弧形菜单样式的helper类
     */
    private DDIPathHelper getHelperArc() {
        return new DDArcPathHelper.Builder()
                .setStartAngle(viewConfig.sStartAngle)
                .setLine(viewConfig.getsRadius())
                .setArcAngle(viewConfig.sFoldMenusAngle)
                .setAnimatorStyle(Integer.valueOf(viewConfig.sFoldAnimationsStyle))
                .setMainAnimatorStyle(Integer.valueOf(viewConfig.mAnimationsStyle))
                .build();
    }

    /**
     * 直线菜单样式的helper类
     */
    private DDIPathHelper getHelperLine() {
        return new DDLinePathHelper.Builder()
                .setStartAngle(viewConfig.sStartAngle)
                .setLine(viewConfig.getsRadius())
                .setmGap(viewConfig.getButtonGap())
                .setMainAnimatorStyle(Integer.valueOf(viewConfig.mAnimationsStyle))
                .build();
    }

    @Override
    public DDMargins getMargins() {
        // Reports no margins, so the parent layout adds no spacing around the container.
        return DDMargins.EMPTY;
    }

    @Override
    public void click(View v, int pos) {
        // pos indexes mSubDataList, the list the button view was built from, and the item's URL is
        // handed to DDUriController.
        DDLog.e(TAG, "click: uri: " + mSubDataList.get(pos).item.getUrl());
            DDUriController.openUri(mContext, mSubDataList.get(pos).item.getUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load still registered under this object's hash code string.
        DDComponentLoader.cancelRequest(String.valueOf(this.hashCode()));
    }
}

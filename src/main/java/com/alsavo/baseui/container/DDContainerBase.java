/*
 * Base list fragment for a module: it looks up the module's component config on create and offers
 * overloads of loadComponentData. These fetch data through DDContentsRest and wrap the JSON in a
 * DDComponentBean for the caller's callback. The short overloads fill in an empty node, null
 * params or a null filter and forward to the longer ones. The paged overloads treat page 1 as a
 * refresh and pass that flag both to the request and into the bean. Between onCreate and onDestroy
 * it also listens on the default EventBus, answering requests addressed to its own module id.
 */
package com.alsavo.baseui.container;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.base.DDBaseListFragment;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.controller.DDComponentController;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 容器基类
 */
@Deprecated
public class DDContainerBase extends DDBaseListFragment {

    /**
     * Paging state for subclasses: pages count from 1 and the page size defaults to 20.
     */
    protected int page = 1, size = 20;

    /**
     * 组件信息
     */
    protected DDComponentConfig component;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; in between, the bus holds a
        // reference to this fragment.
        EventBus.getDefault().register(this);
        // Looked up from the module field, so component matches the module the fragment was
        // created with.
        component = DDComponentController.getComponentConfig(mContext, module);
    }

    @Subscribe
    public void onEventMainThread(final HashMap<String, Object> opt) {
        if (opt != null && !opt.isEmpty()) {
            final String data_id = (String) opt.get("data_id");
            final String module_id = (String) opt.get("module_id");
            final DDUriCallback callBack = (DDUriCallback) opt.get("callBack");
            if (TextUtils.equals(module_id, module.id)) {
                // Because params is typed as Map, this call resolves to the navigator overload
                // rather than the one taking a DDComponentConfig, and it passes a null node.
                Map<String, String> params = null;
                loadComponentData(data_id, params, null, new ObjectRCB<DDComponentBean>() {
                    @Override
                    public void onSuccess(DDComponentBean t) {
                        // Only success reaches the URI callback, and it receives null when the
                        // request returned no JSON; errors and cached results produce no call on
                        // it.
                        callBack.success(t);
                    }

                    @Override
                    public void onError(NetCode code) {

                    }

                    @Override
                    public void onCache(DDComponentBean t) {
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void loadComponentData(String cmpId, DDComponentConfig component, ObjectRCB<DDComponentBean> orcb) {
        // Uses an empty string as the data node key.
        loadComponentData(cmpId, component, "", orcb);
    }

    /**
     * 获取单个组件的数据数据
     *
     * @param cmpId     组件id
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param orcb      获取数据回调
     */
    public void loadComponentData(String cmpId, DDComponentConfig component, String node, ObjectRCB<DDComponentBean> orcb) {
        // Forwards with null filter parameters.
        loadComponentData(cmpId, null, component, node, orcb);
    }

    /**
     * 获取单个组件数据数据
     *
     * @param cmpId     组件id
     * @param params    筛选参数
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param orcb      获取数据回调
     */
    public void loadComponentData(String cmpId, final Map<String, String> params, final DDComponentConfig component, final String node, final ObjectRCB<DDComponentBean> orcb) {
        // Calls getComponents with its boolean flag set to true and null as its fourth argument;
        // this unpaged request builds every bean with isRefresh false.
        DDContentsRest.getComponents(cmpId, params, true, null, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (t != null) {
                    DDComponentBean componentBean = new DDComponentBean(t, component, false, node);
                    if (orcb != null) {
                        orcb.onSuccess(componentBean);
                    }
                } else {
                    if (orcb != null) {
                        // A null response still reaches onSuccess, as null, so callers must handle
                        // a null bean.
                        orcb.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                // Errors pass through with the NetCode unchanged; with a null orcb, every outcome
                // is a no-op.
                if (orcb != null) {
                    orcb.onError(code);
                }
            }

            @Override
            public void onCache(JSONObject t) {
                // A null cached response is dropped without calling onCache.
                if (t != null) {
                    DDComponentBean componentBean = new DDComponentBean(t, component, false, node);
                    if (orcb != null) {
                        orcb.onCache(componentBean);
                    }
                }
            }
        });
    }

    /**
     * 多个组件的数据请求
     *
     * @param cmpId  组件id
     * @param params 多个组件参数
     * @param node   数据节点key
     * @param orcb   回调
     */
    public void loadComponentData(final String cmpId, final Map<String, String> params, final String node, final ObjectRCB<DDComponentBean> orcb) {
        // Requests navigators rather than components; the JSON array answer is wrapped together
        // with cmpId, with no component config or node.
        DDContentsRest.getNavigators(cmpId, params, true, new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray t) {
                if (t != null) {
                    DDComponentBean componentBean = new DDComponentBean(t, cmpId);
                    if (orcb != null) {
                        orcb.onSuccess(componentBean);
                    }
                } else {
                    if (orcb != null) {
                        orcb.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (orcb != null) {
                    orcb.onError(code);
                }
            }

            @Override
            public void onCache(JSONArray t) {
                if (t != null) {
                    // Cached arrays are wrapped the same way as fresh ones; null cache data is
                    // dropped.
                    DDComponentBean componentBean = new DDComponentBean(t, cmpId);
                    if (orcb != null) {
                        orcb.onCache(componentBean);
                    }
                }
            }
        });
    }

    /**
     * 获取单个组件数据数据
     *
     * @param cmpId     组件id
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param page      当前的page
     * @param size      当前的size
     * @param orcb      回调
     */
    public void loadComponentData(String cmpId, DDComponentConfig component, String node, int page, int size, ObjectRCB<DDComponentBean> orcb) {
        // Same as the paged overload below, with null filter parameters.
        loadComponentData(cmpId, null, component, node, page, size, orcb);
    }

    /**
     * 获取单个组件数据数据
     *
     * @param cmpId     组件id
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param page      当前的page
     * @param size      当前的size
     * @param orcb      回调
     * @param filter    筛选数据
     */
    public void loadComponentData(String cmpId, DDComponentConfig component, String node, int page, int size, ObjectRCB<DDComponentBean> orcb, DDComponentBean filter) {
        // Same as the paged filter overload below, with null filter parameters.
        loadComponentData(cmpId, null, component, node, page, size, orcb, filter);
    }

    /**
     * 获取单个组件数据数据
     *
     * @param cmpId     组件id
     * @param params    筛选参数
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param page      当前的page
     * @param size      当前的size
     * @param orcb      回调
     */
    public void loadComponentData(String cmpId, Map<String, String> params, final DDComponentConfig component, final String node, final int page, final int size, final ObjectRCB<DDComponentBean> orcb) {
        // Only page 1 counts as a refresh: page 1 gives isRefresh true and page 2 gives false, and
        // the same flag goes both to the request and into the bean.
        final boolean isRefresh = page == 1;
        DDContentsRest.getComponents(cmpId, params, page, size, isRefresh, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (t != null) {
                    DDComponentBean componentBean = new DDComponentBean(t, component, isRefresh, node);
                    if (orcb != null) {
                        orcb.onSuccess(componentBean);
                    }
                } else {
                    if (orcb != null) {
                        orcb.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (orcb != null) {
                    orcb.onError(code);
                }
            }

            @Override
            public void onCache(JSONObject t) {
                // Cached JSON is wrapped with the same refresh flag and node as a network result.
                super.onCache(t);
                DDComponentBean componentBean = new DDComponentBean(t, component, isRefresh, node);
                if (orcb != null) {
                    orcb.onCache(componentBean);
                }
            }
        });
    }

    /**
     * 获取单个组件数据数据
     *
     * @param cmpId     组件id
     * @param params    筛选参数
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param page      当前的page
     * @param size      当前的size
     * @param orcb      回调
     * @param filter    筛选数据
     */
    public void loadComponentData(String cmpId, Map<String, String> params, final DDComponentConfig component, final String node, final int page, final int size,
                                  final ObjectRCB<DDComponentBean> orcb, final DDComponentBean filter) {
        final boolean isRefresh = page == 1;
        // Sends the same request as the overload above; only the way the bean is built differs.
        DDContentsRest.getComponents(cmpId, params, page, size, isRefresh, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (t != null) {
                    // The bean is built from the filter bean and the refresh flag; the node
                    // argument does not reach the bean in this overload.
                    DDComponentBean componentBean = new DDComponentBean(t, component, filter, isRefresh);
                    if (orcb != null) {
                        orcb.onSuccess(componentBean);
                    }
                } else {
                    if (orcb != null) {
                        orcb.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (orcb != null) {
                    orcb.onError(code);
                }
            }

            @Override
            public void onCache(JSONObject t) {
                super.onCache(t);
                DDComponentBean componentBean = new DDComponentBean(t, component, filter, isRefresh);
                if (orcb != null) {
                    orcb.onCache(componentBean);
                }
            }
        });
    }

    /**
     * 获取单个组件数据数据
     *
     * @param params    筛选参数
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param page      当前的page
     * @param size      当前的size
     * @param orcb      回调
     */
    public void loadComponentData(JSONArray params, final DDComponentConfig component, final String node, final int page, final int size, final ObjectRCB<DDComponentBean> orcb) {
        final boolean isRefresh = page == 1;
        // Takes the request parameters as a JSON array instead of a component id and a map;
        // response handling matches the map-based paged overload.
        DDContentsRest.getComponents(params, page, size, isRefresh, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (t != null) {
                    DDComponentBean componentBean = new DDComponentBean(t, component, isRefresh, node);
                    if (orcb != null) {
                        orcb.onSuccess(componentBean);
                    }
                } else {
                    if (orcb != null) {
                        orcb.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (orcb != null) {
                    orcb.onError(code);
                }
            }

            @Override
            public void onCache(JSONObject t) {
                super.onCache(t);
                DDComponentBean componentBean = new DDComponentBean(t, component, isRefresh, node);
                if (orcb != null) {
                    orcb.onCache(componentBean);
                }
            }
        });
    }

    /**
     * 获取单个组件数据数据
     *
     * @param params    筛选参数
     * @param component 组件数据模型
     * @param node      数据节点key
     * @param page      当前的page
     * @param size      当前的size
     * @param orcb      回调
     * @param filter    筛选数据
     */
    public void loadComponentData(JSONArray params, final DDComponentConfig component, final String node, final int page, final int size, final ObjectRCB<DDComponentBean> orcb,
                                  final DDComponentBean filter) {
        final boolean isRefresh = page == 1;
        // Sends the same JSON-array request as above; only the way the bean is built differs.
        DDContentsRest.getComponents(params, page, size, isRefresh, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (t != null) {
                    // As in the other filter overload, the filter bean and the refresh flag go
                    // into the bean instead of the node.
                    DDComponentBean componentBean = new DDComponentBean(t, component, filter, isRefresh);
                    if (orcb != null) {
                        orcb.onSuccess(componentBean);
                    }
                } else {
                    if (orcb != null) {
                        orcb.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (orcb != null) {
                    orcb.onError(code);
                }
            }

            @Override
            public void onCache(JSONObject t) {
                super.onCache(t);
                DDComponentBean componentBean = new DDComponentBean(t, component, filter, isRefresh);
                if (orcb != null) {
                    orcb.onCache(componentBean);
                }
            }
        });
    }

    @Override
    protected boolean isBelowActionBar() {
        // A module flagged isTop is never placed below the action bar; other modules, and a null
        // module, follow the parent's rule.
        if (module != null && module.isTop) {
            return false;
        } else {
            return super.isBelowActionBar();
        }
    }

    /**
     * 主页面显示的模块中的第一个的searchId和这个Id一致，显示搜索框
     */
    @Override
    protected boolean isShowSearch() {
        // The search box can appear only when this module is the first of the modules shown on the
        // main page, and even then the parent decides.
        List<DDModule> items = DDConfig.getMainShowModuleList(DDConfig.moduleList);
        if (items.get(0).id.equals(module.id)) {
            return super.isShowSearch();
        } else {
            return false;
        }
    }

}

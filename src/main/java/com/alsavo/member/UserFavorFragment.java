/*
 * Shows the signed-in member's favorite contents in a paged pull-to-load list and lets them pick
 * and delete entries. getContentView reads a list style config from assets, wires a
 * FavorListAdapter to favor_list and starts the first load after 300 ms. onLoadData then fetches
 * pages of contents, wraps each one through buildComponent and appends the results to the adapter.
 * The action bar edit menu switches choose mode and the bottom menu together, and String events
 * from EventBus update the adapter's selection and the delete label. A confirmed delete sends the
 * chosen ids through removeFavor, whose success runs updateClear to drop those rows locally, and
 * the page field moves forward only after a successful load.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDCovertToJson;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.member.common.FavorListAdapter;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFavorFragment extends DDBaseFragment implements View.OnClickListener, DataLoadListener<ListViewLayout> {
    @InjectByName
    public ListViewLayout favor_list;
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    @InjectByName
    private LinearLayout favor_menu_layout;
    @InjectByName
    private TextView menu_choose_all, menu_delete;

    private TextView editMsg;

    private FavorListAdapter listAdapter;

    private DDListConfig listConfig;

    /**
     * Kept equal to the flag last passed to listAdapter.setChoseMode; onMenuClick sets it and
     * updateClear resets it.
     */
    private boolean isChoseMode = false;

    /**
     * Last page loaded successfully, starting at 1. A load-more asks for the page after it, and
     * only onSuccess writes it, so a failed or offline request leaves it unchanged.
     */
    private int page = 1;
    /**
     * Page size sent with each request. The pull-load check in onLoadData compares against a
     * literal 20, which equals this value.
     */
    private int size = 20;

    /**
     * Id given to addCustomerMenu for editMsg and switched on in onMenuClick.
     */
    private final int MENU_EDIT_MSG = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the life of the view
        // built in getContentView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String fromType) {
        listAdapter.changeChoseStatus(fromType);
        listAdapter.notifyDataSetChanged();
        if (listAdapter.getChoseList() != null && listAdapter.getChoseList().size() > 0) {
            menu_delete.setText(mActivity.getResources().getString(R.string.label_delete) + "(" + listAdapter.getChoseList().size() + ")");
        } else {
            menu_delete.setText(mActivity.getResources().getString(R.string.label_delete));
        }

    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Injection.init has to run before any @InjectByName field is used below.
        View rootView = inflater.inflate(R.layout.user_favor_layout, null);
        Injection.init(this, rootView);

        // The style config is read once per fragment instance and reused when the view is
        // recreated. It is opened through a package context for the app's own package name, and if
        // any of the caught failures occurs it stays null and the adapter is built with a null
        // config.
        if (listConfig == null) {
            try {
                String packageName = getActivity().getPackageName();
                Context otherAppContext = getActivity().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                AssetManager assetManager = otherAppContext.getAssets();

                // The whole asset is read with a single read call into a buffer sized by
                // available(), then decoded as UTF-8 and parsed into DDListConfig.
                InputStream in = assetManager.open("search_list_style_config.ini");
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                String template = new String(buffer, "utf-8");
                listConfig = DDJsonUtils.parseBean(template, DDListConfig.class);
                in.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        listAdapter = new FavorListAdapter(mContext, listConfig);
        // This fragment is the load listener, so loads on favor_list come back to onLoadData.
        favor_list.setListLoadCall(this);
        favor_list.setEmptyImage(R.drawable.dd_tip_empty_favor_2x);
        favor_list.getListView().setPullLoadEnable(true);
        favor_list.getListView().setAdapter(listAdapter);
        int dp20 = DDScreenUtils.dpToPx(20);
        favor_list.getListView().setPadding(0, dp20);
        favor_list.setProgressBarColor(DDThemeColorUtils.getThemeColor());
        favor_list.setThemeColor(DDThemeColorUtils.getThemeColor());
        coverlayer_layout.setProgressBarColor(DDThemeColorUtils.getThemeColor());
        // The cover layer is put in its loading state before the first request goes out.
        coverlayer_layout.showLoading();

        // The first load is posted to run 300 ms later rather than at once.
        post(new Runnable() {
            @Override
            public void run() {
                favor_list.firstLoad();
            }
        }, 300);

        menu_choose_all.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        return rootView;
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.menu_my_favor));
        // editMsg switches between alsavo_string_98 and alsavo_string_75 as the menu hides and
        // shows.
        editMsg = new TextView(mContext);
        editMsg.setTextSize(16);
        editMsg.setIncludeFontPadding(false);
        editMsg.setText(getString(R.string.alsavo_string_98));
        editMsg.setTextColor(actionBar.getTitlColor());
        editMsg.setAlpha(0.5f);
        editMsg.setPadding(DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10));
        // Registered under MENU_EDIT_MSG, the id that onMenuClick switches on.
        actionBar.addCustomerMenu(MENU_EDIT_MSG, editMsg);
    }


    @Override
    public void onLoadData(final ListViewLayout listView, boolean refresh) {

        if (!DDMemberManager.isLogin()) {
            listView.showEmpty();
            return;
        }

        final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
        int page = this.page + 1;

        if (refresh) {
            listView.getListView().showRefreshProgress();
            page = 1;
        }
        // When offline, no request is made and the failure state is shown.
        if (DDUtil.isConnected()) {
            // requestPage is a final copy of the local page for the callback, which commits it to
            // the field only on success.
            final int requestPage = page;
            DDContentsRest.getFavors(page, size, new ObjectRCB<JSONArray>() {
                @Override
                public void onSuccess(JSONArray data) {
                    // Responses that arrive after the activity is gone are dropped before any view
                    // is touched.
                    if (activityIsNULL()) return;
                    List<DDComponentBean> itemList = new ArrayList<DDComponentBean>();
                    List<DDContentBean> result = new ArrayList<DDContentBean>();
                    if (data != null) {
                        result = DDContentBean.parse(data);
                        List<DDComponentBean> components = new ArrayList<DDComponentBean>();
                        // Contents for which buildComponent returns null, for example when no
                        // detail component is configured, are skipped.
                        for (int index = 0; index < result.size(); index++) {
                            DDComponentBean componentBean = buildComponent(result.get(index));
                            if (componentBean != null) components.add(componentBean);
                        }
                        // A load-more that yields no rows leaves the list as it is. A refresh
                        // clears the old rows even when the new page is empty.
                        if (!refresh && components.size() == 0) {
                            //不做处理
                        } else {
                            if (refresh) {
                                listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                                adapter.clearData();
                            }
                            itemList = components;
                            adapter.appendData(itemList);
                        }
                        // Pull-load stays on only when the server sent at least 20 contents,
                        // counted before filtering, so a page of 20 contents with 5 dropped still
                        // allows another page.
                        listView.getListView().setPullLoadEnable(result.size() >= 20 ? true : false);
                    }
                    // showData runs and the page is committed even when data is null.
                    listView.showData(true);
                    UserFavorFragment.this.page = requestPage;
                }

                @Override
                public void onError(NetCode netCode) {
                    if (activityIsNULL()) return;
                    // A failed request shows the server message and the failure state, and the
                    // page field keeps its old value.
                    DDToast.showToast(mContext, netCode.msg);
                    listView.showFailure();
                }
            });
        } else {
            listView.showFailure();
        }
    }

    /**
     * Sends the ids to the delete call. Only its success changes the list, through updateClear; on
     * error a toast is shown and choose mode and the selection stay as they were.
     */
    private void removeFavor(final JSONArray content_ids) {
        DDContentsRest.deleteFavor(content_ids, new ObjectRCB<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                if (activityIsNULL()) return;
                // 刷新界面
                updateClear(content_ids);
                DDToast.showToast(mContext, getString(R.string.alsavo_string_99));
            }

            @Override
            public void onError(NetCode netCode) {
                DDToast.showToast(mContext, netCode.msg);
            }
        });
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        if (favor_list.getListView().getMyAdapter().getCount() <= 0) {
            return;
        }
        switch (menuId) {
            case MENU_EDIT_MSG:
                listAdapter.clearChoseItem();
                menu_delete.setText(mActivity.getResources().getString(R.string.label_delete));
                if (favor_menu_layout.isShown()) {
                    isChoseMode = false;
                    listAdapter.setChoseMode(isChoseMode);
                    hideMenu();
                } else {
                    isChoseMode = true;
                    listAdapter.setChoseMode(isChoseMode);
                    showMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slides the bottom menu up from toDip(50) below its place over 300 ms and makes it visible.
     */
    private void showMenu() {
        editMsg.setText(getString(R.string.alsavo_string_75));
        Animation alpha = new TranslateAnimation(0, 0, DDScreenUtils.toDip(50), 0);
        alpha.setDuration(300);
        favor_menu_layout.setAnimation(alpha);
        alpha.start();
        favor_menu_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showMenu: it slides the menu down by toDip(50) over 300 ms and sets it GONE at
     * once.
     */
    private void hideMenu() {
        editMsg.setText(getString(R.string.alsavo_string_98));
        Animation alpha = new TranslateAnimation(0, 0, 0, DDScreenUtils.toDip(50));
        alpha.setDuration(300);
        favor_menu_layout.setAnimation(alpha);
        alpha.start();
        favor_menu_layout.setVisibility(View.GONE);
    }

    /**
     * Runs after a successful delete. It leaves choose mode, hides the menu, clears the selection
     * and then drops the deleted rows from the adapter. When the id count equals the row count, as
     * after choose-all on 12 rows, all rows are cleared in one step.
     */
    private void updateClear(JSONArray content_ids) {
        isChoseMode = false;
        listAdapter.setChoseMode(isChoseMode);
        hideMenu();
        listAdapter.clearChoseItem();
        List<Object> orginData = listAdapter.getList();
        if (orginData == null) return;
        if (content_ids.length() == orginData.size()) {
            listAdapter.clearData();
            return;
        }
        // In other cases each id is matched against item.id by a linear scan that stops at the
        // first match. So at most one row is removed per id, and an id with no match removes
        // nothing.
        for (int index = 0; index < content_ids.length(); index++) {
            try {
                String contentId = content_ids.getString(index);
                for (int i = 0; i < orginData.size(); i++) {
                    DDComponentBean itemBean = (DDComponentBean) orginData.get(i);
                    if (contentId.equals(itemBean.item.id)) {
                        listAdapter.removeItem(itemBean);
                        break;
                    }
                }
            } catch (JSONException e) {
                // An id that cannot be read is logged and skipped, and the remaining ids are still
                // handled.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Choose-all adds each row's item id to the selection and sets the count to the row count,
        // so 15 rows give the delete text followed by (15).
        if (v.getId() == R.id.menu_choose_all) {
            //选全部
            List<Object> orginData = listAdapter.getList();
            for (int index = 0; index < orginData.size(); index++) {
                DDComponentBean component = (DDComponentBean) orginData.get(index);
                listAdapter.addChoseItem(component.item.id);
            }
            listAdapter.notifyDataSetChanged();
            menu_delete.setText(getResources().getString(R.string.label_delete) + "(" + orginData.size() + ")");
        } else if (v.getId() == R.id.menu_delete) {
            // Delete needs a non-empty selection and asks for confirmation first. Only OK turns
            // the id set into a JSONArray and calls removeFavor; if that conversion throws, it is
            // logged and no request is sent.
            final Set<String> choseId = listAdapter.getChoseList();
            if (choseId != null && choseId.size() > 0) {
                DDAlert.showAlertDialog(mActivity, getString(R.string.alsavo_string_100), getString(R.string.alsavo_string_101),
                        getString(R.string.alsavo_string_75), getString(R.string.alsavo_string_76),
                        new DDAlert.OnAlertDialogCancelListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, new DDAlert.OnAlertDialogOkListener() {
                            @Override
                            public void onOK(Dialog dialog) {
                                dialog.dismiss();
                                try {
                                    String json = DDCovertToJson.set2json(choseId);
                                    JSONArray content_ids = new JSONArray(json);
                                    removeFavor(content_ids);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        }
    }

    /**
     * Wraps one content in a component whose config is built here as JSON. The config holds a push
     * trigger that targets the first DDConfig.componentList entry whose isDetail() is true and
     * maps the parameter id to id. It also maps title, indexpic and pics and uses the item7 UI. It
     * returns null when the list is null or empty, has no detail entry, or the JSON build throws,
     * and it parses a new config for each item.
     */
    private DDComponentBean buildComponent(DDContentBean item) {
        if (DDConfig.componentList != null) {
            if (DDConfig.componentList.size() == 0) return null;
            DDComponentConfig component = null;
            for (int i = 0; i < DDConfig.componentList.size(); i++) {
                DDComponentConfig com = DDConfig.componentList.get(i);
                if (com.isDetail()) {
                    component = com;
                    break;
                }
            }
            if (component == null) return null;
            try {
                JSONObject jsonComponent = new JSONObject();
                JSONObject itemTrigger = new JSONObject();
                itemTrigger.put("action", "push");
                JSONArray target = new JSONArray();
                JSONObject targetObject = new JSONObject();
                targetObject.put("id", component.id);
                JSONObject parameters = new JSONObject();
                parameters.put("id", "id");
                targetObject.put("parameters", parameters);
                target.put(targetObject);
                itemTrigger.put("target", target);

                JSONObject key_mapping = new JSONObject();
                key_mapping.put("title", "title");
                key_mapping.put("indexpic", "indexpic");
                key_mapping.put("pics", "pics");

                JSONObject component_ui = new JSONObject();
                component_ui.put("component_ui", "item7");

                jsonComponent.put("item_trigger", itemTrigger);
                jsonComponent.put("key_mapping", key_mapping);
                jsonComponent.put("component_ui", component_ui);
                DDComponentConfig bean = DDJsonUtils.parseBean(jsonComponent.toString(), DDComponentConfig.class);
                DDComponentBean componentBean = new DDComponentBean(bean);
                componentBean.item = item;
                return componentBean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}

/*
 * Builds the JSON data for template preview pages out of files unpacked under a per-file preview
 * directory. readFileDatas parses every record file into TplModelDataBean rows and upserts them
 * through greenDAO. loadDatas later walks a page's component list and, for each component id,
 * returns navigator items, filter conditions, model records or a single detail record, each keyed
 * by that id. Navigators come from an init.json file and are cached in a static map. The static
 * currentFileId picks the directory, so setCurrentFileId must run before files or navigators are
 * read, and changing it drops the navigator cache.
 */
package com.alsavo.manager.preview.template;

import android.text.TextUtils;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.manager.preview.db.greendao.EntityManager;
import com.alsavo.manager.preview.db.greendao.TplModelDataBeanDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDataUtil {
    /**
     * Navigators keyed by slug. It is null until the first read, then kept, even when empty, until
     * setCurrentFileId resets it.
     */
    private static HashMap<String, TplNavigatorBean> navigatorDatas;
    private static final String DATA_NAVIGATOR_PREFIX = "navigator_";
    private static final String DATA_MODEL_PREFIX = "model_";
    /**
     * Record limit used when a data source gives no positive count.
     */
    private static final int DATA_PAGE_COUNT = 10;

    /**
     * Directory segment for the template being previewed. While it is unset, StringBuilder appends
     * the text "null" into every path built from it.
     */
    private static String currentFileId;

    private static final String TEMPLATE_DATA_PATH = "data";
    private static final String TEMPLATE_DATA_RECORDS = "records";
    private static final String TEMPLATE_DATA_NAVIGATOR = "navigators";

    /**
     * Calls onError when the array is null or empty, or when any JSONException is thrown, and in
     * that case any partial results are discarded. Otherwise it calls onSuccess with one entry per
     * component that produced data. A component with no id, an empty id, or a loader that returns
     * null is left out.
     */
    public static void loadDatas(JSONArray pageComponentArr, ObjectRCB<JSONObject> callback) {
        if (pageComponentArr == null || pageComponentArr.length() == 0) {
            callback.onError(getErrorCode());
            return;
        }
        try {
            JSONObject pageDatas = new JSONObject();
            for (int i = 0; i < pageComponentArr.length(); i++) {
                JSONObject tOb = pageComponentArr.getJSONObject(i);
                if (tOb.has("id")) {
                    String id = tOb.getString("id");
                    if (!TextUtils.isEmpty(id)) {
                        // The detail component takes its record id from the first condition, and
                        // only when that condition's key is "id". Otherwise value stays null and
                        // loadDetailById yields nothing.
                        if (TextUtils.equals(id, "template_detail_component")) {
                            if (tOb.has("conditions")) {
                                JSONArray conditions = tOb.getJSONArray("conditions");
                                if (conditions != null && conditions.length() > 0) {
                                    String value = null;
                                    JSONObject cond = conditions.getJSONObject(0);
                                    if (cond.has("key")) {
                                        String key = cond.getString("key");
                                        if (TextUtils.equals(key, "id")) {
                                            value = cond.getString("value");
                                        }
                                    }
                                    JSONObject detailData = loadDetailById(value);
                                    if (detailData != null) {
                                        pageDatas.put(id, detailData);
                                    }
                                }
                            }

                        } else {
                            JSONObject jb = loadDataById(id);
                            if (jb != null) {
                                // Each loader wraps its result as {id: value}, so the inner value
                                // is unwrapped here before it is stored under the same id.
                                pageDatas.put(id, jb.get(id));
                            }
                        }
                    }
                }
            }

            callback.onSuccess(pageDatas);

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(getErrorCode());
        }
    }

    /**
     * Checks run in order. An id containing "navigator_" is used as its own navigator slug.
     * Otherwise the component's config chooses between navigator, filter node and model data
     * source. Returns null for an empty id or an unknown component.
     */
    private static JSONObject loadDataById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (id.contains(DATA_NAVIGATOR_PREFIX)) {
            return loadNavigators(id, id);
        } else {
            TplComponentBean component = TemplateConfigUtil.getPageComponentById(id);
            if (component != null) {
                if (component.isNavigator()) {
                    return loadNavigators(id, component.getNavigatorId());
                } else {
                    if (component.isFilterNode()) {
                        return loadFilterNodes(id, component);
                    }
                    TplDataSourceBean dataSource = component.getDataSource();
                    return loadModelDatas(id, dataSource);
                }
            }
            return null;
        }
    }

    private static JSONObject loadDetailById(String id) {
        if (!TextUtils.isEmpty(id)) {
            TplModelDataBean detailData = null;
            // An id such as "template_detail_idarticle" is read as the model name "article", the
            // text after the prefix length. The first record of that model is taken with no node
            // filter. Any other id is looked up as a row primary key.
            if (id.contains("template_detail_id")) {
                int len = "template_detail_id".length();
                List<TplModelDataBean> detailList = getModelDatas(id.substring(len), null, 1);
                if (detailList != null && detailList.size() > 0) {
                    detailData = detailList.get(0);
                }
            } else {
                detailData = getContentById(id);
            }
            if (detailData != null) {
                try {
                    // The stored data text must be a JSON object, and its "id" key is overwritten
                    // with the row id. Data that does not parse returns null.
                    JSONObject detailDataJson = new JSONObject(detailData.getData());
                    detailDataJson.put("id", detailData.getId());
                    return detailDataJson;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Loads the cache if needed, then returns {id: [items]} for the navigator whose slug equals
     * navigatorId. Items keep the order setItems sorted them into, and each item's order is
     * exposed as "sn". Returns null for an unknown slug or a navigator without items.
     */
    public static JSONObject loadNavigators(String id, String navigatorId) {
        readNavigators();
        if (navigatorDatas.containsKey(navigatorId)) {
            TplNavigatorBean datas = navigatorDatas.get(navigatorId);
            if (datas != null && datas.getItems() != null) {
                try {
                    JSONArray itemObjs = new JSONArray();
                    for (int i = 0; i < datas.getItems().size(); i++) {
                        TplNavigatorItem item = datas.getItems().get(i);
                        JSONObject itemOb = new JSONObject();
                        itemOb.put("name", item.getName());
                        itemOb.put("icon", item.getIcon());
                        itemOb.put("selected_icon", item.getSelectedIcon());
                        itemOb.put("url", item.getUrl());
                        itemOb.put("summary", item.getSummary());
                        itemOb.put("is_new", item.isNew());
                        itemOb.put("sn", item.getOrder());
                        itemObjs.put(itemOb);
                    }
                    JSONObject navigatorData = new JSONObject();
                    navigatorData.put(id, itemObjs);
                    return navigatorData;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * Builds {id: [conditions]}, where each entry holds the condition title, the fixed type
     * "nodes" and its options. Returns null when the component has no condition list or a put
     * fails.
     */
    private static JSONObject loadFilterNodes(String id, TplComponentBean component) {
        if (component.getCondition() != null) {
            List<TplFilterCondition> conditions = component.getCondition();
            try {
                JSONArray condsOb = new JSONArray();
                for (int i = 0; i < conditions.size(); i++) {
                    TplFilterCondition cond = conditions.get(i);
                    JSONObject itemOb = new JSONObject();
                    itemOb.put("title", cond.getTitle());
                    itemOb.put("type", "nodes");
                    itemOb.put("options", cond.getOptions());
                    condsOb.put(itemOb);
                }

                JSONObject conditionsObject = new JSONObject();
                conditionsObject.put(id, condsOb);
                return conditionsObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    private static JSONObject loadModelDatas(String id, TplDataSourceBean dataSource) {
        if (dataSource == null) {
            return null;
        }
        int nums = DATA_PAGE_COUNT;
        if (dataSource.getNums() > 0) {
            nums = dataSource.getNums();
        }
        // Example: a data source with nums 0 and nodes ["a"] fetches at most 10 rows of its model
        // whose nodes text contains "a".
        List<TplModelDataBean> pageDatas = getModelDatas(dataSource.getModel(), dataSource.getNodes(), nums);
        JSONObject pageObject = new JSONObject();
        if (pageDatas != null) {
            try {
                JSONArray records = new JSONArray();
                JSONObject itemOb;
                TplModelDataBean dataBean;
                for (int i = 0; i < pageDatas.size(); i++) {
                    dataBean = pageDatas.get(i);
                    // Each row's data text becomes the record object, with "id" and "nodes" added
                    // to it. A single row that fails to parse makes the whole method return null.
                    itemOb = new JSONObject(dataBean.getData());
                    itemOb.put("id", dataBean.getId());
                    itemOb.put("nodes", dataBean.getNodes());
                    records.put(itemOb);
                }
                pageObject.put(id, records);
                return pageObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The map is created before reading, so a missing, empty or unparseable file leaves an empty
     * cache. That cache is not retried until setCurrentFileId clears it.
     */
    private static void readNavigators() {
        if (navigatorDatas == null) {
            navigatorDatas = new HashMap<>();
            String nPath = getTplDataNavigPath(currentFileId);
            // The file is init.json inside the navigators folder under the data directory.
            File navigatorFile = DDStorageUtils.getFile(false, nPath, "init.json");
            if (navigatorFile.exists()) {
                StringBuilder sb = DDFileUtils.readFile(navigatorFile.getAbsolutePath());
                if (sb != null && sb.length() > 0) {
                    try {
                        List<TplNavigatorBean> navigators = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(sb.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject javItem = jsonArray.getJSONObject(i);
                            TplNavigatorBean navigator = new TplNavigatorBean();
                            navigator.setName(javItem.getString("name"));
                            navigator.setSlug(javItem.getString("slug"));
                            // Items are read as text and parsed into a TplNavigatorItem list,
                            // which setItems then sorts by order.
                            String items = javItem.getString("items");
                            if (!TextUtils.isEmpty(items)) {
                                navigator.setItems(DDJsonUtils.parseList(items, TplNavigatorItem.class));
                            }
                            navigators.add(navigator);
                        }
                        // The map is filled only after every entry has parsed, so a JSONException
                        // leaves it empty. When a slug repeats, the last navigator wins.
                        for (TplNavigatorBean nav : navigators) {
                            navigatorDatas.put(nav.getSlug(), nav);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Reads each plain file directly inside the data records folder. Subfolders are skipped, not
     * descended into. Does nothing when the folder is missing.
     */
    public static void readFileDatas() {
        String dPath = getTplDataRootPath(currentFileId).toString();
        File dataDir = DDStorageUtils.getFile(false, dPath, TEMPLATE_DATA_RECORDS);
        if (!dataDir.exists()) {
            return;
        }
        File[] files = dataDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    continue;
                }
                readModelData(files[i]);
            }
        }
    }

    /**
     * Expects a JSON array of objects with id, model, nodes and data fields. On a JSONException
     * the records parsed before the bad one are still saved, because saving runs after the catch.
     */
    public static void readModelData(File dataFile) {
        if (dataFile == null) {
            return;
        }
        if (dataFile.exists()) {
            StringBuilder sb = DDFileUtils.readFile(dataFile.getAbsolutePath());
            if (sb != null && sb.length() > 0) {
                List<TplModelDataBean> datas = new ArrayList<>();
                try {
                    JSONArray allDatas = new JSONArray(sb.toString());
                    for (int i = 0; i < allDatas.length(); i++) {
                        JSONObject recordOb = allDatas.getJSONObject(i);
                        String nodes = DDJsonUtils.parseJsonBykey(recordOb, "nodes");
                        TplModelDataBean dbDataBean = new TplModelDataBean();
                        dbDataBean.setId(DDJsonUtils.parseJsonBykey(recordOb, "id"));
                        dbDataBean.setModel(DDJsonUtils.parseJsonBykey(recordOb, "model"));
                        dbDataBean.setNodesStr(nodes);
                        dbDataBean.setData(DDJsonUtils.parseJsonBykey(recordOb, "data"));
                        datas.add(dbDataBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveModelDatas(datas);
            }
        }
    }

    private static boolean isModelNodesData(JSONObject recordOb, List<String> model) {
        if (model == null || model.size() == 0) {
            return true;
        }
        String srNodes = DDJsonUtils.parseJsonBykey(recordOb, "nodes");
        for (int i = 0; i < model.size(); i++) {
            if (srNodes.contains(model.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dropping the cache makes the next loadNavigators read init.json from the new file's
     * directory.
     */
    public static void setCurrentFileId(String fileId) {
        currentFileId = fileId;
        if (navigatorDatas != null) {
            navigatorDatas = null;
        }
    }

    private static String getTplDataRecordPath(String fileId) {
        return getTplDataRootPath(fileId).append(TEMPLATE_DATA_RECORDS).toString();
    }

    private static String getTplDataNavigPath(String fileId) {
        return getTplDataRootPath(fileId).append(TEMPLATE_DATA_NAVIGATOR).toString();
    }

    /**
     * Example: fileId "42" gives PREVIEW_DIR, tpl_preview, 42, app_template, data, joined by
     * File.separator. The result ends with a separator, so callers can append a folder name
     * directly.
     */
    private static StringBuilder getTplDataRootPath(String fileId) {
        return new StringBuilder(DDStorageUtils.PREVIEW_DIR)
                .append(File.separator).append("tpl_preview")
                .append(File.separator)
                .append(fileId).append(File.separator)
                .append("app_template").append(File.separator)
                .append(TEMPLATE_DATA_PATH).append(File.separator);
    }


    /**
     * A new NetCode with code -1 is built for every error report.
     */
    private static NetCode getErrorCode() {
        return new NetCode(-1, "数据有误");
    }

    /**
     * Upserts by primary id: one count query per record decides between update and insert. A null
     * list and null entries are skipped.
     */
    private static void saveModelDatas(List<TplModelDataBean> contents) {
        if (contents == null) {
            return;
        }
        TplModelDataBeanDao dataDao = EntityManager.getInstance().getTplModelDataDao();
        for (int i = 0; i < contents.size(); i++) {
            TplModelDataBean data = contents.get(i);
            if (data != null) {
                QueryBuilder<TplModelDataBean> builder = dataDao.queryBuilder();
                builder.where(TplModelDataBeanDao.Properties.Id.eq(data.getId()));
                long count = builder.count();
                if (count > 0) {
                    dataDao.update(data);
                } else {
                    dataDao.insert(data);
                }
            }
        }
    }

    /**
     * Builds model = ? AND (nodesStr LIKE %n1% OR %n2% ...), capped at limit rows. Empty node
     * strings are dropped, and if none remain only the model filter applies. greenDAO's or() takes
     * two conditions plus varargs, which is why one, two and more conditions are handled
     * separately.
     */
    private static List<TplModelDataBean> getModelDatas(String model, List<String> nodes, int limit) {
        QueryBuilder<TplModelDataBean> builder = EntityManager.getInstance().getTplModelDataDao().queryBuilder();
        WhereCondition[] nodesCs = null;
        if (nodes != null && nodes.size() > 0) {
            List<WhereCondition> nodeConds = new ArrayList<>();
            for (int i = 0; i < nodes.size(); i++) {
                String node = nodes.get(i);
                if (!TextUtils.isEmpty(node)) {
                    WhereCondition nodeCD = TplModelDataBeanDao.Properties.NodesStr.like("%" + node + "%");
                    nodeConds.add(nodeCD);
                }
            }
            nodesCs = nodeConds.toArray(new WhereCondition[0]);
        }
        WhereCondition[] subConds;
        WhereCondition modelCD;
        if (nodesCs != null && nodesCs.length > 0) {
            modelCD = TplModelDataBeanDao.Properties.Model.eq(model);
            if (nodesCs.length == 1) {
                builder.where(modelCD, nodesCs[0]);
            } else if (nodesCs.length == 2) {
                builder.where(modelCD, builder.or(nodesCs[0], nodesCs[1]));
            } else if (nodesCs.length > 2) {
                // Example: nodes a, b, c, d become or(a, b, [c, d]).
                subConds = new WhereCondition[nodesCs.length - 2];
                System.arraycopy(nodesCs, 2, subConds, 0, nodesCs.length - 2);
                builder.where(modelCD, builder.or(nodesCs[0], nodesCs[1], subConds));
            }
        } else {//无节点条件
            builder.where(TplModelDataBeanDao.Properties.Model.eq(model));
        }
        return builder.limit(limit).list();
    }

    /**
     * Returns null when no row has this id.
     */
    private static TplModelDataBean getContentById(String id) {
        QueryBuilder<TplModelDataBean> builder = EntityManager.getInstance().getTplModelDataDao().queryBuilder();
        builder.where(TplModelDataBeanDao.Properties.Id.eq(id));
        return builder.unique();
    }


}

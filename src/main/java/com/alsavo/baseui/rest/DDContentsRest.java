/*
 * Wraps the server's content, component, comment, activity and message endpoints in static request
 * builders. Each method assembles a DDParamter, or passes a JSONArray or JSONObject body directly,
 * and forwards a relative path to DDRest. DDRest performs the call and reports through the
 * ObjectRCB or ArrayRCB callback. Paging travels as api.page and api.size: as parameters, or in
 * the query string when the body is a JSON array. Most overloads supply defaults and delegate to a
 * fuller form. Caching is requested through flags and tags passed to DDRest, and getCache reads
 * entries back under the same component path.
 */
package com.alsavo.baseui.rest;

import android.text.TextUtils;

import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.commons.config.DDConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDContentsRest {
    
    public static <T> void create(String model_slug, String nodesJson, JSONObject dataJson,
            ObjectRCB<T> callBack) {
        // A single node string becomes a one-element array. A null or empty string leaves nodes
        // null, so the nodes field is left out of the request rather than sent empty.
        JSONArray nodes = null;
        if (!TextUtils.isEmpty(nodesJson)) {
            nodes = new JSONArray();
            nodes.put(nodesJson);
        }
        create(model_slug, nodes, dataJson, callBack);
    }
    
    public static <T> void create(String model_slug, JSONArray nodes, JSONObject dataJson,
            ObjectRCB<T> callBack) {
        DDParamter ddParamter = new DDParamter();
        ddParamter.add("model", model_slug);
        // nodes is optional, but data is added unconditionally, even when dataJson is null.
        if (nodes != null) {
            ddParamter.add("nodes", nodes);
        }
        ddParamter.add("data", dataJson);
        DDRest.POST("contents/", ddParamter, callBack);
    }
    
    public static <T> void create(String model_slug, JSONObject dataJson, ObjectRCB<T> callBack) {
        // The cast picks the JSONArray overload, because a bare null would also match the String
        // one.
        create(model_slug, (JSONArray)null, dataJson, callBack);
    }
    
    public static void modify(String pid, String node, JSONObject dataJson) {
        // Sends one node name rather than an array. With no callback, the outcome is not reported
        // back.
        DDParamter ddParamter = new DDParamter();
        ddParamter.add("node", node);
        ddParamter.add("data", dataJson);
        DDRest.PUT("contents/" + pid + "/", ddParamter, null);
    }
    
    public static <T> void destroy(String pid, ObjectRCB<T> callBack) {
        DDParamter ddParamter = new DDParamter();
        DDRest.DELETE("contents/" + pid + "/", ddParamter, callBack);
    }
    
    /** 只用有缓存 **/
    public static <T> void getComponents(String parent_slug, ObjectRCB<T> callBack) {
        // A bare null resolves to the Map overload, since a boolean cannot be null, and that
        // overload turns caching on.
        getComponents(parent_slug, null, callBack);
    }
    
    /** 使用是否使用缓存 **/
    public static <T> void getComponents(String parent_slug, boolean cache, ObjectRCB<T> callBack) {
        // No extra parameters and no cache tag are passed; only the cache flag comes from the
        // caller.
        getComponents(parent_slug, null, cache, null, callBack);
    }
    
    public static <T> void getComponents(String parent_slug, Map<String, String> params,
            ObjectRCB<T> callBack) {
        getComponents(parent_slug, params, true, null, callBack);
    }
    
    public static <T> void getComponents(String parent_slug, Map<String, String> params,
            boolean cache, Object cacheTag, ObjectRCB<T> callBack) {
        // Each map entry is copied in as a string parameter, and a null map adds nothing.
        // parent_slug goes into the path unencoded, so home becomes components/home/.
        DDParamter ddParamter = new DDParamter();
        if (params != null) {
            for (String key : params.keySet()) {
                ddParamter.add(key, params.get(key));
            }
        }
        DDRest.GET("components/" + parent_slug + "/", ddParamter, cache, cacheTag, callBack);
    }
    
    public static <T> void getComponents(JSONArray slugs, Object cacheTag, ObjectRCB<T> callBack) {
        // The slug array is the request body and caching is forced on. This POST overload takes
        // the cache tag after the callback.
        DDRest.POST("components/", slugs, true, callBack, cacheTag);
    }
    
    public static <T> void getComponents(JSONArray slugs, boolean isCache, ObjectRCB<T> callBack) {
        // Here the caller chooses the cache flag, and no tag is passed.
        DDRest.POST("components/", slugs, isCache, callBack);
    }
    
    public static <T> void getNavigators(String parent_slug, Map<String, String> params,
            boolean isCache, ObjectRCB<T> callBack) {
        DDParamter ddParamter = new DDParamter();
        if (params != null) {
            for (String key : params.keySet()) {
                ddParamter.add(key, params.get(key));
            }
        }
        // Same parameter copying as getComponents, but under navigators/ and without a cache tag.
        DDRest.GET("navigators/" + parent_slug + "/", ddParamter, isCache, null, callBack);
    }
    
    public static <T> void getComponents(String parent_slug, int page, int size, boolean isCache,
            ObjectRCB<T> callBack) {
        getComponents(parent_slug, null, page, size, isCache, callBack);
    }
    
    public static <T> void getComponents(String parent_slug, Map<String, String> params, int page,
            int size, boolean isCache, ObjectRCB<T> callBack) {
        DDParamter ddParamter = new DDParamter();
        if (params != null) {
            for (String key : params.keySet()) {
                ddParamter.add(key, params.get(key));
            }
        }
        // Paging is added after the caller's entries, so page and size travel alongside any
        // filters in the same request.
        ddParamter.add("api.page", page);
        ddParamter.add("api.size", size);
        DDRest.GET("components/" + parent_slug + "/", ddParamter, isCache, null, callBack);
    }
    
    public static <T> void getComponents(JSONArray jsonArray, int page, int size,
            ObjectRCB<T> callBack) {
        // Caching defaults to off here, while the slug-array overload without paging forces it on.
        getComponents(jsonArray, page, size, false, callBack);
    }
    
    public static <T> void getComponents(JSONArray jsonArray, int page, int size, boolean isCache,
            ObjectRCB<T> callBack) {
        // The body is the JSON array, so paging cannot go in as parameters and is written into the
        // query string. Page 2, size 10 gives components/?api.page=2&api.size=10.
        StringBuffer url = new StringBuffer("components/");
        url.append("?");
        url.append("api.page=" + page);
        url.append("&");
        url.append("api.size=" + size);
        DDRest.POST(url.toString(), jsonArray, isCache, callBack);
    }
    
    public static <T> void getComponents(JSONArray jsonArray, int page, int size, boolean isCache,
            ObjectRCB<T> callBack, Object cacheTag) {
        // Builds the same URL as the previous overload and also passes the cache tag on.
        StringBuffer url = new StringBuffer("components/");
        url.append("?");
        url.append("api.page=" + page);
        url.append("&");
        url.append("api.size=" + size);
        DDRest.POST(url.toString(), jsonArray, isCache, callBack, cacheTag);
    }
    
    public static <T> void getThirdContent(String url, DDParamter parameter, int pageNum,
            boolean isCache, Object cacheTag, ObjectRCB<T> callBack) {
        // A pageNum of 0 means no paging, and the parameters go through as given, even null.
        // Otherwise a missing object is created, or the caller's own object is changed in place,
        // and the size is fixed at 20.
        if (pageNum != 0) {
            if (parameter == null) {
                parameter = new DDParamter();
            }
            parameter.add("api.page", pageNum);
            parameter.add("api.size", 20);
        }
        DDRest.getThird(url, parameter, isCache, cacheTag, callBack);
    }
    
    /**
     * 
     * @param url request的url
     * @param jsonArray json
     * @param pageNum 页码
     * @param isCache 是否读取缓存
     * @param cacheTag 缓存标签
     * @param callBack 回调
     */
    public static <T> void postThirdContent(String url, JSONArray jsonArray, int pageNum,
            boolean isCache, Object cacheTag, ObjectRCB<T> callBack) {
        // With a JSON array body, paging has to live in the URL. DDHttp.getRequestUrl merges
        // api.page and a fixed api.size of 20 into url. A pageNum of 0 leaves url unchanged.
        if (pageNum != 0) {
            DDParamter parameter = new DDParamter();
            parameter.add("api.page", pageNum);
            parameter.add("api.size", 20);
            url = DDHttp.getRequestUrl(url, parameter);
        }
        DDRest.postThird(url, jsonArray, isCache, cacheTag, callBack);
    }
    
    public static <T> void getContents(String userId, ArrayRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("user_id", userId);
        // Lists a user's contents through an ArrayRCB, so the result is handled as an array.
        DDRest.GET("contents/", parameter, callBack);
    }
    
    public static <T> void getContent(String id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        DDRest.GET("contents/" + id + "/", parameter, callBack);
    }
    
    public static <T> void getContentByIds(String ids, ArrayRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("ids", ids);
        // Requests only the first page, with room for 50 results. ids is passed through as one
        // string.
        parameter.add("api.page", 1);
        parameter.add("api.size", 50);
        DDRest.GET("contents/search/", parameter, callBack);
    }
    
    public static <T> void getNodes(String model_slug, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("model", model_slug);
        DDRest.GET("nodes/", parameter, callBack);
    }
    
    public static <T> void comment(String content_id, String comment, String comment_id,
            ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        // comment_id is added only when non-empty. A null or empty id leaves the field out
        // entirely.
        if (!TextUtils.isEmpty(comment_id)) {
            parameter.add("comment_id", comment_id);
        }
        parameter.add("comment", comment);
        // The version is sent twice: as a parameter and in the path's query string.
        parameter.add("version", "v2");
        DDRest.POST("comments/?version=v2", parameter, callBack);
    }
    
    public static <T> void comment(String content_id, String comment, String model_slug,
            JSONArray imgs, int star, boolean is_anonymous, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("comment", comment);
        parameter.add("model_slug", model_slug);
        // imgs, star and is_anonymous are added as given, with no check for a null array or a star
        // range.
        parameter.add("img", imgs);
        parameter.add("star", star);
        parameter.add("is_anonymous", is_anonymous);
        DDRest.POST("comments/?version=v2", parameter, callBack);
    }
    
    public static <T> void commentLike(String comment_id, boolean isLike, ObjectRCB<T> callBack) {
        // true records the activity with a POST to comments/activities/. false removes it with a
        // DELETE that carries the same comment_id and verb, so one flag switches both ways.
        // commentDisLike and commentFavor do the same with their own verbs.
        if (isLike) {
            commentAction(comment_id, "like", callBack);
        } else {
            commentDelete(comment_id, "like", callBack);
        }
    }
    
    public static <T> void commentDisLike(String comment_id, boolean isDisLike,
            ObjectRCB<T> callBack) {
        if (isDisLike) {
            commentAction(comment_id, "dislike", callBack);
        } else {
            commentDelete(comment_id, "dislike", callBack);
        }
    }
    
    public static <T> void commentFavor(String comment_id, boolean isFavor, ObjectRCB<T> callBack) {
        if (isFavor) {
            commentAction(comment_id, "favor", callBack);
        } else {
            commentDelete(comment_id, "favor", callBack);
        }
    }
    
    /**
     * commentAction and commentDelete build identical parameters. Only the HTTP method differs,
     * and that is what separates adding an activity from removing it.
     */
    private static <T> void commentAction(String comment_id, String verb, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("comment_id", comment_id);
        parameter.add("verb", verb);
        DDRest.POST("comments/activities/", parameter, callBack);
    }
    
    private static <T> void commentDelete(String comment_id, String verb, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("comment_id", comment_id);
        parameter.add("verb", verb);
        DDRest.DELETE("comments/activities/", parameter, callBack);
    }
    
    public static void commentDestroy(String id) {
        DDParamter parameter = new DDParamter();
        // The id travels both in the path and as a parameter, and no callback is given.
        parameter.add("id", id);
        DDRest.DELETE("comments/" + id + "/", parameter, null);
    }
    
    public static <T> void getCmpComments(String id, int pageNum, int pageSize, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("id", id);
        // Asks for v3 comments. getComments with an ArrayRCB asks for v2, and its ObjectRCB form
        // sends this same v3 request, so the callback type chooses the version.
        parameter.add("version", "v3");
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        DDRest.GET("comments/", parameter, callBack);
    }
    
    public static <T> void getComments(String id, int pageNum, int pageSize, ArrayRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("id", id);
        parameter.add("version", "v2");
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        DDRest.GET("comments/", parameter, callBack);
    }
    
    public static <T> void getComments(String id, int pageNum, int pageSize, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("id", id);
        parameter.add("version", "v3");
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        DDRest.GET("comments/", parameter, callBack);
    }
    
    public static <T> void getMainUISlides(ArrayRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        // Caching is turned on through the GET overload that takes a flag but no cache tag.
        DDRest.GET("contents/mainui/slides/", parameter, true, callBack);
    }
    
    public static <T> void getSearchContents(String q, String model_slugs, int pageNum,
            int pageSize, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("q", q);
        // In e-business builds the model filter becomes youzan_product, and model_slugs is
        // ignored.
        parameter.add("model_slug", DDConfig.isEbusiness() ? "youzan_product" : model_slugs);
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        DDRest.GET("contents/search/", parameter, callBack);
    }
    
    public static <T> void createZan(String content_id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        // createZan and cancelZan send the same content_id and verb like: POST adds the activity
        // and DELETE removes it. The favor and subscribe pairs below follow the same pattern.
        parameter.add("verb", "like");
        DDRest.POST("activities/", parameter, callBack);
    }
    
    public static <T> void cancelZan(String content_id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("verb", "like");
        DDRest.DELETE("activities/", parameter, callBack);
    }
    
    public static <T> void getZans(String content_id, int pageNum, int pageSize,
            ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("verb", "like");
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        // The content id is part of the path, so no content_id parameter is added, only the verb
        // and paging.
        DDRest.GET("contents/" + content_id + "/users/", parameter, callBack);
    }
    
    public static <T> void commentZan(String comment_id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("comment_id", comment_id);
        parameter.add("verb", "like");
        DDRest.POST("comments/activities/", parameter, callBack);
    }
    
    public static <T> void createFavor(String content_id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("verb", "favor");
        DDRest.POST("activities/", parameter, callBack);
    }
    
    public static <T> void cancelFavor(String content_id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("verb", "favor");
        DDRest.DELETE("activities/", parameter, callBack);
    }
    
    public static <T> void getFavors(int pageNum, int pageSize, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("verb", "favor");
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        DDRest.GET("members/content_activity/", parameter, callBack);
    }
    
    public static <T> void deleteFavor(JSONArray content_ids, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("verb", "favor");
        // Removes several favorites in one POST, with the ids sent as a JSON array under
        // content_ids.
        parameter.add("content_ids", content_ids);
        DDRest.POST("members/content_activity/batch_delete/", parameter, callBack);
    }
    
    public static <T> void getPushMsgs(int page, int page_size, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        // This endpoint pages with page and page_size instead of api.page and api.size, and its
        // path has no trailing slash.
        parameter.add("page", page);
        parameter.add("page_size", page_size);
        DDRest.GET("push/index", parameter, callBack);
    }
    
    public static <T> void getModelDatas(String model_slug, int pageNum, int pageSize,
            ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        // model_slug goes into the path unencoded, so shop gives models/shop/records/.
        DDRest.GET("models/" + model_slug + "/records/", parameter, callBack);
    }
    
    public static <T> void getModelSearchDatas(String model_slug, String q, int pageNum,
            int pageSize, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("q", q);
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        DDRest.GET("models/" + model_slug + "/records/search/", parameter, callBack);
    }
    
    /** 根据id读取组件缓存 **/
    public static String getCache(String id) {
        // Reads the cache under the same relative path that getComponents(String...) requests, so
        // it returns what an earlier cached call for this id stored. The result when nothing was
        // stored depends on DDRest.readCache.
        return DDRest.readCache("components/" + id + "/");
    }
    
    public static <T> void getNumWithMe(ObjectRCB<T> callBack) {
        DDRest.GET("members/current_user/messages/count/", callBack);
    }
    
    public static <T> void getSysMessageList(int pageNum, int pageSize, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("api.page", pageNum);
        parameter.add("api.size", pageSize);
        DDRest.GET("members/current_user/system_messages/", parameter, callBack);
    }
    
    public static <T> void deleteSysMessages(JSONArray ids, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        // The id array is sent under the singular key id.
        parameter.add("id", ids);
        DDRest.POST("members/current_user/system_messages/bulk_delete/", parameter, callBack);
    }
    
    public static <T> void createSubscribe(String content_id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("verb", "subscribe");
        DDRest.POST("activities/", parameter, callBack);
    }
    
    public static <T> void cancelSubscribe(String content_id, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("verb", "subscribe");
        DDRest.DELETE("activities/", parameter, callBack);
    }
    
    public static <T> void getTaskList(JSONArray tasks, ObjectRCB<T> callBack) {
        // The task array is posted as the body unchanged, without a DDParamter.
        DDRest.POST("ui_tasks/", tasks, callBack);
    }
    
    public static <T> void getTaskScores(String task_code, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        // The task code is placed in the path, and the parameter object stays empty.
        DDRest.POST("ui_tasks/" + task_code + "/award/", parameter, callBack);
    }
    
    public static <T> void updateEvent(String event, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("event", event);
        DDRest.POST("events/", parameter, callBack);
    }
    
    public static <T> void getGlobalRecords(JSONObject parameter, ObjectRCB<T> callBack) {
        DDRest.POST("contents/global_records/", parameter, callBack);
    }
    
    public static <T> void activitys(String content_id, String action,
            Map<String, String> actionFields, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("verb", action);
        // Extra fields are packed into one JSONObject under data, but only when the map is
        // non-empty. A field whose put throws is printed and skipped, and the remaining fields are
        // still sent.
        if (actionFields != null && !actionFields.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            for (String key : actionFields.keySet()) {
                try {
                    jsonObject.put(key, actionFields.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            parameter.put("data", jsonObject);
        }
        DDRest.POST("activities/", parameter, callBack);
    }
    
    public static <T> void deleteActivitys(String content_id, String action, ObjectRCB<T> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("content_id", content_id);
        parameter.add("verb", action);
        // Removes the activity that activitys created for the same content and verb. Extra fields
        // are not sent on removal.
        DDRest.DELETE("activities/", parameter, callBack);
    }
    
    public static <T> void activitiesBatch(JSONArray jsonArray, ObjectRCB<T> callBack) {
        // The array is posted as the body unchanged, and no per-item parameters are added here.
        DDRest.POST("activities/batch/", jsonArray, callBack);
    }
}

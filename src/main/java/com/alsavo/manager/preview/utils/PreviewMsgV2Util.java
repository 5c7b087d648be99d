/*
 * Applies version-2 preview push messages. An UPDATE for a list module patches that module's
 * stored JSON style file: attributes for the named sub-view and for each related view are merged
 * in, the file is saved, and the component controller gets the new style. Any resource images are
 * then downloaded before finish reports success. UPDATE messages for main_ui, guide and welcome
 * are refused. Every other operation reloads the target's views config instead.
 */
package com.alsavo.manager.preview.utils;

import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.commons.v3.controller.DDComponentController;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.common.PreviewPushMessage;
import com.alsavo.manager.preview.common.PreviewPushMsgV2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PreviewMsgV2Util {
    public static void dealMessage(String message, final ILoadFinish finish) {
        PreviewPushMsgV2 msg = new PreviewPushMsgV2(message);
        if (msg == null) {
            finish.onLoadFinish(false, null);
            return;
        }
        if (msg.getOperation() == PreviewPushMessage.OPERATION.UPDATE) {
            // 当修改时需要进行合并。修改的是ListLayout
            if (msg.getTarget().equals("main_ui")) {
                finish.onLoadFinish(false, null);
            } else if (msg.getTarget().equals("guide")) {
                finish.onLoadFinish(false, null);
            } else if (msg.getTarget().equals("welcome")) {
                finish.onLoadFinish(false, null);
            } else {
                dealListConfig(msg, finish);
            }

        } else {// 覆盖，添加，删除都根据规则处理目标
            List list = new ArrayList<String>(1);
            list.add(msg.getTarget());
            PreviewConfigUtil.getViewsConfig(list, finish);
        }
    }

    /**
     * v2.0修改时用
     */
    private static void dealListConfig(final PreviewPushMsgV2 msg, final ILoadFinish loadListener) {
        // The root view id is used as the stored file name. An id with a slash or backslash, or
        // equal to "." or "..", is refused so that it names a single file.
        final String fileName = msg.getRootViewId();
        if (fileName != null && (fileName.contains("/") || fileName.contains("\\")
                || fileName.equals("..") || fileName.equals("."))) {
            loadListener.onLoadFinish(false, null);
            return;
        }
        File file = PreviewConfigReader.getPreviewConfigFile(false, fileName);
        // If the file does not exist yet, the target's views config is fetched first, and the file
        // is looked up again after that succeeds.
        if (file.exists()) {
            mergeListConfig(file, msg, loadListener);
        } else {
            List<String> ids = new ArrayList<>();
            ids.add(msg.getTarget());
            PreviewConfigUtil.getViewsConfig(ids, new ILoadFinish() {
                @Override
                public void onLoadFinish(boolean success, String path) {
                    if (success) {
                        File file = PreviewConfigReader.getPreviewConfigFile(false, fileName);
                        mergeListConfig(file, msg, loadListener);
                    } else {
                        loadListener.onLoadFinish(false, "资源获取失败，请重试");
                    }

                }

            });
        }
    }

    private static void mergeListConfig(File file, PreviewPushMsgV2 msg, final ILoadFinish finish) {
        if (file.exists()) {
            // Empty or unreadable file content falls through to the failure callback at the end.
            StringBuilder newBuilder = DDFileUtils.readFile(file.getAbsolutePath());
            if (newBuilder != null && newBuilder.length() > 0) {
                try {
                    String newListJson = newBuilder.toString();
                    JSONObject jsonObject = new JSONObject(newListJson);
                    if (jsonObject != null) {
                        Map<String, Object> viewAttrs = msg.getArrts();
                        if (viewAttrs != null && viewAttrs.size() > 0) {
                            // Attributes are merged only when the JSON has a top-level key equal
                            // to the sub-view id. A missing key is skipped without error.
                            if (jsonObject.has(msg.getSubViewId())) {
                                PreviewMsgUtil.mergeViewAttrs(jsonObject.getJSONObject(msg.getSubViewId()), viewAttrs);
                            }
                        }
                        Map<String, Object> views = msg.getRelateViews();
                        if (views != null && views.size() > 0) {
                            Set<String> viewIds = views.keySet();
                            for (String viewId : viewIds) {
                                if (jsonObject.has(viewId)) {
                                    // Each related view's value is parsed as its own attribute
                                    // map. For example, an entry v1 merges its attributes into the
                                    // JSON object under key v1. Ids not present in the file are
                                    // ignored.
                                    PreviewMsgUtil.mergeViewAttrs(jsonObject.getJSONObject(viewId), PreviewPushMsgV2.getViewAttrs(views.get(viewId).toString()));
                                }
                            }
                        }
                        // The file is saved and the controller updated before any image loads, so
                        // the style change stays even if a download later fails.
                        PreviewConfigReader.saveViewCfg(jsonObject.toString(), file.getName());
                        DDComponentController.updateViewStyle(msg.getTarget(), msg.getRootViewId(), jsonObject.toString());
                        Map<String, Object> resourceMap = msg.getResourceMap();
                        if (resourceMap != null && resourceMap.size() > 0) {
                            // Resource keys and the toString of their values are passed to
                            // loadImageRes, which then reports through finish.
                            HashMap<String, String> pathMap = new HashMap<String, String>(resourceMap.size());
                            Set<String> paths = resourceMap.keySet();
                            for (String path : paths) {
                                pathMap.put(path, resourceMap.get(path).toString());
                            }
                            PreviewConfigUtil.loadImageRes(pathMap, finish);
                            return;
                        }

                    }
                    finish.onLoadFinish(true, "配置更新完成");
                    return;
                } catch (JSONException e) {
                    // A parse error is logged and ends in the failure callback below.
                    e.printStackTrace();
                }
            }

        }
        finish.onLoadFinish(false, null);

    }


}

/*
 * Handles a version-3 preview push message: an update patches the target page's stored config
 * file, and any other operation reloads that page's config via PreviewConfigUtil.loadViewsConfig.
 * dealMessage routes by operation. dealPageConfig validates the root view id as a file name and
 * downloads the config first when it is missing. mergeListConfig applies the per-view attribute
 * map, adds views the file lacks, saves the result and may start image downloads. The caller hears
 * the outcome only through loadListener.onLoadFinish, invoked here or by the PreviewConfigUtil
 * call that receives the listener.
 */
package com.zenbefen.android.preview.utils;

import android.text.TextUtils;

import com.alsavo.base.utils.DDFileUtils;
import com.zenbefen.android.preview.common.ILoadFinish;
import com.zenbefen.android.preview.common.PreviewPushMessage;
import com.zenbefen.android.preview.common.PreviewPushMsgV3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推送的配置文件字段3.0
 */
public class PreviewMsgV3Util {

    /**
     * Only guide and welcome updates are refused with onLoadFinish(false, null); every other
     * update target, main_ui included, goes to dealPageConfig.
     */
    public static void dealMessage(String message, final ILoadFinish loadListener) {
        final PreviewPushMsgV3 pushMsg = new PreviewPushMsgV3(message);
        if (pushMsg == null) {
            loadListener.onLoadFinish(false, null);
        } else if (TextUtils.equals(pushMsg.getOperation(), PreviewPushMessage.OPERATION.UPDATE.getOperation())) {
            //mainui配置可更改，不支持修改引导页和欢迎页
            if (pushMsg.getTarget().equals("guide")) {
                loadListener.onLoadFinish(false, null);
            } else if (pushMsg.getTarget().equals("welcome")) {
                loadListener.onLoadFinish(false, null);
            } else {
                //根据target监听界面更新配置文件
                dealPageConfig(pushMsg, loadListener);
            }
        } else {
            // Non-update operations reload just this one page, and PreviewConfigUtil reports
            // through the same listener.
            List<String> pages = new ArrayList<>(1);
            pages.add(pushMsg.getTarget());
            PreviewConfigUtil.loadViewsConfig(pages, loadListener);
        }
    }

    /**
     * 处理更新配置操作
     */
    private static void dealPageConfig(final PreviewPushMsgV3 push, final ILoadFinish loadListener) {
        // The root view id is used as the config file name, so it is checked to be a bare name
        // before building the file.
        final String fileName = push.getRootViewId();
        if (!isPlainFileName(fileName)) {
            loadListener.onLoadFinish(false, null);
            return;
        }
        File file = PreviewConfigUtil.getPreviewConfigFile(false, fileName);
        if (file.exists()) {
            mergeListConfig(file, push, loadListener);
        } else {
            List<String> pages = new ArrayList<>();
            pages.add(push.getTarget());
            //本地不存在，直接获取服务器资源
            PreviewConfigUtil.loadViewsConfig(pages, new ILoadFinish() {
                @Override
                public void onLoadFinish(boolean isSuccess, String data) {
                    // The file is looked up again only after a successful fetch. A failed fetch
                    // reports CONFIG_RES_FAIL as data instead of null.
                    if (isSuccess) {
                        File config = PreviewConfigUtil.getPreviewConfigFile(false, fileName);
                        mergeListConfig(config, push, loadListener);
                    } else {
                        loadListener.onLoadFinish(false,
                                PreviewNotifyUtil.CONFIG_RES_FAIL);
                    }
                }
            });
        }
    }

    /**
     * 配置文件名不能包含目录
     */
    private static boolean isPlainFileName(String name) {
        return name == null || (name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name));
    }

    /**
     * 根据接收到的消息合并配置文件
     */
    private static void mergeListConfig(File cfgFile, PreviewPushMsgV3 push, ILoadFinish loadListener) {
        if (cfgFile.exists()) {
            StringBuilder builder = DDFileUtils.readFile(cfgFile.getAbsolutePath());
            // A missing, unreadable or empty file content skips all edits and ends in
            // onLoadFinish(false, null).
            if (builder != null && builder.length() > 0) {
                try {
                    String configData = builder.toString();
                    JSONObject objConfig = new JSONObject(configData);
                    if (objConfig != null) {
                        //改变其他被影响到的组建(style)的主view属性
                        Map<String, Object> viewsAttr = push.getViewsAttrMap();
                        // Each view id in the message either has its existing entry merged with
                        // the attributes from getViewAttrById, or, when the config lacks it, gets
                        // the raw map value stored under that id. This lets one update add new
                        // views as well as change existing ones.
                        if (viewsAttr != null && viewsAttr.size() > 0) {
                            Set<String> viewKeys = viewsAttr.keySet();
                            Iterator<String> keys = viewKeys.iterator();
                            while (keys.hasNext()) {
                                String keyView = keys.next();
                                if (objConfig.has(keyView)) {
                                    JSONObject objSubView = objConfig.getJSONObject(keyView);
                                    Map<String, Object> viewAttrs = push.getViewAttrById(keyView);
                                    PreviewMsgUtil.mergeViewAttrs(objSubView, viewAttrs);
                                } else {
                                    //配置中不存在的view直接加入
                                    Object keyConfig = viewsAttr.get(keyView);
                                    objConfig.put(keyView, keyConfig);
                                }
                            }
                        }

                        //保存配置文件
                        PreviewConfigUtil.saveListCfg(objConfig.toString(), cfgFile.getName());

                        //获取图片资源
                        Map<String, Object> resMap = push.getResourceMap();
                        // Listed resources are flattened to strings and handed to loadImageRes
                        // together with the listener. This method then returns, and the image
                        // download reports the final result.
                        if (resMap != null && resMap.size() > 0) {
                            Map<String, String> res = new HashMap<>(resMap.size());
                            Set<String> resKeys = resMap.keySet();
                            Iterator<String> keys = resKeys.iterator();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                res.put(key, resMap.get(key).toString());
                            }
                            PreviewConfigUtil.loadImageRes(res, loadListener);
                            return;
                        }
                    }

                    // Reached after saving when no resources are listed. A JSONException during
                    // parsing or merging skips the save and ends in onLoadFinish(false, null).
                    loadListener.onLoadFinish(true, "配置更新完成");
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loadListener.onLoadFinish(false, null);
        } else {
            //本地不存在该配置文件
            loadListener.onLoadFinish(false, null);
        }
    }
}

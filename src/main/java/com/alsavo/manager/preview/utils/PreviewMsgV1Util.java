/*
 * Applies version-1 preview push messages to the in-memory app config. A MERGE message is split by
 * property path. Resource paths download images. Menu, splash, guide and module paths write one
 * field found by reflection in updateValue. Any other path edits a list module's config, which is
 * then saved as a style file. Every other operation simply reloads the target's views config.
 * Results go back through the ILoadFinish passed in, which can be called once per property of a
 * message.
 */
package com.alsavo.manager.preview.utils;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDTitleContent;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.common.PreviewPushMessage;
import com.alsavo.manager.preview.common.PreviewPushMsgV1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PreviewMsgV1Util {
    public static void dealMessage(String message, final ILoadFinish finish) {
        PreviewPushMsgV1 msg = new PreviewPushMsgV1(message);
        if (msg == null) {
            finish.onLoadFinish(false, null);
            return;
        }
        // Overwrite, add and delete do not patch fields; they reload the target's views config
        // through PreviewConfigUtil.
        if (msg.getOperation() == PreviewPushMessage.OPERATION.MERGE) {
            // 修改是根据针对目标进行处理
            mergeProperty(msg, finish);

        } else {//覆盖，添加，删除都根据规则处理目标
            List list = new ArrayList<String>(1);
            list.add(msg.getTarget());
            PreviewConfigUtil.getViewsConfig(list, finish);
        }
    }

    private static void mergeProperty(PreviewPushMsgV1 msg, ILoadFinish finish) {
        if (msg == null) {
            return;
        }
        // With no paths or no values nothing changes and finish is not called. The code below
        // relies on the value list being non-empty.
        if (msg.getPathList() == null || msg.getPathList().size() == 0) {
            return;
        }
        if (msg.getValueList() == null || msg.getValueList().size() == 0) {
            return;
        }

        // Each path is handled on its own and may call finish separately, so a message with two
        // paths can report twice.
        for (String property : msg.getPathList()) {
            if (property.startsWith("resource.")) {
                mergeResource(property, msg.getValueList(), finish);
            } else {
                String path = null;
                Object obj = null;
                String value = msg.getValidValue();
                // Example: target main_ui with property menu.mainNavBar.title gives path
                // mainNavBar.title, written on DDConfig.menu.
                if (TextUtils.equals(msg.getTarget(), "main_ui") && property.startsWith("menu.")) {
                    path = property.substring("menu.".length(), property.length());
                    if (TextUtils.isEmpty(path)) continue;
                    // For the nav bar's left drawable the value is an image URL; it is downloaded
                    // and the local path becomes the left drawable.
                    if (path.startsWith("mainNavBar.navLeftDrawable")) {
                        String iconPath = msg.getValidValue();
                        mergeLeftIcon(iconPath, finish);
                        continue;
                    }
                    obj = DDConfig.menu;
                    value = msg.getValidValue();
                } else if (TextUtils.equals(msg.getTarget(), "welcome")) {
                    // The length of "splash." is cut from the front whatever the property starts
                    // with. The rest is applied on the splash config, and the guide branch below
                    // works the same way.
                    path = property.substring("splash.".length(), property.length());
                    obj = DDConfig.appConfig.splash;
                    value = msg.getValidValue();
                } else if (TextUtils.equals(msg.getTarget(), "guide")) {
                    path = property.substring("guide.".length(), property.length());
                    obj = DDConfig.appConfig.guide;
                    value = msg.getValidValue();
                } else if (property.startsWith("moduleList.")) {
                    // For main_ui the module comes from the extend id instead of the target. If no
                    // module is found, updateValue gets a null bean and returns without a
                    // callback.
                    obj = DDConfig.getModule(msg.getTarget());
                    if (msg.getTarget().equals("main_ui")) {
                        obj = DDConfig.getModule(msg.getExtendId());
                    }
                    path = property.substring("moduleList.".length(), property.length());
                    if (TextUtils.isEmpty(path)) {
                        finish.onLoadFinish(false, null);
                        continue;
                    }
                    value = msg.getValidValue();
                } else {
                    // Any other property is treated as an edit on the list module whose id is the
                    // target.
                    dealListConfig(property, msg, finish);
                    continue;
                }
                updateValue(obj, path, value, finish);

            }
        }
    }

    /**
     * 处理列表组件的消息
     */
    private static void dealListConfig(final String property, final PreviewPushMsgV1 msg, final ILoadFinish loadListener) {
        // If no module has this target id, nothing happens and the listener is not called. When
        // the page config is not loaded yet, it is fetched first and the merge runs only on
        // success.
        if (DDConfig.getModule(msg.getTarget()) != null) {
            boolean pageInit = PreviewConfigUtil.isPageInit(msg.getTarget());
            if (pageInit) {
                mergeListConfig(property, msg, loadListener);
            } else {
                List<String> ids = new ArrayList<>();
                ids.add(msg.getTarget());
                PreviewConfigUtil.getViewsConfig(ids, new ILoadFinish() {
                    @Override
                    public void onLoadFinish(boolean success, String path) {
                        if (success) {
                            mergeListConfig(property, msg, loadListener);
                        } else {
                            loadListener.onLoadFinish(false, "资源获取失败，请重试");
                        }

                    }

                });
            }
        }
    }

    private static void mergeListConfig(final String property, final PreviewPushMsgV1 msg, final ILoadFinish loadListener) {
        // After a successful field update, the whole list config is serialized to JSON and saved
        // as module_<target>_style, so the edit is kept in the stored style as well as in memory.
        final DDListConfig listCfg = PreviewConfigReader.getListCfgByModuleId(msg.getTarget());
        if (listCfg != null) {
            // A components.<field> property edits the component whose id equals the message's
            // extend id. Example: components.title with extend id c1 updates the title field of
            // component c1.
            if (property.startsWith("components.")) {
                boolean changed = false;
                if (listCfg.components != null && listCfg.components.size() > 0) {
                    for (DDComponentCfg cfg : listCfg.components) {
                        if (TextUtils.equals(cfg.id, msg.getExtendId())) {
                            changed = true;
                            String path = property.substring("components.".length(), property.length());
                            if (!TextUtils.isEmpty(path)) {
                                updateValue(cfg, path, msg.getValidValue(), new ILoadFinish() {

                                    @Override
                                    public void onLoadFinish(boolean success, String path) {
                                        if (success) {
                                            PreviewConfigReader.saveViewCfg(
                                                    DDJsonUtils.toJson(listCfg),
                                                    "module_" + msg.getTarget() + "_style");
                                        }
                                        loadListener.onLoadFinish(success, path);
                                    }
                                });
                            }

                        }
                    }
                }
                // No component matched the extend id, which is treated as a newly added component.
                // The user is asked to refresh config and the call fails.
                if (!changed) {
                    DDToast.showToast(PreviewGotoUtil.topActivity(), "添加新组件，请刷新配置后重试");
                    loadListener.onLoadFinish(false, null);
                }
            } else {
                updateValue(listCfg, property, msg.getValidValue(), new ILoadFinish() {

                    @Override
                    public void onLoadFinish(boolean success, String path) {
                        if (success) {
                            PreviewConfigReader.saveViewCfg(
                                    DDJsonUtils.toJson(listCfg),
                                    "module_" + msg.getTarget() + "_style");
                        }
                        loadListener.onLoadFinish(success, path);
                    }
                });
            }

        } else {
            loadListener.onLoadFinish(false, null);
        }
    }

    private static void mergeResource(String property, List<String> values, ILoadFinish finish) {
        // The caller guarantees a non-empty value list. Example: resource.guide.fg with values
        // [u1, u2] becomes prefix guide_, and u1 and u2 load to guide_1.png and guide_2.png.
        // guide.bg uses the prefix guide_bg_ instead.
        String path = property.substring("resource.".length(), property.length());
        if (TextUtils.isEmpty(path)) {
            finish.onLoadFinish(false, null);
            return;
        }
        // 判断是否是guide引导页
        if (path.contains("guide")) {
            if (path.contains("guide.fg")) {
                // 英文+阿拉伯数字+下划线
                path = "guide_";
            } else if (path.contains("guide.bg")) {
                path = "guide_bg_";
            }

            // Existing files with this prefix are cleared before the new images are loaded, so old
            // numbered guide images do not remain.
            PreviewConfigReader.clearGuideResource(path);
            if (values == null || values.size() <= 0) {
                finish.onLoadFinish(false, null);
                return;
            }
            int size = values.size();
            Map<String, String> pathMap = new HashMap<String, String>(size);
            for (int i = 0; i < size; i++) {
                String url = values.get(i);
                pathMap.put(url, path + (i + 1) + ".png");
            }
            PreviewConfigUtil.loadImageRes(pathMap, finish);
        } else {
            // Outside the guide paths only the first URL is used, downloaded to the path itself.
            String url = values.get(0);
            if (!TextUtils.isEmpty(url)) {
                PreviewConfigUtil.loadImageRes(url, path, finish);
            } else {
                finish.onLoadFinish(false, null);
            }

        }

    }

    /**
     * The image is downloaded first. The nav bar's left drawable is switched to the local path
     * only on success, and the outcome is passed on either way.
     */
    private static void mergeLeftIcon(String path, final ILoadFinish loadListener) {
        PreviewConfigUtil.loadImageRes(path, new ILoadFinish() {

            @Override
            public void onLoadFinish(boolean success, String path) {
                if (success) {
                    DDConfig.menu.mainNavBar.navLeftDrawable.drawable = path;
                }
                loadListener.onLoadFinish(success, path);
            }
        });
    }

    /**
     * Walks a dotted path from bean by reflection and sets the last field from the string value.
     * Example: mainNavBar.navLeftDrawable.drawable splits into three keys. After the loop, obj is
     * the navLeftDrawable object, field is its drawable field and cls is that field's type. A null
     * intermediate object or an unknown key fails the callback.
     */
    private static void updateValue(final Object bean, String path, String value, final ILoadFinish callBack) {
        // A null bean, empty path, null value or null callback returns with no callback at all.
        if (bean == null || TextUtils.isEmpty(path) || value == null || callBack == null) {
            return;
        }
        String[] keys = path.split("\\.");
        if (keys == null) {
            callBack.onLoadFinish(false, null);
        }
        Class<? extends Object> cls = bean.getClass();
        Field field = null;
        Object obj = bean;
        try {
            for (String key : keys) {
                // The field found for the previous key is read only now, so obj always holds the
                // object that owns the next key's field.
                if (field != null) {
                    obj = field.get(obj);
                    if (obj == null) {
                        callBack.onLoadFinish(false, null);
                        return;
                    }
                }
                // The lookup uses the declared type of the previous field, not the runtime class
                // of obj.
                field = ReflectionUtils.getDeclaredField(cls, key);
                if (field != null) {
                    cls = field.getType();
                } else {
                    callBack.onLoadFinish(false, null);
                    return;
                }
            }
            // Simple types take the raw string. Field types outside these groups, DDColor and
            // DDTitleContent report failure.
            if (cls.isPrimitive() || cls.getName().contains("String")
                    || cls.getName().contains("Integer")
                    || cls.getName().contains("Boolean")) {
                // The name checks match any class whose name contains String, Integer or Boolean.
                // ReflectionUtils.setBasicValue does the conversion from the string.
                ReflectionUtils.setBasicValue(obj, field, value);
                callBack.onLoadFinish(true, null);
            } else if (cls.isAssignableFrom(DDColor.class)) {
                String drawablePath = DDJsonUtils.parseJsonBykey(value, "drawable");

                if (TextUtils.isEmpty(drawablePath)) {
                    DDColor ddcolor = new DDColor();
                    ddcolor.color = DDJsonUtils.parseJsonBykey(value, "color");
                    ddcolor.aColor = DDJsonUtils.parseJsonBykey(value, "aColor");
                    field.setAccessible(true);
                    field.set(obj, ddcolor);
                    callBack.onLoadFinish(true, null);
                } else {
                    PreviewNotifyUtil.notifyConfigRefreshing();
                    // field and obj are copied to finals so the download callback writes to the
                    // same target the walk found.
                    final Field oldField = field;
                    final Object oldObject = obj;
                    PreviewConfigUtil.loadImageRes(drawablePath, new ILoadFinish() {

                        @Override
                        public void onLoadFinish(boolean success, String path) {
                            if (success) {
                                try {
                                    DDColor ddcolor = new DDColor();
                                    ddcolor.color = DDJsonUtils.parseJsonBykey(value, "color");
                                    ddcolor.aColor = DDJsonUtils.parseJsonBykey(value, "aColor");
                                    ddcolor.drawable = path;
                                    oldField.setAccessible(true);
                                    oldField.set(oldObject, ddcolor);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            callBack.onLoadFinish(success, path);
                        }
                    });
                }
            } else if (cls.isAssignableFrom(DDTitleContent.class)) {
                String drawablePath = DDJsonUtils.parseJsonBykey(value, "drawable");

                if (TextUtils.isEmpty(drawablePath)) {
                    DDTitleContent ddcontent = new DDTitleContent();
                    ddcontent.text = DDJsonUtils.parseJsonBykey(value, "text");
                    ddcontent.drawable = DDJsonUtils.parseJsonBykey(value, "drawable");
                    String height = DDJsonUtils.parseJsonBykey(value, "drawableHeight");
                    if (!TextUtils.isEmpty(height)) {
                        ddcontent.drawableHeight = Integer.parseInt(height);
                    }
                    String drawableWHScale = DDJsonUtils.parseJsonBykey(value, "drawableWHScale");
                    if (!TextUtils.isEmpty(drawableWHScale)) {
                        ddcontent.drawableWHScale = Float.parseFloat(drawableWHScale);
                    }

                    field.setAccessible(true);
                    field.set(obj, ddcontent);
                    callBack.onLoadFinish(true, null);
                } else {
                    PreviewNotifyUtil.notifyConfigRefreshing();
                    final Field oldField = field;
                    final Object oldObject = obj;
                    PreviewConfigUtil.loadImageRes(drawablePath, new ILoadFinish() {

                        @Override
                        public void onLoadFinish(boolean success, String path) {
                            if (success) {
                                try {
                                    // In the download route, the whole value is parsed into a
                                    // DDTitleContent bean, and its drawable is then replaced by
                                    // the local file path.
                                    DDTitleContent ddcontent = DDJsonUtils.parseBean(value, DDTitleContent.class);
                                    ddcontent.drawable = path;
                                    oldField.setAccessible(true);
                                    oldField.set(oldObject, ddcontent);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            callBack.onLoadFinish(success, path);
                        }
                    });
                }
            } else {
                // Any other field type is reported as a failure and nothing is written.
                callBack.onLoadFinish(false, null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            callBack.onLoadFinish(false, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callBack.onLoadFinish(false, null);
        }

    }

}

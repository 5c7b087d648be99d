/*
 * Applies V1 preview push messages to the in-memory app configuration. A merge operation is split
 * up by path prefix. Resource paths download images. Menu, splash, guide and moduleList paths edit
 * the matching DDConfig objects. Any other path edits a module's list config, which is loaded
 * first if needed and saved again after each successful change. Any other operation reloads the
 * target module's view config. Edits work by reflection: updateValue walks a dotted field path and
 * then either sets a plain value or builds a DDColor or DDTitleContent, downloading an image first
 * when the value names one. Results return through the caller's ILoadFinish.
 */
package com.zenbefen.android.preview.utils;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.config.DDTitleContent;
import com.zenbefen.android.main.util.ReflectionUtils;
import com.zenbefen.android.preview.common.ILoadFinish;
import com.zenbefen.android.preview.common.PreviewPushMessage;
import com.zenbefen.android.preview.common.PreviewPushMsgV1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class PreviewMsgV1Util {

    public static void dealMessage(String message, ILoadFinish loadListener) {
        PreviewPushMsgV1 pushMsg = new PreviewPushMsgV1(message);
        if (pushMsg == null) {
            loadListener.onLoadFinish(false, null);
        } else {
            // A non-merge operation reloads the whole view config for the target instead of
            // patching single fields.
            if (TextUtils.equals(pushMsg.getOperation(), PreviewPushMessage.OPERATION.MERGE.getOperation())) {
                mergeProperty(pushMsg, loadListener);
            } else {
                List<String> modules = new ArrayList<>(1);
                modules.add(pushMsg.getTarget());
                PreviewConfigUtil.loadViewsConfig(modules, loadListener);
            }
        }
    }

    private static void mergeProperty(final PreviewPushMsgV1 push, final ILoadFinish loadListener) {
        // With no paths or no values there is nothing to apply, and the listener is not called.
        // This guard also keeps values.get(0) in mergeResource within range.
        if (push == null || push.getPathList() == null || push.getPathList().size() == 0
                || push.getValueList() == null || push.getValueList().size() == 0) {
            return;
        }
        // Every path reports to the same listener, so a message with several paths can finish
        // several times.
        for (String pathNow : push.getPathList()) {
            if (pathNow.startsWith("resource.")) {
                mergeResource(pathNow, push.getValueList(), loadListener);
            } else if (TextUtils.equals(push.getTarget(), "main_ui") && pathNow.startsWith("menu.")) {
                String valuePath = pathNow.substring("menu.".length(), pathNow.length());
                if (!TextUtils.isEmpty(valuePath)) {
                    // The left nav icon needs its image downloaded first, so it gets its own
                    // handler instead of a plain reflective set.
                    if (valuePath.startsWith("mainNavBar.navLeftDrawable")) {
                        mergeLeftIcon(push.getValidValue(), loadListener);
                    } else {
                        updateValue(DDConfig.menu, valuePath, push.getValidValue(), loadListener);
                    }
                }
            } else if (TextUtils.equals(push.getTarget(), "welcome")) {
                // The prefix is removed by its length alone, so "splash.x.y" becomes "x.y". The
                // guide branch below works the same way with "guide.".
                String valuePath = pathNow.substring("splash.".length(), pathNow.length());
                updateValue(DDConfig.appConfig.splash, valuePath, push.getValidValue(), loadListener);
            } else if (TextUtils.equals(push.getTarget(), "guide")) {
                String valuePath = pathNow.substring("guide.".length(), pathNow.length());
                updateValue(DDConfig.appConfig.guide, valuePath, push.getValidValue(), loadListener);
            } else if (pathNow.startsWith("moduleList.")) {
                DDModule moduleCfg = DDConfig.getModule(push.getTarget());
                // For main_ui, the module edited is the one named by the extend id, not main_ui
                // itself.
                if (push.getTarget().equals("main_ui")) {
                    moduleCfg = DDConfig.getModule(push.getExtendId());
                }
                String valuePath = pathNow.substring("moduleList.".length(), pathNow.length());
                if (!TextUtils.isEmpty(valuePath)) {
                    updateValue(moduleCfg, valuePath, push.getValidValue(), loadListener);
                } else {
                    loadListener.onLoadFinish(false, null);
                }
            } else {
                dealListConfig(pathNow, push, loadListener);
            }
        }
    }

    private static void dealListConfig(final String path, final PreviewPushMsgV1 push, final ILoadFinish loadListener) {
        // An unknown module ends here without calling the listener.
        DDModule module = DDConfig.getModule(push.getTarget());
        if (module != null) {
            if (PreviewConfigUtil.isPageInit(push.getTarget())) {
                mergeListConfig(path, push, loadListener);
            } else {
                List<String> modules = new ArrayList<>();
                modules.add(push.getTarget());
                PreviewConfigUtil.loadViewsConfig(modules, new ILoadFinish() {
                    @Override
                    public void onLoadFinish(boolean success, String msg) {
                        if (success) {
                            mergeListConfig(path, push, loadListener);
                        } else {
                            // When the load fails, the user-facing failure message is passed on as
                            // msg.
                            loadListener.onLoadFinish(success, "资源获取失败，请重试");
                        }
                    }
                });
            }
        }
    }

    private static void mergeListConfig(String pathNow, final PreviewPushMsgV1 push, final ILoadFinish loadListener) {
        final DDListConfig listCfg = PreviewConfigUtil.getListCfgByModuleId(push.getTarget());
        if (listCfg != null) {
            if (pathNow.startsWith("components.")) {
                boolean isHasAnyCmp = false;
                if (listCfg.components != null && listCfg.components.size() > 0) {
                    for (DDComponentCfg cmp : listCfg.components) {
                        // Only components whose id equals the extend id are edited. isHasAnyCmp
                        // records a match even when the sub-path is empty and nothing gets
                        // updated.
                        if (TextUtils.equals(cmp.id, push.getExtendId())) {
                            String cmpPath = pathNow.substring("components.".length(), pathNow.length());
                            if (!TextUtils.isEmpty(cmpPath)) {
                                updateValue(cmp, cmpPath, push.getValidValue(), new ILoadFinish() {
                                    @Override
                                    public void onLoadFinish(boolean success, String msg) {
                                        if (success) {
                                            // After a successful edit, the whole list config is
                                            // serialised and stored under module_<target>_style;
                                            // for example, target home is stored as
                                            // module_home_style.
                                            PreviewConfigUtil.saveListCfg(DDJsonUtils.toJson(listCfg), "module_" + push.getTarget() + "_style");
                                        }
                                        loadListener.onLoadFinish(success, msg);
                                    }
                                });
                            }
                            isHasAnyCmp = true;
                        }
                    }
                }
                if (!isHasAnyCmp) {
                    // No matching component means the pushed one is new to the local config, so
                    // the user is asked to refresh the config first.
                    DDToast.showToast(DDUIApplication.getUIApp().topActivity(), "添加新组件，请刷新配置后重试");
                    loadListener.onLoadFinish(false, null);
                }
            } else {
                updateValue(listCfg, pathNow, push.getValidValue(), new ILoadFinish() {
                    @Override
                    public void onLoadFinish(boolean success, String msg) {
                        if (success) {
                            PreviewConfigUtil.saveListCfg(DDJsonUtils.toJson(listCfg), "module_" + push.getTarget() + "_style");
                        }
                        loadListener.onLoadFinish(success, msg);
                    }
                });
            }
        } else {
            loadListener.onLoadFinish(false, null);
        }
    }

    private static void mergeResource(String pathNow, List<String> values, ILoadFinish loadListener) {
        String subPath = pathNow.substring("resource.".length(), pathNow.length());
        if (!TextUtils.isEmpty(subPath)) {
            String fileName = subPath;
            // Guide images are named by position. For guide.fg with three URLs the files become
            // guide_1.png, guide_2.png and guide_3.png, and guide.bg gives guide_bg_1.png onward.
            // Any other guide sub-path keeps the sub-path itself as the prefix. dealGuideResource
            // receives the prefix before any download starts.
            if (subPath.contains("guide")) {
                if (subPath.contains("guide.fg")) {
                    fileName = "guide_";
                } else if (subPath.contains("guide.bg")) {
                    fileName = "guide_bg_";
                }
                PreviewConfigUtil.dealGuideResource(fileName);
                if (values != null && values.size() > 0) {
                    HashMap<String, String> resourceMap = new HashMap<>(values.size());
                    for (int i = 0; i < values.size(); i++) {
                        resourceMap.put(values.get(i), fileName + (i + 1) + ".png");
                    }
                    PreviewConfigUtil.loadImageRes(resourceMap, loadListener);
                } else {
                    loadListener.onLoadFinish(false, null);
                }
            } else {
                // Other resources use only the first value, saved under the sub-path as its file
                // name.
                String value = values.get(0);
                if (!TextUtils.isEmpty(value)) {
                    PreviewConfigUtil.loadImageRes(value, fileName, loadListener);
                } else {
                    loadListener.onLoadFinish(false, null);
                }
            }
        } else {
            loadListener.onLoadFinish(false, null);
        }
    }

    private static void mergeLeftIcon(String imageUrl, final ILoadFinish loadListener) {
        PreviewConfigUtil.loadImageRes(imageUrl, new ILoadFinish() {
            @Override
            public void onLoadFinish(boolean success, String fileName) {
                if (success) {
                    DDConfig.menu.mainNavBar.navLeftDrawable.drawable = fileName;
                }
                loadListener.onLoadFinish(success, fileName);
            }
        });
    }

    // Follows the dotted path through the bean's fields by reflection and sets the last one.
    private static void updateValue(final Object bean, String pathForMerge, final String value, final ILoadFinish callBack) {
        // If the bean is null, the path is empty, the value is null or there is no callback, the
        // method returns without calling anything.
        if (bean == null || TextUtils.isEmpty(pathForMerge) || value == null || callBack == null) {
            return;
        }
        // Example: for "a.b" the loop first finds field a on the bean's class. It then reads a's
        // value from the bean and finds field b on that value's declared type. Afterwards
        // lastObject is a's value, lastField is b and lastBean is b's type. A null value along the
        // way, or a missing field, reports failure.
        final String[] paths = pathForMerge.split("\\.");
        if (paths == null) {
            callBack.onLoadFinish(false, null);
        }
        Field lastField = null;
        Object lastObject = bean;
        Class<?> lastBean = bean.getClass();
        try {
            for (String path : paths) {
                if (lastField != null) {
                    lastObject = lastField.get(lastObject);
                    if (lastObject == null) {
                        callBack.onLoadFinish(false, null);
                        return;
                    }
                }
                lastField = ReflectionUtils.getDeclaredField(lastBean, path);
                if (lastField == null) {
                    callBack.onLoadFinish(false, null);
                    return;
                }
                lastBean = lastField.getType();
            }
            // The type check matches on name substrings, so any class whose name contains String,
            // Integer or Boolean is set from the raw string through setBasicValue.
            if (lastBean.isPrimitive()
                    || lastBean.getName().contains("String")
                    || lastBean.getName().contains("Integer")
                    || lastBean.getName().contains("Boolean")) {
                ReflectionUtils.setBasicValue(lastObject, lastField, value);
                callBack.onLoadFinish(true, null);
            } else if (lastBean.isAssignableFrom(DDColor.class)) {
                String imgUrl = DDJsonUtils.parseJsonBykey(value, "drawable");
                if (!TextUtils.isEmpty(imgUrl)) {
                    final Field oldField = lastField;
                    final Object oldObject = lastObject;
                    // A value that names an image finishes asynchronously, after the download, and
                    // the field is replaced only on success, using the local file name. Values
                    // without an image finish at once.
                    PreviewNotifyUtil.notifyConfigResLoading();
                    PreviewConfigUtil.loadImageRes(imgUrl, new ILoadFinish() {
                        @Override
                        public void onLoadFinish(boolean success, String fileName) {
                            if (success) {
                                try {
                                    DDColor temp = new DDColor();
                                    temp.color = DDJsonUtils.parseJsonBykey(value, "color");
                                    temp.aColor = DDJsonUtils.parseJsonBykey(value, "aColor");
                                    temp.drawable = fileName;
                                    oldField.setAccessible(true);
                                    oldField.set(oldObject, temp);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            callBack.onLoadFinish(success, fileName);
                        }
                    });
                } else {
                    DDColor temp = new DDColor();
                    temp.color = DDJsonUtils.parseJsonBykey(value, "color");
                    temp.aColor = DDJsonUtils.parseJsonBykey(value, "aColor");
                    lastField.setAccessible(true);
                    lastField.set(lastObject, temp);
                    callBack.onLoadFinish(true, null);
                }
            } else if (lastBean.isAssignableFrom(DDTitleContent.class)) {
                String imgUrl = DDJsonUtils.parseJsonBykey(value, "drawable");
                if (!TextUtils.isEmpty(imgUrl)) {
                    final Field oldField = lastField;
                    final Object oldObject = lastObject;
                    PreviewNotifyUtil.notifyConfigResLoading();
                    PreviewConfigUtil.loadImageRes(imgUrl, new ILoadFinish() {
                        @Override
                        public void onLoadFinish(boolean success, String fileName) {
                            if (success) {
                                try {
                                    // The whole JSON value is parsed into the bean, and its
                                    // drawable is then replaced with the local file name.
                                    DDTitleContent temp = DDJsonUtils.parseBean(value, DDTitleContent.class);
                                    temp.drawable = fileName;
                                    oldField.setAccessible(true);
                                    oldField.set(oldObject, temp);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            callBack.onLoadFinish(success, fileName);
                        }
                    });
                } else {
                    DDTitleContent temp = new DDTitleContent();
                    temp.text = DDJsonUtils.parseJsonBykey(value, "text");
                    temp.drawable = DDJsonUtils.parseJsonBykey(value, "drawable");
                    String height = DDJsonUtils.parseJsonBykey(value, "drawableHeight");
                    // parseInt and parseFloat throw NumberFormatException, a subclass of
                    // IllegalArgumentException. A malformed height or scale therefore lands in the
                    // catch below and reports failure before the field is set.
                    if (!TextUtils.isEmpty(height)) {
                        temp.drawableHeight = Integer.parseInt(height);
                    }
                    String scale = DDJsonUtils.parseJsonBykey(value, "drawableWHScale");
                    if (!TextUtils.isEmpty(scale)) {
                        temp.drawableWHScale = Float.parseFloat(scale);
                    }
                    lastField.setAccessible(true);
                    lastField.set(lastObject, temp);
                    callBack.onLoadFinish(true, null);
                }
            } else {
                // Any other field type, such as a nested bean or a list, is not handled and
                // reports failure.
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

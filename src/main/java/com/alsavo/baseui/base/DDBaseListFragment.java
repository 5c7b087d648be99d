/*
 * Loads a list-style configuration for the module when the fragment is created. For the
 * "youzan_lite" ui type it takes the first raw file whose name starts with "ddcustomsearch_", uses
 * the digits of that name as the module id and loads it through readLocalConfig. For other modules
 * it loads the file named "module_<id>_style". In preview mode the file comes from preview storage
 * and is parsed as read; otherwise the raw resource is passed through DDSafeUtil.dd before
 * parsing. listConfig stays null whenever loading fails.
 */
package com.alsavo.baseui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class DDBaseListFragment extends DDBaseModuleFragment {

    /**
     * Null until onCreate loads it, and stays null if no config is found.
     */
    protected DDListConfig listConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.log("=====模块的ListFragment onCreate=====");
		module.logMe();
		// Requires module and its uiType to be non-null, as both are dereferenced here and by
		// logMe above.
		if(module.uiType.equals("youzan_lite")) {
            String fileName = getCfgName();
            if (!TextUtils.isEmpty(fileName)) {
                String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                // Removes every non-digit character, so "ddcustomsearch_123" gives "123" and
                // "ddcustomsearch_12_v2" gives "122".
                String id = p.matcher(fileName).replaceAll("").trim();
                module.id = id; //list文件的id
                // The full file name, not the extracted id, is used to find the raw resource or
                // preview file.
                listConfig = readLocalConfig(fileName);
            } else
                DDLog.e("ddcustomsearch_XXXX.json文件未找到");
		} else if (module != null && !TextUtils.isEmpty(module.id)){
            module.logMe();
            String cfgName = "module_" + module.id + "_style";
            try {
                if (DDUIApplication.isPreview()) {
                    File file = DDStorageUtils.getPreviewConfigFile(false, cfgName, DDConfig.getGUID());
                    if (file.exists()) {
                        StringBuilder stringBuilder = DDFileUtils.readFile(file.getAbsolutePath());
                        listConfig = DDJsonUtils.parseBean(stringBuilder.toString(), DDListConfig.class);
                    } else
                        MLog.logE("配置文件解析异常" + cfgName);
                } else {
                    // getIdentifier returns 0 when no raw resource has this name; the toast is
                    // suppressed for subclasses that report themselves as new components.
                    int fileId = mContext.getResources().getIdentifier(cfgName, "raw", mContext.getPackageName());
                    if (fileId == 0) {
                        if (!isNewComponent())
                            DDToast.showToast(mContext, "配置文件解析异常");
                    } else {
                        String json = DDStreamUtil.readStream(getResources().openRawResource(fileId));
                        // Raw resource bytes go through DDSafeUtil.dd and are decoded with the
                        // platform default charset, while preview files skip this step.
                        byte[] dd = DDSafeUtil.dd(mContext, json.getBytes());
                        String styleJson = new String(dd);
                        listConfig = DDJsonUtils.parseBean(styleJson, DDListConfig.class); // 列表样式
                    }
                }
                MLog.log("listConfig:%0", listConfig);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                MLog.logE("配置文件解析异常" + cfgName);
            }
        }
	}

	/**
	 * Follows the same preview-or-raw loading as onCreate, but returns the parsed config, shows a
	 * toast on either kind of missing file, and returns null on every failure.
	 */
	public DDListConfig readLocalConfig(String cfgName) {
        try {
            if (DDUIApplication.isPreview()) {
                File file = DDStorageUtils.getPreviewConfigFile(false, cfgName, DDConfig.getGUID());
                if (file.exists()) {
                    StringBuilder stringBuilder = DDFileUtils.readFile(file.getAbsolutePath());
                    return DDJsonUtils.parseBean(stringBuilder.toString(), DDListConfig.class);
                } else
                    DDToast.showToast(getContext(), "配置文件解析异常");
            } else {
                int fileId = getResources().getIdentifier(cfgName, "raw", getContext().getPackageName());
                if (fileId == 0) {
                    DDToast.showToast(getContext(), "配置文件解析异常");
                } else {
                    String json = DDStreamUtil.readStream(getResources().openRawResource(fileId));
                    byte[] dd = DDSafeUtil.dd(getContext(), json.getBytes());
                    String styleJson = new String(dd);
                    return DDJsonUtils.parseBean(styleJson, DDListConfig.class); // 列表样式
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            MLog.logE("配置文件解析异常" + cfgName);
        }
        return null;
    }


    public String getCfgName() {
        // Stays empty when no raw file matches, which onCreate treats as not found.
        String fileName = "";
        ArrayList<String> rawFilesName = DDApplication.getApp().getRawFilesName();
        for (String filesName : rawFilesName) {
            if (filesName.startsWith("ddcustomsearch_")) {
                fileName = filesName;
                break;
            }
        }
        return fileName;
    }

    /**
     * Subclasses return true to silence the missing-config toast in onCreate.
     */
    protected boolean isNewComponent() {
        return false;
    }

}

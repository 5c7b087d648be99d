/*
 * Base serializable form of a preview push. The constructor reads action and data from the JSON
 * message, and reads target and operation from data when data is non-empty. Subclasses call
 * parsePushMsg after super to read their own fields from data. The ACTION_ and TARGET_ constants
 * name values those fields carry.
 */
package com.zenbefen.android.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.io.Serializable;

/**
 * DEBUG消息
 */

public class PreviewPushMessage implements Serializable {

    /**
     * Pairs each operation with the lowercase string compared against the operation field.
     */
    public enum OPERATION {
        MERGE("merge"), ADD("add"), DELETE("delete"), UPDATE("update"), RELOAD(
                "reload");
        private String operation;

        private OPERATION(String operat) {
            this.operation = operat;
        }

        public String getOperation() {
            return this.operation;
        }
    }

    public static final String TARGET_MAIN = "main_ui";
    public static final String TARGET_WELCOME = "welcome";
    public static final String TARGET_GUIDE = "guide";

    public static final String ACTION_BUILD = "build";
    public static final String ACTION_PREVIEW = "preview";
    public static final String ACTION_PREVIEW_V2 = "preview_v2";
    public static final String ACTION_PREVIEW_V3 = "preview_v3";

    protected String action;// 消息类型，同下
    protected String data;
    protected String target;// 操作区域（主界面:main_ui/引导:guide/启动页:welcome）
    protected String operation;

    public PreviewPushMessage(String message) {
        // An empty or null message leaves action, data, target and operation all null.
        if (!TextUtils.isEmpty(message)) {
            action = DDJsonUtils.parseJsonBykey(message, "action");
            data = DDJsonUtils.parseJsonBykey(message, "data");
            // Target and operation exist only inside data, so they stay null when data is empty.
            if (!TextUtils.isEmpty(data)) {
                target = DDJsonUtils.parseJsonBykey(data, "target");
                operation = DDJsonUtils.parseJsonBykey(data, "operation");
            }
        }
    }

    /**
     * 需要在子类中重写该函数，解析具体的data数据，在子类中新建的成员变量
     */
    public void parsePushMsg() {
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getOperation() {
        return operation;
    }

}

/*
 * Base parsed form of a preview push. The constructor reads the raw JSON message once into action
 * and data, then reads client id, target and operation from within data. Subclasses call this
 * constructor and then their own parsePushMsg to pull further fields out of data. getOperation
 * maps the operation string onto the OPERATION enum. Being Serializable lets the message travel as
 * an intent extra.
 */
package com.alsavo.manager.preview.common;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.io.Serializable;

public class PreviewPushMessage implements Serializable {
    public static final String ACTION_BUILD = "build";
    public static final String ACTION_PREVIEW = "preview";
    public static final String ACTION_PREVIEW_V2 = "preview_v2";
    public static final String ACTION_PREVIEW_V3 = "preview_v3";

    public static final String TARGET_WELCOME = "welcome";// 启动页
    public static final String TARGET_GUIDE = "guide";// 引导页
    public static final String TARGET_MAIN = "main_ui";// 主页面

    protected String action;

    protected String target; // 设计稿的挂载点，welcome/guide/main_ui
    protected String data;
    // 对应设计稿的client_id
    protected String client_id;
    // 更新方式merge/add/delete/update/reload
    protected String operation;

    public PreviewPushMessage(String message) {
        // An empty or null message leaves every field null.
        if (!TextUtils.isEmpty(message)) {
            action = DDJsonUtils.parseJsonBykey(message, "action");
            data = DDJsonUtils.parseJsonBykey(message, "data");
            client_id = DDJsonUtils.parseJsonBykey(data, "client_id");
            if (!TextUtils.isEmpty(data)) {
                target = DDJsonUtils.parseJsonBykey(data, "target");
                // 解析data下的operation字段
                operation = DDJsonUtils.parseJsonBykey(data, "operation");
            }
        }
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getClientId() {
        return client_id;
    }

    /**
     * Hook for subclasses; the base type reads nothing beyond what its constructor reads.
     */
    public void parsePushMsg() {

    }

    /**
     * Unknown or missing operation strings fall back to RELOAD, the same result as an explicit
     * reload, so a null operation returns RELOAD.
     */
    public OPERATION getOperation() {
        if (TextUtils.equals(operation, OPERATION.MERGE.getOperation())) {
            return OPERATION.MERGE;
        } else if (TextUtils.equals(operation, OPERATION.ADD.getOperation())) {
            return OPERATION.ADD;
        } else if (TextUtils.equals(operation, OPERATION.DELETE.getOperation())) {
            return OPERATION.DELETE;
        } else if (TextUtils.equals(operation, OPERATION.UPDATE.getOperation())) {
            return OPERATION.UPDATE;
        } else if (TextUtils.equals(operation, OPERATION.RELOAD.getOperation())) {
            return OPERATION.RELOAD;
        }
        return OPERATION.RELOAD;
    }

    public enum OPERATION {
        MERGE("merge"),
        ADD("add"),
        DELETE("delete"),
        UPDATE("update"),
        RELOAD("reload");

        private String operation;

        OPERATION(String operation) {
            this.operation = operation;
        }

        public String getOperation() {
            return operation;
        }
    }
}

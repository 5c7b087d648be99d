/*
 * Works out from an Intent which detail container to open and what to pass it, then builds that
 * container as a Fragment. handleParams must run first: it accepts either a content id to resolve
 * through the module configuration, or a serialized component bean with optional picture extras.
 * It fills the shared fields for target config, module, bean, load params and model_ui.
 * getDetailFragment then reads those fields, chooses a container name and serializes the fields
 * into the fragment's arguments.
 */
package com.alsavo.commons.v2.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.base.log.DDLog;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDParams;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.commons.v3.controller.DDComponentController;
import com.alsavo.commons.v3.factory.DDConfigController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDComponentHelper {

    /**
     * Set only on the detail-bean path without extras; its first element takes precedence when
     * choosing the model config.
     */
    private List<String> nodes;
    private String model_ui;
    private DDComponentConfig cur_component_config, target_component_config;
    private DDComponentBean cur_componentBean;
    private DDParams loadParams = new DDParams();
    private DDModule ori_module;
    /**
     * Starts empty but is replaced by the intent's "extra" value on the bean path, which may leave
     * it null.
     */
    private HashMap<String, Object> extra = new HashMap<>();
    private String mModel;
    private String mNodeId;
    private String container_id;
    /**
     * Set only by buildDDModelConfigFromNode, which runs only when the model matches none of the
     * known prefixes in findModelUI.
     */
    private DDModelConfig mDDModelConfig;

    public DDComponentHelper() {
    }

    public void handleParams(Intent intent) {
        String moduleId = intent.getStringExtra("module_id");
        String contentId = intent.getStringExtra("content_id");
        mNodeId = intent.getStringExtra("node_id");
        mModel = intent.getStringExtra("model");
        model_ui = intent.getStringExtra("model_ui");
        container_id = intent.getStringExtra("container_id");
        String componentId = intent.getStringExtra("component_id");

        // A non-empty content_id selects the lookup path; otherwise the caller must have put a
        // serialized bean under "detail".
        if (!TextUtils.isEmpty(contentId)) {
            // The module and its component tree are looked up only when module_id is given;
            // otherwise both stay null.
            ori_module = TextUtils.isEmpty(moduleId) ? null : DDConfig.getModule(moduleId);
            DDComponentConfig componentConfig = TextUtils.isEmpty(moduleId) ? null : DDConfigController.getComponentConfig(moduleId);
            cur_component_config = componentConfig == null ? null : componentConfig.getComponentConfigById(componentId);
            // The target is the config named by the current component's first trigger target id;
            // getTargetId gives "" when there is none.
            target_component_config = cur_component_config == null ? null : DDConfigController.getComponentConfigById(cur_component_config.getTargetId());

            // A container_id replaces whatever target was found with a fresh detail config that
            // carries only that id and type.
            if (!TextUtils.isEmpty(container_id)) {
                target_component_config = new DDComponentConfig();
                target_component_config.id = container_id;
                target_component_config.component_type = DDComponentConfig.COMPONENT_TYPE.DETAIL.getType();
            }

            if (target_component_config == null) {
                // 默认detail配置
                target_component_config = DDConfigController.getDetailContainerComponentConfig();
            }

            //传递参数
            Map<String, String> params = new HashMap<>();
            // The content id is passed to the container under the key "id".
            params.put("id", contentId);
            loadParams.setParams(params);
            cur_componentBean = new DDComponentBean(target_component_config);
        } else {
            extra = (HashMap<String, Object>) intent.getSerializableExtra("extra");
            ori_module = (DDModule) intent.getSerializableExtra("module");
            cur_componentBean = (DDComponentBean) intent.getSerializableExtra("detail");
            // Each early return leaves model_ui unset and skips the model lookup below.
            if (cur_componentBean == null) {
                return;
            }
            DDContentBean ddContentBean = cur_componentBean.getItem();
            if (ddContentBean == null) {
                return;
            }
            cur_component_config = cur_componentBean.config;
            if (DDConfig.componentList == null) {
                return;
            }

            //获取默认的detail容器配置
            target_component_config = DDConfigController.getDetailContainerComponentConfig();

            // Any non-empty extras force the picture-browser model. The current picture is
            // inserted at the front of the converted list, so pics [A, B] with indexpic B gives
            // photos [B, A, B].
            if (extra != null && !extra.isEmpty()) {
                mModel = "picbrowser";
                List<DDImage> images = (List<DDImage>) extra.get("pics");
                DDImage currentImage = (DDImage) extra.get("indexpic");
                if (images != null && !images.isEmpty()) {
                    List<DDPhotoBean> photos = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        photos.add(new DDPhotoBean(images.get(i)));
                    }
                    photos.add(0, new DDPhotoBean(currentImage));
                    extra.put("photos", photos);
                }

                // "contentBean" is removed before extras are serialized into the fragment's
                // arguments.
                if (extra.containsKey("contentBean")) {
                    extra.remove("contentBean");
                }
            } else {
                //通过model获取
                mModel = ddContentBean.getModel();
                nodes = ddContentBean.getNodes();

            }
            mNodeId = ddContentBean.getNode();
        }

        // With no model, model_ui keeps the intent value on the lookup path or stays null on the
        // bean path.
        if (!TextUtils.isEmpty(mModel)) {
            //通过model确定对应的弹出容器
            model_ui = findModelUI();
        }
    }

    public Object getDetailFragment(Context mContext) {
        String con;
        // A model config whose template name ends in ".json" selects the "nativeContent" container
        // regardless of model_ui.
        if (mDDModelConfig != null && isNativeContentTpl(mDDModelConfig.content_tpl)) {
            Log.i("FLJ", "getContainer: tpl_name->" + mDDModelConfig.content_tpl);
            con = "nativeContent";
        } else {
            if (target_component_config == null) {
                return new Fragment();
            }
            con = model_ui;
        }
        // The container comes back as an Object and is cast to Fragment; a null result falls back
        // to an empty Fragment.
        Fragment container = (Fragment) DDComponentController.getContainer(mContext, con);
        if (container != null) {
            Bundle arguments = new Bundle();
            // Overwrites the bean's own config with the resolved target before the bean is
            // serialized, so the container sees the target configuration.
            cur_componentBean.config = target_component_config;
            arguments.putSerializable("params", loadParams);
            arguments.putSerializable("module", ori_module);
            arguments.putSerializable("detail", cur_componentBean);
            arguments.putSerializable("extra", extra);
            arguments.putSerializable("model", mDDModelConfig);
            container.setArguments(arguments);
            return container;
        }
        return new Fragment();
    }

    private boolean isNativeContentTpl(String tpl_name) {
        if (TextUtils.isEmpty(tpl_name)) {
            return false;
        }
        int index = tpl_name.lastIndexOf('.');
        // The suffix is taken before index is checked, but the index >= 0 test rejects names
        // without a dot; "a.json" returns true and "news.h5" returns false.
        String suffix = tpl_name.substring(index + 1);
        return index >= 0 && suffix.equals("json");
    }

    private String findModelUI() {
        //通过model找到对应的详情容器
        if (this.mModel.startsWith("tuji")) {
            return "tuji";

        } else if (mModel.startsWith("picbrowser")) {
            return "picbrowser";

        } else if (mModel.startsWith("livmedia") || mModel.startsWith("vod")) {
            return "livmedia";

        } else if (mModel.startsWith("channel")) {
            return "channel";

        } else if (mModel.startsWith("radio")) {
            return "radio";

        } else if (mModel.startsWith("audio")) {
            return "audio";
        } else if (mModel.startsWith(DDModelConfig.YOUZAN_PRODUCT)) {
            // The product model may name its own container UI through its model config; without
            // one, the model name itself is used.
            DDModelConfig mModelConfig = DDConfigController.getModelConfig(DDModelConfig.YOUZAN_PRODUCT);
            String component_ui = null;
            if (mModelConfig != null) {
                component_ui = mModelConfig.component_ui;
            }
            if (TextUtils.isEmpty(component_ui)) {
                return DDModelConfig.YOUZAN_PRODUCT;
            } else {
                return component_ui;
            }
        } else if (mModel.startsWith("dd_product")) {
            return "dd_product";
        } else {
            // After buildDDModelConfigFromNode, mDDModelConfig is never null, because it falls
            // back to createDefault.
            buildDDModelConfigFromNode();
            DDLog.e("test", "test --- tpl name：" + mDDModelConfig.content_tpl);
            return mDDModelConfig.component_ui;
        }
    }

    /**
     * Precedence: the config for the node id, else the one for the model, then the config for the
     * first entry in nodes overrides both if it exists, and finally the default.
     */
    private void buildDDModelConfigFromNode() {
        if(!TextUtils.isEmpty(mNodeId)){
            mDDModelConfig = DDConfigController.getModelConfig(mNodeId);
        }
        if (mDDModelConfig == null) {
            mDDModelConfig = DDConfigController.getModelConfig(mModel);
        }

        if(nodes!=null && nodes.size()>0 && DDConfigController.getModelConfig(nodes.get(0))!=null){
            mDDModelConfig = DDConfigController.getModelConfig(nodes.get(0));
        }

        if (mDDModelConfig == null) {
            mDDModelConfig = DDModelConfig.createDefault();
        }

    }
}

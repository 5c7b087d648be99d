/*
 * Finds the pages of a custom login/register module by scanning the configured pages once and
 * caching the result in a static DDConfigModuleLoginRegister. A page counts only when it has a
 * pageType, a view config and a non-empty components list read by reflection. For each of the
 * login, phone register, email register and forgot-password types, the first such page supplies
 * the uri and the model. getModuleConfig returns the cache only when all four are set, and
 * otherwise logs and returns null. isLoginRegisterPage matches a viewId against whatever models
 * the cache holds.
 */
package com.alsavo.commons.v3.utils;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.style.DDConfigModuleLoginRegister;

import java.util.Map;

/**
 * <br><b>功能描述</b> :获取自定义登录注册模块的页面配置
 */
public class DDMemberPageUriUtil {

	/**
	 * Assigned before the scan, so later calls skip the scan and only re-check the four pages.
	 */
	private static DDConfigModuleLoginRegister moduleConfig;

	/**
	 * A result that is missing any page is never rescanned; each later call reaches the final
	 * check, logs again and returns null.
	 */
	public static DDConfigModuleLoginRegister getModuleConfig(){
		if(moduleConfig == null){
			moduleConfig = new DDConfigModuleLoginRegister();
			Map<String,DDModuleConfig> pages = DDConfig.mPagesConfig.pages;
			if (pages != null && !pages.isEmpty()) {
				// Which page of a type counts as the first follows the key order of the pages map.
				for (String key : pages.keySet()) {
					DDModuleConfig ddModuleConfig = pages.get(key);
					if(ddModuleConfig!=null && !TextUtils.isEmpty(ddModuleConfig.pageType)) {
						DDViewConfig viewConfig = DDConfigController.getConfigFactory().getViewConfig(DDApplication.getApp(), ddModuleConfig.viewId);
						if(viewConfig == null){
							// A typed page without a view config is skipped.
							continue;
						}
						// components is read by reflection from the view config; a null or empty
						// list skips the page before its type is looked at.
						DDViewConfigList componentList = DDReflect.on(viewConfig).field("components").get();

						if(componentList != null){
							if(componentList.size() > 0){
								// pageType is non-empty here because of the check above, so the
								// string switch never sees null; types other than the four are
								// ignored.
								switch (ddModuleConfig.pageType){
									case "login":
										// Only the first page of each type is kept. An empty uri
										// leaves the slot open, so a later page of the same type
										// can still fill it.
										if(TextUtils.isEmpty(moduleConfig.getLoginPage())){
											moduleConfig.setLoginPage(ddModuleConfig.uri);
											moduleConfig.setLoginPageModel(ddModuleConfig);
										}
										break;
									case "phone_register":
										if(TextUtils.isEmpty(moduleConfig.getPhoneRegisterPage())){
											moduleConfig.setPhoneRegisterPage(ddModuleConfig.uri);
											moduleConfig.setPhoneRegisterPageModel(ddModuleConfig);
										}
										break;
									case "email_register":
										if(TextUtils.isEmpty(moduleConfig.getEmailRegisterPage())){
											moduleConfig.setEmailRegisterPage(ddModuleConfig.uri);
											moduleConfig.setEmailRegisterPagedModel(ddModuleConfig);
										}
										break;
									case "forget_psw":
										if(TextUtils.isEmpty(moduleConfig.getForgetPasswordPage())){
											moduleConfig.setForgetPasswordPage(ddModuleConfig.uri);
											moduleConfig.setForgetPasswordPageModel(ddModuleConfig);
										}
										break;
								}
								// 四个页面都已配置时直接返回
								if(!TextUtils.isEmpty(moduleConfig.getLoginPage()) && !TextUtils.isEmpty(moduleConfig.getPhoneRegisterPage()) && !TextUtils.isEmpty(moduleConfig.getEmailRegisterPage()) && !TextUtils.isEmpty(moduleConfig.getForgetPasswordPage())){
									return moduleConfig;
								}
							}else {
								continue;
							}
						}else {
							continue;
						}
					}
				}
			}
		}
		// Reached after a full scan and on every later call; only the four uri values decide
		// success.
		if(!TextUtils.isEmpty(moduleConfig.getLoginPage()) && !TextUtils.isEmpty(moduleConfig.getPhoneRegisterPage()) && !TextUtils.isEmpty(moduleConfig.getEmailRegisterPage()) && !TextUtils.isEmpty(moduleConfig.getForgetPasswordPage())){
			return moduleConfig;
		}else {
			DDLog.e("DDMemberPageUriContext", "自定义登录注册模块页面配置缺失");
			return null;
		}
	}


	/**
	 * Reads the static cache directly, so it returns false until getModuleConfig has run. A
	 * partial cache still matches the pages it holds, even though getModuleConfig returns null for
	 * it.
	 */
	public static boolean isLoginRegisterPage(String viewId){
		if(moduleConfig != null && !TextUtils.isEmpty(viewId)){
			if(moduleConfig.getLoginPageModel() != null){
				if(TextUtils.equals(moduleConfig.getLoginPageModel().viewId, viewId)){
					return true;
				}
			}
			if(moduleConfig.getPhoneRegisterPageModel() != null){
				if(TextUtils.equals(moduleConfig.getPhoneRegisterPageModel().viewId, viewId)){
					return true;
				}
			}
			if(moduleConfig.getEmailRegisterPagedModel() != null){
				if(TextUtils.equals(moduleConfig.getEmailRegisterPagedModel().viewId, viewId)){
					return true;
				}
			}
			if(moduleConfig.getForgetPasswordPageModel() != null){
				if(TextUtils.equals(moduleConfig.getForgetPasswordPageModel().viewId, viewId)){
					return true;
				}
			}
		}
		return false;
	}
}

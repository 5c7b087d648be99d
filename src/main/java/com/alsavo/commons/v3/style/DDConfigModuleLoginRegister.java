package com.alsavo.commons.v3.style;

import com.alsavo.commons.v3.config.DDModuleConfig;

import java.io.Serializable;

/**
 * The member pages of the app found among its pages (by page type): login, phone and email
 * registration and forgotten password; the uri of each and its page config. No page type names a
 * changed-password page, so its uri stays empty.
 */
public class DDConfigModuleLoginRegister implements Serializable {

	private String loginPage;
	private DDModuleConfig loginPageModel;
	private String phoneRegisterPage;
	private DDModuleConfig phoneRegisterPageModel;
	private String emailRegisterPage;
	private DDModuleConfig emailRegisterPagedModel;
	private String forgetPasswordPage;
	private DDModuleConfig forgetPasswordPageModel;
	private String modifyPasswordPage;

	public String getLoginPage() { return loginPage; }
	public void setLoginPage(String loginPage) { this.loginPage = loginPage; }
	public DDModuleConfig getLoginPageModel() { return loginPageModel; }
	public void setLoginPageModel(DDModuleConfig model) { this.loginPageModel = model; }
	public String getPhoneRegisterPage() { return phoneRegisterPage; }
	public void setPhoneRegisterPage(String page) { this.phoneRegisterPage = page; }
	public DDModuleConfig getPhoneRegisterPageModel() { return phoneRegisterPageModel; }
	public void setPhoneRegisterPageModel(DDModuleConfig model) { this.phoneRegisterPageModel = model; }
	public String getEmailRegisterPage() { return emailRegisterPage; }
	public void setEmailRegisterPage(String page) { this.emailRegisterPage = page; }
	public DDModuleConfig getEmailRegisterPagedModel() { return emailRegisterPagedModel; }
	public void setEmailRegisterPagedModel(DDModuleConfig model) { this.emailRegisterPagedModel = model; }
	public String getForgetPasswordPage() { return forgetPasswordPage; }
	public void setForgetPasswordPage(String page) { this.forgetPasswordPage = page; }
	public DDModuleConfig getForgetPasswordPageModel() { return forgetPasswordPageModel; }
	public void setForgetPasswordPageModel(DDModuleConfig model) { this.forgetPasswordPageModel = model; }
	public String getModifyPasswordPage() { return modifyPasswordPage; }
}

package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.MLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDFlagUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.R;
import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpPageListDetail;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.interfaces.DDHomeEvent;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static-only; the tables and the page counter below are shared by every caller in the process.
 */
public class DDController {
	/**
	 * goToHomePage compares SK_OPEN_PAGE_COUNT with this using ==, so only a count of exactly 5
	 * blocks opening another home page.
	 */
	private static final int SK_OPEN_PAGE_MAX = 5;
	/**
	 * Public and mutable; this class only reads it, in goToHomePage.
	 */
	public static int SK_OPEN_PAGE_COUNT = 0;
	/**
	 * Prefix of every private route; goToPrivateActivity appends the app package name and a path
	 * to it.
	 */
	public static final String DDSCHEME = "alsavo://";
	public static final String PGEDIT_SDK = "us.pinguo.edit.sdk.base.PGEditSDK";
	public static final String PGEDIT_ACTIVITY = "us.pinguo.edit.sdk.PGEditActivity";
	public static final String PGEDIT_RESULT = "us.pinguo.edit.sdk.base.PGEditResult";
	public static final String PGEDIT_IMAGELOAD = "us.pinguo.edit.sdk.PGEditImageLoader";
	// im 初始化类
	public static final String IM_INIT = "com.alsavo.app.chat.DDChatContext";
	// im 电商 客服初始化类
	public static final String IM_CUSTOMER_SERVICE_INIT = "com.alsavo.app.im.DDIMContext";
	// 二维码结果页初始化类
	public static final String QR_RESULT_ACTIVITY = "com.alsavo.qrcode.activity.ResultActivity";
	// 有赞初始化类
	public static final String YOU_ZAN_INIT = "com.youzan.sdk.YouzanSDK";

	/**
	 * Each table stays null until its synchronized init method fills it once, and every reader
	 * calls that init first, so callers need no setup order; all keys are lowercase.
	 */
	private static HashMap<String, String> modules = null;
	private static HashMap<String, String> contents = null;
	private static HashMap<String, String> eBusinessModules = null;
	private static HashMap<String, String> mainUIs = null;

	/**
	 * Builds the table only on the first call; synchronized so two threads cannot both see null
	 * and build it twice.
	 */
	private static synchronized void initMainUIs() {
		if (mainUIs == null) {
			mainUIs = new HashMap<String, String>();
			mainUIs.put("mainui1", "com.alsavo.app.mainui1.DDMainActivity1");
			mainUIs.put("mainui2", "com.alsavo.app.mainui2.DDMainActivity2");
			mainUIs.put("mainui3", "com.alsavo.app.mainui3.DDMainActivity3");
			mainUIs.put("mainui4", "com.alsavo.app.mainui4.DDMainActivity4");
			mainUIs.put("mainui5", "com.alsavo.app.mainui5.DDMainActivity5");
			mainUIs.put("mainui6", "com.alsavo.app.mainui6.DDMainActivity6");
		}
	}

	/**
	 * Lowercases with the English locale, so "MainUI3" finds "mainui3"; an unknown name returns
	 * null and a null name throws NullPointerException.
	 */
	public static String getMainUIClass(String mainUI) {
		initMainUIs();
		return mainUIs.get(mainUI.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Same once-only pattern as initMainUIs; the early return stops later calls from rebuilding
	 * the table.
	 */
	private static synchronized void initModules() {
		if (modules != null) {
			return;
		}
		modules = new HashMap<String, String>();
		modules.put("h5", "com.alsavo.app.webview.DDWebFragment2");
		modules.put("seekhelp", "com.alsavo.app.mc.SeekhelpFragment");
		modules.put("seekhelp2", "com.alsavo.app.mc2.SeekhelpFragment");
		modules.put("seekhelp3", "com.alsavo.app.mc3.SeekhelpFragment");
		modules.put("seekhelp4", "com.alsavo.app.mc4.SeekhelpFragment");
		modules.put("aboutus", "com.alsavo.baseui.soli.AboutUsFragment");
		modules.put("setting", "com.alsavo.app.setting.SlideSettingFragment");
		modules.put("weather", "com.alsavo.app.weather.DDWeatherFragment");
		modules.put("im", "com.alsavo.app.chat.ChatMainFragment");
		modules.put("publish", "com.alsavo.app.publish.data.SubmissionFragment");
		modules.put("youzan", "com.alsavo.shop.youzan.DDYouZanFragment");
		modules.put("youzanlite", "com.alsavo.app.ebusiness.browser.EbusinessBrowserFragment");
		modules.put("eb_usercenter", "com.alsavo.app.usercenter.DDUserCenterFragment"); 
		modules.put("eb_services", "com.alsavo.app.customer.context.DDCustomerServiceContext");
		modules.put("eb_shopping_cart", "com.alsavo.app.ebusiness.ui.fragment.ShoppingTrolleyFragment");
		modules.put("mymessage", "com.alsavo.app.message.DDMessageFragment");
		modules.put("pushmsglist", "com.alsavo.app.message.push.DDPushMsgFragment");
		modules.put("favorite", "com.alsavo.member.UserFavorFragment");
		modules.put("community", "com.zenbefen.android.factory.CommunityFragment");
	}


	/**
	 * Keys joined with '#' pair a content type with a UI variant, as getDetailFragment builds
	 * them; "tuji#" is the key hit when module.tujiUI is an empty string.
	 */
	private static synchronized void initContents() {
		if (contents != null) {
			return;
		}

		contents = new HashMap<String, String>();
		contents.put("tuji", "com.alsavo.app.photosdetail2.DDPhotosFragment2");
		contents.put("tuji#", "com.alsavo.app.photosdetail2.DDPhotosFragment2");
		contents.put("picbrowser", "com.alsavo.app.photodetail.DDPhotosFragment");
		contents.put("news", "com.alsavo.app.detail.DDMixTextFragment");
		contents.put("news#newsui1", "com.alsavo.app.detail.DDMixTextFragment");
		contents.put("news#newsui2", "com.alsavo.app.detail2.DDMixTextFragment2");
		contents.put("news#newsui3", "com.alsavo.app.detail3.DDMixTextFragment3");
		contents.put("news#newsui4", "com.alsavo.app.detail4.DDMixTextFragment4");
		contents.put("html", "com.alsavo.app.webdetail.DDWebDetailFragment");
		contents.put("livmedia", "com.alsavo.app.videodetail.DDVideoFragment");
		contents.put("channel", "com.alsavo.app.livedetail.DDChannelDetailFragment");
		contents.put("publish", "com.alsavo.app.publish.data.v2.SubmissionDetailFragment");
	}

	/**
	 * Keys are the module_name values that the e-business helpers below put into their intents,
	 * such as "confirm_order" or "tpl_product_1".
	 */
	private static synchronized void initEbusinessModules() {
		if (eBusinessModules != null) {
			return;
		}
		eBusinessModules = new HashMap<String, String>();
		eBusinessModules.put("cart", "com.alsavo.app.ebusiness.ui.fragment.ShoppingTrolleyFragment");
		eBusinessModules.put("confirm_order", "com.alsavo.app.ebusiness.ui.fragment.ConfirmOrderFragment");
		eBusinessModules.put("edit_address", "com.alsavo.app.ebusiness.ui.fragment.EditAddressFragment");
		eBusinessModules.put("pay", "com.alsavo.app.ebusiness.ui.fragment.PayOrderBrowserFragment");
		eBusinessModules.put("order_detail", "com.alsavo.app.ebusiness.ui.fragment.OrderDetailFragment");
		eBusinessModules.put("my_order", "com.alsavo.app.ebusiness.ui.fragment.MyOrderFragment");
		eBusinessModules.put("address_list", "com.alsavo.app.ebusiness.ui.fragment.AddressListFragment");
		eBusinessModules.put("comment", "com.alsavo.app.ebusiness.ui.fragment.CommentOrderFragment");
		eBusinessModules.put("tpl_product_1", "com.alsavo.app.ebusiness.detail.DDCommodityDetailFragment");
		eBusinessModules.put("tpl_product_2", "com.alsavo.app.ebusiness.detail.DDCommodityDetailFragment1");
	}

	public static Fragment getSettingFragment() {
		// Returns null when the "setting" class cannot be loaded.
		return getModuleByName("setting");
	}

	/**
	 * 直接用名称 获取Fragement(可用于UI特殊页面)
	 */
	public static Fragment getModuleByName(String moduleName) {
		// Unknown names leave classStr empty, so Class.forName("") throws, the catch logs it and
		// the method returns null. A null moduleName throws at the lowercasing step, outside the
		// try.
		String classStr = "";
		initModules();
		final String ui = moduleName.toLowerCase(Locale.ENGLISH);
		if (modules.containsKey(ui)) {
			classStr = modules.get(ui);
		}
		Fragment fragmet = null;
		try {
			// The class needs a public no-argument constructor; no arguments are attached here,
			// which is left to getModuleFragment.
			fragmet = (Fragment) Class.forName(classStr).newInstance();
		} catch (Exception e) {
			MLog.logE("getModuleFragment: 未找到%0", classStr);
		}
		return fragmet;
	}

	public static Fragment getModuleFragment(Context context, DDModule module, boolean isNotHaveActionbar, boolean isByModuleProtocolOpen) {
        // The "" + prefix turns a null module.ui into the text "null", which matches no entry, so
        // the lookup ends in a blank Fragment instead of throwing here.
        String ui = "" + module.ui;		
		// uiType overrides ui: "h5" forces the web entry, and "youzan" picks "youzanlite" instead
		// when DDConfig.isYouzanLite() is true. For example ui "news" with uiType "h5" loads the
		// "h5" class.
		if (TextUtils.equals("h5", module.uiType)) {
			ui = "h5";
		}
		if (TextUtils.equals("youzan", module.uiType)) {
			ui = "youzan";
			if (DDConfig.isYouzanLite()) {
				ui = "youzanlite";
			}
		}
		// Records the tab index when the module is one of the main tabs. eb_services and community
		// are skipped, so opening them leaves DDFlagUtils.mTabPosition on the previous tab.
		if(DDConfig.mainShowModuleList != null && DDConfig.mainShowModuleList.size() > 0 && module.ui != null){
			if(DDConfig.mainShowModuleList.contains(module) && !module.ui.equals("eb_services") && !module.ui.equals("community")){
				DDFlagUtils.mTabPosition = DDConfig.mainShowModuleList.indexOf(module);
			}
		}
		// A found fragment gets the module and both flags as arguments; a failed lookup yields an
		// empty Fragment, so this overload never returns null.
		Fragment fragment = getModuleByName(ui.toLowerCase(Locale.ENGLISH));
		if (fragment != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("module", module);
			bundle.putBoolean("isNotHaveActionbar", isNotHaveActionbar);
			bundle.putBoolean("isByModuleProtocolOpen", isByModuleProtocolOpen);
			fragment.setArguments(bundle);
		} else {
			fragment = new Fragment();
		}

		return fragment;
	}

	public static Fragment getModuleFragment(Context context, DDModule module, DDComponentConfig config) {
		return getModuleFragment(context, module, config, false);
	}

	public static Fragment getModuleFragment(Context context, DDModule module, DDComponentConfig config, boolean isNotHaveActionbar) {
		return getModuleFragment(context, module, config, isNotHaveActionbar, false);
	}

	/**
	 * 从容器进入, 进入电商客服
	 * 
	 * @param context
	 * @param id
	 */
	public static void goToCustomerService(Context context, String id) {
		try {
			// Any exception from the reflective call is printed and swallowed, so the caller gets
			// no sign that entering failed.
			DDReflect.on("com.alsavo.app.customer.context.DDCustomerServiceContext").call("enterCustomerService", context, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从容器进入
	 */
	public static Fragment getModuleFragment(Context context, DDModule module, DDComponentConfig config, boolean isNotHaveActionbar, boolean isByModuleProtocolOpen) {
		Fragment fragmet;
		// A non-empty module.uri wins over ui and config, and the uri router supplies the
		// fragment. The conversation uri is opened as a screen instead, and a blank Fragment is
		// returned in its place.
		if (!TextUtils.isEmpty(module.uri)) {
			if (module.uri.equals("alsavo://services/conversation")) {
				DDReflect.on("com.alsavo.dduri.DDUriController").call("openUri", context, Uri.parse(module.uri));
				fragmet = new Fragment();
			} else {
				// getFragmentByUri is called by reflection with its third argument set to true,
				// and its result is cast to Fragment.
				fragmet = (Fragment) DDReflect.on("com.alsavo.dduri.DDUriController")
						.call("getFragmentByUri", context, Uri.parse(module.uri), true)
						.get();
			}
		} else {
			// For eb_services the uri is written back into the module before the conversation
			// opens, so later calls with the same module object take the uri branch above. This
			// call still goes on to build a fragment below.
			if (module.ui.equals("eb_services")) {
				module.uri = "alsavo://services/conversation";
				DDReflect.on("com.alsavo.dduri.DDUriController").call("openUri", context, Uri.parse(module.uri));
			}
			// A missing component config, or a uiType of soli, h5 or youzan in any case, uses the
			// name-based lookup; other modules get a component container built from config.
			if (config == null || (module != null && (module.uiType.equalsIgnoreCase("soli") || module.uiType.equalsIgnoreCase("h5") || module.uiType.equalsIgnoreCase("youzan")))) {
				fragmet = getModuleFragment(context, module, isNotHaveActionbar, isByModuleProtocolOpen);
			} else {
				try {
					fragmet = (Fragment) com.alsavo.commons.v3.controller.DDComponentController.getContainer(context, config);
					Bundle bundle = new Bundle();
					bundle.putSerializable("module", module);
					bundle.putBoolean("isNotHaveActionbar", isNotHaveActionbar);
					bundle.putBoolean("isByModuleProtocolOpen", isByModuleProtocolOpen);
					fragmet.setArguments(bundle);
				} catch (Exception e) {
					String classStr = "";
					MLog.logE("getModuleFragment: 未找到%0", classStr);
					fragmet = getModuleFragment(context, module, isNotHaveActionbar, isByModuleProtocolOpen);
				}
			}
		}

		return fragmet;
	}

	public static void switchWidow(Context context, DDListItemBean itemBean, DDModule module) {
		try {
			// Order of decisions on outlink: a trailing '#' names a module to switch to, an http
			// or https prefix opens the browser, and anything else, including an empty outlink,
			// opens the detail screen with the item and module.
			if (!TextUtils.isEmpty(itemBean.outlink) && itemBean.outlink.endsWith("#")) {
				// "weather#" opens the weather screen and then still looks up a module named
				// "weather", so both can happen.
				if (itemBean.outlink.equals("weather#")) {
					goToWeather(context);
				}
				// Text before the first '#' is the module id, so "news#" gives "news". The switch
				// happens only when the context implements DDHomeEvent; otherwise nothing opens.
				DDModule ddModule = DDConfig.getModule(itemBean.outlink.split("#")[0]);
				if (ddModule != null) {
					if (context instanceof DDHomeEvent) {
						DDHomeEvent event = (DDHomeEvent) context;
						event.switchModule(ddModule);
					}
				}
			} else if (!TextUtils.isEmpty(itemBean.outlink) && (itemBean.outlink.startsWith("http://") || itemBean.outlink.startsWith("https://"))) {
				goToBrowser(context, itemBean.outlink);
			} else {
				Intent intent = new Intent();
				intent.putExtra("detail", itemBean);
				intent.putExtra("module", module);
				// The slide-in animation is only requested when the context is an Activity; other
				// contexts start the screen without it.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
				}
				goToPrivateActivity(context, intent, "detail");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void switchWidow(Context context, DDListItemBean itemBean) {
		switchWidow(context, itemBean, null);
	}

	public static void switchWidow(Context context, DDComponentBean componentBean, DDModule module) {
		switchWidow(context, componentBean, module, null);
	}

	public static void switchWidow(Context context, DDComponentBean componentBean, DDModule module, HashMap<String, Object> extra) {
		try {
			String event = componentBean.getItem().getEvent();
			if (TextUtils.isEmpty(event)) {
			} else if (TextUtils.equals("alsavo://none", event)) {
				return;
			}
			String outlink = componentBean.getItem().getOutlink();
			// A non-empty outlink goes to switchWindow(Context, String), which does nothing for
			// schemes it does not know; only items without an outlink open the component detail
			// screen.
			if (TextUtils.isEmpty(outlink)) {
			}else{
				switchWindow(context, outlink);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("detail", componentBean);
			intent.putExtra("module", module);
			// The "extra" key is added even when extra is null.
			intent.putExtra("extra", extra);
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
			}
			goToPrivateActivity(context, intent, "component");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void goToPicBrowser(Context context, HashMap<String, Object> extra) {
		Intent intent = new Intent();
		// The map travels as a Serializable extra, so its values have to be serializable for the
		// intent to be written out; the radio and channel helpers below work the same way.
		intent.putExtra("extra", extra);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
		}
		goToPrivateActivity(context, intent, "photo_views");

	}
	
	public static void goToRadioDetail(Context context, HashMap<String, Object> extra){
		Intent intent = new Intent();
		intent.putExtra("extra", extra);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
		}
		goToPrivateActivity(context, intent, "radio_detail");
 	}
	
	public static void goToChannelDetail(Context context, HashMap<String, Object> extra){
		Intent intent = new Intent();
		intent.putExtra("extra", extra);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
		}
		goToPrivateActivity(context, intent, "channel_detail");
	}

	public static void switchWindow(Context context, String type, String mid, String dataid, String outlink) {
		// Builds a list item from loose parameters so the routing of switchWidow applies. For
		// "vote" the data id is also copied into contentSourceId.
		DDListItemBean bean = new DDListItemBean();
		bean.id = dataid;
		bean.outlink = outlink;
		bean.contentType = type;
		if (TextUtils.equals("vote", type)) {
			bean.contentSourceId = dataid;
		}
		DDModule ddModule = DDConfig.getModule(mid);
		switchWidow(context, bean, ddModule);
	}

	/**
	 * Handles more forms than switchWidow: beyond module links and web links it strips "tel:" or
	 * "sms:" (4 chars) and "mailto:" (7 chars). For example "tel:5550100" passes "5550100" to
	 * DDUtil.makeCall; the sms body and mail subject and body are empty. alsavo: links go to the
	 * uri router, and an empty string or any other form does nothing.
	 */
	public static void switchWindow(Context context, String outlink) {
		if (!TextUtils.isEmpty(outlink)) {
			if (outlink.endsWith("#")) {
				if (outlink.equals("weather#")) {
					goToWeather(context);
				}
				DDModule ddModule = DDConfig.getModule(outlink.split("#")[0]);
				if (ddModule != null) {
					if (context instanceof DDHomeEvent) {
						DDHomeEvent event = (DDHomeEvent) context;
						event.switchModule(ddModule);
					}
				}
			} else if (outlink.startsWith("http://") || outlink.startsWith("https://")) {
				goToBrowser(context, outlink);
			} else if (outlink.startsWith("tel:")) {
				DDUtil.makeCall(context, outlink.substring(4, outlink.length()));
			} else if (outlink.startsWith("sms:")) {
				DDUtil.sendMessage(context, outlink.substring(4, outlink.length()), "");
			} else if (outlink.startsWith("mailto:")) {
				DDUtil.sendEmail(context, outlink.substring(7, outlink.length()), "", "");
			} else if(outlink.startsWith("alsavo:")){
				try {
					// Failures from the router call are swallowed without logging.
					DDReflect.on("com.alsavo.dduri.DDUriController").call("openUri", context, outlink);
				} catch (Exception e) {
				}
			} 
		}
	}

	/**
	 * With no outlink, contentType picks the class, combined with module.newsUI or module.tujiUI
	 * for news and tuji. An outlink starting with "http" maps to the html page, and any other
	 * outlink uses its text before '#'. Returns null when no class maps or loading fails.
	 */
	public static Fragment getDetailFragment(DDListItemBean item, DDModule module) {
		initContents();
		String classStr;
		Fragment fragmet = null;
		// 判断类型
		if (TextUtils.isEmpty(item.outlink)) {

			if (module == null) {
				// contentType is used as given, without lowercasing, so "News" would not match the
				// "news" key.
				classStr = contents.get(item.contentType);
			} else {
				if (TextUtils.equals("news", item.contentType)) {
					// For example contentType "news" with newsUI "NewsUI3" forms "news#newsui3"
					// and gives DDMixTextFragment3. A null newsUI forms "news#null", which maps to
					// nothing, so no fragment is made.
					classStr = contents.get((item.contentType + "#" + module.newsUI).toLowerCase(Locale.ENGLISH));
				} else if (TextUtils.equals("tuji", item.contentType)) {
					classStr = contents.get((item.contentType + "#" + module.tujiUI).toLowerCase(Locale.ENGLISH));
				} else {
					classStr = contents.get(item.contentType);
				}
			}

		} else if (item.outlink.startsWith("http") || item.outlink.startsWith("https")) {
			// Any outlink starting with http, secure or not, uses the html detail fragment.
			classStr = contents.get("html");
		} else {
			// For example "tuji#42" looks up "tuji".
			String[] data = item.outlink.split("#");
			classStr = contents.get(data[0]);
		}

		if (!TextUtils.isEmpty(classStr)) {
			try {
				fragmet = (Fragment) Class.forName(classStr).newInstance();
				Bundle bundle = new Bundle();
				// Only the item goes into the arguments, under "detail"; the module is not passed.
				bundle.putSerializable("detail", item);
				fragmet.setArguments(bundle);
			} catch (Exception e) {
				MLog.logE("getDetailFragment: 未找到%0", classStr);
			}
		}

		return fragmet;
	}

	public static boolean goToPrivateActivity(Context context, Intent intent, String path) {
		try {
			if (intent == null) intent = new Intent();
			Uri uri = Uri.parse(DDSCHEME + DDApplication.getAppPackageName()).buildUpon().appendPath(path).build();
			intent.setData(uri);
			intent.setAction(Intent.ACTION_VIEW);
			// The resolve check stops startActivity from throwing ActivityNotFoundException when
			// no filter matches. Returns true only when a handler exists and starting did not
			// throw.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Same URI as goToPrivateActivity but without a resolve check or return value. An Activity
	 * passing the Context test, or a support Fragment, starts it for a result; any other object
	 * starts nothing, and exceptions are printed.
	 */
	public static void goToPrivateActivityForResult(Object activity, Intent intent, String path, int requestCode) {
		try {
			if (intent == null) intent = new Intent();
			Uri uri = Uri.parse(DDSCHEME + DDApplication.getAppPackageName()).buildUpon().appendPath(path).build();
			intent.setData(uri);
			intent.setAction(Intent.ACTION_VIEW);
			if (activity instanceof Context) {
				((Activity)activity).startActivityForResult(intent, requestCode);				
			}else if(activity instanceof Fragment){
				((Fragment)activity).startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main UIs are started by explicit class, not by uri. A passed intent keeps its extras and
	 * only has its target class replaced; an unknown mainUI starts nothing.
	 */
	public static void goToMainActivity(Activity activity, Intent intent, String mainUI) {

		try {

			String classStr = getMainUIClass(mainUI.toLowerCase(Locale.ENGLISH));
			if (!TextUtils.isEmpty(classStr)) {
				if (intent == null) {
					intent = new Intent(activity, Class.forName(classStr));
				} else {
					intent.setClass(activity, Class.forName(classStr));
				}
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void goToImagePager(Activity activity, int position, String[] urls) {
		// The pager and the photos screen take the URL array and the start position under the same
		// keys, "data_url" and "data_position".
		Intent intent = new Intent();
		intent.putExtra("data_url", urls);
		intent.putExtra("data_position", position);
		goToPrivateActivity(activity, intent, "picsview");

	}

	public static void goToImagePicker(Object activity, int requestCode, int maxCount) {
		Intent intent = new Intent();
		// maxCount travels under "maxcount"; the picker's result returns to the caller's
		// onActivityResult with requestCode.
		intent.putExtra("maxcount", maxCount);
		goToPrivateActivityForResult(activity, intent, "picpicker", requestCode);
	}

	public static void goToPhotos(Activity activity, int position, String[] urls) {

		Intent intent = new Intent();
		intent.putExtra("data_url", urls);
		intent.putExtra("data_position", position);
		goToPrivateActivity(activity, intent, "photos");
	}

	public static void goToVideoPlayer(Activity activity, String videoUrl, String title) {
		Intent intent = new Intent();
		intent.putExtra("data_url", videoUrl);
		intent.putExtra("data_title", title);
		goToPrivateActivity(activity, intent, "videoplayer");

	}

	public static void goToWebView(Context activity, String url) {
		Intent intent = new Intent();
		intent.putExtra("data_url", url);
		goToPrivateActivity(activity, intent, "webview");

	}

	public static void goToContentDetail(Context activity, String url) {
		Intent intent = new Intent();
		intent.putExtra("data_url", url);
		goToPrivateActivity(activity, intent, "contentdetail");

		// This helper requests the slide-in animation after starting the screen.
		if (activity instanceof Activity) {
			((Activity) activity).overridePendingTransition(R.anim.slide_right_in, 0);
		}

	}

	public static boolean isYouZanUrl(String url) {
		// A plain substring test on three host fragments anywhere in the text, so a match can come
		// from a path or query as well; a null url throws.
		return url.contains("koudaitong.com") || url.contains("youzan.com") || url.contains("kdt.im");
	}

	public static void goToBrowser(Context activity, String url) {
		// The dedicated page needs both a youzan config with a non-empty ua and a matching url.
		// Its extra key is "url", while the general browser reads "data_url". DDConfig.appConfig
		// has to be set before this runs.
		if (DDConfig.appConfig.youzan != null && !DDStringUtils.isEmpty(DDConfig.appConfig.youzan.ua) && isYouZanUrl(url)) {
			Intent intent = new Intent();
			intent.putExtra("url", url);
			goToPrivateActivity(activity, intent, "youzan_browser");
		} else {
			Intent intent = new Intent();
			intent.putExtra("data_url", url);
			goToPrivateActivity(activity, intent, "browser");
		}
	}

	public static void goToSubscription(Activity activity) {
		goToPrivateActivity(activity, null, "subscription");
	}

	public static void goToGuideActivity(Activity activity, boolean flag) {
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		goToPrivateActivity(activity, intent, "guide");
	}

	public static void goToSetting(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "setting");
	}

	public static void goToFeedBack(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "feedback");
	}

	public static void goToAboutUs(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "aboutus");
	}

	public static void goToAboutAlsavo(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "aboutdingdone");
	}

	public static void goToWeather(Context activity) {
		goToPrivateActivity(activity, new Intent(), "weather");
	}

	public static void goToWeatherCityManager(Context activity) {
		goToPrivateActivity(activity, new Intent(), "weatherCityManager");
	}
	
	public static void goToQrScanning(Context activity) {
		goToPrivateActivity(activity, new Intent(), "qrscanning");
	}

	public static void goToPushMsgList(Context activity) {
		goToPrivateActivity(activity, new Intent(), "push_msg");
	}

	public static void goToPushMsgClick(Context activity, String eventUri) {
		Intent intent = new Intent();
		intent.putExtra("event", eventUri);
		goToPrivateActivity(activity, intent, "push_msg_click");
	}

	public static void goToVipCenter(Context activity) {
		Intent intent = new Intent();
		goToPrivateActivity(activity, intent, "vip_center");
	}

	/**
	 * Same path as goToWeather(Context), with an int "type" extra added.
	 */
	public static void goToWeather(Context activity, int type) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		goToPrivateActivity(activity, intent, "weather");
	}

	public static void goToSearch(Context activity, String model) {
		Intent intent = new Intent();
		intent.putExtra("model", model);
		goToPrivateActivity(activity, intent, "search");
	}

	public static void showShareGridMenu(Context activity) {
		goToPrivateActivity(activity, new Intent(), "sharegrid");
	}

	public static void goToSearchResult(Context activity, String keyword, String modelSlug) {
		Intent intent = new Intent();
		intent.putExtra("keyword", keyword);
		intent.putExtra("model", modelSlug);
		goToPrivateActivity(activity, intent, "searchResult");
	}

	public static void goToLiteSearch(Context activity) {
		goToPrivateActivity(activity, new Intent(), "customsearch");
	}

	public static void goToLiteSearchResult(Context activity, String keyword) {
		Intent intent = new Intent();
		intent.putExtra("keyword", keyword);
		goToPrivateActivity(activity, intent, "customsearchResult");
	}

	public static void goToWeatherAddCity(Context activity) {
		goToPrivateActivity(activity, new Intent(), "addcity");
	}

	public static void goToWeatherAddCityForResult(Context activity, int requestCode) {
		// Passes a Context to the for-result helper, which starts the screen only when that
		// Context is an Activity.
		goToPrivateActivityForResult(activity, new Intent(), "addcity", requestCode);
	}

	public static void goToFavorite(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "favorite");
	}

	public static void goToPublish(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "publish");
	}

	public static void goToSimpleCommentList(Activity activity, String dataId, DDModule module, DDComponentCfg config, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("data_id", dataId);
		intent.putExtra("module", module);
		intent.putExtra("cmpconfig", config);
		goToPrivateActivityForResult(activity, intent, "simplecommentlist", requestCode);
	}

	public static void goToCommentList(Activity activity, String dataId, String title, DDModule module) {
		Intent intent = new Intent();
		intent.putExtra("data_id", dataId);
		intent.putExtra("module", module);
		intent.putExtra("title", title);
		goToPrivateActivity(activity, intent, "commentlist");
	}

	public static void goToCreateComment(Activity activity, String dataId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("data_id", dataId);
		// -1 means no result is wanted, so the plain start is used. Any other value, 0 included,
		// uses the for-result path. The four variants below keep this rule with their own paths.
		if (requestCode != -1) {
			goToPrivateActivityForResult(activity, intent, "createcomment", requestCode);
		} else {
			goToPrivateActivity(activity, intent, "createcomment");
		}
	}

	public static void goToCreateCommentNoScore(Activity activity, String contentId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("data_id", contentId);
		if (requestCode != -1) {
			goToPrivateActivityForResult(activity, intent, "createcommentnoscore", requestCode);
		} else {
			goToPrivateActivity(activity, intent, "createcommentnoscore");
		}
	}

	public static void goToCreateCommentNoPic(Activity activity, String contentId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("data_id", contentId);
		if (requestCode != -1) {
			goToPrivateActivityForResult(activity, intent, "createcommentnopic", requestCode);
		} else {
			goToPrivateActivity(activity, intent, "createcommentnopic");
		}
	}
	
	public static void goToCreateCommentFloatPic(Activity activity, String contentId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("data_id", contentId);
		if (requestCode != -1) {
			goToPrivateActivityForResult(activity, intent, "createcommentfloatpic", requestCode);
		} else {
			goToPrivateActivity(activity, intent, "createcommentfloatpic");
		}
	}

	public static void goToCreateCommentWithScore(Activity activity, String contentId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("data_id", contentId);
		if (requestCode != -1) {
			goToPrivateActivityForResult(activity, intent, "createcommentwithscore", requestCode);
		} else {
			goToPrivateActivity(activity, intent, "createcommentwithscore");
		}
	}

	/**
	 * Opens the app's login page: the configured member login page when there is one, otherwise
	 * the login screen; fromUri is the uri that asked for a login.
	 */
	public static void goToLoginPage(Context context, String fromUri) {
		// A configured login page wins and is opened through the uri router, and fromUri is not
		// passed on. Only when there is none does the built-in login screen get "from_uri".
		com.alsavo.commons.v3.style.DDConfigModuleLoginRegister config = com.alsavo.commons.v3.utils.DDMemberPageUriUtil.getModuleConfig();
		if (config != null && !TextUtils.isEmpty(config.getLoginPage())) {
			com.alsavo.dduri.DDUriController.openUri(context, config.getLoginPage());
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("from_uri", fromUri);
		goToPrivateActivity(context, intent, "login");
	}

	/**
	 * Opens the shopping cart of the member.
	 */
	public static void goToShoppingCartModule(Context context, Intent intent, String memberId) {
		// A passed intent is reused, so the caller's extras travel along with "member_id".
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("member_id", memberId);
		goToPrivateActivity(context, intent, "shoppingcart");
	}

	public static void goToLogin(Context context) {
		goToPrivateActivity(context, new Intent(), "login");
	}

	public static void goToLogin(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "login");
	}

	public static boolean goToUserCenter(Activity activity) {
		try {
			// The presence of UserCenterHome is the test; once the class loads, true is returned
			// whatever goToPrivateActivity reports.
			Class.forName("com.alsavo.member.UserCenterHome");
			goToPrivateActivity(activity, new Intent(), "usercenter");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static void goToSeekhelpComment(Object mActivity, SeekhelpCommentBean data, int requestCode) {
		Intent comment = new Intent();
		comment.putExtra("seekhelp_comment", data);
		// mActivity may be an Activity or a support Fragment, and the result returns to whichever
		// started it.
		goToPrivateActivityForResult(mActivity, comment, "seekhelpcomment", requestCode);
	}

	public static void goToSeekhelpDetail(Activity mActivity, SeekhelpDetailBean detail) {
		Intent intent = new Intent();
		intent.putExtra("seekhelp_data", detail);
		goToPrivateActivity(mActivity, intent, "seekhelpdetail");
	}

	public static void goToSeekhelpPublish(Object mActivity, Intent intent, int requestCode) {
		if (intent == null) {
			intent = new Intent();
		}
		goToPrivateActivityForResult(mActivity, intent, "seekhelppublish", requestCode);
	}

	public static void goToMyPage(Context context) {
		goToPrivateActivity(context, new Intent(), "seekhelphome");
	}

	public static void goToMyMessage(Context context, Object opt) {
		Intent intent = new Intent();
		// Only a Boolean opt adds "is_get_new_msg"; null or any other type opens the page without
		// it.
		if (opt instanceof Boolean)
			intent.putExtra("is_get_new_msg", ((Boolean) opt).booleanValue());
		goToPrivateActivity(context, intent, "mymessage");
	}

	public static void goToSystemNotice(Context context) {
		goToPrivateActivity(context, new Intent(), "systemnotice");
	}

	public static void goToMessagePush(Context context) {
		goToPrivateActivity(context, new Intent(), "pushmsglist");
	}

	public static void goToPageMore(Context context, SeekhelpPageListDetail detail) {
		Intent intent = new Intent();
		intent.putExtra("home_page", detail);
		goToPrivateActivity(context, intent, "seekhelppage");
	}

	public static boolean goToHomePage(Activity mActivity, String memberId) {
		// Returns false without opening anything when the counter equals the maximum. Otherwise it
		// returns true even if no activity resolves, and an empty memberId leaves out "member_id".
		if (SK_OPEN_PAGE_COUNT == SK_OPEN_PAGE_MAX) {
			return false;
		}
		Intent homePage = new Intent();
		if (!TextUtils.isEmpty(memberId)) {
			homePage.putExtra("member_id", memberId);
		}
		goToPrivateActivity(mActivity, homePage, "seekhelphome");
		return true;
	}

	public static void goToContact(Activity activity) {
		goToPrivateActivity(activity, new Intent(), "contact");
	}

	public static void goToContactChose(Object activity, ArrayList<String> ids, int requestCode) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("ids", ids);
		goToPrivateActivityForResult(activity, intent, "choseuser", requestCode);
	}

	public static void goToOtherInfo(Context context, String userId) {
		Intent intent = new Intent();
		intent.putExtra("memberId", userId);
		goToPrivateActivity(context, intent, "userotherinfo");
	}

	public static void goToEdit(Context activity, String path, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("path", path);
		goToPrivateActivityForResult(activity, intent, "edit", requestCode);
	}

	/**
	 * Both report overloads use the same path and extra keys, spelled as shown; the short form
	 * leaves out the comment, reported user and table fields.
	 */
	public static void goToReport(Context c, String type, String releationId, String releationContent, String releationComment, String reportUid, String reportUName, String tableName, String clientType) {
		Intent reIntent = new Intent();
		reIntent.putExtra("REPORT_TYPE", type);
		reIntent.putExtra("REPORT_RELEATIONID", releationId);
		reIntent.putExtra("REPORT_RELEATIONCONTENT", releationContent);
		reIntent.putExtra("REPORT_RELEATIONCOMMENT", releationComment);
		reIntent.putExtra("REPORT_UID", reportUid);
		reIntent.putExtra("REPORT_UNAME", reportUName);
		reIntent.putExtra("tableName", tableName);
		reIntent.putExtra("client_type", clientType);
		goToPrivateActivity(c, reIntent, "report_v2");
	}

	public static void goToReport(Context c, String type, String relationId, String relationContent, String clientType) {
		Intent reIntent = new Intent();
		reIntent.putExtra("REPORT_TYPE", type);
		reIntent.putExtra("REPORT_RELEATIONID", relationId);
		reIntent.putExtra("REPORT_RELEATIONCONTENT", relationContent);
		reIntent.putExtra("client_type", clientType);
		goToPrivateActivity(c, reIntent, "report_v2");
	}

	public static void goToOrderList(Context context) {
		// A null intent is fine here, since goToPrivateActivity creates one.
		goToPrivateActivity(context, null, "order_list");
	}

	public static void goToProductChoose(Context context) {
		goToPrivateActivity(context, null, "product_choose");
	}

	public static void goToSubmitOrder(Context c, String contentId) {
		Intent i = new Intent();
		i.putExtra("contentId", contentId);
		goToPrivateActivity(c, i, "submit_order");
	}

	public static void goToOrderDetail(Context c, String orderNum) {
		Intent i = new Intent();
		i.putExtra("ORDER_NUM", orderNum);
		goToPrivateActivity(c, i, "order_detail");
	}

	public static void goToPayOrder(Context c, String amount, String orderNum) {
		Intent i = new Intent();
		i.putExtra("AMOUNT", amount);
		i.putExtra("ORDER_NUM", orderNum);
		goToPrivateActivity(c, i, "order_pay");
	}

	public static void goToCustomerServices(Context c, String id) {
		goToCustomerServices(c, id, null);
	}

	public static void goToCustomerServices(Context c, String id, DDCommodityBean bean) {
		// Looks up enterCustomerService by the exact parameter types Context, String and
		// DDCommodityBean. bean may be null, as the two-argument overload passes. A missing class
		// or signature is printed and logged with its message, never thrown.
		try {
			Class<?> imContext = Class.forName("com.alsavo.app.customer.context.DDCustomerServiceContext");
			Method enter = imContext.getMethod("enterCustomerService", Context.class, String.class, DDCommodityBean.class);
			enter.invoke(imContext, c, id, bean);
		} catch (Exception e) {
			e.printStackTrace();
			MLog.logE("go to customer services error:" + e.getMessage());
		}
	}

	public static void goToCustomerServicesConverationsList(Context c) {
		try {
			// Resolved by name at run time, with enterConversionList(Context), from a different
			// package name than the one goToCustomerServices loads.
			Class<?> imContext = Class.forName("com.alsavo.app.im.context.DDCustomerServiceContext");
			Method enter = imContext.getMethod("enterConversionList", Context.class);
			enter.invoke(imContext, c);
		} catch (Exception e) {
			e.printStackTrace();
			MLog.logE("go to customer services ConverationsList error:" + e.getMessage());
		}
	}

	/**
	 * Looks up by the exact key, without lowercasing. Each fragment gets a DDComponentBean built
	 * from the detail container config under "detail"; unknown keys and load failures are logged
	 * and return null.
	 */
	public static Fragment getEbusinessFragment(String module) {
		initEbusinessModules();
		Fragment fragmet = null;
		String classStr = eBusinessModules.get(module);
		if (!TextUtils.isEmpty(classStr)) {
			try {
				fragmet = (Fragment) Class.forName(classStr).newInstance();
				Bundle bundle = new Bundle();
				DDComponentConfig config = DDConfigController.getDetailContainerComponentConfig();
				DDComponentBean componentBean = new DDComponentBean(config);
				bundle.putSerializable("detail", componentBean);
				fragmet.setArguments(bundle);
			} catch (Exception e) {
				MLog.logE("getEbusinessFragment: 未找到%0", classStr);
			}
		} else {
			MLog.logE("getEbusinessFragment: 未找到%0", classStr);
		}
		return fragmet;
	}

	public static void goToEbusinessModule(Context c, Intent intent, String moduleName) {
		if (intent == null) {
			intent = new Intent();
		}
		// All e-business pages share the "ebusiness" path, and "module_name" tells the receiving
		// screen which page to show.
		intent.putExtra("module_name", moduleName);
		goToPrivateActivity(c, intent, "ebusiness");
	}

	public static void goToEbusinessBrowser(Context activity, String url) {
		Intent intent = new Intent();
		intent.putExtra("data_url", url);
		goToPrivateActivity(activity, intent, "ebbrowser");
	}

	public static void gotoSettleModuleByYouZan(Context c, String url) {
		// Delegates to goToEbusinessBrowser with the url unchanged.
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessPromocodes(Context c, Intent intent, String userId) {
		// Returns without a sign when userId is empty. getKDT_ID can return null, which
		// String.format writes as "null" in the query; the helpers down to goToEbusinessOrder
		// follow this pattern with other paths.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/promocodes?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessCoupons(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/coupons?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessGift(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/orders/gift_receive?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessPresents(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/presents?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessToPay(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/orders/topay?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessToTuan(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/orders/totuan?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessToSend(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/orders/tosend?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessSend(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/orders/send?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessSign(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/orders/sign?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToEbusinessOrder(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String url = String.format("https://h5.youzan.com/v2/trade/record/index?kdt_id=%s&seller_user_id=%s", getKDT_ID(), userId);
		goToEbusinessBrowser(c, url);
	}

	public static void goToConfirmOrderModule(Context c, Intent intent) {
		goToEbusinessModule(c, intent, "confirm_order");
	}

	public static void goToSale(Context context) {
		// No user check here: only the shop id goes into the URL.
		String url = String.format("https://wap.youzan.com/salesman/home/center/index?kdt_id=%s", getKDT_ID());
		goToEbusinessBrowser(context, url);

	}

	public static void goToEditAddress(Context c, Intent intent) {
		goToEbusinessModule(c, intent, "edit_address");
	}

	public static void goToAddressList(Context c, Intent intent) {
		goToEbusinessModule(c, intent, "address_list");
	}

	public static void goToPayOrder(Context c, Intent intent) {
		goToEbusinessModule(c, intent, "pay");
	}

	private static String getKDT_ID() {
		// Reads the shop id from app config, giving null when appConfig or appInfo is missing.
		return DDConfig.appConfig != null && DDConfig.appConfig.appInfo != null ? DDConfig.appConfig.appInfo.youzan_sid : null;
	}

	public static void goToMyOrder(Context c, Intent intent, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// Same query fields as goToEbusinessOrder but on a different host; StringBuffer appends a
		// null shop id as "null".
		sb.append("https://wap.youzan.com/v2/trade/record/index").append("?kdt_id=").append(getKDT_ID()).append("&seller_user_id=").append(userId);
		goToEbusinessBrowser(c, sb.toString());
	}

	public static void goToMyOrderDetail(Context c, String order_no, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// order_no is appended as given, with no URL encoding.
		sb.append("https://trade.youzan.com/trade/order/result").append("?").append("order_no=").append(order_no).append("&kdt_id=").append(getKDT_ID()).append("&seller_user_id=").append(userId);
		goToEbusinessBrowser(c, sb.toString());
	}

	public static void goToOrderDetail(Context c, Intent intent) {
		goToEbusinessModule(c, intent, "order_detail");
	}

	public static void goToOrderComment(Context c, Intent intent) {
		goToEbusinessModule(c, intent, "comment");
	}

	public static void goToMyInfo(Context c) {
		goToPrivateActivity(c, null, "userinfo");
	}

	public static void goToMyInvitation(Context c) {
		goToPrivateActivity(c, null, "myinvitation");
	}

	public static void goToUserDetail(Context c, String userId) {
		Intent intent = new Intent();
		intent.putExtra("user_id", userId);
		goToPrivateActivity(c, intent, "user_detail");
	}

	public static void goToUserInfo(Context c, String userId) {
		Intent intent = new Intent();
		intent.putExtra("user_id", userId);
		goToPrivateActivity(c, intent, "user_info");
	}

	public static void goToUserFans(Context c) {
		Intent intent = new Intent();
		goToPrivateActivity(c, intent, "user_fans");
	}

	public static void goToUserBlackList(Context c) {
		Intent intent = new Intent();
		goToPrivateActivity(c, intent, "user_blacklist");
	}


	public static void goToCommodityDetail(Context context, DDComponentBean componentBean, String detailTpl) {
		goToCommodityDetail(context, null, componentBean, detailTpl);
	}

	public static void goToCommodityDetail(Context context, Intent intent, DDComponentBean componentBean, String detailTpl) {
		Intent mIntent;
		if (intent != null) {
			mIntent = intent;
		} else {
			mIntent = new Intent();
		}
		// An empty detailTpl falls back to "tpl_product_1". The chosen template becomes
		// module_name, which is a key of the e-business table.
		String s = TextUtils.isEmpty(detailTpl) ? "tpl_product_1" : detailTpl;
		mIntent.putExtra("detail", componentBean);
		goToEbusinessModule(context, mIntent, s);
	}

	public static void gotoAddFriends(Context context) {
		Intent intent = new Intent();
		goToPrivateActivity(context, intent, "add_friends");
	}


	public static void gotoMyFriends(Context context) {
		Intent intent = new Intent();
		goToPrivateActivity(context, intent, "user_friends");
	}

	public static void gotoMyCares(Context context) {
		Intent intent = new Intent();
		goToPrivateActivity(context, intent, "user_cares");
	}
	
	public static void goToAlsavoMyOrder(Context c, Intent intent) {
        goToEbusinessModule(c, intent, "my_order");
    }
	
	public static boolean gotoContactsFunc(Context context, @Nullable String targetId) {
        Intent intent = new Intent();
        // With a target id, action 2 and the id are sent; otherwise only action 1. Returns
        // goToPrivateActivity's result, so false means no activity handled contacts_func.
        if (!TextUtils.isEmpty(targetId)) {
            intent.putExtra("action", 2);
            intent.putExtra("target_id", targetId);
        } else {
            intent.putExtra("action", 1);
        }
        return goToPrivateActivity(context, intent, "contacts_func");
    }
}

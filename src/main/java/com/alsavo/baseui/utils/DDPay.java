/*
 * Offers a payment choice sheet and hands the chosen payment type to a payment class found by name
 * through reflection, with a shared Handler that receives the progress and result messages.
 * showPaySheet stores the context and shows a two-item menu, and the picked position calls
 * startPay. startPay checks the type string and calls onPayAction with the matching class name.
 * onPayAction shows a progress dialog, loads the class and invokes its doPay method; any failure
 * dismisses the dialog and shows an alert. The Handler dismisses that dialog on message -1 and, on
 * message 1, shows a toast chosen by the result code string, using the last stored context.
 */
package com.alsavo.baseui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alsavo.base.log.MLog;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.utils.v3.DDEventUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DDPay {

	/**
	 * Fully qualified names passed to Class.forName in onPayAction; the app must contain these
	 * classes for that payment type to work.
	 */
	public static final String DDPAY_CLASSNAME_WX = "com.alsavo.pay.wx.WxPayUtil";
	public static final String DDPAY_CLASSNAME_ALI = "com.alsavo.pay.ali.AliPayUtil";

	/**
	 * Set by onPayAction and dismissed either by a DDPAY_DISSMISS_DIALOG message or by
	 * onExceptionAction.
	 */
	private Dialog mProgressDialog = null;
	/**
	 * Overwritten by every showPaySheet and startPay call; the Handler uses it for result toasts,
	 * so results are shown against the most recently stored context.
	 */
	private Context mContext;

	public static final String DDPAY_TYPE_WX = "wx";
	public static final String DDPAY_TYPE_ALI = "ali";

	/**
	 * The msg.what value that the payment class can send through mHandler to close the progress
	 * dialog.
	 */
	public static final int DDPAY_DISSMISS_DIALOG = -1;

	private static DDPay mInstance;
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static DDPay get() {
		if(mInstance == null) { return mInstance = new DDPay(); } else {
			return mInstance; }
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * instance, which is the thread of the first get() call.
	 */
	public Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch(msg.what) {
			case DDPAY_DISSMISS_DIALOG:
				if(mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss(); }
				break;
			case 1:
				// 支付宝
				String resultInfo = (String) msg.obj;
				// Only "9000" counts as finished and sends the pay-finish event; "8000" gets its
				// own message and every other value, null included, gets the failure message. None
				// of these toasts appear if mContext is null.
				if(TextUtils.equals(resultInfo, "9000") && mContext != null) {
					DDToast.makeText(mContext, mContext.getString(R.string.alsavo_string_338), Toast.LENGTH_SHORT).show();
					DDEventUtil.sendPayFinish(mContext);
				} else if(TextUtils.equals(resultInfo, "8000") && mContext != null) {
					DDToast.makeText(mContext, mContext.getString(R.string.alsavo_string_339), Toast.LENGTH_SHORT).show();
				} else if(mContext != null) {
					DDToast.makeText(mContext, mContext.getString(R.string.alsavo_string_340), Toast.LENGTH_SHORT).show();
				}
				break;
			// Messages with what 0 are accepted and ignored.
			case 0:
				break;
			}
		}
	};

	public void showPaySheet(final Context mContext, final String pName, final String pBrief, final double pPrice, final String outTradNo) {
		// A non-Activity context only writes a log line; no sheet is shown and mContext is left
		// unchanged.
		if(!(mContext instanceof Activity)) {
			Log.e("alsavo", "startPay's Context is not Activity"); return; }

		this.mContext = mContext;
		List<DDAlertMenuItem> list = new ArrayList<DDAlertMenuItem>();
		list.add(new DDAlertMenuItem(mContext.getString(R.string.alsavo_string_335)));
		list.add(new DDAlertMenuItem(mContext.getString(R.string.alsavo_string_336)));
		// 显示弹出DialogSheet
		DDAlert.showListMenu(this.mContext, list, new DDAlert.OnAlertMenuSelect() {
			
			@Override
			public void onClickMenu(Dialog sheetDialog, int position, String title) {
				// 0.微信 1.支付宝
				switch(position) {
				case 0:
					// Position 0 maps to the first menu item added above, and position 1 to the
					// second, so the list order and these cases must stay in step.
					startPay(DDPay.this.mContext, pName, pBrief, pPrice, outTradNo, DDPAY_TYPE_WX);
					break;
				case 1:
					// 支付宝
					startPay(DDPay.this.mContext, pName, pBrief, pPrice, outTradNo, DDPAY_TYPE_ALI);
					
					break;
				}
				// The sheet is dismissed after any position, including positions that start no
				// payment.
				sheetDialog.dismiss();
			}
			@Override public void onCancel(Dialog sheetDialog) {
				sheetDialog.dismiss();
			}
		});
	}

	/**
	 * 启动支付
	 * 
	 * @param type 支付方式 wx微信 ali支付宝
	 * @param mContext 调用Activity
	 * @param name 商品名称
	 * @param brief 商品简介
	 * @param price 支付金额
	 * @param outTradNo 订单编号
	 */
	public void startPay(final Context mContext, final String name, final String brief, final double price,final String outTradNo, final String type) {
		// Stored here as well, so callers that skip the sheet still get result toasts.
		this.mContext = mContext;
		// A null or empty type and an unknown type show the same title with different messages.
		if(!TextUtils.isEmpty(type)) {
			if(TextUtils.equals(type, DDPAY_TYPE_WX)) {
				//wx
				onPayAction(mContext, name, brief, price, outTradNo, mContext.getString(R.string.alsavo_string_335), DDPAY_CLASSNAME_WX);
			} else if(TextUtils.equals(type, DDPAY_TYPE_ALI)) {
				//ali
				onPayAction(mContext, name, brief, price, outTradNo, mContext.getString(R.string.alsavo_string_336), DDPAY_CLASSNAME_ALI);
			} else {
				//错误的type
				showAlertDialog(mContext, mContext.getString(R.string.alsavo_string_341), mContext.getString(R.string.alsavo_string_343));
			}
		} else {
			//type为空
			showAlertDialog(mContext, mContext.getString(R.string.alsavo_string_341), mContext.getString(R.string.alsavo_string_342));
		}
	}

	/**
	 * Here type is the display label of the payment method, used only to build the error text.
	 */
	private void onPayAction(Context mContext, String name, String brief, double price, String outTradNo, String type, String className) {
		// 微信、支付宝
		mProgressDialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_344), 2);

		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch(ClassNotFoundException e) {
			// The label from startPay is formatted into the string resource and "SDK" is appended.
			onExceptionAction(mContext, mContext.getString(R.string.alsavo_string_345, type) + "SDK");
			MLog.logE("Class.forName ClassNotFoundException:" + type);
		}
		if(clazz == null) { return; }
		try {
			//反射执行doPay的方法
			Method method = clazz.getMethod("doPay", new Class[] {
			        Context.class, String.class, String.class, Double.TYPE, String.class, Handler.class });
			method.invoke("doPay", mContext, name, brief, price, outTradNo, mHandler);
		} catch(Exception e) {
			//使用反射方法异常
			onExceptionAction(mContext, mContext.getString(R.string.alsavo_string_346));
			MLog.logE(className + "doPay have error");
		}
	}

	/**
	 * 反射抛出异常后执行的方法
	 * 
	 * @param mContext
	 * @param msg
	 */
	private void onExceptionAction(Context mContext, String msg) {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss(); }
		showAlertDialog(mContext, mContext.getString(R.string.alsavo_string_340), msg);
		MLog.logE("DDPay Error: DDPaySDK reflect have error---" + msg);
	}

	/**
	 * Shows an alert whose single button just closes it.
	 */
	private void showAlertDialog(Context mContext, String title, String msg) {
		DDAlert.showAlertDialog(mContext, title, msg, null, mContext.getString(R.string.alsavo_string_189), null, new DDAlert.OnAlertDialogOkListener() {
			
			@Override
			public void onOK(Dialog alertDialog) {
				alertDialog.dismiss();
			}
		});
	}

}

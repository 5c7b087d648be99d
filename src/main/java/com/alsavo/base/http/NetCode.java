/*
 * Network result codes, each pairing a number with a message. Error messages are read from app
 * string resources when the enum class initializes, so the application object must already exist
 * then; the texts stay fixed afterwards. RESULT_OK alone uses a literal message.
 */
package com.alsavo.base.http;

import com.alsavo.base.R;
import com.alsavo.base.context.DDApplication;

/***
 * 网络返回代码
 * 
 */
public enum NetCode {
	/** 与服务端相关的 错误 **/
	NET_ERROR(4, DDApplication.getApp().getString(R.string.alsavo_string_214)), //
	SERVER_ERROR(1, DDApplication.getApp().getString(R.string.alsavo_string_392) + "(0x1)"), //
	TIMEOUT_ERROR(2, DDApplication.getApp().getString(R.string.alsavo_string_392) + "(0x0)"), //
	DATA_ERROR(3, DDApplication.getApp().getString(R.string.alsavo_string_392) + "(0x2)"), //
	RESULT_OK(0, "ok");//

	public String codeStr;

	public int code;

	NetCode(int code, String str) {
		this.codeStr = str;
		this.code = code;
	}

	public String getCodeStr() {
		return this.codeStr;
	}
}

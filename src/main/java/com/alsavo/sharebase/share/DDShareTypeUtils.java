/*
 * Maps a share type name to a ShareSDK Platform share constant.
 */
package com.alsavo.sharebase.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

public class DDShareTypeUtils {
	/**
	 * Matching is exact and case-sensitive, so null, empty or unknown names such as "share_text"
	 * fall back to SHARE_WEBPAGE.
	 */
	public static int getShareType(String type) {
		int shareType = Platform.SHARE_WEBPAGE;
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("SHARE_TEXT"))
				shareType = Platform.SHARE_TEXT;
			else if (type.equals("SHARE_IMAGE"))
				shareType = Platform.SHARE_IMAGE;
			else if (type.equals("SHARE_MUSIC"))
				shareType = Platform.SHARE_MUSIC;
			else if (type.equals("SHARE_VIDEO"))
				shareType = Platform.SHARE_VIDEO;
			else if (type.equals("SHARE_WEBPAGE"))
				shareType = Platform.SHARE_WEBPAGE;
			else if (type.equals("SHARE_FILE"))
				shareType = Platform.SHARE_FILE;
			else if (type.equals("SHARE_EMOJI"))
				shareType = Platform.SHARE_EMOJI;
		}
		return shareType;
	}
}

/*
 * Routes three preview broadcast actions. A push with the register type or type 1 is forwarded,
 * with its type and message text, to PreviewIntentService. The menu action opens
 * PreviewDialogActivity. The start action hands a serialized PreviewPushMessage to PreviewGotoUtil
 * and then posts a normal link notification while RainbowManager is active.
 */
package com.zenbefen.android.preview.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.preview.PreviewDialogActivity;
import com.zenbefen.android.preview.utils.PreviewGotoUtil;
import com.zenbefen.android.preview.utils.PreviewNotifyUtil;
import com.zenbefen.android.preview.utils.RainbowManager;

public class PreviewBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals("preview_push",
				intent.getAction())) {
			int type = intent.getIntExtra("type", -1);
			String msg = intent
					.getStringExtra("message");
			switch (type) {

			case RainbowManager.MSG_TYPE_REGISTER:
			// Type 1 carries a push message, which PreviewIntentService passes on to
			// PreviewMsgUtil.
			case 1:
				// 交给后台服务处理
				Intent inMain = new Intent(context, PreviewIntentService.class);
				inMain.putExtra("type", type);
				inMain.putExtra("message", msg);
				context.startService(inMain);
				break;

			}
		} else if (TextUtils.equals("preview_menu",
				intent.getAction())) {
			Intent itt = new Intent(context, PreviewDialogActivity.class);
			// NEW_TASK is required because the receiver's context is not an Activity.
			itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(itt);
		}
		else if (TextUtils.equals("preview_start",
				intent.getAction())) {
			PreviewPushMessage msg = (PreviewPushMessage)intent
			.getSerializableExtra("message");
			// The message extra must be a serialized PreviewPushMessage, or the cast above throws.
			PreviewGotoUtil.startPreview(msg);
			if (RainbowManager.get().isActive()) {
				PreviewNotifyUtil.notifyLinkNormal();
			}
		}
	}
}

/*
 * Routes the "modal_page" page into a dialog-themed activity. When opened from an item view event,
 * it also merges that item's container "__params__" JSON into the page's parameters.
 */
package com.alsavo.view.poplayer.uri;

import android.content.Context;
import android.content.Intent;

import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.dduri.DDContext;

import java.util.Iterator;

import org.json.JSONObject;

public class DDPopLayerUriContext extends DDPageUriContext {
	@Override
	public String getPageName() {
		return "modal_page";
	}

	@Override
	protected void openWindow(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		// The theme extra and the class name are set on whatever intent came in, so extras already
		// on it are kept.
		intent.putExtra("__theme__", "__dialog__");
		intent.setClassName(context, "com.alsavo.baseui.activity.DDModuleDialogActivity");
		context.startActivity(intent);
	}

	@Override
	protected void addExtraParams(DDContext mContext, JSONObject jsonParams) {
		if (mContext != null && mContext.mCaller != null && mContext.mCaller instanceof DDBaseItemViewEvent) {
			try {
				DDBaseItemViewEvent itemViewEvent = (DDBaseItemViewEvent) mContext.mCaller;
				// A null anywhere in this chain, or a null or malformed "__params__" string, lands
				// in the catch below, and keys copied before the failure stay in jsonParams. Keys
				// already in jsonParams are overwritten by the event's values.
				String paramsStr = itemViewEvent.getPresenter().getItemModel().getDDViewContext().container.getArguments().getString("__params__");
				JSONObject eventParams = new JSONObject(paramsStr);
				Iterator<String> iterator = eventParams.keys();
				while (iterator.hasNext()) {
					String next = iterator.next();
					jsonParams.put(next, eventParams.get(next));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

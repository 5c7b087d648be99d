package com.alsavo.app.message.push;

import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolderDelegate;

/** The list of push messages (DDMsgPushBean rows). */
public class PushMsgAdapter extends DataAdapter {

	public PushMsgAdapter(ViewHolderDelegate itemViewCreator) {
		super(itemViewCreator);
	}
}

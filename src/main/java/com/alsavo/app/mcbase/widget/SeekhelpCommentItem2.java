package com.alsavo.app.mcbase.widget;

import android.content.Context;

import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.app.mcbase.R;

/**
 * 微求助详情 -- 评论 (样式2): the same comment row in the second layout (replies boxed below).
 */
public class SeekhelpCommentItem2 extends SeekhelpCommentItem1 {

	public SeekhelpCommentItem2(Context context, DDConfigSeekhelp config) {
		super(context, config, R.layout.seekhelp_comment_item2);
	}
}

package com.alsavo.member.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.member.R;
import com.alsavo.member.widget.DDComponentLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Base class for favourite list rows. The four-argument setData carries the choose-mode state, and
 * the two-argument form does nothing here.
 */
public class FavorItemHolder extends DDComponentLayout {
	public FavorItemHolder(Context context, DDListConfig listConfig) {
		super(context, listConfig);
	}

	@Override
	public void setData(int position, Object data) {

	}

	public void setData(int position, Object data, boolean isChoseMode, boolean isChose) {

	}

	/**
	 * In choose mode (the row's mark shows) a tap chooses the row: UserFavorFragment toggles the content id it posts.
	 * Otherwise the tap opens the content.
	 */
	@Override
	protected void onItemClick(DDComponentBean bean) {
		if (holder.findViewById(R.id.tv_choose).getVisibility() == View.VISIBLE) {
			EventBus.getDefault().post(bean.item.id);
		} else {
			super.onItemClick(bean);
		}
	}

	/**
	 * Shows the checked icon when the row is chosen and the unchecked icon otherwise.
	 */
	public void setChooseStatus(boolean isChose, TextView tv_choose) {
		tv_choose.setBackgroundResource(isChose ? R.drawable.dd_icon_red_checked_2x : R.drawable.dd_icon_uncheck_2x);
	}
}

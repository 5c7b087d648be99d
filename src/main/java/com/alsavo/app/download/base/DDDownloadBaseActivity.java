package com.alsavo.app.download.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.download.R;
import com.alsavo.app.download.style.DDStyleConfigDownloadItem;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDThemeColorUtils;

/**
 * Base of the download screens: the row style (from the "style" extra, JSON, else the default)
 * and the action bar's delete mode. The delete icon turns delete mode on (isDelete, the cancel
 * text shows instead of the icon); cancel turns it off. Subclasses add their own part of each
 * step by overriding doActionBarDelete and doActionBarCancel. Their lists use DownloadDataAdapter,
 * which asks the screen for each row (getItemView) and lets it mark the row (getDownloadView).
 */
public class DDDownloadBaseActivity extends DDBaseActivity {

	private static final int MENU_DELETE = 1;
	private static final int MENU_CANCEL = 2;

	protected DDStyleConfigDownloadItem mStyleConfig;
	protected boolean isDelete;
	protected ImageView img_delete_file;
	protected TextView tv_cancel_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String style = getIntent().getStringExtra("style");
		if (style != null) {
			mStyleConfig = DDJsonUtils.parseBean(style, DDStyleConfigDownloadItem.class);
		}
		if (mStyleConfig == null) {
			mStyleConfig = new DDStyleConfigDownloadItem();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setBackgroundColor(DDThemeColorUtils.getThemeColor());
		img_delete_file = new ImageView(this);
		img_delete_file.setImageResource(android.R.drawable.ic_menu_delete);
		actionBar.addMenu(MENU_DELETE, img_delete_file);
		tv_cancel_delete = new TextView(this);
		tv_cancel_delete.setText(R.string.download_cancel);
		tv_cancel_delete.setTextColor(Color.WHITE);
		tv_cancel_delete.setVisibility(View.GONE);
		actionBar.addCustomerMenu(MENU_CANCEL, tv_cancel_delete);
	}

	@Override
	public void onMenuClick(int viewId, View view) {
		if (viewId == MENU_DELETE) {
			doActionBarDelete();
		} else if (viewId == MENU_CANCEL) {
			doActionBarCancel();
		}
		super.onMenuClick(viewId, view);
	}

	/** Leaves delete mode. */
	protected void doActionBarCancel() {
		isDelete = false;
		tv_cancel_delete.setVisibility(View.GONE);
		img_delete_file.setVisibility(View.VISIBLE);
	}

	/** Enters delete mode. */
	protected void doActionBarDelete() {
		isDelete = true;
		img_delete_file.setVisibility(View.GONE);
		tv_cancel_delete.setVisibility(View.VISIBLE);
	}

	/** The row of the download at position (a new row each time: rows carry their own listeners). */
	protected ViewHolder getItemView(int position, Object data) {
		return null;
	}

	/** Called after a row is bound, e.g. to show its choose mark. */
	protected void getDownloadView(int position, ViewHolder holder) {
	}

	/** The row kinds of the screen (its rows are built anew each time, so the list keeps none). */
	protected int getDownloadViewTypeCount() {
		return 1;
	}

	protected int getDownloadItemViewType(int position) {
		return 0;
	}

	/** The list adapter of the download screens (see getItemView). */
	protected class DownloadDataAdapter extends DataAdapter {

		public DownloadDataAdapter(ViewHolderDelegate itemViewCreator) {
			super(itemViewCreator);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object data = getItem(position);
			ViewHolder holder = getItemView(position, data);
			if (holder == null) {
				return new View(mContext);
			}
			holder.setData(position, data);
			getDownloadView(position, holder);
			return holder.holder;
		}
	}
}

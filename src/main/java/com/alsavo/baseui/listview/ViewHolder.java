package com.alsavo.baseui.listview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.alsavo.base.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * 自定义listView的Item视图，类似于ArrayAdapter中的convert方法
 */
public abstract class ViewHolder {
	/**
	 * Key under which setContentView tags the item view with its holder, so the holder can be read
	 * back from the view.
	 */
	public static final int TAG_KEY = R.id.view_holder_tag_key;
	protected Context mContext;
	public BaseAdapter adapter;
	public View holder;
	public View videoView;// 记录holder中包含的视频view

	// 使用实时注册回调衣蛾itemView的点击事件
	protected OnItemClick itemClicker;

	public interface OnItemClick {
		void onClick(View v, Object o);
	}

	/**
	 * 保存位置
	 */
	public int position;

	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	public ViewHolder(Context context) {
		mContext = context;
		width = DDScreenUtils.WIDTH;
	}

	/**
	 * 初始化视图
	 * 
	 * @param contentView
	 */
	public ViewHolder(View contentView) {
		// This constructor leaves mContext null and width 0; only the view and its tag are set.
		this.setContentView(contentView);
	}

	/**
	 * 根据viewId获取视图
	 * 
	 * @param viewId
	 * @return
	 */
	public View findView(int viewId) {
		return holder.findViewById(viewId);
	}

	/**
	 * 设置视图
	 * 
	 * @param layoutId
	 *            layoutId
	 */
	public void setContentView(int layoutId) {
		this.setContentView(DDApplication.getView(mContext, layoutId));
	}

	public void setContentView(View contentView) {
		holder = contentView;
		// Tags with TAG_KEY rather than the plain tag, so the view's default tag stays free for
		// other uses.
		holder.setTag(TAG_KEY, this);
	}

	/**
	 * 设置宽度，宽度变化时重新初始化样式
	 **/
	public void setWidth(int width) {
		if (width > 0) {
			// True when the width actually changed. initViewStyle runs only then, and only for
			// positive widths.
			boolean isSame = this.width != width;
			this.width = width;
			if (isSame)
				initViewStyle();
		}
	}

	/**
	 * 绑定数据
	 * 
	 * @param position
	 * @param data
	 */
	public abstract void setData(int position, Object data);

	public void setManager(FragmentManager fm) {
	}

	public int width;

	public int getWidth() {
		return width;
	}

	protected void initViewStyle() {
	}

	protected boolean useSelfDivider() {
		return false;
	}

	public void setOnItemClick(OnItemClick itemClicker) {
		this.itemClicker = itemClicker;
	}

	public Object getListConfig() {
		return null;
	}

	/**
	 * Binds data to this holder when it is shown as a part of another component (custom layouts).
	 */
	public void setContentCmpViewAndData(int position, Object data) {
		this.position = position;
		setData(position, data);
	}

	/**
	 * The id of the component this row belongs to; -1 when it belongs to none.
	 */
	public int getCmpId() {
		return -1;
	}

	/**
	 * What tells this row apart from its neighbours (for dividers); empty by default.
	 */
	public String getUniqueId() {
		return "";
	}
}

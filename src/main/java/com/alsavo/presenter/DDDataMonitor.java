/*
 * Keeps a registry of listeners that want to hear when particular content records change, and
 * posts their callbacks to the main thread only when the fields they watch differ. bind files each
 * listener under a watched record id and an owner id, and update compares the last stored copy of
 * a record with the new one against each listener's field list. removeHandlerUpdate and clear undo
 * bindings by listener or by owner. The maps are singleton state shared by all callers, and update
 * must run on each change so the stored baseline stays current.
 */
package com.alsavo.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.listener.DDHandlerUpdate;
import com.alsavo.view.DDView;

import java.util.List;
import java.util.Map;

public class DDDataMonitor {
	private static final String TAG = "DDDataMonitor";

	private static DDDataMonitor mDataMonitor;

	public static DDDataMonitor get(){
		if (mDataMonitor == null) {
			mDataMonitor = new DDDataMonitor();
		}
		return mDataMonitor;
	}

	private DDDataMonitor() {
	}

	/**
	 * 被监听者ID，地图 key 对应地图中又是一个地图 key 为被监听者ID，value是 监听列表。
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Outer key is the watched record id that update matches against bean.id; inner key is the
	 * owner id given to bind and clear, whose holder keeps that owner's listeners and field lists.
	 */
	private SimpleArrayMap<String, SimpleArrayMap<String, MonitorHolder>> mMonitorMap;
	/**
	 * Maps each listener to the holder it was most recently bound into; MonitorHolder.bind writes
	 * it and removeHandlerUpdate or MonitorHolder.clear remove it.
	 */
	private SimpleArrayMap<DDHandlerUpdate, MonitorHolder> mHandlerMap;
	/**
	 * Last copy of each record seen by update(bean), used as the old side of the next comparison.
	 */
	private SimpleArrayMap<String, DDContentBean> mDataMap;
	{
		mMonitorMap = new SimpleArrayMap<>();
		mHandlerMap = new SimpleArrayMap<>();
		mDataMap = new SimpleArrayMap<>();
	}

	/**
	 * 当监听者关闭时，解绑定对应关系。
	 *
	 * @param handlerUpdate
	 */
	public void removeHandlerUpdate(DDHandlerUpdate handlerUpdate) {
		if (handlerUpdate == null)
			return;
		// Every holder is scanned because one listener can sit under several record ids, one for
		// each key of the map it was bound with.
		for (int i = 0; i < mMonitorMap.size(); i++) {
			SimpleArrayMap<String, MonitorHolder> arrayMap = mMonitorMap.valueAt(i);
			for (int j = 0; j < arrayMap.size(); j++) {
				arrayMap.valueAt(j).clear(handlerUpdate);
			}
		}
		mHandlerMap.remove(handlerUpdate);
	}

	/**
	 * 绑定数据
	 *
	 * @param pId             被监听者ID
	 * @param handlerUpdate   监听者
	 * @param limitFieldId    需要监听的字段
	 */
	public void bind(final String pId, final DDHandlerUpdate handlerUpdate,
					 final Map<String, List<String>> limitFieldId) {
		// A view whose Activity is already finishing is not registered, so it gets no callbacks
		// after teardown.
		if(handlerUpdate instanceof DDView){
			Activity activity = (Activity) ((DDView) handlerUpdate).getContext();
			if(activity.isFinishing()){
				return;
			}
		}
		if (TextUtils.isEmpty(pId) || handlerUpdate == null || limitFieldId == null)
			return;
		if (limitFieldId.isEmpty())
			return;
		// Rebinding a listener first drops it from every holder it is in, so its
		// earlier field lists are replaced rather than merged.
		removeHandlerUpdate(handlerUpdate);
		// Each key is a watched record id and its list the fields to compare; e.g. {"42":
		// ["title"]} files the listener in mMonitorMap["42"][pId] with ["title"].
		for (String string : limitFieldId.keySet()) {
			List<String> list = limitFieldId.get(string);
			if(mMonitorMap.containsKey(string)){
				SimpleArrayMap<String, MonitorHolder> arrayMap = mMonitorMap.get(string);
				if (arrayMap.containsKey(pId)) {
					arrayMap.get(pId).bind(
						handlerUpdate, list);
				} else {
					MonitorHolder mH = new MonitorHolder();
					mH.bind(handlerUpdate, list);
					arrayMap.put(pId, mH);
				}
			}else {
				SimpleArrayMap<String, MonitorHolder> arrayMap = new SimpleArrayMap<>();
				MonitorHolder mH = new MonitorHolder();
				mH.bind(handlerUpdate, list);
				arrayMap.put(pId, mH);
				mMonitorMap.put(string, arrayMap);
			}
		}
	}

	/**
	 * 当被监听者关闭时
	 * @param context
	 * @param pId
	 */
	public void clear(Context context, String pId) {
		if (mMonitorMap.isEmpty() || TextUtils.isEmpty(pId))
			return;
		for (int i = 0; i < mMonitorMap.size(); i++) {
			SimpleArrayMap<String, MonitorHolder> arrayMap = mMonitorMap.valueAt(i);
			// Drops the owner's holder under every record id; holder.clear() first removes the
			// listener-to-holder entries that still point at that holder.
			if (arrayMap.containsKey(pId)) {
				arrayMap.get(pId).clear();
				arrayMap.remove(pId);
			}
		}
	}

	/**
	 * 更新数据时调用 动态更新时必须调用update 方法 当更新时,回调handlerUpdateData方法
	 *
	 * @param bean
	 */
	public void update(DDContentBean bean) {
		if(bean == null)return;
		final String id = bean.id;
		if(TextUtils.isEmpty(id))return;
		DDContentBean oldBean = null;
		if(mDataMap.containsKey(id)){
			oldBean = mDataMap.get(id);
		}
		if (mMonitorMap.containsKey(id)) {
			SimpleArrayMap<String, MonitorHolder> holder = mMonitorMap.get(id);
			for (int i = 0; i < holder.size(); i++) {
				MonitorHolder h = holder.get(holder.keyAt(i));
				h.update(oldBean,bean);
			}
		}
		// The baseline is stored only after notifying, so holders compare against the previous
		// copy; it is kept even when nobody watches this id.
		DDContentBean clone = bean.clone();
		mDataMap.put(id,clone);
	}

	/**
	 * 更新数据时调用 动态更新时必须调用update 方法 当更新时,回调handlerUpdateData方法
	 */
	public void update(String id,DDContentBean oldBean,DDContentBean newBean) {
		// Compares the two given beans directly and leaves mDataMap untouched, so the next
		// update(bean) still compares against the older baseline.
		if (mMonitorMap.containsKey(id)) {
			SimpleArrayMap<String, MonitorHolder> holder = mMonitorMap.get(id);
			for (int i = 0; i < holder.size(); i++) {
				MonitorHolder h = holder.get(holder.keyAt(i));
				h.update(oldBean,newBean);
			}
		}
	}

	public class MonitorHolder {
		public String pid;
		public SimpleArrayMap<DDHandlerUpdate, List<String>> keyMap;
		{
			keyMap = new SimpleArrayMap<>();
		}

		public void bind(DDHandlerUpdate handlerUpdate, List<String> limitFieldId) {
			if (handlerUpdate == null || limitFieldId == null || limitFieldId.isEmpty())
				return;
			keyMap.put(handlerUpdate, limitFieldId);
			mHandlerMap.put(handlerUpdate, this);
		}

		public void clear(DDHandlerUpdate handlerUpdate) {
			if (keyMap.containsKey(handlerUpdate)) {
				keyMap.remove(handlerUpdate);
			}
		}

		public void clear() {
			for (int i = 0; i < keyMap.size(); i++) {
				DDHandlerUpdate ddHandlerUpdate = keyMap.keyAt(i);
				if (mHandlerMap.get(ddHandlerUpdate) == this) {
					mHandlerMap.remove(ddHandlerUpdate);
				}
			}
		}

		public void update(DDContentBean oldBean, DDContentBean newBean) {
			// Loops over a copy of keyMap, so binds or removals made meanwhile don't shift the
			// indices.
			SimpleArrayMap<DDHandlerUpdate, List<String>> keyMap = new SimpleArrayMap<>(this.keyMap);
			for (int i = 0; i < keyMap.size(); i++) {
				final DDHandlerUpdate handler = keyMap.keyAt(i);
				List<String> limits = keyMap.get(handler);
				if (needUpdate(oldBean, newBean, limits)) {
					// Posting to the main looper means handlerUpdateData runs on the UI thread
					// after this method returns, whatever thread called update.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.handlerUpdateData();
						}
					});
				}
			}
		}

		/**
		 * Returns true at the first field in limits that differs. "*" compares whole beans with
		 * equals and fires for a newly inserted bean; a named field compares getValue results, a
		 * missing bean counting as an empty string. Example: limits ["price"], old "5", new "6"
		 * gives true; both "5" gives false.
		 */
		private boolean needUpdate(DDContentBean oldBean, DDContentBean newBean, List<String> limits) {
			for (int i = 0; i < limits.size(); i++) {
				String string = limits.get(i);
				if (TextUtils.equals(string, "*")) {
					if (oldBean == null && newBean != null) {//新插入的数据
						return true;
					}
					if (oldBean == null || newBean == null) {//无新数据
						continue;
					}
					if (!oldBean.equals(newBean)) {//全字段更新
						return true;
					}
					continue;
				}
				String oldStr = "";
				String newStr = "";
				if (oldBean != null) {
					oldStr = oldBean.getValue(string);
				}
				if (newBean != null) {
					newStr = newBean.getValue(string);
				}
				if ((oldStr != null && newStr != null && !oldStr.equals(newStr)) ||
					(oldStr == null && newStr != null) || (oldStr != null && newStr == null)) {
					return true;
				}
			}
			return false;
		}
	}
}

/*
 * Keeps one shared handle on the local statistics database and wraps the queries the statistics
 * code needs. These are lookup by targetid, save-or-update, paging over rows whose uploaded column
 * is 0, and batch-marking rows as uploaded. StatisticsBlf reads a page with queryByStrategy and
 * passes the same objects back to updateList after a successful upload.
 */
package com.alsavo.statistics.db;

import android.content.Context;
import android.util.Log;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.statistics.bean.DDBaseEventBean;

import java.util.Iterator;
import java.util.List;

/**
 * data数据库操作工具类
 * 
 */
public class DDStatisticsDb {
	private final static String TAG = "DDStatistic";

	private Context context;
	private DDSqlite db;// sqlite数据库对象，管理数据库的增删改查操作
	private static DDStatisticsDb instance = null;

	/**
	 * The first caller's Context is kept; the Context passed on later calls is ignored once the
	 * instance exists.
	 */
	public static DDStatisticsDb getInstance(Context mContext) {
		if (instance == null) {
			synchronized (DDStatisticsDb.class) {
				if (instance == null) {
					instance = new DDStatisticsDb(mContext);
				}
			}
		}
		return instance;

	}

	private DDStatisticsDb(Context context) {
		super();
		this.context = context;
		if (db == null) {
			db = DDSqlite.create(context, true);
		}
	}

	/**
	 * 如果不存在则创建新的记录，存在则更新
	 * 
	 * @param ddStatisticsEvent
	 */
	public void saveOrUpdate(DDBaseEventBean ddStatisticsEvent) {
		String target_id = ddStatisticsEvent.getTargetid();
		DDBaseEventBean entity = query(target_id);
		if (entity != null) {
			update(ddStatisticsEvent);
		} else {
			Log.i(TAG, "保存");
			save(ddStatisticsEvent);
		}

	}

	/**
	 * 查询list无上传的数据
	 * 
	 * @param len
	 *            起始偏移
	 * @param count
	 *            最多返回的条数
	 */
	public List<DDBaseEventBean> queryByStrategy(int len, int count) {
		// SQLite "limit len,count" skips len rows and returns up to count. For example, 0,100
		// gives the first 100 unsent rows.
		String sql = "select * from com_alsavo_statistics_bean_DDBaseEventBean where uploaded = 0 limit " + len + "," + count;
		List<DDBaseEventBean> list = db.findAllBySql(DDBaseEventBean.class, sql);
		return list;

	}

	/**
	 * 按targetid查询
	 * 
	 * @param targeid
	 *            数据的targetid
	 */
	public DDBaseEventBean query(String targeid) {
		// 转义单引号，防止拼接进where语句时被注入
		return db.findByWhere(DDBaseEventBean.class, "targetid='" + String.valueOf(targeid).replace("'", "''") + "'");
	}

	/**
	 * 保存
	 * 
	 * @param ddBaseEventBean
	 */
	public void save(DDBaseEventBean ddBaseEventBean) {
		db.save(ddBaseEventBean);
	}

	/**
	 * 更新
	 * 
	 * @param ddBaseEventBean
	 */
	public void update(DDBaseEventBean ddBaseEventBean) {
		db.update(ddBaseEventBean);

	}

	/**
	 * 更新
	 * 
	 * @param ddBaseEventBean
	 * @param strWhere
	 */
	public void update(DDBaseEventBean ddBaseEventBean, String strWhere) {
		db.update(ddBaseEventBean, strWhere);
	}

	/**
	 * 更新list
	 * 
	 * @param entityList
	 */
	public void updateList(List<DDBaseEventBean> entityList) {
		if (entityList != null && entityList.size() != 0) {
			for (Iterator<DDBaseEventBean> iterator = entityList.iterator(); iterator.hasNext();) {
				DDBaseEventBean ddBaseEventBean = iterator.next();
				// The flag is set on the in-memory objects first, because updateBatch writes these
				// objects back as they are. A null or empty list writes nothing.
				ddBaseEventBean.setUploaded(1);
			}
			for (Iterator<DDBaseEventBean> iterator = entityList.iterator(); iterator.hasNext();) {
				DDBaseEventBean ddBaseEventBean = iterator.next();
				Log.i("FLJ", "更新后list的upload->" + ddBaseEventBean.getUploaded());
			}

			db.updateBatch(entityList);
		} else {
			Log.e("FLJ", "更新list为空");
		}
	}

	/**
	 * 查询app_info
	 */
	public DDBaseEventBean queryAppInfo(String app_id) {
		// Quotes are doubled as in query. Only the first match is returned, and null is returned
		// when there are no matches.
		List<DDBaseEventBean> list = db.findAllByWhere(DDBaseEventBean.class, "targetid='" + String.valueOf(app_id).replace("'", "''") + "'", "id");
		DDBaseEventBean bean = null;
		if (list != null && list.size() != 0) {
			bean = list.get(0);
		}
		return bean;
	}
}

/*
 * Keeps publishing data in a per-user local SQLite database: uploaded image records, model
 * definitions, per-model node lists and drafts. Public methods reach the database through
 * getCurrentDB. Apart from addEditParam, each save first runs a COUNT query through isHasData to
 * choose between update and save. Where clauses are built as strings with values passed through
 * escapeSql. Drafts and published entries share one table and are told apart by whether publishId
 * is null.
 */
package com.zenbefen.android.main.util;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.db.table.TableInfo;
import com.alsavo.baseui.context.DDUIApplication;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.ModelNodeBean;
import com.zenbefen.android.main.bean.ModelParam;
import com.zenbefen.android.main.bean.PublishDetailBean;

import java.util.List;

public class PublishDatabaseUtils {

	/**
	 * A user with an id gets a separate database, e.g. user 42 uses manager_publish_42; without an
	 * id the shared manager_publish database is used, so switching users switches data sets.
	 */
	public static DDSqlite getCurrentDB() {
		String userId = UserSharedPreference.getSp().getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			return DDSqlite.create(DDUIApplication.getUIApp(), "manager_publish_" + userId);
		} else {
			return DDSqlite.create(DDUIApplication.getUIApp(), "manager_publish");
		}
	}
	// ----------------------------------------------
	// 图片
	// ----------------------------------------------
	/**
	 * 添加上传完成的图片
	 * @param filePath
	 * @param imageData
	 */
	public static void addPublishImage(String filePath,String imageData) {
		DDSqlite fdb = getCurrentDB();
		// Rows are keyed by local file path, so storing the same path again overwrites its image
		// data instead of adding a row.
		String whereStr = "filePath='" + escapeSql(filePath) + "'";
		ImageCacheBean cache = new ImageCacheBean();
		cache.setFilePath(filePath);
		cache.setImageData(imageData);
		if (isHasData(fdb, ImageCacheBean.class, whereStr)) {
			fdb.update(cache, whereStr);
		} else {
			fdb.save(cache);
		}
	}

	/**
	 * 根据图片的本地路径，获取上传完成后的图片信息
	 * @param filePath
	 * @return
	 */
	public static ImageCacheBean getPublishImage(String filePath){
		DDSqlite fdb = getCurrentDB();
		ImageCacheBean cache = fdb.findByWhere(ImageCacheBean.class, "filePath='" + escapeSql(filePath) + "'");
		if (cache == null) {
			cache = null;
		}
		return cache;
	}

	/**
	 * 根据图片的本地路径，判断图片是否已经上传
	 * @param filePath
	 * @return
	 */
	public static boolean isImageUploaded(String filePath){
		DDSqlite fdb = getCurrentDB();
		// An image counts as uploaded once addPublishImage has stored a row for its path.
		return isHasData(fdb, ImageCacheBean.class, "filePath='" + escapeSql(filePath) + "'");
	}

	// ----------------------------------------------
	// 模型
	// ----------------------------------------------

	/**
	 * 保存模型列表
	 */
	public static void saveModelList(List<ModelParam> modelList) {
		if (modelList != null) {
			DDSqlite fdb = getCurrentDB();
			for (int i = 0; i < modelList.size(); i++) {
				ModelParam model = modelList.get(i);
				// Each model is upserted by id with one count query and one write per item; a null
				// list does nothing.
				String whereStr = "id='" + escapeSql(model.getId()) + "'";
				if (isHasData(fdb, ModelParam.class, whereStr)) {
					fdb.update(model, whereStr);
				} else {
					fdb.save(model);
				}
			}
		}
	}

	/**
	 * 获取储存的模型列表
	 * 
	 * @return
	 */
	public static List<ModelParam> getModelList() {
		DDSqlite fdb = getCurrentDB();
		return fdb.findAll(ModelParam.class);
	}

	/**
	 * 获取某个模型的实体类
	 * @return
	 */
	public static ModelParam getModelPara(final String modelId) {
		DDSqlite fdb = getCurrentDB();
		return fdb.findByWhere(ModelParam.class, "id='" + escapeSql(modelId) + "'");
	}
	
	/**
	 * 储存指定模型的实体类
	 * @param model
	 */
	public static void saveModelPara(final ModelParam model) {
		DDSqlite fdb = getCurrentDB();
		final String whereStr = "id='" + escapeSql(model.getId()) + "'";
		if (isHasData(fdb, ModelParam.class, whereStr)) {
			fdb.update(model, whereStr);
		} else {
			fdb.save(model);
		}
	}

	// ----------------------------------------------
	// 栏目
	// ----------------------------------------------

	/**
	 * 获取某个模型的栏目列表
	 * 
	 * @param modelId
	 * @return
	 */
	public static ModelNodeBean getModelNode(String modelId) {
		DDSqlite fdb = getCurrentDB();
		// One ModelNodeBean row is kept per model, looked up by modelId.
		return fdb.findByWhere(ModelNodeBean.class, "modelId='" + escapeSql(modelId) + "'");
	}

	/**
	 * 保存栏目列表
	 * 
	 * @param list
	 */
	public static void saveModelNodeList(List<ModelNodeBean> list) {
		if (list != null) {
			DDSqlite fdb = getCurrentDB();
			for (int i = 0; i < list.size(); i++) {
				ModelNodeBean nodeBean = list.get(i);
				// Node lists are keyed only by modelId, so if the list holds two beans for one
				// model, the later one is what stays stored.
				String whereStr = "modelId='" + escapeSql(nodeBean.getModelId()) + "'";
				if (isHasData(fdb, ModelNodeBean.class, whereStr)) {
					fdb.update(nodeBean, whereStr);
				} else {
					fdb.save(nodeBean);
				}
			}
		}
	}

	/**
	 * 保存某一个栏目
	 * 
	 * @param nodeBean
	 */
	public static void saveModelNode(ModelNodeBean nodeBean) {
		DDSqlite fdb = getCurrentDB();
		String whereStr = "modelId='" + escapeSql(nodeBean.getModelId()) + "'";
		if (isHasData(fdb, ModelNodeBean.class, whereStr)) {
			fdb.update(nodeBean, whereStr);
		} else {
			fdb.save(nodeBean);
		}
	}

	// ----------------------------------------------
	// 发布草稿
	// ----------------------------------------------
	/**
	 * 保存草稿
	 * 
	 * @param detailBean
	 * @return 该条记录的ID
	 */
	public static int addEditParam(PublishDetailBean detailBean) {
		if (detailBean == null) {
			// -1 signals that there was no bean; otherwise the stored row id is returned.
			return -1;
		}
		DDSqlite fdb = getCurrentDB();
		// A positive id marks a draft already in the table: only updateTime is refreshed and the
		// row is matched by both id and modelId. Otherwise create and update times are both set
		// from the current time before insert.
		if (detailBean.getId() > 0) {
			detailBean.setUpdateTime(Utils.getISO8601Time(System
					.currentTimeMillis()));
			String whereStr = "id='" + detailBean.getId() + "' AND modelId='"
					+ escapeSql(detailBean.getModelId()) + "'";
			fdb.update(detailBean, whereStr);
			return detailBean.getId();
		} else {
			detailBean.setCreateTime(Utils.getISO8601Time(System
					.currentTimeMillis()));
			detailBean.setUpdateTime(Utils.getISO8601Time(System
					.currentTimeMillis()));
			fdb.save(detailBean);
			// After save, SQLite's last_insert_rowid() gives the rowid just assigned, and it
			// becomes the new draft's id; limit 1 keeps the result to a single row.
			TableInfo info = TableInfo.get(PublishDetailBean.class);
			String strSQL = "select last_insert_rowid() from "
					+ info.getTableName() + " limit 1";
			return fdb.findDbModelBySQL(strSQL).getInt("last_insert_rowid()");
		}
	}

	public static PublishDetailBean getHistoryData(final int dataId) {
		DDSqlite fdb = getCurrentDB();
		return fdb.findById(dataId, PublishDetailBean.class);
	}

	public static void deleteDraftsData(int dataId) {
		DDSqlite fdb = getCurrentDB();
		fdb.deleteById(PublishDetailBean.class, dataId);
	}

	public static void deleteDraftsData(PublishDetailBean detail) {
		deleteDraftsData(detail.getId());
	}

	public static List<PublishDetailBean> getHistoryDrafts() {
		DDSqlite fdb = getCurrentDB();
		// Drafts are rows with no publishId, newest update first; getHistoryPublish takes the
		// opposite set in the same order. The ORDER BY clause rides inside the where string.
		String strWhere = "publishId isnull ORDER BY updateTime DESC";
		return fdb.findAllByWhere(PublishDetailBean.class, strWhere);
	}

	public static List<PublishDetailBean> getHistoryPublish() {
		DDSqlite fdb = getCurrentDB();
		String strWhere = "publishId notnull ORDER BY updateTime DESC";
		return fdb.findAllByWhere(PublishDetailBean.class, strWhere);
	}

	// ----------------------------------------------
	// 私有方法
	// ----------------------------------------------

	/**
	 * 转义单引号，使值可以安全地放入SQL字符串字面量
	 */
	private static String escapeSql(Object value) {
		// Doubles single quotes, so it's becomes it''s and stays inside its quoted literal;
		// String.valueOf turns null into the text null.
		return String.valueOf(value).replace("'", "''");
	}

	private static boolean isHasData(DDSqlite fdb, Class<?> clazz,
			final String whereStr) {
		// countData returns -1 for an unknown table or a failed query, which reads here as no
		// data, so callers fall through to save.
		return countData(fdb, clazz, whereStr) > 0;
	}

	private static int countData(DDSqlite fdb, Class<?> clazz,
			final String whereStr) {
		try {
			TableInfo info = TableInfo.get(clazz);
			if (info != null) {
				String countSQL = "SELECT COUNT(*) FROM "
						+ info.getTableName() + " WHERE " + whereStr;
				// The count column is read back under its expression name COUNT(*).
				return fdb.findDbModelBySQL(countSQL).getInt("COUNT(*)");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return -1;
	}
}

/*
 * Static helpers over the greenDAO DAOs from EntityManager for cached images, model parameters,
 * content nodes and publish details (drafts). Saves of model params, nodes and drafts first stamp
 * the current GUID from PublishContext. The model list and model lookups, the node list and the
 * draft lists filter by that GUID, so those rows are grouped by it. Model and node saves look for
 * an existing row by Id alone and then update or insert. Image rows, getContentNode and
 * getHistoryData are not filtered by GUID.
 */
package com.alsavo.manager.publish.utils;

import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.greendao.ContentNodeBeanDao;
import com.alsavo.manager.publish.greendao.ImageCacheBeanDao;
import com.alsavo.manager.publish.greendao.ModelParamDao;
import com.alsavo.manager.publish.greendao.PublishDetailBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 发布相关数据库操作工具类
 *
 */
public class PublishDatabaseUtils {

	/**
	 * 添加一个图片，用于获取到保存在本地的数据
	 */
	public static void addPublishImage(ImageCacheBean bean) {
		// The file path is the lookup key and the image data is the payload, so an entry lacking
		// either is ignored.
		if (bean == null || TextUtils.isEmpty(bean.getFilePath())) {
			return;
		}

		if (TextUtils.isEmpty(bean.getImageData())) {
			return;
		}

		ImageCacheBeanDao imageCacheBeanDao = EntityManager.getInstance().getImageCacheBeanDao();
		// unique() gives null when no row has this path.
		ImageCacheBean preImageCacheBean = imageCacheBeanDao.queryBuilder().where(ImageCacheBeanDao.Properties.FilePath.eq(bean.getFilePath())).build().unique();

		// An existing row keeps its own key and only takes the new data and URL, so there stays
		// one row per path.
		if (preImageCacheBean != null) {
			preImageCacheBean.setImageData(bean.getImageData());
			preImageCacheBean.setImageUrl(bean.getImageUrl());
			imageCacheBeanDao.update(preImageCacheBean);
		} else {
			imageCacheBeanDao.insert(bean);
		}
	}

	/**
	 * 按本地路径或图片地址获取缓存的图片
	 */
	public static ImageCacheBean getPublishImage(String filePathOrUrl) {
		if (TextUtils.isEmpty(filePathOrUrl)) {
			return null;
		}

		ImageCacheBeanDao imageCacheBeanDao = EntityManager.getInstance().getImageCacheBeanDao();
		QueryBuilder<ImageCacheBean> qb = imageCacheBeanDao.queryBuilder();
		// whereOr matches either column, so one call finds an image by its local path or by its
		// uploaded URL.
		ImageCacheBean imageCacheBean = qb.whereOr(ImageCacheBeanDao.Properties.FilePath.eq(filePathOrUrl), ImageCacheBeanDao.Properties.ImageUrl.eq(filePathOrUrl)).build().unique();
		return imageCacheBean;
	}

	/**
	 * 判断图片是否已经上传
	 */
	public static boolean isImageUploaded(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		QueryBuilder<ImageCacheBean> qb = EntityManager.getInstance().getImageCacheBeanDao().queryBuilder();
		qb.where(ImageCacheBeanDao.Properties.FilePath.eq(filePath));
		// Any row for the path counts as uploaded; the URL column is not checked.
		if (qb.count() > 0) {
			return true;
		}
		return false;
	}

	public static void saveModelList(List<ModelParam> list) {
		// For a null or empty list, nothing is written.
		if (list == null || list.size() <= 0) {
			return;
		}
		ModelParamDao modelParamDao = EntityManager.getInstance().getModelParamDao();
		for (int i = 0; i < list.size(); i ++) {
			ModelParam bean = list.get(i);
			// 判断是否已存在，存在则覆盖
			if (bean != null) {
				// Stamped before the write so that getModelList, which filters by GUID, finds the
				// row.
				bean.setGuid(PublishContext.getGUID());
				QueryBuilder<ModelParam> qb = modelParamDao.queryBuilder();
				// Existence is checked on Id alone, not on GUID.
				qb.where(ModelParamDao.Properties.Id.eq(bean.getId()));
				if (qb.count() > 0) {
					modelParamDao.update(bean);
				} else {
					modelParamDao.insert(bean);
				}
			}
		}
	}

	public static List<ModelParam> getModelList() {
		ModelParamDao modelParamDao = EntityManager.getInstance().getModelParamDao();
		QueryBuilder<ModelParam> qb = modelParamDao.queryBuilder();
		qb.where(ModelParamDao.Properties.Guid.eq(PublishContext.getGUID()));
		return qb.list();
	}

	public static ModelParam getModelPara(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}

		ModelParamDao modelParamDao = EntityManager.getInstance().getModelParamDao();
		QueryBuilder<ModelParam> qb = modelParamDao.queryBuilder();
		// The chained where clauses are ANDed, so the row must match both the id and the current
		// GUID.
		qb.where(ModelParamDao.Properties.Id.eq(id)).where(ModelParamDao.Properties.Guid.eq(PublishContext.getGUID()));
		return qb.build().unique();
	}

	public static ModelParam getModelParaBySlug(String slug) {
		if (TextUtils.isEmpty(slug)) {
			return null;
		}

		ModelParamDao modelParamDao = EntityManager.getInstance().getModelParamDao();
		QueryBuilder<ModelParam> qb = modelParamDao.queryBuilder();
		qb.where(ModelParamDao.Properties.Slug.eq(slug)).where(ModelParamDao.Properties.Guid.eq(PublishContext.getGUID()));
		return qb.build().unique();
	}

	public static void saveModelPara(ModelParam p) {
		if (p == null) {
			return;
		}
		p.setGuid(PublishContext.getGUID());
		ModelParamDao modelParamDao = EntityManager.getInstance().getModelParamDao();
		QueryBuilder<ModelParam> qb = modelParamDao.queryBuilder();
		qb.where(ModelParamDao.Properties.Id.eq(p.getId()));
		// Same Id-only existence check as in saveModelList.
		ModelParam modelParam = qb.build().unique();
		if (modelParam != null) {
			modelParamDao.update(p);
		} else {
			modelParamDao.insert(p);
		}
	}

	public static ContentNodeBean getContentNode(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		ContentNodeBeanDao dao = EntityManager.getInstance().getContentNodeBeanDao();
		QueryBuilder<ContentNodeBean> qb = dao.queryBuilder();
		qb.where(ContentNodeBeanDao.Properties.Id.eq(id));
		return qb.build().unique();
	}

	public static void saveModelNodeList(List<ContentNodeBean> list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i ++) {
			ContentNodeBean bean = list.get(i);
			// Null elements are passed on; saveModelNode logs and skips them.
			saveModelNode(bean);
		}
	}

	public static List<ContentNodeBean> getModelNodeList() {
		ContentNodeBeanDao dao = EntityManager.getInstance().getContentNodeBeanDao();
		QueryBuilder<ContentNodeBean> qb = dao.queryBuilder();
		qb.where(ContentNodeBeanDao.Properties.Guid.eq(PublishContext.getGUID()));
		return qb.list();
	}

	public static void saveModelNode(ContentNodeBean nodeBean) {
		if (nodeBean == null) {
			MLog.logE("PublishDatabaseUtils", "saveModelNode(), nodeBean : " + nodeBean);
			return;
		}
		// Stamped first so that getModelNodeList can find the node under the current GUID.
		nodeBean.setGuid(PublishContext.getGUID());
		ContentNodeBeanDao contentNodeBeanDao = EntityManager.getInstance().getContentNodeBeanDao();
		QueryBuilder<ContentNodeBean> qb = contentNodeBeanDao.queryBuilder();
		qb.where(ContentNodeBeanDao.Properties.Id.eq(nodeBean.getId()));
		ContentNodeBean contentNodeBean = qb.build().unique();
		if (contentNodeBean != null) {
			// 更新
			contentNodeBeanDao.update(nodeBean);
		} else {
			// 插入(注意：插入过程中nodeBean会被修改，_id会被设置好)
			contentNodeBeanDao.insert(nodeBean);
		}
	}

	/**
	 * 添加一个编辑数据即参数，如果id存在则更新，否则插入，并返回对应的_id
	 * @return -1 表示失败
	 */
	public static long addEditParam(PublishDetailBean editParamBean) {
		// -1 marks null input; otherwise the result is the row's _id.
		if (editParamBean == null) {
			return -1;
		}
		editParamBean.setGuid(PublishContext.getGUID());

		PublishDetailBeanDao publishDetailBeanDao = EntityManager.getInstance().getPublishDetailBeanDao();

		// A null or non-positive _id is treated as a new draft and inserted; otherwise the row is
		// updated in place.
		if (editParamBean.get_id() != null && editParamBean.get_id() > 0) {
			// Only UpdateTime is refreshed; CreateTime stays as the bean holds it.
			editParamBean.setUpdateTime(CommonUtils.getISO8601Time(System.currentTimeMillis()));
			publishDetailBeanDao.update(editParamBean);
			return editParamBean.get_id();
		} else {
			editParamBean.setCreateTime(CommonUtils.getISO8601Time(System.currentTimeMillis()));
			editParamBean.setUpdateTime(CommonUtils.getISO8601Time(System.currentTimeMillis()));
			// insert returns the new row id, which callers can keep for later updates.
			return publishDetailBeanDao.insert(editParamBean);
		}
	}

	public static PublishDetailBean getHistoryData(int mid) {
		// A zero or negative mid returns null without querying.
		if (mid <= 0) {
			return null;
		}

		PublishDetailBeanDao publishDao = EntityManager.getInstance().getPublishDetailBeanDao();
		QueryBuilder<PublishDetailBean> qb = publishDao.queryBuilder();
		qb.where(PublishDetailBeanDao.Properties._id.eq(mid));
		return qb.build().unique();
	}

	/**
	 * 删除草稿箱数据
	 */
	public static void deleteDraftsData(long _id) {
		// Non-positive keys are ignored.
		if (_id <= 0) {
			return;
		}
		EntityManager.getInstance().getPublishDetailBeanDao().deleteByKey(_id);
	}

	public static void deleteDraftsData(PublishDetailBean historyBean) {
		if (historyBean == null) {
			return;
		}
		// A bean without an _id is skipped.
		if (historyBean.get_id() != null) {
			deleteDraftsData(historyBean.get_id());
		}
	}

	/**
	 * 获取草稿数据（按照更新时间排序）
	 */
	public static List<PublishDetailBean> getHistoryDrafts() {
		// Returns only the current GUID's drafts, sorted descending by UpdateTime.
		List<PublishDetailBean> list = EntityManager.getInstance().getPublishDetailBeanDao().queryBuilder()
				.where(PublishDetailBeanDao.Properties.Guid.eq(PublishContext.getGUID())).orderDesc(PublishDetailBeanDao.Properties.UpdateTime).list();
		return list;
	}

	/**
	 * 获取历史数据（按照更新时间排序）
	 */
	@Deprecated
	public static List<PublishDetailBean> getHistoryPublish() {
		// Runs the same query as getHistoryDrafts.
		List<PublishDetailBean> list = EntityManager.getInstance().getPublishDetailBeanDao().queryBuilder()
				.where(PublishDetailBeanDao.Properties.Guid.eq(PublishContext.getGUID())).orderDesc(PublishDetailBeanDao.Properties.UpdateTime).list();
		return list;
	}

}

/*
 * Hands out the three preview DAOs by asking DaoManager for its session on every call. As a
 * result, a GUID change makes the next call return DAOs bound to the new database.
 */
package com.alsavo.manager.preview.db.greendao;

public class EntityManager {

	public static final String TAG = "EntityManager";

	// 使用单例模式获得操作数据库的对象
	private MemberItemBeanDao memberItemBeanDao;
	private TemplateConfigBeanDao templateConfigBeanDao;
	private TplModelDataBeanDao tplModelDataBeanDao;

	// 单例
	private static class EntityManagerHolder {
		static final EntityManager INSTANCE = new EntityManager();
	}

	// 获取单例
	public static EntityManager getInstance() {
		return EntityManagerHolder.INSTANCE;

	}

	private EntityManager() {
	}
	
	private Object readResolve() {
		return getInstance();

	}

	/**
	 * The DAO is fetched again on each call rather than reused from the field, because DaoManager
	 * may have replaced the session since the last call.
	 */
	public MemberItemBeanDao getMemberItemBeanDao() {
		memberItemBeanDao = DaoManager.getInstance().getSession().getMemberItemBeanDao();
		return memberItemBeanDao;
	}

	public TemplateConfigBeanDao getTemplateConfigBeanDao() {
		templateConfigBeanDao = DaoManager.getInstance().getSession().getTemplateConfigBeanDao();
		return templateConfigBeanDao;
	}

	public TplModelDataBeanDao getTplModelDataDao() {
		tplModelDataBeanDao = DaoManager.getInstance().getSession().getTplModelDataBeanDao();
		return tplModelDataBeanDao;
	}
}

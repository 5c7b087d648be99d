/*
 * Builds the greenDAO DAOs for the three preview entity types from the per-DAO config map passed
 * in. Each config is cloned, so this session's identity scope stays apart from any other session
 * built from the same map. The DAOs are then created on the clones and registered by entity class,
 * so the base session can route its generic calls to the right DAO.
 */
package com.alsavo.manager.preview.db.greendao;

import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.manager.preview.bean.TemplateConfigBean;
import com.alsavo.manager.preview.template.TplModelDataBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig memberItemBeanDaoConfig;
	private final DaoConfig templateConfigBeanDaoConfig;
	private final DaoConfig tplModelDataBeanDaoConfig;

	private final MemberItemBeanDao memberItemBeanDao;
	private final TemplateConfigBeanDao templateConfigBeanDao;
	private final TplModelDataBeanDao tplModelDataBeanDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// The map must hold an entry for each of the three DAO classes, because clone is called
		// directly on the result of get.
		memberItemBeanDaoConfig = daoConfigMap.get(MemberItemBeanDao.class).clone();
		memberItemBeanDaoConfig.initIdentityScope(type);

		templateConfigBeanDaoConfig = daoConfigMap.get(TemplateConfigBeanDao.class).clone();
		templateConfigBeanDaoConfig.initIdentityScope(type);

		tplModelDataBeanDaoConfig = daoConfigMap.get(TplModelDataBeanDao.class).clone();
		tplModelDataBeanDaoConfig.initIdentityScope(type);

		// The DAOs are created only after every config has its identity scope set, so each DAO
		// uses the chosen scope type.
		memberItemBeanDao = new MemberItemBeanDao(memberItemBeanDaoConfig, this);
		templateConfigBeanDao = new TemplateConfigBeanDao(templateConfigBeanDaoConfig, this);
		tplModelDataBeanDao = new TplModelDataBeanDao(tplModelDataBeanDaoConfig, this);

		registerDao(MemberItemBean.class, memberItemBeanDao);
		registerDao(TemplateConfigBean.class, templateConfigBeanDao);
		registerDao(TplModelDataBean.class, tplModelDataBeanDao);
	}

	/**
	 * Empties the identity scope caches of all three DAOs, so later loads read rows from the
	 * database instead of returning cached objects.
	 */
	public void clear() {
		memberItemBeanDaoConfig.clearIdentityScope();
		templateConfigBeanDaoConfig.clearIdentityScope();
		tplModelDataBeanDaoConfig.clearIdentityScope();
	}

	public MemberItemBeanDao getMemberItemBeanDao() {
		return memberItemBeanDao;
	}

	public TemplateConfigBeanDao getTemplateConfigBeanDao() {
		return templateConfigBeanDao;
	}

	public TplModelDataBeanDao getTplModelDataBeanDao() {
		return tplModelDataBeanDao;
	}

}

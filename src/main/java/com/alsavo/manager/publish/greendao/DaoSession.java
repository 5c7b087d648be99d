/*
 * Builds one greenDAO session over a database that holds a DAO for each of four bean types, each
 * with its own identity scope. The constructor clones each config from the shared map before
 * setting its identity scope, then creates the DAOs over those session configs and registers each
 * one under its entity class. clear() empties the four identity scopes, so beans cached by the
 * session are dropped while rows in the database stay. The getters hand out the same DAO instances
 * for the whole life of the session.
 */
package com.alsavo.manager.publish.greendao;

import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig contentNodeBeanDaoConfig;
    private final DaoConfig imageCacheBeanDaoConfig;
    private final DaoConfig modelParamDaoConfig;
    private final DaoConfig publishDetailBeanDaoConfig;

    private final ContentNodeBeanDao contentNodeBeanDao;
    private final ImageCacheBeanDao imageCacheBeanDao;
    private final ModelParamDao modelParamDao;
    private final PublishDetailBeanDao publishDetailBeanDao;

    /**
     * The map must hold a config for each of the four DAO classes; a missing entry makes get
     * return null and the clone call throw NullPointerException. The type argument sets the kind
     * of identity scope for all four configs.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        contentNodeBeanDaoConfig = daoConfigMap.get(ContentNodeBeanDao.class).clone();
        contentNodeBeanDaoConfig.initIdentityScope(type);

        imageCacheBeanDaoConfig = daoConfigMap.get(ImageCacheBeanDao.class).clone();
        imageCacheBeanDaoConfig.initIdentityScope(type);

        modelParamDaoConfig = daoConfigMap.get(ModelParamDao.class).clone();
        modelParamDaoConfig.initIdentityScope(type);

        publishDetailBeanDaoConfig = daoConfigMap.get(PublishDetailBeanDao.class).clone();
        publishDetailBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have an identity scope, and each gets this
        // session so it can reach the others.
        contentNodeBeanDao = new ContentNodeBeanDao(contentNodeBeanDaoConfig, this);
        imageCacheBeanDao = new ImageCacheBeanDao(imageCacheBeanDaoConfig, this);
        modelParamDao = new ModelParamDao(modelParamDaoConfig, this);
        publishDetailBeanDao = new PublishDetailBeanDao(publishDetailBeanDaoConfig, this);

        // registerDao maps each entity class to its DAO, which lets the base session's generic
        // entity methods find the right DAO for an object.
        registerDao(ContentNodeBean.class, contentNodeBeanDao);
        registerDao(ImageCacheBean.class, imageCacheBeanDao);
        registerDao(ModelParam.class, modelParamDao);
        registerDao(PublishDetailBean.class, publishDetailBeanDao);
    }
    
    /**
     * After clear, loading a bean builds a fresh object from the database instead of returning the
     * cached instance.
     */
    public void clear() {
        contentNodeBeanDaoConfig.clearIdentityScope();
        imageCacheBeanDaoConfig.clearIdentityScope();
        modelParamDaoConfig.clearIdentityScope();
        publishDetailBeanDaoConfig.clearIdentityScope();
    }

    public ContentNodeBeanDao getContentNodeBeanDao() {
        return contentNodeBeanDao;
    }

    public ImageCacheBeanDao getImageCacheBeanDao() {
        return imageCacheBeanDao;
    }

    public ModelParamDao getModelParamDao() {
        return modelParamDao;
    }

    public PublishDetailBeanDao getPublishDetailBeanDao() {
        return publishDetailBeanDao;
    }

}

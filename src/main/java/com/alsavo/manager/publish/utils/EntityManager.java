/*
 * Singleton access point to the four DAOs of the publish database. Each getter asks DaoManager for
 * its current session, so a DAO is fetched again after the GUID changes, and stores the result in
 * the matching public field; those fields hold only the last fetched DAO and stay null until their
 * getter runs.
 */
package com.alsavo.manager.publish.utils;

import com.alsavo.manager.publish.greendao.ContentNodeBeanDao;
import com.alsavo.manager.publish.greendao.ImageCacheBeanDao;
import com.alsavo.manager.publish.greendao.ModelParamDao;
import com.alsavo.manager.publish.greendao.PublishDetailBeanDao;

public class EntityManager {
    public static final String TAG = "EntityManager";
    public ContentNodeBeanDao contentNodeBeanDao;
    public ImageCacheBeanDao imageCacheBeanDao;
    public ModelParamDao modelParamDao;
    public PublishDetailBeanDao publishDetailBeanDao;


    private EntityManager() {

    }


    private static class EntityManagerHolder {
        static final EntityManager INSTANCE = new EntityManager();
    }

    public static EntityManager getInstance() {
        return EntityManagerHolder.INSTANCE;
    }

    private Object readResolve() {
        return getInstance();
    }



    /**
     * Reading the field directly can give a DAO from an earlier GUID's session; the getter always
     * fetches from the current one.
     */
    public ContentNodeBeanDao getContentNodeBeanDao(){
            contentNodeBeanDao = DaoManager.getInstance().getSession().getContentNodeBeanDao() ;
            return contentNodeBeanDao ;
    }


    public ImageCacheBeanDao getImageCacheBeanDao(){
            imageCacheBeanDao = DaoManager.getInstance().getSession().getImageCacheBeanDao() ;
            return imageCacheBeanDao ;
    }


    public ModelParamDao getModelParamDao(){
            modelParamDao = DaoManager.getInstance().getSession().getModelParamDao() ;
            return modelParamDao ;
    }


    public PublishDetailBeanDao getPublishDetailBeanDao(){
            publishDetailBeanDao = DaoManager.getInstance().getSession().getPublishDetailBeanDao() ;
            return publishDetailBeanDao ;
    }


}

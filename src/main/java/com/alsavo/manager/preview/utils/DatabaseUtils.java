/*
 * Reads and writes the preview's test members and downloaded template records through the DAOs
 * held by EntityManager. Members are keyed by id and listed by username. A template record is
 * identified by the triple of goods id, view and version. addTemplateConfig keeps at most one row
 * per triple by deleting matches before inserting, and getTemplateConfig relies on that when it
 * takes the first match.
 */
package com.alsavo.manager.preview.utils;

import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.manager.preview.bean.TemplateConfigBean;
import com.alsavo.manager.preview.db.greendao.EntityManager;
import com.alsavo.manager.preview.db.greendao.MemberItemBeanDao;
import com.alsavo.manager.preview.db.greendao.TemplateConfigBeanDao;

import java.util.List;

/**
 * The preview's stored data: test members and downloaded templates, in the current app's
 * database (see DaoManager).
 */
public class DatabaseUtils {

    /** 所有已保存的会员 */
    public static List<MemberItemBean> getMemberList() {
        // The query itself sorts by username in ascending order, so callers get a display-ready
        // list; an empty table gives an empty list, not null.
        return EntityManager.getInstance().getMemberItemBeanDao().queryBuilder()
                .orderAsc(MemberItemBeanDao.Properties.Username).list();
    }

    /** 保存会员; a member with the same id is replaced */
    public static void addMember(MemberItemBean member) {
        // A member without an id has no key to replace by, so it is dropped silently.
        if (member != null && member.getId() != null) {
            EntityManager.getInstance().getMemberItemBeanDao().insertOrReplace(member);
        }
    }

    public static void deleteMember(String id) {
        EntityManager.getInstance().getMemberItemBeanDao().deleteByKey(id);
    }

    /** 保存模板信息; replaces the stored one of the same goods, view and version */
    public static void addTemplateConfig(TemplateConfigBean bean) {
        TemplateConfigBeanDao dao = EntityManager.getInstance().getTemplateConfigBeanDao();
        // Every stored row with the same triple is deleted first; otherwise each insert would add
        // another row for the triple and limit(1) in getTemplateConfig would see several. The bean
        // must not be null.
        dao.queryBuilder().where(TemplateConfigBeanDao.Properties.GoodsId.eq(bean.getGoodsId()),
                TemplateConfigBeanDao.Properties.View.eq(bean.getView()),
                TemplateConfigBeanDao.Properties.Version.eq(bean.getVersion()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insert(bean);
    }

    /** 获取已下载的模板信息, or null */
    public static TemplateConfigBean getTemplateConfig(String goodsId, String view, String version) {
        // If any part is null, the method returns null without querying, the same result as no
        // match.
        if (goodsId == null || view == null || version == null) {
            return null;
        }
        List<TemplateConfigBean> list = EntityManager.getInstance().getTemplateConfigBeanDao().queryBuilder()
                .where(TemplateConfigBeanDao.Properties.GoodsId.eq(goodsId),
                        TemplateConfigBeanDao.Properties.View.eq(view),
                        TemplateConfigBeanDao.Properties.Version.eq(version))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}

/*
 * Serializable app information bundle with nested version, background image, advert and warning
 * beans alongside flag fields.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 后台返回APP里面的信息（版本、广告等）
public class DDInfoBean implements Serializable{
    public String                       id;
    public String                       name;
    public DDUpdateResultBean           version;
    public ArrayList<DDImage>           indexBackground;
    public DDAdvertBean                 advert;
    /**
     * Kept as a string, unlike the boolean auth flags below.
     */
    public String                       openMobileRegister;
    public DDInfoWarning                warning;
    public int                          isBusiness;
    public boolean                      developer_auth;//需要认证资格
    public boolean                      senior_developer_auth;//需要高级认证资格
}

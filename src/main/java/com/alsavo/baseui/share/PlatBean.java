/*
 * Menu entry for one share platform: icon resource, label, the key compared against DDPlantUtils
 * constants, and an edit flag.
 */
package com.alsavo.baseui.share;

public class PlatBean {

    public int icon;// 图标
    public String title;//名称
    public String key;// 渠道
    public boolean useEdit;// 是否添加文字编辑栏,true:添加,false:不添加

    public PlatBean(int icon, String title, String key, boolean useEdit) {
        this.icon = icon;
        this.title = title;
        this.key = key;
        this.useEdit = useEdit;
    }
}

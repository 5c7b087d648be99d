/*
 * Row of a paged list combining post and comment fields with display flags such as isTimeShow,
 * more and paddingTop.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpPageListDetail implements Serializable {

    public boolean is_joint = false;
    public boolean isTimeShow = false;

    public int more;
    public int paddingTop;
    public String id, memberId, memberName, memberAvatar, seekhelpContent, createTime,
            sectionId, sectionName, content;
    public String cid, commentType, jointType;
    public SeekhelpPageTime timeLine;
    public String commentNum, jointNum, shareNum;
    public ArrayList<DDImage> contentImage;
    public String location;
    public String sortId;// 排序字段
    public int dataType;

    /**
     * Returns 0 when no image list is set.
     */
    public int getImageCount() {
        return contentImage != null ? contentImage.size() : 0;
    }
}

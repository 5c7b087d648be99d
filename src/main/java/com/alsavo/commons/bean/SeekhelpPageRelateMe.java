/*
 * Item with member, content, original content and images, plus DATA_TYPE strings for comment,
 * reply, joint and joint_comment kinds and an isChose selection flag that starts false.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpPageRelateMe implements Serializable {

	public static final String DATA_TYPE_COMMENT = "comment";
	public static final String DATA_TYPE_REPLY = "reply";
	public static final String DATA_TYPE_JOINT = "joint";
	public static final String DATA_TYPE_COM_JOINT = "joint_comment";

	public String id, memberId, memberName, memberAvatar, type, content, orgContent, cid, createTime;
	public ArrayList<DDImage> contentImage;
	public boolean isChose = false;

}

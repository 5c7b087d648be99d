/*
 * Serializable joint record with member, comment and cid ids, a type and a creation time.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class SeekhelpJointBean implements Serializable {

	public String id,  commentId, memberId, memberName, memberAvatar,cid;
	public String jointType;
	public String createTime;

}

/*
 * Serializable holder of a single integer state field, with no behavior.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDCommentResultBean implements Serializable {

	public int state;

}

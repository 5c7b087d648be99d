/*
 * A push payload: alert text to show and an optional action.
 */
package com.alsavo.manager.main.push;

import java.io.Serializable;

public class DataPushMessage implements Serializable{
	public String alert;
	public DataPushContent data;
}

/*
 * Push action: operator is matched against OPERATOR text such as "openurl", and value holds its
 * argument.
 */
package com.alsavo.manager.main.push;

import java.io.Serializable;

public class DataPushContent implements Serializable{
	public enum OPERATOR{
		OPEN_URL("openurl"), 
		PACKAGE("package"),
		;
		private String value;
		OPERATOR(String value){
			this.value = value;
		}
		public String getValue(){
			return this.value;
		}
	};

	public String operator;
	public String value;
}

/*
 * Holds one date split into year, month and day strings, with a reset, an emptiness test and a
 * concatenating toString.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SeekhelpPageTime implements Serializable{

	public String year;
	public String month;
	public String day;


	 /**
	  * Sets all three parts to empty strings, so isEmpty returns true afterwards.
	  */
	 public void PaseBaseTime(){
		 year = "";
		 month = "";
		 day = "";
	}

	public boolean isEmpty(){
		// TextUtils.isEmpty treats null and "" alike, so one missing part makes the whole date
		// empty.
		if(TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day) ){
			return true;
		}
		return false;
	}


	@Override
	public String toString() {
		// Joins the parts with no separator; a null part is appended as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append(month);
		sb.append(day);
		return sb.toString();
	}
}

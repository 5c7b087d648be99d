/*
 * Keeps one lazily created shared instance of a DDSharePreference subclass whose NAME is set to
 * "dd-logsend"; getSp creates it on first call and returns it afterwards.
 */
package com.alsavo.statistics.sp;

import com.alsavo.base.context.DDSharePreference;

public class DDLogSendStrategySharePreference extends DDSharePreference{
	public static DDLogSendStrategySharePreference sharePreference;
	
	public DDLogSendStrategySharePreference(){
		super();
		this.NAME = "dd-logsend";
	}

	public static DDLogSendStrategySharePreference getSp(){
		if(sharePreference == null){
			sharePreference = new DDLogSendStrategySharePreference();
		}
		return sharePreference;
	}
}

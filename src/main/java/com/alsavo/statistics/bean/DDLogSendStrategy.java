/*
 * Holds the log-upload settings that StatisticsBlf builds from the device-registration response,
 * stores under the "strategy" key and reads back before each upload. The field defaults apply only
 * when a setter is not called.
 */
package com.alsavo.statistics.bean;

import java.io.Serializable;

public class DDLogSendStrategy implements Serializable {

	public DDLogSendStrategy() {
	}

	private int sync_task_cycle_time = 600;
	private int sync_page_data_count = 20;
	/**
	 * sendLog2Server reads at most sync_page_count times sync_page_data_count unsent rows per run;
	 * with these defaults that is 5 × 20 = 100.
	 */
	private int sync_page_count = 5;
	private int sync_delay_time = 300;
	private boolean sync_enabled = false;
	private boolean track_enabled = false;

	public boolean getSync_enabled() {
		return sync_enabled;
	}

	public void setSync_enabled(boolean sync_enabled) {
		this.sync_enabled = sync_enabled;
	}

	public boolean getTrack_enabled() {
		return track_enabled;
	}

	public void setTrack_enabled(boolean track_enabled) {
		this.track_enabled = track_enabled;
	}

	public int getSync_task_cycle_time() {
		return sync_task_cycle_time;
	}

	public void setSync_task_cycle_time(int sync_task_cycle_time) {
		this.sync_task_cycle_time = sync_task_cycle_time;
	}

	public int getSync_page_data_count() {
		return sync_page_data_count;
	}

	public void setSync_page_data_count(int sync_page_data_count) {
		this.sync_page_data_count = sync_page_data_count;
	}

	public int getSync_page_count() {
		return sync_page_count;
	}

	public void setSync_page_count(int sync_page_count) {
		this.sync_page_count = sync_page_count;
	}

	public int getSync_delay_time() {
		return sync_delay_time;
	}

	public void setSync_delay_time(int sync_delay_time) {
		this.sync_delay_time = sync_delay_time;
	}

}

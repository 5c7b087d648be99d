package com.alsavo.app.download.callback;

import com.alsavo.app.download.bean.DDDownloadBean;

/**
 * What a download run reports, from its own thread; the manager overrides it to hand on to the
 * listeners. Each report (except the speed) first passes the entity, with its new state and
 * progress, to updateEntity, where the manager keeps its record.
 */
public class DDDownloadCallback {

	/** The total size is known (location: the total). */
	public void onPre(DDDownloadBean entity, long location) {
		updateEntity(entity);
	}

	public void onStart(DDDownloadBean entity, long startLocation) {
		updateEntity(entity);
	}

	public void onPause(DDDownloadBean entity, long stopLocation) {
		updateEntity(entity);
	}

	public void onComplete(DDDownloadBean entity) {
		updateEntity(entity);
	}

	public void onFail(DDDownloadBean entity, String errMsg) {
		updateEntity(entity);
	}

	public void onProgress(DDDownloadBean entity, long currentDownloadSize) {
		updateEntity(entity);
	}

	/** The current speed in KB/s. */
	public void onUpdateSpeed(DDDownloadBean entity, long kbs) {
	}

	/** The entity changed (state, location, size). */
	protected void updateEntity(DDDownloadBean entity) {
	}
}

/*
 * Keeps one process-wide controller that remembers the current activity and turns its events into
 * screenshots, dialogs and service or activity intents. attachApplication registers a receiver for
 * three BizSettings actions, and setActivity records the activity that every dialog and screenshot
 * method needs. When no activity has been recorded, those methods do nothing. Pipeline job
 * callbacks notify BugtagsService and fall back to the application context. Intents to the service
 * differ only in their start_type extra.
 */
package com.bugtags.library.fab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.bugtags.library.BugtagsActivity;
import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;
import com.bugtags.library.biz.BizSettings;
import com.bugtags.library.biz.ScreenshotUtils;
import com.bugtags.library.hock.ActivityTracker;
import com.bugtags.library.issue.log.LogCollector;
import com.bugtags.library.issue.pipeline.PipelineJob;
import com.bugtags.library.utils.BtgLog;
import com.bugtags.library.utils.FileUtils;

public class FabController implements ActivityTracker, LogCollector.Callback,
		PipelineJob.StartListener, PipelineJob.ResultListener {

	/**
	 * Set only by setActivity and shared by every method below. The UI methods return without
	 * effect while it is null.
	 */
	Activity activity;
	/**
	 * Set by attachApplication. The job callbacks use it as the context when no activity has been
	 * recorded.
	 */
	private Application application;
	private BroadcastReceiver receiver;

	/**
	 * Class initialization runs once, on the first getInstance call, so every caller gets the same
	 * instance without explicit locking.
	 */
	private static final class InstanceHolder {

		private static final FabController instance = new FabController();

	}

	public static FabController getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Must run before any of the three actions can reach this controller. Calling it again
	 * registers a second receiver and replaces the reference to the first.
	 */
	public void attachApplication(Application application) {
		this.application = application;
		this.receiver = new FabReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BizSettings.getReportAction());
		filter.addAction(BizSettings.getRestartLogAction());
		filter.addAction(BizSettings.getAccountAction());
		application.registerReceiver(receiver, filter);
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;

		// setActivity and onActivityStarted send the same intent except for start_type, which is 1
		// here and 2 on activity start.
		Intent intent = new Intent(activity, BugtagsService.class);
		intent.putExtra("start_type", 1);
		activity.startService(intent);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Intent intent = new Intent(activity, BugtagsService.class);
		intent.putExtra("start_type", 2);
		activity.startService(intent);
	}

	/**
	 * Returns null when no activity is recorded. Otherwise it returns the path of a new screenshot
	 * of that activity, named by FileUtils.newName.
	 */
	@Override
	public String createLogFile() {
		String filePath = null;
		if (activity != null) {
			filePath = ScreenshotUtils.buildPath(FileUtils.newName());
			ScreenshotUtils.takeScreenshot(activity, filePath);
		}
		return filePath;
	}

	/**
	 * The screenshot is taken before the new activity starts, so it shows the current screen. The
	 * orientation at that moment goes along under "ori", next to "file_path"; these are the
	 * argument keys ReportFragment reads.
	 */
	final void startLogReport() {
		if (activity != null) {
			String filePath = ScreenshotUtils.buildPath(FileUtils.newName());
			ScreenshotUtils.takeScreenshot(activity, filePath);
			int ori = activity.getResources().getConfiguration().orientation;

			Intent intent = new Intent(activity, BugtagsActivity.class);
			intent.putExtra("type", 100);
			intent.putExtra("file_path", filePath);
			intent.putExtra("ori", ori);
			activity.startActivity(intent);
		}
	}

	/**
	 * Every button and the cancel path get their own listener bound to this controller, and an
	 * outside touch also cancels. After showing, start_type 4 is sent, the same value both account
	 * dialogs send.
	 */
	final void showRestartLogDialog() {
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
			builder.setMessage(R.string.btg_restart_log_title);
			builder.setPositiveButton(R.string.btg_global_confirm,
					new RestartLogConfirmListener(this))
					.setOnCancelListener(new RestartLogCancelListener(this))
					.setNegativeButton(R.string.btg_global_cancel,
							new RestartLogNegativeListener(this))
					.show().setCanceledOnTouchOutside(true);

			Intent intent = new Intent(activity, BugtagsService.class);
			intent.putExtra("start_type", 4);
			activity.startService(intent);
		}
	}

	final void showLogoutDialog() {
		if (activity != null) {
			// not logged in yet: open the login screen instead
			if (TextUtils.isEmpty(BizSettings.getAccessToken())) {
				Intent intent = new Intent(activity, BugtagsActivity.class);
				intent.putExtra("type", 300);
				activity.startActivity(intent);
				return;
			}

			// With a token present, the dialog offers my issues, logout and cancel, each handled
			// by its own listener.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
			builder.setMessage(R.string.btg_logout_title);
			builder.setPositiveButton(R.string.btg_logout_my_issue,
					new AccountMyIssueListener(this))
					.setNeutralButton(R.string.btg_logout_do,
							new AccountLogoutListener(this))
					.setOnCancelListener(new AccountCancelListener(this))
					.setNegativeButton(R.string.btg_global_cancel,
							new AccountNegativeListener(this)).show().setCanceledOnTouchOutside(true);

			Intent intent = new Intent(activity, BugtagsService.class);
			intent.putExtra("start_type", 4);
			activity.startService(intent);
		}
	}

	/**
	 * Same layout as the restart dialog, but with the logout confirmation message and an early
	 * return in place of a nested check.
	 */
	final void showLogoutConfirmDialog() {
		if (activity == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
		builder.setMessage(R.string.btg_logout_confirm);
		builder.setPositiveButton(R.string.btg_global_confirm,
				new LogoutConfirmListener(this))
				.setOnCancelListener(new LogoutCancelListener(this))
				.setNegativeButton(R.string.btg_global_cancel, new LogoutNegativeListener(this)).show()
				.setCanceledOnTouchOutside(true);

		Intent intent = new Intent(activity, BugtagsService.class);
		intent.putExtra("start_type", 4);
		activity.startService(intent);
	}

	/**
	 * Sends start_type 6 through the activity when one is known, otherwise through the
	 * application. With neither, the event is only logged.
	 */
	@Override
	public void onJobStart(PipelineJob job) {
		BtgLog.debug(this, "onJobStart " + activity);
		if (activity != null) {
			Intent intent = new Intent(activity, BugtagsService.class);
			intent.putExtra("start_type", 6);
			activity.startService(intent);
		} else if (application != null) {
			Intent intent = new Intent(application, BugtagsService.class);
			intent.putExtra("start_type", 6);
			application.startService(intent);
		}
	}

	@Override
	public void onJobDone(PipelineJob job) {
		BtgLog.debug(this, "onJobDone " + activity);
		if (activity != null) {
			Intent intent = new Intent(activity, BugtagsService.class);
			intent.putExtra("start_type", 7);
			activity.startService(intent);
		} else if (application != null) {
			Intent intent = new Intent(application, BugtagsService.class);
			intent.putExtra("start_type", 7);
			application.startService(intent);
		}
	}

	/**
	 * Sends the same start_type 7 as onJobDone, so the service receives identical intents for
	 * success and failure.
	 */
	@Override
	public void onJobFailed(PipelineJob job) {
		BtgLog.debug(this, "onJobFailed " + activity);
		if (activity != null) {
			Intent intent = new Intent(activity, BugtagsService.class);
			intent.putExtra("start_type", 7);
			activity.startService(intent);
		} else if (application != null) {
			Intent intent = new Intent(application, BugtagsService.class);
			intent.putExtra("start_type", 7);
			application.startService(intent);
		}
	}
}

/*
 * Screen for tagging a screenshot and sending it as a report. initViews reads the screenshot path
 * and orientation, locks the screen to that orientation, shows the image, registers a receiver and
 * subscribes to the issue relay; without a path it shows a toast and closes. Tapping the cloud
 * view opens TagEditFragment to add a tag, and tapping a tag opens a menu to edit it. Sending
 * needs both the tag list and the Issue from the relay, so whichever of submitReport and
 * onRelayEvent runs second posts the issue and finishes. If the issue arrives first, an upload job
 * starts meanwhile.
 */
package com.bugtags.library.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;
import com.bugtags.library.base.FragmentResult;
import com.bugtags.library.biz.BizSettings;
import com.bugtags.library.issue.Issue;
import com.bugtags.library.issue.Report;
import com.bugtags.library.issue.TagInfo;
import com.bugtags.library.issue.pipeline.PipelineJob;
import com.bugtags.library.issue.pipeline.UploadJob;
import com.bugtags.library.issue.relay.IssueRelay;
import com.bugtags.library.ui.tag.TagCloudView;
import com.bugtags.library.ui.tag.TagView;
import com.bugtags.library.utils.BtgLog;
import com.bugtags.library.utils.PrefUtils;
import com.bugtags.library.utils.RelayCallback;
import com.bugtags.library.vender.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends BaseFragment implements
		PipelineJob.ResultListener, TagCloudView.TagManipulator, RelayCallback {

	/**
	 * Configuration orientation from the "ori" argument, defaulting to 1 (ORIENTATION_PORTRAIT)
	 * when the key is absent. With no arguments at all it stays 0.
	 */
	private int orientation;

	private ImageView capturedImage;
	private ImageView pinImage;
	TagCloudView tagCloudView;
	/**
	 * Position of the last accepted tap in onTagAdd. It is read back to place the new tag when
	 * TagEditFragment returns with request code 100.
	 */
	private Point touchPoint = new Point();

	String filePath;
	private Report report;
	/**
	 * Null until submitReport runs. onRelayEvent uses it to choose between sending at once and
	 * starting an upload.
	 */
	private ArrayList tags;
	/**
	 * Null until the relay delivers it. submitReport waits with a loading view while it is null.
	 */
	private Issue issue;

	/**
	 * The tag whose menu was opened last. A result with request code 200 updates this tag.
	 */
	TagView editingTag;
	/**
	 * Loaded on the first new tag and recycled in onDestroy. It is indexed by priority, and
	 * getResourceId returns -1 when an entry holds no resource.
	 */
	private TypedArray priorityIcons;
	/**
	 * Set only when the issue arrives before the tags, and cancelled in onDestroy.
	 */
	private UploadJob uploadJob;

	private BroadcastReceiver receiver;

	@Override
	protected int getLayoutId() {
		return R.layout.btg_fragment_report;
	}

	@Override
	protected void initViews(ViewGroup rootView, Bundle savedInstanceState) {
		if (args != null) {
			filePath = args.getString("file_path");
			orientation = args.getInt("ori", 1);
		}

		BtgLog.debug(this, "file path :" + filePath);
		BtgLog.debug(this, "ori :" + orientation);

		// keep the orientation the screenshot was taken in
		switch (orientation) {
		// Any other value, such as 0, matches neither case and leaves the activity's requested
		// orientation unchanged.
		case Configuration.ORIENTATION_LANDSCAPE:
			getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		}

		// Registered on the host activity here and unregistered in onDestroy.
		receiver = new ReportReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BizSettings.getIssueReadyAction());
		filter.addAction(BizSettings.getReportFinishAction());
		getHostActivity().registerReceiver(receiver, filter);

		capturedImage = (ImageView) rootView.findViewById(R.id.capturedImage);
		tagCloudView = (TagCloudView) rootView.findViewById(R.id.tagCloudView);
		pinImage = (ImageView) rootView.findViewById(R.id.pinImage);

		// Everything from here on, including the relay subscription, needs a screenshot path.
		// Without one the screen closes immediately, although the receiver is already registered.
		if (filePath != null) {
			capturedImage.setImageURI(Uri.fromFile(new File(filePath)));
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(capturedImage, "alpha",
					new float[] { 0.0F, 1.0F });
			objectAnimator.setDuration(500L).setInterpolator(
					new OvershootInterpolator());
			objectAnimator.a();

			report = new Report();
			report.setFilePath(filePath);

			// Subscribes this fragment to the relay under key 1. onRelayEvent handles what is
			// posted there.
			IssueRelay.getInstance().register(1, this);
			tagCloudView.setTagManipulator(this);
			setImmersiveMode();

			// The flag is written before the guide starts, so the guide appears once until the
			// preferences are cleared. A restored fragment, with non-null savedInstanceState,
			// skips the check.
			if (savedInstanceState == null
					&& !PrefUtils.getPreferences(getHostActivity()).getBoolean(
							"x-com.bugtags.library-guide_shown", false)) {
				PrefUtils.getEditor(getHostActivity())
						.putBoolean("x-com.bugtags.library-guide_shown", true)
						.commit();
				navigator.startForResult(GuideFragment.class, null, false, 0);
			}
		} else {
			BtgLog.error(this, "file path null!");
			navigator.showToast(R.string.btg_global_error);
			navigator.finish();
		}
	}

	/**
	 * The tag is stored before the menu opens, so a later edit result with request code 200
	 * changes this tag.
	 */
	@Override
	public void onTagClick(TagView tag) {
		editingTag = tag;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getHostActivity(), R.style.BtgAlertDialog));
		builder.setTitle(R.string.btg_tag_menu_info);
		builder.setMessage(tag.getData().getSummary())
				.setPositiveButton(R.string.btg_tag_menu_edit,
						new TagEditClickListener(this))
				.setNeutralButton(R.string.btg_tag_menu_delete,
						new TagDeleteClickListener(this))
				.setNegativeButton(R.string.btg_global_cancel, new TagMenuNegativeListener(this))
				.setOnCancelListener(new TagMenuCancelListener(this)).show().setCanceledOnTouchOutside(true);

		markActive();
	}

	/**
	 * No more than three tags are allowed, so a fourth tap is refused. Otherwise the pin is
	 * centred on the tap: a 40 by 60 pin tapped at (200, 300) gets left margin 180 and top margin
	 * 270. The tap is saved for onFragmentResult and the editor opens with request code 100.
	 */
	@Override
	public void onTagAdd(int x, int y) {
		List tagViews = tagCloudView
				.getTagViews();
		if (tagViews.size() >= 3) {
			navigator.showToast(R.string.btg_tag_num_max);
			return;
		}

		touchPoint.x = x;
		touchPoint.y = y;

		int imageW = pinImage.getWidth();
		int imageH = pinImage.getHeight();

		int left = x - imageW / 2;
		int top = y - imageH / 2;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pinImage
				.getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;

		pinImage.setLayoutParams(layoutParams);
		pinImage.setVisibility(View.VISIBLE);

		navigator.startForResult(TagEditFragment.class, null, false,
				100);
	}

	/**
	 * At least one tag is needed. Each TagInfo gets its tag's current anchor position written in,
	 * and the list then replaces tags and goes into the report. Whether it sends now or waits
	 * depends on whether the issue has arrived.
	 */
	final void submitReport() {
		List<TagView> tagViews = tagCloudView
				.getTagViews();
		if (tagViews.size() < 1) {
			navigator.showToast(R.string.btg_tag_num_min);
			return;
		}

		ArrayList<TagInfo> params = new ArrayList<TagInfo>();

		for (TagView tagView : tagViews) {
			Point ancor = tagView.getAnchorPos();
			TagInfo parameter = tagView.getData();
			parameter.setX(ancor.x).setY(ancor.y);

			BtgLog.debug(this, " tag: " + parameter);
			params.add(parameter);
		}
		tags = params;

		if (report != null) {
			report.setTags(tags);
		}

		if (issue != null) {
			sendReportAndFinish();
		} else {
			// wait until the issue arrives through the relay
			showLoading(0);
		}
	}

	/**
	 * Starts the service with start_type 3, posts the issue, which carries the report, to the
	 * relay and then finishes. It needs issue to be non-null.
	 */
	private void sendReportAndFinish() {
		Intent intent = new Intent(getHostActivity(), BugtagsService.class);
		intent.putExtra("start_type", 3);
		getHostActivity().startService(intent);

		IssueRelay.getInstance().post(issue);
		getHostActivity().finish();
	}

	/**
	 * Applies only on API 19 and later. It hides the status and navigation bars and lays the
	 * content out behind them. onFragmentResult calls it again after every returned result.
	 */
	private void setImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getHostActivity().getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LOW_PROFILE
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| 4096);
		}
	}

	private void showDiscardDialog() {
		new AlertDialog.Builder(
				new ContextThemeWrapper(getHostActivity(), R.style.BtgAlertDialog))
				.setMessage(R.string.btg_report_discard_alert)
				.setPositiveButton(R.string.btg_global_confirm,
						new DiscardConfirmListener(this))
				.setNegativeButton(R.string.btg_global_cancel,
						new DiscardNegativeListener(this))
				.setOnCancelListener(new DiscardCancelListener(this))
				.show().setCanceledOnTouchOutside(true);

		// Marks the fragment active after showing the dialog, as onTagClick does.
		markActive();
	}

	/**
	 * Only IssueRelay events count, and the issue is the first data item. The report is attached
	 * to the issue on both paths. If submitReport has already run, the tags are set again and the
	 * report is sent. Otherwise an upload job starts with this fragment as its result listener.
	 */
	@Override
	public void onRelayEvent(Object relayEvent, Object... relayData) {
		if (relayEvent instanceof IssueRelay) {
			hideLoading();
			issue = (Issue) relayData[0];
			issue.setReport(report);

			if (tags != null) {
				if (report != null) {
					report.setTags(tags);
				}

				sendReportAndFinish();
			} else {
				uploadJob = new UploadJob(issue, report);
				uploadJob.execute(this);
			}
		}
	}

	/**
	 * Stores the upload result on the report, which is already attached to the issue, so the
	 * result goes along when the issue is posted later.
	 */
	@Override
	public void onJobDone(PipelineJob job) {
		if (job instanceof UploadJob) {
			UploadJob uploadJob = (UploadJob) job;
			report.setUploadResult(uploadJob.getResult());

			BtgLog.debug(this, "send succeed:" + uploadJob.getResult());
		}
	}

	/**
	 * A failed upload is ignored. The report can still be sent later, just without an upload
	 * result.
	 */
	@Override
	public void onJobFailed(PipelineJob job) {
	}

	/**
	 * Every result re-applies immersive mode and hides the pin, even a cancelled one. Only
	 * TagEditFragment results with resultCode 200 go further: request 100 adds a tag at
	 * touchPoint, and request 200 updates editingTag. Type 1 selects the bug icon and any other
	 * type the improve icon; type and priority both default to 1.
	 */
	@Override
	public void onFragmentResult(FragmentResult result) {
		super.onFragmentResult(result);
		setImmersiveMode();
		pinImage.setVisibility(View.GONE);

		if (result == null || !(result.fragment instanceof TagEditFragment)) {
			return;
		}

		if (result.resultCode != 200) {
			return;
		}

		Bundle bundle = result.data;
		if (result.requestCode == 100) {
			int x = touchPoint.x;
			int y = touchPoint.y;

			if (priorityIcons == null) {
				priorityIcons = getResources().obtainTypedArray(
						R.array.btg_tag_priority_res);
			}

			String tag_txt = bundle.getString("des");
			int tag_type = bundle.getInt("type", 1);
			int tag_priority = bundle.getInt("priority", 1);
			String assignee = bundle.getString("assignee");

			// Priority is also the index into the icon array, so priority 2 takes its icon from
			// entry 2.
			TagView tagView = tagCloudView.addTag(x, y, tag_txt, tag_type == 1 ? R.drawable.btg_icon_issue_type_bug :
                R.drawable.btg_icon_issue_type_improve, priorityIcons.getResourceId(tag_priority,-1));
			TagInfo tagInfo = tagView.getData();
			tagInfo.setPriority(tag_priority);
			tagInfo.setDescription(tag_txt);
			tagInfo.setType(tag_type);
			tagInfo.setAssignee(assignee);
		} else if (result.requestCode == 200) {
			String tag_txt = bundle.getString("des");
			int tag_type = bundle.getInt("type", 1);
			int tag_priority = bundle.getInt("priority", 1);
			String assignee = bundle.getString("assignee");

			if (editingTag == null) {
				return;
			}

			editingTag.setIcons(tag_type == 1 ? R.drawable.btg_icon_issue_type_bug
					: R.drawable.btg_icon_issue_type_improve, priorityIcons
					.getResourceId(tag_priority, -1));
			editingTag.setText(tag_txt);
			TagInfo tagInfo = editingTag.getData();
			tagInfo.setDescription(tag_txt);
			tagInfo.setType(tag_type);
			tagInfo.setPriority(tag_priority);
			tagInfo.setAssignee(assignee);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Every back press shows the discard dialog; the dialog's listeners decide what happens
		// next.
		showDiscardDialog();
		return false;
	}

	final void handleBack() {
		showDiscardDialog();
	}

	/**
	 * Releases the icon array, cancels a running upload and unregisters the receiver. This relies
	 * on initViews having set receiver, because that is the only place it is assigned.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (priorityIcons != null) {
			priorityIcons.recycle();
		}

		if (uploadJob != null) {
			uploadJob.cancel(true);
		}

		getHostActivity().unregisterReceiver(receiver);
	}

}

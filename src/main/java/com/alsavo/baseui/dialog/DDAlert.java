package com.alsavo.baseui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDTextUtils;

import java.util.List;

/**
 * 提示框
 */
public class DDAlert {

	/**
	 * Only DDALERT_PROGRESS_HORIZONTAL is tested for. Any other progressType value,
	 * DDALERT_PROGRESS_VERTICAL included, gets the same handling.
	 */
	public static final int DDALERT_PROGRESS_HORIZONTAL = 1;//横向进度条
	public static final int DDALERT_PROGRESS_VERTICAL = 2;//竖向进度条
	public static final int DDALERT_MENU_ICONFULL = 1;


	/**
	 * Positive-button callback. The dialog is still open when this runs, so the listener has to
	 * call dismiss() itself if the box should close.
	 */
	public interface OnAlertDialogOkListener {
		public void onOK(Dialog dialog);
	}

	/**
	 * Negative-button callback. The dialog has already been dismissed when this runs.
	 */
	public interface OnAlertDialogCancelListener {
		public void onCancel(Dialog dialog);
	}

	/**
	 * 展示自动取消的进度条
	 *
	 * @param context 上下文
	 */
	public static Dialog showAlertProgress(Context context) {
		// A finishing Activity can no longer host a new window, so no dialog is built and null is
		// returned. Callers of every Dialog-returning show method must handle null for this
		// reason.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		// Defaults are the built-in loading text, the vertical type and closing on an outside
		// touch.
		return showAlertProgress(context, context.getResources().getString(R.string.ddalert_progress_loadding_text), DDALERT_PROGRESS_VERTICAL, true);
	}

	/**
	 * 展示自动取消的进度条
	 *
	 * @param context 上下文
	 */
	public static Dialog showAlertProgress(Context context, boolean canceledOnTouchOutside) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		return showAlertProgress(context, context.getResources().getString(R.string.ddalert_progress_loadding_text), DDALERT_PROGRESS_VERTICAL, canceledOnTouchOutside);
	}

	/**
	 * 展示自动取消的进度条
	 *
	 * @param context            上下文
	 * @param content            正文内容
	 * @param canceledOnTouchOut 取消标志
	 */
	public static Dialog showAlertProgress(Context context, String content, boolean canceledOnTouchOut) {
		return showAlertProgress(context, content, DDALERT_PROGRESS_VERTICAL, canceledOnTouchOut);
	}

	/**
	 * 展示自动取消的进度条
	 *
	 * @param context 上下文
	 * @param content 正文内容
	 */
	public static Dialog showAlertProgress(Context context, String content) {
		return showAlertProgress(context, content, DDALERT_PROGRESS_VERTICAL, true);
	}

	/**
	 * 展示自动取消的进度条
	 *
	 * @param context       上下文
	 * @param strResContent 正文内容
	 */
	public static Dialog showAlertProgress(Context context, int strResContent) {
		// The check runs before the string lookup, so nothing at all is done for a finishing
		// Activity.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		return showAlertProgress(context, context.getResources().getString(strResContent), DDALERT_PROGRESS_VERTICAL, true);
	}

	/**
	 * 展示自动取消的进度条
	 *
	 * @param context            上下文
	 * @param strResContent      正文内容
	 * @param canceledOnTouchOut 取消标志
	 */
	public static Dialog showAlertProgress(Context context, int strResContent, boolean canceledOnTouchOut) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		return showAlertProgress(context, context.getResources().getString(strResContent), DDALERT_PROGRESS_VERTICAL, canceledOnTouchOut);
	}

	/**
	 * 显示自动取消的进度条
	 *
	 * @param context      上下文
	 * @param content      正文内容
	 * @param progressType 进度条类型 DDALERT_PROGRESS_VERTICAL竖向进度条，DDALERT_PROGRESS_HORIZONTAL横向进度条
	 */
	public static Dialog showAlertProgress(Context context, String content, int progressType) {
		return showAlertProgress(context, content, progressType, true);
	}

	/**
	 * 显示自动取消的进度条
	 *
	 * @param context            上下文
	 * @param content            正文内容
	 * @param progressType       进度条类型 DDALERT_PROGRESS_VERTICAL竖向进度条，DDALERT_PROGRESS_HORIZONTAL横向进度条
	 * @param canceledOnTouchOut 取消标志
	 */
	public static Dialog showAlertProgress(Context context, String content, int progressType,
	                                       boolean canceledOnTouchOut) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		// Null or empty text falls back to the built-in loading text, so the progress box never
		// shows without a message.
		if (TextUtils.isEmpty(content))
			content = context.getResources().getString(R.string.ddalert_progress_loadding_text);

		// Only DDALERT_PROGRESS_HORIZONTAL passes true to progressIndeterminateStyle. Vertical and
		// any other value pass false.
		IDialog builder =
				DDDialogs.newMaterialDialog(context)
						.content(content)
						.progress()
						.progressIndeterminateStyle(progressType == DDALERT_PROGRESS_HORIZONTAL)
						.canceledOnTouchOutside(canceledOnTouchOut);
		// show() comes first. The Dialog returned is the one now on screen, and callers keep it to
		// dismiss the progress later.
		builder.show();
		return builder.get();
	}

	/**
	 * 显示自定义弹框
	 *
	 * @param context      上下文
	 * @param title        标题
	 * @param content      正文
	 * @param cancelFlag   取消按钮文字
	 * @param okFlag       确定按钮文字
	 * @param lCancel      取消按钮监听，lCancel或lOk都为null时只显示正文
	 * @param lOk          确定按钮监听，lCancel或lOk都为null时只显示正文
	 */
	public static void showAlertDialog(Context context, String title, String content, String cancelFlag,
	                                   String okFlag, OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		// Body text is centred by default. The next overload adds closing on an outside touch.
		showAlertDialog(context, title, content, cancelFlag, okFlag, Gravity.CENTER, lCancel, lOk);
	}

	/**
	 * 显示自定义弹框
	 *
	 * @param context      上下文
	 * @param title        标题
	 * @param content      正文
	 * @param cancelFlag   取消按钮文字
	 * @param okFlag       确定按钮文字
	 * @param contentGravity       正文对齐方式
	 * @param lCancel      取消按钮监听，lCancel或lOk都为null时只显示正文
	 * @param lOk          确定按钮监听，lCancel或lOk都为null时只显示正文
	 */
	public static void showAlertDialog(Context context, String title, String content, String cancelFlag,
	                                   String okFlag, int contentGravity, OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		showAlertDialog(context, title, content, cancelFlag, okFlag, contentGravity, true, lCancel, lOk);
	}

	/**
	 * 显示自定义弹框
	 *
	 * @param context      上下文
	 * @param title        标题
	 * @param content      正文
	 * @param cancelFlag   取消按钮文字
	 * @param okFlag       确定按钮文字
	 * @param contentGravity       正文对齐方式
	 * @param canceledFlag 点击外部是否消失
	 * @param lCancel      取消按钮监听，lCancel或lOk都为null时只显示正文
	 * @param lOk          确定按钮监听，lCancel或lOk都为null时只显示正文
	 */
	public static void showAlertDialog(Context context, String title, String content, String cancelFlag,
	                                   String okFlag, int contentGravity, boolean canceledFlag, OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		showAlertDialog(context, title, content, cancelFlag, okFlag, contentGravity, canceledFlag, lCancel, lOk,
				null);
	}

	/**
	 * 显示自定义弹框
	 *
	 * @param context 上下文
	 * @param title   标题
	 * @param content 正文
	 * @param lOk     确定按钮监听
	 */
	public static void showAlertDialog(Context context, String title, String content,
	                                   OnAlertDialogOkListener lOk) {
		// The cancel listener is null here, so only the OK button is shown.
		showAlertDialog(context, title, content, null,
				context.getResources().getString(R.string.ddalert_dialog_ok_text), null, lOk);
	}

	/**
	 * 显示自定义弹框
	 *
	 * @param context 上下文
	 * @param title   标题
	 * @param content 正文
	 * @param lCancel 取消按钮监听，lCancel或lOk都为null时只显示正文
	 * @param lOk     确定按钮监听，lCancel或lOk都为null时只显示正文
	 */
	public static void showAlertDialog(Context context, String title, String content, OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		// Both button texts come from the built-in strings. A button still appears only when its
		// listener is non-null.
		showAlertDialog(context, title, content, context.getString(R.string.ddalert_dialog_cancel_text),
				context.getString(R.string.ddalert_dialog_ok_text), lCancel, lOk);
	}

	/**
	 * 显示自定义弹框
	 *
	 * @param context      上下文
	 * @param title        标题
	 * @param content      正文
	 * @param strCancelRes 取消按钮文字res
	 * @param strOkRes     确定按钮文字res
	 * @param lCancel      取消按钮监听，lCancel或lOk都为null时只显示正文
	 * @param lOk          确定按钮监听，lCancel或lOk都为null时只显示正文
	 */
	public static void showAlertDialog(Context context, String title, String content, int strCancelRes,
	                                   int strOkRes, OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		showAlertDialog(context, title, content, context.getResources().getString(strCancelRes),
				context.getResources().getString(strOkRes), lCancel, lOk);
	}

	/**
	 * Core builder for text alerts. Title and body are added only when non-empty, and each button
	 * only when its listener is non-null. Nothing is returned, so callers cannot dismiss this box
	 * from outside.
	 */
	public static void showAlertDialog(Context context, String title, String content, String cancelFlag,
	                                   String okFlag, int contentGravity, boolean canceledFlag, OnAlertDialogCancelListener lCancel,
	                                   OnAlertDialogOkListener lOk, DialogInterface.OnKeyListener backPressedListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		IDialog builder = DDDialogs.newMaterialDialog(context);
		if (!TextUtils.isEmpty(title)) {
			builder.title(title).titleGravity(Gravity.NO_GRAVITY);
		}
		if (!TextUtils.isEmpty(content)) {
			builder.content(content).contentGravity(contentGravity);
		}
		if (lCancel != null) {
			// Cancel dismisses first and then informs the listener. Both buttons use the same grey
			// text colour.
			builder.negativeText(cancelFlag).negativeColor(Color.parseColor("#8e8e8e"))
					.onNegative(new IDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull Dialog dialog, int which) {
							dialog.dismiss();
							lCancel.onCancel(dialog);
						}
					});
		}
		if (lOk != null) {
			builder.positiveText(okFlag).positiveColor(Color.parseColor("#8e8e8e"))
					.onPositive(new IDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull Dialog dialog, int which) {
							// The dialog closes itself after lOk.onOK (the builder's autoDismiss).
							lOk.onOK(dialog);
						}
					});
		}

		// canceledFlag decides whether a touch outside closes the box. backPressedListener is
		// passed through as given, null included.
		builder.canceledOnTouchOutside(canceledFlag).keyListener(backPressedListener).show();
	}

	/**
	 * Menu callback. A selection does not close the dialog. onClickMenu receives the dialog, the
	 * item's index in itemList and its title.
	 */
	public interface OnAlertMenuSelect {
		public void onCancel(Dialog dialog);

		public void onClickMenu(Dialog dialog, int index, String menuItem);
	}

	/**
	 * 显示列表菜单弹框
	 *
	 * @param context   上下文
	 * @param itemList  菜单内容
	 * @param listener1 菜单监听
	 */
	public static Dialog showListMenu(Context context, List<DDAlertMenuItem> itemList,
	                                  final OnAlertMenuSelect listener1) {
		// A null or empty list shows nothing and returns null.
		if (itemList == null)
			return null;
		if (itemList.size() <= 0)
			return null;

		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		final IDialog builder = DDDialogs.newMaterialDialog(context);
		DDDialogListAdapter adapter = new DDDialogListAdapter(itemList);
		adapter.setCallback(new DDDialogListAdapter.Callback() {
			@Override
			public void onListItemSelected(int pos, View v) {
				// Items whose isClickable() is false swallow taps, and with a null listener every
				// tap does nothing.
				if (listener1 != null && itemList.get(pos).isClickable()) {
					// builder is read at tap time, after show(), so get() yields the dialog that
					// is on screen.
					listener1.onClickMenu(builder.get(), pos, itemList.get(pos).getTitle());
				}
			}
		});
		builder.adapter(adapter).show();
		return builder.get();
	}

	/**
	 * 显示gridview弹框
	 *
	 * @param context   上下文
	 * @param itemList  弹框内容
	 * @param listener1 菜单监听
	 */
	public static Dialog showGridMenu(Context context, final List<DDAlertMenuItem> itemList,
	                                  final OnAlertMenuSelect listener1) {
		return showGridMenu(context, null, itemList, listener1);
	}

	/**
	 * 显示gridview弹框，文字在图标下边边
	 *
	 * @param context   上下文
	 * @param title     标题
	 * @param itemList  弹框内容
	 * @param listener1 菜单监听
	 */
	public static Dialog showGridMenu(Context context, String title, final List<DDAlertMenuItem> itemList,
	                                  final OnAlertMenuSelect listener1) {
		// Style 0 puts each item's text under its icon.
		return showGridMenu(context, 0, title, itemList, listener1);
	}
	/**
	 * 显示gridview弹框，文字在图标 style为0 文字在图标下边边 style为1，文字在图标说边
	 *
	 * @param context   上下文
	 * @param style     0 文字在图标下边边 style为1，文字在图标说边
	 * @param title     标题
	 * @param itemList  弹框内容
	 * @param listener1 菜单监听
	 */
	@SuppressWarnings({"deprecation", "ResourceType"})
	public static Dialog showGridMenu(Context context, final int style, String title, final List<DDAlertMenuItem> itemList,
	                                  final OnAlertMenuSelect listener1) {
		if (itemList == null)
			return null;
		if (itemList.size() <= 0)
			return null;

		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		// The grid is shown in a bottom sheet, while the list menu uses a material dialog.
		final IBottomDialog builder = DDDialogs.newBottomDialog(context);
		// The root of this layout must be a GridView, or the cast fails.
		GridView gridView = (GridView) View.inflate(context, R.layout.md_alert_menu_grid_layout, null);
		// 图标宽高 居中
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(260));
		// Up to 8 items the grid wraps its content. From 9 items on, its height is fixed at 260dp
		// and it scrolls inside the sheet.
		if (itemList.size() <= 8) {// 8个图标  wrap_content
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		gridView.setLayoutParams(params);
		gridView.setAdapter(new DDAlertGridAdapter(context, style, itemList));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				if (listener1 != null && itemList.get(index).isClickable()) {
					listener1.onClickMenu(builder.get(), index, itemList.get(index).getTitle());
				}
			}

		});
		// The grid is attached and the sheet's drag handling is hooked up before the dialog is
		// shown.
		builder.contentView(gridView).show();

		return builder.get();

	}


	/**
	 * 展示自定义弹框
	 *
	 * @param context     上下文
	 * @param layoutResId 布局id
	 * @param strTitle    标题
	 */
	public static Dialog showCustomDialog(Context context, int layoutResId, String strTitle) {
		return showCustomDialog(context, layoutResId, strTitle, null, null);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context  上下文
	 * @param inflate  弹框内容视图
	 * @param strTitle 标题
	 */
	public static Dialog showCustomDialog(Context context, View inflate, String strTitle) {
		return showCustomDialog(context, inflate, strTitle, null, null);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context     上下文
	 * @param layoutResId 布局id
	 * @param strTitle    标题
	 * @param lOk         确定监听
	 */
	public static Dialog showCustomDialog(Context context, int layoutResId, String strTitle,
	                                      OnAlertDialogOkListener lOk) {
		return showCustomDialog(context, layoutResId, strTitle, null, lOk);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context  上下文
	 * @param inflate  弹框内容视图
	 * @param strTitle 标题
	 * @param lOk      确定监听
	 */
	public static Dialog showCustomDialog(Context context, View inflate, String strTitle, OnAlertDialogOkListener lOk) {
		return showCustomDialog(context, inflate, strTitle, null, lOk);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context     上下文
	 * @param layoutResId 布局id
	 * @param strTitle    标题
	 * @param lCancel     取消监听
	 * @param lOk         确定监听
	 */
	public static Dialog showCustomDialog(Context context, int layoutResId, String strTitle,
	                                      OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		// The OK text defaults to the built-in string. The next overload fills in the cancel text.
		return showCustomDialog(context, layoutResId, strTitle,
				context.getResources().getString(R.string.ddalert_dialog_ok_text), lCancel, lOk);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context  上下文
	 * @param inflate  弹框内容视图
	 * @param strTitle 标题
	 * @param lCancel  取消监听
	 * @param lOk      确定监听
	 */
	public static Dialog showCustomDialog(Context context, View inflate, String strTitle,
	                                      OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		return showCustomDialog(context, inflate, strTitle,
				context.getResources().getString(R.string.ddalert_dialog_ok_text), lCancel, lOk);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context      上下文
	 * @param layoutResId  布局id
	 * @param strTitle     标题
	 * @param strOKFlag    确定按钮文字
	 * @param lCancel      取消监听
	 * @param lOk          确定监听
	 */
	public static Dialog showCustomDialog(Context context, int layoutResId, String strTitle, String strOKFlag,
	                                      OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		// The cancel text defaults to the built-in string.
		return showCustomDialog(context, layoutResId, strTitle,
				context.getResources().getString(R.string.ddalert_dialog_cancel_text), strOKFlag, lCancel, lOk);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context      上下文
	 * @param inflate      弹框内容视图
	 * @param strTitle     标题
	 * @param strOKFlag    确定按钮文字
	 * @param lCancel      取消监听
	 * @param lOk          确定监听
	 */
	public static Dialog showCustomDialog(Context context, View inflate, String strTitle, String strOKFlag,
	                                      OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		return showCustomDialog(context, inflate, strTitle,
				context.getResources().getString(R.string.ddalert_dialog_cancel_text), strOKFlag, lCancel, lOk);
	}

	/**
	 * 展示自定义弹框
	 *
	 * @param context      上下文
	 * @param layoutResId  布局id
	 * @param strTitle     标题
	 * @param strCancelRes 取消按钮文字
	 * @param strOkRes     确定按钮文字
	 * @param lCancel      取消监听
	 * @param lOk          确定监听
	 */
	public static Dialog showCustomDialog(Context context, int layoutResId, String strTitle, String strCancelRes,
	                                      String strOkRes, OnAlertDialogCancelListener lCancel, OnAlertDialogOkListener lOk) {
		// The layout is inflated with no parent, so its root's own layout params are dropped. It
		// gets MATCH_PARENT width and WRAP_CONTENT height when placed in the container.
		LayoutInflater factory = LayoutInflater.from(context);
		View inflate = factory.inflate(layoutResId, null);
		return showCustomDialog(context, inflate, strTitle, strCancelRes, strOkRes, lCancel, lOk);
	}


	/**
	 * 展示自定义弹框
	 *
	 * @param context      上下文
	 * @param inflate      布局内容
	 * @param strTitle     标题
	 * @param strCancelRes 取消按钮文字
	 * @param strOkRes     确定按钮文字
	 * @param lCancel      取消监听
	 * @param lOk          确定监听
	 */
	private static Dialog showCustomDialog(Context context, View inflate, String strTitle, String strCancelRes,
	                                       String strOkRes, final OnAlertDialogCancelListener lCancel, final OnAlertDialogOkListener lOk) {

		// Both entry paths, layout id and ready view, pass through this finishing check.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout containerView = (LinearLayout) factory.inflate(R.layout.ddalert_edit_layout, null);
		final TextView dialog_title_tv = (TextView) containerView.findViewById(R.id.ddalert_dialog_title_tv); // 提示框标题
		FrameLayout show_layout = (FrameLayout) containerView.findViewById(R.id.ddalert_dialog_show_layout);// 布局容器
		// 布局容器居中
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		show_layout.addView(inflate, params);
		final Button dialog_left_btn = (Button) containerView.findViewById(R.id.ddalert_dialog_cancel_btn); // 取消按钮
		dialog_left_btn.setText(strCancelRes);
		final Button dialog_right_btn = (Button) containerView.findViewById(R.id.ddalert_dialog_ok_btn); // 确定按钮
		final View dialog_divider_view = containerView.findViewById(R.id.ddalert_dialog_cancel_ok_divider); // 取消确定按钮中间的分隔线
		dialog_right_btn.setText(strOkRes);
		DDTextUtils.excludeFontPadding(dialog_right_btn, dialog_left_btn, dialog_title_tv);
		final View content_layout = containerView.findViewById(R.id.ddalert_dialog_content_layout);
		final View bottom_action_Layout = containerView.findViewById(R.id.ddalert_dialog_bottom_action_layout);// 分隔线和按钮布局

		final IDialog builder = DDDialogs.newMaterialDialog(context);
		if (!TextUtils.isEmpty(strTitle)) {
			builder.title(strTitle).titleGravity(Gravity.CENTER_HORIZONTAL);

		}
		builder.customView(inflate);
		if (lCancel != null) {
			// The cancel text uses a red state list and the OK text a blue one, unlike the grey of
			// the plain alert.
			builder.negativeText(strCancelRes).negativeColor(DDDialogUtils.getActionTextStateList(context, Color.RED))
					.onNegative(new IDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull Dialog dialog, int which) {
							dialog.dismiss();
							lCancel.onCancel(dialog);
						}
					});
		}
		if (lOk != null) {
			builder.positiveText(strOkRes).positiveColor(DDDialogUtils.getActionTextStateList(context, Color.BLUE))
					.onPositive(new IDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull Dialog dialog, int which) {
							// As in the plain alert, OK leaves the dialog open.
							lOk.onOK(dialog);
						}
					});
		}

		if (lCancel == null && lOk == null) {// 两个都为null 不需要按钮布局
			bottom_action_Layout.setVisibility(View.GONE);
			// With no button row below it, the content panel takes the background rounded on all
			// corners.
			content_layout.setBackgroundResource(R.drawable.ddalert_corners_circle_normal);
		} else {
			if (lCancel == null) {// 取消按钮布局不要
				dialog_left_btn.setVisibility(View.GONE);
				dialog_divider_view.setVisibility(View.GONE);
				// The divider goes because only one button is left. That button takes the
				// bottom-rounded background to close off the panel's lower corners.
				dialog_right_btn.setBackgroundResource(R.drawable.ddalert_corners_blr_selector);
			} else if (lOk == null) {// 确定按钮布局不要
				dialog_right_btn.setVisibility(View.GONE);
				dialog_divider_view.setVisibility(View.GONE);
				dialog_left_btn.setBackgroundResource(R.drawable.ddalert_corners_blr_selector);
			}
		}
		dialog_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button always dismisses, even when lCancel is null, and the listener runs
				// afterwards.
				builder.dismiss();
				if (lCancel != null) {
					lCancel.onCancel(builder.get());
				}
			}
		});
		dialog_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button never dismisses. When lOk is null, a tap does nothing.
				if (lOk != null) {
					lOk.onOK(builder.get());
				}
			}
		});
		builder.show();
		return builder.get();
	}

}

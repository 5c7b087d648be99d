/*
 * Shows the outcome of a QR scan passed in through Intent extras: either the plain decoded text,
 * or a contact card whose rows appear only for fields that are present. Tapping the add-contact
 * row opens a confirmation dialog, and confirming builds a contact-insert Intent from the same
 * fields with ConnectUtil and starts it. The string fields filled by getData are kept so onClick
 * can pass them on later.
 */
package com.alsavo.qrcode.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.qrcode.R;
import com.alsavo.qrcode.utils.ConnectUtil;
import com.alsavo.qrcode.utils.TextUnderLineUtil;

public class ResultActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_scan_result;// 识别结果的TextView

	private TextView user_info_name;
	private TextView user_info_phone;
	private TextView user_info_address;
	private TextView user_info_email;
	private TextView user_info_org;
	private TextView user_info_url;
	private TextView user_info_note;

	private String names;// 获取联系人姓名
	private String phoneNumbers;// 获取联系人电话
	private String addresses;// 获取联系人地址
	private String emails;// 获取联系人邮箱
	private String org;// 获取联系人公司
	private String url;// 获取联系人网址
	private String note;// 获取联系人备注

	/**
	 * Row containers for each contact field except the name, hidden whole when their field is
	 * empty; the name hides its own TextView instead.
	 */
	private LinearLayout result_phone_layout;
	private LinearLayout result_address_layout;
	private LinearLayout result_email_layout;
	private LinearLayout result_org_layout;
	private LinearLayout result_url_layout;
	private LinearLayout result_note_layout;

	private LinearLayout add_connect_laytout;

	/**
	 * Exactly one of these is visible: result_content_layout for plain text, card_layout for a
	 * contact.
	 */
	private LinearLayout result_content_layout;
	private LinearLayout card_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		// Views are looked up before getData, which writes into them.
		initView();
		getData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_57));
	}

	private void initView() {
		result_content_layout = (LinearLayout) findViewById(R.id.result_content_layout);
		card_layout = (LinearLayout) findViewById(R.id.card_layout);
		result_phone_layout = (LinearLayout) findViewById(R.id.result_phone_layout);
		result_address_layout = (LinearLayout) findViewById(R.id.result_address_layout);
		result_email_layout = (LinearLayout) findViewById(R.id.result_email_layout);
		result_org_layout = (LinearLayout) findViewById(R.id.result_org_layout);
		result_url_layout = (LinearLayout) findViewById(R.id.result_url_layout);
		result_note_layout = (LinearLayout) findViewById(R.id.result_note_layout);

		add_connect_laytout = (LinearLayout) findViewById(R.id.add_connect_laytout);
		add_connect_laytout.setOnClickListener(this);
		tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);

		user_info_name = (TextView) findViewById(R.id.user_info_name);
		user_info_phone = (TextView) findViewById(R.id.user_info_phone);
		user_info_address = (TextView) findViewById(R.id.user_info_address);
		user_info_email = (TextView) findViewById(R.id.user_info_email);
		user_info_org = (TextView) findViewById(R.id.user_info_org);
		user_info_url = (TextView) findViewById(R.id.user_info_url);
		user_info_note = (TextView) findViewById(R.id.user_info_note);
	}

	/**
	 * Set again on each showDialog call; onClick dismisses whichever dialog was shown last.
	 */
	private Display display;
	private Dialog dialog;
	private View dialogView;
	private WindowManager.LayoutParams layoutParams;

	private void showDialog() {
		display = getWindowManager().getDefaultDisplay();
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_add_connect, null);
		android.view.WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		// Dims the window behind the dialog to half strength; the flag added below turns the
		// dimming on.
		attributes.dimAmount = 0.5F;
		dialog.getWindow().setAttributes(attributes);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		layoutParams = dialog.getWindow().getAttributes();
		// Height is 20% of the display height, e.g. 384 px on a 1920 px display; width keeps the
		// window's layout width.
		dialog.setContentView(dialogView, new ActionBar.LayoutParams(layoutParams.width,
				(int) (display.getHeight() * 0.2)));
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Listeners go onto the buttons of the freshly inflated dialog view, so each shown dialog
	 * routes its taps back to onClick.
	 */
	public void addConnect() {
		showDialog();
		TextView cancle = (TextView) dialogView.findViewById(R.id.cancle);
		TextView sure = (TextView) dialogView.findViewById(R.id.sure);
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	private void getData() {
		Intent intent = getIntent();
		String result = intent.getStringExtra("result");
		names = intent.getStringExtra("names");
		phoneNumbers = intent.getStringExtra("phoneNumbers");
		addresses = intent.getStringExtra("addresses");
		emails = intent.getStringExtra("emails");
		org = intent.getStringExtra("org");
		url = intent.getStringExtra("url");
		note = intent.getStringExtra("note");

		// Non-empty raw text takes priority: the contact extras are still read but not shown.
		if (!TextUtils.isEmpty(result)) {
			result_content_layout.setVisibility(View.VISIBLE);
			card_layout.setVisibility(View.GONE);
			tv_scan_result.setText(result);
		} else {
			result_content_layout.setVisibility(View.GONE);
			card_layout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(names)) {
				user_info_name.setVisibility(View.GONE);
			} else {
				user_info_name.setVisibility(View.VISIBLE);
				user_info_name.setText(names);
			}
			if (TextUtils.isEmpty(phoneNumbers)) {
				result_phone_layout.setVisibility(View.GONE);
			} else {
				result_phone_layout.setVisibility(View.VISIBLE);
				user_info_phone.setText(phoneNumbers);
				// Phone, email and url rows get TextUnderLineUtil.cutUnderLine after their text is
				// set; the other rows don't.
				TextUnderLineUtil.cutUnderLine(user_info_phone);
			}
			if (TextUtils.isEmpty(addresses)) {
				result_address_layout.setVisibility(View.GONE);
			} else {
				result_address_layout.setVisibility(View.VISIBLE);
				user_info_address.setText(addresses);
			}
			if (TextUtils.isEmpty(emails)) {
				result_email_layout.setVisibility(View.GONE);
			} else {
				result_email_layout.setVisibility(View.VISIBLE);
				user_info_email.setText(emails);
				TextUnderLineUtil.cutUnderLine(user_info_email);
			}
			if (TextUtils.isEmpty(org)) {
				result_org_layout.setVisibility(View.GONE);
			} else {
				result_org_layout.setVisibility(View.VISIBLE);
				user_info_org.setText(org);
			}
			if (TextUtils.isEmpty(url)) {
				result_url_layout.setVisibility(View.GONE);
			} else {
				result_url_layout.setVisibility(View.VISIBLE);
				user_info_url.setText(url);
				TextUnderLineUtil.cutUnderLine(user_info_url);
			}
			if (!TextUtils.isEmpty(note)) {
				result_note_layout.setVisibility(View.VISIBLE);
				user_info_note.setText(note);
			} else {
				result_note_layout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_connect_laytout) {
			addConnect();
		} else if (id == R.id.cancle) {
			// The cancle and sure buttons only exist after addConnect has created the dialog, so
			// dialog is set whenever these branches run.
			dialog.dismiss();
		} else if (id == R.id.sure) {
			dialog.dismiss();
			// Closes the dialog first, then starts the Intent insertContact returns for the stored
			// fields, passing absent extras on as null.
			Intent intent = ConnectUtil.insertContact(ResultActivity.this, names, phoneNumbers, addresses,
					emails, org, url, note);
			startActivity(intent);
		} else if (id == R.id.back_layout) {
			finish();
		}
	}

}

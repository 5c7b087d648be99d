/*
 * Lets the user edit an address in two parts: a tappable district label that opens a location
 * selector, and a free-text field for the detail line. When the view is built, the stored district
 * and detail are loaded from the address provider. Picking a location replaces the comma-joined
 * district. When content is read, the district and the trimmed detail are joined with one more
 * comma, or null is returned if no district is set.
 */
package com.alsavo.manager.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDAddressUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputAddressProvider;

/**
 * 地址输入框
 */
public class EditorAddressFragment extends EditorBaseFragment {
	private TextView tvAddrDistrict;
	private EditText etAddrDetail;
	/**
	 * Province, city and district joined by commas. It starts from the stored district, if any,
	 * and the selector replaces it when the user picks one.
	 */
	private String addrDistrict;//字符串

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputparam) {
		return new InputAddressProvider(inputparam);
	}

	@Override
	public View showEditorView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.publish_edit_address, null);
		tvAddrDistrict = (TextView) view.findViewById(R.id.address_district);
		etAddrDetail = (EditText) view.findViewById(R.id.address_detail);
		tvAddrDistrict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current district is passed as the selector's starting value, so a second tap
				// reopens at the last choice.
				DDAddressUtils.selectLocation(mContext, addrDistrict,
						new DDAddressUtils.SelectorListener() {
							@Override
							public void onSelect(String province, String city,
												 String district) {
								// Example: picking province A, city B and district C stores and
								// shows "A,B,C".
								addrDistrict = new StringBuilder(province)
										.append(",").append(city).append(",")
										.append(district).toString();
								tvAddrDistrict.setText(addrDistrict);
							}
						});
			}
		});

		initOriData();
		return view;
	}

	private void initOriData() {
		// The cast relies on getInputProvider below returning an InputAddressProvider.
		InputAddressProvider addrProvider = (InputAddressProvider) inputProvider;
		if (addrProvider == null) {
			return;
		}
		addrDistrict = addrProvider.getAddrDistrict();
		tvAddrDistrict.setText(addrDistrict);
		etAddrDetail.setText(addrProvider.getAddrDetail());
	}

	@Override
	public String getContentData() {
		// Example: district "A,B,C" with detail " No 5 " gives "A,B,C,No 5". An empty detail still
		// leaves a trailing comma after the district.
		if(!TextUtils.isEmpty(addrDistrict)) {
			return new StringBuilder(addrDistrict).append(",").append(etAddrDetail.getText().toString().trim()).toString();
		} else {
			return null;
		}
	}
}

/*
 * Address field with a district picked from a location selector and a typed detail line. The
 * district is kept in addrDistrict as comma-joined province, city and town, and getEditorData
 * combines both parts into one JSON "address" value. setContent loads both parts through
 * InputAddressProvider, and text watchers set isNeedSave whenever either text view changes.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.utils.DDAddressUtils;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.InputAddressProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorAddressMain extends BaseEditorHolder {
    /**
     * Same object as inputProvider, cast once so the address getters can be reached.
     */
    private InputAddressProvider addrProvider;

    private TextView tvAddrTitle;
    private TextView tvAddrDistrict;
    private EditText tvAddrDetail;
    /**
     * Current district as "P,C,T"; null until a selection or a load sets it.
     */
    private String addrDistrict;

    public EditorAddressMain(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        super(context, inputBean, widgetInfo);
        // The layout code fills none of the inherited views, so the base setTitle and setContent
        // calls do nothing for this row.
        holder = new BaseInputItem(context) {
            @Override
            protected void initLayoutInflater(Context context) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.publish_input_address_main, this);

                tvAddrTitle = (TextView) view.findViewById(R.id.address_title_label);
                tvAddrDistrict = (TextView) view.findViewById(R.id.address_district);
                tvAddrDetail = (EditText) view.findViewById(R.id.address_detail);
            }
        };

        // The title therefore goes straight into the row's own label.
        tvAddrTitle.setText(inputProvider.getInputParam().getName());
        tvAddrDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector reads the current choice as "P C T".
                DDAddressUtils.selectLocation(mContext, addrDistrict == null ? null : addrDistrict.replace(",", " "), new DDAddressUtils.SelectorListener() {
                    @Override
                    public void onSelect(String province, String city, String town) {
                        isNeedSave = true;
                        // Province "P", city "C" and town "T" give "P,C,T". This value is also
                        // passed back to the selector (as "P C T") as the current choice.
                        addrDistrict = province + "," + city + "," + town;
                        tvAddrDistrict.setText(addrDistrict);
                    }
                });
            }
        });
        // Any change of the district text sets the flag, whether it comes from the selector or
        // from setText.
        tvAddrDistrict.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isNeedSave = true;
            }
        });
        // Every edit of the detail text marks the field for saving.
        tvAddrDetail.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isNeedSave = true;
            }
        });

        // The cast needs the provider built for this bean to be an InputAddressProvider; otherwise
        // construction throws ClassCastException.
        addrProvider = (InputAddressProvider) inputProvider;
    }

    @Override
    public void setContent(Object data, boolean isEditor) {
        inputProvider.setContent(data, isEditor);
        // addrDistrict is refreshed from the provider so the selector and getEditorData see the
        // loaded value.
        addrDistrict = addrProvider.getAddrDistrict();
        tvAddrDistrict.setText(addrDistrict);
        tvAddrDetail.setText(addrProvider.getAddrDetail());
    }

    @Override
    public Object getEditorData() {
        try {
            JSONObject mryAddr = new JSONObject();
            // District "P,C,T" with detail "No. 1" gives "P,C,T,No. 1". Neither picked nor typed
            // leaves {}, which counts as empty.
            String addrMain = new StringBuilder(addrDistrict == null ? "" : addrDistrict).append(",").append(tvAddrDetail.getText().toString().trim()).toString();
            if (!",".equals(addrMain)) {
                mryAddr.put("address", addrMain);
            }
            return mryAddr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws JSONException.
        return null;
    }
}

/*
 * Screen for filing a report about one of the kinds in DDAppRest.REPORT_TYPE. onCreate reads the
 * target from intent extras and closes at once if the report type is missing. It then builds a
 * coloured summary line, a grid of selectable reasons taken from a string array, and the click
 * handlers. Tapping a grid item records the reason. The submit button checks the reason,
 * connectivity and extra text, in that order, before sending the report and closing on success.
 */
package com.alsavo.baseui.plugins.v2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDColor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DDReportActivity extends BaseActivity implements OnClickListener{
    /**
     * Values taken from the intent; reason stays null until a grid item is tapped, and
     * onReportAction refuses to send while it is empty.
     */
    private String				   relationId, relationContent, type,clientType, reason;
    /**
     * Index of the currently checked reason. It starts at 0 although nothing is checked yet, so
     * the first tap on another item just re-applies the unchecked icon to item 0.
     */
    private int reportItemLastPositon = 0;
    /**
     * Its rows are the same HashMaps that changeReportItemState edits in place.
     */
    private SimpleAdapter mReportTypAadater;

    @InjectByName
    private GridView      report_gridview;
    @InjectByName
    private TextView	  report_relation_user_tv, report_relation_content_tv,report_relation_content_et;
    @InjectByName
    private LinearLayout  report_content_layout;
    @InjectByName
    private Button		  report_ok_btn;
    private String		   themeColorStr;
    private int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dd_report);
        // Runs right after setContentView and before the @InjectByName view fields are used, since
        // the init steps below touch those fields.
        Injection.init(this);

        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }
        initIntentValue(intent);

        // The type selects the labels in initReportContent and is sent with the report, so without
        // it the screen closes.
        if(TextUtils.isEmpty(type)){
            finish();
            return;
        }

        initMenuThemeColor();
        initReportContent();
        initReportType();
        setViewListeners();
    }

    private void setViewListeners() {
        report_relation_user_tv.setOnClickListener(this);
        report_ok_btn.setOnClickListener(this);
    }

    private void initIntentValue(Intent intent) {
        relationId = intent.getStringExtra("REPORT_RELEATIONID");
        relationContent = intent.getStringExtra("REPORT_RELEATIONCONTENT");
        type = intent.getStringExtra("REPORT_TYPE");
        clientType = intent.getStringExtra("client_type");

        // Defaulting to empty keeps the later append in initReportContent from receiving null.
        if(relationContent == null) relationContent = "";
    }

    private void initMenuThemeColor() {
        DDColor themeColorCfg = DDThemeColorUtils.getThemeColorCfg();
        // The hex string is filled only when a colour config exists; themeColor is read either way
        // and is what the views use.
        if (themeColorCfg != null) {
            themeColorStr = themeColorCfg.getHexColor();
        }
        themeColor = DDThemeColorUtils.getThemeColor();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setTitle(getString(R.string.alsavo_string_149));
    }

    private void initReportContent() {
        SpannableStringBuilder spanBuider = new SpannableStringBuilder();
        ForegroundColorSpan grashSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan color;
        color = new ForegroundColorSpan(themeColor);
        String report_user;
        String report_content = null;
        // Any type not matched here falls through to the generic content labels in the final
        // branch.
        if (type.equals(DDAppRest.REPORT_TYPE.USER.getType())) {
            // 用户
            report_user = getString(R.string.alsavo_string_278);
            report_content = getString(R.string.alsavo_string_279);
        } else if (type.equals(DDAppRest.REPORT_TYPE.CHATGROUP.getType())) {
            // 聊天组
            report_user = getString(R.string.alsavo_string_280);
            report_content = getString(R.string.alsavo_string_281);
        } else if (type.equals(DDAppRest.REPORT_TYPE.RECORD.getType())) {
            // 记录
            report_user = getString(R.string.alsavo_string_282);
            report_content = getString(R.string.alsavo_string_283);
        } else if (type.equals(DDAppRest.REPORT_TYPE.COMMENT.getType())) {
            // 评论
            report_user = getString(R.string.alsavo_string_284);
            report_content = getString(R.string.alsavo_string_285);
        } else if(type.equals(DDAppRest.REPORT_TYPE.APPLICATION.getType())){
            //报名
            report_user = getString(R.string.alsavo_string_286);
            report_content = getString(R.string.alsavo_string_287);
        }else {
            // 内容
            report_user = getString(R.string.alsavo_string_149);
            report_content = getString(R.string.alsavo_string_288);
        }


        spanBuider.append(report_content);
        report_relation_user_tv.setText(report_user);

        // The prefix text is painted dark grey across its full length.
        spanBuider.setSpan(grashSpan, 0, spanBuider.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Arguments are evaluated left to right, so start is the length before relationContent is
        // appended and end is the length after; e.g. a 5-character prefix plus "abc" colours
        // positions 5 to 8 in the theme colour.
        spanBuider.setSpan(color, spanBuider.length(), spanBuider.append(relationContent).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        report_relation_content_tv.setText(spanBuider);
        report_ok_btn.setBackgroundColor(themeColor);
    }

    private void initReportType() {
        String[] report_type_tv = getResources().getStringArray(R.array.report_type);

        ArrayList<HashMap<String, Object>> report_type = new ArrayList<HashMap<String, Object>>();
        for (String type : report_type_tv) {
            //声明一个键值对<key,value>
            HashMap<String, Object> type_item = new HashMap<String, Object>();
            // Every reason starts unchecked; the keys match the from-array given to the adapter
            // below.
            type_item.put("radioIcon", R.drawable.dd_icon_uncheck_2x);
            type_item.put("radioText", type);
            report_type.add(type_item);
        }
        mReportTypAadater = new SimpleAdapter(getApplicationContext(),
                                              report_type,
                                              R.layout.dd_report_type_item,
                                              new String[] { "radioIcon", "radioText"},
                                              new int[] { R.id.report_item_radio_img, R.id.report_item_radio_tv});


        // The listener is wired only when the grid exists, so without it no reason can be chosen.
        if(report_gridview != null){
            report_gridview.setAdapter(mReportTypAadater);
            report_gridview.requestFocus();
            report_gridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Re-tapping the checked item leaves it as it is; tapping another one unchecks
                    // the previous item first.
                    if(reportItemLastPositon == position){

                    }else{
                        if(reportItemLastPositon >= 0)
                            changeReportItemState(mReportTypAadater,reportItemLastPositon,false);
                    }
                    reportItemLastPositon = position;
                    changeReportItemState(mReportTypAadater,position,true);
                    @SuppressWarnings("unchecked") HashMap<String, Object> item = (HashMap<String, Object>) mReportTypAadater.getItem(position);
                    // The row's text becomes the reason sent to the server.
                    reason = String.valueOf(item.get("radioText"));
                }
            });
        }


    }

    /**
     * Swaps the icon in the row's backing map and asks the adapter to redraw, which works because
     * getItem returns the map held in the adapter's own list.
     */
    private void changeReportItemState(SimpleAdapter adapter,int position,boolean alerted){
        @SuppressWarnings("unchecked") HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(position);
        item.put("radioIcon", alerted ? R.drawable.dd_icon_red_checked_2x : R.drawable.dd_icon_uncheck_2x);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.report_relation_user_tv) {
            onGo2CurPersionAction();
        } else if (id == R.id.report_ok_btn) {
            onReportAction();
        }
    }

    private void onGo2CurPersionAction() {
    }

    private void onReportAction() {
        // Checks run in order: reason chosen, network available, extra text given; each failure
        // shows a toast and sends nothing.
        if (TextUtils.isEmpty(reason)) {
            DDToast.makeText(mContext,getString(R.string.alsavo_string_289), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DDUtil.isConnected()) {
            DDToast.makeText(mContext, R.string.tip_no_connection, 2000)
                    .show();
            return;
        }
        final String extra = report_relation_content_et.getText().toString();
        if (TextUtils.isEmpty(extra)) {
            DDToast.makeText(mContext,getString(R.string.alsavo_string_290), Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is dismissed in both callbacks.
        final Dialog dialog = DDAlert.showAlertProgress(mContext,getString(R.string.alsavo_string_291),2);
        DDAppRest.report(type, relationId, reason, extra, new ObjectRCB<JSONObject>() {
            @Override
            public void onError(NetCode code) {
                // Both callbacks first check activityIsNULL and stop if it is true, so then no
                // dialog, toast or finish is touched.
                if(activityIsNULL()) return;
                if(dialog != null)
                    dialog.dismiss();
                DDToast.showToast(mContext, code.msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Success confirms with a toast and closes the screen; an error keeps it open and
                // shows the message carried by the NetCode.
                if(activityIsNULL()) return;
                if(dialog != null)
                    dialog.dismiss();
                DDToast.showToast(mContext, getString(R.string.alsavo_string_292));
                finish();
            }
        });
    }
}

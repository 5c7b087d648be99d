/*
 * Holds an editor for a price item with two inputs, an original price and a current price, each
 * with its own title and one shared label. The constructor inflates the layout through an
 * anonymous BaseInputItem, which binds the five view fields, and then attaches change watchers to
 * both inputs. setContent loads a value into the inherited provider, casts it to
 * InputPriceProvider and copies its titles and prices into the views. getEditorData reads both
 * inputs back as a JSONObject, with an optional discount figure, and either input changing sets
 * the inherited isNeedSave flag.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.InputPriceProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

import org.json.JSONObject;

public class EditorPriceMain extends BaseEditorHolder{
	
	/**
	 * The inherited provider cast to its price type, set on each setContent call; getEditorData
	 * reads isDivision from it, so setContent must run first.
	 */
	private InputPriceProvider priceOption;
	
	private TextView priceTitleOri;
	
	private TextView priceTitleNow;
	
	private TextView priceLabel;
	
	private EditText priceValueOri;
	
	private EditText priceValueNow;
 
	public EditorPriceMain(Context context, InputBaseBean data, InputWidgetCfg inputWidgetCfg) {
		super(context, data, inputWidgetCfg);
		// The anonymous item's initLayoutInflater fills the view fields, and setEditorWatcher then
		// reads priceValueNow and priceValueOri, so the holder is built before the watchers are
		// attached.
		holder = new BaseInputItem(context) {
			
			@Override
			protected void initLayoutInflater(Context content) {
				LayoutInflater newInflater = (LayoutInflater)content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = newInflater.inflate(R.layout.publish_input_price_main, this);
				priceLabel = (TextView)view.findViewById(R.id.price_title_label);
				priceTitleOri = (TextView)view.findViewById(R.id.price_title_ori);
				priceTitleNow = (TextView)view.findViewById(R.id.price_title_now);
				priceValueOri = (EditText)view.findViewById(R.id.price_value_ori);
				priceValueNow = (EditText)view.findViewById(R.id.price_value_now);
				
			}
		};
		setEditorWatcher();
	}

	@Override
	public void setContent(Object object, boolean isHistory) {
		// The provider takes the new value first, so the titles and prices read below come from it
		// and not from the previous content.
		inputProvider.setContent(object, isHistory);
		priceOption = (InputPriceProvider) inputProvider;
		// Both inputs get the same hint, built by putting the item's name into the
		// input_hint_enter format string.
		String hint = String.format(mContext.getString(R.string.input_hint_enter),inputProvider.getInputParam().getName());
		priceValueNow.setHint(hint);
		priceValueOri.setHint(hint);
		if(priceOption != null){
			// A blank custom title falls back to a fixed default label, as it does when there is
			// no price provider.
			priceTitleOri.setText(!TextUtils.isEmpty(priceOption.getOrgPara()) ? priceOption.getOrgPara() : "原价");
			priceTitleNow.setText(!TextUtils.isEmpty(priceOption.getNowPara()) ? priceOption.getNowPara() : "现价");
		}else{
			priceTitleOri.setText("原价");
			priceTitleNow.setText("现价");
		}
		
		priceLabel.setText(inputProvider.getInputParam().getName());
		priceValueNow.setText(priceOption.getNowPrice());
		priceValueOri.setText(priceOption.getOrgPrice());
	}

	@Override
	public Object getEditorData() {
		// An empty field leaves its key out of the JSON. Non-numeric input makes parseFloat throw,
		// which is caught, and null is returned.
		try {
			JSONObject jb = new JSONObject();
			float originP = 0;
			String originString = priceValueOri.getText().toString();
			if(!TextUtils.isEmpty(originString)){
				originP = Float.parseFloat(originString);
				jb.put("origin", originP);
			}
			
			float nowP = 0;
			String nowString = priceValueNow.getText().toString();
			if(!TextUtils.isEmpty(nowString)){
				nowP = Float.parseFloat(nowString);
				jb.put("now", nowP);
			}
			// originP stays 0 when the original field is empty, so the originP > 0 test also keeps
			// a zero or missing original price out of the division.
			if(priceOption.isDivision() && originP > 0 && jb.has("now")){
				// Current price over original price, times ten, formatted to one decimal. For
				// example, now 80 and origin 100 give "8.0". It needs both prices.
				jb.put("division", String.format("%.1f",nowP/originP*10));
			}
			return jb;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Text changes from the user or from setContent's setText calls both mark the editor as
	 * needing a save.
	 */
	private void setEditorWatcher(){
		priceValueNow.addTextChangedListener(new TextWatcherAdapter(){
	
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				isNeedSave = true;
			}
			
		});
		priceValueOri.addTextChangedListener(new TextWatcherAdapter(){
			
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				isNeedSave = true;
			}
			
		});
	}

}

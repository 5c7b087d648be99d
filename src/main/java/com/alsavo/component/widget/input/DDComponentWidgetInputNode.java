/*
 * Presents a selectable tree of nodes as one line of text and stores the chosen node IDs as a JSON
 * array string. setViewStyle starts syncNodes, which fetches the tree for the view context's
 * module and then applies any stored value again through setData, so the value may arrive before
 * or after the nodes. Selection lives in each DDNodeBean's isSelect flag: setData writes the flags
 * from IDs, while OnSubmit and getValue read them back into IDs. openEditPage shows a
 * DDInputNodeWindow over the node list, and its submit reaches OnSubmit.
 */
package com.alsavo.component.widget.input;

import android.text.TextUtils;
import android.view.View;

import com.alsavo.anno.DDInputMode;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDNodeBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputNode;
import com.alsavo.component.widget.input.ui.window.DDInputNodeWindow;
import com.alsavo.config.DDConfigPage;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@DDComponentValidator(name = "widget_input_node")
@DDInputMode(newPage = true)
public class DDComponentWidgetInputNode extends DDComponentWidgetInput implements
		DDInputNodeWindow.OnNodeSelectedSubmitListener {

	/**
	 * Separator between node names in the label, e.g. "A,B,C".
	 */
	private static final String DIVISION_TITLE = ",";

	@InjectByName
	private DDTextView tv_node_label;
	/* node Window */
	private DDInputNodeWindow mNodeWindow;
	/* 节点数据 */
	private List<DDNodeBean> mNodeBeanList = new ArrayList<>();
	/* 显示的文字设置 */
	private DDComponentStyleConfigWidgetInputNode mStyleConfigWidgetInputNode;

	public DDComponentWidgetInputNode(DDViewContext viewContext, DDViewGroup viewGroup, DDComponentStyleConfigWidgetInputNode config) {
		super(viewContext, viewGroup, config);
		setContentStyle(config.statusTextIsVisiable, config.enteredText, config.notEnteredText);
		// setViewStyle casts the config it receives, so it must be a
		// DDComponentStyleConfigWidgetInputNode, as it is here; it also starts the node fetch.
		setViewStyle(config);
	}

	@Override
	protected View getViewHolder(DDComponentStyleConfigWidget config) {
		return initView();
	}

	private View initView() {
		View view = DDUIApplication.getView(mContext, R.layout.dd_component_widget_input_node);
		Injection.init(this, view);
		return view;
	}

	@Override
	public void setInputMode(String inputMode) {
		super.setInputMode(inputMode);
	}

	@Override
	protected void setViewStyle(DDComponentStyleConfigWidget config) {
		super.setViewStyle(config);
		mStyleConfigWidgetInputNode = (DDComponentStyleConfigWidgetInputNode) config;
		tv_node_label.setTextColor(mStyleConfigWidgetInputNode.textColor);
		tv_node_label.setTextSizeSp(mStyleConfigWidgetInputNode.textSize);
		tv_node_label.setBold(mStyleConfigWidgetInputNode.inputTextIsBold);
		syncNodes();
	}

	@Override
	protected void setData(String data) {
		value = data;
		// Until the nodes have loaded, only the value is stored; syncNodes applies it again once
		// they arrive. An empty value or empty array clears the current selection flags.
		if (mNodeBeanList != null && !mNodeBeanList.isEmpty()) {
			try {
				List<String> selectList = new ArrayList<>();
				if (!TextUtils.isEmpty(data)) {
					JSONArray ja = new JSONArray(data);
					for (int i = 0; i < ja.length(); i++) {
						selectList.add(ja.getString(i));
					}
				}
				updateNodeSelect(mNodeBeanList, selectList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		tv_node_label.setText(getContentText(getNodeInputWidgetTitle(mNodeBeanList)));
	}

	/**
	 * Sets isSelect on every node at every depth to whether its id is in selectedList. Example:
	 * with ["3"] and a tree 1 → 3, node 1 ends false and node 3 true; an empty list clears every
	 * flag.
	 */
	public void updateNodeSelect(List<DDNodeBean> list, List<String> selectedList) {
		if (list != null && !list.isEmpty()) {
			for (DDNodeBean bean : list) {
				bean.isSelect = !selectedList.isEmpty() && selectedList.contains(bean.id);
				if (bean.children != null && !bean.children.isEmpty()) {
					updateNodeSelect(bean.children, selectedList);
				}
			}
		}
	}

	@Override
	public void openEditPage(String title) {
		super.openEditPage(title);
		gotoNewPage(title);
	}

	private void gotoNewPage(String title) {
		// With no nodes loaded a toast is shown instead; this also happens when the module is not
		// a String, since syncNodes then loads nothing.
		if (mNodeBeanList != null && !mNodeBeanList.isEmpty()) {
			// The window is built once and reused; its page config, title and data are set again
			// on each open.
			if (mNodeWindow == null) {
				mNodeWindow = new DDInputNodeWindow(mContext, mStyleConfigWidgetInputNode);
				mNodeWindow.setOnNodeSelectedSubmitListener(this);
			}
			mNodeWindow.initConfig((DDConfigPage) mViewContext.mViewConfigContext);
			mNodeWindow.setTitleText(title);
			mNodeWindow.setData(mNodeBeanList);
			mNodeWindow.show(tv_node_label);
		} else {
			DDToast.showToast(mContext, mContext.getString(R.string.no_node_tips));
		}
	}

	@Override
	public void onDestroy() {
		// An open window is dismissed before the base teardown.
		if (mNodeWindow != null) {
			if (mNodeWindow.isShowing()) {
				mNodeWindow.dismiss();
			}
		}
		super.onDestroy();
	}

	private void syncNodes() {
		Object module = mViewContext.getModule();
		// Only a String module can key the node request.
		if (!(module instanceof String)) {
			return;
		}
		DDContentsRest.getNodes((String) module, new ObjectRCB<JSONArray>() {
			private List<DDNodeBean> parseList;

			@Override
			public void onSuccess(JSONArray obj) {
				if (obj != null) {
					parseList = DDJsonUtils.parseList(obj.toString(), DDNodeBean.class);
					// Cleared and refilled rather than replaced, so the field keeps one list
					// instance across loads.
					mNodeBeanList.clear();
					mNodeBeanList.addAll(parseList);
					// A value set before the nodes arrived is applied now to the new flags and
					// label.
					if (value != null) {
						setData(value.toString());
					}
				}
			}

			@Override
			public void onError(NetCode code) {
				DDLog.e(code != null ? code.msg : "");
			}
		});
	}

	@Override
	public void OnSubmit() {
		// Rebuilds the value from the flags the window changed; when nothing is selected this is
		// null, and setData(null) then clears every flag and empties the label text.
		JSONArray resultArray = getSelectedNodesIDArray(new JSONArray(), mNodeBeanList);
		setData(resultArray != null ? resultArray.toString() : null);
	}

	@Override
	public Object getValue() {
		// Read from the flags rather than the value field, so this is null until the nodes load.
		return getSelectedNodesIDArray(new JSONArray(), mNodeBeanList);
	}

	/**
	 * Collects in pre-order, parents before their children, into the one array passed down,
	 * ignoring the recursive calls' return values. Example: A selected with selected child B, then
	 * C selected, gives [A, B, C].
	 */
	private JSONArray getSelectedNodesIDArray(JSONArray array, List<DDNodeBean> list) {
		for (DDNodeBean bean : list) {
			if (bean.isSelect) {
				array.put(bean.id);
			}
			if (bean.children != null) {
				getSelectedNodesIDArray(array, bean.children);
			}
		}
		return array.length() == 0 ? null : array;
	}

	/**
	 * Joins selected names in the same pre-order with DIVISION_TITLE, adding a child subtree's
	 * text only when it is not empty.
	 */
	private String getNodeInputWidgetTitle(List<DDNodeBean> list) {
		if (list != null && !list.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (DDNodeBean bean : list) {
				if (bean.isSelect) {
					if (builder.length() > 0) builder.append(DIVISION_TITLE);
					builder.append(bean.name);
				}
				if (bean.children != null && !bean.children.isEmpty()) {
					String nodeName = getNodeInputWidgetTitle(bean.children);
					if (!TextUtils.isEmpty(nodeName)) {
						if (builder.length() > 0) builder.append(DIVISION_TITLE);
						builder.append(nodeName);
					}
				}
			}
			return builder.toString();
		}
		return "";
	}

}

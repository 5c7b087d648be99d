package com.zenbefen.android.preview.utils;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.zenbefen.android.main.util.Presenter;
import com.zenbefen.android.main.util.Task;

import java.util.Map;

/**
 * 预览索引文件处理任务
 * 
 */
public class ConfigTask implements Task {
	
	private Object taskTag;// 任务标签

	private Map<String, String> params;
	private String resUrl;// 下载资源地址

	private String resultData;

	private TaskListener listener;

	/**
	 * @param resUrl
	 *            下载资源地址
	 * @param params
	 *            参数
	 */
	public ConfigTask(String resUrl, Map<String, String> params) {
		this.resUrl = resUrl;
		this.params = params;
	}

	@Override
	public void setTaskTag(Object taskTag) {
		this.taskTag = taskTag;
	}

	@Override
	public Object getTaskTag() {
		return taskTag;
	}

	@Override
	public String getTaskId() {
		return resUrl;
	}

	@Override
	public String getData() {
		return resultData;
	}

	@Override
	public void start() {
		DDParamter paramter = new DDParamter();
		if (params != null) {
			for (String key : params.keySet()) {
				paramter.put(key, params.get(key));
			}
		}
		Presenter.GET(resUrl, paramter, true, new ObjectRCB<String>() {

			@Override
			public void onSuccess(String entity) {
				resultData = entity;
				if (listener != null)
					listener.onComplete(ConfigTask.this);
			}

			@Override
			public void onError(NetCode netCode) {
				if (listener != null)
					listener.onFailed(ConfigTask.this, netCode.msg);
			}
		});
	}

	@Override
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

}

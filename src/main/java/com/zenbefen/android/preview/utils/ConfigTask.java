/*
 * Task that fetches one config resource. start appends params to the URL and requests it through
 * PreviewApiHolder on RxUtil's scheduler. On an ok Response it stores the result and calls the
 * listener's onComplete; on a bad response or error it calls onFailed with the message. The
 * resource URL serves as the task id, and the tag is carried along for whoever queued the task.
 */
package com.zenbefen.android.preview.utils;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.preview.context.PreviewApiHolder;
import com.alsavo.manager.preview.utils.Task;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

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

	public ConfigTask(String resUrl) {
		this(resUrl, null);
	}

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
		// The id is the URL without params, so tasks for one URL with different params share an
		// id.
		return resUrl;
	}

	@Override
	public String getData() {
		return resultData;
	}

	@Override
	public void start() {
		StringBuilder url = new StringBuilder(resUrl);
		if (params != null) {
			for (String key : params.keySet()) {
				// Puts '?' before the first param unless the URL already has one, then '&' before
				// each further param. For example, base a/b with {x=1,y=2} becomes a/b?x=1&y=2, in
				// the map's iteration order.
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(params.get(key));
			}
		}
		PreviewApiHolder.get().getConfig(url.toString()).compose(RxUtil.<String>scheduler())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String body) throws Exception {
						Response rsp = new Response(body);
						if (rsp.ok()) {
							// resultData stays null until a successful response, so getData is
							// meaningful only after onComplete.
							resultData = rsp.result;
							// The listener is read when the response arrives, so one cleared by
							// the queue makes the result go unreported.
							if (listener != null)
								listener.onComplete(ConfigTask.this);
						} else if (listener != null) {
							listener.onFailed(ConfigTask.this, rsp.error_message);
						}
					}
				}, new ErrorRspConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (listener != null)
							listener.onFailed(ConfigTask.this, throwable.getMessage());
					}
				});
	}

	@Override
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

}

package com.alsavo.app.download.utils;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.dbbean.DDOffLineBean;
import com.alsavo.view.DDPage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects what a page cache must download: after the page has copied its data into the offline
 * store under the cache key (DDPageList.cache), the picture and media urls in that data, each
 * once, in order of appearance.
 */
public class DDOffLineCachePageUtil {

	private static final Pattern FILE_URL = Pattern.compile(
			"https?://[^\"'\\s\\\\]+?\\.(?:jpg|jpeg|png|gif|webp|bmp|mp3|mp4|m4a|aac|pdf)", Pattern.CASE_INSENSITIVE);

	public interface IReturnUrlListener {
		void returnUrl(List<String> urls);
	}

	public void offlineCache(DDPage page, final String pageCacheKey, final IReturnUrlListener listener) {
		// the page saves its data in the same turn of the main loop: read it in the next one
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.returnUrl(getFileUrls(pageCacheKey));
			}
		});
	}

	public static List<String> getFileUrls(String pageCacheKey) {
		Set<String> urls = new LinkedHashSet<>();
		List<DDOffLineBean> beans = DDApplication.getDb().findAllByWhere(DDOffLineBean.class,
				"pageCacheKey='" + pageCacheKey.replace("'", "''") + "'");
		for (DDOffLineBean bean : beans) {
			if (bean.getData() == null) {
				continue;
			}
			Matcher m = FILE_URL.matcher(bean.getData().replace("\\/", "/"));
			while (m.find()) {
				urls.add(m.group());
			}
		}
		return new ArrayList<>(urls);
	}
}

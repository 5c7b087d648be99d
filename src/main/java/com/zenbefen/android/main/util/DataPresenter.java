package com.zenbefen.android.main.util;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.zenbefen.android.main.UserSharedPreference;

/**
 * Content requests of the old search screen.
 */
public class DataPresenter {

    /**
     * One page (20 items, pages from 1) of the current app's contents matching keyword; the
     * callback gets the result list as a JSON string.
     */
    public static void search(String keyword, int page, ObjectRCB<String> callBack) {
        String url = Presenter.getRequestUrl("helper/content/search", true);
        DDParamter params = new DDParamter();
        params.add("sessionid", UserSharedPreference.getSp().getToken());
        params.add("q", keyword);
        params.add("page", page);
        params.add("page_size", 20);
        Presenter.GET(url, params, callBack);
    }
}

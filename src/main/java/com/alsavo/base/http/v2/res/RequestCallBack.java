/*
 * Only holds the listener interface that DDHttp reports to: onResponse on success, and onError
 * with a NetCode.
 */
package com.alsavo.base.http.v2.res;

public class RequestCallBack {

    public interface OnRequestListener<T> {
        /**
         * 请求成功回调
         */
        public void onResponse(T data);

        /**
         * 错误回调
         *
         * @param code
         */
        public void onError(NetCode code);
    }

}

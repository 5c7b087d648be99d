/*
 * Turns raw server response strings flowing through RxJava Flowables into checked results. Each
 * transformer wraps the string in a Response and throws ErrorResponseException when the response
 * is not ok, which ends the stream with onError. Otherwise it passes the string on, or parses its
 * result field into a model, a JSONObject, a JSONArray, a String or a list. ErrorRspConsumer is
 * the matching error handler that tells these server errors apart from other failures.
 */
package com.alsavo.baseui.rx;

import android.text.TextUtils;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.utils.DDJsonUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class DDRxUtils {

    /**
     * Shortcut for res2Model(JSONObject.class), so an ok response with an empty result emits an
     * empty JSONObject instead of failing to parse.
     */
    public static FlowableTransformer<String, JSONObject> response2JsonObject() {
        return res2Model(JSONObject.class);
    }

    /**
     * Only checks the response status; the original string is emitted unchanged so callers can
     * parse it themselves.
     */
    public static FlowableTransformer<String, String> responseFilter() {
        return new FlowableTransformer<String, String>() {
            @Override
            public Publisher<String> apply(Flowable<String> upstream) {
                return upstream.map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String res) throws Exception {
                        Response response = new Response(res);

                        if (!response.ok()) {
                            throw new ErrorResponseException(response.error_code, response.error_message);
                        }
                        return res;
                    }
                });
            }
        };
    }

    /**
     * The class is captured once per transformer, so one transformer can be reused with compose on
     * many streams of the same model type.
     */
    public static <T> FlowableTransformer<String, T> res2Model(final Class<T> clazz) {
        return new FlowableTransformer<String, T>() {
            @Override
            public Publisher<T> apply(Flowable<String> upstream) {
                return upstream.map(new Function<String, T>() {
                    @Override
                    public T apply(@NonNull String res) throws Exception {
                        Response response = new Response(res);

                        if (!response.ok()) {
                            throw new ErrorResponseException(response.error_code, response.error_message);
                        }

                        return parseModel(response, clazz);
                    }
                });
            }
        };
    }

    /**
     * Same status check as res2Model, but the result field is parsed as a list of clazz by
     * DDJsonUtils.parseList.
     */
    public static <T> FlowableTransformer<String, List<T>> res2ModelList(final Class<T> clazz) {
        return new FlowableTransformer<String, List<T>>() {
            @Override
            public Publisher<List<T>> apply(Flowable<String> upstream) {
                return upstream.map(new Function<String, List<T>>() {
                    @Override
                    public List<T> apply(@NonNull String res) throws Exception {
                        Response response = new Response(res);

                        if (!response.ok()) {
                            throw new ErrorResponseException(response.error_code, response.error_message);
                        }

                        return parseModelList(response, clazz);
                    }
                });
            }
        };
    }

    /**
     * Picks the parse path by comparing class names. JSONObject and JSONArray are built from
     * result with org.json, String returns result as is, and every other class goes through the
     * shared Gson instance. Only the JSONObject path guards an empty result; the others get the
     * raw value. A parse exception thrown here ends the stream with that exception rather than
     * with ErrorResponseException.
     */
    private static <T> T parseModel(Response response, Class<T> clazz) throws Exception {
        if (TextUtils.equals(clazz.getName(), JSONObject.class.getName())) {
            if (!TextUtils.isEmpty(response.result)) {
                return (T) new JSONObject(response.result);
            } else {
                return (T) new JSONObject();
            }
        } else if (TextUtils.equals(clazz.getName(), JSONArray.class.getName())) {
            return (T) new JSONArray(response.result);
        } else if (TextUtils.equals(clazz.getName(), String.class.getName())) {
            return (T) response.result;
        } else {
            return DDJsonUtils.getGson().fromJson(response.result, clazz);
        }
    }

    private static <T> List<T> parseModelList(Response response, Class<T> clz) throws Exception {
        return DDJsonUtils.parseList(response.result, clz);
    }
}

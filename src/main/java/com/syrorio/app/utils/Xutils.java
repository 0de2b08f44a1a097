/*
 * Wraps xUtils GET and POST calls behind one shared instance. params builds each request from the
 * caller's map plus the stored access token and an optional version header. Back then turns the
 * library's callbacks into the three-method XCallBack.
 */
package com.syrorio.app.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * xUtils 网络请求封装
 * Every request carries the session's access_token; callbacks run on the main thread and
 * onFinished follows onResponse or onError.
 */
public class Xutils {

    private static Xutils instance;

    /**
     * Synchronized so two threads calling it at once still get a single instance.
     */
    public static synchronized Xutils getInstance() {
        if (instance == null) {
            instance = new Xutils();
        }
        return instance;
    }

    public void asyncGet(String url, Map<String, String> map, XCallBack callBack) {
        asyncGet(url, map, null, callBack);
    }

    /**
     * version is the API version that a screen asks for; it goes in the "version" header.
     */
    public void asyncGet(String url, Map<String, String> map, String version, XCallBack callBack) {
        x.http().get(params(url, map, version), new Back(callBack));
    }

    public void asyncPost(String url, Map<String, String> map, XCallBack callBack) {
        x.http().post(params(url, map, null), new Back(callBack));
    }

    /**
     * The chat variants behave exactly like asyncGet and asyncPost; only the URL passed in
     * differs.
     */
    public void asyncChartGet(String url, Map<String, String> map, XCallBack callBack) {
        asyncGet(url, map, callBack);
    }

    public void asyncChartPost(String url, Map<String, String> map, XCallBack callBack) {
        asyncPost(url, map, callBack);
    }

    private RequestParams params(String url, Map<String, String> map, String version) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A null value is sent as an empty string instead of being dropped.
                params.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The token is read from preferences on every request, so one saved after login is used at
        // once; if none is stored, an empty value is sent.
        params.addBodyParameter("access_token", SharePrefenceHelper.getUserInfor(x.app(), "access_token"));
        if (version != null) {
            params.addHeader("version", version);
        }
        return params;
    }

    private static class Back implements Callback.CommonCallback<String> {
        private final XCallBack callBack;

        Back(XCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callBack.onError();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            callBack.onFinished();
        }
    }

    public interface XCallBack {
        void onResponse(String result);

        void onError();

        void onFinished();
    }
}

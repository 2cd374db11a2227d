/*
 * Pairing of an OkHttp Request with one arbitrary extra object, assembled through its Builder and
 * read-only once built.
 */
package net.alvirix.wallet.net;

import okhttp3.Request;

/**
 * 一次网络请求：OkHttp 请求及其附带的对象（如下载保存路径）
 */
public class HttpRequest {
    private Request request;
    private Object ex_object;
    private String key;
    private int cache;
    private int mode;
    private boolean hint_error;
    private String successMessage;

    /**
     * Values are copied at build time, so changing the builder afterwards does not reach an
     * already built instance.
     */
    private HttpRequest(Builder builder) {
        request = builder.request;
        ex_object = builder.ex_object;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * ex_object is untyped, so a reader must cast it to whatever the caller stored.
     */
    public Object getEx_object() {
        return ex_object;
    }

    public String getKey() {
        return key;
    }

    public int getCache() {
        return cache;
    }

    public int getMode() {
        return mode;
    }

    public boolean isHint_error() {
        return hint_error;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public static class Builder {
        private Request request;
        private Object ex_object;

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder ex_object(Object ex_object) {
            this.ex_object = ex_object;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several requests sharing the
         * same Request object.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}

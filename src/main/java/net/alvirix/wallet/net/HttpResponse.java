/*
 * Result of a network call: the raw response text plus a mode and a key fixed at build time, and a
 * parsed object attached afterwards. The handlers in RequestClient read that object with getObject
 * and cast it to the node class they declared.
 */
package net.alvirix.wallet.net;

/**
 * 一次网络请求的结果：返回的文本及解析出的对象
 */
public class HttpResponse {
    private String result;
    private Object object;
    private int mode;
    private String key;

    /**
     * The object field is not part of the builder; it stays null until setObject runs.
     */
    private HttpResponse(Builder builder) {
        result = builder.result;
        mode = builder.mode;
        key = builder.key;
    }

    public String getResult() {
        return result;
    }

    public Object getObject() {
        return object;
    }

    /**
     * The only mutable field, so the parsed result can be attached after the instance exists.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    public int getMode() {
        return mode;
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        private String result;
        private int mode;
        private String key;

        public Builder result(String result) {
            this.result = result;
            return this;
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder cache(boolean cache) {
            return this;
        }

        public Builder ex_object(Object ex_object) {
            return this;
        }

        public Builder hint_error(boolean hint_error) {
            return this;
        }

        public Builder successMessage(String successMessage) {
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}

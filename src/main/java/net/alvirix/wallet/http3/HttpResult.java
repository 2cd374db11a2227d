/*
 * Generic response envelope with a code, a message and a payload of type T, with plain getters and
 * setters so a JSON parser can fill it by property name.
 */
package net.alvirix.wallet.http3;

public class HttpResult<T extends Object> {
    private String code; //返回码
    private String msg; //返回信息
    private T data; //后台返回的结果对象

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

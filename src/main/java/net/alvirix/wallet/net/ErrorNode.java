/*
 * Carries a server error code and message; the static map translates known codes into Chinese
 * prompt text.
 */
package net.alvirix.wallet.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回的错误：顶层 code 不为空且不是 "200"
 */
public class ErrorNode {
    /**
     * 错误码对应的提示，没有的用服务器给的 msg
     */
    public static final Map<String, String> errorMap = new HashMap<>();

    static {
        // Filled once when the class loads; HashMap.get returns null for any code not listed here.
        errorMap.put("u001", "登录已失效，请重新登录");
        errorMap.put("u002", "账号或密码错误");
        errorMap.put("u003", "该手机号已注册");
        errorMap.put("u004", "验证码错误或已失效");
        errorMap.put("u005", "该手机号还没有注册");
        errorMap.put("u006", "请填写完整的信息");
        errorMap.put("s001", "同步数据不存在");
        errorMap.put("g001", "共享账本不存在");
        errorMap.put("p001", "粉粉账号登录暂不可用");
    }

    private String code;
    private String msg;

    /**
     * The no-argument form lets a bean-mapping parser create an empty node; the two-argument form
     * lets PinkErrorNode convert its own errors.
     */
    public ErrorNode() {
    }

    public ErrorNode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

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
}

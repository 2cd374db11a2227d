/*
 * Error body whose message field maps onto ErrorNode's msg.
 */
package net.alvirix.wallet.net;

/**
 * 粉粉账号授权服务返回的错误：code 与 message 都不为空
 */
public class PinkErrorNode {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a new ErrorNode from code and message, so these errors go through the same handling
     * as server errors.
     */
    public ErrorNode toErrorCode() {
        return new ErrorNode(code, message);
    }
}

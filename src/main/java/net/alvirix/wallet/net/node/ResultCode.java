/*
 * Pairs a boolean result with a msg string; result defaults to false and msg to null when never
 * set.
 */
package net.alvirix.wallet.net.node;

public class ResultCode {
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

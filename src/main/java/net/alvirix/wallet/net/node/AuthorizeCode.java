/*
 * Bean holding one code string, read and set through its accessors.
 */
package net.alvirix.wallet.net.node;

public class AuthorizeCode {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

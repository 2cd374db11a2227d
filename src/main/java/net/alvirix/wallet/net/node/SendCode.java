/*
 * Immutable pair of phone and type strings, fixed in the constructor with no setters, so changing
 * either needs a new instance.
 */
package net.alvirix.wallet.net.node;

public class SendCode {
    private final String phone;
    private final String type;

    public SendCode(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }
}

/*
 * Holds a boolean result and a type string, each read and written through a getter and setter.
 */
package net.alvirix.wallet.node;

public class ThemeBuyNode {

    private boolean result;
    private String type;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

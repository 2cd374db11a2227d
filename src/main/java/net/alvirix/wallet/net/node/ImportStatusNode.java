/*
 * Carries a single int status, which reads as 0 until setStatus is called.
 */
package net.alvirix.wallet.net.node;

public class ImportStatusNode {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

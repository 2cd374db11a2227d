/*
 * Wraps a result flag and one MessageNode.ListBean as detail, so a single message shares every
 * field with the entries of MessageNode's list.
 */
package net.alvirix.wallet.net.node.message;

public class MessageDetailNode {
    private boolean result;
    private MessageNode.ListBean detail;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public MessageNode.ListBean getDetail() {
        return detail;
    }

    public void setDetail(MessageNode.ListBean detail) {
        this.detail = detail;
    }
}

/*
 * Wraps a result flag and one KomoiStoreNode.ListBean as data, so a single detail record has
 * exactly the same fields as an entry of KomoiStoreNode's list.
 */
package net.alvirix.wallet.net.node;

public class KomoiStoreDetailNode {
    private boolean result;
    private KomoiStoreNode.ListBean data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public KomoiStoreNode.ListBean getData() {
        return data;
    }

    public void setData(KomoiStoreNode.ListBean data) {
        this.data = data;
    }
}

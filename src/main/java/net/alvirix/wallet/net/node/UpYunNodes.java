/*
 * Wraps a list of UpYunNode records; the list is null until setList is called.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class UpYunNodes {
    private List<UpYunNode> list;

    public List<UpYunNode> getList() {
        return list;
    }

    public void setList(List<UpYunNode> list) {
        this.list = list;
    }
}

/*
 * Wraps a list of Theme records with a result flag and a count; count is set separately and is not
 * derived from the list's size.
 */
package net.alvirix.wallet.node;

import java.util.List;

public class Themes {

    private boolean result;
    private int count;

    private List<Theme> list;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Theme> getList() {
        return list;
    }

    public void setList(List<Theme> list) {
        this.list = list;
    }
}

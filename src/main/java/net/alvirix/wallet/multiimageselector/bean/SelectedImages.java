/*
 * Serializable holder for a list of picture path strings, so the whole list can travel inside an
 * Intent extra.
 */
package net.alvirix.wallet.multiimageselector.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选图结果（intent 的 "select_result"）：选中图片的路径
 */
public class SelectedImages implements Serializable {

    private List<String> gestureList;

    public SelectedImages(List<String> gestureList) {
        this.gestureList = gestureList;
    }

    public List<String> getGestureList() {
        return gestureList;
    }
}

package net.alvirix.wallet.view.wheel;

/**
 * 滚轮选中项变化的回调
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    滚轮
     * @param oldValue 原选中项下标
     * @param newValue 新选中项下标
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

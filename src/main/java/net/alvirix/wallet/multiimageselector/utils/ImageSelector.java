/*
 * Serializable bundle of picker options, filled through its Builder and passed to the picker
 * screen as an Intent extra.
 */
package net.alvirix.wallet.multiimageselector.utils;

import java.io.Serializable;
import java.util.List;

/**
 * 选图参数
 */
public class ImageSelector implements Serializable {

    private int selectedMode;
    private int editMode;
    private int maxNum;
    private List<String> selectedImages;

    public List<String> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Every setter writes straight into one shared instance and build returns that same instance,
     * so repeated builds give the same object and setters called afterwards still change it. Unset
     * ints stay 0 and the list stays null.
     */
    public static class Builder {

        private ImageSelector selector = new ImageSelector();

        public Builder selectedMode(int selectedMode) {
            selector.selectedMode = selectedMode;
            return this;
        }

        public Builder editMode(int editMode) {
            selector.editMode = editMode;
            return this;
        }

        public Builder maxNum(int maxNum) {
            selector.maxNum = maxNum;
            return this;
        }

        public Builder selectedImages(List<String> selectedImages) {
            selector.selectedImages = selectedImages;
            return this;
        }

        public ImageSelector build() {
            return selector;
        }
    }
}

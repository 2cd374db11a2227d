/*
 * Holds policy, signature and saveKey strings with a success flag and image_width and image_heigh
 * ints, each read and written directly through its accessor.
 */
package net.alvirix.wallet.net.node;

public class UpYunNode {
    private String policy;
    private String signature;
    private String saveKey;
    private boolean success;
    private int image_width;
    /**
     * Width and height are separate ints that stay 0 when unset, so code using them as a ratio
     * must guard against dividing by zero.
     */
    private int image_heigh;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_heigh() {
        return image_heigh;
    }

    public void setImage_heigh(int image_heigh) {
        this.image_heigh = image_heigh;
    }
}

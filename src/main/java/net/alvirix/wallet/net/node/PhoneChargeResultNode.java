/*
 * Serializable holder with two separate boolean flags, result and status, a DataBean describing a
 * charge as phone_number, area, platform, price and card_worth strings, and a price_list reusing
 * PhoneChargeNode.PriceListBean.
 */
package net.alvirix.wallet.net.node;

import java.io.Serializable;
import java.util.List;

public class PhoneChargeResultNode implements Serializable {
    private boolean result;
    /**
     * status is independent of result; nothing in this class sets one from the other, so code
     * reading the outcome must decide which flag it checks.
     */
    private boolean status;
    private DataBean data;
    /**
     * The element type is Serializable, but serializing this object also requires the List
     * instance stored here to be serializable.
     */
    private List<PhoneChargeNode.PriceListBean> price_list;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<PhoneChargeNode.PriceListBean> getPrice_list() {
        return price_list;
    }

    public void setPrice_list(List<PhoneChargeNode.PriceListBean> price_list) {
        this.price_list = price_list;
    }

    /**
     * All amounts here are strings, so a price of 10 arrives as text and must be parsed before
     * comparison or arithmetic.
     */
    public static class DataBean implements Serializable {
        private String phone_number;
        private String area;
        private String platform;
        private String price;
        private String card_worth;

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCard_worth() {
            return card_worth;
        }

        public void setCard_worth(String card_worth) {
            this.card_worth = card_worth;
        }
    }
}

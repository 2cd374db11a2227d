/*
 * Serializable holder pairing a DataBean of price, phone_number, area, platform and card_worth
 * strings with an order_info of type ChargeListNode.ListBean.
 */
package net.alvirix.wallet.net.node;

import java.io.Serializable;

import net.alvirix.wallet.net.ChargeListNode;

public class PhoneChargePayNode implements Serializable {
    private DataBean data;
    /**
     * The field is not transient, so Java serialization of this object succeeds only if the object
     * stored here is itself serializable.
     */
    private ChargeListNode.ListBean order_info;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public ChargeListNode.ListBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(ChargeListNode.ListBean order_info) {
        this.order_info = order_info;
    }

    /**
     * Same field names as PhoneChargeResultNode.DataBean but a different type, so values must be
     * copied field by field between the two.
     */
    public static class DataBean implements Serializable {
        private String price;
        private String phone_number;
        private String area;
        private String platform;
        private String card_worth;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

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

        public String getCard_worth() {
            return card_worth;
        }

        public void setCard_worth(String card_worth) {
            this.card_worth = card_worth;
        }
    }
}

/*
 * Parsed shape of a list response: a list field holding charge orders, each with order number,
 * amount, status, phone, area, platform, card worth and creation time. The getter and setter pairs
 * are what bean-mapping JSON libraries read and fill, so renaming a field's accessors changes
 * which key it binds to.
 */
package net.alvirix.wallet.net;

import java.io.Serializable;
import java.util.List;

public class ChargeListNode {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Serializable so a single order can be put into an Intent or Bundle.
     */
    public static class ListBean implements Serializable {
        private String order_sn;
        private String amount;
        /**
         * status is a raw number with no meaning assigned here, while amount and card_worth stay
         * strings exactly as received.
         */
        private int status;
        private String phone;
        private String area;
        private String platform;
        private String card_worth;
        /**
         * created_time is a long with no unit conversion in this class.
         */
        private long created_time;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public long getCreated_time() {
            return created_time;
        }

        public void setCreated_time(long created_time) {
            this.created_time = created_time;
        }
    }
}

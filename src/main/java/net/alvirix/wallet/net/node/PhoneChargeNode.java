/*
 * Holds a default_phone string and a price_list of PriceListBean entries, each an amount and a
 * price kept as strings.
 */
package net.alvirix.wallet.net.node;

import java.io.Serializable;
import java.util.List;

public class PhoneChargeNode {
    private String default_phone;
    private List<PriceListBean> price_list;

    public String getDefault_phone() {
        return default_phone;
    }

    public void setDefault_phone(String default_phone) {
        this.default_phone = default_phone;
    }

    public List<PriceListBean> getPrice_list() {
        return price_list;
    }

    public void setPrice_list(List<PriceListBean> price_list) {
        this.price_list = price_list;
    }

    /**
     * Only this nested type is Serializable, so single price entries can go through Java
     * serialization while the outer node cannot; PhoneChargeResultNode reuses this type for its
     * own price list.
     */
    public static class PriceListBean implements Serializable {
        private String amount;
        private String price;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}

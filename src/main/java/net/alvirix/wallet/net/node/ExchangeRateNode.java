/*
 * Parsed shape of a rate list: lists holds entries with name, title, price, two icon URLs and a
 * time stamp.
 */
package net.alvirix.wallet.net.node;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExchangeRateNode {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    public static class ListsBean {
        private String name;
        private String title;
        /**
         * price stays a string, so any arithmetic on it needs explicit parsing.
         */
        private String price;
        private long time;
        private String icon_url;
        private String big_icon_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        // time 以秒为单位保存，界面按毫秒显示
        @JSONField(serialize = false)
        public long getTime() {
            // Example: a stored 60 returns 60000. serialize = false keeps this millisecond value
            // out of fastjson output.
            return time * 1000;
        }

        /**
         * Serialized under the key "time", so writing a node out emits seconds again and a round
         * trip through setTime does not multiply twice.
         */
        @JSONField(name = "time")
        public long getTimeSeconds() {
            return time;
        }

        /**
         * Takes seconds; fastjson binds the "time" key here when parsing.
         */
        public void setTime(long time) {
            this.time = time;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getBig_icon_url() {
            return big_icon_url;
        }

        public void setBig_icon_url(String big_icon_url) {
            this.big_icon_url = big_icon_url;
        }
    }
}

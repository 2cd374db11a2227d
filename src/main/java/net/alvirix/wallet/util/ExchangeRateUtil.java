/*
 * Keeps the wallet's currency settings: a base currency name, a comma-joined set of selected
 * currency names and the full list of exchange-rate entries. Each is read through SPUtils, with a
 * built-in default when the stored string is empty. The full list comes from stored JSON or the
 * bundled EXCHANGE_RATE_JSON and is parsed again on every call, so each getter reflects the latest
 * stored values. The selected list is the full list filtered by the selection string, minus the
 * base currency. putSelectSymbol writes the selection first and then re-reads it to pick a new
 * base when the old one was dropped.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.net.node.ExchangeRateNode;

public class ExchangeRateUtil {

    /**
     * Serves both as the key under which the base currency name is stored and as the default base
     * name when nothing is stored.
     */
    public static final String EXCHANGE_RATE_BASIC = "CNY";

    /**
     * Fallback data used by getExchangeRateData when no "exchange_rate" string is stored; its
     * entry order is the order the lists in this class follow, and getUpdateTime reads its first
     * entry.
     */
    public static final String EXCHANGE_RATE_JSON = "[\n" +
            "        {\n" +
            "            \"title\": \"人民币\",\n" +
            "            \"name\": \"CNY\",\n" +
            "            \"price\": \"6.9076\",\n" +
            "            \"symbol\": \"CNY=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_cny.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_cny.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"美元\",\n" +
            "            \"name\": \"USD\",\n" +
            "            \"price\": \"1.00\",\n" +
            "            \"symbol\": \"USD=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_usd.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_usd.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"欧元\",\n" +
            "            \"name\": \"EUR\",\n" +
            "            \"price\": \"0.9345\",\n" +
            "            \"symbol\": \"EUR=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_eur.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_eur.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"英镑\",\n" +
            "            \"name\": \"GBP\",\n" +
            "            \"price\": \"0.8207\",\n" +
            "            \"symbol\": \"GBP=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_gbp.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_gbp.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"澳大利亚元\",\n" +
            "            \"name\": \"AUD\",\n" +
            "            \"price\": \"1.3204\",\n" +
            "            \"symbol\": \"AUD=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_aud.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_aud.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"港币\",\n" +
            "            \"name\": \"HKD\",\n" +
            "            \"price\": \"7.7642\",\n" +
            "            \"symbol\": \"HKD=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_hkd.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_hkd.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"新台币\",\n" +
            "            \"name\": \"TWD\",\n" +
            "            \"price\": \"30.9300\",\n" +
            "            \"symbol\": \"TWD=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_twd.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_twd.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"日元\",\n" +
            "            \"name\": \"JPY\",\n" +
            "            \"price\": \"114.7050\",\n" +
            "            \"symbol\": \"JPY=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_jpy.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_jpy.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"韩元\",\n" +
            "            \"name\": \"KRW\",\n" +
            "            \"price\": \"1146.2200\",\n" +
            "            \"symbol\": \"KRW=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_krw.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_krw.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"新加坡元\",\n" +
            "            \"name\": \"SGD\",\n" +
            "            \"price\": \"1.4107\",\n" +
            "            \"symbol\": \"SGD=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_sgd.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_sgd.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"泰铢\",\n" +
            "            \"name\": \"THB\",\n" +
            "            \"price\": \"35.2800\",\n" +
            "            \"symbol\": \"THB=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_thb.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_thb.png\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"马来西亚林吉特\",\n" +
            "            \"name\": \"MYR\",\n" +
            "            \"price\": \"4.2800\",\n" +
            "            \"symbol\": \"MYR=X\",\n" +
            "            \"time\": \"1489384801\",\n" +
            "            \"icon_url\": \"http://assets.example/app/rate/rate_small_myr.png\",\n" +
            "            \"big_icon_url\": \"http://assets.example/app/rate/rate_big_myr.png\"\n" +
            "        }\n" +
            "    ]";

    /**
     * Default selection string; membership is tested with String.contains, so it is kept as
     * comma-joined names rather than parsed into a list.
     */
    public static final String EXCHANGE_RATE_SELECT = "CNY,USD,EUR,HKD,JPY";

    //获取基本货币信息
    public static ExchangeRateNode.ListsBean getBasicCurrency(Context context) {
        // Reads the stored base name, falling back to CNY when nothing has been stored.
        String basicSymbol = SPUtils.getString(context, EXCHANGE_RATE_BASIC);
        if (TextUtils.isEmpty(basicSymbol)) {
            basicSymbol = EXCHANGE_RATE_BASIC;
        }

        // Linear search of the full list by name; the first entry whose name equals the base name
        // is returned.
        for (ExchangeRateNode.ListsBean node : getExchangeRateData(context)) {
            if (basicSymbol.equals(node.getName())) {
                return node;
            }
        }

        // Reached only when the base name matches no entry; falls back to the first selected
        // currency, which is never the base name, so the selection must hold at least one entry
        // other than the base.
        return getSelectExchangeRateData(context).get(0);
    }

    //获取基本货币name
    public static String getBasicSymbol(Context context) {
        String basicSymbol = SPUtils.getString(context, EXCHANGE_RATE_BASIC);
        if (TextUtils.isEmpty(basicSymbol)) {
            basicSymbol = EXCHANGE_RATE_BASIC;
        }

        return basicSymbol;
    }

    //设置基本货币name
    public static void putBasicSymbol(Context context, String name) {
        // Stores the name without checking it against the full list; getBasicCurrency handles
        // unknown names through its fallback to the selected list.
        SPUtils.put(context, EXCHANGE_RATE_BASIC, name);
    }

    //获取全部货币信息
    public static List<ExchangeRateNode.ListsBean> getExchangeRateData(Context context) {
        // Prefers a stored JSON string; an empty or missing one means the bundled defaults are
        // used.
        String exchangeRateJson = SPUtils.getString(context, "exchange_rate");
        if (TextUtils.isEmpty(exchangeRateJson)) {
            exchangeRateJson = EXCHANGE_RATE_JSON;
        }

        // Parses anew on each call, so callers get a fresh list and changes made to it are not
        // kept.
        return PinkJSON.parseArray(exchangeRateJson, ExchangeRateNode.ListsBean.class);
    }

    /**
     * Returns the entries of the full list whose name appears in the selection string, excluding
     * the base currency, kept in full-list order rather than selection order; with the default
     * selection and base CNY the bundled list yields USD, EUR, HKD, JPY.
     */
    public static List<ExchangeRateNode.ListsBean> getSelectExchangeRateData(Context context) {
        List<ExchangeRateNode.ListsBean> lists = getExchangeRateData(context);
        String selectSymbol = getSelectSymbol(context);

        List<ExchangeRateNode.ListsBean> selectLists = new ArrayList<>();
        String basicSymbol = getBasicSymbol(context);
        for (ExchangeRateNode.ListsBean node : lists) {
            // contains is a substring test on the joined string, so a name that occurs anywhere
            // inside it counts as selected.
            if (selectSymbol.contains(node.getName()) && !basicSymbol.equals(node.getName())) {
                selectLists.add(node);
            }
        }

        return selectLists;
    }

    public static String getSelectSymbol(Context context) {
        // An empty or missing stored selection falls back to EXCHANGE_RATE_SELECT.
        String selectSymbol = SPUtils.getString(context, "exchange_rate_select_symbol");
        if (TextUtils.isEmpty(selectSymbol)) {
            selectSymbol = EXCHANGE_RATE_SELECT;
        }

        return selectSymbol;
    }

    public static void putSelectSymbol(Context context, List<ExchangeRateNode.ListsBean> newSelect) {
        // Selections of fewer than two currencies are ignored, leaving the stored selection
        // unchanged.
        if (newSelect == null || newSelect.size() < 2) {
            return;
        }

        // Joins names with commas and no trailing separator, e.g. [USD, JPY] becomes "USD,JPY".
        StringBuilder selectSymbol = new StringBuilder();

        int size = newSelect.size();
        for (int i = 0; i < size; i++) {
            selectSymbol.append(newSelect.get(i).getName());
            if (i != size - 1) {
                selectSymbol.append(",");
            }
        }

        // Must be written before the base check below, because getSelectExchangeRateData re-reads
        // this stored selection.
        SPUtils.put(context, "exchange_rate_select_symbol", selectSymbol.toString());

        //如果筛选币种中不包含基础币种，重新选择一个最前面的作为基本货币
        String basicSymbol = getBasicSymbol(context);
        // When the base is missing from the new selection, the exclusion filter removes nothing,
        // so the first selected entry in full-list order becomes the base: selecting [JPY, USD]
        // with base CNY stores "JPY,USD" and then makes USD the base.
        if (!selectSymbol.toString().contains(basicSymbol)) {
            SPUtils.put(context, EXCHANGE_RATE_BASIC, getSelectExchangeRateData(context).get(0).getName());
        }
    }


    public static long getUpdateTime(Context context) {
        // Uses the time of the first entry in the full list only; in the bundled data every entry
        // carries the same time value.
        return getExchangeRateData(context).get(0).getTime();
    }
}

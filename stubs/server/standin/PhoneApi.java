/*
 * Phone top-up on the stand-in server (phone/*): the card values it sells (at face value), the operator of a
 * mobile number by its prefix, and each user's top-up orders as BillingApi took them on phone/buy (never paid).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

public class PhoneApi extends WalletApi {

    private static final String[] WORTHS = {"10", "20", "50", "100"};

    private final AccountApi accounts;
    private final BillingApi billing;

    public PhoneApi(AccountApi accounts, BillingApi billing) {
        this.accounts = accounts;
        this.billing = billing;
    }

    @Override
    public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        AccountApi.User user = accounts.signedIn(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> query = query(exchange);
        JSONArray prices = new JSONArray();
        for (String worth : WORTHS) {
            prices.add(fields("amount", worth, "price", price(worth)));
        }
        switch (path) {
            case "phone/price_list":
                answer(exchange, fields("default_phone", user.phone == null ? "" : user.phone.substring(3), "price_list", prices));
                break;
            case "phone/recharge_price":
                String phone = query.get("phone");
                String operator = operator(phone);
                String worth = query.containsKey("card_worth") ? query.get("card_worth") : WORTHS[0];
                answer(exchange, fields("result", true, "status", operator != null,
                        "data", fields("phone_number", phone, "area", "", "platform", operator == null ? "" : operator,
                                "price", price(worth), "card_worth", worth),
                        "price_list", prices));
                break;
            case "phone/order_list":
                JSONArray list = new JSONArray();
                for (JSONObject order : billing.orders(user.id)) {
                    if (order.containsKey("card_worth")) {
                        list.add(0, fields("order_sn", order.getString("order_sn"),
                                "amount", new BigDecimal(order.getString("card_worth")).movePointRight(2).toBigInteger().toString(),
                                "status", order.getIntValue("status"), "phone", order.getString("phone"), "area", "",
                                "platform", operator(order.getString("phone")), "card_worth", order.getString("card_worth"),
                                "created_time", order.getLongValue("created_time")));
                    }
                }
                answer(exchange, fields("list", list));
                break;
            default:
                notFound(exchange);
        }
    }

    private static String price(String worth) {
        return new BigDecimal(worth).setScale(2).toPlainString();
    }

    /** 中国移动, 联通 or 电信 by the number's prefix; null for a number that is not a mainland mobile number. */
    static String operator(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return null;
        }
        String prefix = phone.substring(0, 3);
        if (prefix.matches("13[4-9]|15[0-27-9]|18[2-47-8]|147|178|19[58]")) {
            return "中国移动";
        }
        if (prefix.matches("13[0-2]|15[56]|18[56]|145|17[56]|166")) {
            return "中国联通";
        }
        return "中国电信";
    }
}

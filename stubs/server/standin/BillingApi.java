/*
 * Billing on the stand-in server (beans/payment, beans/create_ping_order, phone/buy): each order is taken and kept
 * as not paid, and the answer says so; nothing is ever paid here.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingApi extends WalletApi {

    private final AccountApi accounts;
    private final List<JSONObject> orders = new ArrayList<>();

    public BillingApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    /** The orders that a user placed, oldest first. */
    synchronized List<JSONObject> orders(int userId) {
        List<JSONObject> placed = new ArrayList<>();
        for (JSONObject order : orders) {
            if (order.getIntValue("user_id") == userId) {
                placed.add(order);
            }
        }
        return placed;
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        AccountApi.User user = accounts.signedIn(exchange);
        if (user == null) {
            return;
        }
        JSONObject in = json(body);
        JSONObject order = fields("order_sn", UUID.randomUUID().toString().replace("-", ""), "user_id", user.id,
                "status", 0, "created_time", System.currentTimeMillis());
        order.putAll(in);
        orders.add(order);
        switch (path) {
            case "beans/payment":
            case "beans/create_ping_order":
                JSONObject unpaid = result(false, "未支付");
                unpaid.put("order_sn", order.getString("order_sn"));
                answer(exchange, unpaid);
                break;
            case "phone/buy":
                String worth = in.getString("card_worth");
                answer(exchange, fields(
                        "data", fields("price", worth, "phone_number", in.getString("phone"), "area", "", "platform", "",
                                "card_worth", worth),
                        "order_info", fields("order_sn", order.getString("order_sn"), "amount", String.valueOf(Math.round(Double.parseDouble(worth) * 100)),
                                "status", 0, "phone", in.getString("phone"), "area", "", "platform", "", "card_worth", worth,
                                "created_time", order.getLongValue("created_time"))));
                break;
            default:
                notFound(exchange);
        }
    }
}

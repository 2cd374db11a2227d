/*
 * Messages and the store feed on the stand-in server: the messages it holds (message/*: the list, a message's
 * detail, which marks it read, and each user's collect and praise toggles), the store articles (comm/*: the feed,
 * newest first and paged after the last id seen, and an article's detail). The stand-in holds no community
 * articles and takes no likes, so community/like_list and comm/like_list are empty.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageApi extends WalletApi {

    private static final long HOUR = 3600 * 1000L;

    private final AccountApi accounts;
    private final Map<String, JSONObject> messages = new LinkedHashMap<>();
    private final Map<String, JSONObject> articles = new LinkedHashMap<>();
    private final Map<String, Set<String>> read = new LinkedHashMap<>();
    private final Map<String, Set<String>> collected = new LinkedHashMap<>();
    private final Map<String, Set<String>> praised = new LinkedHashMap<>();

    public MessageApi(AccountApi accounts) {
        this.accounts = accounts;
        long now = System.currentTimeMillis();
        message("4", 3, "好物推荐", "一只会存钱的陶瓷小猪", "pinkwalletsns://store/detail?article_id=8", now - HOUR / 2);
        message("3", 0, "记账小技巧：给每个账本定个预算", "预算用得差不多时，首页会提醒你", "http://help.example/message/3.html", now - HOUR);
        message("5", 3, "账单地图", "在地图上看看钱都花在了哪里", "android.intent.action.BILLMAP", now - 2 * HOUR);
        message("2", 3, "新皮肤上架", "樱花粉皮肤免费下载", "pinkwalletsns://theme/buy?id=", now - 26 * HOUR);
        message("1", 2, "欢迎来到可萌记账", "每一笔都记下来，钱去了哪里一目了然", "", now - 50 * HOUR);
        article("8", 0, "本周推荐", "一只会存钱的陶瓷小猪", now - 2 * HOUR);
        article("7", 1, "", "旅行分装瓶六件套", now - 30 * HOUR);
    }

    private void message(String id, int type, String title, String summary, String url, long time) {
        messages.put(id, fields("id", id, "type", type, "title", title, "summary", summary, "url", url,
                "created_time", time, "data", fields("image", ""), "has_read", 0, "collect", 0, "praise", 0));
    }

    private void article(String id, int categoryType, String category, String title, long time) {
        articles.put(id, fields("id", id, "online_time", time, "category_type", categoryType, "category", category,
                "cover_img", "", "title", title, "coll_count", 0, "share_count", 0,
                "user_info", fields("username", "可萌小编", "avatar", "")));
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        AccountApi.User user = accounts.signedIn(exchange);
        if (user == null) {
            return;
        }
        String key = String.valueOf(user.id);
        Map<String, String> query = query(exchange);
        JSONObject message = messages.get(query.get("message_id"));
        switch (path) {
            case "message/list":
                List<JSONObject> all = new ArrayList<>(messages.values());
                int start = Math.min(Integer.parseInt(query.get("start")), all.size());
                JSONArray list = new JSONArray();
                for (JSONObject held : all.subList(start, Math.min(start + Integer.parseInt(query.get("num")), all.size()))) {
                    list.add(view(held, key));
                }
                answer(exchange, fields("result", true, "list", list));
                break;
            case "message/mycollect":
                JSONArray mine = new JSONArray();
                for (String id : set(collected, key)) {
                    mine.add(view(messages.get(id), key));
                }
                answer(exchange, fields("result", true, "list", mine));
                break;
            case "message/detail":
                if (message == null) {
                    error(exchange, "m001", "消息不存在");
                } else {
                    if (set(read, key).add(message.getString("id"))) {
                        message.put("has_read", message.getIntValue("has_read") + 1);
                    }
                    answer(exchange, fields("result", true, "detail", view(message, key)));
                }
                break;
            case "message/collect":
                toggle(exchange, message, collected, key, "collect", "收藏成功", "已取消收藏");
                break;
            case "message/praise":
                toggle(exchange, message, praised, key, "praise", "点赞成功", "已取消点赞");
                break;
            case "community/like_list":
                answer(exchange, fields("list", new JSONArray()));
                break;
            case "comm/list":
                JSONArray page = new JSONArray();
                String last = query.get("last_article_id");
                for (JSONObject article : articles.values()) {
                    if (page.size() < Integer.parseInt(query.get("length"))
                            && ("0".equals(last) || Integer.parseInt(article.getString("id")) < Integer.parseInt(last))) {
                        page.add(article);
                    }
                }
                answer(exchange, fields("result", true, "list", page));
                break;
            case "comm/detail":
                JSONObject article = articles.get(query.get("article_id"));
                if (article == null) {
                    error(exchange, "m002", "文章不存在");
                } else {
                    answer(exchange, fields("result", true, "data", article));
                }
                break;
            case "comm/like_list":
                answer(exchange, fields("result", true, "list", new JSONArray()));
                break;
            default:
                notFound(exchange);
        }
    }

    private void toggle(HttpExchange exchange, JSONObject message, Map<String, Set<String>> marks, String key,
                        String count, String on, String off) throws IOException {
        if (message == null) {
            error(exchange, "m001", "消息不存在");
            return;
        }
        Set<String> mine = set(marks, key);
        String id = message.getString("id");
        boolean now = mine.add(id) || !mine.remove(id);
        message.put(count, message.getIntValue(count) + (now ? 1 : -1));
        answer(exchange, result(true, now ? on : off));
    }

    private JSONObject view(JSONObject message, String key) {
        JSONObject view = new JSONObject(true);
        view.putAll(message);
        view.put("in_read", set(read, key).contains(message.getString("id")));
        view.put("in_collect", set(collected, key).contains(message.getString("id")));
        view.put("in_praise", set(praised, key).contains(message.getString("id")));
        return view;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String key) {
        Set<String> set = sets.get(key);
        if (set == null) {
            sets.put(key, set = new LinkedHashSet<>());
        }
        return set;
    }
}

/*
 * The wallet's start-up calls on the stand-in server: the launch page content (V3 launch/launchs: the stand-in has
 * no ads, activities or banners, and no splash until one is offered), push channel registration (V3
 * service/push_register), the newest Android version (version/android: the client's own version unless a newer one is offered) and the
 * exchange rates it holds (service/exchangerate: units per 1 USD).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class AppApi extends WalletApi {

    private final AccountApi accounts;
    private final JSONArray rates = new JSONArray();
    private final JSONArray launch = new JSONArray();
    private String newestVersion;
    private String downloadLink;
    private long releaseTime;

    public AppApi(AccountApi accounts) {
        this.accounts = accounts;
        long time = System.currentTimeMillis() / 1000;
        String[][] held = {{"CNY", "人民币", "7.1000"}, {"USD", "美元", "1.00"}, {"EUR", "欧元", "0.9200"},
                {"JPY", "日元", "149.50"}, {"HKD", "港币", "7.8200"}, {"GBP", "英镑", "0.7900"}};
        for (String[] rate : held) {
            String icon = "http://assets.example/app/rate/rate_%s_" + rate[0].toLowerCase() + ".png";
            rates.add(fields("name", rate[0], "title", rate[1], "price", rate[2], "symbol", rate[0] + "=X", "time", time,
                    "icon_url", String.format(icon, "small"), "big_icon_url", String.format(icon, "big")));
        }
    }

    /** Offers a newer Android version (until then none is offered). */
    public synchronized void offerVersion(String version, String downloadLink) {
        this.newestVersion = version;
        this.downloadLink = downloadLink;
        releaseTime = System.currentTimeMillis();
    }

    /** Offers a splash page with its image (until then none is offered). */
    public synchronized void offerLaunch(String id, String image) {
        launch.add(fields("id", id, "image", image));
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        switch (path) {
            case "v3/launch/launchs":
                answer(exchange, fields("launch", launch, "promo_ads", new JSONArray(),
                        "activities", new JSONArray(), "banner", new JSONArray()));
                break;
            case "v3/service/push_register":
                if (accounts.signedIn(exchange) != null) {
                    answer(exchange, result(true, ""));
                }
                break;
            case "version/android":
                JSONObject version = fields("platform", "android", "serverTime", String.valueOf(System.currentTimeMillis()));
                if (newestVersion == null) {
                    version.put("last_version", exchange.getRequestHeaders().getFirst("client-version"));
                    version.put("download_link", "");
                } else {
                    version.put("last_version", newestVersion);
                    version.put("download_link", downloadLink);
                    version.put("release_time", String.valueOf(releaseTime));
                }
                answer(exchange, version);
                break;
            case "service/exchangerate":
                answer(exchange, fields("lists", rates));
                break;
            default:
                notFound(exchange);
        }
    }
}

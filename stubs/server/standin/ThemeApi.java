/*
 * Skins on the stand-in server (theme/*): the themes it holds, which of them each user owns, their details, and one
 * small skin package that the free theme downloads (theme/zip/<id>.zip, for a free theme or one the user owns).
 * A free theme (type 0) is claimed by theme/buy; a paid one (type 2) is never sold here. It holds no photo
 * templates.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThemeApi extends WalletApi {

    /**
     * The skin package: what aapt makes of a manifest of package net.alvirix.wallet and res/values/colors.xml with
     * color1 #FF8A3C5A, color3 #FFC0708E and color5 #FFF06292 (the colors that a skin replaces).
     */
    static final byte[] SKIN_ZIP = Base64.getDecoder().decode(
            "UEsDBBQAAgAIAAAAIQACX64QPQEAAMwCAAATAAAAQW5kcm9pZE1hbmlmZXN0LnhtbJWSvU7DQBCEx7GSOIHCIAqQoKWgiIEOSkiJaJAQBU0UOyTCcSw7/JSUlDwVBeIRKHkP+O5yQGQUCe403r3Z2Z+z7SvQa03ytKl3T1rWzzqZ87fBJcjAM3gBbyAkpwsuwAN4Aivqa6Kxco2UKtGZYl3rHK9QCTexVTb+oDrmGcNk6qFMyGriZXAFkRFW2tFQU3auQ0XskrpDtGOUpToVfcd1jeBz+kVEEnTRr7qy3XL4Prqermz/dZiU01QDlAWVjnRjbxAvmP0/Oaff9wzs/Bn8wM43hVvlnOCZO6W6JVaAe853lkltVGpoT7uwM0g17etA5vsECrFF3fNKIC9kNvPtpQ8Wv4F8o4d/nOPNCvDX2HX3ZnxnXSzccpzJadv55bdd3OS0HNdyXAO7NONsruGalVy/Mt/XHN6CuT8BUEsDBBQAAAAAAAAAIQCR/2cQnAIAAJwCAAAOAAAAcmVzb3VyY2VzLmFyc2MCAAwAnAIAAAEAAAABABwAHAAAAAAAAAAAAAAAAAAAABwAAAAAAAAAAAIgAXQCAAB/AAAAbgBlAHQALgBhAGwAdgBpAHIAaQB4AC4AdwBhAGwAbABlAHQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACABAAACAAAAYAEAAAMAAAAAAAAAAQAcAEAAAAACAAAAAAAAAAAAAAAkAAAAAAAAAAAAAAAMAAAABABhAHQAdAByAAAABQBjAG8AbABvAHIAAAAAAAEAHABYAAAAAwAAAAAAAAAAAAAAKAAAAAAAAAAAAAAAEAAAACAAAAAGAGMAbwBsAG8AcgAxAAAABgBjAG8AbABvAHIAMwAAAAYAYwBvAGwAbwByADUAAAACAhAAEAAAAAEAAAAAAAAAAgIQABwAAAACAAAAAwAAAAAAAAAAAAAAAAAAAAECVACQAAAAAgAAAAMAAABgAAAAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAAAAIAAAAAgAAAAAAAAACAAAHFo8iv8IAAAAAQAAAAgAAByOcMD/CAAAAAIAAAAIAAAckmLw/1BLAQIXAxQAAgAIAAAAIQACX64QPQEAAMwCAAATAAAAAAAAAAAAIAC2gQAAAABBbmRyb2lkTWFuaWZlc3QueG1sUEsBAhcDFAAAAAAAAAAhAJH/ZxCcAgAAnAIAAA4AAAAAAAAAAAAgALaBbgEAAHJlc291cmNlcy5hcnNjUEsFBgAAAAACAAIAfQAAADYEAAAAAA==");

    private final AccountApi accounts;
    private final Map<Integer, JSONObject> themes = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> owned = new HashMap<>();

    public ThemeApi(AccountApi accounts) {
        this.accounts = accounts;
        hold(fields("id", 101, "title", "樱花粉", "desc", "粉色的记账本，春天的心情", "price", "0", "beans", "0", "type", 0,
                "zip_size", 1, "count_download", 128));
        hold(fields("id", 102, "title", "星空蓝", "desc", "深夜里的一片星空", "price", "6.00", "beans", "60", "type", 2,
                "zip_size", 1, "count_download", 36));
    }

    private void hold(JSONObject theme) {
        theme.put("img_s", "");
        themes.put(theme.getInteger("id"), theme);
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        AccountApi.User user = accounts.signedIn(exchange);
        if (user == null) {
            return;
        }
        Set<Integer> mine = owned.get(user.id);
        if (mine == null) {
            owned.put(user.id, mine = new HashSet<>());
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/theme/zip/";
        if (path.startsWith("theme/zip/")) {
            JSONObject theme = themes.get(Integer.valueOf(path.substring(10).replace(".zip", "")));
            if (theme == null || theme.getIntValue("type") != 0 && !mine.contains(theme.getInteger("id"))) {
                notFound(exchange);
            } else {
                StandInServer.send(exchange, 200, "application/zip", SKIN_ZIP);
            }
            return;
        }
        String themeId = query(exchange).get("theme_id");
        JSONObject theme = themeId == null ? null : themes.get(Integer.valueOf(themeId));
        switch (path) {
            case "theme/get_theme_list":
            case "theme/get_my_theme_list":
                JSONArray list = new JSONArray();
                for (JSONObject held : themes.values()) {
                    if (path.equals("theme/get_theme_list") || mine.contains(held.getInteger("id"))) {
                        list.add(view(held, mine, url));
                    }
                }
                answer(exchange, fields("result", true, "count", list.size(), "list", list));
                break;
            case "theme/get_theme_detail":
                if (theme == null) {
                    error(exchange, "t001", "皮肤不存在");
                } else {
                    JSONObject detail = view(theme, mine, url);
                    detail.put("author", fields("username", "可萌"));
                    detail.put("img_json", new JSONArray());
                    answer(exchange, detail);
                }
                break;
            case "theme/buy":
                boolean free = theme != null && theme.getIntValue("type") == 0;
                if (free) {
                    mine.add(theme.getInteger("id"));
                }
                answer(exchange, fields("result", free, "type", theme == null ? "" : theme.getString("type")));
                break;
            case "theme/get_wonderful_list":
                answer(exchange, fields("result", true, "count", 0, "list", new JSONArray()));
                break;
            default:
                notFound(exchange);
        }
    }

    private static JSONObject view(JSONObject theme, Set<Integer> mine, String url) {
        JSONObject view = new JSONObject(true);
        view.putAll(theme);
        view.put("zip_url", url + theme.getInteger("id") + ".zip");
        view.put("own", mine.contains(theme.getInteger("id")) ? 1 : 0);
        return view;
    }
}

/*
 * What the wallet's APIs on the stand-in server share: JSON bodies in and out (no envelope; an error is a top-level
 * "code" with a "msg", sent with HTTP 200 as the app expects), query parameters and the app's MD5 hex.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

abstract class WalletApi implements StandInServer.Api {

    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** The JSON object of a request body; the app's Content-Type is not relied on. */
    static JSONObject json(byte[] body) {
        JSONObject object = body.length == 0 ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        return object == null ? new JSONObject() : object;
    }

    static JSONObject fields(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** The app's ResultCode {result, msg}. */
    static JSONObject result(boolean result, String msg) {
        return fields("result", result, "msg", msg);
    }

    static void answer(HttpExchange exchange, Object answer) throws IOException {
        StandInServer.send(exchange, 200, JSON.toJSONString(answer));
    }

    static void error(HttpExchange exchange, String code, String msg) throws IOException {
        answer(exchange, fields("code", code, "msg", msg));
    }

    static void notFound(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 404, "{\"code\":\"404\",\"msg\":\"no such path\"}");
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

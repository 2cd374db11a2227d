/*
 * UpYun (the photo cloud) on the stand-in server. upyun/getUploadSign signs the app's upload policies for a known
 * bucket: signature = MD5(policy + "&" + the bucket's form secret), as UpYun's form API checks it. The form upload
 * (multipart POST to upyun/<bucket>, fields file, policy, signature) is checked against the signature, the bucket
 * and the expiration, and the answer gives code 200 with the image's width and height.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Handles each request under one lock: it signs upload policies for a signed-in user, then checks
 * a multipart upload against that signature, the bucket named in the decoded policy and its
 * expiration, and answers with the image's size.
 */
public class UpYunApi extends WalletApi {

    private final AccountApi accounts;
    private final Map<String, String> secrets = new HashMap<>();

    public UpYunApi(AccountApi accounts) {
        this.accounts = accounts;
        secrets.put("xxt-pink-photo", UUID.randomUUID().toString());
        secrets.put("xxt-pink-portrait", UUID.randomUUID().toString());
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (path.equals("upyun/getUploadSign")) {
            JSONObject in = json(body);
            String secret = secrets.get(in.getString("bucket"));
            if (accounts.signedIn(exchange) == null) {
                return;
            }
            if (secret == null) {
                error(exchange, "403", "没有这个空间");
            } else {
                JSONArray list = new JSONArray();
                for (Object policy : in.getJSONArray("policy")) {
                    list.add(fields("policy", policy, "signature", md5(policy + "&" + secret)));
                }
                answer(exchange, fields("list", list));
            }
            return;
        }
        String bucket = path.substring("upyun/".length());
        if (!secrets.containsKey(bucket)) {
            notFound(exchange);
            return;
        }
        Map<String, byte[]> form = form(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String policy = new String(form.get("policy"), StandardCharsets.UTF_8);
        JSONObject terms = JSON.parseObject(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
        if (!md5(policy + "&" + secrets.get(bucket)).equals(new String(form.get("signature"), StandardCharsets.UTF_8))) {
            error(exchange, "401", "签名错误");
        } else if (!bucket.equals(terms.getString("bucket")) || terms.getLongValue("expiration") < System.currentTimeMillis() / 1000) {
            error(exchange, "401", "policy 已失效");
        } else {
            // The uploaded file is only decoded for its width and height and is never kept, unlike
            // UpYun, which stores it under the policy's save-key.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(form.get("file")));
            answer(exchange, fields("code", 200, "message", "ok", "url", terms.getString("save-key"),
                    "image-width", image == null ? 0 : image.getWidth(), "image-height", image == null ? 0 : image.getHeight()));
        }
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> form(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        Map<String, byte[]> form = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        int next;
        while (start >= 0 && (next = indexOf(body, boundary, start + boundary.length)) >= 0) {
            int headersStart = start + boundary.length + 2;
            int contentStart = indexOf(body, headersEnd, headersStart) + headersEnd.length;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"")
                    .matcher(new String(body, headersStart, contentStart - headersStart, StandardCharsets.UTF_8));
            if (name.find()) {
                form.put(name.group(1), Arrays.copyOfRange(body, contentStart, next - 2));
            }
            start = next;
        }
        return form;
    }

    private static int indexOf(byte[] bytes, byte[] part, int from) {
        for (int i = from; i <= bytes.length - part.length; i++) {
            int j = 0;
            while (j < part.length && bytes[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * The wallet's accounts (stand-in): sign-up by phone with an SMS code, log-in, sessions by the "sessiontoken"
 * header, the profile, passwords and the bound phone. Accounts are "86-<phone>" or the user id; passwords are kept
 * as the MD5 hex the app sends (plain text is hashed on arrival). There is no SMS: a code is printed to the log
 * and tests read it with smsCode(phone).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountApi extends WalletApi {

    static class User {
        int id;
        String objectId;
        String phone;
        String password;
        String username;
        String avatar = "";
        int role;
        int sex;
        long birthday;
        String province = "";
        String city = "";
        long createdTime;
        int beans;

        JSONObject toNode() {
            JSONArray auths = new JSONArray();
            if (phone != null) {
                auths.add(fields("id", 1, "type", 5, "username", phone.substring(3), "def", 1));
            }
            return fields("id", id, "objectId", objectId, "username", username, "avatar", avatar, "role", role,
                    "sex", sex, "birthday", birthday, "province", province, "city", city, "created_time", createdTime,
                    "beans", String.valueOf(beans), "auth_data_list", auths);
        }

        JSONObject toMember() {
            return fields("user_id", id, "username", username, "avatar", avatar);
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10001;

    /** The last SMS code sent to a phone ("86-<phone>") and not used yet (for tests: the stand-in has no SMS). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Ends every session, as the server does when they expire: the app is asked to log in again. */
    public synchronized void endSessions() {
        sessions.clear();
    }

    /** Dates the sign-up of the user of a phone ("86-<phone>") back (for tests: a user who registered long ago). */
    public synchronized void signedUpAt(String phone, long time) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                user.createdTime = time;
            }
        }
    }

    /** The user of the request's session, or null. */
    synchronized User user(HttpExchange exchange) {
        return sessions.get(exchange.getRequestHeaders().getFirst("sessiontoken"));
    }

    /** The user of the request's session; without one, answers u001 and gives null. */
    User signedIn(HttpExchange exchange) throws IOException {
        User user = user(exchange);
        if (user == null) {
            error(exchange, "u001", "登录已失效，请重新登录");
        }
        return user;
    }

    synchronized User user(int id) {
        return users.get(id);
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        JSONObject in = json(body);
        switch (path) {
            case "user/send_sms_code":
                sendSmsCode(exchange, in.getString("phone"), in.getString("type"));
                return;
            case "user/signup":
                signup(exchange, in.getString("account"), in.getString("sms_code"), in.getString("password"));
                return;
            case "user/login":
                login(exchange, in.getString("account"), in.getString("password"));
                return;
            case "user/forget_password":
                forgetPassword(exchange, in.getString("account"), in.getString("sms_code"), in.getString("password"));
                return;
        }
        User user = signedIn(exchange);
        if (user == null) {
            return;
        }
        switch (path) {
            case "user/get_user_info":
                answer(exchange, user.toNode());
                break;
            case "user/info":
                updateInfo(user, in);
                answer(exchange, result(true, ""));
                break;
            case "user/check_password_valid":
                boolean valid = user.password.equals(hash(query(exchange).get("password")));
                answer(exchange, result(valid, valid ? "" : "原密码错误"));
                break;
            case "user/update_password":
                if (!user.password.equals(hash(in.getString("old_password")))) {
                    answer(exchange, result(false, "原密码错误"));
                } else {
                    user.password = hash(in.getString("new_password"));
                    answer(exchange, result(true, "密码修改成功"));
                }
                break;
            case "user/bind_phone":
            case "user/update_phone":
                bindPhone(exchange, user, in.getString("account"), in.getString("sms_code"), in.getString("password"),
                        path.equals("user/update_phone"));
                break;
            default:
                notFound(exchange);
        }
    }

    private void sendSmsCode(HttpExchange exchange, String phone, String type) throws IOException {
        boolean forNewPhone = "mobile_register".equals(type) || "mobile_bind".equals(type) || "mobile_update".equals(type);
        if (phone == null) {
            error(exchange, "u006", "请填写手机号");
        } else if (forNewPhone && byPhone(phone) != null) {
            error(exchange, "u003", "该手机号已注册");
        } else if (!forNewPhone && byPhone(phone) == null) {
            error(exchange, "u005", "该手机号还没有注册");
        } else {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("stand-in SMS to " + phone + " (" + type + "): " + code);
            answer(exchange, result(true, "验证码已发送"));
        }
    }

    private void signup(HttpExchange exchange, String account, String smsCode, String password) throws IOException {
        if (account == null || password == null) {
            error(exchange, "u006", "请填写完整的信息");
        } else if (byPhone(account) != null) {
            error(exchange, "u003", "该手机号已注册");
        } else if (!useSmsCode(account, smsCode)) {
            error(exchange, "u004", "验证码错误或已失效");
        } else {
            User user = new User();
            user.id = nextId++;
            user.objectId = UUID.randomUUID().toString().replace("-", "");
            user.phone = account;
            user.password = hash(password);
            user.username = "记账用户" + account.substring(account.length() - 4);
            user.createdTime = System.currentTimeMillis();
            users.put(user.id, user);
            answer(exchange, fields("sessionToken", newSession(user)));
        }
    }

    private void login(HttpExchange exchange, String account, String password) throws IOException {
        User user = byPhone(account);
        if (user == null && account != null && account.matches("\\d+")) {
            user = users.get(Integer.valueOf(account));
        }
        if (user == null || password == null || !user.password.equals(hash(password))) {
            error(exchange, "u002", "账号或密码错误");
        } else {
            answer(exchange, fields("sessionToken", newSession(user)));
        }
    }

    private void forgetPassword(HttpExchange exchange, String account, String smsCode, String password) throws IOException {
        User user = byPhone(account);
        if (user == null) {
            error(exchange, "u005", "该手机号还没有注册");
        } else if (password == null) {
            error(exchange, "u006", "请填写新密码");
        } else if (!useSmsCode(account, smsCode)) {
            error(exchange, "u004", "验证码错误或已失效");
        } else {
            user.password = hash(password);
            answer(exchange, result(true, "密码已重置"));
        }
    }

    private void bindPhone(HttpExchange exchange, User user, String account, String smsCode, String password,
                           boolean update) throws IOException {
        if (account == null || password == null) {
            error(exchange, "u006", "请填写完整的信息");
        } else if (byPhone(account) != null) {
            error(exchange, "u003", "该手机号已注册");
        } else if (update && !user.password.equals(hash(password))) {
            error(exchange, "u002", "账号或密码错误");
        } else if (!useSmsCode(account, smsCode)) {
            error(exchange, "u004", "验证码错误或已失效");
        } else {
            user.phone = account;
            user.password = hash(password);
            answer(exchange, result(true, "绑定成功"));
        }
    }

    private void updateInfo(User user, JSONObject in) {
        if (in.containsKey("role")) user.role = in.getIntValue("role");
        if (in.containsKey("sex")) user.sex = in.getIntValue("sex");
        if (in.containsKey("birthday")) user.birthday = in.getLongValue("birthday");
        if (in.containsKey("province")) user.province = in.getString("province");
        if (in.containsKey("city")) user.city = in.getString("city");
        if (in.containsKey("username")) user.username = in.getString("username");
        if (in.containsKey("avatar")) user.avatar = in.getString("avatar");
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private boolean useSmsCode(String phone, String code) {
        boolean valid = code != null && code.equals(smsCodes.get(phone));
        if (valid) {
            smsCodes.remove(phone);
        }
        return valid;
    }

    private String newSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    private static String hash(String password) {
        return password == null || password.matches("[0-9a-f]{32}") ? password : md5(password);
    }
}

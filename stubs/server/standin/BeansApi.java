/*
 * Beans (the app's reward points) on the stand-in server (beans/*): each user's balance (AccountApi.User.beans) and
 * its flow, the tasks (done when the profile shows them done, claimable once with receive_beans), rewards the app
 * reports with add_beans (signed as OrderBuild signs them, once a day each) and invitations by code. It holds no
 * welfare offers (ads).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeansApi extends WalletApi {

    /** OrderBuild's SIGN_KEY. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final int INVITATION_BEANS = 50;

    private static final String[][] JOBS = {
            {"2001", "绑定手机号", "10", "pinkwalletsns://user/bindMobile"},
            {"2002", "填写生日", "10", "pinkwalletsns://user/fillBirthday"},
            {"2003", "选择性别", "5", "pinkwalletsns://user/selectSex"},
            {"2004", "邀请一位好友", "20", "pinkwalletsns://user/invitation"}};
    private static final Map<String, String[]> REWARDS = new HashMap<>();

    static {
        REWARDS.put("1001", new String[]{"分享可萌记账", "5"});
        REWARDS.put("1002", new String[]{"给可萌记账评分", "10"});
        REWARDS.put("1009", new String[]{"记一笔账", "2"});
    }

    private final AccountApi accounts;
    private final Map<Integer, List<JSONObject>> flows = new HashMap<>();
    private final Map<Integer, Set<String>> claimed = new HashMap<>();
    private final Map<Integer, Integer> invitedBy = new HashMap<>();

    public BeansApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        AccountApi.User user = accounts.signedIn(exchange);
        if (user == null) {
            return;
        }
        Map<String, String> query = query(exchange);
        JSONObject in = json(body);
        switch (path) {
            case "beans/get_job_list":
                JSONArray jobs = new JSONArray();
                for (String[] job : JOBS) {
                    jobs.add(fields("code", job[0], "job_name", job[1], "dou", job[2], "action", job[3],
                            "complete", claimed(user).contains(job[0]) ? 2 : done(user, job[0]) ? 1 : 0));
                }
                answer(exchange, fields("job_list", jobs));
                break;
            case "beans/receive_beans":
                String code = query.get("behavior");
                String[] job = null;
                for (String[] held : JOBS) {
                    if (held[0].equals(code)) {
                        job = held;
                    }
                }
                if (job == null || !done(user, code) || !claimed(user).add(code)) {
                    answer(exchange, result(false, job == null ? "没有这个任务" : "任务还没有完成或已领取"));
                } else {
                    earn(user, job[1], Integer.parseInt(job[2]));
                    answer(exchange, result(true, "领取成功"));
                }
                break;
            case "beans/add_beans":
                String behavior = in.getString("behavior");
                String[] reward = REWARDS.get(behavior);
                String daily = behavior + "@" + new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (reward == null || !md5(behavior + SIGN_KEY + in.getLongValue("time")).equals(in.getString("sign"))) {
                    answer(exchange, result(false, "无效的奖励"));
                } else if (!claimed(user).add(daily)) {
                    answer(exchange, result(false, "今天已经领过了"));
                } else {
                    earn(user, reward[0], Integer.parseInt(reward[1]));
                    JSONObject added = result(true, "");
                    added.put("beans", reward[1]);
                    answer(exchange, added);
                }
                break;
            case "beans/get_beans_list":
                List<JSONObject> flow = flow(user);
                int offset = Math.min(Integer.parseInt(query.get("offset")), flow.size());
                answer(exchange, fields("beans_list", flow.subList(offset,
                        Math.min(offset + Integer.parseInt(query.get("length")), flow.size()))));
                break;
            case "beans/get_welfare_list":
                answer(exchange, fields("list", new JSONArray()));
                break;
            case "beans/get_recommend_list":
                JSONArray invitees = new JSONArray();
                for (Map.Entry<Integer, Integer> invitation : invitedBy.entrySet()) {
                    if (invitation.getValue() == user.id) {
                        AccountApi.User friend = accounts.user(invitation.getKey());
                        invitees.add(fields("username", friend.username, "avatar", friend.avatar,
                                "created_time", friend.createdTime, "beans", String.valueOf(INVITATION_BEANS)));
                    }
                }
                answer(exchange, fields("rec_code", code(user), "isRec", invitedBy.containsKey(user.id),
                        "count", invitees.size(), "total_beans", String.valueOf(invitees.size() * INVITATION_BEANS),
                        "list", invitees));
                break;
            case "beans/set_recommend_code":
                String recommendCode = String.valueOf(in.getString("recommend_code"));
                AccountApi.User inviter = recommendCode.matches("KM\\d+")
                        ? accounts.user(Integer.parseInt(recommendCode.substring(2))) : null;
                if (inviter == null || inviter == user || invitedBy.containsKey(user.id)) {
                    answer(exchange, result(false, inviter == null ? "邀请码不存在" : "不能使用这个邀请码"));
                } else {
                    invitedBy.put(user.id, inviter.id);
                    earn(inviter, "邀请好友" + user.username, INVITATION_BEANS);
                    answer(exchange, result(true, "填写成功"));
                }
                break;
            default:
                notFound(exchange);
        }
    }

    private boolean done(AccountApi.User user, String job) {
        switch (job) {
            case "2001":
                return user.phone != null;
            case "2002":
                return user.birthday != 0;
            case "2003":
                return user.sex != 0;
            default:
                return invitedBy.containsValue(user.id);
        }
    }

    private static String code(AccountApi.User user) {
        return "KM" + user.id;
    }

    private void earn(AccountApi.User user, String detail, int beans) {
        user.beans += beans;
        flow(user).add(0, fields("detail", detail, "created_time", System.currentTimeMillis(), "type", 1,
                "beans_num", String.valueOf(beans)));
    }

    private List<JSONObject> flow(AccountApi.User user) {
        if (!flows.containsKey(user.id)) {
            flows.put(user.id, new ArrayList<JSONObject>());
        }
        return flows.get(user.id);
    }

    private Set<String> claimed(AccountApi.User user) {
        if (!claimed.containsKey(user.id)) {
            claimed.put(user.id, new HashSet<String>());
        }
        return claimed.get(user.id);
    }
}

/*
 * Shared ("intimate") books on the stand-in server: groups of users (the creator is the owner, role 1; a group
 * whose owner leaves is dissolved, status 1) and each group's own records of books, categories and bills, with
 * USNs like the personal sync (SyncApi).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupApi extends WalletApi {

    static class Group {
        String id;
        int owner;
        int authority;
        int status;
        List<Integer> members = new ArrayList<>();
        List<SyncApi.Record> records = new ArrayList<>();
        long createdTime = System.currentTimeMillis();
        long updatedTime = createdTime;
    }

    private final AccountApi accounts;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int nextId = 100001;
    private long usn;

    public GroupApi(AccountApi accounts) {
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
        Group group = groups.get(query.containsKey("group_id") ? query.get("group_id") : in.getString("group_id"));
        switch (path) {
            case "group/create":
                group = new Group();
                group.id = String.valueOf(nextId++);
                group.owner = user.id;
                group.authority = in.getIntValue("authority");
                group.members.add(user.id);
                groups.put(group.id, group);
                answer(exchange, fields("result", true, "group_id", group.id, "role", 1, "authority", group.authority,
                        "member", members(group)));
                return;
            case "group/info":
                boolean found = group != null && group.status == 0;
                answer(exchange, fields("result", found, "group_id", query.get("group_id"),
                        "username", found ? accounts.user(group.owner).username : ""));
                return;
            case "group/join":
                if (group == null || group.status != 0) {
                    answer(exchange, result(false, "共享账本不存在"));
                } else {
                    if (!group.members.contains(user.id)) {
                        group.members.add(user.id);
                        group.updatedTime = System.currentTimeMillis();
                    }
                    answer(exchange, result(true, "加入成功"));
                }
                return;
            case "group/my_group":
                JSONArray list = new JSONArray();
                for (Group mine : groups.values()) {
                    if (mine.members.contains(user.id)) {
                        list.add(fields("group_id", mine.id, "status", mine.status, "maxUSN", SyncApi.highestUsn(mine.records),
                                "role", mine.owner == user.id ? 1 : 0, "authority", mine.authority, "member", members(mine),
                                "created_time", mine.createdTime, "updated_time", mine.updatedTime));
                    }
                }
                answer(exchange, fields("count", list.size(), "list", list));
                return;
            case "group/update":
            case "group/delete":
                SyncApi.Record record = null;
                for (Group mine : groups.values()) {
                    for (SyncApi.Record held : mine.records) {
                        if (held.guid.equals(query.get("guid")) && mine.members.contains(user.id)) {
                            record = held;
                        }
                    }
                }
                if (record == null) {
                    error(exchange, "g001", "共享账本不存在");
                } else {
                    boolean delete = path.equals("group/delete");
                    record.change(delete ? record.content : in.getString("content"), delete ? 1 : 0, ++usn);
                    answer(exchange, fields("result", true, "USN", record.usn));
                }
                return;
        }
        if (group == null || !group.members.contains(user.id)) {
            error(exchange, "g001", "共享账本不存在");
            return;
        }
        switch (path) {
            case "group/out":
                group.members.remove(Integer.valueOf(user.id));
                if (group.owner == user.id) {
                    group.status = 1;
                }
                group.updatedTime = System.currentTimeMillis();
                answer(exchange, result(true, "已退出"));
                break;
            case "group/pull":
                List<SyncApi.Record> ofStruct = new ArrayList<>();
                for (SyncApi.Record held : group.records) {
                    if (held.struct == Integer.parseInt(query.get("struct"))) {
                        ofStruct.add(held);
                    }
                }
                JSONArray nodes = new JSONArray();
                for (SyncApi.Record held : SyncApi.Record.after(ofStruct, Long.parseLong(query.get("USN")),
                        Integer.parseInt(query.get("limit")))) {
                    nodes.add(held.toNode());
                }
                answer(exchange, fields("count", nodes.size(), "list", nodes));
                break;
            case "group/push":
                SyncApi.Record pushed = SyncApi.Record.held(group.records, in.getIntValue("struct"), in.getString("content"));
                if (pushed == null) {
                    pushed = new SyncApi.Record(user.id, in.getIntValue("struct"), in.getString("content"), ++usn);
                    pushed.groupId = group.id;
                    group.records.add(pushed);
                }
                answer(exchange, fields("result", true, "guid", pushed.guid, "USN", pushed.usn));
                break;
            default:
                notFound(exchange);
        }
    }

    private JSONArray members(Group group) {
        JSONArray members = new JSONArray();
        for (int id : group.members) {
            members.add(accounts.user(id).toMember());
        }
        return members;
    }
}

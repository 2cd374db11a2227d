/*
 * The wallet's personal sync (stand-in; server-api.md section 3): one row per record of a user (guid, struct, the
 * content as an opaque JSON string, status 0 live / 1 deleted, USN, times). Every push, update and delete gives the
 * record the next USN; a pull returns a struct's records above the client's USN in USN order, deleted ones too
 * (with their content). A push of a record already held (same user, struct and content data_uuid) returns it.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SyncApi extends WalletApi {

    /** A synced record, personal or (with a group id) of a shared book. */
    static class Record {
        String guid = UUID.randomUUID().toString().replace("-", "");
        String groupId;
        int userId;
        int struct;
        String content;
        int status;
        long usn;
        long createdTime = System.currentTimeMillis();
        long updatedTime = createdTime;

        Record(int userId, int struct, String content, long usn) {
            this.userId = userId;
            this.struct = struct;
            this.content = content;
            this.usn = usn;
        }

        /** The live record of a struct in a list that has the content's data_uuid, or null. */
        static Record held(List<Record> records, int struct, String content) {
            String dataUuid = dataUuid(content);
            for (Record record : records) {
                if (record.status == 0 && record.struct == struct && dataUuid != null && dataUuid.equals(dataUuid(record.content))) {
                    return record;
                }
            }
            return null;
        }

        static String dataUuid(String content) {
            JSONObject object = JSON.parseObject(content);
            return object == null ? null : object.getString("data_uuid");
        }

        void change(String content, int status, long usn) {
            this.content = content;
            this.status = status;
            this.usn = usn;
            updatedTime = System.currentTimeMillis();
        }

        JSONObject toNode() {
            return fields("guid", guid, "struct", struct, "content", content, "status", status, "USN", usn,
                    "user_id", userId, "data_user_id", userId, "group_id", groupId, "created_time", createdTime,
                    "updated_time", updatedTime);
        }

        /** The records of a list above a USN, in USN order, at most limit of them. */
        static List<Record> after(List<Record> records, long usn, int limit) {
            List<Record> after = new ArrayList<>();
            for (Record record : records) {
                if (record.usn > usn) {
                    after.add(record);
                }
            }
            after.sort(Comparator.comparingLong(record -> record.usn));
            return after.size() > limit ? after.subList(0, limit) : after;
        }
    }

    private final AccountApi accounts;
    private final List<Record> records = new ArrayList<>();
    private long usn;

    public SyncApi(AccountApi accounts) {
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
            case "sync/getSyncState":
                List<Record> own = records(user.id, 0);
                long lastUpdated = 0;
                for (Record record : own) {
                    lastUpdated = Math.max(lastUpdated, record.updatedTime);
                }
                answer(exchange, fields("updateCount", highestUsn(own), "userLastUpdated", lastUpdated,
                        "fullSyncBefore", 0, "uploaded", own.size(), "serverTime", System.currentTimeMillis()));
                break;
            case "sync/syncPull":
                long afterUsn = Long.parseLong(query.get("afterUSN"));
                List<Record> pulled = Record.after(records(user.id, Integer.parseInt(query.get("struct"))), afterUsn,
                        Integer.parseInt(query.get("maxEntries")));
                JSONArray nodes = new JSONArray();
                for (Record record : pulled) {
                    nodes.add(record.toNode());
                }
                answer(exchange, fields("serverTime", System.currentTimeMillis(),
                        "chunkHighUSN", pulled.isEmpty() ? afterUsn : pulled.get(pulled.size() - 1).usn,
                        "updateCount", highestUsn(records(user.id, 0)), "records", nodes));
                break;
            case "sync/syncPush":
                Record pushed = push(user.id, in.getIntValue("struct"), in.getString("content"));
                answer(exchange, fields("guid", pushed.guid, "USN", pushed.usn));
                break;
            case "sync/syncUpdate":
                change(exchange, user, query.get("guid"), in.getString("content"), 0);
                break;
            case "sync/syncDelete":
                change(exchange, user, query.get("guid"), null, 1);
                break;
            case "sync/syncDeleteList":
                for (Object guid : in.getJSONArray("guids")) {
                    Record record = record(user.id, (String) guid);
                    if (record != null) {
                        record.change(record.content, 1, ++usn);
                    }
                }
                answer(exchange, fields("result", true, "message", "", "lastUSN", highestUsn(records(user.id, 0))));
                break;
            default:
                notFound(exchange);
        }
    }

    private Record push(int userId, int struct, String content) {
        Record pushed = Record.held(records(userId, struct), struct, content);
        if (pushed == null) {
            pushed = new Record(userId, struct, content, ++usn);
            records.add(pushed);
        }
        return pushed;
    }

    /** An update (content) or a delete (status 1, the content kept) of one of the user's records. */
    private void change(HttpExchange exchange, AccountApi.User user, String guid, String content, int status) throws IOException {
        Record record = record(user.id, guid);
        if (record == null) {
            error(exchange, "s001", "同步数据不存在");
        } else {
            record.change(content == null ? record.content : content, status, ++usn);
            answer(exchange, fields("result", true, "message", "", "lastUSN", record.usn));
        }
    }

    private Record record(int userId, String guid) {
        for (Record record : records) {
            if (record.userId == userId && record.guid.equals(guid)) {
                return record;
            }
        }
        return null;
    }

    /** The user's records of a struct (0: of every struct). */
    List<Record> records(int userId, int struct) {
        List<Record> own = new ArrayList<>();
        for (Record record : records) {
            if (record.userId == userId && (struct == 0 || record.struct == struct)) {
                own.add(record);
            }
        }
        return own;
    }

    static long highestUsn(List<Record> records) {
        long highest = 0;
        for (Record record : records) {
            highest = Math.max(highest, record.usn);
        }
        return highest;
    }
}

/*
 * Builds HttpRequest objects for the sync and group endpoints under ApiUtil.SNS_API_URL. The
 * entity serializers (getBookJson, getTypeJson, getBillJson, getWalletAccountJson,
 * getWantPurchaseJson, getEventDayJson) each start from getBaseJson and add their own fields. The
 * push, update and group methods then turn that JSON into text and place it under a "content" key.
 * Personal pushes go through syncPushData with a struct number chosen per entity (bill 1, type 2,
 * book 3, wallet account 4, want purchase 5, event day 6), and personal updates go through
 * syncUpdateData keyed by the record's objectId. The group methods reuse the same serializers, and
 * the same struct numbers for books, types and bills.
 */
package net.alvirix.wallet.net.build;

import android.text.TextUtils;

import java.util.List;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncBuild {
    public static HttpRequest getSyncState() {
        // Builds a token request with no parameters and no body for the sync state endpoint.
        String path = ApiUtil.SNS_API_URL + "sync/getSyncState";
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path));
        return builder.build();
    }

    /**
     * 分页拉取
     */
    public static HttpRequest syncPull(long afterUSN, int maxEntries, int struct, boolean include) {
        // Query values are appended as given, e.g. afterUSN 120, maxEntries 50, struct 1, include
        // true gives sync/syncPull?afterUSN=120&maxEntries=50&struct=1&include=true.
        String path = ApiUtil.SNS_API_URL + "sync/syncPull?afterUSN=" + afterUSN + "&maxEntries=" + maxEntries + "&struct=" + struct + "&include=" + include;
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path));
        return builder.build();
    }

    public static HttpRequest syncPushBook(AccountNode book) {
        // Struct 3 marks book content, the same number pushGroupBookData uses for books.
        JSONObject obj = SyncBuild.getBookJson(book);
        return SyncBuild.syncPushData(3, obj.toString());
    }

    public static HttpRequest syncPushType(AccountTypeNode typeNode, String book_guid) {
        JSONObject obj = SyncBuild.getTypeJson(typeNode, book_guid);
        return SyncBuild.syncPushData(2, obj.toString());
    }

    public static HttpRequest syncPushBill(AccountBookNode accountNode, String book_guid, String[] accounts) {
        // accounts is passed straight to getBillJson, which may read indexes 0 to 2 from it.
        JSONObject obj = SyncBuild.getBillJson(accountNode, book_guid, accounts);
        return SyncBuild.syncPushData(1, obj.toString());
    }

    public static HttpRequest syncPushWalletAccount(WalletAccountNode accountNode) {
        JSONObject object = SyncBuild.getWalletAccountJson(accountNode);
        return SyncBuild.syncPushData(4, object.toString());
    }

    public static HttpRequest syncPushWantPurchase(WantPurchaseNode wantPurchaseNode) {
        JSONObject object = SyncBuild.getWantPurchaseJson(wantPurchaseNode);
        return SyncBuild.syncPushData(5, object.toString());
    }

    public static HttpRequest syncPushEventDay(EventDayNode eventDayNode) {
        JSONObject object = SyncBuild.getEventDayJson(eventDayNode);
        return SyncBuild.syncPushData(6, object.toString());
    }

    /**
     * 上传数据
     */
    public static HttpRequest syncPushData(int struct, String context) {
        String path = ApiUtil.SNS_API_URL + "sync/syncPush";
        JSONObject object = new JSONObject();
        try {
            // The user id is read from the PeopleNodeManager singleton when the request is built,
            // so the request carries whichever user is current at that moment.
            object.put("user_id", PeopleNodeManager.getInstance().getUid());
            object.put("struct", struct);
            // content is the entity JSON already turned into text, so it is stored as a string
            // value and not as a nested object.
            object.put("content", context);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, so the catch logs the error
            // and the request is still built with the fields set so far.
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(object.toString());
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path, body));
        return builder.build();
    }

    public static HttpRequest syncUpdateBook(AccountNode book) {
        JSONObject obj = SyncBuild.getBookJson(book);
        // The server copy is addressed by the record's objectId, while data_uuid in the body comes
        // from getBaseJson; both come from the same RecordNode.
        String guid = book.getRecordNode().getObjectId();
        return SyncBuild.syncUpdateData(guid, obj.toString());
    }

    public static HttpRequest syncUpdateType(AccountTypeNode typeNode, String book_guid) {
        JSONObject obj = SyncBuild.getTypeJson(typeNode, book_guid);
        String guid = typeNode.getRecordNode().getObjectId();
        return SyncBuild.syncUpdateData(guid, obj.toString());
    }

    public static HttpRequest syncUpdateBill(AccountBookNode accountNode, String book_guid, String[] accounts) {
        JSONObject obj = SyncBuild.getBillJson(accountNode, book_guid, accounts);
        String guid = accountNode.getRecordNode().getObjectId();
        return SyncBuild.syncUpdateData(guid, obj.toString());
    }

    public static HttpRequest syncUpdateWalletAccount(WalletAccountNode accountNode) {
        JSONObject object = SyncBuild.getWalletAccountJson(accountNode);
        String guid = accountNode.getRecordNode().getObjectId();
        return SyncBuild.syncUpdateData(guid, object.toString());
    }

    public static HttpRequest syncUpdateWantPurchase(WantPurchaseNode wantPurchaseNode) {
        JSONObject object = SyncBuild.getWantPurchaseJson(wantPurchaseNode);
        String guid = wantPurchaseNode.getRecordNode().getObjectId();
        return SyncBuild.syncUpdateData(guid, object.toString());
    }

    public static HttpRequest syncUpdateEventDay(EventDayNode eventDayNode) {
        JSONObject object = SyncBuild.getEventDayJson(eventDayNode);
        String guid = eventDayNode.getRecordNode().getObjectId();
        return SyncBuild.syncUpdateData(guid, object.toString());
    }

    /**
     * 更新数据
     */
    public static HttpRequest syncUpdateData(String guid, String content) {
        // The record is chosen by the guid query parameter, and the body carries only the content
        // string, with no struct or user_id, unlike syncPushData.
        String path = ApiUtil.SNS_API_URL + "sync/syncUpdate?guid=" + guid;
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(obj.toString());
        // Updates go through putTokenRequest, while pushes go through getTokenRequest with a body.
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.putTokenRequest(path, body));
        return builder.build();
    }

    /**
     * 删除数据
     */
    public static HttpRequest syncDeleteData(String guid) {
        String path = ApiUtil.SNS_API_URL + "sync/syncDelete?guid=" + guid;
        // This overload carries the guid in the URL and sends no body; the list overload sends the
        // guids in a body instead.
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.DeleteTokenRequest(path));
        return builder.build();
    }

    /**
     * 删除数据
     */
    public static HttpRequest syncDeleteData(List<String> guids) {
        String path = ApiUtil.SNS_API_URL + "sync/syncDeleteList";
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Guids are added in list order and duplicates are kept. An empty list sends
            // {"guids":[]}, and a null list throws before any request is built.
            for (String guid : guids) {
                array.put(guid);
            }
            object.put("guids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(object.toString());
        // Unlike the single-guid overload, DeleteTokenRequest is given a body here.
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.DeleteTokenRequest(path, body));
        return builder.build();
    }

    public static JSONObject getBookJson(AccountNode book) {
        // Starts from the shared base fields. If a put fails, the caller gets the partly filled
        // object.
        JSONObject obj = SyncBuild.getBaseJson(book.getRecordNode());
        try {
            obj.put("account_name", book.getAccount_name());
            obj.put("icon", book.getAccount_icon());
            obj.put("sortIndex", book.getSortIndex());
            // type is set only for the two literal account ids: 1 for default_account and 2 for
            // no_choose_account. Any other book has no type key, and calling equals on the literal
            // means a null account id does not throw.
            if ("default_account".equals(book.getRecordNode().getAccount_id())) {
                obj.put("type", 1);
            }
            if ("no_choose_account".equals(book.getRecordNode().getAccount_id())) {
                obj.put("type", 2);
            }
            obj.put("account_scene", book.getAccount_type());
            // When a budget exists, plan is an array with exactly one entry. Without a budget, the
            // key is absent.
            BudgetNode budgetNode = book.getBudgetNode();
            if (null != budgetNode) {
                JSONArray planArray = new JSONArray();
                JSONObject planObject = new JSONObject();
                planObject.put("money", budgetNode.getMoney());
                // A null or empty budget type is sent as "month".
                planObject.put("type", TextUtils.isEmpty(budgetNode.getType()) ? "month" : budgetNode.getType());
                planObject.put("repeat_type", budgetNode.getRepeat_type());
                // The boolean open flag is sent as the number 1 or 0.
                planObject.put("open_budget", budgetNode.isOpen_budget() ? 1 : 0);
                planArray.put(planObject);
                obj.put("plan", planArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject getWalletAccountJson(WalletAccountNode walletAccountNode) {
        JSONObject obj = SyncBuild.getBaseJson(walletAccountNode.getRecordNode());
        try {
            obj.put("name", walletAccountNode.getName());
            obj.put("roles", walletAccountNode.getRoles());
            // hidden becomes true only for a stored 1, and isSystem becomes true only for a stored
            // 0, so the two integers are narrowed to booleans by different rules.
            obj.put("hidden", walletAccountNode.getHidden() == 1);
            obj.put("bankName", walletAccountNode.getBankName());
            obj.put("isSystem", walletAccountNode.getIsSystem() == 0);
            obj.put("creditLimit", walletAccountNode.getCreditLimit());
            obj.put("accountInfoType", walletAccountNode.getWalletAccountType());
            obj.put("repaymentDate", walletAccountNode.getRepaymentDate());
            obj.put("sortIndex", walletAccountNode.getSortIndex());
            obj.put("includeTotal", walletAccountNode.getIncludeTotal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject getWantPurchaseJson(WantPurchaseNode wantPurchaseNode) {
        JSONObject obj = SyncBuild.getBaseJson(wantPurchaseNode.getRecordNode());
        try {
            obj.put("title", wantPurchaseNode.getTitle());
            obj.put("money", wantPurchaseNode.getMoney());
            obj.put("sortIndex", wantPurchaseNode.getSortIndex());
            obj.put("complete", wantPurchaseNode.getComplete());
            // type_guid is written only when both the identifier and the type node are set.
            // Otherwise the key is left out rather than sent as null.
            if (null != wantPurchaseNode.getIdentifier() && null != wantPurchaseNode.getTypeNode()) {
                obj.put("type_guid", wantPurchaseNode.getTypeNode().getRecordNode().getObjectId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject getEventDayJson(EventDayNode eventDayNode) {
        JSONObject obj = SyncBuild.getBaseJson(eventDayNode.getRecordNode());
        try {
            obj.put("eventType", eventDayNode.getEventType());
            obj.put("money", eventDayNode.getMoney());
            obj.put("title", eventDayNode.getTitle());
            obj.put("nextRemindTime", eventDayNode.getNextRemindTime());
            obj.put("endRemindTime", eventDayNode.getEndRemindTime());
            obj.put("lastRemindTime", eventDayNode.getLastRemindTime());
            obj.put("loopType", eventDayNode.getLoopType());
            obj.put("remindCount", eventDayNode.getRemindCount());
            // The node's status is sent under the key complete.
            obj.put("complete", eventDayNode.getStatus());
            obj.put("loopInterval", eventDayNode.getLoopInterval());
            obj.put("firstRemindTime", eventDayNode.getFirstRemindTime());
            // moneyType 0 maps to "expenses" and any other value maps to "income", e.g. 1 gives
            // "income".
            obj.put("moneyType", eventDayNode.getMoneyType() == 0 ? "expenses" : "income");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject getTypeJson(AccountTypeNode typeNode, String book_guid) {
        JSONObject obj = SyncBuild.getBaseJson(typeNode.getRecordNode());
        try {
            // A null or empty book guid leaves account_guid out of the object.
            if (!TextUtils.isEmpty(book_guid)) {
                obj.put("account_guid", book_guid);
            }
            // Uses the same mapping as event days: 0 becomes "expenses" and anything else becomes
            // "income".
            obj.put("category", typeNode.getMoneyType() == 0 ? "expenses" : "income");
            obj.put("name", typeNode.getTypeName());
            obj.put("icon", typeNode.getTypeIcon());
            // hidden is true for any non-zero hide value.
            obj.put("hidden", typeNode.getHide() != 0);
            obj.put("systemId", typeNode.getSystemId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject getBillJson(AccountBookNode bill, String book_guid, String[] accounts) {
        JSONObject obj = SyncBuild.getBaseJson(bill.getRecordNode());
        try {
            obj.put("money", bill.getMoney());
            obj.put("category", bill.getMoney_type() == 0 ? "expenses" : "income");
            // type_guid and system_id are sent only when walletAccountType and accountBookType are
            // both 0 and a type node is attached. For example, walletAccountType 2 drops both
            // keys.
            if (bill.getRecordNode().getWalletAccountType() == 0 && bill.getRecordNode().getAccountBookType() == 0 &&
                    bill.getTypeNode() != null) {
                obj.put("type_guid", bill.getTypeNode().getRecordNode().getObjectId());
                obj.put("system_id", bill.getTypeNode().getSystemId());
            }
            obj.put("remark", bill.getNote());
            obj.put("created_time", bill.getRecordNode().getYmd_hms());
            obj.put("bookCreateTime", bill.getRecordNode().getCreate_time());
            if (!TextUtils.isEmpty(book_guid)) {
                obj.put("account_guid", book_guid);
            }
            // attachments is always written, as {} when the bill has neither images nor a video.
            JSONObject attachments = new JSONObject();
            if (null != bill.getAttachments() && null != bill.getAttachments().getImages()) {
                JSONArray images = new JSONArray();
                for (Attachment att : bill.getAttachments().getImages()) {
                    // Only images whose updateStatus is 1 are listed, so if none qualify, images
                    // is an empty array.
                    if (att.getUpdateStatus() == 1) {
                        images.put(att.toSyncInfo());
                    }
                }
                attachments.put("images", images);
            }

            // At most one video is sent, wrapped in a one-element array.
            if (null != bill.getVideoAtt()) {
                JSONArray videos = new JSONArray();
                videos.put(bill.getVideoAtt().toSyncInfo());
                attachments.put("videos", videos);
            }
            obj.put("attachments", attachments);
            if (bill.getLabelNode() != null) {
                obj.put("label", bill.getLabelNode().toSyncInfo());
            }
            obj.put("billType", bill.getBillType());
            if (!TextUtils.isEmpty(bill.getLbs())) {
                // lbs is stored as JSON text and parsed again so that it nests as an object. Text
                // that is not valid JSON throws JSONException, which ends the try block and leaves
                // every later field out of the result. statisLbs below is handled the same way.
                obj.put("lbs", new JSONObject(bill.getLbs()));
            }
            if (!TextUtils.isEmpty(bill.getStatisLbs())) {
                obj.put("statisLbs", new JSONObject(bill.getStatisLbs()));
            }
            obj.put("walletAccountType", bill.getRecordNode().getWalletAccountType());
            // innerBill is true only when the stored flag is exactly 1.
            if (bill.getRecordNode().getWalletAccountInnerBill() == 1) {
                //内部账单
                obj.put("innerBill", true);
            } else {
                obj.put("innerBill", false);
            }

            // accounts holds the belong, from and to guids at indexes 0, 1 and 2. An index is read
            // only when the matching UUID is non-empty, so a shorter array works only while the
            // later UUIDs are empty, and an out-of-range index is not caught here. An empty UUID
            // sends an empty string.
            obj.put("belongAccount_guid", !TextUtils.isEmpty(bill.getRecordNode().getWalletAccountUUID()) ? accounts[0] : "");
            obj.put("fromAccount_guid", !TextUtils.isEmpty(bill.getRecordNode().getFromWalletAccountUUID()) ? accounts[1] : "");
            obj.put("toAccount_guid", !TextUtils.isEmpty(bill.getRecordNode().getToWalletAccountUUID()) ? accounts[2] : "");

            obj.put("accountBookType", bill.getRecordNode().getAccountBookType());
            obj.put("fromWhere", bill.getRecordNode().getFromWhere());
            obj.put("eventBillStatus", bill.getRecordNode().getEventBillStatus());
            obj.put("book_belong_other", bill.getRecordNode().getBook_belong_other());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Every entity serializer starts from this object, so createdTime, updatedTime and data_uuid
     * appear in all synced content. A null node throws before any field is set.
     */
    public static JSONObject getBaseJson(RecordNode node) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("createdTime", node.getCreate_time());
            obj.put("updatedTime", node.getUpdate_time());
            obj.put("data_uuid", node.getData_uuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static HttpRequest getMyGroup() {
        // Builds a token request with no parameters for group/my_group.
        String path = ApiUtil.SNS_API_URL + "group/my_group";
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path));
        return builder.build();
    }

    /**
     * 拉取团队账本数据
     */
    public static HttpRequest pullGroupBookData(String group_id, long USN) {
        // Books are always pulled with a fixed limit of 400, while types and bills use the
        // caller's limit.
        return pullGroupData(group_id, 3, USN, 400);
    }

    public static HttpRequest pullGroupTypeData(String group_id, long USN, int limit) {
        return pullGroupData(group_id, 2, USN, limit);
    }

    public static HttpRequest pullGroupBillData(String group_id, long USN, int limit) {
        return pullGroupData(group_id, 1, USN, limit);
    }

    private static HttpRequest pullGroupData(String group_id, int structure, long USN, int limit) {
        // For example, group_id g1, struct 2, USN 0 and limit 100 give
        // group/pull?group_id=g1&struct=2&USN=0&limit=100.
        String path = ApiUtil.SNS_API_URL + "group/pull?group_id=" + group_id + "&struct=" + structure + "&USN=" + USN + "&limit=" + limit;
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path));
        return builder.build();
    }


    /**
     * 上传团队账本数据
     */
    public static HttpRequest pushGroupBookData(String group_id, AccountNode book) {
        JSONObject obj = SyncBuild.getBookJson(book);
        String guid = book.getRecordNode().getObjectId();
        // Group pushes wrap the content together with its struct number through buildContentJson,
        // and add no user_id, unlike syncPushData.
        return SyncBuild.pushGroupData(group_id, guid, SyncBuild.buildContentJson(3, obj.toString()));
    }

    public static HttpRequest pushGroupTypeData(String group_id, AccountTypeNode typeNode, String book_guid) {
        JSONObject obj = SyncBuild.getTypeJson(typeNode, book_guid);
        String guid = typeNode.getRecordNode().getObjectId();
        return SyncBuild.pushGroupData(group_id, guid, SyncBuild.buildContentJson(2, obj.toString()));
    }

    public static HttpRequest pushGroupBillData(String group_id, AccountBookNode bill, String book_guid, String[] accounts) {
        JSONObject obj = SyncBuild.getBillJson(bill, book_guid, accounts);
        String guid = bill.getRecordNode().getObjectId();
        return SyncBuild.pushGroupData(group_id, guid, SyncBuild.buildContentJson(1, obj.toString()));
    }

    private static HttpRequest pushGroupData(String group_id, String guid, JSONObject object) {
        // The group is chosen in the query string, and the body is the struct and content object.
        String path = ApiUtil.SNS_API_URL + "group/push?group_id=" + group_id;
        RequestBody body = ApiUtil.createBody(object.toString());
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path, body));
        return builder.build();
    }

    private static JSONObject buildContentJson(int struct, String context) {
        JSONObject object = new JSONObject();
        try {
            // Passing -1 leaves out the struct key. Group updates pass -1 and name the record by
            // guid in the URL instead.
            if (struct != -1) {
                object.put("struct", struct);
            }
            object.put("content", context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 更新团队账本数据
     */
    public static HttpRequest updateGroupBookData(AccountNode book) {
        JSONObject obj = SyncBuild.getBookJson(book);
        String guid = book.getRecordNode().getObjectId();
        return SyncBuild.updateGroupData(guid, SyncBuild.buildContentJson(-1, obj.toString()));
    }

    public static HttpRequest updateGroupTypeData(AccountTypeNode typeNode, String book_guid) {
        JSONObject obj = SyncBuild.getTypeJson(typeNode, book_guid);
        String guid = typeNode.getRecordNode().getObjectId();
        return SyncBuild.updateGroupData(guid, SyncBuild.buildContentJson(-1, obj.toString()));
    }

    public static HttpRequest updateGroupBilleData(AccountBookNode bill, String book_guid, String[] accounts) {
        JSONObject obj = SyncBuild.getBillJson(bill, book_guid, accounts);
        String guid = bill.getRecordNode().getObjectId();
        return SyncBuild.updateGroupData(guid, SyncBuild.buildContentJson(-1, obj.toString()));
    }

    private static HttpRequest updateGroupData(String guid, JSONObject object) {
        String path = ApiUtil.SNS_API_URL + "group/update?guid=" + guid;
        RequestBody body = ApiUtil.createBody(object.toString());
        // Like syncUpdateData, group updates go through putTokenRequest.
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.putTokenRequest(path, body));
        return builder.build();
    }

    /**
     * 删除团队账本数据
     */
    public static HttpRequest deleteGroupData(String guid) {
        String path = ApiUtil.SNS_API_URL + "group/delete?guid=" + guid;
        // Group delete sends only the record guid; no group id is included.
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.DeleteTokenRequest(path));
        return builder.build();
    }

}

/*
 * Uploads local image files to an UpYun bucket in two synchronous phases. First, each file gets a
 * save key under a per-user, per-month folder, wrapped into a Base64 policy, and all policies go
 * out in one batch request that returns one UpYunNode per file with its policy and signature.
 * Second, each file is posted as a multipart form using its node's policy and signature, and the
 * outcome, dimensions and save key are written back onto that node. The files and savePaths fields
 * carry state between the phases and are replaced by each list upload, so overlapping calls on one
 * instance would overwrite them.
 */
package net.alvirix.wallet.net.up_yun;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.UpYunNode;
import net.alvirix.wallet.net.node.UpYunNodes;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.ImageInfo;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.SecurityLib;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * upyun客户端
 */

public class UpYunClient {

    private Context context;
    private String bucket;
    /**
     * Files of the current batch, paired with the returned nodes by position in uploadFiles.
     */
    private List<File> files;
    /**
     * Save keys in the same order as files; uploadBatch copies them onto the nodes by index.
     */
    private List<String> savePaths;

    public static final String XXT_AVATAR = "xxt-pink-portrait";
    public static final String XXT_AVATAR_HOST = "http://icon.app.example";
    public static final String XXT_PHOTO = "xxt-pink-photo";
    public static final String XXT_PHOTO_HOST = "http://img.app.example";

    public UpYunClient(Context context) {
        this.context = context;
        // Without an explicit bucket, uploads go to the photo bucket.
        bucket = XXT_PHOTO;
    }

    public UpYunClient(Context context, String bucket) {
        this.context = context;
        this.bucket = bucket;
    }

    //上传单张
    public UpYunNode fromUpLoad(String filePath){
        List<String> paths = new ArrayList<>();
        paths.add(filePath);
        List<UpYunNode> nodes = fromUpLoad(paths);
        // Null means the batch request failed or returned no nodes; otherwise the node for the
        // single file.
        return  nodes != null ? nodes.get(0) : null;
    }

    //上传多张
    public List<UpYunNode> fromUpLoad(List<String> filePaths){
        List<UpYunNode> list = null;
        // Null or empty input returns null without sending any request.
        if (filePaths == null || filePaths.size() == 0) {
            return list;
        }
        files = new ArrayList<>();
        File file;
        for (String filePath : filePaths) {
            file = new File(filePath);
            files.add(file);
        }
        JSONArray params = buildUploadArray(files);
        list = uploadBatch(params);
        return list;
    }

    public void fromUpLoad(AccountBookNode node) {
        Attachments attachments = node.getAttachments();
        if (attachments == null || attachments.getImages() == null || attachments.getImages().size() == 0) {
            return;
        }
        List<String> batch = new ArrayList<>();
        for (Attachment attachment : attachments.getImages()) {
            // Status 0 marks an image not yet uploaded; the second loop sets 1 after a successful
            // upload.
            if (attachment.getUpdateStatus() == 0) {
                batch.add(attachment.getPath());
            }
        }
        List<UpYunNode> list = fromUpLoad(batch);
        if (list == null) {
            return;
        }
        // The second loop applies the same status filter in the same order, so the nth pending
        // attachment receives the nth node. Failed nodes leave status 0, so a later call retries
        // them.
        int index = 0;
        for (Attachment attachment : attachments.getImages()) {
            if (attachment.getUpdateStatus() == 0) {
                UpYunNode node1 = list.get(index);
                if (node1.isSuccess()) {
                    attachment.setServerPath(XXT_PHOTO_HOST + node1.getSaveKey());
                    attachment.setUpdateStatus(1);
                    attachment.setInfo(new ImageInfo(node1.getImage_width(), node1.getImage_heigh()));
                }
                index++;
            }
        }
    }

    private JSONArray buildUploadArray(List<File> files) {
        JSONArray params = new JSONArray();
        savePaths = new ArrayList<>();
        // The folder is the SecurityLib value for the current uid, then "KM", then the current
        // year-month. A file a.jpg becomes that folder plus a separator plus "a.jpg", so
        // same-named files in one month share a key.
        String filePath = SecurityLib.getUpyunNode(PeopleNodeManager.getInstance().getUid() + "") + "KM" + File.separator + CalendarUtil.getCurrentYM();
        String saveKey;
        for (File file : files) {
            String filename = file.getName();
            saveKey = filePath + File.separator + filename;
            savePaths.add(saveKey);
            params.put(encodePolicy(saveKey));
        }
        return params;
    }

    private List<UpYunNode> uploadBatch(JSONArray params) {
        // One synchronous request sends every policy, and the response is parsed into UpYunNodes.
        UpYunNodes nodes = (UpYunNodes) HttpClient.getInstance().syncEnqueue(ApiBuild.upYun(bucket, params), new BaseResponseHandler<>(context, UpYunNodes.class));
        List<UpYunNode> list = null;
        if (nodes == null) {
            return list;
        }
        list = nodes.getList();
        // An empty node list is treated like a failed request.
        if (list == null || list.size() == 0) {
            return null;
        }
        // Save keys are assigned by position, relying on the response listing nodes in request
        // order.
        for (int i = 0; i < savePaths.size(); i++) {
            list.get(i).setSaveKey(savePaths.get(i));
        }
        list = uploadFiles(list);
        return list;
    }

    private List<UpYunNode> uploadFiles(List<UpYunNode> list) {
        for (int i = 0; i < list.size(); i++) {
            File file = files.get(i);
            UpYunNode node = list.get(i);
            uploadFile(file, node);
        }
        return list;
    }

    private void uploadFile(File file, UpYunNode node) {
        HttpRequest request = buildUploadRequest(file, node);
        // Any non-empty response counts as success, even if JSON parsing fails and the dimensions
        // stay unset.
        String result = (String) HttpClient.getInstance().syncEnqueue(request, new BaseResponseHandler<>(context, String.class));
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt yields 0 when a key is absent.
                int image_width = jsonObject.optInt("image-width");
                int image_height = jsonObject.optInt("image-height");
                node.setImage_width(image_width);
                node.setImage_heigh(image_height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            node.setSuccess(true);
        } else {
            node.setSuccess(false);
        }
    }

    private HttpRequest buildUploadRequest(File file, UpYunNode node) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(null, file))
                .addFormDataPart("policy", node.getPolicy())
                .addFormDataPart("signature", node.getSignature())
                .addFormDataPart("Content-Length", file.length() + "")
                .build();
        Request request = new Request.Builder()
                .addHeader("x-upyun-api-version", "2")
                .url(ApiUtil.UPYUN_API_URL + bucket)
                .post(requestBody)
                .build();
        HttpRequest httpRequest = new HttpRequest.Builder().request(request).build();
        return httpRequest;
    }

    /**
     * 生成Base64编码后的policy
     */
    private String encodePolicy(String saveKey) {
        Map<String, Object> policyMap = buildPolicyMap(saveKey);
        return encodePolicy(policyMap);
    }

    /**
     * 生成policy 生成公共的参数
     */
    private Map<String, Object> buildPolicyMap(String saveKey) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bucket", bucket);
        // Expiration is in Unix seconds, 1800 past now; for example, 1,700,000,000 becomes
        // 1,700,001,800.
        map.put("expiration", (System.currentTimeMillis() / 1000) + 30 * 60);// 半个小时有效
        map.put("save-key", saveKey);
        Map<String, Object> val = new HashMap<String, Object>();
        val.putAll(map);

        return val;
    }

    private String encodePolicy(Map<String, Object> params) {
        // The policy is the map serialized as a JSON object and then Base64-encoded.
        return Base64Coder.encodeString(new JSONObject(params).toString());
    }


    //处理下载路径
    public static String getAvatar(String avatar) {
        // Empty input yields "", values already starting with "http" pass through, and a relative
        // path such as "/u/1.png" gets the avatar host prepended.
        if (TextUtils.isEmpty(avatar)) {
            return "";
        }
        if (avatar.startsWith("http")) {
            return avatar;
        }
        avatar = XXT_AVATAR_HOST + avatar;
        return avatar;
    }
}

/*
 * Describes one image attachment by its local path, server path, upload status and optional size,
 * and turns itself into JSON for sync.
 */
package net.alvirix.wallet.node;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Attachment implements Serializable {
    private String path;
    private String serverPath;
    private int updateStatus;
    private ImageInfo info;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public ImageInfo getInfo() {
        return info;
    }

    public void setInfo(ImageInfo info) {
        this.info = info;
    }

    /**
     * 显示用的图片地址：本地图片优先，否则为服务器地址
     */
    public String photoPath() {
        // When path is null or empty the result is serverPath, which may itself be null.
        return TextUtils.isEmpty(path) ? serverPath : path;
    }

    /**
     * Only serverPath is sent, never the local path. The info object with width and height is
     * added only when info is set.
     */
    public JSONObject toSyncInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", serverPath);
            if (info != null) {
                JSONObject infoObject = new JSONObject();
                infoObject.put("width", info.getWidth());
                infoObject.put("height", info.getHeight());
                jsonObject.put("info", infoObject);
            }
        } catch (JSONException e) {
            // A JSON error is printed and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}

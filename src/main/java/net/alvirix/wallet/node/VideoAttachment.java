/*
 * Keeps a video's link and cover link and can export both as an org.json object.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment implements Serializable {
    private String videoUrl;//视频链接
    private String coverUrl;//视频封面

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Builds a new object with the keys videoUrl and coverUrl. org.json drops a key whose value is
     * null, and a JSONException is only printed, so a possibly partial object is still returned.
     */
    public JSONObject toSyncInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("videoUrl", videoUrl);
            jsonObject.put("coverUrl", coverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

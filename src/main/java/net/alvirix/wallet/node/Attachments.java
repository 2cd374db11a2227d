/*
 * Groups image and video attachments in two lists that start null and are created on the first
 * add. Helpers list the display paths of the images, pick the first video, and turn attachments
 * pulled from the server into the local form. The two helper getters are excluded from fastjson
 * serialization.
 */
package net.alvirix.wallet.node;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Attachments implements Serializable {
    private List<Attachment> images;
    private List<VideoAttachment> videos;

    public List<Attachment> getImages() {
        return images;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public List<VideoAttachment> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoAttachment> videos) {
        this.videos = videos;
    }

    public void addAttachment(Attachment attachment) {
        if (images == null) {
            images = new ArrayList<>();
        }
        images.add(attachment);
    }

    public void addAttachment(VideoAttachment videoAttachment) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videos.add(videoAttachment);
    }

    /**
     * Excluded from serialization so the derived paths are not written out as a field. Returns an
     * empty list, not null, when there are no images.
     */
    @JSONField(serialize = false)
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        if (images != null) {
            for (Attachment attachment : images) {
                paths.add(attachment.photoPath());
            }
        }
        return paths;
    }

    @JSONField(serialize = false)
    public VideoAttachment getVideoAtt() {
        // Only the first video is returned; the result is null when the list is null or empty.
        return videos == null || videos.isEmpty() ? null : videos.get(0);
    }

    /**
     * 云端拉下的附件：path 为服务器地址，转为本地已上传的附件
     */
    public Attachments syncToClient() {
        boolean noImage = images == null || images.isEmpty();
        boolean noVideo = videos == null || videos.isEmpty();
        // With no images and no videos the result is null rather than this object, so callers must
        // check for null.
        if (noImage && noVideo) {
            return null;
        }
        if (!noImage) {
            for (Attachment attachment : images) {
                // Only entries with status 0 are moved: path becomes serverPath, path is cleared
                // and the status is set to 1, so a second call changes nothing more. Videos are
                // returned untouched.
                if (attachment.getUpdateStatus() == 0) {
                    attachment.setServerPath(attachment.getPath());
                    attachment.setPath("");
                    attachment.setUpdateStatus(1);
                }
            }
        }
        return this;
    }
}

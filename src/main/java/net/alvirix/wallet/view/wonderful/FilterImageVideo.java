/*
 * Shows an account entry's picture in a frame whose video view sits above its image view. show
 * takes the video cover when the entry's label has wonder note type 1 and a video attachment,
 * otherwise the first photo, loads it through Glide into one tracked target and hands the bitmap
 * to the optional listener. When playing is asked for, the video is shown and looped over the
 * cover; hasVideo then records that, and onPause and onResume act only on it.
 */
package net.alvirix.wallet.view.wonderful;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.db.AccountBookNode;

/**
 * 精彩账单的图片或视频：图片显示第一张照片，视频先显示封面再循环播放
 */
public class FilterImageVideo extends FrameLayout {

    private ImageView imageView;
    private VideoView videoView;
    /**
     * True only while a video is shown and playing, once show has narrowed it by playVideo.
     */
    private boolean hasVideo;
    /**
     * Cleared before each new load so an earlier, slower request cannot later overwrite the newer
     * image or report to its own listener.
     */
    private SimpleTarget<Bitmap> imageTarget;

    public FilterImageVideo(Context context) {
        this(context, null);
    }

    public FilterImageVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView = new VideoView(context);
        videoView.setVisibility(GONE);
        // Added after the image, so the video draws above it; while the video is hidden or not yet
        // rendering, the image shows.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 载入账单的图片（视频时为封面），载入后回调原图
     */
    public void setParams(AccountBookNode bookNode, CommonListener.OnLoadBitmapSuccessListener listener) {
        show(bookNode, listener, true);
    }

    void show(AccountBookNode bookNode, final CommonListener.OnLoadBitmapSuccessListener listener, boolean playVideo) {
        hasVideo = bookNode.getLabelNode() != null && bookNode.getLabelNode().getWonderNoteType() == 1
                && bookNode.getVideoAtt() != null;
        String imagePath = null;
        if (hasVideo) {
            imagePath = bookNode.getVideoAtt().getCoverUrl();
        } else {
            List<String> photoPaths = bookNode.getPhotoPaths();
            if (photoPaths != null && !photoPaths.isEmpty()) {
                // Only the first photo is used; with no photos nothing is loaded and the image
                // view keeps whatever it showed before.
                imagePath = photoPaths.get(0);
            }
        }
        if (imageTarget != null) {
            Glide.clear(imageTarget);
            imageTarget = null;
        }
        if (imagePath != null) {
            imageTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                    if (listener != null) {
                        listener.onLoadSuccess(resource);
                    }
                }
            };
            Glide.with(getContext()).load(imagePath).asBitmap().into(imageTarget);
        }
        // A video entry shown with playVideo false loads only its cover, hides the video view and
        // leaves hasVideo false.
        hasVideo = hasVideo && playVideo;
        videoView.setVisibility(hasVideo ? VISIBLE : GONE);
        if (hasVideo) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on each prepare, since the player exists only from then.
                    mp.setLooping(true);
                }
            });
            videoView.setVideoPath(bookNode.getVideoAtt().getVideoUrl());
            videoView.start();
        }
    }

    /**
     * 显示加了滤镜的图片
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void onPause() {
        if (hasVideo) {
            videoView.pause();
        }
    }

    public void onResume() {
        if (hasVideo) {
            videoView.start();
        }
    }
}

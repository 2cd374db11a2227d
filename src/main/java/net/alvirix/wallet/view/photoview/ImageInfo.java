/*
 * Parcelable pair of screen rectangles that PhotoView.getInfo fills and animateFrom and animateTo
 * read. The first is the view's own bounds on screen, and the second is the bounds of the image as
 * drawn inside it.
 */
package net.alvirix.wallet.view.photoview;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * PhotoView 在屏幕上的位置和其中图片的位置，打开大图时从这里过渡
 */
public class ImageInfo implements Parcelable {
    private final RectF rect;
    /**
     * Image bounds on screen after the view's matrix and padding are applied.
     */
    private final RectF imageRect;

    public ImageInfo(RectF rect, RectF imageRect) {
        this.rect = rect;
        this.imageRect = imageRect;
    }

    /**
     * Reads both rectangles in the same order writeToParcel writes them; changing either order
     * would swap them.
     */
    protected ImageInfo(Parcel in) {
        rect = in.readParcelable(RectF.class.getClassLoader());
        imageRect = in.readParcelable(RectF.class.getClassLoader());
    }

    public RectF getRect() {
        return rect;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rect, flags);
        dest.writeParcelable(imageRect, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}

/*
 * Image view that, once enable is called, shows its drawable through two matrices. baseMatrix fits
 * the whole image centered in the view, and userMatrix adds pinch, double-tap and drag zoom on
 * top, with the total zoom kept in userScale. applyMatrix combines the two after every change, and
 * the base is rebuilt whenever the drawable or the size changes. getInfo reports the screen
 * rectangles of the view and the image. animateFrom and animateTo scale and move the whole view
 * between such a rectangle and the view's own place.
 */
package net.alvirix.wallet.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图：enable 后可双指/双击缩放、放大后拖动，单击当作点击；
 * 能给出自己在屏幕上的位置（ImageInfo），并从/向这个位置做进出动画
 */
public class PhotoView extends ImageView {

    /**
     * Upper bound for userScale; zoomBy clamps every change into the range 1 to 3.
     */
    private static final float MAX_SCALE = 3f;
    private static final long ANIM_DURATION = 300;

    /**
     * Until enable runs, touches go to ImageView unchanged, and new drawables or sizes leave the
     * matrix alone.
     */
    private boolean zoomEnabled;
    private Matrix baseMatrix = new Matrix();
    private Matrix userMatrix = new Matrix();
    /**
     * Total zoom held in userMatrix; a value of 1 means userMatrix is the identity.
     */
    private float userScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so zoomBy multiplies
                // it into userScale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging works only while zoomed, so at fit size the image stays centered. The
                // distances are the old position minus the new one, which is why the translation
                // is negated.
                if (userScale > 1f) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom. When zoomed, a factor of 1/userScale brings the total back to
                // 1 and resets the matrix; otherwise the image doubles around the tap point, from
                // 1 to 2.
                zoomBy(userScale > 1f ? 1f / userScale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout, so a double tap does not also count as
                // a click.
                performClick();
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
        // The MATRIX scale type makes ImageView draw through setImageMatrix instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomEnabled) {
            // A new image always starts unzoomed.
            userMatrix.reset();
            userScale = 1f;
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomEnabled) {
            updateBaseMatrix();
        }
    }

    /**
     * 图片居中完整显示
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // There is nothing to fit without a sized drawable or before layout; onSizeChanged calls
        // this again once the view has a size.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the new total. For example, userScale 2 with factor 2 becomes 3, not 4, and the
        // step applied is target/userScale = 1.5, so the matrix ends at exactly 3.
        float target = Math.max(1f, Math.min(MAX_SCALE, userScale * factor));
        if (target == 1f) {
            // At fit size the matrix is reset instead of scaled, which also drops any drag offset
            // left over.
            userMatrix.reset();
        } else {
            userMatrix.postScale(target / userScale, target / userScale, focusX, focusY);
        }
        userScale = target;
        applyMatrix();
    }

    private void applyMatrix() {
        // Starts from a copy of baseMatrix, so the base stays intact, then applies the user zoom
        // after it in view coordinates.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is not fed, so two-finger movement is
        // not also taken as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consumes every touch so both detectors see whole gestures.
        return true;
    }

    /**
     * 自己和其中图片在屏幕上的位置
     */
    public ImageInfo getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        RectF imageRect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the image bounds through the current matrix, zoom included, then moves them to
            // screen coordinates by adding the location and the padding.
            getImageMatrix().mapRect(imageRect);
            imageRect.offset(location[0] + getPaddingLeft(), location[1] + getPaddingTop());
        }
        return new ImageInfo(rect, imageRect);
    }

    /**
     * 从给定位置放大到自己的位置
     */
    public void animateFrom(final ImageInfo info) {
        // Posted so the view has been laid out and has a width and a screen location.
        post(new Runnable() {
            @Override
            public void run() {
                if (info == null || getWidth() == 0) {
                    return;
                }
                int[] location = new int[2];
                getLocationOnScreen(location);
                // With the pivot at the top-left corner, the scale and translation together put
                // the view's corner on the corner of the given rectangle.
                setPivotX(0);
                setPivotY(0);
                setScaleX(info.getRect().width() / getWidth());
                setScaleY(info.getRect().height() / getHeight());
                setTranslationX(info.getRect().left - location[0]);
                setTranslationY(info.getRect().top - location[1]);
                // Starts at the size and place of the given rectangle and animates back to the
                // view's own size and place.
                animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(ANIM_DURATION).start();
            }
        });
    }

    /**
     * 缩回到给定位置，结束后执行 completeCallback
     */
    public void animateTo(ImageInfo info, Runnable completeCallback) {
        // Runs the callback at once when there is nothing to animate, so completeCallback must not
        // be null.
        if (info == null || getWidth() == 0) {
            completeCallback.run();
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        // The screen location already includes the current translation, so adding it back gives
        // the offset from the untranslated position.
        animate().scaleX(info.getRect().width() / getWidth())
                .scaleY(info.getRect().height() / getHeight())
                .translationX(info.getRect().left - location[0] + getTranslationX())
                .translationY(info.getRect().top - location[1] + getTranslationY())
                .setDuration(ANIM_DURATION)
                .withEndAction(completeCallback)
                .start();
    }
}

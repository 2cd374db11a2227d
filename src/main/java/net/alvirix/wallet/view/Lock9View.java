/*
 * Draws a 3 × 3 grid of dots and records, in touch order, the dots the finger passes over. Dots
 * are numbered 0-8 row by row, and onSizeChanged derives the square cell size and centering
 * offsets that centerX and centerY use. A touch-down starts a new list and moves add dots. Lifting
 * reports the list to the callback as digits 1-9 and clears it, while a cancel clears it without
 * reporting. onDraw draws lines between chosen dots plus one line to the finger.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 九宫格手势密码：手指依次连过的点（1-9）抬起时作为密码串回调
 */
public class Lock9View extends View {

    /**
     * Holds dot indices 0-8 in the order chosen and never a duplicate, since selectAt skips dots
     * already present.
     */
    private final List<Integer> selected = new ArrayList<>();
    private float fingerX, fingerY;
    private float cellSize;
    private float offsetX, offsetY;

    private Paint normalPaint;
    private Paint selectedPaint;
    private Paint linePaint;

    private CallBack callBack;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(DensityUtils.dp2px(context, 1.5f));
        normalPaint.setColor(getResources().getColor(R.color.color7));
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(getResources().getColor(R.color.color5));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 3));
        linePaint.setColor(getResources().getColor(R.color.color5));
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cells are squares of a third of the shorter side, and the grid is centered; for example,
        // 900 × 1200 gives cell 300, offsetX 0 and offsetY 150.
        cellSize = Math.min(w, h) / 3f;
        offsetX = (w - cellSize * 3) / 2;
        offsetY = (h - cellSize * 3) / 2;
    }

    private float centerX(int node) {
        // The column is node % 3 and the row is node / 3; node 5 is column 2, row 1, so its center
        // lies 2.5 cells right of offsetX.
        return offsetX + cellSize * (node % 3 + 0.5f);
    }

    private float centerY(int node) {
        return offsetY + cellSize * (node / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize * 0.3f;
        // Starting at index 1 draws one segment for each consecutive pair.
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1), to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            // The trailing line follows the finger until it lifts.
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int node = 0; node < 9; node++) {
            canvas.drawCircle(centerX(node), centerY(node), radius, normalPaint);
            if (selected.contains(node)) {
                canvas.drawCircle(centerX(node), centerY(node), radius / 3, selectedPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                selectAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no dot reports nothing; otherwise indices become digits, so picks 0,
                // 4, 8 give "159".
                if (!selected.isEmpty()) {
                    StringBuilder password = new StringBuilder();
                    for (int node : selected) {
                        password.append(node + 1);
                    }
                    selected.clear();
                    if (callBack != null) {
                        callBack.onFinish(password.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                selected.clear();
                break;
        }
        // Redraws after every event and returns true so the view keeps receiving the rest of the
        // gesture.
        invalidate();
        return true;
    }

    private void selectAt(float x, float y) {
        for (int node = 0; node < 9; node++) {
            // A hit lies within 0.35 of a cell from a dot center, a little more than the drawn
            // radius of 0.3 cells; only the first matching dot is added per event.
            if (!selected.contains(node) && Math.hypot(x - centerX(node), y - centerY(node)) < cellSize * 0.35f) {
                if (!selected.isEmpty()) {
                    // 越过的中间点一并连上
                    int last = selected.get(selected.size() - 1);
                    // Sums the rows and columns of the last and the new dot; when both sums are
                    // even, a dot lies exactly midway. From 0 to 8, the sums 2 and 2 give middle 1
                    // × 3 + 1 = 4. From 0 to 2, they give middle 1. From 0 to 4, the row sum 1 is
                    // odd, so nothing is added.
                    int rows = last / 3 + node / 3;
                    int cols = last % 3 + node % 3;
                    int middle = rows / 2 * 3 + cols / 2;
                    if (rows % 2 == 0 && cols % 2 == 0 && !selected.contains(middle)) {
                        selected.add(middle);
                    }
                }
                selected.add(node);
                return;
            }
        }
    }

    public interface CallBack {
        void onFinish(String password);
    }
}

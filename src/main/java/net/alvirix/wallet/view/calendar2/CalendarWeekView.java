/*
 * Draws a one-row, seven-day calendar strip that the user swipes horizontally week by week, where
 * each day shows its number or lunar label, an event marker and expense/income totals. Three weeks
 * are painted side by side, one view width apart, at pageOffset-1, pageOffset and pageOffset+1,
 * and a Scroller slides the content so the middle week shows. A horizontal drag moves the strip,
 * and a release past 20% of the width shifts currentWeekStart and the selection by one week; a
 * short release is handled as a tap on a day cell. Day descriptors and per-day counts from
 * AccountBookStorage are cached per week start until setDate or setDateForMonth clears them.
 */
package net.alvirix.wallet.view.calendar2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 周视图
 * <p>
 * <p>
 * Draw a list of weeks.
 */
public class CalendarWeekView extends View {

    /**
     * When true, drawDayNumber shows the cell's lunar string at lunarTextSize instead of the day
     * of month; setLunar toggles it and redraws only on a real change.
     */
    private boolean showLunar;
    private Context context;

    public CalendarWeekView(Context context) {
        this(context, null);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Scroller scroller;

    /**
     * Runs from the constructor body, after the field initializers, so now, mPaint and the size
     * defaults below already hold values when it reads them.
     */
    private void init(Context context) {
        this.context = context;
        scroller = new Scroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        selectedDate = CalendarUtil.getDate(now);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1f));
        linePaint.setColor(context.getResources().getColor(R.color.color7));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.sp2px(context, 16f));
        textPaint.setColor(getResources().getColor(R.color.color2));

        // These size fields are declared in sp or dp units and are overwritten here with pixel
        // sizes, so they hold pixels from now on.
        dayTextSize = DensityUtils.sp2px(context, dayTextSize);
        lunarTextSize = DensityUtils.sp2px(context, lunarTextSize);
        verticalPadding = DensityUtils.dp2px(context, verticalPadding);
        horizontalPadding = DensityUtils.dp2px(context, horizontalPadding);

        dataTextSize = DensityUtils.sp2px(context, dataTextSize);

        chineseCalendar = new XxtChineseCalendar();
        strokeWidth = DensityUtils.dp2px(context, 1.5f);
        cornerRadius = DensityUtils.dp2px(context, cornerRadius);

        eventPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point);
        eventPointAddBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_add);
        eventPointWhiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_white);
        eventPointAddWhiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_add_white);
        accountBookStorage = new AccountBookStorage(context);
    }

    /**
     * The framework calls this while drawing; while the Scroller is still running it moves the
     * view to the current offset and invalidates to get the next frame, and scrolling records
     * whether an animation is active.
     */
    @Override
    public void computeScroll() {
        Boolean scrolling_ = Boolean.valueOf(scroller.computeScrollOffset());
        if (scrolling_) {
            scrolling = true;
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else {
            scrolling = false;
        }
    }

    /**
     * Dates in this class are the int form produced by CalendarUtil.getDate; this holds the last
     * value given to setDate or setDateForMonth.
     */
    private int date;
    /**
     * Monday of the weeks drawn left of, at and right of the visible page; the two neighbours are
     * always derived from currentWeekStart by notifyDateChanged or setDateForMonth.
     */
    private int previousWeekStart;
    private int currentWeekStart;
    private int nextWeekStart;
    /**
     * Day that is highlighted and reported to listeners; buildWeekRows marks the matching cell as
     * selected on every draw.
     */
    private int selectedDate;
    private boolean scrolling;
    /**
     * Set on ACTION_DOWN and cleared once horizontal movement passes touchSlop.
     */
    private boolean tapPending;
    private int downX;
    private int downY;
    private int touchSlop;
    /**
     * Scroll x of the settled page, cellWidth * pageOffset; ACTION_MOVE adds the finger's travel
     * to it, so a new drag continues from where the current page sits.
     */
    private int scrollBase;
    /**
     * Minimum horizontal travel for a release to change week: 20% of the view width, set in
     * onSizeChanged.
     */
    private int swipeThreshold;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running snap animation so the drag starts from where the strip is now.
                scroller.forceFinished(true);
                tapPending = true;
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float panDx = Math.abs(downX - event.getX());
                // Moves that are mostly vertical are ignored, so the strip does not shift sideways
                // while the user scrolls up or down.
                boolean panning_ = Math.abs(downY - event.getY()) > panDx;
                if (panning_) {
                    break;
                }
                if (tapPending && panDx > touchSlop) {
                    tapPending = false;
                }
                // The target is an absolute scroll x: with a base of 1080 and a 100px leftward
                // drag it is 1180; scrollRelative turns that into a delta.
                int dx_ = (int) (downX - event.getX()) + scrollBase;
                scrollRelative(dx_, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, movement beyond touchSlop counts as a swipe and anything shorter
                // counts as a tap.
                float swipeDx = Math.abs(downX - event.getX());
                Calendar cal = CalendarUtil.getCalendar(selectedDate);
                if (swipeDx > touchSlop) {

                    if (downX > event.getX()) {
                        if (Math.abs(downX - event.getX()) >= swipeThreshold) {
                            // Finger moved left by at least swipeThreshold: the next week becomes
                            // current and the selection moves forward seven days.
                            pageOffset = pageOffset + 1;
                            cal.add(Calendar.WEEK_OF_MONTH, 1);
                            currentWeekStart = nextWeekStart;
                        }
                    } else if (downX < event.getX()) {
                        if (Math.abs(downX - event.getX()) >= swipeThreshold) {
                            // Finger moved right by at least swipeThreshold: the previous week
                            // becomes current and the selection moves back seven days.
                            pageOffset = pageOffset - 1;
                            cal.add(Calendar.WEEK_OF_MONTH, -1);
                            currentWeekStart = previousWeekStart;
                        }
                    }

                    // Also runs when the swipe was too short to change week, so listeners are
                    // notified again and the strip animates back to the current page.
                    selectedDate = CalendarUtil.getDate(cal);
                    notifyDateChanged();
                    scrollRelative(cellWidth * pageOffset, 0);
                    scrollBase = cellWidth * pageOffset;
                } else {
                    int selectx = (int) event.getX();
                    int selecty = (int) event.getY();
                    // Cell regions are in page-local coordinates, and event x and y are relative
                    // to the view, so a tap maps to a cell whatever the scroll offset.
                    selectCellAt(selectx, selecty);
                }
                break;
        }
        return true;
    }

    /**
     * Checks the seven regions built in onSizeChanged; the day under the point is taken from
     * currentWeekStart's week, selected, redrawn and sent to both pick listeners, and a point
     * outside every region changes nothing.
     */
    private void selectCellAt(int x, int y) {
        for (int row = 0; row < 1; row++) {
            for (int col = 0; col < 7; col++) {
                if (cellRegions[row][col].contains(x, y)) {
                    Calendar cal = getDayOfGrid(currentWeekStart, row, col);
                    selectedDate = CalendarUtil.getDate(cal);
                    invalidate();
                    if (datePickedListener != null) {
                        datePickedListener.onDatePicked(cal);
                    }
                    if (datePickedWeekListener != null) {
                        datePickedWeekListener.onDatePickedWeek(CalendarUtil.getCalendar(selectedDate));
                    }
                }
            }
        }
    }

    private OnPageChangeListener pageChangeListener;
    private OnDatePickedListener datePickedListener;
    private OnDatePickedWeekListener datePickedWeekListener;

    /**
     * The height spec is ignored and the view is one seventh of its width tall, so the day cells
     * are square; a 1080px width gives 154px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int cellHeight = (int) (measuredWidth / 7f);
        setMeasuredDimension(measuredWidth, cellHeight);
    }

    /**
     * cellWidth holds the whole view width, which is the distance between drawn weeks, while each
     * day region is one seventh of it; for example, w 1080 gives swipeThreshold 216 and day
     * columns 154px wide.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cellWidth = w;
        viewHeight = h;
        swipeThreshold = (int) (cellWidth * 0.2f);
        int cellWidth_ = (int) (w / 7f);
        int cellHeight_ = h;
        rowHeight = h;
        for (int row = 0; row < cellRegions.length; row++) {
            final Region[] cellRegion = cellRegions[row];
            for (int col = 0; col < cellRegion.length; col++) {
                Region cell = new Region();
                cell.set(col * cellWidth_, row * cellHeight_, col * cellWidth_ + cellWidth_, row * cellHeight_ + cellWidth_);
                cellRegion[col] = cell;
            }
        }
    }

    /**
     * Net week changes since the last setDateForMonth or setDate reset it to 0; the visible page
     * sits at scroll x cellWidth * pageOffset.
     */
    private int pageOffset;
    private int cellWidth;
    private final Region[][] cellRegions = new Region[1][7];
    private int rowHeight;

    /**
     * Drawing both neighbours lets a drag show the adjacent week before a swipe completes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawWeek(canvas, cellWidth * (pageOffset - 1), 0, previousWeekStart);
        drawWeek(canvas, cellWidth * (pageOffset), 0, currentWeekStart);
        drawWeek(canvas, cellWidth * (pageOffset + 1), 0, nextWeekStart);
    }


    /**
     * Translates the canvas to the page origin so the shared cellRegions, which are in page-local
     * coordinates, serve all three weeks; save and restore undo the shift for the next page.
     */
    private void drawWeek(Canvas canvas, int x, int y, int weekStartDate) {
        canvas.save();
        canvas.translate(x, y);

        drawGrid(canvas);
        final List<List<MonthCellDescriptor>> rows = buildWeekRows(weekStartDate);
        for (int row = 0; row < 1; row++) {
            for (int col = 0; col < 7; col++) {
                final MonthCellDescriptor cell = rows.get(row).get(col);
                drawCell(canvas, cellRegions[row][col].getBounds(), cell);
            }
        }
        canvas.restore();
    }

    private int horizontalPadding = 4;
    private int verticalPadding = 6;
    private Paint linePaint;
    private Paint textPaint;

    /**
     * Draws one line along the top edge and a vertical line at the left of each of the seven
     * columns, all in page-local coordinates.
     */
    private void drawGrid(Canvas canvas) {
        int cellWidth = (int) (this.cellWidth / 7f);
        int cellHeight = (int) (viewHeight / 6f);
        Path path = new Path();
        for (int row = 0; row < 1; row++) {
            path.reset();
            path.moveTo(0, cellHeight * row);
            path.lineTo(this.cellWidth, cellHeight * row);
            canvas.drawPath(path, linePaint);
        }

        for (int col = 0; col < 7; col++) {
            path.reset();
            path.moveTo(cellWidth * col, 0);
            path.lineTo(cellWidth * col, viewHeight);
            canvas.drawPath(path, linePaint);
        }
    }


    /**
     * Shared by every drawing step; each helper sets its own color, alpha, style and text size,
     * and later steps overwrite them.
     */
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
    private int strokeWidth;
    private Bitmap eventPointBitmap;
    private Bitmap eventPointAddBitmap;
    private Bitmap eventPointWhiteBitmap;
    private Bitmap eventPointAddWhiteBitmap;
    private int cornerRadius = 2;

    private void drawCell(Canvas canvas, Rect cellRect, MonthCellDescriptor cell) {
        mPaint.setAntiAlias(true);
        // Resets alpha because drawDayNumber or drawCounts may have dimmed the previous cell.
        mPaint.setAlpha(255);
        if (cell.isSelected()) {
            mPaint.setColor(getResources().getColor(R.color.color5));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(new RectF(cellRect), cornerRadius, cornerRadius, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        int textColor = getResources().getColor(R.color.color2);
        mPaint.setColor(textColor);
        //日期
        drawDayNumber(canvas, cell, cellRect);
        //事件
        drawEventPoint(canvas, cell, cellRect);
        //计数
        drawCounts(canvas, cell, cellRect);
    }

    private int dayTextSize = 16;
    private int lunarTextSize = 12;

    private void drawDayNumber(Canvas canvas, MonthCellDescriptor cell, Rect cellRect) {
        // Dates at or past futureCutoff are drawn at alpha 66; the comparison uses whole seconds.
        if (cell.getDate().getTime() / 1000 >= futureCutoff.getTime().getTime() / 1000) {
            mPaint.setAlpha(66);
        }

        int textSize;
        String dayString;
        if (showLunar) {
            textSize = lunarTextSize;
            dayString = "" + cell.getcCalendarValue();
        } else {
            textSize = dayTextSize;
            dayString = "" + cell.getValue();
        }

        mPaint.setTextSize(textSize);
        Rect tempRect = new Rect();

        if (cell.isSelected()) {
            mPaint.setColor(getResources().getColor(R.color.color2));
        }
        // Today shows a string resource in color6 in place of the number or lunar text.
        if (cell.isToday()) {
            dayString = context.getResources().getString(R.string.today2);
            mPaint.setColor(getResources().getColor(R.color.color6));
        }

        mPaint.getTextBounds(dayString, 0, dayString.length(), tempRect);
        // mPaint uses centered alignment, so x is the text's middle: left + padding + width/2 puts
        // the left edge at the padding; the baseline sits half the text height below the top
        // padding plus one more padding.
        canvas.drawText("" + dayString, cellRect.left + horizontalPadding + tempRect.width() / 2, cellRect.top + verticalPadding + tempRect.height() / 2 + verticalPadding, mPaint);
    }

    private void drawEventPoint(Canvas canvas, MonthCellDescriptor cell, Rect cellRect) {
        // Status 1 draws the add marker and 2 the plain marker, with white variants on the
        // selected cell's fill, aligned to the top-right corner inside the padding; any other
        // value draws nothing.
        int eventType = cell.getEventBillStatus();
        if (eventType != 0) {
            mPaint.setAlpha(255);
            if (eventType == 1) {
                if (cell.isSelected()) {
                    canvas.drawBitmap(eventPointAddWhiteBitmap, cellRect.right - horizontalPadding - eventPointAddBitmap.getWidth(),
                            cellRect.top + verticalPadding, mPaint);
                } else {
                    canvas.drawBitmap(eventPointAddBitmap, cellRect.right - horizontalPadding - eventPointAddBitmap.getWidth(),
                            cellRect.top + verticalPadding, mPaint);
                }
            } else if (eventType == 2) {
                if (cell.isSelected()) {
                    canvas.drawBitmap(eventPointWhiteBitmap, cellRect.right - horizontalPadding - eventPointBitmap.getWidth(),
                            cellRect.top + verticalPadding, mPaint);
                } else {
                    canvas.drawBitmap(eventPointBitmap, cellRect.right - horizontalPadding - eventPointBitmap.getWidth(),
                            cellRect.top + verticalPadding, mPaint);
                }
            }
        }
    }

    private int dataTextSize = 10;

    private void drawCounts(Canvas canvas, MonthCellDescriptor cell, Rect cellRect) {
        // Dims past futureCutoff like drawDayNumber, but compares milliseconds.
        if (cell.getDate().getTime() >= futureCutoff.getTime().getTime()) {
            mPaint.setAlpha(66);
        }
        int dataType = cell.getHasDataType();
        String finString;
        String foutString;
        mPaint.setTextSize(dataTextSize);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // baseLine is centerY plus half the font's line height, and baseLine_ adds the descent:
        // centerY 77, ascent -28 and descent 7 give 94 and 101.
        int baseLine = cellRect.centerY() + (fontMetrics.descent - fontMetrics.ascent) / 2;
        int baseLine_ = baseLine + fontMetrics.descent;
        // 1: expense only, 2: income only, 3: both
        if (dataType == 3) {
            mPaint.setColor(getResources().getColor(R.color.color2));
            if (cell.isSelected()) {
                mPaint.setColor(getResources().getColor(R.color.color2));
            }
            foutString = "-" + cell.getFout();
            Rect outRect = new Rect();
            mPaint.getTextBounds(foutString, 0, foutString.length(), outRect);
            // Expense text is drawn one text height above baseLine_ + verticalPadding and income
            // one text height below it, so when both are present they stack without overlapping.
            canvas.drawText(foutString,
                    cellRect.left + horizontalPadding + outRect.width() / 2,
                    baseLine_ + verticalPadding - outRect.height(), mPaint);

            mPaint.setColor(getResources().getColor(R.color.color2));
            if (cell.isSelected()) {
                mPaint.setColor(getResources().getColor(R.color.color2));
            }
            finString = "+" + cell.getFin();
            Rect inRect = new Rect();
            mPaint.getTextBounds(finString, 0, finString.length(), inRect);
            canvas.drawText(finString, cellRect.left + horizontalPadding + inRect.width() / 2,
                    baseLine_ + verticalPadding + inRect.height(), mPaint);
        } else if (dataType == 1) {
            mPaint.setColor(getResources().getColor(R.color.color2));
            if (cell.isSelected()) {
                mPaint.setColor(getResources().getColor(R.color.color2));
            }
            foutString = "-" + cell.getFout();
            Rect outRect = new Rect();
            mPaint.getTextBounds(foutString, 0, foutString.length(), outRect);
            canvas.drawText(foutString,
                    cellRect.left + horizontalPadding + outRect.width() / 2,
                    baseLine_ + verticalPadding - outRect.height(), mPaint);
        } else if (dataType == 2) {
            mPaint.setColor(getResources().getColor(R.color.color2));
            if (cell.isSelected()) {
                mPaint.setColor(getResources().getColor(R.color.color2));
            }
            finString = "+" + cell.getFin();
            Rect inRect = new Rect();
            mPaint.getTextBounds(finString, 0, finString.length(), inRect);
            canvas.drawText(finString,
                    cellRect.left + horizontalPadding + inRect.width() / 2,
                    baseLine_ + verticalPadding + inRect.height(), mPaint);
        }

    }


    /**
     * Each listener has a single slot; a later call replaces the earlier listener and null turns
     * it off.
     */
    public void setOnPageChangeListener(OnPageChangeListener l) {
        pageChangeListener = l;
    }

    public void setOnDatePickedListener(OnDatePickedListener l) {
        datePickedListener = l;
    }

    public void setOnDatePickedWeekListener(OnDatePickedWeekListener l) {
        datePickedWeekListener = l;
    }

    private int viewHeight;

    /**
     * Turns an absolute target x into a delta from where the Scroller will end, so repeated calls
     * during a drag follow the finger instead of adding up; a final x of 1080 and a target of 1180
     * animate by 100.
     */
    private void scrollRelative(int x, int y) {
        int endX = x - scroller.getFinalX();
        int endY = y - scroller.getFinalY();
        startScroll(endX, endY);
    }

    public void setDate(int date) {
        this.date = date;
        descriptorCache.clear();
        eventCache.clear();
        Calendar cal = CalendarUtil.getCalendar(date);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; mapping Sunday to 8 makes weeks start on
        // Monday, so diff is the number of days back to Monday: 2 for Wednesday (4), 6 for Sunday.
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
        if (weekIndex == 1) {
            weekIndex = 8;
        }
        int diff = weekIndex - Calendar.MONDAY;
        currentWeekStart = CalendarUtil.getDiffDay(date, -diff);
        pageOffset = 0;
        // notifyDateChanged runs before moveToToday stores date as the selection, so its callbacks
        // carry the previous selection; moveToToday then reports the new date to the two pick
        // listeners.
        notifyDateChanged();
        requestLayout();
        invalidate();
        moveToToday(date);
    }

    public void setLunar(boolean lunarFlag) {
        if (showLunar != lunarFlag) {
            showLunar = lunarFlag;
            invalidate();
        }
    }

    /**
     * Uses the same Monday calculation as setDate, but sets the selection directly and calls no
     * listener; the strip animates back to scroll x 0 to match the reset pageOffset.
     */
    public void setDateForMonth(int day) {
        this.date = day;
        descriptorCache.clear();
        eventCache.clear();

        Calendar cal = CalendarUtil.getCalendar(day);
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
        if (weekIndex == 1) {
            weekIndex = 8;
        }
        int diff = weekIndex - Calendar.MONDAY;

        currentWeekStart = CalendarUtil.getDiffDay(day, -diff);
        pageOffset = 0;
        previousWeekStart = CalendarUtil.getDiffWeek(currentWeekStart, -1);
        nextWeekStart = CalendarUtil.getDiffWeek(currentWeekStart, 1);

        this.selectedDate = day;
        // This delta brings the Scroller's end position back to x 0.
        int endX = 0 - scroller.getFinalX();
        int endY = 0;
        startScroll(endX, endY);

        scrollBase = cellWidth * pageOffset;
        requestLayout();
        invalidate();
    }

    /**
     * Selects d, reports it to both pick listeners and animates back to x 0; scrollBase comes from
     * the current pageOffset, which setDate has already set to 0.
     */
    public void moveToToday(int d) {
        this.selectedDate = d;
        if (datePickedListener != null) {
            datePickedListener.onDatePicked(CalendarUtil.getCalendar(selectedDate));
        }
        if (datePickedWeekListener != null) {
            datePickedWeekListener.onDatePickedWeek(CalendarUtil.getCalendar(selectedDate));
        }
        int endX = 0 - scroller.getFinalX();
        int endY = 0;
        startScroll(endX, endY);
        scrollBase = cellWidth * pageOffset;
        requestLayout();
        invalidate();
    }

    /**
     * Starts from the Scroller's final position, not its current one, so a new scroll continues
     * from the previous target; each animation lasts 500 ms.
     */
    private void startScroll(int endX, int endY) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), endX, endY, 500);
        invalidate();
    }


    /**
     * Recomputes the neighbour weeks from currentWeekStart before notifying, so onDraw and the
     * next swipe use the new week's neighbours; each listener gets a new Calendar for
     * selectedDate.
     */
    private void notifyDateChanged() {
        previousWeekStart = CalendarUtil.getDiffWeek(currentWeekStart, -1);
        nextWeekStart = CalendarUtil.getDiffWeek(currentWeekStart, 1);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChangeListener(CalendarUtil.getCalendar(selectedDate));
        }
        if (datePickedListener != null) {
            datePickedListener.onDatePicked(CalendarUtil.getCalendar(selectedDate));
        }
        if (datePickedWeekListener != null) {
            datePickedWeekListener.onDatePickedWeek(CalendarUtil.getCalendar(selectedDate));
        }
    }


    /**
     * descriptorCache keeps each week's MonthCellDescriptor objects by week start and then by day;
     * eventCache keeps AccountBookStorage's per-day results by week start; only setDate and
     * setDateForMonth clear them.
     */
    private Map<Integer, SparseArray> descriptorCache = new HashMap<>();
    private Map<Integer, SparseArray<CalendarDayNode>> eventCache = new HashMap<>();
    /**
     * now and futureCutoff are captured once when the view is built, so the today flag and future
     * dimming follow that moment.
     */
    private Calendar now = Calendar.getInstance(Locale.getDefault());
    private XxtChineseCalendar chineseCalendar;
    private AccountBookStorage accountBookStorage;
    private Calendar futureCutoff = CalendarUtil.getNextDayTime();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    List<List<MonthCellDescriptor>> buildWeekRows(int startDate) {
        Calendar startCal = CalendarUtil.getCalendar(startDate);
        SparseArray<MonthCellDescriptor> parts = descriptorCache.get(startDate);
        int startTime = CalendarUtil.getDate(startCal);
        List<List<MonthCellDescriptor>> cells = new ArrayList<>();
        startCal.add(Calendar.DATE, 6);
        int endTime = CalendarUtil.getDate(startCal);
        SparseArray<CalendarDayNode> eventDays = eventCache.get(startDate);
        if (eventDays == null) {
            eventDays = accountBookStorage.selectByDateCount(
                    CalendarUtil.date2TimeMilis(startTime * 1000000L),
                    CalendarUtil.date2TimeMilis(endTime * 1000000L));
            eventCache.put(startDate, eventDays);
        }
        startCal.add(Calendar.DATE, -6);
        List<MonthCellDescriptor> part = new ArrayList<>();
        cells.add(part);

        for (int c = 0; c < 7; c++) {
            Date date = startCal.getTime();
            int time = CalendarUtil.getDate(date);
            if (parts == null) {
                parts = new SparseArray<>();
            }
            MonthCellDescriptor cell = parts.get(time);
            // A new descriptor gets its date, today flag, day of month, lunar text and special
            // day; a cached one keeps them.
            if (cell == null) {
                cell = new MonthCellDescriptor();
                cell.setDate(date);
                cell.setToday(time == CalendarUtil.getDate(now.getTime()));
                int value = startCal.get(Calendar.DAY_OF_MONTH);
                cell.setValue(value);
                // 初始化
                chineseCalendar.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), value);
                String chineseString = chineseCalendar.getChinese(888);
                cell.setcCalendarValue(chineseString);
                cell.setRest(chineseCalendar.getSpecialDay(888));
            }
            // Event data is reapplied on every build, but only for days present in the storage
            // result; a day without an entry keeps what its cached descriptor already holds.
            if (eventDays != null) {
                CalendarDayNode event = eventDays.get(time);
                if (event != null) {
                    cell.setHasDataType(event.type);
                    cell.setFin(event.fin);
                    cell.setFout(event.fout);
                    cell.setEventBillStatus(event.eventBillStatus);
                }
            }

            // Set state.
            cell.setSelected(false);
            // Selection is recomputed on every build, so cached cells always reflect the current
            // selectedDate.
            if (selectedDate == CalendarUtil.getDate(startCal)) {
                cell.setSelected(true);
            }

            part.add(cell);

            startCal.add(Calendar.DATE, 1);
            parts.put(time, cell);
        }
        descriptorCache.put(startDate, parts);
        return cells;
    }

    /**
     * Return a calendar for the cell at the given row and column.
     */
    Calendar getDayOfGrid(int startday, int row, int col) {
        Calendar startCal = CalendarUtil.getCalendar(startday);
        int weekIndex = startCal.get(Calendar.DAY_OF_WEEK);
        // Steps back to the Sunday on or before startday, then forward row*7+col+1 days: from a
        // Monday start that Sunday plus 1 is Monday, so col 3 gives Thursday.
        int diff = Calendar.SUNDAY - weekIndex;
        startCal.add(Calendar.DAY_OF_MONTH, diff > 0 ? diff - 7 : diff);
        // Add (x,y) cell distance from beginning of the grid to get to cell.
        startCal.add(Calendar.DAY_OF_MONTH, (row * 7) + (col) + 1);
        return startCal;
    }
}

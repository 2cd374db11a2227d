/*
 * Draws one month as a six-row, seven-column grid that starts on Monday. Each cell shows the day
 * number or a lunar label, plus that day's expense and income totals read from bill storage. The
 * view also pages months by swipe and selects days by tap. Every change of year, month or
 * selection runs buildCells, which rebuilds the 42 cell descriptors, and then invalidate; onDraw
 * then paints only the cells of the current month. selectDate changes state silently, while
 * setDate, changeMonth and pickAt also notify the page listener, the date listener or both.
 */
package net.alvirix.wallet.view.calendar2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 月视图：六行七列（周一起），左右滑动翻月，点击选中当月的某天，可显示农历
 */
public class CalendarMonthView extends View {

    private Context context;
    private int year;
    private int month;// 1-12
    /**
     * Selected day in the same int form CalendarUtil.getDate returns (yyyyMMdd, as the picker API
     * documents); buildCells compares each cell against it.
     */
    private int selectedDate;
    private boolean showLunar;
    /**
     * After buildCells it holds 42 descriptors in row-major order, starting from the Monday on or
     * before the 1st; cellRect maps a list index to its place in the grid.
     */
    private List<MonthCellDescriptor> cells = new ArrayList<>();

    private OnDatePickedListener datePickedListener;
    private OnPageChangeListener pageChangeListener;

    /**
     * Reused for every cell: set() overwrites its state before each read.
     */
    private XxtChineseCalendar chineseCalendar = new XxtChineseCalendar();
    private AccountBookStorage accountBookStorage;
    /**
     * Captured once at construction; cells whose date is at or after it are drawn faded.
     */
    private Calendar futureCutoff = CalendarUtil.getNextDayTime();

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint;
    private Bitmap eventPointBitmap;
    private Bitmap eventPointAddBitmap;
    private Bitmap eventPointWhiteBitmap;
    private Bitmap eventPointAddWhiteBitmap;
    /**
     * These five sizes start out in sp or dp and are converted to pixels in the constructor, so
     * they hold pixels from then on.
     */
    private int dayTextSize = 16;
    private int lunarTextSize = 12;
    private int dataTextSize = 10;
    private int padding = 5;
    private int cornerRadius = 2;

    private int touchSlop;
    private float downX, downY;

    public CalendarMonthView(Context context) {
        this(context, null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        accountBookStorage = new AccountBookStorage(context);
        dayTextSize = DensityUtils.sp2px(context, dayTextSize);
        lunarTextSize = DensityUtils.sp2px(context, lunarTextSize);
        dataTextSize = DensityUtils.sp2px(context, dataTextSize);
        padding = DensityUtils.dp2px(context, padding);
        cornerRadius = DensityUtils.dp2px(context, cornerRadius);
        // Center alignment makes every drawText x below the text's midpoint, which is why
        // bounds.width() / 2 is added to the left offset.
        mPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1f));
        linePaint.setColor(getResources().getColor(R.color.color7));

        // Two marker kinds, plain and "add", each with a white variant for the filled background
        // of the selected cell.
        eventPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point);
        eventPointAddBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_add);
        eventPointWhiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_white);
        eventPointAddWhiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_add_white);

        // The view starts on today's month with today selected; no listener can be registered yet,
        // so nothing is notified.
        selectDate(CalendarUtil.getCurrentDate());
    }

    public void setOnDatePickedListener(OnDatePickedListener l) {
        datePickedListener = l;
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        pageChangeListener = l;
    }

    /**
     * 翻到给定日期所在的月份并选中它
     */
    public void setDate(int date) {
        // selectDate moves year and month to the date's month; then the page listener gets the 1st
        // of that month and the date listener gets the selected date.
        selectDate(date);
        notifyPageChanged();
        if (datePickedListener != null) {
            datePickedListener.onDatePicked(CalendarUtil.getCalendar(selectedDate));
        }
    }

    public void setLunar(boolean lunar) {
        if (showLunar != lunar) {
            showLunar = lunar;
            invalidate();
        }
    }

    /**
     * 账单变化后重新读取该月的数据
     */
    public void refreshDate(int year, int month) {
        // Keeps selectedDate; only the shown month and its bill totals are reloaded.
        this.year = year;
        this.month = month;
        buildCells();
        invalidate();
    }

    /**
     * 不回调地切换到给定日期（与周视图同步）
     */
    void selectDate(int date) {
        selectedDate = date;
        year = CalendarUtil.getYear(date);
        month = CalendarUtil.getMonth(date);
        buildCells();
        invalidate();
    }

    int getSelectedDate() {
        return selectedDate;
    }

    /**
     * Paging counts from the 1st, so the day field stays valid in every month, and Calendar.add
     * rolls the year: month 12 with diff 1 becomes month 1 of the next year. The selection stays
     * the same and shows only if it falls in the new month.
     */
    private void changeMonth(int diff) {
        Calendar calendar = firstDayOfMonth();
        calendar.add(Calendar.MONTH, diff);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to keep month in the 1-12 range.
        month = calendar.get(Calendar.MONTH) + 1;
        buildCells();
        invalidate();
        notifyPageChanged();
    }

    private void notifyPageChanged() {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChangeListener(firstDayOfMonth());
        }
    }

    /**
     * clear() zeroes every field, including the time of day, so the result is midnight on the 1st;
     * month - 1 converts back to Calendar's 0-based month.
     */
    private Calendar firstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar;
    }

    private void buildCells() {
        Calendar cal = firstDayOfMonth();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (weekIndex + 5) % 7 is the number of
        // days back to Monday: Monday 2 gives 0, Thursday 5 gives 3, Sunday 1 gives 6.
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DATE, -((weekIndex + 5) % 7));// 周一开头
        int startTime = CalendarUtil.getDate(cal);
        // The date 41 days on is the last of the 42 cells; the calendar is then stepped back so
        // the loop starts at the first cell.
        cal.add(Calendar.DATE, 41);
        int endTime = CalendarUtil.getDate(cal);
        cal.add(Calendar.DATE, -41);
        // Multiplying a yyyyMMdd value by 1000000 appends six zero digits before the value is
        // converted to millis. The returned map is looked up by each cell's getDate value, and the
        // loop treats a null map as a month with no bills.
        SparseArray<CalendarDayNode> dayNodes = accountBookStorage.selectByDateCount(
                CalendarUtil.date2TimeMilis(startTime * 1000000L),
                CalendarUtil.date2TimeMilis(endTime * 1000000L));
        int today = CalendarUtil.getCurrentDate();

        cells.clear();
        for (int i = 0; i < 42; i++) {
            int time = CalendarUtil.getDate(cal);
            MonthCellDescriptor cell = new MonthCellDescriptor();
            cell.setDate(cal.getTime());
            // Leading and trailing days from the neighbouring months are flagged false here; they
            // are later neither drawn nor tappable.
            cell.setCurrentMonth(cal.get(Calendar.MONTH) + 1 == month);
            cell.setToday(time == today);
            cell.setSelected(time == selectedDate);
            int value = cal.get(Calendar.DAY_OF_MONTH);
            cell.setValue(value);
            // Passes Calendar's 0-based month, which is what XxtChineseCalendar.set expects.
            chineseCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), value);
            cell.setcCalendarValue(chineseCalendar.getChinese(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
            cell.setRest(chineseCalendar.getSpecialDay(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
            CalendarDayNode node = dayNodes == null ? null : dayNodes.get(time);
            // Days without a node keep hasDataType 0 and event status 0, so no money lines and no
            // marker are drawn for them.
            if (node != null) {
                cell.setHasDataType(node.type);
                cell.setFin(node.fin);
                cell.setFout(node.fout);
                cell.setEventBillStatus(node.eventBillStatus);
            }
            cells.add(cell);
            cal.add(Calendar.DATE, 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is six-sevenths of the width, so cells come out square: 700 px wide gives 600 px
        // high and 100×100 px cells.
        setMeasuredDimension(width, width * 6 / 7);
    }

    /**
     * Row-major mapping: index 9 is column 9 % 7 = 2 and row 9 / 7 = 1. Integer division can leave
     * a few pixels unused at the right and bottom.
     */
    private Rect cellRect(int index) {
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / 6;
        int left = index % 7 * cellWidth;
        int top = index / 7 * cellHeight;
        return new Rect(left, top, left + cellWidth, top + cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / 6;
        for (int row = 0; row < 6; row++) {
            canvas.drawLine(0, row * cellHeight, getWidth(), row * cellHeight, linePaint);
        }
        for (int col = 0; col < 7; col++) {
            canvas.drawLine(col * cellWidth, 0, col * cellWidth, getHeight(), linePaint);
        }
        for (int i = 0; i < cells.size(); i++) {
            // Days outside the month keep their slot but stay blank apart from the grid lines.
            if (cells.get(i).isCurrentMonth()) {
                drawCell(canvas, cellRect(i), cells.get(i));
            }
        }
    }

    private void drawCell(Canvas canvas, Rect rect, MonthCellDescriptor cell) {
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.FILL);
        if (cell.isSelected()) {
            mPaint.setColor(getResources().getColor(R.color.color5));
            canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, mPaint);
        }
        // Compares the cell's midnight with the cutoff; those days get alpha 66 for both the label
        // and the totals.
        boolean future = cell.getDate().getTime() >= futureCutoff.getTimeInMillis();

        // In lunar mode the label is the solar term, the month name or the lunar day instead of
        // the day number; today always shows the today string in its own color.
        String dayString = showLunar ? cell.getcCalendarValue() : "" + cell.getValue();
        mPaint.setColor(getResources().getColor(R.color.color2));
        if (cell.isToday()) {
            dayString = context.getString(R.string.today2);
            mPaint.setColor(getResources().getColor(R.color.color6));
        }
        // Alpha is set after setColor because setColor also replaces the alpha.
        if (future) {
            mPaint.setAlpha(66);
        }
        mPaint.setTextSize(showLunar ? lunarTextSize : dayTextSize);
        Rect bounds = new Rect();
        mPaint.getTextBounds(dayString, 0, dayString.length(), bounds);
        // The x places the text's left edge one padding inside the cell; the baseline sits two
        // paddings plus the text height below the top.
        canvas.drawText(dayString, rect.left + padding + bounds.width() / 2, rect.top + padding * 2 + bounds.height(), mPaint);

        int eventType = cell.getEventBillStatus();
        // Status 1 picks the "add" marker and 2 the plain one; any other value draws nothing. The
        // marker goes in the top-right corner at full opacity, even on future days.
        if (eventType == 1 || eventType == 2) {
            Bitmap point = eventType == 1
                    ? (cell.isSelected() ? eventPointAddWhiteBitmap : eventPointAddBitmap)
                    : (cell.isSelected() ? eventPointWhiteBitmap : eventPointBitmap);
            mPaint.setAlpha(255);
            canvas.drawBitmap(point, rect.right - padding - point.getWidth(), rect.top + padding, mPaint);
        }

        // 1: 只有支出, 2: 只有收入, 3: 都有
        int dataType = cell.getHasDataType();
        mPaint.setTextSize(dataTextSize);
        // Set again because the marker branch may have changed alpha to 255.
        mPaint.setAlpha(future ? 66 : 255);
        if (dataType == 1 || dataType == 3) {
            // The expense line sits one text height plus half a padding above the income line, so
            // type 3 stacks both lines without overlap.
            drawMoney(canvas, rect, "-" + cell.getFout(), R.color.cost_tv, rect.bottom - padding - dataTextSize - padding / 2);
        }
        if (dataType == 2 || dataType == 3) {
            drawMoney(canvas, rect, "+" + cell.getFin(), R.color.income_tv, rect.bottom - padding);
        }
    }

    private void drawMoney(Canvas canvas, Rect rect, String text, int colorId, int baseline) {
        // Saved and restored around setColor, which would otherwise undo the future-day fading.
        int alpha = mPaint.getAlpha();
        mPaint.setColor(getResources().getColor(colorId));
        mPaint.setAlpha(alpha);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, rect.left + padding + bounds.width() / 2, baseline, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe must cover more than 20% of the width and be more horizontal than
                // vertical; a leftward swipe (dx < 0) goes to the next month. Moves longer than
                // the slop but shorter than that swipe do nothing.
                if (Math.abs(dx) > getWidth() * 0.2f && Math.abs(dx) > Math.abs(dy)) {
                    changeMonth(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    pickAt((int) event.getX(), (int) event.getY());
                }
                break;
        }
        // Returns true so the view keeps getting the gesture through ACTION_UP once it has
        // consumed ACTION_DOWN.
        return true;
    }

    private void pickAt(int x, int y) {
        for (int i = 0; i < cells.size(); i++) {
            MonthCellDescriptor cell = cells.get(i);
            if (cell.isCurrentMonth() && cellRect(i).contains(x, y)) {
                Calendar date = Calendar.getInstance();
                date.setTime(cell.getDate());
                // Only the selection changes; year and month stay as they are, since only
                // current-month cells can be hit.
                selectedDate = CalendarUtil.getDate(date);
                // Updates every cell's flag in place, so exactly one cell is selected without a
                // rebuild.
                for (MonthCellDescriptor c : cells) {
                    c.setSelected(c == cell);
                }
                invalidate();
                if (datePickedListener != null) {
                    datePickedListener.onDatePicked(date);
                }
                return;
            }
        }
    }
}

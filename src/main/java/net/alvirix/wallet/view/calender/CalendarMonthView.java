/*
 * Draws a swipeable month calendar as a 6×7 day grid and reports taps and month changes to
 * listeners. onDraw paints three pages side by side: the previous, current and next month, placed
 * by pageIndex. The Scroller keeps the current page in view. Touch handling drags the pages with
 * the finger; on release it either changes year/month and animates to the new page, or treats the
 * gesture as a tap on a cell. Each page's cells come from getMonthCells, which caches one
 * descriptor map and one storage query per month, so clearCache is needed before changed account
 * data can show.
 */
package net.alvirix.wallet.view.calender;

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
import android.os.Parcelable;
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
import net.alvirix.wallet.view.calendar2.CalendarDayNode;
import net.alvirix.wallet.view.calendar2.MonthCellDescriptor;
import net.alvirix.wallet.view.calendar2.XxtChineseCalendar;

public class CalendarMonthView extends View {

	private int viewWidth ;
	private int viewHeight;
	//缓存处理
	private Map<Integer, SparseArray> descriptorCache;
	/**
	 * Both caches are keyed by CalendarUtil.getYearMonth of the month's first day. descriptorCache
	 * maps each date int to its MonthCellDescriptor; this one holds the storage rows for the
	 * 42-day range drawn with that month.
	 */
	private Map<Integer, SparseArray<CalendarDayNode>> dayNodeCache;

	private AccountBookStorage accountBookStorage;

	private Context context;

	private int dateTextSize = 16;
	private int lunarTextSize = 12;

	//draw选中天日期的边框属性
	private int selectedStrokeWidth;
	private int cornerRadius = 2;

	/**
	 * Date int in CalendarUtil.getDate form; getMonthCells marks the cell with the same date int
	 * as selected.
	 */
	private int selectedDate;
	private boolean showLunar = false;
	/**
	 * Both calendars are captured once at construction, so the today label and the dimming of days
	 * from nextDayTime onward stay fixed for the life of the view.
	 */
	private Calendar todayCalendar = Calendar.getInstance(Locale.getDefault());
	private Calendar nextDayTime = CalendarUtil.getNextDayTime();
	private XxtChineseCalendar chineseCalendar;

	private CalendarPicker.PageChangeListener pageChangeListener;

	private Bitmap eventPoint;
	private Bitmap eventPointAdd;
	private Bitmap eventPointWhite;
	private Bitmap eventPointAddWhite;

	//绘制内容的边距(上下，左右）
	private int cellPaddingX = 5;
	private int cellPaddingY = 7;
	private CalendarPicker.OnDatePickedListener datePickedListener;

	protected Paint mPaint;
	private Paint linePaint;
	private int touchSlop;

	/**
	 * Field initializers such as smallTextSize and scrollToTime run before this body even though
	 * they are declared further down, so smallTextSize is already 10 when it is converted to
	 * pixels here.
	 */
	public CalendarMonthView(Context context){
		super(context);

		mPaint= new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
		descriptorCache = new HashMap<Integer, SparseArray>();
		dayNodeCache = new HashMap<Integer, SparseArray<CalendarDayNode>>();

		this.context = context;
		scroller = new Scroller(context);
		// With centered text, drawCell passes text centers, which is why it adds half the text
		// width to the left padding.
		mPaint.setTextAlign(Paint.Align.CENTER);
		selectedDate = CalendarUtil.getDate(todayCalendar);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dateTextSize = DensityUtils.sp2px(context, dateTextSize);
		lunarTextSize = DensityUtils.sp2px(context, lunarTextSize);
		accountBookStorage = new AccountBookStorage(context);

		cellPaddingY = DensityUtils.dp2px(context, cellPaddingY);
		cellPaddingX = DensityUtils.dp2px(context, cellPaddingX);
		smallTextSize = DensityUtils.sp2px(context,smallTextSize);

		chineseCalendar = new XxtChineseCalendar();
		//点击的天的背景
		selectedStrokeWidth = DensityUtils.dp2px(context, 1.5f);
		cornerRadius = DensityUtils.dp2px(context, cornerRadius);

		eventPoint = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point);
		eventPointAdd = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_add);
		eventPointWhite = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_white);
		eventPointAddWhite = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_event_point_add_white);
	}

	/**
	 * 用户设置显示农历
	 */
	public void setLunar(boolean isCheck) {
		// Redraws only when the flag actually changes.
		if (showLunar != isCheck){
			showLunar = isCheck;
			invalidate();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable st = super.onSaveInstanceState();
		return st;
	}
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	private Scroller scroller;
	@Override
	public void computeScroll() {
		// Steps the animation started by startScrollTo; each invalidate leads to another
		// computeScroll until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		} else {
			requestLayout();
		}
	}


	private int downX;
	private int downY;

	//是否需要点击tap
	private boolean clickPending;
	private int swipeThreshold;

	/**
	 * Absolute scroll X of the current page at rest, pageIndex * viewWidth; drags are added to it.
	 */
	private int scrollBaseX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			//滑动结束后的状态
			case MotionEvent.ACTION_UP:
				float xDis = Math.abs(downX - event.getX());
				float yDis = Math.abs(downY - event.getY());
				//用户松开手的时候，如果横坐标的无力滑动距离大小大于纵坐标的滑动距离，则说明用户是在水平滑动，否则是垂直滑动
				boolean isScrollHorizontal = yDis < xDis;
				// A release that moved more than touchSlop horizontally is a drag. It changes
				// month only past swipeThreshold (20% of the width); otherwise pageIndex stays and
				// the scroll below snaps back to the current page.
				if(xDis > touchSlop) {
					// Finger moved left, so the next month slides in.
					if (downX > event.getX() && Math.abs(downX - event.getX()) >= swipeThreshold) {
						pageIndex++;
						// Month 12 gives (12 + 1) % 13 = 0, which becomes 1 with year + 1; month
						// 11 gives 12.
						month = (month + 1) % 13;
						if (month == 0){
							month = 1;
							year = year + 1;
						}
					} else if (downX < event.getX() && Math.abs(downX - event.getX()) >= swipeThreshold) {
						pageIndex--;
						// Month 1 gives 0, which becomes 12 with year - 1; month 2 gives 1.
						month = (month - 1) % 12;
						if (month == 0){
							month = 12;
							year = year - 1;
						}
					}
					updateNeighborMonths();
					// offsetY is only ever 0 in this class, so the vertical target is always 0.
					scrollToOffset(pageIndex * viewWidth, offsetY * viewHeight);
					//移动一次页面，刷新一次scroll的基本基址
					scrollBaseX = pageIndex * viewWidth;
				}else{
					// Event coordinates are view-relative; at rest the current page sits exactly
					// at the scroll position, so they match cellRegions, which are in page
					// coordinates.
					handleCellTap((int)event.getX(), (int)event.getY());
				}
				break;
			//开始滑动状态
			case MotionEvent.ACTION_DOWN:
				//不执行scrollTo的缓慢滑动
				scroller.forceFinished(true);
				clickPending = true;
				// All move and release distances are measured from this point, not from the
				// previous move event.
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				//计算当前x/y轴（检查当前是否在水平模式）
				float xDistance = Math.abs(downX - event.getX());
				float yDistance = Math.abs(downY - event.getY());
				// isHorizontal is true when vertical movement dominates. The branch below runs
				// when horizontal distance is at least the vertical distance.
				boolean isHorizontal = yDistance > xDistance;

				//水平滑动时页面跟随手指滚动
				if (!isHorizontal){
					if (clickPending && xDistance > touchSlop) {
						clickPending = false;
					}
					int offsetX = (int) (downX - event.getX());
					// Target equals page base plus finger displacement: dragging 100px left from
					// base 700 targets 800, revealing part of the next month drawn at (pageIndex +
					// 1) * width.
					scrollToOffset(offsetX + scrollBaseX, offsetY * viewHeight);
				}
				break;
		}
		// Consumes every event so the view receives the whole gesture.
		return true;
	}

	/**
	 * Tap areas per row and column, rebuilt in onSizeChanged; drawPage also uses their bounds as
	 * cell rectangles.
	 */
	private final Region[][] cellRegions = new Region[6][7];
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Keeps cells square: width 700 gives height 600 and 100×100 cells.
		int h = w * 6 / 7;
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		swipeThreshold = (int) (0.2f * viewWidth);
		// Truncated: width 703 gives cellWidth 100, so regions cover x 0–700 and taps in the last
		// 3px match no cell.
		int cellWidth = (int)(w / 7f);
		int cellHeight = (int)(h / 6f);
		for (int i = 0 ; i < cellRegions.length ; i++) {
			for (int j = 0 ; j < cellRegions[i].length; j++) {
				Region region = new Region();
				region.set(j * cellWidth, i * cellHeight, (j * cellWidth) + cellWidth, (i * cellHeight) + cellHeight);
				cellRegions[i][j] = region;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//draw three fragment
		drawPage(canvas, (pageIndex - 1) * viewWidth, offsetY * viewHeight, prevYear, prevMonth);
		// The middle page lies at the scroll rest position; the neighbors show only while dragging
		// or animating.
		drawPage(canvas, (pageIndex) * viewWidth, offsetY * viewHeight, year, month);
		drawPage(canvas, (pageIndex + 1) * viewWidth, offsetY * viewHeight, nextYear, nextMonth);
	}

	/**
	 * draw one page of month view
	 * @param canvas
	 * @param tranX
	 * @param tranY
	 * @param year
	 * @param month
	 */
	private void drawPage(Canvas canvas, int tranX, int tranY, int year, int month){
		// save/restore keeps this page's translation from shifting the next page.
		canvas.save();
		canvas.translate(tranX,tranY);
		// Always 6 rows of 7 descriptors, matching cellRegions.
		List<List<MonthCellDescriptor>> cells = getMonthCells(year, month);
		initGridPaint();
		drawGrid(canvas);

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				Rect rect = cellRegions[i][j].getBounds();
				drawCell(canvas, rect, cells.get(i).get(j));
			}
		}

		canvas.restore();
	}

	private void initGridPaint() {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(getResources().getColor(R.color.color7));
		linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1f));
	}

	//画网格（竖排+横排）
	private void drawGrid(Canvas canvas){
		int width = viewWidth;
		int height = viewHeight;

		int cellWidth = (int)(width / 7f);
		int cellHeight = (int)(height / 6f);

		Path path = new Path();
		// Lines run along the top of each row and the left of each column in page coordinates.
		for (int i = 0; i < 6; i++) {
			path.reset();
			path.moveTo(0, cellHeight * i);
			path.lineTo(width, cellHeight * i);
			canvas.drawPath(path,linePaint);
		}

		for (int i = 0; i < 7; i++) {
			path.reset();
			path.moveTo(cellWidth * i, 0);
			path.lineTo(cellWidth * i, height);
			canvas.drawPath(path,linePaint);
		}
	}

	private int smallTextSize = 10;
	/**
	 * draw a single day view
	 * @param canvas
	 * @param cell
	 * @param descriptor
	 */
	private void drawCell(Canvas canvas, Rect cell, MonthCellDescriptor descriptor){
		// Only days of the page's own month are painted; leading and trailing days of adjacent
		// months leave empty grid cells.
		mPaint.setAntiAlias(true);
		if (descriptor.isCurrentMonth()){
			mPaint.setAlpha(255);

			// Background first, so the text below is drawn over it.
			if (descriptor.isSelected()){
				mPaint.setColor(getResources().getColor(R.color.cost_tv));
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setStrokeWidth(selectedStrokeWidth);
				canvas.drawRoundRect(new RectF(cell), cornerRadius, cornerRadius, mPaint);
			}

			mPaint.setStyle(Paint.Style.FILL);
			int textColor = getResources().getColor(R.color.color2);
			mPaint.setColor(textColor);

			// Days at or after the start of tomorrow are drawn at alpha 66 of 255.
			if (descriptor.getDate().getTime() >= nextDayTime.getTime().getTime()){
				mPaint.setAlpha(66);
			}

			// Lunar text uses the smaller size.
			mPaint.setTextSize(showLunar ? lunarTextSize :  dateTextSize);
			Rect bounds = new Rect();
			String str = "";
			if (showLunar){
				str += descriptor.getcCalendarValue();
			}else{
				str += descriptor.getValue();
			}

			// The today label replaces both the day number and the lunar text.
			if (descriptor.isToday()){
				str = context.getResources().getString(R.string.today2);
				mPaint.setColor(getResources().getColor(R.color.cost_tv));
			}

			// Applied last, so a selected today cell is white, not cost_tv.
			if (descriptor.isSelected()){
				mPaint.setColor(getResources().getColor(R.color.white));
			}

			mPaint.getTextBounds(str, 0, str.length(), bounds);
			String date = "" + str;
			// Because the paint centers text, x puts the text's left edge at cellPaddingX; the
			// baseline is top + 2 * cellPaddingY + half the text height.
			canvas.drawText(date,
					cell.left + cellPaddingX + bounds.width()/2 ,
					cell.top + cellPaddingY + bounds.height()/2 + cellPaddingY,
					mPaint);

			//draw right bills status
			int eventBillStatus = descriptor.getEventBillStatus();
			// Status 1 draws the add marker and 2 the plain one, in white on a selected cell; both
			// are placed in the top-right corner at right - cellPaddingX - bitmap width.
			if (eventBillStatus != 0){
				// Restores full opacity so markers are not dimmed on future days.
				mPaint.setAlpha(255);
				if (eventBillStatus == 1){
					if (descriptor.isSelected()){
						canvas.drawBitmap(eventPointAddWhite, cell.right - cellPaddingX - eventPointAdd.getWidth(), cell.top + cellPaddingY, mPaint);
					}else{
						canvas.drawBitmap(eventPointAdd, cell.right - cellPaddingX - eventPointAdd.getWidth(), cell.top + cellPaddingY, mPaint);
					}
				}else if (eventBillStatus == 2){
					if (descriptor.isSelected()){
						canvas.drawBitmap(eventPointWhite, cell.right - cellPaddingX - eventPoint.getWidth(), cell.top + cellPaddingY, mPaint);
					}else{
						canvas.drawBitmap(eventPoint, cell.right - cellPaddingX - eventPoint.getWidth(), cell.top + cellPaddingY, mPaint);
					}
				}
			}

			//draw days status
			String fout;
			String fin;
			if (descriptor.getDate().getTime() >= nextDayTime.getTime().getTime()){
				mPaint.setAlpha(66);
			}

			//draw money
			int hasDataType = descriptor.getHasDataType();
			mPaint.setTextSize(smallTextSize);
			// middleY is half a line height below the cell center, and bottomY is one descent
			// lower. Example: centerY 50, ascent -10, descent 3 gives middleY 56 and bottomY 59;
			// with cellPaddingY 14 and text height 9, the expense baseline is 64 and the income
			// baseline is 82.
			Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
			//中间线
			int middleY = cell.centerY() + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2;
			//底部baseline的Y
			int bottomY = middleY + fontMetricsInt.descent;

			// Type 1 shows only expense, 2 only income, 3 both, with expense stacked two text
			// heights above income; 0 shows no amount.
			if (hasDataType != 0) {
				Rect textRect;
				if (hasDataType == 1) {
					mPaint.setColor(getResources().getColor(R.color.cost_tv));
					if (descriptor.isSelected()) {
						mPaint.setColor(getResources().getColor(R.color.white));
					}
					fout = "-" + descriptor.getFout();
					textRect = new Rect();
					mPaint.getTextBounds(fout, 0, fout.length(), textRect);
					canvas.drawText(fout,
							cell.left + cellPaddingX + textRect.width() / 2,
							bottomY + cellPaddingY - textRect.height(),
							mPaint);
				} else if (hasDataType == 2) {
					mPaint.setColor(getResources().getColor(R.color.income_tv));
					if (descriptor.isSelected()) {
						mPaint.setColor(getResources().getColor(R.color.white));
					}
					fin = "+" + descriptor.getFin();
					textRect = new Rect();
					mPaint.getTextBounds(fin, 0, fin.length(), textRect);
					canvas.drawText(fin,
							cell.left + cellPaddingX + textRect.width() / 2,
							bottomY + cellPaddingY + textRect.height(),
							mPaint);
				} else if (hasDataType == 3) {

					mPaint.setColor(getResources().getColor(R.color.cost_tv));
					if (descriptor.isSelected()) {
						mPaint.setColor(getResources().getColor(R.color.white));
					}
					fout = "-" + descriptor.getFout();
					textRect = new Rect();
					mPaint.getTextBounds(fout, 0, fout.length(), textRect);
					canvas.drawText(fout,
							cell.left + cellPaddingX + textRect.width() / 2,
							bottomY + cellPaddingY - textRect.height(),
							mPaint);

					mPaint.setColor(getResources().getColor(R.color.income_tv));
					if (descriptor.isSelected()) {
						mPaint.setColor(getResources().getColor(R.color.white));
					}
					fin = "+" + descriptor.getFin();
					textRect = new Rect();
					mPaint.getTextBounds(fin, 0, fin.length(), textRect);
					canvas.drawText(fin,
							cell.left + cellPaddingX + textRect.width() / 2,
							bottomY + cellPaddingY + textRect.height(),
							mPaint);
				}
			}
		}
	}

	public void setPageChangeListener(CalendarPicker.PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public void setOnDatePickedListener(CalendarPicker.OnDatePickedListener listener) {
		this.datePickedListener = listener;
	}

	/**
	 * The next draw re-reads storage and rebuilds descriptors, so data changes become visible.
	 */
	void clearCache() {
		descriptorCache.clear();
		dayNodeCache.clear();
		requestLayout();
		invalidate();
	}

	/**
	 * Moves to a month without changing the selected date.
	 */
	public void setDate(int year,int month){
		this.year = year;
		this.month = month;
		this.offsetY = 0;
		pageIndex = 0;
		updateNeighborMonths();
		requestLayout();
		invalidate();
		move();
	}

	/**
	 * A delta of -finalX targets x = 0; the y delta of 0 keeps the previous final y.
	 */
	public void move(){
		startScrollTo(0 - scroller.getFinalX(), 0);
		scrollBaseX = pageIndex * viewWidth;
		requestLayout();
		invalidate();
	}

	/**
	 * Converts absolute targets into the deltas startScrollTo expects, measured from the last
	 * animation's end point.
	 */
	private void scrollToOffset(int scrollXPos, int scrollYPos) {
		startScrollTo(scrollXPos - scroller.getFinalX(), scrollYPos - scroller.getFinalY());
	}

	/**
	 * Unlike moveToToday(int), this also moves to today's month and notifies datePickedListener.
	 */
	public void moveToToday(){
		selectedDate = CalendarUtil.getDate(todayCalendar);
		year = CalendarUtil.getYear(selectedDate);
		month = CalendarUtil.getMonth(selectedDate);
		pageIndex = 0;
		updateNeighborMonths();
		if(datePickedListener != null) {
			datePickedListener.onDatePicked(CalendarUtil.getCalendar(selectedDate));
		}
		startScrollTo(0 - scroller.getFinalX(), 0);
		scrollBaseX = pageIndex * viewWidth;
		requestLayout();
		invalidate();
	}

	/**
	 * 切换到给定日期所在的月份并选中该日期
	 * @param date
	 */
	void setDate(final int date) {
		// Switches month first, then selects the date through moveToToday(int), which notifies no
		// listener.
		year = CalendarUtil.getYear(date);
		month = CalendarUtil.getMonth(date);
		offsetY = 0;
		pageIndex = 0;
		updateNeighborMonths();
		requestLayout();
		invalidate();
		moveToToday(date);
	}

	/**
	 * 选中给定日期并滚动回当前页面
	 * @param date
	 */
	public void moveToToday(int date){
		this.selectedDate = date;
		startScrollTo(0 - scroller.getFinalX(), 0);
		//移动一次页面，刷新一次scroll的基本基址
		scrollBaseX = pageIndex * viewWidth;
		requestLayout();
		invalidate();
	}

	private int offsetY;


	private int scrollToTime = 500;
	/**
	 * Arguments are distances, not positions. The animation starts from the previous animation's
	 * final point, so chained calls add up from the last target rather than from the current
	 * position.
	 */
	private void startScrollTo(int startX, int startY){
		scroller.startScroll(
				scroller.getFinalX(),
				scroller.getFinalY(),
				startX,
				startY, scrollToTime);
		invalidate();
	}

	//view pager 页面
	private int pageIndex;
	/**
	 * year and month are 1-based. pageIndex counts swipes from 0 and can go negative; pages sit at
	 * pageIndex * viewWidth.
	 */
	private int year;
	private int month;

	private int prevYear;
	private int prevMonth;

	private int nextYear;
	private int nextMonth;

	/**
	 * Finds the region under the point and selects that date, unless it belongs to an adjacent
	 * month.
	 */
	private void handleCellTap(int x, int y){
		for (int i = 0 ; i < 6 ; i++) {
			for (int j = 0; j < 7; j++) {
				Region region = cellRegions[i][j];
				if (region.contains(x, y)){
					Calendar date = getCellDate(year, month, i, j);
					//如果点到了邻近的月份的天，则不执行点击事件
					int startMonth = getCellDate(year, month, 2, 0).get(Calendar.MONTH) + 1;
					int touchMonth = date.get(Calendar.MONTH) + 1;
					// Row 2, column 0 is always inside the month: the grid starts 0 to 6 days
					// before the 1st, so that cell is day 9 to 15.
					if (!(touchMonth == startMonth)){
						return;
					}
					// getMonthCells copies this value into the cached descriptors on the next
					// draw.
					selectedDate = CalendarUtil.getDate(date);
					invalidate();
					if (datePickedListener != null) {
						datePickedListener.onDatePicked(date);
					}
				}
			}

		}
	}

	/**
	 * 滑动后更新日期
	 * 微调一下全局的日历滑动后，页面状态的准备
	 */
	private void updateNeighborMonths() {
		// Wraps at year ends: month 12 gives next 1 of year + 1, and month 1 gives previous 12 of
		// year - 1.
		prevYear = nextYear = year;
		nextMonth = month + 1;
		prevMonth = month - 1;

		if(month == 12) {
			nextYear += 1;
			nextMonth = 1;
		}

		if (month == 1){
			prevYear -= 1;
			prevMonth = 12;
		}

		if (pageChangeListener != null){
			Calendar calendar = Calendar.getInstance();
			// Calendar months are 0-based and lenient, so day 0 of index month rolls back to the
			// last day of the 1-based month; month 12 becomes day 0 of the next year's first
			// month, which is the last day of year.
			calendar.set(year, month, 0);
			pageChangeListener.onPageChangeListener(calendar);
		}
	}


	@TargetApi(11)
	List<List<MonthCellDescriptor>> getMonthCells(int year, int month) {
		// Compute the set of cells to represent the given month.
		final Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		int _month = CalendarUtil.getYearMonth(calendar.getTime());
		SparseArray descriptorCacheMap = descriptorCache.get(_month);
		final List<List<MonthCellDescriptor>> cells = new ArrayList<List<MonthCellDescriptor>>();
		final Calendar startCal = Calendar.getInstance(Locale.getDefault());

		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Builds Monday-first weeks: a 1st on Monday gives 0, on Tuesday -1, and on Sunday 1,
		// which is turned into -6.
		int offset = Calendar.SUNDAY + 1 - firstDayOfWeek;
		offset = (offset > 0) ? offset -= 7 : offset;

		startCal.setTime(calendar.getTime());
		startCal.add(Calendar.DAY_OF_MONTH, offset);

		int startDate = CalendarUtil.getDate(startCal);
		// 42 cells span start + 0 to start + 41, the range queried below.
		startCal.add(Calendar.DAY_OF_MONTH, 41);
		int endDate = CalendarUtil.getDate(startCal);

		SparseArray<CalendarDayNode> nodeCache = dayNodeCache.get(_month);
		if (nodeCache == null){
			// Queried once per month until clearCache; a null result is tolerated at the node
			// lookup below.
			nodeCache = accountBookStorage.selectByDateCount(
					CalendarUtil.date2TimeMilis(startDate * 1000000L),
					CalendarUtil.date2TimeMilis(endDate * 1000000L));
			dayNodeCache.put(_month, nodeCache);
		}
		// Rewinds to the first grid cell for the fill loop.
		startCal.add(Calendar.DAY_OF_MONTH, -41);

		do {
			final List<MonthCellDescriptor> weekCells = new ArrayList<MonthCellDescriptor>();
			cells.add(weekCells);
			for (int c = 0; c < 7; c++) {
				final Date date = startCal.getTime();
				int date01 = CalendarUtil.getDate(date);
				if (descriptorCacheMap == null){
					descriptorCacheMap = new SparseArray();
				}
				// A descriptor is built once per date and month key; its account data and
				// selection are reapplied on every call, the data only when a node exists.
				MonthCellDescriptor cell = (MonthCellDescriptor) descriptorCacheMap.get(date01);
				if (cell == null) {
					cell = new MonthCellDescriptor();
					cell.setDate(date);
					// Compares 0-based Calendar.MONTH + 1 with the 1-based month. The same date
					// under a neighboring month's key has its own descriptor with the opposite
					// flag.
					cell.setCurrentMonth(startCal.get(Calendar.MONTH) + 1 == month);
					cell.setToday(date01 == CalendarUtil.getDate(todayCalendar.getTime()));
					int dayOfMonth = startCal.get(Calendar.DATE);
					cell.setValue(dayOfMonth);
					// XxtChineseCalendar receives the 0-based month.
					chineseCalendar.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), dayOfMonth);
					cell.setcCalendarValue(chineseCalendar.getChinese(888));
					cell.setRest(chineseCalendar.getSpecialDay(888));
				}
				if (nodeCache != null) {
					CalendarDayNode node = nodeCache.get(date01);
					if (node != null) {
						cell.setHasDataType(node.type);
						cell.setFin(node.fin);
						cell.setFout(node.fout);
						cell.setEventBillStatus(node.eventBillStatus);
					}
				}
				cell.setSelected(date01 == selectedDate);

				descriptorCacheMap.put(date01, cell);
				weekCells.add(cell);
				startCal.add(Calendar.DATE, 1);
			}
		} while (cells.size() < 6);
		descriptorCache.put(_month, descriptorCacheMap);
		return cells;
	}

	/**
	 * x is the row and y the column; the result is the same date getMonthCells places at
	 * cells[x][y].
	 */
	Calendar getCellDate(int year, int month, int x, int y) {
		final Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Lands one day before the Monday the grid starts on: a 1st on Monday gives -1, and on
		// Sunday 0, which is turned into -7.
		int offset = Calendar.SUNDAY - firstDayOfWeek;
		offset = (offset >= 0) ? offset -= 7 : offset;
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		int offsetX = x * 7 ;
		//偏移了一天
		int offsetY = y + 1 ;

		// Adds row * 7 + column + 1. Example with the 1st on a Sunday: -7 + 0 + 1 = -6, matching
		// getMonthCells' first cell.
		calendar.add(Calendar.DATE, offsetX + offsetY);
		return calendar;
	}
}

/*
 * Draws a money-over-time chart: one marker bitmap per node, spaced evenly across the width and
 * joined by lines, with a filled band down to a baseline, date labels under it and a callout for
 * the node under the user's finger. setParams stores the nodes, the period (WEEK, MONTH or YEAR)
 * and the marker style, then asks for a redraw. Each onDraw recomputes the maximum, lays out the
 * markers and records their centers in points. The connectors, labels, callout and touch lookup
 * all read that list, so drawBars must run first in each pass. Touch moves set selectedIndex and
 * lifting the finger clears it.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.XxtBitmapUtil;

public class LineChartView extends View {

	/**
	 * Period codes passed to setParams; they pick the label and callout format, and any other
	 * value draws no bottom labels.
	 */
	public static final int WEEK = 0;
	public static final int MONTH = 1;
	public static final int YEAR = 2;

	/**
	 * Pixel size from the latest onMeasure; every coordinate is derived from these.
	 */
	private int width, height;// 布局大小
	private Context context;

	/**
	 * Held by reference from setParams, so later changes to the caller's list appear on the next
	 * redraw; null or empty draws nothing.
	 */
	private List<LineChartNode> nodes; // 数据
	private int period;// 时段
	/**
	 * 0 picks the cost marker bitmap in setParams, any other value the income one.
	 */
	private int marketType = 0;

	private int strokeColor;// 连线颜色
	private int fillColor;// 填充颜色
	private int textColor;// 文字颜色

	/**
	 * Decimal strings handled through ArithUtil, recomputed by computeStats on every draw.
	 */
	private String maxMoney, averageMoney;// 最大和平均金额
	/**
	 * Distance between neighbouring node centers, set in drawBars and reused by selectNearest as
	 * the touch tolerance.
	 */
	private int pointSpacing;// 柱状图横向间距
	private int baseColor;// 基准线颜色

	private Paint linePaint, fillPaint, dashPaint;

	private Bitmap costBitmap;// 花费柱状图
	private Bitmap marketBitmap; // 柱状图标记
	private Bitmap pointerBitmap; // 标记图标
	private Bitmap lineBitmap; // 标记图标连接线

	private float unitSize = 6.5f;// px

	/**
	 * Marker centers in node order, rebuilt by each drawBars call, so index i matches
	 * nodes.get(i).
	 */
	private List<Point> points;
	/**
	 * Index into points of the touched node, or -1 when nothing is selected.
	 */
	private int selectedIndex = -1;

	/**
	 * These sizes start in dp (textSize in sp) and are converted to pixels once in initResources,
	 * so they hold pixels afterwards.
	 */
	private int paddingX = 23, paddingBottom = 36;
	private int textGap = 10;// 与底部同行文字间距
	private int chartHeight = 200;// 柱状图可以画的高度
	private int textSize = 11;
	/**
	 * Pixel height given to a node whose money equals maxMoney; smaller amounts scale down from
	 * it.
	 */
	private int barMaxHeight = 200;
	private int strokeWidth = 1;
	private int dashSize = 3;

	/**
	 * xml文件default属性
	 **/
	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initResources();
	}

	private void initResources() {
		// 花费柱状图
		Drawable dataDrawable = context.getResources().getDrawable(R.drawable.line_chart_data_cost);
		// Its width serves as the marker diameter: half of it centers a marker on its point, trims
		// connector ends and pushes the labels down.
		costBitmap = XxtBitmapUtil.drawable2Bitmap(dataDrawable);

		paddingX = DensityUtils.dp2px(context, paddingX);// 边距
		paddingBottom = DensityUtils.dp2px(context, paddingBottom);// 边距
		textGap = DensityUtils.dp2px(context, textGap);// 文字间距
		textSize = DensityUtils.sp2px(context, textSize);// 文字大小
		barMaxHeight = DensityUtils.dp2px(context, barMaxHeight);
		strokeWidth = DensityUtils.dp2px(context, strokeWidth);
		unitSize = DensityUtils.dp2px(context, unitSize);

		textColor = context.getResources().getColor(R.color.color3);
		strokeColor = context.getResources().getColor(R.color.color5);

		dashSize = DensityUtils.dp2px(context, dashSize);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(context.getResources().getColor(R.color.color5_20));
		fillPaint.setStyle(Paint.Style.FILL);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(context.getResources().getColor(R.color.line_average));
		dashPaint.setStrokeWidth(1f);
		// Equal on and off lengths of dashSize pixels give the dotted guides drawn by drawBars.
		PathEffect dashLine = new DashPathEffect(new float[] { dashSize, dashSize }, 1f);
		dashPaint.setPathEffect(dashLine);

		chartHeight = DensityUtils.dp2px(context, chartHeight);

		baseColor = getResources().getColor(R.color.color7);
		fillColor = getResources().getColor(R.color.cost_tv_24);

		marketBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_chart_cost_market);

		pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_chart_pointer);// 标记图标

		Drawable lineDrawable = getResources().getDrawable(R.drawable.line_chart_line);
		lineBitmap = XxtBitmapUtil.drawable2Bitmap(lineDrawable);// 标记图标连接线

	}

	/**
	 * 数据初始化
	 * 
	 * @param nodes
	 * @param period
	 */
	public void setParams(List<LineChartNode> nodes, int period, int marketType) {
		// Bitmaps and colors are reloaded on every call, so switching between the cost and income
		// styles needs only this method.
		this.nodes = nodes;
		this.period = period;
		this.marketType = marketType;

		this.strokeColor = context.getResources().getColor(R.color.color5);// 连线颜色
		this.fillColor = context.getResources().getColor(R.color.color5_20);// 填充颜色
		// 花费柱状图
		Drawable dataDrawable = context.getResources().getDrawable(R.drawable.line_chart_data_cost);
		costBitmap = XxtBitmapUtil.drawable2Bitmap(dataDrawable);

		int id = marketType == 0 ? R.drawable.line_chart_cost_market : R.drawable.line_chart_income_market;

		marketBitmap = BitmapFactory.decodeResource(getResources(), id);// 柱状图标记

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (nodes == null || nodes.size() == 0) {
			return;
		}
		// Bar heights are scaled by maxMoney, so the stats come first; drawBars then fills points,
		// which every later step reads, and the callout is drawn last so it sits on top.
		computeStats();

		// 开始绘制

		drawBars(canvas);

		drawConnectors(canvas);

		drawLabels(canvas);

		drawSelected(canvas);
	}

	/**
	 * 绘制柱状图和基准线
	 * 
	 * @param canvas
	 */
	private void drawBars(Canvas canvas) {
		// Created on first use and cleared on each pass, so it holds exactly one point per node.
		if (points == null) {
			points = new ArrayList<Point>();
		}
		points.clear();

		// fillPaint is shared with drawConnectors, which recolors it, so the baseline color is set
		// again on every draw.
		fillPaint.setColor(baseColor);
		// 绘制基准线
		float baseLineY = height - paddingBottom;
		canvas.drawLine(0, baseLineY, width, baseLineY, fillPaint);

		int nodeCount = nodes.size();
		// Integer spacing spreads the nodes between the two paddings, and the remainder of the
		// division goes to the left margin: width 1001, paddingX 60 and 5 nodes give (1001-120)/4
		// = 220, so centers fall at 61, 281, 501, 721 and 941. A single node gets spacing 0 and
		// sits at width - paddingX.
		pointSpacing = nodeCount > 1 ? (width - (paddingX * 2)) / (nodeCount - 1) : 0;// 两个bar之间的间距
		float itemX = 0, itemY = 0;
		Path path = new Path();
		// Counting i down while reading nodes.get(nodeCount - i) walks the nodes from first to
		// last, so node 0 is leftmost.
		for (int i = nodeCount; i > 0; i--) {
			itemX = width - paddingX - (i - 1) * pointSpacing;
			itemY = height - paddingBottom;

			// 绘制虚线
			path.reset();
			path.moveTo(itemX, itemY - chartHeight);
			path.lineTo(itemX, itemY);
			canvas.drawPath(path, dashPaint);

			// 根据比例计算y
			LineChartNode chartNode = nodes.get(nodeCount - i);
			// Divides money by maxMoney to 2 places, then multiplies by barMaxHeight, all as
			// ArithUtil strings: money 50, maxMoney 200 and barMaxHeight 600 give a 150 px bar.
			String mulStr = ArithUtil.mul(ArithUtil.div(chartNode.money, maxMoney, 2), barMaxHeight + "", 2);
			BigDecimal by = new BigDecimal(mulStr);
			float itemHeight = by.floatValue();
			// Taking off half the marker width puts the bitmap's center at the value height, so a
			// zero amount centers exactly on the baseline.
			float itemTopY = itemY - itemHeight - costBitmap.getWidth() / 2;// 计算bar图片的左上角顶点y

			// 需要把处在顶部的bar往下移一点
			if (Math.abs(itemHeight - barMaxHeight) < costBitmap.getWidth()) {
				// Near the top the marker is pinned: with marker width 30 and barMaxHeight 600,
				// any height over 570 px is centered 570 px above the baseline.
				itemTopY = height - paddingBottom - barMaxHeight + costBitmap.getWidth() / 2;
			}

			// The left edge is half a marker width left of the node x; the recorded point adds
			// that half back to get the center.
			float drawBarX = itemX - costBitmap.getWidth() / 2;// 绘制bar左上角顶点x

			canvas.drawBitmap(costBitmap, drawBarX, itemTopY, linePaint);

			// 记录绘制的点
			points.add(new Point((int) drawBarX + costBitmap.getWidth() / 2, (int) itemTopY + costBitmap.getWidth() / 2));
		}
	}

	/**
	 * 绘制连线和下层填充
	 * 
	 * @param canvas
	 */
	private void drawConnectors(Canvas canvas) {
		// Runs from each point to the next, so n nodes give n-1 segments and a single node draws
		// none.
		linePaint.setStyle(Paint.Style.FILL);
		float baseLineY = height - paddingBottom;

		for (int i = 0; i < points.size() - 1; i++) {
			Point point1 = points.get(i);
			Point point2 = points.get(i + 1);

			// 绘制线
			linePaint.setStrokeWidth(strokeWidth);
			linePaint.setColor(strokeColor);
			// Trimmed by the marker radius at both ends so the line meets the marker edges, not
			// their centers.
			float[] newPoints = computeSegment(point1, point2);
			canvas.drawLine(newPoints[0], newPoints[1], newPoints[2], newPoints[3], linePaint);

			// 绘制填充
			fillPaint.setColor(fillColor);
			Path path = new Path();
			// The fill under each segment is the quadrilateral between the segment and the
			// baseline, so the quads join into one band.
			path.moveTo(point1.x, baseLineY);// 起点
			path.lineTo(point1.x, point1.y);
			path.lineTo(point2.x, point2.y);
			path.lineTo(point2.x, baseLineY);// 终点

			canvas.drawPath(path, fillPaint);
		}
	}

	/**
	 * 绘制底部文字
	 * 
	 * @param canvas
	 */
	private void drawLabels(Canvas canvas) {
		linePaint.setTextSize(textSize);
		linePaint.setColor(textColor);
		linePaint.setTextAlign(Paint.Align.CENTER);
		// Labels sit half a marker width plus textGap below the baseline, clearing markers that
		// rest on it.
		int textY = height - paddingBottom + costBitmap.getWidth() / 2 + textGap;

		switch (period) {
		case WEEK:
			drawDateLabels(canvas, textY);
			break;
		case MONTH:
			drawDayOfMonthLabels(canvas, textY);
			break;
		case YEAR:
			drawMonthLabels(canvas, textY);
			break;
		}

	}

	/**
	 * 绘制月视图底部标签
	 * 
	 * @param canvas
	 * @param textY
	 */
	private void drawDayOfMonthLabels(Canvas canvas, int textY) {
		int nodesCount = nodes.size();

		String format = context.getString(R.string.dd_pattern);

		for (int i = 0; i < nodesCount; i++) {
			// The first and last nodes always get a label; in between, an index with (i+1)
			// divisible by 5 is labelled unless it lies within five of the end. With 31 nodes that
			// gives 0, 4, 9, 14, 19, 24 and 30.
			if (i == nodesCount - 1 || i == 0) {
				Point point = points.get(i);
				LineChartNode node = nodes.get(i);
				String text = CalendarUtil.getStringMD(node.ymd, format);
				// Offset by half the width of a fixed two-digit string, so all month labels share
				// one baseline.
				float textYGap = linePaint.measureText("10") / 2 + textY;
				canvas.drawText(text, point.x, textYGap, linePaint);
			} else { // 第 5、10、15、20、25、30
				if ((i + 1) % 5 == 0 && (i + 5) < nodesCount) {
					Point point = points.get(i);
					LineChartNode node = nodes.get(i);
					String text = CalendarUtil.getStringMD(node.ymd, format);
					float textYGap = linePaint.measureText("10") / 2 + textY;
					canvas.drawText(text, point.x, textYGap, linePaint);
				}
			}
		}

	}

	/**
	 * 绘制周视图底部标签
	 * 
	 * @param canvas
	 */
	private void drawDateLabels(Canvas canvas, int textY) {
		int nodesCount = nodes.size();
		// A node whose ymd equals this value shows the today string; its vertical offset still
		// uses the formatted date's width.
		int current = CalendarUtil.getCurrentDate();
		String format = context.getString(R.string.md_pattern_);
		for (int i = 0; i < nodesCount; i++) {
			Point point = points.get(i);
			LineChartNode node = nodes.get(i);
			String text = CalendarUtil.getStringMD(node.ymd, format);
			float textYGap = linePaint.measureText(text) / 2 + textY;
			String drawStr = current == node.ymd ? context.getResources().getString(R.string.today) : text;
			canvas.drawText(drawStr, point.x, textYGap, linePaint);
		}

	}

	/**
	 * 绘制年视图底部标签
	 * 
	 * @param canvas
	 */
	private void drawMonthLabels(Canvas canvas, int textY) {
		int nodesCount = nodes.size();
		String format = context.getString(R.string.m_pattern);
		for (int i = 0; i < nodesCount; i++) {
			// Labels index 0 and each index where (i+1) % 3 == 0: with 12 nodes that is 0, 2, 5, 8
			// and 11.
			if (i == 0 || (i + 1) % 3 == 0) {
				Point point = points.get(i);
				LineChartNode node = nodes.get(i);
				String text = CalendarUtil.getStringMD(node.ymd, format);
				float textYGap = linePaint.measureText(text) / 2 + textY;
				canvas.drawText(text, point.x, textYGap, linePaint);
			}
		}
	}

	/**
	 * 绘制选中点
	 * 
	 * @param canvas
	 */
	private void drawSelected(Canvas canvas) {
		// Skips the callout when nothing is selected or when the index is past the points from the
		// latest drawBars.
		if (selectedIndex == -1 || selectedIndex >= points.size()) {
			return;
		}

		Point selected = points.get(selectedIndex);
		LineChartNode node = nodes.get(selectedIndex);

		linePaint.setTextAlign(Paint.Align.CENTER);

		int marketWidth = marketBitmap.getWidth() / 2;

		// The callout stacks upward from the bottom edge: marker centered on the point's x, the
		// line bitmap overlapping its top by margin, the pointer above that and the text above the
		// pointer.
		canvas.drawBitmap(marketBitmap, selected.x - marketWidth, height - marketBitmap.getHeight(), linePaint);

		int marketTop = height - marketBitmap.getHeight();

		int margin = DensityUtils.dp2px(context, 3);
		canvas.drawBitmap(lineBitmap, selected.x - lineBitmap.getWidth() / 2, marketTop + margin - lineBitmap.getHeight(), linePaint);

		canvas.drawBitmap(pointerBitmap, selected.x - pointerBitmap.getWidth() / 2, marketTop + margin - lineBitmap.getHeight() - pointerBitmap.getHeight(), linePaint);

		String format = "";
		String drawStr = "";
		// WEEK shows the formatted date, MONTH the day and YEAR the month, each with its unit
		// string; any other period leaves only the money part appended below.
		switch (period) {
		case WEEK:
			format = context.getString(R.string.md_pattern_);
			drawStr = CalendarUtil.getStringMD(node.ymd, format);
			break;
		case MONTH:
			drawStr = CalendarUtil.getDay(node.ymd) + context.getResources().getString(R.string.day);
			break;
		case YEAR:
			drawStr = CalendarUtil.getMonth(node.ymd) + context.getResources().getString(R.string.month);
			break;
		}
		drawStr += " " + ArithUtil.showMoney(node.money);

		Rect rect = new Rect();
		linePaint.getTextBounds(drawStr, 0, drawStr.length(), rect);// 计算文字高度

		// Raised by half the measured text height above the pointer, and centered on the selected
		// x by the CENTER alignment.
		canvas.drawText(drawStr, selected.x, marketTop + margin - lineBitmap.getHeight() - pointerBitmap.getHeight() - rect.height() / 2, linePaint);
	}

	/**
	 * 计算最大和平均值
	 */
	private void computeStats() {
		// maxMoney stays "0" unless some node compares greater than it.
		maxMoney = "0";
		averageMoney = "0";
		String totalMoney = "0";
		// Cutoff in yyyymmdd form: for YEAR it is year*10000 + month*100 + 1, the first of the
		// current month; otherwise the current date. Only nodes with ymd at or before it count
		// toward the average.
		int ymd = period == YEAR ? CalendarUtil.getYear() * 10000 + CalendarUtil.getMonth() * 100 + 1 : CalendarUtil.getCurrentDate();
		int count = 0;
		for (LineChartNode node : nodes) {
			if (ArithUtil.compareTo(node.money, maxMoney) == 1) {
				maxMoney = node.money;
			}

			// 筛选出小于当前日期的计算平均值
			if (node.ymd <= ymd) {
				count++;
				totalMoney = ArithUtil.add(totalMoney, node.money);
			}
		}

		// If no node falls at or before the cutoff, the average stays "0" and no division is done.
		if (count == 0) {
			averageMoney = "0";
		} else {
			averageMoney = ArithUtil.div(totalMoney, count + "", 2);
		}
	}

	/**
	 * 根据两点计算调整后的线段，如果某点到达底部则不调整
	 * 
	 * @param a
	 * @param b
	 */
	private float[] computeSegment(final Point a, final Point b) {
		// Half the marker width, the same radius drawBars uses to center markers.
		int radius = costBitmap.getWidth() / 2;
		float startX = a.x;
		float startY = a.y;
		float endX = b.x;
		float endY = b.y;
		float difY = Math.abs(endY - startY);
		float difX = Math.abs(endX - startX);
		double sqrt = Math.sqrt(difY * difY + difX * difX);
		// The x and y parts of a radius-long step along the segment: for a=(0,100), b=(30,60) and
		// radius 10, the length is 50 with parts 6 and 8, so the line runs from (6,92) to (24,68).
		double sin = radius * difX * 1.0f / sqrt;
		double cos = radius * difY * 1.0f / sqrt;
		// A point exactly on the baseline is a zero-value marker and stays where it is. Points run
		// left to right, so the start moves right, the end moves left, and the y step follows the
		// slope.
		if (startY != height - paddingBottom) {
			startX = (float) (startX + sin);
			if (a.y > b.y) {
				startY = (float) (startY - cos);
			} else {
				startY = (float) (startY + cos);
			}

		}
		if (endY != height - paddingBottom) {
			endX = (float) (endX - sin);
			if (a.y > b.y) {
				endY = (float) (endY + cos);
			} else {
				endY = (float) (endY - cos);
			}
		}
		return new float[] { startX, startY, endX, endY };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 设置该控件的高和宽
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// EXACTLY and AT_MOST take the offered width and UNSPECIFIED falls back to the screen
		// width; the height is the spec size in every mode.
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			width = widthSize;
		} else {
			width = ScreenUtils.getScreenWidth(context);
		}

		height = heightSize;
		setMeasuredDimension(width, height);// 设置控件高和宽
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			selectNearest(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			selectedIndex = -1; // 抬起清空
			invalidate();
			break;
		}

		return true;
	}

	/**
	 * 查找最近的节点
	 * 
	 * @param x
	 */
	private void selectNearest(final float x) {
		// 尚未绘制过数据时没有可选的点
		if (points == null) {
			return;
		}
		int size = points.size();
		for (int i = 0; i < size; i++) {
			Point point = points.get(i);
			// Picks the first point within half a spacing of the touch x: with spacing 220 that is
			// 110 px either side, and an x exactly between two points goes to the left one. With
			// one node the spacing is 0, so only an exact x selects it.
			if (Math.abs(point.x - x) <= pointSpacing / 2f) {
				selectedIndex = i;
				invalidate();
				break;
			}
		}
	}

}

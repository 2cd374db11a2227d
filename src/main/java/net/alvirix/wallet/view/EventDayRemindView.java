/*
 * Draws a horizontal strip of an event day's reminder dates: earlier occurrences, then the next
 * one in bold with its date-time beneath it and an arrow icon, then later ones, with '. . .'
 * placeholders where the list is cut off. setParams must run first. It fills remindTimes from the
 * node's loop settings, computes nextRemindX and requests layout, and onMeasure and onDraw then
 * walk the same list. Drawing starts half a screen in, and onMeasure adds a full screen width, so
 * half a screen of blank space sits at each end of the strip. formatRemindText both returns an
 * item's text and sets the shared paint, so every measure or draw of an item comes right after
 * that call.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ScreenUtils;

/**
 * 纪念日下次提醒UI
 */
public class EventDayRemindView extends View {

    private Context    context;
    private EventDayNode node;
    private Paint      paint;
    private int        screenWidth;
    /**
     * Arrow x position measured from the half-screen lead-in, so screenWidth/2 is not part of it.
     * It is set by computeNextRemindX and again by onDraw, and keeps its old value when status is
     * 1.
     */
    private int        nextRemindX;

    /**
     * Dates in display order. A -1 may lead the list and a -2 may end it; both are placeholders
     * that formatRemindText turns into '. . .'.
     */
    private List<Long> remindTimes;
    private String mdPattern;             //月日格式, 不同语言有所区别
    private String birthdayPattern;       //生日日期格式, 不同语言有所区别
    /**
     * Starts as a dp value and is overwritten with px in the constructor; the text sizes and
     * textBaseline below are converted the same way.
     */
    private int    itemWidth        = 47; //每项间距
    private int    normalColor;
    private int    highlightColor;
    private int    normalTextSize   = 15;
    private int    smallTextSize    = 15;
    private int    highlightTextSize = 20;
    private Bitmap remindIcon;           //提醒小图标
    private int    textBaseline     = 32;//基线

    public EventDayRemindView(Context context) {
        this(context, null);
    }

    public EventDayRemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each size field is overwritten with its px value here, so after construction these fields
     * hold pixels, not dp or sp.
     */
    public EventDayRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        screenWidth = ScreenUtils.getScreenWidth(context);

        itemWidth = DensityUtils.dp2px(context, itemWidth);

        mdPattern = context.getString(R.string.md_pattern_);
        birthdayPattern = context.getString(R.string.birthday_pattern);
        normalColor = context.getResources().getColor(R.color.color17);
        highlightColor = context.getResources().getColor(R.color.color16);

        normalTextSize = DensityUtils.sp2px(context, normalTextSize);
        smallTextSize = DensityUtils.sp2px(context, smallTextSize);
        highlightTextSize = DensityUtils.sp2px(context, highlightTextSize);

        remindIcon = BitmapFactory.decodeResource(getResources(), R.drawable.event_day_next_remind);

        textBaseline = DensityUtils.dp2px(context, textBaseline);
    }

    /**
     * Rebuilds the list and the arrow position before requestLayout, because onMeasure's width
     * depends on remindTimes and onDraw reads both. node must be non-null, since buildRemindTimes
     * reads it without a check.
     */
    public void setParams(EventDayNode node) {
        this.node = node;
        buildRemindTimes();       //构造待显示的提醒时间的列表以备列出
        computeNextRemindX();     //计算下次提醒的日期显示的X坐标
        requestLayout();
        invalidate();
    }

    /**
     * 获取下次提醒日期显示的X坐标.
     */
    public int getNextRemindX() {
        return nextRemindX;
    }

    /**
     * Lays items out left to right from screenWidth/2. Item i starts at screenWidth/2 + (sum of
     * the widths of the items before it) + itemWidth*i. Nothing is drawn until setParams has
     * supplied a node.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(node == null) return;

        long nextRemindTime = node.getNextRemindTime();
        int  status         = node.getStatus();

        int offset = 0;
        for(int i=0; i<remindTimes.size(); i++) {
            long remindTime = remindTimes.get(i);
            String remindText = formatRemindText(remindTime, nextRemindTime, status);

            if(remindTime == nextRemindTime) {       //下次提醒时间, 突出显示

                // The next reminder is drawn as two lines: its date-time in normal size below the
                // baseline, and its date text in highlight size above, centred on the date-time's
                // width. For example, a 200px date-time and a 120px date put the date at x + 100 -
                // 60 = x + 40.
                Rect bounds = new Rect();
                String time = CalendarUtil.getDateHm(nextRemindTime);

                // Only the size changes here; the highlight colour set by formatRemindText for the
                // next reminder carries over to the date-time line.
                paint.setTextSize(normalTextSize);
                paint.getTextBounds(time, 0, time.length(), bounds);
                canvas.drawText(CalendarUtil.getDateHm(nextRemindTime), screenWidth/2 + offset + itemWidth*i, textBaseline + bounds.height()/2, paint);

                Rect bounds2 = new Rect();
                paint.setTextSize(highlightTextSize);       //日期文本与其下方的时间文本居中对齐
                paint.getTextBounds(remindText, 0, remindText.length(), bounds2);
                canvas.drawText(remindText, screenWidth/2 + offset + itemWidth*i + bounds.width()/2 - bounds2.width()/2, textBaseline - bounds.height()/2 - highlightTextSize/2, paint);

                if(status != 1) {//当次未执行, 画提醒箭头
                    // The icon sits below the text at y = smallTextSize + textBaseline. It is
                    // centred on the date's measured width, which is still in highlightTextSize
                    // because the paint was last sized for that text.
                    canvas.drawBitmap(remindIcon, screenWidth/2 + offset + paint.measureText(remindText)/2 + itemWidth*i - remindIcon.getWidth()/2, smallTextSize + textBaseline, paint);
                    nextRemindX = (int)(offset + paint.measureText(remindText)/2 + itemWidth*i - remindIcon.getWidth()/2);// 记录箭头的X坐标..
                }
            }else {
                canvas.drawText(remindText, screenWidth/2 + offset + itemWidth*i, textBaseline, paint);
            }
            // Width is measured with the paint as this item left it, so the highlighted item
            // advances by its large bold width. onMeasure and computeNextRemindX add the widths up
            // the same way.
            offset += paint.measureText(remindText);
        }
    }

    /**
     * Height is the exact spec, or 60dp otherwise. Width is a full screen plus all item texts plus
     * the gaps between them, for example 1080 + 600 + 4*141 = 2244px for five items. With no node,
     * the width stays at measuredWidth's last value, which is 0 before any setParams.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            measuredHeight = specSize;
        } else {
            measuredHeight = DensityUtils.dp2px(context, 60.0f);
        }

        if(node != null) {
            long nextRemindTime = node.getNextRemindTime();
            int  status = node.getStatus();

            int textWidth=0;
            for(int i=0; i<remindTimes.size(); i++) {
                long remindTime = remindTimes.get(i);
                String remindText = formatRemindText(remindTime, nextRemindTime, status);
                textWidth += paint.measureText(remindText);
            }

            measuredWidth = screenWidth + textWidth + (remindTimes.size()-1)*itemWidth;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 构建待显示的提醒时间(包括实际的日期和占位符-1,-2)
     */
    private void buildRemindTimes() {
        // The list is reused and cleared, so each call replaces the previous dates instead of
        // appending to them. Each branch lists earlier occurrences, then the next one, then up to
        // 12 later ones. loopType values outside 0 to 3 leave the list empty.
        if(remindTimes == null) {
            remindTimes = new ArrayList<>();
        }
        remindTimes.clear();


        long  endRemindTime = node.getEndRemindTime();  //结束提醒时间 0为不限

        int   loopInterval = node.getLoopInterval();    //周期间隔
        int   loopType     = node.getLoopType();        //周期(月、天、周、年)
        int   remindCount = node.getRemindCount();
        long  nextRemindTime   = node.getNextRemindTime();   //下一个提醒时间
        long  firstRemindTime = node.getFirstRemindTime();   //第一次提醒时间

        if (loopType == 0) {                       //按月循环
            int firstRemindMonth = CalendarUtil.timeMilis2Month(firstRemindTime);
            int nextRemindMonth = CalendarUtil.timeMilis2Month(nextRemindTime);
            // Years are added as 12-month offsets so the difference can span years. A first
            // reminder in month 1 and a next reminder in month 3 two years later give 3 + 24 - 1 =
            // 26 months, and with loopInterval 1 the index is 26.
            nextRemindMonth += (CalendarUtil.timeMilis2Year(nextRemindTime) - CalendarUtil.timeMilis2Year(firstRemindTime)) * 12;
            int index = (nextRemindMonth - firstRemindMonth) / loopInterval;

            if(index > 12) {  //向前移动12格已超过最小值 (firstRemindTime)
                // Continuing the example, index 26 moves the start forward by (26-12)*1 = 14
                // months, so the loop below starts 12 intervals before the next date; -1 marks the
                // dates left out.
                firstRemindTime = CalendarUtil.getDiffMonth(firstRemindTime, (index -12) * loopInterval); //直接更新最小值
                remindTimes.add(-1L);  //占位符,空
            }

            // Walks forward from the (possibly advanced) first date and stops once it reaches
            // nextRemindTime. The next reminder is therefore added here, and the following loop
            // starts at i=1.
            for(int i=0; i<=12; i++) {
                long remindTime = CalendarUtil.getDiffMonth(firstRemindTime, i*loopInterval);
                remindTimes.add(remindTime);
                if(remindTime == nextRemindTime) break;
            }

            // Adds up to 12 later dates. A nonzero endRemindTime cuts the list off: a date past it
            // is dropped and the list ends, and a date equal to it is added and the list ends. In
            // both cases no -2 tail is added.
            for(int i=1; i<=12; i++) {
                long remindTime = CalendarUtil.getDiffMonth(nextRemindTime, i*loopInterval);
                if(remindTime > endRemindTime && endRemindTime != 0L) return;
                remindTimes.add(remindTime);

                if(remindTime == endRemindTime)     return;
                // -2 is added only after all 12 dates, when the reminder repeats without limit
                // (remindCount -1) or the 12th date is still before the end. With endRemindTime 0,
                // the second test holds only for negative times.
                if(i==12 && (remindCount == -1 || remindTime < endRemindTime)) {
                    remindTimes.add(-2L); // 占位符,显示 '. . .'
                }
            }
        } else if (loopType == 1) {  //按天循环

            // Steps back 12 intervals from nextRemindTime, oldest first, and skips any date before
            // firstRemindTime. A -1 is added first when the oldest of those 12 already falls
            // before firstRemindTime.
            for(int i=12; i>0; i--) {
                long remindTime = CalendarUtil.getDiffDay(nextRemindTime, i*-1 * loopInterval);
                if(i==12 && remindTime < firstRemindTime) {
                    remindTimes.add(-1L);  //占位符,空
                }
                if(remindTime < firstRemindTime) continue;  //第一次提醒时间后面才是.
                remindTimes.add(remindTime);
            }

            // Starts at i=0, so nextRemindTime itself is added here, followed by up to 12 later
            // dates under the same end rules as the monthly branch.
            for(int i=0; i<=12; i++) {
                long remindTime = CalendarUtil.getDiffDay(nextRemindTime, i*loopInterval);
                if(remindTime > endRemindTime && endRemindTime != 0L) return;
                remindTimes.add(remindTime);

                if(remindTime == endRemindTime)     return;
                if(i==12 && (remindCount == -1 || remindTime < endRemindTime)) {
                    remindTimes.add(-2L); // 占位符,显示 '. . .'
                }
            }

        } else if (loopType == 2) {  //按周循环

            // Same as the daily branch, with a step of 7*loopInterval days.
            for(int i=12; i>0; i--) {
                long remindTime = CalendarUtil.getDiffDay(nextRemindTime, i*-7 * loopInterval);
                if(i==12 && remindTime < firstRemindTime) {
                    remindTimes.add(-1L);  //占位符,空
                }
                if(remindTime < firstRemindTime) continue;  //第一次提醒时间后面才是.
                remindTimes.add(remindTime);
            }

            for(int i=0; i<=12; i++) {
                long remindTime = CalendarUtil.getDiffDay(nextRemindTime, i*7*loopInterval);
                if(remindTime > endRemindTime && endRemindTime != 0L) return;
                remindTimes.add(remindTime);

                if(remindTime == endRemindTime)     return;
                if(i==12 && (remindCount == -1 || remindTime < endRemindTime)) {
                    remindTimes.add(-2L); // 占位符,显示 '. . .'
                }
            }

        } else if(loopType == 3) {  //按年循环

            // Same pattern again, stepping by whole years through getDiffYear.
            for(int i=12; i>0; i--) {
                long remindTime = CalendarUtil.getDiffYear(nextRemindTime, i*-1 * loopInterval);
                if(i==12 && remindTime < firstRemindTime) {
                    remindTimes.add(-1L);  //占位符,空
                }
                if(remindTime < firstRemindTime) continue;  //第一次提醒时间后面才是.
                remindTimes.add(remindTime);
            }
            for(int i=0; i<=12; i++) {
                long remindTime = CalendarUtil.getDiffYear(nextRemindTime, i*loopInterval);
                if(remindTime > endRemindTime && endRemindTime != 0L) return;
                remindTimes.add(remindTime);

                if(remindTime == endRemindTime) return;
                if(i==12 && (remindCount == -1 || remindTime < endRemindTime)) {
                    remindTimes.add(-2L); // 占位符,显示 '. . .'
                }
            }

        }
    }

    /**
     * 计算下次提醒的X坐标.
     */
    private void computeNextRemindX() {
        // Repeats onDraw's offset arithmetic without drawing, so nextRemindX is known before the
        // first draw. It returns at the next reminder. When status is 1 the loop runs to the end
        // and nextRemindX keeps its old value.
        if(node == null) return;

        long nextRemindTime = node.getNextRemindTime();
        int  status = node.getStatus();

        int offset = 0;
        for(int i=0; i<remindTimes.size(); i++) {
            long remindTime = remindTimes.get(i);
            String remindText = formatRemindText(remindTime, nextRemindTime, status);

            if(remindTime == nextRemindTime) {
                Rect bounds = new Rect();
                String time = CalendarUtil.getDateHm(nextRemindTime);
                paint.getTextBounds(time, 0, time.length(), bounds);

                Rect bounds2 = new Rect();
                paint.getTextBounds(remindText, 0, remindText.length(), bounds2);

                if (status != 1) {
                    // x = widths of the earlier items + half the date-time's measured width + the
                    // gaps - half the icon width, with no screenWidth/2 term. For example, 80 + 60
                    // + 2*94 - 10 = 318.
                    nextRemindX = (int) (offset + paint.measureText(time) / 2 + itemWidth * i - remindIcon.getWidth() / 2);
                    return;
                }
            }
            offset += paint.measureText(remindText);
        }
    }

    /**
     * 根据提醒时间与下一次提醒时间的关系设置画笔样式, 并返回显示的文本<br>
     *     1. 占位符 -1, -2: 显示 ". . ."<br>
     *     2. 下次提醒:     加粗大字<br>
     *     3. 其它情形:     普通字号<br>
     * @param time           个别提醒时间
     * @param nextRemindTime 纪念日下次提醒时间
     * @param status         纪念日状态
     * @return 格式化后的纪念日提醒时间字符串
     */
    private String formatRemindText(long time, long nextRemindTime, int status) {
        // The typeface is reset first because only the next-reminder case sets bold, and the same
        // paint is shared by every item. With status 1, every date gets the normal colour and
        // size.
        paint.setTypeface(Typeface.DEFAULT);
        if(status==1) {
            paint.setColor(normalColor);
            paint.setTextSize(normalTextSize);
        } else {
            // -1 uses normalColor and normalTextSize, and -2 uses highlightColor and
            // smallTextSize; both return '. . .' without formatting a date.
            if(time==-1) {
                paint.setColor(normalColor);
                paint.setTextSize(normalTextSize);
                return ". . .";
            } else if(time==-2) {
                paint.setColor(highlightColor);
                paint.setTextSize(smallTextSize);
                return ". . .";
            }else if(time < nextRemindTime) { // 本次已发生
                paint.setColor(normalColor);
                paint.setTextSize(normalTextSize);
            } else if(time == nextRemindTime) { // 下次提醒
                paint.setColor(highlightColor);
                paint.setTextSize(highlightTextSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {   // 之后的提醒
                paint.setColor(highlightColor);
                paint.setTextSize(normalTextSize);
            }
        }
        return CalendarUtil.format2String(time, mdPattern, birthdayPattern);
    }

    /**
     * Kept as fields so that onMeasure reuses the last width when node is null.
     */
    private int measuredWidth;
    private int measuredHeight;
}

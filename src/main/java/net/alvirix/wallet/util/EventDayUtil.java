/*
 * Turns recurring event days into account book bills, and maps their cycle settings to and from a
 * selection index. Event type codes 0 to 5 select the title, cycle, count and example strings. A
 * cycle is stored as a loop type plus a loop interval; processReminder steps loop type 0 by
 * months, 1 by days, 2 by weeks and 3 by years. processReminder is the core step: it consumes one
 * due reminder, may store a bill, and moves the next reminder date forward. initEventDay and
 * checkEventDay call it repeatedly until nothing is due, and getEventDayFutureBill builds unsaved
 * preview bills for upcoming reminders.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.EventDayStorage;

public class EventDayUtil {
    public static final int EVENT_BILL_IGNORE = 1;
    public static final int EVENT_BILL_ADD = 2;

    /**
     * Returns the title for event types 0 to 5; any other code yields an empty string, which
     * processReminder and getEventDayFutureBill would then use as the bill note.
     */
    public static String getEventTypeTitle(Context context, int eventType){
        String title = "";
        switch (eventType){
            case 0:
                title = context.getResources().getString(R.string.event_day_other);
                break;
            case 1:
                title = context.getResources().getString(R.string.event_day_rent);
                break;
            case 2:
                title = context.getResources().getString(R.string.event_day_installment);
                break;
            case 3:
                title = context.getResources().getString(R.string.event_day_wage);
                break;
            case 4:
                title = context.getResources().getString(R.string.event_day_pocket);
                break;
            case 5:
                title = context.getResources().getString(R.string.event_day_phone_charge);
                break;
            default:
                break;
        }
        return title;
    }

    //获取事件类型对应的周期选项title
    public static String getEventTypeCycleTitle(Context context, int eventType){
        // Only types 1, 3, 4 and 5 have a cycle title; type 0, type 2 and any other code give an
        // empty string.
        String cycleTitle = "";
        switch (eventType){
            case 1:
                cycleTitle = context.getResources().getString(R.string.event_day_cycle_rent);
                break;
            case 3:
                cycleTitle = context.getResources().getString(R.string.event_day_cycle_wage);
                break;
            case 4:
                cycleTitle = context.getResources().getString(R.string.event_day_cycle_pocket);
                break;
            case 5:
                cycleTitle = context.getResources().getString(R.string.event_day_cycle_phone_charge);
                break;
            default:
                break;
        }
        return cycleTitle;
    }

    //获取事件类型对应的周期值
    public static String getEventTypeCycleValue(Context context, int eventType, int loopType, int loopInterval){
        // Mirrors putEventTypeCycleValue, so the array positions used here must stay in the same
        // order as the indexes used there. Settings outside that mapping, such as a monthly
        // interval of 4 for type 4, give an empty string.
        String cycleValue = "";
        switch (eventType){
            case 1:
                // The rent text is built around the raw interval: interval 3 gives the cycle_1
                // text, then "3", then the cycle_2 text.
                cycleValue = context.getResources().getString(R.string.event_day_cycle_1) + loopInterval + context.getResources().getString(R.string.event_day_cycle_2);
                break;
            case 3:
                // The wage array is ordered week, month, year, which is why a monthly loop reads
                // position 1.
                String[] wageTypes = context.getResources().getStringArray(R.array.event_day_wage);
                if (loopType == 0){
                    //按月
                    cycleValue = wageTypes[1];
                }else if (loopType == 2){
                    //按周
                    cycleValue = wageTypes[0];
                }else if (loopType == 3){
                    //按年
                    cycleValue = wageTypes[2];
                }
                break;
            case 4:
            case 5:
                // Types 4 and 5 share one array: position 0 is weekly, 1 to 4 are every 1, 2, 3
                // and 6 months, and 5 is yearly.
                String[] pocketTypes = context.getResources().getStringArray(R.array.event_day_pocket);
                if (loopType == 0){
                    //按月
                    if (loopInterval == 1){
                        cycleValue = pocketTypes[1];
                    }else if (loopInterval == 2){
                        cycleValue = pocketTypes[2];
                    }else if (loopInterval == 3){
                        cycleValue = pocketTypes[3];
                    }else if (loopInterval == 6){
                        cycleValue = pocketTypes[4];
                    }
                }else if (loopType == 2){
                    //按周
                    cycleValue = pocketTypes[0];
                }else if (loopType == 3){
                    //按年
                    cycleValue = pocketTypes[5];
                }
                break;
            default:
                break;
        }
        return cycleValue;
    }

    /**
     * Inverse of getEventTypeCycleIndex: turns a selected index into a loop type and interval and
     * writes both onto eventDay. Any type without a case, and for types 4 and 5 any index without
     * a case, keeps the initial monthly interval of 1.
     */
    public static void putEventTypeCycleValue(EventDayNode eventDay, int index){
        int loopType = 0;
        int loopInterval = 1;
        switch (eventDay.getEventType()){
            case 1:
                //租房
                loopType = 0;
                // The rent index counts months from zero, so index 2 stores every 3 months.
                loopInterval = index + 1;
                break;
            case 3:
                //工资
                switch (index){
                    case 0:
                        //周
                        loopType = 2;
                        loopInterval = 1;
                        break;
                    case 2:
                        //年
                        loopType = 3;
                        loopInterval = 1;
                        break;
                    // Index 1, and any index other than 0 or 2, becomes monthly.
                    default:
                        //月
                        loopType = 0;
                        loopInterval = 1;
                        break;
                }
                break;
            case 4:
            case 5:
                //话费，零钱
                switch (index){
                    case 0:
                        //周
                        loopType = 2;
                        loopInterval = 1;
                        break;
                    case 1:
                        //一月一次
                        loopType = 0;
                        loopInterval = 1;
                        break;
                    case 2:
                        //两月一次
                        loopType = 0;
                        loopInterval = 2;
                        break;
                    case 3:
                        //三月一次
                        loopType = 0;
                        loopInterval = 3;
                        break;
                    case 4:
                        //半年一次
                        loopType = 0;
                        loopInterval = 6;
                        break;
                    case 5:
                        //年
                        loopType = 3;
                        loopInterval = 1;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        eventDay.setLoopType(loopType);
        eventDay.setLoopInterval(loopInterval);
    }

    /**
     * Reverses putEventTypeCycleValue so a stored setting shows as the same index again; for
     * example, type 5 with loop type 0 and interval 6 returns 4. Types without a case return 0.
     */
    public static int getEventTypeCycleIndex(EventDayNode eventDay){
        int index = 0;
        switch (eventDay.getEventType()){
            case 1:
                //租房
                index = eventDay.getLoopInterval() - 1;
                break;
            case 3:
                //工资
                switch (eventDay.getLoopType()){
                    case 0:
                        index = 1;
                        break;
                    case 2:
                        index = 0;
                        break;
                    case 3:
                        index = 2;
                        break;
                    default:
                        index = 0;
                        break;
                }
                break;
            case 4:
            case 5:
                //话费，零钱
                int type = eventDay.getLoopType();
                if (type == 0){
                    int interval = eventDay.getLoopInterval();
                    switch (interval){
                        case 1:
                            index = 1;
                            break;
                        case 2:
                            index = 2;
                            break;
                        case 3:
                            index = 3;
                            break;
                        case 6:
                            index = 4;
                            break;
                        default:
                            index = 0;
                            break;
                    }
                }else if (type == 2){
                    index = 0;
                }else if (type == 3){
                    index= 5;
                }
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Only types 0, 1 and 2 have a reminder-count label; the others get an empty string.
     */
    public static String getEventTypeRemindCount(Context context, int eventType){
        String remindCount = "";
        switch (eventType){
            case 0:
                remindCount = context.getResources().getString(R.string.event_day_remind_count);
                break;
            case 1:
                remindCount = context.getResources().getString(R.string.event_day_count_rent);
                break;
            case 2:
                remindCount = context.getResources().getString(R.string.event_day_count_installment);
                break;
            default:
                break;
        }
        return remindCount;
    }

    /**
     * Example text exists only for types 2 to 5.
     */
    public static String getEventTypeDesc(Context context, int eventType){
        String desc = "";
        switch (eventType){
            case 2:
                desc = context.getResources().getString(R.string.event_day_installment_eg);
                break;
            case 3:
                desc = context.getResources().getString(R.string.event_day_wage_eg);
                break;
            case 4:
                desc = context.getResources().getString(R.string.event_day_pocket_eg);
                break;
            case 5:
                desc = context.getResources().getString(R.string.event_day_phone_charge_eg);
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * 初始化日程，置关掉状态为开启状态，初始化下次提醒时间，轮询完成的提醒的账单
     * @param context
     * @param eventDay
     */
    public static void initEventDay(Context context, EventDayNode eventDay){
        // Records whether any pass of processReminder returned true, so that event 1011 is sent at
        // most once.
        boolean reminded = false;
        // Bills created later point at this id through setBook_belong_other, so the id must exist
        // before the first processReminder call.
        if (TextUtils.isEmpty(eventDay.getRecordNode().getData_uuid())){
            eventDay.getRecordNode().setData_uuid(IOLib.UUID());
        }
        // Status 0 reopens the event day, and its schedule restarts at the first reminder date.
        eventDay.setStatus(0);
        eventDay.setNextRemindTime(eventDay.getFirstRemindTime());
        //有限提醒次数且按月循环时，计算提醒的截止日期
        long nextRemindTime = eventDay.getFirstRemindTime();
        // Only a finite count (not -1) on a monthly loop gets an end date here: the first date
        // plus (count - 1) * interval months. For example, count 3 with interval 2 puts the end 4
        // months after the first reminder, so reminders fall at +0, +2 and +4.
        if (eventDay.getRemindCount() != -1 && eventDay.getLoopType() == 0){
            long endRemindTime = CalendarUtil.getDiffMonth(nextRemindTime, (eventDay.getRemindCount() - 1) * eventDay.getLoopInterval());
            eventDay.setEndRemindTime(endRemindTime);
        }
        // Passing true means reminders dated before today only advance the schedule without bills,
        // while one dated today still gets a bill. The loop stops at the first pass where nothing
        // is due. eventDay is changed only in memory and is not stored by this method.
        while (true){
            boolean isReminded = processReminder(context, true, eventDay);
            if (isReminded){
                reminded = true;
            }
            if (!isReminded){
                break;
            }
        }
        if (reminded){
            RxBus.getDefault().send(new RxBusEvent(1011));
        }
    }

    /**
     * 给定event_days，生成对应日期的记账本和更新event_days中提醒状态和下次提醒时间
     * @param eventDay
     */
    private static boolean processReminder(Context context, boolean onlyIncreaseFuture, EventDayNode eventDay){
        boolean flag = false;
        //提醒永久关闭的不会提醒
        if (eventDay.getStatus() != 1){
            long nextRemindTime = eventDay.getNextRemindTime();
            //超过下次提醒时间，生成账单
            if (CalendarUtil.getCurrentDate() >= CalendarUtil.timeMilis2Ymd(nextRemindTime)){
                AccountBookNode eventBill = new AccountBookNode();
                eventBill.getRecordNode().setAccountBookType(1);
                eventBill.getRecordNode().setFromWhere(1);
                eventBill.getRecordNode().setBook_belong_other(eventDay.getRecordNode().getData_uuid());
                //onlyIncreaseFuture时，今天之前的提醒日期不产生账单
                int nextRemindYmd = CalendarUtil.timeMilis2Ymd(nextRemindTime);
                // Inside this branch nextRemindYmd is never after today, so with
                // onlyIncreaseFuture set, only a reminder dated today gets a bill.
                if (!onlyIncreaseFuture || nextRemindYmd >= CalendarUtil.getCurrentDate()){
                    int ymd = CalendarUtil.timeMilis2Ymd(nextRemindTime);
                    int hms = CalendarUtil.getNowTime();
                    // Keeps the reminder's date but takes the time of day from now: ymd is shifted
                    // left by six decimal digits and hms fills them, so hms 93005 becomes the last
                    // six digits, 093005.
                    long ymd_hms = ymd * 1000000L + hms;
                    //生成账单
                    long eventDate = CalendarUtil.date2TimeMilis(ymd_hms);
                    eventBill.getRecordNode().setYmd_hms(eventDate);
                    eventBill.setMoney(eventDay.getMoney());
                    eventBill.setMoney_type(eventDay.getMoneyType());
                    String note;
                    if (TextUtils.isEmpty(eventDay.getTitle())){
                        note = getEventTypeTitle(context, eventDay.getEventType());
                    }else {
                        note = eventDay.getTitle();
                    }
                    eventBill.setNote(note);
                    //如果有未处理的日程生成账单，插入数据表
                    new AccountBookStorage(context).create(eventBill);
                }
                //更新日程状态和已经发送消息的上次提醒时间和下次提醒时间
                eventDay.setLastRemindTime(nextRemindTime);
                // The schedule continues while this reminder is before the end date or the count
                // is unlimited (-1); otherwise this was the last reminder and status 1 closes the
                // event day.
                if (nextRemindTime < eventDay.getEndRemindTime() || eventDay.getRemindCount() == -1){
                    long followRemindTime = nextRemindTime;
                    // Monthly dates are counted from the first reminder rather than added to the
                    // last one, so every date is the first date plus a whole number of months. For
                    // example, first in month 11, just reminded in month 1 of the next year,
                    // interval 2: totalOffset = 1 + 12 - 11 + 2 = 4, so the next date is the first
                    // date plus 4 months.
                    if (eventDay.getLoopType() == 0){
                        //获取第一次提醒的month
                        int firstRemindMonth = CalendarUtil.timeMilis2Month(eventDay.getFirstRemindTime());
                        //获取刚才提醒的month
                        int lastRemindMonth = CalendarUtil.timeMilis2Month(nextRemindTime);
                        //获取刚才提醒的year偏移量(0~)
                        int yearOffset = CalendarUtil.timeMilis2Year(nextRemindTime) - CalendarUtil.timeMilis2Year(eventDay.getFirstRemindTime());
                        //总偏移量
                        int totalOffset = lastRemindMonth + 12 * yearOffset - firstRemindMonth + eventDay.getLoopInterval();
                        followRemindTime = CalendarUtil.getDiffMonth(eventDay.getFirstRemindTime(), totalOffset);
                    }else if (eventDay.getLoopType() == 1){
                        // Loop types 1, 2 and 3 step from the date just reminded, by interval
                        // days, interval weeks of 7 days, or interval years.
                        followRemindTime = CalendarUtil.getDiffDay(eventDay.getNextRemindTime(), eventDay.getLoopInterval());
                    }else if (eventDay.getLoopType() == 2){
                        followRemindTime = CalendarUtil.getDiffDay(eventDay.getNextRemindTime(), eventDay.getLoopInterval() * 7);
                    }else if (eventDay.getLoopType() == 3){
                        followRemindTime = CalendarUtil.getDiffYear(eventDay.getNextRemindTime(), eventDay.getLoopInterval());
                    }
                    eventDay.setNextRemindTime(followRemindTime);
                }else {
                    eventDay.setStatus(1);
                }
                //产生了账单（轮询循环）
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 计算截止日期前已经提醒的次数
     * @return
     */
    public static int getRemindedCount(EventDayNode eventDay){
        int count = -1;
        if (eventDay.getRemindCount() != -1){
            if (eventDay.getStatus() == 1){
                count = eventDay.getRemindCount();
            }else if (eventDay.getNextRemindTime() == eventDay.getEndRemindTime()){
                count = eventDay.getRemindCount() - 1;
            }else {
                int loopType = eventDay.getLoopType();
                if (loopType == 0){
                    //下次提醒时间的月份及年偏移量
                    long nextRemindTime = eventDay.getNextRemindTime();
                    int nextRemindMonth = CalendarUtil.timeMilis2Month(nextRemindTime);
                    //截止提醒时间的月份及年偏移量
                    long endRemindTime = eventDay.getEndRemindTime();
                    int endRemindMonth = CalendarUtil.timeMilis2Month(endRemindTime);
                    //偏移量
                    int offset = (CalendarUtil.timeMilis2Year(endRemindTime) - CalendarUtil.timeMilis2Year(nextRemindTime)) * 12 + endRemindMonth - nextRemindMonth;
                    //剩余提醒次数
                    int remain = offset / eventDay.getLoopInterval() + 1;
                    //已经提醒的次数
                    count = eventDay.getRemindCount() - remain;
                }
            }
        }
        return count;
    }

    //轮询所有日程，检查未处理的日程并生成账单
    public static void checkEventDay(Context context){
        // Only event days returned by queryNotCompleteNode are checked; a null or empty result
        // does nothing.
        EventDayStorage eventDayStorage = new EventDayStorage(context);
        List<EventDayNode> eventDays = eventDayStorage.queryNotCompleteNode();
        if (eventDays != null && eventDays.size() != 0){
            boolean reminded = false;
            boolean hasCreatedBill;
            boolean needUpdate;
            for (EventDayNode eventDay : eventDays){
                hasCreatedBill = false;
                needUpdate = false;
                while (true){
                    // Passing false stores a bill for every missed date, each stamped on its own
                    // day, until nothing more is due.
                    boolean reminded2 = processReminder(context, false, eventDay);
                    if (reminded2){
                        hasCreatedBill = true;
                    }
                    if (!reminded2){
                        break;
                    }
                    // needUpdate and reminded are set only after a consumed reminder, so unchanged
                    // event days are not written back.
                    if (hasCreatedBill){
                        needUpdate = true;
                        reminded = true;
                    }
                }
                if (needUpdate){
                    eventDayStorage.update(eventDay);
                }
            }
            //如果有创建账单向整个应用发出帐单时间更新广播
            if (reminded){
                RxBus.getDefault().send(new RxBusEvent(1011));
            }
        }
    }

    /**
     * Copies only the date, amount, money type and note into a new node. The book type, source,
     * event day id and event day link are not copied.
     */
    public static AccountBookNode eventDayBill2Normal(AccountBookNode eventBill){
        AccountBookNode normalBill = new AccountBookNode();
        normalBill.getRecordNode().setYmd_hms(eventBill.getRecordNode().getYmd_hms());
        normalBill.setMoney(eventBill.getMoney());
        normalBill.setMoney_type(eventBill.getMoney_type());
        normalBill.setNote(eventBill.getNote());
        return normalBill;
    }

    /**
     * 获取指定时间段内未来日程的账单，没有未完成的日程时返回null。
     * @param startTime
     * @param endTime
     * @return
     *
     */
    public static List<AccountBookNode> getEventDayFutureBill(Context context, long startTime, long endTime){
        // Returns null when there are no unfinished event days, but an empty list when they exist
        // and none has a next reminder in range after today.
        EventDayStorage eventDayStorage = new EventDayStorage(context);
        List<EventDayNode> eventDays = eventDayStorage.queryNotCompleteNode();
        if (eventDays == null || eventDays.size() == 0){
            return null;
        }
        List<AccountBookNode> eventBills = new ArrayList<>();
        //当前年月日
        long currentDate = CalendarUtil.getCurrentDate();
        for (EventDayNode eventDay : eventDays){
            //下次提醒timeMilis
            long nextRemind = eventDay.getNextRemindTime();
            //年月日在设定的时间内
            if (nextRemind >= startTime && nextRemind <= endTime){
                int nextRemindYmd = CalendarUtil.timeMilis2Ymd(nextRemind);
                //日程提醒日期在今天之后，即未来生成的账单
                if (nextRemindYmd > currentDate){
                    //生成账单
                    AccountBookNode eventBill = new AccountBookNode();
                    eventBill.getRecordNode().setAccountBookType(1);
                    eventBill.getRecordNode().setFromWhere(1);
                    eventBill.getRecordNode().setBook_belong_other(eventDay.getRecordNode().getData_uuid());
                    // Unlike processReminder, this bill keeps the exact reminder time, carries the
                    // event day itself, and is never stored.
                    eventBill.getRecordNode().setYmd_hms(nextRemind);
                    eventBill.setEventDayNode(eventDay);
                    eventBill.setMoney(eventDay.getMoney());
                    eventBill.setMoney_type(eventDay.getMoneyType());
                    String note;
                    if (TextUtils.isEmpty(eventDay.getTitle())){
                        note = getEventTypeTitle(context, eventDay.getEventType());
                    }else {
                        note = eventDay.getTitle();
                    }
                    eventBill.setNote(note);
                    eventBills.add(eventBill);
                }
            }
        }
        return eventBills;
    }

}

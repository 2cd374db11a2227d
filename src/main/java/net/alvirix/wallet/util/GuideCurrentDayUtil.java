/*
 * Picks a prompt for a day with no entries from the current hour returned by CalendarUtil.getHour.
 */
package net.alvirix.wallet.util;

import android.content.Context;

/**
 * 今天还没记账时的引导语，按时段变化（时段同 SceneTimeUtil）
 */
public class GuideCurrentDayUtil {

    private Context context;

    public GuideCurrentDayUtil(Context context) {
        this.context = context;
    }

    public String getGuideData() {
        int hour = CalendarUtil.getHour();
        // Half-open hour bands [4,7), [7,12), [12,14), [14,17) and [17,19); hours from 19 through
        // 3, such as 22 or 2, get the bedtime prompt.
        if (hour >= 4 && hour < 7) {
            return "起得真早，今天的第一笔账从这里开始";
        } else if (hour >= 7 && hour < 12) {
            return "早上好，早餐花了多少？记一笔吧";
        } else if (hour >= 12 && hour < 14) {
            return "午饭吃了什么？别忘了记一笔";
        } else if (hour >= 14 && hour < 17) {
            return "下午茶时间，记下今天的花销吧";
        } else if (hour >= 17 && hour < 19) {
            return "晚饭时间到，今天的账记了吗？";
        }
        return "今天还没有记账哦，睡前记一笔吧";
    }
}

/*
 * Lets the user pick a birth date on three wheels and saves it to the server. Each wheel change
 * updates selectedYear, selectedMonth and selectedDay and caps the later wheels so no date after
 * today can be chosen. It then mirrors the date into an in-memory DatePicker and refreshes the
 * constellation label. Setup builds the title, views, wheel adapters and listeners, then positions
 * the wheels from the stored birthday. The confirm button reads the DatePicker and sends only a
 * changed value before the screen closes.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Arrays;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.view.RectangleView;
import net.alvirix.wallet.view.wheel.NumericWheelAdapter;
import net.alvirix.wallet.view.wheel.OnWheelChangedListener;
import net.alvirix.wallet.view.wheel.TimeUtil;
import net.alvirix.wallet.view.wheel.WheelView;

public class UserBirthdayActivity extends BaseActivity implements View.OnClickListener {

    private WheelView yearWheel;

    private WheelView monthWheel;

    private WheelView dayWheel;

    /**
     * 最小的月份
     */
    private int minMonth = 1;

    /**
     * 最大的月份
     */
    private int maxMonth = 12;

    /**
     * 最小的日期
     */
    private int minDay = 1;

    /**
     * 最大的日期
     */
    private int maxDay = 31;

    /**
     * 大月份集合
     */
    private int[] longMonths = new int[]{1, 3, 5, 7, 8, 10, 12};

    private int selectedYear;

    private int selectedMonth;

    private int selectedDay;

    private int birthYear = 1990;

    private int birthMonth = 1;

    private int birthDay = 1;

    /**
     * 跟随变化的最大天数
     */
    private int maxDayOfMonth;

    private DatePicker datePicker;

    /**
     * Only yearListener sets this, from selectedYear; getMaxDay reads it to allow 29 days in
     * February.
     */
    private boolean leapYear;

    private NumericWheelAdapter dayAdapter;

    private NumericWheelAdapter monthAdapter;

    private OnWheelChangedListener yearListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            // The year adapter starts at 1900, so wheel index 90 maps to 1990.
            selectedYear = 1900 + newValue;

            // This must be computed before updateDayWheel, whose February limit depends on it. The
            // month wheel is updated first so the day cap uses the already clamped month.
            leapYear = CalendarUtil.isLeapYear(selectedYear);

            updateMonthWheel();

            updateDayWheel();

            // DatePicker months are zero-based, so the one-based selectedMonth is lowered by one;
            // the guard keeps a month of 0 from becoming -1.
            datePicker.updateDate(selectedYear, selectedMonth - 1 < 0 ? selectedMonth : selectedMonth - 1, selectedDay);

        }
    };

    private OnWheelChangedListener monthListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            // The month adapter starts at minMonth, which is 1, so index 0 means January.
            selectedMonth = 1 + newValue;

            updateDayWheel();

            datePicker.updateDate(selectedYear, selectedMonth - 1 < 0 ? selectedMonth : selectedMonth - 1, selectedDay);

            updateConstellation(selectedMonth, selectedDay);

        }
    };

    private OnWheelChangedListener dayListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            selectedDay = 1 + newValue;

            datePicker.updateDate(selectedYear, selectedMonth - 1 < 0 ? selectedMonth : selectedMonth - 1, selectedDay);

            updateConstellation(selectedMonth, selectedDay);

        }
    };

    private RectangleView constellationView;

    private String[] constellationNames;

    private UserNode userNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initTitleBar();

        initView();

        initData();

        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_birthday;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setTitle(R.string.user_birthday)
                .setRightImage(R.drawable.top_bar_right)
                .setRightText(R.string.dialog_ok)
                .setRightImageClick(this);
    }

    @Override
    public void initView() {
        super.initView();

        yearWheel = (WheelView) findViewById(R.id.wheel_year);
        monthWheel = (WheelView) findViewById(R.id.wheel_month);
        dayWheel = (WheelView) findViewById(R.id.wheel_day);

        constellationView = (RectangleView) findViewById(R.id.constellation);
    }

    @Override
    public void initData() {

        super.initData();

        constellationNames = getResources().getStringArray(R.array.constellation);

        // Until the wheels move, the selection starts at today, which is also the cap that
        // getMaxMonth and getMaxDay apply to the current year.
        selectedYear = CalendarUtil.getYear();
        selectedMonth = CalendarUtil.getMonth();
        selectedDay = CalendarUtil.getDay();

        // This picker is created in code rather than found in the layout. It only holds the chosen
        // date so that onClick can read it back through CalendarUtil.getDate.
        datePicker = new DatePicker(this);

        yearWheel.setAdapter(new NumericWheelAdapter(1900, TimeUtil.MAX_YEAR, getString(R.string.wheel_year)));
        yearWheel.addChangingListener(yearListener);

        monthWheel.addChangingListener(monthListener);
        monthAdapter = new NumericWheelAdapter(minMonth, maxMonth, getString(R.string.wheel_month));
        monthWheel.setAdapter(monthAdapter);
        // 始终保持循环滑动
        monthWheel.setCyclic(true);

        dayAdapter = new NumericWheelAdapter(minDay, maxDay, getString(R.string.wheel_day));
        dayWheel.addChangingListener(dayListener);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCyclic(true);
    }

    @Override
    public void updateViewData() {
        userNode = PeopleNodeManager.getInstance().getUserNode();
        // A stored birthday of 0 means none is set, so the defaults of year 1990, month 1 and day
        // 1 are kept.
        if(userNode.getBirthday() != 0){
            int ymd = CalendarUtil.timeMilis2Ymd(userNode.getBirthday());
            birthYear = CalendarUtil.getYear(ymd);
            birthMonth = CalendarUtil.getMonth(ymd);
            birthDay = CalendarUtil.getDay(ymd);
        }
        int year = birthYear - 1900;

        // Wheel items are zero-based offsets: the year minus 1900, the month minus 1 and the day
        // minus 1. This runs after initData, so the adapters and listeners are already attached.
        yearWheel.setCurrentItem(year);
        monthWheel.setCurrentItem(birthMonth - 1);
        dayWheel.setCurrentItem(birthDay - 1);
    }

    private void updateMonthWheel() {

        final int maxMonth = getMaxMonth();

        // For the current year the month list shrinks to the current month, so no future month is
        // offered, and a selection beyond it is clamped. Example: in month 5, moving from
        // September of another year to this year sets selectedMonth to 5.
        monthAdapter.setMaxValue(maxMonth);

        if (selectedMonth > maxMonth) {
            monthWheel.setCurrentItem(maxMonth - 1);
            selectedMonth = maxMonth;
        } else {
            monthWheel.setCurrentItem(selectedMonth - 1);
            monthWheel.refresh(selectedMonth - 1);
        }
    }

    private int getMaxMonth() {

        return selectedYear == CalendarUtil.getYear() ? CalendarUtil.getMonth() : maxMonth;

    }

    private void updateDayWheel() {

        maxDayOfMonth = getMaxDay();

        // A selected day past the new limit is clamped, so 31 becomes 30 when moving to April.
        // Otherwise the wheel is redrawn at the same day so the changed range shows.
        dayAdapter.setMaxValue(maxDayOfMonth);

        if (selectedDay > maxDayOfMonth) {
            dayWheel.setCurrentItem(maxDayOfMonth - 1);
            selectedDay = maxDayOfMonth;
        } else {
            dayWheel.setCurrentItem(selectedDay - 1);
            dayWheel.refresh(selectedDay - 1);
        }
    }

    private int getMaxDay() {

        // Thirty is the default for months that are neither February nor in longMonths. The
        // current year and month use today's day instead, so on the 12th only 12 days are offered.
        int maxDay = 30;

        if ((selectedYear == CalendarUtil.getYear()) && (selectedMonth == CalendarUtil.getMonth())) {
            maxDay = CalendarUtil.getDay();
        } else {
            if (selectedMonth == 2) {
                maxDay = 28;
                if (leapYear) {
                    maxDay += 1;
                }
            } else if (isLongMonth(selectedMonth)) {
                maxDay = 31;
            }
        }

        return maxDay;
    }

    private boolean isLongMonth(int month) {
        // binarySearch needs longMonths sorted ascending, which it is; a non-negative result means
        // the month is present.
        return Arrays.binarySearch(longMonths, month) >= 0;
    }

    private void updateConstellation(int selectedMonth, int selectedDay) {

        // The returned index picks a name from the string array loaded in initData, so it must lie
        // within that array.
        int index = CalendarUtil.getConstellation(selectedMonth, selectedDay);

        String constellation = constellationNames[index];

        constellationView.updateRightTitle(constellation);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_right:
                // The picker's date value is scaled by 1000000 before date2TimeMilis turns it into
                // milliseconds. An unchanged birthday just closes the screen without sending a
                // request.
                long timeMilis = CalendarUtil.date2TimeMilis(CalendarUtil.getDate(datePicker) * 1000000l);
                if(userNode.getBirthday() != timeMilis)
                    updateBirthday(timeMilis);
                else
                    finish();
                break;
        }
    }

    private void updateBirthday(final long timeMilis) {
        HttpClient.getInstance().enqueue(UserInfoBuild.updateBirthday(timeMilis) , new BaseResponseHandler<String>(this, String.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // After the server accepts the date, user info is requested again with
                // getUserInfo(false) and the screen closes. On failure only the base handler runs,
                // so the screen stays open.
                new OAuthClient(UserBirthdayActivity.this).getUserInfo(false);
                UserBirthdayActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, ErrorNode node) {
                super.onFailure(statusCode, node);
            }
        });
    }

}

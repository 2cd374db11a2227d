/*
 * Shows a wheel-based picker in one of the modes named by the three constants: year and month,
 * year-month-day, or hour and minute. The setters only store values, so they must be called before
 * the dialog is first shown, because onCreate reads them to pick layouts and to build and position
 * the wheels. Wheel listeners write the chosen values into year, month, day, initHour and
 * initMinute, tighten the month and day ranges when the year or month changes, and mirror the date
 * into a DatePicker. Confirming passes those fields to the OnTimeSelectListener and closes the
 * dialog.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.wheel.NumericWheelAdapter;
import net.alvirix.wallet.view.wheel.OnWheelChangedListener;
import net.alvirix.wallet.view.wheel.TimeUtil;
import net.alvirix.wallet.view.wheel.WheelView;

public class DateSelectorDialog extends BaseDialog implements View.OnClickListener {
	public static final int YEAR_MONTH = 0;//选年月
	public static final int hour_minute = 1;//选时分
	public static final int YEAR_MONTH_DAY = 2;//选年月日

	private TextView titleView;
	private String title;

	private WheelView yearWheel, monthWheel, hourWheel, minuteWheel, dayWheel;
	private DatePicker datePicker;
	private LinearLayout yearMonthLayout;
	private LinearLayout hourMinuteLayout;
	private int minMonth = 1;
	private int maxMonth = 12;
	private int minDay = 1;
	private int maxDay = 31;
	/**
	 * Months with 31 days; they must stay sorted ascending because isLongMonth looks them up with
	 * Arrays.binarySearch.
	 */
	private int[] longMonths = {1, 3, 5, 7, 8, 10, 12};
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;

	/**
	 * Read in onCreate; a value other than the three constants keeps the year-month layout but
	 * sets up no wheel adapters.
	 */
	private int type = YEAR_MONTH;

	private int year, month, day, dayCount;
	private int initYear, initMonth, initDay;
	/**
	 * Start values for the hour and minute wheels; the hour and minute listeners overwrite them,
	 * so they also hold the current choice reported on confirm.
	 */
	private int initHour, initMinute;
	private boolean leapYear;
	/**
	 * When true, the year wheel reaches two years past TimeUtil.MAX_YEAR, and months and days are
	 * not capped by the date CalendarUtil reports.
	 */
	private boolean showAllDate = false;

	public DateSelectorDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_date_selector;
	}

	@Override
	protected View getDataView() {
		return findViewById(R.id.selector_root);
	}

	@Override
	protected View getEmptyView() {
		return findViewById(R.id.empty);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// adjustWidth must run first: it looks up yearWheel, which initWheels then uses.
		adjustWidth();
		initWheels();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setShowAllDate(boolean showAllDate) {
		this.showAllDate = showAllDate;
	}

	public void setInitDate(int initYear, int initMonth) {
		this.initYear = initYear;
		this.initMonth = initMonth;
	}

	/**
	 * Also seeds day, so updateDayRange compares against the initial day before the day wheel has
	 * fired.
	 */
	public void setInitYmd(int initYear, int initMonth, int initDay) {
		this.initYear = initYear;
		this.initMonth = initMonth;
		this.initDay = initDay;
		day = initDay;
	}

	public void setInitHm(int initHour, int initMinute) {
		this.initHour = initHour;
		this.initMinute = initMinute;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	private void adjustWidth() {
		titleView = (TextView) findViewById(R.id.dialog_title);
		yearWheel = (WheelView) findViewById(R.id.wheel_year);
		monthWheel = (WheelView) findViewById(R.id.wheel_month);
		yearMonthLayout = (LinearLayout) findViewById(R.id.ym);
		hourMinuteLayout = (LinearLayout) findViewById(R.id.hm);
		if (type == hour_minute) {
			yearMonthLayout.setVisibility(View.GONE);
			hourMinuteLayout.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.dialog_ok).setOnClickListener(this);
		titleView.setText(title);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	private void initWheels() {
		datePicker = new DatePicker(context);
		if (type == YEAR_MONTH || type == YEAR_MONTH_DAY) {
			if (showAllDate) {
				// Item index i stands for year 1990 + i, matching the shift undone in
				// yearListener.
				yearWheel.setAdapter(new NumericWheelAdapter(1990, TimeUtil.MAX_YEAR + 2, context.getString(R.string.wheel_year)));
			} else {
				yearWheel.setAdapter(new NumericWheelAdapter(1990, TimeUtil.MAX_YEAR, context.getString(R.string.wheel_year)));
			}
			yearWheel.addChangingListener(yearListener);
			yearWheel.setCyclic(true);
			monthWheel = (WheelView) findViewById(R.id.wheel_month);
			monthWheel.addChangingListener(monthListener);
			monthAdapter = new NumericWheelAdapter(minMonth, maxMonth, context.getString(R.string.wheel_month));
			monthWheel.setAdapter(monthAdapter);
			monthWheel.setCyclic(true);
			if (type == YEAR_MONTH_DAY) {
				dayWheel = (WheelView) findViewById(R.id.wheel_day);
				dayWheel.setVisibility(View.VISIBLE);
				dayAdapter = new NumericWheelAdapter(minDay, maxDay, context.getString(R.string.wheel_day));
				dayWheel.addChangingListener(dayListener);
				dayWheel.setAdapter(dayAdapter);
				dayWheel.setCyclic(true);
				// Day wheel items are zero-based, so day 15 goes to item 14.
				dayWheel.setCurrentItem(initDay - 1);
			}
			// Turn the year into a wheel index, e.g. 2020 - 1990 = item 30; months use the same
			// minus-one shift as days.
			int i = initYear - 1990;
			yearWheel.setCurrentItem(i);
			monthWheel.setCurrentItem(initMonth - 1);
		} else if (type == hour_minute) {
			hourWheel = (WheelView) findViewById(R.id.wheel_hour);
			hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
			hourWheel.addChangingListener(hourListener);
			hourWheel.setCyclic(true);
			minuteWheel = (WheelView) findViewById(R.id.wheel_minute);
			minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
			minuteWheel.addChangingListener(minuteListener);
			minuteWheel.setCyclic(true);
			// Hour and minute adapters start at 0, so the index equals the value.
			hourWheel.setCurrentItem(initHour);
			minuteWheel.setCurrentItem(initMinute);
		}
	}

	private OnWheelChangedListener yearListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Rebuild the year from the index, then recompute which months, and in day mode which
			// days, are allowed for it.
			year = newValue + 1990;
			leapYear = CalendarUtil.isLeapYear(year);
			updateMonthRange();
			if (type == YEAR_MONTH_DAY) {
				updateDayRange();
			}
			// DatePicker.updateDate takes a zero-based month, so month 3 is passed as 2; a month
			// of 0 is passed unchanged.
			datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
		}
	};

	private OnWheelChangedListener monthListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			month = newValue + 1;
			if (type == YEAR_MONTH_DAY) {
				updateDayRange();
			}
			datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
		}
	};

	private OnWheelChangedListener dayListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			day = newValue + 1;
			datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
		}
	};

	private OnWheelChangedListener hourListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			initHour = newValue;
		}
	};

	private OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			initMinute = newValue;
		}
	};

	/**
	 * Caps the month wheel at getMaxMonth(); if the chosen month is past the cap, e.g. month 9
	 * with a cap of 6, the wheel moves to item 5 and month becomes 6, otherwise the wheel is reset
	 * and redrawn at the current month.
	 */
	private void updateMonthRange() {
		int maxMonth = getMaxMonth();
		monthAdapter.setMaxValue(maxMonth);
		if (month > maxMonth) {
			monthWheel.setCurrentItem(maxMonth - 1);
			month = maxMonth;
		} else {
			monthWheel.setCurrentItem(month - 1);
			monthWheel.refresh(month - 1);
		}
	}

	private int getMaxMonth() {
		// Twelve unless dates are limited and the year matches CalendarUtil.getYear(), in which
		// case the cap is CalendarUtil.getMonth().
		return showAllDate || year != CalendarUtil.getYear() ? 12 : CalendarUtil.getMonth();
	}

	private void updateDayRange() {
		dayCount = getDayCount();
		dayAdapter.setMaxValue(dayCount);
		if (day > dayCount) {
			dayWheel.setCurrentItem(dayCount - 1);
			day = dayCount;
		} else {
			dayWheel.setCurrentItem(day - 1);
			dayWheel.refresh(day - 1);
		}
	}

	/**
	 * Returns the month's length (February 29 in leap years, else 28; months in longMonths 31;
	 * others 30, e.g. month 4 gives 30), except when dates are limited and the year and month
	 * match CalendarUtil, where the cap is CalendarUtil.getDay().
	 */
	private int getDayCount() {
		if (showAllDate || year != CalendarUtil.getYear() || month != CalendarUtil.getMonth()) {
			if (month == 2) {
				return leapYear ? 29 : 28;
			} else {
				return isLongMonth(month) ? 31 : 30;
			}
		} else {
			return CalendarUtil.getDay();
		}
	}

	private boolean isLongMonth(int month) {
		// binarySearch returns a negative value when month is absent.
		int index = Arrays.binarySearch(longMonths, month);
		if (index < 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_cancel:
				closeDialog();
				break;
			case R.id.dialog_ok:
				if (listener != null) {
					// Hour and minute come from initHour and initMinute, which the wheel listeners
					// keep up to date.
					listener.onTimeSelect(year, month, day, initHour, initMinute);
				}
				closeDialog();
				break;
		}
	}

	private OnTimeSelectListener listener;

	public interface OnTimeSelectListener {

		void onTimeSelect(int year, int month, int day, int hour, int minute);

	}
}

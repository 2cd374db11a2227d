/*
 * Lets the user pick a birth date on year, month and day wheels, shows the matching constellation,
 * and sends a changed date to the server on confirm. Wheel changes go through three listeners that
 * update curYear, curMonth and curDay. The listeners narrow the month and day ranges so no date
 * past today or past the month's length can be chosen. They also copy the result into a hidden
 * DatePicker, which the confirm button reads back. onCreate binds the wheels, builds their
 * adapters, then positions them from the stored birthday, or from 1990-01-01 when it is zero.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Arrays;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.wheel.NumericWheelAdapter;
import net.alvirix.wallet.view.wheel.OnWheelChangedListener;
import net.alvirix.wallet.view.wheel.TimeUtil;
import net.alvirix.wallet.view.wheel.WheelView;

public class BirthdaySelectorDialog extends BaseDialog implements View.OnClickListener {
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	
	private TextView constellationTv;
	
	private int minMonth = 1;
	private int maxMonth = 12;
	private int minDay = 1;
	private int maxDay = 31;
	/**
	 * Months with 31 days. They must stay in ascending order because isLongMonth finds them by
	 * binary search.
	 */
	private int[] longMonths = {1, 3, 5, 7, 8, 10, 12};
	
	private int curYear;
	private int curMonth;
	private int curDay;
	private String[] constellations;
	private int maxDayOfMonth;
	private boolean leapYear;
	private NumericWheelAdapter dayAdapter;
	private NumericWheelAdapter monthAdapter;
	private int birthYear = 1990;
	private int birthMonth = 1;
	private int birthDay = 1;
	private DatePicker datePicker;// 用它的DatePicker来存放最终的数据
	
	private UserNode userNode;
	
	public BirthdaySelectorDialog(Activity activity) {
		super(activity);
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.dialog_birthday_selector;
	}
	
	@Override
	public View getDataView() {
		return findViewById(R.id.selector_root);
	}
	
	@Override
	public View getEmptyView() {
		return findViewById(R.id.empty);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustWidth();
		initWheels();
		loadBirthday();
	}
	
	private void adjustWidth() {
		constellationTv = (TextView) findViewById(R.id.leftTitleTv);
		findViewById(R.id.successTv).setOnClickListener(this);
		yearWheel = (WheelView) findViewById(R.id.wheel_year);
		monthWheel = (WheelView) findViewById(R.id.wheel_month);
		dayWheel = (WheelView) findViewById(R.id.wheel_day);
	}
	
	private void initWheels() {
		constellations = context.getResources().getStringArray(R.array.constellation);
		// Starting from today gives getMaxMonth and getMaxDay a month and day to work with before
		// any wheel moves.
		curYear = CalendarUtil.getYear();
		curMonth = CalendarUtil.getMonth();
		curDay = CalendarUtil.getDay();
		datePicker = new DatePicker(context);
		// 设置可选年份
		yearWheel.setAdapter(new NumericWheelAdapter(1900, TimeUtil.MAX_YEAR, context.getString(R.string.wheel_year)));
		// 更新月份和日期
		yearWheel.addChangingListener(yearListener);
		// 设置可选月份
		monthWheel.addChangingListener(monthListener);
		monthAdapter = new NumericWheelAdapter(minMonth, maxMonth, context.getString(R.string.wheel_month));
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		
		dayAdapter = new NumericWheelAdapter(minDay, maxDay, context.getString(R.string.wheel_day));
		dayWheel.addChangingListener(dayListener);
		dayWheel.setAdapter(dayAdapter);
		dayWheel.setCyclic(true);
	}
	
	private void loadBirthday() {
		userNode = PeopleNodeManager.getInstance().getUserNode();
		if (userNode.getBirthday() != 0) {
			int birthDate = CalendarUtil.timeMilis2Ymd(userNode.getBirthday());
			birthYear = CalendarUtil.getYear(birthDate);
			birthMonth = CalendarUtil.getMonth(birthDate);
			birthDay = CalendarUtil.getDay(birthDate);
		}
		
		// Wheel items are zero-based offsets: the year item is the year minus 1900, and the month
		// and day items are one less than their values. For example, 1990-01-01 gives items 90, 0
		// and 0.
		yearWheel.setCurrentItem(birthYear - 1900);
		monthWheel.setCurrentItem(birthMonth - 1);
		dayWheel.setCurrentItem(birthDay - 1);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.successTv:
				// Reads the date from the DatePicker rather than the wheels. Multiplying by
				// 1000000 appends six zero digits before the value is converted to milliseconds.
				int ymd = CalendarUtil.getDate(datePicker);
				long birthday = CalendarUtil.date2TimeMilis(ymd * 1000000L);
				// The request is sent only when the value changed, and the dialog closes without
				// waiting for the response.
				if (userNode.getBirthday() != birthday) {
					updateBirthday(birthday);
				}
				closeDialog();
				break;
		}
	}
	
	private void updateBirthday(final long birthday) {
		HttpClient.getInstance().enqueue(UserInfoBuild.updateBirthday(birthday), new BaseResponseHandler<String>(context, String.class) {
			
			@Override
			public void onFailure(int errCode, ErrorNode errorNode) {
				super.onFailure(errCode, errorNode);
			}
			
			@Override
			public void onSuccess(HttpResponse response) {
				super.onSuccess(response);
				// Once the server accepts the change, the user info is fetched again through
				// OAuthClient.
				new OAuthClient((Activity) context).getUserInfo(false);
			}
		});
	}
	
	/**
	 * 选择年份时更新月份
	 */
	private OnWheelChangedListener yearListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(
				WheelView wheel,
				int oldValue,
				int newValue) {
			// Item 90 becomes 1990. The leap-year flag is set before updateDayRange so that
			// February gets 29 or 28 days.
			curYear = newValue + 1900;
			leapYear = CalendarUtil.isLeapYear(curYear);
			updateMonthRange();
			updateDayRange();
			// DatePicker months are zero-based, so curMonth is shifted down by one; the guard
			// keeps a month of 0 from becoming -1.
			datePicker.updateDate(curYear, (curMonth - 1 >= 0 ? curMonth - 1 : curMonth), curDay);
		}
		
	};
	
	/**
	 * 选择月份时更新日期
	 */
	private OnWheelChangedListener monthListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(
				WheelView wheel,
				int oldValue,
				int newValue) {
			// A month change can shrink the day range. For example, moving from day 31 of January
			// to April clamps curDay to 30 before the picker is updated.
			curMonth = newValue + 1;
			updateDayRange();
			datePicker.updateDate(curYear, (curMonth - 1 >= 0 ? curMonth - 1 : curMonth), curDay);
			updateConstellation(curMonth, curDay);
		}
	};
	
	/**
	 * 设置日期
	 */
	private OnWheelChangedListener dayListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(
				WheelView wheel,
				int oldValue,
				int newValue) {
			curDay = newValue + 1;
			datePicker.updateDate(curYear, (curMonth - 1 >= 0 ? curMonth - 1 : curMonth), curDay);
			// 更新星座
			updateConstellation(curMonth, curDay);
		}
	};
	
	/**
	 * 更新月份的选择范围
	 */
	private void updateMonthRange() {
		// The wheel and curMonth are clamped together so the day-range check that follows uses the
		// month actually shown. For example, in the current year with today in March, month 11
		// drops to 3.
		int maxMonth = getMaxMonth();
		monthAdapter.setMaxValue(maxMonth);
		if (curMonth > maxMonth) {
			monthWheel.setCurrentItem(maxMonth - 1);
			curMonth = maxMonth;
		} else {
			monthWheel.setCurrentItem(curMonth - 1);
			monthWheel.refresh(curMonth - 1);
		}
	}
	
	private int getMaxMonth() {
		int maxMonth = 12;
		if (curYear == CalendarUtil.getYear()) {
			maxMonth = CalendarUtil.getMonth();
		}
		return maxMonth;
	}
	
	/**
	 * 更新日期的选择范围
	 */
	private void updateDayRange() {
		maxDayOfMonth = getMaxDay();
		dayAdapter.setMaxValue(maxDayOfMonth);
		if (curDay > maxDayOfMonth) {
			dayWheel.setCurrentItem(maxDayOfMonth - 1);
			curDay = maxDayOfMonth;
		} else {
			dayWheel.setCurrentItem(curDay - 1);
			dayWheel.refresh(curDay - 1);
		}
	}
	
	private int getMaxDay() {
		int maxDay = 31;
		// In the current month the last selectable day is today. Otherwise February follows
		// leapYear, and every other month follows longMonths.
		if (curYear == CalendarUtil.getYear() && curMonth == CalendarUtil.getMonth()) {
			maxDay = CalendarUtil.getDay();
		} else {
			if (curMonth == 2) {
				maxDay = leapYear ? 29 : 28;
			} else {
				maxDay = isLongMonth(curMonth) ? 31 : 30;
			}
		}
		return maxDay;
	}
	
	/**
	 * 判断是否是大月
	 */
	private boolean isLongMonth(int month) {
		return Arrays.binarySearch(longMonths, month) >= 0;
	}
	
	/**
	 * 更新星座
	 */
	private void updateConstellation(
			int month,
			int day) {
		// pos comes from CalendarUtil and must be a valid index into the constellation string
		// array.
		int pos = CalendarUtil.getConstellation(month, day);
		String constellation = constellations[pos];
		constellationTv.setText(constellation);
	}
}

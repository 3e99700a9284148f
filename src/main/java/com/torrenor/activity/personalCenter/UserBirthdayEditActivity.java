/*
 * Lets the user pick a birthday on three wheels (year, month, day) and returns it as an
 * eight-digit yyyyMMdd string. onCreate reads the user object and the incoming date from the
 * intent. initView fills the age and sign labels, then initDatePicker positions the wheels and
 * wires scroll listeners that rebuild the day wheel and refresh age and sign. The confirm button
 * checks the wheel date, stores it in shared preferences, writes it into the user and returns both
 * through setResult. Wheel positions are offsets from the year 99 years before the current one, a
 * base recomputed wherever positions are read.
 */
package com.torrenor.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.component.datetime.wheelview.BirthdayWheelView;
import com.torrenor.component.datetime.wheelview.NumericWheelAdapter;
import com.torrenor.component.datetime.wheelview.OnWheelScrollListener;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.Calendar;
import java.util.Locale;

public class UserBirthdayEditActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;
	private User user;
	private TextView tvAge, tvConstellation;
	private BirthdayWheelView wvYear, wvMonth, wvDay;
	/**
	 * content is the incoming date string from the intent; birthdate is the working value, later
	 * replaced by the saved result.
	 */
	private String content, birthdate = "";
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private PublicMethod publicMethod = PublicMethod.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903201);
		Intent intent = getIntent();

		// May be null; initView tolerates that, but the confirm path calls user.setBirthdate, so
		// saving needs this extra.
		user = (User) intent.getSerializableExtra("userInfo");
		content = intent.getStringExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT);
		initView();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(2131362025);
		titleTxt = (TextView) findViewById(2131362027);
		moreBtn = (Button) findViewById(2131362028);

		tvAge = (TextView) findViewById(2131363019);
		tvConstellation = (TextView) findViewById(2131362410);
		wvYear = (BirthdayWheelView) findViewById(2131363023);
		wvMonth = (BirthdayWheelView) findViewById(2131363024);
		wvDay = (BirthdayWheelView) findViewById(2131363025);

		// A missing or empty incoming value falls back to 1 January 1990.
		birthdate = (content != null && !"".equals(content)) ? content : "19900101";

		titleTxt.setText(2131493428);
		moreBtn.setBackgroundResource(2130838034);

		if (user != null) {
			tvAge.setText(user.getAge() + "岁");
			tvConstellation.setText(user.getConstellation());
		}

		initDatePicker();

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	private void initDatePicker() {
		int year = 1990;
		int month = 1;
		int day = 1;
		// Only an exactly eight-character string is parsed, as yyyyMMdd; "19851207" gives 1985,
		// 12, 7. Any other length keeps the 1990-01-01 defaults, and non-digits would throw
		// NumberFormatException.
		if (birthdate.length() == 8) {
			year = Integer.valueOf(birthdate.substring(0, 4));
			month = Integer.valueOf(birthdate.substring(4, 6));
			day = Integer.valueOf(birthdate.substring(6, 8));
		}

		int textSize = adjustFontSize(getWindow().getWindowManager());

		int myYear = year;
		int myMonth = month;
		int myDay = day;
		final int endYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year wheel covers 100 years, from Y-99 to the current year Y, so item index plus
		// startYear gives the year.
		final int startYear = endYear - 99;

		wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
		wvYear.TEXT_SIZE = textSize;
		wvYear.setCyclic(true);
		wvYear.setLabel("年");
		// A year before the range would give a negative index and is clamped to the first item;
		// with startYear 1925 and year 1900, -25 becomes 0.
		int yearIndex = myYear - startYear;
		wvYear.setCurrentItem(yearIndex < 0 ? 0 : yearIndex);

		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvMonth.TEXT_SIZE = textSize;
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		// Months 1-12 map to indices 0-11.
		wvMonth.setCurrentItem(myMonth - 1 < 0 ? 0 : myMonth - 1);

		// The day count depends on both year and month (month here is 1-based), so the day wheel
		// must be rebuilt whenever either changes.
		wvDay.setAdapter(new NumericWheelAdapter(1, MyDate.getDayForMonth(myYear, myMonth), "%02d"));
		wvDay.TEXT_SIZE = textSize;
		wvDay.setCyclic(true);
		wvDay.setLabel("日");
		wvDay.setCurrentItem(myDay - 1 < 0 ? 0 : myDay - 1);

		// When a year scroll ends, the day wheel is rebuilt for the new year and month and reset
		// to day 1 (index 0), so a day past the new month's length cannot stay selected. Age and
		// sign are then recomputed from the wheels.
		wvYear.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(View wheel) {
			}

			@Override
			public void onScrollingFinished(View wheel) {
				wvDay.setAdapter(new NumericWheelAdapter(1, MyDate.getDayForMonth(
						wvYear.getCurrentItem() + startYear, wvMonth.getCurrentItem() + 1), "%02d"));
				wvDay.setCurrentItem(0);
				int myAge = MyDate.getMyAgeDate(wvYear.getCurrentItem() + startYear, wvMonth.getCurrentItem() + 1, wvDay
						.getCurrentItem() + 1);
				tvAge.setText(myAge + "岁");
				tvConstellation.setText(PublicMethod.getConstellation(wvMonth.getCurrentItem() + 1, wvDay
						.getCurrentItem() + 1));
			}
		});
		// Same rebuild and reset as the year wheel, because month length changes with the month.
		wvMonth.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(View wheel) {
			}

			@Override
			public void onScrollingFinished(View wheel) {
				wvDay.setAdapter(new NumericWheelAdapter(1, MyDate.getDayForMonth(
						wvYear.getCurrentItem() + startYear, wvMonth.getCurrentItem() + 1), "%02d"));
				wvDay.setCurrentItem(0);
				int myAge = MyDate.getMyAgeDate(wvYear.getCurrentItem() + startYear, wvMonth.getCurrentItem() + 1, wvDay
						.getCurrentItem() + 1);
				tvAge.setText(myAge + "岁");

				tvConstellation.setText(PublicMethod.getConstellation(wvMonth.getCurrentItem() + 1, wvDay
						.getCurrentItem() + 1));

			}
		});
		// A day change leaves the day range alone and only refreshes age and sign.
		wvDay.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(View wheel) {
			}

			@Override
			public void onScrollingFinished(View wheel) {
				int myAge = MyDate.getMyAgeDate(wvYear.getCurrentItem() + startYear, wvMonth.getCurrentItem() + 1, wvDay
						.getCurrentItem() + 1);
				tvAge.setText(myAge + "岁");

				tvConstellation.setText(PublicMethod.getConstellation(wvMonth.getCurrentItem() + 1, wvDay
						.getCurrentItem() + 1));
			}
		});
	}

	// 按屏幕宽度选择滚轮字号
	private int adjustFontSize(WindowManager winManager) {
		// Width is in raw pixels. Each band picks a dip size that dip2px converts to pixels;
		// widths 481-800 all get 24.
		int screenWidth = winManager.getDefaultDisplay().getWidth();
		if (screenWidth <= 240) {
			return PublicMethod.dip2px(this, 15);
		} else if (screenWidth <= 320) {
			return PublicMethod.dip2px(this, 18);
		} else if (screenWidth <= 480) {
			return PublicMethod.dip2px(this, 19);
		} else if (screenWidth <= 540) {
			return PublicMethod.dip2px(this, 24);
		} else if (screenWidth <= 800) {
			return PublicMethod.dip2px(this, 24);
		} else {
			return PublicMethod.dip2px(this, 28);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131362025:
			// Asks before leaving only when a non-empty incoming value differs from the wheel date.
			// Otherwise the screen closes at once.
			if (StringUtils.isNotEmty(content) && !content.equals(currentWheelDate())) {
				PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定",
						new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "取消", null);
			} else {
				finish();
			}

			break;
		case 2131362028:
			// Recomputes the same base as initDatePicker so the year index maps back to a year.
			final int startYear = Calendar.getInstance().get(Calendar.YEAR) - 99;
			int year = wvYear.getCurrentItem() + startYear;
			// Month stays zero-based for setSelectDate, the same convention as DatePicker's
			// monthOfYear in the other editor; the +1 is applied only when formatting.
			int month = wvMonth.getCurrentItem();
			int day = wvDay.getCurrentItem() + 1;
			if (!publicMethod.setSelectDate(year, month, day)) {
				PublicMethod.showMessage(UserBirthdayEditActivity.this, "生日不能大于当天日期");
			} else if (year < Calendar.getInstance().get(Calendar.YEAR) - 99) {
				PublicMethod.showMessage(UserBirthdayEditActivity.this, "年龄不能大于99岁");
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(year);
				// Manual zero padding builds yyyyMMdd, e.g. year 1995, month index 2, day 5 gives
				// "19950305".
				if ((month + 1) < 10) {
					sb.append(0);
				}
				sb.append(month + 1);
				if (day < 10) {
					sb.append(0);
				}
				sb.append(day);
				birthdate = sb.toString();
				PublicMethod.showMessage(UserBirthdayEditActivity.this, "修改成功");

				// The value is saved locally under "birthdate", with the isEdited flag, before the
				// result is returned.
				mysharedPreferences.putStringValue("birthdate", birthdate);// 先保存本地
				mysharedPreferences.putBooleanValue("isEdited", true);
				user.setBirthdate(birthdate);
				Intent intent = new Intent();
				intent.putExtra(Constants.INTENT_USER_INFO_MODIFY, user);

				// The caller gets the whole user plus a key/value pair naming the changed field.
				intent.putExtra("userInfoKey", "birthdate");
				intent.putExtra("value", birthdate);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the wheel date in the same yyyyMMdd shape as content so the two can be compared with
	 * equals; Locale.US keeps the digits ASCII.
	 */
	private String currentWheelDate() {
		int year = wvYear.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR) - 99;
		return String.format(Locale.US, "%04d%02d%02d", year, wvMonth.getCurrentItem() + 1,
				wvDay.getCurrentItem() + 1);
	}

	@Override
	public void onBackPressed() {
		// Same rule as the on-screen back button: only a non-empty incoming value that differs
		// from the wheels shows the dialog, and only its positive action finishes.
		if (StringUtils.isNotEmty(content) && !content.equals(currentWheelDate())) {
			PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					finish();
				}
			}, "取消", null);
		} else {
			finish();
		}
	}

}

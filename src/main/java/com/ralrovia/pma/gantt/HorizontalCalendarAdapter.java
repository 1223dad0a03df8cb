/*
 * Feeds a horizontal calendar strip: refreshDays() fills the static dayString with "yyyy-MM-dd"
 * keys for the month of the calendar passed in. getView() turns each key into a cell tinted for
 * the selected day and weekends, holding a nested task list. setItems() supplies parallel
 * start-date, end-date and task-map lists, and getChildView() hands that list a DateListAdapter
 * over the tasks starting or ending on the cell's date. The constructor starts with empty lists,
 * so tasks appear only in views built after setItems().
 */
package com.ralrovia.pma.gantt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.DateListAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HorizontalCalendarAdapter extends BaseAdapter {

	private Context mContext;
	private GregorianCalendar selectedDate;

	private Calendar month;
	public GregorianCalendar pmonth; // calendar instance for previous month
	/**
	 * calendar instance for previous month
	 */
	public GregorianCalendar pmonthmaxset;
	/**
	 * Static, so all instances share one list; each constructor replaces it and refreshDays()
	 * refills it. getView() and getChildView() split its entries on '-' into year, month and day.
	 */
	public static List<String> dayString;
	private Activity activity;
	private LayoutInflater myInflater;
	private View previousView;

	/**
	 * Read in parallel by index: startDate.get(i) and endDate.get(i) belong to date_task.get(i),
	 * both as "yyyy-MM-dd". endDate needs at least as many entries as startDate, and each entry
	 * needs three numeric parts, or getChildView() throws.
	 */
	private ArrayList<String> startDate;
	private ArrayList<String> endDate;
	private ArrayList<HashMap<String, String>> date_task;
	public DateListAdapter dates_adapter;

	/**
	 * Key of the day monthCalendar held on entry, in dayString's format, so getView() can find it
	 * by string equality.
	 */
	String curentDateString;
	DateFormat df;
	int firstDay;
	int maxWeeknumber;
	int maxP;
	int calMaxP;
	int lastWeekDay;
	int leftDays;
	int mnthlength;
	String itemvalue;
	private Boolean this_month;
	private Boolean beforeMonth;
	private Boolean afterMonth;
	int day_of_week = 0;

	public HorizontalCalendarAdapter(Activity a, Context context,GregorianCalendar monthCalendar) {
		dayString = new ArrayList<String>();
		month = monthCalendar;
		// Cloned before month is moved to day 1, so selectedDate keeps the original day; month is
		// the caller's own object, so the caller's calendar moves too.
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		mContext = context;
		activity = a;

		this.myInflater = LayoutInflater.from(context);

		month.set(GregorianCalendar.DAY_OF_MONTH, 1);

		this.startDate = new ArrayList<String>();
		this.endDate = new ArrayList<String>();
		this.date_task = new ArrayList<HashMap<String, String>>();

		df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		curentDateString = df.format(selectedDate.getTime());
		refreshDays();
	}

	public void setItems(ArrayList<String> startDate,
			ArrayList<String> endDate,
			ArrayList<HashMap<String, String>> date_task) {
		this.date_task = date_task;

		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Six times the month length, since refreshDays() adds each day once per pass.
	 */
	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up child views only for a fresh row; a recycled convertView brings
		// its ViewHolder back from the tag.
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			convertView = myInflater.inflate(R.layout.horizontal_calendar_item, null);
			holder = new ViewHolder();
			holder.dayItem = (LinearLayout) convertView.findViewById(R.id.day_item);
			holder.dayView = (TextView) convertView.findViewById(R.id.day_name);
			holder.list = (ListView) convertView.findViewById(R.id.all_task_day_wise_list);
			holder.list.setClickable(true);
			holder.list.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		this_month = true;
		beforeMonth = true;
		afterMonth = true;
		String day = dayString.get(position);
		String[] separatedTime = day.split("-");
		String gridvalue = separatedTime[2].replaceFirst("^0*", "");
		holder.dayView.setTextColor(Color.BLUE);
		day_of_week = 0;

		if (dayString.get(position).equals(curentDateString)) {
			this.setSelected(convertView);
			previousView = convertView;
		} else {
			day_of_week = 44;
			convertView.setBackgroundColor(Color.WHITE);
		}

		holder.dayView.setText(gridvalue);

		String date = dayString.get(position);
		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = ""
				+ (month.get(GregorianCalendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}

		// Passes only while day_of_week is still 0, which is the selected day, so that cell alone
		// turns cyan with black text; every other day was set to 44 and stays white.
		if (day_of_week == 33 || day_of_week != 44) {
			holder.dayView.setTextColor(Color.BLACK);
			convertView.setBackgroundColor(Color.CYAN);
		}

		if (this_month) {
			separatedTime = date.split("-");
			int gridvalueyear = Integer.parseInt(separatedTime[0]);
			int gridvaluemonth = Integer.parseInt(separatedTime[1].replaceFirst(
					"^0*", ""));
			String gvaluemonth = String.valueOf(gridvaluemonth);
			int gridvalueday = Integer.parseInt(separatedTime[2].replaceFirst(
					"^0*", ""));
			String Sgridvalueday = String.valueOf(gridvalueday);
			// weekEndsArray() takes a zero-based month and returns unpadded Saturday and Sunday
			// day numbers, so the parsed day is compared as a plain number string; a match turns
			// the cell gray with blue text.
			String[] weekends = weekEndsArray(gridvaluemonth - 1, gridvalueyear);
			for (int i = 0; i < weekends.length; i++) {
				if (weekends[i].equalsIgnoreCase(String.valueOf(gridvalueday))) {
					holder.dayView.setTextColor(Color.BLUE);
					convertView.setBackgroundColor(Color.GRAY);
					gvaluemonth = Sgridvalueday;
					break;
				}
			}

			// Positions past the month length are the repeated copies from refreshDays(), and
			// their numbers are drawn transparent. In a 30-day month, position 29 shows day 30,
			// and position 30, a second day 1, is hidden.
			if (position + 1 > getDaysInMonth(gridvaluemonth - 1, gridvalueyear)) {
				holder.dayView.setTextColor(Color.TRANSPARENT);
			}
		}

		View v = getChildView(position, convertView, holder.list);

		return convertView;
	}

	/**
	 * Builds the nested list for one day. Each row is a copy of a task map in date_task, tagged
	 * under "put" as "start", "end" or "erase".
	 */
	public View getChildView(int position, View convertView, ListView childListView) {

		String day = dayString.get(position);
		if (day.length() == 1) {
			day = "0" + day;
		}

		String myarray = startDate.toString();

		String[] separatedTime = day.split("-");
		int gridvalueyear = Integer.parseInt(separatedTime[0]);
		int gridvaluemonth = Integer.parseInt(separatedTime[1].replaceFirst("^0*", ""));
		String gvaluemonth = String.valueOf(gridvaluemonth);
		int gridvalueday = Integer.parseInt(separatedTime[2].replaceFirst(
				"^0*", ""));
		String Sgridvalueday = String.valueOf(gridvalueday);
		Boolean start = false;
		Boolean end = false;

		ArrayList<HashMap<String, String>> date_task_1 = new ArrayList<HashMap<String, String>>();
		date_task_1.clear();
		HashMap<String, String> map = new HashMap<String, String>();
		map.clear();

		ArrayList<String> start_array = new ArrayList<String>();
		start_array.clear();
		HashMap<String, String> start_date_task = new HashMap<String, String>();
		start_date_task.clear();
		// Used only when startDate is empty, because the first loop pass always replaces it with
		// an adapter over date_task_1.
		dates_adapter = new DateListAdapter(activity, date_task);

		// one counter is shared by the start and end matches
		int count = 0, counter = 0;
		for (int i = 0; i < startDate.size(); i++) {

			if (day.equalsIgnoreCase(startDate.get(i))) {

				String data = startDate.get(i) + " " + day;
				// Copied so the tag below lands on this row and not on the map held in date_task;
				// putting it after the add still shows, since the list holds this same object.
				map = new HashMap<String, String>(date_task.get(i));
				date_task_1.add(map);
				map.put("put", "start");

				// Only the first match creates the adapter and sets start or end; later matches
				// are appended to date_task_1, which that adapter was built over.
				if (count == 0) {
					dates_adapter = new DateListAdapter(activity, date_task_1);
					start = true;
					count++;
				}
			}
			if (day.equalsIgnoreCase(endDate.get(i))) {
				// A task that starts and ends on this day is listed once, as start.
				if (!day.equalsIgnoreCase(startDate.get(i))) {
					map = new HashMap<String, String>(date_task.get(i));
					map.put("put", "end");
					date_task_1.add(map);
					if (count == 0) {
						dates_adapter = new DateListAdapter(activity, date_task_1);
						end = true;
						count++;
					}
				}
			}

			// Fires at most at index 0, when that task neither starts nor ends here: the empty map
			// built above is added tagged "erase" and the adapter switches to date_task_1, so
			// later matches follow that row.
			if ((counter == 0) && (start == false) && (end == false)) {
				map.put("put", "erase");
				date_task_1.add(map);
				dates_adapter = new DateListAdapter(activity, date_task_1);
				counter++;

			}

			if (start == true) {
				if (count > 1) {
					dates_adapter.notifyDataSetChanged();
				}
			}
			if (end == true) {
				if (count > 1) {
					dates_adapter.notifyDataSetChanged();
				}
			}

			if ((counter > 1) && (start == false) && (end == false)) {
				map.put("put", "erase");
				date_task_1.add(map);
				dates_adapter.notifyDataSetChanged();

			}

			String[] separatedTime1 = startDate.get(i).split("-");
			int gridvalueyear1 = Integer.parseInt(separatedTime1[0]);
			int gridvaluemonth1 = Integer.parseInt(separatedTime1[1].replaceFirst(
					"^0*", ""));
			int gridvalueday1 = Integer.parseInt(separatedTime1[2].replaceFirst(
					"^0*", ""));
			String[] separatedTime2 = endDate.get(i).split("-");
			String s = endDate.toString();
			int gridvalueyear2 = Integer.parseInt(separatedTime2[0]);
			int gridvaluemonth2 = Integer.parseInt(separatedTime2[1].replaceFirst(
					"^0*", ""));
			int gridvalueday2 = Integer.parseInt(separatedTime2[2]);
			boolean equalMonth = String.valueOf(gridvaluemonth).equalsIgnoreCase(
					String.valueOf(gridvaluemonth1));

			if (this_month == true) {
				if ((String.valueOf(gridvalueday)) + ">" + (String.valueOf(gridvalueday1)) != null) {
					if ((gridvalueday > gridvalueday1)) {
						if ((String.valueOf(gridvalueday)) + ">" + (String.valueOf(gridvalueday1)) != null) {
							String str = String.valueOf(afterMonth);
							afterMonth.booleanValue();
							str = String.valueOf(beforeMonth);
							beforeMonth.booleanValue();
						}
					}
				}
				if (end) {
					beforeMonth.booleanValue();
				}
			}
			if ((end == false) && (start == false) && (gridvalueyear > gridvalueyear1 || (gridvalueyear == gridvalueyear1))
					&& gridvaluemonth > gridvaluemonth1) {

			}

		}

		childListView.setAdapter(dates_adapter);

		if ((start == true) || (end == true)) {

			// Only lists holding a start or end row get this listener. On touch down it asks the
			// ancestors not to intercept, so the nested list keeps the gesture inside the
			// scrolling strip, and on up it releases that request; each event is passed to the
			// list and consumed.
			childListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					v.onTouchEvent(event);
					return true;
				}
			});
		}

		return convertView;
	}

	public View setSelected(View view) {
		previousView = view;
		return view;
	}

	/**
	 * month is zero-based, and values outside 0-11 return 0 without touching Calendar; month 1 in
	 * a leap year gives 29.
	 */
	public static int getDaysInMonth(int month, int year) {
		int days = 0;
		if (month >= 0 && month < 12) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, 1);
				days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return days;
	}

	public static void weekEndsArray() {

		Calendar calendar = new GregorianCalendar(2013, 7, 1);

		List<String> str = new ArrayList<String>();
		List<String> str1 = new ArrayList<String>();

		while (true) {
			int day = calendar.get(Calendar.DAY_OF_WEEK);

			String weekDay = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				str.add(weekDay);

			} else {
				str1.add(weekDay);
			}

			calendar.add(Calendar.DAY_OF_YEAR, 1);
			if (calendar.get(Calendar.MONTH) != Calendar.AUGUST) {
				break;
			}
		}

		String[] sat_sun = str.toArray(new String[0]);

	}

	/**
	 * Walks day by day from the 1st of the zero-based month until the month changes, collecting
	 * the Saturday and Sunday day numbers as unpadded strings; a month starting on a Saturday
	 * gives "1", "2", "8", "9" and so on.
	 */
	public static String[] weekEndsArray(int month, int year) {

		int mnth = Integer.valueOf(month);
		int yr = Integer.valueOf(year);

		Calendar calendar = new GregorianCalendar(yr, mnth, 1);

		List<String> str = new ArrayList<String>();
		List<String> str1 = new ArrayList<String>();

		while (true) {
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			String weekDay = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));

			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				str.add(weekDay);

			} else {
				str1.add(weekDay);
			}

			calendar.add(Calendar.DAY_OF_YEAR, 1);
			if (calendar.get(Calendar.MONTH) != mnth) {
				break;
			}
		}

		String[] sat_sun = str.toArray(new String[0]);

		return sat_sun;
	}

	public void refreshDays() {
		String curMnthString = android.text.format.DateFormat.format("MM",
				month).toString();
		// The "MM" format yields 01-12, so curMnth is one-based and is lowered by one for
		// getDaysInMonth().
		int curMnth = Integer.valueOf(curMnthString);

		String curYearString = android.text.format.DateFormat
				.format("yyyy", month).toString();
		int curYear = Integer.valueOf(curYearString);

		int daysInMonth = getDaysInMonth(curMnth - 1, curYear);

		// clear the day list
		dayString.clear();
		// pmonth begins as a copy of month, still on day 1, which getMaxP() needs before it moves
		// pmonth back a month.
		pmonth = (GregorianCalendar) month.clone();

		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);

		mnthlength = maxWeeknumber * 7;
		maxP = getMaxP();
		// Previous month's length minus the weekdays before this month's first day. A 30-day
		// previous month and a first day on Wednesday (DAY_OF_WEEK 4) give 30 - 3 = 27, so
		// pmonthmaxset is set to day 28.
		calMaxP = maxP - (firstDay - 1);

		pmonthmaxset = (GregorianCalendar) pmonth.clone();

		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

		// Six passes over the whole month, so a 31-day month yields 186 keys, with 1-31 repeated;
		// getView() shows only the first pass.
		for (int week = 0; week < 6; week++) {
			for (int day = 1; day < daysInMonth + 1; day++) {
				String itemDay = String.valueOf(day);
				String itemMonth = String.valueOf(curMnth);

				if (itemMonth.length() == 1) {
					itemMonth = "0" + itemMonth;
				}

				if (itemDay.length() == 1) {
					itemDay = "0" + itemDay;
				}

				itemvalue = String.valueOf(curYear) + "-" + itemMonth + "-" + itemDay;

				String curDate = itemvalue;

				pmonthmaxset.add(GregorianCalendar.DATE, 1);

				dayString.add(itemvalue);

				day_of_week = day;
			}
		}
	}

	/**
	 * Moves pmonth to the month before month, going from January to December of the previous year,
	 * and returns that month's day count. Decrementing only MONTH relies on pmonth being on day 1,
	 * so no day overflows into the following month.
	 */
	private int getMaxP() {
		int maxP;
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
		maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

		return maxP;
	}

	/**
	 * Child views of one cell, stored as the row's tag so recycled rows skip findViewById().
	 */
	public static class ViewHolder {
		LinearLayout dayItem;
		TextView dayView;
		ListView list;
	}
}

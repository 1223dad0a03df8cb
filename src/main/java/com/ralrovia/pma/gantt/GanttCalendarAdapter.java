/*
 * Feeds a grid of Gantt cells for one calendar month: a header row of weekday names, then one row
 * per task, each row as wide as the month has days. refreshDays fills the static dayString list
 * with a "yyyy-MM-dd" string per cell, row after row. getView turns a position into a row and a
 * column, shades weekends, and draws a task's bar from the startDate and endDate entries at that
 * row's task index. setTasksRows must run before refreshDays so the row count is known;
 * total_days, weekends and weekdays are filled when position 0 is drawn and reused by later cells.
 * Each drawn cell also reports a percentage to the hosting GanttCalendarView's progress bar.
 */
package com.ralrovia.pma.gantt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.DateListAdapter;
import com.ralrovia.pma.utils.AsyncTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lets the API 16 setBackground calls pass the lint check; each such call below is also guarded by
 * a runtime SDK_INT check that falls back to setBackgroundDrawable.
 */
@TargetApi(16)
public class GanttCalendarAdapter extends BaseAdapter {
	/**
	 * Holds the caller's calendar object itself, not a copy, so the constructor moving it to day 1
	 * also changes the caller's calendar; refreshDays reads the displayed month and year from it.
	 */
	private Calendar month;
	private DateListAdapter dates_adapter;
	Context mContext;
	Activity activity;
	ArrayList<String> startDate; 			//Array que recibe contiene las fechas de inicio 
	ArrayList<String> endDate;	 			//Array que recibe contiene las fechas de terminacion 

	/**
	 * Copy of month that getMaxP moves to the previous month, so it has to be cloned before
	 * getMaxP runs.
	 */
	private GregorianCalendar pmonth;
	private GregorianCalendar pmonthmaxset;
	private GregorianCalendar selectedDate;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private int row;
	/**
	 * Days in the displayed month, set while drawing position 0; it is both the header length and
	 * the width of every task row, so each row and task index is computed from it.
	 */
	int total_days;
	private int firstDay;
	private int maxWeeknumber;
	private int maxP;
	private int calMaxP;
	private int lastWeekDay;
	private int leftDays;
	private int mnthlength;
	/**
	 * Static, so it is shared by every instance of the adapter; each constructor replaces it with
	 * an empty list and each refreshDays clears and refills it.
	 */
	public static List<String> dayString;
	private ArrayList<HashMap<String, String>> date_task;
	private ProgressDialog pDialog;
	private View previousView;

	private int tasks_number;				//Numero de tareas a representar en las filas
	private Boolean this_month;				//Indica si el mes está activo
	private Boolean beforeMonth;			//Indica si el mes es anterior al establecido
	private Boolean afterMonth;				//Indica si el mes es posterior al establecido

	private String[] weekends;
	private String[] weekdays;
	private String itemvalue;
	private int total_grids=0;				//Numero total de celdas a recorrer
	private float incremental=0;			//Incremental per cell
	private String curentDateString;		//String que contiene la fecha actual
	private DateFormat df;

	public GanttCalendarAdapter(Activity a, Context context,
			GregorianCalendar monthCalendar, ArrayList<String> startDate,ArrayList<String> endDate, ArrayList<HashMap<String, String>> date_task) {
		// Replaces the shared list, so getCount is 0 until refreshDays runs.
		dayString = new ArrayList<String>();
		month = monthCalendar;
		// Cloned before month is moved to day 1, so selectedDate keeps the day the caller passed
		// and curentDateString names that day; getView marks the cell whose string equals it.
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		mContext = context;
		activity = a;
		myInflater = LayoutInflater.from(context);
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		this.startDate=startDate;
		this.endDate=endDate;
		this.date_task = date_task;
		// Same yyyy-MM-dd layout that refreshDays builds, so a cell string and curentDateString
		// can be compared with equals.
		df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		curentDateString = df.format(selectedDate.getTime());
		pref = mContext.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	/**
	 * Replaces the task lists without rebuilding cells; getView reads them at each row's task
	 * index, so each needs an entry for every task row refreshDays built.
	 */
	public void setItems(ArrayList<String> startDate,ArrayList<String> endDate,ArrayList<HashMap<String, String>> date_task) {
		this.startDate=startDate;
		this.endDate=endDate;
		this.date_task = date_task;
	}
	// Set the tasks number to represent en every row
	public void setTasksRows(int tasks_number) {
		// Only read by refreshDays, which builds tasks_number + 1 rows, so call this before
		// refreshDays.
		this.tasks_number=tasks_number;
	}

	/**
	 * One entry per cell: the header row plus every task row, each as long as the month.
	 */
	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	/**
	 * getView sets this to 0 for the selected day and 44 for others; refreshDays leaves it at the
	 * last day number it added.
	 */
	private int day_of_week=0;
	/**
	 * Task index of the row being drawn, recomputed from the position of each task-row cell.
	 */
	private int counter=0;
	private int column=0;

	private LayoutInflater myInflater;

	/**
	 * Position 0, or the first cell drawn, computes total_days, weekends and weekdays for the whole
	 * pass. counter, the current task index, is derived from position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) { // if it's not recycled, initialize some
			// attributes
			convertView = myInflater.inflate(R.layout.day_cell, null);
			holder = new ViewHolder();
			holder.dayItem = (LinearLayout)convertView.findViewById(R.id.dayItem);
			holder.dayView = (TextView) convertView.findViewById(R.id.textView1);
			holder.Delimiter = (ImageView)convertView.findViewById(R.id.Delimiter);
			// Keeps the inflated layout params so the whole-period branch can restore them after a
			// start, end or one-day branch replaced them on a recycled cell.
			holder.delimiterParams = holder.Delimiter.getLayoutParams();
			// Every bar part starts hidden; the branches below show only the parts a cell needs.
			holder.Delimiter.setVisibility(View.GONE);
			holder.DelimiterStart = (ImageView)convertView.findViewById(R.id.DelimiterStart);
			holder.DelimiterStart.setVisibility(View.GONE);
			holder.period_left_line = convertView.findViewById(R.id.period_left_line);
			holder.period_left_line.setVisibility(View.GONE);
			holder.period_right_line = convertView.findViewById(R.id.period_right_line);
			holder.period_right_line.setVisibility(View.GONE);
			holder.period_middle_line = convertView.findViewById(R.id.period_middle_line);
			holder.period_middle_line.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}

		// this_month is always true here, so the block below that fills header and weekend cells
		// runs for every position.
		this_month = true;
		beforeMonth = true;
		afterMonth = true;

		// separates daystring into parts.
		String[] separatedTime = dayString.get(position).split("-");
		//get the day (dd)
		String gridvalue = separatedTime[2].replaceFirst("^0*","");

		// Resets the task index at the start of a pass; task-row cells recompute it from position
		// anyway.
		if (position == 0)
			counter=0;

		holder.dayView.setTextColor(activity.getResources().getColor(R.color.black_overlay));
		day_of_week = 0;

		//Cambiar el color del dia actual
		if (((dayString.get(position).equals(curentDateString)))) {
			// Only records the view as previousView; both branches give the cell the same white
			// background.
			setSelected(convertView);
			previousView = convertView;
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			day_of_week = 44;
			convertView.setBackgroundColor(Color.WHITE);
		}


		// Assign day number
		holder.dayView.setText(gridvalue);
		// Full yyyy-MM-dd string of this cell, used by the task-date comparisons further down.
		String date = dayString.get(position);
		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = "" + (month.get(GregorianCalendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}

		// Enter day number in blanks
		if (this_month) {
			String itemDate = date;
			String[] dateArray = itemDate.split("-");
			// Numbers of the cell's own date; this local month is 1-based and shadows the field
			// month.
			int year=Integer.parseInt(dateArray[0]);
			int month=Integer.parseInt(dateArray[1].replaceFirst("^0*",""));
			int day_of_month=Integer.parseInt(dateArray[2].replaceFirst("^0*",""));
			// Computed at the first cell drawn, and every later cell relies on these fields.
			// month-1 is passed because Calendar months start at 0.
			if (position==0 || weekends==null){
				weekends=weekEndsArray(month-1, year);
				total_days=getDaysInMonth(month-1, year);
			}

			// Task-row cells whose day falls on Saturday or Sunday get a gray background. weekends
			// holds unpadded day numbers such as "6", which matches String.valueOf(day_of_month)
			// since that has no leading zero either.
			if ((position+1)>total_days){
				for(int w=0;w<weekends.length;w++){//check for weekends
					if(weekends[w].equalsIgnoreCase(String.valueOf(day_of_month))){
						holder.dayView.setTextColor(activity.getResources().getColor(R.color.black_overlay));
						convertView.setBackgroundColor(Color.LTGRAY);						
						break;
					}
				}
			}
			int position_card=day_of_week;

			// Hides the day number from the second task row on, so only the first task row shows
			// numbers. With total_days 30, position 59 still shows; position 60 gives 61 > 60 and
			// is hidden.
			if ((position+1)>(total_days*2)){
				holder.dayView.setTextColor(Color.TRANSPARENT);
			}

			// Cached like weekends: one weekday name per day, indexed by day of month minus one.
			if (position==0 || weekdays==null){
				weekdays=monthDaysArray(month-1, year);
			}
			// Header row: positions 0 to total_days - 1 show the weekday name instead of the
			// number. Names equal to SU, DO or SA, ignoring case, get red text on a gray cell;
			// every other name gets black text on off_white.
			if (position<total_days){
				holder.dayView.setText(weekdays[position]);  
				if (weekdays[position].equalsIgnoreCase("SU")||
					weekdays[position].equalsIgnoreCase("DO")||
					weekdays[position].equalsIgnoreCase("SA")){
					holder.dayView.setTextColor(Color.RED);
					convertView.setBackgroundColor(Color.LTGRAY);	
				}
				else{
					holder.dayView.setTextColor(Color.BLACK);
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.off_white));
				}
				holder.dayView.setGravity(Gravity.CENTER);					
			}
		}


		String position_data=String.valueOf(position);
		String strcontador=String.valueOf(counter);		

		//DRAWING WHOLE PERIODS IN MAJOR GRID
		holder.Delimiter.setVisibility(View.GONE);
		// Task rows only; the header row never draws bars.
		if (position>=total_days){
			position_data=String.valueOf(position);
			strcontador=String.valueOf(counter);		
			String posicion1=String.valueOf((total_days*(counter+2)));
			// counter is the task index of the row. Example: with total_days 30,
			// positions 30 to 59 use task 0, and at position 60 counter becomes 1.
			counter=(position/total_days)-1;
			// A recycled cell may still show lines from another task, so each line is hidden
			// before the checks below pick the ones to show.
			holder.period_left_line.setVisibility(View.GONE);
			holder.period_right_line.setVisibility(View.GONE);
			holder.period_middle_line.setVisibility(View.GONE);
			holder.DelimiterStart.setVisibility(View.GONE);
			//Draw whole period 		
			if (isDateMajor(date,startDate.get(counter),endDate.get(counter)))
				if (position>=(total_days*(counter+1)) && position<=((total_days*(counter+2))-1)){

					// Reached for dates from a task's start through the day before its end; the
					// start date passes too (days_start 0), so the start branch below runs next
					// and replaces this green bar with its own image. Clearing the image and
					// restoring the saved params undoes what a recycled start, end or one-day cell
					// left behind.
					holder.Delimiter.setImageBitmap(null);
					holder.Delimiter.setLayoutParams(holder.delimiterParams);

					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {

						holder.Delimiter.setBackground(mContext.getResources().getDrawable(R.drawable.line_green_horiz));
					} else {
						holder.Delimiter.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.line_green_horiz));                   
					}

					holder.Delimiter.setVisibility(View.VISIBLE);
				}

			//Draw start period  
			if (date.equalsIgnoreCase(startDate.get(counter)))
				if (position>=(total_days*(counter+1)) && position<=(total_days*(counter+2))){
					// Start date: bg_line1 is turned -90 degrees and shown as the image in place
					// of the green background, placed left of period_right_line, which is made
					// visible. New layout params replace the saved ones, which is why the
					// whole-period branch restores them.
					Bitmap mBitmap=drawableToBitmap(activity.getResources().getDrawable(R.drawable.bg_line1));

					Matrix mat = new Matrix();
					mat.postRotate(-90f);
					Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat, true);


					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
						holder.Delimiter.setBackground(null);
					} else {

						holder.Delimiter.setBackgroundDrawable(null);
					}
					
					holder.Delimiter.setImageBitmap(bMapRotate);
					holder.Delimiter.setVisibility(View.VISIBLE);

					holder.period_left_line.setVisibility(View.GONE);
					holder.period_right_line.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams params_line_period = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params_line_period.setMargins(0, 0, 0, -4);

					params_line_period.addRule(RelativeLayout.LEFT_OF, holder.period_right_line.getId());

					holder.Delimiter.setLayoutParams(params_line_period);

				}

			// End date of a task lasting more than one day: bg_line3 is turned 90 degrees and
			// placed right of period_left_line, which is made visible. isDateMajor gave false here
			// because days_end is 0, so no green bar was set; requiring the date to differ from
			// the start leaves a one-day task to the branch below.
			if (date.equalsIgnoreCase(endDate.get(counter)) && 	!date.equalsIgnoreCase(startDate.get(counter))){
				if (position>=(total_days*(counter+1)) && position<=(total_days*(counter+2))){
					Bitmap mBitmap=drawableToBitmap(activity.getResources().getDrawable(R.drawable.bg_line3));

					Matrix mat = new Matrix();
					mat.postRotate(90f);
					Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat, true);


					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
						holder.Delimiter.setBackground(null);
					} else {
						holder.Delimiter.setBackgroundDrawable(null);                   
					}
					
					holder.Delimiter.setImageBitmap(bMapRotate);
					holder.Delimiter.setVisibility(View.VISIBLE);

					holder.period_left_line.setVisibility(View.VISIBLE);
					holder.period_right_line.setVisibility(View.GONE);

					RelativeLayout.LayoutParams params_line_period = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params_line_period.setMargins(0, -4, 0, 0);

					params_line_period.addRule(RelativeLayout.RIGHT_OF, holder.period_left_line.getId());
					holder.Delimiter.setLayoutParams(params_line_period);					

				}

			}

			//Draw middle period 
			if (date.equalsIgnoreCase(startDate.get(counter)) && date.equalsIgnoreCase(endDate.get(counter))){
				// One-day task, start equal to end: the start branch above already ran for this
				// cell, and this branch overrides it. Delimiter takes bg_line1 turned 90 degrees
				// right of period_middle_line and DelimiterStart the same image turned -90 degrees
				// left of it, both 40 dp wide, with the middle line shown between them.
				if (position>=(total_days*(counter+1)) && position<=((total_days*(counter+2))-1)){


					holder.period_middle_line.setVisibility(View.VISIBLE);
					holder.period_left_line.setVisibility(View.GONE);
					holder.period_right_line.setVisibility(View.GONE);
					position_data=String.valueOf(position);
					Bitmap mBitmap=drawableToBitmap(activity.getResources().getDrawable(R.drawable.bg_line1));

					Matrix mat = new Matrix();
					mat.postRotate(90f);
					Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
					holder.Delimiter.setImageBitmap(bMapRotate);

					RelativeLayout.LayoutParams params_line_period = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params_line_period.setMargins(0, -4, -12 , 0);
					params_line_period.addRule(RelativeLayout.RIGHT_OF, holder.period_middle_line.getId());
					holder.Delimiter.setLayoutParams(params_line_period);

					// 40 dp becomes pixels for this screen, for example 80 px at 320 dpi.
					float dimensionInDp = (float) 40.0;
					float dimensionInPx = convertDpToPixel(dimensionInDp,mContext);
					holder.Delimiter.getLayoutParams().width = (int)dimensionInPx;
					//Cambio de imagen al inicio
					Matrix mat2 = new Matrix();
					mat2.postRotate(-90f);
					Bitmap bMapRotate2 = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat2, true);					

					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
						holder.Delimiter.setBackground(null);
						holder.DelimiterStart.setBackground(null);
					} else {
						holder.Delimiter.setBackgroundDrawable(null);  
						holder.DelimiterStart.setBackgroundDrawable(null);  			            
					}

					holder.DelimiterStart.setImageBitmap(bMapRotate2);

					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params2.setMargins(-12, 0, 0, -4);
					params2.addRule(RelativeLayout.LEFT_OF, holder.period_middle_line.getId());
					holder.DelimiterStart.setLayoutParams(params2);
					holder.DelimiterStart.getLayoutParams().width = (int)dimensionInPx;


					holder.Delimiter.setVisibility(View.VISIBLE);
					holder.DelimiterStart.setVisibility(View.VISIBLE);
				}

			}

		}

		// Percent of cells done: position divided by cells per percent. With 120 cells,
		// incremental is 1.2 and position 60 gives 50. mContext must be the hosting
		// GanttCalendarView, or the cast throws ClassCastException.
		int bar = (int)(position / incremental);
		((GanttCalendarView) mContext).setProgressBar(bar); 
		return convertView;
	}


	/**
	 * True when date is on or after dateStart and strictly before dateEnd, all as "yyyy-MM-dd".
	 * Each Calendar keeps the current time of day, so only the date fields differ. The millisecond
	 * gap is divided by a day and rounded to the nearest whole day. A cell one day after the start and one
	 * day before the end gives days_start 1 and days_end -1, so the result is true. A cell on the
	 * end date gives days_end 0, so the result is false.
	 */
	final boolean isDateMajor(String date,String dateStart,String dateEnd) {
		boolean dateMajor=false;


		String[] separatedTime = date.split("-");
		//get the day (dd)
		int year=Integer.parseInt(separatedTime[0]);
		int month=Integer.parseInt(separatedTime[1].replaceFirst("^0*",""));
		int day=Integer.parseInt(separatedTime[2].replaceFirst("^0*",""));

		// Calendar.getInstance starts at the current moment and only day, month and year are
		// replaced. The fields are resolved together when getTimeInMillis runs, so setting day 31
		// while the current month is February, then the month to March, gives March 31.
		Calendar date_day = Calendar.getInstance();
		date_day.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
		date_day.set(Calendar.MONTH, Integer.valueOf(month)-1);
		date_day.set(Calendar.YEAR, Integer.valueOf(year));

		String[] date_start = dateStart.split("-");
		int year2=Integer.parseInt(date_start[0]);
		int month2=Integer.parseInt(date_start[1].replaceFirst("^0*",""));
		int day2=Integer.parseInt(date_start[2].replaceFirst("^0*",""));
		Calendar date_start_c = Calendar.getInstance();
		date_start_c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day2));
		date_start_c.set(Calendar.MONTH, Integer.valueOf(month2)-1);
		date_start_c.set(Calendar.YEAR, Integer.valueOf(year2));

		long diffDate_start = date_day.getTimeInMillis() - date_start_c.getTimeInMillis();
		// Rounding absorbs a day that is an hour short or long when clocks change: a 23-hour gap
		// gives about 0.96, which rounds to 1.
		long days_start = Math.round(diffDate_start / (24.0 * 60 * 60 * 1000));
		String strTolog_start=dateStart +"=="+String.valueOf(days_start);

		String[] date_end = dateEnd.split("-");
		int year3=Integer.parseInt(date_end[0]);
		int month3=Integer.parseInt(date_end[1].replaceFirst("^0*",""));
		// Integer.parseInt reads a leading zero as decimal, so "08" gives 8 without stripping it
		// first.
		int day3=Integer.parseInt(date_end[2]);
		Calendar date_end_c = Calendar.getInstance();
		date_end_c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day3));
		date_end_c.set(Calendar.MONTH, Integer.valueOf(month3)-1);
		date_end_c.set(Calendar.YEAR, Integer.valueOf(year3));

		long diffDate_end = date_day.getTimeInMillis() - date_end_c.getTimeInMillis();
		long days_end = Math.round(diffDate_end / (24.0 * 60 * 60 * 1000));
		String strTolog_end=dateEnd +"=="+String.valueOf(days_end);


		if (days_start>=0){
			if (days_end<0)
				dateMajor=true;
		} 

		return dateMajor;
	}


	/**
	 * Only records the view; nothing on screen changes.
	 */
	public View setSelected(View view) {
		previousView = view;
		return view;
	}

	/**
	 * month is 0-based; a value outside 0 to 11 returns 0. February of a leap year gives 29.
	 */
	public static int getDaysInMonth(int month, int year) {
		int days=0;
		if (!(month < 0 || month > 11)) {
			try {
				Calendar mycal = Calendar.getInstance();
				mycal.set(year, month, 1); 
				days = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return days;
	}

	/**
	 * Walks the month one day at a time until MONTH changes, collecting the unpadded day numbers
	 * that fall on Saturday or Sunday; month is 0-based, as GregorianCalendar expects.
	 */
	public static String[] weekEndsArray(int month, int year) {
		Calendar cal = new GregorianCalendar(year, month, 1);

		List<String> weekEnds = new ArrayList<String>();
		List<String> weekDays = new ArrayList<String>();
		do {

			int day = cal.get(Calendar.DAY_OF_WEEK);
			String date = Integer.toString(cal.get(Calendar.DATE));

			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				weekEnds.add(date);
			} else {
				weekDays.add(date);
			}

			cal.add(Calendar.DAY_OF_YEAR, 1);
		} while (cal.get(Calendar.MONTH) == month);

		return weekEnds.toArray(new String[0]);
	}
	/**
	 * Same day-by-day walk, taking one name per day from R.array.day_names at DAY_OF_WEEK - 1.
	 * DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the array needs seven names starting
	 * with Sunday.
	 */
	public String[] monthDaysArray(int month, int year) {
		Calendar cal = new GregorianCalendar(year, month, 1);

		List<String> monthDays = new ArrayList<String>();
		String[] names = mContext.getResources().getStringArray(R.array.day_names);

		do {
			int PosicionDia=cal.get(Calendar.DAY_OF_WEEK);
			String dia=names[PosicionDia-1];
			monthDays.add(dia);
			cal.add(Calendar.DAY_OF_YEAR, 1);
		} while (cal.get(Calendar.MONTH) == month);

		return monthDays.toArray(new String[0]);
	}

	/**
	 * Rebuilds dayString for the month held in month: tasks_number + 1 rows, each with one
	 * yyyy-MM-dd string per day. A 30-day month with 3 tasks gives 4 rows and 120 cells, and cell
	 * 95 is task row 3 (counter 2), day 6.
	 */
	public void refreshDays() {
		int currentMonth = Integer.valueOf(android.text.format.DateFormat
				.format("MM", month).toString());
		int currentYear = Integer.valueOf(android.text.format.DateFormat.format(
				"yyyy", month).toString());
		// The "MM" text is 1-based, so one is taken off for getDaysInMonth.
		int daysInThisMonth = getDaysInMonth((currentMonth-1),currentYear);

		dayString.clear();
		// Must be a copy before getMaxP runs, since getMaxP moves pmonth to the previous month.
		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc
		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
		// finding number of weeks in current month.
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
		// allocating maximum row number for the gridview.
		mnthlength = maxWeeknumber * 7;
		maxP = getMaxP(); // previous month maximum day 31,30....
		calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
		/**
		 * Calendar instance for getting a complete gridview including the three
		 * month's (previous,current,next) dates.
		 */
		pmonthmaxset = (GregorianCalendar) pmonth.clone();
		/**
		 * setting the start date as previous month's required date.
		 */
		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);


		// Reset so incremental counts only the cells added below.
		total_grids=0;
		//Calcular coordenadas
		for (int r=0;r<(tasks_number+1);r++){

			row=r+1;
			String strcontador=String.valueOf(row);
			// Every row repeats the same dates; rows differ only by position, which getView turns
			// into a task index.
			for (int i = (1); i < (daysInThisMonth+1); i++) {		
				String sDia;
				String sMes;
				sMes=String.valueOf(currentMonth);
				if (sMes.length()==1)
					sMes="0" + sMes;
				sDia=String.valueOf(i);
				if (sDia.length()==1)
					sDia="0"+sDia;
				String strAno=String.valueOf(currentYear);
				itemvalue=strAno+"-"+sMes+"-"+sDia;
				pmonthmaxset.add(GregorianCalendar.DATE, 1);
				dayString.add(itemvalue);
				day_of_week=i;
				total_grids=total_grids+1;
			}
		}
		// Cells per percent of the progress bar; 0 when no cells were added.
		incremental=(total_grids/100f);
	}


	/**
	 * Moves pmonth to the previous month, wrapping January to December of the year before, and
	 * returns that month's day count, such as 31 when the displayed month is February.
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


	// Holds the views of a grid cell
	public static class ViewHolder{
		LinearLayout dayItem;
		TextView dayView;
		ImageView Delimiter;
		ImageView DelimiterStart;
		ViewGroup.LayoutParams delimiterParams;
		View period_left_line;
		View period_middle_line;
		View period_right_line;
	}

	//Color the periods from x to y date
	private class LoadPeriod extends AsyncTask<Object, String, String>{
		private LoadPeriod(){
		}

		protected void onPreExecute(){
			super.onPreExecute();
		}
		/**
		 * Applies the same bar rules as getView to one cell, reading params in a fixed order:
		 * position as a string, the date, Delimiter, counter as a string, the left, right and
		 * middle lines, then DelimiterStart. The whole-period case here does not restore saved
		 * layout params.
		 */
		protected String doInBackground(Object... params){
			// Background priority moved one step more favorable.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			int position=Integer.parseInt((String) params[0]);			
			String date=(String) params[1];
			ImageView Delimiter=(ImageView) params[2];			
			int counter=Integer.parseInt((String) params[3]);			
			View period_left_line = (View) params[4];
			View period_right_line = (View) params[5];
			View period_middle_line = (View) params[6];
			ImageView DelimiterStart=(ImageView) params[7];
			// Hides each line and DelimiterStart first, as getView does for task-row cells.
			period_left_line.setVisibility(View.GONE);
			period_right_line.setVisibility(View.GONE);
			period_middle_line.setVisibility(View.GONE);
			DelimiterStart.setVisibility(View.GONE); 
			//Draw whole period 		
			if (isDateMajor(date,startDate.get(counter),endDate.get(counter))){
				if (position>=(total_days*(counter+1)) && position<=((total_days*(counter+2))-1)){
					Delimiter.setImageBitmap(null);
					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
						Delimiter.setBackground(mContext.getResources().getDrawable(R.drawable.line_green_horiz));
					} else {
						Delimiter.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.line_green_horiz));
					}

					Delimiter.setVisibility(View.VISIBLE);
				}
			}

			//Draw start period  
			if (date.equalsIgnoreCase(startDate.get(counter))){
				if (position>=(total_days*(counter+1)) && position<=(total_days*(counter+2))){
					Bitmap mBitmap=drawableToBitmap(activity.getResources().getDrawable(R.drawable.bg_line1));

					Matrix mat = new Matrix();
					mat.postRotate(-90f);
					Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(), mBitmap.getHeight(), mat, true);

					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
						Delimiter.setBackground(null);
					} else {
						Delimiter.setBackgroundDrawable(null);
					}

					Delimiter.setImageBitmap(bMapRotate);
					Delimiter.setVisibility(View.VISIBLE);

					period_left_line.setVisibility(View.GONE);
					period_right_line.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams params_line_period = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params_line_period.setMargins(0, 0, 0, -4);

					params_line_period.addRule(RelativeLayout.LEFT_OF, period_right_line.getId());

					Delimiter.setLayoutParams(params_line_period);

				}
			}

			if (date.equalsIgnoreCase(endDate.get(counter)) && 	!date.equalsIgnoreCase(startDate.get(counter))){
				if (position>=(total_days*(counter+1)) && position<=(total_days*(counter+2))){
					Bitmap mBitmap=drawableToBitmap(activity.getResources().getDrawable(R.drawable.bg_line3));

					Matrix mat = new Matrix();
					mat.postRotate(90f);
					Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(), mBitmap.getHeight(), mat, true);


					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
						Delimiter.setBackground(null);
					} else {
						Delimiter.setBackgroundDrawable(null);
					}
					
					Delimiter.setImageBitmap(bMapRotate);
					Delimiter.setVisibility(View.VISIBLE);

					period_left_line.setVisibility(View.VISIBLE);
					period_right_line.setVisibility(View.GONE);

					RelativeLayout.LayoutParams params_line_period = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params_line_period.setMargins(0, -4, 0, 0);

					params_line_period.addRule(RelativeLayout.RIGHT_OF, period_left_line.getId());
					Delimiter.setLayoutParams(params_line_period);					

				}
			}

			//Draw middle period 
			if (date.equalsIgnoreCase(startDate.get(counter)) && date.equalsIgnoreCase(endDate.get(counter))){
				if (position>=(total_days*(counter+1)) && position<=((total_days*(counter+2))-1)){


					period_middle_line.setVisibility(View.VISIBLE);
					period_left_line.setVisibility(View.GONE);
					period_right_line.setVisibility(View.GONE);
					String position_data=String.valueOf(position);
					Bitmap mBitmap=drawableToBitmap(activity.getResources().getDrawable(R.drawable.bg_line1));

					Matrix mat = new Matrix();
					mat.postRotate(90f);
					Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
					Delimiter.setImageBitmap(bMapRotate);

					RelativeLayout.LayoutParams params_line_period = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params_line_period.setMargins(0, -4, -12 , 0);
					params_line_period.addRule(RelativeLayout.RIGHT_OF, period_middle_line.getId());
					Delimiter.setLayoutParams(params_line_period);

					float dimensionInDp = (float) 40.0;
					float dimensionInPx = convertDpToPixel(dimensionInDp,mContext);
					Delimiter.getLayoutParams().width = (int)dimensionInPx;
					//Cambio de imagen al inicio
					Matrix mat2 = new Matrix();
					mat2.postRotate(-90f);
					Bitmap bMapRotate2 = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat2, true);


					if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
						Delimiter.setBackground(null);
						DelimiterStart.setBackground(null);
					} else {
						Delimiter.setBackgroundDrawable(null);
						DelimiterStart.setBackgroundDrawable(null);
					}

					DelimiterStart.setImageBitmap(bMapRotate2);

					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					params2.setMargins(-12, 0, 0, -4);
					params2.addRule(RelativeLayout.LEFT_OF, period_middle_line.getId());
					DelimiterStart.setLayoutParams(params2);
					DelimiterStart.getLayoutParams().width = (int)dimensionInPx;


					Delimiter.setVisibility(View.VISIBLE);
					DelimiterStart.setVisibility(View.VISIBLE);
				}

			}

			return null;}
		protected void onPostExecute(String jsonObjectRet){}
	}

	/**
	 * A BitmapDrawable hands back its own bitmap; any other drawable is drawn onto a new ARGB_8888
	 * bitmap of its intrinsic size, which getView then rotates with createBitmap.
	 */
	public static Bitmap drawableToBitmap (Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		// Fall back to 50x52 when the drawable has no intrinsic size
		int width = drawable.getIntrinsicWidth() <= 0 ? 50 : drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight() <= 0 ? 52 : drawable.getIntrinsicHeight();
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * densityDpi over DENSITY_DEFAULT (160) scales dp to pixels: 40 dp at 480 dpi gives 120 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    int dens = context.getResources().getDisplayMetrics().densityDpi;
	    return ((float)dens / (float)DisplayMetrics.DENSITY_DEFAULT)*dp;
	}

}

package com.ralrovia.pma.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;

public class DateConverter {

	public DateConverter() {
		
	}
	
	/**
	 * return capitalized date String
	 * @param day
	 * @param month
	 * @param year
	 * @return 
	 */
	public String shortToMedDate(int day, int month, int year) {
		// Month is 1-based and needs no zero padding; parsing is lenient, so day 32 of month 1
		// rolls into month 2.
		String dateString = String.valueOf(day) + "-" + month + "-" + year;
		SimpleDateFormat formatFrom = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		SimpleDateFormat formatTo = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        String resultDate = "";
		try {
        	Date date = formatFrom.parse(dateString);        	
        	resultDate = formatTo.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		// Empty when parsing fails; capitalizing fixes locales that abbreviate months in lower
		// case.
		return WordUtils.capitalize(resultDate);
	}
	
	/**
	 * return capitalized date String
	 * @return
	 */
	public String getDate(long timestamp) {
		DateFormat df = new SimpleDateFormat("MMM d, yyyy  HH:mm", Locale.getDefault());
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(timestamp);
		return WordUtils.capitalize(df.format(cl.getTime()));
	}
	
	/**
	 * return capitalized date String
	 * @return
	 */
	public String getDateShort(long timestamp) {
		DateFormat df = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(timestamp);
		return WordUtils.capitalize(df.format(cl.getTime()));
	}

	/**
	 * Millis of a date string in the "dd MMMM yyyy" form the lists store (TAG_START_DATE /
	 * TAG_END_DATE); a null pattern takes that form. 0 when the text does not parse.
	 */
	public long convertToCalendar(String date, String pattern) {
		if (pattern == null)
			pattern = "dd MMMM yyyy";
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Shows the seek bar value as a percentage label, as the progress screens do.
	 */
	public void seekProgress(android.content.Context context, int progress, android.widget.TextView indicator) {
		indicator.setText(Integer.toString(progress) + "%");
	}
	
}

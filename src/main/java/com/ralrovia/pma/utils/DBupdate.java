/*
 * Tracks, per named table, when data was last pulled and which version is held, through a
 * CypherDBAdapter that each method opens fresh via dbOpen. The freshness checks read a table's
 * stored stamp, seed a missing stamp and version on first use through setTableTime and
 * initVersion, and compare the stamp with the current Unix-seconds time from GetTimeStampAsString.
 * Callers record a pull with storeTime and storeVersion. A stored stamp containing a dash or colon
 * is treated as unset, and ceroVersion is used in its place when measuring age.
 */
package com.ralrovia.pma.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DBupdate {

	/**
	 * An update class to handle elapsed time for update Task from remote server.
	 */
	
	private CypherDBAdapter db;
	private static String DBpwd="DB_PASSWORD_PLACEHOLDER";
	private static Context context;
	/**
	 * Compared against whole elapsed hours in isElapsedDays, so 2880 here means 120 days must
	 * pass.
	 */
	private static int elapsedDays = 2880; //elapsed hours threshold to pull data from DB
	private static int desiredHH = 1; //1 hour to force pulling data from DB 
	private static int desiredMM = 40; // this is a measure of time (actually 40 minutes) to pull data from DB
    /**
     * Default stamp and version written for a table seen for the first time, and the fallback when
     * a stored stamp holds a formatted date; it must stay numeric because it is parsed both as
     * long and as int.
     */
    private String ceroVersion = "1034035200";
    
	static final String DATEFORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/**
	 * The context field is static, so the last DBupdate constructed sets it for every instance.
	 */
	public DBupdate(Context context) {
		this.context = context;
	}
	
	/**
	 * Replaces db with a new adapter on every call; each public method calls this before touching
	 * db.
	 */
	private void dbOpen () {
		db = new CypherDBAdapter(DBpwd, context);
	}

	public boolean isValidTable(String tableName) {
		dbOpen();
		return db.validTable(tableName);
	}
	
	public boolean isValidProgress(int task_id) {
		dbOpen();
		return db.validProgressByTask(task_id);
	}
	
	/**
	 * True only when the task has progress and its first owner equals id_usuario, ignoring case.
	 * With no progress the owner stays empty, so an empty id_usuario returns true and a null one
	 * throws NullPointerException.
	 */
	public boolean alreadyProgress(int id_tarea, String id_usuario) {
		boolean result = false;
		String progressID = "";
		if(isValidProgress(id_tarea)) {
			dbOpen();
			progressID = db.getProgressOwnerByTask(id_tarea).get(0);
		}
		if (id_usuario.equalsIgnoreCase(progressID)) result = true;
		return result;
	}

	public boolean isExpiredTime(String tableName) {
		dbOpen();
		boolean validUpd = db.validUpdate(tableName);
		if(db.validTable(tableName)) {
			// A known table with no stored update gets its stamp and version seeded first, so the
			// read below finds an entry.
			if(!validUpd && !tableName.isEmpty()) {
				// set time the first time we get in 
				setTableTime(tableName);
				initVersion(tableName);
			}
			if (!tableName.isEmpty()) {
				// Opened again because setTableTime and initVersion each replace db.
				dbOpen();
				String refStamp = db.getUpdateByName(tableName).get(0);
				String localStamp;
				if (refStamp.contains("-") || refStamp.contains(":")) localStamp = ceroVersion;
				else localStamp = refStamp;
				long elapsedMs = (Long.parseLong(GetTimeStampAsString()) - Long.parseLong(localStamp)) * 1000; // stamps are in seconds
				int elapsedHH = (int) (elapsedMs/(60*60*1000)); 
                int elapsedMM = (int) (elapsedMs/(60*1000)) % 60;
                String hoursLog = tableName+" Elapsed hours:";
                hoursLog += String.valueOf(elapsedHH);
                String minsLog = tableName+" Elapsed mins:";
                minsLog += String.valueOf(elapsedMM);
				// Example: 5,400 s since the stamp gives 5,400,000 ms, so 1 hour and 30 minutes,
				// and returns true; 2,460 s gives 0 hours and 41 minutes, also true; 2,400 s gives
				// 40 minutes and returns false.
				if( elapsedHH >= desiredHH 
					|| elapsedMM > desiredMM ) {
						return true; 
					}
			}
		}
		return false;
	}

	public boolean isElapsedDays(String tableName) {
		dbOpen();
		boolean validUpd = db.validUpdate(tableName);
		boolean validTab = db.validTable(tableName);
		String vLog = String.valueOf(validUpd);
		vLog+= String.valueOf(validTab);
		if(validTab) {
			if(!validUpd && !tableName.isEmpty()) {
				// set time the first time we get in 
				setTableTime(tableName);
				initVersion(tableName);
			}
			if (!tableName.isEmpty()) {
				dbOpen();
				String refStamp = db.getUpdateByName(tableName).get(0);
				String localStamp;
				if (refStamp.contains("-") || refStamp.contains(":")) localStamp = ceroVersion;
				else localStamp = refStamp;
				Long localTime = Long.parseLong(GetTimeStampAsString());
				Long distantTime = Long.parseLong(localStamp);
				long elapsedMs = (localTime - distantTime) * 1000; // stamps are in seconds
				int elapsedHH = (int) (elapsedMs/(60*60*1000));
                int elapsedMM = (int) (elapsedMs/(60*1000)) % 60;
                String hoursLog = tableName+" Elapsed hours:";
                hoursLog += String.valueOf(elapsedHH);
                String minsLog = tableName+" Elapsed mins:";
                minsLog += String.valueOf(elapsedMM);
				// True only after 2880 whole hours; a stamp 10,368,000 s old gives exactly 2880
				// hours.
				if( elapsedHH >= elapsedDays ) {
					return true; 
				}
			}
		} else {
			// A table the adapter does not know gets an ads entry only if it is ads_table; the
			// result is still false.
			if(tableName.equalsIgnoreCase("ads_table")) {
				db.insertAds(tableName,GetTimeStampAsString());
			}
		}
		return false;
	}
	
	public void storeTime(String tableName) {
		dbOpen();
		db.insertUpdate(tableName, GetTimeStampAsString());
	}
	
	public boolean isValidVersion(String tableName) {
		dbOpen();
		return db.validVersion(tableName);
	}
	
	/**
	 * An empty name skips the database read and returns ceroVersion as an int; a stored value that
	 * is not numeric or exceeds int range throws NumberFormatException.
	 */
	public int getVersionTable(String tableName) {
		String version = ceroVersion;
		dbOpen();
		if(!db.validVersion(tableName) && !tableName.isEmpty()) {
			initVersion(tableName);
		}
		if (!tableName.isEmpty()) {
			dbOpen();
			version = db.getVersionByName(tableName).get(0);
		}
		return Integer.parseInt(version);
	}
	
	public void storeVersion(String tableName, String newVersion) {
		dbOpen();
		db.insertVersion(tableName, newVersion);
	}
		
	public void setTableTime(String tableName) {
		dbOpen();
		db.insertUpdate(tableName, ceroVersion);
		// ads_table is written twice, first with ceroVersion and then with the current time.
		if(tableName.equalsIgnoreCase("ads_table")) {
			db.insertUpdate(tableName,GetTimeStampAsString());
		}
	}
	
	public void initVersion(String tableName) {
		dbOpen();
		db.insertVersion(tableName, ceroVersion);
		// After the default write, mensaje gets a second version write of 0, and ads_table also
		// gets an ads entry and a version equal to the current time.
		if(tableName.equalsIgnoreCase("mensaje")) {
			db.insertVersion(tableName, "0");
		}
		if(tableName.equalsIgnoreCase("ads_table")) {
			db.insertAds(tableName,GetTimeStampAsString());
			db.insertVersion(tableName, GetTimeStampAsString());
		}
	}
	
	public static String GetTimeStampAsString() {
	    // Integer division drops the milliseconds, giving whole seconds since the epoch.
	    Long tsLong = System.currentTimeMillis()/1000;
	    String ts = tsLong.toString();
	    return ts;
	}	
		//code to convert string to date.
	public static Date StringDateToDate(String StrDate) {
        // Parses in UTC with literal T and Z around the time; returns null when the text does not
        // match DATEFORMAT, so callers must check.
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try
        {
            dateToReturn = dateFormat.parse(StrDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return dateToReturn;
    }
	
}

package com.ralrovia.pma.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceID {

	public DeviceID(){
		
	}
	
	private static Context context;
	private static String ID=null;
	
	public static String getID(Context context){
		
		DeviceID.context = context;
		
		SharedPreferences prefs = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		SharedPreferences.Editor   editor = prefs.edit();
		
		// The first call in a process reads the stored value, and a new ID is generated only if
		// none is stored; later calls return the cached ID.
		if (ID == null) {
			ID = prefs.getString("DeviceID", "0");
		}
		
		if (ID.equals("0")) {
				ID = generateID();
					if (ID!=null) {
						editor.putString("DeviceID", ID);
						editor.commit();
					}
		}
		
	return ID;
		
	}

	/* 
	 * the idea is to build an id string with the form
	 * 
	 * (android_id/telephony_id/random uuid)-last four digits of the current milliseconds
	 * 
	 */
	
private static String generateID(){
		
		String elementID = null;
		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), 
		        android.provider.Settings.Secure.ANDROID_ID); 
		String rawUUID =  "AID-"+androidId;
		// Falls back to the telephony device id, then to a random UUID; the prefix records which
		// source was used.
		if ("9774d56d682e549c".equals(androidId) || androidId == null) {
			String deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (deviceId == null) rawUUID="UID-"+UUID.randomUUID().toString();
			else rawUUID="TID-"+deviceId;
		}
		String spilledAmount = String.valueOf(System.currentTimeMillis());
		// Last four digits of the current milliseconds, e.g. ...1234567 gives "4567".
		String spSubStr = spilledAmount.substring(spilledAmount.length()- 4, spilledAmount.length());
		elementID = rawUUID;
		elementID += "-"+spSubStr;
		return elementID;
}


}

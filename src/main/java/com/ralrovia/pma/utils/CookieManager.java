package com.ralrovia.pma.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Holds cookie persistence helpers as static methods; cookies live in the "workBox" preferences
 * under the single key "Cookie1".
 */
public class CookieManager {


	public DefaultHttpClient Client;

	public static final String categoryPattern = "value=\"(\\d*)\">([^<]*)";
	public String[] CategorieNames = null, CategorieIds = null;

	public String Username;
	public String Uploaded;
	public String Downloaded;
	public String Ratio;
	
	
	   
	 /**
	  * Uses to load the cookie stored
	  * @return: the number of stored cookies loaded
	  * 		 -1 if no cookies are stored
	  */
   public static int LoadCookies(Context context) 
   {  

	// Restore preferences 
	SharedPreferences settings = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);  
	String SCookie = settings.getString("Cookie1", null); 
	// A missing or empty preference means nothing was saved, and the caller gets -1 rather than 0.
	if((SCookie!=null)&&(SCookie.length()>0))
	{	
    	CookieStore cookieStore = HttpManager.getCookieStore();
		//deserialize cookie
		@SuppressWarnings("unchecked")
		List<Cookie> cookies =(List<Cookie>) CookieManager.stringToObject(SCookie);
		// add cookies to local cookie store
		
		if (cookies == null)
			return -1;
		for (Cookie cookie : cookies)
		{
			cookieStore.addCookie(cookie);
		}
		// Expired cookies are dropped only after all are added, so the returned count still
		// includes them.
		cookieStore.clearExpired(new Date());
		return cookies.size();
	}
	return -1;
   } 

   /**
    * Loads the stored cookies into the cookie store
    * @return: the text of the last stored cookie, or "" if none are stored
    */
   public static String giveCookies(Context context) 
   {  

	// Restore preferences 
	SharedPreferences settings = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);  
	String SCookie = settings.getString("Cookie1", null); 
     String str = "";  
     
	if((SCookie!=null)&&(SCookie.length()>0))
	{	
    	CookieStore cookieStore = HttpManager.getCookieStore();
		//deserialize cookie
		@SuppressWarnings("unchecked")
		List<Cookie> cookies =(List<Cookie>) CookieManager.stringToObject(SCookie);
		// add cookies to local cookie store
		if (cookies == null)
			return "";
		for (Cookie cookie : cookies)
		{
			cookieStore.addCookie(cookie);
			// Overwritten on each pass, so only the last cookie's text is returned.
			str = cookie.toString();
		}
		cookieStore.clearExpired(new Date());
		return str;
	}
	return "";
   } 


  /**
   * Uses to Save the cookie
   * 
   */
  public static void StoreCookies(Context context, List<Cookie> lstCookie)
  {
	    // cookies are serialized for saving
		 SharedPreferences settings = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 
		CookieStore cookieStore = HttpManager.getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();
		
	    // only store when the given cookies differ from the cookie store
		if(!cookies.equals(lstCookie))
		{
		  // The list goes through ObjectOutputStream, so every element must be Serializable.
		  List<SerializableCookies> lstSrCookies =Collections.synchronizedList(new ArrayList<SerializableCookies>(lstCookie.size()));
		  
		   //just make serializable Cookie lists		 
		   for(Cookie c : lstCookie)
			   lstSrCookies.add(new SerializableCookies(c));
		   
		   String SCookie=CookieManager.objectToString((Serializable) lstSrCookies);
		   // Replaces the single entry that LoadCookies and giveCookies read back.
		   editor.putString("Cookie1", SCookie);
		   // commit writes to disk synchronously before returning.
		   editor.commit();
		}	
  }
  
  //convert serialized object to string   
	   public static String objectToString(Serializable o) {
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      String stringValue = null;
	      try {
	         ObjectOutputStream out = new ObjectOutputStream(baos);
	         out.writeObject(o);
	         byte[] bytes = baos.toByteArray();
	         baos.close();
	         stringValue=Base64.encodeBytes(bytes);
	      } catch (IOException e) {
	         e.printStackTrace();
	      }
	      // Stays null if writing fails, for example when an element is not Serializable.
	      return stringValue;
	   }
	   
	   //get string and deserialize object
	   public static Object stringToObject(String stringValue)
	   {
		   ObjectInputStream in;
		   Object retobj = null;
		   try {
			   byte[] bytes = Base64.decode(stringValue);
			   in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			   retobj = in.readObject();
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
		   // Null on any failure, including malformed Base64 or a class that cannot be found.
		   return retobj;
	   }


	
}

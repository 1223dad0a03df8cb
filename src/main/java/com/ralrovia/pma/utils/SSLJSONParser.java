/*
 * Sends a form-encoded POST, PUT or GET through HttpManager, loading cookies from CookieManager
 * before the call and saving them back after a 200 reply, whose body is then parsed as a JSON
 * object. Each request first clears the "internet_problem" flag in the "workBox" preferences. POST
 * and GET arm a 30-second daemon timer that aborts the request and sets that flag, and an
 * IOException during execute sets it too. A non-200 POST or GET reply below 500 with no connection
 * problem ends the session, clears "Cookie1" and asks SessionManager to log in again. The reply
 * text is read by convertStreamToString, which also starts a relogin when the text holds both
 * "please" and "register".
 */
package com.ralrovia.pma.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SSLJSONParser {
	/**
	 * Holds the text of the last reply; static, so every instance shares it.
	 */
	private static String json = "";
	private SharedPreferences pref; 
	SharedPreferences.Editor editor;
	/**
	 * Static, so a timeout flagged by one instance is seen by all of them; it is reset to false at
	 * the start of each request.
	 */
	static boolean internetProblem = false;
	private InputStream is = null;
	/**
	 * Static so the static convertStreamToString can pass a context to SessionManager; it is
	 * replaced on every request.
	 */
	private static Context ctx;
	private JSONObject jObj = null;
    private HttpEntity entity = null;
    private String USER_NAME = null;

	/**
	 * Returns the parsed object, or null when method is not POST, PUT or GET, when the status is
	 * not 200, when the connection failed or timed out, when the body is empty or when it is not a
	 * JSON object.
	 */
	public JSONObject makeHttpRequest(final String url, String method,
			final List<NameValuePair> params, final Context ctx) { synchronized (this) { // a parser shared by several tasks reads one reply at a time
		HttpResponse httpResponse = null;
		int response = 0;
		// Resetting jObj and is here means a failed request cannot return the previous call's
		// result.
		jObj = null;
		is = null;
		this.ctx = ctx;
    	pref= ctx.getSharedPreferences(
    			"workBox", Context.MODE_PRIVATE);
    	editor=pref.edit();
    	USER_NAME = pref.getString("user_name", "unknown");
    	
    	// The flag is also written to preferences so other code can read whether the last request
    	// had a connection problem.
    	internetProblem = false;
    	editor.putBoolean("internet_problem", internetProblem);
		editor.commit();
		
        try {
            if("POST".equals(method)){
            	final HttpPost httpPost = new HttpPost(url);
            	httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

				// Cookies are loaded before execute so the stored session cookie goes out with the
				// request.
				CookieManager.LoadCookies(ctx);
					      
				// Abort the request and flag a connection problem after 30 seconds
				Timer t = new Timer(true);
					      t.schedule(new TimerTask() {
					          public void run() {
					            if (httpPost != null){
					            	httpPost.abort();
					            	// Setting the flag here makes a reply that still arrives after
					            	// the abort fail the check below.
					            	internetProblem = true;
					            	editor.putBoolean("internet_problem", internetProblem);
					        		editor.commit();
					            }
					          }
					        }, 30000);
	            
					try {
						httpResponse = HttpManager.execute(httpPost);
						// When execute throws, response stays 0, which keeps the relogin branch
						// below from running.
						response = httpResponse.getStatusLine().getStatusCode();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						internetProblem = true;
						editor.putBoolean("internet_problem", internetProblem);
						editor.commit();
						e.printStackTrace();
					}
				
				
				// Cancelling after execute returns keeps a quick reply from being flagged as a
				// timeout later.
				t.cancel();
				
                if(response == 200 && !internetProblem){
					// Cookies are stored only on success, so a rejected reply never replaces the
					// saved session.
					CookieManager.StoreCookies(ctx, HttpManager.getCookieStore().getCookies());
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    entity = httpEntity;
				}else{
					// Example: a 401 or 403 ends the session and starts a relogin, while a 500 or
					// 503, a timeout or a thrown exception (response 0) leaves the session alone.
					if(!internetProblem && response != 0 && response < 500){
						UserFunctions userFunction = new UserFunctions();
						userFunction.exitApp(ctx);
						// Clearing "Cookie1" drops the stored session cookie before the relogin
						// runs.
						editor.putString("Cookie1", "");
						editor.commit();
						SessionManager.ReloginUser(ctx);
					}
				}
            }else if("PUT".equals(method)){
            	// PUT has no timer and no relogin branch; any status other than 200 leaves is
            	// null, so null is returned, and exceptions go to the outer catches.
            	HttpPut httpPut = new HttpPut(url);
            	httpPut.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            	httpPut.addHeader("Accept", "application/json");
    	        httpPut.addHeader("Content-Type", "application/json");
				CookieManager.LoadCookies(ctx);
				HttpResponse httpResponse2 = HttpManager.execute(httpPut);
                int response2 = httpResponse2.getStatusLine().getStatusCode();
				if(response2 == 200){
					CookieManager.StoreCookies(ctx, HttpManager.getCookieStore().getCookies());
                    HttpEntity httpEntity = httpResponse2.getEntity();
                    is = httpEntity.getContent();
                    entity = httpEntity;
				}
            }else if("GET".equals(method)){
				// request method is GET
				String paramString = URLEncodedUtils.format(params, "utf-8");
				// Parameters become a query string, e.g. url "x" with a=1 and b=2 gives
				// "x?a=1&b=2"; an empty list leaves a trailing "?".
				String address = url + "?" + paramString;
				final HttpGet httpGet = new HttpGet(address);
				CookieManager.LoadCookies(ctx);
				      
				// Abort the request and flag a connection problem after 30 seconds
				Timer t = new Timer(true);
					      t.schedule(new TimerTask() {
					          public void run() {
					            if (httpGet != null){
					            	httpGet.abort();
					            	internetProblem = true;
					            	editor.putBoolean("internet_problem", internetProblem);
					        		editor.commit();
					            }
					          }
					        }, 30000);
	            
					try {
						httpResponse = HttpManager.execute(httpGet);
						response = httpResponse.getStatusLine().getStatusCode();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						internetProblem = true;
						editor.putBoolean("internet_problem", internetProblem);
						editor.commit();
						e.printStackTrace();
					}
				
				
				t.cancel();
				
                if(response == 200 && !internetProblem){
					CookieManager.StoreCookies(ctx, HttpManager.getCookieStore().getCookies());
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    entity = httpEntity;
				}else{
					if(!internetProblem && response != 0 && response < 500){
						UserFunctions userFunction = new UserFunctions();
						userFunction.exitApp(ctx);
						editor.putString("Cookie1", "");
						editor.commit();
						SessionManager.ReloginUser(ctx);
					}
				}
            }
            
       } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
        	// An IOException caught here, such as one from the PUT branch, marks a connection
        	// problem but is not written to preferences.
        	internetProblem = true;
            e.printStackTrace();
        }
        
        // Even when a stream was obtained, a timeout flagged by the timer skips reading it.
        if(is != null && !internetProblem){
	        try {						
	        	json = convertStreamToString(is);
				// convertStreamToString returns null on a read error, so both null and empty text
				// leave jObj null.
				if(json != null && !json.isEmpty()){
					jObj = new JSONObject(json);
				}
	        }
	        catch (JSONException e) {
				String s = "Error parsing data " + e.toString();
			}
        }
        return jObj; }
	}
	
	/**
	 * Reads the whole stream as UTF-8 lines, appends "\n" after each, closes the stream in every
	 * case, and returns the text, or null if setting up the reader, reading or closing failed.
	 */
	private static String convertStreamToString(InputStream is) {
		
			/*
			 * To convert the InputStream to String we use the
			 * BufferedReader.readLine() method. We iterate until the
			 * BufferedReader return null which means there's no more data to
			 * read. Each line will appended to a StringBuilder and returned as
			 * String.
			 */
			boolean error = false;
			String result = null;
	
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "utf-8"),
						8);
			} catch (UnsupportedEncodingException e) {
				error = true;
				e.printStackTrace();
			}
			StringBuilder sb = null;
			sb = new StringBuilder();
	
	
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Line endings are normalised, so "a\r\nb" comes back as "a\nb\n".
					sb.append(line + "\n");
				}
				
				
				// A body that contains both words anywhere starts a relogin unless a connection
				// problem was flagged; the text is still returned to the caller.
				if(sb.toString().contains("please") && sb.toString().contains("register") && !internetProblem){
					SessionManager.ReloginUser(ctx);
				}
			} catch (IOException e) {
				error = true;
				if(e.toString().contains("interrupted")){
					
				}
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					error = true;
					if(e.toString().contains("interrupted")){
						
					}
					e.printStackTrace();
				}
			}
			
			if(error){
	        	return result;
	        }else{
	        	return sb.toString();
	        }
		}

}

package com.ralrovia.pma.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

//this class detects if yout app has internet connection and returns a boolean response
public class ConnectionDetector {

    //private variables
    private static Context ctx;
    private boolean internetProblem = false;
    private boolean isServerOk = false;
    private int timeoutMs = 500;
    private int port = 443;
    private Boolean ENABLE_WIFI_ONY = true;
    private String KEY_ENABLE_WIFI_ONLY = "EnableWiFiOnly";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    //Constructor
    public ConnectionDetector(Context context){ //Creating Constructor
        // ctx is static and set only here, so the static isConnectingToInternet works only after
        // an instance has been built.
        ctx = context.getApplicationContext();
        pref = ctx.getSharedPreferences("workBox", Context.MODE_PRIVATE);
        editor = pref.edit();
    }//END of Constructor

    //method to check if there is an internet Connection
    public static boolean isConnectingToInternet(){

        // Wi-Fi is checked first, then any connected mobile data. This check ignores the
        // EnableWiFiOnly setting.
        ConnectivityManager cm = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mPhone = (TelephonyManager)
                ctx.getSystemService(Context.TELEPHONY_SERVICE);

        //if there is Wifi connection return truw
        if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){

            return true;

        }//ENd of if STAMENETE

        //if not, check if there is at least 3G
        else if (mPhone.getDataState() == TelephonyManager.DATA_CONNECTED) {

            return true;

        }//END of else if STATEMENT

        return false;

    }//END of check IF THERE IS INTERNET CONNECTION

    //method to check if user has given the internet permission
    public boolean getInternetPermission(){

        // EnableWiFiOnly defaults to true, so only Wi-Fi counts until the setting is stored as
        // false.
        Boolean enableWiFi =  pref.getBoolean(KEY_ENABLE_WIFI_ONLY, ENABLE_WIFI_ONY);
        ConnectivityManager cm = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mPhone = (TelephonyManager)
                ctx.getSystemService(Context.TELEPHONY_SERVICE);

        //if the enable wifi only setting is not on return than check for either wifi or 3g
        if (!enableWiFi){

            //if there is Wifi connection return true
            if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){

                return true;

            }//ENd of if STAMENETE

            //if not, check if there is at least 3G
            else if (mPhone.getDataState() == TelephonyManager.DATA_CONNECTED) {

                return true;

            }//END of else if STATEMENT

        }//END of if StATEMENT

        //if not, it means only wifi so check if WiFi is on
        else{

            //if there is Wifi connection return true
            if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){

                return true;

            }//ENd of if STAMENETE

        }//END of else STATEMENTS

        return false;

    }//End Of getInternetPermission METHOD

    //Method if thinds are wrong with server
    public void internetProblem(){

        internetProblem = true;

    }//END of INTERNET PROBLEM METHOD

    //check if the cloud server is OK
    public boolean getServerStatus() {

        final int SDK_INT = Build.VERSION.SDK_INT;

        if (SDK_INT >= 11){

            // permitAll lets the socket connect run on the calling thread, even the main thread,
            // which then blocks for up to timeoutMs.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        // Check if there is an internet connection
        if (isConnectingToInternet()) {


            try{

                // The host name is resolved in this constructor, outside the timeoutMs bound. A
                // failed lookup surfaces in connect and is caught below.
                SocketAddress sockaddr = new InetSocketAddress("status.server.example", port);
                Socket sock = new Socket();

                //Timeout required - it's in milliseconds
                sock.connect(sockaddr, timeoutMs);

                // Only TCP reachability of port 443 is tested; no TLS handshake or request is
                // made.
                if(sock.isConnected() == true){

                    isServerOk = true;

                    String pingStatus = String.valueOf(isServerOk);

                }//END of if STATEMENT

                sock.close();

            }catch (Exception e){

                // Any failure, including a timeout, counts as the server being down.
                isServerOk = false;

            }//END of TRY AND CATCH BLOCK

            String pingStatus = String.valueOf(isServerOk);

            //pass internet status to globals
            editor.putBoolean("internet_ok", isServerOk);
            // Both paths store the result as "internet_ok" in the shared preferences, where other
            // code can read it.
            boolean value = editor.commit();

            return isServerOk;

        }

        // isServerOk is a field, so it keeps the latest result. With no connection the result is
        // false and no socket is opened.
        isServerOk = false;

        String pingStatus = String.valueOf(isServerOk);

        //pass internet status to globals
        editor.putBoolean("internet_ok", isServerOk);
        boolean value = editor.commit();

        return isServerOk;

    } //END of getServerStatus METHOD

    //check if the cloud server is OK
    public boolean getInternetServerStatus() {

        final int SDK_INT = Build.VERSION.SDK_INT;

        if (SDK_INT >= 11){

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        // Internet and WiFi check
        if (getInternetPermission()) {


            // This is the same probe as getServerStatus, but gated by the Wi-Fi-only preference
            // instead, and the result is not written to preferences.
            try{

                SocketAddress sockaddr = new InetSocketAddress("status.server.example", port);
                Socket sock = new Socket();

                //Timeout required - it's in milliseconds
                sock.connect(sockaddr, timeoutMs);

                if(sock.isConnected() == true){

                    isServerOk = true;

                    String pingStatus = String.valueOf(isServerOk);

                }//END of if STATEMENT

                sock.close();

            }catch (Exception e){

                isServerOk = false;

            }//END of TRY AND CATCH BLOCK

            String pingStatus = String.valueOf(isServerOk);

            return isServerOk;

        }

        isServerOk = false;

        String pingStatus = String.valueOf(isServerOk);

        return isServerOk;

    } //END OF getInternetServerStatus METHOD

}//END OF ConnectionDetector CLASS

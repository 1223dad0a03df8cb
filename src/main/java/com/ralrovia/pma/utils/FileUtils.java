/*
 * Helpers that make a file visible to the media scanner and create a workBox subfolder on external
 * storage, or at a root path when storage is not mounted.
 */
package com.ralrovia.pma.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {

	private Context context;
	private String workFolderName = "workBox";
	
	public FileUtils(Context context){
		this.context = context;
	}
	
	/**
	 * Requests the scan twice: once through MediaScannerConnection with a logging callback, and
	 * once through the scan-file broadcast.
	 */
	public void scanFile(String path) {
		 MediaScannerConnection.scanFile(context, new String[] { path }, null,
		      new MediaScannerConnection.OnScanCompletedListener() {
		      public void onScanCompleted(String path, Uri uri) {
		       Log.i("TAG", "Finished scanning " + path);
		      }
		 });
		 Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		 File file = new File(path);
		 Uri uri = Uri.fromFile(file);
		 scanFileIntent.setData(uri);
		 context.sendBroadcast(scanFileIntent);
	}
	
	public File createWorkPath(String targetFolder){ 
		File targetPath = null;

		String folderPath = workFolderName + File.separator + targetFolder;

		
		String workBoxerPath = File.separator + workFolderName + File.separator + targetFolder;
		// Mounted storage gives <external dir>/workBox/<target>; otherwise the absolute path
		// /workBox/<target> is used.
		if(isExternalStorageWritable()){
			targetPath = new File(Environment.getExternalStorageDirectory(), folderPath);
		}else{
			targetPath = new File(workBoxerPath);
		}
		// The File is returned whether or not mkdirs succeeds, so callers must check that it
		// exists.
		if (!targetPath.exists()){
			targetPath.mkdirs();
		}
		String stringY = "Final workBox path for :" + targetFolder;
		return targetPath;
	}
	
	/* Checks if external storage is available for read and write */
	private static boolean isExternalStorageWritable() { 
	    String state = Environment.getExternalStorageState(); 
	    if (Environment.MEDIA_MOUNTED.equals(state)) { 
	        return true; 
	    } 
	    return false; 
	} 
	
}

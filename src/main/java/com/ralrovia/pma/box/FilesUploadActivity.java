/*
 * Shows a list of local files handed over by an Intent and uploads them one by one into a Box
 * folder through a BoxAndroidClient rebuilt from the passed credentials and OAuth data. onCreate
 * fills the list adapter with each file's name and size in KB and wires the upload and cancel
 * buttons. The upload button runs an uploadTask through doUploadFile, which for each file looks
 * for a same-named file in the target folder with getParentOfFileName and then sends either a new
 * file or a new version, with byte counts sent back to that file's row. The shared flags
 * uploadFinished and uploadCanceled decide whether the buttons and back navigation retry, close
 * with RESULT_OK or close with RESULT_CANCELED.
 */
package com.ralrovia.pma.box;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.interfaces.IFileTransferListener;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileUploadRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxSDKException;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FilesUploadActivity extends Activity{
	
	  protected String clientId;
	  protected String clientSecret;
	  /**
	   * These keys serve both the launching Intent's extras and the saved instance state, so
	   * onCreate reads either source with the same names.
	   */
	  protected static final String EXTRA_BOX_CLIENT_ID = "extraClientId";
	  protected static final String EXTRA_BOX_CLIENT_SECRET = "extraClientSecret";
	  protected static final String EXTRA_FOLDER_ID = "extraFolderId";
	  protected static final String EXTRA_BOX_CLIENT_OAUTH = "extraClient_oauth";
	  protected static final String EXTRA_NAV_NUMBER = "nav";
	  protected static final String EXTRA_SOURCE_TYPE = "sdk_source";
	  /**
	   * Created with the activity, so it posts to the thread that builds the activity.
	   */
	  Handler handler = new Handler();

	  
	  protected BoxAndroidClient mClient;
	  UploadListAdapter adapter;
	  private ListView mListView;
	  /**
	   * Target folder for this run's uploads, replaced in onCreate by the Intent extra or the
	   * saved state.
	   */
	  protected String mCurrentFolderId = "0";
	  protected int mNavNumber = 0;
	  /**
	   * File paths from the "files_list" extra; their order gives the row index used by the
	   * adapter and by the progress updates.
	   */
	  String[] filesArray;
	  private String[] filesNamesArray;
	  private String[] filesSizesArray;
	  private boolean upload_intent;
	  /**
	   * uploadFinished is set only by a successful run and cleared when a run starts or fails;
	   * uploadCanceled is set by the cancel button or a transfer cancel and cleared when a run
	   * ends.
	   */
	  boolean uploadFinished = false;
	  boolean uploadCanceled = false;
	  String TAG = "FilesUploadActivity";
	  /**
	   * While true, a file whose name already exists in the folder is sent as a new version of
	   * that file instead of as a second file.
	   */
	  boolean overWrite = true;
	  // list for data
	  private ArrayList<HashMap<String, String>> filesList;
	  private ActionBar actionBar;
	  uploadTask uploadFileTask; 
	  private Animation anim;
	  
		  LinearLayout upload_files;
		  TextView upload_files_text;

	  // Draws a drawable as the action bar background and schedules its frames on the handler
	  private Drawable.Callback drawableCallback = new Drawable.Callback() {

			@Override
			public void invalidateDrawable(Drawable who) {
				getActionBar().setBackgroundDrawable(who);
			}

			@Override
			public void scheduleDrawable(Drawable who, Runnable what, long when) {
				handler.postAtTime(what, when);
			}

			@Override
			public void unscheduleDrawable(Drawable who, Runnable what) {
				handler.removeCallbacks(what);
			}
	  };
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.upload_file_layout);
	    actionBar = getActionBar();
	    if(null != actionBar){
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.uploadActivity_title));
		}
		
	    mListView = getListView();
	    filesList = new ArrayList<HashMap<String,String>>();

	    if (    getIntent() != null)
	    {
	      clientId = getIntent().getStringExtra(EXTRA_BOX_CLIENT_ID);
	      clientSecret = getIntent().getStringExtra(EXTRA_BOX_CLIENT_SECRET);
	      // The client is rebuilt from the handed-over id, secret and OAuth data, so no login flow
	      // runs in this activity.
	      BoxAndroidOAuthData oauth = getIntent().getParcelableExtra(EXTRA_BOX_CLIENT_OAUTH);
	      mClient = new BoxAndroidClient(clientId, clientSecret, null, null);
	      mClient.authenticate(oauth);
	      mCurrentFolderId = getIntent().getStringExtra(EXTRA_FOLDER_ID);
	      mNavNumber = getIntent().getIntExtra(EXTRA_NAV_NUMBER, 0);
	      Bundle extra = getIntent().getExtras(); 
	      filesArray = extra.getStringArray("files_list");
	      if(extra != null){
	    	  // Only the presence of the key matters, not its value.
	    	  if(extra.containsKey("upload_intent")){
	    		  upload_intent = true;
	    	  }
	      }
	      
	    }

	    // Saved state is read after the Intent, so on recreation its values replace the extras;
	    // filesArray is not saved and still comes from the Intent.
	    if (savedInstanceState != null)
	    {
	      clientId = savedInstanceState.getString(EXTRA_BOX_CLIENT_ID);
	      clientSecret = savedInstanceState.getString(EXTRA_BOX_CLIENT_SECRET);
	      BoxAndroidOAuthData oauth = savedInstanceState.getParcelable(EXTRA_BOX_CLIENT_OAUTH);
	      mClient = new BoxAndroidClient(clientId, clientSecret, null, null);
	      mClient.authenticate(oauth);
	      mCurrentFolderId = savedInstanceState.getString(EXTRA_FOLDER_ID);
	      mNavNumber = savedInstanceState.getInt(EXTRA_NAV_NUMBER, 0);
	      upload_intent = savedInstanceState.getBoolean("upload_intent");
	    }

	    if(mClient == null && mClient == null )
	    {
	      // Without a client there is nothing to upload with, so the activity returns
	      // RESULT_CANCELED and closes.
	      Toast.makeText(this, "No client provided", Toast.LENGTH_SHORT).show();
	      Intent data = new Intent();
	      setResult(RESULT_CANCELED, data);
	      this.finish();
	    }
	    else{
	    	// Rows are built only for a non-empty list; each row's map holds a single entry from
	    	// file name to path.
	    	if(filesArray.length>0){
	    		// init the list and its array for filling the display
	      	filesNamesArray = new String[filesArray.length];
	      	filesSizesArray =new String[filesArray.length];
	      	for(int i=0;i<filesArray.length;i++){
	      		String uploadFilePath ="";
	      		String uploadFileName ="";
	      		int uploadFileSize = 0;
	      		uploadFilePath = filesArray[i];
	      		HashMap<String, String> map = new HashMap<String, String>();
	      		File itemFileContainer = new File(filesArray[i]);
	      		uploadFileName = itemFileContainer.getName();
	      		// Size in whole KB, truncated by the cast: a 1536-byte file gives 1.5 KB and shows
	      		// as 1.
	      		uploadFileSize = (int) byteToKB(itemFileContainer.length());
	          	filesNamesArray[i]=uploadFileName;
	          	filesSizesArray[i]=String.valueOf(uploadFileSize);
	          	map.put(uploadFileName, uploadFilePath);
	          	filesList.add(map);
	      	}
	      	// Instantiating the UploadListAdapter to connect the data values with the view components
	        
	      	adapter = new UploadListAdapter(this, filesList, filesNamesArray, filesSizesArray);
	      	
	      	mListView.setAdapter(adapter);
	    	}
	    	final LinearLayout cancel_upload = (LinearLayout) findViewById(R.id.layout_btn_cancel_upload);
	    	 upload_files = (LinearLayout) findViewById(R.id.layout_btn_upload_files);
	    	 upload_files_text = (TextView) findViewById(R.id.tv_btn_upload);
	    	// Fades the upload button from invisible to opaque over 1000 ms and back, with no end,
	    	// until a click or a cancel clears the animation.
	    	anim = new AlphaAnimation(0,1);
	    	anim.setDuration(1000);
	    	anim.setStartOffset(50);
	    	anim.setRepeatMode(Animation.REVERSE);
	    	anim.setRepeatCount(Animation.INFINITE);
	    	upload_files.startAnimation(anim);
	    	upload_files.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After a successful run that was not canceled, the same button closes with
					// RESULT_OK; in every other state it starts or restarts the upload and shows
					// the uploading label.
					if(uploadFinished && !uploadCanceled ){
						if(uploadFinished)
					    {
					      Intent data = new Intent();
					      setResult(RESULT_OK, data);
					    }
						FilesUploadActivity.this.finish();
					}else{
						doUploadFile();
						upload_files_text.setText(getResources().getString(R.string.uploading));
						upload_files_text.setTextColor(getResources().getColor(R.color.blue_dark));
						upload_files.clearAnimation();
					}
				}
	    		
	    	});
	    	
	    	cancel_upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While a task exists and no cancel is recorded, a press cancels it and turns
					// the upload button into a retry; a later press, or a press before any task
					// exists, closes with RESULT_CANCELED.
					if(uploadFileTask != null && !uploadCanceled)
		    		{
		    			uploadFileTask.cancel(true);
		    			upload_files_text.setText(getResources().getString(R.string.retry));
		    			upload_files_text.setTextColor(getResources().getColor(R.color.red));
		    			upload_files.clearAnimation();
		    			uploadCanceled = true;
		    			
		    		}else if(uploadCanceled || !uploadFinished)
		    		{
		    		    Intent data = new Intent();
		    		    setResult(RESULT_CANCELED, data);
		    		    FilesUploadActivity.this.finish();
		    		}
					
				}
	    		
	    	});
	    }
		    
	  }
	  
	  /**
	   * Posts to the UI thread, where AsyncTask.execute must be called. An existing task gets a
	   * cancel request first, and a new one starts only if a cancel was recorded or the old task
	   * had finished, so a task still running and not marked canceled is only asked to stop.
	   * Without a task, a new one starts at once.
	   */
	  final void doUploadFile(){
		  runOnUiThread(new Runnable() {
  		    public void run() {
		    		if(uploadFileTask != null){
			    	    uploadFileTask.cancel(true);
			    	    if(uploadCanceled || uploadFileTask.getStatus() == AsyncTask.Status.FINISHED){
			    	    	uploadFileTask = new uploadTask();
			    	        uploadFileTask.execute();
			    	    }} else {
			    	        uploadFileTask = new uploadTask();
			    	        uploadFileTask.execute();
			    	    }
		    	}
		    });
	  }
	  
	  
	  protected ListView getListView()
	  {
	    return (ListView) findViewById(R.id.listView1);
	  }

	  /**
	   * Requests cancellation of any upload task, with interruption of its worker thread, before
	   * the activity goes away.
	   */
	  public void onDestroy()
	  {
	    if(uploadFileTask != null){
	    	uploadFileTask.cancel(true);
	    }
	    super.onDestroy();
	  }
	  
	  /**
	   * Uploads the files one after another. index holds the position of the file in progress, and
	   * each progress update carries the row of the file it belongs to.
	   */
	  public class uploadTask extends AsyncTask<String, Integer, Boolean>{

	        int index = 0;

	        protected uploadTask() {
	        	super();
	        }
	        
			@Override
			protected void onPreExecute(){
				// Runs on the UI thread before the worker starts, so the buttons treat the run as
				// unfinished until onPostExecute.
				uploadFinished= false;
			}
			
			@Override
			protected Boolean doInBackground(String... params){
				// The folder id is read once, so every file of this run goes to the same folder.
				String parentFolderId = mCurrentFolderId;
	  		  
		  		  for(int i =0;i<filesArray.length;i++){
		  			  File fileToUpload = new File(filesArray[i].toString());
		  			// Files that cannot be read or do not exist are skipped without a message and
		  			// do not fail the run.
		  			if(fileToUpload.canRead() && fileToUpload.exists()){
		  			  String fileToUploadName = fileToUpload.getName();
		  			try {
		  				index = i;
		  				final int fileIndex = i;
		  				// A case-insensitive name match in the target folder decides between a new
		  				// upload and a new version.
		  				BoxFile searchedFile = getParentOfFileName(fileToUploadName,parentFolderId);
		  				if(searchedFile == null){
		  					
		  					
		  					BoxFileUploadRequestObject uploadFileRequest = BoxFileUploadRequestObject.uploadFileRequestObject(parentFolderId, fileToUploadName, fileToUpload, mClient.getJSONParser()).setListener(
		  			  				new IFileTransferListener() {

		  								public void onProgress(long bytes) {
		  									// The byte count is cast to int, so it is exact only
		  									// up to Integer.MAX_VALUE bytes.
		  									publishProgress((int)bytes, fileIndex);
		  									
		  								}

		  								@Override
		  								public void onIOException(IOException e) {
		  									
		  								}

		  								@Override
		  								public void onComplete(String jsonData) {
		  								}

		  								@Override
		  								public void onCanceled() {
		  									// Recording the cancel lets the next upload press
		  									// start a fresh task.
		  									uploadCanceled = true;
		  									onCancelled();
		  								}
		  			  				});
		  					// Blocks the worker thread until this file has been sent or the SDK
		  					// throws.
		  					BoxFile bFile = mClient.getFilesManager().uploadFile(uploadFileRequest);
		  					String file_Id = bFile.getId();
		  	                String parent_Id = bFile.getParent().getId();
		  				}else{
		  					if(overWrite){
		  						String file_Id = searchedFile.getId();
		  						// The found file's etag is sent as If-Match, so the new version is
		  						// accepted only if the file has not changed since the folder
		  						// listing.
		  						String fileEtage = searchedFile.getEtag();
		  						
		  						BoxFileUploadRequestObject uploadFileRequest = BoxFileUploadRequestObject.uploadNewVersionRequestObject(file_Id,fileToUpload)
		  								.setListener(
		  						  				new IFileTransferListener() { 

		  			  					public void onProgress(long bytes) {
		  			  						publishProgress((int)bytes, fileIndex);
		  			  						
		  			  					}

		  			  					@Override
		  			  					public void onIOException(IOException e) {
		  			  						
		  			  					}

		  			  					@Override
		  			  					public void onComplete(String jsonData) {
		  			  					}

		  									@Override
		  									public void onCanceled() {
		  										onCancelled();
		  				  					}
		  			  				}).setIfMatch(fileEtage);
		  				          	
		  			  				
		  			  			BoxFile newBoxFile = mClient.getFilesManager().uploadNewVersion(file_Id, uploadFileRequest);
		  			  			String fileId = newBoxFile.getId();
		  	                    String parentId = newBoxFile.getParent().getId();
		  					}
		  				}
		  				
		  			} catch (BoxSDKException e) {
		  				// Any SDK or interrupt failure stops the loop at this file and reports
		  				// failure; files sent before it remain uploaded and later ones are not
		  				// tried.
		  				return false;
		  			} catch (InterruptedException e) {
		  				return false;
		  			}
		  			}
		  			
		  		  }
				// Also true when every file was skipped as unreadable.
				return true;
			}
			
			protected void onProgressUpdate(Integer... progress ){
				super.onProgressUpdate(progress);
				// The row comes with the update, so it refers to the file whose bytes were sent.
				int row = progress[1];
				View msgView = adapter.getMsgPosition(row);
				ProgressBar mProgress = (ProgressBar)msgView.findViewById(R.id.fileUploadProgressBar);
				// The bar and the adapter both get the byte count in whole KB, so 5120 bytes gives
				// 5.
				mProgress.setProgress((int)byteToKB(progress[0]));
				adapter.toggleFinished(row, (int)byteToKB(progress[0]));
			}
			
			
			@Override
			protected void onCancelled(){
				runOnUiThread(new Runnable() {
	  		    public void run() {
	  		    	uploadCanceled = true;
	  		    	uploadTask.this.cancel(true);
	  			}
	  		    });
			}
			@Override
			protected void onPostExecute(Boolean result){
				// Success sets uploadFinished, so the next upload press closes with RESULT_OK;
				// failure clears both flags, so the next press runs the upload again.
				if(result){
					Toast.makeText(FilesUploadActivity.this, getResources().getString(R.string.uploadFile_SuccessFinish), Toast.LENGTH_SHORT).show();
					uploadFinished = true;
					upload_files_text.setText(getResources().getString(R.string.upload_addMore_btn));
					upload_files_text.setTextColor(getResources().getColor(R.color.green));
					uploadCanceled = false;
				}else{
					Toast.makeText(FilesUploadActivity.this, getResources().getString(R.string.uploadFile_Failed), Toast.LENGTH_SHORT).show();
					uploadCanceled = false;
					uploadFinished = false;
				}
			}
			
		}
	
	/**
	 * Lists the items of folderId in one request of up to 99999 entries starting at offset 0 and
	 * returns the first file whose name equals fileName ignoring case, passing over folders and
	 * other item types. Returns null when nothing matches or the SDK throws, which the caller
	 * treats as a new upload.
	 */
	final BoxFile getParentOfFileName(String fileName, String folderId){
		BoxAndroidFile createdFile = null;
		if(!fileName.isEmpty() || fileName !="0" || fileName !="" ){
			
	  try {
	  // The field list includes etag, which the new-version upload sends as If-Match.
	  BoxFolderRequestObject requestObject = (BoxFolderRequestObject) BoxFolderRequestObject.getFolderItemsRequestObject(99999, 0)
			    			.addField("name")
			    			.addField("id")
			    			.addField("created_by")
			    			.addField("created_at")
			    			.addField("modified_at")
			    			.addField("modified_by")
			    			.addField("path_collection")
			    			.addField("item_collection")
			    			.addField("etag")
			    			.addField("type")
			    			.addField("size")
			    			.addField("parent")
			    			.addField("owned_by");
			    				
			        
			        //get a list of all the files in the current folder
			        BoxCollection cFolderFiles = mClient.getFoldersManager().getFolderItems(folderId, requestObject);
	  	 	 int colSize = cFolderFiles.getEntries().size();
		  	for(int i =0; i < colSize; i++){
		  		BoxTypedObject boxItem = cFolderFiles.getEntries().get(i);
		  		if(boxItem instanceof BoxAndroidFile){
		  			 	createdFile = (BoxAndroidFile)boxItem;
		  			 	String boxFileName = createdFile.getName();
		  			 	String boxFileId = createdFile.getId();
		  		if(boxFileName.equalsIgnoreCase(fileName)){
		  			return createdFile;
		  		}
		  				
		  		}
		  	}
	      return null;
			  
			} catch (BoxSDKException e) {
				return null;
			}
		}
		return null;
		
	}
		
	  /*
	     * Convert Bytes to KiloBytes 
	     * 
	     * Parameters:
	     * bytes 		converting number of bytes to KB number
	     * 
	     * return
	     * 
	     * KB value
	     */
	     public double byteToKB(double bytes) {
		    // Divides by 1024, so 2048 bytes give 2.0 KB; callers cast the result to int and drop
		    // the fraction.
		    double kb = (bytes / 1024.0);
		    return kb;
	     }
	  
	   
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(EXTRA_FOLDER_ID, mCurrentFolderId);
	    outState.putString(EXTRA_BOX_CLIENT_ID, clientId);
	    outState.putString(EXTRA_BOX_CLIENT_SECRET, clientSecret);
	    outState.putBoolean("upload_intent", upload_intent);
	    try
	    {
	      // If the client cannot supply its auth data, the key is left out of the bundle.
	      outState.putParcelable(EXTRA_BOX_CLIENT_OAUTH, mClient.getAuthData());
	    }
	    catch (AuthFatalFailureException e)
	    {

	    }
	    outState.putInt(EXTRA_NAV_NUMBER, mNavNumber);
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
	    // Back closes the activity with RESULT_OK only after a successful run; a running upload is
	    // not stopped here but by the cancel in onDestroy.
	    if(uploadFinished)
	    {
	      Intent data = new Intent();
	      setResult(RESULT_OK, data);
	      FilesUploadActivity.this.finish();
	    } 
	    else{
	    	Intent data = new Intent();
		    setResult(RESULT_CANCELED, data);
		    FilesUploadActivity.this.finish();
	    }
	    
	    
	}
	
	/**
	 * Same result logic as onBackPressed, used for the action bar home button.
	 */
	private void BackAction() {
		if(uploadFinished)
	    {
	      Intent data = new Intent();
	      setResult(RESULT_OK, data);
	      FilesUploadActivity.this.finish();
	    } 
	    else{
	    	Intent data = new Intent();
		    setResult(RESULT_CANCELED, data);
		    FilesUploadActivity.this.finish();
	    }
	   
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Reports the activity's visible period to the analytics tracker, paired with the call in
        // onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		
		 return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected = false;
		if(item.getItemId() ==  android.R.id.home){
			BackAction();
			isSelected = true;
		 }
		else{
			 isSelected = super.onOptionsItemSelected(item);
		}			
		
		return isSelected;
	}
	
}

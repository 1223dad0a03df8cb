/*
 * Scans queued profile rows for a new photo and, once the scan finishes, starts an upload for it.
 * imagePath is overwritten by each row whose new_photo is "yes", so only the last such row decides
 * the result; a path without .png, .bmp or .jpg clears it. onPostExecute starts ImageUploadOffline
 * when a path remains, and otherwise sets sync_finished back to true.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;

class SyncDB$SyncProfiles extends AsyncTask<String, String, String> {

		final SyncDB syncDB;

		/**
		 * Written on the background thread and read in onPostExecute; starts empty, so with no
		 * qualifying row no upload is started.
		 */
		String imagePath = "";

		SyncDB$SyncProfiles(SyncDB syncDB) {
			this.syncDB = syncDB;
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			syncDB.sync_finished = false;
		}

		@Override
		protected String doInBackground(String... args) {
			
			Cursor databaseProfilesSync = SyncDB.db.getProfilesTemp();
			
			int x = databaseProfilesSync.getCount();
			
			int i;
			
			for(i = 0; i < x; i++)
			{
				
			   databaseProfilesSync.moveToPosition(i);
				
			   // The value is read but never stored.
			   databaseProfilesSync.getString(databaseProfilesSync.getColumnIndex("id_correo"));
				
			   String photo = databaseProfilesSync.getString(databaseProfilesSync.getColumnIndex("photo"));
			   String new_photo = databaseProfilesSync.getString(databaseProfilesSync.getColumnIndex("new_photo"));
			   
			   if(new_photo.equalsIgnoreCase("yes"))
			   {
			 
				   // Matches the extension anywhere in the string, not only at its end.
				   if(photo.contains(".png") || photo.contains(".bmp") || photo.contains(".jpg"))
				   {
					       				  			
					   imagePath = photo;
					   
				   }
				   else
				   {
					 
					   imagePath = "";
				   }
			   }
			    
			}
			
			databaseProfilesSync.close();
			
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if(imagePath != null)
			{	
				if(!imagePath.isEmpty())
		        {
					//mirar si el resultado de onpost sync tenemos alguna imagen para subir
		     
					if(imagePath.contains(".png") || imagePath.contains(".bmp") || imagePath.contains(".jpg"))
					{
						//si hay algo en el imagen se arranca la subida de la imagen
			 	   		
						if(syncDB.multi_cpu_support)
						{
							// Runs on the thread pool when multi_cpu_support is set, otherwise on
							// the default serial executor; sync_finished is left false here.
							new ImageUploadOffline(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
						}
						else
						{
							new ImageUploadOffline(syncDB).execute(imagePath);
						}
						
					}
					
		        }
				else
				{
					// Only reached when no image path was found, so no upload is pending.
					syncDB.sync_finished = true;
				}
			}
		}
	}
